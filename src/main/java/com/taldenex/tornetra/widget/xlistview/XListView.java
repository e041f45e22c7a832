/*
 * Adds pull-to-refresh and load-more to the grid list. A header added as the first header grows
 * through its LayoutParams height while the user drags down at scroll position 0. Releasing it
 * past the header content's natural height enters the refreshing state and calls OnXlistRefresh,
 * and stopRefresh collapses it. A footer after the items calls onXlistLoadMore when tapped, or
 * when scrolling down brings it half into view; stopLoadMore resets it. Load-more is not started
 * while a refresh or another load is running.
 */
package com.taldenex.tornetra.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tornetra.sns.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 瀑布流列表：顶部下拉刷新，滚到底部（或点尾部）加载更多。
 */
public class XListView extends PLA_AbsListView {

	public interface IXListViewListener {
		void OnXlistRefresh();

		void onXlistLoadMore();
	}

	// 头部状态
	private static final int STATE_NORMAL = 0;
	/**
	 * READY means the header has been pulled past its content height, so releasing now refreshes.
	 */
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;
	// 手指移动距离与头部露出高度之比
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;

	private View mHeaderView;
	private View mHeaderContent;
	private ImageView mArrowImageView;
	private ProgressBar mHeaderProgressBar;
	private TextView mHintTextView;
	private TextView mHeaderTimeView;
	/**
	 * Natural height of the header content; it is both the READY threshold and the height the
	 * header rests at while refreshing.
	 */
	private int mHeaderViewHeight;
	private int mHeaderState = STATE_NORMAL;
	private boolean mPullRefreshing;
	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;

	private View mFooterView;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHintView;
	private boolean mPullLoading;

	/**
	 * -1 means no previous Y is known, so the next event starts a new measurement.
	 */
	private float mLastY = -1;
	private float mDownY;
	private int mTouchSlop;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setVerticalFadingEdgeEnabled(false);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mArrowImageView = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHintTextView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// Measured with no bounds before it is attached, to learn its natural height.
		mHeaderContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderViewHeight = mHeaderContent.getMeasuredHeight();
		// 头部露出的高度就是它的 LayoutParams 高度，平时为 0
		mHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Added first, so it becomes the top header above all items.
		addHeaderView(mHeaderView);

		// The arrow flips 180 degrees around its centre, and fill-after keeps it at the final
		// angle once the animation ends.
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(180);
		mRotateUpAnim.setFillAfter(true);
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(180);
		mRotateDownAnim.setFillAfter(true);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView);
		setHeaderState(STATE_NORMAL);
		setFooterLoading(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// A new adapter may have no items, so the footer's visibility is re-checked.
		updateFooterVisibility();
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	/** 刷新结束，收起头部 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// The time label changes only when a refresh was actually running, not when
			// stopRefresh is called while idle.
			mHeaderTimeView.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
		}
		setHeaderState(STATE_NORMAL);
		setVisibleHeight(0);
	}

	/** 加载更多结束，尾部回到“查看更多” */
	public void stopLoadMore() {
		mPullLoading = false;
		setFooterLoading(false);
		updateFooterVisibility();
	}

	private void startLoadMore() {
		// Skips a request while one is loading or refreshing, when no listener is set, or when the
		// list is empty.
		if (mPullLoading || mPullRefreshing || mListener == null || getItemCount() == 0) {
			return;
		}
		mPullLoading = true;
		setFooterLoading(true);
		mListener.onXlistLoadMore();
	}

	private void updateFooterVisibility() {
		// 没有内容时不显示“查看更多”
		int visibility = getItemCount() > 0 ? View.VISIBLE : View.GONE;
		if (mFooterView.getVisibility() != visibility) {
			mFooterView.setVisibility(visibility);
		}
	}

	private void setFooterLoading(boolean loading) {
		mFooterProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterHintView.setVisibility(loading ? View.GONE : View.VISIBLE);
		// The hint always goes back to the normal text, whether loading starts or stops.
		mFooterHintView.setText(R.string.xlistview_footer_hint_normal);
	}

	private int getVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// The height is clamped at 0, and LayoutParams are reapplied only when the value changes,
		// which avoids needless relayouts.
		height = Math.max(0, height);
		if (lp.height != height) {
			lp.height = height;
			mHeaderView.setLayoutParams(lp);
		}
	}

	private void setHeaderState(int state) {
		if (state == STATE_REFRESHING) {
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHintTextView.setText(R.string.xlistview_header_hint_loading);
		} else {
			mArrowImageView.setVisibility(View.VISIBLE);
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			// The arrow animates only on a change into or out of READY, so repeated moves in the
			// same state do not restart it.
			if (state == STATE_READY && mHeaderState != STATE_READY) {
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(mRotateUpAnim);
			} else if (state == STATE_NORMAL && mHeaderState == STATE_READY) {
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(mRotateDownAnim);
			}
			mHintTextView.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
		mHeaderState = state;
	}

	private void updateHeaderHeight(float delta) {
		setVisibleHeight((int) delta + getVisibleHeight());
		if (!mPullRefreshing) {
			setHeaderState(getVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the content pinned to the top while the header grows.
		scrollTo(0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mDownY = mLastY;
			break;
		case MotionEvent.ACTION_MOVE:
			// 在顶部往下拉：由列表自己处理（即使手指落在可点的项上）
			if (getScrollY() == 0 && ev.getRawY() - mDownY > mTouchSlop) {
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			// After up or cancel, the first new event becomes the reference point, so its delta is
			// zero.
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// While the header is showing, upward moves shrink it as well, instead of scrolling
			// the content.
			if (getScrollY() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
				// Example: a finger moving 90 px down grows the header by 50 px.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				return true;
			}
			break;
		default:
			// Every other action, including up and cancel, ends the drag.
			mLastY = -1;
			if (getVisibleHeight() > 0) {
				// Example: with 60 px of header content, releasing at 75 px starts a refresh and
				// settles at 60 px, while releasing at 50 px collapses the header to 0.
				if (!mPullRefreshing && getVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_REFRESHING);
					if (mListener != null) {
						mListener.OnXlistRefresh();
					}
				}
				// 刷新中停在头部内容的高度，否则收起
				setVisibleHeight(mPullRefreshing ? mHeaderViewHeight : 0);
				if (!mPullRefreshing) {
					setHeaderState(STATE_NORMAL);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// 往下滚到露出尾部时加载更多
		if (t > oldt && t + getHeight() >= getContentHeight() - mFooterView.getHeight() / 2) {
			startLoadMore();
		}
	}
}
