/*
 * Shows the stars the user follows. They load in pages of 20 from StarApi into the stars list,
 * which a SeekStarAdapter in select mode shares. Loading starts in initView and continues on each
 * load-more, and currentPage advances only after a response with status 1 that has a list.
 * Removing a star updates the adapter before the request finishes and puts the star back on
 * failure. Stars returned from AddStarActivity are added to the same adapter.
 */
package com.taldenex.tornetra.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.taldenex.tornetra.SwipeBackActivity;
import com.taldenex.tornetra.api.StarApi;
import com.taldenex.tornetra.bean.StarBean;
import com.taldenex.tornetra.bean.StarBeanJson;
import com.taldenex.tornetra.ui.adapter.SeekStarAdapter;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.widget.BottomLineLayout;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.tornetra.sns.R;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/***
 * 我的关注界面
 */
public class MyFollowActivity extends SwipeBackActivity implements PullToRefreshListView.OnLoadMoreListener,SeekStarAdapter.onRemoveStarClick,AdapterView.OnItemClickListener {

	private PullToRefreshListView listView;
	private SeekStarAdapter adapter;
	private StarApi mStarApi;
	private ArrayList<StarBean>stars;
	/**
	 * Pages start at 1, as for the other caller of the same request.
	 */
	private int currentPage = 1;
	private BottomLineLayout addstar;
	
	@Override
	protected int getLayout() {
		return R.layout.activity_myfollowstar;
	}

	@Override
	protected void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// Pull-to-refresh is disabled, so the list only grows through load-more and currentPage is
		// never reset.
		listView.setMode(PullToRefreshListView.Mode.DISABLED);
		listView.setOnLoadMoreListener(this);
		listView.setOnItemClickListener(this);
		addstar = (BottomLineLayout) findViewById(R.id.addstar);
		addstar.setContentText(getResources().getString(R.string.addstar));
		addstar.setIcon(R.drawable.add_star);
		addstar.getContentTextView().setCompoundDrawablesWithIntrinsicBounds(
				0, 0, R.drawable.arrow_right, 0);
		addstar.setOnClickListener(this);
		getMidText().setText(R.string.myfollow);
		mStarApi = new StarApi(this);
		if (stars == null) {
			stars = new ArrayList<StarBean>();
		}
		if (adapter == null) {
			adapter = new SeekStarAdapter(this);
			adapter.setSelect(true);
			// The adapter gets the same stars list that onSuccess appends to, so
			// notifyDataSetChanged is enough to show new pages.
			adapter.setStars(stars);
			adapter.setRemoveStarClick(this);
			listView.setAdapter(adapter);
		}
		listView.setIsLoading(true);
		listView.setHasMore(true);
		seekStar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	private void seekStar() {
		try {
			mStarApi.seekStar(20, currentPage, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					// The load-more indicator is completed first, so the list can ask for the next
					// page whatever the response holds.
					listView.onLoadMoreComplete();
					if (t != null) {
						System.out.println("========"+t.toString());
					}
					super.onSuccess(t);
					if (t != null) {
						// A status other than 1, or a response without a list, leaves stars and
						// currentPage untouched, so the next load-more asks for the same page
						// again. For example, after pages 1 and 2 succeed, currentPage is 3.
						if (JSONHelper.getStatus(t.toString()) == 1
								&& JSONHelper.haslist(t.toString())) {
							if (stars == null) {
								stars = new ArrayList<StarBean>();
							}
							StarBeanJson starBeanJson = (StarBeanJson) JsonUtil
									.getMode(t.toString(), StarBeanJson.class);
							stars.addAll(starBeanJson.getList());
							adapter.notifyDataSetChanged();
							currentPage = currentPage + 1;
						}
					}
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					listView.onLoadMoreComplete();
					super.onFailure(t, errorNo, strMsg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {//加载更多
		seekStar();
	}

	@Override
	public void addClick(StarBean starBean) {

	}

	@Override
	public void removeClick(final StarBean starBean) {
		try {
			mStarApi.followOrCancelStar(1,starBean.getStar_name(),new AjaxCallBack<Object>(){
				@Override
				public void onStart() {
					// The star leaves the adapter as soon as the request starts, before the server
					// answers.
					ActivityUtility.toastLong(MyFollowActivity.this, "取消关注操作已提交");
					if (adapter!=null) {
						adapter.remove(starBean);
					}
					super.onStart();
				}
				@Override
				public void onSuccess(Object t) {
					System.out.println("==========="+t.toString());
					super.onSuccess(t);
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// On failure the same StarBean goes back to adapter.add, which undoes the
					// early removal.
					adapter.add(starBean);
					super.onFailure(t, errorNo, strMsg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addstar:
			ActivityUtility.goAddStar(this);
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked. Any request that finishes with
		// AddStarActivity.RESULTCODE and a "list" extra adds its stars here, with one refresh
		// after the loop.
		switch (resultCode) {
		case AddStarActivity.RESULTCODE://关注明星成功
			if (data!=null&&data.getSerializableExtra("list")!=null) {
				ArrayList<StarBean> starBeans=(ArrayList<StarBean>) data.getSerializableExtra("list");
				System.out.println("====="+starBeans.size());
				for (int i = 0; i < starBeans.size(); i++) {
					adapter.add(starBeans.get(i));
				}
				adapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		// The clicked row position is reduced by one before it indexes stars, so row 1 maps to
		// stars[0].
		ActivityUtility.goStarDetail(this, stars.get(position-1).getStar_name());
	}
}
