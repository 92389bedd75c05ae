/*
 * Shows one seller order in full and lets the seller act on it. onCreate or onNewIntent reads an
 * order GUID or numeric ID from the intent, and getOrderDetail posts an encrypted request on the
 * application's Volley queue. The parsed reply goes to fillOrderData, which stores it in orderData
 * and picks a status branch from the order state and stage; that branch sets the texts, the
 * visibility and the single action button. Clicking that button runs orderOptionByStatus, which
 * opens a cancel confirmation, opens a logistics form that leads to sendGoods, or sends a receipt
 * reminder. Cancel and send finish with a result code equal to an order stage value and the order
 * data as an extra. orderData, the wait-pay Timer and its elapsed-seconds counter are shared
 * state, and every fill cancels the running Timer before a new countdown may start.
 */
package com.ralderio.seller.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.DateUtils;
import com.alsabex.frame.util.StringUtils;
import com.alsabex.frame.util.ToastUtils;
import com.alsabex.frame.util.ViewUtils;
import com.ralderio.seller.R;
import com.ralderio.seller.adapter.OrderDetailGoodsAdapter;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.Enumerations;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.GoodsOrderItem;
import com.ralderio.seller.entity.ResponseData;
import com.ralderio.seller.json.OrderCancelOrderCS;
import com.ralderio.seller.json.OrderDetailCS;
import com.ralderio.seller.json.OrderDetailSC;
import com.ralderio.seller.json.OrderRemindReceiveGoodsCS;
import com.ralderio.seller.json.OrderSendGoodsCS;
import com.ralderio.seller.json.OrderWaitSendListSC;
import com.ralderio.seller.view.LoadingDialog;
import com.ralderio.seller.view.LogisticsInfoDialog;
import com.ralderio.seller.view.SmileyListView;
import com.ralderio.seller.view.SureCancelDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener, so the header back button, the action button, the other-goods
 * row, the order-info toggle and the network-error panel all route through onClick by view ID.
 */
