/*
 * Drives a home feed screen that shows the same index data either as a waterfall grid in an
 * XListView or as a plain list in a PullToRefreshListView, each with its own auto-paging banner
 * header. loadData sends every feed request through CmSApi and routes the reply into the list
 * named by its boolean argument, while getBannerData fetches banner pages for one mode. The shared
 * drop field selects first load, refresh or load-more and so picks which time cursor is sent, and
 * callers set it just before calling loadData. Waterfall items other than video are cached in a
 * local database, shown at startup and replaced after each first-load reply.
 */
package com.taldenex.tornetra.ui.home.fragment;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldenex.tornetra.BaseFragment;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.api.CmSApi;
import com.taldenex.tornetra.bean.BannerMainBean;
import com.taldenex.tornetra.bean.DataBean;
import com.taldenex.tornetra.bean.MainDataBean;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.db.IndexDbClient;
import com.taldenex.tornetra.ui.home.adapter.IndexBannerAdapter;
import com.taldenex.tornetra.ui.home.adapter.IndexTraditionalAdapter;
import com.taldenex.tornetra.ui.home.adapter.IndexWaterfallAdapter;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.GlobalParams;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.util.PhoneUtility;
import com.taldenex.tornetra.widget.IndexPopupWindow;
import com.taldenex.tornetra.widget.TimeViewPager;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.taldenex.tornetra.widget.slidingmenu.slidingmenu.SlidingMenu;
import com.taldenex.tornetra.widget.xlistview.PLA_AbsListView;
import com.taldenex.tornetra.widget.xlistview.XListView;
import com.tornetra.sns.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Acts as listener for both list widgets: the refresh and load-more callbacks of each set drop and
 * then call loadData, and item clicks on the plain list open the detail screen.
 */
