/*
 * Shows a paged, pull-to-refresh list of SupplyAuditing records, fetched 15 per page through an
 * encrypted request on the application's shared Volley queue. Every load goes through
 * getAuditingSupplyList. Its response either refills the list (refresh), appends to it
 * (load-more), or switches the screen to an error panel. The fields nowPageIndex, nowTotalCount
 * and lastRequestRefresh carry paging and retry state from one call to the next. A header search
 * field, opened by swithSearch and closed by backClick, sets searchStr, which later requests send
 * as their filter; on an expired login it opens LoginActivity and repeats the last request once
 * login succeeds.
 */
package com.ralderio.seller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.listener.OnListViewListener;
import com.alsabex.frame.util.AppUtils;
import com.alsabex.frame.util.StringUtils;
import com.alsabex.frame.util.ToastUtils;
import com.alsabex.frame.view.PullListView;
import com.ralderio.seller.R;
import com.ralderio.seller.adapter.SupplyAuditingAdapter;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.SupplyAuditing;
import com.ralderio.seller.json.SupplyAuditingListCS;
import com.ralderio.seller.json.SupplyAuditingListSC;

import java.util.ArrayList;
import java.util.List;

public class SupplyManageAuditingListActivity extends BaseFragmentActivity implements View.OnClickListener, OnListViewListener, AdapterView.OnItemClickListener {

    private ImageButton headerLeft;
    private TextView headerTitle, goodsManageSearch;
    private LinearLayout resultNoData, requestLoading, resultNetworkError;
    private TextView resultNoDataNotice;

    private PullListView supplyAuditingListview;
    private EditText goodsManageSearchText;
    private ImageView goodsManageSearchGo;

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place rather than
     * reassigned, so the adapter keeps seeing the same instance.
     */
    private List<SupplyAuditing> supplyAuditingList = new ArrayList<SupplyAuditing>();
    private SupplyAuditingAdapter supplyAuditingAdapter;

    private String searchStr;

    /**
     * nowPageIndex is the page number taken from the last successful response and nowTotalCount
     * its total record count; together they decide whether load-more asks for another page and
     * which one.
     */
    private int nowPageIndex, nowTotalCount;

    /**
     * Set before each request is sent, so the error-panel retry and the post-login retry can
     * repeat the same kind of request (refresh or load-more).
     */
    private boolean lastRequestRefresh;

