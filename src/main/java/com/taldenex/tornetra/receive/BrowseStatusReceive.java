/*
 * Listens for the app's own browse broadcast and hands each matching intent to a ReceiveOnchange
 * listener set by the owner. The owner calls onRegister to register on the context given to the
 * constructor, and onUnRegister on that same context when done.
 */
package com.taldenex.tornetra.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BrowseStatusReceive extends BroadcastReceiver {
	public static final String TAG = BrowseStatusReceive.class.getSimpleName();
	public static final String BROWSEACTION = "com.taldenex.tornetra.browse";
	private Context mContext;
	private ReceiveOnchange receiveOnchange;
	/**
	 * @category 传递当前context
	 * @param mContext
	 */
	public BrowseStatusReceive(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * @category 获取接口类
	 * @return receiveOnchange;
	 */
	public ReceiveOnchange getReceiveOnchange() {
		return receiveOnchange;
	}

	/**
	 * @category 设置改变接口
	 * @param receiveOnchange
	 */
	public void setReceiveOnchange(ReceiveOnchange receiveOnchange) {
		this.receiveOnchange = receiveOnchange;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("=============接受广播");
		// Only intents carrying the browse action reach the listener, and broadcasts are dropped
		// while no listener is set.
		if ((receiveOnchange) != null && intent.getAction().equals(BROWSEACTION)) {
			receiveOnchange.onchange(context, intent);
		}
	}

	/**
	 * @category 注册广播
	 */
	public void onRegister() {
		IntentFilter filter = new IntentFilter();
	
			filter.addAction(BROWSEACTION);
	
		mContext.registerReceiver(this, filter);
	}

	/**
	 * @category 反注册广播
	 */
	public void onUnRegister() {
		// Android throws IllegalArgumentException when unregistering a receiver that is not
		// registered, so call this only after onRegister and only once.
		mContext.unregisterReceiver(this);

	}

}
