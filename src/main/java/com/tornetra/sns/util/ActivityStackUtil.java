/*
 * Keeps a process-wide list of live activities so they can all be finished together. BaseActivity
 * adds itself in onCreate and removes itself in onDestroy.
 */
package com.tornetra.sns.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面，退出登录时一起关闭
 */
public class ActivityStackUtil {
	private static ActivityStackUtil instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	/**
	 * Lazy singleton; synchronized so two threads can't create separate lists.
	 */
	public static synchronized ActivityStackUtil getInstance() {
		if (instance == null) {
			instance = new ActivityStackUtil();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		if (activity != null && !activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭所有记录的界面
	 */
	public synchronized void KillActivity() {
		// Iterates a copy after clearing, so the list is already empty if finishing leads to
		// removeActivity calls.
		List<Activity> all = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : all) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
