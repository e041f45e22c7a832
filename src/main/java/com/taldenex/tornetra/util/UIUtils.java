/*
 * Measures a detached View so its measured width and height can be read before it is laid out, for
 * example to size a header that is added later.
 */
package com.taldenex.tornetra.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * 界面工具
 */
public class UIUtils {

	/**
	 * 在加入布局前测量View，之后可读getMeasuredWidth/Height
	 */
	public static void MeasureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			// Without layout params, the view is measured as full width with content height.
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// With a zero unspecified parent spec, an explicit positive width becomes EXACTLY that
		// size, while match or wrap content becomes UNSPECIFIED.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		if (p.height > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY);
		} else {
			// Any non-positive height, including MATCH_PARENT and WRAP_CONTENT, lets the view take
			// its natural height.
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
}
