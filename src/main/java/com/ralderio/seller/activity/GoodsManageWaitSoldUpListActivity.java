/*
 * Shows the seller's goods that are waiting to go on sale, as a paged, pull-to-refresh list with
 * search, multi-select, putting items on sale and deleting them. getGoodsWaitSoldUpList sends a
 * page request, and on success stores the server's page index and total count. It then hands the
 * items to adapterGoods, which creates the adapter on first load and otherwise replaces or appends
 * rows. goodsWaitSoldUpList is the adapter's backing list, so every change mutates it in place and
 * then notifies the adapter. lastRequestRefresh remembers the kind of the last request, so the
 * error-layer tap and a return from login can repeat it. One confirmation dialog and one loading
 * dialog are created lazily and reused by every action.
 */
package com.ralderio.seller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.ralderio.seller.adapter.GoodsWaitSoldUpAdapter;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.GoodsBase;
import com.ralderio.seller.entity.GoodsWaitSoldUp;
import com.ralderio.seller.entity.ResponseData;
import com.ralderio.seller.json.GoodsDeleteBatchCS;
import com.ralderio.seller.json.GoodsSoldUpBatchCS;
import com.ralderio.seller.json.GoodsWaitSoldUpListCS;
import com.ralderio.seller.json.GoodsWaitSoldUpListSC;
import com.ralderio.seller.view.LoadingDialog;
import com.ralderio.seller.view.SureCancelDialog;

import java.util.ArrayList;
import java.util.List;

