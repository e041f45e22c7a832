/*
 * Shows the order confirmation screen for a movie ticket purchase and sends the chosen phone
 * number, coupon and payment steps to the server. iniTopButton reads the launching intent, where
 * the "from" extra picks one of three data sets: a seat lock, a general ticket lock or an existing
 * order item. initData then fills the summary rows from that data set. Each server call runs on a
 * new thread through Operation and reports back through the Handler made in iniTopButton, so
 * replies reach messageHandler and resultPay on the UI thread, which dispatch on msg.what.
 * Submitting confirms the phone, then either redeems a typed coupon code (refetching the order and
 * resubmitting) or opens OrderConfirmActivity; the default branch of resultPay handles the Alipay
 * sign, pay and check replies.
 */
package com.taldenex.tornetra.ui.ticket;

import com.taldenex.tornetra.api.Protocol;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldenex.tornetra.BaseActivity;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.ui.ticket.alipay.BaseHelper;
import com.taldenex.tornetra.ui.ticket.alipay.CheckAlipaySign;
import com.taldenex.tornetra.ui.ticket.alipay.MobileSecurePayHelper;
import com.taldenex.tornetra.ui.ticket.alipay.MobileSecurePayer;
import com.taldenex.tornetra.ui.ticket.alipay.PartnerConfig;
import com.taldenex.tornetra.ui.ticket.bean.GeneralLockSeat;
import com.taldenex.tornetra.ui.ticket.bean.LockSeat;
import com.taldenex.tornetra.ui.ticket.bean.LockSeatTicketItem;
import com.taldenex.tornetra.ui.ticket.bean.MyCoupon;
import com.taldenex.tornetra.ui.ticket.bean.MyCouptonItme;
import com.taldenex.tornetra.ui.ticket.bean.OrderItem;
import com.taldenex.tornetra.ui.ticket.bean.OrderItemTicketItem;
import com.taldenex.tornetra.ui.ticket.bean.UseCouponsObj;
import com.taldenex.tornetra.ui.ticket.contant.Constant;
import com.taldenex.tornetra.ui.ticket.util.BaseUtil;
import com.taldenex.tornetra.ui.ticket.util.Util;
import com.taldenex.tornetra.util.SPUtil;
import com.taldenex.tornetra.util.StrUtils;
import com.tornetra.sns.R;

import java.util.ArrayList;
import java.util.Vector;

public class OrderSureActivity extends BaseActivity {

	/**
	 * Editable phone number; its text is saved to SPUtil under "telephonenumber" on back and on
	 * submit so the number is kept across screens.
	 */
	private EditText phoneNumEdit;
	/**
	 * Token of the logged-in user, read once in onCreate and passed to every Operation call.
	 */
	private String auth;
	private MyCouptonItme myCoupton = null;
	/**
	 * Set from the ALIPAYSIGN reply; its beforeBodyContent and alipaySign are reused when a 9000
	 * pay result triggers the server check, so that check depends on this reply having arrived
	 * first.
	 */
	private PartnerConfig partnerConfig = null;
	private LockSeat lockSeat = null; // 电影确认数据
	private OrderItem orderItem = null; // 电影详情和通兑券
	private LockSeatTicketItem lockSeatTicketItem = null; // 电影确认界面
	private Handler handler;
	private String price = "";
	private String uorderName = "";
	/**
	 * Last number known to the server: initialised from the account and updated only when
	 * SET_B2CORDER_MOBILE reports "1", so the changeMobile button sends only when the field
	 * differs from it.
	 */
	private String phoneNum = "";
	/**
	 * Name of the launching screen. "SeatConfirmActivity" means lockSeat is set,
	 * "CinemaGeneralTicketsActivity" means generalLockSeat is set, and any other value is treated
	 * as the orderItem path; every branch below picks its order number by this value.
	 */
	private String from = "";
	private RelativeLayout zhifubaoZF;
	/**
	 * Seat count from the intent, forwarded unchanged to UseCouponsActivity.
	 */
	private int seating = 0;
	/**
	 * Coupon list whose size sets the page requested by getData; messageHandler appends a marker
	 * entry for each non-empty coupon reply.
	 */
	private final Vector<MyCoupon> datas = new Vector<MyCoupon>();
	/**
	 * Amount left to pay after coupons, set from the coupon screen result or from refreshed order
	 * detail; stays null until one of those happens.
	 */
	private String payAmount;
	/**
	 * Together with keyboardChangeCount, decides on which layout passes the global layout listener
	 * in initData sends the phone number.
	 */
	boolean keyboardToggle = false; // 弹起标志
	int keyboardChangeCount = 0; // 弹起统计
	private LinearLayout changlayout;// 键盘layout
	private TextView movieName, showNumber, needPayMoney, youhuiquan,
			useryouhuiquan;
	private RelativeLayout rel, relativeLayout;
	private ArrayList<MyCoupon> chooseDatas;

