package com.taldenex.tornetra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.http.AfinalHttpRequest;
import com.taldenex.tornetra.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;
import com.tornetra.sns.R;

/**
 * 通用的基础界面，带返回按钮，有一个加载页面
 */
public abstract class BaseActivity extends Activity implements
        View.OnClickListener, DialogInterface.OnCancelListener {

    private View errorView;
    private View loadingView;
    private View contentView;
    private Button retryBtn;
    private Button netBtn;
    private View titleView;
    private AlertDialog dialog;
    private Toast toast;
    private View view;
    private ImageView leftImg;
    private View rootView;
    private View neterrorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every screen inflates the shared base layout first. The subclass layout is appended to
        // its root, which the cast below requires to be a LinearLayout.
        rootView = LayoutInflater.from(this).inflate(R.layout.baselayout,
                null);

        setContentView(rootView);
        errorView = findViewById(R.id.errorlayout);
        loadingView = findViewById(R.id.loadinglayout);
        neterrorView = findViewById(R.id.neterrorlayout);
        titleView = findViewById(R.id.titleview);
        // A layout id of 0 means no content view. contentView then stays null, and showLayout,
        // which touches it unconditionally, must not be used.
        if (getLayout() != 0) {
            contentView = LayoutInflater.from(this).inflate(getLayout(),
                    null);
            ((LinearLayout) rootView).addView(contentView);
        }
        // The error, network-error and title views must exist in the base layout, because their
        // child views are looked up without null checks.
        retryBtn = (Button) errorView.findViewById(R.id.retry);
        retryBtn.setOnClickListener(this);
        netBtn = (Button) neterrorView.findViewById(R.id.netbtn);
        netBtn.setOnClickListener(this);

        leftImg = (ImageView) titleView.findViewById(R.id.topbarleftimg);
        leftImg.setOnClickListener(this);
        // initView runs after every base view is found, so subclasses may use the getters there.
        // isBack(true) runs afterwards and replaces any left-image background set in initView.
        initView();
        isBack(true);
        super.onCreate(savedInstanceState);
    }

    /**
     * 显示或隐藏标题栏
     *
     * @param b
     */
    public void showOrHideTitle(boolean b) {
        titleView.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * 得到错误界面
     *
     * @return
     */
    public View getErrorView() {
        return errorView;
    }

    /**
     * 得到加载界面
     *
     * @return
     */
    public View getLoadingView() {
        return loadingView;
    }

    /**
     * 得到内容主界面
     *
     * @return
     */
    public View getContentView() {
        return contentView;
    }

    /**
     * 得到顶部bar
     *
     * @return
     */
    public View geTitleView() {
        return titleView;
    }

    /**
     * 得到网络错误界面
     *
     * @return
     */
    public View getNeterrorView() {
        return neterrorView;
    }

    /**
     * 提供初始化本地Views的地方
     */
    protected abstract void initView();

    /**
     * 提供显示的主界面Layout文件id，直接给出主界面的Layout即可，返回0表示没有主界面
     *
     * @return
     */
    protected abstract int getLayout();

    /**
     * True shows the back drawable on the left image, and false makes its background transparent.
     * The click listener stays attached either way, so a tap still finishes the screen.
     */
    public void isBack(boolean b) {
        if (b) {
            leftImg.setBackgroundResource(R.drawable.back_selector);
        } else {
            getLeftImg().setBackgroundColor(
                    getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * 得到顶部中间图标
     *
     * @return
     */
    protected ImageView getMidImg() {
        // Looked up on each call, not cached, so it resolves against the current content view.
        return (ImageView) findViewById(R.id.topbarmidimg);
    }

    /**
     * 得到顶部左侧图标
     *
     * @return
     */
    protected ImageView getLeftImg() {
        return leftImg;
    }

    /**
     * 得到顶部右侧图标
     *
     * @return
     */
    protected ImageView getRightImg() {
        return (ImageView) findViewById(R.id.topbarrightimg);
    }

    /**
     * 得到顶部中间文字
     *
     * @return
     */
    protected TextView getMidText() {
        return (TextView) findViewById(R.id.topbarmidtv);
    }

    /**
     * 得到顶部左侧文字
     *
     * @return
     */
    protected TextView getLeftText() {
        return (TextView) findViewById(R.id.topbarlefttv);
    }

    /**
     * 得到顶部右侧文字
     *
     * @return
     */
    protected TextView getRightText() {
        return (TextView) findViewById(R.id.topbarrighttv);

    }

    @Override
    public void onClick(View v) {
        // The left image and the back view close the screen. Both retry buttons go to
        // HandErrorClick.
        switch (v.getId()) {
            case R.id.topbarleftimg:
                finish();

                break;
            case R.id.retry:
                HandErrorClick();

                break;

            case R.id.back:
                finish();

                break;

            case R.id.netbtn:
                HandErrorClick();

                break;
            default:
                break;
        }
    }

    public enum ShowLayout {

        ERRORLAYOUT, LOADINGLAYOUT, CONTENTLAYOUT, NETERRORLAYOUT
    }

    /**
     * 显示你需要显示的布局，其余布局隐藏
     *
     * @param layout 需要显示的Layout
     */
    public void showLayout(ShowLayout layout) {
        // All four panels are hidden first, so exactly one is visible after the switch.
        getContentView().setVisibility(View.GONE);
        getLoadingView().setVisibility(View.GONE);
        getErrorView().setVisibility(View.GONE);
        getNeterrorView().setVisibility(View.GONE);
        switch (layout) {
            case ERRORLAYOUT:
                getErrorView().setVisibility(View.VISIBLE);
                break;
            case LOADINGLAYOUT:
                getLoadingView().setVisibility(View.VISIBLE);
                break;
            case CONTENTLAYOUT:
                getContentView().setVisibility(View.VISIBLE);
                break;
            case NETERRORLAYOUT:
                getNeterrorView().setVisibility(View.VISIBLE);
                break;
            default:
                break;

        }
    }

    /**
     * 处理错误界面的点击事件
     */
    public void HandErrorClick() {

    }

    /**
     * 显示dialog
     */
    public void showDialog(String content) {
        // Only one dialog exists at a time. While it exists, later calls keep it and ignore the
        // new text. Cancelling it goes to onCancel, which shuts down requests.
        if (dialog == null) {
            dialog = DialogUtil.createLoadingDialog(this, content);
            dialog.setOnCancelListener(this);
        }

    }

    public void dismissDialog() {
        // Clearing the field lets the next showDialog build a new dialog.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics and push SDK hooks are paired with the matching calls in onPause.
        MobclickAgent.onResume(this);
        StatService.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        StatService.onPause(this);
        JPushInterface.onPause(this);
    }

    protected void showToast(String content, Integer drawableId) {
        // The toast view is inflated once and shared by both toast methods. Its minimum size comes
        // from the screen size in AppConstant.
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.diy_toast, null);
            view.setMinimumHeight(AppConstant.screenHeight);
            view.setMinimumWidth(AppConstant.screenWidth);
        }
        view.setBackgroundResource(R.drawable.toast_bg);
        // A null or 0 id leaves the icon from the previous toast in place, because the view is
        // shared.
        if (drawableId != null && drawableId != 0) {
            ImageView iv = (ImageView) view.findViewById(R.id.action_icon);
            iv.setImageResource(drawableId);
        }
        TextView title = (TextView) view.findViewById(R.id.action_text);
        if (content != null && content.length() > 0) {
            title.setText(content);
        } else {
            title.setVisibility(View.GONE);
        }
        title.setVisibility(View.VISIBLE);
        // One Toast is reused, and each call sets the view on it again.
        if (toast == null) {
            toast = new Toast(this);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    protected void showToastNoMask(Integer drawableId) {
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.diy_toast, null);
            view.setMinimumHeight(AppConstant.screenHeight);
            view.setMinimumWidth(AppConstant.screenWidth);
        }
        // Transparent background and hidden text. The next showToast sets the background and text
        // visibility again.
        view.setBackgroundResource(R.drawable.transparent);
        if (drawableId != null && drawableId != 0) {
            ImageView iv = (ImageView) view.findViewById(R.id.action_icon);
            iv.setImageResource(drawableId);
        }
        view.findViewById(R.id.action_text).setVisibility(View.GONE);
        if (toast == null) {
            toast = new Toast(this);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    protected void showToast(String content) {
        // Passing 0 keeps whatever icon the shared view already shows.
        showToast(content, 0);
    }

    protected void showToast(String content, Boolean isSuccess) {
        // A null isSuccess throws NullPointerException when it is unboxed.
        if (isSuccess) {
            showToast(content, R.drawable.tc_true);
        } else {
            showToast(content, R.drawable.tc_wrong);
        }

    }

    @Override
    protected void onDestroy() {
        // Requests are shut down when the activity is destroyed, and also when the loading dialog
        // is cancelled.
        AfinalHttpRequest.getInstance(this).shutdown();
        super.onDestroy();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        AfinalHttpRequest.getInstance(this).shutdown();
    }

    @Override
    public void onBackPressed() {
        // finish is called before super, which also ends the activity.
        finish();
        super.onBackPressed();
    }

}
