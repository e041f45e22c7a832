/*
 * Pins how JSONHelper reads the API's status/msg envelope, the top-level list and the fields
 * inside data, including the fallback values it returns when a field or the whole string is
 * missing or not JSON.
 */
package com.taldenex.tornetra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the screens read the API's answer envelope by. */
@RunWith(RobolectricTestRunner.class)
public class JSONHelperTest {

	@Test
	public void statusAndMessage() {
		assertEquals(1, JSONHelper.getStatus("{\"status\":1,\"msg\":\"ok\"}"));
		// Text that is not JSON gives status 0 instead of throwing.
		assertEquals(0, JSONHelper.getStatus("not json"));
		assertEquals("ok", JSONHelper.getMsg("{\"status\":1,\"msg\":\"ok\"}"));
		// With no msg field the fixed network-failure text comes back.
		assertEquals("网络访问失败", JSONHelper.getMsg("{\"status\":0}"));
	}

	@Test
	public void hasDataLooksAtTheTopLevelList() {
		assertTrue(JSONHelper.hasData("{\"status\":1,\"list\":[{\"id\":\"1\"}]}"));
		// A list nested under data does not count, and an empty string in place of an array is no
		// data.
		assertFalse(JSONHelper.hasData("{\"status\":1,\"data\":{\"list\":[{\"id\":\"1\"}]}}"));
		assertFalse(JSONHelper.hasData("{\"status\":1,\"list\":\"\"}"));
	}

	@Test
	public void dataFieldsAndRelation() {
		String answer = "{\"status\":1,\"data\":{\"flash\":1,\"ctime\":\"1400000000\",\"count\":0,\"relation\":2}}";
		assertEquals(1, JSONHelper.getIsRefresh(answer));
		assertEquals("1400000000", JSONHelper.getCTime(answer));
		assertTrue(JSONHelper.isCountZero(answer));
		assertEquals(2, JSONHelper.getRelation(answer));
		// relation is also found when data is a JSON string holding an object; with no data at all
		// the result is -1.
		assertEquals(3, JSONHelper.getRelation("{\"data\":\"{\\\"relation\\\":3}\"}"));
		assertEquals(-1, JSONHelper.getRelation("{\"status\":0}"));
	}
}
