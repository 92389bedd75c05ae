/*
 * Shows a paged list of order-related system messages. It keeps the list current with messages
 * pushed over EventBus and opens an order's detail screen when an entry is tapped. onCreate
 * registers with the default EventBus, builds the views, then sends a first-page list request and
 * a mark-read request; onDestroy unregisters. List responses go through getMessageList into
 * adapterMessage, or into showRequestFail on any error. Refresh, load-more, the error view and a
 * successful login all call getMessageList again. Server pages and pushed messages share
 * messageSystemList, which the adapter displays.
 */
package com.ralderio.seller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.ralderio.seller.json.MessageOrderCS;
import com.ralderio.seller.json.MessageOrderSC;
import com.ralderio.seller.json.MessageOrderSureReadCS;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 * 
 */
public class MessageOrderActivity extends BaseFragmentActivity implements OnClickListener, OnListViewListener, OnItemClickListener {
	private static final String PAGE_INDEX = "pageIndex";
	private static final String PAGE_TOTAL_COUNT = "pageTotalCount";

	private ImageButton headerLeft;
	private TextView headerTitle;

	private PullListView messageManageListView;

	private LinearLayout resultNoData;
	private TextView resultNoDataNotice;
	private LinearLayout resultNetworkError;
	private LinearLayout requestLoading;

	// 分页参数
	private int nowPageIndex;
	/**
	 * Total count reported by the server, 0 until the first success; compared with the list size
	 * in onLoadMore and adapterMessage.
	 */
	private int nowTotalCount;

	private MessageOrderAdapter messageOrderAdapter;

	/**
	 * Filled by server pages and by pushed messages inserted at index 0; the adapter shows this
	 * same list.
	 */
	private List<MessageOrder> messageSystemList = new ArrayList<MessageOrder>();
	
	// 确认已读标记
	private boolean hasSureRead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration happens before the views exist; onEventMainThread returns early while the
		// adapter is null, so events arriving that early are dropped.
		EventBus.getDefault().register(this);
		setContentView(R.layout.message_system);

		headerLeft = (ImageButton) findViewById(R.id.header_left);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText(R.string.message_manage_sys_msg);

		messageManageListView = (PullListView) findViewById(R.id.message_manage_listview);
		messageManageListView.setPullLoadEnable(true);
		messageManageListView.setPullRefreshEnable(true);
		messageManageListView.setOnItemClickListener(this);
		

		resultNoData = (LinearLayout) findViewById(R.id.result_no_data);
		resultNoDataNotice = (TextView) findViewById(R.id.result_no_data_notice);
		resultNetworkError = (LinearLayout) findViewById(R.id.result_network_error);
		requestLoading = (LinearLayout) findViewById(R.id.request_loading);

		headerLeft.setOnClickListener(this);
		resultNetworkError.setOnClickListener(this);
		messageManageListView.setOnListViewListener(this);

