/*
 * Turns message codes sent from any thread into static SDK or report calls made on the main
 * thread. Each handled code maps to exactly one call, and codes 2 and 108 also need a payload in
 * msg.obj.
 */
package com.brasalia.xylxs.linyou;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the SDK and report calls that the Lua side asks for on the main thread: 1 login, 2 pay,
 * 101 login report, 102 enter-game report, 108 error report.
 */
public class NewGameHandler extends Handler {
	private final Activity activity;

	public NewGameHandler(Activity activity) {
		// Bound to the main looper, so handleMessage runs on the main thread no matter which
		// thread sent the message.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			CommonSDK_Utils.Login2();
			break;
		case 2:
			// msg.obj must be a PayMessage for code 2; any other type makes this cast throw.
			PayMessage pay = (PayMessage) msg.obj;
			CommonSDK_Utils.Pay2(pay.orderId, pay.amount, pay.goodsName, pay.goodsDesc, pay.productId);
			break;
		case 101:
			GameSendDataPT.SendLogin2();
			break;
		case 102:
			GameSendDataPT.SendEnterGame2();
			break;
		case 108:
			// msg.obj must be a String[] with at least two entries. Both static fields are
			// assigned first, so GameErrorData2 runs after they hold this message's values.
			String[] error = (String[]) msg.obj;
			GameSendDataPT.errfrm = error[0];
			GameSendDataPT.errstr = error[1];
			GameSendDataPT.GameErrorData2();
			break;
		default:
			// Unknown codes fall through to Handler's default, which does nothing.
			super.handleMessage(msg);
		}
	}

	public static class PayMessage {
		final String orderId;
		final float amount;
		final String goodsName;
		final String goodsDesc;
		final String productId;

		public PayMessage(String orderId, float amount, String goodsName, String goodsDesc, String productId) {
			this.orderId = orderId;
			this.amount = amount;
			this.goodsName = goodsName;
			this.goodsDesc = goodsDesc;
			this.productId = productId;
		}
	}
}
