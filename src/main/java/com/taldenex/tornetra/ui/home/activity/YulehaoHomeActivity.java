/*
 * Shows a user's profile page for the "userid" passed in the intent. initView wires the views and
 * calls loadInfoData. That fetches the profile, fills the header through setInfo, attaches the
 * adapter, then chains into loadYulehaoAboutData for the first page of related items. onLoadMore
 * asks for later pages, and HandErrorClick resets and reloads everything. The paging code shares
 * yulehaoAboutInfos and currentPage. onClick switches between the list and the info text and
 * follows or unfollows through addOrDelete, which first requires a login.
 */
package com.taldenex.tornetra.ui.home.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldenex.tornetra.BaseActivity.ShowLayout;
import com.taldenex.tornetra.SwipeBackActivity;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.api.YulehaoApi;
import com.taldenex.tornetra.bean.DataBean;
import com.taldenex.tornetra.bean.DetailAboutListJson;
import com.taldenex.tornetra.bean.YulehaoDetaiBeanJson;
import com.taldenex.tornetra.bean.YulehaoUserBean;
import com.taldenex.tornetra.bean.YulehaoUserBean.DetialInfo;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.db.DataDbClient;
import com.taldenex.tornetra.imageload.ImageLoaderCallBack;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.taldenex.tornetra.ui.adapter.HomeInfoAboutListAdapter;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.BitmapUtility;
import com.taldenex.tornetra.util.GlobalParams;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.util.StrUtils;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView.Mode;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView.OnLoadMoreListener;
import com.tornetra.sns.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

