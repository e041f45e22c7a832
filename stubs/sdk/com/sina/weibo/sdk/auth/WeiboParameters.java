// Stand-in for the Sina Weibo SDK 2.x com.sina.weibo.sdk.auth.WeiboParameters: the fields of an OpenAPI call.
package com.sina.weibo.sdk.auth;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {
	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		params.put(key, value);
	}

	public void add(String key, int value) {
		params.put(key, String.valueOf(value));
	}

	public void add(String key, long value) {
		params.put(key, String.valueOf(value));
	}

	public String getValue(String key) {
		return params.get(key);
	}

	public void remove(String key) {
		params.remove(key);
	}

	public Map<String, String> getParams() {
		return params;
	}

	/** UTF-8 编码的 a=1&b=2, 跳过 null 值 */
	public String encodeUrl() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() == null) continue;
				if (sb.length() > 0) sb.append('&');
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
