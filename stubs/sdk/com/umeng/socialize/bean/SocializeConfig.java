// Stand-in for Umeng social com.umeng.socialize.bean.SocializeConfig: the SSO handlers and hidden platforms.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SocializeConfig {
	private static final SocializeConfig CONFIG = new SocializeConfig();

	private final List<UMSsoHandler> handlers = new ArrayList<UMSsoHandler>();
	private final Set<SHARE_MEDIA> removed = new LinkedHashSet<SHARE_MEDIA>();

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

	public synchronized void removePlatform(SHARE_MEDIA... platforms) {
		removed.addAll(Arrays.asList(platforms));
	}

	public synchronized Set<SHARE_MEDIA> getRemovedPlatforms() {
		return new LinkedHashSet<SHARE_MEDIA>(removed);
	}
}
