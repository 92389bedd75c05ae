/*
 * Shows the seller's supply entries that failed audit as a paged, pull-to-refresh list, with
 * keyword search, a batch mode for selecting and deleting rows, and row buttons to read the
 * failure reason or open the entry for editing. Every list load goes through
 * getAuditFailSupplyList: its success path hands the page to adapterSupply, and its failure paths
 * end in showRequestFail. A refresh replaces supplyAuditFailList and a load-more appends to it.
 * nowPageIndex, nowTotalCount and searchStr hold the paging state that onLoadMore, deletion and
 * the saved-state bundle read. The header has three modes (normal, search and batch), and
 * backClick undoes them one at a time before the activity finishes.
 */
package com.ralderio.seller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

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
import com.ralderio.seller.adapter.SupplyAuditFailAdapter;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.ResponseData;
import com.ralderio.seller.entity.SupplyAuditFail;
import com.ralderio.seller.entity.SupplyBase;
import com.ralderio.seller.json.SupplyAuditFailListCS;
import com.ralderio.seller.json.SupplyAuditFailListSC;
import com.ralderio.seller.json.SupplyDeleteBatchCS;
import com.ralderio.seller.view.LoadingDialog;
import com.ralderio.seller.view.MessageDialog;
import com.ralderio.seller.view.SureCancelDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SupplyManageAuditFailListActivity
 * @Description: 供销管理的审核未通过列表
 * 
 */
