/*
 * Shows a paged feed of activity from the user's followed stars, with pull-to-refresh and
 * load-more. initView wires up the list and adapter, then SyncLoadData reads the stored stars from
 * the database and builds GlobalParams.starnames, and only after that issues the first request
 * with no time. Refresh asks for items newer than the adapter's new time with flag "1", and
 * load-more asks for items older than its old time with flag "-1". One callback handles every
 * response: when currentPage is 1 it replaces the list, otherwise it appends, and it ends paging
 * on a short page. An empty first page shows the add-star entry instead of the list. Comment and
 * like actions from the adapter go through ActiviteApi.
 */
package com.taldenex.tornetra.ui.home.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.taldenex.tornetra.BaseFragment;
import com.taldenex.tornetra.api.ActiviteApi;
import com.taldenex.tornetra.api.StarApi;
import com.taldenex.tornetra.bean.StarActive;
import com.taldenex.tornetra.bean.StarBean;
import com.taldenex.tornetra.bean.StarBeanJson;
import com.taldenex.tornetra.bean.WeiboMainBean;
import com.taldenex.tornetra.db.DataDbClient;
import com.taldenex.tornetra.ui.home.adapter.EntertainmentAdapter;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.GlobalParams;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.util.StrUtils;
import com.taldenex.tornetra.widget.BottomLineLayout;
import com.taldenex.tornetra.widget.CommentPopupWindow;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.taldenex.tornetra.widget.slidingmenu.slidingmenu.SlidingMenu;
import com.tornetra.sns.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 娱乐
 * @ClassName: EntertainmentFragment 
 *
 */
