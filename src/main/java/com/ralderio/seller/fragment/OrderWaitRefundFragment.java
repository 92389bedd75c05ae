/*
 * Shows a paged, searchable list of orders waiting for a refund, fetched from the server 15 rows
 * per request. Refresh, pull-to-load-more, a tap on the network-error view and a successful login
 * all go through getOrderWaitRefundList. Its response handler either hands the rows to
 * adapterOrders or switches the screen to the error view through showRequestFail. The rows live in
 * orderWaitRefundList, which the adapter wraps. nowPageIndex, nowTotalCount, searchStr and
 * lastRefresh carry state between requests, so load-more and retries know which page and mode to
 * ask for.
 */
package com.ralderio.seller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.alsabex.frame.app.BaseFragment;
import com.alsabex.frame.listener.OnListViewListener;
import com.alsabex.frame.util.LogUtils;
import com.alsabex.frame.util.StringUtils;
import com.alsabex.frame.util.ToastUtils;
import com.alsabex.frame.view.PullListView;
import com.ralderio.seller.R;
import com.ralderio.seller.activity.LoginActivity;
import com.ralderio.seller.activity.OrderDetailActivity;
import com.ralderio.seller.adapter.OrderWaitRefundAdapter;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.OrderWaitRefund;
import com.ralderio.seller.json.OrderWaitRefundListCS;
import com.ralderio.seller.json.OrderWaitRefundListSC;

import java.util.ArrayList;
import java.util.List;

/**
 * 待退款订单
 */
