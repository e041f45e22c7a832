/*
 * Hosts a video and music list inside a sliding menu with a left panel and a right panel, the
 * right one given the channel id and name from the intent extras. The browse-status receiver is
 * registered once in onCreate and unregistered in onDestroy. Its broadcasts, like a one-time read
 * of the app setting one second after setup, switch the content fragment between waterfall and
 * traditional layout. The back key closes an open side panel before it closes the screen.
 */
package com.taldenex.tornetra.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.taldenex.tornetra.BaseFragmentActivity;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.bean.VersionBeanJson;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.receive.BrowseStatusReceive;
import com.taldenex.tornetra.receive.ReceiveOnchange;
import com.taldenex.tornetra.ui.home.fragment.RightListFragment;
import com.taldenex.tornetra.ui.home.fragment.VideoMusicFragment;
import com.taldenex.tornetra.widget.slidingmenu.slidingmenu.SlidingMenu;
import com.tornetra.sns.R;

import net.tsz.afinal.http.AjaxCallBack;

public class VideoMusicListActivity extends BaseFragmentActivity implements
		ReceiveOnchange {
	private SlidingMenu menu;

	private VideoMusicFragment videoMusicFragment;

	private RightListFragment rightListFragment;

	private String channelId, channelName;

	private Animation animationDownToUp;

	private ImageView posterView;

	private BrowseStatusReceive mBrowseStatusReceive;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The null check keeps the receiver from being registered twice; onDestroy unregisters it
		// and sets it back to null.
		if (mBrowseStatusReceive == null) {
			mBrowseStatusReceive = new BrowseStatusReceive(this);
			mBrowseStatusReceive.setReceiveOnchange(this);
			mBrowseStatusReceive.onRegister();
		}
	}

	@Override
	public void setcontentView() {
		setContentView(R.layout.activity_main);
	}

	@Override
	public void initView() {
		initSlidingmenu();

	}

	@Override
	public void initListener() {

	}

	private void initSlidingmenu() {
		menu = new SlidingMenu(this);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.slidingmenu_shadow);
		menu.setSecondaryShadowDrawable(R.drawable.slidingmenu_shadow_right);
		// Both offsets come out equal: 130 on screens 1080 pixels wide or wider, 90 below, so 720
		// gives 90 on each side.
		menu.setBehindOffset(AppConstant.screenWidth >= 1080 ? 130 : 90);
		menu.setRightMenuOffset(AppConstant.screenWidth < 1080 ? 90 : 130);
		menu.setFadeDegree(0.5f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMode(SlidingMenu.LEFT_RIGHT);
		menu.setContent(R.layout.slidingmenu_main);
		menu.setMenu(R.layout.slidingmenu_left);
		menu.setSecondaryMenu(R.layout.slidingmenu_right);
		if (getIntent() != null) {
			channelId = getIntent().getStringExtra("channelId");
			channelName = getIntent().getStringExtra("channelName");
		}

		// The content fragment receives the menu, and the right panel fragment the channel extras,
		// before either is placed.
		if (videoMusicFragment == null) {
			videoMusicFragment = new VideoMusicFragment();
			videoMusicFragment.setMenu(menu);
		}
		if (rightListFragment == null) {
			rightListFragment = new RightListFragment();
			rightListFragment.setChannelId(channelId);
			rightListFragment.setChannelName(channelName);
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.slidingmenu_content, videoMusicFragment).commit();
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.slidingmenu_menu_right, rightListFragment)
				.commit();
		// After one second the content fragment takes the app's stored waterfall setting; later
		// broadcasts handled in onchange can change it again.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				videoMusicFragment.watefallOrTraditional(TornetraApp.getInstance().isWaterfall());

			}
		}, 1000);
		menu.setSecondaryOnOpenListner(new SlidingMenu.OnOpenListener() {

			@Override
			public void onOpen() {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mBrowseStatusReceive != null) {
			mBrowseStatusReceive.onUnRegister();
			mBrowseStatusReceive = null;
		}
		super.onDestroy();
	}

	@Override
	public void onchange(Context context, Intent intent) {
		if (intent != null && intent.getAction() != null) {
			String action = intent.getAction();
			// Only the "com.taldenex.tornetra.browse" broadcast switches the layout. A missing "mode"
			// extra counts as true.
			if (!TextUtils.isEmpty(action) && "com.taldenex.tornetra.browse".equals(action)) {
				videoMusicFragment.watefallOrTraditional(intent.getBooleanExtra(
						"mode", true));
			}
		}
	}

	private void showPoster() {

	}

	private void showChangeDialog() {
	}

	private void showTip() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes whichever side panel is open, and otherwise finishes; the method returns
		// false for every key, back included.
		if (keyCode == KeyEvent.KEYCODE_BACK && menu != null) {
			if (menu.isMenuShowing()) {
				menu.showContent();
			} else if (menu.isSecondaryMenuShowing()) {
				menu.showContent();
			} else {
				finish();
			}
		}
		return false;
	}

	private void showCheckDialog(VersionBeanJson.Version version) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Prints each touch's x coordinate before the normal handling runs.
		System.out.println("x:" + event.getX());
		return super.onTouchEvent(event);
	}

	private class CheckListener00 extends AjaxCallBack<Object> {
	}

}
