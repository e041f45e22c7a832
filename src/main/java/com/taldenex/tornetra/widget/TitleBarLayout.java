/*
 * A title bar that inflates layout_titlebar and exposes its background container and its left and
 * right text views. setSelect drives a two-way toggle: the background and right label take the
 * given state while the left label takes the opposite, and isSelected reports the background's
 * state.
 */
package com.taldenex.tornetra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornetra.sns.R;

public class TitleBarLayout extends LinearLayout {

    private LinearLayout barBg;
    private TextView leftTv,rightTv;

    public TitleBarLayout(Context context, AttributeSet attri) {
        super(context, attri);
        init(context, attri);
    }

    public TitleBarLayout(Context context) {
        super(context);
        init(context, null);
    }

    private void init(final Context context, AttributeSet attri) {
    	this.setFocusable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_titlebar,
                null);
        this.barBg = (LinearLayout) view.findViewById(R.id.bar_bg);
        this.leftTv = (TextView) view.findViewById(R.id.bar_left);
        this.rightTv = (TextView) view.findViewById(R.id.bar_right);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    }

    public LinearLayout getBarBg() {
        return barBg;
    }

    /**
     * These setters only swap the stored reference; setSelect and isSelected then act on the new
     * view, and the inflated hierarchy stays as it is.
     */
    public void setBarBg(LinearLayout barBg) {
        this.barBg = barBg;
    }

    public TextView getLeftTv() {
        return leftTv;
    }

    public void setLeftTv(TextView leftTv) {
        this.leftTv = leftTv;
    }

    public TextView getRightTv() {
        return rightTv;
    }

    public void setRightTv(TextView rightTv) {
        this.rightTv = rightTv;
    }

    public void setSelect(boolean b) {
    	barBg.setSelected(b);
        rightTv.setSelected(b);
        // For example, setSelect(true) selects the background and right label and deselects the
        // left one.
        leftTv.setSelected(!b);
    }
    
    @Override
    public boolean isSelected(){
    	return barBg.isSelected();
    }
}
