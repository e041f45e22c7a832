package com.taldenex.tornetra;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.taldenex.tornetra.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 基础fragmentActivity
 *
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements
        View.OnClickListener {

    public FragmentTransaction transaction;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // One transaction is begun before setcontentView, so subclasses can queue add, show and
        // hide calls in initView. commit applies them.
        transaction = getSupportFragmentManager().beginTransaction();
        setcontentView();
        initView();
        initListener();
    }

    /**
     * 使用setContentView给出显示的布局文件
     */
    protected abstract void setcontentView();

    /**
     * 给本地views初始化
     */
    protected abstract void initView();

    protected abstract void initListener();

    @Override
    public void onClick(View v) {
    }


    @Override
    protected void onPause() {
        // Here the SDK hooks run before super, in the same order as in onResume.
        MobclickAgent.onPause(this);
        StatService.onPause(this);
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        StatService.onResume(this);
        JPushInterface.onResume(this);
        super.onResume();
    }

    /**
     * Null fragments are ignored.
     */
    public void hideFragment(Fragment fragment) {
        if (fragment != null && transaction != null) {
            transaction.hide(fragment);
        }

    }

    public void addFragment(Fragment fragment, int id) {
        if (fragment != null && transaction != null) {
            transaction.add(id, fragment);
        }

    }

    public void showFragment(Fragment fragment) {
        if (fragment != null && transaction != null) {
            transaction.show(fragment);
        }
    }

    public void commit() {
        // This allows committing after state is saved. The change may then be lost if the activity
        // is restored.
        transaction.commitAllowingStateLoss();
    }

    public void showDialog(String content) {
        // No cancel listener is set here, so cancelling this dialog does not stop requests.
        if (dialog == null) {
            dialog = DialogUtil.createLoadingDialog(this, content);
        }

    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