public class IndexFragment extends BaseFragment implements
		XListView.IXListViewListener, PullToRefreshListView.OnRefreshListener,
		PullToRefreshListView.OnLoadMoreListener,
		AdapterView.OnItemClickListener{

	private Activity activity;
	private XListView xListView;
	private PullToRefreshListView pullToRefreshListView;
	private View traditionBannerView, waterBannerView;
	private SlidingMenu menu;
	private CmSApi mCmSApi;
	private ImageView left;
	private ImageView right;
	private TextView title;
	private ImageView hiddle_index_fragment;
	private IndexTraditionalAdapter mTraditionalAdapter;
	private IndexWaterfallAdapter mWaterfallAdapter;
	private List<DataBean> mWaterfallDataBeans;
	private ArrayList<DataBean> mTraditionalDataBeans;
	private String requesttime;
	private TimeViewPager traditionBannerViewPager, waterBannerViewPager;
	private IndexDbClient indexDbClient;
	private IndexBannerAdapter traditionBannerAdapter, waterBannerAdapter;
	private int chickimgnum=0;

	/**
	 * The page counters grow by one per filled reply and are compared with 1, so the network-error
	 * overlay shows only while a list has not yet been filled; the request callbacks read
	 * currentMode for the same overlays.
	 */
	private int currentXlistviewPage = 1, currentPulllistviewPage = 1,
			currentMode;// 0 xlistview.1 pulllistview
	/**
	 * While true, the loading overlay appears when a request starts in that mode; each turns false
	 * once its adapter is filled.
	 */
	private boolean showTraditionLoad, showWaterfallLoad;
	/**
	 * Also sent, as a string, as the banner type of getBannerData's request.
	 */
	private static final int TRADITION = 0, WATERFALL = 1;
	/**
	 * The response callbacks read drop again when the reply arrives, so its value at that moment,
	 * not at request time, decides how items are merged.
	 */
	private int drop = 0;// 0 首次请求, 1 下拉刷新, -1 上拉加载

	public SlidingMenu getMenu() {
		return menu;
	}

	public void setMenu(SlidingMenu menu) {
		this.menu = menu;
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_index;
	}

	@Override
	protected void initView(View contentView) {
		showTraditionLoad = true;
		showWaterfallLoad = true;
		activity = getActivity();
		xListView = (XListView) contentView.findViewById(R.id.xlistview);
		pullToRefreshListView = (PullToRefreshListView) contentView
				.findViewById(R.id.listview);
		xListView.setXListViewListener(this);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setOnLoadMoreListener(this);
		pullToRefreshListView.setOnItemClickListener(this);
		showOrHideTitle(true);
		hiddle_index_fragment = (ImageView) contentView
				.findViewById(R.id.hiddle_index_fragment);
		hiddle_index_fragment.setVisibility(View.GONE);
		left = getLeftImg();
		right = getRightImg();
		left.setImageResource(R.drawable.head_menu3x);
		right.setImageResource(R.drawable.head_right_menu3x);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		getMidText().setText("娱乐猫");
		mCmSApi = new CmSApi(activity);
		mWaterfallDataBeans = new ArrayList<>();
		mTraditionalDataBeans = new ArrayList<>();
		indexDbClient = new IndexDbClient(activity);
		// Must come last, since it needs activity, mCmSApi, both bean lists and indexDbClient, and
		// it may start requests at once.
		initAdapter();
	}

	/**
	 * 初始化 adapter
	 */
	private void initAdapter() {
		// Builds both banner headers and adapters; only the waterfall mode loads data here, and
		// only when the app is set to waterfall, while the plain list stays empty until
		// setAdapter(false).
		waterBannerView = LayoutInflater.from(activity).inflate(
				R.layout.layout_indexhead, null);
		waterBannerViewPager = (TimeViewPager) waterBannerView
				.findViewById(R.id.viewpager);
		// Height is screen width divided by 2.67, e.g. width 1080 gives 404.49, cast down to 404
		// pixels; PLA_AbsListView params are used because this header sits in the XListView.
		waterBannerView.setLayoutParams(new PLA_AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, (int) (PhoneUtility
						.getScreenSize(activity).x / 2.67)));
		xListView.addHeaderView(waterBannerView);

		if (mWaterfallAdapter == null) {
			mWaterfallAdapter = new IndexWaterfallAdapter(activity);
		}
		xListView.setAdapter(mWaterfallAdapter);
		// 加载图文数据
		if (TornetraApp.getInstance().isWaterfall()) {
			// 加载本地图文列表数据
			List<DataBean> dbList = indexDbClient.findAll(
					DataBean.class,
					"modelid not in ('"
							+ (AppConstant.ModelId.Video).toString() + "')");
			// With cached rows the grid is filled at once and its loading overlay turned off, so
			// the first-load request runs behind the shown items and its reply replaces the cache.
			if (dbList.size() > 0) { // 如果本地数据库有数据，则加载本地图文数据
				if (mWaterfallAdapter == null) {
					mWaterfallAdapter = new IndexWaterfallAdapter(activity);
					xListView.setAdapter(mWaterfallAdapter);
				}
				mWaterfallAdapter
						.setFallBeans(dbList);
				mWaterfallAdapter.notifyDataSetChanged();
				showWaterfallLoad = false;
				drop = 0;
				loadData(null, null, true);
				getBannerData(WATERFALL);// 不管加载到没有数据都会开启bannner请求
				waterBannerViewPager.start();
			} else {
				drop = 0;
				loadData(null, null, true);
				getBannerData(WATERFALL);
				showTraditionLoad = true;
			}
		}
		// Collapses the header until a banner reply arrives; getBannerData is asynchronous, so
		// this runs before its callbacks.
		showWaterBannerView(false);
		traditionBannerView = LayoutInflater.from(activity).inflate(
				R.layout.layout_indexhead, null);
		traditionBannerViewPager = (TimeViewPager) traditionBannerView
				.findViewById(R.id.viewpager);
		traditionBannerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, (int) (PhoneUtility
						.getScreenSize(activity).x / 2.67)));
		pullToRefreshListView.addHeaderView(traditionBannerView);
		if (mTraditionalAdapter == null) {
			mTraditionalAdapter = new IndexTraditionalAdapter(activity);
			pullToRefreshListView.setAdapter(mTraditionalAdapter);
		}
		showTraditionBannerView(false);
	}

	/** 设置瀑布流或列表显示 */
	public void watefallOrTraditional(boolean iswaterfall) {
		// Only the chosen list stays visible; setAdapter then loads it if its adapter holds
		// nothing.
		if (iswaterfall) {
			xListView.setVisibility(View.VISIBLE);
			pullToRefreshListView.setVisibility(View.GONE);
		} else {
			xListView.setVisibility(View.GONE);
			pullToRefreshListView.setVisibility(View.VISIBLE);
		}
		setAdapter(iswaterfall);
	}

	/**
	 * 显示或隐藏瀑布流的 banner
	 * 
	 * @param show
	 */
	private void showWaterBannerView(boolean show) {
		// Hiding sets zero width and height instead of changing visibility, so the header stays
		// attached to the list but takes no room; showing restores the width / 2.67 height.
		if (show) {
			waterBannerView.setLayoutParams(new PLA_AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, (int) (PhoneUtility
							.getScreenSize(activity).x / 2.67)));
		} else {
			waterBannerView
					.setLayoutParams(new PLA_AbsListView.LayoutParams(0, 0));
		}
	}

	/**
	 * 显示或隐藏列表的 banner
	 * 
	 * @param show
	 */
	private void showTraditionBannerView(boolean show) {
		// Same zero-size collapse as showWaterBannerView, but with AbsListView params for the
		// plain list.
		if (show) {
			traditionBannerView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, (int) (PhoneUtility
							.getScreenSize(activity).x / 2.67)));
		} else {
			traditionBannerView
					.setLayoutParams(new AbsListView.LayoutParams(0, 0));
		}
	}

	/**
	 * 设置适配器
	 * 
	 * @param isWatefall
	 */
	public void setAdapter(boolean isWatefall) {
		// currentMode changes on every call, but a request starts only when that mode's adapter
		// holds no items, so switching back to a filled list keeps its content.
		if (isWatefall) {
			currentMode = 0;
			if (mWaterfallAdapter == null
					|| mWaterfallAdapter.getCount() <= 0) {
				// With drop 0, loadData sends no time, so the two adapter times passed here go
				// unused.
				drop = 0;
				loadData(mWaterfallAdapter.getOldTime(),
						mWaterfallAdapter.getNewTime(), true);
				getBannerData(WATERFALL);
				waterBannerViewPager.start();
			}
		} else {
			currentMode = 1;
			if (mTraditionalAdapter == null
					|| mTraditionalAdapter.getCount() <= 0) {
				// Marks the list as loading with more to come before onLoadMore, which uses drop 0
				// while mTraditionalDataBeans is empty.
				pullToRefreshListView.setIsLoading(true);
				pullToRefreshListView.setHasMore(true);
				getBannerData(TRADITION);
				onLoadMore();
				traditionBannerViewPager.start();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// menu must be set through setMenu before a top-bar side button is tapped; the right
		// button opens the secondary menu, or returns to content when it is already open.
		switch (v.getId()) {
		case R.id.topbarmidtv:
			IndexPopupWindow indexPopupWindow = new IndexPopupWindow();
			indexPopupWindow.builder(activity);
			indexPopupWindow.show(v);
			break;
		case R.id.topbarleftimg:// 左侧图标按钮
			menu.toggle();
			break;
		case R.id.topbarrightimg:// 右侧图标按钮
			if (menu.isSecondaryMenuShowing()) {
				menu.showContent(true);
			} else {
				menu.showSecondaryMenu(true);
			}
			break;
		default:
			break;
		}
		// super.onClick runs for every id, including the three handled above.
		super.onClick(v);
	}

	/**
	 * 
	 * @param oldtime 上拉加载时使用的时间
	 * @param newtime 下拉刷新时使用的时间
	 * @param watefall
	 *            true/false瀑布流或列表
	 */
	private void loadData(final String oldtime, final String newtime,
			final boolean watefall) {
		// First load sends no time; refresh (drop 1) sends newtime for newer items and load-more
		// (drop -1) sends oldtime for older ones. Example: after OnRefresh, drop is 1 and
		// requesttime becomes the plain adapter's newest time.
		if (drop == 0) {
			// 第一次请求，或者清空数据之后
			requesttime = null;
		} else {
			if (drop > 0) {
				requesttime = newtime;
			} else {
				requesttime = oldtime;
			}
		}
		Log.i("log", "indexfragment loadData updatTime==" + requesttime
				+ "  drop==" + drop);
		try {
			// drop goes out as a string such as "-1", with the page size from GlobalParams.
			mCmSApi.getIndexData(null, drop + "", requesttime,
					GlobalParams.pagesize, new AjaxCallBack<Object>() {
						@Override
						public void onStart() {
							// The loading overlay appears only for the mode on screen and only
							// while its load flag is true.
							if ((showTraditionLoad
									&& currentMode == 1)
									|| (showWaterfallLoad
											&& currentMode == 0)) {
								showLayout(ShowLayout.LOADINGLAYOUT);
							}
							super.onStart();
						}

						@Override
						public void onSuccess(Object t) {
							Log.i("log", "indexfragment json-->> object t=="
									+ t.toString());
							// Both indicators of the list named by watefall are stopped, whichever
							// one was running.
							if (watefall) {
								xListView.stopLoadMore();
								xListView.stopRefresh();
							} else {
								pullToRefreshListView.onRefreshComplete();
								pullToRefreshListView.onLoadMoreComplete();
							}
							if (t != null) {
								// 数据解析
								if (JSONHelper.getStatus(t.toString()) == 1) {
									showLayout(ShowLayout.CONTENTLAYOUT);

									// 数据加载
									MainDataBean mainDataBean = (MainDataBean) JsonUtil
											.getMode(t.toString(),
													MainDataBean.class);
									// The watefall argument, not currentMode, picks which list
									// receives the items.
									if (watefall && mainDataBean != null) {
										if (mainDataBean.getList() != null
												&& mainDataBean.getList().size() != 0) {
											if (mainDataBean.getList().size() > 0) {
												Log.i("log",
														"indexfragment 这次请求到了数据 mainDataBean.getList().size()=="
																+ mainDataBean
																		.getList()
																		.size());
												// 首次请求时用新数据替换本地缓存
												if (drop == 0) {
													// 之前保存到数据库的信息全部清空
													indexDbClient
															.clearAll(
																	DataBean.class,
																	"modelid not in ('"
																			+ AppConstant.ModelId.Video
																					.toString()
																			+ "')");
													indexDbClient
															.saveModes(mainDataBean
																	.getList());
												}

												// New items are appended to the shared list and the
												// whole list is handed to the adapter, which also
												// raises currentXlistviewPage.
												mWaterfallDataBeans
														.addAll(mainDataBean
																.getList());
												setWaterFallAdapter(mWaterfallDataBeans);
												// 下拉刷新时把新数据重新放入适配器
												if (drop > 0) {
													// On refresh the adapter also removes those items
													// and then adds them back through its own add.
													mWaterfallAdapter
															.remove(mainDataBean
																	.getList());
													mWaterfallAdapter.add(mainDataBean.getList());
												}
											}
										} else {
											Log.i("log",
													"indexfragment 这次请求没有数据。。。");
											// An empty refresh reply resets drop to 0 and clears
											// requesttime.
											if (drop > 0) {
												// 没有数据
												drop = 0;
												requesttime = null;
											}
										}
									} else if (mainDataBean != null && mainDataBean.getList() != null) {
										// 列表：下拉刷新的新数据放在前面，其余接在后面，加载不到时不再加载
										if (drop > 0) {
											mTraditionalDataBeans.addAll(0, mainDataBean.getList());
										} else {
											mTraditionalDataBeans.addAll(mainDataBean.getList());
										}
										if (drop < 0 && mainDataBean.getList().isEmpty()) {
											pullToRefreshListView.setHasMore(false, "没有更多数据");
										}
										// The same list instance is handed to the adapter on every
										// reply.
										setTraditionalAdapter(mTraditionalDataBeans);
									}
								} else {
									// 判断本地是否有数据
									if (mWaterfallDataBeans.size() > 0) {
										// Runs in both modes; mWaterfallDataBeans holds only items
										// received during this fragment's life, not the database
										// rows shown at startup.
										setWaterFallAdapter(mWaterfallDataBeans);
									} else {
										showLayout(ShowLayout.ERRORLAYOUT);
									}
								}
								// super.onSuccess runs only for a non-null reply.
								super.onSuccess(t);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Log.i("log", "===onFailure:" + strMsg);
							if (watefall) {
								xListView.stopLoadMore();
								xListView.stopRefresh();
							} else {
								pullToRefreshListView.onRefreshComplete();
								pullToRefreshListView.onLoadMoreComplete();
							}
							// The network-error overlay appears only for the visible mode, while
							// its load flag is set and its page counter is still 1, so a failed
							// refresh on a filled list keeps its items.
							if ((showTraditionLoad
									&& currentPulllistviewPage == 1 && currentMode == 1)
									|| (showWaterfallLoad && currentXlistviewPage == 1
											&& currentMode == 0)) {
								showLayout(ShowLayout.NETERRORLAYOUT);
							}
							super.onFailure(t, errorNo, strMsg);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			// This path, taken when the call itself throws, does not check currentMode.
			if ((showTraditionLoad && currentPulllistviewPage == 1)
					|| (showWaterfallLoad && currentXlistviewPage == 1)) {
				showLayout(ShowLayout.NETERRORLAYOUT);
			}
		}
	}

	/**
	 * 除去重复的项目
	 * 
	 * @param smalllist
	 * @param biglist
	 * @return
	 */
	private List<DataBean> deleterRepeat(List<DataBean> smalllist,
			List<DataBean> biglist) {
		// Removes from biglist, in place, the elements it finds in smalllist by equals and returns
		// that same list object; a null or empty smalllist leaves biglist as is, and a null
		// biglist gives null.
		if (biglist == null) {
			biglist = null;
		} else {
			if (smalllist != null && smalllist.size() > 0) {
				List<DataBean> result = biglist;
				for (int i = 0; i < biglist.size(); i++) {
					if (smalllist.contains(biglist.get(i))) {
						Log.i("log", "indexfragment 删除了重复数据"
								+ biglist.get(i).toString());
						biglist.remove(biglist.get(i));
					}
				}
				return result;
			}
		}
		return biglist;
	}

	/** 向瀑布流适配器里填充数据 */
	private void setWaterFallAdapter(List<DataBean> waterFallBeans) {
		// The adapter is created and attached only if missing; each call raises
		// currentXlistviewPage and turns off the waterfall loading overlay.
		if (mWaterfallAdapter == null) {
			mWaterfallAdapter = new IndexWaterfallAdapter(activity);
			xListView.setAdapter(mWaterfallAdapter);
		}
		mWaterfallAdapter.setFallBeans(waterFallBeans);
		mWaterfallAdapter.notifyDataSetChanged();
		showWaterfallLoad = false;
		currentXlistviewPage++;
	}

	/** 向传统列表适配器里填充数据 */
	private void setTraditionalAdapter(ArrayList<DataBean> dataBeans) {
		// Each call raises currentPulllistviewPage and turns off the plain-list loading overlay.
		if (mTraditionalAdapter == null) {
			mTraditionalAdapter = new IndexTraditionalAdapter(activity);
			pullToRefreshListView.setAdapter(mTraditionalAdapter);
		}
		mTraditionalAdapter.setDataBeans(dataBeans);
		mTraditionalAdapter.notifyDataSetChanged();
		currentPulllistviewPage++;
		showTraditionLoad = false;
	}

	@Override
	public void OnRefresh() {
		// 列表下拉刷新：取比第一条新的
		drop = 1;
		loadData(null, mTraditionalAdapter.getNewTime(), false);
	}

	@Override
	public void onLoadMore() {
		// 列表上拉加载：取比最后一条旧的，列表还空时是第一次请求
		drop = mTraditionalDataBeans.isEmpty() ? 0 : -1;
		// With drop 0 the old time passed here is ignored and no time is sent.
		loadData(mTraditionalAdapter.getOldTime(), null, false);
	}

	@Override
	public void OnXlistRefresh() {
		// Refresh takes its cursor from the first item of mWaterfallDataBeans rather than from the
		// adapter, sends none when that list is empty, and turns the loading overlay off so the
		// grid stays visible; the banner is fetched again too.
		showWaterfallLoad = false;
		currentXlistviewPage = 1;
		drop = 1;
		String updatetime = mWaterfallDataBeans.isEmpty() ? null
				: mWaterfallDataBeans.get(0).getUpdatetime();
		loadData(null, updatetime, true);
		getBannerData(WATERFALL);
		Log.i("log","瀑布流刷新 indexfragment onrefresh()...."
						);
	}

	@Override
	public void onXlistLoadMore() {
		// Asks for items older than the adapter's oldest time.
		drop = -1;
		loadData(mWaterfallAdapter.getOldTime(), null, true);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The position is shifted back by two before reading the adapter, so position 2 opens
		// adapter item 0; a detail screen opens only when the adapter returns an item.
		if (mTraditionalAdapter != null
				&& mTraditionalAdapter.getItem(position - 2) != null) {
			ActivityUtility.goDetail(
					activity,
					(DataBean) mTraditionalAdapter
							.getItem(position - 2));
		}
	}

	/*
	 * @param type 0 传统 1瀑布流
	 */
	private void getBannerData(final int type) {
		// One banner reply sets the visibility of both headers, but only the header and pager of
		// the given type get new pages.
		try {
			mCmSApi.getBanner(null, type + "", new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					if (t != null
							&& JSONHelper.getStatus(t.toString()) == 1
							&& JSONHelper.hasData(t.toString())) {
						// 数据加载
						BannerMainBean bannerMainBean = (BannerMainBean) JsonUtil
								.getMode(t.toString(), BannerMainBean.class);
						// A non-empty banner list makes both headers visible; an empty one hides
						// both.
						if (bannerMainBean.getList() != null
								&& bannerMainBean.getList().size() > 0) {
							waterBannerView.setVisibility(View.VISIBLE);
							traditionBannerView
									.setVisibility(View.VISIBLE);
						} else {
							waterBannerView.setVisibility(View.GONE);
							traditionBannerView.setVisibility(View.GONE);
						}
						if (type == WATERFALL) {
							showWaterBannerView(true);
							// Each banner adapter is made once and reused; its pages are replaced
							// on every reply and the pager is reattached and restarted.
							if (waterBannerAdapter == null) {
								waterBannerAdapter = new IndexBannerAdapter(
										activity);
								waterBannerAdapter.setWaterfall(true);
							}
							waterBannerAdapter
									.setBannerBeans(bannerMainBean.getList());
							waterBannerViewPager
									.setAdapter(waterBannerAdapter);
							waterBannerViewPager.start();
						} else {
							showTraditionBannerView(true);
							if (traditionBannerAdapter == null) {
								traditionBannerAdapter = new IndexBannerAdapter(
										activity);
								traditionBannerAdapter.setWaterfall(false);
							}
							traditionBannerAdapter
									.setBannerBeans(bannerMainBean.getList());
							traditionBannerViewPager
									.setAdapter(traditionBannerAdapter);
							traditionBannerViewPager.start();
						}
					} else {
						waterBannerView.setVisibility(View.GONE);
						traditionBannerView.setVisibility(View.GONE);
					}
					super.onSuccess(t);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// On failure a header stays expanded only if its adapter still holds pages
					// from an earlier reply.
					if (type == WATERFALL) {
						if (waterBannerAdapter != null
								&& waterBannerAdapter.getCount() > 0) {
							showWaterBannerView(true);
						} else {
							showWaterBannerView(false);
						}
					} else {
						if (traditionBannerAdapter != null
								&& traditionBannerAdapter.getCount() > 0) {
							showTraditionBannerView(true);
						} else {
							showTraditionBannerView(false);
						}
					}
					super.onFailure(t, errorNo, strMsg);
				}
			});
		} catch (Exception e) {
			// Same rule as onFailure, for when the request cannot be sent.
			if (type == WATERFALL) {
				if (waterBannerAdapter != null
						&& waterBannerAdapter.getCount() > 0) {
					showWaterBannerView(true);
				} else {
					showWaterBannerView(false);
				}
			} else {
				if (traditionBannerAdapter != null
						&& traditionBannerAdapter.getCount() > 0) {
					showTraditionBannerView(true);
				} else {
					showTraditionBannerView(false);
				}
			}
			e.printStackTrace();
		}
	}

	// 重新加载时
	@Override
	public void HandErrorClick() {
		// Retry reloads the mode the app is set to, turns its load flag on and its page counter
		// back to 1 so the overlays show again, then fetches its banner; drop keeps its last
		// value, so it decides which adapter time is sent.
		super.HandErrorClick();
		if (TornetraApp.getInstance().isWaterfall()) {
			showTraditionLoad = false;
			showWaterfallLoad = true;
			currentMode = 0;
			currentXlistviewPage = 1;
			loadData(mWaterfallAdapter.getOldTime(),
					mWaterfallAdapter.getNewTime(), true);
			getBannerData(WATERFALL);
		} else {
			showTraditionLoad = true;
			showWaterfallLoad = false;
			currentMode = 1;
			currentPulllistviewPage = 1;

			loadData(mTraditionalAdapter.getOldTime(),
					mTraditionalAdapter.getNewTime(), false);
			getBannerData(TRADITION);
		}
	}

	@Override
	public void onDestroy() {
		Log.i("log", "IndexFragment onDestroy()  ");
		// Clears the time cursors of both adapters, which initAdapter has created.
		mTraditionalAdapter.setNewTime(null);
		mTraditionalAdapter.setOldTime(null);
		mWaterfallAdapter.setNewTime(null);
		mWaterfallAdapter.setOldTime(null);
		super.onDestroy();
	}

}
