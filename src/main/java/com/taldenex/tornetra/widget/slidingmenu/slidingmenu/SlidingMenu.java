/*
 * Stacks a left menu, a right (secondary) menu and a content frame, and reveals a menu by
 * translating the content sideways while the menus stay in place. mContentX holds the content's
 * offset: positive exposes the left menu, negative the right one. setContentX applies the offset
 * to the content and to both menus' visibility. setState picks a state's target offset and jumps
 * or animates to it. The touch methods drag the content between limits and settle it into a state
 * on release, and drawChild paints a fade and a shadow next to the content's edge from the same
 * offset.
 */
package com.taldenex.tornetra.widget.slidingmenu.slidingmenu;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tornetra.sns.R;

/**
 * 左右侧滑菜单：菜单在内容下面，内容向右滑出左菜单，向左滑出右菜单。
 */
public class SlidingMenu extends ViewGroup {

	/** attachToActivity：把 Activity 的内容放进侧滑的内容区 */
	public static final int SLIDING_CONTENT = 1;

	/**
	 * Values for setMode; RIGHT and LEFT_RIGHT enable the secondary menu, LEFT and LEFT_RIGHT the
	 * left one.
	 */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	/** 只能从边缘拖出菜单 */
	public static final int TOUCHMODE_MARGIN = 0;
	/** 内容任意位置都能拖出菜单 */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** 不能拖动 */
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenListener {
		void onOpen();
	}

	private static final int STATE_CONTENT = 0;
	private static final int STATE_MENU = 1;
	private static final int STATE_SECONDARY = 2;
	private static final int DURATION = 250;

	private final FrameLayout mMenu;
	private final FrameLayout mSecondaryMenu;
	private final FrameLayout mContent;

	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindOffset;
	private int mRightMenuOffset;
	private boolean mFadeEnabled = true;
	private float mFadeDegree = 0.33f;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private Drawable mSecondaryShadowDrawable;
	private OnOpenListener mSecondaryOnOpenListener;

	/**
	 * State the content is heading to; during an animation or a drag, mContentX can differ from
	 * targetX(mState).
	 */
	private int mState = STATE_CONTENT;
	private float mContentX;
	private ValueAnimator mAnimator;
	private final Paint mFadePaint = new Paint();

	private final int mTouchSlop;
	private final int mMarginWidth;
	private float mDownX;
	private float mDownY;
	/**
	 * Content offset at touch down; a drag places the content at this value plus the finger's x
	 * delta.
	 */
	private float mDownContentX;
	private boolean mDragging;
	/**
	 * Set on a down that lands on the exposed content while a menu is open; the following up
	 * closes the menu if no drag began.
	 */
	private boolean mTapToClose;

