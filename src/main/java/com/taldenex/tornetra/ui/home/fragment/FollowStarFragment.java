/*
 * Hosts two child feeds, entertainment and friends, in the content container and switches between
 * them by hiding both and then showing or adding the chosen one in a single child transaction. The
 * title bar's selected state maps to the tab: selected means entertainment, unselected means
 * friends. currentTab records the last tab chosen so that loadData can tell that child to reload.
 */
package com.taldenex.tornetra.ui.home.fragment;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldenex.tornetra.BaseFragment;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.db.DataDbClient;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.widget.TitleBarLayout;
import com.tornetra.sns.R;

public class FollowStarFragment extends BaseFragment {
	private static final int ENTERTAINMENT = 1;// 娱乐线
	private static final int FRIEND = 2;// 好友线
	private TitleBarLayout titleBar;
	private TextView textv_yulequan;
	private ImageView addstar;
	private EntertainmentFragment entertainmentFragment;
	private FriendActiviteFragment friendActiviteFragment;
	private int currentTab = ENTERTAINMENT;
	private DataDbClient dataDbClient;
	private ImageView goback;

	@Override
	protected int getLayout() {
		return R.layout.fragment_follow_star;
	}

	@Override
	protected void initView(View contentView) {
		showOrHideTitle(false);
		titleBar = (TitleBarLayout) contentView.findViewById(R.id.titlebar);
		textv_yulequan = (TextView) contentView.findViewById(R.id.title_yulequan);
		addstar = (ImageView) contentView.findViewById(R.id.addstar);

		// Starting selected matches the setTab(ENTERTAINMENT) call below, since onClick maps
		// selected to ENTERTAINMENT.
		titleBar.setSelect(true);
		textv_yulequan.setVisibility(View.VISIBLE);
		titleBar.setVisibility(View.GONE);
		titleBar.getLeftTv().setText("娱乐圈");
		titleBar.getLeftTv().setVisibility(View.GONE);
		titleBar.getRightTv().setText("好友 ");
		titleBar.getRightTv().setVisibility(View.GONE);
		addstar.setOnClickListener(this);
		goback = (ImageView) contentView.findViewById(R.id.goback);
		goback.setOnClickListener(this);
		setTab(ENTERTAINMENT);
		dataDbClient = new DataDbClient(getActivity());
	}

	private void setTab(int index) {
		currentTab = index;
		FragmentTransaction trans = getChildFragmentManager().beginTransaction();
		if (entertainmentFragment == null) {
			// A child restored with a recreated screen is reused, not added a second time.
			entertainmentFragment = (EntertainmentFragment) getChildFragmentManager().findFragmentByTag("main_right_starState");
		}
		// Both children are hidden before one is shown, so only one is ever visible; a child that
		// is still null is skipped, which means the first call only adds.
		hideAllFragment(trans);
		switch (index) {
		case ENTERTAINMENT:// 娱乐圈

			if (entertainmentFragment == null) {
				entertainmentFragment = new EntertainmentFragment();
				// The tag lets the lookup above find this child again after the screen is
				// recreated.
				trans.add(R.id.content, entertainmentFragment, "main_right_starState");
				trans.addToBackStack("main_right_starState");
			} else {
				trans.show(entertainmentFragment);
			}
			break;
		case FRIEND:// 好友
			if (friendActiviteFragment == null) {
				friendActiviteFragment = new FriendActiviteFragment();
				// Added without a tag, so only this field keeps hold of it.
				trans.add(R.id.content, friendActiviteFragment);
			} else {
				trans.show(friendActiviteFragment);
			}
			break;
		default:
			break;
		}
		// Commits even after the state has been saved; in that case the switch may be lost when
		// the screen is restored.
		trans.commitAllowingStateLoss();
	}

	private void hideAllFragment(FragmentTransaction trans) {
		if (entertainmentFragment != null) {
			trans.hide(entertainmentFragment);
		}

		if (friendActiviteFragment != null) {
			trans.hide(friendActiviteFragment);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addstar:
			ActivityUtility.goAddStar(getActivity());
			break;
		case R.id.titlebar:
			// Leaving entertainment for friends needs a login: when the bar is selected and nobody
			// is logged in, the phone login opens and the tab stays. Otherwise the state flips,
			// for example selected true becomes false, and setTab(FRIEND) runs.
			if (titleBar.isSelected() && !TornetraApp.getInstance().isLogin()) {
				ActivityUtility.goPhoneLogin(getActivity(), null);
			} else {
				titleBar.setSelect(!titleBar.isSelected());
				setTab(titleBar.isSelected() ? ENTERTAINMENT : FRIEND);
			}
			break;
		case R.id.goback:
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Passes true so the current child reloads from page one; the friend child ignores this while
	 * a request runs or when its list already has rows.
	 */
	public void loadData() {
		switch (currentTab) {
		case ENTERTAINMENT:
			if (entertainmentFragment != null) {
				entertainmentFragment.changeData(true);
			}
			break;
		case FRIEND:
			if (friendActiviteFragment != null) {
				friendActiviteFragment.changeData(true);
			}
			break;
		default:
			break;
		}
	}
}