public class EntertainmentFragment extends BaseFragment implements PullToRefreshListView.OnRefreshListener,
PullToRefreshListView.OnLoadMoreListener,EntertainmentAdapter.onCommentClick,EntertainmentAdapter.onLikeClick,
EntertainmentAdapter.onMoreCommentClick,AdapterView.OnItemClickListener{
	
	private PullToRefreshListView listview;
	private BottomLineLayout addStar;
	private EntertainmentAdapter adapter;
	/**
	 * Given to the adapter in initView, then cleared and filled in place by the load callback,
	 * which calls notifyDataSetChanged afterwards.
	 */
	private List<StarBean> myStarActives;
	private StarApi mStarApi;
	private DataDbClient dataDbClient;
	/**
	 * When this is 1, the next non-empty response replaces the list. It goes up by one after each
	 * non-empty page.
	 */
	private int currentPage = 1;//当前页数
	/**
	 * Set when a request starts and cleared on success, failure or a thrown exception. changeData
	 * checks it to avoid a second request.
	 */
	private boolean isLoad = false;//是否加载
	private CommentPopupWindow commentPopupWindow;
	private ActiviteApi mActiviteApi;
	private SlidingMenu menu;
    
	public SlidingMenu getMenu() {
		return menu;
	}

	public void setMenu(SlidingMenu menu) {
		this.menu = menu;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	protected int getLayout() {
		return R.layout.fragment_entertainment;
	}
	@Override
	protected void initView(View contentView) {
		showOrHideTitle(false);
		listview = (PullToRefreshListView) contentView.findViewById(R.id.listview);
		addStar = (BottomLineLayout) contentView.findViewById(R.id.addstar);
		addStar.setContentText(getResources().getString(R.string.addstar));
		addStar.setIcon(R.drawable.addstar2x);
		addStar.getContentTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0);
		listview.setOnRefreshListener(this);
		listview.setOnLoadMoreListener(this);
		listview.setOnItemClickListener(this);
		// Routes taps on the add-star entry to onClick below.
		addStar.setOnClickListener(this);
		mStarApi = new StarApi(getActivity());
		mActiviteApi = new ActiviteApi(getActivity());
		myStarActives = new ArrayList<StarBean>();
		adapter = new EntertainmentAdapter(getActivity());
		adapter.setCommentClick(this);
		adapter.setLikeClick(this);
		adapter.setMoreCommentClick(this);
		adapter.setStarActives(myStarActives);
		listview.setAdapter(adapter);
		showLayout(ShowLayout.CONTENTLAYOUT);
		dataDbClient = new DataDbClient(getActivity());
		// The first network load is started from this task's onPostExecute, so it uses the star
		// names read from the database.
		SyncLoadData loadData = new SyncLoadData();
		loadData.execute();	
	}
	
	@Override
	public void onClick(View v) {
		// The top bar image and the add-star entry both open the add-star screen.
		switch (v.getId()) {
		case R.id.topbarrightimg:
			ActivityUtility.goAddStar(getActivity());
			break;
		case R.id.addstar:
			ActivityUtility.goAddStar(getActivity());
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	
	public void changeData(boolean refresh) {
		// Returns early while a request is in flight or the adapter already has rows, so this only
		// fills an empty list.
		if (isLoad)
			return;
		if (adapter != null && adapter.getCount() > 0)
			return;
		// A refresh restarts at page 1 and reopens paging before asking for newer items; otherwise
		// it asks for items older than the adapter's old time.
		if (refresh) {
			currentPage = 1;
			listview.setIsLoading(true);
			listview.setHasMore(true);
			loadData(adapter.getNewTime(), "1");
		} else {
			loadData(adapter.getOldTime(), "-1");
		}
	}
	public void loadData(String atime,String typeflag){
		Log.i("log","entertainmentfragment 要请求的明星stars=="+ GlobalParams.starnames);
		// Without a time the direction flag is sent as null, so a request with no time, such as
		// the first one, carries no paging direction.
		String flag = atime == null?null:typeflag;
		try {
			mStarApi.followStarActive(GlobalParams.pagesize, GlobalParams.starnames, atime, flag, new AjaxCallBack<Object>() {
				
				@Override
				public void onStart() {
					isLoad = true;
					showLayout(ShowLayout.LOADINGLAYOUT);
					super.onStart();
				}
				
				@Override
				public void onSuccess(Object t) {
					listview.onRefreshComplete();
					listview.onLoadMoreComplete();
					isLoad = false;
					showLayout(ShowLayout.CONTENTLAYOUT);
					if(t != null){
						String json = t.toString();
						Log.i("log","cmd=1012  我的追星动态 过滤前的json=="+json);
						StrUtils.filterJson(json);
						// Only a status of 1 is parsed; any other status just shows the add-star
						// entry when nothing is listed yet.
						if(JSONHelper.getStatus(t.toString()) == 1){
							StarBeanJson starBeanJson= (StarBeanJson) JsonUtil.getMode(t.toString(), StarBeanJson.class);
							if(starBeanJson != null && starBeanJson.getList() != null){
								List<StarBean> stars = starBeanJson.getList();
								StrUtils.removeNull(stars);
								if(stars != null && stars.size() >0){
									listview.setVisibility(View.VISIBLE);
									listview.setHasMore(true);
									// On page 1 both the adapter's data and the local list are
									// cleared, so the new page replaces the old content.
									if(currentPage == 1 && stars.size() > 0 && adapter != null){
										adapter.clearAll();
										myStarActives.clear();
									}
									// A page shorter than pagesize ends paging, e.g. 7 items with
									// a pagesize of 10.
									if(stars.size() < GlobalParams.pagesize){
										listview.setHasMore(false,"没有更多动态了");
									}
									myStarActives.addAll(stars);
									if(adapter != null){
										adapter.notifyDataSetChanged();
									}
									currentPage++;
								} else {
									// An empty page 1 shows the add-star entry, and an empty later
									// page ends paging. Either way, the list itself is hidden only
									// when nothing is held.
									if(currentPage == 1)
										addStar.setVisibility(View.VISIBLE);
									else{
										listview.setHasMore(false,"没有更多动态了");
									}
									if(myStarActives == null || myStarActives.size() == 0){
										addStar.setVisibility(View.VISIBLE);
										listview.setVisibility(View.GONE);
									}
								}
							}
						} else {
							if(myStarActives == null || myStarActives.size() == 0){
								addStar.setVisibility(View.VISIBLE);
								listview.setVisibility(View.GONE);
							}
						}
					} else {
						if(myStarActives == null || myStarActives.size() == 0){
							addStar.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
						}
					}
					super.onSuccess(t);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// A failure resets the loading state but leaves the current items and page
					// unchanged.
					listview.onRefreshComplete();
					listview.onLoadMoreComplete();
					isLoad = false;
					showLayout(ShowLayout.CONTENTLAYOUT);
					super.onFailure(t, errorNo, strMsg);
				}
			});
		} catch (Exception e) {
			// Clears the flag when the call throws, so changeData is not blocked afterwards.
			isLoad = false;
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {
		// currentPage is left unchanged, so the response is appended to the list.
		loadData(adapter.getOldTime(), "-1");
	}

	@Override
	public void OnRefresh() {
		// Resetting to page 1 makes the response replace the list.
		currentPage = 1;
		loadData(adapter.getNewTime(), "1");
	}
	
	private class SyncLoadData extends AsyncTask<Void,Void,List<StarBean>>{

		@Override
		protected List<StarBean> doInBackground(Void... params) {
			return dataDbClient.findAll(StarBean.class);
		}

		@Override
		protected void onPostExecute(List<StarBean> result) {
			// With no stored stars, the previous GlobalParams.starnames is kept, and the first
			// load still runs.
			if(result == null || result.isEmpty()){
				System.out.println("stars result is null ");
			}else {
				GlobalParams.starnames = StrUtils.getStarnames(result);
			}
			loadData(null, null);
			super.onPostExecute(result);
		}
	}

	@Override
	public void commentClick(final StarActive starActive) {
		if (commentPopupWindow == null)
			commentPopupWindow = new CommentPopupWindow(getActivity());
		commentPopupWindow
				.setCommentClick(new CommentPopupWindow.OnCommentClick() {

					@Override
					public void commentClick(View v) {
						try {
							mActiviteApi.comment(
									starActive.getId(),
									starActive.getSource_type(),
									commentPopupWindow.getContent(),
									new AjaxCallBack<Object>() {
										@Override
										public void onStart() {
											ActivityUtility.toastLong(
													getActivity(), "评论已提交");
											commentPopupWindow.dismiss();
											commentPopupWindow = null;
										}

										@Override
										public void onSuccess(Object t) {
											System.out
													.println("===="
															+ t.toString());
											// On status 1, the parsed comment data is added to
											// this activity's entry in the adapter.
											if (JSONHelper.getStatus(t
													.toString()) == 1) {
												WeiboMainBean mainBean = (WeiboMainBean) JsonUtil
														.getMode(
																t.toString(),
																WeiboMainBean.class);
												if (adapter != null)
													adapter.addComment(
															starActive,
															mainBean.getData());
											}
										}
									});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		// Opens the comment screen for this activity as well.
		ActivityUtility.goComment(getActivity(), starActive);
	}

	@Override
	public void likeClick(final StarActive starActive) {
		try {
			mActiviteApi.sayGood(starActive.getId(),
					starActive.getSource_type(), new AjaxCallBack<Object>() {
						@Override
						public void onStart() {
							// The toast is shown as soon as the request starts, before any reply
							// arrives; the reply itself is ignored.
							ActivityUtility.toastLong(getActivity(), "已喜欢");
						}

						@Override
						public void onSuccess(Object t) {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void moreCommentClick(StarActive active) {
		// Passes the activity's id, source type and tag to the full comment screen.
		ActivityUtility.goMoreComment(getActivity(), active.getId(),
				active.getSource_type(),active.getTag());
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("log","entertainmentfragment onCreate");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		Log.i("log","entertainmentfragment onResume");
		super.onResume();
	}
	@Override
	public void onStart() {
		Log.i("log","entertainmentfragment onStart");
		super.onStart();
	}
}
