/*
 * Hosts two child fragments, entertainment and friend activity, in R.id.content and switches
 * between them with a two-state title bar. Each child is created the first time its tab is shown
 * and added under a fixed tag. Later switches only hide and show the children, so their state
 * survives tab changes. Switching to the friend tab requires a logged-in user; otherwise a tap
 * opens registration. loadData refreshes whichever tab is current.
 */
package com.taldenex.tornetra.ui.home.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.taldenex.tornetra.BaseFragment;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.widget.TitleBarLayout;
import com.tornetra.sns.R;

public class RightFragment extends BaseFragment {
	private TitleBarLayout titleBar;
	private EntertainmentFragment entertainmentFragment;
	private FriendActiviteFragment friendActiviteFragment;
	private ImageView addstar;
	
	/**
	 * Tab ids used by setTab, onClick and loadData; currentTab always holds the last id passed to
	 * setTab.
	 */
	private static final int ENTERTAINMENT=1;
	private static final int FRIEND=2;
	private int currentTab=ENTERTAINMENT;
	private static final String TAG_ENTERTAINMENT="entertainment";
	private static final String TAG_FRIEND="friend";
	@Override
	protected int getLayout() {
		
		return R.layout.fragment_right;
	}

	@Override
	protected void initView(View contentView) {
		showOrHideTitle(false);
		titleBar=(TitleBarLayout)contentView.findViewById(R.id.titlebar);
		addstar=(ImageView)contentView.findViewById(R.id.addstar);
		// The title bar's selected state stands for the entertainment tab and unselected for the
		// friend tab, so it starts selected to match setTab(ENTERTAINMENT).
		titleBar.setSelect(true);
		titleBar.getLeftTv().setText("娱乐圈");
		titleBar.getRightTv().setText("好友 ");
		titleBar.setOnClickListener(this);
		addstar.setOnClickListener(this);
		setTab(ENTERTAINMENT);
	}
	
	private void setTab(int tabID){
        currentTab=tabID;
        FragmentManager fm =getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Looks children up by tag first, so fragments that the child FragmentManager restored
        // after recreation are reused rather than added twice.
        if (entertainmentFragment==null) {
            entertainmentFragment=(EntertainmentFragment)fm.findFragmentByTag(TAG_ENTERTAINMENT);
        }
        if (friendActiviteFragment==null) {
            friendActiviteFragment=(FriendActiviteFragment)fm.findFragmentByTag(TAG_FRIEND);
        }
        // Hides every existing child before showing one, so at most one is visible.
        hideAllFragment(transaction);
        switch (tabID) {
        case ENTERTAINMENT:
            if (entertainmentFragment==null) {
            	entertainmentFragment=new EntertainmentFragment();
                transaction.add(R.id.content, entertainmentFragment, TAG_ENTERTAINMENT);
            } else {
                transaction.show(entertainmentFragment);
            }
            break;
        case FRIEND:
            if (friendActiviteFragment== null) {
            	friendActiviteFragment = new FriendActiviteFragment();
                transaction.add(R.id.content, friendActiviteFragment, TAG_FRIEND);
            } else {
                transaction.show(friendActiviteFragment);
            }
            break;
        default:
            break;
        }
        // Commits even after the state has been saved; a change made then may not survive a
        // restore.
        transaction.commitAllowingStateLoss();
    }
	 public void hideAllFragment(FragmentTransaction transaction) {
		 if (entertainmentFragment != null) {
	            transaction.hide(entertainmentFragment);
	        }
		 if (friendActiviteFragment != null) {
	            transaction.hide(friendActiviteFragment);
	        }
	 }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addstar:
			ActivityUtility.goAddStar(getActivity());
			break;
		case R.id.titlebar:
			// Leaving entertainment (selected) while logged out opens registration and leaves the
			// tab unchanged. Otherwise the selection flips: selected and logged in becomes
			// unselected, so setTab(FRIEND) runs. Going back from friend to entertainment never
			// needs a login.
			if(titleBar.isSelected()&&!TornetraApp.getInstance().isLogin()){
				ActivityUtility.goRegist(getActivity());
			}else{
				titleBar.setSelect(titleBar.isSelected()?false:true);
			setTab(titleBar.isSelected()?ENTERTAINMENT:FRIEND);
			}
			
			break;
		}
		
	}

	/**
	 * Does nothing if the current tab's fragment has not been created yet, for example before
	 * initView runs.
	 */
	public void loadData() {
		switch (currentTab) {
		case ENTERTAINMENT:
			if(entertainmentFragment!=null){
				entertainmentFragment.changeData(true);;
			}
			break;
		case FRIEND:
			if(friendActiviteFragment!=null){
				friendActiviteFragment.changeData(true);;
			}
			break;
		}
		
	}

}
