/*
 * Left sliding-menu panel for a signed-in user. initView binds the buttons and image loader, each
 * onResume refreshes the unread-message badge, the avatar and the name, and onClick sends every
 * tap to an ActivityUtility screen, a browse-mode change or the logout dialog. Several paths call
 * menu.toggle() directly, so setMenu must be called before the user can click. A browse-mode
 * change is saved on TornetraApp and broadcast with action com.taldenex.tornetra.browse. Logout
 * asks for confirmation, clears the stored accounts and then opens the login screen.
 */
package com.taldenex.tornetra.ui.home.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldenex.tornetra.BaseFragment;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.bean.User;
import com.taldenex.tornetra.db.MessageDbClient;
import com.taldenex.tornetra.imageload.ImageLoaderCallBack;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.BitmapUtility;
import com.taldenex.tornetra.util.DialogUtil;
import com.taldenex.tornetra.util.GlobalParams;
import com.taldenex.tornetra.util.TencentUtil;
import com.taldenex.tornetra.widget.TitleBarLayout;
import com.taldenex.tornetra.widget.slidingmenu.slidingmenu.SlidingMenu;
import com.sina.weibo.sdk.openapi.AccessTokenKeeper;
import com.tornetra.sns.R;

public class LeftLoginFragment extends BaseFragment {
	private TitleBarLayout browse;
	private LinearLayout bindaccount;
	private Button search;
	private LinearLayout msgLayout;
	private TextView msgCount;
	private Button exit;

	private ImageView headImage;
	private TextView username;
	private ImageLoaderClient imageLoaderClient;
	private Button addStar;
 
	private Button yuanchuang;
	
	private Button activitys;
	private SlidingMenu menu;
	private MessageDbClient messageDbClient;
	private LinearLayout loginLayout;
	private Button video;
	private Button more;
 
	private Button friend;

	/**
	 * Menu that holds this panel; onClick and the delayed logout step toggle it.
	 */
	public SlidingMenu getMenu() {
		return menu;
	}

	public void setMenu(SlidingMenu menu) {
		this.menu = menu;
	}

	@Override
	protected int getLayout() {
 		return R.layout.layout_personlogin;
 		
	}

	@Override
	protected void initView(View contentView) {
		// Two-option title bar used as the large-image / list browse switch; its labels and
		// initial selection are set further down.
		browse = (TitleBarLayout) contentView.findViewById(R.id.browser);
		
		bindaccount = (LinearLayout) contentView.findViewById(R.id.bindaccount);
		search = (Button) contentView.findViewById(R.id.search);
		msgLayout = (LinearLayout) contentView.findViewById(R.id.msglayout);
		msgCount = (TextView) contentView.findViewById(R.id.msgcount);
		exit = (Button) contentView.findViewById(R.id.exit);
		headImage = (ImageView) contentView.findViewById(R.id.comment_uhead);
		username = (TextView) contentView.findViewById(R.id.username);
		addStar = (Button) contentView.findViewById(R.id.addstar);
		activitys = (Button) contentView.findViewById(R.id.btn_activity);
		
		yuanchuang = (Button) contentView.findViewById(R.id.btn_yuanchuang);
		video = (Button) contentView.findViewById(R.id.btn_video);
		// The video button gets its listener here; the other buttons are wired in the block below.
		video.setOnClickListener(this);
		more = (Button) contentView.findViewById(R.id.more);
		loginLayout = (LinearLayout) contentView.findViewById(R.id.loginlayout);
		friend = (Button) contentView.findViewById(R.id.friend);
		
		browse.getLeftTv().setText("大图");
		browse.getRightTv().setText("列表");
		// The starting selection comes from the stored waterfall flag, so the switch matches the
		// mode saved by the last onClick.
		browse.setSelect(TornetraApp.getInstance().isWaterfall());
		browse.setOnClickListener(this);
		bindaccount.setOnClickListener(this);
		exit.setOnClickListener(this);
		search.setOnClickListener(this);
		msgLayout.setOnClickListener(this);
		addStar.setOnClickListener(this);
		activitys.setOnClickListener(this);
		yuanchuang.setOnClickListener(this);
		more.setOnClickListener(this);
		loginLayout.setOnClickListener(this);
		friend.setOnClickListener(this);
		showOrHideTitle(false);
		messageDbClient = MessageDbClient.getInstance(getActivity());
		imageLoaderClient = new ImageLoaderClient(getActivity());
		// The default avatar is used for both the loading and the failed state, so the head image
		// never stays blank while a fetch is pending.
		imageLoaderClient.setLoadFailImg(R.drawable.defalt_avatar);
		imageLoaderClient.setLoadingImg(R.drawable.defalt_avatar);
		
		
		
	}

