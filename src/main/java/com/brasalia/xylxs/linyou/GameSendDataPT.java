/*
 * Sends device and player analytics to a collection server as signed form posts. Each public Send*
 * or GameErrorData method stores its arguments in static fields and queues a numbered message on
 * mainHandler. Separate *2 methods build the form string from those fields, append an md5 sign of
 * it, post it with AsynHttpUtils and log the response. SendGameStart is the only method that sets
 * mainHandler, and it posts directly, so it has to run before the queuing methods.
 */
package com.brasalia.xylxs.linyou;

import android.os.Message;
import android.util.Log;

/**
 * The device fields are read once, when the class loads. timestamp is taken again for each request.
 */
public class GameSendDataPT {

	public static String udid = NewMobileUtils.getOpenUDID();
	public static String deviceModel = NewMobileUtils.getDeviceModel();		
	public static String deviceCPU = NewMobileUtils.getDeviceCPU();			
	public static String accountNumber = NewMobileUtils.getNativePhoneNumber();
	public static String androidVersion = NewMobileUtils.getAndroidRelease();
	public static String channelname = AndroidUtils.ChannelName();
	public static String ipaddress = NewMobileUtils.getIPAddress();
	public static String deviceMemory = NewMobileUtils.getAvailMemory();
	public static String timestamp = NewMobileUtils.getTimestamp();//时间戳
	
	/**
	 * Shared between the queuing methods and the builders. A builder sends whatever values were
	 * stored last, which are empty strings before any call.
	 */
	public static String playerUid = "";
	public static String serverId = "";
	public static String playerId = "";
	public static String errfrm = "";
	public static String errstr = "";

	public static NewGameHandler mainHandler;
	
	// 初始化
	public static void SendGameStart(NewGameHandler handler) {
		mainHandler = handler;
		timestamp = NewMobileUtils.getTimestamp();
        // Keys are concatenated in alphabetical order and values are not URL-encoded. The sign is
        // the md5 of exactly this string, so any change to field order or content changes it.
        String tempmsg  = "channel="+channelname+"&cpu="+ deviceCPU +
																	"&device_id="+ udid +
																	"&device_model="+deviceModel+
																	"&ip="+ipaddress+
																	"&memory="+deviceMemory+
																	"&mobile="+accountNumber+
																	"&platform=android"+
																	"&sys_version="+androidVersion+
																	"&timestamp="+timestamp;
	    String tempmd5  = NewMobileUtils.md5(tempmsg);
	    // The same string is the POST body, with sign as the last field.
	    String senddatainurl = tempmsg+"&sign="+tempmd5;
	    Log.d("http----","http----".concat("    SendGameStart   "));
        AsynHttpUtils.post("https://collect.example/"+"linyou/collect_init", senddatainurl, new AsynHttpUtils.Callback() {
        	@Override
        	public void onResponse(String result){
        		Log.d("httpresponse","httpresponse----------  " + result);
		      }});
	}
	
	// login01
	public static void SendLogin(String uid) {
		// A second SendLogin before SendLogin2 runs replaces the uid, because the builder reads
		// playerUid rather than the message.
		playerUid = uid;
		Message msg = new Message();
		msg.what = 101;
		mainHandler.sendMessage(msg);
	}
	public static void SendLogin2() {
		// The timestamp is refreshed when this builder runs, not when SendLogin queued the
		// message.
		timestamp = NewMobileUtils.getTimestamp();
        String tempmsg  = "channel="+channelname+"&cpu="+ deviceCPU +
								"&device_id="+ udid +
								"&device_model="+deviceModel+
								"&ip="+ipaddress+
								"&memory="+deviceMemory+
								"&mobile="+accountNumber+
								"&platform=android"+
								"&sys_version="+androidVersion+
								"&timestamp="+timestamp+
							    "&uid="+playerUid;
	    String tempmd5  = NewMobileUtils.md5(tempmsg);
	    String senddatainurl = tempmsg+"&sign="+tempmd5;
	    Log.d("http----","http----".concat("    SendLogin    "));
       AsynHttpUtils.post("https://"+ "collect.example/"+"linyou/collect_login_register",senddatainurl,  new AsynHttpUtils.Callback() {
        	@Override
        	public void onResponse(String result){
        		Log.d("httpresponse","httpresponse----------   " + result);
		      }});
	}
	
