package com.brasalia.xylxs.linyou;

import com.cx.sdk.net.SGHttpClient;

/**
 * Posts a form body on a background thread. The callback gets the response text, or an error text
 * when the request fails.
 */
public class AsynHttpUtils {

	public interface Callback {
		void onResponse(String result);
	}

	public static void post(final String url, final String body, final Callback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result;
				try {
					result = SGHttpClient.post(url, body);
				} catch (Exception e) {
					result = "error: " + e;
				}
				callback.onResponse(result);
			}
		}).start();
	}
}
