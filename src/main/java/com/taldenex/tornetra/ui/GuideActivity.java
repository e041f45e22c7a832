/*
 * Runs a three-page swipe guide whose last page also lists stars to follow. The stars are fetched
 * page by page from StarApi and merged with the followed stars already stored locally. init
 * inflates the pages through ViewHelper, wires the ViewPager and requests page 1. Each successful
 * response appends to starBeanList, marks entries already in the database, refreshes the list
 * adapter and advances currentPage. Following a star saves it through DataDbClient and rebuilds
 * GlobalParams.starnames; the start button finishes the guide, opening the main screen first when
 * launched with the first flag.
 */
package com.taldenex.tornetra.ui;

import com.taldenex.tornetra.http.parameter.StarParamter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.taldenex.tornetra.BaseActivity;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.api.StarApi;
import com.taldenex.tornetra.bean.StarBean;
import com.taldenex.tornetra.bean.StarBeanJson;
import com.taldenex.tornetra.db.DataDbClient;
import com.taldenex.tornetra.ui.adapter.FollowStarAdapter;
import com.taldenex.tornetra.ui.adapter.GuideAdapter;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.GlobalParams;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.util.StrUtils;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.tornetra.sns.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class GuideActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private View viewOne, viewTwo, viewThress;
	/**
	 * Its widget fields refer to the view most recently passed to change, so it acts on one page
	 * at a time.
	 */
	private ViewHelper helper;
	private StarApi mStarApi;
	/**
	 * Next page number to request; it starts at 1 and advances only after a successful, parsed
	 * response, so a failed load is retried with the same number.
	 */
	private int currentPage;
	private List<StarBean> starBeanList;
	private DataDbClient dataDbClient;
	private FollowStarAdapter followStarAdapter;
	/**
	 * Read from the launching intent's "first" extra, false when absent; decides whether the start
	 * button opens the main screen before finishing.
	 */
	private boolean first;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("aaaaaaaaaaaaaaaaaaaaaaaa");
		init();
		TornetraApp.getInstance().saveGuide();
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_guide;
	}

	/**
	 * Dereferences viewPager, so initView must already have assigned it before this runs.
	 */
	private void init() {
		mStarApi = new StarApi(this);
		helper = new ViewHelper(this);
		dataDbClient = new DataDbClient(this);
		viewOne = helper.getView();
		viewThress = helper.getView();
		viewTwo = helper.getView();

		// Each change call rebinds helper's fields; the last one uses viewThress, leaving listView
		// pointing at the third page's list, which setAdapter and stopload then use.
		helper.change(viewOne, 1);
		helper.change(viewTwo, 2);
		helper.change(viewThress, 3);

		GuideAdapter adapter = new GuideAdapter();
		adapter.setView(viewOne, viewTwo, viewThress);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		starBeanList = new ArrayList<StarBean>();
		if (getIntent() != null) {
			first = getIntent().getBooleanExtra("first", false);
		}
		currentPage = 1;
		getStartList();

	}

	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		showOrHideTitle(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Position 2 is the third page; rebinding it here points helper's fields back at its widgets
	 * and reapplies its images, list and button.
	 */
	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 2:
			helper.change(viewThress, 3);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles only the submit image on the third page, which findView registers with this activity
	 * as its click listener.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			if (first) {
				ActivityUtility.goMain(this);
				finish();
			} else {
				finish();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Every page view is bound into this one set of fields; the helper also serves as the list's
	 * load-more listener and the adapter's follow callback.
	 */
	private class ViewHelper implements PullToRefreshListView.OnLoadMoreListener,
			FollowStarAdapter.onRemoveStarClick {
		private Context mContext;
		private ImageView guideBg, guideIcon, guidePoint, guideStart;
		private PullToRefreshListView listView;

		public ViewHelper(Context context) {
			this.mContext = context;

		}

		public View getView() {

			return LayoutInflater.from(mContext).inflate(
					R.layout.layout_guide, null);
		}

		/**
		 * Looks up the shared layout's widgets and sets the list to load more when pulled from the
		 * bottom; each call overwrites the previous page's references.
		 */
		private void findView(View v) {
			guideBg = (ImageView) v.findViewById(R.id.guidebg);
			guideIcon = (ImageView) v.findViewById(R.id.guideicon);
			guidePoint = (ImageView) v.findViewById(R.id.guidepoint);
			guideStart = (ImageView) v.findViewById(R.id.submit);
			listView = (PullToRefreshListView) v.findViewById(R.id.listview);
			listView.setMode(PullToRefreshListView.Mode.PULL_FROM_END);
			listView.setOnLoadMoreListener(this);
			guideStart.setOnClickListener(GuideActivity.this);
		}

		/**
		 * The start button and the list start hidden and only case 3 shows them, so pages 1 and 2
		 * show just a background and a position image. Any other i leaves both hidden with the
		 * images unchanged.
		 */
		public void change(View v, int i) {
			findView(v);
			guideStart.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			switch (i) {
			case 1:
				guideBg.setImageResource(R.drawable.guide_2);
				guidePoint.setImageResource(R.drawable.guide_point2);
				break;
			case 2:
				guideBg.setImageResource(R.drawable.guide_3);
				guidePoint.setImageResource(R.drawable.guide_point3);
				break;
			case 3:
				guideBg.setImageResource(R.drawable.guide_1);
				guideStart.setImageResource(R.drawable.guide_start);
				guideStart.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}

		/**
		 * Does nothing while the list is empty. The first non-empty result creates the adapter
		 * over starBeanList; later calls only notify it. This works because checkState returns the
		 * same list object, so the adapter keeps seeing appended items.
		 */
		private void setAdapter() {
			if (starBeanList != null && starBeanList.size() > 0) {
				if (followStarAdapter == null) {
					followStarAdapter = new FollowStarAdapter(GuideActivity.this);
					followStarAdapter.setRemoveStarClick(this);
					followStarAdapter.setStars(starBeanList);
					listView.setAdapter(followStarAdapter);
				} else {
					followStarAdapter.notifyDataSetChanged();
				}
			}

		}

		@Override
		public void onLoadMore() {
			getStartList();
		}

		public void stopload() {
			listView.onLoadMoreComplete();
		}

		@Override
		public void removeClick(final StarBean starBean) {
			if(starBean!=null){
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						((Activity)mContext).runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								String starName = starBean.getStar_name();
								// escape quotes for the SQL string literal
								String safeName = starName == null ? null : starName.replace("'", "''");
								// Looks up an existing row by the quote-escaped name; for a name
								// a'b the condition becomes star_name='a''b'.
								StarBean sb=dataDbClient.findById(StarBean.class, "star_name='" + safeName + "'");
								if(sb!=null){
									ActivityUtility.toastShort(((Activity)mContext), "已追星,不用追了");
								}else{
									if(dataDbClient.saveModel(starBean)){
										ActivityUtility.toastShort(((Activity)mContext), "追星成功");
										if(followStarAdapter!=null){
											followStarAdapter.remove(starBean);
											followStarAdapter.notifyDataSetChanged();
										}
									}else{
										ActivityUtility.toastShort(((Activity)mContext), "追星失败");
									}
									// Runs after each save attempt, successful or not, rebuilding
									// the global name string from every stored star.
									List<StarBean> result = dataDbClient.findAll(StarBean.class);
									GlobalParams.starnames=StrUtils.getStarnames(result);
									Log.i("log", "star names =="+StrUtils.getStarnames(result));
								}
							}
						});
					}
				}).start();
			}
			
		}

	}

	/**
	 * Requests 12 hot stars for currentPage; the outer try covers only building the request, while
	 * the response is handled in the callback.
	 */
	private void getStartList() {
		try {
			mStarApi.starList(StarParamter.FOLLOW_FIRSTLOGIN, "hot", "0", "", 12, currentPage,
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							// The load indicator stops before parsing, so it ends even when the
							// body is empty, the status is not 1 or parsing throws.
							helper.stopload();
							System.out.println(t.toString());
							if (!TextUtils.isEmpty(t.toString())) {
								if (JSONHelper.getStatus(t.toString()) == 1) {
									try {
										StarBeanJson jsonMain = (StarBeanJson) JsonUtil
												.getMode(t.toString(),
														StarBeanJson.class);
										List<StarBean> starlist = jsonMain
												.getList();
										// Appends the new page, then re-marks the whole list
										// against stored stars before the adapter refresh; an
										// exception here skips both the refresh and the page
										// increment.
										starBeanList.addAll(starlist);
										List<StarBean> smalllist = dataDbClient
												.findAll(StarBean.class);
										starBeanList = checkState(smalllist,
												starBeanList);
										helper.setAdapter();
										currentPage++;
									} catch (Exception e) {
										e.printStackTrace();

									}
								}
							}

						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// Stops the indicator without advancing currentPage, so the next
							// load-more requests the same page.
							helper.stopload();
							super.onFailure(t, errorNo, strMsg);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets state "1" on each fetched star that the stored list contains, as decided by StarBean's
	 * equals; for stored [A] and fetched [A, B], only A is marked. A null or empty stored list
	 * leaves biglist untouched, and the same biglist instance is returned.
	 */
	private List<StarBean> checkState(List<StarBean> smalllist,
			List<StarBean> biglist) {
		if (biglist != null
				&& (smalllist != null && smalllist.size() > 0)) {
			for (int i = 0; i < biglist.size(); i++) {
				if (smalllist.contains(biglist.get(i))) {
					System.out.println("已追星的==" + biglist.get(i));
					biglist.get(i).setState("1");
				}
			}
		}
		return biglist;

	}
}
