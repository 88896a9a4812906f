/*
 * Wraps a server reply shaped like {"errno":..., "errmsg":..., "data":{...}}. init parses it into
 * an SGResult and keeps the data object, and the typed getters read fields from that object or
 * from one passed in. Call init before the getters, because until then the data object is null and
 * the getters return their defaults.
 */
package com.cx.game;

import com.cx.game.model.SGResult;
import com.cx.sdk.utils.SGJson;

import org.json.JSONObject;

public class SGFrameDataJson {
	private SGResult qwResult;
	private JSONObject infoJsonObject;
	
	public SGFrameDataJson(){
		qwResult = new SGResult();
		infoJsonObject = null;
	}
	
	public SGResult getResult(){
		return qwResult;
	}
	
	public int getCode(){
		return (qwResult.getCode());
	}
	
	public String getMsg(){
		return (qwResult.getMsg());
	}
	
	public String getMsgLocal(){
		return (qwResult.getMsgLocal());
	}
	
	/**
	 * A string SGJson cannot parse sets code -990001 and keeps no data; otherwise errno and errmsg
	 * fill the result and "data" becomes the default lookup object. It returns this for chaining,
	 * e.g. new SGFrameDataJson().init(body, true).isOK().
	 */
	public SGFrameDataJson init(String jsonString, boolean check_info){
		JSONObject jo = SGJson.parse(jsonString);
		if(jo == null){
			qwResult.setCodeMsg(-990001);
		}
		else{
			int errno = SGJson.queryAsInt(jo, "errno");
			String errmsg = SGJson.queryAsString(jo, "errmsg");
			qwResult.setCodeMsg(errno, errmsg);
			infoJsonObject = SGJson.queryAsObject(jo, "data");
		}
		return this;
	}
	
	public JSONObject infoJO(){
		return (infoJsonObject);
	}
	
	/**
	 * Only errno 1000 counts as success; every other code, including the parse-failure code, is
	 * not OK.
	 */
	public boolean isOK(){
		return (qwResult.getCode() == 1000);
	}
	
	public String getString(String key){
		return getString(key, null, "");
	}
	public String getString(String key, String _default){
		return getString(key, null, _default);
	}
	public String getString(String key, JSONObject jo){
		return getString(key, jo, "");
	}
	/**
	 * A null jo means the data object from init; if neither object exists, or the key is absent or
	 * null, _default is returned.
	 */
	public String getString(String key, JSONObject jo, String _default){
		JSONObject _joUse = jo;
		if(_joUse == null){
			_joUse = infoJsonObject;
		}
		String ret = _default;
		if(_joUse != null){
			ret = SGJson.queryAsString(_joUse, key, null);
			if(ret == null){
				ret = _default;
			}
		}
		return ret;
	}
	
	public int getInt(String key){
		return getInt(key, null, 0);
	}
	/**
	 * Uses the same object fallback as getString; SGJson.queryAsInt receives _default as its own
	 * fallback for an absent key.
	 */
	public int getInt(String key, JSONObject jo, int _default){
		JSONObject _joUse = jo;
		if(_joUse == null){
			_joUse = infoJsonObject;
		}
		int ret = _default;
		if(_joUse != null){
			ret = SGJson.queryAsInt(_joUse, key, _default);
		}
		return ret;
	}
	
	public boolean getBoolean(String key){
		return getBoolean(key, null, false);
	}
	/**
	 * Same lookup as getInt, but for booleans, with _default used when no object is available or
	 * SGJson finds no value.
	 */
	public boolean getBoolean(String key, JSONObject jo, boolean _default){
		JSONObject _joUse = jo;
		if(_joUse == null){
			_joUse = infoJsonObject;
		}
		boolean ret = _default;
		if(_joUse != null){
			ret = SGJson.queryAsBoolean(_joUse, key, _default);
			
		}
		return ret;
	}
	
}
