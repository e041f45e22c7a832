/*
 * Shows a channel's sub-menu as a grid of category names and opens NavigationActivity for the
 * tapped category. initView starts CacheSync, which reads a status row from DataDbClient on a
 * background thread. Status "0" with cached NavigationBean rows fills the grid from the database;
 * anything else goes to loadData for a network request. A successful request fills the grid,
 * overwrites the cached rows and writes status "0" with the server's update time, so the next
 * opening reads the cache. navigationList, items and state are shared between the task, the
 * request callback and initData.
 */
package com.taldenex.tornetra.ui.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.taldenex.tornetra.BaseFragment;
import com.taldenex.tornetra.api.CmSApi;
import com.taldenex.tornetra.bean.CheckUpdateBean;
import com.taldenex.tornetra.bean.NavigationBean;
import com.taldenex.tornetra.bean.NavigationBeanJson;
import com.taldenex.tornetra.db.DataDbClient;
import com.taldenex.tornetra.ui.home.activity.NavigationActivity;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.util.StrUtils;
import com.taldenex.tornetra.widget.slidingmenu.slidingmenu.SlidingMenu;
import com.tornetra.sns.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * @功能描述：资讯二级菜单右侧的列表fragment
 */
public class RightListFragment extends BaseFragment implements View.OnClickListener {

	private String channelName;
	private String channelId;
	private CmSApi mcSApi;
	/**
	 * Rows for the SimpleAdapter, one map per category with its name under "textItem"; initData
	 * only appends to it and never clears it.
	 */
	private ArrayList<Map<String, Object>> items;
	private ArrayList<String> catnamelist;
	private TextView textv_yulequan;
	private GridView gridview;
	private SlidingMenu menu;
	private Activity activity;
	private SimpleAdapter adapter;
	private DataDbClient dataDbClient;
	private List<NavigationBean> navigationList;
	private NavigationBeanJson navigationBeanJson;
	private int currentTab = ENTERTAINMENT;
	private static final int ENTERTAINMENT = 1;
	private static final int FRIEND = 2;
	/**
	 * Last status read by CacheSync, where "0" means the cached categories are used instead of a
	 * request.
	 */
	private String state="1";

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	@Override
	protected int getLayout() {
		return R.layout.zixun_layout;
	}

	@Override
	protected void initView(View contentView) {
		// The grid gets its adapter only later, in initData, once CacheSync or loadData has
		// produced a category list.
		activity = getActivity();
		showOrHideTitle(true);
		getMidText().setText(channelName);
		gridview = (GridView) contentView.findViewById(R.id.gridview);
		mcSApi = new CmSApi(getActivity());
		items = new ArrayList<Map<String, Object>>();
		dataDbClient = new DataDbClient(getActivity());
		new CacheSync().execute();
		Log.i("log", "channelId==" + channelId + " channelName==" + channelName);
	}

	/**
	 * Shows the loading layout while the request runs and the network error layout on failure or
	 * on an exception thrown while starting it. A response whose status is not 1 also shows the
	 * error layout and toasts the server's message; a null response leaves the content layout
	 * showing.
	 */
	private void loadData(String channelId) {
		try {
			mcSApi.getNavigation(channelId,
					new AjaxCallBack<Object>() {

						@Override
						public void onStart() {
							showLayout(ShowLayout.LOADINGLAYOUT);
							super.onStart();
						}

						@Override
						public void onSuccess(Object t) {
							showLayout(ShowLayout.CONTENTLAYOUT);
							if (t != null) {
								if (JSONHelper.getStatus(t.toString()) == 1) {
									//功能性: 1为成功
									navigationBeanJson = (NavigationBeanJson) JsonUtil
											.getMode(t.toString(),
													NavigationBeanJson.class);
									if (navigationBeanJson != null) {
										navigationList = navigationBeanJson.getList();
									}
									// Called even when parsing gave no object, in which case
									// navigationList keeps its earlier value and initData binds
									// whatever items holds.
									initData(navigationList,true);
								}else {
									
									showLayout(ShowLayout.NETERRORLAYOUT);
									ActivityUtility.toastLong(activity,
											JSONHelper.getMsg(t.toString()));
								}
							}
							super.onSuccess(t);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							showLayout(ShowLayout.NETERRORLAYOUT);
							super.onFailure(t, errorNo, strMsg);
						}
					});
		} catch (Exception e) {
			showLayout(ShowLayout.NETERRORLAYOUT);
			e.printStackTrace();
		}
	}

	/**
	 * isupdateDB is true only for freshly fetched data: it replaces the cached categories and
	 * stores status "0" with navigationBeanJson's update time in the row matched by the same ma
	 * clause that CacheSync reads.
	 */
	private void initData(final List<NavigationBean> navigationList,boolean isupdateDB) {
		if (navigationList != null) {
			for (int i = 0; i < navigationList.size(); i++) {
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("textItem", navigationList.get(i).getCatname());
				items.add(item);
			}
			if (isupdateDB) {
				dataDbClient.updateAll(navigationList);
				CheckUpdateBean cu  = new CheckUpdateBean();
				cu.setUpdatetime(navigationBeanJson.getUpdatetime());
				cu.setStatus("0");
				dataDbClient.updateOneBy(cu, " ma='2007'");
			}
		}

		// Each map's "textItem" value is drawn into tv_item of the item layout.
		adapter = new SimpleAdapter(activity, items,
				R.layout.zixun_submenu_right_list_item, new String[] { "textItem" },
				new int[] { R.id.tv_item });

		Drawable drawable = getResources().getDrawable(
				R.drawable.selector_gridview_item);

		gridview.setAdapter(adapter);
		gridview.setSelector(drawable);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int id, long arg3) {
				// id is the grid position, used as an index into the list passed to this call, the
				// list that items was built from.
				Intent intent = new Intent(activity, NavigationActivity.class);
				intent.putExtra("catid", navigationList.get(id).getCatid());
				intent.putExtra("catname", navigationList.get(id).getCatname());
				startActivity(intent);
			}
		});

	}
	@Override
	public void HandErrorClick() {

		// Retry from the error layout always goes to the network and skips the cache check.
		loadData(channelId);
	}

	private class CacheSync extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			// Runs off the UI thread, so it only reads the database and sets navigationList
			// without touching views. A missing row or a null status becomes "1", which sends
			// onPostExecute to the network.
			String where = "ma='2007'";
			CheckUpdateBean cub = dataDbClient.findById(CheckUpdateBean.class, where);
			String state = null;
			if (cub!=null) {
				state = cub.getStatus();
			}
			if (state ==null) {
				state="1";
			}else if("0".equals(state)){
				navigationList = dataDbClient.findAll(NavigationBean.class);
				// 空值处理
				StrUtils.removeNull(navigationList);
				Log.i("log", "navigationList=="+navigationList.toString());
			}
			return state;
		}
		@Override
		protected void onPostExecute(String result) {
			state=result;
			// An empty cached list also falls back to the network; for example, status "0" with
			// zero stored rows still loads from the server.
			if ("0".equals(state)&&navigationList!=null&&navigationList.size()>0) {
				initData(navigationList,false);
			}else {
				loadData(channelId);
			}
			super.onPostExecute(result);
		}
	
	}
}
