/*
 * Lets the user apply coupons to an order and cancel applied ones, then hands the resulting pay
 * amount back to the caller. Every server request runs on a new background thread that reports to
 * one Handler, whose messageHandler branches on msg.what and chains the next request. The order's
 * coupon serials are fetched first, then the coupon list is loaded and filtered by them into datas
 * for the grid. A successful use is followed by an order-detail read that updates payAmount, while
 * a cancel first looks up the tapped coupon, then sends the cancel and adds its used value back.
 * After either, both lists are cleared and the chain restarts, while flag counts applied coupons
 * against the seating limit.
 */
package com.taldenex.tornetra.ui.ticket;

import com.taldenex.tornetra.api.Protocol;
import com.taldenex.tornetra.ui.ticket.contant.Constant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.taldenex.tornetra.BaseActivity;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.ui.ticket.adapter.UseCouponsAdapter;
import com.taldenex.tornetra.ui.ticket.bean.GetCoupons;
import com.taldenex.tornetra.ui.ticket.bean.GetFreeCouponItem;
import com.taldenex.tornetra.ui.ticket.bean.MyCoupon;
import com.taldenex.tornetra.ui.ticket.bean.MyCouptonItme;
import com.taldenex.tornetra.ui.ticket.bean.OrderItem;
import com.taldenex.tornetra.ui.ticket.bean.UseCouponsObj;
import com.taldenex.tornetra.ui.ticket.util.BaseUtil;
import com.tornetra.sns.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class UseCouponsActivity extends BaseActivity {

    private GridView            couponsGridView;
    private UseCouponsAdapter   ucAdapter;
    /**
     * Created in iniTopButton on the UI thread, so messages posted by the worker threads are
     * handled there by messageHandler; it must exist before any request starts.
     */
    private Handler             handler;
    private Button              btnOK;
    private MyCouptonItme       myCoupton               = null;
    /**
     * Coupons shown in the grid and shared with ucAdapter; cleared after each successful use or
     * cancel and rebuilt from the next list reply.
     */
    private ArrayList<MyCoupon> datas                   = new ArrayList<MyCoupon>();
    private ArrayList<MyCoupon> backChooseDatas         = new ArrayList<MyCoupon>();
    private String              auth;
    private String              orderNo                 = "";
    private String              price                   = "";
    private int                 seating                 = 0;
    /**
     * The coupon last tapped in the grid; the cancel lookup matches its serial number, and a
     * successful use marks it disabled.
     */
    private MyCoupon            myCouponObj             = null;
    /**
     * Coupons applied in this screen: plus one per successful use, by tap or by code, and minus
     * one per successful cancel; a tap that would use another coupon is refused once it equals
     * seating.
     */
    private int                 flag                    = 0;
    /**
     * Null means the caller gave no amount, and Back then finishes without a result.
     */
    private String              payAmount               = null;
    /**
     * Used value of the coupon being cancelled, added to payAmount when the cancel succeeds; it is
     * "0" when the lookup matched nothing, so the sum is unchanged.
     */
    private String              cancelValue             = "0";
    /**
     * Serial numbers of coupons already on the order; duplicates are kept, and a coupon is added
     * to datas once per matching entry.
     */
    private ArrayList<String>   numberList              = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.use_coupons_view);
        // Auth token read once here and passed to every request.
        auth = TornetraApp.getInstance().getOauthUser().getAuth();
        // Must run first: it reads the extras and creates the handler that every request reports
        // to.
        iniTopButton();
        // Sets ucAdapter, which the list branch notifies before replacing it.
        initCoupons();
        // 请求数据: getcoupons' reply (2020) asks for the coupon list, which needs its serials
        getcoupons();
    }

    @Override
    protected int getLayout() {
        // onCreate sets the layout itself through setContentView, so no layout id is returned
        // here.
        return 0;
    }

    @Override
    protected void initView() {

    }

    /**
     * 上方按钮
     */
    private void iniTopButton() {
        Bundle bundle = this.getIntent().getExtras();
        orderNo = bundle.getString("order_no");
        price = bundle.getString("price");
        seating = bundle.getInt("seating");
        backChooseDatas = bundle.getParcelableArrayList("list");
        payAmount = bundle.getString("payamount");
        // The caller must supply "payamount". The full amount, fraction included, is kept.

        TextView titleView = (TextView) findViewById(R.id.titleText);
        titleView.setText("使用优惠券");
        findViewById(R.id.titleLogo).setVisibility(View.GONE);
        findViewById(R.id.myProgressBar).setVisibility(View.GONE);
        Button button = (Button) this.findViewById(R.id.back);
        button.setOnClickListener(this);
        BaseUtil.hideSoftInput(this);
        btnOK = (Button) this.findViewById(R.id.rightBut);
        btnOK.setVisibility(View.INVISIBLE);
        button = (Button) this.findViewById(R.id.couponYanzheng);
        button.setOnClickListener(this);
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                messageHandler(msg);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // The amount sent back reflects every use and cancel made here and goes back with
                // result code 1.
                if (payAmount == null) {
                    this.finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, OrderSureActivity.class);
                    Bundle bundle = new Bundle();
                    // payAmount is returned with two decimals, so "35" is returned as "35.00".
                    bundle.putString("payamount", new BigDecimal(payAmount)
                            .setScale(2, RoundingMode.HALF_UP).toPlainString());
                    intent.putExtras(bundle);

                    this.setResult(1, intent);
                    this.finish();
                }
                break;
            case R.id.couponYanzheng:
                EditText text = (EditText) this.findViewById(R.id.couponEdit);
                String number = text.getText().toString();
                // An empty code is refused locally; otherwise the code is sent as a coupon of type
                // "1", and its reply takes the same USECOUPONS branch as a tapped coupon.
                if (number.length() == 0) {
                    showToast("请输入优惠券码", R.drawable.tc_wrong);
                } else {
                    useCodeCoupons(number);
                }
                break;
        }
    }

    public void messageHandler(Message msg) {

        // Coupon list reply; a null or empty object changes nothing.
        if (msg.what == Constant.GETCOUPON) {
            this.showDialog("请稍候");
            if (msg.obj == null || "".equals(msg.obj)) {

            } else {

                this.myCoupton = (MyCouptonItme) msg.obj;
                if (myCoupton._orderItems.size() > 0) {

                    if (datas.size() > 0) {
                        datas.remove(datas.size() - 1);
                    }
                    // Coupons whose serial is in numberList are added once per matching serial
                    // even at "0.00"; any other coupon is added only if it has value left.
                    // Example: serials [A] and items A (0.00), B (5.00), C (0.00) give datas A, B.
                    for (int i = 0; i < myCoupton._orderItems.size(); i++) {
                        for (int j = 0; j < numberList.size(); j++) {
                            if (numberList.get(j).equals(
                                    myCoupton._orderItems.get(i)
                                            .getSerial_number())) {
                                datas.add(myCoupton._orderItems.get(i));
                            }
                        }
                        if (!numberList.contains(myCoupton._orderItems.get(i).getSerial_number())
                                && !myCoupton._orderItems.get(i).getRemain_value().equals("0.00")) {
                            datas.add(myCoupton._orderItems.get(i));
                        }
                    }
                    datas.add(new MyCoupon());
                    datas.remove(datas.size() - 1);
                    // A new adapter over datas replaces the old one after the old one is notified.
                    if (datas.size() > 0) {
                        ucAdapter.notifyDataSetChanged();
                        ucAdapter = new UseCouponsAdapter(this, datas);
                        couponsGridView.setAdapter(ucAdapter);
                    } else {
                        showToast("没有更多优惠券", R.drawable.tc_wrong);
                    }
                } else {
                    showToast("没有更多优惠券", R.drawable.tc_wrong);
                }
            }

        } else if (msg.what == Protocol.USECOUPONS) {
            this.showDialog("请稍候");
            // The early returns skip the shared dismissDialog at the end, so each failure path
            // dismisses the dialog itself.
            if (msg.obj == null) {

                showToast("使用失败", R.drawable.tc_wrong);
                this.dismissDialog();
                return;
            } else {
                GetFreeCouponItem obj = (GetFreeCouponItem) msg.obj;

                // Code "1" means the use succeeded; the dialog stays up while the order detail is
                // fetched to learn the new pay amount.
                if (obj.code.equals("1")) {
                    this.showDialog("请稍候");
                    new Thread() {
                        @Override
                        public void run() {

                            Operation.doGetOrder_detail(UseCouponsActivity.this,
                                    handler, auth, orderNo);

                        }
                    }.start();
                    return;

                } else {
                    showToast(obj.message, R.drawable.tc_wrong);
                    this.dismissDialog();
                    return;
                }

            }

        } else if (msg.what == Protocol.GET_B2CORDER_DETAIL) {
            this.showDialog("请稍候");
            OrderItem m = (OrderItem) msg.obj;
            // The order's new pay amount replaces the local one; it stays as it was when the
            // order could not be read.
            payAmount = m != null ? m._pay_amount : payAmount;
            flag++;
            if (myCouponObj != null) {
                // "1" marks the tapped coupon disabled, so a later tap on it starts a cancel; the
                // null check covers a code entered before any tap.
                myCouponObj.setIs_disabled("1");
            }
            showToast("使用成功", true);
            // Both lists are emptied so the refetch rebuilds them from scratch and getData starts
            // at cursor 0.
            datas.clear();
            numberList.clear();
            getcoupons();

        } else if (msg.what == Protocol.CANCELCOUPONS) {
            this.showDialog("请稍候");
            if (msg.obj == null) {

                showToast("取消失败", R.drawable.tc_wrong);
                this.dismissDialog();
                return;
            } else {

                this.showDialog("请稍候");
                UseCouponsObj obj = (UseCouponsObj) msg.obj;
                if (obj.code.equals("1")) {
                    showToast("取消成功", true);
                    // Example: payAmount "35.5" and cancelValue "10.00" give "45.50", since
                    // BigDecimal addition keeps the larger scale.
                    payAmount = new BigDecimal(payAmount).add(new BigDecimal(cancelValue))
                            .toPlainString();
                    flag--;
                    datas.clear();
                    numberList.clear();
                    getcoupons();
                } else {
                    showToast("取消失败", R.drawable.tc_wrong);
                    this.dismissDialog();
                    return;
                }
            }

        } else if (msg.what == Protocol.GETCOUPON) {
            this.showDialog("请稍候");
            String InfoId = null;
            String usedValue = "0";
            GetCoupons obj = (GetCoupons) msg.obj;
            if (msg.obj == null) {
                showToast("取消失败", R.drawable.tc_wrong);
                this.dismissDialog();
                return;
            } else {

                if (obj.code.equals("1")) {
                    if (obj.couponItems.size() != 0) {
                        // If several items share that serial, the last one's id and used value
                        // win.
                        for (int i = 0; i < obj.couponItems.size(); i++) {
                            if (obj.couponItems.get(i).get_serial_number()
                                    .equals(myCouponObj.getSerial_number())) {
                                InfoId = obj.couponItems.get(i)._info_id;
                                usedValue = obj.couponItems.get(i).get_used_value();
                            }
                        }

                        // The used value of the tapped coupon is added back to the pay
                        // amount once the cancel succeeds (9017).
                        cancelValue = usedValue;
                        // Returns without dismissing, so the dialog stays until the cancel reply
                        // arrives.
                        cancelCoupons(InfoId);
                        return;

                    } else {
                        showToast("取消失败", R.drawable.tc_wrong);
                        this.dismissDialog();
                        return;
                    }
                } else {
                    showToast("取消失败", R.drawable.tc_wrong);
                    this.dismissDialog();
                    return;
                }
            }

        } else if (msg.what == Protocol.GETCOUPONS) {
            this.showDialog("请稍候");
            GetCoupons obj = (GetCoupons) msg.obj;
            if (obj != null && obj.couponItems.size() > 0) {
                for (int i = 0; i < obj.couponItems.size(); i++) {
                    numberList.add(obj.couponItems.get(i)._serial_number);
                }
            }
            // the coupon list is filtered by these serials, so it is fetched only now
            getData();
        }
        dismissDialog();
    }

    /**
     * Grid tap handler that routes each tap to a further load, a use or a cancel.
     */
    private class myOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            myCouponObj = datas.get(position);

            // The entry marked last triggers another list load instead of a coupon action.
            if (myCouponObj.getIsLast()) {
                getData();
            } else {

                // An enabled coupon with value left is used unless flag has reached seating
                // (seating 2 with two coupons applied gives the toast); a disabled or emptied
                // coupon starts the cancel through getcoupon.
                if (myCouponObj.getIs_disabled().equals("0")) {
                    if (myCouponObj.getRemain_value().equals("0.00")) {
                        getcoupon();
                    } else {
                        if (flag == seating) {
                            showToast(seating + "个座位只能使用" + seating + "张优惠券",
                                    R.drawable.tc_wrong);
                        } else {
                            useCoupons();
                        }
                    }
                } else {
                    getcoupon();
                }

                ucAdapter.notifyDataSetChanged();
            }
        }

    }

    private void initCoupons() {
        couponsGridView = (GridView) this.findViewById(R.id.couponsGridView);
        ucAdapter = new UseCouponsAdapter(UseCouponsActivity.this, datas);
        couponsGridView.setAdapter(ucAdapter);
        couponsGridView.setOnItemClickListener(new myOnItemClickListener());
    }

    /** 从服务器获取列表数据 */
    private void getData() {
        this.showDialog("请稍候");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cursor is the list size minus one, so 5 entries give "4"; after a use or
                // cancel the list was cleared, so it is 0.
                int cursor = 0;
                if (datas.size() > 0) {
                    cursor = datas.size() - 1;
                }
                Operation.getCoupon(UseCouponsActivity.this, handler, auth,
                        cursor + "", "999999999");
            }
        }).start();
    }

    private void useCoupons() {
        this.showDialog("请稍候");
        new Thread() {
            @Override
            public void run() {
                // Reads myCouponObj on the worker thread, so the tap must set it before this runs.
                Operation.useCoupons(UseCouponsActivity.this, handler, auth,
                        myCouponObj.getType_name(),
                        myCouponObj.getSerial_number(), "", orderNo);
            }
        }.start();
    }

    /**
     * num is the info id found in the lookup step, not a serial number.
     */
    private void cancelCoupons(final String num) {
        this.showDialog("请稍候");
        new Thread() {
            @Override
            public void run() {
                Operation.CancelCoupon(UseCouponsActivity.this, handler, auth,
                        num);
            }
        }.start();
    }

    private void useCodeCoupons(final String code) {
        this.showDialog("请稍候");
        new Thread() {
            @Override
            public void run() {
                Operation.useCoupons(UseCouponsActivity.this, handler, auth,
                        "1", code, "", orderNo);
            }
        }.start();
    }

    /**
     * Called for a tapped coupon that is disabled or has no value left, as the first step of
     * cancelling it.
     */
    private void getcoupon() {
        this.showDialog("请稍候");
        new Thread() {
            @Override
            public void run() {
                Operation.GetCoupon(UseCouponsActivity.this, handler, auth,
                        orderNo);
            }
        }.start();
    }

    /**
     * Run at start and again after every successful use or cancel, so the serial list and the grid
     * are rebuilt from the server.
     */
    private void getcoupons() {
        this.showDialog("请稍候");
        new Thread() {
            @Override
            public void run() {
                Operation.GetCoupons(UseCouponsActivity.this, handler, auth,
                        orderNo);
            }
        }.start();
    }

}
