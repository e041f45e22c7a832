/*
 * Shows the launch screen: the logo layout fades in over two seconds while a start poster is
 * fetched in the background, and when the fade ends the saved login is loaded and the user is sent
 * on. onCreate calls animationTo and then dealPoster, and dealPoster reloads the last saved poster
 * path from SPUtil at once, so posterUrl already holds it when login reads it two seconds later. A
 * newly downloaded poster reaches login only if it finishes within the fade; otherwise its path is
 * saved for the next launch. login then opens MainActivity or the guide page, depending on the
 * login state and the isguided flag.
 */
package com.tornetra.sns.kind;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.taldenex.app.android.api.EntAPI;
import com.taldenex.app.android.api.RequestListener;
import com.taldenex.app.android.bean.LoginToken;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.util.SPUtil;
import com.taldenex.tornetra.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.tornetra.sns.OtherLogin;
import com.tornetra.sns.R;
import com.tornetra.sns.SnsApp;
import com.tornetra.sns.WholeData;
import com.taldenex.tornetra.ui.home.activity.MainActivity;
import com.tornetra.sns.util.ActivityStackUtil;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.tornetra.base.BaseActivity;

/**
 * 项目：taldenex 说明：启动页（含引导页）
 */
public class LogoActivity extends BaseActivity {

	private View view;
	private ImageView ivLogo;
	private String posterUrl;
	private DisplayImageOptions options;
	private SharedPreferences settings;
    private EntAPI entAPI;
    private final ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Three entries, so the random index chosen in onCreate, 0 to 2, is always in range.
     */
    private final Integer[] logo ={R.drawable.logo4,R.drawable.logo4,R.drawable.logo4};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.logo_view, null);
		setContentView(view);
		ivLogo = (ImageView)view.findViewById(R.id.ivLogo);
		// nextInt(3) yields 0, 1 or 2, matching the three indexes of logo.
		int flag=new Random().nextInt(3);
		ivLogo.setImageResource(logo[flag]);
		toastUtil = new ToastUtil(this);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();
		animationTo();
		dealPoster();
	}
	
	/**
	 * Fades the whole layout from 20% to full opacity over 2000 ms; navigation waits for this fade
	 * to end, so it also sets how long the screen is shown at least.
	 */
	private void animationTo(){
		AlphaAnimation aa = new AlphaAnimation(0.2F, 1.0F);
		aa.setDuration(2000);
		view.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Runs once the fade ends, about 2 s after onCreate, by which time dealPoster has
				// already set posterUrl.
				login();
			}
		});
	}
	
	@Override
	public void onClick(View v) {}

	@Override
	public void messageHandler(Message msg) {}

	/**
	 * 用户自动重新登录
	 */
	public void login() {
		// Must come first: it loads the saved token into SnsApp before SnsApp's login state is
		// checked below.
		readUserData();
		// MainActivity shows the poster from TornetraApp.posterUrl
		SnsApp.posterUrl = posterUrl;
		// Logged-in users go straight to MainActivity unless the login type is "mobile"; everyone
		// else goes to MainActivity with from=other once the guide has been seen, or to the guide
		// page otherwise.
		if (SnsApp.getInstance().IsLogin()&&!"mobile".equals(OtherLogin.loginType)) {
			toMianGroup();
		} else {
			// isguided defaults to false, so a first launch goes to the guide;
			// LogoNewGuidelinesPage sets it to true when the guide is completed.
			boolean isGuided=SPUtil.get(LogoActivity.this, "isguided", false);
			if(isGuided){
				intent = new Intent(LogoActivity.this, MainActivity.class);
				intent.putExtra("from", "other");
				intent.putExtra("posterUrl", posterUrl);
				startActivity(intent);
				finish();
			}else{
			intent = new Intent(LogoActivity.this, LogoNewGuidelinesPage.class);
			startActivity(intent);
			intent.putExtra("posterUrl", posterUrl);
			finish();
			}
		}
	}

	/**
	 * 读取 UserData 文件
	 */
	private void readUserData() {
		// Each missing key reads as an empty string, so a first launch gives a token with empty
		// fields; the values go into both the SnsApp token and the WholeData static fields.
		this.settings = this.getSharedPreferences(WholeData.USERDATA,MODE_PRIVATE);
		LoginToken loginToken = SnsApp.getInstance().getLoginToken();
		loginToken.setLoginCode(this.settings.getString("loginCode", ""));
		loginToken.setUserAuth(this.settings.getString("userAuth", ""));
		loginToken.setUserId(this.settings.getString("userId", ""));
		loginToken.setNickName(this.settings.getString("nickname", ""));
		loginToken.setLoginType(this.settings.getString("loginType",""));
		loginToken.setUserEmail(this.settings.getString("userEmail",""));
		SnsApp.getInstance().setLoginToken(loginToken);
		WholeData.userId = loginToken.getUserId();
		WholeData.userEmail = loginToken.getUserEmail();
		WholeData.userAuth = loginToken.getUserAuth();
		WholeData.loginCode = loginToken.getLoginCode();
		WholeData.nickname = loginToken.getNickName();
		OtherLogin.reandLoginDate();
	}
	
	/**
	 * 处理广告页,缓存广告图片
	 */
	private void dealPoster(){
		posterUrl=SPUtil.get(this, "posterUrl", "");
		entAPI = EntAPI.getInstance();
		int height=AppConstant.screenHeight;
		// The size key comes from the screen height: 1920 gives "android_1280", while 800 gives
		// "android_840".
		entAPI.getStartPoster(height>=1280?"android_1280":"android_840",new RequestListener(){
			@Override
			public void onStart() {
			}
			
			@Override
			public void onComplete(String responseString) {
				// An empty response is skipped, and JSON without "data" is only logged by the
				// catch; either way the saved path stays in place.
				if(!TextUtils.isEmpty(responseString)){
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						String urlString = jsonObject.getString("data");
						imageLoader.loadImage(urlString, options,new ImageLoadingListener() {
						
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
							
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
								if (loadedImage != null) {
									 // Stores the path of the disc-cached copy rather than the
									 // remote URL, so a later launch can show the poster from a
									 // local file.
									 posterUrl = imageLoader.getDiscCache().get(imageUri).getAbsolutePath();
									 SPUtil.set(LogoActivity.this, "posterUrl", posterUrl);
								}
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(String responseString) {
			}
			
		});
	}
		
	/**
	 * 转向 MainActivity
	 */
	private void toMianGroup() {
		intent = new Intent(LogoActivity.this, MainActivity.class);
		intent.putExtra("posterUrl", posterUrl);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Removes this screen from ActivityStackUtil's stack and drops the root view reference.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityStackUtil.getInstance().removeActivity(this);
		this.view=null;
	}
	
}
