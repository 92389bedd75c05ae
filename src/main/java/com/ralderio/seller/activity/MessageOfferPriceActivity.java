/*
 * Shows a paged list of price-offer messages with pull-to-refresh and load-more, and marks them
 * read on the server. onCreate wires the views, then sends two requests: one for the first page of
 * the list and one that marks the messages read. Each list response is handled in getMessageList's
 * listener. On success it stores the server's page index and total count and passes the items to
 * adapterMessage; on any failure it switches to the error layout through showRequestFail.
 * onRefresh, onLoadMore, a tap on the error view and a successful login all call getMessageList
 * again, differing only in page, refresh flag and whether the loading view shows.
 */
package com.ralderio.seller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.ralderio.seller.adapter.MessageOfferPriceAdapter;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.MessageAskPrice;
import com.ralderio.seller.entity.ResponseData;
import com.ralderio.seller.json.MessageOfferPriceCS;
import com.ralderio.seller.json.MessageOfferPriceSC;
import com.ralderio.seller.json.MessageOfferPriceSureReadCS;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 * 
 */
public class MessageOfferPriceActivity extends BaseFragmentActivity implements OnClickListener, OnListViewListener {
	/**
	 * Keys under which the paging numbers are written in onSaveInstanceState and read back in
	 * onCreate.
	 */
	private static final String PAGE_INDEX = "pageIndex";
	private static final String PAGE_TOTAL_COUNT = "pageTotalCount";

	private ImageButton headerLeft;
	private TextView headerTitle;

	private PullListView messageManageListview;

	private LinearLayout resultNoData;
	private TextView resultNoDataNotice;
	private LinearLayout resultNetworkError;
	private LinearLayout requestLoading;

	// 分页参数
	private int nowPageIndex;
	/**
	 * Total message count reported by the server, 0 until the first successful response; the list
	 * size is compared against it to decide whether more pages remain.
	 */
	private int nowTotalCount;

	private MessageOfferPriceAdapter messageOfferPriceAdapter;

	/**
	 * Backing list handed to the adapter on the first success; later responses change this same
	 * list in place and then call notifyDataSetChanged.
	 */
	private List<MessageAskPrice> messageOfferPriceList = new ArrayList<MessageAskPrice>();
	
