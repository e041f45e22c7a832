/*
 * Shows the user's followed stars, read from the local database, in a pull-to-refresh list, and
 * lets the user open a star or unfollow it. initView reuses the list and the adapter when they
 * already exist, then calls getMySeekStarList. That method replaces the list contents with every
 * stored StarBean and updates the footer text. The stars list is the object passed to the adapter,
 * so clearing or filling it here changes the rows. removeClick deletes a star from the adapter and
 * the database, then rebuilds GlobalParams.starnames from what remains.
 */
package com.taldenex.tornetra.ui.fragment;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.taldenex.tornetra.BaseFragment;
import com.taldenex.tornetra.bean.StarBean;
import com.taldenex.tornetra.db.DataDbClient;
import com.taldenex.tornetra.ui.adapter.SeekStarAdapter;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.GlobalParams;
import com.taldenex.tornetra.util.StrUtils;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.tornetra.sns.R;

import java.util.ArrayList;
import java.util.List;

public class MyStarFragment extends BaseFragment implements PullToRefreshListView.OnLoadMoreListener,SeekStarAdapter.onRemoveStarClick,AdapterView.OnItemClickListener{
	private PullToRefreshListView listView;
	private SeekStarAdapter adapter;
	private DataDbClient dataDbClient;
 	/**
 	 * Incremented after each load and set to 1 by refresh, but the database query does not read
 	 * it.
 	 */
 	private int currentPage;


   /**
    * The same list object is handed to the adapter in initView, so later clear and addAll calls
    * here change the rows the adapter shows.
    */
   private ArrayList<StarBean> stars;

	@Override
	protected int getLayout() {
		return R.layout.fragment_mystar;
	}

	@Override
	protected void initView(View contentView) {
		showOrHideTitle(false);

		listView = (PullToRefreshListView)contentView.findViewById(R.id.listview);
		// Pull gestures are off, so new data arrives only through onLoadMore, refresh or
		// removeClick.
		listView.setMode(PullToRefreshListView.Mode.DISABLED);
		listView.setOnLoadMoreListener(this);
		listView.setOnItemClickListener(this);


		// The list and adapter are kept when they already exist, so a rebuilt view gets the
		// earlier rows back.
		if(stars == null){
			stars = new ArrayList<StarBean>();
		}
		dataDbClient=new DataDbClient(getActivity());
		if(adapter==null){
			adapter = new SeekStarAdapter(getActivity());
			adapter.setSelect(true);
			adapter.setStars(stars);
			adapter.setRemoveStarClick(this);
		}
		listView.setAdapter(adapter);
		
		 // The list is marked as loading before the first read, so the footer shows progress until
		 // onLoadMoreComplete runs.
		 listView.setIsLoading(true);listView.setHasMore(true);getMySeekStarList();
		
	

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i("log","mystarfragment position==="+position);
		// the list view's header occupies position 0
		ActivityUtility.goStarDetail(getActivity(), stars.get(position-1).getStar_name());
	}

	private void getMySeekStarList(){
		new Thread(new Runnable() {
				@Override
				public void run() {
					// The worker thread only posts to the UI thread, so the database read, list
					// changes and notify all run on the main thread.
					getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listView.onLoadMoreComplete();
								
								// Clearing first makes each load a full replacement, because
								// findAll returns every stored StarBean rather than one page.
								if (stars != null) {
									stars.clear();
								}
								List<StarBean>	lists = dataDbClient.findAll(StarBean.class);
								
								if(lists!=null){
									System.out.println("我的追星=="+lists.toString());
								}else {
                                System.out.println("我的追星==没有");
                                }
								// Null entries are stripped before the size check, so a result
								// holding only nulls falls through to the empty-state message.
								StrUtils.removeNull(lists);
								
								if (lists!= null && lists.size() > 0) {
									stars.addAll(lists);
									// A new scroll listener is installed on every load that finds
									// rows, replacing any earlier one.
									listView.setOnScrollListener(new AbsListView.OnScrollListener(){

											@Override
											public void onScrollStateChanged(AbsListView view, int scrollState) {
												
											}

											@Override
											public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
												
												// With 5 rows all on screen, firstVisibleItem 0 plus
												// visibleItemCount 5 equals the total, so the footer
												// says there is no more data.
												if(visibleItemCount+firstVisibleItem==totalItemCount){
													listView.setHasMore(false, "没有更多数据了");
												}
												if (totalItemCount>visibleItemCount) {
                                       if (totalItemCount == stars.size()) {
                                        listView.setHasMore(false, "没有更多数据了");
                                    } }
													else  { int position =  firstVisibleItem + visibleItemCount-1; 
															 listView.setHasMore(false, "没有更多数据了");
														Log.i("log","listview 不满一屏");												
												}
											}
											
										});
								} else {
									// An empty or null result shows the no-data text in the footer
									// instead of a scroll listener.
									listView.setHasMore(false, "我的追星还没有数据");
								}

								currentPage++;
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
								}
						});
					
				}
			}).start();
	}
	/**
	 * Resets the page counter and reloads everything from the database.
	 */
	public void refresh(){currentPage = 1;getMySeekStarList();}
	@Override
	public void onLoadMore() {
	 getMySeekStarList();
	}

	@Override
	public void removeClick(final StarBean starBean) {
		if(starBean!=null){
		new Thread(new Runnable() {
				@Override
				public void run() {
					getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								 ActivityUtility.toastShort(getActivity(),"取消追星操作已提交") ;
								if (adapter != null) {
									// The adapter loses the row before the database delete, so the
									// screen updates even if the stored model stays.
									adapter.remove(starBean);
								}
								dataDbClient.deleteModel(starBean);
								adapter.notifyDataSetChanged();
								List<StarBean>	lists = dataDbClient.findAll(StarBean.class);
								// Reread after the delete so the global names list matches the
								// remaining stars.
								GlobalParams.starnames=StrUtils.getStarnames(lists);
								}
						});
					
				}
			}).start();
		}
	}

	/**
	 * Adding is not handled on this screen.
	 */
	@Override
	public void addClick(StarBean starBean) {
	}

}
