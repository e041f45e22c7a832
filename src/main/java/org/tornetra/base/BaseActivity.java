/*
 * Gives old-style screens shared setup and helpers. onCreate caches app-wide objects, registers
 * the activity with ActivityStackUtil, and wires a main-thread Handler that passes every message
 * to the overridable messageHandler. Subclasses post codes such as 4 or 402 to handler to get
 * toast or timeout handling, and can override messageHandler and call super. Toasts reuse one
 * inflated custom view and one Toast instance. onDestroy dismisses the dialogs and unregisters the
 * activity.
 */
package org.tornetra.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldenex.app.android.bean.LoginToken;
import com.taldenex.tornetra.util.DialogUtil;
import com.taldenex.tornetra.util.ToastUtil;
import com.tornetra.sns.CacheData;
import com.tornetra.sns.R;
import com.tornetra.sns.SnsApp;
import com.tornetra.sns.WholeParamInfo;
import com.tornetra.sns.util.ActivityStackUtil;

/**
 * 旧界面的基类：Handler 把消息交给 messageHandler，加载框、提示和网络错误页
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
	/**
	 * 绑定帐号后发出的广播
	 */
	public static final String SENDBROADCAST = "org.tornetra.base.bind";

	protected Intent intent;
	protected Handler handler;
	protected SnsApp app;
	protected ToastUtil toastUtil;
	protected ProgressDialog progressDialog;
	/**
	 * 加载框(showUpdate)
	 */
	protected Dialog mDialog;
	protected LoginToken loginToken;
	protected WholeParamInfo wholeParam;
	protected String _userId;
	protected CacheData cacheData;
	/**
	 * 网络错误页，里面有 btnRefresh
	 */
	protected View llNetworkError;
	private Toast toast;
	private View toastView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = SnsApp.getInstance();
		// Bound to the main looper because onCreate runs there, so background work can post
		// results that touch views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				messageHandler(msg);
			}
		};
		toastUtil = new ToastUtil(this);
		loginToken = app.getLoginToken();
		wholeParam = app.getWholeParamInfo();
		// Read once in onCreate; a later login change is not reflected in _userId for this
		// activity.
		_userId = loginToken.getUserId();
		cacheData = app.getCacheData();
		// Inflated without a parent, so the error page appears only after a subclass inserts it,
		// for example with replaceView.
		llNetworkError = View.inflate(this, R.layout.layout_network_error, null);
		ActivityStackUtil.getInstance().addActivity(this);
	}

	/**
	 * 公共的消息：4 显示 obj 的文字，402/403/405 网络超时
	 */
	public void messageHandler(Message msg) {
		switch (msg.what) {
		case 4:
			hideUpdata();
			// Code 4 always hides the loading dialog, and shows text only when obj is set; for
			// example, obj "Saved" shows a toast with no icon.
			if (msg.obj != null) {
				showToast(msg.obj.toString());
			}
			break;
		case 402:
		case 403:
		case 405:
			hideUpdata();
			showNetworkTimeout();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示加载框
	 */
	public void showUpdate() {
		// A new loading dialog is created only when none is showing, so repeated calls don't stack
		// dialogs.
		if (mDialog == null || !mDialog.isShowing()) {
			mDialog = DialogUtil.createLoadingDialog(this, "加载中...");
		}
	}

	/**
	 * 关闭加载框
	 */
	public void hideUpdata() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * 关闭加载框和进度框
	 */
	public void dismissDialog() {
		hideUpdata();
		dissmissProgressDialog();
	}

	public void dissmissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showNetworkTimeout() {
		showToast(getString(R.string.msg_network_timeout), false);
	}

	public void showToast(String content) {
		showToast(content, 0);
	}

	public void showToast(String content, boolean isSuccess) {
		// Picks the success or failure icon, then routes to the drawable overload.
		showToast(content, isSuccess ? R.drawable.tc_true : R.drawable.tc_wrong);
	}

	/**
	 * 带图标的提示，drawableId 为 0 时不显示图标
	 */
	public void showToast(String content, int drawableId) {
		// getToastView inflates diy_toast once; the later toastView access relies on that call
		// having run first.
		ImageView icon = (ImageView) getToastView().findViewById(R.id.action_icon);
		if (drawableId != 0) {
			icon.setImageResource(drawableId);
			icon.setVisibility(View.VISIBLE);
		} else {
			icon.setVisibility(View.GONE);
		}
		TextView text = (TextView) toastView.findViewById(R.id.action_text);
		text.setText(content);
		text.setVisibility(View.VISIBLE);
		showToastView();
	}

	/**
	 * 只有图标的提示
	 */
	public void showToastNoMask(int drawableId) {
		// Hides the text on the shared view; showToast makes it visible again on its next call.
		ImageView icon = (ImageView) getToastView().findViewById(R.id.action_icon);
		icon.setImageResource(drawableId);
		icon.setVisibility(View.VISIBLE);
		toastView.findViewById(R.id.action_text).setVisibility(View.GONE);
		showToastView();
	}

	private View getToastView() {
		if (toastView == null) {
			toastView = getLayoutInflater().inflate(R.layout.diy_toast, null);
		}
		return toastView;
	}

	private void showToastView() {
		if (toast == null) {
			toast = new Toast(this);
		}
		// Gravity, duration and view are set on every call because the same Toast object is
		// reused.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastView);
		toast.show();
	}

	/**
	 * 把 oldView 换成 newView，放在父布局的 index 位置
	 */
	public void replaceView(int index, View oldView, View newView) {
		ViewGroup parent = (ViewGroup) oldView.getParent();
		if (parent == null) {
			return;
		}
		parent.removeView(oldView);
		// newView is detached from any current parent first, because a view can have only one
		// parent and addView would throw otherwise.
		if (newView.getParent() != null) {
			((ViewGroup) newView.getParent()).removeView(newView);
		}
		// The index is clamped to the child count after removal. For example, replacing the last
		// of 3 children with index 5 inserts at 2. The new view always gets MATCH_PARENT in both
		// directions.
		parent.addView(newView, Math.min(index, parent.getChildCount()),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 网络错误页的刷新按钮交给 onClick
	 */
	public void initRefreshBtn() {
		// A subclass's onClick must handle R.id.btnRefresh to react to the refresh button.
		llNetworkError.findViewById(R.id.btnRefresh).setOnClickListener(this);
	}

	/**
	 * 界面的根布局(setContentView 的那个)
	 */
	public View getRootView() {
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		// android.R.id.content holds the layout given to setContentView, so child 0 is that
		// layout; the result is null before setContentView.
		return content.getChildAt(0);
	}

	@Override
	protected void onDestroy() {
		// Dialogs are dismissed while the window still exists, because a dialog left showing at
		// destroy is reported by the platform as a leaked window.
		dismissDialog();
		ActivityStackUtil.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
