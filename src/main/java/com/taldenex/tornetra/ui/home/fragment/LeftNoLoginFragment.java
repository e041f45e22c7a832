/*
 * Left sliding-menu panel for the home screen that adapts to login state. login() shows either the
 * login button or the phone user's nickname and portrait, and it runs at view setup and again on
 * each resume. onClick sends taps to ActivityUtility screens, to browse-mode broadcasts or to
 * in-menu channel choices, and several paths call menu.toggle(), so setMenu must be called first.
 * The first tap on the follow-star entry seeds default stars: the names are posted through
 * StarApi, and when the reply arrives each returned star is stored through DataDbClient unless a
 * row with that name already exists.
 */
package com.taldenex.tornetra.ui.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldenex.tornetra.BaseFragment;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.api.StarApi;
import com.taldenex.tornetra.bean.StarBean;
import com.taldenex.tornetra.bean.StarBeanJson;
import com.taldenex.tornetra.db.DataDbClient;
import com.taldenex.tornetra.db.MessageDbClient;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.GlobalParams;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.util.StrUtils;
import com.taldenex.tornetra.widget.TitleBarLayout;
import com.taldenex.tornetra.widget.slidingmenu.slidingmenu.SlidingMenu;
import com.tornetra.sns.R;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class LeftNoLoginFragment extends BaseFragment {
	
	private Context mContext;
 
	private Button loginButton;
	private Button yuanchuang;
    private Button video;
	
 
	private Button activitys;
	private SlidingMenu menu;
	private LinearLayout msgLayout;
	private TextView msgCount;
	private Button btn_video;

 
	private RelativeLayout login;
	private Button followstar;

	private ImageView login_image;
	private TextView login_username;
	private TitleBarLayout browse;
	private Button search;
	private Button findButton;
	
	private MessageDbClient messageDbClient;
	private ImageLoaderClient imageLoaderClient;
 
 
	private Bitmap protraitBitmap;
 	 
 	private String channelName;
	private String channelId;
	private DataDbClient dataDbClient;
	private Button feedback;
	private StarApi mStarApi;
	private List<StarBean> starslist;

 
 
	private Button zixunButton;
	private Button zimeiti;
	private Button more;
	private Button share;
	private Button browser1;
	private Button browser2;

	/**
	 * Menu hosting this panel; toggled by the channel and browse-mode clicks.
	 */
	public SlidingMenu getMenu() {
		return menu;
	}

	public void setMenu(SlidingMenu menu) {
		this.menu = menu;
	}

	@Override
	protected int getLayout() {
		return R.layout.layout_personnologin;
	}

	@Override
	protected void initView(View contentView) {
		mContext = getActivity();
		// Both the loading and the failed state show default_img for the portrait.
		imageLoaderClient = new ImageLoaderClient(mContext);
		imageLoaderClient.setLoadingImg(R.drawable.default_img);
		imageLoaderClient.setLoadFailImg(R.drawable.default_img);
		login_image=(ImageView) contentView.findViewById(R.id.login_icon);
		login_username=(TextView) contentView.findViewById(R.id.login_username);
		loginButton = (Button) contentView.findViewById(R.id.login_bt);
		loginButton.setOnClickListener(this);
		findButton=(Button) contentView.findViewById(R.id.find);
		findButton.setOnClickListener(this);
		zixunButton=(Button) contentView.findViewById(R.id.btn_activity);
		zixunButton.setOnClickListener(this); 
		 // Only btn_video is bound to this id; the separate video field is not assigned in this
		 // file.
		 btn_video = (Button) contentView.findViewById(R.id.btn_video);
		 btn_video.setOnClickListener(this);
		zimeiti=(Button) contentView.findViewById(R.id.yulehao);
		zimeiti.setOnClickListener(this);
		browser1=(Button) contentView.findViewById(R.id.browser_1);
		browser1.setOnClickListener(this);
		browser2=(Button) contentView.findViewById(R.id.browser_2);
		browser2.setOnClickListener(this);

		login = (RelativeLayout) contentView.findViewById(R.id.loginlayout);
		followstar=(Button) contentView.findViewById(R.id.flow_star);
		followstar.setOnClickListener(this);
		share=(Button) contentView.findViewById(R.id.share1);
		share.setOnClickListener(this);
		feedback=(Button) contentView.findViewById(R.id.feedback);
		feedback.setOnClickListener(this);
		more=(Button) contentView.findViewById(R.id.more);
		login.setOnClickListener(this);
		more.setOnClickListener(this);
		browser2.setOnClickListener(this);
		browser1.setOnClickListener(this);
		showOrHideTitle(false);
		messageDbClient = MessageDbClient.getInstance(getActivity());
		// The database client stores the stars returned by saveDefaultStars, and mStarApi sends
		// that request.
		dataDbClient=new DataDbClient(getActivity());
		mStarApi = new StarApi(getActivity());
		// Fills the login area immediately; onResume calls it again to pick up a login or logout
		// that happened in another screen.
		login();
		
	}
	
	@Override
	public void onResume() {
 		login();
		super.onResume();
	}


	@Override
	public void onClick(View v) {
		 
		switch (v.getId()) {
		case R.id.loginlayout:
			//未登录跳转到登录界面
			if(TornetraApp.getInstance().isLogin()){
				ActivityUtility.goPhoneNoLogin(getActivity(),"sns_reg_verify");
			}else{
				ActivityUtility.goPhoneLogin(getActivity(),"sns_reg_verify");
			}
			break; 
	 
		case R.id.btn_activity://资讯
			 // Records the selected channel id and name and only toggles the menu; no activity is
			 // started here.
			 channelId = "10";
			channelName = "资讯频道";
			menu.toggle();
			break;
		case R.id.btn_video:
			 // Sets the shared video flag before launching, then passes channel "34" with its name
			 // to the music-video screen.
			 GlobalParams.isvideo=1;
			channelId = "34";
			channelName = "音视频频道";
			ActivityUtility.goMusicVideoActivity(getActivity(), channelId, channelName);
			break;
		case R.id.more://更多
			ActivityUtility.goMore(getActivity());
			break;
		case R.id.yulehao://自媒体
			// A logged-out user gets a toast and the login screen. The early return also skips
			// super.onClick, unlike the other cases.
			if (!TornetraApp.getInstance().isLogin()) {
				ActivityUtility.toastLong(getActivity(), "请先登录");
				ActivityUtility.goPhoneLogin(getActivity(),null);
				return;
			}
			ActivityUtility.goYulehaoActivity(getActivity());
			break;
		case R.id.login_bt: //跳转到登录界面
			if(TornetraApp.getInstance().isLogin()){
				ActivityUtility.goPhoneNoLogin(getActivity(),"sns_reg_verify");
			}else{
				ActivityUtility.goPhoneLogin(getActivity(),"sns_reg_verify");
			}
			break;
		case R.id.find://发现
			ActivityUtility.goFind(getActivity(),true);
			break;
		case R.id.flow_star://跳转到追星列表界面
			//判断是否已经保存了默认追的星
			if(!TornetraApp.getInstance().isHasDefaultStars()){
				String defaultstarsname = "李敏镐,金秀贤,杨幂,刘诗诗,周杰伦,韩雪,刘亦菲,邓紫棋";
				// Sends the comma-separated names asynchronously; the database is filled later in
				// onSuccess, not before the activity below opens.
				saveDefaultStars(defaultstarsname);
				String srcstarname = GlobalParams.starnames;
				// Merges the default names into the global star-name string with
				// StrUtils.getDefaultStarname before the flag is saved.
				GlobalParams.starnames = StrUtils.getDefaultStarname(srcstarname, defaultstarsname);
				TornetraApp.getInstance().saveDefaultStars(true);
			}
			ActivityUtility.goFollowStarActivity(getActivity());
			break;
		case R.id.feedback://意见反馈
			ActivityUtility.goFanKActivity(getActivity());
			break;
		case R.id.share1://分享地址
			String  shareurl = "http://m.entertainment.example/info_6_5469.html";
			ActivityUtility.goShare(getActivity(), shareurl);
			break;
		case R.id.browser_1:
			// browser_1 saves and broadcasts mode true, browser_2 saves and broadcasts false. This
			// uses the same action and "mode" extra as the signed-in panel's switch, so receivers
			// handle both panels alike.
			TornetraApp.getInstance().saveMode(true);
			Intent intent = new Intent("com.taldenex.tornetra.browse");
			intent.putExtra("mode", true);
			getActivity().sendBroadcast(intent);
			menu.toggle();
			break;
		case R.id.browser_2:
			TornetraApp.getInstance().saveMode(false);
			Intent intent2 = new Intent("com.taldenex.tornetra.browse");
			intent2.putExtra("mode", false);
			getActivity().sendBroadcast(intent2);
			menu.toggle();
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	/**
	 * 根据登录状态刷新登录区域
	 */
	private void login(){
		if(TornetraApp.getInstance().isLogin()){
			// INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
			// when the login state changes.
			loginButton.setVisibility(View.INVISIBLE);
			login_username.setVisibility(View.VISIBLE);
			login_username.setText(TornetraApp.getInstance().getPhoneUser().getNickname());
 
				// The portrait is fetched with syncImage, and the bitmap it returns is put
				// straight into the view.
				Bitmap image = imageLoaderClient.syncImage(TornetraApp.getInstance().getPhoneUser().getUserpic());	
				login_image.setImageBitmap(image);
				 			
		}else{
			loginButton.setVisibility(View.VISIBLE);
			login_username.setVisibility(View.INVISIBLE);
			imageLoaderClient.loadImage("null", login_image);
		}
	}

	/**
	 * 保存默认明星
	 */
	private void saveDefaultStars(String starnames) {
		try {
			mStarApi.followStarActive(GlobalParams.pagesize, starnames, null, null, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					// A null reply is ignored. The body is parsed only when JSONHelper reports
					// status 1, and a list that parses to null is skipped.
					if (t != null) {
						String json = t.toString();
						Log.i("log","leftnotlogin cmd=1012 我的追星动态 过滤前的json=="+json);
						StrUtils.filterJson(json);
 						if (JSONHelper.getStatus(t.toString()) == 1) {
							StarBeanJson starBeanJson = (StarBeanJson) JsonUtil.getMode(t.toString(), StarBeanJson.class);
							if (starBeanJson != null) {
								starslist = starBeanJson.getList();
								// Null entries are stripped first, and each element is still
								// null-checked inside the loop.
								StrUtils.removeNull(starslist);
								if(starslist!=null){
									for(StarBean sb : starslist){
										if(sb !=null){
											//明星数据持久化，单引号转义后再拼入查询条件
											String starName = String.valueOf(sb.getStar_name()).replace("'", "''");
											StarBean star = dataDbClient.findById(StarBean.class, "star_name='"+starName+"'");
											// Saves a star only when no row with that name exists,
											// so repeated replies do not create duplicates.
											if(star == null){
												dataDbClient.saveModel(sb);
											}
										}
									}
								}
							}
						}  
					}
					// Passes the reply on to the base callback whether or not it was stored.
					super.onSuccess(t);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
			});
		} catch (Exception e) {
			// Exceptions thrown while starting the request are printed and otherwise ignored.
			e.printStackTrace();
		}
	}
	
 
 
}
