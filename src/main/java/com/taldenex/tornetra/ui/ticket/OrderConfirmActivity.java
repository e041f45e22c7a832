/*
 * Payment screen for a ticket order, paid through the Alipay secure-pay helper. `iniTopButton`
 * reads the launch extras and picks one of four branches keyed on `from`: `SeatConfirmActivity`,
 * `LockExchangOrderSureActivity`, `CinemaGeneralTicketsActivity`, or any other value, which uses
 * an `OrderItem`. `initData` fills in the film, cinema, count and price using that same branch. A
 * tap on the pay row requests a signed order on a background thread, and the `ALIPAYSIGN` reply is
 * passed to `MobileSecurePayer`. The pay result comes back as message 1, and a "9000" status sends
 * a server check whose `CHECKALIPAYSIGN` reply shows the success dialog. All replies reach
 * `resultPay` through the one shared `handler`.
 */
package com.taldenex.tornetra.ui.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.taldenex.tornetra.ui.ticket.bean.OrderItem;
import com.taldenex.tornetra.ui.ticket.bean.OrderItemTicketItem;
import com.taldenex.tornetra.ui.ticket.contant.Constant;
import com.umeng.analytics.MobclickAgent;
import com.tornetra.sns.R;

//订单支付方式选择页面
public class OrderConfirmActivity extends BaseActivity {
    //支付宝方式
    private PartnerConfig partnerConfig = null;
    /**
     * Per-ticket price from the extras, cut to its integer part in every branch except
     * `CinemaGeneralTicketsActivity`, which does not set it.
     */
    private String price;
    /**
     * Created at the end of `iniTopButton`, before any request can start. It is used for the
     * order-sign request, the `msp.pay` callback and the check request.
     */
    private Handler handler;

    /**
     * Total shown as is in the `CinemaGeneralTicketsActivity` branch; read with `getInt`, so it is
     * 0 when the extra is absent.
     */
    private int allMoney;
    private String hotShellEnd;

    /**
     * The launching intent, passed back with `RESULT_CANCELED` when the user leaves with the back
     * button.
     */
    private Intent intent;

    private String shellTickekMoney;
    private String buyTicketName;
    private String cinemaName;

    private String auth;


    private LockSeat lockSeat = null;
    private OrderItem orderItem = null;
    private GeneralLockSeat generalLockSeat = null;
    private String ticketName = "";
    private String productSize = "";
    private String selectTicketCount = "";
    private LockSeatTicketItem lockSeatTicketItem = null;

