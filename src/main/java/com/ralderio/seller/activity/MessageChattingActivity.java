/*
 * Shows a one-to-one chat between the logged-in user and one contact, whose IM UID arrives as an
 * intent extra. On start it loads the newest page of stored messages on a background task and
 * tells the server the conversation has been read. Pull-to-refresh pages further back through
 * stored messages until locTotalCount is reached, then asks the server for older ones, saves them
 * and prepends them. Incoming messages arrive on the main thread through EventBus and are
 * appended. Outgoing messages are stored and shown with a sending state first, then replaced or
 * marked failed when the server answers. All of these paths share messageChattingList, and
 * whichever path first has data creates the adapter.
 */
package com.ralderio.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.DateUtils;
import com.alsabex.frame.util.StringUtils;
import com.alsabex.frame.util.ToastUtils;
import com.ralderio.seller.R;
import com.ralderio.seller.adapter.MessageChattingAdapter;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.Enumerations;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.dao.MessageIMDBService;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.MessageIM;
import com.ralderio.seller.entity.ResponseData;
import com.ralderio.seller.entity.UserLoginData;
import com.ralderio.seller.json.MessageChattingCS;
import com.ralderio.seller.json.MessageChattingSC;
import com.ralderio.seller.json.MessageIMSendCS;
import com.ralderio.seller.json.MessageIMSendSC;
import com.ralderio.seller.json.MessageIMSureReadCS;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The activity is its own click, swipe-refresh and list item listener, so the dispatch for all
 * three lives in this class.
 */
