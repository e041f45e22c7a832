/*
 * Turns a JSON string into an object of the given reflective Type using fastjson. Blank input, a
 * null type or any parse exception yields null instead of throwing, and parse failures are logged.
 */
package com.taldenex.tornetra.util;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

/**
 * json 转实体类，字段名就是 json 的 key，通过 setter 赋值
 */
public class JsonUtil {
	private static final String TAG = "JsonUtil";

	/**
	 * 解析失败返回 null
	 */
	public static <T> T getMode(String json, Type type) {
		if (TextUtils.isEmpty(json) || type == null) {
			return null;
		}
		try {
			// The Type may be parameterized, such as a list of beans, so generic fields are filled
			// too.
			return JSON.parseObject(json, type);
		} catch (Exception e) {
			Log.e(TAG, "json 解析失败: " + e.getMessage());
			return null;
		}
	}
}
