/*
 * Hosts a single FollowStarFragment in content_layout and asks it to load data. home adds the
 * fragment in one transaction the first time. When the fragment manager already holds one in that
 * container, it shows that one instead. onDestroy forwards the call to the fragment before the
 * activity's own teardown.
 */
package com.taldenex.tornetra.ui.home.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.taldenex.tornetra.BaseFragmentActivity;
import com.taldenex.tornetra.ui.home.fragment.FollowStarFragment;
import com.tornetra.sns.R;

public class FolloStarListActivity extends BaseFragmentActivity {
	/**
	 * Read during field setup, so the manager exists before initView runs.
	 */
	private FragmentManager fm = getSupportFragmentManager();
	private FragmentTransaction ft;
	private FollowStarFragment followStarFragment;

	@Override
	protected void setcontentView() {
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void initView() {
		initSlidingmenu();
	}

	/**
	 * The transaction is started, filled by home and committed. After home the field is never
	 * null, so loadData always runs.
	 */
	private void initSlidingmenu() {
		ft = fm.beginTransaction();
		home();
		ft.commit();
		if (followStarFragment != null) {
			followStarFragment.loadData();
		}
	}

	private void home() {
		// A FollowStarFragment already in the container is reused, so a rebuilt activity does not
		// add a second one.
		if (followStarFragment == null && fm.findFragmentById(R.id.content_layout) instanceof FollowStarFragment) {
			followStarFragment = (FollowStarFragment) fm.findFragmentById(R.id.content_layout);
		}
		if (followStarFragment == null) {
			followStarFragment = new FollowStarFragment();
			ft.add(R.id.content_layout, followStarFragment);
		} else {
			ft.show(followStarFragment);
		}
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void onDestroy() {
		if (followStarFragment != null) {
			followStarFragment.onDestroy();
		}
		super.onDestroy();
	}
}