	// 确认已读标记
	private boolean hasSureRead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_offer_price);

		headerLeft = (ImageButton) findViewById(R.id.header_left);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText(R.string.message_manage_offer_price);

		messageManageListview = (PullListView) findViewById(R.id.message_manage_listview);
		messageManageListview.setPullLoadEnable(true);
		messageManageListview.setPullRefreshEnable(true);

		resultNoData = (LinearLayout) findViewById(R.id.result_no_data);
		resultNoDataNotice = (TextView) findViewById(R.id.result_no_data_notice);
		resultNetworkError = (LinearLayout) findViewById(R.id.result_network_error);
		requestLoading = (LinearLayout) findViewById(R.id.request_loading);

		headerLeft.setOnClickListener(this);
		resultNetworkError.setOnClickListener(this);
		messageManageListview.setOnListViewListener(this);

		// Only the paging numbers survive recreation, not the items, so the first request starts
		// again at page 1.
		if (savedInstanceState != null) {
			nowPageIndex = savedInstanceState.getInt(PAGE_INDEX);
			nowTotalCount = savedInstanceState.getInt(PAGE_TOTAL_COUNT);
		}
		// The page argument is zero-based here because getMessageList sends pageIndex + 1, so 0
		// asks the server for page 1 of 15 items.
		getMessageList(0, true, true);
		sureReadMessage();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent delivered to the running activity reloads the list from the first page.
		onRefresh();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putInt(PAGE_INDEX, nowPageIndex);
			outState.putInt(PAGE_TOTAL_COUNT, nowTotalCount);
		}
	}

	/**
	 * 获取消息列表
	 */
	private void getMessageList(int pageIndex, final boolean refresh, boolean showProgressBar) {
		showRequestLayout(showProgressBar);

		// The request body carries the page number pageIndex + 1 and a page size of 15; when the
		// server last reported page index 2, load-more passes 2 and this asks for page 3.
		EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://api.market.example/RequestAjax.ashx",
				new MessageOfferPriceCS(pageIndex + 1, 15),

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						MessageOfferPriceSC sc = JSON.parseObject(response, MessageOfferPriceSC.class);
						if (sc != null) {
							// 成功返回
							if (sc.getErrorCode() == ResponseCode.SUCCESS) {
								// The page index is taken from the server's reply, not from the
								// request, so the next load-more continues from the page the
								// server says it returned.
								nowPageIndex = sc.getData().getPageIndex();
								nowTotalCount = sc.getData().getWebMsgBookPageData().getDataCount();
								adapterMessage(sc.getData().getWebMsgBookPageData().getDatas(),refresh);
							} else if (sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {
								// 需要登录
								showRequestFail(refresh);
								// When the session is lost, the error layout is shown and the
								// login screen is opened for a result; onActivityResult retries
								// the request after a successful login.
								startActivityForResult(new Intent(MessageOfferPriceActivity.this, LoginActivity.class), LoginActivity.LOGIN);
							} else {
								showRequestFail(refresh);
								ToastUtils.showToast(MessageOfferPriceActivity.this, sc.getErrorMessage());
							}
						} else {
							showRequestFail(refresh);
							ToastUtils.showToast(MessageOfferPriceActivity.this, R.string.result_server_error);
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A transport or HTTP failure only switches the layout, with no toast.
						showRequestFail(refresh);
					}
				});

		RalderioApplication.getRequestQueue().add(request);
	}
	
	/**
	 * 确认已读
	 */
	private void sureReadMessage() {
		// The mark-read request is sent once from onCreate and its failure is ignored; only a
		// success reply sets hasSureRead.
		EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://api.market.example/RequestAjax.ashx",
				new MessageOfferPriceSureReadCS(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						ResponseData sc = JSON.parseObject(response, ResponseData.class);
						if (sc != null && sc.getErrorCode() == ResponseCode.SUCCESS) {
							hasSureRead = true;
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		RalderioApplication.getRequestQueue().add(request);
	}

	private void adapterMessage(List<MessageAskPrice> list,boolean refresh) {
		requestLoading.setVisibility(View.GONE);
		// The first successful response creates the adapter whatever the refresh flag is, so the
		// stopRefresh and stopLoadMore calls below run only once an adapter exists.
		if (messageOfferPriceAdapter == null) {
			messageOfferPriceList.addAll(list);
			messageOfferPriceAdapter = new MessageOfferPriceAdapter(messageOfferPriceList, getLayoutInflater());
			messageManageListview.setAdapter(messageOfferPriceAdapter);
		} else {
			if (refresh) {
				messageOfferPriceList.clear();
				messageOfferPriceList.addAll(list);
				messageManageListview.stopRefresh();
				// After a refresh the load-more state is set back to 1 without checking the total;
				// onLoadMore does that check when the user next pulls up.
				messageManageListview.stopLoadMore(1);
			} else {
				messageOfferPriceList.addAll(list);
				// 控制不可加载更多的状态
				if (messageOfferPriceList.size() >= nowTotalCount) {
					messageManageListview.stopLoadMore(3);
				} else {
					messageManageListview.stopLoadMore(1);
				}
			}
			messageOfferPriceAdapter.notifyDataSetChanged();
		}
		refreshNodata();
	}

	/**
	 * 刷新无数据页面
	 */
	private void refreshNodata() {
		// The empty notice appears only after a successful response leaves the list empty;
		// failures hide it in showRequestFail.
		if ((messageOfferPriceList != null && messageOfferPriceList.isEmpty())) {
			resultNoData.setVisibility(View.VISIBLE);
			resultNoDataNotice.setText(R.string.message_manage_offer_price_no_data);
			resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.result_no_data, 0, 0);
		} else {
			resultNoData.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;

		case R.id.result_network_error:
			// Retrying from the error view reloads the list from the first page.
			onRefresh();
			break;
		}
	}

	@Override
	public void onRefresh() {
		messageManageListview.stopLoadMore(1);
		getMessageList(0, true, true);
	}

	@Override
	public void onLoadMore() {
		// Before any success nowTotalCount is 0, so even an empty list counts as complete and no
		// request is sent; with 15 of 40 held, the next page is requested.
		if (messageOfferPriceList == null || messageOfferPriceList.size() >= nowTotalCount) {
			messageManageListview.stopLoadMore(3);
		} else {
			// Load-more runs without the loading view and with refresh false, so the new items are
			// appended.
			getMessageList(nowPageIndex, false, false);
		}
	}

	/**
	 * 版式更改 - 请求更新数据
	 */
	private void showRequestLayout(boolean showProgressBar) {
		// The no-data and error views are hidden and the list is shown, so an earlier result does
		// not stay visible while the request runs.
		requestLoading.setVisibility(showProgressBar ? View.VISIBLE : View.GONE);
		resultNoData.setVisibility(View.GONE);
		resultNetworkError.setVisibility(View.GONE);

		messageManageListview.setVisibility(View.VISIBLE);
	}

	/**
	 * 版式更改 - 更新失败状态
	 */
	private void showRequestFail(boolean refresh) {
		// A failure of any request, load-more included, hides the whole list and shows the error
		// view; tapping that view reloads from page 1.
		requestLoading.setVisibility(View.GONE);
		if (refresh) {
			messageManageListview.stopRefresh();
		}

		resultNoData.setVisibility(View.GONE);
		resultNetworkError.setVisibility(View.VISIBLE);

		messageManageListview.setVisibility(View.GONE);
		messageManageListview.stopLoadMore(5);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful login that returns data retries. The retry passes nowPageIndex with
		// refresh false and appends; for example, if the session was lost on the first load, the
		// index is still 0, so page 1 is requested.
		if (requestCode == LoginActivity.LOGIN && resultCode == LoginActivity.LOGIN_SUCCEED && data != null) {
			getMessageList(nowPageIndex, false, true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
