// Stand-in for Umeng social com.umeng.socialize.controller.UMServiceFactory: one service per descriptor,
// whose share panel only logs what it would share.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMServiceFactory {
	private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService s = SERVICES.get(descriptor);
		if (s == null) {
			s = new UMSocialService() {
				private final List<UMediaObject> media = new ArrayList<UMediaObject>();

				public void setShareMedia(UMediaObject m) {
					if (m != null) media.add(m);
				}

				public SocializeConfig getConfig() {
					return SocializeConfig.getSocializeConfig();
				}

				// Shows no panel, unlike Umeng's service, which opens its share board; here it
				// logs each queued share content and clears the queue.
				public void openShare(Activity activity, boolean forceLogin) {
					for (UMediaObject m : media) {
						if (m instanceof BaseShareContent) {
							BaseShareContent c = (BaseShareContent) m;
							Log.i("UMSocialService", "share " + m.getClass().getSimpleName() + ": " + c.getTitle() + " "
									+ c.getShareContent() + " " + c.getTargetUrl());
						}
					}
					media.clear();
				}
			};
			SERVICES.put(descriptor, s);
		}
		return s;
	}
}
