/*
 * Shows a pull-to-refresh feed of star activity with a top bar and an "add star" row, and hands
 * adapter taps for comment, like and more-comments to other screens. Paging is tracked in
 * currentPage, and isLoad is true while a feed request is in flight; changeData and the callbacks
 * in loadData000 both read and update these two fields. In loadData000, onStart sets isLoad and
 * every callback that ends the request clears it. Likes go through ActiviteApi and are also
 * reported as analytics events chosen by the item's source type.
 */
package com.taldenex.tornetra.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.taldenex.tornetra.BaseActivity;
import com.taldenex.tornetra.SwipeBackActivity;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.api.ActiviteApi;
import com.taldenex.tornetra.api.StarApi;
import com.taldenex.tornetra.bean.ActiveMain;
import com.taldenex.tornetra.bean.StarActive;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.ui.home.adapter.EntertainmentAdapter;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.GlobalParams;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.widget.BottomLineLayout;
import com.taldenex.tornetra.widget.CommentPopupWindow;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.tornetra.sns.R;

import net.tsz.afinal.http.AjaxCallBack;

public class EntertainmentActivity extends SwipeBackActivity implements
		PullToRefreshListView.OnRefreshListener,
		PullToRefreshListView.OnLoadMoreListener, EntertainmentAdapter.onCommentClick,
		EntertainmentAdapter.onLikeClick, EntertainmentAdapter.onMoreCommentClick,
		AdapterView.OnItemClickListener {

	private PullToRefreshListView listview;
	private EntertainmentAdapter adapter;
	private CommentPopupWindow commentPopupWindow;
	/**
	 * Next page to request, starting at 1; a successful page with a list increments it, and any
	 * refresh resets it to 1.
	 */
	private int currentPage = 1;
	private StarApi mStarApi;
	private BottomLineLayout addStar;
	/**
	 * True from a feed request's onStart until its success, failure or a thrown exception, so
	 * changeData ignores calls made during a load.
	 */
	private boolean isLoad = false;
	private ActiviteApi mActiviteApi;

	@Override
	protected int getLayout() {
		return R.layout.fragment_entertainment;
	}

	@Override
	protected void initView() {
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		addStar = (BottomLineLayout) findViewById(R.id.addstar);
		// The row gets its text and icon plus a right arrow drawable, placed as the text view's
		// right compound drawable.
		addStar.setContentText(getResources().getString(R.string.addstar));
		addStar.setIcon(R.drawable.add_star);
		addStar.getContentTextView().setCompoundDrawablesWithIntrinsicBounds(0,
				0, R.drawable.arrow_right, 0);
		listview.setAdapter(new EntertainmentAdapter(this));
		listview.setOnRefreshListener(this);
		listview.setOnLoadMoreListener(this);
		listview.setOnItemClickListener(this);
		getMidText().setText("娱乐圈");
		getRightImg().setImageResource(R.drawable.addstar);
		getLeftImg().setImageResource(R.drawable.back_selector);
		getLeftImg().setVisibility(View.VISIBLE);
		// The top-right image and the add-star row both route to onClick, and both open the same
		// add-star screen.
		getRightImg().setOnClickListener(this);
		addStar.setOnClickListener(this);
		mStarApi = new StarApi(this);
		mActiviteApi = new ActiviteApi(this);
		changeData(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbarleftimg:
			finish();
			break;
		case R.id.topbarrightimg:
			ActivityUtility.goAddStar(this);
			break;
		case R.id.addstar:
			ActivityUtility.goAddStar(this);
			break;
		default:
			break;
		}
		// The base class still gets every click after the switch, including ones matched here.
		super.onClick(v);
	}

	public void changeData(boolean isRefresh) {
		// Returns early while a request is pending, so a refresh triggered mid-load does not reset
		// the page counter.
		if (isLoad) {
			return;
		}
		if (isRefresh) {
			currentPage = 1;
		} else {
			if (adapter != null && adapter.getCount() > 0) {
			}
		}
	}

	private void loadData000(String atime, String flag) {
		String stars = GlobalParams.starnames;
        Log.i("log","要请求的明星stars 222222==="+stars);
        // A null atime marks the first load, so any flag passed alongside it is dropped before the
        // request.
        if (atime==null)//初始化刷新的时候时间是null 那么flag也是无效的
        {
            flag=null;
        }
		try {
			mStarApi.followStarActive(GlobalParams.pagesize, stars, atime,flag,
					new AjaxCallBack<Object>() {

						@Override
						public void onStart() {
							isLoad = true;
							// The full-screen loading layout is shown only for page 1 when the
							// list is not already showing its own pull-refresh indicator.
							if (currentPage == 1
									&& !listview.IsRefreshing()) {
								showLayout(BaseActivity.ShowLayout.LOADINGLAYOUT);
							}
							super.onStart();
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {

							// Both the refresh and load-more indicators are stopped, because the
							// same callback serves either kind of request.
							listview.onRefreshComplete();
							listview.onLoadMoreComplete();
							isLoad = false;
							// The error layout replaces the content only on page 1, so a failed
							// later page leaves the rows already shown.
							if (currentPage == 1) {
								showLayout(BaseActivity.ShowLayout.ERRORLAYOUT);
							}
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(Object t) {

							listview.onRefreshComplete();
							listview.onLoadMoreComplete();
							isLoad = false;
							showLayout(BaseActivity.ShowLayout.CONTENTLAYOUT);
							if (t != null) {
								// A response without a list shows the add-star row as a prompt;
								// one with status 1 and a list hides it.
								if (!JSONHelper.haslist(t.toString())) {
									addStar.setVisibility(View.VISIBLE);
								} else {
									if (JSONHelper.getStatus(t.toString()) == 1
											&& JSONHelper.haslist(t.toString())) {
                                        addStar.setVisibility(View.GONE);
										ActiveMain starMsgModel = (ActiveMain) JsonUtil
												.getMode(t.toString(),
														ActiveMain.class);
										if (starMsgModel != null && starMsgModel.getList() != null) {
											// On page 1 the old rows are cleared before the page
											// counter moves on, e.g. page 1 succeeds, rows are
											// cleared and currentPage becomes 2.
											if (currentPage == 1&&adapter!=null) {
												adapter.clearAll();
                                                adapter = null;
											}
                                            currentPage += 1 ;
                                        }
									}
								}
							}
							super.onSuccess(t);
						}

					});
		} catch (Exception e) {
			// A request that throws before its callbacks run still clears isLoad, so later
			// changeData calls are not blocked.
			isLoad = false;
			if (currentPage == 1) {
				showLayout(BaseActivity.ShowLayout.NETERRORLAYOUT);
			}
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {

	}

    @Override
    public void OnRefresh() {
        // A pull-refresh only resets the counter to 1.
        currentPage = 1;
    }

	@Override
	public void commentClick(StarActive model) {
		ActivityUtility.goComment(this, model);
	}

	@Override
	public void likeClick(StarActive model) {
		try {
			mActiviteApi.sayGood(model.getId(),
					model.getSource_type(), new AjaxCallBack<Object>() {
						@Override
						public void onStart() {
							// The "liked" toast is shown when the request starts, before any
							// server response.
							ActivityUtility.toastLong(
									EntertainmentActivity.this, "已喜欢");
						}

						@Override
						public void onSuccess(Object t) {
							System.out.println("====" + t.toString());
						}
					});
		} catch (Exception e) {

			e.printStackTrace();
		}
		//喜欢
		if (AppConstant.ModelId.Film.toString().equals(model.getSource_type())){
			TornetraApp.getInstance().onEvent(this,"movie_032");
		}
		if (AppConstant.ModelId.Article.toString().equals(model.getSource_type())){
			TornetraApp.getInstance().onEvent(this,"news_021");
		}

	}

	@Override
	public void moreCommentClick(StarActive model) {
		ActivityUtility.goMoreComment(this, model.getId(),
				model.getSource_type(), model.getTag());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			// A RESULT_OK return reads the "refresh" extra, defaulting to false, so the current
			// page counter is kept unless the caller asks for a refresh.
			changeData(data.getBooleanExtra("refresh", false));
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
