/*
 * Loads the signed-in user's full order list on a background thread and shows it in a list, one
 * row per order. `iniListView` sets up the views and handler, then starts
 * `Operation.doGetOrder_list`. The reply reaches `messageHandler` through the handler. `doOrder`
 * turns each `OrderItem` into an `OrderObj` with a status label, a whole-number price and a short
 * date. Tapping a row opens `OrderDetailActivity`, and a result from that screen clears both lists
 * and fetches the whole list again.
 */
package com.taldenex.tornetra.ui.ticket;

import com.taldenex.tornetra.ui.ticket.http.HttpListener;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.ui.ticket.adapter.MyOrderLisetAdapter;
import com.taldenex.tornetra.ui.ticket.bean.Order;
import com.taldenex.tornetra.ui.ticket.bean.OrderItem;
import com.taldenex.tornetra.ui.ticket.bean.OrderObj;
import com.taldenex.tornetra.ui.ticket.contant.Constant;
import com.taldenex.tornetra.util.TimeUtils;
import com.tornetra.sns.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class MyOrderAllActivity extends BaiduMapActivity {

    /**
     * Token sent with every list request, from `iniListView` and from `onActivityResult`.
     */
    private String auth;
    /**
     * Created in `iniListView` before the first request starts; background threads deliver their
     * results through it.
     */
    private Handler handler;

    private ListView listView;
    private MyOrderLisetAdapter moAdapter;

    /**
     * Filled in step with `orderData` with the same objects in the same order. The adapter shows
     * `orderData` while clicks index this list, so the two must stay aligned.
     */
    private final List<OrderObj> orderDataAll = new ArrayList<>();
    private List<OrderObj> orderData = new ArrayList<>();

    /**
     * Labels from `R.array.orderstate`; `doOrder` reads indexes 0 to 5, so the array needs at
     * least six entries.
     */
    private String[] state;
    private Order _orders;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // read before super.onCreate, whose initView starts the list request that sends it
        auth = TornetraApp.getInstance().getOauthUser().getAuth();
        super.onCreate(savedInstanceState);
        getMidText().setText("我的订单");
    }

    @Override
    public void onClick(View v) {         // The activity must implement OnClickListener
        int id = v.getId();
        switch (id) {
            case R.id.topbarleftimg:
                finish();
                break;
        }
    }


    /**
     * Closes the progress dialog for every message. A list reply with a null body changes nothing,
     * and a network error hides the list.
     */
    public void messageHandler(Message msg) {
        dismissDialog();
        if (msg.what == Constant.GETORDERLIST) {
            if (msg.obj != null) {
                _orders = (Order) msg.obj;
                if (!_orders._orderItems.isEmpty()) {
                    listView.setVisibility(View.VISIBLE);
                    doOrder();
                } else {
                    listView.setVisibility(View.GONE);
                }
            }
        } else if (msg.what == HttpListener.EVENT_NETWORD_EEEOR_NEW) {
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        showDialog("请稍候");
        orderData.clear();
        orderDataAll.clear();
        moAdapter.notifyDataSetChanged();
        new Thread() {
            @Override
            public void run() {
                Operation.doGetOrder_list(MyOrderAllActivity.this, handler, auth, "all");
            }
        }.start();
    }

    /**
     * Appends to both lists and never clears them, so each caller must clear them before a new
     * reply arrives.
     */
    private void doOrder() {
        if (_orders._orderItems != null) {
            for (OrderItem orderBean : _orders._orderItems) {
                // `_lock_time` is read as `yyyyMMdd` followed by the time. The rest is appended
                // with no separator, so it must start with a space and `HH:mm:ss` to match the
                // parse pattern.
                String year = orderBean._lock_time.substring(0, 4);
                String month = orderBean._lock_time.substring(4, 6);
                String data = orderBean._lock_time.substring(6, 8);
                String time = orderBean._lock_time.substring(8, orderBean._lock_time.length());
                String result = year + "-" + month + "-" + data + time;
                long orderTime = TimeUtils.strToDate(result, "yyyy-MM-dd HH:mm:ss").getTime();

                // Formatting the current time and parsing it back with the same pattern drops the
                // milliseconds, so both times are compared to the second.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                String nowStr = formatter.format(curDate);
                long todayTime = TimeUtils.strToDate(nowStr, "yyyy-MM-dd HH:mm:ss").getTime();
                OrderObj orderObj = new OrderObj();

                String payAmount = orderBean._total_amount;
                int index = payAmount.indexOf(".");
                orderObj.setOrderName(orderBean._film_name);
                orderObj.setOrderId(orderBean._FilmId);
                // Keeps only the integer part: "35.50" becomes "35", and a value with no dot is
                // kept as it is.
                orderObj.setOrderPrice(index >= 0 ? payAmount.substring(0, index) : payAmount);
                // Replaces the status code in `_status` with a display label. Code "10" gets the
                // same label as an expired "0". Any other code stays as its raw string.
                if (orderBean._status.equals("0")) {
                    // unpaid orders expire after 15 minutes
                    if (todayTime - orderTime > 15 * 60 * 1000) {
                        orderBean._status = state[0];
                    } else {
                        orderBean._status = state[1];
                    }

                } else if (orderBean._status.equals("1")) {
                    orderBean._status = state[2];
                } else if (orderBean._status.equals("2")) {
                    orderBean._status = state[3];
                } else if (orderBean._status.equals("7")) {
                    orderBean._status = state[4];
                } else if (orderBean._status.equals("9")) {
                    orderBean._status = state[5];
                } else if (orderBean._status.equals("10")) {
                    orderBean._status = state[0];
                }

                orderObj.setOrderStates(orderBean._status);
                orderObj.setOrderConut(orderBean._TicketCount);
                orderObj.setOrderTime(formatTime(orderBean._add_time));
                orderObj.setImgUrl(orderBean._film_img);
                // Overwrites the `_FilmId` set above, so `getOrderId` returns the order number
                // that the detail screen receives.
                orderObj.setOrderId(orderBean._order_no);

                orderDataAll.add(orderObj);
                orderData.add(orderObj);
                moAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Loads `state` and creates `handler` before the request thread starts, since the reply path
     * reads both.
     */
    private void iniListView() {
        state = getResources().getStringArray(R.array.orderstate);
        listView = (ListView) findViewById(R.id.myorderAll_list);
        moAdapter = new MyOrderLisetAdapter(this, orderData, listView);
        listView.setAdapter(moAdapter);
        listView.setOnItemClickListener(new myOnItemClickListener());

        ImageView back = (ImageView) findViewById(R.id.topbarleftimg);
        back.setImageResource(R.drawable.tc_navback_nor);
        back.setOnClickListener(this);
        // Uses the no-argument constructor, so the handler is bound to the looper of the thread
        // running `iniListView`.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                messageHandler(msg);
            }
        };

        showDialog("请稍候");
        new Thread() {
            @Override
            public void run() {
                Operation.doGetOrder_list(MyOrderAllActivity.this, handler, auth, "all");
            }
        }.start();
    }

    private class myOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position >= 0 && position < orderDataAll.size()) {

                OrderObj obj = orderDataAll.get(position);
                obj.getOrderId();
                Intent intent = new Intent(MyOrderAllActivity.this, OrderDetailActivity.class);
                intent.putExtra("ordername", obj.getOrderName());
                intent.putExtra("orderno", obj.getOrderId());
                intent.putExtra("imgurl", obj.getImgUrl());
                // Only rows whose label equals this string are opened for a result. Returning from
                // those rows reloads the list through `onActivityResult`; other rows open without
                // a result and cause no reload.
                if (obj.getOrderStates().equals("等待付款")) {
                    intent.putExtra("from", "nopayway");
                    startActivityForResult(intent, 0);
                } else {
                    intent.putExtra("from", "other");
                    startActivity(intent);
                }

            }
        }
    }

    /**
     * Needs at least 8 characters and keeps only the first 8: "12345678xyz" becomes "1234-56-78".
     */
    private String formatTime(String time) {
        String str = time.substring(0, 8);
        return str.substring(0, 4) + "-" + str.substring(4, 6) + "-" + str.substring(6, 8);
    }

    @Override
    protected int getLayout() {
        return R.layout.my_order_all_view;
    }

    @Override
    protected void initView() {
        iniListView();
    }
}