	private Button submit;
	private ImageView imageView;
	private String total_amount;
	private String ticketName, hotShellEnd, cinemaName, buyTicketName;
	private int allMoney;
	private String shellTickekMoney;
	private GeneralLockSeat generalLockSeat;

	@Override
	protected int getLayout() {
		return 0;
	}

	@Override
	protected void initView() {

	}

	/**
	 * Call order matters: iniTopButton reads "from" and the order objects and creates the handler,
	 * which initData and getData use, so initData cannot run before it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_sure_view);
		BaseUtil.hideSoftInput(this);// 键盘不可见
		auth = TornetraApp.getInstance().getOauthUser().getAuth();
		init();
		iniTopButton();
		initData();
		getData();
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	/**
	 * Routes clicks from the back button, the phone change button, the coupon row, the cash code
	 * toggle and the submit button; the payment row zhifubaoZF is registered but falls through to
	 * default.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Seat path returns result 1 with the original intent and stores the edited phone
			// number before closing; the general ticket path returns 1 without storing it.
			if (from.equals("SeatConfirmActivity")) {
				setResult(1, getIntent());

				SPUtil.set(getApplicationContext(), "telephonenumber", phoneNumEdit.getText().toString());

				finish();
				System.gc();
			} else if (from.equals("CinemaGeneralTicketsActivity")) {
				setResult(1, getIntent());
				finish();
			} else {
				finish();
			}
			break;
		case R.id.changeMobile:
			// Sends a change only when the text differs from the last number the server accepted,
			// so pressing the button with an unchanged number makes no call.
			String changeNum = phoneNumEdit.getText().toString();
			if (!phoneNum.equals(changeNum)) {
				if (from.equals("SeatConfirmActivity")) {
					changeMobile(changeNum, lockSeat._order_no);
				} else if (from.equals("CinemaGeneralTicketsActivity")) {
					changeMobile(changeNum, generalLockSeat.order_no);
				} else {
					changeMobile(changeNum, orderItem._order_no);
				}

			}

			break;
		// General tickets, and order details whose "ordertype" is "电影通票", cannot use coupons;
		// every other case opens UseCouponsActivity with request code 1, handled in
		// onActivityResult.
		case R.id.useYHQ: // 选择优惠券
			BaseUtil.LogII("from " + from);
			if (from.equals("CinemaGeneralTicketsActivity")) {
				showToast("通兑票暂不支持优惠券", R.drawable.tc_wrong);
			} else {
				Bundle bundle = new Bundle();

				BaseUtil.LogII("from " + from);
				if (from.equals("OrderDetailActivity")) {
					String orderType = getIntent().getExtras().getString("ordertype");
					BaseUtil.LogII(orderType);
					if ("电影通票".equals(orderType)) {
						showToast("通兑票暂不支持优惠券", R.drawable.tc_wrong);
						break;
					}
				}
				if (from.equals("SeatConfirmActivity")) {
					bundle.putString("order_no", lockSeat._order_no);
				} else {
					bundle.putString("order_no", orderItem._order_no);
				}
				bundle.putInt("seating", seating); // 座位数
				bundle.putString("price", price);
				// Strips the currency sign from the shown amount, e.g. "￥45" becomes "45".
				bundle.putString("payamount", needPayMoney.getText().toString()
						.replace("￥", ""));

				Intent intent = new Intent(this, UseCouponsActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.cashContent:
			if (rel.getVisibility() == View.GONE) {
				rel.setVisibility(View.VISIBLE);
			} else {
				rel.setVisibility(View.GONE);
			}
			break;
		// Validates the phone, starts the countersign call on its own thread, then continues at
		// once without waiting for that reply.
		case R.id.sureOrder:
			submit.setText(needPayMoney.getText() + "提交订单");
			String phoneNum = phoneNumEdit.getText().toString();

			if (!Util.isPhoneNum(phoneNum)) {
				showToast("输入正确手机", R.drawable.tc_phone2);
			} else {
				if (from.equals("SeatConfirmActivity")) {
					countersignMobile(phoneNumEdit.getText().toString(),
							lockSeat._order_no);
				} else if (from.equals("CinemaGeneralTicketsActivity")) {
					countersignMobile(phoneNumEdit.getText().toString(),
							generalLockSeat.order_no);
				} else {
					countersignMobile(phoneNumEdit.getText().toString(),
							orderItem._order_no);
				}
				EditText dhquanEdit = (EditText) findViewById(R.id.dhquanEdit);
				String couponsNum = dhquanEdit.getText().toString();
				// A typed code is redeemed only while the code panel is visible (toggled by
				// cashContent); text left in a hidden panel is ignored and the confirm screen
				// opens.
				if (couponsNum.trim().length() > 0
						&& rel.getVisibility() == View.VISIBLE) {
					useResultCoupons(couponsNum);
				} else {
					Bundle bundle = new Bundle();
					if (from.equals("SeatConfirmActivity")) {
						bundle.putString("from", from);
						bundle.putSerializable("lockSeat", lockSeat);
					} else if (from.equals("CinemaGeneralTicketsActivity")) {
						bundle.putString("ticketname", ticketName);
						bundle.putString("hotshellend", hotShellEnd);
						bundle.putString("cinemaName", cinemaName);
						bundle.putInt("allmoney", allMoney);
						bundle.putString("from", "CinemaGeneralTicketsActivity");
						bundle.putString("buyTicketName", buyTicketName);
						bundle.putString("shellTickekMoney", shellTickekMoney);
						bundle.putSerializable("generalLockSeat",
								generalLockSeat);
					} else {
						bundle.putString("from", from);
						bundle.putString("ticketName", uorderName);
						bundle.putString("productSize", "通兑票");
						bundle.putSerializable("orderItem", orderItem);
					}
					// payAmount exists only after a coupon was applied; ".00" is removed so
					// "38.00" is sent as "38", while "38.50" is sent unchanged.
					if (payAmount != null && !payAmount.equals("")) {
						bundle.putString("payamount",
								payAmount.replace(".00", ""));
					}
					bundle.putString("price", price);
					Intent intent = new Intent(this, OrderConfirmActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);

				}

				SPUtil.set(getApplicationContext(), "telephonenumber", phoneNumEdit.getText().toString());

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Requests page datas.size()-1 with five items per page, e.g. 3 stored entries ask for page
	 * "2" and an empty list asks for page "0"; the reply arrives as a MyCouptonItme message.
	 */
	private void getData() {
		showDialog("请稍等");
		new Thread(new Runnable() {
			@Override
			public void run() {
				int page = 0;
				if (datas.size() > 0) {
					page = datas.size() - 1;
				}
				Operation.getCoupon(OrderSureActivity.this, handler, auth, page + "", "5");
			}
		}).start();
	}