	@Override
	public void onResume() {
		// Runs on every resume, so returning from the message screen updates the badge.
		int msgcount = messageDbClient.queryNewMsgSize();
		// A count of zero hides the badge entirely instead of showing "0".
		if (msgcount == 0) {
			msgCount.setVisibility(View.GONE);
		} else {
			msgCount.setVisibility(View.VISIBLE);
			// Counts up to 100 are shown as the number and anything larger is capped; 100 shows
			// "100" and 101 shows "100+". The empty-string prefix turns either branch of the
			// ternary into text.
			msgCount.setText("" + (msgcount <= 100 ? msgcount : "100+"));
		}
		// The code dereferences the user without a null check, so getLoginUser must return a user
		// while this fragment is shown.
		User user = TornetraApp.getInstance().getLoginUser();
		if (!TextUtils.isEmpty(user.getUhead())) {
			// A non-empty head address is loaded asynchronously; both callbacks scale the bitmap
			// to 40x40 and round its corners, and a failed load uses the default avatar.
			imageLoaderClient.loadImage(user.getUhead(), headImage, new ImageLoaderCallBack() {
				@Override
				public void ImageLoadFail(View imageView, Bitmap loadedImage) {
					headImage.setImageBitmap(BitmapUtility.getRoundedCornerBitmap(BitmapUtility.prorate(
							BitmapFactory.decodeResource(getResources(), R.drawable.defalt_avatar), 40, 40)));
				}

				@Override
				public void ImageLoadComplete(View imageView, Bitmap loadedImage) {
					headImage.setImageBitmap(BitmapUtility.getRoundedCornerBitmap(BitmapUtility.prorate(loadedImage, 40, 40)));
				}
			});
		} else {
			// With no head address the default avatar gets the same 40x40 rounded treatment, so
			// every branch yields an image of the same size.
			headImage.setImageBitmap(BitmapUtility.getRoundedCornerBitmap(BitmapUtility.prorate(BitmapFactory
					.decodeResource(getResources(), R.drawable.defalt_avatar), 40, 40)));
		}
		username.setText(user.getName());
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.browser://大图列表切换
			// Flips the selection. The saved mode and the broadcast extra below are read after
			// setSelect, so they carry the state it leaves.
			browse.setSelect(browse.isSelected() ? false : true);
			TornetraApp.getInstance().saveMode(browse.isSelected());
			Intent intent = new Intent("com.taldenex.tornetra.browse");
			intent.putExtra("mode", browse.isSelected());
			getActivity().sendBroadcast(intent); 
			// Closes or opens the sliding menu once the new mode has been broadcast.
			menu.toggle();
 
			break;
		case R.id.loginlayout:
			ActivityUtility.goUserInfo(getActivity());
			break;
		case R.id.addstar:
			ActivityUtility.goAddStar(getActivity());
			break;
		case R.id.btn_yuanchuang://原创
			// The shared isvideo flag picks the content type for the music-video screen: 0 here, 1
			// for the video button. It must be set before the activity is launched.
			GlobalParams.isvideo=0;
			ActivityUtility.goMusicVideoActivity(getActivity(), null, null);
			break;
		case R.id.btn_video://音乐视频
			GlobalParams.isvideo=1;
			ActivityUtility.goMusicVideoActivity(getActivity(), null, null);
			break;
		case R.id.search://搜索
			ActivityUtility.goSearch(getActivity());
			break;
		case R.id.exit://注销
			exit();
			break;
		case R.id.bindaccount://绑定账号
			ActivityUtility.goBindAccount(getActivity());
			break;
		case R.id.msglayout://消息
			ActivityUtility.goMessage(getActivity());
			break;
		case R.id.more://更多
			ActivityUtility.goMore(getActivity());
			break;
		case R.id.friend://好友
			ActivityUtility.goFriend(getActivity());
 			break;
		default:
			break;
		}
		// Every case reaches the base-class click handling after its own action.
		super.onClick(v);
	}

	private void exit() {
		// The listener is called with the tapped button's index: 0 dismisses and 1 logs out.
		DialogUtil.create(getActivity(), "注销帐号", "确定注销当前帐号?", "取消", "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					dialog.dismiss();
					break;
				case 1:
					// Clears the stored access token, the app's saved user and the TencentUtil
					// user before the login screen opens, so nothing from the old session remains.
					AccessTokenKeeper.clear(getActivity());
					TornetraApp.getInstance().saveUser(null);
					TencentUtil.saveTencentUser(getActivity(), null);
					ActivityUtility.goLogin(getActivity(), true);
					// The Handler binds to the thread running this callback. The menu toggle waits
					// 1000 ms so it happens after the login screen has been started.
					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							menu.toggle();
						}
					}, 1000);
					break;
				}
			}
		});
	}
}
