/*
 * Bridges the game's payment requests to com.cx.game.SGGameProxy and converts its results back
 * into the game's own result type. Both pay methods keep the caller's callback in a static field
 * and pass item name, id, amount, count and order id to the matching proxy call. Each reports 1000
 * on success, or -990000 with the SDK message on failure.
 */
package com.bririrex.game;

import android.content.Context;

import com.cx.game.model.SGResult;
import com.bririrex.game.interf.SGPayCallBackInf;
import com.bririrex.game.model.SGPayParam;

public class LIMAWANCharger extends SGChargerCommon {
	public static SGPayCallBackInf payCallBack;
	
    private static LIMAWANCharger uniqueInstance = null;

	public static LIMAWANCharger instance(){
		if(uniqueInstance == null){
			uniqueInstance = new LIMAWANCharger();
		}
		return uniqueInstance;
	}

	@Override
	public void payFixed(Context paramContext, SGPayParam paramSGPayParam) {
		payCallBack = paramSGPayParam.getPayCallback();
		// The amount comes from valueOfRMBFen and is narrowed with intValue, so the proxy receives
		// an int rather than the money object.
		com.cx.game.SGGameProxy.instance().payFixed(paramContext, paramSGPayParam.getItemName(), 
				paramSGPayParam.getItemId(), 
				paramSGPayParam.getMoney().valueOfRMBFen().intValue(), 
				paramSGPayParam.getItemCount(), 
				paramSGPayParam.getOrderId(), 
				new com.cx.game.interf.SGPayCallBackInf() {
			@Override
			public void onPay(SGResult paramSGResult) {
				if (paramSGResult.isOK()) {
					payCallBack.onPay(com.bririrex.game.model.SGResult.withCode(1000));
				} else {
					payCallBack.onPay(com.bririrex.game.model.SGResult
							.withCodeMsg(-990000, paramSGResult.getMsg()));
				}
			}
		});
	}
	
	@Override
	public void payUnFixed(Context paramContext, SGPayParam paramSGPayParam) {
		payCallBack = paramSGPayParam.getPayCallback();
		// Same mapping as payFixed; only the proxy method differs.
		com.cx.game.SGGameProxy.instance().payUnFixed(paramContext, paramSGPayParam.getItemName(), 
				paramSGPayParam.getItemId(), 
				paramSGPayParam.getMoney().valueOfRMBFen().intValue(), 
				paramSGPayParam.getItemCount(), 
				paramSGPayParam.getOrderId(), 
				new com.cx.game.interf.SGPayCallBackInf() {
			@Override
			public void onPay(SGResult paramSGResult) {
				if (paramSGResult.isOK()) {
					payCallBack.onPay(com.bririrex.game.model.SGResult.withCode(1000));
				} else {
					payCallBack.onPay(com.bririrex.game.model.SGResult
							.withCodeMsg(-990000, paramSGResult.getMsg()));
				}
			}
		});
	}
}
