/*
 * Shows a paged, searchable list of the seller's goods, 15 per request, and lets the user take
 * goods off sale one at a time or in a batch, or delay a batch. getOnSaleGoodsList feeds
 * adapterGoods, which replaces or appends to goodsOnSellingList. refreshNodata and the
 * show-request helpers then decide which of the list, loading, empty and error views is visible.
 * Sold-out and delay calls remove confirmed goods locally, lower nowTotalCount, and reload page 1
 * when the loaded items no longer match that count. Back unwinds search mode, then select mode,
 * then closes the screen.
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
import com.ralderio.seller.adapter.GoodsOnSellingAdapter;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.GoodsOnSelling;
import com.ralderio.seller.entity.ResponseData;
import com.ralderio.seller.json.GoodsDelayBatchCS;
import com.ralderio.seller.json.GoodsOnSellingListSC;
import com.ralderio.seller.json.GoodsSoldOutBatchCS;
import com.ralderio.seller.json.GoodsWillSoldOutListCS;
import com.ralderio.seller.view.LoadingDialog;
import com.ralderio.seller.view.SureCancelDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the header, search, batch and retry views, and as the pull list's
 * refresh, load-more and item-click listener, all wired in onCreate.
 */
public class GoodsManageWillSoldOutListActivity extends BaseFragmentActivity implements View.OnClickListener,
        OnListViewListener, AdapterView.OnItemClickListener {

    private ImageButton headerLeft;
    private TextView headerTitle;


    private PullListView goodsWillSoldOutListview;
    private LinearLayout resultNoData;
    private TextView resultNoDataNotice;
    private LinearLayout requestLoading;
    private LinearLayout resultNetworkError;


    private TextView goodsManageBatchOption;
    private TextView goodsManageSearch;
    /**
     * Its visibility serves as the search-mode flag: refreshNodata and backClick test it to pick
     * the empty message and to decide what back does.
     */
    private EditText goodsManageSearchText;
    private ImageView goodsManageSearchGo;
    /**
     * Holds the select-all box and the batch buttons; batchOption checks its visibility to know
     * whether select mode is on.
     */
    private RelativeLayout goodsManageBatchLayout;
    private CheckBox goodsManageSelectAll;
    private Button goodsManageBatchSoldOut;
    private Button goodsManageBatchDelay;


    private LoadingDialog loadingDialog;
    /**
     * One dialog is shared by batch sold-out, batch delay and single sold-out; each use resets its
     * message and click listeners before it is shown.
     */
    private SureCancelDialog sureCancelDialog;


    private GoodsOnSellingAdapter goodsOnSellingAdapter;
    /**
     * Page index from the last successful list response; load more passes it back to
     * getOnSaleGoodsList, which adds 1 before sending.
     */
    private int nowPageIndex;
    /**
     * Total count reported by the server, lowered locally by the size of each successful sold-out
     * or delay so the load-more and reload checks keep matching.
     */
    private int nowTotalCount;
    /**
     * Filter sent with every list request, including refresh and load more; backClick sets it to
     * null when search mode is left.
     */
    private String searchStr;
    /**
     * Bundle keys for the paging and search state written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String PAGE_INDEX = "pageIndex";
    private static final String PAGE_TOTAL_COUNT = "pageTotalCount";
    private static final String SEARCH_STRING = "searchString";


    /**
     * Passed to the adapter when it is first built. After that it is only changed in place with
     * clear, addAll or removeAll, each time followed by notifyDataSetChanged.
     */
    private List<GoodsOnSelling> goodsOnSellingList = new ArrayList<GoodsOnSelling>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_manage_will_sold_out_list);
        headerLeft = (ImageButton) findViewById(R.id.header_left);
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(R.string.goods_manage_sold_out);
        goodsWillSoldOutListview = (PullListView) findViewById(R.id.goods_manage_goods_listview);
        // Both gestures start enabled; batchOption turns pull refresh off during select mode and
        // back on when select mode ends.
        goodsWillSoldOutListview.setPullLoadEnable(true);
        goodsWillSoldOutListview.setPullRefreshEnable(true);

        resultNoData = (LinearLayout) findViewById(R.id.result_no_data);
        resultNoDataNotice = (TextView) findViewById(R.id.result_no_data_notice);
        requestLoading = (LinearLayout) findViewById(R.id.request_loading);
        resultNetworkError = (LinearLayout) findViewById(R.id.result_network_error);


        goodsManageBatchOption = (TextView) findViewById(R.id.goods_manage_batch_option);
        goodsManageSearch = (TextView) findViewById(R.id.goods_manage_search);
        goodsManageSearchText = (EditText) findViewById(R.id.goods_manage_search_text);
        // Only the IME search action from this field runs searchGoods and is consumed. Other
        // actions return false, so default editor handling still applies.
        goodsManageSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if ((goodsManageSearchText == v) && (actionId == EditorInfo.IME_ACTION_SEARCH)) {
                    searchGoods();
                    handled = true;

                }

                return handled;

            }
        });
        goodsManageSearchGo = (ImageView) findViewById(R.id.goods_manage_search_go);
        goodsManageBatchLayout = (RelativeLayout) findViewById(R.id.batch_layout);
        goodsManageSelectAll = (CheckBox) findViewById(R.id.goods_manage_select_all);
        // The listener is kept in a field because it is detached and reattached around
        // programmatic setChecked calls elsewhere.
        goodsManageSelectAll.setOnCheckedChangeListener(goodsManageBatchCheck);
        goodsManageBatchSoldOut = (Button) findViewById(R.id.goods_manage_batch_sold_out);
        goodsManageBatchDelay = (Button) findViewById(R.id.goods_manage_batch_delay);

        headerLeft.setOnClickListener(this);
        goodsManageBatchOption.setOnClickListener(this);
        goodsManageSearch.setOnClickListener(this);
        goodsManageSearchGo.setOnClickListener(this);
        resultNetworkError.setOnClickListener(this);
        goodsWillSoldOutListview.setOnListViewListener(this);
        goodsWillSoldOutListview.setOnItemClickListener(this);
        goodsManageBatchSoldOut.setOnClickListener(this);
        goodsManageBatchDelay.setOnClickListener(this);

        // A non-blank saved search is put back into the field with the cursor at its end, and the
        // screen re-enters search mode.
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

        // The list request always runs on creation, from page 1 with the restored search text when
        // there is one.
        getOnSaleGoodsList(0, searchStr, true, true);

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
        // Resets the load-more footer before reloading page 1 with refresh = true, so the response
        // replaces the list. Sold-out, delay and edit results also come through here.
        goodsWillSoldOutListview.stopLoadMore(1);
        getOnSaleGoodsList(0, searchStr, true, true);

    }

    @Override
    public void onLoadMore() {
        // Requests the next page only while fewer items are loaded than the server's total.
        // Example: a total of 40 gives 15, then 30, then 40 loaded; at 40 this branch passes 3 to
        // stopLoadMore instead of sending a request.
        if (goodsOnSellingList.size() < nowTotalCount) {
            // With refresh and showProgress false, adapterGoods appends and the full-screen
            // loading view stays hidden.
            getOnSaleGoodsList(nowPageIndex, searchStr, false, false);
        } else {
            goodsWillSoldOutListview.stopLoadMore(3);
        }


    }

    /**
     * 搜索
     */
    private void searchGoods() {
        // The field is set before the blank check. A blank entry shows the hint toast and also
        // replaces the stored search used by later refreshes and load more.
        searchStr = goodsManageSearchText.getText().toString();
        if (StringUtils.isBlank(searchStr)) {
            ToastUtils.showToast(this, R.string.goods_manage_search_hint);
        } else {
            // A new search reloads from page 1 and replaces the list.
            getOnSaleGoodsList(0, searchStr, true, true);
        }
    }

    /**
     * 批量下架提示
     */
    private void onSoldOutBatch() {
        // Collects the selected goods at this moment. The confirm listener captures this final
        // list, so these are the goods sent.
        final List<GoodsOnSelling> list = new ArrayList<GoodsOnSelling>();
        for (GoodsOnSelling g : goodsOnSellingList) {
            if (g.isSelected()) {
                list.add(g);
            }
        }
        // When nothing is selected, no dialog appears and nothing is sent.
        if (!list.isEmpty()) {
            // Created lazily with the sold-out title string and then reused. The message and both
            // listeners are replaced on each use, so handlers from an earlier use do not fire.
            if (sureCancelDialog == null) {
                sureCancelDialog = new SureCancelDialog(this,
                        getString(R.string.goods_manage_sold_out_verify));
            }
            sureCancelDialog.setMessage(getString(R.string.goods_manage_sold_out_batch_verify));
            // The left button confirms the batch; the right one only dismisses.
            sureCancelDialog.setLeftClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sureCancelDialog.dismiss();
                    soldOutGoods(list, true);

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
    }

    /**
     * 批量延期提示
     */
    private void delayBatch() {
        // Same flow as onSoldOutBatch, but it uses the delay message and calls delayGoods on
        // confirm.
        final List<GoodsOnSelling> list = new ArrayList<GoodsOnSelling>();
        for (GoodsOnSelling g : goodsOnSellingList) {
            if (g.isSelected()) {
                list.add(g);
            }
        }
        if (!list.isEmpty()) {
            if (sureCancelDialog == null) {
                sureCancelDialog = new SureCancelDialog(this,
                        getString(R.string.goods_manage_sold_out_verify));
            }
            sureCancelDialog.setMessage(getString(R.string.goods_manage_delay_batch_verify));
            sureCancelDialog.setLeftClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sureCancelDialog.dismiss();
                    delayGoods(list, true);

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
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the list view's own adapter at the clicked position, not from
        // goodsOnSellingList by index.
        GoodsOnSelling goods = (GoodsOnSelling) goodsWillSoldOutListview.getAdapter().getItem(position);
        // Row taps toggle selection only while select mode is on; otherwise nothing happens here.
        if (goodsOnSellingAdapter != null && goodsOnSellingAdapter.isSelectMode()) {
            goods.setIsSelected(!goods.isSelected());
            goodsOnSellingAdapter.notifyDataSetChanged();
            // After each toggle, both batch buttons are enabled only if at least one item is
            // selected.
            boolean hasSelected = goodsOnSellingAdapter.hasSelected();
            goodsManageBatchSoldOut.setEnabled(hasSelected);
            goodsManageBatchDelay.setEnabled(hasSelected);
            if (goodsOnSellingAdapter.isAllSelected()) {
                // The box is set with its listener detached, because that listener calls
                // setAllSelected and would overwrite single choices. Example: deselecting one of
                // five selected goods must only uncheck the box, not clear the other four.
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
     * 获取即将下架商品列表
     */
    private void getOnSaleGoodsList(int pageIndex, String search, final boolean refresh,
                                    boolean showProgress) {
        // Shows the list and hides the empty and error views before the request. showProgress only
        // decides whether the full-screen loading view appears.
        showRequestLayout(showProgress);

        // pageIndex is 0-based here and is sent as pageIndex + 1 with 15 per page, so a call with
        // 0 asks for page 1. If the response reports page 1, nowPageIndex becomes 1 and the next
        // load more asks for page 2.
        EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://seller.example/RequestAjax.ashx",
                new GoodsWillSoldOutListCS(pageIndex + 1, 15, search),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // A null parse result is handled in the last branch as a server error.
                        GoodsOnSellingListSC sc = JSON.parseObject(response, GoodsOnSellingListSC.class);
                        if (sc != null) {
                            if (sc.getErrorCode() == ResponseCode.SUCCESS) {
                                // Paging state changes only on success. The total drives both load
                                // more and the reload checks after removals.
                                nowPageIndex = sc.getData().getPageIndex();
                                nowTotalCount = sc.getData().getProductPageData().getDataCount();
                                adapterGoods(sc.getData().getProductPageData().getDatas(), refresh);
                            } else if (sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {
                                showRequestFail(refresh);
                                startActivityForResult(new Intent(GoodsManageWillSoldOutListActivity.this,
                                        LoginActivity.class), LoginActivity.LOGIN);
                            } else {
                                showRequestFail(refresh);
                                ToastUtils.showToast(GoodsManageWillSoldOutListActivity.this, sc.getErrorMessage());
                            }
                        } else {
                            showRequestFail(refresh);
                            ToastUtils.showToast(GoodsManageWillSoldOutListActivity.this,
                                    R.string.result_server_error);
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A transport failure shows the error view; tapping it retries from page
                        // 1.
                        showRequestFail(refresh);
                    }
                });
        RalderioApplication.getRequestQueue().add(request);

    }

    /**
     * 下架商品
     */
    private void soldOutGoods(final List<GoodsOnSelling> list, final boolean isBatch) {
        // Created once and reused by sold-out and delay calls, and dismissed in both the success
        // and error listeners.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, getString(R.string.request_doing));
        }
        loadingDialog.setMessage(getString(R.string.request_doing));
        loadingDialog.show();
        EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://seller.example/RequestAjax.ashx",
                new GoodsSoldOutBatchCS(list), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ResponseData sc = JSON.parseObject(response, ResponseData.class);
                if (sc != null) {
                    if (sc.getErrorCode() == ResponseCode.SUCCESS) {
                        ToastUtils.showToast(GoodsManageWillSoldOutListActivity.this,
                                R.string.goods_manage_sold_out_success);
                        // Confirmed items are removed locally and the total count is reduced to match.
                        // removeAll matches items with GoodsOnSelling.equals.
                        goodsOnSellingList.removeAll(list);
                        // Example: with 15 loaded of 40, removing 3 leaves 12 of 37, and 12 < 37
                        // causes a reload. With 5 of 5 loaded, removing 2 leaves 3 of 3, so only
                        // refreshNodata runs.
                        nowTotalCount -= list.size();
                        goodsOnSellingAdapter.notifyDataSetChanged();
                        // batchOption toggles select mode. While the batch layout is visible, as
                        // in select mode, this call ends select mode and clears every selection.
                        if (isBatch) {
                            batchOption();
                        }
                        // If the last loaded item was removed, or goods remain on later pages whose
                        // positions have shifted, the list is reloaded from page 1. Otherwise only
                        // the empty-state view is updated.
                        if (goodsOnSellingList.size() == 0 || goodsOnSellingList.size() < nowTotalCount) {
                            onRefresh();
                        } else {
                            refreshNodata();
                        }
                    } else if (sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {
                        // This path starts the login screen without asking for a result, so no
                        // reload follows from it.
                        startActivity(new Intent(GoodsManageWillSoldOutListActivity.this,
                                LoginActivity.class));
                    } else {
                        ToastUtils.showToast(GoodsManageWillSoldOutListActivity.this, sc.getErrorMessage());
                    }
                } else {
                    ToastUtils.showToast(GoodsManageWillSoldOutListActivity.this,
                            R.string.result_server_error);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // On failure the loaded list and the count are left unchanged.
                ToastUtils.showToast(GoodsManageWillSoldOutListActivity.this, R.string.request_fail);
            }
        });
        RalderioApplication.getRequestQueue().add(request);
    }

    /**
     * 商品延期
     */
    private void delayGoods(final List<GoodsOnSelling> list, final boolean isBatch) {
        // Mirrors soldOutGoods: the same local removal, count adjustment, batch-mode exit and
        // reload rule apply, with the delay success message.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, getString(R.string.request_doing));
        }
        loadingDialog.setMessage(getString(R.string.request_doing));
        loadingDialog.show();
        EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://seller.example/RequestAjax.ashx",
                new GoodsDelayBatchCS(list), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ResponseData sc = JSON.parseObject(response, ResponseData.class);
                if (sc != null) {
                    if (sc.getErrorCode() == ResponseCode.SUCCESS) {
                        ToastUtils.showToast(GoodsManageWillSoldOutListActivity.this,
                                R.string.goods_manage_delay_success);
                        goodsOnSellingList.removeAll(list);
                        nowTotalCount -= list.size();
                        goodsOnSellingAdapter.notifyDataSetChanged();
                        if (isBatch) {
                            batchOption();
                        }
                        if (goodsOnSellingList.size() == 0 || goodsOnSellingList.size() < nowTotalCount) {
                            onRefresh();
                        } else {
                            refreshNodata();
                        }
                    } else if (sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {
                        startActivity(new Intent(GoodsManageWillSoldOutListActivity.this,
                                LoginActivity.class));
                    } else {
                        ToastUtils.showToast(GoodsManageWillSoldOutListActivity.this, sc.getErrorMessage());
                    }
                } else {
                    ToastUtils.showToast(GoodsManageWillSoldOutListActivity.this,
                            R.string.result_server_error);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showToast(GoodsManageWillSoldOutListActivity.this, R.string.request_fail);
            }
        });
        RalderioApplication.getRequestQueue().add(request);
    }

    /**
     * 列表适配数据
     */
    private void adapterGoods(List<GoodsOnSelling> list, final boolean refresh) {
        // The list view itself was already made visible by showRequestLayout.
        requestLoading.setVisibility(View.GONE);
        // The first successful response builds the adapter whatever refresh is; later responses
        // either replace or append.
        if (goodsOnSellingAdapter == null) {
            goodsOnSellingList.addAll(list);
            goodsOnSellingAdapter = new GoodsOnSellingAdapter(goodsOnSellingList, getLayoutInflater());
            goodsOnSellingAdapter.setOnItemSoldOUtEditListener(onItemSoldOUtDelayListener);
            goodsWillSoldOutListview.setAdapter(goodsOnSellingAdapter);

        } else {
            // A refresh replaces the contents, ends the pull animation, resets load more and
            // scrolls back to the top.
            if (refresh) {
                goodsOnSellingList.clear();
                goodsOnSellingList.addAll(list);
                goodsWillSoldOutListview.stopRefresh();
                goodsWillSoldOutListview.stopLoadMore(1);
                goodsOnSellingAdapter.notifyDataSetChanged();
                goodsWillSoldOutListview.setSelection(0);
            } else {
                // Before appending, the select-all box is unchecked without firing its listener,
                // so selections already made on loaded rows are kept.
                goodsManageSelectAll.setOnCheckedChangeListener(null);
                goodsManageSelectAll.setChecked(false);
                goodsManageSelectAll.setOnCheckedChangeListener(goodsManageBatchCheck);
                goodsOnSellingList.addAll(list);
                // Example: a total of 40 with 30 loaded and a page of 10 arriving gives 40 >= 40
                // and passes 3. After the second page, 30 < 40 passes 1.
                if (goodsOnSellingList.size() >= nowTotalCount) {
                    goodsWillSoldOutListview.stopLoadMore(3);
                } else {
                    goodsWillSoldOutListview.stopLoadMore(1);
                }
                goodsOnSellingAdapter.notifyDataSetChanged();
            }

        }
        refreshNodata();
    }

    /**
     * 刷新数据为空状态
     */
    private void refreshNodata() {
        // The empty view's text and icon depend on search mode, judged by whether the search field
        // is visible.
        if (goodsOnSellingList != null && goodsOnSellingList.isEmpty()) {
            if (goodsManageSearchText.getVisibility() == View.VISIBLE) {
                resultNoDataNotice.setText(R.string.goods_manage_search_no_data);
                resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.mipmap.result_search_no_data, 0, 0);
            } else {
                resultNoDataNotice.setText(R.string.goods_manage_no_data);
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
            case R.id.goods_manage_batch_sold_out:
                onSoldOutBatch();
                break;
            case R.id.goods_manage_batch_delay:
                delayBatch();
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
                // The retry view reloads from page 1 with refresh = true, so it replaces the list
                // rather than appending.
                getOnSaleGoodsList(0, searchStr, true, true);
                break;
            default:
                break;
        }

    }

    /**
     * 切换搜索状态
     */
    private void swithSearch() {
        // Swaps the title and header buttons for the search field and go icon, focuses the field
        // and opens the keyboard. It runs no search itself.
        headerTitle.setVisibility(View.GONE);
        goodsManageBatchOption.setVisibility(View.GONE);
        goodsManageSearch.setVisibility(View.GONE);
        goodsManageSearchText.setVisibility(View.VISIBLE);
        goodsManageSearchGo.setVisibility(View.VISIBLE);
        goodsManageSearchText.requestFocus();
        AppUtils.showSoftInput(this);
    }

    /**
     * 批量操作
     */
    private void batchOption() {
        // Does nothing until the first successful list response has built the adapter.
        if (goodsOnSellingAdapter != null) {
            if (goodsManageBatchLayout.getVisibility() == View.VISIBLE) {
                goodsManageBatchLayout.setVisibility(View.GONE);
                goodsManageBatchOption.setText(R.string.goods_manage_batch_option);
                goodsManageBatchOption.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.mipmap.goods_manage_batch_option, 0, 0);
                goodsOnSellingAdapter.setSelectMode(false);
                // If select-all is checked, unchecking it fires goodsManageBatchCheck, which
                // clears every selection and updates the buttons. Otherwise setAllSelected(false)
                // clears the selections directly.
                if (goodsManageSelectAll.isChecked()) {
                    goodsManageSelectAll.setChecked(false);
                } else {
                    goodsOnSellingAdapter.setAllSelected(false);
                }
                goodsWillSoldOutListview.setPullRefreshEnable(true);
            } else {
                goodsManageBatchLayout.setVisibility(View.VISIBLE);
                goodsManageBatchOption.setText(R.string.goods_manage_batch_cancel);
                goodsManageBatchOption.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.mipmap.goods_manage_batch_option_cancel, 0, 0);
                goodsOnSellingAdapter.setSelectMode(true);
                // Pull refresh stays off while select mode is on.
                goodsWillSoldOutListview.setPullRefreshEnable(false);
            }
        }

    }

    private void backClick() {
        // Back unwinds one state at a time: search mode first, then select mode, and only then the
        // activity finishes.
        if (goodsManageSearchText.getVisibility() == View.VISIBLE) {
            headerTitle.setVisibility(View.VISIBLE);
            goodsManageBatchOption.setVisibility(View.VISIBLE);
            goodsManageSearch.setVisibility(View.VISIBLE);
            goodsManageSearchText.setVisibility(View.GONE);
            goodsManageSearchGo.setVisibility(View.GONE);
            goodsManageSearchText.clearFocus();
            AppUtils.closeSoftInput(this, goodsManageSearchText);
            // The search is cleared before the reload, so page 1 is fetched without a filter.
            searchStr = null;
            goodsManageSearchText.setText("");
            getOnSaleGoodsList(0, searchStr, true, true);
        } else if (goodsOnSellingAdapter != null && goodsOnSellingAdapter.isSelectMode()) {
            batchOption();
        } else {
            finish();
        }
    }

    /**
     * Reloads page 1 after a successful login and refreshes after an edit returns RESULT_OK.
     * Results that arrive without an intent are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 100: login request, 101: login succeeded; 10001: goods edit request
        if (requestCode == LoginActivity.LOGIN && resultCode == LoginActivity.LOGIN_SUCCEED
                && data != null) {
            // After login the list reloads from page 1, as the retry view does.
            getOnSaleGoodsList(0, searchStr, true, true);
        } else if (requestCode == GoodsManageEditAcitivity.REQUEST_CODE_EDIT && resultCode == RESULT_OK
                && data != null) {
            onRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // Back is always consumed and sent through backClick, so it closes the screen only when
        // neither search nor select mode is active.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backClick();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }

        return b;
    }

    /**
     * 批量下架选择全部监听事件
     */
    private CompoundButton.OnCheckedChangeListener goodsManageBatchCheck = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (goodsOnSellingAdapter != null) {
                // Select-all sets every item's selection; the batch buttons then follow whether
                // anything ended up selected.
                goodsOnSellingAdapter.setAllSelected(isChecked);
                boolean hasSelected = goodsOnSellingAdapter.hasSelected();
                goodsManageBatchSoldOut.setEnabled(hasSelected);
                goodsManageBatchDelay.setEnabled(hasSelected);
            }

        }
    };
    private View.OnClickListener onItemSoldOUtDelayListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tapped view's tag carries its goods item; a view without one is ignored.
            final GoodsOnSelling goods = (GoodsOnSelling) v.getTag();
            if (goods == null) {
                return;
            }
            if (sureCancelDialog == null) {
                sureCancelDialog = new SureCancelDialog(GoodsManageWillSoldOutListActivity.this,
                        getString(R.string.goods_manage_sold_out_verify));
            }
            // The cancel handler is reset for both branches, though only the sold-out branch shows
            // the dialog.
            sureCancelDialog.setRightClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sureCancelDialog.dismiss();
                }
            });
            // A single sold-out sends a one-item list with isBatch = false, so select mode is left
            // as it was after success.
            if (v.getId() == R.id.goods_manage_sold_out) {
                sureCancelDialog.setMessage(getString(R.string.goods_manage_sold_out_verify));
                sureCancelDialog.setLeftClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        sureCancelDialog.dismiss();
                        List<GoodsOnSelling> list = new ArrayList<GoodsOnSelling>();
                        list.add(goods);
                        soldOutGoods(list, false);
                    }
                });
                sureCancelDialog.show();
            } else if (v.getId() == R.id.goods_manage_edit) {
                Intent it = new Intent(GoodsManageWillSoldOutListActivity.this,
                        GoodsManageEditAcitivity.class);
                it.putExtra("key_product_id", goods.getProductId());
                startActivityForResult(it, GoodsManageEditAcitivity.REQUEST_CODE_EDIT);
            }

        }
    };

    /**
     * 显示请求中布局
     */
    private void showRequestLayout(boolean showProgress) {
        requestLoading.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        resultNoData.setVisibility(View.GONE);
        resultNetworkError.setVisibility(View.GONE);
        goodsWillSoldOutListview.setVisibility(View.VISIBLE);
    }

    /**
     * 显示请求失败布局
     */
    private void showRequestFail(boolean refresh) {
        requestLoading.setVisibility(View.GONE);
        // Only a refresh has a pull animation to stop. The load-more footer gets 5 on every
        // failure.
        if (refresh) {
            goodsWillSoldOutListview.stopRefresh();
        }
        resultNoData.setVisibility(View.GONE);
        resultNetworkError.setVisibility(View.VISIBLE);
        // Any failed list request, including load more, hides the whole list behind the error
        // view, and retrying reloads page 1.
        goodsWillSoldOutListview.setVisibility(View.GONE);
        goodsWillSoldOutListview.stopLoadMore(5);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destruction, since a sold-out or delay request may still be running
        // with the dialog shown.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
