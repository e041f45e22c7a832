/*
 * Shows the general-exchange ticket types for one cinema and lets the user order some. onCreate
 * fills the header from intent extras, creates a Handler that sends every message to
 * messageHandler, and starts a background thread to fetch the ticket list. Replies arrive as
 * Messages, and msg.what picks the branch. Each ticket row has minus and plus buttons that keep
 * the count between 1 and 10, plus a buy button that saves the price fields and starts an order
 * thread. A successful order opens OrderSureActivity, and result code 1 from it deletes the order
 * on another thread.
 */
package com.taldenex.tornetra.ui.ticket;

import com.taldenex.tornetra.api.Protocol;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldenex.tornetra.BaseActivity;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.ui.ticket.bean.CinemaGeneralObj;
import com.taldenex.tornetra.ui.ticket.bean.ExchangeItem;
import com.taldenex.tornetra.ui.ticket.bean.GeneralLockSeat;
import com.taldenex.tornetra.ui.ticket.util.Util;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.ToastUtil;
import com.taldenex.tornetra.widget.LazyScrollView;
import com.tornetra.sns.R;

/**
 *  通兑影院影票
 */
public class CinemaGeneralTicketsActivity extends BaseActivity {

	/**
	 * Venue id from the "aid" extra, passed to doGeneralShowing to fetch this cinema's ticket
	 * list; getStringExtra replaces the "" default and may give null.
	 */
	private String aid = "";

	/**
	 * Map coordinates passed unchanged to BaiduMapActivity when the address row is tapped.
	 */
	private String venuebaidu_x;
	private String venuebaidu_y;

	/**
	 * These order fields are set by the most recently tapped buy button and read later when the
	 * order result arrives, so they describe that row.
	 */
	private String ticketName;
	private String hotShellEnd;
	private int allMoney;
	private String buyTicketName;
	private String shellTickekMoney;
	/**
	 * Set from the order result; its order_no is what onActivityResult sends to doDeleteOrder.
	 */
	private GeneralLockSeat generalLockSeat;

	private String cinemaName;
	private String cinemaTel = "";
	private String cinemaAdress;
	private TextView busLine;

	private LinearLayout ticketsdata_list; //场次数据显示区域
	private LazyScrollView friendlyScroll;

	private CinemaGeneralObj cinemaGeneralObj = null;

	/**
	 * Created in iniTopButton; background threads receive it, so it must exist before any thread
	 * starts.
	 */
	private Handler handler;
	private String auth;

	@Override
	protected int getLayout() {
		// Returns no layout id; onCreate sets the layout itself with setContentView, and initView
		// is left empty.
		return 0;
	}
	
	@Override
	protected void initView() {
		
	}
	
	/**
	 * 回调接口  
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cinema_general_tickets_view);
		// The auth token is read here and again before each order, as the user may log in between.
		auth = TornetraApp.getInstance().getOauthUser().getAuth();
		// Must run before startGetData because it creates handler, which the fetch thread is
		// given.
		iniTopButton();
		// Must also run before data arrives so ticketsdata_list is non-null when showGetData adds
		// rows.
		iniListView();
		
		startGetData();
	}
	
	/**
	 * 回调接口  
	 */
	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.back:
			finish();
			break;
		
		case R.id.cinemaAdressShow: {
			Intent intent = new Intent(this, BaiduMapActivity.class);
			intent.putExtra("title", cinemaName);
			intent.putExtra("venuebaidu_x", venuebaidu_x);
			intent.putExtra("venuebaidu_y", venuebaidu_y);
			intent.putExtra("address", cinemaAdress);
			startActivity(intent);
		}

			break;

