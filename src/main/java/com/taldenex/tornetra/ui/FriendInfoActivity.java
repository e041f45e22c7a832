/*
 * Shows one friend's profile: the name, a rounded avatar with a blurred copy behind it, and a
 * UserActiviteFragment for that friend's uid. The Friend comes from the "friend" intent extra. The
 * add-friend button's enabled and selected states follow the relation value, and a tap sends an
 * add request only while the button is unselected. On success the relation returned by the server
 * resets the button, so repeated taps do not resend.
 */
package com.taldenex.tornetra.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldenex.tornetra.BaseFragmentActivity;
import com.taldenex.tornetra.api.FriendApi;
import com.taldenex.tornetra.bean.Friend;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.http.AfinalHttpRequest;
import com.taldenex.tornetra.imageload.ImageLoaderCallBack;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.taldenex.tornetra.ui.fragment.UserActiviteFragment;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.BitmapUtility;
import com.taldenex.tornetra.util.JSONHelper;
import com.tornetra.sns.R;

import net.tsz.afinal.http.AjaxCallBack;

public class FriendInfoActivity extends BaseFragmentActivity {

	private Friend friend;

	private ImageView head, back, sendActivite;
	private TextView username, userfrom;

	private UserActiviteFragment activiteFragment;

	private ImageLoaderClient imageLoaderClient;

	private LinearLayout imageLayout;

	private FriendApi friendApi;

	@Override
	protected void setcontentView() {
		setContentView(R.layout.activity_friendinfo);
	}

	@Override
	protected void initView() {
		friend = (Friend) getIntent().getSerializableExtra("friend");
		head = (ImageView) findViewById(R.id.starhead);
		username = (TextView) findViewById(R.id.username);
		userfrom = (TextView) findViewById(R.id.userfrom);

		imageLayout = (LinearLayout) findViewById(R.id.imagelayout);

		back = (ImageView) findViewById(R.id.back);
		sendActivite = (ImageView) findViewById(R.id.sendactivite);

		sendActivite.setImageResource(R.drawable.friend_selector);

		imageLoaderClient = new ImageLoaderClient(this);

		// Profile fields are filled 100 ms after initView, and only when the intent carried a
		// Friend.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (friend != null) {
					setInfo();
				}
			}
		}, 100);

		initFragment();

	}

	private void initFragment() {
		transaction = getSupportFragmentManager().beginTransaction();
		activiteFragment = new UserActiviteFragment();
		// The fragment is given the friend's uid so it loads that user's activity.
		activiteFragment.setUserId(friend.getUid());
		// replace, so a fragment restored with a recreated screen does not stay under this one
		transaction.replace(R.id.content, activiteFragment);
		commit();
	}

	private void setInfo() {
		username.setText(friend.getName());
		setRelation(friend.getRelation());
		// Runs after setRelation and overrides its selection. For relation 2 the button ends
		// enabled and unselected, so a tap sends an add request. For relation 3 it ends selected
		// and disabled.
		sendActivite.setSelected(friend.getRelation() == 3 ? true : false);

		if (!TextUtils.isEmpty(friend.getUhead())) {
			imageLoaderClient.loadImage(friend.getUhead(), head,
					new ImageLoaderCallBack() {

						@Override
						public void ImageLoadFail(View image, Bitmap bitmap) {

						}

						@Override
						public void ImageLoadComplete(View image, Bitmap bitmap) {
							// The loaded avatar drives both the blurred header and a rounded copy
							// set as the view's background, after its own image is cleared.
							setBitmap(bitmap);
							ImageView iv = (ImageView) image;
							iv.setImageDrawable(null);
							image.setBackgroundDrawable(new BitmapDrawable(
									BitmapUtility.getRoundedCornerBitmap(bitmap)));
						}
					});
		} else {
			// Without an avatar URL the bundled default avatar is used for both the blurred header
			// and the rounded head.
			setBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.defalt_avatar));
			head.setImageDrawable(null);
			head.setBackgroundDrawable(new BitmapDrawable(
					BitmapUtility.getRoundedCornerBitmap(BitmapFactory
							.decodeResource(getResources(),
									R.drawable.defalt_avatar))));
		}
	}

	private void setRelation(int relation) {
		// Relation 1 disables the button unselected and 3 disables it without changing selection.
		// Any other value enables it selected, which makes onClick skip further add requests.
		if (relation == 1) {
			sendActivite.setSelected(false);
			sendActivite.setEnabled(false);
		} else if (relation == 3) {
			sendActivite.setEnabled(false);
		} else {
			sendActivite.setEnabled(true);
			sendActivite.setSelected(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.sendactivite:
			// A selected button means a request was already accepted or is not allowed, so only an
			// unselected one sends.
			if(!sendActivite.isSelected()){
				addFriend();
			}
			break;
		default:
			break;
		}
	}

	private void addFriend() {
		if (friendApi == null) {
			friendApi = new FriendApi(this);
		}
		// The uid is sent as a string; FriendApi is created on the first tap only.
		friendApi.addFriend(friend.getUid() + "", new AddFriendListener());
	}

	class AddFriendListener extends AjaxCallBack<Object> {
		@Override
		public void onStart() {
			showDialog("");

			super.onStart();
		}

		@Override
		public void onSuccess(Object t) {
			dismissDialog();
			if (t != null && JSONHelper.getStatus(t.toString()) == 1
					&& JSONHelper.hasData(t.toString())) {
				ActivityUtility.toastShort(FriendInfoActivity.this,
						"添加成功，等待确认");
				// The relation parsed from the success response replaces the button state,
				// typically blocking a second request.
				setRelation(JSONHelper.getRelation(t.toString()));
				
			} else {
				ActivityUtility.toastShort(FriendInfoActivity.this, "添加失败");
			}
			super.onSuccess(t);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissDialog();
			ActivityUtility.toastLong(FriendInfoActivity.this,
					"搜索失败,请检查网络后重试");
			super.onFailure(t, errorNo, strMsg);
		}
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(this);
		sendActivite.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Shuts down the request client returned by AfinalHttpRequest.getInstance for this
		// activity before the base class is destroyed.
		AfinalHttpRequest.getInstance(this).shutdown();
		super.onDestroy();
	}

	private void setBitmap(Bitmap bitmap) {
		// Scales the avatar to the screen width by 250, box-blurs it and uses the result as the
		// header layout's background.
		Bitmap img = BitmapUtility.zoomBitmap(bitmap,
				AppConstant.screenWidth, 250);
		Drawable blur = BitmapUtility.BoxBlurFilter(img);
		imageLayout.setBackgroundDrawable(blur);
	}
}
