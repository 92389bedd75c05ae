/*
 * Shows a paged list of supply-message entries, 15 per page, fetched through encrypted requests on
 * the app's shared Volley queue. Creation, a new intent, the retry view and an event-bus system
 * message of the supply-leave type all go through onRefresh, which asks for the first page and
 * replaces the list. onLoadMore appends the next page until the list holds the server's total
 * count. Successful replies flow into adapterMessage, which fills the list backing the adapter and
 * toggles the empty view, while failures hide the list behind the network-error view. A mark-read
 * request is sent when the first page is shown and again when leaving by the header button or the
 * back key.
 */
package com.ralderio.seller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.listener.OnListViewListener;
import com.alsabex.frame.util.ToastUtils;
import com.alsabex.frame.view.PullListView;
import com.ralderio.seller.R;
import com.ralderio.seller.adapter.MessageSupplyLeaveAdapter;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.Enumerations;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.MessageOrder;
import com.ralderio.seller.entity.MessageSupplyLeave;
import com.ralderio.seller.json.MessageSupplyLeaveCS;
import com.ralderio.seller.json.MessageSupplyLeaveSC;
import com.ralderio.seller.json.MessageSupplyLeaveSureReadCS;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MessageSupplyLeaveActivity extends BaseFragmentActivity implements OnListViewListener, View.OnClickListener {
    private LinearLayout requestLoading;
    private PullListView pullListView;
    private LinearLayout resultNoData;
    private LinearLayout resultNetworkError;

    private MessageSupplyLeaveAdapter messageSupplyLeaveAdapter;
    /**
     * Created once and handed to the adapter, so it is cleared and refilled in place rather than
     * reassigned; a new list object would no longer be the one the adapter shows.
     */
    private List<MessageSupplyLeave> messageSupplyLeaveList = new ArrayList<MessageSupplyLeave>();
    /**
     * Page index as last reported by the server; load-more passes it to getMessageList, which adds
     * one before sending.
     */
    private int nowPageIndex;
    /**
     * Total item count as last reported by the server; load-more stops once the list size reaches
     * it.
     */
    private int nowTotalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without it onEventMainThread receives no
        // MessageOrder events.
        EventBus.getDefault().register(this);
        setContentView(R.layout.message_supply_leave);
        findViewById(R.id.header_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.message_manage_supply_message);

        pullListView = (PullListView) findViewById(R.id.message_supply_leave_list_view);
        pullListView.setOnListViewListener(this);

        resultNoData = (LinearLayout) findViewById(R.id.result_no_data);
        ((TextView) findViewById(R.id.result_no_data_notice)).setText("您暂时还没有留言消息");
        requestLoading = (LinearLayout) findViewById(R.id.request_loading);
        resultNetworkError = (LinearLayout) findViewById(R.id.result_network_error);
        resultNetworkError.setOnClickListener(this);

        onRefresh();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity is reused for a new intent, the list is reloaded from the first page
        // instead of keeping the old entries.
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread. The adapter check ignores events that arrive before
     * any page has loaded.
     */
    public void onEventMainThread(MessageOrder msg) {
        if (msg != null && messageSupplyLeaveAdapter != null) {
            if (msg.getMode() == Enumerations.MessageMode.SYSTEM.getData()
                    && msg.getSystemMessageType() == Enumerations.MessageSystemType.MESSAGE_SUPPLY_LEAVE.getData()) {
                onRefresh();
            }
        }
    }

    /**
     * pageIndex is zero-based on this side and the request carries pageIndex + 1 with a page size
     * of 15, so a refresh (0) asks for page 1, and if the server then reports page 1, the next
     * load-more asks for page 2. isRefresh is final because the anonymous listeners read it.
     */
    private void getMessageList(int pageIndex, final boolean isRefresh, boolean isShowProgress) {
        showRequestLayout(isShowProgress);
        EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://seller.example/RequestAjax.ashx",
                new MessageSupplyLeaveCS(pageIndex + 1, 15), new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        MessageSupplyLeaveSC sc = JSON.parseObject(response, MessageSupplyLeaveSC.class);
                        if (sc != null) {
                            if (sc.getErrorCode() == ResponseCode.SUCCESS) {
                                // Page and total are stored before adapterMessage runs, because
                                // its end-of-list check compares against this reply's count.
                                nowPageIndex = sc.getData().getPageIndex();
                                nowTotalCount = sc.getData().getDataList().getDataCount();
                                adapterMessage(sc.getData().getDataList().getDatas(), isRefresh);

                            } else if (sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {
                                // Session lost: the failure layout is shown, then login opens for
                                // a result that onActivityResult handles.
                                showRequestFail(isRefresh);
                                startActivityForResult(new Intent(MessageSupplyLeaveActivity.this, LoginActivity.class), LoginActivity.LOGIN);
                            } else {
                                showRequestFail(isRefresh);
                                ToastUtils.showToast(MessageSupplyLeaveActivity.this, sc.getErrorMessage());
                            }
                        } else {
                            // A reply that does not parse into the response type counts as a
                            // server error.
                            showRequestFail(isRefresh);
                            ToastUtils.showToast(MessageSupplyLeaveActivity.this, R.string.result_server_error);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failures only switch to the error view, without a toast.
                        showRequestFail(isRefresh);
                    }
                });
        RalderioApplication.getRequestQueue().add(request);
    }

    /**
     * Both listeners are empty, so the outcome of the mark-read request is never checked and
     * nothing waits for it.
     */
    private void sureReadMessage() {
        EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://seller.example/RequestAjax.ashx",
                new MessageSupplyLeaveSureReadCS(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        RalderioApplication.getRequestQueue().add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left:
                backClick();
                break;
            case R.id.result_network_error:
                // Retrying from the error view reloads the list from the first page.
                onRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The footer goes back to state 1, the state used while more pages remain, before page
        // zero is requested with the progress view shown.
        pullListView.stopLoadMore(1);
        getMessageList(0, true, true);
    }

    @Override
    public void onLoadMore() {
        // Another page is requested only while fewer items than the server total are held; with a
        // total of 40, 30 items fetch another page, while 40 items set the footer to state 3 with
        // no request.
        if (messageSupplyLeaveList != null && messageSupplyLeaveList.size() < nowTotalCount) {
            getMessageList(nowPageIndex, false, false);
        } else {
            pullListView.stopLoadMore(3);
        }
    }

    private void adapterMessage(List<MessageSupplyLeave> messages, boolean isRefresh) {
        requestLoading.setVisibility(View.GONE);
        // The first successful page builds the adapter around the shared list and sends the
        // mark-read request; later pages only change the list and notify.
        if (messageSupplyLeaveAdapter == null) {
            messageSupplyLeaveList.addAll(messages);
            messageSupplyLeaveAdapter = new MessageSupplyLeaveAdapter(messageSupplyLeaveList);
            pullListView.setAdapter(messageSupplyLeaveAdapter);
            sureReadMessage();
        } else {
            if (isRefresh) {
                messageSupplyLeaveList.clear();
                messageSupplyLeaveList.addAll(messages);
                pullListView.stopRefresh();
                pullListView.stopLoadMore(1);
                messageSupplyLeaveAdapter.notifyDataSetChanged();
                // Scrolls to the top so the replaced first page is seen from its start.
                pullListView.setSelection(0);
            } else {
                messageSupplyLeaveList.addAll(messages);
                // Footer state 3 marks the end: 15 held plus 15 received gives 30, so a total of
                // 30 ends loading while a total of 31 keeps state 1.
                if (messageSupplyLeaveList.size() >= nowTotalCount) {
                    pullListView.stopLoadMore(3);
                } else {
                    pullListView.stopLoadMore(1);
                }
                messageSupplyLeaveAdapter.notifyDataSetChanged();
            }
        }
        // Runs after each successful page, so an empty reply leaves the no-data view visible.
        refreshNodata();
    }

    private void refreshNodata() {
        if (messageSupplyLeaveList != null && messageSupplyLeaveList.isEmpty()) {
            resultNoData.setVisibility(View.VISIBLE);
        } else {
            resultNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Marks messages read before closing; the header button and the back key both end up here.
     */
    private void backClick() {
        sureReadMessage();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isExit = false;
        // The back key is consumed by returning true, so the default back handling does not run;
        // other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backClick();
            isExit = true;
        } else {
            isExit = super.onKeyDown(keyCode, event);
        }
        return isExit;
    }

    /**
     * Load-more calls pass false, so the list stays in view without the full-screen loading
     * indicator; no-data and error views are hidden until the reply decides which one applies.
     */
    private void showRequestLayout(boolean isShowProgress) {
        requestLoading.setVisibility(isShowProgress ? View.VISIBLE : View.GONE);
        resultNoData.setVisibility(View.GONE);
        resultNetworkError.setVisibility(View.GONE);
        pullListView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the list entirely behind the error view, whose click calls onRefresh; pull-to-refresh
     * is stopped only for a refresh, and the footer is set to state 5.
     */
    private void showRequestFail(boolean isRefresh) {
        requestLoading.setVisibility(View.GONE);
        if (isRefresh) {
            pullListView.stopRefresh();
        }
        resultNoData.setVisibility(View.GONE);
        resultNetworkError.setVisibility(View.VISIBLE);
        pullListView.setVisibility(View.GONE);
        pullListView.stopLoadMore(5);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful login that returns a result intent, the page at nowPageIndex is
        // fetched again as a non-refresh, with progress shown.
        if (requestCode == LoginActivity.LOGIN) {
            if (resultCode == LoginActivity.LOGIN_SUCCEED && data != null) {
                getMessageList(nowPageIndex, false, true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
