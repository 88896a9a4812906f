/*
 * Implements the game's user-manager interface on top of com.cx.game.SGGameProxy. Most calls
 * forward straight to the proxy. Role creation, role upgrade and data reporting wrap the caller's
 * callback, so the proxy's isOK result becomes code 1000 or -990000 and the proxy's message is
 * kept. Login and logout results do not pass through this class: setUserListener only stores the
 * listener in a static field, which LIMAWANWrapper reads when the proxy reports those results.
 */
package com.bririrex.game;

import android.app.Activity;
import android.os.Bundle;

import com.cx.game.model.SGResult;
import com.bririrex.game.interf.SGReportDataBackInf;
import com.bririrex.game.interf.SGRoleOptCallBackInf;
import com.bririrex.game.interf.SGUserListenerInf;
import com.bririrex.game.interf.SGUserManagerInf;
import com.bririrex.game.model.SGRoleParam;

import java.util.HashMap;

public class LIMAWANUserManagerImpl implements SGUserManagerInf {
    private static LIMAWANUserManagerImpl uniqueInstance = null;
	/**
	 * Must be set through setUserListener before any login or logout result arrives, because
	 * LIMAWANWrapper calls it without a null check.
	 */
	public static SGUserListenerInf userListener;

	public static LIMAWANUserManagerImpl getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new LIMAWANUserManagerImpl();
		}
		return uniqueInstance;
	}
	
	/**
	 * Does nothing; account switching is not forwarded to the proxy here.
	 */
	@Override
	public void changeAccount(Activity paramActivity, Bundle paramBundle) {

	}

	@Override
	public void hideFloatMenu(Activity paramActivity) {
		com.cx.game.SGGameProxy.instance().hideFloatMenu(paramActivity);
	}

	@Override
	public boolean isHasUserCenter() {
		return com.cx.game.SGGameProxy.instance().isHasUserCenter();
	}

	@Override
	public boolean isSupportChangeAccount() {
		// Asks the proxy with a null activity and bundle, since this interface method has no
		// arguments to pass on.
		return com.cx.game.SGGameProxy.instance().isSupportChangeAccount(null, null);
	}

	@Override
	public void login(Activity paramActivity, Bundle paramBundle) {
		com.cx.game.SGGameProxy.instance().login(paramActivity, paramBundle);
	}

	@Override
	public void logout(Activity paramActivity, Bundle paramBundle) {
		com.cx.game.SGGameProxy.instance().logout(paramActivity, paramBundle);
	}

	@Override
	public void reportOptData(Activity paramActivity, SGRoleParam roleParam) {
		// The caller's callback is read once up front and captured as final for the anonymous
		// adapter below.
		final SGReportDataBackInf callback = roleParam.getReportDataBack();
		com.cx.game.SGGameProxy.instance().reportOptData(paramActivity, 
				roleParam.getRoleName(), roleParam.getRoleId(), roleParam.getLevel(), 
				roleParam.getType(), roleParam.getDesc(), roleParam.getExtendStr(),
				new com.cx.game.interf.SGReportDataBackInf() {
					@Override
					public void onCallBack(SGResult paramSGResult) {
                        if (paramSGResult.isOK()) {
                            callback.onCallBack(com.bririrex.game.model.SGResult.withCodeMsg(1000, paramSGResult.getMsg()));
                        }else{
                        	callback.onCallBack(com.bririrex.game.model.SGResult.withCodeMsg(-990000, paramSGResult.getMsg()));
                        }
					}
					
				}
			);
	}

	@Override
	public void roleCreate(Activity paramActivity, SGRoleParam roleParam) {
		final SGRoleOptCallBackInf callback = roleParam.getCallBack();
		// Only onCreate is mapped; the adapter ignores onUpgrade, so an upgrade result from this
		// call is not passed on.
		com.cx.game.SGGameProxy.instance().createRole(paramActivity, 
				roleParam.getRoleName(), roleParam.getDesc(), roleParam.getExtendStr(),
				new com.cx.game.interf.SGRoleOptCallBackInf() {
                    @Override
                    public void onUpgrade(SGResult paramSGResult) {						
                    }
                    
                    @Override
                    public void onCreate(SGResult paramSGResult) {
                        if (paramSGResult.isOK()) {
                            callback.onCreate(com.bririrex.game.model.SGResult.withCodeMsg(1000, paramSGResult.getMsg()));
                        }else{
                        	callback.onCreate(com.bririrex.game.model.SGResult.withCodeMsg(-990000, paramSGResult.getMsg()));
                        }
                    }
                });
	}

	@Override
	public void roleUpgrade(Activity paramActivity, SGRoleParam roleParam) {
		final SGRoleOptCallBackInf callback = roleParam.getCallBack();
		// Mirrors roleCreate, but also sends the level; here only onUpgrade reaches the caller and
		// onCreate is ignored.
		com.cx.game.SGGameProxy.instance().upgradeRole(paramActivity, 
				roleParam.getRoleName(), roleParam.getLevel(), roleParam.getDesc(), roleParam.getExtendStr(),
				new com.cx.game.interf.SGRoleOptCallBackInf() {
            @Override
            public void onCreate(SGResult paramSGResult) {				
            }
            
            @Override
            public void onUpgrade(SGResult paramSGResult) {
                if (paramSGResult.isOK()) {
                    callback.onUpgrade(com.bririrex.game.model.SGResult.withCodeMsg(1000, paramSGResult.getMsg()));
                }else{
                	callback.onUpgrade(com.bririrex.game.model.SGResult.withCodeMsg(-990000, paramSGResult.getMsg()));
                }
            }
		});
	}

	@Override
	public void setUserListener(final Activity paramActivity,
			SGUserListenerInf paramSGUserListenerInf) {
		// The activity argument is unused; the new listener replaces any earlier one for the whole
		// process.
		userListener = paramSGUserListenerInf;
	}

	@Override
	public void showFloatMenu(Activity paramActivity) {
		com.cx.game.SGGameProxy.instance().showFloatMenu(paramActivity);
	}

	@Override
	public void submitExtendData(Activity paramActivity, Bundle extendData) {
		// Copies six fixed keys from the bundle into a string map for the proxy. A key missing
		// from the bundle becomes a null value, and so does a key whose stored value is not a
		// String.
		HashMap<String, String> paramHashMap = new HashMap<String, String>();
		paramHashMap.put("roleId", extendData.getString("roleId"));
		paramHashMap.put("roleName", extendData.getString("roleName"));
		paramHashMap.put("roleLevel", extendData.getString("roleLevel"));
		paramHashMap.put("zoneId", extendData.getString("zoneId"));
		paramHashMap.put("zoneName", extendData.getString("zoneName"));
		paramHashMap.put("isNewRole", extendData.getString("isNewRole"));
		com.cx.game.SGGameProxy.instance().submitExtendData(paramActivity, paramHashMap);
	}

	@Override
	public void userCenter(Activity paramActivity) {
		com.cx.game.SGGameProxy.instance().userCenter(paramActivity);
	}
}
