/*
 * Shows the seller's goods on sale in a pull-to-refresh list, fetched from a remote endpoint 15
 * items per request, with a search mode and a batch mode for taking goods off sale. Every list
 * load goes through getOnSaleGoodsList. Its response either replaces or extends goodsOnSellingList
 * through adapterGoods. Between requests and across recreation, nowPageIndex, nowTotalCount,
 * searchStr and lastRequestRefresh carry the paging and search state. Goods can be taken off sale
 * singly from a row or in batch from the selected rows; both paths use a shared confirm dialog and
 * then soldOutGoods, which trims the local list and count and then either refreshes or updates the
 * empty view. The back key and the header back button leave search mode first, then batch mode,
 * and only then close the screen.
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
import com.ralderio.seller.json.GoodsOnSellingListCS;
import com.ralderio.seller.json.GoodsOnSellingListSC;
import com.ralderio.seller.json.GoodsSoldOutBatchCS;
import com.ralderio.seller.view.LoadingDialog;
import com.ralderio.seller.view.SureCancelDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 在售商品列表
 * 
 */
public class GoodsManageSellingListActivity extends BaseFragmentActivity implements View.OnClickListener,
		OnListViewListener,AdapterView.OnItemClickListener {
    // 在售商品
    private PullListView onSellingGoodsListview;
    // 搜索输入
    private EditText goodsManageSearchText;
    // 商品适配器
    private GoodsOnSellingAdapter goodsOnSellingAdapter;
    // 无数据提示布局
    private LinearLayout resultNoData;
    // 无数据显示文字
    private TextView resultNoDataNotice;
    // 请求失败布局
    private LinearLayout resultNetworkError;
    //请求中布局
    private LinearLayout requestLoading;
    // 默认每次页数从0开始
    private int nowPageIndex;
    /**
     * Total number of matching goods reported by the last successful list response. It is compared
     * with the loaded list size to decide whether load-more may fetch another page, and it is
     * lowered locally after goods are taken off sale.
     */
    private int nowTotalCount;
    /**
     * Whether the most recent list request replaced the list (true) or appended a page (false).
     * The error-view retry and a successful re-login use it to repeat that same kind of request.
     */
    private boolean lastRequestRefresh;
    private TextView goodsManageBatchOption;
    private TextView goodsManageSearch;
    private ImageView goodsManageSearchGo;
    private ImageButton headerLeft;
    private TextView headerTitle;
    
    /**
     * Keyword sent with every list request; null or blank means the unfiltered list. It is set to
     * null when search mode is left through back.
     */
    private String searchStr;
    
    /**
     * Bundle keys for the paging and search state that is kept across activity recreation.
     */
    private static final String PAGE_INDEX="pageIndex";
    private static final String PAGE_TOTAL_COUNT="pageTotalCount";
    private static final String SEARCH_STRING="searchString";
    //批量下架布局
    private RelativeLayout goodsManageBatchLayout;
    //全选
    private CheckBox goodsManageSelectAll;
    //批量下架按钮
    private Button goodsManageBatchSoldOut;
    //保存到列表
    private List<GoodsOnSelling> goodsOnSellingList=new ArrayList<GoodsOnSelling>();
    /**
     * One confirm dialog shared by the single-item and the batch take-off-sale flows. Each flow
     * resets the message and both button listeners before showing it, because the previous flow's
     * listeners would otherwise remain attached.
     */
    private SureCancelDialog sureCancelDialog;
    /**
     * Binds views and listeners and restores the saved paging and search state. It re-enters
     * search mode when a non-blank keyword was saved, then always starts with a first-page,
     * list-replacing request that uses that keyword.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_manage_selling_list);
        // view init
        headerLeft=(ImageButton) findViewById(R.id.header_left);
        headerTitle=(TextView) findViewById(R.id.header_title);
        headerTitle.setText(R.string.goods_manage_selling);
        onSellingGoodsListview = (PullListView) findViewById(R.id.goods_manage_goods_listview);
        onSellingGoodsListview.setPullLoadEnable(true);
        onSellingGoodsListview.setPullRefreshEnable(true);

        resultNoData = (LinearLayout) findViewById(R.id.result_no_data);
        resultNoDataNotice = (TextView) findViewById(R.id.result_no_data_notice);
        resultNetworkError = (LinearLayout) findViewById(R.id.result_network_error);
        requestLoading=(LinearLayout) findViewById(R.id.request_loading);
        goodsManageBatchOption=(TextView) findViewById(R.id.goods_manage_batch_option);
        goodsManageSearch=(TextView) findViewById(R.id.goods_manage_search);
        goodsManageSearchText=(EditText) findViewById(R.id.goods_manage_search_text);
        goodsManageSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener(){

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled=false;
                // Only the keyboard's search action on this field starts a search. Returning true
                // consumes that action; other actions fall through to the default handling.
                if (goodsManageSearchText==v&&actionId==EditorInfo.IME_ACTION_SEARCH) {
                    searchGoods();
                    handled= true;
                }
                return  handled;
            }});
        goodsManageSearchGo=(ImageView) findViewById(R.id.goods_manage_search_go);
        goodsManageBatchLayout=(RelativeLayout) findViewById(R.id.batch_layout);
        goodsManageSelectAll=(CheckBox) findViewById(R.id.goods_manage_select_all);
        goodsManageSelectAll.setOnCheckedChangeListener(goodsManageBatchCheck);
        goodsManageBatchSoldOut=(Button) findViewById(R.id.goods_manage_batch_sold_out);
        // listener
        headerLeft.setOnClickListener(this);
        goodsManageBatchOption.setOnClickListener(this);
        goodsManageSearch.setOnClickListener(this);
        goodsManageSearchGo.setOnClickListener(this);
        resultNetworkError.setOnClickListener(this);
        onSellingGoodsListview.setOnListViewListener(this);
        onSellingGoodsListview.setOnItemClickListener(this);
        goodsManageBatchSoldOut.setOnClickListener(this);
        // After recreation the saved keyword is put back into the field with the cursor at its
        // end. The restored page index and total are overwritten again when the first-page
        // response below arrives.
        if (savedInstanceState!=null) {
			nowPageIndex=savedInstanceState.getInt(PAGE_INDEX);
			nowTotalCount=savedInstanceState.getInt(PAGE_TOTAL_COUNT);
			searchStr=savedInstanceState.getString(SEARCH_STRING);
			if (!StringUtils.isBlank(searchStr)) {
				goodsManageSearchText.setText(searchStr);
				goodsManageSearchText.setSelection(searchStr.length());
				swithSearch();
			}
		}
        //请求网络
        getOnSaleGoodsList(0,searchStr, true,true);
    }
    
    /**
     * Saves page index, total count and keyword under the keys that onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState!=null) {
			outState.putInt(PAGE_INDEX, nowPageIndex);
			outState.putInt(PAGE_TOTAL_COUNT, nowTotalCount);
			outState.putString(SEARCH_STRING, searchStr);
		}
	}

	/**
	 * Pull-to-refresh handler, also called after an edit returns and after goods are taken off
	 * sale. It stops any load-more and reloads the first page with the current keyword, replacing
	 * the list.
	 */
	@Override
    public void onRefresh() {
        // 停止加载更多
        onSellingGoodsListview.stopLoadMore(1);
        // 重刷
        getOnSaleGoodsList(0,searchStr,true,true);
    }

    /**
     * Fetches another page only while fewer items are loaded than the total. For example, 30
     * loaded of 42 requests the page after nowPageIndex, while 42 of 42 only stops load-more.
     */
    @Override
    public void onLoadMore() {
        if (goodsOnSellingList.size() < nowTotalCount) {
            // 分页请求
            getOnSaleGoodsList(nowPageIndex, searchStr, false,false);
        } else {
            // 不能再取
            onSellingGoodsListview.stopLoadMore(3);
        }
    }
    /**
     * Copies the field's text into searchStr before checking it, so a blank entry still replaces
     * the stored keyword. A blank keyword shows a hint toast and sends nothing; otherwise the
     * first page of results replaces the list.
     */
    private void searchGoods(){
    	searchStr=goodsManageSearchText.getText().toString();
        if (StringUtils.isBlank(searchStr)) {
			ToastUtils.showToast(this, R.string.goods_manage_search_hint);
		}else{
			getOnSaleGoodsList(0,searchStr,true,true);
		}
    }
    /**
     * Select-all listener: selects or clears every item in the adapter and enables the batch
     * button only when something is selected. It does nothing before the first list response has
     * created the adapter.
     */
    private CompoundButton.OnCheckedChangeListener goodsManageBatchCheck=new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (goodsOnSellingAdapter!=null) {
				goodsOnSellingAdapter.setAllSelected(isChecked);
				goodsManageBatchSoldOut.setEnabled(goodsOnSellingAdapter.hasSelected());
			}
		}
	};
	
	/**
	 * Row-button listener shared by all rows. Each button carries its GoodsOnSelling as the view
	 * tag and is identified by view id. Take-off-sale asks for confirmation and then sends a
	 * one-item, non-batch request. Edit opens the edit screen for that product id, and an OK
	 * result from it triggers onRefresh in onActivityResult.
	 */
	private View.OnClickListener onItemSoldOUtEditListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final GoodsOnSelling goods=(GoodsOnSelling) v.getTag();
			if (goods!=null) {
				if (v.getId()==R.id.goods_manage_sold_out) {
					if (sureCancelDialog==null) {
						sureCancelDialog=new SureCancelDialog(GoodsManageSellingListActivity.this, getString(R.string.goods_manage_sold_out_verify));
					}
					sureCancelDialog.setRightClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							sureCancelDialog.dismiss();
						}
					});
					// The message is set on every show because the batch flow replaces it with its
					// own text.
					sureCancelDialog.setMessage(getString(R.string.goods_manage_sold_out_verify));
					sureCancelDialog.setLeftClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							sureCancelDialog.dismiss();
							List<GoodsOnSelling> list = new ArrayList<GoodsOnSelling>();
							list.add(goods);
							soldOutGoods(list,false);
						}
					});
					sureCancelDialog.show();
				}else if (v.getId()==R.id.goods_manage_edit) {
					Intent intent=new Intent(GoodsManageSellingListActivity.this, GoodsManageEditAcitivity.class);
					intent.putExtra("key_product_id", goods.getProductId());
					// 编辑商品请求码
					startActivityForResult(intent, GoodsManageEditAcitivity.REQUEST_CODE_EDIT);
				}
			}
		}
	};
	
	/**
	 * Collects the items marked as selected in the loaded list. Only if at least one is selected
	 * does it ask for confirmation and then send them as a batch request; with no selection
	 * nothing happens.
	 */
	private void onSoldOutBatch(){
		final List<GoodsOnSelling> list=new ArrayList<GoodsOnSelling>();
		for(GoodsOnSelling g:goodsOnSellingList){
			if (g.isSelected()) {
				list.add(g);
			}
		}
		if (!list.isEmpty()) {
			if (sureCancelDialog==null) {
				sureCancelDialog=new SureCancelDialog(GoodsManageSellingListActivity.this, getString(R.string.goods_manage_sold_out_verify));
			}
			sureCancelDialog.setMessage(getString(R.string.goods_manage_sold_out_batch_verify));
			sureCancelDialog.setLeftClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sureCancelDialog.dismiss();
					soldOutGoods(list,true);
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
	 * Row taps matter only in select mode. There they toggle that item's selection, redraw the
	 * list and enable or disable the batch button. The item is looked up by position through the
	 * list view's own adapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GoodsOnSelling goods=(GoodsOnSelling) onSellingGoodsListview.getAdapter().getItem(position);
		if (goodsOnSellingAdapter==null||!goodsOnSellingAdapter.isSelectMode()) {
			return;
		}
		goods.setIsSelected(!goods.isSelected());
		goodsOnSellingAdapter.notifyDataSetChanged();
		goodsManageBatchSoldOut.setEnabled(goodsOnSellingAdapter.hasSelected());
		// The select-all box is updated with its listener detached. Firing goodsManageBatchCheck
		// here would select or clear every item instead of only reflecting the current state.
		if (goodsOnSellingAdapter.isAllSelected()) { //已全选-->勾选全选框
			goodsManageSelectAll.setOnCheckedChangeListener(null);
			goodsManageSelectAll.setChecked(true);
			goodsManageSelectAll.setOnCheckedChangeListener(goodsManageBatchCheck);
		}else{ //非全选-->取消全选框
			goodsManageSelectAll.setOnCheckedChangeListener(null);
			goodsManageSelectAll.setChecked(false);
			goodsManageSelectAll.setOnCheckedChangeListener(goodsManageBatchCheck);
		}
	}
    /**
     * 获取在售商品列表
     * 
     * @param pageIndex
     * @param clear
     */
    private void getOnSaleGoodsList(final int pageIndex,String search,final boolean clear,boolean showLoading) {
    	// pageIndex is zero-based: the request sends pageIndex+1 with a page size of 15, so the
    	// first load sends 1. On success, nowPageIndex takes the page index the server returns,
    	// and load-more passes it back; a returned 1 makes the next request send 2. The clear flag
    	// is recorded first so that a retry or re-login can repeat this kind of request.
    	lastRequestRefresh=clear;
    	// With showLoading false the loading layout stays hidden. In either case the no-data and
    	// error views are hidden and the list is shown.
    	showRequestLayout(showLoading);
    	
    	EncryptJsonObjectRequest request=new EncryptJsonObjectRequest("https://api.shop.example/RequestAjax.ashx", new GoodsOnSellingListCS(pageIndex+1, 15,search), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// A null parse result is handled as a server error.
				GoodsOnSellingListSC listSC=JSON.parseObject(response, GoodsOnSellingListSC.class);
				if (listSC!=null) {
					if (listSC.getErrorCode()==ResponseCode.SUCCESS) {
						nowPageIndex=listSC.getData().getPageIndex();
						nowTotalCount=listSC.getData().getProductPageData().getDataCount();
						adapterGoods(listSC.getData().getProductPageData().getDatas(),clear);
					}else if (listSC.getErrorCode()==ResponseCode.LOGIN_LOSE) {
						showRequestFail(clear);
						//免登陆
						Intent logIntent =new Intent(GoodsManageSellingListActivity.this,LoginActivity.class);
						startActivityForResult(logIntent, LoginActivity.LOGIN);
					}else{
						showRequestFail(clear);
						//其他失败，弹框显示信息
						ToastUtils.showToast(GoodsManageSellingListActivity.this, listSC.getErrorMessage());
					}
				}else{
					showRequestFail(clear);
					ToastUtils.showToast(GoodsManageSellingListActivity.this, R.string.result_server_error);
				}
			}}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					showRequestFail(clear);
				}
			});
		RalderioApplication.getRequestQueue().add(request);
    }
    
    /**
     * Progress dialog for take-off-sale requests, created on first use and reused; it is dismissed
     * in onDestroy.
     */
    private LoadingDialog loadingDialog;
    //下架商品
    private void soldOutGoods(final List<GoodsOnSelling> list,final boolean isBatch){
    	// isBatch tells whether the request came from batch mode, so that mode can be left after a
    	// success.
    	if (loadingDialog==null) {
			loadingDialog=new LoadingDialog(this, getString(R.string.request_doing));
		}
    	loadingDialog.setMessage(getString(R.string.request_doing));
		loadingDialog.show();
    	EncryptJsonObjectRequest request=new EncryptJsonObjectRequest("https://api.shop.example/RequestAjax.ashx", new GoodsSoldOutBatchCS(list), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				//消失进度条
				if (loadingDialog!=null) {
					loadingDialog.dismiss();
				}
				//处理接口数据
				ResponseData responseData=JSON.parseObject(response, ResponseData.class);
				if (responseData!=null) {
					if (responseData.getErrorCode()==ResponseCode.SUCCESS) {
						ToastUtils.showToast(GoodsManageSellingListActivity.this, R.string.goods_manage_sold_out_success);
						// On success the local total and the list shrink by the removed items,
						// which keeps paging consistent without a reload.
						nowTotalCount-=list.size();
						goodsOnSellingList.removeAll(list); //去除数据源
						goodsOnSellingAdapter.notifyDataSetChanged(); //UI
						// batchOption toggles, so while the batch layout is visible this call
						// leaves batch mode and clears the selections.
						if (isBatch) {
							batchOption();
						}
						// Reloads when the list is now empty or the server holds more items than
						// are loaded. For example, total 42 with 30 loaded, minus 2, gives 28 of
						// 40 and a refresh; 10 of 10 minus 2 gives 8 of 8 and only the no-data
						// check.
						if (goodsOnSellingList.size()==0||goodsOnSellingList.size()<nowTotalCount) {
							//重新刷新
							onRefresh();
						}else{
							//判断无数据
							refreshNodata();
						}
					}else if (responseData.getErrorCode()==ResponseCode.LOGIN_LOSE) {
						//免登陆
						Intent logIntent =new Intent(GoodsManageSellingListActivity.this,LoginActivity.class);
						// Login is started here without a result, so onActivityResult does not
						// resend the take-off-sale request.
						startActivity(logIntent);
					}else{
						ToastUtils.showToast(GoodsManageSellingListActivity.this, responseData.getErrorMessage());
					}
				}else{
					ToastUtils.showToast(GoodsManageSellingListActivity.this, R.string.result_server_error);
				}
			}}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					//消失进度条
					if (loadingDialog!=null) {
						loadingDialog.dismiss();
					}
				    ToastUtils.showToast(GoodsManageSellingListActivity.this, R.string.request_fail);
				}
			});
    	RalderioApplication.getRequestQueue().add(request);
    }
    /**
     * add 适配商品
     * 
     * @param datas
     */
    private void adapterGoods(List<GoodsOnSelling> datas, boolean clear) {
    	// Hides the loading layout and merges a page into goodsOnSellingList. The first response
    	// creates the adapter over the list whatever clear is. Later responses with clear replace
    	// the list, stop the refresh and scroll to the top; the others append a page.
    	requestLoading.setVisibility(View.GONE);
        if (goodsOnSellingAdapter == null) {
        	goodsOnSellingList.addAll(datas);
        	goodsOnSellingAdapter = new GoodsOnSellingAdapter(goodsOnSellingList, getLayoutInflater());
        	goodsOnSellingAdapter.setOnItemSoldOUtEditListener(onItemSoldOUtEditListener);
            onSellingGoodsListview.setAdapter(goodsOnSellingAdapter);
        } else if (clear) {
        	goodsOnSellingList.clear();
        	goodsOnSellingList.addAll(datas);
    		onSellingGoodsListview.stopRefresh();
    		onSellingGoodsListview.stopLoadMore(1);
    		goodsOnSellingAdapter.notifyDataSetChanged();
    		onSellingGoodsListview.setSelection(0);
		} else {
			//还原批量按钮
			goodsManageSelectAll.setOnCheckedChangeListener(null);
			// Appended items arrive unselected, so the select-all box is unchecked with its
			// listener detached, which leaves existing selections untouched.
			goodsManageSelectAll.setChecked(false);
			goodsManageSelectAll.setOnCheckedChangeListener(goodsManageBatchCheck);
			goodsOnSellingList.addAll(datas);
			// Once the loaded count reaches the total, load-more is stopped with the same argument
			// onLoadMore uses when nothing is left.
			if (goodsOnSellingList.size()>=nowTotalCount) {
				//加载完所有项取消加载更多
				onSellingGoodsListview.stopLoadMore(3);
			}else{
				onSellingGoodsListview.stopLoadMore(1);
			}
			goodsOnSellingAdapter.notifyDataSetChanged();
		}
        refreshNodata();
    }
    /**
     * Shows the empty view only when the loaded list is empty. It uses the search-specific text
     * and image while the search field is visible, and the plain ones otherwise.
     */
    private void refreshNodata(){
    	if (goodsOnSellingList!=null&&goodsOnSellingList.isEmpty()) {
			if (goodsManageSearchText.getVisibility()==View.VISIBLE) {
				resultNoDataNotice.setText(R.string.goods_manage_search_no_data);
				resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.result_search_no_data, 0, 0);
			}else{
				resultNoDataNotice.setText(R.string.goods_manage_no_data);
				resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.result_no_data, 0, 0);
			}
			resultNoData.setVisibility(View.VISIBLE);
		}else{
			resultNoData.setVisibility(View.GONE);
		}
    }

    /**
     * Dispatches header, search, batch and retry clicks by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goods_manage_batch_sold_out:
            	//弹框处理:下架批量商品
            	onSoldOutBatch();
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
                // A retry repeats the failed request: a refresh reloads page 1, a load-more appends.
                getOnSaleGoodsList(lastRequestRefresh?0:nowPageIndex, searchStr, lastRequestRefresh,true);
                break;
            default:
                break;
        }
    }
    /**
     * Replaces the header title and the batch and search buttons with the search field and go
     * button, focuses the field and opens the soft keyboard. No request is sent here.
     */
    private void swithSearch(){
    	headerTitle.setVisibility(View.GONE);
    	goodsManageBatchOption.setVisibility(View.GONE);
    	goodsManageSearch.setVisibility(View.GONE);
    	goodsManageSearchText.setVisibility(View.VISIBLE);
    	goodsManageSearchGo.setVisibility(View.VISIBLE);
    	goodsManageSearchText.requestFocus();
    	AppUtils.showSoftInput(this);
    }
    /**
     * Toggles batch mode depending on whether the batch layout is visible, swapping the option
     * button's text and icon and the adapter's select mode. Pull-to-refresh is turned off while in
     * batch mode. Nothing happens before the adapter exists.
     */
    private void batchOption(){
    	if (goodsOnSellingAdapter!=null) {
    		if (goodsManageBatchLayout.getVisibility()==View.VISIBLE) {
    			goodsManageBatchLayout.setVisibility(View.GONE);
        		goodsManageBatchOption.setText(R.string.goods_manage_batch_option);
        		goodsManageBatchOption.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.goods_manage_batch_option, 0, 0);
        		goodsOnSellingAdapter.setSelectMode(false);
        		// Unchecking a checked select-all box fires goodsManageBatchCheck, which clears
        		// the selections and the batch button; otherwise the selections are cleared
        		// directly.
        		if (goodsManageSelectAll.isChecked()) {
    				//取消勾选会通过监听通知adapter取消全选
    				goodsManageSelectAll.setChecked(false);
    			}else{//未勾选全选框时直接清除选中项
    				goodsOnSellingAdapter.setAllSelected(false);
    			}
        		onSellingGoodsListview.setPullRefreshEnable(true);
    		}else{
    			goodsManageBatchLayout.setVisibility(View.VISIBLE);
        		goodsManageBatchOption.setText(R.string.goods_manage_batch_cancel);
        		goodsManageBatchOption.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.goods_manage_batch_option_cancel, 0, 0);
        		goodsOnSellingAdapter.setSelectMode(true);
        		onSellingGoodsListview.setPullRefreshEnable(false);
    		}
		}
    }
    /**
     * Back leaves one level at a time. It first closes search mode and reloads the unfiltered
     * first page; if search mode is not open it leaves batch mode; otherwise the activity
     * finishes.
     */
    private void backClick(){
    	if (goodsManageSearchText.getVisibility()==View.VISIBLE) {
			headerTitle.setVisibility(View.VISIBLE);
	    	goodsManageBatchOption.setVisibility(View.VISIBLE);
	    	goodsManageSearch.setVisibility(View.VISIBLE);
	    	goodsManageSearchText.setVisibility(View.GONE);
	    	goodsManageSearchGo.setVisibility(View.GONE);
	    	goodsManageSearchText.clearFocus();
	    	AppUtils.closeSoftInput(this, goodsManageSearchText);
	    	searchStr=null;
	    	goodsManageSearchText.setText("");
	    	getOnSaleGoodsList(0,searchStr,true,true);
		}else if (goodsOnSellingAdapter!=null&&goodsOnSellingAdapter.isSelectMode()) {
			batchOption();
		}else{
			finish();
		}
    }
    /**
     * A successful login repeats the last list request in the same way as the error-view retry. A
     * successful edit that returns data reloads the first page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// 100: 登录请求, 101: 登录成功
    	if (requestCode == LoginActivity.LOGIN && resultCode == LoginActivity.LOGIN_SUCCEED && data != null) {
    		getOnSaleGoodsList(lastRequestRefresh?0:nowPageIndex, searchStr, lastRequestRefresh, true);
    	}else if (requestCode==GoodsManageEditAcitivity.REQUEST_CODE_EDIT&&resultCode==RESULT_OK&&data!=null) {
			onRefresh();
		}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * The back key is always consumed and routed to backClick; other keys get the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean rtn=true;
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		backClick();
    	}else{
    		rtn= super.onKeyDown(keyCode, event);
    	}
    	return rtn;
    }
    //显示逻辑
    private void showRequestLayout(boolean isRequest) {
    	// Prepares the screen for a list request: the loading layout follows the flag, the no-data
    	// and error views are hidden and the list is shown.
    	requestLoading.setVisibility(isRequest?View.VISIBLE:View.GONE);
    	resultNoData.setVisibility(View.GONE);
    	resultNetworkError.setVisibility(View.GONE);
    	onSellingGoodsListview.setVisibility(View.VISIBLE);
	}
    /**
     * Replaces the list with the network-error view, whose click retries. Refresh is stopped only
     * for list-replacing requests, while load-more is stopped in both cases.
     */
    private void showRequestFail(boolean clear) {
    	requestLoading.setVisibility(View.GONE);
    	if (clear) {
			onSellingGoodsListview.stopRefresh();
		}
    	resultNoData.setVisibility(View.GONE);
    	resultNetworkError.setVisibility(View.VISIBLE);
    	onSellingGoodsListview.setVisibility(View.GONE);
    	onSellingGoodsListview.stopLoadMore(5);
	}

    /**
     * Dismisses the take-off-sale progress dialog if it was ever created.
     */
    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