	// 进入游戏
	public static void SendEnterGame(String serid, String roleId) {
		// serverId and playerId are stored here and are also read by the later error report.
		serverId = serid;
		playerId = roleId;
		Message msg = new Message();
		msg.what = 102;
		mainHandler.sendMessage(msg);
	}
	public static void SendEnterGame2() {
		timestamp = NewMobileUtils.getTimestamp();
        // rid and server come from SendEnterGame, and uid from SendLogin; any of them is empty if
        // that call has not run.
        String tempmsg  = "channel="+channelname+"&cpu="+ deviceCPU +
							"&device_id="+ udid +
							"&device_model="+deviceModel+
							"&ip="+ipaddress+
							"&memory="+deviceMemory+
							"&mobile="+accountNumber+
							"&platform=android"+
							"&rid="+playerId+
							"&server="+serverId+
							"&sys_version="+androidVersion+
							"&timestamp="+timestamp+
							"&uid="+playerUid;
		    String tempmd5  = NewMobileUtils.md5(tempmsg);
		    String senddatainurl = tempmsg+"&sign="+tempmd5;
		    Log.d("http----","http----".concat("    SendEnterGame     "));
	       AsynHttpUtils.post("https://"+ "collect.example/"+"linyou/collect_enter_game",senddatainurl,  new AsynHttpUtils.Callback() {
	        	@Override
	        	public void onResponse(String result){
	        		Log.d("httpresponse","httpresponse----------   " + result);
			      }});
	}
	
	public static void SenduserLevelChange(String lvBef, String lvAfter, String getLvMethod){}
	public static void SendcopyLevelChange(String lvNum, String copyResult){}
	public static void SendRecharge(String rechangeType, String money, String rcOrder){}
	public static void SendPowerChange(String powerBf, String powerAf){}
	public static void SendUserAction(String sysId, String actId, String params){}
	public static void SendSatffChange(String sysId, String actId, String pay, String obtain){}
	public static void SendQuit(){}
	
	// error上传
	public static void GameErrorData(String errorform, String errstring) {
		// Message 108 carries them, so each error is sent as it was given.
		errfrm = errorform;
		errstr = errstring;
		Message msg = new Message();
		msg.what = 108;
		// errfrm and errstr are stored as well, and GameErrorData2 builds its body from those
		// fields.
		msg.obj = new String[] {errorform, errstring};
		mainHandler.sendMessage(msg);
	}
	public static void GameErrorData2() {
		timestamp = NewMobileUtils.getTimestamp();
        // type and msg come from the last GameErrorData call, and rid, server and uid from the
        // earlier enter-game and login calls.
        String tempmsg  = "channel="+channelname+"&cpu="+ deviceCPU +
					"&device_id="+ udid +
					"&device_model="+deviceModel+
					"&ip="+ipaddress+
					"&memory="+deviceMemory+
					"&mobile="+accountNumber+
					"&msg="+errstr+
					"&platform=android"+
					"&rid="+playerId+
					"&server="+serverId+
					"&sys_version="+androidVersion+
					"&timestamp="+timestamp+
					"&type="+errfrm+
					"&uid="+playerUid;
	    String tempmd5  = NewMobileUtils.md5(tempmsg);
	    String senddatainurl = tempmsg+"&sign="+tempmd5;
	    Log.d("http----","http----".concat("    HANDLER_SendErrorData     "));
        AsynHttpUtils.post("https://"+ "collect.example/"+"linyou/collect_error_msg",senddatainurl,  new AsynHttpUtils.Callback() {
        	@Override
        	public void onResponse(String result){
        		Log.d("httpresponse","httpresponse----------   " + result);
		      }});
	}
}
