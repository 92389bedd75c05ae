/*
 * Shows a paged, pull-to-refresh list of system messages from the server and tells the server on
 * open that the latest system messages have been read. onCreate wires the views and starts the
 * first page request and the read confirmation. getMessageList sends an encrypted request through
 * the application's Volley queue and parses the reply with fastjson. On success it stores the
 * server's page index and total count, then hands the page to adapterMessage. Failures go through
 * showRequestFail, which swaps the list for the network error view. A lost login opens
 * LoginActivity, and onActivityResult reloads once login succeeds.
 */
package com.ralderio.seller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.listener.OnListViewListener;
import com.alsabex.frame.util.ToastUtils;
import com.alsabex.frame.view.PullListView;
import com.ralderio.seller.R;
import com.ralderio.seller.adapter.MessageOrderAdapter;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.Enumerations;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.MessageOrder;
import com.ralderio.seller.entity.ResponseData;
import com.ralderio.seller.json.MessageSystemCS;
import com.ralderio.seller.json.MessageOrderSC;
import com.ralderio.seller.json.MessageSystemSureReadCS;

import java.util.ArrayList;
import java.util.List;

/**
 * @description : 系统消息
 */
public class MessageSystemActivity extends BaseFragmentActivity implements
		View.OnClickListener, OnListViewListener,AdapterView.OnItemClickListener {

	// 头部控件
	private ImageButton headerLeft;// 头部左边按钮
	private TextView headerTitle;// 头部标题

	// 获取默认属性
	private LinearLayout requestLoading;// 请求加载布局
	private LinearLayout resultNetworkError;// 网络错误页
	private LinearLayout resultNoData;// 空列表提示
	private TextView resultNoDataNotice;// 空列表提示文字

	// 列表
	private PullListView messageManageListview;

	/**
	 * Backing list shared with the adapter; it is changed in place and then notifyDataSetChanged
	 * is called, so this same instance must stay in use.
	 */
	private List<MessageOrder> messageSystemList = new ArrayList<MessageOrder>();// 消息数据

	private MessageOrderAdapter messageOrderAdapter;

	private boolean hasSureRead;
	
	/**
	 * Bundle keys for the paging state written in onSaveInstanceState and read back in onCreate.
	 */
	private static final String PAGE_INDEX = "pageIndex";
	private static final String PAGE_TOTAL_COUNT = "pageTotalCount";

	/**
	 * Total item count and last page index as reported by the server; onLoadMore compares the list
	 * size with nowTotalCount, and nowPageIndex is the base for the next request.
	 */
	private int nowTotalCount;
	private int nowPageIndex;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_ask_price);
		// 初始化头部
		headerLeft = (ImageButton) findViewById(R.id.header_left);// 左边返回键
		headerTitle = (TextView) findViewById(R.id.header_title);// 头部标题
		headerTitle.setText(R.string.message_manage_sys_msg);

		messageManageListview = (PullListView) findViewById(R.id.message_manage_listview);
		messageManageListview.setPullLoadEnable(true);
		messageManageListview.setPullRefreshEnable(true);
		messageManageListview.setOnItemClickListener(this);

		// 获取默认属性
		resultNoData = (LinearLayout) findViewById(R.id.result_no_data);// 空列表提示
		resultNoDataNotice = (TextView) findViewById(R.id.result_no_data_notice);// 空列表提示文字
		resultNetworkError = (LinearLayout) findViewById(R.id.result_network_error);// 网络错误页
		requestLoading = (LinearLayout) findViewById(R.id.request_loading);// 请求加载布局

		headerLeft.setOnClickListener(this);
		resultNetworkError.setOnClickListener(this);
		messageManageListview.setOnListViewListener(this);
		
		// Restores paging state; the first request still starts from page index 0 because the
		// list is empty after recreation.
		if (savedInstanceState != null) {
			nowPageIndex = savedInstanceState.getInt(PAGE_INDEX);
			nowTotalCount = savedInstanceState.getInt(PAGE_TOTAL_COUNT);
		}
		getMessageList(0, true,true);

		// The read confirmation runs in parallel with the first page request, and its outcome
		// never changes the list.
		sureReadMessage();

	}
	//保存页面数
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putInt(PAGE_INDEX, nowPageIndex);
			outState.putInt(PAGE_TOTAL_COUNT, nowTotalCount);
		}
	}
	/**
	 * 获取消息数据
	 */
	private void getMessageList(final int pageIndex,final boolean isRefresh,final boolean showLoading) {
		showRequestLayout(showLoading);
		// The page index is sent one-based with a fixed page size of 15, so pageIndex 0 goes out
		// as PageIndex 1; Volley delivers both listeners on the main thread, so they may update
		// views directly.
		EncryptJsonObjectRequest req = new EncryptJsonObjectRequest("https://api.seller-app.example/RequestAjax.ashx",
				new MessageSystemCS(pageIndex+1,15), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						MessageOrderSC deliverConfirmSC = JSON.parseObject(
								response, MessageOrderSC.class);
						if (deliverConfirmSC != null) {
							if (deliverConfirmSC.getErrorCode() == ResponseCode.SUCCESS) {
								// Paging state is taken from the reply, not from the requested
								// index: if the server echoes PageIndex 1, the next load-more
								// passes 1 here and requests page 2.
								nowPageIndex=deliverConfirmSC.getData().getPageIndex();
								nowTotalCount=deliverConfirmSC.getData().getMessagePageData().getDataCount();
								adapterMessage(deliverConfirmSC.getData().getMessagePageData().getDatas(),isRefresh);
							} else if (deliverConfirmSC.getErrorCode() == ResponseCode.LOGIN_LOSE) {
								// 重新获取token
								showRequestFail(isRefresh);
								// The list is hidden behind the error view, and LoginActivity is
								// started for a result that onActivityResult checks.
								startActivityForResult(new Intent(MessageSystemActivity.this,
										LoginActivity.class), LoginActivity.LOGIN);
							} else {
								// 数据请求错误
								showRequestFail(isRefresh);
								ToastUtils.showToast(MessageSystemActivity.this,
										deliverConfirmSC.getErrorMessage());
							}
						} else {// 服务器解析异常
							// A null parse result is treated the same as a server error.
							showRequestFail(isRefresh);
							ToastUtils.showToast(MessageSystemActivity.this,
									R.string.result_server_error);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// 网络请求错误
						showRequestFail(isRefresh);
					}

				});
		RalderioApplication.getRequestQueue().add(req);
	}

	/**
	 * 确认已读所有最新系统消息
	 */
	private void sureReadMessage() {
		// Any network error or non-success code is ignored; a successful reply only sets
		// hasSureRead.
		EncryptJsonObjectRequest req = new EncryptJsonObjectRequest("https://api.seller-app.example/RequestAjax.ashx",
				new MessageSystemSureReadCS(), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						ResponseData deliverConfirmSC = JSON.parseObject(
								response, ResponseData.class);
						if (deliverConfirmSC != null) {
							if (deliverConfirmSC.getErrorCode() == ResponseCode.SUCCESS) {
								hasSureRead = true;
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// 网络请求错误
					}

				});
		RalderioApplication.getRequestQueue().add(req);
	}

	/**
	 * 订单消息数据绑定
	 * 
	 * @param messages
	 */
	private void adapterMessage(List<MessageOrder> messages,boolean isRefresh) {
		requestLoading.setVisibility(View.GONE);

		// The first successful response creates the adapter around messageSystemList whatever
		// isRefresh is. Later responses replace the list on refresh or append to it on load-more.
		// messages must not be null, because addAll rejects null.
		if (messageOrderAdapter == null) {// 首次执行绑定
			messageSystemList.addAll(messages);
			messageOrderAdapter = new MessageOrderAdapter(messageSystemList,
					getLayoutInflater());
			messageManageListview.setAdapter(messageOrderAdapter);
		} else {
			if (isRefresh) {
				messageSystemList.clear();
				messageSystemList.addAll(messages);
				messageManageListview.stopRefresh();
				messageManageListview.stopLoadMore(1);
			} else {
				messageSystemList.addAll(messages);
				// Example: with nowTotalCount 40, the third page of 15 brings the list to 45,
				// which is at least 40, so 3 is passed; after two pages, at 30, 1 is passed.
				if (messageSystemList.size() >= nowTotalCount) {
					messageManageListview.stopLoadMore(3);
				} else {
					messageManageListview.stopLoadMore(1);
				}
			}

			messageOrderAdapter.notifyDataSetChanged();
		}
		refreshNodata();
	}

	/**
	 * 列表无数据时处理
	 */
	private void refreshNodata() {
		// Runs after every successful binding, so an empty first page or an empty refresh shows
		// the no-data notice.
		if (messageSystemList != null && messageSystemList.isEmpty()) {
			resultNoData.setVisibility(View.VISIBLE);
			resultNoDataNotice.setText(R.string.message_manage_system_no_data);
			resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0,
					R.mipmap.result_no_data, 0, 0);
		} else {
			resultNoData.setVisibility(View.GONE);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:// 返回
			finish();
			break;
		case R.id.result_network_error:// 网络请求失败页面
			// Retrying from the error view reloads the list from the first page.
			onRefresh();

			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is read through the parent's adapter instead of messageSystemList. A type other
		// than the three checked here opens nothing, and only the send reminder passes an order
		// id.
		MessageOrder msg = (MessageOrder) parent.getAdapter().getItem(position);
		if (msg != null) {
			if (msg.getSystemMessageType() == Enumerations.MessageSystemType.MESSAGE_ASK_PRICE
					.getData()) {
				startActivity(new Intent(this, MessageAskPriceActivity.class));
			} else if (msg.getSystemMessageType() == Enumerations.MessageSystemType.MESSAGE_OFFER_PRICE_REPLY
					.getData()) {
				startActivity(new Intent(this, MessageOfferPriceActivity.class));
			}
			else if(msg.getSystemMessageType()==Enumerations.MessageSystemType.MESSAGE_REMIND_SEND.getData()){
				Intent it=new Intent(this, OrderDetailActivity.class);
				it.putExtra("key_order_id", msg.getOrderId());
				startActivity(it);
			}
		}
	}

	@Override
	public void onRefresh() {
		// The load-more footer is reset before the list is reloaded from page index 0, which
		// replaces the list's contents.
		messageManageListview.stopLoadMore(1);
		getMessageList(0,true,true);
	}

	@Override
	public void onLoadMore() {
		// Until a response succeeds, nowTotalCount is 0, so load-more stops at once.
		if (messageSystemList != null && messageSystemList.size() < nowTotalCount) {
			getMessageList(nowPageIndex,false,false);
		} else {
			messageManageListview.stopLoadMore(3);
		}
	}

	/**
	 * 显示为请求布局
	 * 
	 * @param showloading
	 *            是否显示加载loding圈
	 */
	private void showRequestLayout(boolean showloading) {
		requestLoading.setVisibility(showloading ? View.VISIBLE : View.GONE);
		resultNoData.setVisibility(View.GONE);
		resultNetworkError.setVisibility(View.GONE);
		messageManageListview.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示为加载失败布局
	 */
	private void showRequestFail(boolean isRefresh) {
		requestLoading.setVisibility(View.GONE);
		// stopRefresh is called only for refresh requests. For every failure the list is hidden
		// and the error view is shown, and onClick uses that view to retry.
		if (isRefresh) {
			messageManageListview.stopRefresh();
		}

		resultNoData.setVisibility(View.GONE);
		resultNetworkError.setVisibility(View.VISIBLE);
		messageManageListview.setVisibility(View.GONE);
		messageManageListview.stopLoadMore(5);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A reload happens only after a successful login that returns result data. It sends
		// nowPageIndex + 1 with isRefresh false, so the page is appended, and the loading view is
		// shown.
		if (requestCode == LoginActivity.LOGIN && resultCode == LoginActivity.LOGIN_SUCCEED) {
			if (data != null) {
				getMessageList(nowPageIndex,false,true);
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
