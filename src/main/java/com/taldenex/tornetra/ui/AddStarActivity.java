/*
 * Hosts two fragments in the same container: one for adding stars and one for stars already
 * followed. A tap on the title bar flips its selection. setTab then reuses any fragments the
 * manager already holds, hides both, and adds or shows the chosen one in one transaction. On
 * finish, every StarBean stored in the local database is returned under "list" with RESULTCODE.
 */
package com.taldenex.tornetra.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.taldenex.tornetra.BaseFragmentActivity;
import com.taldenex.tornetra.bean.StarBean;
import com.taldenex.tornetra.db.DataDbClient;
import com.taldenex.tornetra.ui.fragment.AddStarFragment;
import com.taldenex.tornetra.ui.fragment.MyStarFragment;
import com.taldenex.tornetra.widget.TitleBarLayout;
import com.tornetra.sns.R;

import java.util.ArrayList;

/**
 * 追星的Activity，切换"追星"和"已追"两个分页
 */
public class AddStarActivity extends BaseFragmentActivity {
	private TitleBarLayout titleBar;
	private ImageView back;
	private MyStarFragment myStarFragment;
	private AddStarFragment addStarFragment;
	/**
	 * Tab indices used by setTab; RESULTCODE is the result code sent back in finish.
	 */
	public static final int ADDSTAR = 1;
	public static final int MYSTAR = 0;
	public static final int RESULTCODE = 16;

	@Override
	protected void initView() {
		titleBar = (TitleBarLayout) findViewById(R.id.titlebar);
		back = (ImageView) findViewById(R.id.back);
		// Starts selected, which corresponds to the ADDSTAR tab opened just below.
		titleBar.setSelect(true);
		titleBar.getLeftTv().setText("追星");
		titleBar.getRightTv().setText("已追");
		titleBar.getRightTv().setVisibility(View.VISIBLE);
		titleBar.getLeftTv().setVisibility(View.VISIBLE);
		titleBar.setOnClickListener(this);

		back.setOnClickListener(this);
		
		setTab(ADDSTAR);
	}
	
	private void setTab(int index) {
		// Each switch opens a fresh transaction before the hide/add/show calls and ends with
		// commit().
		transaction = getSupportFragmentManager().beginTransaction();
		// Fragments restored with a recreated screen are reused, not added a second time.
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (fragment instanceof AddStarFragment) addStarFragment = (AddStarFragment) fragment;
			if (fragment instanceof MyStarFragment) myStarFragment = (MyStarFragment) fragment;
		}
		// Both are hidden first so only the chosen fragment is visible after commit.
		hideAllFragment();
		switch (index) {
		case ADDSTAR:
			if (addStarFragment == null) {
				addStarFragment = new AddStarFragment();
				addFragment(addStarFragment, R.id.content);
			} else {
				showFragment(addStarFragment);
			}
			break;
		case MYSTAR:
			if (myStarFragment == null) {
				myStarFragment = new MyStarFragment();
				addFragment(myStarFragment, R.id.content);
			} else {
				showFragment(myStarFragment);
				//刷新fragment
				myStarFragment.refresh();
			}
			break;

		}
		commit();
	}

	public void hideAllFragment() {
		if (myStarFragment != null)
			hideFragment(myStarFragment);
		if (addStarFragment != null)
			hideFragment(addStarFragment);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar:
			// Selected means ADDSTAR and unselected means MYSTAR, so each tap alternates the tabs.
			titleBar.setSelect(!titleBar.isSelected());
			setTab(titleBar.isSelected() ? ADDSTAR : AddStarActivity.MYSTAR);
			break;
		case R.id.back:
			// This handler never calls super.onClick.
			finish();
			break;
		}
	}

	/**
	 * 返回时把本地追的明星带回去(RESULTCODE, "list")，我的关注页按它加到列表里
	 */
	@Override
	public void finish() {
		Intent data = new Intent();
		// Runs on every finish, including the system back key, so the caller always gets the full
		// stored list.
		data.putExtra("list", new ArrayList<StarBean>(new DataDbClient(this).findAll(StarBean.class)));
		setResult(RESULTCODE, data);
		super.finish();
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void setcontentView() {
		setContentView(R.layout.activity_addfollowstar);
	}
}
