/*
 * Sets up com.cx.game.SGGameProxy for this channel and turns its init, login and logout results
 * into the game's SGResult codes. init builds the SDK config from SGVar and the game-side
 * SGGameProxy properties, starts SDK initialisation, registers a user listener and then forwards
 * onCreate. A successful SDK login is not final: its message is posted, signed, to the game
 * server. Only the server's answer, handled on the main thread, decides the success or failure
 * reported to LIMAWANUserManagerImpl.userListener.
 */
package com.bririrex.game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cx.game.SGFrameDataJson;
import com.cx.game.interf.SGCommonResult;
import com.cx.game.interf.SGUserListenerInf;
import com.cx.game.model.SGGameConfig;
import com.cx.game.model.SGResult;
import com.bririrex.game.interf.SGHttpRequestDelegate;
import com.bririrex.game.model.SGVar;
import com.bririrex.sdk.net.SGHttpClient;
import com.bririrex.sdk.net.SGResponseJson;
import com.bririrex.sdk.utils.SGUtils;

import java.util.Locale;

import org.json.JSONObject;

public class LIMAWANWrapper {
    private static LIMAWANWrapper uniqueInstance = null;

	public static LIMAWANWrapper instance() {
		if (uniqueInstance == null) {
			uniqueInstance = new LIMAWANWrapper();
		}
		return uniqueInstance;
	}

	void init(Activity act) {
		SGGameConfig config = new SGGameConfig();
		config.setDebugState(false);
		config.setLocation("cn");
		config.setorientation(SGVar.orientation);
		// Product id and sign key come from the properties of the game-side SGGameProxy, not from
		// the com.cx.game proxy being configured.
		config.setProductId(SGGameProxy.instance().mProperties.getProperty("gameIdCx"));
		config.setSignKey(SGGameProxy.instance().mProperties.getProperty("signKeyCx"));
		com.cx.game.SGGameProxy.instance().initWithConfig(act, config, new SGCommonResult() {
			@Override
			public void onComplete(SGResult ret, Bundle info) {
				// A null result is reported as a failure with a default message; a failed result
				// with no message gets the same default.
				if (ret != null) {
					if (ret.isOK()) {
						SGGameProxy.instance().initCallBack(com.bririrex.game.model.SGResult.withCode(1000));
					} else {
						SGGameProxy.instance().initCallBack(com.bririrex.game.model.SGResult.withCodeMsg(-990000,
								ret.getMsg() != null ? String.valueOf(ret.getMsg()) : "未知错误"));
					}

				} else {
					SGGameProxy.instance().initCallBack(
							com.bririrex.game.model.SGResult.withCodeMsg(-990000, "未知错误"));
				}
			}
		});
        com.cx.game.SGGameProxy.instance().setUserListener(act, new SGUserListenerInf() {
			@Override
			public void onLogout(SGResult paramSGResult) {
				LIMAWANUserManagerImpl.userListener.onLogout(com.bririrex.game.model.
						SGResult.withCodeMsg(paramSGResult.isOK() ? 1000 : -990000,
								paramSGResult.getMsg()));
			}
			@Override
			public void onLogin(final SGResult paramSGResult) {
				if (paramSGResult.isOK()) {
					/* 登录成功后调用自有服登录接口完成登录 */
					try {
						JSONObject channelJson = new JSONObject();
						channelJson.put("data", paramSGResult.getMsg());
						
						// For the channel named mengbao, the partner value is used as the
						// platform; every other channel uses its own name lowercased with
						// Locale.ENGLISH, so the value does not depend on the device locale.
						String regPlatForm = null;
						if ("mengbao".equals(SGVar.channel)) {
							regPlatForm = SGVar.partner;
						} else {
							regPlatForm = SGVar.channel.toLowerCase(Locale.ENGLISH);
                        }
						
						JSONObject requestJson = new JSONObject();
						requestJson.put("platform", SGUtils.md5(regPlatForm));
						requestJson.put("game", SGVar.productId);
						requestJson.put("channelParam", channelJson.toString());
						
						String data = requestJson.toString();
						Bundle bundle = new Bundle();
						bundle.putString("data", data);
						// The sign is the MD5 of this exact request string followed by
						// SGVar.signKey, so the data must not change after signing.
						bundle.putString("sign", SGUtils.md5(data + SGVar.signKey));
						
						new SGHttpClient().postAsync("https://g.game.example/Api/userInfo", bundle, new SGHttpRequestDelegate() {
							@Override
							public void onComplete(SGResponseJson response) {
                                // The body is parsed on the HTTP callback's thread, then the
                                // handling is posted to the main looper so setUid and the listener
                                // run on the main thread.
                                final SGFrameDataJson dataJson = new SGFrameDataJson().init(response.bodyString(), true);
                                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                                    @Override
                                    public void run() {
                                    	if (dataJson.isOK()) {

                                    		String uid = dataJson.getString("uid");
                                    		com.cx.game.SGGameProxy.instance().setUid(uid);
                                    		/* 设定uid,回调登录结果 */
                                    		Bundle bundle = new Bundle();
                                    		// The success string is built from the SDK's original
                                    		// login message, not from the server response.
                                    		bundle.putString("data", paramSGResult.getMsg());
                                    		String loginRetStr = SGGameProxy.instance().getLoginSuccString(bundle);
                                    		LIMAWANUserManagerImpl.userListener.onLogin(com.bririrex.game.model.SGResult.withCodeMsg(1000, loginRetStr));

                                        } else {
                                        	LIMAWANUserManagerImpl.userListener.onLogin(com.bririrex.game.model.SGResult
                                        			.withCodeMsg(-990000, dataJson.getMsg()));
                                        }
                                    }
                                });
							}
						});

					} catch (Exception e) {
						e.printStackTrace();
						// Errors thrown while building or starting the request are reported here;
						// the server's answer is reported inside onComplete.
						LIMAWANUserManagerImpl.userListener.onLogin(com.bririrex.game.model.SGResult.withCodeMsg(-990000, e.getMessage()));
					}
				} else {
					// A failed SDK login passes both the message and its local form through.
					LIMAWANUserManagerImpl.userListener.onLogin(com.bririrex.game.model.SGResult.withCodeMsg(-990000, paramSGResult.getMsg(),
							paramSGResult.getMsgLocal()));
				}
			}
		});
		com.cx.game.SGGameProxy.instance().onCreate(act);
	}
}
