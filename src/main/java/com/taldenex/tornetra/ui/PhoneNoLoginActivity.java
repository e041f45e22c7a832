package com.taldenex.tornetra.ui;

import com.taldenex.tornetra.BaseFragmentActivity;
import com.taldenex.tornetra.ui.home.fragment.LeftLoginFragment;
import com.taldenex.tornetra.widget.slidingmenu.slidingmenu.SlidingMenu;
import com.tornetra.sns.R;

/**
 * 已登录用户界面：左侧菜单打开，显示登录后的个人菜单(LeftLoginFragment, layout_personlogin)，
 * 个人信息、绑定账号、搜索、消息、好友、注销等。extra "type" 同登录界面
 */
public class PhoneNoLoginActivity extends BaseFragmentActivity {
	private LeftLoginFragment leftLoginFragment;

	@Override
	protected void setcontentView() {
		setContentView(R.layout.slidingmenu_left);
	}

	@Override
	protected void initView() {
		leftLoginFragment = new LeftLoginFragment();
		// 这里没有侧滑，菜单"收起"(切换浏览模式、注销后)就是关闭本界面
		leftLoginFragment.setMenu(new SlidingMenu(this) {
			@Override
			public void toggle() {
				finish();
			}
		});
		// replace, so a fragment restored with a recreated screen does not stay under this one
		transaction.replace(R.id.slidingmenu_menu, leftLoginFragment);
		commit();
	}

	@Override
	protected void initListener() {
	}
}
