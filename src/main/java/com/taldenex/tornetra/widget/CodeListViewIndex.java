/*
 * Draws a vertical strip of index labels from the code list and turns touches on it into
 * selections. dispatchTouchEvent maps the touch Y to a list position, keeps it in choose and
 * passes it to performItemClicked, which notifies the listener and shows a centered popup with the
 * enlarged label. On release the popup is hidden 800 ms later through the shared Handler and
 * dismissRunnable. Entry 0 is handled apart: it is drawn left-aligned, and a press on it only
 * calls the listener.
 */
package com.taldenex.tornetra.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldenex.tornetra.constant.AppConstant;
import com.tornetra.sns.R;

import java.util.List;

public class CodeListViewIndex extends View {

	private final Context mContext;
	private List<String> code;
	/**
	 * Highlighted position, or -1 for none; it is compared with the new position so that touches
	 * inside the same cell do not fire the listener again, and it is reset to -1 on release.
	 */
	int choose = -1;//选中
	private final Paint paint = new Paint();
	private int color;
	private int singleHeight = 0;
	private final Handler handler = new Handler();//放大显示任务

	Runnable dismissRunnable = new Runnable() {
		public void run() {
			if (mPopupWindow != null)
				mPopupWindow.dismiss();
		};
	};
	private OnClickListenerCodeListViewIndex listener;
	private PopupWindow mPopupWindow;
	private TextView mPopupText;
	private int height;

	public CodeListViewIndex(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public CodeListViewIndex(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public CodeListViewIndex(Context context, List<String> code,OnClickListenerCodeListViewIndex listener) {
		super(context);
		mContext = context;
		this.code = code;
		this.listener=listener;
		init();
	}

	private void init() {
		color = mContext.getResources().getColor(R.color.gray12);
	}

	public void onDraw() {

	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		height = getHeight();// 获取对应高度
		int width = getWidth();// 获取宽度
		// Row pitch: a height of 1000 px with 26 entries gives 1000/26 = 38, minus 2 = 36. code
		// must be set and non-empty before the first draw.
		singleHeight = (height / code.size())-2; // 获取每一个字母的高度
		// 画字体
		for (int i = 0; i < code.size(); i++) {
			// Text size follows screen density but is capped: 320 dpi gives 32, while 480 dpi
			// gives 48, which is cut to 40.
			int fontSize = Math.min(AppConstant.screenDensityDpi/10,40);
			paint.setTextSize(fontSize);
			paint.setColor(color);
			paint.setAntiAlias(true);
			float xPos = 2.0f;
			if (i!=0) {
				xPos = (width/2) - paint.measureText(code.get(i)) / 2.0f;
			}
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(code.get(i), xPos, yPos, paint);
			// reset clears size, color and anti-aliasing, which is why they are set again at the
			// top of each pass.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction(); // motionEvent 获取动作
		float y = event.getY(); // 当前Y轴坐标
		int oldChoose = choose;
		// Scales Y over the full view height: y = 500 in a 1000 px view with 26 entries gives
		// (int)(0.5 * 26) = 13. Truncation toward zero maps a Y just above the top to 0. Positions
		// past the ends are filtered by the range checks below.
		final int c = (int) (y / getHeight() * code.size()); // 字母所占位置对应当前List位置

		switch (action) {
		case MotionEvent.ACTION_UP:
			choose = -1;
			dismissPopup();
			invalidate();
			break;
		case MotionEvent.ACTION_DOWN: // 按下动作
			if (oldChoose != c) { // 当前选择与之前选择不同
				if (c >= 0 && c < code.size()) { // 正常范围内
					// A press on entry 0 only calls the listener: choose is left unchanged and no
					// popup is shown.
					if(c==0){
						listener.onClick(code.get(0));
					}else{
						performItemClicked(c);
						choose = c;
						invalidate();
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE: // 移动
			if (oldChoose != c) { // 当前选择与之前选择不同
				// A move never selects entry 0 (c > 0), so sliding onto it does nothing.
				if (c > 0 && c < code.size()) { // 正常范围内
					performItemClicked(c);
					choose = c;
					invalidate();
				}
			}
			break;
		}
		// Consuming every event keeps the rest of the gesture, MOVE and UP included, coming to
		// this view.
		return true;
	}

	// 显示放大后字体
	private void showPopup(int item) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = mContext.getApplicationContext().getResources().getDisplayMetrics();
		// 取消尚未执行的隐藏任务
		handler.removeCallbacks(dismissRunnable);
		// The popup is built on first use and then reused. Its 100 x 100 size is in dp, e.g. 300
		// px at density 3.
		if (mPopupWindow == null) {
			mPopupText = new TextView(getContext());
			mPopupText.setBackgroundColor(Color.GRAY);
			mPopupText.setTextColor(Color.CYAN);
			mPopupText.setTextSize(50);
			mPopupText.setGravity(Gravity.CENTER);
			mPopupWindow = new PopupWindow(mPopupText,
					(int) (100 * dm.density), (int) (100 * dm.density));
		}
		String text = "热门";
		if(item!=0) text = code.get(item);
		mPopupText.setText(text);

		if (mPopupWindow.isShowing())
			mPopupWindow.update();
		else
			mPopupWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
	}

	private void dismissPopup() {
		handler.postDelayed(dismissRunnable, 800);
	}
	// 执行点击重画字体与放大字体设置
	private void performItemClicked(int item) {
		// With no listener set, nothing happens, not even the popup.
		if (listener != null) {
			listener.onClick(code.get(item));
			showPopup(item);
		}
	}

	// 外部接口用于监听数据改变
	public interface OnClickListenerCodeListViewIndex {
		void onClick(String value);
	}
}