public class GoodsManageWaitSoldUpListActivity extends BaseFragmentActivity implements View
        .OnClickListener, OnListViewListener, AdapterView.OnItemClickListener {

    /**
     * Bundle keys for the paging numbers and search text. They are written in onSaveInstanceState
     * and read back in onCreate when the activity is recreated.
     */
    private static final String PAGE_INDEX = "pageIndex";
    private static final String PAGE_TOTAL_COUNT = "pageTotalCount";
    private static final String SEARCH_STRING = "searchString";

    private ImageButton headerLeft;
    private TextView headerTitle;
    private PullListView goodsWaitSoldUpListview;
    private LinearLayout resultNoData;
    private TextView resultNoDataNotice;
    private LinearLayout resultNetworkError;
    private LinearLayout requestLoading;
    private TextView goodsManageBatchOption;
    private TextView goodsManageSearch;
    private EditText goodsManageSearchText;
    private ImageView goodsManageSearchGo;
    private RelativeLayout goodsManageBatchLayout;
    private CheckBox goodsManageSelectAll;
    private Button goodsManageBatchSoldUp;
    private Button goodsManageBatchDelete;

    private GoodsWaitSoldUpAdapter goodsWaitSoldUpAdapter;
    /**
     * This same instance becomes the adapter's data when the adapter is first built. Later loads,
     * removals and refreshes clear, add to or remove from it, and never reassign it; otherwise the
     * adapter would keep showing a stale list.
     */
    private List<GoodsWaitSoldUp> goodsWaitSoldUpList = new ArrayList<GoodsWaitSoldUp>();
    private SureCancelDialog sureCancelDialog;
    private LoadingDialog loadingDialog;

    /**
     * Page index that the server reported for the last successful load. Requests send pageIndex +
     * 1, so passing this value asks for the next page. If the server echoes page 1, this becomes 1
     * and the next load-more requests page 2.
     */
    private int nowPageIndex;
    /**
     * Server-side total for the current query. Load-more compares it with the local list size.
     * After a successful put-on-sale or delete it is decremented by the number of removed items.
     */
    private int nowTotalCount;
    /**
     * Query sent with every list request. Null means no filter; backClick sets it back to null
     * when the search bar closes.
     */
    private String searchStr;
    /**
     * Set at the start of every list request, before any response arrives, so a retry knows
     * whether to reload page 1 or fetch the next page.
     */
    private boolean lastRequestRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_manage_wait_sold_up_list);
        headerLeft = (ImageButton) findViewById(R.id.header_left);
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(R.string.goods_manage_sold_up);
        goodsWaitSoldUpListview = (PullListView) findViewById(R.id.goods_manage_goods_listview);
        goodsWaitSoldUpListview.setPullLoadEnable(true);
        goodsWaitSoldUpListview.setPullRefreshEnable(true);
        resultNoData = (LinearLayout) findViewById(R.id.result_no_data);
        resultNoDataNotice = (TextView) findViewById(R.id.result_no_data_notice);
        resultNetworkError = (LinearLayout) findViewById(R.id.result_network_error);
        requestLoading = (LinearLayout) findViewById(R.id.request_loading);
        goodsManageBatchOption = (TextView) findViewById(R.id.goods_manage_batch_option);
        goodsManageSearch = (TextView) findViewById(R.id.goods_manage_search);
        goodsManageSearchText = (EditText) findViewById(R.id.goods_manage_search_text);
        // Only the search action from this field starts a search, and returning true consumes it.
        // Any other IME action returns false and gets its default handling.
        goodsManageSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean result = false;
                if (goodsManageSearchText == textView && actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchGoods();
                    result = true;
                }
                return result;
            }
        });
        goodsManageSearchGo = (ImageView) findViewById(R.id.goods_manage_search_go);
        goodsManageBatchLayout = (RelativeLayout) findViewById(R.id.batch_layout);
        goodsManageSelectAll = (CheckBox) findViewById(R.id.goods_manage_select_all);
        // The select-all listener lives in a field so that code setting the checkbox
        // programmatically can detach it and attach it again afterwards.
        goodsManageSelectAll.setOnCheckedChangeListener(goodsManageBatchCheck);
        goodsManageBatchSoldUp = (Button) findViewById(R.id.goods_manage_batch_sold_up);
        goodsManageBatchDelete = (Button) findViewById(R.id.goods_manage_batch_delete);
        headerLeft.setOnClickListener(this);
        goodsManageBatchOption.setOnClickListener(this);
        goodsManageSearch.setOnClickListener(this);
        goodsManageSearchGo.setOnClickListener(this);
        resultNetworkError.setOnClickListener(this);
        goodsWaitSoldUpListview.setOnListViewListener(this);
        goodsWaitSoldUpListview.setOnItemClickListener(this);
        goodsManageBatchSoldUp.setOnClickListener(this);
        goodsManageBatchDelete.setOnClickListener(this);
        // Only the paging numbers and the query survive recreation; the rows themselves are
        // fetched again below. A non-blank saved query reopens the search bar with the cursor at
        // the end of the text.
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
        // Page 1 is always requested here. After a restore, the saved search text is sent with
        // it. Because the adapter is still null, adapterGoods
        // takes its first-load branch whatever isRefresh says.
        getGoodsWaitSoldUpList(0, searchStr, true, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The saved search text may be null; onCreate checks it with isBlank before using it.
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt(PAGE_INDEX, nowPageIndex);
            outState.putInt(PAGE_TOTAL_COUNT, nowTotalCount);
            outState.putString(SEARCH_STRING, searchStr);
        }
    }

    @Override
    public void onRefresh() {
        // Resets the load-more footer (state 1) before reloading page 1 with the central loading
        // layer visible.
        goodsWaitSoldUpListview.stopLoadMore(1);
        getGoodsWaitSoldUpList(0, searchStr, true, true);
    }

    @Override
    public void onLoadMore() {
        // Fetches the next page only while fewer rows are shown than the server total. For
        // example, 15 shown of 40 requests the page after nowPageIndex, while 40 of 40 just stops
        // the footer with 3. The request passes false for both flags, so rows are appended and the
        // list stays visible without the loading layer.
        if (goodsWaitSoldUpList.size() < nowTotalCount) {
            getGoodsWaitSoldUpList(nowPageIndex, searchStr, false, false);
        } else {
            goodsWaitSoldUpListview.stopLoadMore(3);
        }
    }

    /***
     * 搜索商品
     */
    private void searchGoods() {
        // searchStr takes the field text before the blank check, so even a blank entry becomes the
        // query that later refreshes and load-mores send. A non-blank query reloads page 1 as a
        // refresh.
        searchStr = goodsManageSearchText.getText().toString();
        if (StringUtils.isBlank(searchStr)) {
            ToastUtils.showToast(GoodsManageWaitSoldUpListActivity.this, R.string
                    .goods_manage_search_hint);
        } else {
            getGoodsWaitSoldUpList(0, searchStr, true, true);
        }
    }

    /**
     * 批量提交上架商品
     */
    private void onSoldOutBatch() {
        // Collects the rows marked selected. With an empty selection no dialog appears; the batch
        // buttons are also disabled then, through the hasSelected checks.
        final List<GoodsWaitSoldUp> list = new ArrayList<GoodsWaitSoldUp>();
        for (GoodsWaitSoldUp g : goodsWaitSoldUpList) {
            if (g.isSelected()) {
                list.add(g);
            }
        }
        if (!list.isEmpty()) {
            // The dialog is shared by the batch put-on-sale, batch delete and single put-on-sale
            // flows. Every use resets the message and both click listeners, so only the most
            // recently configured action runs.
            if (sureCancelDialog == null) {
                sureCancelDialog = new SureCancelDialog(this, getString(R.string
                        .goods_manage_sold_out_verify));
            }
            sureCancelDialog.setMessage(getString(R.string.goods_manage_sold_up_batch_verify));
            sureCancelDialog.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sureCancelDialog.dismiss();
                    // The list captured at dialog time is sent even if the selection changes while
                    // the dialog is open; true also closes batch mode on success.
                    soldUpGoods(list, true);
                }
            });
            sureCancelDialog.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sureCancelDialog.dismiss();
                }
            });
            sureCancelDialog.show();
        }
    }

    /***
     * 批量删除数据
     */
    private void deleteBatch() {
        // Typed as GoodsBase because the delete request takes that type. GoodsWaitSoldUp rows are
        // added to it, so they are GoodsBase subtypes.
        final List<GoodsBase> list = new ArrayList<GoodsBase>();
        for (GoodsWaitSoldUp g : goodsWaitSoldUpList) {
            if (g.isSelected()) {
                list.add(g);
            }
        }
        if (!list.isEmpty()) {
            if (sureCancelDialog == null) {
                sureCancelDialog = new SureCancelDialog(this, getString(R.string
                        .goods_manage_delete_batch_verify));
            }
            sureCancelDialog.setMessage(getString(R.string.goods_manage_delete_batch_verify));
            sureCancelDialog.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sureCancelDialog.dismiss();
                    deleteGoods(list, true);
                }
            });
            sureCancelDialog.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sureCancelDialog.dismiss();
                }
            });
            sureCancelDialog.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read through the list view's own adapter using the click position. Outside
        // select mode the click does nothing.
        GoodsWaitSoldUp goods = (GoodsWaitSoldUp) goodsWaitSoldUpListview.getAdapter().getItem
                (position);
        if (goodsWaitSoldUpAdapter != null && goodsWaitSoldUpAdapter.isSelectMode()) {
            // Toggles one row, redraws it, and enables both batch buttons only while at least one
            // row remains selected.
            goods.setIsSelected(!goods.isSelected());
            goodsWaitSoldUpAdapter.notifyDataSetChanged();
            boolean hasSelected = goodsWaitSoldUpAdapter.hasSelected();
            goodsManageBatchSoldUp.setEnabled(hasSelected);
            goodsManageBatchDelete.setEnabled(hasSelected);
            if (goodsWaitSoldUpAdapter.isAllSelected()) {
                // The checkbox is synced without its listener, because goodsManageBatchCheck would
                // select or clear every row. For example, deselecting one row of an all-selected
                // list unticks the box and keeps the other selections.
                goodsManageSelectAll.setOnCheckedChangeListener(null);
                goodsManageSelectAll.setChecked(true);
                goodsManageSelectAll.setOnCheckedChangeListener(goodsManageBatchCheck);
            } else {
                goodsManageSelectAll.setOnCheckedChangeListener(null);
                goodsManageSelectAll.setChecked(false);
                goodsManageSelectAll.setOnCheckedChangeListener(goodsManageBatchCheck);
            }
        }
    }

    /**
     * 全选
     **/
    private CompoundButton.OnCheckedChangeListener goodsManageBatchCheck = new CompoundButton
            .OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // A user tap on select-all marks or clears every row through the adapter, then
            // refreshes both batch buttons. Before the first successful load the adapter is null
            // and the tap changes nothing else.
            if (goodsWaitSoldUpAdapter != null) {
                goodsWaitSoldUpAdapter.setAllSelected(isChecked);
                boolean hasSelected = goodsWaitSoldUpAdapter.hasSelected();
                goodsManageBatchSoldUp.setEnabled(hasSelected);
                goodsManageBatchDelete.setEnabled(hasSelected);
            }
        }
    };

    /**
     * 上架和编辑按钮事件
     **/
    private View.OnClickListener onItemSoldUpDeleteListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The clicked button carries its row as its tag, and an untagged view is ignored. The
            // sold-out button id triggers a single put-on-sale with isBatch false; the edit id
            // opens the editor for that product.
            final GoodsWaitSoldUp goods = (GoodsWaitSoldUp) view.getTag();
            if (goods != null) {
                if (view.getId() == R.id.goods_manage_sold_out) {
                    if (sureCancelDialog == null) {
                        sureCancelDialog = new SureCancelDialog(GoodsManageWaitSoldUpListActivity
                                .this, getString(R.string.goods_manage_sold_out_verify));
                    }
                    sureCancelDialog.setMessage(getString(R.string
                            .goods_manage_sold_up_verify));
                    sureCancelDialog.setLeftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sureCancelDialog.dismiss();
                            List<GoodsWaitSoldUp> list = new ArrayList<GoodsWaitSoldUp>();
                            list.add(goods);
                            soldUpGoods(list, false);
                        }
                    });
                    sureCancelDialog.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sureCancelDialog.dismiss();
                        }
                    });
                    sureCancelDialog.show();
                } else if (view.getId() == R.id.goods_manage_edit) {
                    Intent it = new Intent(GoodsManageWaitSoldUpListActivity.this,
                            GoodsManageEditAcitivity.class);
                    it.putExtra("key_product_id", goods.getProductId());
                    // The editor's result arrives in onActivityResult, which reloads page 1 only
                    // on RESULT_OK with data.
                    startActivityForResult(it, GoodsManageEditAcitivity.REQUEST_CODE_EDIT);
                }
            }
        }
    };

    /**
     * 获取待上架商品列表
     *
     * @param pageIndex 页码
     */

    private void getGoodsWaitSoldUpList(int pageIndex, String search, final boolean isRefresh,
                                        boolean showLoadingLayout) {
        lastRequestRefresh = isRefresh;
        // With showLoadingLayout false, as for load-more, the central loader stays hidden. The
        // no-data and error layers are still cleared and the list is made visible.
        showRequestLayout(showLoadingLayout);
        // The request sends a page number one above the given index and a page size of 15, so
        // index 0 asks for the first 15 items.
        EncryptJsonObjectRequest request = new EncryptJsonObjectRequest(
                "https://android.shop.example/RequestAjax.ashx",
                new GoodsWaitSoldUpListCS(pageIndex + 1, 15, search),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        GoodsWaitSoldUpListSC sc = JSON.parseObject(response, GoodsWaitSoldUpListSC
                                .class);
                        if (sc != null) {
                            if (sc.getErrorCode() == ResponseCode.SUCCESS) {
                                // Paging state is updated before adapterGoods runs, because
                                // adapterGoods compares the list size with nowTotalCount to set
                                // the footer.
                                nowPageIndex = sc.getData().getPageIndex();
                                nowTotalCount = sc.getData().getProductPageData().getDataCount();
                                adapterGoods(sc.getData().getProductPageData().getDatas(),
                                        isRefresh);
                            } else if (sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {
                                // On an expired session the error layer is shown and login is
                                // started with request code 100. onActivityResult repeats this
                                // request after a successful login.
                                showRequestFail(isRefresh);
                                startActivityForResult(new Intent(GoodsManageWaitSoldUpListActivity.this,
                                                LoginActivity.class),
                                        100);
                            } else {
                                showRequestFail(isRefresh);
                                ToastUtils.showToast(GoodsManageWaitSoldUpListActivity.this, sc
                                        .getErrorMessage());
                            }
                        } else {
                            // A response that parses to null is treated like any other failure:
                            // error layer plus a generic server-error toast.
                            showRequestFail(isRefresh);
                            ToastUtils.showToast(GoodsManageWaitSoldUpListActivity.this,
                                    R.string.result_server_error);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A transport failure only shows the error layer, with no toast. Tapping
                        // that layer retries through onClick.
                        showRequestFail(isRefresh);
                    }
                });
        RalderioApplication.getRequestQueue().add(request);
    }

    /**
     * 批量或者单个上架商品
     *
     * @param isBatch 是否是批量处理
     */
    private void soldUpGoods(final List<GoodsWaitSoldUp> list, final boolean isBatch) {
        // The loading dialog is built once and reused by the put-on-sale and delete requests. It
        // stays up until one of the listeners dismisses it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, getString(R.string.request_doing));
        }
        loadingDialog.setMessage(getString(R.string.request_doing));
        loadingDialog.show();
        EncryptJsonObjectRequest request = new EncryptJsonObjectRequest(
                "https://android.shop.example/RequestAjax.ashx",
                new GoodsSoldUpBatchCS(list), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Both listeners dismiss the dialog first, so it closes whatever the response
                // contains.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ResponseData sc = JSON.parseObject(response, ResponseData.class);
                if (sc != null) {
                    if (sc.getErrorCode() == ResponseCode.SUCCESS) {
                        ToastUtils.showToast(GoodsManageWaitSoldUpListActivity.this, R.string
                                .goods_manage_sold_up_success);
                        // On success the items are removed locally instead of refetched. If that
                        // empties the list, or items remain unloaded on the server, onRefresh
                        // reloads page 1 so that the server pages line up again.
                        goodsWaitSoldUpList.removeAll(list);
                        // The removed items are the very objects taken from goodsWaitSoldUpList,
                        // so removeAll matches them even by identity.
                        nowTotalCount -= list.size();
                        goodsWaitSoldUpAdapter.notifyDataSetChanged();
                        if (isBatch) {
                            // After a batch action this leaves batch mode, because the batch
                            // layout is visible then, and batchOption clears any remaining
                            // selection.
                            batchOption();
                        }
                        // With total 20, 15 shown and 2 removed, 13 shown is below 18, so page 1
                        // reloads. With total 3, all 3 shown and 1 removed, 2 equals 2, so only
                        // the empty-state check runs.
                        if (goodsWaitSoldUpList.size() == 0
                                || goodsWaitSoldUpList.size() < nowTotalCount) {
                            onRefresh();
                        } else {
                            refreshNodata();
                        }
                    } else if (sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {
                        // Here login is started without a result code, so a successful login does
                        // not retry this put-on-sale.
                        startActivity(new Intent(GoodsManageWaitSoldUpListActivity.this,
                                LoginActivity
                                        .class));
                    } else {
                        ToastUtils.showToast(GoodsManageWaitSoldUpListActivity.this, sc
                                .getErrorMessage());
                    }
                } else {
                    ToastUtils.showToast(GoodsManageWaitSoldUpListActivity.this, R.string
                            .result_server_error);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // A failed request leaves the list and selection untouched; only a toast is shown.
                ToastUtils.showToast(GoodsManageWaitSoldUpListActivity.this, R.string.request_fail);
            }
        });
        RalderioApplication.getRequestQueue().add(request);
    }

    /**
     * 批量删除商品
     */
    private void deleteGoods(final List<GoodsBase> list, final boolean isBatch) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, getString(R.string.request_doing));
        }
        loadingDialog.setMessage(getString(R.string.request_doing));
        loadingDialog.show();
        EncryptJsonObjectRequest request = new EncryptJsonObjectRequest(
                "https://android.shop.example/RequestAjax.ashx",
                new GoodsDeleteBatchCS(list), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ResponseData sc = JSON.parseObject(response, ResponseData.class);
                if (sc != null) {
                    if (sc.getErrorCode() == ResponseCode.SUCCESS) {
                        ToastUtils.showToast(GoodsManageWaitSoldUpListActivity.this, R.string
                                .goods_manage_delete_success);
                        // Same local removal and total bookkeeping as put-on-sale; the list holds
                        // the same row objects, so removeAll finds them.
                        goodsWaitSoldUpList.removeAll(list);
                        nowTotalCount -= list.size();
                        goodsWaitSoldUpAdapter.notifyDataSetChanged();
                        if (isBatch) {
                            batchOption();
                        }
                        // Same rule as after put-on-sale: refetch when the list is now empty or
                        // the server still holds rows that are not loaded.
                        if (goodsWaitSoldUpList.size() == 0
                                || goodsWaitSoldUpList.size() < nowTotalCount) {
                            onRefresh();
                        } else {
                            refreshNodata();
                        }
                    } else if (sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {
                        // As with put-on-sale, login opens without a result code, so the delete is
                        // not repeated afterwards.
                        startActivity(new Intent(GoodsManageWaitSoldUpListActivity.this,
                                LoginActivity
                                        .class));
                    } else {
                        ToastUtils.showToast(GoodsManageWaitSoldUpListActivity.this, sc
                                .getErrorMessage());
                    }
                } else {
                    ToastUtils.showToast(GoodsManageWaitSoldUpListActivity.this, R.string
                            .result_server_error);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showToast(GoodsManageWaitSoldUpListActivity.this, R.string.request_fail);
            }
        });
        RalderioApplication.getRequestQueue().add(request);
    }

    /**
     * Merges one page into the shared list, choosing a branch by whether the adapter exists and
     * whether this was a refresh. It ends with the empty-state check.
     */
    private void adapterGoods(List<GoodsWaitSoldUp> list, boolean isRefresh) {
        requestLoading.setVisibility(View.GONE);
        // With no adapter yet, the first page is always used to build it over the shared list,
        // whatever isRefresh says, so onCreate, a retried first load and later refreshes can all
        // end here.
        if (goodsWaitSoldUpAdapter == null) {
            goodsWaitSoldUpList.addAll(list);
            goodsWaitSoldUpAdapter = new GoodsWaitSoldUpAdapter(goodsWaitSoldUpList,
                    getLayoutInflater());
            goodsWaitSoldUpAdapter.setOnItemSoldOUtEditListener(onItemSoldUpDeleteListener);
            goodsWaitSoldUpListview.setAdapter(goodsWaitSoldUpAdapter);
        } else {
            if (isRefresh) {
                // A refresh replaces every row, stops both pull indicators and scrolls back to the
                // top.
                goodsWaitSoldUpList.clear();
                goodsWaitSoldUpList.addAll(list);
                goodsWaitSoldUpListview.stopRefresh();
                goodsWaitSoldUpListview.stopLoadMore(1);
                goodsWaitSoldUpAdapter.notifyDataSetChanged();
                goodsWaitSoldUpListview.setSelection(0);
            } else {
                // Appended rows make "all selected" untrue, so the box is unticked silently.
                // Without its listener the rows already selected keep their marks.
                goodsManageSelectAll.setOnCheckedChangeListener(null);
                goodsManageSelectAll.setChecked(false);
                goodsManageSelectAll.setOnCheckedChangeListener(goodsManageBatchCheck);
                goodsWaitSoldUpList.addAll(list);
                // The footer gets 3 once every server item is loaded (for example 30 of 30) and 1
                // while more remain (15 of 30).
                if (goodsWaitSoldUpList.size() >= nowTotalCount) {
                    goodsWaitSoldUpListview.stopLoadMore(3);
                } else {
                    goodsWaitSoldUpListview.stopLoadMore(1);
                }
                goodsWaitSoldUpAdapter.notifyDataSetChanged();
            }
        }
        refreshNodata();
    }

    /**
     * 刷新没数据图层显示
     **/
    private void refreshNodata() {
        // The no-data layer appears only once an adapter exists and holds no rows. It shows the
        // search variant of its text and icon while the search field is visible.
        if (goodsWaitSoldUpAdapter != null && goodsWaitSoldUpAdapter.isEmpty()) {
            if (goodsManageSearchText.getVisibility() == View.VISIBLE) {
                resultNoDataNotice.setText(R.string.goods_manage_search_no_data);
                resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap
                        .result_search_no_data, 0, 0);
            } else {
                resultNoDataNotice.setText(R.string.goods_manage_no_data);
                resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap
                        .result_no_data, 0, 0);
            }
            resultNoData.setVisibility(View.VISIBLE);
        } else {
            resultNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Each button id maps to one action; ids not listed are ignored.
        switch (view.getId()) {
            case R.id.goods_manage_batch_sold_up:
                onSoldOutBatch();
                break;

            case R.id.goods_manage_batch_delete:
                deleteBatch();
                break;

            case R.id.header_left:
                backClick();
                break;

            case R.id.goods_manage_batch_option:
                batchOption();
                break;
            case R.id.goods_manage_search:
                swithSearch();
                break;

            case R.id.goods_manage_search_go:
                searchGoods();
                break;

            case R.id.result_network_error:
                // The retry repeats the failed request: a refresh reloads page 1, and a load-more
                // appends nowPageIndex + 1. If the first load failed, this retry still creates
                // the adapter.
                getGoodsWaitSoldUpList(lastRequestRefresh ? 0 : nowPageIndex, searchStr,
                        lastRequestRefresh, true);
                break;
        }
    }

    /**
     * 切换到查询
     */
    private void swithSearch() {
        // Swaps the title and batch controls for the search field and shows the keyboard. Nothing
        // is requested until a search is submitted.
        headerTitle.setVisibility(View.GONE);
        goodsManageBatchOption.setVisibility(View.GONE);
        goodsManageSearch.setVisibility(View.GONE);
        goodsManageSearchText.setVisibility(View.VISIBLE);
        goodsManageSearchGo.setVisibility(View.VISIBLE);
        goodsManageSearchText.requestFocus();
        AppUtils.showSoftInput(this);
    }

    /**
     * 批量处理
     */
    private void batchOption() {
        // Toggles batch mode. Before the adapter exists this does nothing, so the batch controls
        // stay hidden.
        if (goodsWaitSoldUpAdapter != null) {
            if (goodsManageBatchLayout.getVisibility() == View.VISIBLE) {
                goodsManageBatchLayout.setVisibility(View.GONE);
                goodsManageBatchOption.setText(R.string.goods_manage_batch_option);
                goodsManageBatchOption.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap
                        .goods_manage_batch_option, 0, 0);
                goodsWaitSoldUpAdapter.setSelectMode(false);
                // Unticking a ticked box fires goodsManageBatchCheck, which clears every row;
                // otherwise the rows are cleared directly. Either way, leaving batch mode drops
                // all selections.
                if (goodsManageSelectAll.isChecked()) {
                    goodsManageSelectAll.setChecked(false);
                } else {
                    goodsWaitSoldUpAdapter.setAllSelected(false);
                }
                // Pull-to-refresh is off while batch mode is on and comes back on when it ends.
                goodsWaitSoldUpListview.setPullRefreshEnable(true);
            } else {
                goodsManageBatchLayout.setVisibility(View.VISIBLE);
                goodsManageBatchOption.setText(R.string.goods_manage_batch_cancel);
                goodsManageBatchOption.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap
                        .goods_manage_batch_option_cancel, 0, 0);
                goodsWaitSoldUpAdapter.setSelectMode(true);
                goodsWaitSoldUpListview.setPullRefreshEnable(false);
            }
        }
    }

    /**
     * 返回键逻辑
     */
    private void backClick() {
        // Back works in priority order: first close an open search and reload unfiltered page 1,
        // then leave batch mode, and only then finish the activity.
        if (goodsManageSearchText.getVisibility() == View.VISIBLE) {
            headerTitle.setVisibility(View.VISIBLE);
            goodsManageBatchOption.setVisibility(View.VISIBLE);
            goodsManageSearch.setVisibility(View.VISIBLE);
            goodsManageSearchText.setVisibility(View.GONE);
            goodsManageSearchGo.setVisibility(View.GONE);
            goodsManageSearchText.clearFocus();
            AppUtils.closeSoftInput(GoodsManageWaitSoldUpListActivity.this, goodsManageSearchText);
            // The query is cleared before the reload, so page 1 is requested without a filter.
            searchStr = null;
            goodsManageSearchText.setText("");
            getGoodsWaitSoldUpList(0, searchStr, true, true);
        } else {
            if (goodsWaitSoldUpAdapter != null && goodsWaitSoldUpAdapter.isSelectMode()) {
                batchOption();
            } else {
                GoodsManageWaitSoldUpListActivity.this.finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100: login request, 101: login succeeded; 10001: goods edit request
        if (requestCode == LoginActivity.LOGIN && resultCode == LoginActivity.LOGIN_SUCCEED) {
            // The retry repeats the failed request: a refresh reloads page 1, and a load-more
            // appends nowPageIndex + 1 to what is already shown.
            if (data != null) {
                // A login result without data is ignored, and the list stays on the error layer.
                getGoodsWaitSoldUpList(lastRequestRefresh ? 0 : nowPageIndex, searchStr,
                        lastRequestRefresh, true);
            }
        } else if (requestCode == GoodsManageEditAcitivity.REQUEST_CODE_EDIT) {
            // Reloads page 1 so edits show; a cancelled edit or one without data leaves the list
            // as it is.
            if (resultCode == RESULT_OK && data != null) {
                onRefresh();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The hardware back key goes through backClick and is always consumed, so it never
        // finishes the activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backClick();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    /**
     * 显示请求中布局
     *
     * @param isLoading   是否加载
     */
    private void showRequestLayout(boolean isLoading) {
        // A request always resets the screen to list-visible, with no empty or error layer, before
        // its result is known.
        requestLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        resultNoData.setVisibility(View.GONE);
        resultNetworkError.setVisibility(View.GONE);
        goodsWaitSoldUpListview.setVisibility(View.VISIBLE);
    }

    /**
     * 显示网络差错误
     *
     * @param isRefresh   是否显示刷新
     */
    private void showRequestFail(boolean isRefresh) {
        // Any failure hides the list behind the error layer, including a failed load-more that
        // already had rows. The refresh spinner is stopped only when the failed request was a
        // refresh.
        requestLoading.setVisibility(View.GONE);
        if (isRefresh) {
            goodsWaitSoldUpListview.stopRefresh();
        }
        resultNoData.setVisibility(View.GONE);
        resultNetworkError.setVisibility(View.VISIBLE);
        goodsWaitSoldUpListview.setVisibility(View.GONE);
        // The footer is set to state 5 on every failure path.
        goodsWaitSoldUpListview.stopLoadMore(5);
    }

    @Override
    protected void onDestroy() {
        // The reused loading dialog is dismissed so its window is not left attached to the
        // destroyed activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
