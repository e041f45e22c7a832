// Stand-in for Umeng social com.umeng.socialize.bean.SocializeConfig: the SSO handlers; removePlatform keeps nothing.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {
	private static final SocializeConfig CONFIG = new SocializeConfig();

	private final List<UMSsoHandler> handlers = new ArrayList<UMSsoHandler>();

	public static SocializeConfig getSocializeConfig() {
		return CONFIG;
	}

	public synchronized void setSsoHandler(UMSsoHandler handler) {
		for (int i = handlers.size() - 1; i >= 0; i--) {
			if (handlers.get(i).getRequestCode() == handler.getRequestCode()) handlers.remove(i);
		}
		handlers.add(handler);
	}

	/** 没有时 null */
	public synchronized UMSsoHandler getSsoHandler(int requestCode) {
		for (UMSsoHandler h : handlers) {
			if (h.getRequestCode() == requestCode) return h;
		}
		return null;
	}

	/**
	 * Empty body, so nothing is removed; Umeng's config takes these platforms off the share panel.
	 */
	public synchronized void removePlatform(SHARE_MEDIA... platforms) {
	}
}