	public SlidingMenu(Context context) {
		super(context);
		mMenu = new FrameLayout(context);
		mSecondaryMenu = new FrameLayout(context);
		mContent = new FrameLayout(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Width of the edge strip for TOUCHMODE_MARGIN: 48 dp in pixels, for example 144 px at
		// density 3.
		mMarginWidth = (int) (48 * getResources().getDisplayMetrics().density);
		init();
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMenu = new FrameLayout(context);
		mSecondaryMenu = new FrameLayout(context);
		mContent = new FrameLayout(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMarginWidth = (int) (48 * getResources().getDisplayMetrics().density);
		init();
		// One behindOffset attribute sets both menus' offsets; any attribute that is not given
		// falls back to the default passed here.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
		setMode(a.getInt(R.styleable.SlidingMenu_mode, LEFT));
		int viewAbove = a.getResourceId(R.styleable.SlidingMenu_viewAbove, -1);
		if (viewAbove != -1) {
			setContent(viewAbove);
		}
		int viewBehind = a.getResourceId(R.styleable.SlidingMenu_viewBehind, -1);
		if (viewBehind != -1) {
			setMenu(viewBehind);
		}
		setTouchModeAbove(a.getInt(R.styleable.SlidingMenu_touchModeAbove, TOUCHMODE_MARGIN));
		int offset = (int) a.getDimension(R.styleable.SlidingMenu_behindOffset, 0);
		setBehindOffset(offset);
		setRightMenuOffset(offset);
		int shadow = a.getResourceId(R.styleable.SlidingMenu_shadowDrawable, -1);
		if (shadow != -1) {
			setShadowDrawable(shadow);
		}
		mShadowWidth = (int) a.getDimension(R.styleable.SlidingMenu_shadowWidth, 0);
		mFadeEnabled = a.getBoolean(R.styleable.SlidingMenu_fadeEnabled, true);
		setFadeDegree(a.getFloat(R.styleable.SlidingMenu_fadeDegree, 0.33f));
		a.recycle();
	}

	private void init() {
		// 内容最后加，画在两个菜单上面
		addView(mMenu);
		addView(mSecondaryMenu);
		addView(mContent);
		mMenu.setVisibility(INVISIBLE);
		mSecondaryMenu.setVisibility(INVISIBLE);
		mFadePaint.setColor(Color.BLACK);
	}

	/** 把 activity 现有的内容移进侧滑的内容区，侧滑占据 activity 的内容 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// Moves the activity's existing content views into mContent, always taking index 0 so
		// their order is kept, then adds this view in their place filling the parent.
		if (getParent() != null) {
			throw new IllegalStateException("SlidingMenu is already attached");
		}
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		while (contentParent.getChildCount() > 0) {
			View child = contentParent.getChildAt(0);
			contentParent.removeViewAt(0);
			mContent.addView(child);
		}
		contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setContent(int res) {
		mContent.removeAllViews();
		LayoutInflater.from(getContext()).inflate(res, mContent, true);
	}

	public void setMenu(int res) {
		mMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(res, mMenu, true);
	}

	public void setSecondaryMenu(int res) {
		mSecondaryMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(res, mSecondaryMenu, true);
	}

	/** LEFT、RIGHT 或 LEFT_RIGHT：哪一边有菜单 */
	public void setMode(int mode) {
		mMode = mode;
		// Switching mode away from the side that is open closes it at once, without animation.
		if ((mState == STATE_MENU && mode == RIGHT) || (mState == STATE_SECONDARY && mode == LEFT)) {
			showContent(false);
		}
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	/** 左菜单打开时内容露出的宽度（像素） */
	public void setBehindOffset(int px) {
		mBehindOffset = px;
		requestLayout();
	}

	/** 右菜单打开时内容露出的宽度（像素） */
	public void setRightMenuOffset(int px) {
		mRightMenuOffset = px;
		requestLayout();
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setSecondaryShadowDrawable(int resId) {
		mSecondaryShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/** 菜单露出时盖在菜单上的暗度，0 到 1 */
	public void setFadeDegree(float degree) {
		// Clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0.
		mFadeDegree = Math.max(0f, Math.min(1f, degree));
	}

	public void setSecondaryOnOpenListner(OnOpenListener listener) {
		mSecondaryOnOpenListener = listener;
	}

	public boolean isMenuShowing() {
		return mState == STATE_MENU;
	}

	public boolean isSecondaryMenuShowing() {
		return mState == STATE_SECONDARY;
	}

	/** 有菜单开着就收起，否则打开左菜单（只有右菜单时打开右菜单） */
	public void toggle() {
		if (mState != STATE_CONTENT) {
			showContent();
		} else if (mMode == RIGHT) {
			showSecondaryMenu();
		} else {
			showMenu();
		}
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		setState(STATE_CONTENT, animate);
	}

	public void showMenu() {
		if (mMode != RIGHT) {
			setState(STATE_MENU, true);
		}
	}

	public void showSecondaryMenu() {
		showSecondaryMenu(true);
	}

	public void showSecondaryMenu(boolean animate) {
		if (mMode != LEFT) {
			setState(STATE_SECONDARY, animate);
		}
	}

	private int menuWidth() {
		// This is also how far the content moves to open the left menu; for example, 1080 px wide
		// with a 200 px offset gives 880. It is clamped to 0 when the offset exceeds the width.
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private int secondaryMenuWidth() {
		return Math.max(0, getWidth() - mRightMenuOffset);
	}

	private float targetX(int state) {
		if (state == STATE_MENU) {
			return menuWidth();
		} else if (state == STATE_SECONDARY) {
			return -secondaryMenuWidth();
		}
		return 0;
	}

	private void setState(int state, boolean animate) {
		// Computed before mState changes, so onOpen fires only on entering the secondary state. It
		// fires when the state is set, before any animation finishes.
		boolean openedSecondary = state == STATE_SECONDARY && mState != STATE_SECONDARY;
		mState = state;
		// A running animation is cancelled first, so that two animators never write mContentX.
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		float target = targetX(state);
		// Jumps instead of animating before the first layout (width 0) or when the content is
		// already at the target.
		if (animate && getWidth() > 0 && mContentX != target) {
			mAnimator = ValueAnimator.ofFloat(mContentX, target);
			mAnimator.setDuration(DURATION);
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					setContentX((Float) animation.getAnimatedValue());
				}
			});
			mAnimator.start();
		} else {
			setContentX(target);
		}
		if (openedSecondary && mSecondaryOnOpenListener != null) {
			mSecondaryOnOpenListener.onOpen();
		}
	}

	private void setContentX(float x) {
		mContentX = x;
		mContent.setTranslationX(x);
		// At x = 0 both menus are invisible; otherwise only the menu on the exposed side is shown.
		int menuVisibility = x > 0 ? VISIBLE : INVISIBLE;
		if (mMenu.getVisibility() != menuVisibility) {
			mMenu.setVisibility(menuVisibility);
		}
		int secondaryVisibility = x < 0 ? VISIBLE : INVISIBLE;
		if (mSecondaryMenu.getVisibility() != secondaryVisibility) {
			mSecondaryMenu.setVisibility(secondaryVisibility);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
		// Menus are measured to their open widths, matching targetX, so a fully open menu ends
		// exactly at the content's edge.
		mMenu.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset), MeasureSpec.EXACTLY), h);
		mSecondaryMenu.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mRightMenuOffset), MeasureSpec.EXACTLY), h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		mContent.layout(0, 0, width, height);
		mMenu.layout(0, 0, mMenu.getMeasuredWidth(), height);
		// The secondary menu is right-aligned, so it fills the space the content leaves when moved
		// left.
		mSecondaryMenu.layout(width - mSecondaryMenu.getMeasuredWidth(), 0, width, height);
		// 尺寸变了，开着的菜单仍然完全打开
		if (mAnimator == null && !mDragging) {
			setContentX(targetX(mState));
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child == mContent && mContentX != 0) {
			int x = (int) mContentX;
			int height = getHeight();
			if (mFadeEnabled && mFadeDegree > 0) {
				// Example: an 880 px menu at x = 440 gives open = 0.5, so a 0.33 fade gives alpha
				// 0.33 * 255 * 0.5 ≈ 42. The exposed menu is darkest just as it starts to open and
				// clear when fully open, and Math.max(1, ...) avoids dividing by zero.
				float open = x > 0 ? x / (float) Math.max(1, menuWidth()) : -x / (float) Math.max(1, secondaryMenuWidth());
				mFadePaint.setAlpha((int) (mFadeDegree * 255 * (1 - Math.min(1f, open))));
				if (x > 0) {
					canvas.drawRect(0, 0, x, height, mFadePaint);
				} else {
					canvas.drawRect(getWidth() + x, 0, getWidth(), height, mFadePaint);
				}
			}
			if (x > 0 && mShadowDrawable != null) {
				// The shadow is drawn just outside the content's moving edge: left of its left
				// edge for the left menu, right of its right edge for the secondary menu.
				mShadowDrawable.setBounds(x - mShadowWidth, 0, x, height);
				mShadowDrawable.draw(canvas);
			} else if (x < 0 && mSecondaryShadowDrawable != null) {
				mSecondaryShadowDrawable.setBounds(getWidth() + x, 0, getWidth() + x + mShadowWidth, height);
				mSecondaryShadowDrawable.draw(canvas);
			}
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	/** 内容里手指下的子 View 能否横向滚动（如 ViewPager），能的话不拖菜单 */
	private boolean canScroll(View v, int dx, int x, int y) {
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				int cx = x + v.getScrollX();
				int cy = y + v.getScrollY();
				if (child.getVisibility() == VISIBLE && cx >= child.getLeft() && cx < child.getRight()
						&& cy >= child.getTop() && cy < child.getBottom()
						&& canScroll(child, dx, cx - child.getLeft(), cy - child.getTop())) {
					return true;
				}
			}
		}
		return v.canScrollHorizontally(-dx);
	}

	private boolean isOnContent(float x) {
		// Example: with the left menu open at 880 px on a 1080 px view, a touch at x = 950 lands
		// on the content.
		return x >= mContentX && x < mContentX + getWidth();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownContentX = mContentX;
			mDragging = false;
			// 菜单开着时点到露出的内容：收起菜单
			mTapToClose = mState != STATE_CONTENT && isOnContent(mDownX);
			// Intercepting the down itself takes the whole gesture from the content's children, so
			// tapping the exposed content only closes the menu.
			return mTapToClose;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			// Only a move past the slop that is more horizontal than vertical, and that
			// canStartDrag allows, is taken from the children.
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && canStartDrag(dx)) {
				mDragging = true;
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	private boolean canStartDrag(float dx) {
		// With a menu open, any drag that starts on the content may move it. With the content
		// showing, the direction must open a menu that exists, TOUCHMODE_MARGIN requires the down
		// to lie in an edge strip, and no child under the finger may scroll that way.
		if (mTouchModeAbove == TOUCHMODE_NONE && mState == STATE_CONTENT) {
			return false;
		}
		if (mState == STATE_CONTENT) {
			if (dx > 0 && mMode == RIGHT || dx < 0 && mMode == LEFT) {
				return false;
			}
			if (mTouchModeAbove == TOUCHMODE_MARGIN && mDownX > mMarginWidth && mDownX < getWidth() - mMarginWidth) {
				return false;
			}
			return !canScroll(mContent, (int) dx, (int) mDownX, (int) mDownY);
		}
		return isOnContent(mDownX);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 没有子 View 接手的按下也留给侧滑，后面的移动才能拖出菜单
			return mTapToClose || mState != STATE_CONTENT || mTouchModeAbove != TOUCHMODE_NONE;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (!mDragging && Math.abs(dx) > mTouchSlop && canStartDrag(dx)) {
				mDragging = true;
			}
			if (mDragging) {
				float x = mDownContentX + dx;
				// The limits keep a side without a menu from being exposed; for example, mode LEFT
				// with an 880 px menu clamps x to 0..880.
				float max = mMode == RIGHT ? 0 : menuWidth();
				float min = mMode == LEFT ? 0 : -secondaryMenuWidth();
				if (mAnimator != null) {
					mAnimator.cancel();
					mAnimator = null;
				}
				setContentX(Math.max(min, Math.min(max, x)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				// 拖过一半就打开，否则回到内容
				if (mContentX > menuWidth() / 2f) {
					setState(STATE_MENU, true);
				} else if (mContentX < -secondaryMenuWidth() / 2f) {
					setState(STATE_SECONDARY, true);
				} else {
					setState(STATE_CONTENT, true);
				}
			} else if (mTapToClose) {
				showContent();
			}
			mTapToClose = false;
			return true;
		default:
			// All other actions are consumed, so the gesture stays with this view.
			return true;
		}
	}
}
