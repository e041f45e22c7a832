/*
 * Shows the signed-in user's profile header and two tabs, backed by an activity fragment and a
 * star fragment that share the R.id.content container. initView wires the buttons, schedules the
 * header fill 100 ms later, and calls onClick on the activity button so that tab is built and
 * shown first. Each tab switch hides whichever fragments exist, then adds the chosen one the first
 * time or shows it again afterwards. A RESULT_OK returned to this screen refreshes the activity
 * fragment.
 */
package com.taldenex.tornetra.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldenex.tornetra.BaseFragmentActivity;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.bean.User;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.imageload.ImageLoaderCallBack;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.taldenex.tornetra.ui.fragment.MyStarFragment;
import com.taldenex.tornetra.ui.fragment.UserActiviteFragment;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.BitmapUtility;
import com.tornetra.sns.R;

import net.tsz.afinal.http.AjaxCallBack;

public class UserInfoActivity extends BaseFragmentActivity {

	private ImageView back, head, sendActivite;
	private TextView username, userfrom;
	private LinearLayout imageLayout;
	private Button mystar, activite;
	private ImageLoaderClient imageLoaderClient;

	/**
	 * Tab codes passed to setTab; any other value would only hide both fragments and commit.
	 */
	private static final int ACTIVITE = 1;
	private static final int STAR = 2;
	private UserActiviteFragment activiteFragment;
	private MyStarFragment starFragment;

	@Override
	protected void setcontentView() {
		setContentView(R.layout.activity_userinfo);
	}

	@Override
	protected void initView() {
		head = (ImageView) findViewById(R.id.starhead);
		username = (TextView) findViewById(R.id.username);
		userfrom = (TextView) findViewById(R.id.userfrom);
		imageLayout = (LinearLayout) findViewById(R.id.imagelayout);
		mystar = (Button) findViewById(R.id.mystar);
		activite = (Button) findViewById(R.id.activite);
		back = (ImageView) findViewById(R.id.back);
		sendActivite = (ImageView) findViewById(R.id.sendactivite);
		mystar.setOnClickListener(this);
		activite.setOnClickListener(this);
		back.setOnClickListener(this);
		sendActivite.setOnClickListener(this);
		imageLoaderClient = new ImageLoaderClient(this);
		// User info is applied 100 ms after initView. getOauthUser() is read when the delay ends, not
		// when it is posted.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				setInfo(TornetraApp.getInstance().getOauthUser());
			}
		}, 100);
		// Going through onClick sets the button selection and the tab together.
		onClick(activite);
	}

	private void setTab(int position) {
		// Opens the transaction in the inherited transaction field; the hide, add and show helpers
		// below are called between this and commit().
		transaction = getSupportFragmentManager().beginTransaction();
		// Fragments restored with a recreated screen are reused, not added a second time.
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (fragment instanceof UserActiviteFragment) activiteFragment = (UserActiviteFragment) fragment;
			if (fragment instanceof MyStarFragment) starFragment = (MyStarFragment) fragment;
		}
		// Hiding both first keeps only the chosen fragment visible in the shared container.
		hideAllFragment();
		switch (position) {
		case ACTIVITE:
			if (activiteFragment == null) {
				activiteFragment = new UserActiviteFragment();
				addFragment(activiteFragment, R.id.content);
			} else {
				showFragment(activiteFragment);
			}
			break;
		case STAR:
			if (starFragment == null) {
				starFragment = new MyStarFragment();
				addFragment(starFragment, R.id.content);
			} else {
				showFragment(starFragment);
			}
			break;
		}
		commit();
	}

	public void hideAllFragment() {
		if (activiteFragment != null) {
			hideFragment(activiteFragment);
		}
		if (starFragment != null) {
			hideFragment(starFragment);
		}
	}

	@Override
	protected void initListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.sendactivite:
			// 发表话题
			ActivityUtility.goPersonActivite(this);
			break;
		case R.id.activite:
			activite.setSelected(true);
			mystar.setSelected(false);
			setTab(ACTIVITE);
			break;
		case R.id.mystar:
			activite.setSelected(false);
			mystar.setSelected(true);
			setTab(STAR);
			break;

		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void setInfo(User user) {
		if (user != null) {
			username.setText(user.getName());
			// A user with an avatar URL has it loaded and processed when it completes; without
			// one, the bundled default avatar is decoded and gets the same blur and rounding right
			// away.
			if (!TextUtils.isEmpty(user.getUhead())) {
				String imageUrl = user.getUhead();
				imageLoaderClient.loadImage(imageUrl, head,
						new ImageLoaderCallBack() {
							@Override
							public void ImageLoadFail(View imageView,
									Bitmap bitmap) {
							}

							@Override
							public void ImageLoadComplete(View imageView,
									Bitmap bitmap) {
								imageLayout
										.setBackgroundDrawable(BitmapUtility.BoxBlurFilter(BitmapUtility
												.extract(
														bitmap,
														AppConstant.screenWidth,
														250)));
								((ImageView) imageView).setImageDrawable(null);
								// Here the rounded copy is made from the full downloaded bitmap,
								// not from a 120 by 120 cut as on the star page.
								imageView
										.setBackgroundDrawable(new BitmapDrawable(
												BitmapUtility
														.getRoundedCornerBitmap(bitmap)));
							}
						});
			} else {
				imageLayout
						.setBackgroundDrawable(BitmapUtility.BoxBlurFilter(BitmapUtility.extract(
								BitmapFactory.decodeResource(getResources(),
										R.drawable.defalt_avatar),
								AppConstant.screenWidth, 250)));
				head.setImageDrawable(null);
				head.setBackgroundDrawable(new BitmapDrawable(BitmapUtility
						.getRoundedCornerBitmap(BitmapFactory.decodeResource(
								getResources(), R.drawable.defalt_avatar))));
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, so any screen that returns RESULT_OK refreshes the activity
		// fragment.
		switch (resultCode) {
		case RESULT_OK:
			activiteFragment.refresh();
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class UserInfoListener extends AjaxCallBack<Object> {
	}
}