		// Only the paging numbers survive recreation, not the items, so the first request starts
		// again at page 1.
		if (savedInstanceState != null) {
			nowPageIndex = savedInstanceState.getInt(PAGE_INDEX);
			nowTotalCount = savedInstanceState.getInt(PAGE_TOTAL_COUNT);
		}
		// Page 0 here becomes a request for page 1, because getMessageList adds one.
		getMessageList(0, true, true);
		sureReadMessage();
	}

	@Override
	protected void onDestroy() {
		// Unregistering in onDestroy pairs with the registration in onCreate, so the bus stops
		// delivering events to a finished activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 收到新的催发货或退款系统消息时插入列表顶部
	 */
	public void onEventMainThread(MessageOrder msg) {
		// An event that arrives before the first successful list load is discarded rather than
		// kept, since there is no adapter to show it.
		if (msg == null || messageOrderAdapter == null) {
			return;
		}
		// Only messages in system mode whose type is remind-to-ship or refund are inserted; every
		// other pushed message is ignored.
		if (msg.getMode() == Enumerations.MessageMode.SYSTEM.getData() && (msg.getSystemMessageType() == Enumerations.MessageSystemType.MESSAGE_REMIND_SEND.getData() || msg.getSystemMessageType() == Enumerations.MessageSystemType.MESSAGE_REFUND.getData())) {
			messageSystemList.add(0, msg);
			messageOrderAdapter.notifyDataSetChanged();
			// Scrolling to position 0 keeps the just-inserted entry in view.
			messageManageListView.setSelection(0);
		}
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

		// Sends page pageIndex + 1 with a page size of 15; a load-more after the server reported
		// page index 1 asks for page 2.
		EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://api.market.example/RequestAjax.ashx", new MessageOrderCS(pageIndex + 1, 15),

		new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				MessageOrderSC sc = JSON.parseObject(response, MessageOrderSC.class);
				if (sc != null) {
					// 成功返回
					if (sc.getErrorCode() == ResponseCode.SUCCESS) {
						// The stored index comes from the server's reply, so the next load-more
						// continues from the page the server returned.
						nowPageIndex = sc.getData().getPageIndex();
						nowTotalCount = sc.getData().getMessagePageData().getDataCount();
						adapterMessage(sc.getData().getMessagePageData().getDatas(),refresh);
					} else if (sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {
						// 需要登录
						showRequestFail(refresh);
						// A lost session shows the error layout and opens login for a result;
						// onActivityResult retries once login succeeds.
						startActivityForResult(new Intent(MessageOrderActivity.this, LoginActivity.class), LoginActivity.LOGIN);
					} else {
						showRequestFail(refresh);
						ToastUtils.showToast(MessageOrderActivity.this, sc.getErrorMessage());
					}
				} else {
					showRequestFail(refresh);
					ToastUtils.showToast(MessageOrderActivity.this, R.string.result_server_error);
				}
			}
			
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// Any Volley error only changes the layout, without a toast.
				showRequestFail(refresh);
			}
		});
		
		RalderioApplication.getRequestQueue().add(request);
	}

	/**
	 * 确认已读
	 */
	private void sureReadMessage() {
		// The mark-read request ignores failures, and hasSureRead becomes true only on a success
		// reply.
		EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://api.market.example/RequestAjax.ashx",
				new MessageOrderSureReadCS(), new Response.Listener<String>() {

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

	private void adapterMessage(List<MessageOrder> list, boolean refresh) {
		requestLoading.setVisibility(View.GONE);
		if (messageOrderAdapter == null) {
			// The first successful response builds the adapter over messageSystemList regardless
			// of the refresh flag; later responses clear or append to that list and notify the
			// adapter.
			messageSystemList.addAll(list);
			messageOrderAdapter = new MessageOrderAdapter(messageSystemList, getLayoutInflater());
			messageManageListView.setAdapter(messageOrderAdapter);
		} else {
			if (refresh) {
				messageSystemList.clear();
				messageSystemList.addAll(list);
				messageManageListView.stopRefresh();
				messageManageListView.stopLoadMore(1);
			} else {
				messageSystemList.addAll(list);
				// 控制不可加载更多的状态
				if (messageSystemList.size() >= nowTotalCount) {
					messageManageListView.stopLoadMore(3);
				} else {
					messageManageListView.stopLoadMore(1);
				}
			}
			messageOrderAdapter.notifyDataSetChanged();
		}
		refreshNodata();
	}

	/**
	 * 刷新无数据页面
	 */
	private void refreshNodata() {
		// The empty notice is shown only when a successful response leaves the list empty.
		if ((messageSystemList != null && messageSystemList.isEmpty())) {
			resultNoData.setVisibility(View.VISIBLE);
			resultNoDataNotice.setText(R.string.message_manage_system_no_data);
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
			onRefresh();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read from the parent's adapter by the clicked position; a null item opens
		// nothing.
		MessageOrder msg = (MessageOrder) parent.getAdapter().getItem(position);
		if(msg != null){
			Intent it = new Intent(MessageOrderActivity.this, OrderDetailActivity.class);
			// The order id is passed to OrderDetailActivity under the key "key_order_id".
			it.putExtra("key_order_id", msg.getOrderId());
			startActivity(it);
		}
	}

	@Override
	public void onRefresh() {
		messageManageListView.stopLoadMore(1);
		getMessageList(0, true, true);
	}

	@Override
	public void onLoadMore() {
		// With nowTotalCount still 0 before any success, no request is sent; with 20 of 50 held,
		// the page after nowPageIndex is requested and appended.
		if (messageSystemList == null || messageSystemList.size() >= nowTotalCount) {
			messageManageListView.stopLoadMore(3);
		} else {
			getMessageList(nowPageIndex, false, false);
		}
	}

	/**
	 * 版式更改 - 请求更新数据
	 */
	private void showRequestLayout(boolean showProgressBar) {
		requestLoading.setVisibility(showProgressBar ? View.VISIBLE : View.GONE);
		resultNoData.setVisibility(View.GONE);
		resultNetworkError.setVisibility(View.GONE);

		messageManageListView.setVisibility(View.VISIBLE);
	}

	/**
	 * 版式更改 - 更新失败状态
	 */
	private void showRequestFail(boolean refresh) {
		// Any failure, including load-more, hides the list and shows the error view, whose tap
		// reloads from page 1.
		requestLoading.setVisibility(View.GONE);
		if (refresh) {
			messageManageListView.stopRefresh();
		}

		resultNoData.setVisibility(View.GONE);
		resultNetworkError.setVisibility(View.VISIBLE);

		messageManageListView.setVisibility(View.GONE);
		messageManageListView.stopLoadMore(5);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A retry happens only after a successful login that returns data. It requests the page
		// after nowPageIndex with refresh false and the loading view shown, then appends the
		// results.
		if (requestCode == LoginActivity.LOGIN && resultCode == LoginActivity.LOGIN_SUCCEED && data != null) {
			getMessageList(nowPageIndex, false, true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