		case R.id.phonenumShow: {
			// The number is read back from the view, which iniTopButton filled from the "tel"
			// extra.
			String telNum = ((TextView) CinemaGeneralTicketsActivity.this
					.findViewById(R.id.phoneNum)).getText().toString();

			// An empty phone field does nothing instead of starting a call.
			if (telNum != null && telNum.length() > 0) {
				Util.callPhoneNum(this, telNum);
			}
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 回调接口  
	 * @param msg
	 */
	public void messageHandler(Message msg) {
		// Closes any waiting dialog for every incoming message, whichever request it answers.
		dismissDialog();
		switch (msg.what) {
		case Protocol.GET_B2CORDER_DELETE: { // cancel order result
			// The delete reply is a string where "1" means success; on failure the toast is shown
			// and the screen closes.
			if ("1".equals(msg.obj)) {
				dismissDialog();
				showToast("取消订单成功", R.drawable.tc_true);
			} else {
				dismissDialog();
				showToast("取消订单失败", R.drawable.tc_wrong);
				finish();
			}
		}
			break;

		case Protocol.CINEMA_GENERAL_ORDER: { // general order result
			// If the user is not logged in, it goes to login and returns early, so showGetData
			// below is skipped for this message.
			if (!TornetraApp.getInstance().isLogin()) {
				ActivityUtility.goLogin(this, false);				
				return;
			}
			generalLockSeat = (GeneralLockSeat) msg.obj;
			// A null result, a null order_id, or order_id "0" all count as a failed order.
			if (generalLockSeat==null || generalLockSeat.order_id==null || generalLockSeat.order_id.equals("0")) {
				showToast("通信失败", R.drawable.tc_phone2);
 			}else{
 				Intent intent = new Intent();
				intent.setClass(this, OrderSureActivity.class);

				Bundle bundle = new Bundle();
				bundle.putString("from", "CinemaGeneralTicketsActivity");
				bundle.putString("ticketname", ticketName);
				bundle.putString("hotshellend", hotShellEnd);
				bundle.putString("cinemaName", cinemaName);
				bundle.putInt("allmoney", allMoney);
				bundle.putString("buyTicketName", buyTicketName);
				bundle.putString("shellTickekMoney", shellTickekMoney);
				bundle.putSerializable("generalLockSeat", generalLockSeat);

				intent.putExtras(bundle);
				// Request code 0 is the one onActivityResult checks for.
				this.startActivityForResult(intent, 0);
 			}
		}
			break;

		default:
			break;

		}
		// Runs for every message that was not returned early; its switch only reacts to the
		// ticket-list reply and ignores the rest.
		showGetData(msg);
	}
	
	/***
	 * Activity 返回接口
	 */
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// Result code 1 from OrderSureActivity deletes the locked order, using generalLockSeat
		// saved from the order reply.
		if(requestCode == 0)		
		{
			if (resultCode == 1) {
				
				new Thread() {
					public void run() {
						Operation.doDeleteOrder(
								CinemaGeneralTicketsActivity.this, handler,
								auth, generalLockSeat.order_no);
					}
				}.start();
			}
		}
	}
	
