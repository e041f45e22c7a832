/*
 * Shows a paged list of activities loaded through CmSApi. The first load, pull-to-refresh and the
 * retry actions ask for newer items with flag "1" and the adapter's newest time. Load-more asks
 * for older items with "-1" and the oldest time. Results build up in activityDataBeans, and the
 * full list is handed to the adapter each time. showTraditionLoad decides whether full-screen
 * loading and error layouts appear or only the list's own indicators change.
 */
package com.taldenex.tornetra.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.taldenex.tornetra.BaseActivity;
import com.taldenex.tornetra.api.CmSApi;
import com.taldenex.tornetra.bean.ActivityDataBean;
import com.taldenex.tornetra.bean.ActivityDetail;
import com.taldenex.tornetra.ui.base.WebViewSettings;
import com.taldenex.tornetra.ui.home.adapter.ActivityAdapter;
import com.taldenex.tornetra.util.GlobalParams;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.tornetra.sns.R;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 *
 * 描述:活动界面
 */
public class LookActionActivity extends BaseActivity implements PullToRefreshListView.OnRefreshListener,PullToRefreshListView.OnLoadMoreListener ,View.OnClickListener {

	private WebView myWebView;
	/**
	 * Refresh results go at the front of this list and load-more results at the end; the list is
	 * never cleared while the screen lives.
	 */
	private ArrayList<ActivityDetail> activityDataBeans;
	private PullToRefreshListView pullToRefreshListView;
	private ActivityAdapter activityAdapter;
	/**
	 * While true, loads show full-screen loading and network-error layouts; it is cleared after
	 * the first successful fill and on pull-to-refresh.
	 */
	private boolean showTraditionLoad;
	private View neterrorView;
	private Button netbtn;
	private WebViewSettings wvSettings;
	private CmSApi mCmSApi;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_look_action;
	}

	@Override
	protected void initView() {
		mCmSApi = new CmSApi(this);
		getMidText().setText("活动列表");
		getLeftImg().setImageResource(R.drawable.back_selector);
		getLeftImg().setOnClickListener(this);
		pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.listview);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setOnLoadMoreListener(this);
		showTraditionLoad = true;
		neterrorView = findViewById(R.id.neterrorlayout);
		netbtn = (Button)neterrorView.findViewById(R.id.netbtn);
		netbtn.setOnClickListener(this);
		// The null checks keep an existing list and adapter if initView runs again.
		if(activityDataBeans==null)
			activityDataBeans = new ArrayList<ActivityDetail>();
		if(activityAdapter ==null) {
			activityAdapter = new ActivityAdapter(this);
			pullToRefreshListView.setAdapter(activityAdapter);
		}
		// On the first open the adapter's newest time may be null, and loadData then sends a null
		// flag as well.
		loadData("1", activityAdapter.getNewTime());
	}

	private void loadData(final String flag,String time){
		try {
			// the flag is only sent along with a known time
			String requestFlag;
			if(time!=null)
				requestFlag=flag;
			else
				requestFlag=null;
			// Page size comes from GlobalParams; the flag and time pair picks the direction, for
			// example ("-1", oldest time) for load-more or (null, null) for the first load.
			mCmSApi.getActivityData(requestFlag, time, GlobalParams.pagesize, new AjaxCallBack<Object>(){

				@Override
				public void onStart() {
					if(showTraditionLoad)
						showLayout(ShowLayout.LOADINGLAYOUT);
					super.onStart();
				}

				@Override
				public void onSuccess(Object t) {
					System.out.println("ActivityResult:"+String.valueOf(t));
					// Both list indicators are reset whichever gesture started the request, since
					// one callback serves refresh and load-more.
					pullToRefreshListView.onRefreshComplete();
					pullToRefreshListView.onLoadMoreComplete();
					if(t!=null){
						if(JSONHelper.getStatus(t.toString())==1){
							showLayout(ShowLayout.CONTENTLAYOUT);
							ActivityDataBean activityDataBean=(ActivityDataBean) JsonUtil.getMode(
									t.toString(),ActivityDataBean.class);
							// An empty or missing page marks the list as having no more data.
							if(activityDataBean.getList() != null && activityDataBean.getList().size()>0){
								ArrayList<ActivityDetail> activityDetailslist = activityDataBean.getList();
								// Refresh items are placed before the existing ones and load-more items
								// after them. The adapter always receives the whole accumulated list.
								if("1".equals(flag))
									activityDataBeans.addAll(0, activityDetailslist);
								else
									activityDataBeans.addAll(activityDetailslist);
								// Example: with [A,B] shown, a refresh returning [X,Y] gives
								// [X,Y,A,B], and a later load-more returning [C] gives
								// [X,Y,A,B,C].
								setTraditionalAdapter(activityDataBeans);
							}else{
								pullToRefreshListView.setHasMore(false);
							}
						}else {
							// A status other than 1 also stops further load-more.
							pullToRefreshListView.setHasMore(false);
						}
					}
					super.onSuccess(t);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					pullToRefreshListView.onRefreshComplete();
					pullToRefreshListView.onLoadMoreComplete();
					// After the first successful fill, a failed request leaves the current content
					// in place instead of showing the error layout.
					if(showTraditionLoad)
						showLayout(ShowLayout.NETERRORLAYOUT);
					super.onFailure(t, errorNo, strMsg);
				}

			});
		} catch (Exception e) {
			// Covers errors raised while starting the request, before any callback runs.
			if(showTraditionLoad)
				showLayout(ShowLayout.NETERRORLAYOUT);
			e.printStackTrace();
		}

	}

	/**
	 * Recreates the adapter if needed, passes it the whole list, or shows the no-more message when
	 * the list is empty. It always clears showTraditionLoad.
	 */
	private void setTraditionalAdapter(ArrayList<ActivityDetail> dataBeans) {
		if(activityAdapter == null) {
			activityAdapter = new ActivityAdapter(this);
			pullToRefreshListView.setAdapter(activityAdapter);
		}
		if(dataBeans!=null&&dataBeans.size()>0){
			activityAdapter.setFallBeans(dataBeans);
			activityAdapter.notifyDataSetChanged();
		}else{
			pullToRefreshListView.setHasMore(false,"没有更多数据");
		}

		showTraditionLoad = false;
	}





	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 描述：webview返回
	 */
	private void goBack(){
		if(myWebView.canGoBack()){
			myWebView.goBack();
		}else{
			onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The top bar's left image closes the screen.
		case R.id.topbarleftimg:
			finish();
			break;
		case R.id.netbtn:
			System.out.println("activity>>>>>");
			// The retry button turns the full-screen loading layout back on before requesting
			// newer items again.
			showTraditionLoad = true;
			loadData("1", activityAdapter.getNewTime());
			break;
			default:
				break;
		}
	}

	private void loadurl(final WebView view,final String url){
		view.loadUrl(url);
	}

	/**
	 * Sets up a WebView so that link taps load inside the same view, a progress bar shows while a
	 * page loads, and load errors produce a toast.
	 */
	private void loadData(final WebView mWebView,String url,final ProgressBar dialog){
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, String url) {	
				loadurl(view,url);
				// Returning true after loading the URL itself keeps navigation inside this
				// WebView.
				return  true;  
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showLoadingView(dialog);
				super.onPageStarted(view, url, favicon);
			}

			private void showLoadingView(ProgressBar dialog) {
				dialog.setIndeterminate(false);
				dialog.setMax(100);
				if (dialog != null) {
					dialog.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				dismissLoadingView(dialog);
				super.onPageFinished(view, url);
			}

			private void dismissLoadingView(ProgressBar dialog) {
				if (dialog != null){
					dialog.setVisibility(View.GONE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(LookActionActivity.this, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}		

		});
		loadurl(mWebView,url);
	}


	@Override
	public void onLoadMore() {
		// Load-more pages backwards from the oldest time the adapter holds.
		loadData("-1", activityAdapter.getOldTime());
	}

	@Override
	public void OnRefresh() {
		// Pull-to-refresh keeps the list visible and relies on the list's own refresh indicator.
		showTraditionLoad = false;
		loadData("1", activityAdapter.getNewTime());
	}

	@Override
	public void HandErrorClick() {
		super.HandErrorClick();
		System.out.println("loadData.............");
		showTraditionLoad = true;
		// The loading layout is shown at once, before onStart fires.
		showLayout(ShowLayout.LOADINGLAYOUT);
		loadData("1", activityAdapter.getNewTime());
	}

	@Override
	public void onDestroy() {
		// Both adapter timestamps are reset as the screen is destroyed.
		activityAdapter.setNewTime(null);
		activityAdapter.setOldTime(null);
		super.onDestroy();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// The screen is finished before the default back handling runs.
		finish();
		super.onBackPressed();
	}
}
