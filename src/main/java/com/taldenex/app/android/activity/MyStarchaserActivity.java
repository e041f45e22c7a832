/*
 * Shows the user's followed stars in a pull-to-refresh list whose header row opens the add-star
 * screen. On create it either refills the list from the shared cache or asks the server for one
 * page of stars. One request listener handles both that load and unfollow requests, and it
 * branches on requestType, which is set just before each request. Stars added on the add screen,
 * or followed and cancelled from the search and star home pages through static listener
 * registration, go into the same LinkedList that backs the adapter. On destroy the list is written
 * back to the cache, or the cache is cleared when the list is empty.
 */
package com.taldenex.app.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.taldenex.app.android.adapter.StarchaserAdapter;
import com.taldenex.app.android.api.RequestListener;
import com.taldenex.app.android.api.StarchaserAPI;
import com.taldenex.app.android.bean.SeekStarBean;
import com.taldenex.app.android.bean.StarDetailsBean;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.tornetra.sns.R;
import com.tornetra.sns.bean.BaseBean;
import com.taldenex.tornetra.util.DialogUtil;
import com.tornetra.sns.util.LogUtil;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import org.tornetra.base.BaseActivity;

/**
 * 我的追星页面相关类
 * 
 * @ClassName: MyStarchaserActivity
 */
