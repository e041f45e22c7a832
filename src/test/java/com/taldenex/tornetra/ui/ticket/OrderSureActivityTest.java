/*
 * Robolectric tests of OrderSureActivity, the screen between a seat lock and payment. Each test
 * locks seats through TicketFlow and opens the screen with the extras that lock produced. It then
 * follows one of three ways on: to the coupons screen, to the payment screen, or through an
 * exchange code that may settle the order outright. Voucher orders arrive with another set of
 * extras, built from a general-order lock, and the screen limits what they can do. The server's
 * order record is read back after each step, so changes to the mobile, the pay amount and the
 * status are checked where they are stored.
 */
package com.taldenex.tornetra.ui.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.ui.ticket.bean.GeneralLockSeat;
import com.taldenex.tornetra.ui.ticket.bean.GeneralLockSeatHander;
import com.taldenex.tornetra.ui.ticket.bean.LockSeat;
import com.taldenex.tornetra.ui.ticket.util.Analysis;
import com.taldenex.tornetra.ui.ticket.xmlrpc.android.Net;
import com.tornetra.sns.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.ticket.TicketData.Order;

/** confirming a locked order: its mobile number (SetOrderMobile), coupon codes and the way to payment. */
@RunWith(RobolectricTestRunner.class)
public class OrderSureActivityTest {
	private TicketFlow flow;

	@Before
	public void setUp() {
		flow = new TicketFlow();
		flow.login();
	}

	@After
	public void tearDown() {
		flow.stop();
	}

	private static String text(OrderSureActivity s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	@Test
	public void lockedSeatsAreShownTheMobileIsSetAndTheOrderGoesToPayment() throws Exception {
		Bundle locked = flow.lockSeats("s1001", "35", "h1-3-1", "h1-3-2");
		Order order = flow.tickets.data().order(((LockSeat) locked.getSerializable("lockSeat"))._order_no);
		OrderSureActivity s = flow.open(OrderSureActivity.class, new Intent().putExtras(locked));
		assertEquals("远航", text(s, R.id.filmNameTv));
		assertEquals("星河影城(朝阳店)", text(s, R.id.cinemaNameTv));
		// Two seats at 35 plus the ￥5 fee on each give the ￥80 shown. The fee line shows only the
		// per-seat part.
		assertEquals("￥80", text(s, R.id.priceTv));
		assertEquals("￥5/张", text(s, R.id.paymentTv));
		assertEquals("１号厅３排１号，３排２号", text(s, R.id.seatTv));
		// The number field starts with the phone of the user TicketFlow.login saved.
		assertEquals("13800000001", text(s, R.id.phonenumEdit));

		((TextView) s.findViewById(R.id.phonenumEdit)).setText("13900000009");
		s.findViewById(R.id.changeMobile).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "号码修改成功".equals(TicketFlow.toast())));
		assertEquals("13900000009", order.mobile);

		// the coupons screen gets the order and what is left to pay
		s.findViewById(R.id.useYHQ).performClick();
		Intent coupons = AppTestSupport.nextStarted();
		assertEquals(UseCouponsActivity.class.getName(), coupons.getComponent().getClassName());
		assertEquals(order.order_no, coupons.getStringExtra("order_no"));
		// The coupons screen gets the amount still owed as "80", with no decimals, and the seat
		// count, 2.
		assertEquals("80", coupons.getStringExtra("payamount"));
		assertEquals(2, coupons.getIntExtra("seating", 0));

		s.findViewById(R.id.sureOrder).performClick();
		Intent pay = AppTestSupport.nextStarted();
		assertEquals(OrderConfirmActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(order.order_no, ((LockSeat) pay.getSerializableExtra("lockSeat"))._order_no);
		// Two set_mobile requests are expected, one from the change button and one from
		// submitting. The order still has status 0 because nothing has been paid.
		assertTrue(AppTestSupport.waitFor(() -> flow.tickets.data().requests("set_mobile").size() == 2));
		assertEquals("0", order.status);

		// backing out asks the seat screen to cancel the order
		s.findViewById(R.id.back).performClick();
		// Result code 1 is the one SeatConfirmActivityTest hands back to the seat screen to have
		// the order cancelled.
		assertEquals(1, shadowOf(s).getResultCode());
	}

