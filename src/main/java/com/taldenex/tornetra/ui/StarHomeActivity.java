/*
 * Shows one star's detail page: a blurred header with a round avatar, the star's profile text, and
 * a paged list of related items, plus a toggle that saves or removes the star in the local
 * database. initView reads the "star" extra, then starts the detail request and a background
 * database lookup side by side; the lookup only decides whether the toggle starts selected. A
 * successful detail response fills info and the header, attaches the adapter and requests the
 * first page of related items. Later pages come from pull-up load-more calls that share
 * currentPage and starInfos. The two tab buttons switch between the list and the profile text,
 * which starts hidden.
 */
package com.taldenex.tornetra.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldenex.tornetra.BaseActivity;
import com.taldenex.tornetra.SwipeBackActivity;
import com.taldenex.tornetra.api.StarApi;
import com.taldenex.tornetra.bean.DataBean;
import com.taldenex.tornetra.bean.DetailAboutListJson;
import com.taldenex.tornetra.bean.StarBean;
import com.taldenex.tornetra.bean.StarInfoMainBean;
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
import com.tornetra.sns.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 明星主页面
 * 
 */
@SuppressLint("NewApi")
public class StarHomeActivity extends SwipeBackActivity implements
		PullToRefreshListView.OnLoadMoreListener {
	private PullToRefreshListView listView;
	private TextView fansnum, starname, tvstarInfo;
	private ImageView head;
	private ImageView addStar, back;
	private Button entBtn, infoBtn;

	/**
	 * Next page of related items to request; starts at 1 and is raised only after a page that
	 * returns items.
	 */
	private int currentPage = 1;

	private HomeInfoAboutListAdapter adapter;

	private ImageLoaderClient imageLoaderClient;

	private LinearLayout imageLayout;

	/**
	 * Star detail from the last successful detail response; null until then, and it is the object
	 * saved when the toggle is turned on.
	 */
	private StarBean info;

	private String starid;

	private StarApi mStarApi;

	/**
	 * Backing list handed to the adapter once; each page is appended to it and this class never
	 * clears it.
	 */
	private List<DataBean> starInfos;

	private DataDbClient dataDbClient;

	@Override
	protected void initView() {
		if (getIntent() != null) {
			starid = getIntent().getStringExtra("star");
		}
		tvstarInfo = (TextView) findViewById(R.id.starinfo);
		tvstarInfo.setVisibility(View.GONE);
		starname = (TextView) findViewById(R.id.starname);
		fansnum = (TextView) findViewById(R.id.fansnum);
		head = (ImageView) findViewById(R.id.starhead);
		entBtn = (Button) findViewById(R.id.ent_btn);
		infoBtn = (Button) findViewById(R.id.info_btn);
		addStar = (ImageView) findViewById(R.id.addstar);
		back = (ImageView) findViewById(R.id.back);
		imageLayout = (LinearLayout) findViewById(R.id.imagelayout);
		entBtn.setSelected(true);
		infoBtn.setSelected(false);
		entBtn.setOnClickListener(this);
		infoBtn.setOnClickListener(this);
		addStar.setOnClickListener(this);
		back.setOnClickListener(this);
		imageLoaderClient = new ImageLoaderClient(this);
		mStarApi = new StarApi(this);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// Only pulling from the end is enabled, so new rows arrive through onLoadMore rather than
		// a pull-down refresh.
		listView.setMode(PullToRefreshListView.Mode.PULL_FROM_END);
		listView.setOnLoadMoreListener(this);
		if (starInfos == null)
			starInfos = new ArrayList<DataBean>();
		// Guarded so the adapter keeps the same list object that later pages are appended to.
		if (adapter == null) {
			adapter = new HomeInfoAboutListAdapter(this);
			adapter.setAboutListInfo(starInfos);
		}
		dataDbClient = new DataDbClient(this);
		loadInfoData(starid);
		showOrHideTitle(false);
		// Runs the saved-star lookup off the main thread; its result only sets the starting state
		// of the add button.
		new SyncLoadData().execute(starid);
	}

	@Override
	protected int getLayout() {
		return R.layout.star_home_page;
	}

	private void setInfo(StarBean starInfo) {
		if (starInfo != null) {
			fansnum.setText("地区:" + starInfo.getDistrict());
			starname.setText(starInfo.getStar_name());
			tvstarInfo.setText(StrUtils.fifterHtml(starInfo.getBody()));
			String imgurl = starInfo.getStar_thumb();
			// With no thumbnail URL, the string value of the default image resource is passed to
			// the loader instead.
			if (TextUtils.isEmpty(starInfo.getStar_thumb()))
				imgurl = getResources().getString(R.drawable.default_img);
			imageLoaderClient.loadImage(imgurl, head,
					new ImageLoaderCallBack() {
						@Override
						public void ImageLoadFail(View imageView, Bitmap bitmap) {

						}

						@Override
						public void ImageLoadComplete(View imageView,
								Bitmap bitmap) {
							// A blurred copy cut to screen width by 250 becomes the header
							// background; the avatar view's own image is cleared so only the 120
							// by 120 rounded copy set as its background shows.
							imageLayout
									.setBackgroundDrawable(BitmapUtility.BoxBlurFilter(BitmapUtility
											.extract(bitmap,
													AppConstant.screenWidth,
													250)));
							((ImageView) imageView).setImageDrawable(null);

							imageView
									.setBackgroundDrawable(new BitmapDrawable(
											BitmapUtility
													.getRoundedCornerBitmap(BitmapUtility
															.extract(bitmap,
																	120, 120))));

						}
					});

		}
	}

	private void loadInfoData(String aid) {

		try {
			Log.i("log", "aid 明星名字==" + aid);
			mStarApi.starDetailInfo(aid, new AjaxCallBack<Object>() {
				@Override
				public void onStart() {
					showLayout(BaseActivity.ShowLayout.LOADINGLAYOUT);
					super.onStart();
				}

				@Override
				public void onSuccess(Object t) {
					Log.i("log", "t.toString==" + t.toString());
					// Status 1 means success; any other status shows the error layout and no list
					// request is made.
					if (t != null) {
						if (JSONHelper.getStatus(t.toString()) == 1) {
							info = ((StarInfoMainBean) JsonUtil.getMode(t.toString(),
									StarInfoMainBean.class)).getData();
							setInfo(info);
							// The adapter is attached only here, so the list stays empty until the
							// detail has loaded, and related items are requested only after that.
							listView.setAdapter(adapter);
							try {
								loadStarAboutData(starid);
							} catch (Exception e) {
								showLayout(BaseActivity.ShowLayout.ERRORLAYOUT);
								e.printStackTrace();
							}
						} else {
							showLayout(BaseActivity.ShowLayout.ERRORLAYOUT);
						}
					}
					super.onSuccess(t);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					listView.onLoadMoreComplete();
					showLayout(BaseActivity.ShowLayout.ERRORLAYOUT);
					super.onFailure(t, errorNo, strMsg);
				}
			});
		} catch (Exception e) {
			showLayout(BaseActivity.ShowLayout.ERRORLAYOUT);
			e.printStackTrace();
		}
	}

	private void loadStarAboutData(String aid) throws Exception {
		// Requests 12 items for currentPage; success and failure both end the load-more spinner
		// first.
		mStarApi.starAboutDataCMD(aid, null, 12, currentPage,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						listView.onLoadMoreComplete();
						showLayout(BaseActivity.ShowLayout.CONTENTLAYOUT);
						if (t != null && JSONHelper.getStatus(t.toString()) == 1) {
							DetailAboutListJson detailBean = (DetailAboutListJson) JsonUtil
									.getMode(t.toString(),
											DetailAboutListJson.class);
							if (detailBean != null) {
								if (detailBean.getList() != null
										&& detailBean.getList().size() != 0) {
									starInfos.addAll(detailBean.getList());
									// The check runs before the increment, so it compares the page
									// just requested: with total_pages 3, load-more stays on after
									// page 3 and is turned off by an empty page or by a page 4
									// that still returns items.
									if (currentPage > detailBean
											.getTotal_pages())
										listView.setHasMore(false, "没有更多数据了");
									currentPage++;
									adapter.notifyDataSetChanged();
								} else {

									// An empty page ends loading; the message depends on whether
									// any rows were loaded before.
									if (starInfos.size() == 0)
										listView.setHasMore(false, "没有数据");
									else
										listView.setHasMore(false, "没有更多数据");
								}
							}
						} else {

							// A null response or a status other than 1 is handled like an empty
							// page.
							if (starInfos.size() == 0)
								listView.setHasMore(false, "没有数据");
							else
								listView.setHasMore(false, "没有更多数据");
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						listView.onLoadMoreComplete();
						dismissDialog();
						showLayout(BaseActivity.ShowLayout.ERRORLAYOUT);
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	@Override
	public void HandErrorClick() {
		// Retries from the detail request; currentPage and starInfos keep their values, so the
		// list continues from the page it had reached.
		loadInfoData(starid);
		super.HandErrorClick();
	}

	@Override
	public void onLoadMore() {
		try {
			loadStarAboutData(starid);
		} catch (Exception e) {
			ActivityUtility.toastLong(this, "数据请求失败,请重试");
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addstar:
			// Before the detail has loaded there is nothing to save, so only turning the toggle
			// off is let through.
			if (info == null && !addStar.isSelected())
				break;
			// The flipped selected state is what decides between saving and deleting below.
			addStar.setSelected(addStar.isSelected() ? false : true);
			addOrDelete(addStar.isSelected(), starid);
			break;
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
			finish();
			break;

		default:
			break;
		}
		super.onClick(v);
	}

	private void addOrDelete(final boolean isSelected, final String starid) {
		new Thread(new Runnable() {
			// One Message is obtained when the Runnable is built and is sent once, at the end of
			// run.
			Message msg = Message.obtain();

			@Override
			public void run() {
				// quotes are doubled so the id stays inside the SQL literal
				StarBean myStarBean = dataDbClient.findById(StarBean.class,
						"star_name='" + String.valueOf(starid).replace("'", "''") + "'");
				// Saving happens only when no matching row exists, so turning the toggle on twice
				// stores no duplicate; deleting happens only when one exists.
				if (isSelected) {
					if (myStarBean == null) {
						dataDbClient.saveModel(info);
					}
				} else {
					if (myStarBean != null)
						dataDbClient.deleteModel(myStarBean);
				}
				// After each change all saved stars are reread and GlobalParams.starnames is
				// rebuilt from them.
				List<StarBean> result = dataDbClient.findAll(StarBean.class);
				GlobalParams.starnames = StrUtils.getStarnames(result);
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Receives what 1 from addOrDelete on the main thread; it only logs.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Log.i("log", "执行了handle");
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Looks up a saved row matching the given id off the main thread, then selects the add button
	 * when one exists and clears it when none does.
	 */
	private class SyncLoadData extends AsyncTask<String, Void, StarBean> {
		@Override
		protected void onPostExecute(StarBean result) {
			if (result != null) {
				addStar.setSelected(true);
				Log.i("log", "result 明星名字==" + result.getStar_name());
			} else {
				addStar.setSelected(false);
				Log.i("log", "result ===null");
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected StarBean doInBackground(String... id) {
			Log.i("log", "starHomeActivity doInBackground id[0] ==" + id[0]);
			return dataDbClient.findById(StarBean.class, "star_name='"
					+ String.valueOf(id[0]).replace("'", "''") + "'");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
