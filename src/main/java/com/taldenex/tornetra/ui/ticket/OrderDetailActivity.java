/*
 * Shows one ticket order's details and, for unpaid orders, lets the user pay or cancel it.
 * onCreate finds the views, reads the order number from the launch intent and starts a background
 * detail request. Results come back as Protocol-coded messages through a main-thread Handler to
 * messageHandler, which stores the OrderItem and fills the screen in doOrderItem. The pay button
 * copies that stored item into a reused Bundle and opens OrderSureActivity, and any result from it
 * triggers a fresh detail load.
 */
package com.taldenex.tornetra.ui.ticket;

import com.taldenex.tornetra.api.Protocol;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldenex.tornetra.BaseActivity;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.ui.ticket.bean.GeneralLockSeat;
import com.taldenex.tornetra.ui.ticket.bean.OrderItem;
import com.taldenex.tornetra.ui.ticket.bean.OrderItemTicketItem;
import com.taldenex.tornetra.util.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tornetra.sns.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class OrderDetailActivity extends BaseActivity {
	private TextView orderName;
	private TextView orderNum;
	private TextView orderStatus;
	private ImageView orderLogo;
	private TextView orderAllPrice;
	private TextView orderOnePrice;
	private TextView orderFre;
	private TextView orderCount;
	private TextView orderTime;
	private TextView place;
	private TextView orderKind;
	private TextView watchTime;
	private TextView orderSeat;
	private String auth;
	private Intent intent;
	private Handler handler;
	private String orderNo;
	private String from;
	private LinearLayout payContent;
	/**
	 * Latest order loaded from the server; null until the first detail message arrives, so the pay
	 * button must not be used before then.
	 */
	private OrderItem _orderItem;
	private DisplayImageOptions options;
	/**
	 * Shared across pay clicks and never cleared, so keys written for one order type stay in it on
	 * later clicks.
	 */
	private Bundle bundle;
	private RelativeLayout ticketCode;
	private String uorderName;
	/**
	 * Unit price string, set by doOrderItem and passed on as "shellTickekMoney" for the
	 * pass-ticket order type.
	 */
	private String price;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_view);
		intent = this.getIntent();
		bundle = new Bundle();
		auth = TornetraApp.getInstance().getOauthUser().getAuth();
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisc(true).showImageOnLoading(R.drawable.empty_photo)
				.build();
		// Order matters: iniTopButton creates the handler that getDetailData's worker thread posts
		// to, and iniWidget must run before iniIntent because iniIntent writes into orderName and
		// orderNum.
		iniTopButton();
		iniWidget();
		iniIntent();
		getDetailData();
	}

	@Override
	protected int getLayout() {
		// Returns 0 and initView is empty because onCreate sets the layout and finds the views
		// itself.
		return 0;
	}

	@Override
	protected void initView() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			// The launch intent must carry a "from" extra, or this call fails; the same holds in
			// iniIntent. From the unpaid-order path, result code 0 is returned before finishing.
			if (from.equals("nopayway")) {
				this.setResult(0, intent);
				this.finish();
			} else {
				this.finish();
			}
			break;
		case R.id.payBut:
			// Compares against the display label that doOrderItem writes over type code "14", so
			// this branch depends on doOrderItem having already run for the current item.
			if (_orderItem._order_type.equals("电影通票")) {
				bundle.putString("from", "CinemaGeneralTicketsActivity");
				bundle.putString("ticketname", uorderName);
				bundle.putString("hotshellend", _orderItem._hotSellEnd);
				bundle.putString("cinemaName", _orderItem._cinemaName);
				int dot = _orderItem._total_amount.indexOf(".");
				// Keeps only the integer part of the total, so "35.50" becomes 35; Integer.valueOf
				// throws if what remains is not a plain integer.
				bundle.putInt("allmoney", Integer.valueOf(dot != -1 ? _orderItem._total_amount.substring(0,
										dot) : _orderItem._total_amount));
				bundle.putString("buyTicketName",_orderItem._TicketCount);
				GeneralLockSeat gls = new GeneralLockSeat();
				gls.order_no = orderNo;
				gls.order_id = _orderItem._order_id;
				bundle.putSerializable("generalLockSeat", gls);
				bundle.putString("shellTickekMoney", price);
			} else {
				bundle.putString("from", "OrderDetailActivity");
			}
			// The ticket count string must be a plain integer.
			bundle.putInt("seating", Integer.valueOf(_orderItem._TicketCount));
			bundle.putString("ordertype", _orderItem._order_type);
			bundle.putString("orderNo", orderNo);
			bundle.putString("orderName", uorderName);
			bundle.putSerializable("orderItem", _orderItem);
			bundle.putString("price", _orderItem._payment_price);
			String payAMount = _orderItem._total_amount;
			// Sent as a string with the decimal part cut off, so "120.00" is sent as "120".
			int j = payAMount.indexOf(".");
			if (j != -1) {
				bundle.putString("total_amount",
						payAMount.substring(0, payAMount.indexOf(".")));
			} else {
				bundle.putString("total_amount", payAMount);
			}
			// Replaces the intent field, so a later back press on the unpaid path hands this
			// intent to setResult.
			intent = new Intent(this, OrderSureActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
			break;
		case R.id.deleteBut:
			deleteOrderData();
			break;
		}
	}

	/**
	 * Runs on the main thread through handler. Each case dismisses the dialog that getDetailData
	 * or deleteOrderData showed.
	 */
	public void messageHandler(Message msg) {
		switch (msg.what) {
		case Protocol.GET_B2CORDER_DETAIL:
			dismissDialog();
			if (msg != null && msg.obj != null) {
				_orderItem = (OrderItem) msg.obj;
				doOrderItem();
			}
			break;
		case Protocol.GET_B2CORDER_DELETE:
			dismissDialog();
			if (msg != null && msg.obj != null) {
				String value = (String) msg.obj;
				// Only "1" counts as a successful cancel. payContent is set here because the
				// delete button is wired only on the unpaid path, where iniIntent also finds
				// payContent.
				if (value.equals("1")) {
					orderStatus.setText("已取消");
					payContent.setVisibility(View.GONE);
				} else {
					// A duration of 0 is Toast.LENGTH_SHORT.
					Toast.makeText(OrderDetailActivity.this, "订单取消失败", 0)
							.show();
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads the order whatever the request or result code, so a payment made in
		// OrderSureActivity shows up as a new status.
		showDialog("请稍候");
		getDetailData();
	}

	private void iniTopButton() {
		TextView textViewTitle = (TextView) findViewById(R.id.titleText);
		textViewTitle.setText("订单详情");
		ImageView logo = (ImageView) findViewById(R.id.titleLogo);
		logo.setVisibility(View.GONE);
		View right = findViewById(R.id.rightBut);
		right.setVisibility(View.INVISIBLE);
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		// Created on the UI thread during onCreate, so messages posted from worker threads are
		// handled on the UI thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				messageHandler(msg);
			};
		};
	}

	private void iniIntent() {
		Intent intent = this.getIntent();
		from = intent.getStringExtra("from");
		// The pay and cancel row is made visible and wired only when the caller passes "nopayway".
		if (from.equals("nopayway")) {
			payContent = (LinearLayout) findViewById(R.id.payContent);
			payContent.setVisibility(View.VISIBLE);
			Button payBut = (Button) findViewById(R.id.payBut);
			payBut.setOnClickListener(this);
			Button deleteBut = (Button) findViewById(R.id.deleteBut);
			deleteBut.setOnClickListener(this);
		}
		uorderName = intent.getStringExtra("ordername");
		orderNo = intent.getStringExtra("orderno");
		orderName.setText(uorderName);
		orderNum.setText(orderNo);
	}

	private void iniWidget() {
		orderName = (TextView) findViewById(R.id.orderName);
		orderNum = (TextView) findViewById(R.id.orderNum);
		orderStatus = (TextView) findViewById(R.id.orderStatuss);
		orderLogo = (ImageView) findViewById(R.id.orderLogo);
		orderAllPrice = (TextView) findViewById(R.id.orderAllPrice);
		orderOnePrice = (TextView) findViewById(R.id.orderOnePrice);
		orderFre = (TextView) findViewById(R.id.orderFre);
		orderCount = (TextView) findViewById(R.id.orderCount);
		orderTime = (TextView) findViewById(R.id.orderTime);
		place = (TextView) findViewById(R.id.place);
		orderKind = (TextView) findViewById(R.id.orderKind);
		watchTime = (TextView) findViewById(R.id.watchTime);
		orderSeat = (TextView) findViewById(R.id.orderSeat);
		ticketCode = (RelativeLayout) findViewById(R.id.TicketCode);
	}

	private void getDetailData() {
		showDialog("请稍候");
		// The request runs on a new thread so the UI does not block; Operation reports back
		// through handler with Protocol.GET_B2CORDER_DETAIL.
		new Thread() {
			public void run() {
				Operation.doGetOrder_detail(OrderDetailActivity.this, handler,
						auth, orderNo);
			}
		}.start();
	}

	private void deleteOrderData() {
		showDialog("请稍候");
		// Same pattern as getDetailData; the outcome comes back as Protocol.GET_B2CORDER_DELETE
		// with a string value.
		new Thread() {
			public void run() {
				Operation.doDeleteOrder(OrderDetailActivity.this, handler,
						auth, orderNo);
			}
		}.start();
	}

	@SuppressLint("SimpleDateFormat") 
	private void doOrderItem() {
		if (_orderItem != null) {
			String payAMount = _orderItem._total_amount;
			// Amounts are shown without decimals, so "120.00" is shown as "总价￥ 120".
			int i = payAMount.indexOf(".");
			if (i != -1) {
				orderAllPrice.setText("总价￥ "
						+ payAMount.substring(0, payAMount.indexOf(".")));
			} else {
				orderAllPrice.setText("总价 ￥" + payAMount);
			}
			orderTime.setText("下单 " + _orderItem._add_time);

			price = _orderItem._payment_price;
			int j = price.indexOf(".");
			if (j != -1) {
				orderOnePrice.setText("单价 ￥" + price.substring(0, j));
			} else {
				orderOnePrice.setText("单价￥ " + price);
			}

			// Any fee string starting with "0", such as "0.00", hides the fee line; "5.00" is
			// shown as "服务费￥ 5/张".
			if (_orderItem._payment_fee.startsWith("0")) {
				orderFre.setVisibility(View.GONE);
			} else {
				String fres = _orderItem._payment_fee;
				int k = fres.indexOf(".");
				orderFre.setText("服务费￥ " + (k != -1 ? fres.substring(0, k) : fres) + "/张");
			}

			orderCount.setText("数量 " + _orderItem._TicketCount + "张");

			// The show time is read as HHmm, so "1930" becomes "19:30"; it needs at least four
			// characters. Without a show time, the first ten characters of the sale end value are
			// shown, and the line is hidden if both are empty.
			String watString = _orderItem._ShowTime;
			if (watString != null && !watString.equals("")) {
				watchTime.setText("观影 " + _orderItem._ShowDate + " "
						+ watString.substring(0, 2) + ":"
						+ watString.substring(2, 4));
			} else {
				String _hotSellEnd = _orderItem._hotSellEnd;
				if (_hotSellEnd != null && !_hotSellEnd.equals("")) {
					watchTime.setText("有效期 " + _hotSellEnd.substring(0, 10));
				} else {
					watchTime.setVisibility(View.GONE);
				}
			}

			// Overwrites the numeric type code on the stored item with a display label; the pay
			// button later tests that label. Codes 11 and 12 share a label, and unlisted codes are
			// kept as they are.
			if (_orderItem._order_type.equals("1")) {
				_orderItem._order_type = "电影";
			} else if (_orderItem._order_type.equals("2")) {
				_orderItem._order_type = "演出";
			} else if (_orderItem._order_type.equals("3")) {
				_orderItem._order_type = "场馆";
			} else if (_orderItem._order_type.equals("4")) {
				_orderItem._order_type = "旅游";
			} else if (_orderItem._order_type.equals("5")) {
				_orderItem._order_type = "账户充值";
			} else if (_orderItem._order_type.equals("6")) {
				_orderItem._order_type = "通票卡";
			} else if (_orderItem._order_type.equals("7")) {
				_orderItem._order_type = "嘉禾通票";
			} else if (_orderItem._order_type.equals("8")) {
				_orderItem._order_type = "酒店预定";
			} else if (_orderItem._order_type.equals("9")) {
				_orderItem._order_type = "充值VIP";
			} else if (_orderItem._order_type.equals("10")) {
				_orderItem._order_type = "斑马门";
			} else if (_orderItem._order_type.equals("11")) {
				_orderItem._order_type = "活动";
			} else if (_orderItem._order_type.equals("12")) {
				_orderItem._order_type = "活动";
			} else if (_orderItem._order_type.equals("13")) {
				_orderItem._order_type = "充值卡";
			} else if(_orderItem._order_type.equals("14")){
				_orderItem._order_type = "电影通票";
			}

			orderKind.setText("类型 " + _orderItem._order_type);

			if (_orderItem._orderItemTicketItems.size() > 0) {
				OrderItemTicketItem op = _orderItem._orderItemTicketItems
						.elementAt(0);
				// The venue comes from the first ticket and falls back to the order-level cinema
				// name; the line is hidden when both are missing.
				if (op._cinema_name == null) {
					if(_orderItem._cinemaName!=null&&!_orderItem._cinemaName.equals("")){
						place.setText("地点 " + _orderItem._cinemaName);
					}else{
						place.setVisibility(View.GONE);
					}
				} else {
					place.setText("地点 " + op._cinema_name);
				}

				Vector<OrderItemTicketItem> vItems = _orderItem._orderItemTicketItems;
				orderSeat.setText("");
				// Seats are joined with commas after a "座位 " prefix. If the first seat name is
				// null the view is hidden, but later seats are still appended to it.
				for (int n = 0; n < vItems.size(); n++) {
					OrderItemTicketItem oi = vItems.get(n);
					if (n == 0) {
						if (oi._seat_name == null) {
							orderSeat.setVisibility(View.GONE);
						} else {
							orderSeat.append("座位 " + oi._seat_name);
						}
					} else {
						orderSeat.append("," + oi._seat_name);
					}
				}
			}

			// The lock time is split as four year digits, two month digits and two day digits,
			// followed by the remainder as it stands, which must be a space plus HH:mm:ss to match
			// the parse pattern.
			String year = _orderItem._lock_time.substring(0, 4);
			String month = _orderItem._lock_time.substring(4, 6);
			String data = _orderItem._lock_time.substring(6, 8);
			String time = _orderItem._lock_time.substring(8,
					_orderItem._lock_time.length());
			String result = year + "-" + month + "-" + data + time;
			Date selectedDate = TimeUtils.strToDate(result,
					"yyyy-MM-dd HH:mm:ss");
			long oederTime = selectedDate.getTime();
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());
			// The current time is formatted and parsed back with the same pattern, so both times
			// are compared at whole-second precision.
			String str = formatter.format(curDate);
			selectedDate = TimeUtils.strToDate(str, "yyyy-MM-dd HH:mm:ss");
			long todayTime = selectedDate.getTime();
			/**
			 *   0 未付款 1 处理中  2 已取消 7  处理失败, 9 已完成(付款成功),10 已过期
			 */
			String status = null;
			String statusCode = _orderItem._status;
			// Only unpaid orders get their status from the clock; every other code uses the
			// server's status directly.
			if ("0".equals(statusCode)) {
				// unpaid orders expire 15 minutes after the seat lock
				if (todayTime - oederTime > 15 * 60 * 1000) {
					status = "已过期";
				} else {
					status = "等待付款";
				}
			} else if ("1".equals(statusCode)) {
				status = "处理中";
			} else if ("2".equals(statusCode)) {
				status = "已取消";
			} else if ("7".equals(statusCode)) {
				status = "处理失败";
			} else if ("9".equals(statusCode)) {
				status = "已完成";
				// For completed orders the ticket code panel is shown with the order's validation
				// code.
				ticketCode.setVisibility(View.VISIBLE);
				TextView orderEditNum = (TextView) findViewById(R.id.orderEditNum);
				orderEditNum.setText(_orderItem._validation_code);
			} else if ("10".equals(statusCode)) {
				status = "已过期";
			}
			// A status code not listed above leaves status null, so the status text is cleared.
			orderStatus.setText(status);
			// The logo is requested only when the order has a non-empty image URL.
			if(_orderItem.litpic!=null&&!_orderItem.litpic.equals("")){
				imageLoader.displayImage(_orderItem.litpic, orderLogo);
			}
		}
	}
}
