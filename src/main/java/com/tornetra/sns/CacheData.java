/*
 * Holds data shared between screens. The add-star list and the details map are final and handed
 * out directly, so callers change them in place. The my-star list is instead replaced through its
 * setter and is null until it is first set.
 */
package com.tornetra.sns;

import com.taldenex.app.android.bean.SeekStarBean;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 界面之间共用的缓存数据，退出登录时清掉
 */
public class CacheData {
	/**
	 * 我的追星列表
	 */
	private LinkedList<SeekStarBean> myStarchaserCache;
	/**
	 * 添加追星页的明星
	 */
	private final LinkedList<SeekStarBean> addStarcherCache = new LinkedList<SeekStarBean>();
	/**
	 * 明星主页的详情，key 是明星 id，值是 StarDetailsBean.StarDetails
	 */
	private final Map<String, Object> starHomePageStarDetailsCache = new HashMap<String, Object>();

	public LinkedList<SeekStarBean> getMyStarchaserCache() {
		return myStarchaserCache;
	}

	public void setMyStarchaserCache(LinkedList<SeekStarBean> myStarchaserCache) {
		this.myStarchaserCache = myStarchaserCache;
	}

	public LinkedList<SeekStarBean> getAddStarcherCache() {
		return addStarcherCache;
	}

	/**
	 * The values are typed Object, so readers must cast them to the details type.
	 */
	public Map<String, Object> getStarHomePageStarDetailsCache() {
		return starHomePageStarDetailsCache;
	}
}