@SuppressLint("NewApi")
public class YulehaoHomeActivity extends SwipeBackActivity implements
		OnLoadMoreListener {
	/**
	 * The selected button always matches which of listView and tvstarInfo is visible; initView and
	 * onClick keep the two in step.
	 */
	private Button entBtn, infoBtn;             //运动按钮、资料按钮
	private PullToRefreshListView listView;     //listview
	private Activity activity;
	private HomeInfoAboutListAdapter adapter;   //adapter
	private TextView starname, fansnum, tvstarInfo; 
	private ImageView head, addStar, back;//明星头像及大数据展示
	private String userid;//明星id;
	private ImageLoaderClient imageLoaderClient;
	private YulehaoApi yulehaoapi;//接口
	private DataDbClient dataDbClient;//数据缓存
	private LinearLayout imageLayout; //明星大头像
	private YulehaoUserBean yulehaobean;   //明星信息bean
	/**
	 * Handed to the adapter in initView; loadYulehaoAboutData appends to it and HandErrorClick
	 * clears it, each followed by notifyDataSetChanged.
	 */
	private List<DataBean> yulehaoAboutInfos;
	/**
	 * Next page number, compared with total_pages: with total_pages 1, the first page passes 1 <=
	 * 1 and sets it to 2, and the next load finds 2 > 1 and marks the list as finished.
	 */
	private int currentPage = 1;
	
	@Override
	protected void initView() {
		activity = this;
		// Without an intent, userid stays null and is still passed to every request.
		if(getIntent() != null) {
			userid = getIntent().getStringExtra("userid");
		}
		tvstarInfo = (TextView)findViewById(R.id.starinfo);
		tvstarInfo.setVisibility(View.GONE);
		starname = (TextView)findViewById(R.id.starname);
		fansnum = (TextView)findViewById(R.id.fansnum);
		head = (ImageView)findViewById(R.id.starhead);
		entBtn = (Button)findViewById(R.id.ent_btn);
		infoBtn = (Button)findViewById(R.id.info_btn);
		addStar = (ImageView)findViewById(R.id.addstar);
		back = (ImageView)findViewById(R.id.back);
		imageLayout = (LinearLayout)findViewById(R.id.imagelayout);
		entBtn.setSelected(true);
		infoBtn.setSelected(false);
		entBtn.setOnClickListener(this);
		infoBtn.setOnClickListener(this);
		addStar.setOnClickListener(this);
		back.setOnClickListener(this);
		
		imageLoaderClient = new ImageLoaderClient(this);
		yulehaoapi = new YulehaoApi(this);
		listView = (PullToRefreshListView)findViewById(R.id.listview);
		// Only the bottom edge triggers loading, which reaches onLoadMore through the listener set
		// next.
		listView.setMode(Mode.PULL_FROM_END);
		listView.setOnLoadMoreListener(this);
		// Created only when absent, so the list and the adapter holding it are set up once.
		if(yulehaoAboutInfos == null) {
			yulehaoAboutInfos = new ArrayList<DataBean>();
		}
		if(adapter == null) {
			adapter = new HomeInfoAboutListAdapter(YulehaoHomeActivity.this);
			adapter.setAboutListInfo(yulehaoAboutInfos);
		}
		dataDbClient = new DataDbClient(this);
		// The adapter is not yet attached to listView; loadInfoData does that only after the
		// profile request succeeds.
		loadInfoData(userid);    //数据显示
		showOrHideTitle(false);
	}

	@Override
	protected int getLayout() {
		return R.layout.yulehao_home_page;
	}

	private void setInfo(YulehaoUserBean yulehaoInfo) {
		if(yulehaoInfo != null) {
		//判断該明星是不是已經關注
			if(yulehaoInfo.getBody() != null && "1".equals(yulehaoInfo.getBody().getIs_concern())) {
				addStar.setSelected(true);
			}else {
				addStar.setSelected(false);
			}
			starname.setText(yulehaoInfo.getUsername());
			DetialInfo info = yulehaoInfo.getBody();
			StringBuilder strb = new StringBuilder("");
			if(info != null) {
				// With no body the info text is empty; this text is only visible on the info tab.
				strb.append("\t email:  " + info.getEmail()+"\n\t 介绍： "+info.getAbout());
			}
			tvstarInfo.setText(StrUtils.fifterHtml(strb.toString()));
			//加载大头像图片
			String imgurl = yulehaoInfo.getUserpic();
			
			// An empty picture URL falls back to the bundled default image through the drawable
			// scheme.
			if(TextUtils.isEmpty(yulehaoInfo.getUserpic())) {
				imgurl = "drawable://" + R.drawable.default_img;
			}
			imageLoaderClient.loadImage(imgurl, head, new ImageLoaderCallBack(){

				@Override
				public void ImageLoadFail(View imageView, Bitmap bitmap) {
					
				}

				@Override
				public void ImageLoadComplete(View imageView, Bitmap bitmap) {
					// The loaded bitmap is cut to screen width by 250 and blurred as the header
					// background. A 120 by 120 rounded copy becomes the head background, with the
					// image source cleared so only that background shows. A failed load leaves
					// both views unchanged.
					imageLayout.setBackgroundDrawable(BitmapUtility.BoxBlurFilter(BitmapUtility.extract(bitmap, AppConstant.screenWidth, 250)));
					((ImageView)imageView).setImageDrawable(null);
					imageView.setBackgroundDrawable(new BitmapDrawable(BitmapUtility.getRoundedCornerBitmap(BitmapUtility.extract(bitmap, 120, 120))));
				}
				
			});
				
		}
	}
	/**
	 * 明星基本信息
	 * @param userid
	 */
	private void loadInfoData(final String userid) {
		try {
			Log.i("log", "userid=="+userid);
		yulehaoapi.yulehaoDetailInfo(userid, new AjaxCallBack<Object>(){

			@Override
			public void onStart() {
				showLayout(ShowLayout.LOADINGLAYOUT);
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				Log.i("log", "t.toString=="+t.toString());
				// Status 1 means success; any other status, or an exception while parsing, shows
				// the error layout instead of the list.
				if(t != null && JSONHelper.getStatus(t.toString()) ==1) {
					YulehaoDetaiBeanJson jsondata = (YulehaoDetaiBeanJson)JsonUtil.getMode(t.toString(), YulehaoDetaiBeanJson.class);
					yulehaobean = jsondata.getData();
					setInfo(yulehaobean);
					// The first page of related items is requested with null stime and type,
					// unlike onLoadMore.
					listView.setAdapter(adapter);
					try {
						loadYulehaoAboutData(userid, null, null);
					} catch (Exception e) {
						showLayout(ShowLayout.ERRORLAYOUT);
						e.printStackTrace();
					}
				}else {
					showLayout(ShowLayout.ERRORLAYOUT);
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Also stops a pending load-more indicator before showing the error layout.
				listView.onLoadMoreComplete();
				showLayout(ShowLayout.ERRORLAYOUT);
				super.onFailure(t, errorNo, strMsg);
			}
			});
		} catch (Exception e) {
			showLayout(ShowLayout.ERRORLAYOUT);
			e.printStackTrace();
		}
	}
	/**
	 * 明星相关信息
	 * @param usrid
	 * @param stime
	 * @param type
	 * @throws Exception
	 */
	private void loadYulehaoAboutData(String usrid, String stime, String type)throws Exception {
		yulehaoapi.detialAboutInfo(usrid, "10", stime, type,GlobalParams.pagesize, new AjaxCallBack<Object>(){

			@Override
			public void onSuccess(Object t) {
				// The spinner ends and the content layout appears on every success, even when the
				// status is not 1.
				listView.onLoadMoreComplete();
				showLayout(ShowLayout.CONTENTLAYOUT);
				if(t != null && JSONHelper.getStatus(t.toString()) ==1) {
					DetailAboutListJson detailBean = (DetailAboutListJson)JsonUtil.getMode(t.toString(), DetailAboutListJson.class);
					if(detailBean != null) {
						// An empty page ends paging, with a message that depends on whether any
						// rows were loaded before.
						if(detailBean.getList() == null || detailBean.getList().size()==0){
							if(yulehaoAboutInfos.size() == 0){
								listView.setHasMore(false, "没有数据");
							}else {
								listView.setHasMore(false, "没有更多数据");
							}
						}else {
							yulehaoAboutInfos.addAll(detailBean.getList());
							// The empty branch leaves paging open; only a page number above
							// total_pages ends it.
							if(currentPage <= detailBean.getTotal_pages()) {
							}else {
								listView.setHasMore(false, "没有更多数据了");
							}
							// Incremented after every non-empty page, including the one that just
							// ended paging.
							currentPage ++;
							adapter.notifyDataSetChanged();
						}
					}
					
				}else {
					if(yulehaoAboutInfos.size() == 0){
						listView.setHasMore(false, "没有数据");
					}else {
						listView.setHasMore(false, "没有更多数据");
					}
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				listView.onLoadMoreComplete();
				// Dismisses any open dialog before switching to the error layout.
				dismissDialog();
				showLayout(ShowLayout.ERRORLAYOUT);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	/**
	 * 加载错误之后从新加载
	 */
	@Override
	public void HandErrorClick() {
		// The rows are cleared and the adapter refreshed before reloading, so old rows do not stay
		// visible or get duplicated when page 1 arrives again.
		yulehaoAboutInfos.clear();
		currentPage = 1;
		adapter.notifyDataSetChanged();
		loadInfoData(userid);
		super.HandErrorClick();
	}
	/***
	 * 加载更多数据，如果有的话
	 */
	@Override
	public void onLoadMore() {
		try {
			// Later pages pass the adapter's getOldTime result as stime with type "-1"; a
			// synchronous exception shows a toast instead of the error layout.
			loadYulehaoAboutData(userid, adapter.getOldTime(), "-1");
		} catch (Exception e) {
			ActivityUtility.toastLong(this, "数据请求失败,请重试");
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View view) {
		// The two tab buttons only swap visibility between the list and the info text, and neither
		// one reloads data.
		switch(view.getId()) {
		case R.id.ent_btn:
			entBtn.setSelected(true);
			infoBtn.setSelected(false);
			listView.setVisibility(View.VISIBLE);
			tvstarInfo.setVisibility(View.GONE);
			break;
		case R.id.info_btn:
			entBtn.setSelected(false);
			infoBtn.setSelected(true);
			listView.setVisibility(View.GONE);
			tvstarInfo.setVisibility(View.VISIBLE);
			break;
		case R.id.back:
			//退出该页面
			finish();
			break;
		case R.id.addstar:
			//添加或删除关注明星
			//需要先判断是否已经登陆
			if(!TornetraApp.getInstance().isLogin()) {
				ActivityUtility.goPhoneLogin(this, null);
				return;
			}
			// Passes the current follow state; the icon only changes after the server confirms.
			addOrDelete(addStar.isSelected(), userid);
			break;
		}
		super.onClick(view);
	}
	/**
	 * 添加或者删除关注
	 * @param selected
	 * @param userid
	 */
	private void addOrDelete(final boolean selected,String userid) {
		// A selected icon means already followed, so the request asks to cancel; otherwise it asks
		// to follow.
		boolean addyulehao = !selected;
		try {
			yulehaoapi.followOrCancelYulehao(addyulehao, userid, new AjaxCallBack<Object>(){
				@Override
				public void onStart() {
					showDialog("正在提交");
					super.onStart();
				}

				@Override
				public void onSuccess(Object t) {
					dismissDialog();
					// On status 1 the icon flips to the new state and a matching toast is shown;
					// other statuses keep the icon as it was.
					if(JSONHelper.getStatus(t.toString()) == 1) {
						if(selected) {
							ActivityUtility.toastLong(activity, "取消成功");
							addStar.setSelected(false);
						}else {
							ActivityUtility.toastLong(activity, "关注成功");
							addStar.setSelected(true);
						}
					}else {
						ActivityUtility.toastLong(activity, "操作失败");
					}
					super.onSuccess(t);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					dismissDialog();
					// Network failures show the message reported by the HTTP callback.
					ActivityUtility.toastLong(activity, strMsg);
					super.onFailure(t, errorNo, strMsg);
				}
				
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