    private static final String PAGE_INDEX = "pageIndex";
    private static final String PAGE_TOTAL_COUNT = "pageTotalCount";
    private static final String SEARCH_STRING = "searchString";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supply_manage_auditing_list);

        headerLeft = (ImageButton) findViewById(R.id.header_left);
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(R.string.supply_manage_auditing_title);

        supplyAuditingListview = (PullListView) findViewById(R.id.supply_manage_supply_listview);
        supplyAuditingListview.setPullLoadEnable(true);
        supplyAuditingListview.setPullRefreshEnable(true);

        resultNoData = (LinearLayout) findViewById(R.id.result_no_data);
        resultNoDataNotice = (TextView) findViewById(R.id.result_no_data_notice);
        resultNetworkError = (LinearLayout) findViewById(R.id.result_network_error);
        requestLoading = (LinearLayout) findViewById(R.id.request_loading);
        // 设置搜索框
        goodsManageSearch = (TextView) findViewById(R.id.goods_manage_search);
        goodsManageSearchText = (EditText) findViewById(R.id.goods_manage_search_text);
        // Only the search action coming from this field starts a search; returning false for any
        // other action leaves it to the default handling.
        goodsManageSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handler = false;
                if (goodsManageSearchText == v) {
                    // 搜索
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        searchGoods();
                        handler = true;
                    }
                }
                return handler;
            }
        });
        goodsManageSearchGo = (ImageView) findViewById(R.id.goods_manage_search_go);

        // 监听器
        headerLeft.setOnClickListener(this);
        goodsManageSearch.setOnClickListener(this);
        goodsManageSearchGo.setOnClickListener(this);
        resultNetworkError.setOnClickListener(this);
        supplyAuditingListview.setOnListViewListener(this);
        supplyAuditingListview.setOnItemClickListener(this);

        // Restores paging and the filter; a non-blank filter also reopens the search bar with its
        // text and the cursor placed at the end.
        if (savedInstanceState != null) {
            nowPageIndex = savedInstanceState.getInt(PAGE_INDEX);
            nowTotalCount = savedInstanceState.getInt(PAGE_TOTAL_COUNT);
            searchStr = savedInstanceState.getString(SEARCH_STRING);
            if (!StringUtils.isBlank(searchStr)) {
                goodsManageSearchText.setText(searchStr);
                goodsManageSearchText.setSelection(searchStr.length());
                swithSearch();
            }
        }

        // The list always starts empty here, so page 1 is requested and shown as a refresh.
        getAuditingSupplyList(0, searchStr, true, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt(PAGE_INDEX, nowPageIndex);
            outState.putInt(PAGE_TOTAL_COUNT, nowTotalCount);
            outState.putString(SEARCH_STRING, searchStr);
        }
    }

    @Override
    public void onRefresh() {
        supplyAuditingListview.stopLoadMore(1);
        getAuditingSupplyList(0, searchStr, true, true);
    }

    @Override
    public void onLoadMore() {
        // Fetches the next page only while fewer items are loaded than the server's total, without
        // the loading overlay; e.g. with 30 loaded and a total of 42 the next page is requested,
        // while at 42 of 42 the footer is stopped with 3 and no request is made.
        if (supplyAuditingList.size() < nowTotalCount) {
            getAuditingSupplyList(nowPageIndex, searchStr, false, false);
        } else {
            supplyAuditingListview.stopLoadMore(3);
        }
    }

    /**
     * 搜索供应
     */
    private void searchGoods() {
        // searchStr takes the field text before the blank check, so even a rejected blank search
        // changes the filter that later refreshes and load-mores send.
        searchStr = goodsManageSearchText.getText().toString();
        if (StringUtils.isBlank(searchStr)) {
            ToastUtils.showToast(this, R.string.goods_manage_search_hint);
        } else {
            getAuditingSupplyList(0, searchStr, true, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * 获取审核列表
     *
     * @param index
     * @param search
     * @param isRefresh
     * @param showProgress
     */
    private void getAuditingSupplyList(int index, String search, final boolean isRefresh, final boolean showProgress) {
        // Shows the list and hides the no-data and error panels, with the loading overlay only
        // when showProgress is true.
        showRequestLayout(showProgress);
        lastRequestRefresh = isRefresh;
        // The server page is index + 1: index 0 asks for page 1, and passing nowPageIndex asks for
        // the page after the last one received, e.g. a response with pageIndex 2 makes the next
        // load-more request page 3.
        int pageIndex = index + 1;
        SupplyAuditingListCS supplyAuditingListCS = new SupplyAuditingListCS(pageIndex, 15, search);
        EncryptJsonObjectRequest myRequest = new EncryptJsonObjectRequest("https://api.example/RequestAjax.ashx", supplyAuditingListCS
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null parse result counts as a server error; otherwise the error code chooses
                // between updating the list, sending the user to login, or showing the server's
                // own message.
                SupplyAuditingListSC supplyAuditingListSC = JSON.parseObject(response, SupplyAuditingListSC.class);
                if (supplyAuditingListSC != null) {
                    if (supplyAuditingListSC.getErrorCode() == ResponseCode.SUCCESS) {
                        // Paging state is updated before adapterSupply so its end-of-list check
                        // compares against the new total.
                        nowPageIndex = supplyAuditingListSC.getData().getPageIndex();
                        nowTotalCount = supplyAuditingListSC.getData().getExchangePageData().getDataCount();
                        adapterSupply(supplyAuditingListSC.getData().getExchangePageData().getDatas(), isRefresh);
                    } else if (supplyAuditingListSC.getErrorCode() == ResponseCode.LOGIN_LOSE) {
                        showRequestFail(isRefresh);
                        // lastRequestRefresh still holds this request's kind, so onActivityResult
                        // can repeat it after a successful login.
                        startActivityForResult(new Intent(SupplyManageAuditingListActivity.this, LoginActivity.class), LoginActivity.LOGIN);
                    } else {
                        showRequestFail(isRefresh);
                        ToastUtils.showToast(SupplyManageAuditingListActivity.this, supplyAuditingListSC.getErrorMessage());
                    }
                } else {
                    showRequestFail(isRefresh);
                    ToastUtils.showToast(SupplyManageAuditingListActivity.this, R.string.result_server_error);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and transport failures only switch to the error panel, with no toast.
                showRequestFail(isRefresh);
            }
        });
        RalderioApplication.getRequestQueue().add(myRequest);
    }

    /**
     * 供应适配
     *
     * @param supplyAuditings
     * @param isRefresh
     */
    private void adapterSupply(List<SupplyAuditing> supplyAuditings, boolean isRefresh) {
        // The first successful response creates the adapter and appends the page whatever
        // isRefresh is. After that, a refresh replaces the contents and scrolls to the top, while
        // a load-more appends and stops the footer with 3 once the list holds at least
        // nowTotalCount items, or with 1 otherwise.
        requestLoading.setVisibility(View.GONE);
        if (supplyAuditingAdapter == null) {
            supplyAuditingList.addAll(supplyAuditings);
            supplyAuditingAdapter = new SupplyAuditingAdapter(supplyAuditingList, getLayoutInflater());
            supplyAuditingListview.setAdapter(supplyAuditingAdapter);
        } else {
            if (isRefresh) {
                // 刷新
                supplyAuditingList.clear();
                supplyAuditingList.addAll(supplyAuditings);
                supplyAuditingListview.stopRefresh();
                supplyAuditingListview.stopLoadMore(1);
                supplyAuditingAdapter.notifyDataSetChanged();
                supplyAuditingListview.setSelection(0);
            } else {
                // 加载
                supplyAuditingList.addAll(supplyAuditings);
                if (supplyAuditingList.size() >= nowTotalCount) {
                    supplyAuditingListview.stopLoadMore(3);
                } else {
                    supplyAuditingListview.stopLoadMore(1);
                }
                supplyAuditingAdapter.notifyDataSetChanged();
            }
        }

        // 刷新空白页
        refreshNodata();
    }

    /**
     * 刷新空白页
     */
    private void refreshNodata() {
        // The empty-state text and icon depend on search mode: a visible search field gives the
        // search-specific message, otherwise the general no-supply message is shown.
        if (supplyAuditingList != null && supplyAuditingList.isEmpty()) {
            if (goodsManageSearchText.getVisibility() == View.VISIBLE) {
                resultNoDataNotice.setText(R.string.goods_manage_search_no_data);
                resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.result_search_no_data, 0, 0);
            } else {
                resultNoDataNotice.setText(R.string.supply_manage_no_data);
                resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.result_no_data, 0, 0);
            }
            resultNoData.setVisibility(View.VISIBLE);
        } else {
            resultNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left:
                backClick();
                break;
            case R.id.goods_manage_search:
                swithSearch();
                break;
            case R.id.goods_manage_search_go:
                searchGoods();
                break;
            // Retry from the error panel repeats the last request with the loading overlay: page 1
            // for a refresh, or the page after nowPageIndex for a load-more.
            case R.id.result_network_error:
                // 刷新
                getAuditingSupplyList(lastRequestRefresh ? 0 : nowPageIndex, searchStr, lastRequestRefresh, true);
                break;
            default:
                break;
        }
    }

    /**
     * 转换至搜索
     */
    private void swithSearch() {
        // Swaps the title and search button for the search field and go button, then focuses the
        // field and opens the keyboard; it sends no request by itself.
        headerTitle.setVisibility(View.GONE);
        goodsManageSearch.setVisibility(View.GONE);
        goodsManageSearchText.setVisibility(View.VISIBLE);
        goodsManageSearchGo.setVisibility(View.VISIBLE);
        goodsManageSearchText.requestFocus();
        AppUtils.showSoftInput(this);
    }

    /**
     * 返回按键事件
     */
    private void backClick() {
        // In search mode, back leaves search instead of closing the screen: it restores the
        // header, hides the keyboard, clears the filter and reloads unfiltered page 1. Outside
        // search mode it finishes the activity.
        if (goodsManageSearchText.getVisibility() == View.VISIBLE) {
            headerTitle.setVisibility(View.VISIBLE);
            goodsManageSearch.setVisibility(View.VISIBLE);
            goodsManageSearchText.setVisibility(View.GONE);
            goodsManageSearchGo.setVisibility(View.GONE);
            goodsManageSearchText.clearFocus();
            AppUtils.closeSoftInput(this, goodsManageSearchText);
            searchStr = null;
            goodsManageSearchText.setText("");
            getAuditingSupplyList(0, searchStr, true, true);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 101 with data counts as a login. The retry repeats the last request,
        // reloading page 1 for a refresh or appending the next page for a load-more.
        if (requestCode == LoginActivity.LOGIN) {
            // 登录
            if (resultCode == LoginActivity.LOGIN_SUCCEED) {
                // 登陆成功
                if (data != null) {
                    getAuditingSupplyList(lastRequestRefresh ? 0 : nowPageIndex, searchStr, lastRequestRefresh, true);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is routed through backClick and consumed, so it behaves exactly
        // like the header's back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 请求进行中显示控件
     *
     * @param showProgress
     */
    private void showRequestLayout(boolean showProgress) {
        requestLoading.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        resultNoData.setVisibility(View.GONE);
        resultNetworkError.setVisibility(View.GONE);
        supplyAuditingListview.setVisibility(View.VISIBLE);
    }

    /**
     * 请求失败显示控件
     *
     * @param isRefresh
     */
    private void showRequestFail(boolean isRefresh) {
        // On failure the list is hidden and the error panel shown; stopRefresh runs only for a
        // refresh request, while the footer is stopped with 5 in every case.
        requestLoading.setVisibility(View.GONE);
        if (isRefresh) {
            supplyAuditingListview.stopRefresh();
        }
        resultNoData.setVisibility(View.GONE);
        resultNetworkError.setVisibility(View.VISIBLE);
        supplyAuditingListview.setVisibility(View.GONE);
        supplyAuditingListview.stopLoadMore(5);
    }
}