public class MessageChattingActivity extends BaseFragmentActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Intent extra key for the contact's IM UID; backClick also puts it into the result intent.
     */
    public static final String PARA_CONTACT_IMUID = "contactIMUID";
    /**
     * Result extra key carrying whether the server confirmed the conversation as read.
     */
    public static final String PARA_HAS_READ_MSG = "hasReadMsg";
    public static final int REQUEST_CODE_CHATTING = 10001;

    /**
     * Bundle keys under which onSaveInstanceState stores the server paging values.
     */
    private static final String PAGE_INDEX = "pageIndex";
    private static final String PAGE_TOTAL_COUNT = "pageTotalCount";

    /**
     * Backs the adapter in display order: older pages are inserted at index 0 and new or sent
     * messages are appended at the end.
     */
    private List<MessageIM> messageChattingList = new ArrayList<>();

    private MessageChattingAdapter messageChattingAdapter;

    private ImageButton headerLeft;

    private TextView headerTitle;
    
    private EditText messageImText;

    /**
     * Local paging: locPageIndex is the next stored page to read and only advances after a load
     * finishes; locTotalCount is the count the last local query reported.
     */
    private int locPageIndex, locTotalCount;

    private String contactIMUID;

    private LinearLayout requestLoading,resultNetworkError;

    /**
     * Server paging from the last successful response; serverTotalCount stays 0 until then, and
     * onRefresh treats 0 as a reason to query the server.
     */
    private int serverPageIndex, serverTotalCount;

    private SwipeRefreshLayout messageManageSwipeLayout;

    private ListView messageManageListview;
    
    /**
     * Set only when a read confirmation succeeds, and handed back to the caller by backClick.
     */
    private boolean hasSureRead;
    
    /**
     * The outgoing message awaiting a response; while it is non-null, sendMessage refuses to send
     * another, and every response or error path clears it.
     */
    private MessageIM messageIM;
    
    /**
     * Read once here and used by sendMessage and the event filter, both of which need the current
     * user's IDs.
     */
    private UserLoginData userLoginData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must be paired with the unregister in onDestroy so events stop reaching a
        // finished activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.message_chatting);
        headerLeft = (ImageButton) findViewById(R.id.header_left);
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText("在线回复");
        messageManageSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.message_manage_swipeLayout);
        messageManageListview = (ListView) findViewById(R.id.message_manage_listview);
        messageManageSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
        messageManageSwipeLayout.setProgressBackgroundColorSchemeResource(R.color.gray_lower);
        messageManageSwipeLayout.setColorSchemeResources(R.color.main);
        messageManageSwipeLayout.setProgressViewEndTarget(true, 100);
        resultNetworkError = (LinearLayout) findViewById(R.id.result_network_error);
        requestLoading = (LinearLayout) findViewById(R.id.request_loading);
        messageImText = (EditText) findViewById(R.id.message_im_text);
        findViewById(R.id.message_im_send).setOnClickListener(this);
        headerLeft.setOnClickListener(this);
        resultNetworkError.setOnClickListener(this);
        messageManageSwipeLayout.setOnRefreshListener(this);
        messageManageListview.setOnItemClickListener(this);
        userLoginData = RalderioApplication.getRalderioApplication().getUserData();
        Intent it = getIntent();
        // Without this extra contactIMUID stays null, so nothing is loaded and onEventMainThread
        // ignores every event.
        if (it.hasExtra(PARA_CONTACT_IMUID)) {
            contactIMUID = it.getStringExtra(PARA_CONTACT_IMUID);
            getChattingLocList();
            sureReadMessage();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the server paging values are saved; the local page index and the message list are
        // not.
        if (outState != null) {
            outState.putInt(PAGE_INDEX, serverPageIndex);
            outState.putInt(PAGE_TOTAL_COUNT, serverTotalCount);
        }
    }

    /**
     * 获取最新的本地消息
     */
    private void getChattingLocList() {
        // onPreExecute and onPostExecute run on the UI thread, and only doInBackground touches the
        // database, so the list and adapter are changed on the UI thread alone.
        AsyncTask<Integer, Void, MessageChattingSC.Data.MessagePageData> task = new AsyncTask<Integer, Void, MessageChattingSC.Data.MessagePageData>() {

            @Override
            protected void onPreExecute() {
                showRequestLayout(false);
            }

            @Override
            protected MessageChattingSC.Data.MessagePageData doInBackground(Integer... params) {
                // Login data is fetched again here rather than read from the field, and page
                // locPageIndex is requested for this contact.
                UserLoginData loginData = RalderioApplication.getRalderioApplication().getUserData();
                return MessageIMDBService.getMessageLocList(loginData.getPerId(), contactIMUID, loginData.getIMUID(), locPageIndex);
            }

            @Override
            protected void onPostExecute(MessageChattingSC.Data.MessagePageData result) {
                // Advancing only after a result arrives means the next refresh reads the following
                // page; the reported total replaces any earlier value.
                locPageIndex++;
                locTotalCount = result.getDataCount();
                adapterChatting(result.getDatas());
            }
        };
        // On API 11 and above the task goes to the shared thread pool; older releases run it with
        // plain execute().
        if (Build.VERSION.SDK_INT >= 11)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            task.execute();
    }

    /**
     * 获取服务器端最新消息
     */
    private void getChattingServerList(int pageIndex, boolean isRefresh) {
        // Both callers pass false here, so the full-screen loading panel stays hidden and the
        // swipe spinner is the only indicator.
        showRequestLayout(isRefresh);
        long lastSendDateTime = 0;
        // The send time of the first (oldest shown) message goes to the server; with an empty list
        // it stays 0.
        if (messageChattingList != null && messageChattingList.size() > 0) {
            lastSendDateTime = messageChattingList.get(0).getSendTimeTicks();
        }
        // The request always asks for page 1 with 15 items, so successive calls differ only by the
        // timestamp taken above.
        EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://seller.example/RequestAjax.ashx",
                                                new MessageChattingCS(1, 15, contactIMUID, lastSendDateTime),
                                                new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                        MessageChattingSC sc = JSON.parseObject(response, MessageChattingSC.class);
                                                        // A null parse result counts as a server error and
                                                        // shows the retry panel.
                                                        if (sc != null) {
                                                            if (sc.getErrorCode() == ResponseCode.SUCCESS) {
                                                                // Stored so onRefresh can tell whether the server
                                                                // still has messages the list does not yet hold.
                                                                serverPageIndex = sc.getData().getPageIndex();
                                                                serverTotalCount = sc.getData().getMessagePageData().getDataCount();
                                                                if (sc.getData().getMessagePageData().getDatas() != null) {
                                                                    // The list is reversed in place before it is saved,
                                                                    // so the same reversed object is what
                                                                    // adapterChatting prepends.
                                                                    Collections.reverse(sc.getData().getMessagePageData().getDatas());
                                                                    MessageIMDBService.saveMessageIM(userLoginData, sc.getData().getMessagePageData().getDatas());
                                                                }
                                                                // A missing list becomes an empty one so
                                                                // adapterChatting still hides the loader, stops the
                                                                // spinner and creates the adapter if needed.
                                                                adapterChatting(sc.getData().getMessagePageData().getDatas() != null
                                                                        ? sc.getData().getMessagePageData().getDatas() : new ArrayList<MessageIM>());
                                                            } else if (sc.getErrorCode() == ResponseCode.LOGIN_LOSE) { //token过期
                                                                // An expired login opens the login screen for a
                                                                // result; onActivityResult fetches again when login
                                                                // succeeds.
                                                                showRequestFail();
                                                                startActivityForResult(new Intent(MessageChattingActivity.this, LoginActivity.class), LoginActivity.LOGIN);
                                                            } else {
                                                                showRequestFail();
                                                                ToastUtils.showToast(MessageChattingActivity.this, sc.getErrorMessage());
                                                            }
                                                        } else {
                                                            showRequestFail();
                                                            ToastUtils.showToast(MessageChattingActivity.this, R.string.result_server_error);
                                                        }
                                                    }
                                                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // Any transport failure swaps the list for the error panel, whose click
                        // handler retries the fetch.
                        showRequestFail();
                    }
                });
        RalderioApplication.getRequestQueue().add(request);
    }
    
    /**
     * 当前消息已阅读
     */
    private void sureReadMessage() {
        // Sent once on open and again on back; errors are ignored, and hasSureRead only changes on
        // a successful response.
        EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://seller.example/RequestAjax.ashx",
                                                new MessageIMSureReadCS(contactIMUID),
                                                new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                        ResponseData sc = JSON.parseObject(response, ResponseData.class);
                                                        if (sc != null && sc.getErrorCode() == ResponseCode.SUCCESS) {
                                                            hasSureRead = true;
                                                        }
                                                    }
                                                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                    }
                });
        RalderioApplication.getRequestQueue().add(request);
    }

    /**
     * 收到消息队列推送过来的消息
     */
    public void onEventMainThread(MessageIM messageIM) {
        // EventBus delivers this on the main thread, which is why it can touch the list and
        // adapter directly.
        if (messageIM != null && contactIMUID != null) {
            // Messages from the contact are appended without a duplicate check; messages the
            // current user sent to the contact are appended only if their GUID is not listed yet.
            if (messageIM.getSenderIMUID().equals(contactIMUID)
                    || (userLoginData != null
                            && messageIM.getReceiverIMUID().equals(contactIMUID)
                            && messageIM.getSenderIMUID().equals(userLoginData.getIMUID())
                            && !messageListHasMessage(messageIM.getMessageGuid()))) {
                messageChattingList.add(messageIM);
                // If the adapter does not exist yet, the first event creates it over the shared
                // list.
                if (messageChattingAdapter == null) {
                    messageChattingAdapter = new MessageChattingAdapter(messageChattingList, getLayoutInflater(), contactIMUID);
                    messageChattingAdapter.setOnReSendListener(onReSendListener);
                    messageManageListview.setAdapter(messageChattingAdapter);
                } else {
                    messageChattingAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 已存在这条消息
     */
    private synchronized boolean messageListHasMessage(String messageGuid) {
        boolean hasMessage = false;
        // Scans from the end, where the newest messages sit, and stops at the first GUID match; an
        // empty list returns false.
        for (int i = messageChattingList.size() - 1; i >= 0; i--) {
            if (messageChattingList.get(i).getMessageGuid().equals(messageGuid)) {
                hasMessage = true;
                break;
            }
        }
        return hasMessage;
    }

    /**
     * 发送消息
     */
    private void sendMessage() {
        // Only one send may be in flight; messageIM is cleared when the response or error arrives.
        if(messageIM != null){
            ToastUtils.showToast(this, "发言太快了，请稍候");
            return;
        }
        final String msg = messageImText.getText().toString();
        // Empty or whitespace-only input is rejected before anything is stored.
        if(StringUtils.isBlank(msg)){
            ToastUtils.showToast(this, "请输入内容");
            return;
        }
        // The local copy gets a random UUID as its GUID, the current user as sender, the contact
        // as receiver, send ticks of 0 and the sending status.
        messageIM = new MessageIM(Integer.valueOf(userLoginData.getPerId()),
                UUID.randomUUID().toString(), userLoginData.getIMUID(), Integer.valueOf(userLoginData.getPerId()),
                contactIMUID, Integer.valueOf(0), userLoginData.getPerName(), "", Boolean.valueOf(false),
                "", "", Boolean.valueOf(false), msg, DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"),
                        Long.valueOf(0), Integer.valueOf(Enumerations.MessageMode.ONE.getData()),
                        Integer.valueOf(Enumerations.MessageStatus.MESSAGE_SEND_ING.getData()));
        // The message is stored before the request is sent, so the pending row exists even if the
        // screen closes; later branches delete or update it by this GUID.
        RalderioApplication.getDaoSession().getMessageIMDao().insert(messageIM);
        messageChattingList.add(messageIM);
        if(messageChattingAdapter == null){
            messageChattingAdapter = new MessageChattingAdapter(messageChattingList, getLayoutInflater(), contactIMUID);
            messageManageListview.setAdapter(messageChattingAdapter);
            messageChattingAdapter.setOnReSendListener(onReSendListener);
        } else {
            messageChattingAdapter.notifyDataSetChanged();
        }
        // The text was already captured in msg, so clearing the field does not change what is
        // sent.
        messageImText.setText("");
        EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://seller.example/RequestAjax.ashx",
                                                new MessageIMSendCS(contactIMUID, msg),
                                                new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                        MessageIMSendSC sc = JSON.parseObject(response, MessageIMSendSC.class);
                                                        if (sc != null && sc.getErrorCode() == ResponseCode.SUCCESS) {
                                                            // The server's copy takes the local user id and
                                                            // replaces the local row, which is keyed by the
                                                            // temporary UUID.
                                                            sc.getData().getMessage().setUserId(messageIM.getUserId());
                                                            RalderioApplication.getDaoSession().getMessageIMDao().deleteByKey(messageIM.getMessageGuid());
                                                            RalderioApplication.getDaoSession().getMessageIMDao().insertOrReplace(sc.getData().getMessage());
                                                            // If the server's message is already listed, for
                                                            // example because the EventBus echo came first, the
                                                            // placeholder is dropped; otherwise it takes the
                                                            // server's values and keeps its position.
                                                            if(messageListHasMessage(sc.getData().getMessage().getMessageGuid())){
                                                                messageChattingList.remove(messageIM);
                                                            } else {
                                                                messageIM.copyValues(sc.getData().getMessage());
                                                            }
                                                            messageChattingAdapter.notifyDataSetChanged();
                                                        } else if( sc != null
                                                                && sc.getErrorCode() == ResponseCode.LOGIN_LOSE){
                                                            //token过期
                                                            messageIM.setState(Enumerations.MessageStatus.MESSAGE_SEND_FAIL.getData());
                                                            RalderioApplication.getDaoSession().getMessageIMDao().update(messageIM);
                                                            messageChattingAdapter.notifyDataSetChanged();
                                                            startActivity(new Intent(MessageChattingActivity.this, LoginActivity.class));
                                                        } else {
                                                            messageIM.setState(Enumerations.MessageStatus.MESSAGE_SEND_FAIL.getData());
                                                            RalderioApplication.getDaoSession().getMessageIMDao().update(messageIM);
                                                            messageChattingAdapter.notifyDataSetChanged();
                                                        }
                                                        // Cleared in every response branch so the next send
                                                        // is allowed.
                                                        messageIM = null;
                                                    }
                                                },
                                                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // A transport error marks the pending message failed in memory and in
                        // storage, then unblocks sending.
                        messageIM.setState(Enumerations.MessageStatus.MESSAGE_SEND_FAIL.getData());
                        RalderioApplication.getDaoSession().getMessageIMDao().update(messageIM);
                        messageChattingAdapter.notifyDataSetChanged();
                        messageIM = null;
                    }
                });
        RalderioApplication.getRequestQueue().add(request);
    }
    
    /**
     * 重新发送消息
     */
    private void reSendMessage(final MessageIM msg){
        // The message comes from the clicked view's tag; null is ignored, and unlike sendMessage
        // there is no in-flight guard.
        if(msg != null){
            msg.setState(Enumerations.MessageStatus.MESSAGE_SEND_ING.getData());
            if(messageChattingAdapter != null){
                messageChattingAdapter.notifyDataSetChanged();
            }
            // It is resent with the receiver and text stored on the message, so it goes to the
            // same contact even without the input field.
            EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://seller.example/RequestAjax.ashx",
                                                    new MessageIMSendCS(msg.getReceiverIMUID(), msg.getMessage()),
                                                    new Response.Listener<String>() {
                                                        @Override
                                                        public void onResponse(String response) {
                                                            MessageIMSendSC sc = JSON.parseObject(response, MessageIMSendSC.class);
                                                            if (sc != null && sc.getErrorCode() == ResponseCode.SUCCESS) {
                                                                sc.getData().getMessage().setUserId(msg.getUserId());
                                                                RalderioApplication.getDaoSession().getMessageIMDao().deleteByKey(msg.getMessageGuid());
                                                                RalderioApplication.getDaoSession().getMessageIMDao().insertOrReplace(sc.getData().getMessage());
                                                                // Same reconciliation as sendMessage: drop the local
                                                                // entry if the server GUID is already listed,
                                                                // otherwise copy the server's values into it.
                                                                if(messageListHasMessage(sc.getData().getMessage().getMessageGuid())){
                                                                    messageChattingList.remove(msg);
                                                                } else {
                                                                    msg.copyValues(sc.getData().getMessage());
                                                                }
                                                                messageChattingAdapter.notifyDataSetChanged();
                                                            } else if( sc != null
                                                                    && sc.getErrorCode() == ResponseCode.LOGIN_LOSE){
                                                                //token过期
                                                                msg.setState(Enumerations.MessageStatus.MESSAGE_SEND_FAIL.getData());
                                                                messageChattingAdapter.notifyDataSetChanged();
                                                                startActivity(new Intent(MessageChattingActivity.this, LoginActivity.class));
                                                            } else {
                                                                msg.setState(Enumerations.MessageStatus.MESSAGE_SEND_FAIL.getData());
                                                                messageChattingAdapter.notifyDataSetChanged();
                                                            }
                                                        }
                                                    },
                                                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            msg.setState(Enumerations.MessageStatus.MESSAGE_SEND_FAIL.getData());
                            messageChattingAdapter.notifyDataSetChanged();
                        }
                    });
            RalderioApplication.getRequestQueue().add(request);
        }
    }

    private void adapterChatting(List<MessageIM> list) {
        // Each load path ends here, so this is where the loading panel is hidden.
        requestLoading.setVisibility(View.GONE);
        // The first batch fills the empty list directly; later batches are older pages and go in
        // front.
        if (messageChattingAdapter == null) {
            messageChattingList.addAll(list);
            messageChattingAdapter = new MessageChattingAdapter(messageChattingList, getLayoutInflater(), contactIMUID);
            messageChattingAdapter.setOnReSendListener(onReSendListener);
            messageManageListview.setAdapter(messageChattingAdapter);
        } else {
            // Stack-from-bottom and always-scroll are switched off while prepending so the view
            // does not jump to the newest message.
            messageManageListview.setStackFromBottom(false);
            messageManageListview.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
            messageChattingList.addAll(0, list);
            messageManageSwipeLayout.setRefreshing(false);
            messageChattingAdapter.notifyDataSetChanged();
            // Selecting the last inserted item keeps the reader near where they were: after 15
            // older messages are prepended, index 14 is selected, just above the previously first
            // message.
            messageManageListview.setSelection(list.size() > 0 ? list.size() - 1 : 0);
            // Restored so messages appended later scroll into view.
            messageManageListview.setStackFromBottom(true);
            messageManageListview.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }
    }

    @Override
    public void onRefresh() {
        // Example: with locTotalCount 40, a 30-item list loads another stored page; at 40 with
        // serverTotalCount 0 it asks the server; at 55 with serverTotalCount 15, 15 is not below
        // 15, so it only stops the spinner.
        if (messageChattingList != null && messageChattingList.size() < locTotalCount) {
            getChattingLocList();
        } else if (messageChattingList != null && messageChattingList.size() >= locTotalCount
                && (messageChattingList.size() - locTotalCount < serverTotalCount || serverTotalCount == 0)) {
            getChattingServerList(serverPageIndex, false);
        } else {
            messageManageSwipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The retry panel reuses the current server page index, like a refresh.
        switch (v.getId()) {
            case R.id.header_left:
                backClick();
                break;
            case R.id.message_im_send:
                sendMessage();
                break;
            case R.id.result_network_error:
                getChattingServerList(serverPageIndex, false);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
    
    private void backClick(){
        // The result carries hasSureRead as it is now, before this new confirmation request can
        // answer.
        sureReadMessage();
        Intent it = new Intent();
        it.putExtra(PARA_CONTACT_IMUID, contactIMUID);
        it.putExtra(PARA_HAS_READ_MSG, hasSureRead);
        // RESULT_OK is always returned, with the contact UID so the caller knows which
        // conversation was shown.
        setResult(Activity.RESULT_OK, it);
        finish();
    }
    
    private void showRequestLayout(boolean isShowRequest){
       // Clears any earlier error panel and shows the list again before a load starts.
       requestLoading.setVisibility(isShowRequest ? View.VISIBLE : View.GONE);
       resultNetworkError.setVisibility(View.GONE);
       messageManageListview.setVisibility(View.VISIBLE);
    }
    
    private void showRequestFail(){
        // Stops the swipe spinner and hides the list so the clickable error panel takes its place.
        requestLoading.setVisibility(View.GONE);
        messageManageSwipeLayout.setRefreshing(false);
        resultNetworkError.setVisibility(View.VISIBLE);
        messageManageListview.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the superclass teardown so no event arrives during or after
        // destruction.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful login that returns data fetches the server page again; other results
        // fall through to the superclass.
        if (requestCode == LoginActivity.LOGIN && resultCode == LoginActivity.LOGIN_SUCCEED && data != null) {
            getChattingServerList(serverPageIndex, false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Expects the clicked view's tag to hold the MessageIM to resend; the adapter receives this
     * listener wherever it is created.
     */
    private View.OnClickListener onReSendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reSendMessage((MessageIM)v.getTag());
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through backClick so the result is set and the read request sent;
        // returning true consumes the key.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            backClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
}