public class OrderWaitRefundFragment extends BaseFragment implements OnListViewListener, View.OnClickListener,
        AdapterView.OnItemClickListener {

    private OrderWaitRefundAdapter orderWaitRefundAdapter;
    private PullListView pullListView;

    private LinearLayout resultNoData;
    private TextView resultNoDataNotice;
    private LinearLayout resultNetworkError;
    private LinearLayout requestLoading;

    /**
     * Seeded from the "hasLoadOnce" argument in onCreate. While it is false, onViewCreated runs
     * initData once and then sets it to true.
     */
    private boolean hasLoadOnce = false;//数据只加载一次

    //最大加载的时候,默认第0页
    private int nowPageIndex;
    /**
     * Total row count from the last successful response. onLoadMore stops asking once the list
     * holds this many rows.
     */
    private int nowTotalCount;

    //查询条件
    private String searchStr;

    /**
     * Set by setSearchString when the query changes, or from outside through setShouldRefresh.
     * initData clears it and then refreshes.
     */
    private boolean shouldRefresh;

    //最近一次请求是否为刷新
    private boolean lastRefresh;

    public void setShouldRefresh(boolean shouldRefresh) {
        this.shouldRefresh = shouldRefresh;
    }

    /**
     * The adapter is built on this same instance, so the list is only ever cleared and appended in
     * place, never reassigned.
     */
    private List<OrderWaitRefund> orderWaitRefundList = new ArrayList<OrderWaitRefund>();

    /**
     * The flag is kept in the arguments Bundle, which the framework restores when it recreates the
     * fragment.
     */
    public static OrderWaitRefundFragment newInstance(boolean hasLoadOnce) {
        OrderWaitRefundFragment f = new OrderWaitRefundFragment();
        //provide argument
        Bundle args = new Bundle();
        args.putBoolean("hasLoadOnce", hasLoadOnce);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null unless arguments were set, so this needs the fragment to
        // have been built through newInstance.
        hasLoadOnce = getArguments().getBoolean("hasLoadOnce", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens a page-view statistic that onPause closes under the same page name.
        StatService.onPageStart(getActivity(), "OrderWaitRefundFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "OrderWaitRefundFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.order_list, container, false);

        pullListView = (PullListView) layout.findViewById(R.id.order_list);
        pullListView.setOnListViewListener(this);
        pullListView.setOnItemClickListener(this);
        resultNoData = (LinearLayout) layout.findViewById(R.id.result_no_data);
        resultNoDataNotice = (TextView) layout.findViewById(R.id.result_no_data_notice);
        resultNetworkError = (LinearLayout) layout.findViewById(R.id.result_network_error);
        requestLoading = (LinearLayout) layout.findViewById(R.id.request_loading);
        // Tapping the error view repeats the failed request; see onClick.
        resultNetworkError.setOnClickListener(this);

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!hasLoadOnce) {
            initData();
            hasLoadOnce = true;
        }
    }

    /**
     * <p/>
     * (设置查询条件)
     *
     * @param searchString
     */
    public void setSearchString(String searchString) {
        // A pending refresh stays pending. Otherwise it becomes pending only when the query
        // differs: with searchStr "a", setting "a" leaves it false and setting "b" makes it true.
        if (!shouldRefresh) {
            shouldRefresh = !StringUtils.isEquals(searchStr, searchString);
        }
        searchStr = searchString;
    }

    /**
     * <p/>
     * (初始化)
     */
    public void initData() {
        // Refreshes when nothing has loaded yet or a refresh is pending. Otherwise the held rows
        // are kept, and they are rebound 200 ms later only if the list view has no adapter.
        if (orderWaitRefundAdapter == null || shouldRefresh) {
            shouldRefresh = false;
            onRefresh();
        } else {
            if (pullListView.getAdapter() == null) {
                pullListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reBindOrders();
                    }
                }, 200);
            }
        }
    }

    /**
     * 获取订单信息
     */
    private void getOrderWaitRefundList(int pageIndex, String search, final boolean refresh, final boolean showProgress) {
        // Remembers the mode, so a retry or a reload after login repeats the same kind of request.
        lastRefresh = refresh;
        showRequestLayout(showProgress);
        // pageIndex is sent plus one: an index of 0 asks for page 1. The page size is fixed at 15.
        EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://api.seller-shop.example/RequestAjax.ashx",
                new OrderWaitRefundListCS(pageIndex + 1,
                        15,
                        search),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        OrderWaitRefundListSC sc = JSON.parseObject(response, OrderWaitRefundListSC.class);
                        // A response that fastjson cannot turn into an object (null) is reported
                        // as a server error.
                        if (sc != null) {
                            if (sc.getErrorCode() == ResponseCode.SUCCESS) {
                                // This keeps the page number the server reports, not a local
                                // counter. Load-more and a retried load-more pass it back to
                                // request the following page.
                                nowPageIndex = sc.getData().getPageIndex();
                                nowTotalCount = sc.getData().getOrderPageData().getDataCount();
                                // A success with no row list is treated as a failure, so the error
                                // view is shown.
                                if (sc.getData().getOrderPageData().getDatas() != null) {
                                    adapterOrders(sc.getData().getOrderPageData().getDatas(), showProgress, refresh);
                                } else {
                                    showRequestFail(showProgress, refresh);
                                }
                            } else if (sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {
                                // Shows the error state first, then opens the login screen for a
                                // result. onActivityResult may then repeat this request.
                                showRequestFail(showProgress, refresh);
                                startActivityForResult(new Intent(getActivity(), LoginActivity.class),
                                        100);
                            } else {
                                showRequestFail(showProgress, refresh);
                                ToastUtils.showToast(getActivity(), sc.getErrorMessage());
                            }
                        } else {
                            showRequestFail(showProgress, refresh);
                            ToastUtils.showToast(getActivity(), R.string.result_server_error);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport or HTTP errors show the error view with no toast.
                showRequestFail(showProgress, refresh);
            }
        }
        );
        RalderioApplication.getRequestQueue().add(request);
    }

    private void adapterOrders(List<OrderWaitRefund> list, boolean showProgress, boolean refresh) {
        // The spinner is hidden only when it was shown; load-more passes false.
        if (showProgress) {
            requestLoading.setVisibility(View.GONE);
        }

        // The first successful response builds the adapter over the shared list. The list is still
        // empty then, so the rows are appended whatever the mode is.
        if (orderWaitRefundAdapter == null) {
            orderWaitRefundList.addAll(list);
            orderWaitRefundAdapter = new OrderWaitRefundAdapter(orderWaitRefundList);
            pullListView.setAdapter(orderWaitRefundAdapter);

        } else {
            // The view may have been recreated since the adapter was built, leaving the new list
            // view unbound.
            if (pullListView.getAdapter() == null) {
                pullListView.setAdapter(orderWaitRefundAdapter);
            }
            // A refresh replaces the rows. A page from load-more or a retried load-more is appended.
            if (refresh) {
                orderWaitRefundList.clear();
                orderWaitRefundList.addAll(list);
                pullListView.stopRefresh();
                // A refresh resets the footer to the same code 1 that onRefresh sets.
                pullListView.stopLoadMore(1);
            } else {
                orderWaitRefundList.addAll(list);
                // Example: total 40, 30 rows held, a page of 10 arrives, 40 >= 40, so the footer
                // gets code 3, the value onLoadMore also uses when nothing remains.
                if (orderWaitRefundList.size() >= nowTotalCount) {
                    pullListView.stopLoadMore(3);
                } else {
                    pullListView.stopLoadMore(1);
                }
            }
            orderWaitRefundAdapter.notifyDataSetChanged();
        }
        refreshNodata();
    }

    /**
     * Restores the list around the cached adapter without a request. With no adapter yet, it falls
     * back to a full refresh.
     */
    private void reBindOrders() {

        if (orderWaitRefundAdapter != null) {
            pullListView.setVisibility(View.VISIBLE);

            resultNetworkError.setVisibility(View.GONE);
            requestLoading.setVisibility(View.GONE);

            pullListView.setAdapter(orderWaitRefundAdapter);
            refreshNodata();
        } else {
            onRefresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row comes from the adapter the AdapterView reports. A null item opens nothing.
        OrderWaitRefund reservation = (OrderWaitRefund) parent.getAdapter().getItem(position);
        if (reservation != null) {
            Intent it = new Intent(getActivity(), OrderDetailActivity.class);
            // The order detail screen receives the order's getOrdID_g value under
            // "key_order_guid".
            it.putExtra("key_order_guid", reservation.getOrdID_g());
            startActivityForResult(it, OrderDetailActivity.REQUEST_CODE_ORDER_DETAIL);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.result_network_error:
                // The retry repeats the kind of the failed request: a refresh fetches page 1 again,
                // otherwise the page that comes back is appended to the rows already held.
                getOrderWaitRefundList(lastRefresh ? 0 : nowPageIndex, searchStr, lastRefresh, true);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resets the footer, then fetches from index 0 with the full-screen spinner.
        pullListView.stopLoadMore(1);
        getOrderWaitRefundList(0, searchStr, true, true);
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page only while fewer rows are held than the server's total. It runs
        // without the spinner, so a failure there leaves requestLoading as it was.
        if (orderWaitRefundList.size() < nowTotalCount) {
            getOrderWaitRefundList(nowPageIndex, searchStr, false, false);
        } else {
            pullListView.stopLoadMore(3);
        }
    }

    private void refreshNodata() {
        // Picks the empty-state text by query. A blank query shows the no-orders notice, and any
        // other query shows the search-no-results notice with its own icon.
        if (orderWaitRefundList != null && orderWaitRefundList.isEmpty()) {
            if (StringUtils.isBlank(searchStr)) {
                resultNoDataNotice.setText(R.string.order_no_data);
                resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.mipmap.result_no_data, 0, 0);
            } else {
                resultNoDataNotice.setText(R.string.goods_manage_search_no_data);
                resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.mipmap.result_search_no_data, 0, 0);
            }
            resultNoData.setVisibility(View.VISIBLE);

        } else {
            resultNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("onActivityResult", "OrderWaitRefundFragment " + this.toString());

        switch (requestCode) {

            case LoginActivity.LOGIN:
                if (resultCode == LoginActivity.LOGIN_SUCCEED) {
                    // Reloads only on LOGIN_SUCCEED with non-null data, repeating the last
                    // request's mode and showing the spinner.
                    if (data != null) {
                        getOrderWaitRefundList(lastRefresh ? 0 : nowPageIndex, searchStr, lastRefresh, true);
                    }
                }
                break;

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Before every request, the no-data and error views are hidden and the list is shown; the
     * spinner is shown only on request.
     */
    private void showRequestLayout(boolean showProgress) {
        if (showProgress) {
            requestLoading.setVisibility(View.VISIBLE);
        }
        resultNoData.setVisibility(View.GONE);
        resultNetworkError.setVisibility(View.GONE);
        pullListView.setVisibility(View.VISIBLE);
    }

    /**
     * On failure the list is swapped for the error view, and the footer gets code 5.
     * orderWaitRefundList keeps its rows, so a retried load-more appends to them.
     */
    private void showRequestFail(boolean showProgress, boolean refresh) {

        if (showProgress) {
            requestLoading.setVisibility(View.GONE);
        }

        if (refresh) {
            // Only a refresh has a pull-refresh animation running that needs stopping.
            pullListView.stopRefresh();
        }

        resultNoData.setVisibility(View.GONE);
        resultNetworkError.setVisibility(View.VISIBLE);
        pullListView.setVisibility(View.GONE);
        pullListView.stopLoadMore(5);
    }
}
