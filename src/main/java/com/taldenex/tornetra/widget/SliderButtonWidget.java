/*
 * A two-tab switch: a slider image half the widget's width sits behind two equally weighted labels
 * and moves to the left or right half to mark the selected tab. The slider can only be sized after
 * the first layout, so setCurTab stores the index until then and a one-shot layout listener
 * applies it. Label clicks go through setCurTab, which moves the slider, swaps the orange and
 * white colors and reports the index to the listener.
 */
package com.taldenex.tornetra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.tornetra.sns.R;

public class SliderButtonWidget extends FrameLayout {

	private ImageView ivSlider;

	private LinearLayout layout;

	private Scroller mScroller;

	private boolean isAnimation = false;

	/**
	 * Holds the last scroller x applied to the slider, so computeScroll only relayouts when the
	 * position changes.
	 */
	private int prevX;

	private FrameLayout.LayoutParams fpParams;

	private TextView textView1;

	private TextView textView2;

	private final Context context;

	/**
	 * The widget width captured at the first layout; it is 0 until then.
	 */
	private int width;

	private final int duration = 100;

	private OnSliderButtonClick onSliderButtonClick;

	/**
	 * The tab index to show; it holds a request made before layout so that it can be applied once
	 * the slider is sized.
	 */
	private int curIndex = 0;

	/**
	 * The time of the last tab change, which the click handlers use to ignore taps within 300 ms
	 * of it.
	 */
	private long prevClickTime = 0;

	public SliderButtonWidget(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public SliderButtonWidget(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		init();
	}

	public SliderButtonWidget(Context context, AttributeSet attributeSet,
			int defStyle) {
		super(context, attributeSet, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		setBackgroundResource(R.drawable.tc_navchangebg);

		mScroller = new Scroller(context);

		ivSlider = new ImageView(context);
		ivSlider.setImageResource(R.drawable.tc_navchangeon);
		addView(ivSlider);

		layout = new LinearLayout(context);
		textView1 = new TextView(context);
		textView2 = new TextView(context);

		textView1.setGravity(Gravity.CENTER);
		textView2.setGravity(Gravity.CENTER);

		textView1.setTextSize(16);
		textView2.setTextSize(16);

		textView1.setTextColor(context.getResources().getColor(R.color.orange));
		textView2.setTextColor(context.getResources().getColor(R.color.white));

		textView1.setText("追星");
		textView2.setText("好友");

		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		layout.addView(textView1, lParams);
		layout.addView(textView2, lParams);
		addView(layout);

		// Size the slider to half the width once the layout is measured
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Runs once, because the listener removes itself and later layouts keep
						// the first width. For example, a width of 400 gives a 200-wide slider at
						// margin 0, and then the stored index is applied.
						width = getWidth();
						getViewTreeObserver().removeGlobalOnLayoutListener(
								this);
						fpParams = (FrameLayout.LayoutParams) ivSlider
								.getLayoutParams();
						fpParams.leftMargin = 0;
						fpParams.width = width / 2;
						ivSlider.setLayoutParams(fpParams);
						setCurTab(curIndex);
					}
				});

		textView1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores a click that comes less than 300 ms after the last tab change, so rapid
				// taps do not fire repeated callbacks.
				if (System.currentTimeMillis() - prevClickTime >= 300) {
					setCurTab(0);
				}
			}
		});

		textView2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (System.currentTimeMillis() - prevClickTime >= 300) {
					setCurTab(1);
				}
			}
		});
	}

	public void setCurTab(int index) {

		// Before the first layout, the index is only remembered; the layout listener calls back
		// here with it.
		if (fpParams == null) {
			curIndex = index;
			return;
		}

		// Any index other than 0 selects the second tab. The listener is notified even when that
		// tab is already selected, and before the slider moves.
		if (index == 0) {
			curIndex = 0;
			if (onSliderButtonClick != null) {
				onSliderButtonClick.onClick(curIndex);
			}

			fpParams.leftMargin = 0;
			ivSlider.setLayoutParams(fpParams);
			invalidate();
			prevClickTime = System.currentTimeMillis();
			textView1.setTextColor(context.getResources().getColor(
					R.color.orange));
			textView2.setTextColor(context.getResources().getColor(
					R.color.white));

		} else {
			curIndex = 1;
			if (onSliderButtonClick != null) {
				onSliderButtonClick.onClick(curIndex);
			}

			// With a width of 400, the slider shifts to margin 200 and covers the right half.
			fpParams.leftMargin = width / 2;
			ivSlider.setLayoutParams(fpParams);
			invalidate();
			prevClickTime = System.currentTimeMillis();
			textView1.setTextColor(context.getResources().getColor(
					R.color.white));
			textView2.setTextColor(context.getResources().getColor(
					R.color.orange));

		}

	}

	public int getCurTabIndex() {

		return curIndex;
	}

	public void setTextView1(String value) {
		textView1.setText(value);
	}

	public void setTextView2(String value) {
		textView2.setText(value);
	}

	public void setOnSliderButtonClick(OnSliderButtonClick onSliderButtonClick) {
		this.onSliderButtonClick = onSliderButtonClick;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();

		// While the scroller reports an active scroll, the slider follows its x position; fpParams
		// must already exist.
		isAnimation = mScroller.computeScrollOffset();
		if (mScroller.computeScrollOffset()) {
			if (fpParams == null)
				return;

			if (prevX != mScroller.getCurrX()) {

				fpParams.leftMargin = mScroller.getCurrX();
				ivSlider.setLayoutParams(fpParams);
				invalidate();

				prevX = mScroller.getCurrX();
			}

		}

	}

	public interface OnSliderButtonClick {
		public void onClick(int index);
	}

}