    /**
     * Name of the launching screen; it chooses the branch in `iniTopButton`, `initData`,
     * `getResultOrder` and the back handler.
     */
    private String from = "";
    /**
     * Set only for `SeatConfirmActivity` and only when the extra is non-empty. When set to
     * anything but "0" it replaces `lockSeat._total_amount` as the shown total.
     */
    private String payAmount = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here directly; `getLayout` returns 0 and `initView` is empty.
        setContentView(R.layout.pay_way_view);
        auth = TornetraApp.getInstance().getOauthUser().getAuth();
        // Must run before `initData`, which reads `from`, `price` and the order objects set here.
        iniTopButton();
        initData();
    }

    @Override
    public void onClick(View v) {         // The activity must implement OnClickListener
        int id = v.getId();
        switch (id) {
            case R.id.back:
                // Only this caller gets an explicit cancel result; the other callers get the
                // default result.
                if (from.equals("LockExchangOrderSureActivity")) {
                    setResult(RESULT_CANCELED, intent);
                }
                finish();
                break;
            case R.id.zhifubaoPayContent:
                doAliPay();
                // Umeng analytics event, logged on every tap whether or not the pay tool is found.
                MobclickAgent.onEvent(this, "movie_015");
                break;
        }
    }

    /**
     * Every handler message, whatever its `what`, goes to `resultPay`.
     */
    public void messageHandler(Message msg) {
        resultPay(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes any progress dialog still showing when the screen returns to the foreground.
        dismissDialog();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        dismissDialog();
    }

    private void iniTopButton() {
        intent = getIntent();
        TextView titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("订单支付");
        ImageView messagetip = (ImageView) findViewById(R.id.titleLogo);
        messagetip.setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.zhifubaoPayContent).setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();
        // Must be present: every later `from.equals` call would throw on a null.
        from = bundle.getString("from");

        if (from.equals("SeatConfirmActivity")) {
            price = bundle.getString("price");
            lockSeat = (LockSeat) bundle.get("lockSeat");
            if (!TextUtils.isEmpty(bundle.getString("payamount")))
                payAmount = bundle.getString("payamount");
            // "35.50" becomes "35"; a price with no dot is kept as it is.
            int index = price.indexOf(".");
            if (index >= 0) {
                price = price.substring(0, index);
            }
        } else if (from.equals("LockExchangOrderSureActivity")) {
            price = bundle.getString("price");
            ticketName = bundle.getString("ticketName");
            productSize = bundle.getString("productSize");
            selectTicketCount = bundle.getString("selectTicketCount");
            generalLockSeat = (GeneralLockSeat) bundle.get("generalLockSeat");
            int index = price.indexOf(".");
            if (index >= 0) {
                price = price.substring(0, index);
            }
        } else if (from.equals("CinemaGeneralTicketsActivity")) {
            buyTicketName = bundle.getString("buyTicketName");
            shellTickekMoney = bundle.getString("shellTickekMoney");
            ticketName = bundle.getString("ticketname");
            generalLockSeat = (GeneralLockSeat) bundle.get("generalLockSeat");
            hotShellEnd = bundle.getString("hotshellend");
            allMoney = bundle.getInt("allmoney");
            cinemaName = bundle.getString("cinemaName");
        } else {
            price = bundle.getString("price");
            ticketName = bundle.getString("ticketName");
            productSize = bundle.getString("productSize");
            orderItem = (OrderItem) bundle.get("orderItem");
            int index = price.indexOf(".");
            if (index >= 0) {
                price = price.substring(0, index);
            }
        }
        handler = new Handler() {
            public void handleMessage(Message msg) {
                messageHandler(msg);
            }
        };
    }

    private void initData() {
        TextView priceTV = (TextView) findViewById(R.id.priceTV);
        TextView filmNameTv = (TextView) findViewById(R.id.filmTV);
        TextView cinemaNameTv = (TextView) findViewById(R.id.cinemaTV);
        Button ticketCount = (Button) findViewById(R.id.ticCount);
        TextView priceTv = (TextView) findViewById(R.id.totalPrice);
        if (from.equals("SeatConfirmActivity")) {
            // Only the first ticket item supplies the film, cinema and fee; the vector must not be
            // empty.
            lockSeatTicketItem = lockSeat._lockSeatTicketItem.elementAt(0);

            filmNameTv.setText(lockSeatTicketItem._film_name);
            filmNameTv.setTextColor(getResources().getColor(R.color.gray12));
            cinemaNameTv.setText(lockSeatTicketItem._cinema_name);
            cinemaNameTv.setTextColor(getResources().getColor(R.color.gray12));
            ticketCount.setText(lockSeat._TicketCount + "张");
            ticketCount.setTextColor(getResources().getColor(R.color.gray12));
            if (payAmount == null || payAmount.equals("") || payAmount.equals("0")) {
                String total = lockSeat._total_amount;
                int index = total.indexOf(".");
                // `index > 0` keeps a value with a leading dot such as ".5" unchanged, while
                // "48.00" shows as "48".
                if (index > 0) {
                    total = total.substring(0, index);
                    priceTv.setText("￥" + total);
                } else {
                    priceTv.setText("￥" + total);
                }
            } else {
                priceTv.setText("￥" + payAmount);
            }
            //手续费
            if (lockSeatTicketItem._sale_fee == null || lockSeatTicketItem._sale_fee.trim().length() <= 0
                    || lockSeatTicketItem._sale_fee.startsWith("0.0")) {
                priceTV.setText("￥" + price + "/张");
                priceTV.setTextColor(getResources().getColor(R.color.gray12));

            } else {
                priceTV.setText("￥" + price + "/张（每张服务费￥" + lockSeatTicketItem._sale_fee + "）");
                priceTV.setTextColor(getResources().getColor(R.color.gray12));
            }
        } else if (from.equals("LockExchangOrderSureActivity")) {
            filmNameTv.setText(ticketName);
            filmNameTv.setTextColor(getResources().getColor(R.color.gray12));
            cinemaNameTv.setTextColor(getResources().getColor(R.color.gray12));
            ticketCount.setTextColor(getResources().getColor(R.color.gray12));
            cinemaNameTv.setText(productSize);
            ticketCount.setText(selectTicketCount);
            String total = generalLockSeat.pay_amount;
            Log.i("mine", "总价：" + total);
            int index = total.indexOf(".");
            if (index > 0) {
                total = total.substring(0, index);
                priceTv.setText("￥" + total);
            } else {
                priceTv.setText("￥" + total);
            }
            priceTV.setText("￥" + price + "/张");
            priceTV.setTextColor(getResources().getColor(R.color.gray12));
        } else if (from.equals("CinemaGeneralTicketsActivity")) {
            filmNameTv.setText(ticketName);
            cinemaNameTv.setTextColor(getResources().getColor(R.color.gray12));
            cinemaNameTv.setText(cinemaName);
            ticketCount.setTextColor(getResources().getColor(R.color.gray12));
            ticketCount.setText(buyTicketName + "张");
            priceTv.setText("￥" + allMoney);
            priceTV.setTextColor(getResources().getColor(R.color.gray12));
            priceTV.setText("￥" + shellTickekMoney + "/张");
        } else {
            // Film and cinema names from the order's first ticket item are used when present;
            // otherwise the `ticketName` and `productSize` extras are shown.
            OrderItemTicketItem ticketItem = orderItem._orderItemTicketItems.elementAt(0);
            if (ticketItem._film_name == null || ticketItem._film_name.equals(""))
                filmNameTv.setText(ticketName);
            else
                filmNameTv.setText(ticketItem._film_name);

            if (ticketItem._cinema_name == null || ticketItem._cinema_name.equals(""))
                cinemaNameTv.setText(productSize);
            else
                cinemaNameTv.setText(ticketItem._cinema_name);

            ticketCount.setText(orderItem._TicketCount + "张");
            String total = orderItem._pay_amount;
            int index = total.indexOf(".");
            if (index > 0) {
                total = total.substring(0, index);
                priceTv.setText("￥" + total);
            } else {
                priceTv.setText("￥" + total);
            }
            Log.i("mine", "手续费：" + ticketItem._sale_fee);
            if (ticketItem._sale_fee == null || ticketItem._sale_fee.trim().length() <= 0
                    || ticketItem._sale_fee.startsWith("0.0")) {
                priceTV.setText("￥" + price + "/张");
            } else {
                priceTV.setText("￥" + price + "/张（每张服务费￥" + ticketItem._sale_fee + "）");
            }
            priceTV.setTextColor(getResources().getColor(R.color.gray12));
            Log.i("mine", "详情订单号：" + orderItem._order_id);
        }
    }

    //支付宝支付的方式
    private void doAliPay() {
        MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
        // The order request starts only when `detectMobile_sp` returns true.
        boolean isHadTool = mspHelper.detectMobile_sp();
        if (isHadTool) {
            getResultOrder();
        }
    }

    //支付宝支付获得订单结果的方式
    private void getResultOrder() {

        // The dialog stays up until the `ALIPAYSIGN` reply, which dismisses it.
        showDialog("请稍候");
        // The order id comes from whichever object the launch branch filled in. Both
        // `LockExchangOrderSureActivity` and `CinemaGeneralTicketsActivity` use `generalLockSeat`.
        if (from.equals("SeatConfirmActivity")) {
            new Thread() {
                @Override
                public void run() {
                    Operation.doAlipayMessage(OrderConfirmActivity.this, handler, auth, lockSeat._order_id);
                }
            }.start();
        } else if (from.equals("LockExchangOrderSureActivity")) {
            new Thread() {
                @Override
                public void run() {
                    Operation.doAlipayMessage(OrderConfirmActivity.this, handler, auth,
                            generalLockSeat.order_id);
                }
            }.start();
        } else if (from.equals("CinemaGeneralTicketsActivity")) {
            new Thread() {
                @Override
                public void run() {
                    Operation.doAlipayMessage(OrderConfirmActivity.this, handler, auth,
                            generalLockSeat.order_id);
                }
            }.start();
        } else {
            new Thread() {
                @Override
                public void run() {
                    Operation.doAlipayMessage(OrderConfirmActivity.this, handler, auth, orderItem._order_id);
                }
            }.start();
        }

    }

    //支付宝支付后的反馈
    private void resultPay(Message msg) {
        try {
            // 1 is the `what` value passed to `msp.pay` below. `partnerConfig` must already hold
            // the `ALIPAYSIGN` reply, because the check thread reads it.
            if (msg.what == 1) {
                String strRet = (String) msg.obj;
                dismissDialog();
                try {
                    // Reads the status code between the braces. The start is the index of
                    // "resultStatus=" plus the length of "resultStatus={" (14), and the end is the
                    // index of "};memo=". So "resultStatus={9000};memo={}" yields "9000". A
                    // missing marker makes `substring` throw, and the inner catch swallows it.
                    String tradeStatus = "resultStatus={";
                    int imemoStart = strRet.indexOf("resultStatus=");
                    imemoStart += tradeStatus.length();
                    int imemoEnd = strRet.indexOf("};memo=");
                    tradeStatus = strRet.substring(imemoStart, imemoEnd);
                    // Only "9000" goes on to the server check; every other status shows the
                    // failure dialog.
                    if (tradeStatus.equals("9000")) {
                        showDialog("请稍候");

                        new Thread() {
                            @Override
                            public void run() {
                                Operation.checkAlipayMessage(OrderConfirmActivity.this, handler, auth,
                                        partnerConfig.beforeBodyContent, partnerConfig.alipaySign);
                            }
                        }.start();
                    } else {
                        BaseHelper.showDialog(this, "提示", "支付失败!", R.drawable.infoicon);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == Constant.ALIPAYSIGN) {
                dismissDialog();
                // A null body is treated as a network failure, and no payment starts.
                if (msg.obj == null) {
                    showToast("网络异常", R.drawable.tc_wrong);
                } else {
                    partnerConfig = (PartnerConfig) msg.obj;
                    try {
                        MobileSecurePayer msp = new MobileSecurePayer();
                        // The pay string is the order body, `&sign="<signature>"` and
                        // `&sign_type="RSA"`, with the signature and sign type in double quotes.
                        String info = partnerConfig.bodyContent + "&sign=" + "\"" + partnerConfig.alipaySign + "\"" + "&"
                                + getSignType();
                        boolean bRet = msp.pay(info, handler, 1, this);
                        // The paying dialog is shown only when `pay` returns true; a thrown
                        // exception shows the remote-call-failed toast instead.
                        if (bRet) {
                            showDialog("正在支付");
                        }
                    } catch (Exception ex) {
                        Toast.makeText(this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (msg.what == Constant.CHECKALIPAYSIGN) {
                dismissDialog();
                CheckAlipaySign obj = (CheckAlipaySign) msg.obj;
                // Only code "1" shows the success dialog; any other code shows nothing.
                if (obj.code.equals("1")) {
                    BaseHelper.showDialog(this, "提示", "支付成功!", R.drawable.infoicon);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //支付宝支付签名
    private String getSignType() {
        // Always returns `sign_type="RSA"`, quotes included, as the last field of the pay string.
        String sign_type = "";
        sign_type = "sign_type=" + "\"" + "RSA" + "\"";
        return sign_type;
    }

    @Override
    protected int getLayout() {
        return 0;
    }

    @Override
    protected void initView() {
    }

}
