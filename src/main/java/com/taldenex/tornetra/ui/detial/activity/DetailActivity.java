/*
 * Shows the detail page for one article, video or film item. On creation CacheSync looks up a
 * saved ArticleDetailData by id and catid in the local database and shows it if found. When that
 * lookup finishes, loadDetailData fetches fresh detail JSON from the server. On success it fills
 * the web content, author block, related stars, related videos, related articles and comments,
 * then saves the main data back to the database. The isCache flag keeps network progress and error
 * layouts from covering cached content. CriticalHeight marks where the article ends: scrolling
 * past it switches the title and pins the page, and a touch listener lets a downward drag return
 * to the article.
 */
package com.taldenex.tornetra.ui.detial.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldenex.tornetra.BaseActivity;
import com.taldenex.tornetra.SwipeBackActivity;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.api.ActiviteApi;
import com.taldenex.tornetra.api.CmSApi;
import com.taldenex.tornetra.api.YulehaoApi;
import com.taldenex.tornetra.bean.ArticleDetailData;
import com.taldenex.tornetra.bean.ArticleDetailJson;
import com.taldenex.tornetra.bean.DataBean;
import com.taldenex.tornetra.bean.StarList;
import com.taldenex.tornetra.bean.UserCommentBean;
import com.taldenex.tornetra.bean.Videobean;
import com.taldenex.tornetra.bean.YulehaoUserBean;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.db.DataDbClient;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.taldenex.tornetra.ui.adapter.VideoItemAdapter;
import com.taldenex.tornetra.ui.detial.scrollview.HorizontalScrollViewAboutStarListAdapter;
import com.taldenex.tornetra.ui.detial.scrollview.HorizontalScrollViewAboutVideoListAdapter;
import com.taldenex.tornetra.ui.detial.scrollview.MyHorizontalScrollView;
import com.taldenex.tornetra.ui.detial.scrollview.MyHorizontalScrollViewVideoList;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.AuthHelper;
import com.taldenex.tornetra.util.GlobalParams;
import com.taldenex.tornetra.util.HtmlUtil;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.util.ShareHelper;
import com.taldenex.tornetra.util.StrUtils;
import com.taldenex.tornetra.widget.BackLinearLayout;
import com.taldenex.tornetra.widget.DetailAboutLayout;
import com.taldenex.tornetra.widget.DetailAboutLayoutComment;
import com.taldenex.tornetra.widget.DetailWebView;
import com.taldenex.tornetra.widget.MyScrollView;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.tornetra.sns.R;

import java.lang.reflect.Method;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the detail screen; it listens to web view height changes, scroll events from
 * MyScrollView, auth completion and load-more requests.
 */
@SuppressLint("ResourceAsColor")
public class DetailActivity extends SwipeBackActivity implements DetailWebView.OnHeightChangedListener,MyScrollView.OnScrollListener,AuthHelper.AuthFinishListener,PullToRefreshListView.OnLoadMoreListener{

	/**
	 * Main detail data, filled first from the database cache and then from the network;
	 * setContent, setYulehaoInfo and the DB save read it.
	 */
	private ArticleDetailData articleDetailData;//详情数据
	private Button praise,comment;
	private MyScrollView myScrollView;// 可以嵌套的scrollview
	private DetailWebView webView; // 记载内容的webview
	private TextView detialtitle,about_stars,about_videos,about_comments,views_tv,updatetime_tv,copyfrom_tv,username_tv;
	private ImageView yulehaoimg,refurbishImg;
	private TextView yulehaoname,prasienum;
	private View yulehaolayout,about_stars_linerlayout,about_videos_linerlayout;
	private Button yulehaoFollow,goback,share;
	private View filmLayout;
	private ImageView filmimg,filmPlay;
	private DataDbClient dataDbClient;

	/**
	 * id, catid and modelid come from the launching intent ("aid", "catid", "type"); userid is
	 * taken from the author info and used by the follow button.
	 */
	private String title, id, catid, userid,modelid;
	/**
	 * Filled by initParame from the detail data; filmUrl feeds the play button, the share fields
	 * feed initShare.
	 */
	private String filmUrl,shareUrl,shareImg,shareTitle;

	private String shareContent = "来自娱乐猫 \n http://www.share.example/";// 自定义分享内容
	private Activity activity;
	private ActiviteApi mActiviteApi;
	private CmSApi mCmSApi;
	private TextView commentbutton;


	/**
	 * Scroll offset where the article ends and related content begins; 0 means not yet measured,
	 * and OnScroll and onHeightChange ignore it while it is 0.
	 */
	private int CriticalHeight=0;
	private List<StarList> stars;
	private List<Videobean> videos;
	private DetailAboutLayout detailAboutLayout;
	private DetailAboutLayoutComment commentLayout;

	private YulehaoApi yulehaoApi;
	private ArticleDetailJson articleDetailJson;
	/**
	 * 转发需要用到的mController
	 */
	private UMSocialService mController ;

	private Intent intent;