public class OrderDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Intent extra and saved-state key for the order GUID; a non-blank value triggers the detail
     * fetch on create, on new intent and on restore without saved data.
     */
    public static final String PARAM_KEY_ORDER_GUID = "key_order_guid";
    /**
     * Read with default 0, so 0 means no numeric ID was supplied everywhere this value is checked.
     */
    public static final String PARAM_KEY_ORDER_ID = "key_order_id";
    /**
     * Key used both for the Parcelable order in saved state and for the extra in the result
     * Intents handed back to the caller.
     */
    public static final String PARAM_KEY_ORDER_DATA = "key_order_data";

    public static final int REQUEST_CODE_ORDER_DETAIL = 10001;

    /**
     * getOrderDetail forwards both identifiers in the request and refuses to run only when the
     * GUID is blank and the ID is 0.
     */
    private String orderGuid;
    private int orderId;
    /**
     * Null until a successful fetch or restore. The action handlers and backClick read this field
     * at click time, so they always act on the most recently filled order.
     */
    private OrderDetailSC.Data orderData;

    /**
     * Created lazily and reused; its two listeners are assigned again every time it is shown.
     */
    private SureCancelDialog sureCancelDialog;

    private ImageButton headerLeft;
    private TextView headerTitle;

    private ScrollView orderDetailScrollview;
    /**
     * Hidden when the detail fetch fails and shown again by fillOrderData.
     */
    private LinearLayout orderDetailLayout;

    private TextView orderDetailStatus;
    private TextView orderDetailWillCloseTime;
    private TextView orderDetailRefundReason;
    /**
     * The single action button. Its label and enabled state change with the status, but what a
     * click does is decided separately by orderOptionByStatus.
     */
    private TextView orderDetailOption;
    private LinearLayout orderDetailLogisticLayout;
    private TextView orderDetailLogisticCompany;
    private TextView orderDetailLogisticNumber;
    private TextView orderDetailLogisticTel;
    private TextView orderDetailLogisticRemark;
    private TextView orderDetailReceiver;
    private TextView orderDetailReceiveAddr;
    private LinearLayout orderDetailTransporWayLayout;
    private TextView orderDetailTransporWay;
    private LinearLayout orderDetailOtherGoodsLayout;
    private TextView orderDetailOtherGoodsNum;
    private TextView orderDetailGoodsNum;
    private TextView orderDetailGoodsTotalPrice;
    private TextView orderDetailOrderInfoToggle;
    private LinearLayout orderDetailOrderInfoLayout;
    private TextView orderDetailOrderNumber;
    private TextView orderDetailOrderTime;
    private LinearLayout orderDetailBuyerMessageLayout;
    private TextView orderDetailBuyerMessage;
    private TextView orderDetailOrderFreight;
    private TextView orderDetailOrderTotalPrice;
    private TextView orderDetailPayTime;
    private TextView orderDetailSendTime;
    /**
     * Its height is set explicitly from the adapter's row count whenever that count may change.
     */
    private SmileyListView orderDetailGoodsListview;

    /**
     * Shown when the detail fetch fails; tapping it retries the fetch.
     */
    private LinearLayout resultNetworkError;
    private LinearLayout requestLoading;

    private OrderDetailGoodsAdapter orderDetailGoodsAdapter;
    /**
     * Runs the unpaid-order countdown on a background thread. It is cancelled in fillOrderData, in
     * onDestroy and when the countdown reaches zero.
     */
    private Timer orderDetailWaitPayTimer;
    /**
     * Seconds counted since the current countdown began. Each tick subtracts this value from the
     * server's remaining seconds.
     */
    private long orderDetailWaitPayPassTime = 0;
    /** Product list the goods adapter was built from. */
    private ArrayList<GoodsOrderItem> orderDetailGoodsSource;

    /**
     * Blocking progress dialog shared by cancel, send and remind; created once on first use.
     */
    private LoadingDialog loadingDialog;

    /**
     * Created once and reused, so typed text survives between openings until clearAllText is
     * called.
     */
    private LogisticsInfoDialog logisticsInfoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail);
        headerLeft = (ImageButton) findViewById(R.id.header_left);
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(R.string.order_detail_title);

        orderDetailScrollview = (ScrollView) findViewById(R.id.order_detail_scrollview);
        orderDetailLayout = (LinearLayout) findViewById(R.id.order_detail_layout);
        orderDetailStatus = (TextView) findViewById(R.id.order_detail_status);
        orderDetailWillCloseTime = (TextView) findViewById(R.id.order_detail_will_close_time);
        orderDetailRefundReason = (TextView) findViewById(R.id.order_detail_refund_reason);
        orderDetailOption = (TextView) findViewById(R.id.order_detail_option);
        orderDetailLogisticLayout = (LinearLayout) findViewById(R.id.order_detail_logistic_layout);
        orderDetailLogisticCompany = (TextView) findViewById(R.id.order_detail_logistic_company);
        orderDetailLogisticNumber = (TextView) findViewById(R.id.order_detail_logistic_number);
        orderDetailLogisticTel = (TextView) findViewById(R.id.order_detail_logistic_tel);
        orderDetailLogisticRemark = (TextView) findViewById(R.id.order_detail_logistic_remark);
        orderDetailReceiver = (TextView) findViewById(R.id.order_detail_receiver);
        orderDetailReceiveAddr = (TextView) findViewById(R.id.order_detail_receive_addr);
        orderDetailTransporWayLayout = (LinearLayout) findViewById(R.id.order_detail_transpor_way_layout);
        orderDetailTransporWay = (TextView) findViewById(R.id.order_detail_transpor_way);
        orderDetailOtherGoodsLayout = (LinearLayout) findViewById(R.id.order_detail_other_goods_layout);
        orderDetailOtherGoodsNum = (TextView) findViewById(R.id.order_detail_other_goods_num);
        orderDetailGoodsNum = (TextView) findViewById(R.id.order_detail_goods_num);
        orderDetailGoodsTotalPrice = (TextView) findViewById(R.id.order_detail_goods_total_price);
        orderDetailOrderInfoToggle = (TextView) findViewById(R.id.order_detail_order_info_toggle);
        orderDetailOrderInfoLayout = (LinearLayout) findViewById(R.id.order_detail_order_info_layout);
        orderDetailOrderNumber = (TextView) findViewById(R.id.order_detail_order_number);
        orderDetailOrderTime = (TextView) findViewById(R.id.order_detail_order_time);
        orderDetailBuyerMessageLayout = (LinearLayout) findViewById(R.id.order_detail_buyer_message_layout);
        orderDetailBuyerMessage = (TextView) findViewById(R.id.order_detail_buyer_message);
        orderDetailOrderFreight = (TextView) findViewById(R.id.order_detail_order_freight);
        orderDetailOrderTotalPrice = (TextView) findViewById(R.id.order_detail_order_total_price);
        orderDetailPayTime = (TextView) findViewById(R.id.order_detail_pay_time);
        orderDetailSendTime = (TextView) findViewById(R.id.order_detail_send_time);
        orderDetailGoodsListview = (SmileyListView) findViewById(R.id.order_detail_goods_listview);

        resultNetworkError = (LinearLayout) findViewById(R.id.result_network_error);
        requestLoading = (LinearLayout) findViewById(R.id.request_loading);

        // All five views dispatch through onClick by their IDs.
        headerLeft.setOnClickListener(this);
        orderDetailOption.setOnClickListener(this);
        orderDetailOtherGoodsLayout.setOnClickListener(this);
        orderDetailOrderInfoToggle.setOnClickListener(this);
        resultNetworkError.setOnClickListener(this);

        // Either identifier alone is enough to start a fetch; when neither is present, nothing is
        // requested.
        Intent intent = getIntent();
        orderGuid = intent.getStringExtra(PARAM_KEY_ORDER_GUID);
        orderId = intent.getIntExtra(PARAM_KEY_ORDER_ID, 0);
        // Both branches make the same call. The chain only requires that at least one identifier
        // is present.
        if(! StringUtils.isBlank(orderGuid)) {
            getOrderDetail();
        } else if(orderId != 0) {
            getOrderDetail();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Called when a running instance receives a new intent. The identifiers are replaced and
        // the detail is re-fetched; fillOrderData then overwrites the order shown.
        orderGuid = intent.getStringExtra(PARAM_KEY_ORDER_GUID);
        orderId = intent.getIntExtra(PARAM_KEY_ORDER_ID, 0);
        if(! StringUtils.isBlank(orderGuid)) {
            getOrderDetail();
        } else if(orderId != 0) {
            getOrderDetail();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the filled order so a recreated activity can redraw it without the network. The
        // GUID is saved as a fallback for when no order has been filled yet; the numeric ID is not
        // saved.
        super.onSaveInstanceState(outState);
        if(outState != null) {
            outState.putParcelable(PARAM_KEY_ORDER_DATA, orderData);
            outState.putString(PARAM_KEY_ORDER_GUID, orderGuid);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // On recreation onCreate has already read the intent again and may have started a fetch. A
        // saved order is drawn here immediately, and a later fetch reply would refill the views.
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState != null) {
            orderData = savedInstanceState.getParcelable(PARAM_KEY_ORDER_DATA);
            // With no saved order, only a non-blank GUID leads to a refetch here.
            if(orderData == null) {
                orderGuid = savedInstanceState.getString(PARAM_KEY_ORDER_GUID);
                if(! StringUtils.isBlank(orderGuid)) {
                    getOrderDetail();
                }
            } else {
                fillOrderData(orderData);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the Timer thread so no more ticks are posted to a destroyed activity; a
        // java.util.Timer thread keeps running until it is cancelled.
        if(orderDetailWaitPayTimer != null){
            orderDetailWaitPayTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 待买家支付付款计时器方法
     */
    private void showOrderDetailWaitPay(){
        // Without order info there is no remaining time to count, so any running countdown is
        // stopped.
        if(orderData == null || orderData.getOrderInfo() == null){
            if(orderDetailWaitPayTimer != null){
                orderDetailWaitPayTimer.cancel();
            }
            return;
        }
        // A fresh Timer and counter are used for each countdown, since a cancelled Timer cannot be
        // scheduled again. fillOrderData has already cancelled the previous one.
        orderDetailWaitPayTimer = new Timer();
        orderDetailWaitPayPassTime = 0;
        // Final copy captured by the task, so each tick can tell whether its own Timer is still
        // the current one.
        final Timer waitPayTimer = orderDetailWaitPayTimer;

        // Shows the starting value at once, because the first tick only comes after one second.
        orderDetailWillCloseTime.setText(String.format("%s后，系统将关闭交易", DateUtils.getTimeDescriptionDHMS(orderData.getOrderInfo().getSurSeconds())));

        // First run after 1000 ms, then every 1000 ms. Each run hops to the UI thread, so the
        // counter and the views are only touched there.
        orderDetailWaitPayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                OrderDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drops a tick that was already queued on the UI thread when fillOrderData
                        // replaced or cancelled this Timer, so an old countdown never writes over
                        // a newly filled order.
                        if(waitPayTimer != orderDetailWaitPayTimer){
                            return;
                        }
                        orderDetailWaitPayPassTime ++;
                        // Example: with getSurSeconds() at 125, the first tick gives passTime 1
                        // and 124 seconds left. The 125th tick gives 0, so the else branch shows
                        // the expired text, hides the action button and stops the Timer. Time is
                        // measured from when the reply was filled.
                        long seconds = orderData.getOrderInfo().getSurSeconds() - orderDetailWaitPayPassTime;
                        if(seconds > 0){
                            orderDetailWillCloseTime.setText(String.format("%s后，系统将关闭交易", DateUtils.getTimeDescriptionDHMS(seconds)));
                        } else {
                            orderDetailWillCloseTime.setText("已过期，系统已关闭交易");
                            orderDetailOption.setVisibility(View.GONE);
                            orderDetailWaitPayTimer.cancel();
                        }
                    }
                });
            }
        }, 1000, 1000);
    }
    /**
     * 获取订单详情
     */
    private void getOrderDetail() {
        // Needs at least one identifier; otherwise it shows a toast and hides the loading panel.
        if(StringUtils.isBlank(orderGuid) && orderId == 0) {
            ToastUtils.showToast(this, "订单号不存在");
            requestLoading.setVisibility(View.GONE);
            return;
        }

        // Clears any earlier error panel and shows loading before sending, so a retry looks the
        // same as a first load.
        resultNetworkError.setVisibility(View.GONE);
        requestLoading.setVisibility(View.VISIBLE);

        // Both identifiers go into the request body. The reply arrives as a String and is parsed
        // with fastjson below.
        EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://seller-api.example/RequestAjax.ashx",
                new OrderDetailCS(orderGuid, orderId), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                requestLoading.setVisibility(View.GONE);
                // A null parse result counts as a server error. An error code other than success
                // or login loss shows the server's own message.
                OrderDetailSC orderDetailSC = JSON.parseObject(response, OrderDetailSC.class);
                if (orderDetailSC != null) {
                    if (orderDetailSC.getErrorCode() == ResponseCode.SUCCESS) {
                        // 填充数据
                        fillOrderData(orderDetailSC.getData());
                    } else if(orderDetailSC.getErrorCode() == ResponseCode.LOGIN_LOSE) {
                        // Login is started for a result. onActivityResult re-fetches on success
                        // and closes this screen otherwise.
                        startActivityForResult(new Intent(OrderDetailActivity.this, LoginActivity.class), LoginActivity.LOGIN);
                    } else {
                        ToastUtils.showToast(OrderDetailActivity.this, orderDetailSC.getErrorMessage());
                    }
                } else {
                    ToastUtils.showToast(OrderDetailActivity.this, R.string.result_server_error);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                requestLoading.setVisibility(View.GONE);
                // A transport failure hides the whole detail layout and shows the retry panel. A
                // server error code above leaves the current views as they are.
                orderDetailLayout.setVisibility(View.GONE);
                resultNetworkError.setVisibility(View.VISIBLE);
            }
        });

        // Queued on the application-wide queue; Volley delivers both callbacks on the main thread
        // by default.
        RalderioApplication.getRequestQueue().add(request);
    }

    private void fillOrderData(OrderDetailSC.Data data) {
        // Stored first, so even a null reply clears orderData. The countdown is cancelled before
        // any branch below may start a new one.
        orderData = data;
        if(orderDetailWaitPayTimer != null){
            orderDetailWaitPayTimer.cancel();
        }
        // Null data leaves the previous views in place, but orderData is now null, so the action
        // handlers and backClick do nothing.
        if(orderData == null) {
            return;
        }
        // Every branch below reads getOrderInfo() without a null check, so data reaching this
        // point must carry order info.
        resultNetworkError.setVisibility(View.GONE);
        orderDetailLayout.setVisibility(View.VISIBLE);

        // 订单状态
        if(orderData.getOrderInfo().getOrdState() == Enumerations.OrderStatus.NORMAL.getData() &&
                orderData.getOrderInfo().getOrdStage() >= Enumerations.OrderStage.SUBMIT.getData() &&
                orderData.getOrderInfo().getOrdStage() < Enumerations.OrderStage.PAY_SUCCESS.getData()) {
            // 等待支付
            orderDetailStatus.setText("订单状态：等待买家付款");
            // Unpaid branch: NORMAL state with stage in [SUBMIT, PAY_SUCCESS). orderData was
            // assigned above, and the countdown reads it on every tick.
            showOrderDetailWaitPay();

            orderDetailRefundReason.setVisibility(View.GONE);

            // orderOptionByStatus maps the click to cancel only when the stage equals SUBMIT
            // exactly.
            orderDetailOption.setText("取消订单");

            // Freight is formatted to two decimals inside the payable-amount label; the same
            // pattern repeats in every branch.
            orderDetailOrderFreight.setText(String.format("买家应付款（含运费￥%s）:", StringUtils.formatTwoDecimal(orderData.getOrderInfo().getFreight())));

            orderDetailPayTime.setVisibility(View.GONE);

            orderDetailLogisticLayout.setVisibility(View.GONE);

            orderDetailSendTime.setVisibility(View.GONE);
        } else if(orderData.getOrderInfo().getOrdState() == Enumerations.OrderStatus.NORMAL.getData() &&
                orderData.getOrderInfo().getOrdStage() >= Enumerations.OrderStage.PAY_SUCCESS.getData() &&
                orderData.getOrderInfo().getOrdStage() < Enumerations.OrderStage.HAS_SEND.getData()) {
            // 等待卖家发货
            orderDetailStatus.setText("订单状态：等待您发货");
            // Paid-awaiting-shipment branch: NORMAL state with stage in [PAY_SUCCESS, HAS_SEND).
            // Cash on delivery has no payment yet, so its pay-time row is hidden.
            if(orderData.getOrderInfo().getPayWay() == Enumerations.PayWay.ARRIVE_PAY.getData()) {
                // 货到付款
                orderDetailWillCloseTime.setText("买家已完成下单，期待您尽快发货");

                orderDetailPayTime.setVisibility(View.GONE);

                orderDetailOrderFreight.setText(String.format("货到付款（含运费￥%s）:", StringUtils.formatTwoDecimal(orderData.getOrderInfo().getFreight())));
            } else {
                orderDetailWillCloseTime.setText("买家已完成付款，期待您尽快发货");

                orderDetailOrderFreight.setText(String.format("付款金额（含运费￥%s）:", StringUtils.formatTwoDecimal(orderData.getOrderInfo().getFreight())));
                orderDetailPayTime.setVisibility(View.VISIBLE);
                orderDetailPayTime.setText(String.format("付款时间：%s", orderData.getOrderInfo().getPayDate()));
            }

            orderDetailRefundReason.setVisibility(View.GONE);

            // A click opens the logistics form only if OrdBizState equals WAIT_SELLER_SEND;
            // orderOptionByStatus checks that state, not this stage range.
            orderDetailOption.setText("去发货");

            orderDetailLogisticLayout.setVisibility(View.GONE);

            orderDetailSendTime.setVisibility(View.GONE);
        } else if(orderData.getOrderInfo().getOrdState() == Enumerations.OrderStatus.NORMAL.getData() &&
                orderData.getOrderInfo().getOrdStage() >= Enumerations.OrderStage.HAS_SEND.getData() &&
                orderData.getOrderInfo().getOrdStage() < Enumerations.OrderStage.HAS_RECEIVE.getData()) {
            // 等待买家收货
            orderDetailStatus.setText("订单状态：等待买家确认收货");
            // Shipped branch: NORMAL state with stage in [HAS_SEND, HAS_RECEIVE).
            orderDetailWillCloseTime.setText("请及时提醒买家收货，15天后系统将自动确认收货！");

            orderDetailRefundReason.setVisibility(View.GONE);

            // A reminder already flagged, by the server or by remindReceiveGoods, disables the
            // button with white text. Otherwise the button is enabled with gray text.
            if(orderData.isSendReminMessage()) {
                orderDetailOption.setText("已提醒收货");
                orderDetailOption.setTextColor(Color.WHITE);
                orderDetailOption.setEnabled(false);
            } else {
                orderDetailOption.setText("提醒收货");
                orderDetailOption.setTextColor(getResources().getColor(R.color.gray));
                orderDetailOption.setEnabled(true);
            }

            if(orderData.getOrderInfo().getPayWay() == Enumerations.PayWay.ARRIVE_PAY.getData()) {
                orderDetailOrderFreight.setText(String.format("货到付款（含运费￥%s）:", StringUtils.formatTwoDecimal(orderData.getOrderInfo().getFreight())));
                orderDetailPayTime.setVisibility(View.GONE);
            } else {
                orderDetailOrderFreight.setText(String.format("付款金额（含运费￥%s）:", StringUtils.formatTwoDecimal(orderData.getOrderInfo().getFreight())));
                orderDetailPayTime.setVisibility(View.VISIBLE);
                orderDetailPayTime.setText(String.format("付款时间：%s", orderData.getOrderInfo().getPayDate()));
            }
            // The logistics block is only filled and shown when the reply carries logistic info.
            if (orderData.getLogisticInfo() != null) {
                orderDetailLogisticLayout.setVisibility(View.VISIBLE);
                orderDetailLogisticCompany.setText(String.format("物流公司：%s", orderData.getLogisticInfo().getCompany()));
                orderDetailLogisticNumber.setText(String.format("物流编号：%s", orderData.getLogisticInfo().getBillNo()));
                orderDetailLogisticTel.setText(String.format("联系方式：%s", orderData.getLogisticInfo().getEnquiry()));
                orderDetailLogisticRemark.setText(orderData.getLogisticInfo().getRemark());
            }

            orderDetailSendTime.setVisibility(View.VISIBLE);
            orderDetailSendTime.setText(String.format("发货时间：%s", orderData.getOrderInfo().getShippedDate()));
        } else if(orderData.getOrderInfo().getOrdState() >= Enumerations.OrderStatus.REFUND_SUBMIT.getData() &&
                orderData.getOrderInfo().getOrdState() <= Enumerations.OrderStatus.REFUND_SUCCESS.getData()) {
            // 退货退款
            if(orderData.getOrderInfo().getOrdState() == Enumerations.OrderStatus.REFUND_SUCCESS.getData()) {
                // Refund branch: any state from REFUND_SUBMIT through REFUND_SUCCESS, whatever the
                // stage. Refund info is read without a null check, so replies in this range must
                // carry it.
                orderDetailStatus.setText("订单状态：退货退款成功");
            } else {
                orderDetailStatus.setText("订单状态：退货退款中");
            }
            orderDetailWillCloseTime.setText(String.format("退款类型：%s", orderData.getRefundInfo().getRefundType()));
            orderDetailRefundReason.setText(String.format("退款原因：%s", orderData.getRefundInfo().getRefundReason()));
            // The countdown text view is reused for the refund type and restyled black at 16sp,
            // together with the reason view.
            int color = getResources().getColor(R.color.black);
            orderDetailWillCloseTime.setTextColor(color);
            orderDetailWillCloseTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            orderDetailRefundReason.setTextColor(color);
            orderDetailRefundReason.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // The seller has no action during a refund.
            orderDetailOption.setVisibility(View.GONE);

            if(orderData.getOrderInfo().getPayWay() == Enumerations.PayWay.ARRIVE_PAY.getData()) {
                orderDetailOrderFreight.setText(String.format("货到付款（含运费￥%s）:", StringUtils.formatTwoDecimal(orderData.getOrderInfo().getFreight())));
                orderDetailPayTime.setVisibility(View.GONE);
            } else {
                orderDetailOrderFreight.setText(String.format("付款金额（含运费￥%s）:", StringUtils.formatTwoDecimal(orderData.getOrderInfo().getFreight())));
                orderDetailPayTime.setVisibility(View.VISIBLE);
                orderDetailPayTime.setText(String.format("付款时间：%s", orderData.getOrderInfo().getPayDate()));
            }

            // Logistics and ship time appear only if the order had reached HAS_SEND before the
            // refund.
            if (orderData.getOrderInfo().getOrdStage() >= Enumerations.OrderStage.HAS_SEND.getData()){
                if(orderData.getLogisticInfo() != null) {
                    orderDetailLogisticLayout.setVisibility(View.VISIBLE);
                    orderDetailLogisticCompany.setText(String.format("物流公司：%s", orderData.getLogisticInfo().getCompany()));
                    orderDetailLogisticNumber.setText(String.format("物流编号：%s", orderData.getLogisticInfo().getBillNo()));
                    orderDetailLogisticTel.setText(String.format("联系方式：%s", orderData.getLogisticInfo().getEnquiry()));
                    orderDetailLogisticRemark.setText(orderData.getLogisticInfo().getRemark());
                }

                orderDetailSendTime.setVisibility(View.VISIBLE);
                orderDetailSendTime.setText(String.format("发货时间：%s", orderData.getOrderInfo().getShippedDate()));
            } else {
                orderDetailSendTime.setVisibility(View.GONE);
            }
        } else if(!((orderData.getOrderInfo().getOrdState() < Enumerations.OrderStatus.REFUND_SUBMIT.getData() &&
                orderData.getOrderInfo().getOrdStage() < Enumerations.OrderStage.SUBMIT.getData())
                || orderData.getOrderInfo().getOrdStage() >= Enumerations.OrderStage.PAY_SUCCESS.getData())) {
            // 已关闭
            orderDetailStatus.setText("订单状态：已关闭");

            // Closed branch, reached only when the branches above fail. By De Morgan the test
            // holds when stage < PAY_SUCCESS and either state >= REFUND_SUBMIT or stage >= SUBMIT.
            // Given the earlier branches, that leaves non-NORMAL states outside the refund range
            // with stage in [SUBMIT, PAY_SUCCESS), and states above REFUND_SUCCESS with stage
            // below PAY_SUCCESS.
            orderDetailWillCloseTime.setVisibility(View.GONE);

            orderDetailRefundReason.setVisibility(View.GONE);

            orderDetailOption.setVisibility(View.GONE);

            if(orderData.getOrderInfo().getPayWay() == Enumerations.PayWay.ARRIVE_PAY.getData()) {
                orderDetailOrderFreight.setText(String.format("货到付款（含运费￥%s）:", StringUtils.formatTwoDecimal(orderData.getOrderInfo().getFreight())));
            } else {
                orderDetailOrderFreight.setText(String.format("付款金额（含运费￥%s）:", StringUtils.formatTwoDecimal(orderData.getOrderInfo().getFreight())));
            }

            // Stage is below PAY_SUCCESS here, so pay time, logistics and ship time are all
            // hidden.
            orderDetailPayTime.setVisibility(View.GONE);

            orderDetailLogisticLayout.setVisibility(View.GONE);

            orderDetailSendTime.setVisibility(View.GONE);
        } else if((orderData.getOrderInfo().getOrdState() == Enumerations.OrderStatus.NORMAL.getData() ||
                orderData.getOrderInfo().getOrdState() == Enumerations.OrderStatus.END.getData()) &&
                orderData.getOrderInfo().getOrdStage() >= Enumerations.OrderStage.HAS_RECEIVE.getData() &&
                orderData.getOrderInfo().getOrdStage() < Enumerations.OrderStage.HAS_EVALUATE.getData()) {
            // 待买家评价
            orderDetailStatus.setText("订单状态：待买家评价");
            // Awaiting-buyer-review branch: NORMAL or END state with stage in [HAS_RECEIVE,
            // HAS_EVALUATE). The seller has no action.
            orderDetailWillCloseTime.setVisibility(View.GONE);
            orderDetailRefundReason.setVisibility(View.GONE);
            orderDetailOption.setVisibility(View.GONE);

            if(orderData.getOrderInfo().getPayWay() == Enumerations.PayWay.ARRIVE_PAY.getData()) {
                orderDetailOrderFreight.setText(String.format("货到付款（含运费￥%s）:", StringUtils.formatTwoDecimal(orderData.getOrderInfo().getFreight())));
                orderDetailPayTime.setVisibility(View.GONE);
            } else {
                orderDetailOrderFreight.setText(String.format("付款金额（含运费￥%s）:", StringUtils.formatTwoDecimal(orderData.getOrderInfo().getFreight())));
                orderDetailPayTime.setVisibility(View.VISIBLE);
                orderDetailPayTime.setText(String.format("付款时间：%s", orderData.getOrderInfo().getPayDate()));
            }

            if(orderData.getLogisticInfo() != null) {
                orderDetailLogisticLayout.setVisibility(View.VISIBLE);
                orderDetailLogisticCompany.setText(String.format("物流公司：%s", orderData.getLogisticInfo().getCompany()));
                orderDetailLogisticNumber.setText(String.format("物流编号：%s", orderData.getLogisticInfo().getBillNo()));
                orderDetailLogisticTel.setText(String.format("联系方式：%s", orderData.getLogisticInfo().getEnquiry()));
                orderDetailLogisticRemark.setText(orderData.getLogisticInfo().getRemark());
            }
            orderDetailSendTime.setVisibility(View.VISIBLE);
            orderDetailSendTime.setText(String.format("发货时间：%s", orderData.getOrderInfo().getShippedDate()));
        } else if((orderData.getOrderInfo().getOrdState() == Enumerations.OrderStatus.NORMAL.getData() ||
                orderData.getOrderInfo().getOrdState() == Enumerations.OrderStatus.END.getData())
                && (orderData.getOrderInfo().getOrdStage() >= Enumerations.OrderStage.HAS_EVALUATE.getData() &&
                orderData.getOrderInfo().getOrdStage() < Enumerations.OrderStage.HAS_OK.getData())) {
            // 待卖家评价
            orderDetailStatus.setText("订单状态：待卖家评价");
            // Awaiting-seller-review branch: NORMAL or END state with stage in [HAS_EVALUATE,
            // HAS_OK). No action button is offered here either.
            orderDetailWillCloseTime.setVisibility(View.GONE);
            orderDetailRefundReason.setVisibility(View.GONE);
            orderDetailOption.setVisibility(View.GONE);

            if(orderData.getOrderInfo().getPayWay() == Enumerations.PayWay.ARRIVE_PAY.getData()) {
                orderDetailOrderFreight.setText(String.format("货到付款（含运费￥%s）:", StringUtils.formatTwoDecimal(orderData.getOrderInfo().getFreight())));
                orderDetailPayTime.setVisibility(View.GONE);
            } else {
                orderDetailOrderFreight.setText(String.format("付款金额（含运费￥%s）:", StringUtils.formatTwoDecimal(orderData.getOrderInfo().getFreight())));
                orderDetailPayTime.setVisibility(View.VISIBLE);
                orderDetailPayTime.setText(String.format("付款时间：%s", orderData.getOrderInfo().getPayDate()));
            }

            if(orderData.getLogisticInfo() != null){
                orderDetailLogisticLayout.setVisibility(View.VISIBLE);
                orderDetailLogisticCompany.setText(String.format("物流公司：%s", orderData.getLogisticInfo().getCompany()));
                orderDetailLogisticNumber.setText(String.format("物流编号：%s", orderData.getLogisticInfo().getBillNo()));
                orderDetailLogisticTel.setText(String.format("联系方式：%s", orderData.getLogisticInfo().getEnquiry()));
                orderDetailLogisticRemark.setText(orderData.getLogisticInfo().getRemark());
            }
            orderDetailSendTime.setVisibility(View.VISIBLE);
            orderDetailSendTime.setText(String.format("发货时间：%s", orderData.getOrderInfo().getShippedDate()));

        } else if((orderData.getOrderInfo().getOrdState() == Enumerations.OrderStatus.NORMAL.getData() ||
                orderData.getOrderInfo().getOrdState() == Enumerations.OrderStatus.END.getData() ||
                orderData.getOrderInfo().getOrdState() == Enumerations.OrderStatus.HAS_RECEIPT.getData())
                && orderData.getOrderInfo().getOrdStage() >= Enumerations.OrderStage.HAS_OK.getData()) {

            // Completed branch: NORMAL, END or HAS_RECEIPT state with stage >= HAS_OK. An order
            // that matches no branch keeps its status area as it was, and only the shared fields
            // below are updated.
            orderDetailStatus.setText("订单状态：已完成");
            orderDetailWillCloseTime.setVisibility(View.GONE);
            orderDetailRefundReason.setVisibility(View.GONE);
            orderDetailOption.setVisibility(View.GONE);

            if(orderData.getOrderInfo().getPayWay() == Enumerations.PayWay.ARRIVE_PAY.getData()) {
                orderDetailOrderFreight.setText(String.format("货到付款（含运费￥%s）:", StringUtils.formatTwoDecimal(orderData.getOrderInfo().getFreight())));
                orderDetailPayTime.setVisibility(View.GONE);
            } else {
                orderDetailOrderFreight.setText(String.format("付款金额（含运费￥%s）:", StringUtils.formatTwoDecimal(orderData.getOrderInfo().getFreight())));
                orderDetailPayTime.setVisibility(View.VISIBLE);
                orderDetailPayTime.setText(String.format("付款时间：%s", orderData.getOrderInfo().getPayDate()));
            }

            if(orderData.getLogisticInfo() != null){
                orderDetailLogisticLayout.setVisibility(View.VISIBLE);
                orderDetailLogisticCompany.setText(String.format("物流公司：%s", orderData.getLogisticInfo().getCompany()));
                orderDetailLogisticNumber.setText(String.format("物流编号：%s", orderData.getLogisticInfo().getBillNo()));
                orderDetailLogisticTel.setText(String.format("联系方式：%s", orderData.getLogisticInfo().getEnquiry()));
                orderDetailLogisticRemark.setText(orderData.getLogisticInfo().getRemark());
            }
            orderDetailSendTime.setVisibility(View.VISIBLE);
            orderDetailSendTime.setText(String.format("发货时间：%s", orderData.getOrderInfo().getShippedDate()));
        }
        // Runs for every order whatever the branch. It puts the cash-on-delivery badge to the
        // right of the status, or clears the badge so a refilled view does not keep it.
        if(orderData.getOrderInfo().getPayWay() == Enumerations.PayWay.ARRIVE_PAY.getData()) {
            orderDetailStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.order_arrive_pay, 0);
        } else {
            orderDetailStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        orderDetailReceiver.setText(String.format("收货人：%s    %s", orderData.getOrderInfo().getReceiver(), orderData.getOrderInfo().getRecvMobile()));
        orderDetailReceiveAddr.setText(orderData.getOrderInfo().getRecvAddress());
        // TransporID 0 hides the delivery-method row. Any other value shows its info, rendered as
        // HTML through Html.fromHtml.
        if(orderData.getOrderInfo().getTransporID() != 0) {
            orderDetailTransporWayLayout.setVisibility(View.VISIBLE);
            orderDetailTransporWay.setText(Html.fromHtml(orderData.getOrderInfo().getTransporInfo()));
        } else {
            orderDetailTransporWayLayout.setVisibility(View.GONE);
        }

        // The order total uses getShouldPayMoney, while the goods subtotal below uses
        // getGrandTotal; both are formatted to two decimals.
        orderDetailOrderTotalPrice.setText(String.format("￥%s", StringUtils.formatTwoDecimal(orderData.getOrderInfo().getShouldPayMoney())));

        // Example: 4 products show the row with the count 3 (size minus one), while one product or
        // a null list hides it. The goods count below calls size() directly, so the list is
        // expected to be non-null.
        if(orderData.getProductsInfo() != null && orderData.getProductsInfo().size() > 1) {
            orderDetailOtherGoodsLayout.setVisibility(View.VISIBLE);
            orderDetailOtherGoodsNum.setText(String.format("查看其他%s条商品信息", orderData.getProductsInfo().size() - 1));
        } else {
            orderDetailOtherGoodsLayout.setVisibility(View.GONE);
        }

        orderDetailGoodsNum.setText(String.format("共%s种商品", orderData.getProductsInfo().size()));
        orderDetailGoodsTotalPrice.setText(String.format("小计：￥%s", StringUtils.formatTwoDecimal(orderData.getOrderInfo().getGrandTotal())));

        orderDetailOrderNumber.setText(String.format("订单编号：%s", orderData.getOrderInfo().getOrdID()));
        orderDetailOrderTime.setText(String.format("下单时间：%s", orderData.getOrderInfo().getOrderDate()));

        // The buyer-message row is hidden when the remarks are blank; the text is set either way.
        orderDetailBuyerMessageLayout.setVisibility(StringUtils.isBlank(orderData.getOrderInfo().getRemarks()) ? View.GONE : View.VISIBLE);
        orderDetailBuyerMessage.setText(orderData.getOrderInfo().getRemarks());

        // Runs last, after orderData points at the new reply, so the adapter is compared against
        // the new product list.
        adapterGoodsList();
    }

    /**
     * 取消待付款订单
     */
    private void cancelOrder(String orderGuid) {
        // One loading dialog is shared by all three actions and created only once.
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(this, getString(R.string.request_doing));
        }
        loadingDialog.show();

        // The body carries only the order GUID.
        EncryptJsonObjectRequest request = new EncryptJsonObjectRequest(
                "https://seller-api.example/RequestAjax.ashx",
                new OrderCancelOrderCS(orderGuid),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        ResponseData responseData = JSON.parseObject(response, ResponseData.class);
                        if(responseData != null) {
                            // On success the result code is the SUBMIT stage value and the extra
                            // is the order as it was fetched; the screen then closes.
                            if(responseData.getErrorCode() == ResponseCode.SUCCESS) {
                                ToastUtils.showToast(OrderDetailActivity.this, R.string.order_cancel_order_success);
                                Intent data = new Intent();
                                data.putExtra(PARAM_KEY_ORDER_DATA, orderData);
                                setResult(Enumerations.OrderStage.SUBMIT.getData(), data);
                                finish();
                            } else if(responseData.getErrorCode() == ResponseCode.LOGIN_LOSE) {
                                // Unlike the detail fetch, login is started here without a result,
                                // so this screen stays open.
                                startActivity(new Intent(OrderDetailActivity.this, LoginActivity.class));
                            } else {
                                ToastUtils.showToast(OrderDetailActivity.this, responseData.getErrorMessage());
                            }
                        } else {
                            ToastUtils.showToast(OrderDetailActivity.this, R.string.result_server_error);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Also hides the detail-fetch loading panel before showing the network toast.
                requestLoading.setVisibility(View.GONE);
                if(loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showToast(OrderDetailActivity.this, R.string.request_error_network_hint);
            }
        });

        RalderioApplication.getRequestQueue().add(request);
    }

    /**
     * 发货
     */
    private void sendGoods(String orderGuid, String company, String tel, String number, String remark) {
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(this, getString(R.string.request_doing));
        }
        loadingDialog.show();

        // The remark may be blank; company, phone and number were checked for non-blank values in
        // alertSendGoods before this call.
        EncryptJsonObjectRequest request = new EncryptJsonObjectRequest(
                "https://seller-api.example/RequestAjax.ashx",
                new OrderSendGoodsCS(orderGuid, company, tel, number, remark),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // Only the error code and message of the parsed reply are read here.
                        OrderWaitSendListSC orderSendGoodsSC = JSON.parseObject(response, OrderWaitSendListSC.class);
                        if(orderSendGoodsSC != null) {
                            if(orderSendGoodsSC.getErrorCode() == ResponseCode.SUCCESS) {
                                ToastUtils.showToast(OrderDetailActivity.this, R.string.order_send_goods_success);
                                Intent data = new Intent();
                                data.putExtra(PARAM_KEY_ORDER_DATA, orderData);
                                // The result code is the PAY_SUCCESS stage value, with the order
                                // as fetched as the extra.
                                setResult(Enumerations.OrderStage.PAY_SUCCESS.getData(), data);
                                finish();
                            } else if(orderSendGoodsSC.getErrorCode() == ResponseCode.LOGIN_LOSE) {
                                startActivity(new Intent(OrderDetailActivity.this, LoginActivity.class));
                            } else {
                                ToastUtils.showToast(OrderDetailActivity.this, orderSendGoodsSC.getErrorMessage());
                            }
                        } else {
                            ToastUtils.showToast(OrderDetailActivity.this, R.string.result_server_error);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestLoading.setVisibility(View.GONE);
                if(loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showToast(OrderDetailActivity.this, R.string.request_error_network_hint);
            }
        });

        RalderioApplication.getRequestQueue().add(request);
    }

    /**
     * 提醒收货
     */
    private void remindReceiveGoods(String orderGuid) {
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(this, getString(R.string.request_doing));
        }
        loadingDialog.show();

        EncryptJsonObjectRequest request = new EncryptJsonObjectRequest(
                "https://seller-api.example/RequestAjax.ashx",
                new OrderRemindReceiveGoodsCS(orderGuid),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // Parsed with the same class as the send reply; only the code and message
                        // are used.
                        OrderWaitSendListSC orderRemindReceiveSC = JSON.parseObject(response, OrderWaitSendListSC.class);
                        if(orderRemindReceiveSC != null) {
                            if(orderRemindReceiveSC.getErrorCode() == ResponseCode.SUCCESS) {
                                // Setting the flag on orderData makes backClick report the
                                // reminder to the caller.
                                orderData.setIsSendReminMessage(true);
                                ToastUtils.showToast(OrderDetailActivity.this, R.string.order_remind_receive_success);

                                // Same disabled look that fillOrderData gives an order that was
                                // already reminded.
                                orderDetailOption.setText("已提醒收货");
                                orderDetailOption.setTextColor(Color.WHITE);
                                orderDetailOption.setEnabled(false);
                            } else if(orderRemindReceiveSC.getErrorCode() == ResponseCode.LOGIN_LOSE) {
                                startActivity(new Intent(OrderDetailActivity.this, LoginActivity.class));
                            } else {
                                ToastUtils.showToast(OrderDetailActivity.this, orderRemindReceiveSC.getErrorMessage());
                            }
                        } else {
                            ToastUtils.showToast(OrderDetailActivity.this, R.string.result_server_error);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestLoading.setVisibility(View.GONE);
                if(loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showToast(OrderDetailActivity.this, R.string.request_error_network_hint);
            }
        });

        RalderioApplication.getRequestQueue().add(request);
    }

    /**
     * When there is no adapter or the product list changed, this builds the adapter and sets the
     * list height from its row count. Otherwise it only notifies the existing adapter.
     */
    private void adapterGoodsList() {
        if(orderData != null) {
            // Compares references, not contents. A different list object, even with the same
            // items, rebuilds the adapter and resizes the list.
            if(orderDetailGoodsAdapter == null || orderDetailGoodsSource != orderData.getProductsInfo()) {
                orderDetailGoodsSource = orderData.getProductsInfo();
                orderDetailGoodsAdapter = new OrderDetailGoodsAdapter(orderData.getProductsInfo(), getLayoutInflater());
                orderDetailGoodsListview.setAdapter(orderDetailGoodsAdapter);
                ViewUtils.setAbsListViewHeight(orderDetailGoodsListview, orderDetailGoodsAdapter.getCount(), 0);
            } else {
                // Same list object: the rows redraw without a new adapter or a height change.
                orderDetailGoodsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 弹出确认提醒对话框(确认是否取消订单)
     */
    private void alertCancelOrder() {
        // Nothing to cancel without order info.
        if(orderData == null || orderData.getOrderInfo() == null) {
            return;
        }
        if(sureCancelDialog == null){
            sureCancelDialog = new SureCancelDialog(this, getString(R.string.order_cancel_no_pay));
        }
        // Listeners are replaced on every showing. The confirm listener reads orderData when
        // tapped, so it cancels the order that is current at that moment, by its GUID.
        sureCancelDialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sureCancelDialog.dismiss();
                // The dialog is dismissed first, then cancelOrder shows the blocking loading
                // dialog.
                cancelOrder(orderData.getOrderInfo().getOrdID_g());
            }
        });
        sureCancelDialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sureCancelDialog.dismiss();
            }
        });
        sureCancelDialog.show();
    }

    /**
     * 弹出物流信息填写对话框
     */
    private void alertSendGoods() {
        if(orderData == null || orderData.getOrderInfo() == null) {
            return;
        }
        if(logisticsInfoDialog == null){
            logisticsInfoDialog = new LogisticsInfoDialog(this);
        }

        // 如果是自提，则直接写入
        if(orderData.getOrderInfo().getTransporID() == Enumerations.TransporID.SELF.getData()) {
            // Self pickup: the company field is prefilled and the remark comes from the delivery
            // HTML. Other methods leave the fields as last typed.
            logisticsInfoDialog.setLogisticsCompany("自提");
            logisticsInfoDialog.setLogisticsRemarkHTML(orderData.getOrderInfo().getTransporInfo());
        }

        logisticsInfoDialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 去发货
                String company = logisticsInfoDialog.getLogisticsCompany();
                // Checks run in the order company, phone, number. The first blank field gets a
                // toast and the form stays open; the remark is optional.
                if (StringUtils.isBlank(company)) {
                    ToastUtils.showToast(OrderDetailActivity.this, R.string.order_logistics_company_input);
                    return;
                }
                String tel = logisticsInfoDialog.getLogisticsTel();
                if (StringUtils.isBlank(tel)) {
                    ToastUtils.showToast(OrderDetailActivity.this, R.string.order_logistics_tel_input);
                    return;
                }
                String number = logisticsInfoDialog.getLogisticsNumber();
                if (StringUtils.isBlank(number)) {
                    ToastUtils.showToast(OrderDetailActivity.this, R.string.order_logistics_number_input);
                    return;
                }
                logisticsInfoDialog.dismiss();
                // The remark is read while sendGoods's arguments are evaluated, before
                // clearAllText empties the fields. Swapping this line with the next would send an
                // empty remark.
                sendGoods(orderData.getOrderInfo().getOrdID_g(), company, tel, number, logisticsInfoDialog.getLogisticsRemark());
                logisticsInfoDialog.clearAllText();
            }
        });

        logisticsInfoDialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling clears the typed text, so the next opening starts empty apart from
                // any self-pickup prefill.
                logisticsInfoDialog.clearAllText();
                logisticsInfoDialog.dismiss();
            }
        });

        logisticsInfoDialog.show();
    }

    /**
     * 根据订单状态判断操作项
     */
    private void orderOptionByStatus() {
        // No order info means no action.
        if(orderData == null || orderData.getOrderInfo() == null){
            return;
        }
        // The first match wins, and the checks use equality rather than fillOrderData's ranges. A
        // stage of exactly SUBMIT cancels, a biz state of WAIT_SELLER_SEND ships, and a stage of
        // exactly HAS_SEND reminds; any other order ignores the click.
        if(orderData.getOrderInfo().getOrdStage() == Enumerations.OrderStage.SUBMIT.getData()){
            // 取消待付款订单
            alertCancelOrder();
        } else if(orderData.getOrderInfo().getOrdBizState() == Enumerations.OrdBizState.WAIT_SELLER_SEND.getData()){
            // 去发货
            alertSendGoods();
        } else if(orderData.getOrderInfo().getOrdStage() == Enumerations.OrderStage.HAS_SEND.getData()) {
            // 提醒收货
            remindReceiveGoods(orderData.getOrderInfo().getOrdID_g());
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by the ID of the clicked view; IDs with no case are ignored.
        switch (v.getId()) {
            case R.id.header_left:
                backClick();
                break;
            case R.id.order_detail_option:
                // 订单操作项
                orderOptionByStatus();
                break;
            case R.id.order_detail_other_goods_layout:
                // 显示或隐藏多个商品
                if(orderDetailGoodsAdapter != null) {
                    // Toggles between one row and all rows. The label switches between the hide
                    // text and the other-goods count (3 products give 2), the height is recomputed
                    // because the row count changes, and the arrow follows the new mode.
                    if(orderDetailGoodsAdapter.isShowOnlyOne()) {
                        orderDetailOtherGoodsNum.setText(R.string.order_detail_hide_goods_info);
                        orderDetailGoodsAdapter.showOnlyOneView(false);
                    } else {
                        orderDetailOtherGoodsNum.setText(String.format("查看其他%s条商品信息", orderData.getProductsInfo().size() - 1));
                        orderDetailGoodsAdapter.showOnlyOneView(true);
                    }
                    ViewUtils.setAbsListViewHeight(orderDetailGoodsListview, orderDetailGoodsAdapter.getCount(), 0);
                    orderDetailOtherGoodsNum.setCompoundDrawablesWithIntrinsicBounds(0, 0, orderDetailGoodsAdapter.isShowOnlyOne() ? R.mipmap.diver_down : R.mipmap.diver_up, 0);
                }
                break;
            case R.id.order_detail_order_info_toggle:
                // 显示订单信息
                orderDetailOrderInfoLayout.setVisibility(orderDetailOrderInfoLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                orderDetailOrderInfoToggle.setCompoundDrawablesWithIntrinsicBounds(0, 0, orderDetailOrderInfoLayout.getVisibility() == View.GONE ? R.mipmap.diver_down : R.mipmap.diver_up, 0);
                if(orderDetailOrderInfoLayout.getVisibility() == View.VISIBLE) {
                    orderDetailScrollview.post(new Runnable() {
                        @Override
                        public void run() {
                            orderDetailScrollview.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
                break;
            case R.id.result_network_error:
                // 重新加载订单详情
                resultNetworkError.setVisibility(View.GONE);
                getOrderDetail();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the login started by getOrderDetail is handled here. Success with a non-null data
        // Intent re-fetches; any other outcome, including backing out of login, closes this
        // screen.
        if(requestCode == LoginActivity.LOGIN) {
            if(resultCode == LoginActivity.LOGIN_SUCCEED && data != null){
                getOrderDetail();
            } else {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and routed to backClick, so the reminder result is set
        // before finishing; other keys use the default handling.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backClick();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 返回键按下
     */
    private void backClick(){
        // A result is set only when the reminder flag is true, whether remindReceiveGoods set it
        // now or the fetched data already had it. Otherwise the screen finishes with the default
        // result, RESULT_CANCELED.
        if (orderData != null && orderData.isSendReminMessage()){
            Intent data = new Intent();
            data.putExtra(PARAM_KEY_ORDER_DATA, orderData);
            setResult(Enumerations.OrderStage.HAS_SEND.getData(), data);
        }
        finish();
    }
}
