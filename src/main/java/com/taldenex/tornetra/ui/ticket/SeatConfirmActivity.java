/*
 * Shows the seat map for one movie showing, lets the user pick adjacent free seats, locks them and
 * opens the order page. Each network call runs on a new worker thread through Operation and posts
 * its result to the shared handler, which passes it to messageHandler on the main thread,
 * branching on msg.what. The seat map is fetched in iniTopButton, drawn by doSeat, then read back
 * from the view tree by getSelectedSeat and getSelectEtTextViews. showid, priceTv, fee, orderid
 * and order_no are shared between the click handlers, the message handler and onActivityResult,
 * and change when another showing is picked.
 */
package com.taldenex.tornetra.ui.ticket;

import com.taldenex.tornetra.api.Protocol;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldenex.tornetra.BaseActivity;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.ui.ticket.bean.LockSeat;
import com.taldenex.tornetra.ui.ticket.bean.Seat;
import com.taldenex.tornetra.ui.ticket.bean.SeatItem;
import com.taldenex.tornetra.ui.ticket.bean.Showing;
import com.taldenex.tornetra.ui.ticket.contant.Constant;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.widget.ETTextView;
import com.umeng.analytics.MobclickAgent;
import com.tornetra.sns.R;

import java.util.ArrayList;
import java.util.Vector;

