/*
 * Extends ListView with a hidden pull-down header that triggers refresh and a footer that requests
 * more rows. In onTouchEvent, the header moves through DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH
 * and REFRESHING, and changeHeaderViewByState restyles it for each state; the caller ends a
 * refresh with onRefreshComplete. A load can start from a footer tap, an upward drag at the last
 * row, an idle stop there, or auto-load in onScroll. Every route goes through loadMore, which sets
 * isLoading until the caller calls onLoadMoreComplete, setIsLoading(false) or setFootInit.
 * updateFooter derives the footer's visibility, spinner and text from hasMore, isLoading,
 * footInitText and the registered listeners.
 */
package com.taldenex.tornetra.widget.pullrefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tornetra.sns.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 列表自带一个头（下拉刷新）和一个尾（加载更多），两者都不可点选，所以调用方的 position 要减 1。
 * 调用方 setOnScrollListener 设置的监听追加在列表自己的滚动处理之后，不会替换它。
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public enum Mode {
		/** 只能在底部加载更多 */
		PULL_FROM_END,
		/** 不能拉动，只能点尾部或自动加载更多 */
		DISABLED,
		/** 下拉刷新和上拉加载更多 */
		BOTH
	}

	public interface OnRefreshListener {
		void OnRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	public interface OnLoadMoreAndRreshListener {
		void onLoadMore();

		void OnRefresh();
	}

	// 头部状态
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// 手指移动距离与头部露出高度之比
	private static final int RATIO = 2;

	private Mode mode = Mode.BOTH;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	private OnLoadMoreAndRreshListener loadMoreAndRreshListener;
	private OnScrollListener userScrollListener;

	private LinearLayout headView;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private ImageView arrowImageView;
	private ProgressBar headProgressBar;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	private int headContentHeight;
	/**
	 * While REFRESHING, pulls do not move the header and loadMore refuses to start, until
	 * onRefreshComplete sets DONE.
	 */
	private int state = DONE;
	/**
	 * True once the current gesture has a startY to measure the pull from; it is cleared on up or
	 * cancel.
	 */
	private boolean isRecored;
	private int startY;
	/**
	 * Set when a drag goes back from release to pull state, so the arrow plays its reverse
	 * rotation exactly once.
	 */
	private boolean isBack;

	private LinearLayout footView;
	private View footContent;
	private ProgressBar footProgress;
	private TextView footMore;
	private boolean footerVisible = true;

	private boolean hasMore = true;
	private boolean isLoading;
	private boolean autoLoadOnBottom;
	private String endText;
	private String footInitText;

	/**
	 * First visible position from the last onScroll; a pull starts tracking only when this is 0,
	 * which is the header row.
	 */
	private int firstItemIndex;
	private int scrollState = SCROLL_STATE_IDLE;
	/**
	 * Row count, header and footer included, captured when the last load started; -1 before any
	 * load. onScroll compares against it so that a list sitting idle at the bottom does not
	 * re-request after a load that added no rows.
	 */
	private int loadTotal = -1;
	/**
	 * Taken in dispatchTouchEvent so the down position is known even when a child consumes
	 * ACTION_DOWN and onTouchEvent never sees it.
	 */
	private int downY;
	private final int touchSlop;

	public PullToRefreshListView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		headProgressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// Unspecified specs give the header's natural height, which is then used as the negative
		// top padding that hides it.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		// 负的上边距把头部藏起来
		headView.setPadding(0, -headContentHeight, 0, 0);
		addHeaderView(headView, null, false);

		// 尾部包一层，隐藏内容时尾部高度为 0
		footView = new LinearLayout(context);
		footView.setOrientation(LinearLayout.VERTICAL);
		footContent = inflater.inflate(R.layout.pull_to_refresh_footer, footView, false);
		footProgress = (ProgressBar) footContent.findViewById(R.id.listview_foot_progress);
		footMore = (TextView) footContent.findViewById(R.id.listview_foot_more);
		footView.addView(footContent);
		footContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footView, null, false);

		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		// The list registers itself through the superclass setter, because the overridden
		// setOnScrollListener below only stores the caller's listener.
		super.setOnScrollListener(this);
		changeHeaderViewByState();
		updateFooter();
	}

	public void setMode(Mode mode) {
		this.mode = mode;
		// A refresh in progress is left to finish; otherwise the header collapses, since only BOTH
		// allows pulling.
		if (mode != Mode.BOTH && state != REFRESHING) {
			state = DONE;
			changeHeaderViewByState();
		}
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
		updateFooter();
	}

	public void setOnLoadMoreAndRreshListener(OnLoadMoreAndRreshListener listener) {
		this.loadMoreAndRreshListener = listener;
		updateFooter();
	}

	/** 调用方的滚动监听追加在列表自己的之后；再次设置只替换上一次调用方设置的那个 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		userScrollListener = l;
	}

	public void setAutoLoadOnBottom(boolean autoLoadOnBottom) {
		this.autoLoadOnBottom = autoLoadOnBottom;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		if (hasMore) {
			endText = null;
			footInitText = null;
		}
		updateFooter();
	}

	/** false 时尾部显示 endText，不再加载更多 */
	public void setHasMore(boolean hasMore, String endText) {
		this.hasMore = hasMore;
		this.endText = hasMore ? null : endText;
		footInitText = null;
		updateFooter();
	}

	public boolean getHasMore() {
		return hasMore;
	}

	public void setIsLoading(boolean isLoading) {
		this.isLoading = isLoading;
		if (isLoading) {
			footInitText = null;
			// Counts the rows at the start of the load for onScroll's repeat check.
			loadTotal = getCount();
		}
		updateFooter();
	}

	public boolean IsLoading() {
		return isLoading;
	}

	public boolean IsRefreshing() {
		return state == REFRESHING;
	}

	/** 尾部回到可点击重试的初始状态，显示 text */
	public void setFootInit(String text) {
		isLoading = false;
		hasMore = true;
		endText = null;
		footInitText = text;
		updateFooter();
	}

	/** 显示或隐藏尾部（旧界面用） */
	public void setFooterViewVisibility(boolean visible) {
		footerVisible = visible;
		updateFooter();
	}

	public void onLoadMoreComplete() {
		isLoading = false;
		updateFooter();
	}

	public void onRefreshComplete() {
		if (state == REFRESHING) {
			// Only a refresh that actually ran stamps the label, using the current time as
			// month-day hour:minute.
			lastUpdatedTextView.setText(getResources().getString(R.string.pull_to_refresh_update)
					+ new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
		}
		state = DONE;
		changeHeaderViewByState();
	}

	private boolean canLoadMore() {
		return loadMoreListener != null || loadMoreAndRreshListener != null;
	}

	private boolean canRefresh() {
		// Pull-down needs mode BOTH and either refresh-capable listener; onTouchEvent checks this
		// on every move.
		return mode == Mode.BOTH && (refreshListener != null || loadMoreAndRreshListener != null);
	}

	/** 有更多、不在加载中时开始加载更多 */
	private void loadMore() {
		// Stops duplicate requests: nothing starts during a load or refresh, after hasMore is
		// false, or with no listener. loadMoreListener takes precedence over the combined
		// listener.
		if (!hasMore || isLoading || state == REFRESHING || !canLoadMore()) {
			return;
		}
		setIsLoading(true);
		if (loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		} else {
			loadMoreAndRreshListener.onLoadMore();
		}
	}

	private void refresh() {
		if (refreshListener != null) {
			refreshListener.OnRefresh();
		} else if (loadMoreAndRreshListener != null) {
			loadMoreAndRreshListener.OnRefresh();
		}
	}

	private boolean isLastRowVisible() {
		// getCount includes the header and footer rows, so this turns true once the footer row is
		// on screen, even when its content is GONE.
		return getCount() > 0 && getLastVisiblePosition() >= getCount() - 1;
	}

	private void updateFooter() {
		if (footMore == null) {
			return;
		}
		String text;
		boolean progress = false;
		boolean show = footerVisible;
		// Precedence is: no more data, then loading, then the retry text, then the default label.
		// Only the default case hides the footer when no load-more listener exists.
		if (!hasMore) {
			text = endText != null ? endText : getResources().getString(R.string.pull_to_refresh_not_moredata_label);
		} else if (isLoading) {
			text = getResources().getString(R.string.pull_to_refresh_loading_label);
			progress = true;
		} else if (footInitText != null) {
			text = footInitText;
		} else {
			text = getResources().getString(R.string.pull_to_refresh_more_label);
			// 没有加载更多监听时尾部不显示
			show = show && canLoadMore();
		}
		// 只在有变化时改动，免得 onScroll 里调用时反复重新布局
		int visibility = show ? View.VISIBLE : View.GONE;
		if (footContent.getVisibility() != visibility) {
			footContent.setVisibility(visibility);
		}
		int progressVisibility = progress ? View.VISIBLE : View.GONE;
		if (footProgress.getVisibility() != progressVisibility) {
			footProgress.setVisibility(progressVisibility);
		}
		if (!text.contentEquals(footMore.getText())) {
			footMore.setText(text);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
		// 自动加载：最后一行露出来，且从上次加载以来有新行或用户在滚动（失败后不会原地反复请求）
		if (autoLoadOnBottom && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& (totalItemCount != loadTotal || scrollState != SCROLL_STATE_IDLE)) {
			loadMore();
		}
		if (userScrollListener != null) {
			userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		// 用户把列表滚到底部停下时加载更多
		if (scrollState == SCROLL_STATE_IDLE && mode != Mode.DISABLED && isLastRowVisible()) {
			loadMore();
		}
		if (userScrollListener != null) {
			userScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = (int) ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Records the pull start only when the list is at its top; a later move can also start
			// it.
			if (firstItemIndex == 0 && !isRecored) {
				isRecored = true;
				startY = downY;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing in PULL_TO_REFRESH cancels, releasing in RELEASE_TO_REFRESH starts the
			// refresh; a running refresh is left untouched.
			if (state != REFRESHING) {
				if (state == PULL_TO_REFRESH) {
					state = DONE;
					changeHeaderViewByState();
				} else if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					changeHeaderViewByState();
					refresh();
				}
			}
			isRecored = false;
			isBack = false;
			// 底部上拉：最后一行已露出且手指向上拉过
			if (mode != Mode.DISABLED && downY - (int) event.getY() > touchSlop && isLastRowVisible()) {
				loadMore();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int tempY = (int) event.getY();
			// Without refresh capability, moves pass straight to the list.
			if (!canRefresh()) {
				break;
			}
			if (!isRecored && firstItemIndex == 0) {
				isRecored = true;
				startY = tempY;
			}
			if (state != REFRESHING && isRecored) {
				// Example: dragging 200 px down gives pulled = 100. With an 80 px header that
				// reaches headContentHeight, so PULL_TO_REFRESH becomes RELEASE_TO_REFRESH and the
				// top padding is 100 - 80 = 20.
				int pulled = (tempY - startY) / RATIO;
				// 可以松手刷新了
				if (state == RELEASE_TO_REFRESH) {
					// setSelection(0) keeps the list at its top while the header is being pulled.
					setSelection(0);
					if (pulled < headContentHeight && pulled > 0) {
						state = PULL_TO_REFRESH;
						isBack = true;
						changeHeaderViewByState();
					} else if (pulled <= 0) {
						state = DONE;
						changeHeaderViewByState();
					}
				} else if (state == PULL_TO_REFRESH) {
					setSelection(0);
					if (pulled >= headContentHeight) {
						state = RELEASE_TO_REFRESH;
						changeHeaderViewByState();
					} else if (pulled <= 0) {
						state = DONE;
						changeHeaderViewByState();
					}
				} else if (state == DONE && pulled > 0) {
					state = PULL_TO_REFRESH;
					changeHeaderViewByState();
				}
				if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
					// Padding runs from -headContentHeight (hidden) to 0 (fully shown) and beyond,
					// following the finger.
					headView.setPadding(0, pulled - headContentHeight, 0, 0);
					// 拉动头部时列表本身不滚动
					return true;
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Only REFRESHING and DONE set the padding here; in the two pull states, onTouchEvent sets it
	 * from the finger position.
	 */
	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			headProgressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			// fillAfter keeps the arrow flipped after the rotation ends.
			arrowImageView.startAnimation(animation);
			tipsTextview.setText(R.string.pull_to_refresh_release_label);
			break;
		case PULL_TO_REFRESH:
			headProgressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			if (isBack) {
				isBack = false;
				arrowImageView.startAnimation(reverseAnimation);
			}
			tipsTextview.setText(R.string.pull_to_refresh_pull_label);
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			headProgressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextview.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		case DONE:
		default:
			headView.setPadding(0, -headContentHeight, 0, 0);
			headProgressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			tipsTextview.setText(R.string.pull_to_refresh_pull_label);
			break;
		}
	}
}