	//startList
	private HorizontalScrollViewAboutStarListAdapter mAdapter;
	private MyHorizontalScrollView mHorizontalScrollView;
	//videolist
	private HorizontalScrollViewAboutVideoListAdapter videoAdapter;
	private MyHorizontalScrollViewVideoList videolistScrollView;
	private VideoItemAdapter videosAdapter;
	private ImageLoaderClient imageLoaderClient;


	private ShareHelper mShareHelper;

	private BackLinearLayout backLinearLayout;
	/**
	 * True once the user has scrolled past CriticalHeight and the title shows the related-content
	 * label.
	 */
	private boolean isShowWater = false;

	
	//是否更新数据
	private boolean isNeedRefresh = false;
	
	/**
	 * Web view heights recorded 200 ms after page loads: the first load sets minH, the second sets
	 * maxH, and later loads change neither.
	 */
	private int  maxH,minH;

	/**
	 * True when cached data is on screen; network callbacks then leave the layout alone instead of
	 * showing loading or error screens over it.
	 */
	private boolean isCache;

	private AuthHelper mAuthHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCmSApi = new CmSApi(this);//获取单条详情数据
		mActiviteApi = new ActiviteApi(this);//执行活动操作
		yulehaoApi = new YulehaoApi(this);//娱乐号操作
		mShareHelper = new ShareHelper(this) ;//分享
		imageLoaderClient = new ImageLoaderClient(this);
		getMidText().setText(StrUtils.fifterHtml(title));
		showOrHideTitle(false);
		mAuthHelper = new AuthHelper(this);
		mAuthHelper.setAuthFinishListener(this);
		dataDbClient = new DataDbClient(this);
		getRightImg().setImageResource(R.drawable.share);// title右侧分享按钮
		getRightImg().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					share();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		//同步缓存数据
		new CacheSync().execute();
	}
	
	@Override
	protected int getLayout() {
		return R.layout.activity_detailpage_native;
	}

	@Override
	protected void initView() {
		activity = this;

		prasienum = (TextView) findViewById(R.id.chick_praise_num);
		prasienum.setOnClickListener(this);
	    
		detailAboutLayout = (DetailAboutLayout) findViewById(R.id.detailabout);
		commentLayout = (DetailAboutLayoutComment) findViewById(R.id.comment_layout);

		yulehaoimg = (ImageView) findViewById(R.id.news_img);
		yulehaoname = (TextView) findViewById(R.id.comment_uname);
		yulehaoFollow = (Button) findViewById(R.id.follow_yulehao);
		yulehaoFollow.setOnClickListener(this);//关注按钮
		commentbutton = (TextView) findViewById(R.id.aboutus);
		commentbutton.setOnClickListener(this); // 点击查看更多评论按钮
		detialtitle = (TextView) findViewById(R.id.title);
		yulehaolayout = findViewById(R.id.yulehao_layout);
		// 8 is View.GONE; the author block stays hidden until setYulehaoInfo finds a name or
		// picture.
		yulehaolayout.setVisibility(8);
		praise = (Button) findViewById(R.id.praise_like);
		praise.setClickable(true);
		praise.setOnClickListener(this); // 为详情页面添加点赞功能

		refurbishImg = (ImageView) findViewById(R.id.refurbish_iv);
		refurbishImg.setOnClickListener(this);
		about_stars = (TextView) findViewById(R.id.about_stars);
		about_videos = (TextView) findViewById(R.id.about_videos);
		about_comments = (TextView) findViewById(R.id.about_comments);
		views_tv = (TextView) findViewById(R.id.views_tv);

		about_stars_linerlayout = findViewById(R.id.about_stars_linerlayout);
		about_videos_linerlayout = findViewById(R.id.about_videos_linerlayout);

		updatetime_tv = (TextView) findViewById(R.id.updatetime_tv);
		copyfrom_tv = (TextView) findViewById(R.id.copyfrom_tv);
		username_tv = (TextView) findViewById(R.id.username_tv);


		backLinearLayout = (BackLinearLayout) findViewById(R.id.backtodetail);
		myScrollView = (MyScrollView) findViewById(R.id.scrollview);
		webView = (DetailWebView) findViewById(R.id.webview);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setWebViewClient(new myWebViewClient());
		webView.setOnHeightChangedListener(this);

		goback = (Button)findViewById(R.id.goback);
		comment = (Button)findViewById(R.id.comment2);
		share = (Button)findViewById(R.id.share2);
		
		goback.setOnClickListener(this);
		comment.setOnClickListener(this);
		share.setOnClickListener(this);
		
		
		initButton(false);
		myScrollView.setOnScrollListener(this);
		myScrollView.setOnTouchListener(scrollViewTouchListener);
		// Height of the pull-back header, used by the touch listener to size and end the pull-down
		// gesture.
		backContentHeight = backLinearLayout.getHeadContentHeight();
		intent = getIntent();
		if (intent != null) {
			id = intent.getStringExtra("aid");
			title = intent.getStringExtra("title");
			catid = intent.getStringExtra("catid");
			modelid = intent.getStringExtra("type");
			// A push launch forces the Article model, whatever "type" says.
			if (intent.getBooleanExtra("push", false)) {
				modelid = AppConstant.ModelId.Article.toString();
			}
		}
		// 初始化相关明星列表
		mHorizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.about_star_list);
		mHorizontalScrollView.setVisibility(8);
		videolistScrollView = (MyHorizontalScrollViewVideoList) findViewById(R.id.about_video_list_scrollview);
		videolistScrollView.setVisibility(8);
		filmLayout = findViewById(R.id.about_video_play_layout);
		filmimg = (ImageView) findViewById(R.id.video_play_iv);
		filmPlay = (ImageView) findViewById(R.id.film_play);
		filmPlay.setOnClickListener(this);

		// Only video and film items show the player area and the related-video section; every
		// other model hides both.
		if (AppConstant.ModelId.Video.toString().equals(modelid) || AppConstant.ModelId.Film.toString().equals(modelid)) {
			filmLayout.setVisibility(View.VISIBLE);
			about_videos_linerlayout.setVisibility(View.VISIBLE);
			about_videos.setVisibility(View.VISIBLE);

		}else{
			about_videos_linerlayout.setVisibility(View.GONE);
			filmLayout.setVisibility(View.GONE);
			about_videos.setVisibility(View.GONE);
			
		}
		detailAboutLayout.setWaterfall(true);
		commentLayout.setWaterfall(false);
		detailAboutLayout.setIsLoading(false);
		commentLayout.setIsLoading(false);

	}


	/**
	 * Clears the selected state on all four bottom buttons; onClick then selects just the pressed
	 * one, so only one appears highlighted.
	 */
	private void initButton(boolean flag) {
		if(goback != null){
			goback.setSelected(flag);
		}
		if(comment != null){
			comment.setSelected(flag);
		}
		if(share != null){
			share.setSelected(flag);
		}
		if(praise != null){
			praise.setSelected(flag);
		}
	}

	/**
	 * 加载详情页面的主数据
	 */
	private void loadDetailData(final boolean isLoadSecond,final boolean isRefresh) {
		try {
			Log.i("log","aid=="+id+", catid=="+catid + " ,modelid=="+modelid);
			
			// The screen width for this model is sent to the server as the image width.
			int img_width = HtmlUtil.getScreenWH(this, null, modelid).x;
			
			mCmSApi.getDetail(modelid, id, catid,String.valueOf(img_width), new AjaxCallBack<Object>() {
				@Override
				public void onStart() {
					super.onStart();
					// When cached content is already shown, the loading screen is not put over it.
					if(!isCache){
						showLayout(BaseActivity.ShowLayout.LOADINGLAYOUT);				
					}
				}
				@Override
				public void onSuccess(Object obj) {
					super.onSuccess(obj);
					Log.i("log", "obj json==="+obj.toString());
					String json = obj.toString();
					// Status 1 means success; any other status shows the server message as a
					// toast.
					if (JSONHelper.getStatus(json.toString()) == 1) {
						if (!isCache) {
							showLayout(BaseActivity.ShowLayout.CONTENTLAYOUT);
						}
						json = StrUtils.filterJson(json);
						articleDetailJson = (ArticleDetailJson) JsonUtil.getMode(json,ArticleDetailJson.class);
						if(articleDetailJson != null){
							articleDetailData = articleDetailJson.getMain_data();
						}
						//首次加载
						if(!isLoadSecond){
							loadAboutArticleData(id);//加载相关内容
							setContent(articleDetailData);// 设置详情页面数据
							initParame(articleDetailData);//设置分享参数,轮播地址等
						}
						// Comments are reloaded on both first and repeat loads.
						loadAboutComment(isRefresh);//加载评论内容
						//保存详情页面
						if(articleDetailData != null){
							dataDbClient.saveModel(articleDetailData);
						}
					} else {
						ActivityUtility.toastLong(activity, JSONHelper.getMsg(json.toString()));
						if (!isCache) {
							showLayout(BaseActivity.ShowLayout.ERRORLAYOUT);							
						}
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo,String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if (!isCache) {
						showLayout(BaseActivity.ShowLayout.NETERRORLAYOUT);
						
					}
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
			if (!isCache) {
				showLayout(BaseActivity.ShowLayout.NETERRORLAYOUT);
				
			}
		}
	}


	

	/**
	 * 一些参数（包括轮播按钮，分享按钮等）
	 * @param articleDetailData
	 */

	private void initParame(ArticleDetailData articleDetailData) {
		// A null argument leaves the earlier share and play values in place; the share title is
		// the title from the intent, not from the data.
		if(articleDetailData != null){
			filmUrl = articleDetailData.getUrl();
			shareTitle = title;
			shareUrl = articleDetailData.getHtml_url();
			shareImg = articleDetailData.getThumb();
		}

	}


	/**
	 * 设置轮播图片的高度
	 * @param imgUrl
	 */

	private void setImgHight(String imgUrl) {
		// Width is the screen width minus the Size4 dimension. Example with w = 1000: a cached
		// 600x900 portrait bitmap gives h = 1000*900/600 = 1500, which is kept because it exceeds
		// w; a landscape bitmap or none gives h = 1000/(16/9) = 562. With an empty URL h stays 0.
		int w = AppConstant.screenWidth - getResources().getDimensionPixelOffset(R.dimen.Size4);
		float roate = (float) 16/9;
		int h = 0;
		//先从缓存中查找图片,如果找到,利用缓存图片高宽比动态设置高度，否则依据16:9比重显示
		if(!TextUtils.isEmpty(imgUrl)){
			// When syncImage returns null, the 16:9 default height is used.
			Bitmap bitmap = imageLoaderClient.syncImage(imgUrl);
			if(bitmap != null){
				int bitmapWidth = bitmap.getWidth();
				int bitmapHeight = bitmap.getHeight();
				if(bitmapWidth != 0 && bitmapHeight > 0){
					if(bitmapHeight>bitmapWidth){//以高度为准,取比较适中的高度值
						h = (int) ((float)w * bitmapHeight/bitmapWidth);
					}
				}
			}
			if(h == 0 || h<=w){
			       h = (int) (w/roate);
			}
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		filmimg.setLayoutParams(params);
	}


	/**
	 * 设置文章内容
	 * @param articleDetailData
	 */
	private void setContent(ArticleDetailData articleDetailData) {
		if (articleDetailData != null) {
			// 显示数据
			updatetime_tv.setText(""+articleDetailData.getUptime().substring(0, 10));
			// An empty source or the literal text "null" in any letter case is shown as an unknown
			// source.
			if (!TextUtils.isEmpty(articleDetailData.getCopyfrom())
					&& !"null".equalsIgnoreCase(articleDetailData.getCopyfrom())) {
				copyfrom_tv.setText("来源："+articleDetailData.getCopyfrom());
			}else{
				copyfrom_tv.setText("来源：未知");
			}
			prasienum.setText(""+articleDetailData.getPraise());
			detialtitle.setText(StrUtils.fifterHtml(title));
			views_tv.setText(""+articleDetailData.getViews());
			setYulehaoInfo();//娱乐号信息
			//模板h5
			HtmlUtil.loadContent(modelid, webView, articleDetailData.getContent(), articleDetailData.getUptime(), articleDetailData.getCopyfrom(), activity);
			// modelid must be non-null here, since equals is called on it.
			if (modelid.equals(AppConstant.ModelId.Film.toString()) || modelid.equals(AppConstant.ModelId.Video.toString())) {
				setImgHight(articleDetailData.getThumb());
				imageLoaderClient.loadImage(articleDetailData.getThumb(),filmimg);
			}
		}
		// Stars and videos come from articleDetailJson, which only the network load sets, so a
		// cache-only fill leaves these sections as they are until the server answers.
		if(articleDetailJson != null){
			stars = articleDetailJson.getStar_img_list();
			loadAboutStarList(stars);
			videos = articleDetailJson.getVideo_list();
			StrUtils.removeNull(videos);
			loadAboutVideoList(videos);
		}else{
			Log.i("log","articleDetailJson is null ...");
		}
	}

	/**
	 * 加载相关视频
	 * @param videobeans
	 */
	private void loadAboutVideoList(final List<Videobean> videobeans) {
		// Null entries are dropped first; a null or empty list hides the whole related-video
		// section.
		StrUtils.removeNull(videobeans);
		if (videobeans != null && videobeans.size() != 0) {
			about_videos_linerlayout.setVisibility(View.VISIBLE);
			about_videos.setText("相关视频");
			about_videos.setVisibility(View.VISIBLE);
			videolistScrollView.setVisibility(View.VISIBLE);
			videoAdapter = new HorizontalScrollViewAboutVideoListAdapter(this,videobeans);
			videolistScrollView.setOnItemClickListener(new MyHorizontalScrollViewVideoList.OnItemClickListener() {
				@Override
				public void onClick(View view, int position) {
					// The modulo maps any position the scroll view reports back into the list;
					// with 3 videos, position 4 gives index 1.
					Videobean video = videobeans
							.get(position % videobeans.size());
					if (video != null) {
						view.setBackgroundColor(Color
								.parseColor("#AA024DA4"));
						//跳转到视频播放界面
						Log.i("log","视频按钮被点击了..."+video.getVideo_url());
						// A video without a URL shows an error toast instead of opening the
						// player.
						if(!TextUtils.isEmpty(video.getVideo_url())){
							ActivityUtility.goVideo(activity,video.getVideo_url(),video.getTitle());
						}else{
							Toast.makeText(activity, "url 错误",Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			videolistScrollView.initDatas(videoAdapter, videobeans.size());
		} else {
			videolistScrollView.setVisibility(View.GONE);
			about_videos_linerlayout.setVisibility(View.GONE);
			about_videos.setVisibility(View.GONE);		
		}
	
		
	}


	/**
	 * 加载相关明星
	 * 
	 * @param mDatas
	 */
	private void loadAboutStarList(final List<StarList> mDatas) {
		// Same flow as the video list: nulls dropped, and an empty list hides the star section; a
		// click opens the star page by name.
		StrUtils.removeNull(mDatas);
		if (mDatas != null && mDatas.size() != 0) {
			about_stars_linerlayout.setVisibility(View.VISIBLE);
			about_stars.setText("相关明星");
			about_stars.setVisibility(View.VISIBLE);
			mHorizontalScrollView.setVisibility(View.VISIBLE);
			mAdapter = new HorizontalScrollViewAboutStarListAdapter(this,
					mDatas);
			mHorizontalScrollView
					.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
						@Override
						public void onClick(View view, int position) {
							StarList star = mDatas.get(position
									% mDatas.size());
							if (star != null) {
								view.setBackgroundColor(Color
										.parseColor("#AA024DA4"));
								// 跳转到相关明星页面
								ActivityUtility.goStarDetail(activity, star.getName());
							}
						}
					});
			mHorizontalScrollView.initDatas(mAdapter, mDatas.size());
		} else {
			
			mHorizontalScrollView.setVisibility(View.GONE);
			about_stars.setVisibility(View.GONE);
			about_stars_linerlayout.setVisibility(View.GONE);
		}
	}


	/**
	 * 加载娱乐号信息
	 */
	private void setYulehaoInfo() {
		if (articleDetailData != null) {
			final YulehaoUserBean yulehaobean = articleDetailData.getAuthor_info();
			// The author block is hidden when there is no author or when both name and picture are
			// empty.
			if(yulehaobean == null){
				yulehaolayout.setVisibility(View.GONE);
			}else{
				if (TextUtils.isEmpty(yulehaobean.getUsername())
						&& TextUtils.isEmpty(yulehaobean.getUserpic())) {
					yulehaolayout.setVisibility(View.GONE);
				} else {
					userid = yulehaobean.getUserid();
					yulehaolayout.setVisibility(View.VISIBLE);
					//判断是否关注
					if("0".equals(yulehaobean.getIs_concern())){
						yulehaoFollow.setText("关注");
						yulehaoFollow.setClickable(true);
					}else{
						yulehaoFollow.setText("已关注");
						yulehaoFollow.setClickable(false);
					}
					yulehaoname.setText(yulehaobean.getUsername());
					imageLoaderClient.loadImage(yulehaobean.getUserpic(),yulehaoimg);
					username_tv.setText(""+yulehaobean.getUsername());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks from the page and the bottom bar land here.
		switch (v.getId()) {
		case R.id.refurbish_iv:// 刷新详情页面
			// Reloads only the comments via loadDetailData(true, true).
			isNeedRefresh = true;
			loadDetailData(true,isNeedRefresh);
			break;
		case R.id.aboutus: //评论更多按钮
			// Viewing more comments requires login; otherwise the login screen opens and nothing
			// is flagged.
			if(!TornetraApp.getInstance().isLogin()){
				ActivityUtility.goPhoneLogin(this, null);
				return;
			}else{
				ActivityUtility.goCommentList(this, catid,id);
				// Flagged so onResume reloads comments after the user returns from the comment
				// list.
				isNeedRefresh = true;
				
			}

			break;
		case R.id.follow_yulehao:// 关注娱乐号
			// The button is made unclickable once following, so repeated taps send nothing.
			if(yulehaoFollow.isClickable()){
				followYulehao(true,userid);				
			}
			break;
		case R.id.film_play://轮播详情
			Log.i("log","视频按钮被点击了...");

			// filmUrl is empty until initParame runs, so an early tap asks the user to retry.
			if (!TextUtils.isEmpty(filmUrl)) {
				ActivityUtility.goVideo(this,filmUrl,title);
			}else{
				Toast.makeText(this, "数据加载中，请重试...", Toast.LENGTH_SHORT).show();
			}
			break;


		case R.id.goback:
			initButton(false);
			goback.setSelected(true);
			finish();
			break;
		case R.id.comment2:
			Log.i("log","点击评论按钮");
			initButton(false);
			comment.setSelected(true);
			UserCommentBean comm = new UserCommentBean();
			comm.setCatid(catid);
			comm.setArticleid(id);
			ActivityUtility.goCommentReply(this, comm);
			// After writing a comment, returning here reloads the comment list through onResume.
			isNeedRefresh = true;
			break;
		case R.id.share2:
			initButton(false);
			share.setSelected(true);
			share();
			break;

		case R.id.praise_like:// 点赞
			initButton(false);
			praise.setSelected(true);
			// The button stays clickable until a praise succeeds; after that, taps only change its
			// selected state.
			if(praise.isClickable()){
				chickPraise(catid, id, null);// 点赞
			}
			break;
		default:
			break;

		}
		// Every click, handled above or not, is also passed to the base class.
		super.onClick(v);
	}
	/**
	 * 点赞
	 * 
	 * @param catid
	 * @param id
	 * @param comment_id
	 */
	private void chickPraise(String catid, String id,String comment_id) {
		// Praising needs login; otherwise the login screen opens.
		if (!TornetraApp.getInstance().isLogin()) {
			ActivityUtility.goPhoneLogin(DetailActivity.this, null);
		} else {
			mActiviteApi.submitPraise(catid, id, comment_id,new AjaxCallBack<Object>() {
				@Override
				public void onStart() {
					showDialog("正在提交点赞");
					super.onStart();
				}
				@Override
				public void onSuccess(Object t) {
					dismissDialog();
					if (JSONHelper.getStatus(t.toString()) == 1) {
						ActivityUtility.toastShort(activity, "点赞成功");
						// The count on screen is raised locally instead of being reloaded: empty
						// text becomes "1", "12" becomes "13".
						if (TextUtils.isEmpty(prasienum.getText().toString())) {
							prasienum.setText("1");
						} else {
							prasienum.setText(""+ (StrUtils.parseToInt(prasienum.getText().toString())+1));
						}
						praise.setClickable(false);
					} else {
						ActivityUtility.toastShort(activity, JSONHelper.getMsg(t.toString()));
					}
					super.onSuccess(t);
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					dismissDialog();
					ActivityUtility.toastLong(activity, strMsg);
					super.onFailure(t, errorNo, strMsg);
				}
			});

		}
	}

	@Override
	public void onLoadMore() {
	}


	
	/**
	 * Shows the comments sent with the detail JSON; does nothing while that JSON is null.
	 */
	private void loadAboutComment(boolean isRefresh) {
		if (articleDetailJson != null ) {
			List<UserCommentBean> usercomments = articleDetailJson.getComment_list();
			Log.i("log", "usercomments size()=="+(usercomments == null ? 0 : usercomments.size()));
			StrUtils.removeNull(usercomments);
			if (usercomments != null && usercomments.size() != 0) {
				about_comments.setText("评论");
				commentbutton.setText("点击查看更多评论>>");
				commentLayout.setVisibility(View.VISIBLE);
				commentLayout.setUserComments(usercomments);
				// The layout is passed null and the refresh flag from loadDetailData.
				commentLayout.show(null, isRefresh);
				//只请求一页评论数据
				if(commentLayout.getBottom()>0){
					commentLayout.setHasMore(false);
				}
			} else {
				// With no comments the list is hidden and the button invites the first comment.
				commentLayout.setVisibility(View.GONE);
				commentbutton.setText("等你来做沙发>>");
				about_comments.setText("评论");
			}
		}
		
	}

	private int relatedPageIndex = 1;
	private void loadAboutArticleData(String aid) {
		//相关内容
		if(articleDetailJson != null){
			List<DataBean>  list = articleDetailJson.getList();
			StrUtils.removeNull(list);
			if(list != null && list.size() >0){
				detailAboutLayout.setDataBeans(list);
				detailAboutLayout.show(aid);
				relatedPageIndex++;
				// CriticalHeight is taken from the web view bottom only the first time related
				// content appears, then handed to the scroll view.
				if(CriticalHeight == 0 && webView != null){
					CriticalHeight = webView.getBottom();
					myScrollView.setCriticalHeight(CriticalHeight);
				}
				detailAboutLayout.setHasMore(true);
			}else{
				//显示已经加载完毕
				detailAboutLayout.setHasMore(false);
			}
		}
	}

	@Override
	public void onHeightChange(int old, int h) {
		// Moves the threshold by the web view's height change; with CriticalHeight 2000 and a
		// height going from 800 to 1100 it becomes 2300.
		if(CriticalHeight != 0){
			CriticalHeight = CriticalHeight + h -old;
		}
	}
	
	@Override
	public void onToggle(boolean isShrink) {
		// Collapsing scrolls back to the top.
		if(isShrink){
			myScrollView.scrollTo(0,0);
		}
	}

	
	
	@Override
	public void HandErrorClick() {
		super.HandErrorClick();
		// The error-screen retry does a full first-time load again.
		loadDetailData(false,isNeedRefresh);//重新加载详情页面信息
	}

	@Override
	public void OnScroll(int y) {
		//底部的内容上滚到指定位置会有过渡条显示
		if(CriticalHeight != 0){
			if (y>CriticalHeight && !isShowWater) {
				//顶部title变为页脚名字
				getMidText().setText("相关内容");
				isShowWater = true;
			}
		}
	   // Any later offset at or above the content end, such as y = 1900, sets isCrossed and pins
	   // the view at CriticalHeight, so the way back to the article is the pull-down gesture in
	   // scrollViewTouchListener.
	   if (isShowWater && y <= CriticalHeight) {
		   isCrossed = true;
		   myScrollView.scrollTo(0, CriticalHeight);//固定页面内容位置
	   } else if (y < CriticalHeight && isShowWater) {
		   getMidText().setText(title);
		   isShowWater = false;
	   }

	}
	@Override
	public void OnScrollToBottom() {
		// An empty related list stops loading more; otherwise the bottom-hit counter below
		// decides.
		if (articleDetailJson != null) {
			if(articleDetailJson.getList() == null || articleDetailJson.getList().size() == 0){
				detailAboutLayout.setHasMore(false);
			}else{
				if (detailAboutLayout.hasMore() && !detailAboutLayout.isLoading()) {
					// Counts bottom hits within one visit: the first hit raises relatedBottomHits to 1, and the
					// second marks related content as exhausted. onPause resets it to 0.
					if(GlobalParams.relatedBottomHits > 0){
						detailAboutLayout.setHasMore(false);
					}else{
						GlobalParams.relatedBottomHits++;
					}
				}				
			}
		}
	}



	private void followYulehao(boolean isfollow,final String userid) {
		// Following needs login; userid comes from setYulehaoInfo.
		if(!TornetraApp.getInstance().isLogin()){
			ActivityUtility.goPhoneLogin(this, null);
		}else{
			try {
				yulehaoApi.followOrCancelYulehao(isfollow,userid, new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						showDialog("关注操作已提交,请稍候");
						super.onStart();
					}			
					@Override
					public void onSuccess(Object t) {
						dismissDialog();
						// On success the button shows the followed state and is disabled, matching
						// what setYulehaoInfo does for followed authors.
						if (JSONHelper.getStatus(t.toString())==1) {
							ActivityUtility.toastShort(activity,"关注成功");
							yulehaoFollow.setText("已关注");
							yulehaoFollow.setClickable(false);
						}else {
							ActivityUtility.toastLong(activity, JSONHelper.getMsg(t.toString()));
						}
						super.onSuccess(t);
					}
					
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						dismissDialog();
						ActivityUtility.toastLong(activity, strMsg);
						super.onFailure(t, errorNo, strMsg);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Callback for a comment submit: shows a progress dialog, toasts the result and hides the soft
	 * keyboard on success.
	 */
	private class commentListener extends AjaxCallBack<Object>{
		@Override
		public void onStart() {
			showDialog("评论中,请稍候");
			super.onStart();
		}
		@Override
		public void onSuccess(Object t) {
			dismissDialog();
			if (t != null && JSONHelper.getStatus(t.toString())==1) {
				ActivityUtility.toastLong(activity, "评论成功");
				ActivityUtility.hideSoftInput(activity);
			}else {
				ActivityUtility.toastLong(activity, "评论失败,请重试");
			}
			super.onSuccess(t);
		}
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissDialog();
			super.onFailure(t, errorNo, strMsg);
		}
	}



	/**
	 * backContentHeight is the pull-back header height; firstY is the Y of the first move in a
	 * gesture, with 0 meaning not yet recorded; isCrossed is set by OnScroll when the page is
	 * pinned at the related content.
	 */
	private int backContentHeight = 0;
	private float firstY = 0;
	private boolean isCrossed = false;
	// 越过相关内容后下拉返回详情的触摸处理；动画进行中时消费事件
	private final View.OnTouchListener scrollViewTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean isOccur = false;
			int action = event.getAction();

			// Events that arrive during the scroll view's animation are consumed so the animation
			// is not disturbed.
			if (myScrollView.IsAnimation()) {
				return true;
			}
			// firstY is reset on every finger lift, even when no pull-back is active.
			if (action == MotionEvent.ACTION_UP) {
				firstY = 0;
			}
			// Until OnScroll has pinned the page, events pass straight through to the scroll view.
			if (!isCrossed) {
				return isOccur;
			}
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					GlobalParams.isMoveToRight = false;
					// Each new touch measures the threshold again from the related layout's top,
					// since content above it may have changed height.
					CriticalHeight = detailAboutLayout.getTop();
					myScrollView.setCriticalHeight(CriticalHeight);
					break;
				case MotionEvent.ACTION_MOVE:
					if (firstY == 0) {
						firstY = event.getY();
					} else {
						// The margin is half the drag distance minus the header height. With a
						// header of 100: a 300 px drag gives 50 and only pads the header; a 500 px
						// drag gives 150, which ends the gesture, resets the title and flags, and
						// scrolls to CriticalHeight - 250.
						float contentTopMargin = (event.getY() - firstY) / 2 - backContentHeight;
						if (contentTopMargin < backContentHeight) {
							backLinearLayout.setPadding(0, (int) contentTopMargin, 0, 0);
							backLinearLayout.invalidate();
						} else {
							backLinearLayout.setPadding(0, -backContentHeight * 2 / 3, 0, 0);
							backLinearLayout.invalidate();
							isCrossed = false;
							isShowWater = false;
							getMidText().setText(title);
							myScrollView.scrollTo(0, CriticalHeight - (int) contentTopMargin - backContentHeight);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					firstY = 0;
					// Lifting the finger before the threshold animates the header back to height
					// 0.
					if (isCrossed)
						backLinearLayout.setHeightAnimation(0);
					break;
				}
			// Returns false, so the scroll view still receives every event.
			return isOccur;
			}
	};


	/**
	 * 加载的webview
	 * 
	 */
	private class myWebViewClient extends WebViewClient {

		/**
		 * Every link opens inside the same web view instead of an outside browser.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if(webView!=null){
				webView.setVisibility(View.VISIBLE);
				// 首行缩进
				String jstextIndent = "javascript:(function(){var attrs = document.getElementsByTagName('p');"
						+"for (var i = 0; i < attrs.length; i++) {"
						+"if (attrs[i].innerHTML.length > 0 && !attrs[i].querySelector('img')) {"
						+"attrs[i].style.textIndent = '1.5em';"
						+" }}})()";
				webView.loadUrl(jstextIndent);			
				// Heights are read after 200 ms, giving layout time to settle; the null check
				// covers a destroy that happens in between.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if ( webView != null) {
							if (maxH == 0 && minH == 0) {
								minH = webView.getHeight();
								webView.setMinHeight(minH);
							} else if (maxH == 0) {
								maxH = webView.getHeight();
								webView.setMaxHeight(maxH );
							}							
						}
					}
				}, 200);
			}

		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 16
				&& resultCode == RESULT_OK) {
			webView.callAllImage();
		}
		// mController is only set once initShare has run; the matching share sign-in handler gets
		// the result.
		if (mController != null) {
			UMSsoHandler ssoHandler = mController.getConfig()
					.getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			} 			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void authFinish() {
	}   

	
	@Override
	protected void onDestroy() {
		System.out.println("ondestroy()...........");
		if(mController != null){
			mController = null;
		}
		// The web view is cleared, blanked and destroyed, then set to null, so the delayed height
		// runnable and page callbacks see null and do nothing.
		if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
            webView.clearMatches();
            webView.loadUrl("about:blank");
            webView.destroy();
            webView = null;
            
        }
		super.onDestroy();
	}

	
	/**
	 * 异步加载文本,生成分享内容
	 */
	private class shareText extends AjaxCallBack<Object> {
		@Override
		public void onStart() {
			showDialog("正在获取分享内容");
			super.onStart();
		}
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissDialog();
			super.onFailure(t, errorNo, strMsg);
		}
		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissDialog();
			System.out.println("获取分享的文本成功:" + t.toString());
			if (JSONHelper.getStatus(t.toString()) == 1) {
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					if (jsonObject.has("data")) {
						String content = jsonObject.getJSONObject("data").getString("content");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * 初始化当前分享平台中的内容
	 */
	private void initShare() {
		// Empty content or title falls back to "....".
		mController = mShareHelper.getUMSocialService();
		if(TextUtils.isEmpty(shareContent)){
			shareContent = "....";
		}
		if (TextUtils.isEmpty(shareTitle)) {
			shareTitle = "....";
		}
		// An invalid share URL is only logged; sharing still goes ahead if the image URL is valid.
		if(!StrUtils.isWebUrl(shareUrl)){
			Log.i("log","share url 无效");
		}
		// Sharing is set up only when the image URL passes isImgUrl; otherwise a toast is shown.
		if(StrUtils.isImgUrl(shareImg)){			
			mShareHelper.initShare(mController,activity,shareUrl,shareImg,shareContent,shareTitle);
		} else {
			ActivityUtility.toastLong(activity, "分享图片路径无效");
		}
	}


	/**
	 * 启动分享
	 */
	private void share() {
		// The worker thread only posts initShare back to the UI thread, so share setup runs on the
		// main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							initShare();//初始化分享选项参数
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void onResume() {
		
		Log.i("log", "detailactivity onResume isRefresh=="+isNeedRefresh);
		// Only comments are reloaded here (isLoadSecond true), and only after a screen change or
		// refresh set the flag.
		if (isNeedRefresh) {
			loadDetailData(true,isNeedRefresh);
			isNeedRefresh = false;
		}
		GlobalParams.isMoveToRight = true;
		try {
			if (webView != null) {
				// WebView.onResume is looked up and called by reflection; any failure, including
				// one from super.onResume, is caught and printed.
				Method m = webView.getClass().getMethod("onResume");
				m.invoke(webView, (Object[]) null);
			}
			super.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onPause() {
		// Leaving the page resets the bottom-hit counter and the global move flag that onResume
		// sets.
		GlobalParams.relatedBottomHits = 0;
		GlobalParams.isMoveToRight = false;
		try {
			if (webView != null) {
			Method m = webView.getClass().getMethod("onPause");
			m.invoke(webView, (Object[]) null);
			}
			super.onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles every single quote, so "a'b" becomes "a''b"; null stays null and is later joined
		// into the query as the text "null".
		return value == null ? null : value.replace("'", "''");
	}


	/**
	 * 同步缓存数据
	 */
	
	private class CacheSync extends AsyncTask< Void, Void, ArticleDetailData >{

		@Override
		protected void onPostExecute(ArticleDetailData result) {
			// A hit switches to the content layout at once and fills content and share fields;
			// stars, videos and comments wait for the network.
			if(result == null){
				isCache = false;				
			}else{
				isCache = true;
				showLayout(BaseActivity.ShowLayout.CONTENTLAYOUT);				
				// 先显示缓存的详情
				articleDetailData = result;
				setContent(articleDetailData);
				initParame(articleDetailData);
			}
			loadDetailData(false,isNeedRefresh);//重新加载详情页面信息
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			showLayout(BaseActivity.ShowLayout.LOADINGLAYOUT);
			super.onPreExecute();
		}

		@Override
		protected ArticleDetailData doInBackground(Void... arg0) {
			// Builds the database filter from id and catid with quotes escaped; for example id
			// "12" and catid "3" give id='12' and catid='3'.
			String where = "id='"+escapeSql(id)+"' and catid='"+escapeSql(catid)+"'";
			Log.i("log", "wheresql =="+where);
			return dataDbClient.findById( ArticleDetailData.class, where);
		}
		
	}
}