public class MyStarchaserActivity extends BaseActivity implements StarchaserAdapter.OnAddStarchaserListener,
		SearchStarActivity.AddOrCancelStarListener, StarHomePageActivity.AddOStarListener {

	/**
	 * Shared with the adapter, which is given this same list, so every change here must be
	 * followed by initAdatpter to refresh the view; new stars are inserted at the front.
	 */
	private final LinkedList<SeekStarBean> myStarList = new LinkedList<SeekStarBean>();
	private RelativeLayout add_starchaser;
	private PullToRefreshListView pullToRefreshListView;
	private StarchaserAdapter starchaserAdapter;
	private StarchaserAPI starchaserAPI;
	private final int limit = 10;
	private BaseBean<SeekStarBean> stars;
	private Type typeToken;
	/**
	 * Fixed at 1, so together with limit only the first ten stars are ever requested.
	 */
	private final int currentPage = 1;
	private final int UNFOLLOWSTAR = 3000;
	/**
	 * Read by the listener when a callback arrives, not when the request starts, so a second
	 * request started before the first returns changes how the first result is handled.
	 */
	private int requestType = 0;
	private final int LOADCOMPLETE = 2000;
	private final int ADDSTARCHASERREQUESTCODE = 1000;
	/**
	 * Index in myStarList of the star being unfollowed; set in addOrExitStar and read in
	 * onComplete after the server answers.
	 */
	private int _postion;
	private View headView;
	private Button back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_starchaser);
		initTopTitle();
		initFindView();
		initAdatpter();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (myStarList.isEmpty()) {
			pullToRefreshListView.setHasMore(false, "您还没有追星");
		}
	}

	private void initData() {
		// Registers this activity so the star home page and search screens can push follow and
		// cancel changes back into this list.
		StarHomePageActivity.setAddStarListener(this);
		SearchStarActivity.setAddOrCancelStarListener(this);
		// The anonymous subclass keeps the generic type BaseBean<SeekStarBean>, so JsonUtil can
		// parse the nested list with its element type.
		typeToken = new TypeToken<BaseBean<SeekStarBean>>() {
		}.getType();
		starchaserAPI = StarchaserAPI.getInstance();
		loadStarData();
	}

	private void loadStarData() {
		// With a cached list no request is made, so the list shows exactly what was saved in
		// onDestroy.
		if (cacheData.getMyStarchaserCache() != null) {
			myStarList.addAll(cacheData.getMyStarchaserCache());
			initAdatpter();
		} else {
			loadStarchaserData();
		}
	}

	RequestListener listener = new RequestListener() {

		@Override
		public void onStart() {
			if (requestType == UNFOLLOWSTAR) {
				showUpdate();
			} else if (requestType == LOADCOMPLETE) {
				showUpdate();
				// The list stays hidden while loading and is shown again in onComplete; onFailure
				// does not show it again.
				pullToRefreshListView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onFailure(String result) {
			checkNetWork();
			dismissDialog();
			DialogUtil.toast(MyStarchaserActivity.this, getString(R.string.load_failure), Toast.LENGTH_LONG);
			if (requestType == LOADCOMPLETE) {
				pullToRefreshListView.onLoadMoreComplete();
			}
		}

		@Override
		public void onComplete(String result) {
			switch (requestType) {
			case LOADCOMPLETE:
				pullToRefreshListView.setVisibility(View.VISIBLE);
				hideUpdata();
				pullToRefreshListView.setVisibility(View.VISIBLE);
				pullToRefreshListView.onLoadMoreComplete();
				// An empty body counts as a failure, while a body without a list means the user
				// follows no stars.
				if (!TextUtils.isEmpty(result)) {
					if (JSONHelper.haslist(result)) {
						parseData(result);
						initAdatpter();
						pullToRefreshListView.setFooterViewVisibility(false);
					} else {
						pullToRefreshListView.setHasMore(false, "您还没有追星");
					}
				} else {
					toastUtil.show(getString(R.string.load_failure));
				}
				break;
			case UNFOLLOWSTAR:
				int status = JSONHelper.getStatus(result);
				try {
					// Status 1 means the unfollow succeeded; any other value leaves the list
					// unchanged.
					if (status == 1) {
						if (cacheData.getAddStarcherCache() != null) { // 在添加追星缓存数据之前保存更改明星的追星状态
							// The status is set to "0" before the star goes into the add-star
							// cache, so that screen sees it as not followed.
							myStarList.get(_postion).setStatus("0");
							cacheData.getAddStarcherCache().addFirst(myStarList.get(_postion));// 向缓存中添加之前设置好状态的数据
						}
						// Must run before the remove below, because it looks up the star through
						// _postion.
						changeCacheFans(myStarList.get(_postion).getStar_id());
						myStarList.remove(_postion);
						initAdatpter();
						loginToken.setUpdateForBackStar(true);
						// The user's star count drops by one for each successful unfollow.
						loginToken.setUserStarCount(loginToken.getUserStarCount() - 1);
						showToastNoMask(R.drawable.tc_programaddstarts);
						if (myStarList.isEmpty()) {
							pullToRefreshListView.setHasMore(false, "您还没有追星");
						}
					} else {
						showToast(getString(R.string.cancel_failure), false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					hideUpdata();
				}
				break;
			}
		}

		// Lowers the fans count of the cached star details for this id by one; stars without
		// cached details are skipped.
		private void changeCacheFans(String starId) {
			if (cacheData.getStarHomePageStarDetailsCache() != null) {
				StarDetailsBean.StarDetails statDetails = (StarDetailsBean.StarDetails) cacheData
						.getStarHomePageStarDetailsCache().get(starId);
				if (statDetails != null) {
					statDetails.setFans_count(statDetails.getFans_count() - 1);
					cacheData.getStarHomePageStarDetailsCache().put(starId, statDetails);
				}
			}
		}
	};

	private void checkNetWork() {
		// The error view replaces the list only when there is nothing to show, so an existing list
		// stays visible after a failed request.
		if (myStarList.isEmpty()) {
			replaceView(1, pullToRefreshListView, llNetworkError);
			initRefreshBtn();
		}
	}

	private void parseData(String result) {
		stars = (BaseBean<SeekStarBean>) JsonUtil.getMode(result, typeToken);
		// A status of "0", or zero total rows, leaves the list as it is.
		if (!stars.getStatus().equals("0")) {
			if (stars.getData().getPage().getTotalRows() != 0) {
				myStarList.addAll(stars.getData().getList());
			}
		}
	}

	private void loadStarchaserData() {
		requestType = LOADCOMPLETE;
		pullToRefreshListView.setIsLoading(true);
		starchaserAPI.seekStar(_userId, null, listener, limit, currentPage);
	}

	private void initAdatpter() {
		// The adapter is built once; later calls only tell it that the shared list has changed.
		if (starchaserAdapter == null) {
			starchaserAdapter = new StarchaserAdapter(this, myStarList);
			starchaserAdapter.setOnAddStarchaserListener(this);
			pullToRefreshListView.setAdapter(starchaserAdapter);
		} else {
			starchaserAdapter.notifyDataSetChanged();
		}
	}

	private void initFindView() {
		headView = LayoutInflater.from(this).inflate(R.layout.my_starchaser_head_item, null);
		add_starchaser = (RelativeLayout) headView.findViewById(R.id.add_starchaser);
		add_starchaser.setOnClickListener(this);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.my_starchaser_lstv);
		// This header is why list positions are shifted in the item click handler.
		pullToRefreshListView.addHeaderView(headView);
		pullToRefreshListView.setMode(PullToRefreshListView.Mode.DISABLED);
		pullToRefreshListView.setOnItemClickListener(new MyOnItemClickListener());
	}

	private void initTopTitle() {
		((TextView) findViewById(R.id.titleText)).setText(getString(R.string.my_starchaser));
		((ImageView) findViewById(R.id.titleLogo)).setVisibility(View.GONE);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adatpterView, View view, int postion, long id) {
			// Positions 0 and 1 are treated as header rows, so position 2 maps to myStarList index
			// 0 and, for example, position 5 opens the star at index 3.
			if (postion > 1 && !myStarList.isEmpty()) {
				intent = new Intent(MyStarchaserActivity.this, StarHomePageActivity.class);
				intent.putExtra("aid", myStarList.get(postion - 2).getStar_id());
				intent.putExtra("star", myStarList.get(postion - 2).getStar_name());
				intent.putExtra("status", myStarList.get(postion - 2).getStatus());
				intent.putExtra("active", myStarList.get(postion - 2).getActive());
				MyStarchaserActivity.this.startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRefresh:
			// Puts the list back in place of the error view before loading again.
			ViewGroup viewGroup = (ViewGroup) getRootView();
			viewGroup.removeView(llNetworkError);
			viewGroup.addView(pullToRefreshListView);
			loadStarchaserData();
			break;
		case R.id.add_starchaser:
			Intent addIntent = new Intent(this, AddStarchaserActivity.class);
			startActivityForResult(addIntent, ADDSTARCHASERREQUESTCODE);
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ADDSTARCHASERREQUESTCODE:
				// Each returned star is marked as followed and put at the front in turn, so a
				// result of A then B leaves the list starting with B, A.
				List<SeekStarBean> listResult = (List<SeekStarBean>) data.getSerializableExtra("SeekStarBean");
				for (int i = 0; i < listResult.size(); i++) {
					listResult.get(i).setStatus("1");
					seekAddStar(listResult.get(i));
				}
				if (!pullToRefreshListView.getHasMore()) {
					pullToRefreshListView.setFooterViewVisibility(false);
				}
				break;
			}
		}
	}

	// 取消关注
	@Override
	public synchronized void addOrExitStar(int postion, SeekStarBean star) {
		// Saved before the request because the callback has only the response text, not the star.
		_postion = postion;
		requestType = UNFOLLOWSTAR;
		starchaserAPI.unfollow(_userId, listener, star.getStar_id());
	}

	// 添加明星
	@Override
	public synchronized void addStar(SeekStarBean seekStarBean) {
		// A star whose star_id is already in the list is ignored.
		if (!isTheSameStar(seekStarBean)) {
			seekAddStar(seekStarBean);
		}
	}

	private void seekAddStar(SeekStarBean seekStarBean) {
		if (seekStarBean != null) {
			myStarList.addFirst(seekStarBean);
			initAdatpter();
			LogUtil.loge("添加好友成功");
		}
	}

	/**
	 * 
	 * @param seekstarBean
	 * @return 是否是重复的明星
	 */
	private boolean isTheSameStar(SeekStarBean seekstarBean) {
		boolean isTheSame = false;
		for (SeekStarBean starBean : myStarList) {
			// Stops at the first match by star_id, so one match is enough.
			if (starBean.getStar_id().equals(seekstarBean.getStar_id())) {
				isTheSame = true;
				break;
			}
		}
		return isTheSame;
	}

	@Override
	public void cancelStar(SeekStarBean seekStarBean) {// 跳转到搜索明星页面后返回调用
		// A null star is ignored and the list stays as it is.
		if (seekStarBean != null) {
			removeStar(seekStarBean);
			initAdatpter();
		}
	}

	private void removeStar(SeekStarBean seekStarBean) {
		for (SeekStarBean seekStar : myStarList) {
			if (seekStar.getStar_id().equals(seekStarBean.getStar_id())) {
				// The break that follows is needed: going on with the for-each after removing from
				// the list would throw ConcurrentModificationException, and it means only the
				// first match is removed.
				myStarList.remove(seekStar);
				break;
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.loge("onStop停止");
	}

	@Override
	public void onDestroy() {
		// An empty list clears the cache, so the next open loads the list from the server.
		if (!myStarList.isEmpty()) {
			cacheData.setMyStarchaserCache(myStarList);
		} else {
			cacheData.setMyStarchaserCache(null);
		}
		// Clears the star home page's static listener registrations as this activity closes.
		StarHomePageActivity.listeners.clear();
		super.onDestroy();
	}
}
