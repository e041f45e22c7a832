/*
 * Gathers static helpers that act on an Activity's window (title bar, fullscreen flags,
 * orientation, soft keyboard), show toasts, and open the app's screens. Most go* methods build an
 * explicit Intent, fill named extras that the target screen reads back, and pass it to
 * startActivity(Activity, Intent). That method adds a fade transition and turns
 * ActivityNotFoundException into a long toast instead of a crash. A few routes use
 * startActivityForResult, mostly with request code 0, so the caller's onActivityResult is told
 * when the screen closes. Some routes report an analytics event through
 * TornetraApp.getInstance().onEvent after launching, and goDetail(Activity, DataBean) also resets
 * the shared GlobalParams.relatedBottomHits counter.
 */
package com.taldenex.tornetra.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.bean.ActivityDetail;
import com.taldenex.tornetra.bean.DataBean;
import com.taldenex.tornetra.bean.Friend;
import com.taldenex.tornetra.bean.StarActive;
import com.taldenex.tornetra.bean.UserCommentBean;
import com.taldenex.tornetra.bean.ZhiBoDetailBean;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.ui.AboutActivity;
import com.taldenex.tornetra.ui.ActiviteCommentActivity;
import com.taldenex.tornetra.ui.ActivityDetailWeb;
import com.taldenex.tornetra.ui.AdActivity;
import com.taldenex.tornetra.ui.AddFriendActivity;
import com.taldenex.tornetra.ui.AddStarActivity;
import com.taldenex.tornetra.ui.AppCommentActivity;
import com.taldenex.tornetra.ui.BindingAccountActivity;
import com.taldenex.tornetra.ui.BingdingPhoneActivity;
import com.taldenex.tornetra.ui.CommentActivity;
import com.taldenex.tornetra.ui.CommentListActivity;
import com.taldenex.tornetra.ui.ContactFriendActivity;
import com.taldenex.tornetra.ui.EntertainmentActivity;
import com.taldenex.tornetra.ui.FriendActivity;
import com.taldenex.tornetra.ui.FriendInfoActivity;
import com.taldenex.tornetra.ui.GuideActivity;
import com.taldenex.tornetra.ui.ImageGalleryViewPagerActivity;
import com.taldenex.tornetra.ui.MessageActivity;
import com.taldenex.tornetra.ui.ModifyCodeActivity;
import com.taldenex.tornetra.ui.MoreActivity;
import com.taldenex.tornetra.ui.MoreCommentActivity;
import com.taldenex.tornetra.ui.MyFollowActivity;
import com.taldenex.tornetra.ui.NotifyActivity;
import com.taldenex.tornetra.ui.PersonActiviteActivity;
import com.taldenex.tornetra.ui.PhoneLoginActivity;
import com.taldenex.tornetra.ui.PhoneNoLoginActivity;
import com.taldenex.tornetra.ui.RegisterActivity;
import com.taldenex.tornetra.ui.SearchAccountActivity;
import com.taldenex.tornetra.ui.SearchActivity;
import com.taldenex.tornetra.ui.SearchPageActivity;
import com.taldenex.tornetra.ui.SearchStarActivity;
import com.taldenex.tornetra.ui.StarHomeActivity;
import com.taldenex.tornetra.ui.UserInfoActivity;
import com.taldenex.tornetra.ui.VideoMusicListActivity;
import com.taldenex.tornetra.ui.WeiboFriendActivity;
import com.taldenex.tornetra.ui.detial.activity.DetailActivity;
import com.taldenex.tornetra.ui.home.activity.CustomActivity;
import com.taldenex.tornetra.ui.home.activity.FindActivity;
import com.taldenex.tornetra.ui.home.activity.FolloStarListActivity;
import com.taldenex.tornetra.ui.home.activity.LiveItemActivity;
import com.taldenex.tornetra.ui.home.activity.MainActivity;
import com.taldenex.tornetra.ui.home.activity.PhoneGapActivity;
import com.taldenex.tornetra.ui.home.activity.SearchYulehaoActivity;
import com.taldenex.tornetra.ui.home.activity.YulehaoHomeActivity;
import com.taldenex.tornetra.ui.home.activity.YulehaoListActivity;
import com.taldenex.tornetra.ui.ticket.MyOrderAllActivity;
import com.taldenex.tornetra.ui.ticket.TicketListActivity;
import com.talvevo.video.VideoPlayActivity;
import com.galtevik.QRCodeMainActivity;

