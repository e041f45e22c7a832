/*
 * Walks the friend-notification screen as user 1001 accepting a pending request. It waits for the
 * single notification, taps the row's relation label, and checks the new relation on the stub
 * server, on the row and in the local friend store. Rows are rendered by calling the adapter's
 * getView directly, so labels are read without scrolling.
 */
package com.taldenex.tornetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.bean.Notify;
import com.taldenex.tornetra.ui.adapter.NotifyAdapter;
import com.tornetra.sns.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;

/** 好友通知(ma 1067)，点"同意"加好友(5004)，好友列表里就有了 */
@RunWith(RobolectricTestRunner.class)
public class NotifyActivityTest {
	private ApiServer api;

	@Before
	public void setUp() {
		api = ApiServer.start();
	}

	@After
	public void tearDown() {
		api.stop();
	}

	static NotifyAdapter adapter(ListView list) {
		// Unwraps the header/footer wrapper to reach the notification adapter.
		return (NotifyAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** 第 row 行的关系文字(待认证/同意/互为好友)，没有时是加好友的图标 */
	static View row(ListView list, int row) {
		// Rendering with no view to reuse reads the row from the adapter's current data, which is
		// why it is called again after the tap to see the changed label.
		return adapter(list).getView(row, null, list);
	}

	@Test
	public void acceptRequestMakesFriends() {
		AppTestSupport.loginAs(api.data().user("1001"));
		final ListView list = (ListView) AppTestSupport.launch(NotifyActivity.class, null).findViewById(R.id.listview);
		assertTrue(AppTestSupport.waitFor(() -> adapter(list).getCount() == 1));
		Notify n = adapter(list).getNotifies().get(0);
		assertEquals("小雨", n.getName());
		TextView tip = (TextView) row(list, 0).findViewById(R.id.tip);
		assertEquals("同意", tip.getText().toString());
		// 不满一页：没有更多
		assertEquals("没有更多消息了", ((TextView) list.findViewById(R.id.listview_foot_more)).getText().toString());

		tip.performClick();
		// The bean's relation reaching 3 marks the accept as done; the server stores the same 3
		// for the pair 1001 and 1003, and the row label follows it.
		assertTrue(AppTestSupport.waitFor(() -> n.getRelation() == 3));
		assertEquals(3, api.data().relation("1001", "1003"));
		assertEquals("互为好友", ((TextView) row(list, 0).findViewById(R.id.tip)).getText().toString());
		// 本地好友表有了小雨，好友页先显示它
		assertTrue(FriendActivityTest.stored().contains("小雨"));
		// 小雨收到"同意了"的通知
		assertEquals("同意了你的好友请求", api.data().notices("1003").get(0).get("data").getAsString());
	}
}
