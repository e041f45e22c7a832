/*
 * Runs a three-page first-use guide in a ViewPager, with cross-fading backgrounds and a page
 * indicator image. Each page change fades the current background down over 150 ms. When that fade
 * ends, the listener checks which background is visible and which page is current, then shows the
 * matching background and fades it in. The guide ends from the start button on the third page or
 * from a leftward fling on that page. Without a "from" extra it records that the guide was seen
 * and opens MainActivity; otherwise it just finishes back to its caller.
 */
package com.tornetra.sns.kind;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

import com.taldenex.tornetra.util.SPUtil;
import com.tornetra.sns.R;
import com.tornetra.sns.adapter.NewGuidelinesPagerAdapter;
import com.taldenex.tornetra.ui.home.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class LogoNewGuidelinesPage extends Activity {
	private ViewPager viewPager;
	private List<View> listViews;
	private NewGuidelinesPagerAdapter adapter;
	private View view1, view2, view3;
	private ImageView ivBg1, ivBg2, ivBg3, ivGuide;
	private Button btnStart;
	private String from = null;
	/**
	 * Length in ms of each background fade; a page change runs one fade out and then one fade in.
	 */
	private final int Duration = 150;
	private Intent intent;
	private SharedPreferences settings;
	private AlphaAnimation animationAsc, animationDesc;
	private GestureDetector detector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when the starting intent has no "from" extra, as in the launch from LogoActivity;
		// null selects redirect on exit, while any other value just finishes.
		from = getIntent().getStringExtra("from");
		setContentView(R.layout.logo_new_guidelines_view);
		// Holds the newUser flag that redirect clears.
		this.settings = getSharedPreferences("newUserRecord", MODE_PRIVATE);
		InitViewPager();
		detector = new GestureDetector(this, new GestureListener());
		// Touches go through the gesture detector so that onFling can turn a swipe past the last
		// page into leaving the guide.
		viewPager.setOnTouchListener(new TouhListener());
		viewPager.setLongClickable(true); // 设置ViewPager能长按
		initAnimation();
	}

	/**
	 * Records completion in two stores, newUser false in newUserRecord and isguided true via
	 * SPUtil, which LogoActivity checks on the next launch, then replaces this screen with
	 * MainActivity.
	 */
	private void redirect() {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("newUser", false);
		editor.commit();
		SPUtil.set(LogoNewGuidelinesPage.this, "isguided",true);
		intent = new Intent(this, MainActivity.class);
		intent.putExtra("from", "other");
		startActivity(intent);
		finish();
	}

	private void InitViewPager() {
		ivGuide = (ImageView) findViewById(R.id.ivGuide);
		ivBg1 = (ImageView) findViewById(R.id.ivBg1);
		ivBg2 = (ImageView) findViewById(R.id.ivBg2);
		ivBg3 = (ImageView) findViewById(R.id.ivBg3);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		listViews = new ArrayList<>();
		LayoutInflater mInflater = getLayoutInflater();
		view1 = mInflater.inflate(R.layout.new_guidelines_view1, null);
		view2 = mInflater.inflate(R.layout.new_guidelines_view2, null);
		view3 = mInflater.inflate(R.layout.new_guidelines_view3, null);
		listViews.add(view1);
		listViews.add(view2);
		listViews.add(view3);
		adapter = new NewGuidelinesPagerAdapter(listViews);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		
			@Override
			public void onPageSelected(int position) {
				// Only the fade-out starts here; the background swap happens in animationDesc's
				// end callback. For position 1 the fade targets bg1 when it is visible, coming
				// from page 0, and bg3 otherwise, coming from page 2.
				if (position == 0) {
					ivBg2.startAnimation(animationDesc);
					ivGuide.setImageResource(R.drawable.tc_defaultbw1);
				} else if (position == 1) {
					if (ivBg1.getVisibility() == View.VISIBLE) {
						ivBg1.startAnimation(animationDesc);
					} else {
						ivBg3.startAnimation(animationDesc);
					}
					ivGuide.setImageResource(R.drawable.tc_defaultbw2);
				} else {
					ivBg2.startAnimation(animationDesc);
					ivGuide.setImageResource(R.drawable.tc_defaultbw3);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int flag) {}
		});

		btnStart = (Button) view3.findViewById(R.id.btnStart);
		btnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (from == null) {
					redirect();
				} else {
					finish();
				}
			}
		});
	}

	private void initAnimation() {
		animationDesc = new AlphaAnimation(1.0f, 0.3f);
		animationAsc = new AlphaAnimation(0.3f, 1.0f);
		animationAsc.setDuration(Duration);
		animationDesc.setDuration(Duration);
		// Worked case, page 1 to page 2: onPageSelected fades bg2, and here bg1 is hidden while
		// bg2 is visible with current item 2, so bg3 is shown and faded in. Going back from page 2
		// to page 1, bg3 is visible, so bg2 returns.
		animationDesc.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (ivBg1.getVisibility() == View.VISIBLE) {
					ivBg1.setVisibility(View.INVISIBLE);
					ivBg2.setVisibility(View.VISIBLE);
					ivBg3.setVisibility(View.INVISIBLE);
					ivBg2.startAnimation(animationAsc);
				} else if (ivBg2.getVisibility() == View.VISIBLE
						&& viewPager.getCurrentItem() == 0) {
					ivBg1.setVisibility(View.VISIBLE);
					ivBg2.setVisibility(View.INVISIBLE);
					ivBg3.setVisibility(View.INVISIBLE);
					ivBg1.startAnimation(animationAsc);
				} else if (ivBg2.getVisibility() == View.VISIBLE
						&& viewPager.getCurrentItem() == 2) {
					ivBg1.setVisibility(View.INVISIBLE);
					ivBg2.setVisibility(View.INVISIBLE);
					ivBg3.setVisibility(View.VISIBLE);
					ivBg3.startAnimation(animationAsc);
				} else if (ivBg3.getVisibility() == View.VISIBLE) {
					ivBg1.setVisibility(View.INVISIBLE);
					ivBg2.setVisibility(View.VISIBLE);
					ivBg3.setVisibility(View.INVISIBLE);
					ivBg2.startAnimation(animationAsc);
				}
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the page views, adapter and detector once the screen is destroyed.
		listViews.clear();
		adapter=null;
		listViews=null;
		detector=null;
	}
	
	private class TouhListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// When the detector reports an event as not handled, the ViewPager still receives it
			// and pages as usual.
			return detector.onTouchEvent(event);
		}
	}

	private class GestureListener implements GestureDetector.OnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
			// Only on the last page: e1.getX() - e2.getX() is positive for a right-to-left swipe,
			// so a swipe from x=600 to x=350 gives 250, which passes the 200 px threshold and
			// leaves the guide.
			if (viewPager.getCurrentItem() == 2) {
				float x = e1.getX() - e2.getX();
				if (x > 200) {
					if (from == null) {
						redirect();
					} else {
						finish();
					}
				}
			}
			// Returning false reports the fling as not consumed, even when it ended the guide.
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

	}
}
