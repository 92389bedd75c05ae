/*
 * Shows the goods awaiting review as a paged list, fetched from the server 15 rows at a time and
 * optionally filtered by a search string typed into the header. Every fetch goes through
 * getAuditingGoodsList. Its reply handler stores the server's page index and total count, then
 * hands the rows to adapterGoods, which replaces the list on a refresh or appends to it on a
 * load-more, then updates the no-data panel. Pull-to-refresh, the search box, the back key, the
 * error panel and a return from login all lead back to that one method. The page index, total and
 * search text are kept across a saved state.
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
import com.ralderio.seller.adapter.GoodsAuditingAdapter;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.GoodsAuditing;
import com.ralderio.seller.json.GoodsAuditingListCS;
import com.ralderio.seller.json.GoodsAuditingListSC;

import java.util.ArrayList;
import java.util.List;

/**
 * 待审核产品的列表展示
 */
@SuppressWarnings("deprecation")
public class GoodsManageAuditingListActivity extends BaseFragmentActivity
        implements View.OnClickListener,OnListViewListener, AdapterView.OnItemClickListener{
    
    /**
     * Bundle keys for the paging state written in onSaveInstanceState and read back in onCreate.
     */
    private static final String PAGE_INDEX = "pageIndex";
    private static final String PAGE_TOTAL_COUNT = "pageTotalCount";
    
    /** 搜索内容 */
    private static final String SEARCH_STRING = "searchString";

    private ImageButton headerLeft;
    private TextView headerTitle;
    private PullListView goodsAuditingListview;
    private LinearLayout resultNoData;
    private TextView resultNoDataNotice;
    private LinearLayout resultNetworkError;
    private LinearLayout requestLoading;
    private TextView goodsManageSearch;
    private EditText goodsManageSearchText;
    private ImageView goodsManageSearchGo;

    /**
     * Backing list shared with the adapter. It is changed in place and the adapter is then
     * notified, so the field must keep pointing at the same list object.
     */
    private List<GoodsAuditing> goodsAuditingList = new ArrayList<>();
    /**
     * Stays null until the first successful reply; adapterGoods uses that null to decide whether
     * to create and attach the adapter.
     */
    private GoodsAuditingAdapter goodsAuditingAdapter;

    /** 当前加载出来的页显示。默认初始化页显示0，表示还没加载数据 */
    private int nowPageIndex;
    /** 当前的总记录数 */
    private int nowTotalCount;
    /** 当前搜索内容 */
    private String searchStr;
    /**
     * Kind of the most recent request. The error-panel click and a successful login use it to
     * repeat that request as either a reload or an append.
     */
    private boolean lastRequestRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_manage_auditing_list);
        headerLeft = (ImageButton) findViewById(R.id.header_left);
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(R.string.goods_manage_checking);
        goodsAuditingListview = (PullListView) findViewById(R.id.goods_manage_goods_listview);
        goodsAuditingListview.setPullLoadEnable(true);
        goodsAuditingListview.setPullRefreshEnable(true);
        resultNoData = (LinearLayout) findViewById(R.id.result_no_data);
        resultNoDataNotice = (TextView) findViewById(R.id.result_no_data_notice);
        resultNetworkError = (LinearLayout) findViewById(R.id.result_network_error);
        requestLoading = (LinearLayout) findViewById(R.id.request_loading);
        goodsManageSearch = (TextView) findViewById(R.id.goods_manage_search);
        goodsManageSearchText = (EditText) findViewById(R.id.goods_manage_search_text);
        // The keyboard's search action runs the same search as the go button. Other IME actions
        // return false, so their default handling still runs.
        goodsManageSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if(goodsManageSearchText == v) {
                    switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        searchGoods();
                        flag = true;
                        break;

                    default:
                        flag = false;
                        break;
                    }
                }
                return flag;
            }

        });
        goodsManageSearchGo = (ImageView) findViewById(R.id.goods_manage_search_go);
        
        headerLeft.setOnClickListener(this);
        goodsManageSearch.setOnClickListener(this);
        goodsManageSearchGo.setOnClickListener(this);
        resultNetworkError.setOnClickListener(this);
        
        goodsAuditingListview.setOnListViewListener(this);
        goodsAuditingListview.setOnItemClickListener(this);
        // On restore, the saved query is put back into the box and the header is switched to
        // search mode, so the list and the empty message match the restored filter.
        if(savedInstanceState != null) {
            nowPageIndex = savedInstanceState.getInt(PAGE_INDEX);
            nowTotalCount = savedInstanceState.getInt(PAGE_TOTAL_COUNT);
            searchStr = savedInstanceState.getString(SEARCH_STRING);
            if(!StringUtils.isBlank(searchStr)) {
                goodsManageSearchText.setText(searchStr);
                goodsManageSearchText.setSelection(searchStr.length());
                swithSearch();
            }
        }
        
        // After a restore, the request asks for page 1 again. The adapter is
        // still null here, so the reply fills the empty list.
        getAuditingGoodsList(0, searchStr, true, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            outState.putInt(PAGE_INDEX, nowPageIndex);
            outState.putInt(PAGE_TOTAL_COUNT, nowTotalCount);
            outState.putString(SEARCH_STRING, searchStr);
        }
    }

    @Override
    public void onRefresh() {
        // Calls stopLoadMore(1) before reloading page 1, the same value adapterGoods passes after
        // a refresh.
        goodsAuditingListview.stopLoadMore(1);
        getAuditingGoodsList(0, searchStr, true, true);
    }

    @Override
    public void onLoadMore() {
        // Loads more only while fewer rows are held than the server's total. For example, 15 rows
        // of 40 request another page, while 40 of 40 call stopLoadMore(3). Passing nowPageIndex
        // makes the request ask for nowPageIndex + 1.
        if(goodsAuditingList.size() <  nowTotalCount) {
            getAuditingGoodsList(nowPageIndex, searchStr, false, false);
        } else {
            goodsAuditingListview.stopLoadMore(3);
        }
    }

    private void searchGoods() {
        searchStr = goodsManageSearchText.getText().toString();
        // A blank query only shows a hint toast. Otherwise page 1 is reloaded with the query, and
        // its rows replace the current ones.
        if(StringUtils.isBlank(searchStr)) {
            ToastUtils.showToast(this, R.string.goods_manage_search_hint);
        } else {
            getAuditingGoodsList(0, searchStr, true, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
    
   /**
    * 去服务端拉取商品数据
    * @param pageIndex 页码
    * @param searchStr 搜索内容
    * @param isRefresh 是否刷新数据
    */
   private void getAuditingGoodsList(int pageIndex, String searchStr, final boolean isRefresh, boolean isShowProgress) {
       // The request kind is recorded before sending, so the retry paths know whether to reload or
       // append. While the request runs, the list is shown and the error and no-data panels are
       // hidden.
       lastRequestRefresh = isRefresh;
       showRequestLayout(isShowProgress);
       // Asks for page pageIndex + 1 with 15 rows. Callers pass 0 for the first page, so the value
       // sent starts at 1. After the first reply stores nowPageIndex 1, a load-more asks for page
       // 2.
       EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://api.seller-app.example/RequestAjax.ashx", new GoodsAuditingListCS(pageIndex + 1, 15, searchStr), 
               new Response.Listener<String>() {

                   @Override
                   public void onResponse(String data) {
                       GoodsAuditingListSC goodsAuditingListSC = JSON.parseObject(data, GoodsAuditingListSC.class);
                       // A null parse result is handled as a server error, with a toast and the
                       // error panel.
                       if(goodsAuditingListSC != null) {
                           if(goodsAuditingListSC.getErrorCode() == ResponseCode.SUCCESS) {
                               // Only a successful reply updates the paging fields. After a
                               // failure, nowPageIndex and nowTotalCount keep their old values, so
                               // a retried load-more asks for the same page again.
                               nowPageIndex = goodsAuditingListSC.getData().getPageIndex();
                               nowTotalCount = goodsAuditingListSC.getData().getProductPageData().getDataCount();
                               adapterGoods(goodsAuditingListSC.getData().getProductPageData().getDatas(), isRefresh);
                           } else if(goodsAuditingListSC.getErrorCode() == ResponseCode.LOGIN_LOSE) {  // 登录失效，重新登录
                               showRequestFail(isRefresh);
                               // Opens the login screen; onActivityResult repeats the request if
                               // the login succeeds.
                               startActivityForResult(new Intent(GoodsManageAuditingListActivity.this, LoginActivity.class), LoginActivity.LOGIN);
                           } else {
                               showRequestFail(isRefresh);
                               ToastUtils.showToast(GoodsManageAuditingListActivity.this, goodsAuditingListSC.getErrorMessage());
                           }
                       } else {
                           showRequestFail(isRefresh);
                           ToastUtils.showToast(GoodsManageAuditingListActivity.this, R.string.result_server_error);
                       }
                   }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures show the same error panel as a server error, and tapping it
                // retries through onClick.
                showRequestFail(isRefresh);
            }

        });
       RalderioApplication.getRequestQueue().add(request);
    }
   
   /**
    * Merges one page of rows into goodsAuditingList. The first reply only fills the list and
    * attaches the adapter, whatever isRefresh is. After that, a refresh clears and refills the
    * list and scrolls to the top, and a load-more appends. The reply handler sets nowTotalCount
    * before calling here, and the append branch depends on that order.
    */
   private void adapterGoods(List<GoodsAuditing> data, boolean isRefresh) {
       requestLoading.setVisibility(View.GONE);
       if(goodsAuditingAdapter == null) {
           goodsAuditingList.addAll(data);
           goodsAuditingAdapter = new GoodsAuditingAdapter(goodsAuditingList, getLayoutInflater());
           goodsAuditingListview.setAdapter(goodsAuditingAdapter);
       } else {
           if(isRefresh) {  // 如果是刷新数据
               goodsAuditingList.clear();
               goodsAuditingList.addAll(data);
               goodsAuditingListview.stopRefresh();
               goodsAuditingListview.stopLoadMore(1);
               goodsAuditingAdapter.notifyDataSetChanged();
               goodsAuditingListview.setSelection(0);
           } else {  // 加载更多
               goodsAuditingList.addAll(data);
               // With nowTotalCount 40, the size grows 15, 30, then 40 when the last page holds 10
               // rows; only at 40 is stopLoadMore(3) used, and before that stopLoadMore(1).
               if(goodsAuditingList.size() >= nowTotalCount) {
                   goodsAuditingListview.stopLoadMore(3);
               } else {
                   goodsAuditingListview.stopLoadMore(1);
               }
               goodsAuditingAdapter.notifyDataSetChanged();
           }
       }
       refreshNodata();
   }
   
   /**
    * 刷新无数据界面的显示
    */
   private void refreshNodata() {
       // Chooses the empty message by whether the search box is visible, so an empty search result
       // and an empty unfiltered list show different text and images.
       if(goodsAuditingList != null) {
           if(goodsAuditingList.isEmpty()) {

               if(goodsManageSearchText.getVisibility() == View.VISIBLE) {
                   resultNoDataNotice.setText(R.string.goods_manage_search_no_data);
                   resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.result_search_no_data, 0, 0);
               } else {
                   resultNoDataNotice.setText(R.string.goods_manage_no_data);
                   resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.result_no_data, 0, 0);
               }
               resultNoData.setVisibility(View.VISIBLE);
           } else {
               resultNoData.setVisibility(View.GONE);
           } 
       }
   }
   
    @Override
       public void onClick(View v) {
           switch (v.getId()) {
           case R.id.header_left:
               backClick();
               break;
            // The search icon only opens the search box; the query itself runs from the go button
            // or the keyboard action.
            case R.id.goods_manage_search:
                swithSearch();
                break;
            case R.id.goods_manage_search_go:
                searchGoods();
                break;
            case R.id.result_network_error:
                // Retries the failed request: a refresh reloads page 1, a load-more appends.
                getAuditingGoodsList(lastRequestRefresh ? 0 : nowPageIndex, searchStr, lastRequestRefresh, true);
                break;
            default:
                break;
           }
       }
       
       /**
        * 切换到搜索模式
        */
       private void swithSearch() {
           // The visibility of goodsManageSearchText set here is what refreshNodata and backClick
           // test to tell search mode apart.
           headerTitle.setVisibility(View.GONE);
           goodsManageSearch.setVisibility(View.GONE);
           goodsManageSearchText.setVisibility(View.VISIBLE);
           goodsManageSearchGo.setVisibility(View.VISIBLE);
           goodsManageSearchText.requestFocus();
           AppUtils.showSoftInput(this);
       }
       
       /**
        * In search mode, back leaves search mode instead of closing: it clears searchStr and the
        * box, then reloads page 1 without a filter. Only outside search mode does it finish the
        * activity.
        */
       private void backClick() {
           if(goodsManageSearchText.getVisibility() == View.VISIBLE) {
               headerTitle.setVisibility(View.VISIBLE);
               goodsManageSearch.setVisibility(View.VISIBLE);
               goodsManageSearchText.setVisibility(View.GONE);
               goodsManageSearchGo.setVisibility(View.GONE);
               goodsManageSearchText.clearFocus();
               AppUtils.closeSoftInput(this, goodsManageSearchText);
               searchStr = null;
               goodsManageSearchText.setText("");
               getAuditingGoodsList(0, searchStr, true, true);
           } else {
               finish();
           }
       }
       
       @Override
       protected void onActivityResult(int requestCode, int resultCode, Intent data) {
           // The request is repeated only for a successful login that returns a result intent; any
           // other result leaves the error panel shown.
           if(requestCode == LoginActivity.LOGIN && resultCode == LoginActivity.LOGIN_SUCCEED && data != null) {
               // Retries the failed request: a refresh reloads page 1, a load-more appends.
               getAuditingGoodsList(lastRequestRefresh ? 0 : nowPageIndex, searchStr, lastRequestRefresh, true);
           }
           super.onActivityResult(requestCode, resultCode, data);
       }

       @Override
       public boolean onKeyDown(int keyCode, KeyEvent event) {
           boolean flag = false;
        // The back key goes through backClick, so it leaves search mode first, the same as the
        // header button.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            backClick();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
       }
       
       /**
        * 显示请求中的界面
        */
       private void showRequestLayout(boolean isShowProgress) {
           // Load-more passes false, so the loading panel stays hidden while the list remains on
           // screen.
           requestLoading.setVisibility(isShowProgress ? View.VISIBLE : View.GONE);
           resultNoData.setVisibility(View.GONE);
           resultNetworkError.setVisibility(View.GONE);
           goodsAuditingListview.setVisibility(View.VISIBLE);
       }
       
       /**
       * 显示请求数据失败的界面
       */
      private void showRequestFail(boolean isRefresh) {
          // Used for refresh and load-more failures alike: the list is hidden and the error panel
          // shown. stopRefresh runs only for a refresh, while stopLoadMore(5) runs in either case.
          requestLoading.setVisibility(View.GONE);
          if(isRefresh) {
              goodsAuditingListview.stopRefresh();
          }
          resultNoData.setVisibility(View.GONE);
          resultNetworkError.setVisibility(View.VISIBLE);
          goodsAuditingListview.setVisibility(View.GONE);
          goodsAuditingListview.stopLoadMore(5);
      }
}
