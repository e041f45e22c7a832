/*
 * A popup that inflates index_popwindow as its content and drops down below an anchor view.
 * builder must run before show, because it supplies the Context, the content view and the window
 * settings.
 */
package com.taldenex.tornetra.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tornetra.sns.R;

public class IndexPopupWindow extends PopupWindow {
    private OnItemClickListener listener;
    private Context mContext;

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void builder(Context mContext){
        this.mContext = mContext;
        setAnimationStyle(android.R.style.Animation_Dialog);
        setTouchable(true);
        // An empty BitmapDrawable gives the window a background, which PopupWindow needs before
        // outside touches can dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.index_popwindow, null));
        // The window spans the full width, and its height wraps the inflated content.
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show(View view){
        showAsDropDown(view);
    }
}
