/*
 * Same horizontal row as its parent with no added behavior; both constructors pass straight
 * through.
 */
package com.taldenex.tornetra.ui.detial.scrollview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 横向滚动的相关视频条：和相关明星条一样，initDatas 用适配器生成 count 个项排成一行。
 */
public class MyHorizontalScrollViewVideoList extends MyHorizontalScrollView {

	public MyHorizontalScrollViewVideoList(Context context) {
		super(context);
	}

	public MyHorizontalScrollViewVideoList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
