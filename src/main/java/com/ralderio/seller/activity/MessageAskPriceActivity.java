/*
 * Shows a paged list of buyers' price inquiries and lets the seller answer them one at a time.
 * onCreate wires the views, restores the page counters and starts two requests: the first page of
 * inquiries and a mark-as-read call. getMessageList fetches pages of 15. It hands successful
 * results to adapterMessage, which builds the adapter or replaces or appends to the shared
 * messageAskPriceList. It hands failures to showRequestFail, which swaps the list for the network
 * error view. Tapping an item's reply control stores that inquiry in messageReply and opens the
 * reply bar, and replyMessage posts the text and writes the returned reply back into that same
 * item.
 */
package com.ralderio.seller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.listener.OnListViewListener;
import com.alsabex.frame.util.AppUtils;
import com.alsabex.frame.util.LogUtils;
import com.alsabex.frame.util.StringUtils;
import com.alsabex.frame.util.ToastUtils;
import com.alsabex.frame.view.PullListView;
import com.ralderio.seller.R;
import com.ralderio.seller.adapter.MessageAskPriceAdapter;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.MessageAskPrice;
import com.ralderio.seller.entity.ResponseData;
import com.ralderio.seller.json.MessageAskPriceCS;
import com.ralderio.seller.json.MessageAskPriceReplyCS;
import com.ralderio.seller.json.MessageAskPriceReplySC;
import com.ralderio.seller.json.MessageAskPriceSC;
import com.ralderio.seller.json.MessageAskPriceSureReadCS;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新询价Activity
 */
public class MessageAskPriceActivity extends BaseFragmentActivity implements OnClickListener, OnListViewListener {
	private static final String PAGE_INDEX = "pageIndex";
	private static final String PAGE_TOTAL_COUNT = "pageTotalCount";
	/**
	 * Page index the server reported in the last successful list response; onLoadMore passes it
	 * back and getMessageList adds one, so the next request asks for the page after it.
	 */
	private int nowPageIndex;//当前页
	/**
	 * Total record count reported by the server; load-more stops once the list holds at least this
	 * many items.
	 */
	private int nowTotalCount;//当前数据总条数
	private ImageButton headerLeft;//返回按钮
	private TextView headerTitle;//标题
	private PullListView messageManageListview;//消息
	private LinearLayout resultNoData;
	private TextView resultNoDataNotice;
	private LinearLayout resultNetworkError;
	private LinearLayout requestLoading;//加载提示
	private LinearLayout messageAskPriceReplyLayout;
	private EditText messageAskPriceReplyContent;//回复输入
	/**
	 * Set to true only when the mark-as-read request returns success.
	 */
	private boolean hasSureRead;

	/**
	 * Backing list of the adapter; it is cleared and appended in place, so the adapter keeps
	 * seeing this same instance.
	 */
	private List<MessageAskPrice> messageAskPriceList = new ArrayList<>();
	private MessageAskPriceAdapter messageAskPriceAdapter;
	/**
	 * Inquiry chosen for replying, taken from the tapped view's tag; replyMessage refuses to send
	 * while it is null.
	 */
	private MessageAskPrice messageReply;
	/**
	 * 选取询价消息执行回复
	 */
	private OnClickListener onMessageReplyListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each reply control is expected to carry its MessageAskPrice as tag; a view without
			// one only logs and leaves the reply bar closed.
			messageReply = (MessageAskPrice) v.getTag();
			if (messageReply != null) {
				messageAskPriceReplyLayout.setVisibility(View.VISIBLE);
				messageAskPriceReplyContent.requestFocus();
				AppUtils.showSoftInput(MessageAskPriceActivity.this);
			} else {
				LogUtils.d("MessageAskPriceActivity", "replyMessage == null");
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_ask_price);

		headerLeft = (ImageButton) findViewById(R.id.header_left);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText(R.string.message_manage_ask_price);

