/*
 * Bridges the game's Lua layer and the SGGameProxy SDK. init stores the activity and handler, then
 * runs initCPInfo, which configures the SDK and registers userListener. Login is gated by canLogin
 * and queues message 1 on mainHandler, while Login2 calls the SDK login. A successful login shows
 * the float menu and hands the SDK message, Base64-encoded, to Lua through LoginCB. Role data from
 * UserInformation19 drives create, login and level-up reports, gated by isNewRole, submited and
 * beforeLv; Logout resets those gates, and the sdk* methods forward activity lifecycle events to
 * the SDK.
 */
package com.brasalia.xylxs.linyou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.bririrex.game.SGGameProxy;
import com.bririrex.game.interf.SGCommonResult;
import com.bririrex.game.interf.SGExitCallbackInf;
import com.bririrex.game.interf.SGPayCallBackInf;
import com.bririrex.game.interf.SGReportDataBackInf;
import com.bririrex.game.interf.SGRoleOptCallBackInf;
import com.bririrex.game.interf.SGUserListenerInf;
import com.bririrex.game.model.SGGameConfig;
import com.bririrex.game.model.SGResult;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class CommonSDK_Utils {
	public static String UserId = "";
	public static String UserName = "";
	public static String ServerName = "";
	public static String RoleLv = "";
	public static int ServerId = 0;
	/**
	 * Cleared when Login queues a login, and set again on a failed SDK login, in Logout and in
	 * restartGame, so repeated Login calls in between do nothing.
	 */
	public static boolean canLogin = true;
	public static boolean isLogin = false;
	// 是否已经初始化
	public static boolean isInited = false;
	// 用于防止掉线或其他导致重复上报
	public static boolean submited = false;
	public static boolean loginSuccess = false;
	/**
	 * Set by init; the SDK calls and dialogs here use it, so init has to run before them.
	 */
	public static Activity ACTIVITY;
	public static String AppKey = "YOUR_APP_KEY";
	public static NewGameHandler mainHandler;
	public static String TAG = "play800----";
	public static String callbackUrl = "203.0.113.10:47012/play800/recharge";
	
	/**
	 * Cleared only while onLogout runs Logout and restored right after.
	 */
	private static boolean isLuaLogout=true;

	/**
	 * Registered with the SDK in initCPInfo; an SDK logout reuses the game-side Logout path, and a
	 * failed or cancelled login re-opens the Login gate.
	 */
	private static SGUserListenerInf userListener=new SGUserListenerInf(){

		@Override
		public void onLogout(SGResult result) {
			if (result.isOK()) {
				isLuaLogout = false;
				Logout();
				isLuaLogout = true;
			}else {
				Log.d(TAG,"logout失败");
			}
		}

		@Override
		public void onLogin(SGResult result) {
			if (result.isOK()) {
				String data=  result.getMsg();
				Log.d(TAG,TAG+"login success");
				loginSuccess=true;
				SGGameProxy.instance().showFloatMenu(ACTIVITY);
				// The SDK result message is passed as data with empty user id and user name;
				// LoginCB Base64-encodes it before it reaches Lua.
				LoginCB("", data, "");
			}else {
				Log.d(TAG,TAG+"login fail or cancle");
				// Resets the gate that Login closed, so the player can try again after a cancel or
				// failure.
				canLogin = true;
			}
		}
		
	};
	
	/**
	 * Reads channelUid when it runs, not when it is posted, so it sends whatever LoginToken stored
	 * last.
	 */
	public static Runnable sendLoginUidRun = new Runnable() {
		@Override
		public void run() {
			Log.d(TAG,TAG+"sendLoginUidRun channelUid:"+channelUid);
			SGGameProxy.instance().setUid(channelUid);
			
		}
	};
	
	public static String channelUid="";
	public static int beforeLv = 1;
	public static boolean isNewRole = false;
	public static int amount = 0;
	public static String orderId = "";
	public static String goodsName = "";
	public static String goodsDesc = "";
	
	/**
	 * Starts the config init, then registers the user listener, then forwards applicationInit and
	 * onCreate, in that order. isInited becomes true only if the init callback reports success,
	 * and nothing here clears it. This is also the retry action of InterNetFaile.
	 */
	public static void initCPInfo(){
		Log.d(TAG,TAG+"initCPInfo");
		SGGameConfig config=new SGGameConfig();
		config.setDebugState(false);
		config.setLocation("cn");
		config.setorientation(2);
		config.setProductId("YOUR_PRODUCT_ID");
		config.setSignKey("YOUR_SIGN_KEY");
		SGGameProxy.instance().initWithConfig(ACTIVITY, config, new SGCommonResult() {
			
			@Override
			public void onComplete(SGResult result, Bundle info) {
				if (result!=null&&result.isOK()) {
					Log.d(TAG,TAG+"init success");
					isInited=true;
				}
			}
		});
		
		SGGameProxy.instance().setUserListener(ACTIVITY, userListener);
		SGGameProxy.instance().applicationInit(ACTIVITY);
		SGGameProxy.instance().onCreate(ACTIVITY);
	}
	
	/**
	 * 网络连接错误，提示重新连接或退出
	 */
	public static void InterNetFaile() {
		// Confirm reruns the whole SDK setup through initCPInfo, which registers the listener
		// again; the exit button finishes the activity and then kills the process.
		AlertDialog.Builder builder = new AlertDialog.Builder(ACTIVITY).setTitle("提示：").setMessage("网络连接失败,是否重新连接？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						initCPInfo();
					}
				});
		builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ACTIVITY.finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
		builder.create().show();
	}
	public static void init(Activity a, NewGameHandler handler) {
		Log.d(TAG,TAG+"init");
		ACTIVITY = a;
		mainHandler = handler;
		initCPInfo();
	}
	
	public static boolean getIsinit(){
		System.out.println(isInited);
		return isInited;
	}

	// 登陆SDK验证用户服务器验证返回的token
	public static void LoginToken(String uid) {
		Log.d(TAG,TAG+"LoginToken uid:"+uid);
		channelUid=uid;
		// The SDK setUid call runs through mainHandler rather than on the calling thread.
		mainHandler.post(sendLoginUidRun);
	}

	// 登陆SDK
	public static void Login() {
		Log.d(TAG,TAG+"Login1");
		// Only the first call sends message 1 until canLogin is reset; for example, two quick taps
		// queue a single message.
		if (canLogin) {
			canLogin = false;
			Message msg = new Message();
			msg.what = 1;
			mainHandler.sendMessage(msg);
		}
	}
	// 登陆SDK
	public static void Login2() {
		Log.d(TAG,TAG+"Login2");
		SGGameProxy.instance().login(ACTIVITY, null);
	}	
	
	//创建角色请求api  //UserInformation19在执行上报
	public static void CreateRole(String userLv) {
		Log.d(TAG,"创建角色");
		// Sets the flag that makes the next UserInformation19 call take the create-role branch
		// instead of the login or level branch.
		isNewRole=true;
	}
	
	// 玩家信息
	public static void UserInformation(final String roleId, final String roleName,final String roleLv, final int serverId, final String serverName) {

	}
	/**
	 * 
	 * @param roleId
	 * @param roleName
	 * @param roleLv
	 * @param serverId
	 * @param serverName
	 * @param status 
	 * 游戏数据上传接口 FLAG_GAME_OPT_TYPE    1登录游戏 2退出游戏 3升级游戏 4创建角色
	 */
	public static void reportOptData(final String roleId, final String roleName,final String roleLv, final String serverId, final String serverName,final String status){
		// Nothing is sent when roleName is empty, and a null roleName throws at equals. The status
		// string is passed through unchanged, and the SDK callback result is ignored.
		Log.d(TAG,TAG+"reportOptData type:"+status);
		//"登录游戏和退出游戏只需roleName不为空即可"
		if (!roleName.equals("")) {
			Log.d(TAG,TAG+"reportOptData report success");
			SGGameProxy.instance().reportOptData(ACTIVITY, roleName, roleId, roleLv, status, "", "", new SGReportDataBackInf() {
				
				@Override
				public void onCallBack(SGResult result) {}
			});
		}else {
			Log.d(TAG,TAG+"reportOptData report fail or cancle");
		}
	}
	// 玩家信息
	public static void UserInformation19(final String roleId, final String roleName,final String roleLv, final int serverId, final String serverName,final String vip,final String createTime) {
		// roleLv must be a decimal integer string; otherwise parseInt throws NumberFormatException
		// before any field is stored.
		int currentLv = Integer.parseInt(roleLv);
		// These statics are what sdkOnDestroy later reports as the exit event.
		UserId = roleId;
		UserName = roleName;
		ServerId = serverId;
		ServerName = serverName;
		RoleLv = roleLv;
		Log.d(TAG, "createTime == " + createTime);
		// Each call makes at most one report: create-role if CreateRole ran since the last call,
		// login if none has been sent since the last Logout, and otherwise level-up only when the
		// level rose.
		if (isNewRole) {//上报创建角色
			// Cleared first, and this branch leaves submited and beforeLv untouched, so the call
			// after a creation goes on to the login report.
			isNewRole = false;
			HashMap<String, String> hm = new HashMap<String, String>();
			// 大区id
			hm.put("serverId", ServerId + "");
			// 大区名称
			hm.put("serverName", ServerName);
			// 用户id
			hm.put("roleId", roleId);
			// 用户昵称
			hm.put("roleName", roleName);
			// 角色创建时间
			hm.put("roleCreateTime", System.currentTimeMillis() / 1000 + "");
			// roleCreateTime here comes from the clock in whole seconds (1234567 ms gives 1234),
			// not from the createTime argument.
			SGGameProxy.instance().createRole(ACTIVITY, hm, new SGRoleOptCallBackInf() {
				
				@Override
				public void onUpgrade(SGResult result) {
					
				}
				
				@Override
				public void onCreate(SGResult result) {
					if (result.isOK()) {
						Log.d(TAG,"麟游创建角色上报成功");
					}
				}
			});
			//8字段创建
			reportOptData(roleId, roleName, roleLv, ServerId+"", ServerName, "4");
			
		}else {
			// The login report sends the caller's createTime and records the current level as the
			// baseline for later level-up checks.
			if (!submited) {//没有上报   上报登录
				HashMap<String, String> hm = new HashMap<String, String>();
				// 用户id
				hm.put("roleId", roleId);
				// 用户昵称
				hm.put("roleName", roleName);
				// 用户等级
				hm.put("roleLevel", roleLv);
				// 用户所在区服ID
				hm.put("zoneId", ServerId + "");
				// 用户所在区服名称
				hm.put("zoneName", ServerName);
				// 创角时间（单位：秒）
				hm.put("roleCreateTime", createTime);
				SGGameProxy.instance().submitExtendData(ACTIVITY, hm);
				//8字段登录
				reportOptData(roleId, roleName, roleLv, ServerId+"", ServerName, "1");
				// Set only after the reports are issued; Logout clears it, so the first role data
				// after a re-login reports login again.
				submited = true;
				beforeLv = currentLv;
			}else {//已上报且不是第一次上传需判断有没有升级
				// The check is strictly greater. With beforeLv 10 and roleLv 12, one upgrade is
				// reported and the baseline moves to 12; the same or a lower level reports nothing
				// and keeps the baseline.
				if (currentLv>beforeLv) {//升级
					Log.d(TAG, "升级了");
					HashMap<String, String> hm = new HashMap<String, String>();
					// 大区id
					hm.put("serverId", ServerId + "");
					// 大区名称
					hm.put("serverName", ServerName);
					// 用户id
					hm.put("roleId", roleId);
					// 用户昵称
					hm.put("roleName", roleName);
					// 用户等级
					hm.put("roleLevel", currentLv + "");
					SGGameProxy.instance().upgradeRole(ACTIVITY, hm, new SGRoleOptCallBackInf() {
						
						
						@Override
						public void onUpgrade(SGResult result) {
							if (result.isOK()) {
								Log.d(TAG,"麟游角色升级上报成功");
							}
						}
						
						@Override
						public void onCreate(SGResult result) {
							
						}
					});
					//8字段升级
					reportOptData(roleId, roleName, roleLv, ServerId+"", ServerName, "3");
					beforeLv=currentLv;
				}
			}
		}
	}

	// Lua返回函数
	public static void LoginCB(String userId, String data, String userName) {
		Cocos2dxActivity.setSystemUI();
		Log.d(TAG,TAG+"loginCB");
		Cocos2dxActivity.setSystemUI();
		// Base64.DEFAULT wraps its output with newlines, and these are stripped so the value fits
		// inside a double-quoted Lua string. A null data throws at getBytes, and the other
		// arguments go into the Lua code unencoded.
		data=(Base64.encodeToString(data.getBytes(),Base64.DEFAULT)).replaceAll("\r|\n", "");
		// Calls LoginCBLinyou in AndroidSDK_common with user id, encoded data, user name, Android
		// release, channel id and channel name, in that order.
		AndroidUtils.excuteLuaCode(
				String.format("local uc=require'AndroidSDK_common';uc:LoginCBLinyou(\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\");",
						userId, data, userName, Build.VERSION.RELEASE, AndroidUtils.channelID + "", AndroidUtils.channelName));
	}

	public static String getChannelId() {
		return "";
	}

	// 切换账号
	public static void Logout() {
		// logout返回后,登出到登录界面
		AndroidUtils.excuteLuaCode("local uiqueue=require'uiqueue';uiqueue.setresponsetoui({type=999911});");
	
		// Clearing submited makes the next UserInformation19 send a fresh login report, and
		// canLogin lets Login queue again; this runs for SDK logouts and for ChangeUser.
		loginSuccess = false;
		submited=false;
		canLogin = true;
		isLogin = false;
		Log.d(TAG,TAG+"Logout");
	}

	// 切换用户
	public static void ChangeUser() {
		Log.d(TAG,TAG+"ChangeUser");
		// No SDK call is made; only the game-side Logout runs.
		Logout();
	}

	// 支付
	public static void Pay(String OrderId, float PayAmount, String GoodsName, String GoodsDesc) {
		Log.d(TAG,TAG+"Pay");
		// The cast truncates, so 6.99 becomes 6. These fields keep the last order, while the float
		// amount travels unchanged inside message 2.
		amount = (int) PayAmount;
		orderId = OrderId;
		goodsDesc = GoodsDesc;
		goodsName = GoodsName;
		Message msg = new Message();
		msg.what = 2;
		NewGameHandler.PayMessage payData = new NewGameHandler.PayMessage(OrderId, PayAmount, GoodsName, GoodsDesc, "");
		msg.obj = payData;
		mainHandler.sendMessage(msg);
	}
	public static void Pay2(String OrderId, float PayAmount, String GoodsName, String GoodsDesc,String productID) {
		Log.d(TAG,TAG+TAG+"sendRun2 paymount"+PayAmount+" orderid:"+OrderId+" goodsName:"+GoodsName+" goodsDesc:"+GoodsDesc);
		// The cast binds before the multiplication, so a PayAmount of 6.5 is sent as "6" and as
		// 600.
		SGGameProxy.instance().payFixed(ACTIVITY,GoodsName, (int)PayAmount+"", (int)PayAmount*100, 1	, OrderId, 
				new SGPayCallBackInf() {
			
			@Override
			public void onPay(SGResult result) {
				if (result.isOK()) {
					Log.d(TAG,TAG+"Pay success");
				}else {
					Log.d(TAG,TAG+"Pay fail or cancle");
					// Only a failure or cancel dismisses the game's loading UI; a success does
					// nothing here.
					CancelLoading();
					
				}
			}
		});
	}
	/**
	 * 取消loading
	 */
	public static void CancelLoading(){
		Log.d("4399---","CancelLoading");
		AndroidUtils.excuteLuaCode("local uiqueue=require'uiqueue';uiqueue.setresponsetoui({type=116,cancel = true});");
	}

	// 退出
	public static void sdkExit() {
		Log.d(TAG,"我们自己的按键回调");

		// Either callback may follow. onNo3rdExiterProvide shows the game's own confirm dialog,
		// where cancel only restores the system UI, and onExit finishes the activity at once.
		SGGameProxy.instance().exit(ACTIVITY,new SGExitCallbackInf() {
			
			@Override
			public void onNo3rdExiterProvide() {
				AlertDialog.Builder builder = new AlertDialog.Builder(ACTIVITY).setTitle("提示：").setMessage("确定退出游戏吗?");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ACTIVITY.finish();
							}
						});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Cocos2dxActivity.setSystemUI();
							}
						});
				builder.create().show();
			}
			
			@Override
			public void onExit() {
				ACTIVITY.finish();
			}
		});
	}
	
	// 退出游戏
	public static void sdkOnDestroy() {
		// Reports exit (status 2) with the role stored by the last UserInformation19; before any
		// role data the name is empty and nothing is sent. The SDK onDestroy runs, then the
		// process is killed.
		reportOptData(UserId, UserName, RoleLv, ServerId+"", ServerName, "2");
		SGGameProxy.instance().onDestroy(ACTIVITY);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void onConfigurationChanged(Configuration newConfig) {
	}

	public static void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	public static void onSaveInstanceState(Bundle outState) {
	}

	public static void onSdkStart() {
		SGGameProxy.instance().onStart(ACTIVITY);
	}
	
	public static void sdkOnStop() {
		Log.d(TAG, "sdkOnStop");
		SGGameProxy.instance().onStop(ACTIVITY);    
	}

	public static void sdkOnResume() {
		Log.d(TAG, "sdkOnResume");
		SGGameProxy.instance().onResume(ACTIVITY);
	}

	public static void sdkOnPause() {
		Log.d(TAG, "sdkOnPause");
	    // The float menu is hidden before the SDK pause and is shown again only on a login
	    // success, not in sdkOnResume.
	    SGGameProxy.instance().hideFloatMenu(ACTIVITY);                                                                                                                                                                     
	    SGGameProxy.instance().onPause(ACTIVITY);                                                                                                                                                                                                           
	}

	public static void sdkOnRestart() {
		Log.d(TAG, "sdkOnRestart");
		SGGameProxy.instance().onRestart(ACTIVITY);
	}
	
	public static void restartGame(){
		// Re-opens the Login gate without touching submited, so the login report is not repeated.
		canLogin = true;
		loginSuccess=false;
	}
	
	public static void onNewIntent(Intent intent) {
		SGGameProxy.instance().onNewIntent(intent);
	}
	
	public static void onActivityResult(int requestCode, int resultCode,Intent data) {
		SGGameProxy.instance().onActivityResult(ACTIVITY, requestCode, resultCode,data);
	}
}
