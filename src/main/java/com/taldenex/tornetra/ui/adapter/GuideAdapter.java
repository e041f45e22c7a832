/*
 * Pager adapter for the guide pages. The list handed to the parent is the same one setView clears
 * and refills with three pages before notifying, so each call replaces what the pager shows.
 */
package com.taldenex.tornetra.ui.adapter;

import android.view.View;

import com.tornetra.sns.adapter.NewGuidelinesPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页的三个页面
 */
public class GuideAdapter extends NewGuidelinesPagerAdapter {
	private final List<View> views;

	public GuideAdapter() {
		this(new ArrayList<View>());
	}

	private GuideAdapter(List<View> views) {
		super(views);
		this.views = views;
	}

	public void setView(View one, View two, View three) {
		views.clear();
		views.add(one);
		views.add(two);
		views.add(three);
		notifyDataSetChanged();
	}
}
