/*
 * Shows a paged hot-star list after any stars cached from the user's own list, and lets each row
 * be followed or unfollowed. Pages load through StarApi on creation and on pull-to-load-more.
 * Follow changes go through StarchaserAPI. Only after the server confirms are the row status, the
 * added list, the cache and the shared star count updated. Both back and done end in done(), which
 * returns the newly followed stars and, during registration, broadcasts that login is complete.
 */
package com.taldenex.app.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldenex.app.android.adapter.StarchaserAdapter;
import com.taldenex.app.android.api.RequestListener;
import com.taldenex.app.android.api.StarchaserAPI;
import com.taldenex.app.android.bean.SeekStarBean;
import com.taldenex.tornetra.api.StarApi;
import com.taldenex.tornetra.bean.StarBean;
import com.taldenex.tornetra.bean.StarBeanJson;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.tornetra.sns.R;
import com.tornetra.sns.home.NewLoginListActivity;

import java.util.ArrayList;
import java.util.LinkedList;

import net.tsz.afinal.http.AjaxCallBack;

import org.tornetra.base.BaseActivity;

/**
 * 添加追星：热门明星列表(1006)，点追星(12004)或取消(12005)。
 * 完成时把新追的明星放在 SeekStarBean 里返回；注册流程中(第3步)完成后通知登录页登录完成
 */
public class AddStarchaserActivity extends BaseActivity implements StarchaserAdapter.OnAddStarchaserListener,
		PullToRefreshListView.OnLoadMoreListener {
	/**
	 * The same list object is handed to the adapter, so changes here appear after
	 * notifyDataSetChanged. Cached stars come first, then hot-list pages in order.
	 */
	private final LinkedList<SeekStarBean> stars = new LinkedList<SeekStarBean>();
	/**
	 * 这次新追的明星
	 */
	private final ArrayList<SeekStarBean> addedStars = new ArrayList<SeekStarBean>();
	private PullToRefreshListView listView;
	private StarchaserAdapter adapter;
	private StarchaserAPI starchaserAPI;
	/**
	 * Page size; a page shorter than this ends loading.
	 */
	private final int size = 12;
	/**
	 * Page number of the next request; it advances only after a non-empty page.
	 */
	private int currentPage = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_starchaser);
		((TextView) findViewById(R.id.titleText)).setText("添加明星");
		((ImageView) findViewById(R.id.titleLogo)).setVisibility(View.GONE);
		findViewById(R.id.myProgressBar).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(this);
		Button done = (Button) findViewById(R.id.rightBut);
		done.setText("完成");
		done.setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.add_starchaser_lstv);
		listView.setMode(PullToRefreshListView.Mode.PULL_FROM_END);
		listView.setOnLoadMoreListener(this);
		// 在我的追星里取消的明星放在最前面
		for (SeekStarBean star : cacheData.getAddStarcherCache()) {
			// Cached stars keep their own status, and addStar drops any later hot-list entry with
			// the same id.
			addStar(star);
		}
		adapter = new StarchaserAdapter(this, stars);
		adapter.setOnAddStarchaserListener(this);
		listView.setAdapter(adapter);
		starchaserAPI = StarchaserAPI.getInstance();
		listView.setIsLoading(true);
		// The first page is requested here; later pages come from onLoadMore.
		loadData();
	}

	private void loadData() {
		try {
			new StarApi(app).starList("2", "hot", "", "", size, currentPage,
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							// Ends the loading state first on every result, including the early
							// return below.
							listView.onLoadMoreComplete();
							StarBeanJson json = t == null || JSONHelper.getStatus(t.toString()) != 1 ? null
									: (StarBeanJson) JsonUtil.getMode(t.toString(), StarBeanJson.class);
							// A failed status, a body that does not parse, or an empty list all
							// mean there is no more data.
							if (json == null || json.getList() == null || json.getList().isEmpty()) {
								listView.setHasMore(false, "没有更多明星");
								return;
							}
							for (StarBean starBean : json.getList()) {
								SeekStarBean star = new SeekStarBean();
								star.setStar_id(starBean.getStar_id());
								star.setStar_name(starBean.getStar_name());
								star.setStar_thumb(starBean.getStar_thumb());
								// Hot-list stars start as not followed ("0").
								star.setStatus("0");
								addStar(star);
							}
							// Example: 12 items means more may follow; 7 items means loading
							// stops.
							if (json.getList().size() < size) {
								listView.setHasMore(false, "没有更多明星");
							}
							currentPage++;
							adapter.notifyDataSetChanged();
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							listView.onLoadMoreComplete();
							showNetworkTimeout();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			// A request that fails to start would otherwise leave the list stuck loading.
			listView.onLoadMoreComplete();
		}
	}

	/**
	 * 同一个明星只放一次
	 */
	private void addStar(SeekStarBean star) {
		for (SeekStarBean s : stars) {
			// Linear scan by star_id. Entries with a null id never match, so a star with a null id
			// is always appended.
			if (s.getStar_id() != null && s.getStar_id().equals(star.getStar_id())) {
				return;
			}
		}
		stars.add(star);
	}

	@Override
	public void onLoadMore() {
		loadData();
	}

	@Override
	public void addOrExitStar(int position, final SeekStarBean star) {
		// Any status other than "1", including null, means the click is a follow.
		final boolean follow = !"1".equals(star.getStatus());
		RequestListener listener = new RequestListener() {
			@Override
			public void onStart() {
				showUpdate();
			}

			@Override
			public void onComplete(String result) {
				hideUpdata();
				// On a non-1 status nothing local changes, so the button keeps its old state.
				if (JSONHelper.getStatus(result) != 1) {
					showToast(follow ? "追星失败" : "取消失败", false);
					return;
				}
				if (follow) {
					star.setStatus("1");
					// addedStars and the cache removal use SeekStarBean's default identity
					// equality. This works because the same instance is held in stars, addedStars
					// and the cache.
					addedStars.add(star);
					cacheData.getAddStarcherCache().remove(star);
					// Keeps the shared count in step: +1 per confirmed follow and -1 per confirmed
					// unfollow.
					loginToken.setUserStarCount(loginToken.getUserStarCount() + 1);
				} else {
					star.setStatus("0");
					addedStars.remove(star);
					loginToken.setUserStarCount(loginToken.getUserStarCount() - 1);
				}
				// Tells the previous screen to refresh its star list on return.
				loginToken.setUpdateForBackStar(true);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String result) {
				hideUpdata();
				showNetworkTimeout();
			}
		};
		if (follow) {
			starchaserAPI.follow(_userId, listener, star.getStar_id());
		} else {
			starchaserAPI.unfollow(_userId, listener, star.getStar_id());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
		// The title back button and the done button both go through done(), so a result is always
		// set.
		case R.id.rightBut:
			done();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// System back also goes through done() instead of a plain finish, so RESULT_OK with the
		// list is returned.
		done();
	}

	/**
	 * 返回新追的明星；注册流程中发登录完成的广播
	 */
	private void done() {
		Intent data = new Intent();
		// An ArrayList of Serializable beans can travel as a serializable Intent extra.
		data.putExtra("SeekStarBean", addedStars);
		setResult(RESULT_OK, data);
		if (wholeParam.isUserRegister()) {
			// The flag is cleared before broadcasting, so only the registration flow's finish
			// sends the login broadcast.
			wholeParam.setUserRegister(false);
			sendBroadcast(new Intent(NewLoginListActivity.USERLOGIN));
		}
		finish();
	}
}