	private void iniTopButton() {
		
		
		Intent localIntent = getIntent();
		if (localIntent != null) {
			venuebaidu_x = localIntent
					.getStringExtra("venuebaidu_x");
			venuebaidu_y = localIntent
					.getStringExtra("venuebaidu_y");
			aid = localIntent.getStringExtra("aid");
			cinemaName = localIntent.getStringExtra("cinemaName");
			cinemaTel = localIntent.getStringExtra("tel");
			((TextView) findViewById(R.id.phoneNum)).setText(cinemaTel);
			cinemaAdress = localIntent.getStringExtra("address");
			String traffic = localIntent.getStringExtra("traffic");
			String business_hours = localIntent.getStringExtra("business_hours");			
			((TextView) findViewById(R.id.titleText)).setText(cinemaName);
			((TextView) findViewById(R.id.cinemaAdress)).setText(cinemaAdress);
			((TextView) findViewById(R.id.cinemaAdress)).setTextColor(getResources().getColor(R.color.gray12));
			busLine = (TextView) findViewById(R.id.busLine);
			busLine.setText("交通指引  " + traffic);
			busLine.setTextColor(getResources().getColor(R.color.gray12));
			((TextView) findViewById(R.id.openTime)).setText("营业时间  "+business_hours);		
			((TextView) findViewById(R.id.openTime)).setTextColor(getResources().getColor(R.color.gray12));
		}
		((RelativeLayout) findViewById(R.id.cinemaAdressShow))
				.setOnClickListener(this);

		((RelativeLayout) findViewById(R.id.phonenumShow))
				.setOnClickListener(this);

		((ImageView) findViewById(R.id.titleLogo)).setVisibility(View.GONE);
		
		((Button) findViewById(R.id.rightBut)).setVisibility(View.GONE);

		((Button) findViewById(R.id.back)).setOnClickListener(this);
		((Button) findViewById(R.id.back))
				.setBackgroundResource(R.drawable.tc_navback_nor);

		// A Handler built with no Looper argument binds to the creating thread's looper, here the
		// main thread, so messageHandler runs on the UI thread and can touch views.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				messageHandler(msg);
			}

		};
	}
 	
	private void iniListView() {
		friendlyScroll = (LazyScrollView) findViewById(R.id.friendlyScroll); 
		friendlyScroll.getView();
		friendlyScroll.setOnScrollListener(new LazyScrollView.OnScrollListener() {

			@Override
			public void onTop() {

			}

			@Override
			public void onScroll() {

			}

			@Override
			public void onBottom() { 
			}

			@Override
			public void onScrolled() {

			}
		});
		
		ticketsdata_list = (LinearLayout) this.findViewById(R.id.ticketsdata_list);
		// Cleared so rows from showGetData are the only children.
		ticketsdata_list.removeAllViews();
		
	}

	private void startGetData() {

		// This dialog is closed by dismissDialog at the start of messageHandler when the reply
		// arrives.
		showDialog("请稍候");

		new Thread() {
			public void run() {
				Operation.doGeneralShowing(CinemaGeneralTicketsActivity.this,
						handler, aid);
			}
		}.start();

	}

	private void showGetData(Message msg) {
		switch (msg.what) {
		case Protocol.CINEMA_GENERAL_TICKETS: // general ticket list loaded

			dismissDialog();

			cinemaGeneralObj = (CinemaGeneralObj) msg.obj;

			if (cinemaGeneralObj == null) {

				showToast("无法连接网络，请重试", R.drawable.tc_wrong);
			} else {
				// An empty exchange list adds no rows and shows no message.
				if (cinemaGeneralObj._exchangeItem.size() > 0) {
					for (final ExchangeItem  cinemaGeneral : cinemaGeneralObj._exchangeItem) {
											
						final ToastUtil toastUtil = new ToastUtil(this);
						View exchange = LayoutInflater.from(
								CinemaGeneralTicketsActivity.this).inflate(
								R.layout.exchange_item1, null);
						
						final TextView cinemaTicketType = (TextView) exchange.findViewById(R.id.cinema_ticket_type);
						cinemaTicketType.setTextColor(getResources().getColor(R.color.gray12));
						final TextView payMoney  = (TextView) exchange.findViewById(R.id.pay_money);
						payMoney.setTextColor(getResources().getColor(R.color.gray12));
						
						final EditText buyTicketNumber =(EditText) exchange.findViewById(R.id.buy_ticket_number);
						buyTicketNumber.setTextColor(getResources().getColor(R.color.gray12));
						
						exchange.findViewById(R.id.tc_reducetiket).setOnClickListener(new View.OnClickListener() {
							// Recomputed from the field on each click, so it keeps no running
							// state between clicks.
							int count ;
							@Override
							public void onClick(View v) {
								if(buyTicketNumber.getText().toString().equals("")){
									count = 0;
								}else{
									count = Integer.valueOf(buyTicketNumber.getText()
											.toString());
								}								
								// Example: text "3" becomes 2; text "1" becomes 0, so it shows a
								// toast and resets to "1"; empty text becomes -1 and also resets
								// to "1".
								count--;														
								if(count<1){
									toastUtil.show("至少使用一张");
									buyTicketNumber.setText("1");
								}else{
									buyTicketNumber.setText(count+"");
								}
							}
						});
						exchange.findViewById(R.id.tc_addtiket).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Empty text becomes "1". Example: "10" gives c = 11, so it shows
								// a toast and the field stays "10".
								if(buyTicketNumber.getText().toString().equals("")){
									buyTicketNumber.setText("1");
								}else{
									int c = Integer.valueOf(buyTicketNumber.getText().toString());
									c++;
									if(c>10){
										toastUtil.show("最多不能超过10张");
									}else{	
										buyTicketNumber.setText(c+"");
									}
								}
								
							}
						});
						Integer.valueOf(buyTicketNumber.getText().toString()).intValue();
						
						exchange.findViewById(R.id.buy_tiket).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Checks that the count is between 1 and 10 before any dialog or
								// request, with one toast for each out-of-range case.
								if(TextUtils.isEmpty(buyTicketNumber.getText())){
									toastUtil.show("最少购买1张");									
								}else{
									int buyTickNumber = Integer.valueOf(buyTicketNumber.getText().toString());
									if(buyTickNumber>10){
										toastUtil.show("最多不能超过10张");
									}else if (buyTickNumber<=0){
										toastUtil.show("最少购买1张");
									}else{
										
										showDialog("请稍候");
										// whole-unit price, decimals cut off
										String priceText = cinemaGeneral._salePrice;
										int indext= cinemaGeneral._salePrice.indexOf(".");
										if(indext != -1){
											priceText= cinemaGeneral._salePrice.substring(0, indext);
										}
										ticketName = cinemaGeneral._ticketName;
										hotShellEnd = cinemaGeneral._hotShellEnd;
										int unitPirce = Integer.valueOf(priceText);
										int bTicketNumber;
										// Re-checks the count after the dialog is shown, so each
										// rejection here closes the dialog first.
										if (buyTicketNumber.getText().toString()
												.equals("")
												|| buyTicketNumber.getText()
														.toString().equals("0")) {
											dismissDialog();
											showToast("最少购买一张票", R.drawable.tc_wrong);
										} else{
											bTicketNumber = Integer.valueOf(buyTicketNumber
													.getText().toString());
											if (bTicketNumber > 10) {
												dismissDialog();
												showToast("最多只能购买10张票",
														R.drawable.tc_wrong);
											}else {
												// Example: unit price 35 and count 3 give allMoney
												// 105, which goes to OrderSureActivity.
												allMoney = unitPirce * bTicketNumber;// 全部的价钱
												buyTicketName = buyTicketNumber.getText().toString();
												shellTickekMoney = priceText; // 单张票价
												// The token is read again here so that a login made
												// after onCreate is used.
												auth = TornetraApp.getInstance().getOauthUser().getAuth();
												new Thread(){
													public void run(){
														Operation.doGeneralOrder(CinemaGeneralTicketsActivity.this, handler, auth,
																cinemaGeneral._exchange_id, buyTicketNumber.getText().toString(),"");
													}
												}.start();
											}
										}
									}
								}
															
						}});							
						// Tags the buy button with its own ticket item.
						exchange.findViewById(R.id.buy_tiket).setTag(cinemaGeneral);																	
						
						String TicketName = cinemaGeneral._ticketName;
						String SalePrice = cinemaGeneral._salePrice;
						cinemaTicketType.setText(TicketName);
						// Display uses the same cut as ordering, e.g. "35.50" shows as "￥35/张" and
						// "40" as "￥40/张".
						int index = SalePrice.indexOf(".");
						if(index != -1){
							SalePrice =SalePrice.substring(0, index);
							payMoney.setText("￥"+SalePrice+"/张");
						}else{
							payMoney.setText("￥"+SalePrice+"/张");
						}
						ticketsdata_list.addView(exchange);
					}
				}
			}
		}

	}

}
