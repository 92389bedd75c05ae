/*
 * Shows the seller's listed supply items as a paged list with pull to refresh and load more,
 * keyword search, and a select mode for batch sold-out or refresh actions, plus per-item actions
 * through a listener given to the adapter. getSoldUpSupplyList sends an EncryptJsonObjectRequest
 * through the application request queue and parses the reply with fastjson. On success,
 * adapterSupply merges the page into supplySoldUpList, which the adapter displays, and
 * refreshNodata toggles the empty view. nowPageIndex, nowTotalCount and searchStr are shared by
 * every request path and kept across recreation. A lost login opens LoginActivity, and a
 * successful login result reloads the first page.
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
import com.ralderio.seller.adapter.SupplySoldUpAdapter;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.ResponseData;
import com.ralderio.seller.entity.SupplySoldUp;
import com.ralderio.seller.json.SupplyRefreshBatchCS;
import com.ralderio.seller.json.SupplySoldOutBatchCS;
import com.ralderio.seller.json.SupplySoldUpListCS;
import com.ralderio.seller.json.SupplySoldUpListSC;
import com.ralderio.seller.view.LoadingDialog;
import com.ralderio.seller.view.SureCancelDialog;

import java.util.ArrayList;
import java.util.List;

/**供应管理   上架商品列表
 */
public class SupplyManageSoldUpListActivity extends BaseFragmentActivity implements View.OnClickListener, OnListViewListener, AdapterView.OnItemClickListener{


    /**
     * Bundle keys used by onSaveInstanceState and read back in onCreate for the page index, total
     * count and search text.
     */
    private static final String PAGE_INDEX = "pageIndex";

    private static final String PAGE_TOTAL_COUNT = "pageTotalCount";

    private static final String SEARCH_STRING = "searchString";
    /** 页面返回 */
    private ImageButton headerLeft;