public class SupplyManageAuditFailListActivity extends BaseFragmentActivity implements OnClickListener, OnListViewListener,
        OnItemClickListener
{
    /**
     * Bundle keys under which onSaveInstanceState stores the paging state and the query, read back
     * in onCreate.
     */
    private static final String PAGE_INDEX = "pageIndex";
    private static final String PAGE_TOTAL_COUNT = "pageTotalCount";
    private static final String SEARCH_STRING = "searchString";

    /**
     * Page index as reported by the last successful list response; onLoadMore passes it back so
     * the next request asks for the page after it.
     */
    private int nowPageIndex;
    /**
     * Row count the server reported for the current query; it is compared with the loaded row
     * count to tell whether more pages exist, and it is lowered locally after a successful delete.
     */
    private int nowTotalCount;
    /**
     * Current search keyword, null or blank when the list is unfiltered; every reload passes it,
     * so refresh, load-more, retry and re-login all keep the same filter.
     */
    private String searchStr;

    private ImageButton headerLeft;
    private TextView headerTitle;
    private PullListView goodsAuditFailListview;
    private TextView resultNoDataNotice;
    private LinearLayout resultNoData;
    private LinearLayout resultNetworkError;
    private LinearLayout requestLoading;

    private TextView goodsManageBatchOption;
    private TextView goodsManageSearch;
    private EditText goodsManageSearchText;
    private ImageView goodsManageSearchGo;

    private SupplyAuditFailAdapter supplyAuditFailAdapter;
    /**
     * Rows shown by the adapter; a refresh replaces its contents, a load-more appends to it and a
     * successful delete removes from it, and each change is followed by notifyDataSetChanged.
     */
    private List<SupplyAuditFail> supplyAuditFailList = new ArrayList<SupplyAuditFail>();

    private RelativeLayout goodsManageBatchLayout;
    private CheckBox supplyManageSelectAll;
    private Button supplyManageBatchDelete;
    private SureCancelDialog sureCancelDialog;

    private MessageDialog messageDialog;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supply_manage_audit_fail_list);

        headerLeft = (ImageButton) findViewById(R.id.header_left);
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(R.string.supply_manage_audit_fail_title);
        goodsAuditFailListview = (PullListView) findViewById(R.id.supply_manage_supply_listview);
        // Both pull gestures start enabled; batchOption turns pull-to-refresh off while batch mode
        // is on and back on when it ends.
        goodsAuditFailListview.setPullLoadEnable(true);
        goodsAuditFailListview.setPullRefreshEnable(true);

        resultNoData = (LinearLayout) findViewById(R.id.result_no_data);
        resultNoDataNotice = (TextView) findViewById(R.id.result_no_data_notice);
        resultNetworkError = (LinearLayout) findViewById(R.id.result_network_error);
        requestLoading = (LinearLayout) findViewById(R.id.request_loading);

        goodsManageBatchOption = (TextView) findViewById(R.id.goods_manage_batch_option);
        goodsManageSearch = (TextView) findViewById(R.id.goods_manage_search);
        goodsManageSearchText = (EditText) findViewById(R.id.goods_manage_search_text);
        goodsManageSearchText.setOnEditorActionListener(new OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean handled = false;
                // Only the search action from this field starts a search; any other action returns
                // false, so the editor's default handling still runs.
                if (goodsManageSearchText == v && actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    searchGoods();
                    handled = true;
                }
                return handled;
            }
        });
        goodsManageSearchGo = (ImageView) findViewById(R.id.goods_manage_search_go);

        goodsManageBatchLayout = (RelativeLayout) findViewById(R.id.batch_layout);
        supplyManageSelectAll = (CheckBox) findViewById(R.id.supply_manage_select_all);
        supplyManageSelectAll.setOnCheckedChangeListener(supplyManageBatchCheck);
        supplyManageBatchDelete = (Button) findViewById(R.id.supply_manage_batch_delete);

        headerLeft.setOnClickListener(this);
        goodsManageBatchOption.setOnClickListener(this);
        goodsManageSearch.setOnClickListener(this);
        goodsManageSearchGo.setOnClickListener(this);
        resultNetworkError.setOnClickListener(this);
        goodsAuditFailListview.setOnListViewListener(this);
        goodsAuditFailListview.setOnItemClickListener(this);
        supplyManageBatchDelete.setOnClickListener(this);

        // On recreation the saved query goes back into the field with the cursor at its end, and
        // the search bar is reopened, so the reload below filters by that query.
        if (savedInstanceState != null)
        {
            nowPageIndex = savedInstanceState.getInt(PAGE_INDEX);
            nowTotalCount = savedInstanceState.getInt(PAGE_TOTAL_COUNT);
            searchStr = savedInstanceState.getString(SEARCH_STRING);
            if (!StringUtils.isBlank(searchStr))
            {
                goodsManageSearchText.setText(searchStr);
                goodsManageSearchText.setSelection(searchStr.length());
                swithSearch();
            }
        }

        // This always asks for page 1, also after recreation, so the list is loaded from the start.
        getAuditFailSupplyList(0, searchStr, true, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (outState != null)
        {
            outState.putInt(PAGE_INDEX, nowPageIndex);
            outState.putInt(PAGE_TOTAL_COUNT, nowTotalCount);
            outState.putString(SEARCH_STRING, searchStr);
        }
    }

    @Override
    public void onRefresh()
    {
        // stopLoadMore is called before reloading page 1 with refresh set, so adapterSupply
        // replaces the rows instead of appending to them.
        goodsAuditFailListview.stopLoadMore(1);
        getAuditFailSupplyList(0, searchStr, true, true);
    }

    @Override
    public void onLoadMore()
    {
        // Loads another page only while fewer rows are held than the server total. Example: with
        // 30 of 40 rows loaded it requests the next page; with 40 of 40 it calls stopLoadMore
        // without any request.
        if (supplyAuditFailList.size() < nowTotalCount)
        {
            getAuditFailSupplyList(nowPageIndex, searchStr, false, false);
        }
        else
        {
            goodsAuditFailListview.stopLoadMore(3);
        }
    }

    private void searchGoods()
    {
        // searchStr is updated before the blank check, so a blank entry only shows the hint toast
        // and sends no request, but it is still stored as the current query.
        searchStr = goodsManageSearchText.getText().toString();
        if (StringUtils.isBlank(searchStr))
        {
            ToastUtils.showToast(this, R.string.goods_manage_search_hint);
        }
        else
        {
            getAuditFailSupplyList(0, searchStr, true, true);
        }
    }

    /**
     * @Title: deleteBatch
     * @Description: 批量删除审核未通过的货品
     */

    private void deleteBatch()
    {
        // Gathers the rows flagged as selected into a SupplyBase list; when none are selected,
        // nothing is shown and nothing is sent.
        final List<SupplyBase> list = new ArrayList<SupplyBase>();
        for (SupplyAuditFail g : supplyAuditFailList)
        {
            if (g.isSelected())
            {
                list.add(g);
            }
        }
        if (!list.isEmpty())
        {
            // The confirm dialog is built once and reused, while its message and both listeners
            // are set again on every call, so the left button always deletes the list gathered in
            // this call.
            if (sureCancelDialog == null)
            {
                sureCancelDialog = new SureCancelDialog(this, getString(R.string.goods_manage_sold_out_verify));
            }
            sureCancelDialog.setMessage(getString(R.string.supply_manage_delete_batch_verify));
            sureCancelDialog.setLeftClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    sureCancelDialog.dismiss();
                    // isBatch is true here, so a successful delete also ends batch mode through
                    // batchOption.
                    deleteGoods(list, true);
                }
            });
            sureCancelDialog.setRightClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    sureCancelDialog.dismiss();
                }
            });
            sureCancelDialog.show();
        }
    }

    /**
     * @Title: onItemClick
     * @Description: 在审核未通过列表中选择供货信息
     * @param parent
     * @param view
     * @param position
     * @param id
     * @see AdapterView.OnItemClickListener#onItemClick(AdapterView, View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The row is read through the list view's own adapter rather than from
        // supplyAuditFailList, so the position is resolved by whatever adapter the view holds.
        SupplyAuditFail goods = (SupplyAuditFail) goodsAuditFailListview.getAdapter().getItem(position);
        // Outside select mode a row click does nothing; inside it, the click toggles that row's
        // selection.
        if (supplyAuditFailAdapter != null && supplyAuditFailAdapter.isSelectMode())
        {
            goods.setIsSelected(!goods.isSelected());
            supplyAuditFailAdapter.notifyDataSetChanged();
            // The delete button stays enabled only while at least one row is selected.
            supplyManageBatchDelete.setEnabled(supplyAuditFailAdapter.hasSelected());
            // detach the listener so syncing the select-all box doesn't reselect every item
            if (supplyAuditFailAdapter.isAllSelected())
            {
                supplyManageSelectAll.setOnCheckedChangeListener(null);
                supplyManageSelectAll.setChecked(true);
                supplyManageSelectAll.setOnCheckedChangeListener(supplyManageBatchCheck);
            }
            else
            {
                supplyManageSelectAll.setOnCheckedChangeListener(null);
                supplyManageSelectAll.setChecked(false);
                supplyManageSelectAll.setOnCheckedChangeListener(supplyManageBatchCheck);
            }
        }
    }

    /**
     * @Title: getAuditFailSupplyList
     * @Description: 查询审核未通过的供货列表
     * @param pageIndex
     *            display result pageIndex info[from server] default 0
     * @param search
     *            search keyword, may be null
     * @param refresh
     *            search is Refresh model
     * @param showProgress
     */

    private void getAuditFailSupplyList(int pageIndex, String search, final boolean refresh, boolean showProgress)
    {
        // showProgress decides whether the full loading view is shown; load-more passes false, so
        // the rows stay visible while the next page is fetched.
        showRequestLayout(showProgress);

        // Callers pass a zero-based index that is sent plus one, with a page size of 15. Passing 0
        // sends 1, and onLoadMore sends the last reported page index plus one.
        EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://seller.example/RequestAjax.ashx", new SupplyAuditFailListCS(pageIndex + 1,
                15, search),
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        // The body is parsed as SupplyAuditFailListSC; a null parse result is
                        // treated as a server error, with the retry layout and a toast.
                        SupplyAuditFailListSC sc = JSON.parseObject(response, SupplyAuditFailListSC.class);
                        if (sc != null)
                        {
                            if (sc.getErrorCode() == ResponseCode.SUCCESS)
                            {
                                // The paging state is updated before adapterSupply runs, because
                                // adapterSupply compares the new row count with nowTotalCount to
                                // decide whether load-more has reached the end.
                                nowPageIndex = sc.getData().getPageIndex();
                                nowTotalCount = sc.getData().getExchangePageData().getDataCount();
                                List<SupplyAuditFail> list = sc.getData().getExchangePageData().getDatas();
                                adapterSupply(list, refresh);
                            }
                            else
                            {
                                if (sc.getErrorCode() == ResponseCode.LOGIN_LOSE)
                                {
                                    // On a lost login the retry layout is shown and the login
                                    // screen is opened for a result, so onActivityResult reloads
                                    // page 1 once login succeeds.
                                    showRequestFail(refresh);
                                    startActivityForResult(new Intent(SupplyManageAuditFailListActivity.this, LoginActivity.class), LoginActivity.LOGIN);
                                }
                                else
                                {
                                    showRequestFail(refresh);
                                    ToastUtils.showToast(SupplyManageAuditFailListActivity.this, sc.getErrorMessage());
                                }
                            }
                        }
                        else
                        {
                            showRequestFail(refresh);
                            ToastUtils.showToast(SupplyManageAuditFailListActivity.this, R.string.result_server_error);
                        }
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Any Volley error, such as a network or HTTP failure, ends the same way
                        // as a failed response: the list is hidden and the retry layout is shown.
                        showRequestFail(refresh);
                    }
                });
        RalderioApplication.getRequestQueue().add(request);
    }

    /**
     * @Title: deleteGoods
     * @Description: 删除货品
     * @param list
     * @param isBatch
     */

    private void deleteGoods(final List<SupplyBase> list, final boolean isBatch)
    {
        // The loading dialog is created once and reused; it stays up until the success or error
        // callback dismisses it.
        if (loadingDialog == null)
        {
            loadingDialog = new LoadingDialog(this, getString(R.string.request_doing));
        }
        loadingDialog.setMessage(getString(R.string.request_doing));
        loadingDialog.show();
        // SupplyDeleteBatchCS carries every row in the given list in a single request.
        EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://seller.example/RequestAjax.ashx", new SupplyDeleteBatchCS(list),
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        if (loadingDialog != null)
                        {
                            loadingDialog.dismiss();
                        }
                        ResponseData sc = JSON.parseObject(response, ResponseData.class);
                        if (sc != null)
                        {
                            if (sc.getErrorCode() == ResponseCode.SUCCESS)
                            {
                                ToastUtils.showToast(SupplyManageAuditFailListActivity.this, R.string.goods_manage_delete_success);
                                // removeAll matches by equals, and the list holds the same objects
                                // that deleteBatch took from supplyAuditFailList.
                                supplyAuditFailList.removeAll(list);
                                supplyAuditFailAdapter.notifyDataSetChanged();
                                if (isBatch)
                                {
                                    batchOption();
                                }
                                // If every loaded row was deleted, or the server still holds rows
                                // not loaded yet (its pages have shifted), reload from page 1.
                                // Otherwise only the empty notice is rechecked.
                                nowTotalCount -= list.size();
                                // Example: with a total of 20 and 15 rows loaded, deleting 3
                                // leaves 12 rows against 17, so the list refreshes; with all 20
                                // loaded, deleting 3 leaves 17 against 17, so only refreshNodata
                                // runs.
                                if (supplyAuditFailList.size() == 0 || supplyAuditFailList.size() < nowTotalCount)
                                {
                                    onRefresh();
                                }
                                else
                                {
                                    refreshNodata();
                                }
                            }
                            else
                            {
                                if (sc.getErrorCode() == ResponseCode.LOGIN_LOSE)
                                {
                                    // Unlike the list request, this opens login without asking for
                                    // a result, so nothing is retried automatically after logging
                                    // in.
                                    startActivity(new Intent(SupplyManageAuditFailListActivity.this, LoginActivity.class));
                                }
                                else
                                {
                                    ToastUtils.showToast(SupplyManageAuditFailListActivity.this, sc.getErrorMessage());
                                }
                            }
                        }
                        else
                        {
                            // result serverError
                            ToastUtils.showToast(SupplyManageAuditFailListActivity.this, R.string.result_server_error);
                        }
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        if (loadingDialog != null)
                        {
                            loadingDialog.dismiss();
                        }
                        // On a request failure the rows, the selection and batch mode are all left
                        // as they were, and only a toast is shown.
                        ToastUtils.showToast(SupplyManageAuditFailListActivity.this, R.string.request_fail);
                    }
                });
        RalderioApplication.getRequestQueue().add(request);
    }

    /**
     * @Title: adapterSupply
     * @Description: 供货列表adapter
     * @param list
     * @param refresh
     */

    private void adapterSupply(List<SupplyAuditFail> list, boolean refresh)
    {
        requestLoading.setVisibility(View.GONE);
        // The first successful response builds the adapter and attaches the reason and edit
        // listener; the refresh flag is not consulted on this path.
        if (supplyAuditFailAdapter == null)
        {
            supplyAuditFailList.addAll(list);
            supplyAuditFailAdapter = new SupplyAuditFailAdapter(supplyAuditFailList, getLayoutInflater());
            supplyAuditFailAdapter.setOnItemReasonEditListener(onItemSoldOUtEditListener);
            goodsAuditFailListview.setAdapter(supplyAuditFailAdapter);
        }
        else
        {
            if (refresh)
            {
                // A refresh replaces all rows, ends the pull-refresh and load-more states and
                // scrolls back to the top.
                supplyAuditFailList.clear();
                supplyAuditFailList.addAll(list);
                goodsAuditFailListview.stopRefresh();
                goodsAuditFailListview.stopLoadMore(1);
                supplyAuditFailAdapter.notifyDataSetChanged();
                goodsAuditFailListview.setSelection(0);
            }
            else
            {
                // Newly appended rows are unselected, so the select-all box is unchecked; its
                // listener is detached first so that unchecking it does not clear the rows already
                // selected.
                supplyManageSelectAll.setOnCheckedChangeListener(null);
                supplyManageSelectAll.setChecked(false);
                supplyManageSelectAll.setOnCheckedChangeListener(supplyManageBatchCheck);
                supplyAuditFailList.addAll(list);
                // Example: with a total of 40, appending to 30 rows ends load-more, while holding
                // 15 of 40 keeps it open for another page.
                if (supplyAuditFailList.size() >= nowTotalCount)
                {
                    goodsAuditFailListview.stopLoadMore(3);
                }
                else
                {
                    goodsAuditFailListview.stopLoadMore(1);
                }
                supplyAuditFailAdapter.notifyDataSetChanged();
            }
        }
        // Runs after every successful load, so the empty notice always matches the current rows.
        refreshNodata();
    }

    private void refreshNodata()
    {
        // The empty notice depends on the mode: while the search field is visible it shows the
        // search no-data text and icon, otherwise the general no-data ones.
        if (supplyAuditFailList != null && supplyAuditFailList.isEmpty())
        {
            if (goodsManageSearchText.getVisibility() == View.VISIBLE)
            {
                resultNoDataNotice.setText(R.string.goods_manage_search_no_data);
                resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.result_search_no_data, 0, 0);
            }
            else
            {
                resultNoDataNotice.setText(R.string.supply_manage_no_data);
                resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.result_no_data, 0, 0);
            }
            resultNoData.setVisibility(View.VISIBLE);
        }
        else
        {
            resultNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches every click from the header, the search controls, the retry layout and the
        // batch delete button registered in onCreate.
        switch (v.getId())
        {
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
            // A retry after a failed request reloads page 1 of the current query.
            getAuditFailSupplyList(0, searchStr, true, true);
            break;
        case R.id.supply_manage_batch_delete:
            deleteBatch();
            break;
        default:
            break;
        }
    }

    private void swithSearch()
    {
        // Enters search mode by hiding the title and the batch and search buttons and showing the
        // field and go button with focus and the soft keyboard; no request is sent until a search
        // runs.
        headerTitle.setVisibility(View.GONE);
        goodsManageBatchOption.setVisibility(View.GONE);
        goodsManageSearch.setVisibility(View.GONE);
        goodsManageSearchText.setVisibility(View.VISIBLE);
        goodsManageSearchGo.setVisibility(View.VISIBLE);
        goodsManageSearchText.requestFocus();
        AppUtils.showSoftInput(this);
    }

    private void batchOption()
    {
        // Does nothing before the first successful load, since the adapter does not exist yet;
        // otherwise it flips batch mode on or off.
        if (supplyAuditFailAdapter != null)
        {
            if (goodsManageBatchLayout.getVisibility() == View.VISIBLE)
            {
                goodsManageBatchLayout.setVisibility(View.GONE);
                goodsManageBatchOption.setText(R.string.goods_manage_batch_option);
                goodsManageBatchOption.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.goods_manage_batch_option, 0, 0);
                supplyAuditFailAdapter.setSelectMode(false);
                // When select-all is checked, unchecking it fires supplyManageBatchCheck, which
                // clears every selection; otherwise the adapter is told directly, so rows are
                // cleared once in either case.
                if (supplyManageSelectAll.isChecked())
                {
                    supplyManageSelectAll.setChecked(false);
                }
                else
                {
                    supplyAuditFailAdapter.setAllSelected(false);
                }
                // Pull-to-refresh is turned back on once batch mode ends.
                goodsAuditFailListview.setPullRefreshEnable(true);
            }
            else
            {
                goodsManageBatchLayout.setVisibility(View.VISIBLE);
                goodsManageBatchOption.setText(R.string.goods_manage_batch_cancel);
                goodsManageBatchOption.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.goods_manage_batch_option_cancel, 0, 0);
                supplyAuditFailAdapter.setSelectMode(true);
                // Pull-to-refresh stays off for as long as batch mode is on.
                goodsAuditFailListview.setPullRefreshEnable(false);
            }
        }
    }

    private void backClick()
    {
        // Back undoes one layer per press: it first leaves search mode (clearing the query and
        // reloading the unfiltered list), then leaves batch mode, and only then finishes.
        if (goodsManageSearchText.getVisibility() == View.VISIBLE)
        {
            headerTitle.setVisibility(View.VISIBLE);
            goodsManageBatchOption.setVisibility(View.VISIBLE);
            goodsManageSearch.setVisibility(View.VISIBLE);
            goodsManageSearchText.setVisibility(View.GONE);
            goodsManageSearchGo.setVisibility(View.GONE);
            goodsManageSearchText.clearFocus();
            AppUtils.closeSoftInput(this, goodsManageSearchText);
            searchStr = null;
            goodsManageSearchText.setText("");
            getAuditFailSupplyList(0, searchStr, true, true);
        }
        else
        {
            if (supplyAuditFailAdapter != null && supplyAuditFailAdapter.isSelectMode())
            {
                batchOption();
            }
            else
            {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // After login, the list is fetched again from page 1 as a refresh.
        if (requestCode == LoginActivity.LOGIN && resultCode == LoginActivity.LOGIN_SUCCEED && data != null)
        {
            getAuditFailSupplyList(0, searchStr, true, true);
        }
        else if (requestCode == SupplyManageEditActivity.REQUEST_CODE_SUPPLY_EDIT && resultCode == RESULT_OK && data != null)
        {
            onRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The hardware back key is routed to backClick and consumed, so it follows the same order
        // of steps as the header back button.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            backClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showRequestLayout(boolean showProgress)
    {
        // Clears the empty and error views and shows the list before a request, with the loading
        // view visible only when asked for.
        requestLoading.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        resultNoData.setVisibility(View.GONE);
        resultNetworkError.setVisibility(View.GONE);
        goodsAuditFailListview.setVisibility(View.VISIBLE);
    }

    private void showRequestFail(boolean refresh)
    {
        // On failure the list is hidden and the clickable retry layout is shown; the pull-refresh
        // state is ended only for refresh requests.
        requestLoading.setVisibility(View.GONE);
        if (refresh)
        {
            goodsAuditFailListview.stopRefresh();
        }
        resultNoData.setVisibility(View.GONE);
        resultNetworkError.setVisibility(View.VISIBLE);
        goodsAuditFailListview.setVisibility(View.GONE);
        goodsAuditFailListview.stopLoadMore(5);
    }

    /**
     * @Fields supplyManageBatchCheck: 全选复选框监听器
     */
    private OnCheckedChangeListener supplyManageBatchCheck = new OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // Applies select-all to every row through the adapter and updates the delete button;
            // batchOption also fires this listener when it unchecks the box.
            if (supplyAuditFailAdapter != null)
            {
                supplyAuditFailAdapter.setAllSelected(isChecked);
                supplyManageBatchDelete.setEnabled(supplyAuditFailAdapter.hasSelected());
            }
        }
    };

    /**
     * @Fields onItemSoldOUtEditListener: 查看失败原因及编辑监听器
     */
    private OnClickListener onItemSoldOUtEditListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Row buttons carry their item in the view tag, and a click whose view has no tag is
            // ignored.
            SupplyAuditFail goods = (SupplyAuditFail) v.getTag();
            if (goods != null)
            {
                if (v.getId() == R.id.supply_manage_reason)
                {
                    // The reason dialog is built once, while its message is set on every click, so
                    // it shows the clicked row's reason rendered as HTML.
                    if (messageDialog == null)
                    {
                        messageDialog = new MessageDialog(SupplyManageAuditFailListActivity.this, getString(R.string.goods_manage_audit_fail_reason_title), goods.getAuditFailedReason());
                    }
                    messageDialog.setHtmlMessage(goods.getAuditFailedReason());
                    messageDialog.show();
                }
                else if (v.getId() == R.id.supply_manage_edit)
                {
                    Intent it = new Intent(SupplyManageAuditFailListActivity.this, SupplyManageEditActivity.class);
                    // The row's id goes in the "supply_id" extra, and the screen is opened for a
                    // result so that a successful edit refreshes this list.
                    it.putExtra("supply_id", goods.getExchID());
                    startActivityForResult(it, SupplyManageEditActivity.REQUEST_CODE_SUPPLY_EDIT);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed here so it is not left showing after the activity is
        // destroyed while a delete request is still pending.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
