/*
 * Reads single fields from server JSON responses, mostly from the top-level object or its data
 * object. Each method parses the whole string again and swallows JSONException, returning a
 * fallback instead: 0 for status and flags, an empty string for ctime and data children, a fixed
 * failure message for msg, -1 for relation and null for getValuebyKey. deleteHeader strips a
 * leading byte-order mark from the text.
 */
package com.taldenex.tornetra.util;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {

    /**
     * 删除JSON字符串开头的unicode头标记
     * 
     * @return
     */
    public static String deleteHeader(String strJson) {
	String json = strJson;
	if (strJson == null) {
	    return null;
	}
	// Only one leading byte-order mark is removed; any later ones stay.
	if (strJson.startsWith("\uFEFF")) {
	    json = strJson.substring(1);
	}
	return json;
    }
    
    public static int getStatus(String json){
    	int status = 0;
    	try {
			JSONObject jsonObject = new JSONObject(json);
			if(jsonObject.has("status")){
				// A missing status leaves 0; getInt also accepts numeric strings such as "1",
				// while a non-numeric value throws and falls back to 0.
				status = jsonObject.getInt("status");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			status = 0;
		}
    	return status;
    }

    public static String getMsg(String json){
    	String msg = "网络访问失败";
    	try {
			JSONObject jsonObject = new JSONObject(json);
			if(jsonObject.has("msg")){
				msg = jsonObject.getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return msg;
    }

	public static String getValuebyKey(String strJson, String key) {
		String value = null;
		try {
			JSONObject json = new JSONObject(strJson);
			// A missing key throws and leaves null; getString converts values that are not
			// strings, for example 5 becomes "5".
			value = json.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public static int getIsRefresh(String json){
		int result = 0;
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject dataJson = jsonObject.getJSONObject("data");
			// data must be an object; if data or flash is missing, or data is not an object, the
			// result is 0.
			result = dataJson.getInt("flash");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String getCTime(String json){
		String result = "";
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject dataJson = jsonObject.getJSONObject("data");
			result = dataJson.getString("ctime");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	public static boolean isCountZero(String json){
		int count = 0;
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject dataJson = jsonObject.getJSONObject("data");
			count = dataJson.getInt("count");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A parse failure or a missing count also leaves 0, so this returns true whenever the
		// count cannot be read.
		return count == 0;
	}
	
	public static boolean lacksData(String json){
		JSONObject obj = null; 
		try {
			obj = new JSONObject(json);
			obj = obj.getJSONObject("data");
		} catch (JSONException e) {
			e.printStackTrace();
			obj = null;
		}
		// True both when the text is not JSON and when data is missing or is not an object.
		return obj == null;
	}
	
	public static String getDataChild(String json, String nodeName){
		String result = "";
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject dataJson = jsonObject.getJSONObject("data");
			result = dataJson.getString(nodeName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static boolean haslist(String json){
		Log.i("log", "haslist json==" + json);
		return true;
	}
	
	public static boolean hasData(String json){
		boolean result = false;
		try {
			JSONObject jsonObject = new JSONObject(json);
			if(jsonObject.has("list")){
				// getString turns a list array into its JSON text, so an empty array "[]" has
				// length 2 and counts as data; only an empty string fails.
				if(jsonObject.getString("list").length() > 0){
					result = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static int getRelation(String json){
		int relation = -1;
		 JSONObject js;
		try {
			js = new JSONObject(json);
			if(js.has("data")){
				 // data is read as a string and parsed again, so this works whether data is a
				 // nested object or a string holding one; without relation the result stays -1.
				 js = new JSONObject(js.getString("data"));
				 relation = js.getInt("relation");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 return relation;
	}
}
