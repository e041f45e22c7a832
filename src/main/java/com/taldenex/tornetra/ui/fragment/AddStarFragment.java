/*
 * Shows a paged list of stars to follow, filtered by a nation code picked in a radio group, and
 * keeps followed stars in a local database. Each load asks StarApi for page currentPage of 12,
 * appends the result to stars, drops stars already saved locally and advances the page. Changing
 * the nation clears the list and starts again at page 1. removeClick saves a star and takes it out
 * of the adapter, addClick deletes it and puts it back; both rebuild GlobalParams.starnames from
 * the database.
 */
package com.taldenex.tornetra.ui.fragment;

import com.taldenex.tornetra.http.parameter.StarParamter;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.taldenex.tornetra.BaseFragment;
import com.taldenex.tornetra.api.StarApi;
import com.taldenex.tornetra.bean.StarBean;
import com.taldenex.tornetra.bean.StarBeanJson;
import com.taldenex.tornetra.db.DataDbClient;
import com.taldenex.tornetra.ui.adapter.SeekStarAdapter;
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

/**
 * <发现明星页面>
 * 
 */
public class AddStarFragment extends BaseFragment implements PullToRefreshListView.OnLoadMoreListener,
		SeekStarAdapter.onRemoveStarClick, AdapterView.OnItemClickListener,RadioGroup.OnCheckedChangeListener {

	private PullToRefreshListView listview;
	private View searchView;
	private RadioGroup typeGroup;
	private StarApi mStarApi;
	/**
	 * Next page to request, starting at 1; it only advances after a successful load.
	 */
	private int currentPage = 1;
	/**
	 * Nation code sent with each request; "0" matches the tuijian button.
	 */
	private String nation = "0";
	private SeekStarAdapter adapter;
	private DataDbClient dataDbClient;
	/**
	 * Handed to the adapter in initView; the fragment edits it and then calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<StarBean> stars;

	@Override
	protected int getLayout() {
		return R.layout.fragment_addstar;
	}

	@Override
	protected void initView(View rootView) {
		showOrHideTitle(false);
		listview = (PullToRefreshListView) rootView.findViewById(R.id.listview);
		searchView = rootView.findViewById(R.id.searchlayout);
		typeGroup = (RadioGroup) rootView.findViewById(R.id.startype);
		typeGroup.setOnCheckedChangeListener(this);
		searchView.setOnClickListener(this);
		listview.setMode(PullToRefreshListView.Mode.PULL_FROM_END);
		listview.setOnLoadMoreListener(this);
		listview.setOnItemClickListener(this);
		mStarApi = new StarApi(getActivity());
		// The null checks keep the loaded list and adapter if initView runs again on the same
		// fragment instance.
		if (stars == null) {
			stars = new ArrayList<StarBean>();
		}
		dataDbClient = new DataDbClient(getActivity());
		if (adapter == null) {
			adapter = new SeekStarAdapter(getActivity());
			adapter.setSelect(false);
			adapter.setStars(stars);
			adapter.setRemoveStarClick(this);
		}
		listview.setAdapter(adapter);
		// The list is marked loading with more to come before the first request, which onLoadMore
		// sends below.
		listview.setIsLoading(true);
		listview.setHasMore(true);
		listview.setAutoLoadOnBottom(true);
		onLoadMore();
	}
	

	@Override
	public void onResume() {
		searchView.setVisibility(View.VISIBLE);
		super.onResume();
	}

	private void loadData() {
		try {
			mStarApi.starList(StarParamter.FOLLOW_NODONE, "hot",nation,"", 12,currentPage,
					new AjaxCallBack<Object>() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(Object t) {
							listview.onLoadMoreComplete();
							// Status 1 counts as success; otherwise, or on a null reply, paging
							// ends with "没有明星" on page 1 and "没有更多明星" later.
							if (t != null && JSONHelper.getStatus(t.toString()) == 1) {
								StarBeanJson starBeanJson = (StarBeanJson) JsonUtil.getMode(t.toString(), StarBeanJson.class);
								int page_size = Integer.valueOf(starBeanJson.getPage().getPage_size());
								int totalpage=Integer.valueOf(starBeanJson.getPage().getTotal_pages());
								// Paging ends on a short page or when the page number passes
								// total_pages; e.g. 7 items with page_size 12 stops it. That last
								// page is still added below.
								if (starBeanJson.getList().size() < page_size||currentPage > totalpage) {
									listview.setHasMore(false,"没有更多明星");
								}
								// 去掉本地已追的明星
								List<StarBean> lists = dataDbClient.findAll(StarBean.class);
								stars.addAll(starBeanJson.getList());
								stars.removeAll(lists);
								adapter.notifyDataSetChanged();
								// Since the page advances only here, a failed or rejected request
								// retries the same page next time.
								currentPage++;
							} else {
								if (currentPage == 1) {
									listview.setHasMore(false,"没有明星");
								} else {
									listview.setHasMore(false,"没有更多明星");
								}
							}
							super.onSuccess(t);
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							listview.onLoadMoreComplete();
							super.onFailure(t, errorNo, strMsg);
						}

					});
		} catch (Exception e) {
			// Ending the loading state here keeps the list from staying in loading after a thrown
			// request.
			listview.onLoadMoreComplete();
			e.printStackTrace();
		}
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the name can sit inside a quoted SQL literal; a null name
		// becomes the text "null".
		return String.valueOf(value).replace("'", "''");
	}

	@Override
	public void onLoadMore() {
		loadData();
	}

	@Override
	public void removeClick(final StarBean starBean) {
		if (starBean != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							StarBean sb = dataDbClient
									.findById(StarBean.class,
											"star_name='"
													+ escapeSql(starBean.getStar_name())
													+ "'");
							if (sb != null) {
								ActivityUtility.toastShort(getActivity(),
										"已追星,不用追了");
							} else {
								if (dataDbClient.saveModel(starBean)) {
									ActivityUtility.toastShort(getActivity(),
											"追星成功");
									if (adapter != null) {
										adapter.remove(starBean);
										adapter.notifyDataSetChanged();
									}
								} else {
									ActivityUtility.toastShort(getActivity(),
											"追星失败");
								}
								// Names are rebuilt after any save attempt, successful or not, but
								// not when the star was already saved.
								List<StarBean> result = dataDbClient
										.findAll(StarBean.class);
								GlobalParams.starnames = StrUtils.getStarnames(result);
								Log.i("log", "star names =="	+ StrUtils.getStarnames(result));
							}
						}
					});
				}
			}).start();
		}
	}

	@Override
	public void addClick(final StarBean starBean) {
		if (starBean != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							if (adapter != null) {
								adapter.add(starBean);
							}
							dataDbClient.deleteModelByWhere(StarBean.class,	"star_name='" + escapeSql(starBean.getStar_name()) + "'");
							List<StarBean> result = dataDbClient.findAll(StarBean.class);
							GlobalParams.starnames = StrUtils.getStarnames(result);
							adapter.notifyDataSetChanged();
						}
					});
				}
			}).start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchlayout:
			// The search bar is hidden while search is open; onResume shows it again.
			searchView.setVisibility(View.GONE);
			ActivityUtility.goSearchStar(getActivity());
			break;

		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		// List positions are one ahead of indices into stars, so position 1 opens stars.get(0).
		if (stars != null && stars.get(position - 1) != null) {
			ActivityUtility.goStarDetail(getActivity(), stars.get(position - 1).getStar_name());
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An unmatched id keeps the previous nation code, but the list is still reset and
		// reloaded.
		switch (checkedId) {
		case R.id.tuijian:
			nation = "0";
			break;
		case R.id.hanri:
			nation = "1";
			break;
		case R.id.hk:
			nation = "2";
			break;
		case R.id.oumei:
			nation = "4";
			break;
		case R.id.qita:
			nation = "5";
			break;
		case R.id.ch:
			nation = "3";
			break;
		default:
			break;
		}
		// The old nation's stars are cleared and paging is reopened, since the previous filter may
		// have ended it.
		currentPage = 1;
		stars.clear();
		adapter.notifyDataSetChanged();
		listview.setHasMore(true);
		listview.setIsLoading(true);
		onLoadMore();
	}

}
