/*
 * Shows two paged lists of accounts behind two tab buttons: the first tab requests with is_concern
 * "1" and the second with "0", the second also showing a search entry. Each tab keeps its own list
 * view, adapter, backing list, page counter, loading flag and drop direction, and loadData or
 * loadData2 picks a time cursor from drop, fetches through YulehaoApi and pushes the merged
 * backing list into that tab's adapter. Both tabs share lastAccessTime, which each successful
 * parse refreshes from the application-wide store. A banner pager above the lists is filled
 * through CmSApi and hidden when it has nothing to show. Row buttons call back into removeClick,
 * which takes the row out at once and puts it back if the follow or unfollow request does not
 * succeed.
 */
package com.taldenex.tornetra.ui.home.activity;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.taldenex.tornetra.BaseActivity;
import com.taldenex.tornetra.SwipeBackActivity;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.api.CmSApi;
import com.taldenex.tornetra.api.YulehaoApi;
import com.taldenex.tornetra.bean.ArticleBean;
import com.taldenex.tornetra.bean.BannerMainBean;
import com.taldenex.tornetra.bean.YulehaoUserBean;
import com.taldenex.tornetra.bean.YulehaoUserBeanJson;
import com.taldenex.tornetra.db.DataDbClient;
import com.taldenex.tornetra.ui.home.adapter.IndexBannerAdapter;
import com.taldenex.tornetra.ui.home.adapter.YulehaoListAdapter;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.GlobalParams;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.util.PhoneUtility;
import com.taldenex.tornetra.util.StrUtils;
import com.taldenex.tornetra.widget.TimeViewPager;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.tornetra.sns.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class YulehaoListActivity extends SwipeBackActivity implements
		PullToRefreshListView.OnLoadMoreListener, PullToRefreshListView.OnRefreshListener,
		YulehaoListAdapter.OnRemoveYulehaoClick, AdapterView.OnItemClickListener {

	private Activity activity;
	private PullToRefreshListView listView;
	private PullToRefreshListView listView2;
	private YulehaoListAdapter commentAdapter;
	private YulehaoListAdapter commentAdapter2;
	/**
	 * Goes up after each adapter update and is reset to 1 on pause, refresh and error retry; a
	 * non-success response reads it to choose between the empty-list and no-more-data messages.
	 */
	private int currentPage = 1;
	private int currentPage2 = 1;

	private YulehaoApi yulehaoApi;
	private List<YulehaoUserBean> yulehaolist;
	private List<YulehaoUserBean> yulehaolist2;
	private boolean isloaded = true;
	/**
	 * Cursor sent with every list request of either tab and replaced after each successful parse.
	 */
	private String lastAccessTime;
	/**
	 * Direction of the first tab's last request: 0 is the first load, 1 a pull refresh for newer
	 * rows, -1 a load more for older rows; it picks the request time and decides whether old rows
	 * are cleared.
	 */
	private int drop = 0;
	private int drop2 = 0;
	private Button entBtn;
	private Button infoBtn;
	/**
	 * "1" while the first tab is active, "0" for the second; sent to the list API and to the
	 * search screen.
	 */
	private String is_concern;
	/**
	 * When true the full-screen loading layout is shown as a request starts; it turns false after
	 * the first adapter fill and on pull refresh, and true again on error retry.
	 */
	private boolean showTraditionLoad;
	private boolean showTraditionLoad2;
	/**
	 * Local store that updateNum reads and writes per-account article counts in.
	 */
	private DataDbClient myDataDbClient;
	private View searchlayout;

	// 传统轮播条
	private RelativeLayout traditionBannerView;
	private TimeViewPager traditionBannerViewPager;
	private IndexBannerAdapter traditionBannerAdapter;
	private CmSApi mCmSApi;

	@Override
	protected int getLayout() {
		return R.layout.yulehao_list_layout;
	}

	@Override
	protected void initView() {
		activity = this;
		traditionBannerView = (RelativeLayout) findViewById(R.id.pager_layout);
		// Stays hidden until getBannerData gets a non-empty banner list.
		traditionBannerView.setVisibility(View.GONE);
		traditionBannerViewPager = (TimeViewPager) findViewById(R.id.viewpager);
		searchlayout = findViewById(R.id.searchlayout);
		searchlayout.setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listView2 = (PullToRefreshListView) findViewById(R.id.listview2);
		getMidText().setText("娱乐号列表");
		getLeftImg().setOnClickListener(this);
		
		// Mode.BOTH turns on pull-down refresh and bottom loading, which reach OnRefresh and
		// onLoadMore; both list views route to the same handlers, which tell the tabs apart by
		// which button is selected.
		listView.setIsLoading(true);
		listView.setHasMore(true);
		listView.setAutoLoadOnBottom(true);
		listView.setMode(PullToRefreshListView.Mode.BOTH);
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
		listView.setOnItemClickListener(this);
		
		listView2.setIsLoading(true);
		listView2.setHasMore(true);
		listView2.setMode(PullToRefreshListView.Mode.BOTH);
		listView2.setOnRefreshListener(this);
		listView2.setOnLoadMoreListener(this);
		listView2.setOnItemClickListener(this);
		listView2.setAutoLoadOnBottom(true);

		entBtn = (Button) findViewById(R.id.ent_btn);
		infoBtn = (Button) findViewById(R.id.info_btn);

		entBtn.setSelected(true);
		infoBtn.setSelected(false);
		entBtn.setOnClickListener(this);
		infoBtn.setOnClickListener(this);
		
		// The first tab starts visible and the search entry stays hidden until the second tab is
		// picked.
		listView.setVisibility(View.VISIBLE);
		listView2.setVisibility(View.GONE);
		searchlayout.setVisibility(View.GONE);
		
		showTraditionLoad = true;
		showTraditionLoad2 = true;
		yulehaoApi = new YulehaoApi(this);
		mCmSApi = new CmSApi(this);
		myDataDbClient = new DataDbClient(this);
		yulehaolist = new ArrayList<YulehaoUserBean>();
		// Both adapters send their row button clicks back to removeClick and clearNumClick of this
		// activity.
		if (null == commentAdapter) {
			commentAdapter = new YulehaoListAdapter(this);
			listView.setAdapter(commentAdapter);
			commentAdapter.setOnRemoveYulehaoClick(this);
		}
		yulehaolist2 = new ArrayList<YulehaoUserBean>();
		if (null == commentAdapter2) {
			commentAdapter2 = new YulehaoListAdapter(this);
			listView2.setAdapter(commentAdapter2);
			commentAdapter2.setOnRemoveYulehaoClick(this);
		}
		
		
		is_concern = "1";
		lastAccessTime = TornetraApp.getInstance().getLastAccessTime();
		
		
		// entBtn was selected a few lines above, so the first branch runs here; with drop 0 the
		// request carries no time cursor.
		if (entBtn.isSelected()) {
			Log.i("log", "oncreate... loaddata()...");
			drop = 0;
			loadData(null, null, is_concern, drop);
		} else {
			drop2 = 0;
			loadData2(null, null, is_concern, drop2);
		}
		
		addBanner();
	}
	
	private void addBanner(){
		// Banner height is screen width divided by 2.67, so a 1080 px wide screen gives 1080 /
		// 2.67 = 404.49, truncated to 404 px.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(PhoneUtility.getScreenSize(this).x / 2.67));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		traditionBannerViewPager.setLayoutParams(params);
		getBannerData();
	}
	
	private void showTraditionBannerView(boolean isshow){
		if(isshow){
			traditionBannerView.setVisibility(View.VISIBLE);
		}else{
			traditionBannerView.setVisibility(View.GONE);
		}
	}
	
	private void getBannerData(){
		try {
			mCmSApi.getBanner(null, String.valueOf(0), new AjaxCallBack<Object>(){

				@Override
				public void onSuccess(Object t) {
					// A status of 1 with data sets the adapter and starts the pager even when the
					// list is empty; only the view's visibility depends on the list size.
					if(t != null && JSONHelper.getStatus(t.toString()) == 1 && JSONHelper.hasData(t.toString())){
						BannerMainBean mainBean = (BannerMainBean) JsonUtil.getMode(t.toString(), BannerMainBean.class);
						if(mainBean.getList() != null && mainBean.getList().size() > 0){
							showTraditionBannerView(true);
						}else{
							showTraditionBannerView(false);
						}
						if(traditionBannerAdapter == null){
							traditionBannerAdapter = new IndexBannerAdapter(YulehaoListActivity.this);
						}
						
						traditionBannerAdapter.setBannerBeans(mainBean.getList());
						traditionBannerViewPager.setAdapter(traditionBannerAdapter);
						traditionBannerViewPager.start();
					}else{
						showTraditionBannerView(false);
					}
					
					super.onSuccess(t);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// After a failed request the banner stays visible if an earlier load already
					// filled the adapter.
					if(traditionBannerAdapter != null && traditionBannerAdapter.getCount() >0){
						showTraditionBannerView(true);
					}else{
						showTraditionBannerView(false);
					}
					super.onFailure(t, errorNo, strMsg);
				}
				
			});
			
		} catch (Exception e) {
			// An exception while issuing the request gets the same visibility rule as a failed
			// response.
			if(traditionBannerAdapter != null && traditionBannerAdapter.getCount() >0){
				showTraditionBannerView(true);
			}else{
				showTraditionBannerView(false);
			}
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onPause() {
		// Page counters go back to 1 so the next response is judged as a first page.
		isloaded = false;
		currentPage = 1;
		currentPage2 = 1;

		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbarleftimg:
			finish();
			break;
		case R.id.searchlayout:
			ActivityUtility.goSearchYulehao(activity, is_concern);
			break;
		case R.id.ent_btn:
			entBtn.setSelected(true);
			infoBtn.setSelected(false);
			searchlayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView2.setVisibility(View.GONE);
			is_concern = "1";
			// Switching tabs reloads with the adapter's stored old and new times and the tab's
			// last drop value, so after a load more (drop -1) the switch asks for older rows
			// again.
			commentAdapter.setIsfollow(false);
			loadData(commentAdapter.getOldTime(), commentAdapter.getNewTime(),
					is_concern, drop);
			break;
		case R.id.info_btn:
			entBtn.setSelected(false);
			infoBtn.setSelected(true);
			searchlayout.setVisibility(View.VISIBLE);
			listView2.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			is_concern = "0";
			commentAdapter2.setIsfollow(true);
			loadData2(commentAdapter2.getOldTime(),
					commentAdapter2.getNewTime(), is_concern, drop2);
			break;
		default:
			break;
		}
		// The base class still receives every click after the cases above.
		super.onClick(v);
	}

	private void loadData(String oldtime, String newtime, String is_concern,
			final int drop) {
		final String requesttime;
		// 判断是刷新还是加载
		if (drop == 0)
			requesttime = null;
		else if (drop > 0) {
			requesttime = newtime;
		} else {
			requesttime = oldtime;
		}
		try {

			// drop travels as text, for example -1 becomes "-1", with the page size from
			// GlobalParams.
			yulehaoApi.getYulehaoList(lastAccessTime, is_concern, requesttime,
					drop + "", GlobalParams.pagesize,
					new AjaxCallBack<Object>() {

						@Override
						public void onStart() {
							if (showTraditionLoad)
								showLayout(BaseActivity.ShowLayout.LOADINGLAYOUT);
							super.onStart();
						}

						@Override
						public void onSuccess(Object t) {
							// Both the refresh and the load-more indicators are stopped whichever
							// gesture started the request.
							listView.onRefreshComplete();
							listView.onLoadMoreComplete();
							showLayout(BaseActivity.ShowLayout.CONTENTLAYOUT);

							Log.i("log", "json return data ==" + t.toString());

							if (t != null && JSONHelper.getStatus(t.toString()) == 1) {

								// The first tab's response passes through StrUtils.filterJson
								// before parsing, which loadData2 does not do.
								YulehaoUserBeanJson jsondata = (YulehaoUserBeanJson) JsonUtil
										.getMode(
												StrUtils.filterJson(t
														.toString()),
												YulehaoUserBeanJson.class);

								if (jsondata != null) {
									List<YulehaoUserBean> list = jsondata
											.getData();
									System.out
											.println("List<YulehaoUserBean> list=="
													+ list);
									// The server's lastapitime is saved and then read back, so the
									// cursor becomes whatever the store returns.
									TornetraApp
											.getInstance()
											.saveLastAccessTime(
													jsondata.getLastapitime());
									lastAccessTime = TornetraApp
											.getInstance()
											.getLastAccessTime();

									// Old rows are cleared only for a first load that returned
									// rows; refreshed and older rows are both appended to the end
									// of the backing list.
									if (drop == 0
											&& list != null
											&& list.size() > 0) {

										yulehaolist.clear();
										commentAdapter.removeAll();
									}
									// updateNum adds stored article counts to the new rows and
									// never returns null, even for a null list.
									list = updateNum(list);
									yulehaolist.addAll(list);
									setTraditionalAdapter(yulehaolist);
								}

							} else {
								Log.i("log", "success....");
								showLayout(BaseActivity.ShowLayout.CONTENTLAYOUT);
								// A non-success status stops further loading; the empty-list
								// message appears only on a first page with no rows.
								if (currentPage == 1) {
									if (yulehaolist.size() == 0) {
										listView.setHasMore(false, "没有数据");
									} else {
										listView.setHasMore(false,
												"没有更多数据");
									}
								} else {
									listView.setHasMore(false, "没有更多数据");
								}
							}
							super.onSuccess(t);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							listView.onRefreshComplete();
							listView.onLoadMoreComplete();
							showLayout(BaseActivity.ShowLayout.ERRORLAYOUT);
							super.onFailure(t, errorNo, strMsg);
						}
					});
		} catch (Exception e) {
			// Reached only when issuing the request throws before any callback runs.
			showLayout(BaseActivity.ShowLayout.ERRORLAYOUT);
			e.printStackTrace();
		}
	}

	// 把本地保存的文章数累加到新数据上，并更新数据库
	private List<YulehaoUserBean> updateNum(List<YulehaoUserBean> list) {
		// Built fresh, so null entries of the input are dropped from the result.
		List<YulehaoUserBean> newlist = new ArrayList<YulehaoUserBean>();
		int oldArticleNum = 0;
		if(list != null){
			for (int i = 0; i < list.size(); i++) {
				YulehaoUserBean yulehao = list.get(i);
				if(yulehao != null){
					// 每个娱乐号只加它自己存下的数
					oldArticleNum = 0;
					// Single quotes in the user id are doubled, so an id a'b gives the clause
					// userid = 'a''b'.
					String wheresql = "userid = '" + String.valueOf(yulehao.getUserid()).replace("'", "''") + "'";
					ArticleBean oldArticle = myDataDbClient.findById(ArticleBean.class, wheresql);
					if(oldArticle != null){
						oldArticleNum = oldArticle.getNum();
						System.out.println("有文章有存入数据库中的==" + oldArticle.toString());
					}
					
					ArticleBean newArticle = yulehao.getArticle();
					// Without a new article the stored one is shown unchanged and nothing is
					// written back.
					if(newArticle == null){ //讨论号的文章为空
						if(oldArticle != null){
							yulehao.setArticle(oldArticle);
						}
						newlist.add(yulehao);
					}else{ //现在请求到的文章不为空
						// Counts accumulate: a stored count of 3 and a new count of 2 show and
						// store 5.
						newArticle.setNum(newArticle.getNum() + oldArticleNum);
						newArticle.setUserid(yulehao.getUserid());
						if(yulehao != null){
							yulehao.setArticle(newArticle);
							newlist.add(yulehao);
						}
						
						// Inserts when no row matched the clause, otherwise updates the row
						// matched by the same clause.
						if(oldArticle == null){
							myDataDbClient.saveModel(newArticle);
						}else{
							myDataDbClient.updateModel(newArticle, wheresql);
						}
					}
					
				}
			}
			return newlist;
		}else{
			return newlist;
		}
		
	}

	private void loadData2(String oldtime, String newtime, String is_concern,
			int drop) {
		final String requesttime;
		// 判断是刷新还是加载
		if (drop == 0)
			requesttime = null;
		else if (drop > 0) {
			requesttime = newtime;
		} else {
			requesttime = oldtime;
		}
		try {

			yulehaoApi.getYulehaoList(lastAccessTime, is_concern, requesttime,
					drop + "", GlobalParams.pagesize,
					new AjaxCallBack<Object>() {

						@Override
						public void onStart() {
							if (showTraditionLoad2)
								showLayout(BaseActivity.ShowLayout.LOADINGLAYOUT);
							super.onStart();
						}

						@Override
						public void onSuccess(Object t) {
							listView2.onRefreshComplete();
							listView2.onLoadMoreComplete();
							Log.i("log", "json-->data==" + t.toString());

							if (t != null && JSONHelper.getStatus(t.toString()) == 1) {
								// 返回数据正确
								showLayout(BaseActivity.ShowLayout.CONTENTLAYOUT);
								YulehaoUserBeanJson jsondata = (YulehaoUserBeanJson) JsonUtil
										.getMode(t.toString(),
												YulehaoUserBeanJson.class);
								if (jsondata != null) {
									// The second tab skips updateNum, so its rows carry only the
									// server's article counts.
									StrUtils.removeNull(jsondata.getData());

									TornetraApp
											.getInstance()
											.saveLastAccessTime(
													jsondata.getLastapitime());
									lastAccessTime = TornetraApp
											.getInstance()
											.getLastAccessTime();

									// Reads the drop2 field at response time rather than the
									// parameter, so a later call that changes drop2 before this
									// response arrives changes whether rows are cleared.
									if (YulehaoListActivity.this.drop2 == 0
											&& jsondata.getData() != null
											&& jsondata.getData().size() > 0) {

										yulehaolist2.clear();
										commentAdapter2.removeAll();

									}
									if (jsondata.getData() != null) {
										yulehaolist2.addAll(jsondata.getData());
									}
									setTraditionalAdapter2(yulehaolist2);
								}

							} else {
								Log.i("log", "success....");
								showLayout(BaseActivity.ShowLayout.CONTENTLAYOUT);
								if (currentPage2 == 1) {
									if (yulehaolist2.size() == 0) {
										listView2.setHasMore(false, "没有数据");
									} else {
										listView2.setHasMore(false,
												"没有更多数据");
									}
								} else {
									listView2.setHasMore(false, "没有更多数据");
								}
							}

							super.onSuccess(t);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							listView2.onRefreshComplete();
							listView2.onLoadMoreComplete();
							showLayout(BaseActivity.ShowLayout.ERRORLAYOUT);
							super.onFailure(t, errorNo, strMsg);
						}
					});
		} catch (Exception e) {
			showLayout(BaseActivity.ShowLayout.ERRORLAYOUT);
			e.printStackTrace();
		}
	}

	private void setTraditionalAdapter(List<YulehaoUserBean> commentlist) {
		if (commentAdapter == null) {
			commentAdapter = new YulehaoListAdapter(this);
			listView.setAdapter(commentAdapter);
			commentAdapter.setIsfollow(false);
		}

		// The whole backing list is handed over on every update, not just the new page.
		commentAdapter.setYulehaoList(commentlist);
		commentAdapter.notifyDataSetChanged();
		// After the first fill the full-screen loading layout is no longer shown for this tab.
		currentPage++;
		showTraditionLoad = false;
	}

	private void setTraditionalAdapter2(List<YulehaoUserBean> commentlist) {
		if (commentAdapter2 == null) {
			commentAdapter2 = new YulehaoListAdapter(this);
			listView2.setAdapter(commentAdapter2);
			commentAdapter2.setIsfollow(true);
		}

		commentAdapter2.setYulehaoList(commentlist);
		commentAdapter2.notifyDataSetChanged();
		currentPage2++;
		showTraditionLoad2 = false;
	}

	@Override
	public void HandErrorClick() {
		super.HandErrorClick();
		// Retry shows the loading layout again, resets both counters, repeats the current tab's
		// last request and fetches the banner again.
		showTraditionLoad = true;
		currentPage = 1;
		showTraditionLoad2 = true;
		currentPage2 = 1;
		if (entBtn.isSelected()) {
			loadData(commentAdapter.getOldTime(), commentAdapter.getNewTime(),
					is_concern, drop);
		} else {
			loadData2(commentAdapter2.getOldTime(),
					commentAdapter2.getNewTime(), is_concern, drop2);
		}
		getBannerData();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
	}
	@Override
	public void onLoadMore() {
		try {
			Log.i("log", "加载历史数据");
			if (entBtn.isSelected()) {
				// -1 makes loadData send the adapter's old time to fetch older rows.
				drop = -1;
				loadData(commentAdapter.getOldTime(),
						commentAdapter.getNewTime(), is_concern, drop);
			} else {
				drop2 = -1;
				loadData2(commentAdapter2.getOldTime(),
						commentAdapter2.getNewTime(), is_concern, drop2);
			}
		} catch (Exception e) {
			ActivityUtility.toastLong(this, "数据请求失败,请重试");
			e.printStackTrace();
		}

	}

	@Override
	public void OnRefresh() {
		try {
			// A pull refresh keeps the list on screen instead of the loading layout, asks for
			// newer rows with drop 1 and reloads the banner as well.
			showTraditionLoad = false;
			currentPage = 1;
			showTraditionLoad2 = false;
			currentPage2 = 1;
			if (entBtn.isSelected()) {
				drop = 1;
				loadData(commentAdapter.getOldTime(),
						commentAdapter.getNewTime(), is_concern, drop);
			} else {
				drop2 = 1;
				loadData2(commentAdapter2.getOldTime(),
						commentAdapter2.getNewTime(), is_concern, drop2);
			}
			getBannerData();
			Log.i("log", "请求新数据");
		} catch (Exception e) {
			ActivityUtility.toastLong(this, "数据请求失败,请重试");
			e.printStackTrace();
		}
	}

	/**
	 * The row is taken out of its tab as soon as the request starts and put back if the request
	 * fails or the server answers with a non-success status.
	 * isfollow false means the first tab's adapter, true means the second.
	 */
	@Override
	public void removeClick(final YulehaoUserBean yulehaoUserBean,
			final boolean isfollow) {
		// Without a login the user is sent to the phone login screen and no request is made.
		if (!TornetraApp.getInstance().isLogin()) {
			ActivityUtility.goPhoneLogin(this, null);
			return;
		}

		if (yulehaoUserBean != null) {
			try {
				yulehaoApi.followOrCancelYulehao(isfollow,
						yulehaoUserBean.getUserid(), new AjaxCallBack<Object>(){

							@Override
							public void onStart() {
								// The row leaves its adapter before any answer arrives.
								showDialog("正在提交");
								if (!isfollow) {
									if (YulehaoListActivity.this.commentAdapter != null) {
										YulehaoListActivity.this.commentAdapter
												.remove(yulehaoUserBean);
									}
								} else {
									if (YulehaoListActivity.this.commentAdapter2 != null) {
										YulehaoListActivity.this.commentAdapter2
												.remove(yulehaoUserBean);
									}
								}
								super.onStart();
							}

							@Override
							public void onSuccess(Object t) {
								dismissDialog();
								if (JSONHelper.getStatus(t.toString()) == 1) {

									if (!isfollow) {
										ActivityUtility.toastShort(activity,
												"取消成功");
										// On success the account goes into the other tab's backing
										// list, and only the adapter it was removed from is
										// notified.
										yulehaolist2.add(yulehaoUserBean);
										commentAdapter.notifyDataSetChanged();
									} else {
										ActivityUtility.toastShort(activity,
												"关注成功");
										yulehaolist.add(yulehaoUserBean);
										commentAdapter2.notifyDataSetChanged();
									}

								} else if (!isfollow) {
									commentAdapter.add(yulehaoUserBean);
									commentAdapter.notifyDataSetChanged();
								} else {
									commentAdapter2.add(yulehaoUserBean);
									commentAdapter2.notifyDataSetChanged();
								}
								super.onSuccess(t);
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								dismissDialog();
								// A failed request also puts the row back, into the same adapter
								// it left.
								if (!isfollow) {
									commentAdapter.add(yulehaoUserBean);
									commentAdapter.notifyDataSetChanged();
								} else {
									commentAdapter2.add(yulehaoUserBean);
									commentAdapter2.notifyDataSetChanged();
								}
								super.onFailure(t, errorNo, strMsg);
							}

						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void clearNumClick(YulehaoUserBean yulehao) {
		// Only the first tab's adapter clears the count; the second tab is not changed here.
		if(commentAdapter != null){
			commentAdapter.clearNum(yulehao);
		}
	}

}
