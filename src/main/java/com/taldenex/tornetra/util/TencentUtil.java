/*
 * Keeps one Tencent login (openid, expires_in, access_token) in private SharedPreferences, reads
 * it back, and builds the same object from a JSON login response. Saving a null user clears the
 * stored login.
 */
package com.taldenex.tornetra.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.taldenex.tornetra.bean.TencentUser;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentUtil {
	
	public static final String PREF_NAME= "tornetra_tencent_pref";
	
	/**
	 * Null clears every key in the preference file. Otherwise the three fields are written and
	 * committed synchronously.
	 */
	public static void saveTencentUser(Context context,TencentUser tencentUser){
		SharedPreferences preferences= context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		if(tencentUser==null){
			editor.clear().commit();
		}else{
			editor.putString("openid",tencentUser.getOpenid());
			editor.putInt("expires_in", tencentUser.getExpires_in());
			editor.putString("access_token", tencentUser.getAccess_token());
			editor.commit();
		}
	}


	/**
	 * Never returns null. Missing values come back as empty strings, with expires_in set to 0.
	 */
	public static TencentUser getUser(Context context){
		SharedPreferences preferences=context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		TencentUser user=new TencentUser();
		user.setOpenid(preferences.getString("openid", ""));
		user.setExpires_in(preferences.getInt("expires_in", 0));
		user.setAccess_token(preferences.getString("access_token", ""));
		return user;
	}

	/**
	 * Parses object.toString() as JSON, and any missing key leaves that field at its TencentUser
	 * default. On invalid JSON the error is printed and the user is returned with whatever fields
	 * were set before the failure.
	 */
	public static TencentUser json2User(Object object){
		TencentUser user=new TencentUser();
		try {
			JSONObject jsonObject=new JSONObject(object.toString());
			if(jsonObject.has("openid")){
				user.setOpenid(jsonObject.getString("openid"));
			}
			if(jsonObject.has("expires_in")){
				user.setExpires_in(jsonObject.getInt("expires_in"));
			}

			if(jsonObject.has("access_token")){
				user.setAccess_token(jsonObject.getString("access_token"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}

}
