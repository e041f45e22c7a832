/*
 * Loads the user's coupons on a worker thread and shows them. load switches to the loading layout
 * and starts Operation.getCoupon with the handler. The handler then shows the error layout for a
 * null result, or refills the shared list and refreshes the adapter.
 */
package com.tornetra.sns.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.taldenex.tornetra.BaseActivity;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.ui.ticket.Operation;
import com.taldenex.tornetra.ui.ticket.adapter.UseCouponsAdapter;
import com.taldenex.tornetra.ui.ticket.bean.MyCoupon;
import com.taldenex.tornetra.ui.ticket.bean.MyCouptonItme;
import com.taldenex.tornetra.ui.ticket.contant.Constant;
import com.tornetra.sns.R;

import java.util.ArrayList;

/**
 * 我的优惠券：票务服务器上当前用户的优惠券(GetCoupons)，列在优惠券的行里
 */
public class MyCouponActivity extends BaseActivity {

	/**
	 * The same list instance is given to the adapter, so it is refilled in place instead of
	 * replaced.
	 */
	private final ArrayList<MyCoupon> coupons = new ArrayList<MyCoupon>();
	private ListView listView;

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Other message codes are ignored.
			if (msg.what != Constant.GETCOUPON) {
				return;
			}
			if (msg.obj == null) {
				showLayout(ShowLayout.ERRORLAYOUT);
				return;
			}
			showLayout(ShowLayout.CONTENTLAYOUT);
			// Clearing first makes a reload replace the list rather than append duplicates.
			coupons.clear();
			coupons.addAll(((MyCouptonItme) msg.obj)._orderItems);
			((UseCouponsAdapter) listView.getAdapter()).notifyDataSetChanged();
		}
	};

	@Override
	protected int getLayout() {
		return R.layout.my_coupon;
	}

	@Override
	protected void initView() {
		getMidText().setText("我的优惠券");
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new UseCouponsAdapter(this, coupons));
		// The first load starts only after the adapter is set, so the handler finds it.
		load();
	}

	@Override
	public void HandErrorClick() {
		// Tapping the error layout retries the same load.
		load();
	}

	private void load() {
		showLayout(ShowLayout.LOADINGLAYOUT);
		// The token is read on the calling thread and passed into the worker.
		final String auth = TornetraApp.getInstance().getOauthUser().getAuth();
		new Thread() {
			@Override
			public void run() {
				Operation.getCoupon(MyCouponActivity.this, handler, auth, "0", "999999999");
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
}
