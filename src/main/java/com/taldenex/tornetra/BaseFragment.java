package com.taldenex.tornetra;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornetra.sns.R;

/**
 * 通用的基础Fragment 不带返回按钮
 */
public abstract class BaseFragment extends Fragment implements
        View.OnClickListener {

    private View errorView;
    private View loadingView;
    private View contentView;
    private Button retryBtn;
    private Button netBtn;
    private View titleView;
    private View view;
    private View neterrorView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        view = inflater.inflate(R.layout.baselayout, container, false);
        errorView = view.findViewById(R.id.errorlayout);
        loadingView = view.findViewById(R.id.loadinglayout);
        titleView = view.findViewById(R.id.titleview);
        neterrorView = view.findViewById(R.id.neterrorlayout);
        // A layout id of 0 leaves contentView null, so showLayout must not be used.
        if (getLayout() != 0) {
            // With a null parent, the layout_ attributes on the content layout's root are not
            // applied.
            contentView = LayoutInflater.from(getActivity()).inflate(getLayout(),
                    null);
            ((LinearLayout) view).addView(contentView);
        }
        retryBtn = (Button) errorView.findViewById(R.id.retry);
        retryBtn.setOnClickListener(this);

        netBtn = (Button) neterrorView.findViewById(R.id.netbtn);
        netBtn.setOnClickListener(this);
        // initView receives the root only after the base views are found, so the getters work
        // inside it.
        initView(view);
        return view;
    }

    /**
     * 提供初始化本地Views的地方
     * @param rootView
     */
    protected abstract void initView(View rootView);

    /**
     * 提供显示的主界面Layout文件id，直接给出主界面的Layout即可，返回0表示没有主界面
     *
     * @return
     */
    protected abstract int getLayout();

    /**
     * 得到错误界面
     * @return
     */
    public View getErrorView() {
        return errorView;
    }

    /**
     * 得到加载界面
     * @return
     */
    public View getLoadingView() {
        return loadingView;
    }

    /**
     * 得到主界面
     * @return
     */
    public View getContentView() {
        return contentView;
    }

    /**
     * 得到网络错误界面
     * @return
     */
    public View getNeterrorView() {
        return neterrorView;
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
     * 得到顶部中间图标
     *
     * @return
     */
    protected ImageView getMidImg() {
        // Title lookups go through the stored root, so they are valid only after onCreateView.
        return (ImageView) view.findViewById(R.id.topbarmidimg);
    }

    /**
     * 得到顶部左侧图标
     *
     * @return
     */
    protected ImageView getLeftImg() {
        return (ImageView) view.findViewById(R.id.topbarleftimg);
    }

    /**
     * 得到顶部右侧图标
     *
     * @return
     */
    protected ImageView getRightImg() {
        return (ImageView) view.findViewById(R.id.topbarrightimg);
    }

    /**
     * 得到顶部中间文字
     *
     * @return
     */
    protected TextView getMidText() {
        return (TextView) view.findViewById(R.id.topbarmidtv);
    }

    /**
     * 得到顶部左侧文字
     *
     * @return
     */
    protected TextView getLeftText() {
        return (TextView) view.findViewById(R.id.topbarlefttv);
    }

    /**
     * 得到顶部右侧文字
     *
     * @return
     */
    protected TextView getRightText() {
        return (TextView) view.findViewById(R.id.topbarrighttv);

    }

    @Override
    public void onClick(View v) {
        // There is no back handling here. Only the two retry buttons are handled.
        switch (v.getId()) {

            case R.id.retry:
                HandErrorClick();

                break;
            case R.id.netbtn:
                HandErrorClick();

                break;
            default:
                break;
        }
    }

    /**
     * ERRORLAYOUT
     * LOADINGLAYOUT
     * CONTENTLAYOUT
     * NETERRORLAYOUT
     * 页码控制显示
     */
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
     * ERRORLAYOUT点击事件
     */
    public void HandErrorClick() {

    }
}