import java.lang.reflect.Field;

/**
 * Activity管理的通用方法，比如跳转、弹出对话框、启用全屏模式、解除全屏模式等。
 * 因为以上功能都是在Activity中方可实现的，此为称为“Utility”的理由，称为“Helper”也可，称为“Manager”就不合适了。
 */
public final class ActivityUtility {
	
	/**
	 * 切换全屏模式
	 * @param activity Activity 
	 * @param isFullScreen 是否全屏
	 */
	public static void toggleFullScreen(Activity activity,boolean isFullScreen) {
		// hideTitleBar calls requestWindowFeature, which the platform accepts only before the
		// content view is set, so toggleFullScreen must run before setContentView in either
		// direction, or the call throws.
		hideTitleBar(activity);
		Window window = activity.getWindow();
		WindowManager.LayoutParams attrs = window.getAttributes();
		// Both branches change the same two flags in opposite directions, so passing true and then
		// false leaves the window's layout flags as they were before.
		if(isFullScreen){
			// OR-ing sets the fullscreen bit without touching other flags; the change takes effect
			// only when the params are passed back through setAttributes on the next line.
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			window.setAttributes(attrs);
			// FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations, so content
			// can reach into the area the status bar used.
			window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}else{
			// AND-ing with the complement clears only the fullscreen bit; every other flag already
			// in attrs is kept.
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			window.setAttributes(attrs);
			window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
	
	
	/**
	 * 启动全屏模式
	 * @param activity Activity 
	 */
	public static void setFullScreen(Activity activity) {
		toggleFullScreen(activity,true);
	}
	
	/**
	 * 获取状态栏高度，失败时返回0
	 * */
	public static int getStatusBarHeight(Activity act) {
		// Stays 0 if any reflective step below throws, so callers get 0 rather than an exception
		// and should treat 0 as "unknown".
		int sbar = 0;
		try {
			// Reads the status bar height from the platform's internal dimen class by reflection,
			// because that resource id is not exposed through the public R class.
			Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
			// The instance exists only to serve as the receiver for field.get; the field is an int
			// resource id, read back as text and parsed.
			Object dimenInstance = dimenClass.newInstance();
			Field field = dimenClass.getField("status_bar_height");
			int resId = Integer.parseInt(field.get(dimenInstance).toString());
			// getDimensionPixelSize converts the dimension for the current screen density and
			// returns whole pixels.
			sbar = act.getResources().getDimensionPixelSize(resId);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return sbar;
	}
	
	/**
	 * 隐藏标题栏
	 * @param activity Activity 
	 */
	public static void hideTitleBar(Activity activity) {
		// Must be called before setContentView; once content is set the platform rejects new
		// window features.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	/**
	 * 将屏幕成竖屏显示
	 * @param activity Activity 
	 */
	public static void setScreenVertical(Activity activity){
		// Pins the Activity to portrait no matter how the device is held; a later call to
		// setScreenHorizontal replaces this request.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	/**
	 * 将屏幕成横屏显示
	 * @param activity Activity 
	 */
	public static void setScreenHorizontal(Activity activity){
		// Pins the Activity to landscape no matter how the device is held; a later call to
		// setScreenVertical replaces this request.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	/**
	 * 在产生Activity跳转时，限制软键盘出现。
	 * @param activity Activity 
	 */
	public static void hideSoftInput(Activity activity){
		// ALWAYS_HIDDEN keeps the keyboard hidden when the window gains focus, even if an EditText
		// takes focus at that moment.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	/**
	 * 关闭软键盘输入，默认打开
	 * @param context Context 
	 * @param focusingView 获得焦点的View对象
	 */
	public static void closeSoftInput(Context context,View focusingView){
		// hideSoftInputFromWindow needs the token of the window the focused view is attached to;
		// the view only supplies that token.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags 0 means no extra conditions, so the keyboard is hidden whether it was opened
		// implicitly or explicitly.
		imm.hideSoftInputFromWindow(focusingView.getWindowToken(), 0);
	}
	
	/**
	 * 切换软键盘的显示状态
	 * @param context Context 
	 */
	public static void openSoftInput(Context context){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the current state: it shows the keyboard if hidden and hides it if
		// shown, so two calls in a row undo each other.
		imm.toggleSoftInput(0,0);
	}
	/**
	 * 调整软键盘出现方式，一通逻辑实现。<BR>
	 * <BR>
	 * 打开Activity时，软键盘是否出现取决于Activity界面文件中是否有EditText对象。
	 * 但在产生Activity跳转时，如果软键盘是出现状态时，会移动整个用户界面。所以，如果产生Activity的跳转，
	 * 此方法是去调整软键盘出现的方式。
	 * @param activity Activity 
	 */
	public static void adjustSoftInput(Activity activity){
		// ADJUST_RESIZE shrinks the window to fit above the keyboard instead of panning the whole
		// layout upward.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	/**
	 * 获取一个通用的Intent对象
	 * @param mContext Context
	 * @return 一个Intent对象
	 */
	public static Intent getIntent(Context mContext){
		// The returned Intent has no component or action; the caller must set a target class or
		// action before launching it.
		return new Intent();
	}
	/**
	 * 启用一个Activity。
	 * 请在AndroidManifest.xml中声明相关的Activity，否则将看到错误提示。
	 * @param activity Activity 
	 * @param targetActivity 要启动的Activity
	 */
	public static void startActivity(Activity activity,Class<? extends Activity> targetActivity){
		Intent intent;
		try {
			// Builds an explicit Intent from the class and delegates, so this path gets the fade
			// transition and the same ActivityNotFoundException handling.
			intent = new Intent(activity,targetActivity);
			startActivity(activity,intent);
		} catch (ActivityNotFoundException e) {
			toastLong(activity,"请现在AndroidManifest.xml中声明"+targetActivity.getSimpleName());
		}
        
	}
	/**
	 * 启用一个Activity，并使用淡入淡出的切换动画。
	 * 请在AndroidManifest.xml中声明相关的Activity，否则将看到错误提示。
	 * @param activity Activity 
	 * @param intent  Intent
	 */
	public static void startActivity(Activity activity,Intent intent){
		
		try {
			// overridePendingTransition applies only to the transition just started, so it must
			// follow startActivity directly; fade_in animates the new screen and fade_out the
			// current one.
			activity.startActivity(intent);
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} catch (ActivityNotFoundException e) {
			// On ActivityNotFoundException the user sees a long toast and the current Activity
			// keeps running.
			toastLong(activity, "请现在AndroidManifest.xml中声明"+intent.getClass().getSimpleName());
		}
        
	}
	/**
	 *  跳转Activity
	 * @param activity 上一个Activity。例如第一个界面为A，第二个界面为B类名
	 * @param targetActivity 要启动的Activity
	 * @param requestCode the request code required to be listened for on return from the launched activity.
	 */
	public static void startActivityForResult(Activity activity,Class<? extends Activity> targetActivity,int requestCode){
		Intent intent;
		try {
			intent = new Intent(activity,targetActivity);
			// Unlike startActivity there is no fade override here, so the system's default
			// transition is used; requestCode comes back in the caller's onActivityResult.
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			toastLong(activity,"请现在AndroidManifest.xml中声明"+targetActivity.getSimpleName());
		}
        
	}
	/**
	 *  跳转Activity
	 * @param activity 上一个Activity。例如第一个界面为A，第二个界面为B类名
	 * @param intent 要启动的Intent
	 * @param requestCode the request code required to be listened for on return from the launched activity.
	 */
	public static void startActivityForResult(Activity activity,Intent intent,int requestCode){
		try {
			// Same as the class-based overload, but the caller supplies a prepared Intent, so any
			// extras it carries reach the target.
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			toastLong(activity,"请现在AndroidManifest.xml中声明"+intent.getClass().getSimpleName());
		}
	}
	/**
	 * 弹出一个Toast信息，Toast的Length.SHORT
	 * @param activity Activity 
	 * @param msgResID 字符串ID
	 */
	public static void toastShort(Activity activity,int msgResID){
		// Resolves the resource id to text first; an id that does not exist throws
		// Resources.NotFoundException before any toast is shown.
		toastShort(activity,activity.getResources().getString(msgResID));
	}
	/**
	 * 弹出一个Toast信息，Toast的Length.LONG
	 * @param activity Activity 
	 * @param msgResID 字符串ID
	 */
	public static void toastLong(Activity activity,int msgResID){
		// Resolves the resource id to text, then shows it with LENGTH_LONG.
		toastLong(activity,activity.getResources().getString(msgResID));
	}
	/**
	 * 弹出一个Toast信息,Toast的Length.SHORT
	 * @param activity Activity 
	 * @param message 字符串
	 */
	public static void toastShort(Activity activity,String message){
		// The toast is tied to the given Activity as its Context.
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show(); 
	}
	/**
	 * 弹出一个Toast信息,Toast的Length.LONG
	 * @param activity Activity 
	 * @param message 字符串
	 */
	public static void toastLong(Activity activity,String message){
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show(); 
	}
 
	/**
	 * Copies the live item's fields into extras for LiveItemActivity; "image" receives the
	 * thumbnail while "thumb" receives the thumbnail proportion, so the two keys hold different
	 * fields.
	 */
	public static void goZhiBoItem(Activity mContext, DataBean item) {
		Intent intent = new Intent();
		intent.setClass(mContext, LiveItemActivity.class);
		intent.putExtra("userId", item.getCompere_id());
		intent.putExtra("id", item.getId());
		intent.putExtra("title", item.getTitle());
		// The update time is formatted through DateUtil.getDateForStr before launch, so the target
		// receives the formatted text rather than the raw value.
		intent.putExtra("time", DateUtil.getDateForStr(item.getUpdatetime()));
		intent.putExtra("compere", item.getCompere());
		intent.putExtra("image", item.getThumb());
		intent.putExtra("thumb", item.getThumb_proportion());
		startActivity(mContext, intent);
	}
 
	/**
	 * 跳转到静态文章界面
	 * 
	 * @param mContext
	 * @param item
	 */
	public static void goDetail(Activity mContext, DataBean item) {
		// GlobalParams.relatedBottomHits is reset to 0 on every call, before either branch runs.
		GlobalParams.relatedBottomHits = 0;
		// The model id chooses the screen: a non-empty id opens DetailActivity with type, aid,
		// title and catid, while a null or empty id sends the item's url to goAd.
		if (!TextUtils.isEmpty(item.getModelid())) {
			Intent intent = new Intent();
			intent.setClass(mContext, DetailActivity.class);
			intent.putExtra("type", item.getModelid());
			intent.putExtra("aid", item.getId());
			intent.putExtra("title", item.getTitle());
			intent.putExtra("catid", item.getCatid());
			startActivity(mContext, intent);
		} else {
			goAd(mContext, item.getUrl());
		}
		// Analytics run after the launch and compare the model id with the ModelId constants'
		// string form: Film or Video reports one event, Article or Star another, Live a third.
		if(AppConstant.ModelId.Film.toString().equals(item.getModelid())||AppConstant.ModelId.Video.toString().equals(item.getModelid())){
			TornetraApp.getInstance().onEvent(mContext,"movie_100");
		}
		if(AppConstant.ModelId.Article.toString().equals(item.getModelid())||AppConstant.ModelId.Star.toString().equals(item.getModelid())){
			TornetraApp.getInstance().onEvent(mContext,"news_001");
		}
		if(AppConstant.ModelId.Live.toString().equals(item.getModelid())){
			TornetraApp.getInstance().onEvent(mContext,"show_001");
		}
	}
	/**
	 * Parameter order here is aid then type, but the forwarded call expects model id then aid, so
	 * the two are swapped on purpose; catid is always null.
	 */
	public static void goDetail(Activity mContext, String aid, String type, String title, String url) {
		goDetail(mContext, type, aid, null, title, url);
	}
	public static void goDetail(Activity mContext, String modelId,String aid,String catid,String title,String url) {
		// Same branching as the DataBean overload, but the ad page is built inline, GlobalParams
		// is not reset, and only Film (not Video) reports the movie event.
		if (!TextUtils.isEmpty(modelId)) {
			Intent intent = new Intent();
			intent.setClass(mContext, DetailActivity.class);
			intent.putExtra("type", modelId);
			intent.putExtra("aid", aid);
			intent.putExtra("title", title);
			intent.putExtra("catid", catid);
			startActivity(mContext, intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(mContext, AdActivity.class);
			intent.putExtra("url", url);
			startActivity(mContext, intent);
		}
		if(AppConstant.ModelId.Film.toString().equals(modelId)){
			TornetraApp.getInstance().onEvent(mContext,"movie_100");
		}
		if(AppConstant.ModelId.Article.toString().equals(modelId)||AppConstant.ModelId.Star.toString().equals(modelId)){
			TornetraApp.getInstance().onEvent(mContext,"news_001");
		}
		if(AppConstant.ModelId.Live.toString().equals(modelId)){
			TornetraApp.getInstance().onEvent(mContext,"show_001");
		}
	}
	public static void goMain(Activity mContext) {
		// Opens the main screen on a fixed channel: the id and display name are hard-coded extras,
		// not read from any setting.
		Intent intent = new Intent();
		intent.setClass(mContext, MainActivity.class);
		intent.putExtra("channelId", "10");
		intent.putExtra("channelName", "资讯频道");
		startActivity(mContext, intent);
	}

	// 注册或登录
	public static void goRegist(Activity mContext) {
		Intent intent = new Intent();
		intent.setClass(mContext, RegisterActivity.class);
		// Launched for a result with request code 0, so the caller's onActivityResult runs when
		// registration or login ends.
		startActivityForResult(mContext, intent, 0);
	}

	// 我的明星
	public static void goMyStar(Activity mContext) {
		Intent intent = new Intent();
		intent.setClass(mContext, MyFollowActivity.class);
		startActivity(mContext, intent);
		// The event is reported after the screen starts; if the launch fails and a toast is shown,
		// the event is still sent.
		TornetraApp.getInstance().onEvent(mContext,"star_003");
	}

	// 添加明星
	public static void goAddStar(Activity mContext) {
		Intent intent = new Intent();
		intent.setClass(mContext, AddStarActivity.class);
		// Uses request code 0 so the caller can refresh its star list when the add screen returns;
		// the event is sent after the launch call.
		startActivityForResult(mContext, intent, 0);
		TornetraApp.getInstance().onEvent(mContext,"star_001");
	}

	// 娱乐号
	public static void goYulehaoActivity(FragmentActivity mContext) {
		// Declared for FragmentActivity, but it passes the value on as a plain Activity.
		startActivity(mContext, YulehaoListActivity.class);
	}

	// 明星
	public static void goFollowStarActivity(FragmentActivity mContext) {
		startActivity(mContext, FolloStarListActivity.class);
	}

	// 音乐视频
	public static void goMusicVideoActivity(FragmentActivity mContext, String channelId, String channelName) {
		// Channel id and name are passed through unchanged; VideoMusicListActivity reads them
		// under the same keys goMain uses.
		Intent intent = new Intent();
		intent.setClass(mContext, VideoMusicListActivity.class);
		intent.putExtra("channelId", channelId);
		intent.putExtra("channelName", channelName);
		startActivity(mContext, intent);
	}

	// 我要反馈
	public static void goFanKActivity(Activity mContext) {
		startActivity(mContext, CustomActivity.class);
	}

	// 生成分享二维码
	public static void goShare(Activity mContext, String shareUrl) {
		// The QR code screen receives the link to encode as the "shareUrl" extra.
		Intent intent = new Intent();
		intent.setClass(mContext, QRCodeMainActivity.class);
		intent.putExtra("shareUrl", shareUrl);
		startActivity(mContext, intent);
	}

	// 搜索-明星
	public static void goSearchStar(Activity mContext) {
		Intent intent = new Intent();
		intent.setClass(mContext, SearchStarActivity.class);
		// Request code 0 lets the caller act on the star chosen in the search screen.
		startActivityForResult(mContext, intent, 0);
	}

	// 明星详情
	public static void goStarDetail(Activity mContext, String starName) {
		// The star is identified by name under the "star" extra, not by an id.
		Intent intent = new Intent();
		intent.setClass(mContext, StarHomeActivity.class);
		intent.putExtra("star", starName);
		startActivity(mContext, intent);
	}

	// 娱乐号首页
	public static void goYulehaoHome(Activity mContext, String userid) {
		// Passes the account id under lowercase "userid", which differs from the "userId" key used
		// by goZhiBoItem.
		Intent intent = new Intent();
		intent.setClass(mContext, YulehaoHomeActivity.class);
		intent.putExtra("userid", userid);
		startActivity(mContext, intent);
	}

	// 登录界面,账户设置
	public static void goPhoneLogin(Activity mContext, String type) {
		// The type string is forwarded unchanged so PhoneLoginActivity can tell which flow opened
		// it.
		Intent intent = new Intent();
		intent.setClass(mContext, PhoneLoginActivity.class);
		intent.putExtra("type", type);
		startActivity(mContext, intent);
	}

	// 登录界面,登录后注册界面
	public static void goPhoneNoLogin(Activity mContext, String type) {
		// Same extra layout as goPhoneLogin, but the target is PhoneNoLoginActivity.
		Intent intent = new Intent();
		intent.setClass(mContext, PhoneNoLoginActivity.class);
		intent.putExtra("type", type);
		startActivity(mContext, intent);
	}
	//登录注册
	public static void goLogin(Activity mContext,boolean fromLogin) {
		// Opens the same RegisterActivity as goRegist, but without a result and with the fromLogin
		// flag as a boolean extra.
		Intent intent = new Intent();
		intent.setClass(mContext, RegisterActivity.class);
		intent.putExtra("fromLogin", fromLogin);
		startActivity(mContext, intent);
	}
	//发现
	public static void goFind(Activity mContext,boolean fromLogin) {
		// Opens FindActivity with no extras.
		Intent intent = new Intent();
		intent.setClass(mContext, FindActivity.class);
		startActivity(mContext, intent);
	}
	//票务
	public static void goTicket(Activity mContext ) {
		// Opens the ticket list with no extras.
		startActivity(mContext, TicketListActivity.class);
	}
	//票务订单详情
	public static void goOrderDetail(Activity mContext ) {
		// Opens the all-orders screen with no extras.
		startActivity(mContext, MyOrderAllActivity.class);
	}

	//查看更多评论MoreCommentActivity
	public static void goMoreComment(Activity mContext, String aid, String type,String title) {
		// The aid, type and title keys match those DetailActivity receives from goDetail, so a
		// detail screen can pass its own values straight through.
		Intent intent = new Intent();
		intent.setClass(mContext, MoreCommentActivity.class);
		intent.putExtra("aid", aid);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		startActivity(mContext, intent);
	}
	
	public static void goVideo(Activity context, String url, String title) {
		// The url and title are all the player receives; the target class comes from a separate
		// video package.
		Intent intent = new Intent();
		intent.setClass(context, VideoPlayActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivity(context, intent);
	}
	
	//首页引导页
	public static void goGuide(Activity mContext,boolean first) {
		// The boolean "first" travels as an extra so GuideActivity can treat a first launch
		// differently.
		Intent intent = new Intent();
		intent.setClass(mContext, GuideActivity.class);
		intent.putExtra("first", first);
		startActivity(mContext, intent);
	}
	
	// 进入评论界面
	public static void goComment(Activity mContext, StarActive item) {
		// The comment target is identified by the item's id as "aid" and its source type as
		// "type".
		Intent intent = new Intent();
		intent.setClass(mContext, CommentActivity.class);
		intent.putExtra("aid", item.getId());
		intent.putExtra("type", item.getSource_type());
		startActivity(mContext, intent);
	}

	// 回复评论
	public static void goCommentReply(Activity mContext, UserCommentBean reply) {
		// Opens the same CommentActivity as goComment, but sends only the serialized reply bean
		// under "UserCommentBean" and no aid or type extras.
		Intent intent = new Intent();
		intent.setClass(mContext, CommentActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("UserCommentBean", reply);
		intent.putExtras(mBundle);
		startActivity(mContext, intent);
	}

	// 关联账户
	public static void goBindAccount(Activity mContext) {
		startActivity(mContext, BindingAccountActivity.class);
	}

	// 搜索
	public static void goSearch(Activity mContext) {
		startActivity(mContext, SearchActivity.class);
	}

	// 搜娱乐号
	public static void goSearchYulehao(Activity mContext, String isFollowed) {
		// The follow state travels as a String, not a boolean, under "isFollowed".
		Intent intent = new Intent();
		intent.setClass(mContext, SearchYulehaoActivity.class);
		intent.putExtra("isFollowed", isFollowed);
		startActivity(mContext, intent);
	}

	// 消息
	public static void goMessage(Activity mContext) {
		startActivity(mContext, MessageActivity.class);
	}

	// 更多
	public static void goMore(Activity mContext) {
		startActivity(mContext, MoreActivity.class);
	}

	// 关于
	public static void goAbout(Activity mContext) {
		startActivity(mContext, AboutActivity.class);
	}

	// 个人中心
	public static void goUserInfo(Activity mContext) {
		startActivity(mContext, UserInfoActivity.class);
	}

	// 查看广告
	public static void goAd(Activity mContext, String url) {
		// Opens the url in AdActivity; goDetail uses this path when an item has no model id.
		Intent intent = new Intent();
		intent.setClass(mContext, AdActivity.class);
		intent.putExtra("url", url);
		startActivity(mContext, intent);
	}

	// 短评详情首页
	public static void goEnterainment000(Activity mContext) {
		startActivity(mContext, EntertainmentActivity.class);
		// The navigation event is reported after the launch call returns.
		TornetraApp.getInstance().onEvent(mContext,"navigation_2");
	}

	// 个人动态
	public static void goPersonActivite(Activity mContext) {
		// Uses the class-based startActivityForResult with request code 0, so no fade transition
		// is applied.
		startActivityForResult(mContext, PersonActiviteActivity.class, 0);
	}

	// 推荐应用
	public static void goApp(Activity mContext) {
		startActivity(mContext, AppCommentActivity.class);
	}

	// 手机好友
	public static void goFriend(Activity mContext) {
		startActivity(mContext, FriendActivity.class);
	}

	// 添加手机好友
	public static void goAddFriend(Activity mContext) {
		startActivity(mContext, AddFriendActivity.class);
	}

	// 手机好友详情
	public static void goFriendInfo(Activity mContext, Friend friend) {
		Intent intent = new Intent();
		intent.setClass(mContext, FriendInfoActivity.class);
		// putExtra with a Friend compiles only because Friend is Serializable or Parcelable; the
		// object is copied into the Intent.
		intent.putExtra("friend", friend);
		startActivity(mContext, intent);
	}

	// 搜索界面
	public static void goSearchPage(Activity mContext) {
		startActivity(mContext, SearchPageActivity.class);
	}

	// 搜索账户
	public static void goSearchAccount(Activity mContext, String keyword) {
		Intent intent = new Intent();
		intent.setClass(mContext, SearchAccountActivity.class);
		// The search text is passed unchanged as "keyword" for SearchAccountActivity to run.
		intent.putExtra("keyword", keyword);
		startActivity(mContext, intent);
	}

	// 绑定手机号码
	public static void goBindingPhone(Activity mContext) {
		startActivity(mContext, BingdingPhoneActivity.class);
	}

	// 输入验证码界面
	public static void goModifyCode(Activity mContext, String phone) {
		Intent intent = new Intent();
		intent.setClass(mContext, ModifyCodeActivity.class);
		// The phone number is handed on so the code-entry screen knows which number the code was
		// sent to.
		intent.putExtra("phone", phone);
		startActivity(mContext, intent);
	}

	// 提醒
	public static void goNotify(Activity mContext) {
		startActivity(mContext, NotifyActivity.class);
	}

	// 通讯录好友
	public static void goContactFriend(Activity mContext) {
		startActivity(mContext, ContactFriendActivity.class);
	}

	// 微博好友
	public static void goWeiboFriend(Activity mContext) {
		startActivity(mContext, WeiboFriendActivity.class);
	}

	// 回复短评
	public static void goActiviteComment(Activity mContext, String reply_uid, String weiboId) {
		Intent intent = new Intent();
		intent.setClass(mContext, ActiviteCommentActivity.class);
		// reply_uid names the user being answered and weiboId the post the reply belongs to.
		intent.putExtra("reply_uid", reply_uid);
		intent.putExtra("weiboId", weiboId);
		startActivity(mContext, intent);
	}

	
	
	public static void goRightList(Activity mContext, String title) {
		Intent intent = new Intent();
		intent.putExtra("title", title);
		startActivity(mContext, intent);
	}

	public static void goCommentList(Activity mContext, String catid, String id) {
		// For a plain article "liveid" is an empty string, while the ZhiBoDetailBean overload
		// fills liveid and leaves catid empty instead.
		Intent intent = new Intent();
		intent.setClass(mContext, CommentListActivity.class);
		intent.putExtra("catid", catid);
		intent.putExtra("id", id);
		intent.putExtra("liveid", "");
		startActivity(mContext, intent);
	}

	public static void goCommentList(Activity mContext, ZhiBoDetailBean item) {
		// The live item is also serialized whole into a Bundle under "user", next to its live id
		// and id as plain extras.
		Intent intent = new Intent();
		intent.setClass(mContext, CommentListActivity.class);
		intent.putExtra("catid", "");
		Bundle bundle = new Bundle();
		bundle.putSerializable("user", item);
		intent.putExtras(bundle);
		intent.putExtra("liveid", item.getLive_id());
		intent.putExtra("id", item.getId());
		startActivity(mContext, intent);
	}

	public static void goActivityDetail(Activity mContext, ActivityDetail item) {
		Intent intent = new Intent();
		// Only the item's activity link is passed; the rest of the ActivityDetail stays behind.
		intent.setClass(mContext, ActivityDetailWeb.class);
		intent.putExtra("url", item.getActivity_link());
		startActivity(mContext, intent);
	}
	public static void goActivityDetail(Activity mContext, String url) {
		Intent intent = new Intent();
		// Same as the ActivityDetail overload, for callers that already hold the link.
		intent.setClass(mContext, ActivityDetailWeb.class);
		intent.putExtra("url", url);
		startActivity(mContext, intent);
	}
	public static void toImagesViewPager(Activity context, ZhiBoDetailBean item, int id) {
		// The gallery reads its arguments from a nested Bundle stored under "bundle": the image
		// url list, a null "default_url", and the start position.
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("urls", item.getImg_list());
		bundle.putString("default_url", null);
		// id is used as the index of the first image to show; for example id 2 opens on the third
		// url in the list.
		bundle.putInt("index", id);

		Intent intent = new Intent(context, ImageGalleryViewPagerActivity.class);
		intent.putExtra("bundle", bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Launched directly rather than through startActivity, so there is no fade transition and
		// no ActivityNotFoundException toast; request code 16 identifies the gallery in
		// onActivityResult.
		context.startActivityForResult(intent, 16);
	}
	public static void goWebload(Activity mContext, String url) {
		// Builds the same AdActivity intent as goAd, with the url under the "url" key.
		Intent intent = new Intent();
		intent.setClass(mContext, AdActivity.class);
		intent.putExtra("url", url);
		startActivity(mContext, intent);
	}
	public static void goDownloadApp(Activity mContext, String url) {
		Intent intent = new Intent();
		// Opens the url in PhoneGapActivity rather than AdActivity.
		intent.setClass(mContext, PhoneGapActivity.class);
		intent.putExtra("url", url);
		startActivity(mContext, intent);
	}
 
}
