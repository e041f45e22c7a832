package com.taldenex.app.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.taldenex.app.android.adapter.StarchaserAdapter;
import com.taldenex.app.android.bean.SeekStarBean;
import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.bean.User;
import com.tornetra.sns.R;
import com.tornetra.sns.more.PersonActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;

/** 旧的我的追星(ma 12003/12005)，经 AddStarchaserActivity 追星(ma 12004) */
@RunWith(RobolectricTestRunner.class)
public class MyStarchaserActivityTest {
	private ApiServer api;

	@Before
	public void setUp() {
		api = ApiServer.start();
		User u = new User();
		u.setUid("1001");
		// Requests need a logged-in user, and this uid is the one whose follows the assertions
		// read.
		u.setLoginCode("lc1001a7");
		TornetraApp.getInstance().saveUser(u);
	}

	@After
	public void tearDown() {
		api.stop();
	}

	private static StarchaserAdapter adapter(ListView list) {
		// The list carries header or footer views, so getAdapter returns a HeaderViewListAdapter
		// wrapping the real adapter.
		return (StarchaserAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter(list).getCount(); i++) out.add(((SeekStarBean) adapter(list).getItem(i)).getStar_name());
		return out;
	}

	/** 点第 row 行的追星/取消按钮 */
	private static void action(ListView list, int row) {
		// A row built with a null convertView is bound to that position's item, so clicking its
		// button runs the same handler a visible row would.
		adapter(list).getView(row, null, list).findViewById(R.id.starchaser_action).performClick();
	}

	private static MyStarchaserActivity openFromPerson() {
		PersonActivity person = AppTestSupport.launch(PersonActivity.class, null);
		person.findViewById(R.id.my_starchaser).performClick();
		Intent next = AppTestSupport.nextStarted();
		assertEquals(MyStarchaserActivity.class.getName(), next.getComponent().getClassName());
		return AppTestSupport.launch(MyStarchaserActivity.class, next);
	}

	@Test
	public void listsAddsAndUnfollowsOnServer() {
		MyStarchaserActivity screen = openFromPerson();
		final ListView list = (ListView) screen.findViewById(R.id.my_starchaser_lstv);
		assertTrue(AppTestSupport.waitFor(() -> adapter(list).getCount() == 2));
		assertEquals("[苏北辰, 林夏然]", names(list).toString());

		// 添加明星：追白露晴，完成后回到列表最前面
		list.findViewById(R.id.add_starchaser).performClick();
		Intent next = AppTestSupport.nextStarted();
		AddStarchaserActivity add = AppTestSupport.launch(AddStarchaserActivity.class, next);
		final ListView addList = (ListView) add.findViewById(R.id.add_starchaser_lstv);
		assertTrue(AppTestSupport.waitFor(() -> adapter(addList).getCount() == 8));
		assertEquals("白露晴", names(addList).get(0));
		action(addList, 0);
		assertTrue(AppTestSupport.waitFor(() -> api.data().starFollows("1001").contains("白露晴")));
		assertEquals("305", api.data().lastRequest("12004").get("aid"));
		// The list refresh after the follow answer has no condition to wait on, so the queue is
		// just drained.
		AppTestSupport.settle();
		add.findViewById(R.id.rightBut).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// Separately built activities do not exchange results, so the result is handed to the list
		// screen along with the same request intent.
		shadowOf(screen).receiveResult(next, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		assertEquals("[白露晴, 苏北辰, 林夏然]", names(list).toString());

		// 取消林夏然
		action(list, 2);
		// Row 2 is 林夏然 in [白露晴, 苏北辰, 林夏然]; the count drops once the unfollow answer arrives.
		assertTrue(AppTestSupport.waitFor(() -> adapter(list).getCount() == 2));
		assertEquals(Arrays.asList("苏北辰", "白露晴"), api.data().starFollows("1001"));
		assertEquals("[白露晴, 苏北辰]", names(list).toString());
	}

	@Test
	public void loadErrorRetryAndUnfollowedStarFirstInAddList() {
		// With no server the first load fails, which swaps the list for the network error page.
		api.stop();
		final MyStarchaserActivity screen = AppTestSupport.launch(MyStarchaserActivity.class, null);
		// 列表换成了网络错误页
		assertTrue(AppTestSupport.waitFor(() -> screen.findViewById(R.id.btnRefresh) != null));
		assertNull(screen.findViewById(R.id.my_starchaser_lstv));
		// A new server instance starts, and the refresh button reloads the list from it.
		api = ApiServer.start();
		screen.findViewById(R.id.btnRefresh).performClick();
		final ListView list = (ListView) screen.findViewById(R.id.my_starchaser_lstv);
		assertTrue(AppTestSupport.waitFor(() -> adapter(list).getCount() == 2));
		assertNull(screen.findViewById(R.id.btnRefresh));

		// 取消的明星在添加页排最前，还能再追
		action(list, 0);
		assertTrue(AppTestSupport.waitFor(() -> adapter(list).getCount() == 1));
		assertEquals(Arrays.asList("林夏然"), api.data().starFollows("1001"));
		list.findViewById(R.id.add_starchaser).performClick();
		AddStarchaserActivity add = AppTestSupport.launch(AddStarchaserActivity.class, AppTestSupport.nextStarted());
		final ListView addList = (ListView) add.findViewById(R.id.add_starchaser_lstv);
		// Nine rows: the eight candidates seen before, plus the star just unfollowed.
		assertTrue(AppTestSupport.waitFor(() -> adapter(addList).getCount() == 9));
		assertEquals("苏北辰", names(addList).get(0));
		assertEquals("0", ((SeekStarBean) adapter(addList).getItem(0)).getStatus());
	}
}
