/*
 * Shows the server's paged contact list in a PullListView, searchable by keyword, and opens a chat
 * for a tapped contact. Every load goes through getContactsList, whose response either feeds
 * adapterContacts, which replaces or appends to contactsList, or showRequestFail. nowPageIndex and
 * nowTotalCount from the last success decide what the next load-more asks for and when loading
 * stops. searchStr is kept between requests, so refreshes and page loads after a search stay
 * filtered until the box is searched again. A successful return from login or a chat, with result
 * data, reloads the first page.
 */
package com.ralderio.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.listener.OnListViewListener;
import com.alsabex.frame.util.AppUtils;
import com.alsabex.frame.util.ToastUtils;
import com.alsabex.frame.view.PullListView;
import com.ralderio.seller.R;
import com.ralderio.seller.adapter.MessageContactsAdapter;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.Contacts;
import com.ralderio.seller.json.MessageContactsCS;
import com.ralderio.seller.json.MessageContactsSC;
import com.ralderio.seller.service.MessageService;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线咨询联系人列表，可按关键字搜索，点击联系人进入聊天
 */
public class MessageContactsActivity extends BaseFragmentActivity implements OnClickListener, OnListViewListener, OnItemClickListener {

    private ImageButton headerLeft;
    private TextView headerTitle;

    private EditText messageContactsSearchText;
    private PullListView messageContactsListView;

    private LinearLayout resultNoData;
    private TextView resultNoDataNotice;
    private LinearLayout resultNetworkError;
    private LinearLayout requestLoading;

    // 分页参数
    private int nowPageIndex;
    /**
     * Total contacts reported by the server; once contactsList reaches it, load-more reports
     * everything loaded.
     */
    private int nowTotalCount;
    /**
     * Keyword sent with every request; it starts empty and changes only in searchContacts.
     */
    private String searchStr = "";

