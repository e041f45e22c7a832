/*
 * Extends the base search screen. After the base removeClick runs, it builds a followed
 * SeekStarBean from the StarBean and passes it to the one registered listener through addStar.
 */
package com.taldenex.app.android.activity;

import com.taldenex.app.android.bean.SeekStarBean;
import com.taldenex.tornetra.bean.StarBean;

import java.lang.ref.WeakReference;

/**
 * 搜索明星(就是主程序的搜索明星页)，追了的明星通知给登记的界面
 */
public class SearchStarActivity extends com.taldenex.tornetra.ui.SearchStarActivity {

	public interface AddOrCancelStarListener {
		void addStar(SeekStarBean seekStarBean);

		void cancelStar(SeekStarBean seekStarBean);
	}

	/**
	 * Static and weak: there is one listener across all instances, a new registration replaces the
	 * old one, and the registering screen can still be garbage collected.
	 */
	private static WeakReference<AddOrCancelStarListener> listener;

	public static void setAddOrCancelStarListener(AddOrCancelStarListener addOrCancelStarListener) {
		listener = new WeakReference<AddOrCancelStarListener>(addOrCancelStarListener);
	}

	@Override
	public void removeClick(StarBean starBean) {
		super.removeClick(starBean);
		// get() returns null once the listener has been collected, and then nothing is sent.
		AddOrCancelStarListener l = listener == null ? null : listener.get();
		if (l != null && starBean != null) {
			SeekStarBean star = new SeekStarBean();
			star.setStar_id(starBean.getStar_id());
			star.setStar_name(starBean.getStar_name());
			star.setStar_thumb(starBean.getStar_thumb());
			star.setStatus("1");
			l.addStar(star);
		}
	}
}
