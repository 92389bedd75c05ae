/*
 * Lets the user search categories by typing and returns the tapped category to the caller as an
 * activity result. Each text change stores the latest input in searchString, but a request is sent
 * only when none is in flight, guarded by isRequesting. When a response arrives for text that is
 * no longer current, a new request is sent for the latest text, so at most one request runs at a
 * time and the final list matches the final input. Blank input clears the list, and any failure
 * swaps the list for a tappable network-error view that retries the search.
 */
package com.ralderio.seller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.AppUtils;
import com.alsabex.frame.util.StringUtils;
import com.alsabex.frame.util.ToastUtils;
import com.ralderio.seller.R;
import com.ralderio.seller.adapter.SupplyCategoryDataAdapter;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.SupplyCategory;
import com.ralderio.seller.json.SupplyCategoryDataCS;
import com.ralderio.seller.json.SupplyCategoryDataSC;

import java.util.List;

/**
 * 供求列表分类选择界面
 * @className SupplyCategoryChooseActivity
 */
public class SupplyCategoryChooseActivity extends BaseFragmentActivity implements View.OnClickListener,
				AdapterView.OnItemClickListener, TextWatcher{
	
	//返回结果
	public static final String RESULT_KEY_CATEROY = "result_category";
	
	public static final int REQUEST_CHOOSE_CATEGORY = 11101;
	
	private TextView headerTitle;
	private ImageButton headerLeft;
	private EditText supplyCategoryChooseText;
	private ListView supplyCategoryChoolseListview;
	private SupplyCategoryDataAdapter supplyCategoryDataAdapter;
	private ProgressBar resultLoading;	
	private LinearLayout resultNoData,resultNetworkError;
	private TextView resultNoDataNotice;
	/**
	 * True from the moment a request is queued until its chain of follow-up searches ends in
	 * success, error or blank input.
	 */
	private boolean isRequesting = false;
	/**
	 * Latest text from the search box; the response handler compares it with the text the finished
	 * request was sent for.
	 */
	private String searchString;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supply_category_choose);
		
		headerLeft = (ImageButton)findViewById(R.id.header_left);
		headerTitle = (TextView)findViewById(R.id.header_title);
		headerTitle.setText(R.string.supply_manage_category_choose_title);
		supplyCategoryChooseText = (EditText)findViewById(R.id.supply_category_choose_text);
		findViewById(R.id.supply_category_choose_clean).setOnClickListener(this);
		supplyCategoryChoolseListview = (ListView)findViewById(R.id.supply_category_choolse_listview);
		resultLoading = (ProgressBar)findViewById(R.id.result_loading);
		resultNoData = (LinearLayout)findViewById(R.id.result_no_data);
		resultNoDataNotice = (TextView)findViewById(R.id.result_no_data_notice);
		resultNetworkError = (LinearLayout)findViewById(R.id.result_network_error);
		resultNoDataNotice.setText(R.string.goods_manage_search_no_data);
		resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.result_search_no_data, 0, 0);

		headerLeft.setOnClickListener(this);
		supplyCategoryChoolseListview.setOnItemClickListener(this);
		resultNetworkError.setOnClickListener(this);
		supplyCategoryChooseText.addTextChangedListener(this);
	}
	
	/**
	 * 获取品类列表
	 * @param search 搜索内容
	 */
	private void getSupplyCategory(String search){
		// Resets the result area before sending: spinner shown, empty and error views hidden, list
		// visible.
		isRequesting = true;
		resultLoading.setVisibility(View.VISIBLE);
		resultNoData.setVisibility(View.GONE);
		resultNetworkError.setVisibility(View.GONE);		
		supplyCategoryChoolseListview.setVisibility(View.VISIBLE);
		EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://seller.example/RequestAjax.ashx", new SupplyCategoryDataCS(search), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				resultLoading.setVisibility(View.GONE);
				SupplyCategoryDataSC sc = JSON.parseObject(response, SupplyCategoryDataSC.class);
				if(sc!=null){
					if(sc.getErrorCode()==ResponseCode.SUCCESS){//请求成功					
						// Results for the requested text are shown even when the box has moved on,
						// so they stay visible until the follow-up search replaces them.
						adapterCategory(sc.getData());
						// Example: a request for "ab" is in flight and the user deletes all text;
						// the response is applied and then cleared here because the box is now
						// blank.
						if(StringUtils.isBlank(searchString)) {//现在搜索为空，清空列表
							if(supplyCategoryDataAdapter!=null){
								supplyCategoryDataAdapter.clearCategoryList();
							}
							isRequesting = false;
							
						} else if (!searchString.equals(search)){//如果不为空，并且前后两次搜索内容不一致，就再次搜索
							// Example: a request for "a" runs while the user types "ab"
							// (afterTextChanged skipped sending it); here "ab" differs from "a",
							// so "ab" is requested and isRequesting stays true.
							getSupplyCategory(searchString);
						} else {//前后两次搜索内容一致，直接显示结果
							isRequesting = false;
						}
						
					}else{//请求失败，并显示错误提示
						// A parsed reply with a non-success code ends the chain and shows the
						// server's own message.
						isRequesting = false;
						resultNetworkError.setVisibility(View.VISIBLE);
						supplyCategoryChoolseListview.setVisibility(View.GONE);
						ToastUtils.showToast(SupplyCategoryChooseActivity.this, sc.getErrorMessage());
					}
				}else{//请求失败，并显示错误提示
					isRequesting = false;
					resultNetworkError.setVisibility(View.VISIBLE);
					supplyCategoryChoolseListview.setVisibility(View.GONE);
					ToastUtils.showToast(SupplyCategoryChooseActivity.this,R.string.result_server_error);
				}
			}
		},new Response.ErrorListener() {	
			@Override
			public void onErrorResponse(VolleyError error) {
				// Transport failures also end the chain but show no toast, only the retry view.
				isRequesting = false;
				resultLoading.setVisibility(View.GONE);
				resultNetworkError.setVisibility(View.VISIBLE);
				supplyCategoryChoolseListview.setVisibility(View.GONE);
			}
		});
		request.setShouldCache(true, false, 2592000000L, 2592000000L);
		RalderioApplication.getRequestQueue().add(request);	
	}
	



	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {	
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {	
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Updated even while a request is running so the response handler can pick up the newest
		// text.
		searchString = s.toString();
		if(StringUtils.isBlank(searchString)) {//如果为空，就清空列表
			if(supplyCategoryDataAdapter!=null){
				supplyCategoryDataAdapter.clearCategoryList();
			}
			
		} else if(!isRequesting) {//如果不为空，并且没有正在搜索的请求，就直接搜索用户输入的内容
			// While a request is in flight the new text is not sent here; the response handler
			// sends it when the current request returns.
			getSupplyCategory(searchString);		
		}
			
		
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is read from the adapter, so it matches the list currently shown.
		SupplyCategory category = (SupplyCategory) parent.getAdapter().getItem(position);
		if(category!=null){
			// The keyboard is closed before finishing so it does not stay open over the calling
			// screen.
			AppUtils.closeSoftInput(SupplyCategoryChooseActivity.this, supplyCategoryChooseText);
			Intent it = new Intent();
			it.putExtra(RESULT_KEY_CATEROY, category);
			setResult(RESULT_OK, it);
			finish();
		}
	}

	/**
	 * The adapter is created and attached on the first result and afterwards only has its list
	 * replaced; the no-data view shows when the list is null or empty.
	 */
	private void adapterCategory(List<SupplyCategory> list) {
		if(supplyCategoryDataAdapter==null){
			supplyCategoryDataAdapter = new SupplyCategoryDataAdapter(list,getLayoutInflater());
			supplyCategoryChoolseListview.setAdapter(supplyCategoryDataAdapter);
		}else{
			supplyCategoryDataAdapter.setCategoryList(list);
		}
		resultNoData.setVisibility(list==null || list.isEmpty()?View.VISIBLE:View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.result_network_error:
			// Retry sends whatever text the box held last.
			getSupplyCategory(searchString);
			break;
		case R.id.supply_category_choose_clean://清除输入内容
			// Setting empty text fires afterTextChanged, which clears the list.
			supplyCategoryChooseText.setText("");
			break;
		}
	}
}