	@Test
	public void aWrongMobileIsRefusedAndACodeThatCoversTheOrderSettlesIt() throws Exception {
		Bundle locked = flow.lockSeats("s1003", "30", "h1-1-1");
		Order order = flow.tickets.data().order(((LockSeat) locked.getSerializable("lockSeat"))._order_no);
		OrderSureActivity s = flow.open(OrderSureActivity.class, new Intent().putExtras(locked));
		((TextView) s.findViewById(R.id.phonenumEdit)).setText("1390000");
		s.findViewById(R.id.sureOrder).performClick();
		assertEquals("输入正确手机", TicketFlow.toast());
		assertNull(AppTestSupport.nextStarted());

		((TextView) s.findViewById(R.id.phonenumEdit)).setText("13800000001");
		// cashContent is tapped before dhquanEdit is filled, and the code there goes out when the
		// order is submitted.
		s.findViewById(R.id.cashContent).performClick();
		((TextView) s.findViewById(R.id.dhquanEdit)).setText("CODE30");
		s.findViewById(R.id.sureOrder).performClick();
		// CODE30 covers the whole single-seat order, so the screen closes without opening payment.
		// The order is paid with 0.00 owed, and the code now belongs to the user.
		assertTrue(AppTestSupport.waitFor(() -> s.isFinishing()));
		assertEquals("支付成功", TicketFlow.toast());
		assertEquals("9", order.status);
		assertEquals("0.00", order.pay_amount);
		assertEquals(flow.auth(), flow.tickets.data().coupon("CODE30").owner);
		// The set_coupon arguments are the auth token, 1, the code, an empty field and the order
		// number.
		assertEquals("[" + flow.auth() + ", 1, CODE30, , " + order.order_no + "]",
				flow.tickets.data().lastRequest("set_coupon").args.toString());
	}

	@Test
	public void aCodeThatCoversPartOfTheOrderLeadsOnToPayTheRest() throws Exception {
		Bundle locked = flow.lockSeats("s1003", "30", "h1-1-1", "h1-1-2");
		Order order = flow.tickets.data().order(((LockSeat) locked.getSerializable("lockSeat"))._order_no);
		OrderSureActivity s = flow.open(OrderSureActivity.class, new Intent().putExtras(locked));
		((TextView) s.findViewById(R.id.phonenumEdit)).setText("13800000001");
		s.findViewById(R.id.cashContent).performClick();
		((TextView) s.findViewById(R.id.dhquanEdit)).setText("CODE30");
		s.findViewById(R.id.sureOrder).performClick();
		// With two seats the same code leaves 30.00 owed. The screen shows ￥30, then passes "30"
		// on to payment, and the order stays at status 0.
		assertTrue(AppTestSupport.waitFor(() -> "30.00".equals(order.pay_amount) && "￥30".equals(text(s, R.id.needPayMoney))));
		Intent pay = AppTestSupport.nextStarted();
		assertEquals(OrderConfirmActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("30", pay.getStringExtra("payamount"));
		assertEquals("0", order.status);
	}

	@Test
	public void voucherOrdersChangeTheirMobileAndRefuseCoupons() throws Exception {
		// Voucher orders are locked through getGeneralOrder rather than lockSeat, and their lock
		// is passed as a GeneralLockSeat under "generalLockSeat".
		GeneralLockSeatHander h = new GeneralLockSeatHander();
		Analysis.parser(h, Net.getGeneralOrder(flow.auth(), "e1", "2", ""));
		GeneralLockSeat lock = h.lockSeat;
		Order order = flow.tickets.data().order(lock.order_no);
		// the extras CinemaGeneralTicketsActivity passes
		Intent intent = new Intent().putExtra("from", "CinemaGeneralTicketsActivity").putExtra("ticketname", "2D通兑票")
				.putExtra("hotshellend", "2030-12-31").putExtra("cinemaName", "光华通兑影院").putExtra("allmoney", 70)
				.putExtra("buyTicketName", "2").putExtra("shellTickekMoney", "35").putExtra("generalLockSeat", lock);
		OrderSureActivity s = flow.open(OrderSureActivity.class, intent);
		// The submit label carries allmoney, 70, which is two tickets at 35.
		assertEquals("￥70提交订单", text(s, R.id.sureOrder));
		((TextView) s.findViewById(R.id.phonenumEdit)).setText("13900000009");
		s.findViewById(R.id.changeMobile).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "号码修改成功".equals(TicketFlow.toast())));
		assertEquals("13900000009", order.mobile);

		s.findViewById(R.id.useYHQ).performClick();
		assertEquals("通兑票暂不支持优惠券", TicketFlow.toast());
		s.findViewById(R.id.cashContent).performClick();
		((TextView) s.findViewById(R.id.dhquanEdit)).setText("CODE30");
		s.findViewById(R.id.sureOrder).performClick();
		// The exchange code is refused as well: the pay amount stays 70.00 and CODE30 keeps an
		// empty owner.
		assertTrue(AppTestSupport.waitFor(() -> "使用失败".equals(TicketFlow.toast())));
		assertEquals("70.00", order.pay_amount);
		assertEquals("", flow.tickets.data().coupon("CODE30").owner);
	}
}