    /**
     * Hidden by swithSearch while the search bar is open and shown again by backClick.
     */
    private TextView headerTitle;
    /** 供应商品列表 */
    private PullListView supplyManageSoldUpListview;
    /** 没有数据 **/
    private LinearLayout resultNoData;
    /** 没有数据  提示语 */
    private TextView resultNoDataNotice;
    /** 网络错误页面 */
    private LinearLayout resultNetworkError;
    /** 加载中页面 */
    private LinearLayout requestLoading;
    /** 批量选项 */
    private TextView supplyManageBatchOption;
    /** 查询按钮 */
    private TextView supplyManageSearch;
    /** 查询图标 */
    private ImageView supplyManageSearchGo;
    /**查询输入框 */
    private EditText supplyManageSearchText;
    /** 批量处理界面 */
    private RelativeLayout supplyManageBatchLayout;
    /** 供应信息列表 */
    private List<SupplySoldUp> supplySoldUpList = new ArrayList<SupplySoldUp>();
    /** 供应信息适配器 */
    private SupplySoldUpAdapter supplySoldUpAdapter;
    /** 选择全选按钮 */
    private CheckBox supplyManageSelectAll;
    /** 选择框监听事件 */
    private CompoundButton.OnCheckedChangeListener supplyManageBatchCheck = new CompoundButton.OnCheckedChangeListener() {

        // Pushes the select-all state to every item through the adapter, then enables both batch
        // buttons only if at least one item ends up selected. Unchecking therefore clears every
        // selection and disables both buttons.
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The adapter exists only after the first successful load, so toggling the box before
            // that changes nothing.
            if(supplySoldUpAdapter != null){
                supplySoldUpAdapter.setAllSelected(isChecked);
                boolean isSelect = supplySoldUpAdapter.hasSelected();
                supplyManageBatchSoldOut.setEnabled(isSelect);
                supplyManageBatchRefresh.setEnabled(isSelect);
            }
        }
    };
    /**批量下架 */
    private Button supplyManageBatchSoldOut;
    /** 批量刷新*/
    private Button supplyManageBatchRefresh;
    /** 當前訪問的頁數 */
    private int nowPageIndex;
    /** 當前訪問的總數 */
    private int nowTotalCount;
    /** 确认对话框 */
    private SureCancelDialog sureCancelDialog;
    /** 加载框 **/
    private LoadingDialog loadingDialog;

    /**
     * Current filter passed to every list request. It is null when no filter applies, and
     * backClick resets it to null when the search bar closes.
     */
    private String searchStr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supply_manage_sold_up_list);
        headerLeft = (ImageButton) findViewById(R.id.header_left);
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(R.string.supply_manage_sold_up_title);
        supplyManageSoldUpListview = (PullListView) findViewById(R.id.supply_manage_supply_listview);
        // Both gestures start enabled. batchOption turns pull to refresh off while select mode is
        // active and back on when it ends.
        supplyManageSoldUpListview.setPullLoadEnable(true);
        supplyManageSoldUpListview.setPullRefreshEnable(true);
        resultNoData = (LinearLayout) findViewById(R.id.result_no_data);
        resultNoDataNotice = (TextView) findViewById(R.id.result_no_data_notice);
        resultNetworkError = (LinearLayout) findViewById(R.id.result_network_error);
        requestLoading = (LinearLayout) findViewById(R.id.request_loading);
        supplyManageBatchOption = (TextView) findViewById(R.id.goods_manage_batch_option);
        supplyManageSearch = (TextView) findViewById(R.id.goods_manage_search);
        supplyManageSearchText = (EditText) findViewById(R.id.goods_manage_search_text);
        supplyManageSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for the search action from this field, so other editor actions
                // keep their default handling.
                boolean result = false;
                if(supplyManageSearchText == v){
                    if(actionId == EditorInfo.IME_ACTION_SEARCH){//点击查询
                        searchGoods();
                        result = true;
                    }
                }
                return result;
            }
        });
        supplyManageSearchGo = (ImageView) findViewById(R.id.goods_manage_search_go);
        supplyManageBatchLayout = (RelativeLayout) findViewById(R.id.batch_layout);
        supplyManageSelectAll = (CheckBox) findViewById(R.id.supply_manage_select_all);
        // The listener is kept in a field because onItemClick and adapterSupply detach it and
        // reattach this same instance around programmatic setChecked calls.
        supplyManageSelectAll.setOnCheckedChangeListener(supplyManageBatchCheck);
        supplyManageBatchSoldOut = (Button) findViewById(R.id.supply_manage_batch_sold_out);
        supplyManageBatchRefresh = (Button) findViewById(R.id.supply_manage_batch_refresh);
        headerLeft.setOnClickListener(this);
        supplyManageBatchOption.setOnClickListener(this);
        supplyManageSearch.setOnClickListener(this);
        supplyManageSearchGo.setOnClickListener(this);
        resultNetworkError.setOnClickListener(this);
        supplyManageSoldUpListview.setOnListViewListener(this);
        supplyManageSoldUpListview.setOnItemClickListener(this);
        supplyManageBatchSoldOut.setOnClickListener(this);
        supplyManageBatchRefresh.setOnClickListener(this);


        // The page index, total and search text survive recreation. A non-blank search reopens the
        // search bar. The first fetch then reloads from page 1 with the restored filter.
        if(savedInstanceState != null){
            nowPageIndex = savedInstanceState.getInt(PAGE_INDEX);
            nowTotalCount = savedInstanceState.getInt(PAGE_TOTAL_COUNT);
            searchStr = savedInstanceState.getString(SEARCH_STRING);
            if(!StringUtils.isBlank(searchStr)){
                supplyManageSearchText.setText(searchStr);
                supplyManageSearchText.setSelection(searchStr.length());
                swithSearch();
            }
        }
        // isRefresh and progress are both true, so the loading layout shows and the response
        // replaces the list.
        getSoldUpSupplyList(0,searchStr, true, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the three values under the keys that onCreate reads back.
        if(outState != null){
            outState.putInt(PAGE_INDEX,nowPageIndex);
            outState.putInt(PAGE_TOTAL_COUNT,nowTotalCount);
            outState.putString(SEARCH_STRING,searchStr);
        }
    }

    @Override
    public void onRefresh() {
        supplyManageSoldUpListview.stopLoadMore(1);//防止加载数据的时候刷新
        // Also called after a successful sold-out or refresh action. isRefresh is true, so the
        // response replaces the list rather than appending to it.
        getSoldUpSupplyList(0,searchStr, true, true);
    }

    @Override
    public void onLoadMore() {
        // Requests the next page only while fewer items are loaded than the server total. For
        // example, 15 of 32 loaded sends a request, while 32 of 32 calls stopLoadMore(3) with no
        // request. isRefresh and progress are false, so the page is appended and no loading layout
        // appears.
        if(supplySoldUpList.size() < nowTotalCount){
            getSoldUpSupplyList(nowPageIndex,searchStr, false, false);
        }else{
            supplyManageSoldUpListview.stopLoadMore(3);
        }
    }
    /** 搜索关键字 */
    private void searchGoods(){
        // searchStr is overwritten before the blank check, so later refreshes and load-more calls
        // use this text even when no request is sent here.
        searchStr = supplyManageSearchText.getText().toString();
        if(StringUtils.isBlank(searchStr)){
            ToastUtils.showToast(SupplyManageSoldUpListActivity.this, R.string.goods_manage_search_hint);
        }else{
            getSoldUpSupplyList(0,searchStr, true, true);
        }
    }
    /** 批量下架  */
    private void onSoldOutBatch() {
        // Collects the selected items in list order. With no selection, no dialog is shown.
        final List<SupplySoldUp> sold = new ArrayList<SupplySoldUp>();//存储选择中的
        for(SupplySoldUp g : supplySoldUpList){
            if(g.isSelected()){
                sold.add(g);
            }
        }
        if(!sold.isEmpty()){
            // One dialog is shared by the batch and single-item actions. Its title is set only
            // when it is first created, while the message and both button listeners are replaced
            // on each use.
            if(sureCancelDialog == null){
                sureCancelDialog = new SureCancelDialog(this, getString(R.string.goods_manage_sold_out_verify));
            }
            sureCancelDialog.setMessage(getString(R.string.supply_manage_sold_out_batch_verify));
            sureCancelDialog.setLeftClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sureCancelDialog.dismiss();
                    // The captured list is the selection as it stood when the dialog opened.
                    // isBatch true makes the success handler close the batch layout.
                    soldOutSupply(sold,true);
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
    /** 批量刷新 */
    private void refreshBatch(){
        // Same selection and confirmation flow as onSoldOutBatch, but confirming calls
        // refreshSuply.
        final List<SupplySoldUp> refresh = new ArrayList<SupplySoldUp>();//存储选择中的
        for(SupplySoldUp g : supplySoldUpList){
            if(g.isSelected()){
                refresh.add(g);
            }
        }
        if(!refresh.isEmpty()){
            if(sureCancelDialog == null){
                sureCancelDialog = new SureCancelDialog(this, getString(R.string.supply_manage_sold_out_verify));
            }
            sureCancelDialog.setMessage(getString(R.string.supply_manage_refresh_batch_verify));
            sureCancelDialog.setLeftClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sureCancelDialog.dismiss();
                    // isBatch true makes the success handler close the batch layout before
                    // reloading.
                    refreshSuply(refresh,true);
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
    /** 监听 单个选择 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is resolved through the list view's own adapter at the clicked position.
        SupplySoldUp g = (SupplySoldUp)supplyManageSoldUpListview.getAdapter().getItem(position);
        // Outside select mode, tapping a row does nothing here.
        if(supplySoldUpAdapter != null && supplySoldUpAdapter.isSelectMode()){
            g.setIsSelected(!g.isSelected());
            supplySoldUpAdapter.notifyDataSetChanged();
            boolean isSelect = supplySoldUpAdapter.hasSelected();
            supplyManageBatchSoldOut.setEnabled(isSelect);
            supplyManageBatchRefresh.setEnabled(isSelect);
            if(supplySoldUpAdapter.isAllSelected()){
                // The listener is detached so that setChecked does not call setAllSelected and
                // overwrite the individual selections just made, then reattached for later user
                // taps.
                supplyManageSelectAll.setOnCheckedChangeListener(null);
                supplyManageSelectAll.setChecked(true);
                supplyManageSelectAll.setOnCheckedChangeListener(supplyManageBatchCheck);
            }else{
                supplyManageSelectAll.setOnCheckedChangeListener(null);
                supplyManageSelectAll.setChecked(false);
                supplyManageSelectAll.setOnCheckedChangeListener(supplyManageBatchCheck);
            }

        }
    }
    /** 单个下架 刷新 */
    private View.OnClickListener onItemSoldOutRefreshListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if(tag != null){
                final SupplySoldUp goods = (SupplySoldUp) tag;
                if(sureCancelDialog == null){
                    sureCancelDialog = new SureCancelDialog(SupplyManageSoldUpListActivity.this, getString(R.string.goods_manage_sold_out_verify));
                }
                // The cancel listener is reset on every use because the dialog instance is shared.
                sureCancelDialog.setRightClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        sureCancelDialog.dismiss();
                    }
                });
                if(v.getId() == R.id.supply_manage_sold_out){
                    sureCancelDialog.setMessage(getString(R.string.supply_manage_sold_out_verify));
                    sureCancelDialog.setLeftClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            sureCancelDialog.dismiss();
                            List<SupplySoldUp> sold = new ArrayList<SupplySoldUp>();
                            sold.add(goods);
                            // Sends a one-item list. isBatch false leaves the batch layout as it
                            // is.
                            soldOutSupply(sold,false);
                        }
                    });
                }else if(v.getId() == R.id.supply_manage_refresh){
                    sureCancelDialog.setMessage(getString(R.string.supply_manage_refresh_verify));
                    sureCancelDialog.setLeftClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            sureCancelDialog.dismiss();
                            List<SupplySoldUp> refresh = new ArrayList<SupplySoldUp>();
                            refresh.add(goods);
                            // Sends a one-item list. isBatch false leaves the batch layout as it
                            // is.
                            refreshSuply(refresh,false);
                        }
                    });
                }
                sureCancelDialog.show();
            }
        }
    };
    /** 上架供應信息 */
    private void getSoldUpSupplyList(int pageIndex, String searchStr, final boolean isRefresh, final boolean progress){
        showRequestLayout(progress);
        EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://api.seller.example/RequestAjax.ashx",new SupplySoldUpListCS(pageIndex+1,15,searchStr),new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                SupplySoldUpListSC sc = JSON.parseObject(response, SupplySoldUpListSC.class);
                if(sc != null){
                    if(sc.getErrorCode() == ResponseCode.SUCCESS){
                        // nowPageIndex and nowTotalCount change only on success, so a failed
                        // request leaves onLoadMore's bounds unchanged.
                        nowPageIndex = sc.getData().getPageIndex();
                        nowTotalCount = sc.getData().getExchangePageData().getDataCount();
                        adapterSupply(sc.getData().getExchangePageData().getDatas(),isRefresh);
                    }else{
                        if(sc.getErrorCode() == ResponseCode.LOGIN_LOSE){
                            // Every failure branch calls showRequestFail, which hides the list and
                            // shows the network error view even when only a load-more request
                            // failed.
                            showRequestFail(isRefresh);
                            // Started for a result so that onActivityResult can reload the list
                            // once login succeeds.
                            startActivityForResult(new Intent(SupplyManageSoldUpListActivity.this,LoginActivity.class),LoginActivity.LOGIN);
                        }else{
                            showRequestFail(isRefresh);
                            ToastUtils.showToast(SupplyManageSoldUpListActivity.this, sc.getErrorMessage());
                        }
                    }
                }else{
                    showRequestFail(isRefresh);
                    ToastUtils.showToast(SupplyManageSoldUpListActivity.this, R.string.result_server_error);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showRequestFail(isRefresh);
            }
        });
        RalderioApplication.getRequestQueue().add(request);
    }
    /** 供应下架 批量和单个 */
    private void soldOutSupply(final List<SupplySoldUp> sold, final boolean isBatch){
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(this, getString(R.string.request_doing));
        }
        loadingDialog.setMessage(getString(R.string.request_doing));
        loadingDialog.show();
        SupplySoldOutBatchCS client = new SupplySoldOutBatchCS(sold);
        EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://api.seller.example/RequestAjax.ashx",client,new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if(loadingDialog != null){
                    loadingDialog.dismiss();
                }
                ResponseData sc = JSON.parseObject(response, ResponseData.class);
                if(sc != null){
                    if(sc.getErrorCode() == ResponseCode.SUCCESS){
                        ToastUtils.showToast(SupplyManageSoldUpListActivity.this, R.string.goods_manage_sold_out_success);
                        // sold holds the same instances taken from supplySoldUpList, so they can
                        // be removed locally without a reload. If that empties the list, or more
                        // pages remain on the server, the first page is fetched again so the
                        // remaining items appear without shifted pages.
                        supplySoldUpList.removeAll(sold);
                        supplySoldUpAdapter.notifyDataSetChanged();
                        if(isBatch){
                            // batchOption closes select mode here, because the batch buttons are
                            // only reachable while the batch layout is visible.
                            batchOption();
                        }
                        // nowTotalCount is not decremented, so the check adds back the removed
                        // count. With 20 total and 15 loaded, selling out 2 gives 13+2 < 20 and
                        // triggers a reload. With 15 total and 15 loaded, 13+2 is not below 15, so
                        // only the empty view is updated.
                        if(supplySoldUpList.size() == 0 || supplySoldUpList.size() + sold.size() < nowTotalCount){
                            onRefresh();
                        }else{
                            refreshNodata();
                        }
                    }else{
                        if(sc.getErrorCode() == ResponseCode.LOGIN_LOSE){
                            // Unlike the list request, this starts LoginActivity without a result,
                            // so the list is not reloaded automatically after login.
                            startActivity(new Intent(SupplyManageSoldUpListActivity.this,LoginActivity.class));
                        }else{
                            ToastUtils.showToast(SupplyManageSoldUpListActivity.this, sc.getErrorMessage());
                        }
                    }

                }else{
                    ToastUtils.showToast(SupplyManageSoldUpListActivity.this, R.string.result_server_error);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if(loadingDialog != null){
                    loadingDialog.dismiss();
                }
                ToastUtils.showToast(SupplyManageSoldUpListActivity.this, R.string.request_fail);
            }
        });
        RalderioApplication.getRequestQueue().add(request);
    }
    /** 供应刷新  批量和单个 */
    private void refreshSuply(List<SupplySoldUp> sold,final boolean isBatch){
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(this, getString(R.string.request_doing));
        }
        loadingDialog.setMessage(getString(R.string.request_doing));
        loadingDialog.show();
        SupplyRefreshBatchCS client = new SupplyRefreshBatchCS(sold);
        EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://api.seller.example/RequestAjax.ashx",client,new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if(loadingDialog != null){
                    loadingDialog.dismiss();
                }
                ResponseData sc = JSON.parseObject(response, ResponseData.class);
                if(sc != null){
                    if(sc.getErrorCode() == ResponseCode.SUCCESS){
                        ToastUtils.showToast(SupplyManageSoldUpListActivity.this, R.string.supply_manage_refresh_success);
                        if(isBatch){
                            batchOption();
                        }
                        onRefresh();
                    }else{
                        if(sc.getErrorCode() == ResponseCode.LOGIN_LOSE){
                            startActivity(new Intent(SupplyManageSoldUpListActivity.this,LoginActivity.class));
                        }else{
                            ToastUtils.showToast(SupplyManageSoldUpListActivity.this, sc.getErrorMessage());
                        }
                    }

                }else{
                    ToastUtils.showToast(SupplyManageSoldUpListActivity.this, R.string.result_server_error);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if(loadingDialog != null){
                    loadingDialog.dismiss();
                }
                ToastUtils.showToast(SupplyManageSoldUpListActivity.this, R.string.request_fail);
            }
        });
        RalderioApplication.getRequestQueue().add(request);
    }
    /** 上架供應信息 */
    private void adapterSupply(List<SupplySoldUp> data,final boolean isRefresh){
        requestLoading.setVisibility(View.GONE);
        if(supplySoldUpAdapter == null){
            supplySoldUpList.addAll(data);
            supplySoldUpAdapter = new SupplySoldUpAdapter(supplySoldUpList, getLayoutInflater());
            supplySoldUpAdapter.setOnItemSoldOutRefreshListener(onItemSoldOutRefreshListener);
            supplyManageSoldUpListview.setAdapter(supplySoldUpAdapter);
        }else{
            if(isRefresh){
                //刷新
                supplySoldUpList.clear();
                supplySoldUpList.addAll(data);
                // Stops both pull indicators and scrolls back to the top, since the replaced list
                // starts again at page 1.
                supplyManageSoldUpListview.stopRefresh();
                supplyManageSoldUpListview.stopLoadMore(1);
                supplySoldUpAdapter.notifyDataSetChanged();
                supplyManageSoldUpListview.setSelection(0);
            }else{
                // Appended items make the select-all box inaccurate, so it is unchecked with the
                // listener detached. This keeps existing selections intact.
                supplyManageSelectAll.setOnCheckedChangeListener(null);
                supplyManageSelectAll.setChecked(false);
                supplyManageSelectAll.setOnCheckedChangeListener(supplyManageBatchCheck);
                supplySoldUpList.addAll(data);
                // With a page size of 15 and a total of 32, the third page brings the list to 32,
                // which reaches the total, so stopLoadMore(3) is called. Otherwise stopLoadMore(1)
                // is called.
                if(supplySoldUpList.size() >= nowTotalCount){
                    supplyManageSoldUpListview.stopLoadMore(3);
                }else{
                    supplyManageSoldUpListview.stopLoadMore(1);
                }
                supplySoldUpAdapter.notifyDataSetChanged();
            }
        }
        // Runs for both the first load and later loads, so an empty page shows the no-data view.
        refreshNodata();
    }
    /** 判断没有数据提示 */
    private void refreshNodata(){
        // While the search bar is visible, an empty list shows the search no-data text and image.
        // Otherwise it shows the general no-data ones.
        if((supplySoldUpList != null) && supplySoldUpList.isEmpty()){
            if(supplyManageSearchText.getVisibility() == View.VISIBLE){
                resultNoDataNotice.setText(R.string.goods_manage_search_no_data);
                resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.result_search_no_data, 0, 0);
            }else{
                resultNoDataNotice.setText(R.string.supply_manage_no_data);
                resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.result_no_data, 0, 0);
            }
            resultNoData.setVisibility(View.VISIBLE);
        }else{
            resultNoData.setVisibility(View.GONE);
        }
    }
    /** 点击事件 */
    @Override
    public void onClick(View v) {
        // Routes each registered view id to its handler. Ids not listed fall through and do
        // nothing.
        switch(v.getId()){
            case R.id.header_left:
                backClick();
                break;
            case R.id.goods_manage_batch_option://批量选项
                batchOption();
                break;
            case R.id.goods_manage_search://查询
                swithSearch();
                break;
            case R.id.goods_manage_search_go://搜索
                searchGoods();
                break;
            case R.id.result_network_error://网络错误 重新加载
                // The retry keeps the current search text and reloads from page 1, replacing the
                // list.
                getSoldUpSupplyList(0,searchStr, true, true);
                break;
            case R.id.supply_manage_batch_sold_out://批量下架
                onSoldOutBatch();
                break;
            case R.id.supply_manage_batch_refresh://批量刷新
                refreshBatch();
                break;
        }
    }
    /** 搜索切换 */
    private void swithSearch(){
        // Only swaps the header for the search bar and opens the keyboard. No request is sent
        // until searchGoods runs.
        headerTitle.setVisibility(View.GONE);
        supplyManageBatchOption.setVisibility(View.GONE);
        supplyManageSearch.setVisibility(View.GONE);
        supplyManageSearchText.setVisibility(View.VISIBLE);
        supplyManageSearchGo.setVisibility(View.VISIBLE);
        supplyManageSearchText.requestFocus();
        AppUtils.showSoftInput(this);
    }
    /** 弹出批量处理 */
    private void batchOption(){
        // Toggles select mode and does nothing before the adapter exists.
        if(supplySoldUpAdapter != null){
            if(supplyManageBatchLayout.getVisibility() == View.VISIBLE){
                supplyManageBatchLayout.setVisibility(View.GONE);
                supplyManageBatchOption.setText(R.string.goods_manage_batch_option);
                supplyManageBatchOption.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.goods_manage_batch_option, 0, 0);
                supplySoldUpAdapter.setSelectMode(false);
                // When the box is checked, setChecked(false) fires supplyManageBatchCheck, which
                // clears every item and disables the buttons. Otherwise the items are cleared
                // directly, so they are cleared exactly once either way.
                if(supplyManageSelectAll.isChecked()){
                    supplyManageSelectAll.setChecked(false);
                }else{
                    supplySoldUpAdapter.setAllSelected(false);
                }
                // Pull to refresh is off during select mode so that a reload cannot replace the
                // list while items are being chosen.
                supplyManageSoldUpListview.setPullRefreshEnable(true);
            }else{
                supplyManageBatchLayout.setVisibility(View.VISIBLE);
                supplyManageBatchOption.setText(R.string.goods_manage_batch_cancel);
                supplyManageBatchOption.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.goods_manage_batch_option_cancel, 0, 0);
                supplySoldUpAdapter.setSelectMode(true);
                supplyManageSoldUpListview.setPullRefreshEnable(false);
            }
        }
    }
    /** 页面返回 */
    private void backClick(){
        // Back is handled in priority order: close the search bar and reload unfiltered, then
        // leave select mode, then finish the activity.
        if(supplyManageSearchText.getVisibility() == View.VISIBLE){//搜索栏正在显示的话   返回到正常页面
            headerTitle.setVisibility(View.VISIBLE);
            supplyManageBatchOption.setVisibility(View.VISIBLE);
            supplyManageSearch.setVisibility(View.VISIBLE);
            supplyManageSearchText.setVisibility(View.GONE);
            supplyManageSearchGo.setVisibility(View.GONE);
            supplyManageSearchText.clearFocus();
            AppUtils.closeSoftInput(this, supplyManageSearchText);
            searchStr = null;
            supplyManageSearchText.setText("");
            // searchStr was just set to null, so this reloads page 1 with no filter.
            getSoldUpSupplyList(0,searchStr, true, true);
        }else if(supplySoldUpAdapter != null && supplySoldUpAdapter.isSelectMode()){//在选择模式中

            batchOption();
        }else{
            finish();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == LoginActivity.LOGIN){
            // Reloads only when LoginActivity returns LOGIN_SUCCEED with a non-null intent. A
            // cancelled login leaves the error view showing.
            if(resultCode == LoginActivity.LOGIN_SUCCEED && data != null){
                // isRefresh is true, so the first page replaces the list.
                getSoldUpSupplyList(0,searchStr, true, true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /** 控制物理按键  返回 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and sent through backClick, so it first closes search or select
        // mode before leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /** 显示正在请求的数据布局 */
    private void showRequestLayout(boolean b){
        // The flag controls only the loading layout. The list is made visible and the empty and
        // error views are hidden at the start of each list request.
        requestLoading.setVisibility(b?View.VISIBLE:View.GONE);
        resultNoData.setVisibility(View.GONE);
        resultNetworkError.setVisibility(View.GONE);
        supplyManageSoldUpListview.setVisibility(View.VISIBLE);
    }
    /** 显示请求失败 */
    private void showRequestFail(final boolean isRefresh){
        requestLoading.setVisibility(View.GONE);
        if(isRefresh){
            // Only refresh requests stop the pull-refresh indicator, while stopLoadMore(5) is
            // called for every failure.
            supplyManageSoldUpListview.stopRefresh();
        }
        resultNoData.setVisibility(View.GONE);
        resultNetworkError.setVisibility(View.VISIBLE);
        // Hiding the list here covers load-more failures too. The error view's click handler then
        // reloads from page 1 and replaces the list.
        supplyManageSoldUpListview.setVisibility(View.GONE);
        supplyManageSoldUpListview.stopLoadMore(5);
    }

    @Override
    protected void onDestroy() {
        // Closes a loading dialog that is still showing because a request has not finished when
        // the activity is destroyed.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
