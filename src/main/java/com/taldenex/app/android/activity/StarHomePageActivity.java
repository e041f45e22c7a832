/*
 * Extends the base star home page. After the base click handler, a click that leaves the add-star
 * button selected builds a followed SeekStarBean from the intent extras and hands it to every
 * registered listener.
 */
package com.taldenex.app.android.activity;

import android.view.View;

import com.taldenex.app.android.bean.SeekStarBean;
import com.taldenex.tornetra.ui.StarHomeActivity;
import com.tornetra.sns.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 明星主页(就是主程序的明星主页，按 star 明星名查)。点了追星时通知登记的界面，
 * 明星 id 是 aid
 */
public class StarHomePageActivity extends StarHomeActivity {

	public interface AddOStarListener {
		void addStar(SeekStarBean seekStarBean);
	}

	/**
	 * A static list holding strong references; contains() keeps the same listener from being added
	 * twice.
	 */
	public static final List<AddOStarListener> listeners = new ArrayList<AddOStarListener>();

	public static void setAddStarListener(AddOStarListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Checked after the base handler runs, so only a click that leaves the button selected
		// notifies the listeners.
		if (v.getId() == R.id.addstar && v.isSelected()) {
			SeekStarBean star = new SeekStarBean();
			// The id comes from the "aid" extra, the name from "star" and the active value from
			// "active"; no thumb is set.
			star.setStar_id(getIntent().getStringExtra("aid"));
			star.setStar_name(getIntent().getStringExtra("star"));
			star.setActive(getIntent().getStringExtra("active"));
			star.setStatus("1");
			// Iterates over a copy, so a listener can register during the callback without a
			// ConcurrentModificationException.
			for (AddOStarListener listener : new ArrayList<AddOStarListener>(listeners)) {
				listener.addStar(star);
			}
		}
	}
}