		messageManageListview = (PullListView) findViewById(R.id.message_manage_listview);
		messageManageListview.setPullLoadEnable(true);
		messageManageListview.setPullRefreshEnable(true);
		//无数据提示
		resultNoData = (LinearLayout) findViewById(R.id.result_no_data);
		resultNoDataNotice = (TextView) findViewById(R.id.result_no_data_notice);
		resultNetworkError = (LinearLayout) findViewById(R.id.result_network_error);
		requestLoading = (LinearLayout) findViewById(R.id.request_loading);
		messageAskPriceReplyLayout = (LinearLayout) findViewById(R.id.message_ask_price_reply_layout);
		messageAskPriceReplyContent = (EditText) findViewById(R.id.message_ask_price_reply_content);
		messageAskPriceReplyContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				// Only the send action from this field is consumed; other actions return false so
				// default editor handling still runs. The keyboard closes right away, before the
				// reply request finishes.
				if (messageAskPriceReplyContent == v && actionId == EditorInfo.IME_ACTION_SEND) {
					replyMessage();
					AppUtils.closeSoftInput(MessageAskPriceActivity.this, messageAskPriceReplyContent);
					result = true;
				}
				return result;
			}
		});
		findViewById(R.id.message_ask_price_send).setOnClickListener(this);
		headerLeft.setOnClickListener(this);
		resultNetworkError.setOnClickListener(this);

		messageManageListview.setOnListViewListener(this);

		//旋转了 保持之前的状态
		if (savedInstanceState != null) {
			// Only the page index and the total count survive recreation, not the list. After a
			// rotation, the first load starts again from the first page.
			nowPageIndex = savedInstanceState.getInt(PAGE_INDEX);
			nowTotalCount = savedInstanceState.getInt(PAGE_TOTAL_COUNT);
		}
		// Page argument 0 becomes request page 1, with refresh true and the full loading view
		// shown.
		getMessageList(0, true, true);
		//标记已读
		sureReadMessage();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When an existing instance receives a new intent, the list is reloaded from the first
		// page.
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
	 * The caller's pageIndex is zero-based: the request sends pageIndex + 1 with a page size of
	 * 15. refresh decides whether success replaces or appends and whether failure stops the
	 * pull-to-refresh header. loading controls the full loading view and is false for load-more,
	 * so the list stays visible.
	 */
	private void getMessageList(int pageIndex, final boolean refresh, boolean loading) {
		TextView loadingMsg = (TextView) requestLoading.findViewById(R.id.loading_msg);
		loadingMsg.setText(R.string.request_loading);
		showRequestLayout(loading);

		EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://api.shop.example/RequestAjax.ashx", new MessageAskPriceCS(
				pageIndex + 1, 15), new Listener<String>() {
			@Override
			public void onResponse(String response) {
				MessageAskPriceSC messageAskPriceSC = JSON.parseObject(response, MessageAskPriceSC.class);
				if (messageAskPriceSC != null) {
					if (messageAskPriceSC.getErrorCode() == ResponseCode.SUCCESS) {
						// Counters are updated before adapterMessage so its end-of-data check uses
						// the new total. Example: total 40; after two pages the list holds 30 and
						// load-more stays open, and the third page brings it to 40 and closes it
						// with state 3.
						nowPageIndex = messageAskPriceSC.getData().getPageIndex();
						nowTotalCount = messageAskPriceSC.getData().getWebMsgBookPageData().getDataCount();
						adapterMessage(messageAskPriceSC.getData().getWebMsgBookPageData().getDatas(), refresh);
					} else if (messageAskPriceSC.getErrorCode() == ResponseCode.LOGIN_LOSE) {//跳转到登录页
						showRequestFail(refresh);
						startActivityForResult(new Intent(MessageAskPriceActivity.this, LoginActivity.class),
								100);
					} else {
						showRequestFail(refresh);
						ToastUtils.showToast(MessageAskPriceActivity.this, messageAskPriceSC.getErrorMessage());
					}
				} else {
					// A null parse result is shown as a server error along with the error view.
					showRequestFail(refresh);
					ToastUtils.showToast(MessageAskPriceActivity.this, R.string.result_server_error);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showRequestFail(refresh);
			}
		});
		RalderioApplication.getRequestQueue().add(request);
	}

	private void sureReadMessage() {
		//标记已读
		EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://api.shop.example/RequestAjax.ashx",
				new MessageAskPriceSureReadCS(), new Listener<String>() {
			@Override
			public void onResponse(String response) {
				ResponseData sureReadSC = JSON.parseObject(response, ResponseData.class);
				// Any failure of this call is ignored; the list loads regardless.
				if (sureReadSC != null && sureReadSC.getErrorCode() == ResponseCode.SUCCESS) {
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

	private void replyMessage() {
		String replyContent = messageAskPriceReplyContent.getText().toString();
		// Blank input only shows the hint toast and sends nothing.
		if (StringUtils.isBlank(replyContent)) {
			ToastUtils.showToast(this, R.string.message_manage_reply_hint);
		} else if (messageReply == null) {
			ToastUtils.showToast(this, R.string.app_data_error);
		} else {
			requestLoading.setVisibility(View.VISIBLE);
			TextView loadingMsg = (TextView) requestLoading.findViewById(R.id.loading_msg);
			loadingMsg.setText(R.string.message_manage_sending);
			// Captured now, so the response updates the inquiry that was answered even if another
			// item is tapped while the request is in flight.
			final MessageAskPrice replyTarget = messageReply;
			EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://api.shop.example/RequestAjax.ashx",
					new MessageAskPriceReplyCS(messageReply.getBID(), replyContent), new Listener<String>() {
				@Override
				public void onResponse(String response) {
					requestLoading.setVisibility(View.GONE);
					MessageAskPriceReplySC messageAskPriceReplySC = JSON.parseObject(response, MessageAskPriceReplySC.class);
					if (messageAskPriceReplySC != null) {
						if (messageAskPriceReplySC.getErrorCode() == ResponseCode.SUCCESS) {
							// A success without a returned item leaves the text, keyboard and
							// reply bar as they are and shows nothing.
							if (messageAskPriceReplySC.getData() != null
									&& messageAskPriceReplySC.getData().getRetWebMsgBookDTOItem() != null) {
								ToastUtils.showToast(MessageAskPriceActivity.this, R.string.message_manage_reply_success);
								messageAskPriceReplyContent.setText("");
								// The returned reply content and time are copied into the list
								// item itself and redrawn, so no reload is needed.
								replyTarget.setRContent(messageAskPriceReplySC.getData().getRetWebMsgBookDTOItem().getRContent());
								replyTarget.setRTime(messageAskPriceReplySC.getData().getRetWebMsgBookDTOItem().getRTime());
								messageAskPriceAdapter.notifyDataSetChanged();
								AppUtils.closeSoftInput(MessageAskPriceActivity.this, messageAskPriceReplyContent);
								messageAskPriceReplyLayout.setVisibility(View.GONE);
							}
						} else if (messageAskPriceReplySC.getErrorCode() == ResponseCode.LOGIN_LOSE) {//跳转到登录页
							// Unlike the list request, this opens login without expecting a
							// result, so nothing is resent afterwards.
							startActivity(new Intent(MessageAskPriceActivity.this, LoginActivity.class));
						} else {
							ToastUtils.showToast(MessageAskPriceActivity.this, messageAskPriceReplySC.getErrorMessage());
						}
					} else {
						ToastUtils.showToast(MessageAskPriceActivity.this, R.string.result_server_error);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// The typed reply stays in the field after a failure, so the seller can send
					// again.
					requestLoading.setVisibility(View.GONE);
					ToastUtils.showToast(MessageAskPriceActivity.this, R.string.request_error_network_hint);
				}
			});
			RalderioApplication.getRequestQueue().add(request);
		}
	}

	/**
	 * 适配消息内容
	 * 
	 * @param datas
	 * @param refresh
	 */
	private void adapterMessage(List<MessageAskPrice> datas, boolean refresh) {
		//数据加载成功
		requestLoading.setVisibility(View.GONE);
		// The first successful load creates the adapter over the shared list whatever refresh is;
		// the refresh header and load-more footer are not stopped on this path.
		if (messageAskPriceAdapter == null) {
			messageAskPriceList.addAll(datas);
			messageAskPriceAdapter = new MessageAskPriceAdapter(messageAskPriceList, getLayoutInflater());
			messageManageListview.setAdapter(messageAskPriceAdapter);
			messageAskPriceAdapter.setOnMessageReplyListener(onMessageReplyListener);
		} else {
			// A refresh replaces the whole list and resets load-more to state 1, so later pages
			// can be fetched again.
			if (refresh) {
				messageAskPriceList.clear();
				messageAskPriceList.addAll(datas);
				messageManageListview.stopRefresh();
				messageManageListview.stopLoadMore(1);
			} else {
				messageAskPriceList.addAll(datas);
				// After appending, load-more is closed with state 3 once the list reaches the
				// server's total, and left at state 1 otherwise.
				if (messageAskPriceList.size() >= nowTotalCount) {
					messageManageListview.stopLoadMore(3);
				} else {
					messageManageListview.stopLoadMore(1);
				}
			}
			messageAskPriceAdapter.notifyDataSetChanged();
		}
		refreshNodata();
	}

	/**
	 * 刷新无数据时页面显示
	 */
	private void refreshNodata() {
		// Runs after every successful load, so an empty first page or empty refresh shows the
		// no-data notice with its image instead of a blank list.
		if (messageAskPriceList != null && messageAskPriceList.isEmpty()) {
			resultNoData.setVisibility(View.VISIBLE);
			resultNoDataNotice.setText(R.string.message_manage_ask_price_no_data);
			resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.result_no_data, 0, 0);
		} else {
			resultNoData.setVisibility(View.GONE);
		}
	}
	/**
	 * 事件响应
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			backClick();
			break;
		case R.id.message_ask_price_send:
			replyMessage();
			break;
		case R.id.result_network_error:
			// Retrying from the error view reloads the list from the first page.
			onRefresh();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Resets load-more first so a list marked complete can page again after the reload.
		messageManageListview.stopLoadMore(1);
		getMessageList(0, true, true);
	}

	@Override
	public void onLoadMore() {
		// With the list at or above the reported total, no request is sent and the footer goes to
		// state 3; with no saved state and no successful load yet, the total is 0, so pulling up
		// only closes the footer.
		if (messageAskPriceList != null && messageAskPriceList.size() < nowTotalCount) {
			getMessageList(nowPageIndex, false, false);
		} else {
			messageManageListview.stopLoadMore(3);
		}
	}
	/**
	 * 返回键事件
	 */
	private void backClick() {
		// Back first closes an open reply bar and its keyboard; only back with the bar hidden
		// finishes the activity.
		if (messageAskPriceReplyLayout.getVisibility() == View.VISIBLE) {
			messageAskPriceReplyLayout.setVisibility(View.GONE);
			messageAskPriceReplyContent.clearFocus();
			AppUtils.closeSoftInput(MessageAskPriceActivity.this, messageAskPriceReplyContent);
		} else {
			finish();
		}
	}

	/**
	 * 开始网络请求时显示内容
	 * 
	 * @param isShow
	 *            true表示显示加载提示，false表示不显示加载提示
	 */
	private void showRequestLayout(boolean isShow) {
		// Hides both result views and shows the list, so a retry leaves the error view even when
		// the loading view stays hidden.
		requestLoading.setVisibility(isShow ? View.VISIBLE : View.GONE);
		resultNoData.setVisibility(View.GONE);
		resultNetworkError.setVisibility(View.GONE);
		messageManageListview.setVisibility(View.VISIBLE);
	}
	/**
	 * 请求错误
	 * 
	 * @param refresh
	 *            是否是刷新
	 */
	private void showRequestFail(boolean refresh) {
		// The error view that replaces the list calls onRefresh when clicked.
		requestLoading.setVisibility(View.GONE);
		if (refresh) {
			messageManageListview.stopRefresh();
		}
		resultNoData.setVisibility(View.GONE);
		resultNetworkError.setVisibility(View.VISIBLE);
		messageManageListview.setVisibility(View.GONE);
		// Load-more is put into state 5 on every failure, whether refreshing or paging.
		messageManageListview.stopLoadMore(5);
	}
	/**
	 * 响应回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful login with a result Intent reloads; it reuses nowPageIndex with
		// refresh false, so the response is appended to the current list while the loading view
		// shows.
		if (requestCode == LoginActivity.LOGIN && resultCode == LoginActivity.LOGIN_SUCCEED) {
			if (data != null) {
				getMessageList(nowPageIndex, false, true);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed and routed through backClick, so it acts like the header
		// back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
