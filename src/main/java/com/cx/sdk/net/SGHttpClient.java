/*
 * postAsync starts one thread per call and builds a form body from the Bundle. It sends the body
 * through the static post, which returns the response text whatever the status. Any exception
 * there becomes an empty body for the delegate.
 */
package com.cx.sdk.net;

import android.os.Bundle;

import com.cx.game.interf.SGHttpRequestDelegate;
import com.cx.game.utils.SGLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts the Bundle's strings form-encoded on a background thread and hands the answer to the
 * delegate on that thread. A network error gives an empty body.
 */
public class SGHttpClient {

    public void postAsync(final String url, final Bundle params, final SGHttpRequestDelegate delegate) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays empty if post throws, so the delegate cannot tell a failure from an empty
                // reply.
                String body = "";
                try {
                    body = post(url, params);
                } catch (Exception e) {
                    SGLog.i("SGHttpClient", url + " failed: " + e);
                }
                // With a null delegate, the request is sent and its answer is dropped.
                if (delegate != null) {
                    delegate.onComplete(new SGResponseJson(body));
                }
            }
        }).start();
    }

    private static String post(String url, Bundle params) throws Exception {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            // Keys follow the Bundle's own order, and a missing or non-string value is sent as
            // empty: name a b and n null give name=a+b&n=.
            for (String key : params.keySet()) {
                String value = params.getString(key);
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
            }
        }
        return post(url, form.toString());
    }

    /** Posts the form text as it is and returns the answer's text. */
    public static String post(String url, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = conn.getOutputStream();
            os.write(form.getBytes("UTF-8"));
            os.close();
            // Status 400 and above read the error stream, so a server error returns its body
            // instead of throwing; if that stream is null the result is empty.
            InputStream is = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while (is != null && (len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            // Runs after reading or after any exception, freeing the connection.
            conn.disconnect();
        }
    }
}
