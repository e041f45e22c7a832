/*
 * Closes an activity when a touch that starts within 30 dp of the left edge is released far enough
 * to the right. dispatchTouchEvent watches every event before the views do: down records the start
 * point, a second finger or a cancel abandons the swipe, and up decides. A closing swipe sends the
 * children a cancel and finishes with a slide-out animation.
 */
package com.taldenex.tornetra;

import android.os.Bundle;
import android.view.MotionEvent;

import com.tornetra.sns.R;

/**
 * 可以右滑关闭的界面：从屏幕左边缘向右滑过三分之一屏宽就关闭
 */
public abstract class SwipeBackActivity extends BaseActivity {
	/**
	 * 左边缘可以开始滑动的宽度(dp)
	 */
	private static final int EDGE_SIZE = 30;

	private int edgeSize;
	private float downX, downY;
	private boolean isSwiping;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Converts dp to px before super.onCreate; for example, density 2.0 gives 60 px.
		edgeSize = (int) (EDGE_SIZE * getResources().getDisplayMetrics().density);
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getRawX();
			downY = ev.getRawY();
			// Only a touch starting within the edge strip can close the screen.
			isSwiping = downX <= edgeSize;
			break;
		// A second finger or a cancel abandons the swipe.
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_CANCEL:
			isSwiping = false;
			break;
		case MotionEvent.ACTION_UP:
			if (isSwiping) {
				isSwiping = false;
				// Example: width 1080 gives a threshold of 360 (integer division). dx 400 with dy
				// 150 passes because 400 > 300, while dy 250 would fail the second test.
				float dx = ev.getRawX() - downX;
				float dy = Math.abs(ev.getRawY() - downY);
				// 横向滑动足够远并且不是竖着滑
				if (dx > getResources().getDisplayMetrics().widthPixels / 3 && dx > dy * 2) {
					// 子view收到取消，不再当作点击
					ev.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(ev);
					finish();
					overridePendingTransition(0, R.anim.base_slide_right_out);
					// Consumes the up event after finishing.
					return true;
				}
			}
			break;
		default:
			break;
		}
		// Move events and gestures that do not close the screen reach the children unchanged.
		return super.dispatchTouchEvent(ev);
	}
}