public class SeatConfirmActivity extends BaseActivity {
	/**
	 * Pixel size of one seat cell, chosen from the screen density each time doSeat draws the map.
	 */
	private int seatWidth;
	private int seatHeight;
	private Seat seat = null;
	private Context context = null;
	/**
	 * Seats per row: the flat seat list is cut into a new row after every maxCol items.
	 */
	private int maxCol;
	private int maxRow;
	private int _dayIndex = 0;
	private String _cinemaId;
	private String aid;
	private String flag;
	private String timeTv;
	private String timeDataTV;
	private String showid;
	private String house_name;
	private String priceTv;
	private String cinemaName;
	private Button changeCCBut;
	private String auth;
	/**
	 * Order id from the last lock response; 0 means no locked order, and onActivityResult deletes
	 * an order only when it is nonzero.
	 */
	private int orderid = 0;
	private String order_no;
	/**
	 * Per-ticket service fee as a numeric string; it is tested with Double.valueOf and added with
	 * Integer.valueOf, so it must be a whole number whenever it is not zero.
	 */
	private String fee;
	private Button belowImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// context must be set before iniTopButton, which starts the seat fetch thread that uses
		// it; iniTopButton also assigns belowImage, so setListener must come after it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seat_confirm);
		context = this;
		auth = TornetraApp.getInstance().getOauthUser().getAuth();
		iniTopButton();
		setListener();
		MobclickAgent.onEvent(this,"movie_012");
	}

	private void setListener(){
		belowImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!TornetraApp.getInstance().isLogin()) {
					ActivityUtility.goLogin(SeatConfirmActivity.this, false);
				} else {
					// The auth token is read again here because the user may have logged in after
					// onCreate.
					auth = TornetraApp.getInstance().getOauthUser().getAuth();
					ArrayList<String> idsArrayList = getSelectedSeat();
					// Joins the selected seat ids with commas in row order, for example
					// ["a","b","c"] gives "a,b,c"; a single id is appended alone, and a null or
					// empty list gives an empty string.
					StringBuffer sBuffer = new StringBuffer();
					if (idsArrayList != null && idsArrayList.size() > 0) {
						for (int i = 0; i < idsArrayList.size(); i++) {
							if (idsArrayList.size() == 1) {
								sBuffer.append(idsArrayList.get(i));
							} else {
								sBuffer.append(idsArrayList.get(i));
								if (i != idsArrayList.size() - 1) {
									sBuffer.append(",");
								}
							}
						}
					}

					final String ids = sBuffer.toString();
					if (ids != null && !"".equals(ids)) {
						// Tags hold each seat's index in the flat seat list, so a run with no gap
						// spans exactly size-1: tags 12,13,14 give 14-12=2=3-1 and pass, while
						// tags 12,14 give 2≠1 and are rejected. This also catches a gap left by
						// deselecting a middle seat.
						ArrayList<ETTextView> tVList = getSelectEtTextViews();
						if (tVList != null && tVList.size() > 0) {
							ETTextView textView = tVList.get(0);
							ETTextView textView2 = tVList
									.get(tVList.size() - 1);
							int index1 = (Integer) textView.getTag();
							int index2 = (Integer) textView2.getTag();
							if (index2 - index1 != tVList.size() - 1) {
								showToast("不能隔开选位",
										R.drawable.tc_wrong);
								return;
							}
						}
						// A hard cap of five seats at lock time, separate from the per-tap limit
						// in the seat listener.
						if (idsArrayList.size() > 5) {
							showToast("不能超过5个座位", R.drawable.tc_pew);
						} else {
							// The dialog is shown before the thread starts; the lock result comes
							// back as a LOCKSEAT message, which dismisses it.
							SeatConfirmActivity.this.showDialog("请稍等");
							new Thread() {
								public void run() {
									Operation.doLockSeat(context, handler, auth,
											showid, ids, "");
								}
							}.start();
						}
					} else {
						showToast("请选座位", R.drawable.tc_wrong);
					}
				}
			}
		});
	}
	
	@Override
	protected int getLayout() {
		return 0;
	}

	@Override
	protected void initView() {

	}
	/**
	 * Runs on the main thread through handler and handles the seat map result, the lock result and
	 * the result of deleting a locked order.
	 */
	public void messageHandler(Message msg) {
		if (msg.what == Constant.GETSEAT) {
			dismissDialog();
			seat = null;
			seat = (Seat) msg.obj;
			if (seat != null) {
				// Only status "1" draws the map; any other status or a null result shows a toast
				// and closes the screen.
				if (seat.status.equals("1")) {
					doSeat();
				} else {
					showToast("网络超时请重试", R.drawable.tc_wrong);
					finish();
				}
			} else {
				showToast("获取座位失败", R.drawable.tc_wrong);
				finish();
			}
		} else if (msg.what == Constant.LOCKSEAT) {
			dismissDialog();
			// A null result object is treated as a connection failure, and orderid keeps its
			// previous value.
			if (msg.obj == null) {
				showToast("无法连接网络", R.drawable.tc_wrong);
			} else {
				LockSeat lock = (LockSeat) msg.obj;
				// orderid is reset first so an id from an earlier lock cannot carry over; only a
				// non-empty _order_id is parsed.
				orderid = 0;
				if (lock != null && !TextUtils.isEmpty(lock._order_id)) {
					orderid = Integer.valueOf(lock._order_id);
					order_no = lock._order_no;
				}
				// A positive id opens the order page with the seat count, the lock data and the
				// price; request code 0 brings its result back to onActivityResult.
				if (orderid > 0) {
					ArrayList<String> idsArrayList = getSelectedSeat();
					showToast("请15分钟内付款", R.drawable.tc_clock);
					Bundle bundle = new Bundle();
					bundle.putInt("seating", idsArrayList.size());
					bundle.putString("from", "SeatConfirmActivity");
					bundle.putSerializable("lockSeat", lock);
					bundle.putString("price", priceTv);
					Intent intent = new Intent(this,
							OrderSureActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
				} else if (orderid <= 0) {
					// The value -404 gets its own limit toast, and every other non-positive id
					// gets the generic lock failure toast.
					if (orderid == -404) {
						showToast("每一个自然日，同一个会员账户最多只能以VIP价购买5张影票",
								R.drawable.tc_key);
					} else {
						showToast("锁位失败", R.drawable.tc_key);
					}

				}
			}
		} else if (msg.what == Protocol.GET_B2CORDER_DELETE) {
			// result of deleting the locked order
			if ("1".equals(msg.obj)) {
				// After the order is deleted the seat map for the same showing is fetched again,
				// so the released seats are drawn as free.
				showDialog("请稍等");
				new Thread() {
					public void run() {
						Operation.doSeat(context, handler, showid);
					}
				}.start();
			} else {
				dismissDialog();
				showToast("取消订单失败", R.drawable.tc_wrong);
				finish();
			}
		}
	}
	@Override
	public void onClick(View v) {
		// The back button closes the screen; rightBut opens ChangeMovieTime with request code 1
		// and the current showing, whose choice comes back in onActivityResult. The showing id
		// travels under the key "cinemId".
		int id = v.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.rightBut:
			Intent intent = new Intent();
			intent.setClass(getApplication(), ChangeMovieTime.class);
			Bundle bundle = new Bundle();
			bundle.putString("aid", aid);
			bundle.putString("cinemaId", _cinemaId);
			bundle.putString("cinemaName", cinemaName);
			bundle.putInt("dayIndex", _dayIndex);
			bundle.putString("cinemId", showid);
			bundle.putSerializable("show", show);
			intent.putExtra("bundle", bundle);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 from the order page: if a lock exists, the map is cleared and the order is
		// deleted by order_no; the delete result then reloads the map in messageHandler.
		if (requestCode == 0 && resultCode == 1) {
			if (orderid != 0) {
				seatLayout.removeAllViews();
				showDialog("请稍等");
				new Thread() {
					public void run() {
						Operation.doDeleteOrder(SeatConfirmActivity.this,
								handler, auth, order_no);
					}
				}.start();
			}
		} else if (requestCode == 1 && resultCode == 1) {
			// Earlier selections belong to the old map, so the name list is emptied here and
			// doSeat clears the label text when it redraws.
			nameArrayList.clear();
			seatLayout.removeAllViews();
			Bundle intent = data.getExtras();
			_cinemaId = intent.getString("cinemaId");
			cinemaName = intent.getString("cinemaName");
			String timeDataTV = intent.getString("timeDataTV");
			String house_name = intent.getString("house_name");
			final String price = intent.getString("vipPrice");
			final String cinemId = intent.getString("showid");
			showid = cinemId; priceTv = price;// the lock and the order page take the new showing
			// The default argument keeps the current fee if the result has no "fee" extra.
			fee = intent.getString("fee", fee);// the new showing's service fee
			// Example: price "45" and fee "5" give total 50 and a label that includes the
			// per-ticket fee; a fee of "0" shows only the price.
			if((Double.valueOf(fee).doubleValue()!=0)){
				int total = Integer.valueOf(price)+Integer.valueOf(fee);
				((TextView)findViewById(R.id.timeDataTv)).setText(timeDataTV+" ￥"+total+"(含服务费 ￥"+fee+"/张)");
				((TextView)findViewById(R.id.timeDataTv)).setTextColor(getResources().getColor(R.color.gray12));
			}
			else{
				((TextView)findViewById(R.id.timeDataTv)).setText(timeDataTV+" ￥"+price);
				((TextView)findViewById(R.id.timeDataTv)).setTextColor(getResources().getColor(R.color.gray12));
			}
			((Button)findViewById(R.id.house_name)).setText(house_name+"屏幕");
			((Button)findViewById(R.id.house_name)).setTextColor(getResources().getColor(R.color.gray12));
			// The map is fetched for the new showing id, and the GETSEAT result redraws it.
			showDialog("请稍等");
			new Thread() {
				public void run() {
					Operation.doSeat(context, handler, cinemId);
				}
			}.start();
		} 
	}
	/**
	 * Walks each row layout and collects the _id of every selected seat view in row order. It
	 * returns null when any seat view has no SeatItem, and on an exception it returns the ids
	 * gathered so far.
	 */
	private ArrayList<String> getSelectedSeat() {
		ArrayList<String> ids = new ArrayList<String>();
		try {
			LinearLayout seatLayout = (LinearLayout) this
					.findViewById(R.id.seatLayout);
			int rowSize = seatLayout.getChildCount();
			for (int i = 0; i < rowSize; i++) {
				if (seatLayout.getChildAt(i) instanceof LinearLayout) {
					LinearLayout rowLayout = (LinearLayout) seatLayout
							.getChildAt(i);
					for (int j = 0; j < rowLayout.getChildCount(); j++) {
						if (rowLayout.getChildAt(j) instanceof ETTextView) {
							ETTextView textView = (ETTextView) rowLayout
									.getChildAt(j);
							if (textView.getSeatItem() == null) {
								return null;
							}
							if (textView.getSeclect()) {
								SeatItem seatItem = textView.getSeatItem();
								ids.add(seatItem._id);
								System.out.println("id2=" + seatItem._id);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ids;
	}

	/**
	 * Holds one horizontal LinearLayout per seat row; doSeat fills it and onActivityResult empties
	 * it.
	 */
	private LinearLayout seatLayout;
	/**
	 * Column of row labels drawn beside the seat rows.
	 */
	private LinearLayout list;
	private TextView seatName;
	/**
	 * Current showing, read from the launch bundle and passed on to ChangeMovieTime.
	 */
	private Showing show;

	/**
	 * Rebuilds the whole map from seat: it clears both layouts and the selected-name label, then
	 * turns each item of the flat seat list into a seat view, a row label or a blank cell.
	 */
	private void doSeat() {
		seatLayout = (LinearLayout) this.findViewById(R.id.seatLayout);
		list = (LinearLayout) this.findViewById(R.id.list);
		seatLayout.removeAllViews();
		list.removeAllViews();
		seatName.setText("");
		seatName.setTextColor(getResources().getColor(R.color.gray12));
		try {
			maxCol = Integer.valueOf(seat._max_col);
			maxRow = Integer.valueOf(seat._max_row);
		} catch (Exception e) {
			maxCol = 0;
		}
		Vector<SeatItem> seatItems = seat._seatItems;
		if (seatItems != null) {
			// Density buckets: up to 160 dpi gives 24 px, 161–320 gives 40, 400 and above gives
			// 80, and 321–399 falls back to 40.
			if (AppConstant.screenDensityDpi <= 160) {
				this.seatWidth = 24;
				this.seatHeight = 24;
			} else if (AppConstant.screenDensityDpi <= 320
					&& AppConstant.screenDensityDpi > 160) {
				this.seatWidth = 40;
				this.seatHeight = 40;
			} else if (AppConstant.screenDensityDpi >= 400) {
				this.seatWidth = 80;
				this.seatHeight = 80;
			} else {
				this.seatWidth = 40;
				this.seatHeight = 40;
			}
			// Counts consecutive items with no row name; after maxCol of them, that is a whole
			// empty row, a blank spacer goes into the label column so the labels stay level with
			// their rows. Any real seat resets the count.
			int flag = 0;
			LinearLayout rowLayout = null;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					seatWidth, seatHeight);
			LinearLayout.LayoutParams layoutParamsRowIndex = new LinearLayout.LayoutParams(
					-2, -2);
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			for (int i = 0; i < seatItems.size(); i++) {
				SeatItem seatItem = seatItems.get(i);
				// With maxCol 10, items 0, 10, 20 and so on each start a new row layout.
				if (0 == i % maxCol) {
					rowLayout = new LinearLayout(context);
					layoutParamsRowIndex.gravity = Gravity.CENTER;
					rowLayout.setLayoutParams(layoutParamsRowIndex);
					seatLayout.addView(rowLayout, layoutParamsRowIndex);
				}
				if (seatItem._row_name == null) {
					flag++;
					if (flag == maxCol) {
						flag = 0;
						int rid = 0;
						rid = R.drawable.zuowei_01;
						Drawable drawable = getResources().getDrawable(rid);
						TextView textView = new TextView(context);
						// The spacer takes the drawable's intrinsic size at every density except
						// 160 and below, where it uses the seat cell size.
						if ((AppConstant.screenDensityDpi <= 240 && AppConstant.screenDensityDpi > 160)
								|| AppConstant.screenDensityDpi >= 400) {
							textView.setHeight(drawable.getIntrinsicHeight());
							textView.setWidth(drawable.getIntrinsicWidth());
							list.addView(textView);
						} else if (AppConstant.screenDensityDpi <= 160) {
							textView.setHeight(seatHeight);
							textView.setWidth(seatWidth);
							list.addView(textView);
						} else {
							textView.setHeight(drawable.getIntrinsicHeight());
							textView.setWidth(drawable.getIntrinsicWidth());
							list.addView(textView);
						}
					}
				}
				// Items of display type "C" add a row label to the label column, 20 px wider than
				// a seat cell.
				if (seatItem._display_type != null
						&& seatItem._display_type.equals("C")) {
					int rid = 0;
					rid = R.drawable.zuowei_01;
					getResources().getDrawable(rid);
					TextView textView = new TextView(context);
					textView.setText(seatItem._row_name + "排");
					textView.setTextColor(getResources().getColor(
							R.color.gray12));
					textView.setGravity(Gravity.CENTER);
					textView.setHeight(seatHeight);
					textView.setWidth(seatWidth + 20);
					list.addView(textView);

				}
				// Each real seat view is tagged with its flat index i, which the adjacency checks
				// compare later. Statuses A and P use the free background and S uses the taken
				// one; all three get the listener, which lets only A be selected.
				if (seatItem._id != null && !"".equals(seatItem._id)
						&& !seatItem._display_type.equals("C")) {
					flag = 0;
					if ("A".equals(seatItem._status)) {
						ETTextView itemView = new ETTextView(context);
						itemView.setBackgroundResource(R.drawable.zuowei_01);
						itemView.setSeatItem(seatItem);

						itemView.setOnClickListener(textViewOnClickListener);
						itemView.setTag(Integer.valueOf(i));
						itemView.setLayoutParams(layoutParams);
						rowLayout.addView(itemView, layoutParams);
					} else if ("S".equals(seatItem._status)) {
						ETTextView itemView = new ETTextView(context);
						itemView.setBackgroundResource(R.drawable.zuowei_02);
						itemView.setSeatItem(seatItem);
						itemView.setOnClickListener(textViewOnClickListener);
						itemView.setLayoutParams(layoutParams);
						rowLayout.addView(itemView, layoutParams);
						itemView.setTag(Integer.valueOf(i));
					} else if ("P".equals(seatItem._status)) {
						ETTextView itemView = new ETTextView(context);
						itemView.setBackgroundResource(R.drawable.zuowei_01);
						itemView.setSeatItem(seatItem);
						itemView.setOnClickListener(textViewOnClickListener);
						itemView.setLayoutParams(layoutParams);
						rowLayout.addView(itemView, layoutParams);
						itemView.setTag(Integer.valueOf(i));
					}
				} else {
					// Items that are not seats still take a cell of the drawable's size, so the
					// columns stay aligned across rows.
					TextView itemView = new TextView(context);
					itemView.setTag(Integer.valueOf(i));
					int rid = R.drawable.zuowei_01;
					Drawable drawable = getResources().getDrawable(rid);
					rowLayout.addView(itemView, new LinearLayout.LayoutParams(
							drawable.getIntrinsicWidth(), drawable
									.getIntrinsicHeight()));
				}
			}
		}
	}

	/**
	 * Same walk as getSelectedSeat, but it returns the selected views themselves so their tags can
	 * be compared. It returns null when any seat view has no SeatItem.
	 */
	private ArrayList<ETTextView> getSelectEtTextViews() {
		ArrayList<ETTextView> tVList = new ArrayList<ETTextView>();
		try {
			seatLayout = (LinearLayout) this.findViewById(R.id.seatLayout);
			int rowSize = seatLayout.getChildCount();
			for (int i = 0; i < rowSize; i++) {
				if (seatLayout.getChildAt(i) instanceof LinearLayout) {
					LinearLayout rowLayout = (LinearLayout) seatLayout
							.getChildAt(i);
					for (int j = 0; j < rowLayout.getChildCount(); j++) {
						if (rowLayout.getChildAt(j) instanceof ETTextView) {
							ETTextView textView = (ETTextView) rowLayout
									.getChildAt(j);
							if (textView.getSeatItem() == null) {
								return null;
							}
							if (textView.getSeclect()) {
								tVList.add(textView);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tVList;
	}

	/**
	 * Toggles an available seat. S and P seats only show a failure toast.
	 */
	private final View.OnClickListener textViewOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v instanceof ETTextView) {
				ETTextView etTextView = (ETTextView) v;
				SeatItem seatItem = etTextView.getSeatItem();
				if (seatItem._status != null) {
					if ("S".equals(seatItem._status)) {
						showToast("选座失败", R.drawable.tc_wrong);
					} else if ("P".equals(seatItem._status)) {
						showToast("选座失败", R.drawable.tc_wrong);
					} else if ("A".equals(seatItem._status)) {
						// A new seat is allowed when nothing is selected yet, or when some
						// selected seat's tag equals the tapped index or the index next to it on
						// either side. For example, with 12 selected, tapping 11 or 13 is allowed
						// and tapping 15 is rejected.
						boolean isHas = false;
						int currentID = (Integer) etTextView.getTag();
						int leftID = currentID - 1;
						int rightID = currentID + 1;
						ArrayList<ETTextView> tVList = getSelectEtTextViews();
						// a seat may only be picked next to an already selected one
						if (tVList != null && tVList.size() > 0) {
							for (int i = 0; i < tVList.size(); i++) {
								ETTextView textView = tVList.get(i);
								int tempId = (Integer) textView.getTag();
								if (tempId == leftID || tempId == rightID
										|| tempId == currentID) {
									isHas = true;
								}
							}
						} else {
							isHas = true;
						}
						if (isHas) {
							boolean isSeclect = etTextView.getSeclect();
							if(isSeclect)
							{
								etTextView.setBackgroundResource(R.drawable.zuowei_01);
								etTextView.setSeclect(false);
								// The name string must be built exactly as in resultSeatName,
								// because deleteSeatName finds entries by string equality.
								deleteSeatName(" "+seatItem._row_name + "排"
										+ seatItem._col_name + "号");
								
							}
							else{
								// Cinemas whose name starts with this prefix allow at most four
								// seats and all others five. The size is read before this seat is
								// added, so size<4 still allows the fourth.
								if(cinemaName!=null && cinemaName.startsWith("金逸"))
								{
									if(tVList.size()<4)
									{
										etTextView.setBackgroundResource(R.drawable.zuowei_03);
										etTextView.setSeclect(true);
										resultSeatName(" "+seatItem._row_name + "排"
												+ seatItem._col_name + "号", seatItem._id);			
									}else{
										showToast("最多只能选择4个座位", R.drawable.tc_pew);
									}
									
								}else{
									if(tVList.size()<5)
									{
										etTextView.setBackgroundResource(R.drawable.zuowei_03);
										etTextView.setSeclect(true);
										resultSeatName(" "+seatItem._row_name + "排"
												+ seatItem._col_name + "号", seatItem._id);			
									}else{
										showToast("不能超5个座位", R.drawable.tc_pew);
									}
								}
							}
						
						} else {
							showToast("不能隔开选位", R.drawable.tc_pew);
						}
					}
				}
			}
		}
	};
	/**
	 * Display names of the selected seats in the order they were picked, used to rebuild the
	 * seatName label.
	 */
	private ArrayList<String> nameArrayList = new ArrayList<String>();

	/**
	 * Reads the launch bundle; the cinema name is stored under the key "cinameName". It then sets
	 * up the title bar, buttons and price label, and starts the first seat fetch.
	 */
	private void iniTopButton() {
		Intent intent = getIntent();
		if (null != intent) {
			Bundle bundle = intent.getBundleExtra("bundle");
			timeTv = bundle.getString("timeTV");
			timeDataTV = bundle.getString("timeDataTV");
			showid = bundle.getString("showid");
			house_name = bundle.getString("house_name");
			priceTv = bundle.getString("vipPrice");
			aid = bundle.getString("aid");
			_cinemaId = bundle.getString("cinemaId");
			cinemaName = bundle.getString("cinameName");
			_dayIndex = bundle.getInt("dayIndex", 0);
			show = (Showing) bundle.getSerializable("show");
			fee = bundle.getString("fee");
		}
		((TextView) findViewById(R.id.titleText)).setText("选择座位");
		findViewById(R.id.titleLogo).setVisibility(View.GONE);
		findViewById(R.id.myProgressBar).setVisibility(View.GONE);
		Button backlButton = (Button) this.findViewById(R.id.back);
		backlButton.setOnClickListener(this);

		((Button) findViewById(R.id.house_name)).setText(house_name + "屏幕");
		((Button)findViewById(R.id.house_name)).setTextColor(getResources().getColor(R.color.gray12));
		seatName = (TextView) findViewById(R.id.seatName);
		changeCCBut = (Button) findViewById(R.id.rightBut);
		changeCCBut.setOnClickListener(this);
		changeCCBut.setVisibility(View.VISIBLE);
		changeCCBut.setText("更改");
		belowImage = (Button) findViewById(R.id.below_image);
		// Same price label rule as in onActivityResult: a nonzero fee shows price plus fee, for
		// example 45+5=50.
		if((Double.valueOf(fee).doubleValue()!=0)){
			int total = Integer.valueOf(priceTv)+Integer.valueOf(fee);
			((TextView)findViewById(R.id.timeDataTv)).setText(timeDataTV+" ￥"+total+"(含服务费 ￥"+fee+"/张)");
			((TextView)findViewById(R.id.timeDataTv)).setTextColor(getResources().getColor(R.color.gray12));
		}
		else{
			((TextView)findViewById(R.id.timeDataTv)).setText(timeDataTV+" ￥"+priceTv);
			((TextView)findViewById(R.id.timeDataTv)).setTextColor(getResources().getColor(R.color.gray12));
		}
		
		// The handler is created on the main thread before any worker starts, so every worker
		// result runs messageHandler on the UI thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				messageHandler(msg);
			}
		};
		showDialog("请稍等");
		new Thread() {
			public void run() {
				Operation.doSeat(context, handler, showid);
			}
		}.start();
	}
	/**
	 * Adds the name to both the visible label and the list that deleteSeatName rebuilds the label
	 * from.
	 */
	private void resultSeatName(String name, String id) {
		seatName.append(name);
		nameArrayList.add(name);
	}

	/**
	 * Drops the matching entries from the list, then rewrites the label from the remaining names
	 * in their original order.
	 */
	private void deleteSeatName(String name) {

		for (int i = 0; i < nameArrayList.size(); i++) {
			String hasname = nameArrayList.get(i);
			if (name.equals(hasname)) {
				nameArrayList.remove(i);
			}
		}
		seatName.setText("");
		for (int j = 0; j < nameArrayList.size(); j++) {
			seatName.append(nameArrayList.get(j));
		}
		seatName.setTextColor(getResources().getColor(R.color.gray12));
	}


	/**
	 * Assigned in iniTopButton and shared by every worker thread started in this activity.
	 */
	private Handler handler;


}