	/**
	 * Dismisses the progress dialog for every reply; the two phone replies are routed to resultPay
	 * here, and resultPay also runs at the end for every message, those two included.
	 */
	public void messageHandler(Message msg) {
		dismissDialog();
		if (msg.what == Protocol.SET_B2CORDER_MOBILE) { // 修改手机号码
			resultPay(msg);
		} else if (msg.what == Protocol.COUNTERSIGN_B2CORDER_MOBILE) {
			resultPay(msg);
		} else if (msg.obj instanceof MyCouptonItme) {
			myCoupton = (MyCouptonItme) msg.obj;
			/**
			 * 查询优惠券
			 */

			if (myCoupton._orderItems.size() > 0) {
				MyCoupon obj = new MyCoupon();
				obj.setIsLast(true);
				datas.add(obj);
			}
		}
		resultPay(msg);
	}

	/**
	 * Binds the shared views, registers click listeners and copies the intent extras into fields;
	 * the extras must hold a "from" string, which the equals calls below dereference.
	 */
	private void iniTopButton() {
		youhuiquan = (TextView) findViewById(R.id.youhuiquanText);
		useryouhuiquan = (TextView) findViewById(R.id.useryouhuiquan);
		imageView = (ImageView) findViewById(R.id.useArrow);
		movieName = (TextView) findViewById(R.id.moviename);
		showNumber = (TextView) findViewById(R.id.shownumber);
		((TextView) findViewById(R.id.titleText)).setText("确认订单");

		TextView cashContent = ((TextView) findViewById(R.id.cashContent));
		cashContent.setOnClickListener(this);

		((ImageView) findViewById(R.id.titleLogo)).setVisibility(View.GONE);

		((Button) findViewById(R.id.rightBut)).setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.back)).setOnClickListener(this);
		((Button) findViewById(R.id.changeMobile)).setOnClickListener(this);

		needPayMoney = (TextView) findViewById(R.id.needPayMoney);
		rel = (RelativeLayout) findViewById(R.id.dhquanContent);
		zhifubaoZF = (RelativeLayout) findViewById(R.id.zhifubaoZF);
		zhifubaoZF.setOnClickListener(this);

		relativeLayout = (RelativeLayout) findViewById(R.id.useYHQ);
		relativeLayout.setOnClickListener(this);

		Bundle bundle = new Bundle();
		bundle = getIntent().getExtras();
		from = bundle.getString("from");
		// Each path reads only the extras its launching screen sends, leaving the other path's
		// fields null.
		if (from.equals("SeatConfirmActivity")) {
			price = bundle.getString("price");
			lockSeat = (LockSeat) bundle.get("lockSeat");
			seating = bundle.getInt("seating");
		} else if (from.equals("CinemaGeneralTicketsActivity")) {
			ticketName = bundle.getString("ticketname");
			hotShellEnd = bundle.getString("hotshellend");
			cinemaName = bundle.getString("cinemaName");
			allMoney = bundle.getInt("allmoney");
			buyTicketName = bundle.getString("buyTicketName");
			shellTickekMoney = bundle.getString("shellTickekMoney");
			generalLockSeat = (GeneralLockSeat) bundle
					.getSerializable("generalLockSeat");
		} else {
			if (from.equals("OrderDetailActivity")) {
				bundle.getString("ordertype").equals("电影通票");
			}
			seating = bundle.getInt("seating");
			price = bundle.getString("price");
			uorderName = bundle.getString("orderName");
			orderItem = (OrderItem) bundle.get("orderItem");
		}
		// A no-argument Handler binds to the current (UI) thread's looper, so replies posted by
		// the background Operation threads run messageHandler on the UI thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				messageHandler(msg);
			}
		};
	}

	private void init() {
	}

	/**
	 * Loads the account phone, wires the phone field and submit button, then fills the summary
	 * rows according to "from".
	 */
	private void initData() {
		phoneNumEdit = (EditText) findViewById(R.id.phonenumEdit);
		phoneNum = TornetraApp.getInstance().getOauthUser().getPhone();
		// Stores the account number in SPUtil before any edit, so the saved value starts as the
		// server's number.
		SPUtil.set(getApplicationContext(), "telephonenumber", phoneNum);
		if (TextUtils.isEmpty(phoneNum)) {
			phoneNumEdit.setText("");
		} else {
			phoneNumEdit.setText(phoneNum);
		}
		submit = (Button) findViewById(R.id.sureOrder);
		submit.setOnClickListener(this);
		TextView filmNameTv = (TextView) findViewById(R.id.filmNameTv);
		TextView cinemaNameTv = (TextView) findViewById(R.id.cinemaNameTv);
		TextView showNumberTv = (TextView) findViewById(R.id.showNumberTv);
		TextView priceTv = (TextView) findViewById(R.id.priceTv);
		TextView seatTv = (TextView) findViewById(R.id.seatTv);
		TextView paymentTv = (TextView) findViewById(R.id.paymentTv);
		LinearLayout freeLayout = (LinearLayout) findViewById(R.id.freeLayout);
		LinearLayout cinemaContent = (LinearLayout) findViewById(R.id.cinemaContent);
		LinearLayout showNumContent = (LinearLayout) findViewById(R.id.showNumContent);
		RelativeLayout changContent = (RelativeLayout) findViewById(R.id.changContent);
		LinearLayout seatContent = (LinearLayout) findViewById(R.id.seatContent);
		changlayout = (LinearLayout) findViewById(R.id.changlayout);

		// Treats a height gap above 100 px between root view and changlayout as the keyboard being
		// up, e.g. root 1920 and layout 1200 give 720. Trace from onResume: pass 1 sets
		// keyboardToggle; pass 2 clears it and raises the count to 1 without sending; pass 3 sets
		// it; pass 4 sends changeMobile and raises the count to 2. Every second qualifying pass
		// after the first pair sends the number.
		changlayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						int heightDiff = changlayout.getRootView().getHeight()
								- changlayout.getHeight();

						if (heightDiff > 100) {
							if (keyboardToggle) {
								BaseUtil.LogE("软键盘启动");
								if (keyboardChangeCount != 0) {
									if (from.equals("SeatConfirmActivity")) {
										changeMobile(phoneNumEdit.getText()
												.toString(), lockSeat._order_no);
									} else if (from
											.equals("CinemaGeneralTicketsActivity")) {
										changeMobile(phoneNumEdit.getText()
												.toString(),
												generalLockSeat.order_no);
									} else {
										changeMobile(phoneNumEdit.getText()
												.toString(),
												orderItem._order_no);
									}
								}
								keyboardToggle = false;
								keyboardChangeCount++;
							} else {
								keyboardToggle = true;
							}
						} else {
							BaseUtil.LogE("软键盘隐藏");
						}
					}
				});

		// Any editor action sends the number; returning false lets the default action handling
		// still run.
		phoneNumEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (from.equals("SeatConfirmActivity")) {
					changeMobile(
							phoneNumEdit.getText().toString(),
							lockSeat._order_no);
				} else if (from.equals("CinemaGeneralTicketsActivity")) {
					changeMobile(
							phoneNumEdit.getText().toString(),
							generalLockSeat.order_no);
				} else {
					changeMobile(phoneNumEdit.getText().toString(),
							orderItem._order_no);
				}
				return false;
			}
		});

		// Film, cinema, show time and hall come from the first locked ticket; missing cinema or
		// time hides that row.
		if (from.equals("SeatConfirmActivity")) {
			lockSeatTicketItem = lockSeat._lockSeatTicketItem.elementAt(0);
			filmNameTv.setText(lockSeatTicketItem._film_name);
			if (lockSeatTicketItem._cinema_name != null) {
				cinemaNameTv.setText(lockSeatTicketItem._cinema_name);
			} else {
				cinemaContent.setVisibility(View.GONE);
			}

			if (lockSeatTicketItem._show_time != null) {
				showNumberTv.setText(lockSeatTicketItem._show_date + "  "
						+ lockSeatTicketItem._show_time);
			} else {
				showNumContent.setVisibility(View.GONE);
			}

			// Amounts are cut at the decimal point, not rounded, e.g. "45.50" shows as "￥45".
			total_amount = lockSeat._total_amount;
			int index = total_amount.indexOf(".");
			if (index != -1) {
				total_amount = total_amount.substring(0, index);
			}
			priceTv.setText("￥" + total_amount);
			submit.setText("￥" + total_amount + "提交订单");
			// A fee beginning with "0", such as "0.00", hides the fee row; otherwise it shows per
			// ticket, e.g. "5.00" as "￥5/张".
			if (lockSeat._payment_fee.startsWith("0")) {
				freeLayout.setVisibility(View.GONE);
			} else {
				String payment_fee = lockSeat._payment_fee;
				int index2 = payment_fee.indexOf(".");
				if (index2 != -1) {
					payment_fee = payment_fee.substring(0, index2);
				}
				paymentTv.setText("￥" + payment_fee + "/张");
			}

			String total_amount = lockSeat._total_amount;
			int index3 = total_amount.indexOf(".");
			if (index3 != -1) {
				total_amount = total_amount.substring(0, index3);
			}
			needPayMoney.setText("￥" + total_amount);

			Vector<LockSeatTicketItem> lockSeatTicketsItem = lockSeat._lockSeatTicketItem;
			if (lockSeatTicketsItem != null && lockSeatTicketsItem.size() > 0) {
				// The seat text is the hall name followed by the seat names joined with commas,
				// each piece passed through StrUtils.ToSBC.
				String seat = StrUtils.ToSBC(lockSeatTicketItem._hall_name);
				LockSeatTicketItem lockSeatTicketItem;
				if (lockSeatTicketsItem.size() == 0) {
					lockSeatTicketItem = lockSeatTicketsItem.get(0);
					seat = seat
							+ StrUtils.ToSBC(lockSeatTicketItem._seat_name);
				}
				for (int i = 0; i < lockSeatTicketsItem.size(); i++) {
					lockSeatTicketItem = lockSeatTicketsItem.get(i);
					if (i == 0) {
						seat = seat
								+ StrUtils
										.ToSBC(lockSeatTicketItem._seat_name);
					} else {
						seat = seat
								+ StrUtils.ToSBC(","
										+ lockSeatTicketItem._seat_name);
					}
				}
				BaseUtil.LogII("seat:" + seat);
				seatTv.setText(seat);

			}
		} else if (from.equals("CinemaGeneralTicketsActivity")) {
			movieName.setText(ticketName);
			filmNameTv.setVisibility(View.GONE);
			cinemaNameTv.setText(cinemaName);
			showNumber.setText("有效期：");
			showNumberTv.setText(hotShellEnd);
			seatContent.setVisibility(View.GONE);
			TextView servicemoney = (TextView) findViewById(R.id.servicemoney);
			servicemoney.setText("数量：");
			TextView paymentTv1 = (TextView) findViewById(R.id.paymentTv);
			paymentTv1.setText(buyTicketName + " 张");
			priceTv.setText("￥" + allMoney);
			needPayMoney.setText("￥" + allMoney);
			submit.setText("￥" + allMoney + "提交订单");
		} else {
			OrderItemTicketItem orderItemTicketItem = orderItem._orderItemTicketItems
					.elementAt(0);
			// An empty film name falls back to the order name passed in the intent.
			if (orderItemTicketItem._film_name == null
					|| orderItemTicketItem._film_name.equals("")) {
				filmNameTv.setText(uorderName);
			} else {
				filmNameTv.setText(orderItemTicketItem._film_name);
			}
			if (orderItemTicketItem._cinema_name != null) {
				cinemaNameTv.setText(orderItemTicketItem._cinema_name);
			} else {
				cinemaContent.setVisibility(View.GONE);
			}

			if (orderItemTicketItem._show_date == null
					|| orderItemTicketItem._show_date.equals("")) {
				showNumContent.setVisibility(View.GONE);
			} else {
				showNumberTv.setText(orderItemTicketItem._show_date + "  "
						+ orderItemTicketItem._show_time);
			}
			String total_amount = orderItem._pay_amount;
			int index = total_amount.indexOf(".");
			if (index != -1) {
				total_amount = total_amount.substring(0, index);
			}
			// Order details show the "total_amount" extra as given; other callers show the
			// truncated pay amount.
			if (from.equals("OrderDetailActivity")) {
				priceTv.setText("￥"
						+ getIntent().getExtras().getString("total_amount"));
			} else {
				priceTv.setText("￥" + total_amount);
			}
			if (orderItem._payment_fee.startsWith("0")) {
				freeLayout.setVisibility(View.GONE);
			} else {
				String payment_fee = orderItem._payment_fee;
				int index2 = payment_fee.indexOf(".");
				if (index2 != -1) {
					payment_fee = payment_fee.substring(0, index2);
				}
				paymentTv.setText("￥" + payment_fee + "/张");
			}
			needPayMoney.setText("￥"
					+ orderItem._pay_amount.replace(".00", ""));

			Vector<OrderItemTicketItem> orderItemTicketsItem = orderItem._orderItemTicketItems;
			String seat = "";
			if (orderItemTicketItem._hall_name != null) {
				seat = StrUtils.ToSBC(orderItemTicketItem._hall_name);
			}

			// If the first ticket has no seat name, the seat and phone change rows are hidden and
			// initData returns here, leaving seatTv unset.
			for (int i = 0; i < orderItemTicketsItem.size(); i++) {
				orderItemTicketItem = orderItemTicketsItem.get(i);
				if (i == 0) {
					if (orderItemTicketItem._seat_name == null) {
						seatContent.setVisibility(View.GONE);
						changContent.setVisibility(View.GONE);
						return;
					}
					seat = seat
							+ StrUtils.ToSBC(orderItemTicketItem._seat_name);
				} else {
					seat = seat
							+ StrUtils.ToSBC(","
									+ orderItemTicketItem._seat_name);
				}
			}
			seatTv.setText(seat);

		}

	}

	/**
	 * Resetting the count makes the first keyboard pair after returning to the screen send
	 * nothing.
	 */
	@Override
	public void onResume() {
		super.onResume();
		keyboardChangeCount = 0;
	}

	/**
	 * Redeems a typed coupon code against the current order; the reply arrives as USECOUPONS in
	 * resultPay.
	 */
	private void useResultCoupons(final String couponsNum) {
		showDialog("请稍等");
		if (from.equals("SeatConfirmActivity")) {
			new Thread() {
				@Override
				public void run() {

					Operation.useCoupons(OrderSureActivity.this, handler, auth,
							"1", couponsNum, "", lockSeat._order_no);
				}
			}.start();
		} else {
			new Thread() {
				public void run() {
					Operation.useCoupons(OrderSureActivity.this, handler, auth,
							"1", couponsNum, "", generalLockSeat != null ? generalLockSeat.order_no : orderItem._order_no);
				}
			}.start();
		}

	}

	/**
	 * Invalid numbers, by Util.isPhoneNum, show a toast and reopen the keyboard; valid ones are
	 * sent, replying with SET_B2CORDER_MOBILE.
	 */
	private void changeMobile(final String mobile, final String order_no) {
		if (!Util.isPhoneNum(mobile)) {
			showToast("输入正确手机", R.drawable.tc_phone2);
			BaseUtil.showKeyboard(this, phoneNumEdit);
		} else {
			showDialog("请稍等");
			new Thread() {
				public void run() {
					Operation.modifiOrderMobile(OrderSureActivity.this,
							handler, auth, order_no, mobile);
				}
			}.start();
		}
	}

	/**
	 * Same validation as changeMobile, but confirms the number on submit; the reply is
	 * COUNTERSIGN_B2CORDER_MOBILE.
	 */
	private void countersignMobile(final String mobile, final String order_no) {
		if (!Util.isPhoneNum(mobile)) {
			showToast("输入正确手机", R.drawable.tc_phone2);
			BaseUtil.showKeyboard(this, phoneNumEdit);
		} else {
			showDialog("请稍等");
			new Thread() {
				public void run() {
					Operation.countersignOrderMobile(OrderSureActivity.this,
							handler, auth, order_no, mobile);
				}
			}.start();
		}
	}

	/**
	 * Coupon code chain: USECOUPONS "1" fetches order detail, GET_B2CORDER_DETAIL then either
	 * settles a zero amount with useAllCoupons or resubmits with the new amount.
	 */
	private void resultPay(Message msg) {
		switch (msg.what) {

		case Protocol.GET_B2CORDER_DETAIL:
			if (msg.obj != null) {
				// Replaces orderItem with the fetched detail on every path, including the seat
				// path.
				orderItem = (OrderItem) msg.obj;
				// A pay amount starting with "0" means coupons cover the order, so all coupons are
				// applied and USEALLCOUPONS decides the outcome.
				if (orderItem._pay_amount.startsWith("0")) {
					new Thread() {
						public void run() {
							Operation.useAllCoupons(OrderSureActivity.this,
									handler, auth, orderItem._order_no,
									orderItem._mobile);
						}
					}.start();
				} else {
					payAmount = orderItem._pay_amount;
					needPayMoney.setText("￥" + payAmount.replace(".00", ""));
					((EditText) findViewById(R.id.dhquanEdit)).setText("");
					onClick(submit);
				}
			} else {
				showToast("使用失败", R.drawable.tc_wrong);
			}

			break;
		case Protocol.SET_B2CORDER_MOBILE: // 修改手机号码
			dismissDialog();
			if (msg.obj != null) {
				// The server reports "1" for an accepted number; only then is phoneNum updated.
				if (((String) msg.obj).equals("1")) {
					phoneNum = phoneNumEdit.getText().toString();
					showToast("号码修改成功", 0);
				} else {
					showToast("号码修改失败", R.drawable.tc_wrong);
				}
			} else {
				showToast("修改失败，网络连接超时", R.drawable.tc_wrong);
			}
			break;
		case Protocol.USECOUPONS: // 使用
			dismissDialog();
			if (msg.obj == null) {
				showToast("使用失败", R.drawable.tc_wrong);
			} else {
				UseCouponsObj obj = (UseCouponsObj) msg.obj;
				if (obj.code.equals("1")) {
					if (from.equals("SeatConfirmActivity")) {
						new Thread() {
							public void run() {
								Operation.doGetOrder_detail(
										OrderSureActivity.this, handler, auth,
										lockSeat._order_no);
							}
						}.start();
					} else {
						new Thread() {
							public void run() {
								Operation.doGetOrder_detail(
										OrderSureActivity.this, handler, auth,
										generalLockSeat != null ? generalLockSeat.order_no : orderItem._order_no);
							}
						}.start();
					}

				} else {
					showToast("使用失败", R.drawable.tc_wrong);
				}
			}
			break;
		// 核销：数量
		case Protocol.COUNTERSIGN_B2CORDER_MOBILE:
			dismissDialog();
			if (msg.obj != null) {
				((String) msg.obj).equals("1");
			} else {
				showToast("提交失败，网络连接超时", R.drawable.tc_wrong);
			}
			break;
		case Protocol.USEALLCOUPONS: // 使用优惠券成功
			if (msg.obj != null) {
				UseCouponsObj obj = (UseCouponsObj) msg.obj;
				// An order id other than "0" counts as paid and closes the screen.
				if (!obj.order_id.equals("0")) { // 支付成功

					showToast("支付成功", 0);
					finish();
				} else {
					showToast("使用失败", R.drawable.tc_wrong);
				}
			} else {
				showToast("使用失败", R.drawable.tc_wrong);
			}
			break;
		default:
			try {
				// What 1 is the code handed to MobileSecurePayer.pay below, so this is the pay
				// result string. For "resultStatus={9000};memo={...}" the start is 0 plus the 14
				// characters of tag1, giving 14, and the end is the index of "};memo=", giving
				// "9000".
				if (msg.what == 1) {
					String strRet = (String) msg.obj;
					dismissDialog();
					// 解析返回串，得到 resultStatus ，根据结果码处理：成功或失败
					try {
						String tag1 = "resultStatus={";
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tag1.length();
						int imemoEnd = strRet.indexOf("};memo=");
						String resultStatus = strRet.substring(imemoStart,
								imemoEnd);
						// Only status 9000 asks the server to check the result, using the body and
						// sign kept from the ALIPAYSIGN reply; any other status shows a failure
						// dialog.
						if (resultStatus.equals("9000")) {
							showDialog("请稍等");
							new Thread() {
								public void run() {
									Operation.checkAlipayMessage(
											OrderSureActivity.this, handler,
											auth,
											partnerConfig.beforeBodyContent,
											partnerConfig.alipaySign);
								}
							}.start();
						} else {
							BaseHelper.showDialog(OrderSureActivity.this,
									"提示", "支付失败!", R.drawable.infoicon);
						}
					} catch (Exception e) {
						e.printStackTrace();
						BaseHelper.showDialog(OrderSureActivity.this, "提示",
								strRet, R.drawable.infoicon);
					}
				} else if (msg.what == Constant.ALIPAYSIGN) { // 接收后台返回的订单数据信息和签名
					dismissDialog();
					if (msg.obj == null) {
						Toast.makeText(OrderSureActivity.this, "获取支付宝签名失败!", 0)
								.show();
					} else {
						partnerConfig = (PartnerConfig) msg.obj;
						try {
							MobileSecurePayer msp = new MobileSecurePayer();

							String info = partnerConfig.bodyContent + "&"
									+ "sign=" + "\"" + partnerConfig.alipaySign
									+ "\"" + "&" + getSignType();
							boolean bRet = msp.pay(info, handler, 1,
									OrderSureActivity.this);
							if (bRet) {
								showDialog("正在支付");
							}
						} catch (Exception ex) {
							Toast.makeText(OrderSureActivity.this,
									R.string.remote_call_failed,
									Toast.LENGTH_SHORT).show();
						}
					}

				} else if (msg.what == Constant.CHECKALIPAYSIGN) { // 接收支付宝反馈信息
					dismissDialog();
					if (msg.obj == null) {
						BaseHelper.showDialog(
								OrderSureActivity.this,
								"提示",
								getResources().getString(
										R.string.check_sign_failed),
								android.R.drawable.ic_dialog_alert);
					} else {
						CheckAlipaySign checkAlipaySign = (CheckAlipaySign) msg
								.obj;
						// Code "1" from the server check is shown as success; anything else shows
						// the sign check failure text.
						if (checkAlipaySign.code.equals("1")) {
							BaseHelper.showDialog(OrderSureActivity.this,
									"提示", "支付成功!", R.drawable.infoicon);
						} else {
							BaseHelper.showDialog(
									OrderSureActivity.this,
									"提示",
									getResources().getString(
											R.string.check_sign_failed),
									android.R.drawable.ic_dialog_alert);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Asks the server for the order data and sign only when MobileSecurePayHelper detects the
	 * secure pay tool.
	 */
	private void doAliPay() {
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		boolean isHadTool = mspHelper.detectMobile_sp();
		if (isHadTool) {
			getResultOrder();
		}
	}

	/**
	 * Sends the order id (not the order number) of the seat lock or order item; the reply comes
	 * back through the handler.
	 */
	private void getResultOrder() {
		dismissDialog();
		new Thread() {
			@Override
			public void run() {
				if (from.equals("SeatConfirmActivity")) {
					Operation.doAlipayMessage(OrderSureActivity.this, handler,
							auth, lockSeat._order_id);
				} else {
					Operation.doAlipayMessage(OrderSureActivity.this, handler,
							auth, orderItem._order_id);
				}
			}
		}.start();

	}

	/**
	 * Appended after the sign in the pay request string.
	 */
	private String getSignType() {
		return "sign_type=" + "\"" + "RSA" + "\"";
	}

	/**
	 * Back on the seat path returns result 1 and saves the phone; other paths just finish.
	 * super.onKeyDown still runs after finish.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (from.equals("SeatConfirmActivity")) {
				setResult(1, getIntent());

				SPUtil.set(getApplicationContext(), "telephonenumber", phoneNumEdit.getText().toString());

				finish();
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles the UseCouponsActivity result (request 1, result 1): the returned amount replaces
	 * the shown total, e.g. "30.00" shows as "￥30" on both the label and the submit button.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1) {
			switch (requestCode) {
			case 1:
				if(data!=null){
					Bundle b = data.getExtras();
					payAmount = b.getString("payamount");
					needPayMoney.setText("￥" + payAmount.replace(".00", ""));
					submit.setText("￥" + payAmount.replace(".00", "") + "提交订单");
				}
				break;
			}
		}
	}

}
