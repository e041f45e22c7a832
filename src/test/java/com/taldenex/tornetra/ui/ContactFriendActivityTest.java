/*
 * Drives the contact-friend screen under Robolectric. An in-memory ContentProvider registered
 * under the contacts authority serves the phone-book rows, a per-test ApiServer records requests
 * and holds relations, and the list is read through the screen's wrapped adapter. setUp clears the
 * shared rows before registering the provider, so each test adds its own contacts before launching
 * the screen. One test covers upload, comparison, accepting a pending request and the SMS invite;
 * the other checks that an empty phone book gives a toast and uploads nothing.
 */
package com.taldenex.tornetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.bean.ContactFriend;
import com.taldenex.tornetra.ui.adapter.ContactFriendAdapter;
import com.tornetra.sns.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.api.ApiServer;

/** 通讯录好友：读手机通讯录，上传(ma 1026)，对比出已注册(5007)和没注册(5009)的，加好友(5004)或发短信邀请 */
@RunWith(RobolectricTestRunner.class)
public class ContactFriendActivityTest {
	/**
	 * Started fresh for each test and stopped in tearDown; tests read recorded requests and
	 * relations through api.data().
	 */
	private ApiServer api;

	/** 手机上的通讯录(Robolectric 里由这个 provider 提供) */
	public static class Contacts extends ContentProvider {
		/**
		 * Static so a test can fill it before the screen queries it, and shared across tests,
		 * which is why setUp clears it; each entry is name then number.
		 */
		static final List<String[]> rows = new ArrayList<String[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// addRow needs exactly as many values as projection columns, so the caller must ask
			// for exactly two columns, name then number; selection, args and sort are ignored.
			MatrixCursor c = new MatrixCursor(projection);
			for (String[] r : rows) {
				c.addRow(new Object[] { r[0], r[1] });
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		api = ApiServer.start();
		Contacts.rows.clear();
		// Registering under ContactsContract.AUTHORITY makes the app's content-resolver queries
		// for contacts land in Contacts.query.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
	}

	@After
	public void tearDown() {
		api.stop();
	}

	static ContactFriendAdapter adapter(ListView list) {
		// The list carries header or footer views, so getAdapter returns a HeaderViewListAdapter;
		// unwrapping gives the screen's own adapter, whose positions have no header offset.
		return (ContactFriendAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static TextView tip(ListView list, int row) {
		// Binds a fresh row view for the position instead of finding an on-screen child, so the
		// tip view has whatever text and click handler the adapter sets.
		return (TextView) adapter(list).getView(row, null, list).findViewById(R.id.tip);
	}

	@Test
	public void contactsComparedThenAcceptAndInvite() {
		Contacts.rows.add(new String[] { "阿杰", "138 0000 0002" }); // 已是好友，不列出
		Contacts.rows.add(new String[] { "小雨", "+86 138-0000-0003" }); // 请求过加我
		Contacts.rows.add(new String[] { "表哥", "13900000010" }); // 没注册
		AppTestSupport.loginAs(api.data().user("1001"));
		// 添加好友页的"通讯录"：已绑手机，直接来这里
		AppTestSupport.launch(AddFriendActivity.class, null).findViewById(R.id.searchconcact).performClick();
		Intent next = AppTestSupport.nextStarted();
		final ListView list = (ListView) AppTestSupport.launch(ContactFriendActivity.class, next).findViewById(R.id.listview);
		// Waits for request 5009 and two rows: the contact who is already a friend is left out,
		// leaving the pending requester and the unregistered number.
		assertTrue(AppTestSupport.waitFor(() -> api.data().lastRequest("5009") != null && adapter(list).getCount() == 2));
		assertEquals("1", api.data().lastRequest("1026").get("clear"));
		// Numbers are uploaded normalised: "+86 138-0000-0003" loses its prefix, spaces and dashes
		// and arrives as 13800000003.
		assertTrue(api.data().lastRequest("1026").get("mobile").contains("13800000003"));
		List<ContactFriend> rows = adapter(list).getFriends();
		// The pending requester sorts first, so row 0 carries the accept label and row 1 the
		// invite label.
		assertEquals("小雨", rows.get(0).getName());
		assertEquals("同意", tip(list, 0).getText().toString());
		assertEquals("邀请", tip(list, 1).getText().toString());

		tip(list, 0).performClick();
		// Accepting updates the row's bean in place, so the test polls its relation until it
		// reaches 3 before checking the server and the redrawn label.
		assertTrue(AppTestSupport.waitFor(() -> rows.get(0).getRelation() == 3));
		assertEquals(3, api.data().relation("1001", "1003"));
		assertEquals("互为好友", tip(list, 0).getText().toString());

		tip(list, 1).performClick();
		// Invite hands off to the system through ACTION_SENDTO, addressed to the unregistered
		// number exactly as stored.
		Intent sms = AppTestSupport.nextStarted();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900000010", sms.getDataString());
	}

	@Test
	public void noContactsSendsNothing() {
		AppTestSupport.loginAs(api.data().user("1001"));
		AppTestSupport.launch(ContactFriendActivity.class, null);
		// The toast is already present when launch returns; settle then lets pending work run, so
		// an empty request list means nothing was uploaded at all.
		assertEquals("手机上没有通讯录好友", ShadowToast.getTextOfLatestToast());
		AppTestSupport.settle();
		assertTrue(api.data().requests("1026").isEmpty());
	}
}