    private MessageContactsAdapter messageContactsAdapter;
    /**
     * Cleared on refresh and appended on load-more; never reassigned.
     */
    private List<Contacts> contactsList = new ArrayList<Contacts>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_contacts);

        headerLeft = (ImageButton) findViewById(R.id.header_left);
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(R.string.message_manage_contacts);

        messageContactsSearchText = (EditText) findViewById(R.id.message_contacts_search_text);
        messageContactsSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchContacts();
                    return true;
                }
                return false;
            }
        });

        messageContactsListView = (PullListView) findViewById(R.id.message_contacts_listview);
        messageContactsListView.setPullLoadEnable(true);
        messageContactsListView.setPullRefreshEnable(true);
        messageContactsListView.setOnItemClickListener(this);
        messageContactsListView.setOnListViewListener(this);

        resultNoData = (LinearLayout) findViewById(R.id.result_no_data);
        resultNoDataNotice = (TextView) findViewById(R.id.result_no_data_notice);
        resultNetworkError = (LinearLayout) findViewById(R.id.result_network_error);
        requestLoading = (LinearLayout) findViewById(R.id.request_loading);

        headerLeft.setOnClickListener(this);
        findViewById(R.id.message_contacts_search_go).setOnClickListener(this);
        resultNetworkError.setOnClickListener(this);

        clearImNotification();
        getContactsList(0, true, true);
    }

    private void clearImNotification() {
        // getInstance may return null, so the service is checked before use.
        if (MessageService.getInstance() != null) {
            MessageService.getInstance().clearMessageImNotification();
        }
    }

    private void searchContacts() {
        // The trimmed keyword replaces the old one even when empty, so a blank search sends an
        // empty keyword again.
        searchStr = messageContactsSearchText.getText().toString().trim();
        AppUtils.closeSoftInput(this, messageContactsSearchText);
        // onRefresh resets the footer and reloads page one with the new keyword.
        onRefresh();
    }

    /**
     * 获取联系人列表
     */
    private void getContactsList(int pageIndex, final boolean refresh, boolean showProgressBar) {
        // Hides the no-data and error views and shows the list; the full-screen spinner appears
        // only when asked, so load-more keeps the list as it is.
        showRequestLayout(showProgressBar);

        // Pages sent are one more than pageIndex, 15 rows each: a refresh passes 0 and asks for
        // page 1; if the server then reports page 1, the next load-more asks for page 2.
        EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://api.market.example/RequestAjax.ashx",
                new MessageContactsCS(pageIndex + 1, 15, searchStr), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                MessageContactsSC sc = JSON.parseObject(response, MessageContactsSC.class);
                if (sc != null) {
                    // Only a success updates the paging fields; every other outcome keeps the old
                    // ones.
                    if (sc.getErrorCode() == ResponseCode.SUCCESS) {
                        nowPageIndex = sc.getData().getPageIndex();
                        nowTotalCount = sc.getData().getImContractsPageData().getDataCount();
                        adapterContacts(sc.getData().getImContractsPageData().getDatas(), refresh);
                    } else if (sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {
                        // 需要登录
                        showRequestFail(refresh);
                        // The list shows the error state while login runs; a successful login
                        // starts a fresh load in onActivityResult.
                        startActivityForResult(new Intent(MessageContactsActivity.this, LoginActivity.class), LoginActivity.LOGIN);
                    } else {
                        showRequestFail(refresh);
                        ToastUtils.showToast(MessageContactsActivity.this, sc.getErrorMessage());
                    }
                } else {
                    showRequestFail(refresh);
                    // A response that parses to null is treated as a server error.
                    ToastUtils.showToast(MessageContactsActivity.this, R.string.result_server_error);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures only switch to the error view, with no toast.
                showRequestFail(refresh);
            }
        });
        RalderioApplication.getRequestQueue().add(request);
    }

    /**
     * The first success creates the adapter with the list as is; later ones replace the contents
     * on refresh or append them on load-more, then settle the footer.
     */
    private void adapterContacts(List<Contacts> list, boolean refresh) {
        requestLoading.setVisibility(View.GONE);
        if (messageContactsAdapter == null) {
            contactsList.addAll(list);
            messageContactsAdapter = new MessageContactsAdapter(contactsList, getLayoutInflater());
            messageContactsListView.setAdapter(messageContactsAdapter);
        } else {
            if (refresh) {
                contactsList.clear();
                contactsList.addAll(list);
                messageContactsListView.stopRefresh();
                // A refresh always reopens load-more, even when page one already holds every
                // contact; the next trigger then finds the total reached in onLoadMore and marks
                // everything loaded.
                messageContactsListView.stopLoadMore(1);
            } else {
                contactsList.addAll(list);
                // Example: 15 rows loaded of a total of 20, then 5 more arrive, so 20 ≥ 20 and the
                // footer shows all loaded.
                if (contactsList.size() >= nowTotalCount) {
                    messageContactsListView.stopLoadMore(3);
                } else {
                    messageContactsListView.stopLoadMore(1);
                }
            }
            messageContactsAdapter.notifyDataSetChanged();
            if (refresh) {
                messageContactsListView.setSelection(0);
            }
        }
        // Runs after both paths, so an empty result shows the no-data view.
        refreshNodata();
    }

    private void refreshNodata() {
        if (contactsList.isEmpty()) {
            resultNoData.setVisibility(View.VISIBLE);
            resultNoDataNotice.setText(R.string.message_manage_contacts_no_data);
            resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.result_no_data, 0, 0);
        } else {
            resultNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left:
                finish();
                break;
            case R.id.message_contacts_search_go:
                searchContacts();
                break;
            case R.id.result_network_error:
                getContactsList(0, true, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header and footer rows carry null data, so the null check skips them; other positions
        // already map to data items through the wrapped adapter.
        Contacts contacts = (Contacts) parent.getAdapter().getItem(position);
        if (contacts != null) {
            Intent it = new Intent(this, MessageChattingActivity.class);
            it.putExtra(MessageChattingActivity.PARA_CONTACT_IMUID, contacts.getIMUID());
            startActivityForResult(it, MessageChattingActivity.REQUEST_CODE_CHATTING);
        }
    }

    @Override
    public void onRefresh() {
        // The footer returns to state 1 before reloading, clearing an earlier all-loaded or failed
        // state.
        messageContactsListView.stopLoadMore(1);
        getContactsList(0, true, true);
    }

    @Override
    public void onLoadMore() {
        // No request once the loaded count reaches the server total, e.g. 30 loaded of 30.
        if (contactsList.size() >= nowTotalCount) {
            messageContactsListView.stopLoadMore(3);
        } else {
            // No full-screen spinner; the footer already shows loading.
            getContactsList(nowPageIndex, false, false);
        }
    }

    private void showRequestLayout(boolean showProgressBar) {
        requestLoading.setVisibility(showProgressBar ? View.VISIBLE : View.GONE);
        resultNoData.setVisibility(View.GONE);
        resultNetworkError.setVisibility(View.GONE);
        messageContactsListView.setVisibility(View.VISIBLE);
    }

    private void showRequestFail(boolean refresh) {
        requestLoading.setVisibility(View.GONE);
        if (refresh) {
            messageContactsListView.stopRefresh();
        }
        resultNoData.setVisibility(View.GONE);
        // Any failure, a load-more included, hides the list and shows the tappable error view,
        // which reloads page one.
        resultNetworkError.setVisibility(View.VISIBLE);
        messageContactsListView.setVisibility(View.GONE);
        messageContactsListView.stopLoadMore(5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Login must return LOGIN_SUCCEED with data; otherwise the error view stays.
        if (requestCode == LoginActivity.LOGIN && resultCode == LoginActivity.LOGIN_SUCCEED && data != null) {
            getContactsList(0, true, true);
        } else if (requestCode == MessageChattingActivity.REQUEST_CODE_CHATTING && resultCode == Activity.RESULT_OK && data != null) {
            // 聊天返回，重新加载列表，显示会话最新的消息
            onRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
