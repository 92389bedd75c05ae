/*
 * Shows a paged, searchable list of orders waiting for the buyer to receive them, and lets the
 * seller send a receive reminder for each order. onRefresh or onLoadMore calls
 * getOrderWaitReceiveList, whose response goes to adapterOrders on success or to showRequestFail
 * otherwise. orderWaitReceiveList is the one list the adapter reads, so it is changed in place and
 * then redrawn with notifyDataSetChanged. nowPageIndex, nowTotalCount and lastRequestRefresh keep
 * the last request and response, so load-more, retry and reloads after login can continue from
 * where the last call stopped.
 */
package com.ralderio.seller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.alsabex.frame.app.BaseFragment;
import com.alsabex.frame.listener.OnListViewListener;
import com.alsabex.frame.util.LogUtils;
import com.alsabex.frame.util.StringUtils;
import com.alsabex.frame.util.ToastUtils;
import com.alsabex.frame.view.PullListView;
import com.ralderio.seller.R;
import com.ralderio.seller.activity.LoginActivity;
import com.ralderio.seller.activity.OrderDetailActivity;
import com.ralderio.seller.adapter.OrderWaitReceiveAdapter;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.Enumerations;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.OrderWaitReceive;
import com.ralderio.seller.json.OrderDetailSC;
import com.ralderio.seller.json.OrderRemindReceiveGoodsCS;
import com.ralderio.seller.json.OrderWaitReceiveListCS;
import com.ralderio.seller.json.OrderWaitReceiveListSC;
import com.ralderio.seller.json.OrderWaitSendListSC;
import com.ralderio.seller.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class OrderWaitReceiveFragment extends BaseFragment implements OnListViewListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private PullListView pullListView;

	private OrderWaitReceiveAdapter orderWaitReceiveAdapter;

	/**
	 * Total row count the server reported for the current search; onLoadMore and adapterOrders
	 * compare the list size to it to tell whether more pages remain.
	 */
	private int nowTotalCount;
	/**
	 * Page index returned by the last successful list response; it is passed back as pageIndex,
	 * which is sent as pageIndex + 1, so it selects the page to ask for next.
	 */
	private int nowPageIndex;

	private boolean shouldRefresh;//本身应该需要刷新

	/**
	 * Read from the newInstance arguments in onCreate; when true, onViewCreated skips the first
	 * load and leaves it to a later initData call.
	 */
	private boolean hasLoadOnce = false;

	/**
	 * Whether the most recent list request was a refresh; the retry click and the return from
	 * login use it to repeat the same kind of request.
	 */
	private boolean lastRequestRefresh;

	private String searchStr;

	private LinearLayout resultNoData;
	private TextView resultNoDataNotice;

	private LinearLayout requestLoading;

	private LinearLayout resultNetworkError;

	private LoadingDialog loadingDialog;

	/**
	 * The adapter is built on this very list object, so rows must be changed through it and
	 * followed by notifyDataSetChanged, never by assigning a new list.
	 */
	private List<OrderWaitReceive> orderWaitReceiveList = new ArrayList<OrderWaitReceive>();

	public void setShouldRefresh(boolean shouldRefresh) {
		this.shouldRefresh = shouldRefresh;
	}

	public static OrderWaitReceiveFragment newInstance(boolean hasLoadOnce) {

		OrderWaitReceiveFragment f = new OrderWaitReceiveFragment();

		Bundle args = new Bundle();
		args.putBoolean("hasLoadOnce", hasLoadOnce);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hasLoadOnce = getArguments().getBoolean("hasLoadOnce", false);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The page name must match the one given in onPause so the statistics service can pair the
		// start with the end.
		StatService.onPageStart(getActivity(), "OrderWaitReceiveFragment");

	}

	@Override
	public void onPause() {
		super.onPause();

		StatService.onPageEnd(getActivity(), "OrderWaitReceiveFragment");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View layout = inflater.inflate(R.layout.order_list, container, false);

		pullListView = (PullListView) layout.findViewById(R.id.order_list);
		pullListView.setOnListViewListener(this);
		pullListView.setOnItemClickListener(this);

		resultNoData = (LinearLayout) layout.findViewById(R.id.result_no_data);
		resultNoDataNotice = (TextView) layout.findViewById(R.id.result_no_data_notice);

		resultNetworkError = (LinearLayout) layout.findViewById(R.id.result_network_error);

		requestLoading = (LinearLayout) layout.findViewById(R.id.request_loading);

		resultNetworkError.setOnClickListener(this);

		return layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (!hasLoadOnce) {
			this.initData();
			hasLoadOnce = true;
		}
	}

	/**
	 * shouldRefresh is not lowered here: once a changed search has raised it, it stays true until
	 * initData uses it. Example: with searchStr "a", setting "a" leaves it false and setting "b"
	 * makes it true.
	 */
	public void setSearchString(String searchString) {
		if (!shouldRefresh) {
			shouldRefresh = StringUtils.isEquals(searchStr, searchString) ? false : true;
		}
		this.searchStr = searchString;
	}

	/**
	 * There are three outcomes. With no adapter yet or a pending refresh, it reloads from the
	 * first page. With an adapter but a list view that has none (the view was rebuilt), it rebinds
	 * the kept rows after 200 ms without a request. Otherwise it does nothing.
	 */
	public void initData() {
		if (orderWaitReceiveAdapter == null
				|| shouldRefresh) {
			shouldRefresh = false;
			onRefresh();
		}
		else if (pullListView.getAdapter() == null)
		{
			pullListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					reBindOrders();
				}
			}, 200);
		}
	}

	/**
	 * Row buttons carry their order in the view tag; only the order_list_option button acts, and a
	 * view without a tag is ignored.
	 */
	private View.OnClickListener onOrderWaitReceiveListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			OrderWaitReceive orderWaitReceive = (OrderWaitReceive) v.getTag();
			if (orderWaitReceive != null) {

				switch (v.getId()) {
					case R.id.order_list_option:
						remindReceiveGoods(orderWaitReceive);
						break;
					default:
						break;

				}

			}
		}
	};


	/**
	 * pageIndex counts from 0 on the client and is sent as pageIndex + 1 with a page size of 15,
	 * so the 0 from onRefresh asks for page 1. showProgress controls the full-screen loader, and
	 * refresh decides whether the rows replace or extend the list.
	 */
	private void getOrderWaitReceiveList(final int pageIndex, String search, final boolean refresh, final boolean showProgress) {

		showRequestLayout(showProgress);
		lastRequestRefresh = refresh;

		EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://androidseller.shop.example/RequestAjax.ashx",
				new OrderWaitReceiveListCS(pageIndex + 1, 15, search),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {

						OrderWaitReceiveListSC orderWaitReceiveListSc = JSON.parseObject(json, OrderWaitReceiveListSC.class);

						if (orderWaitReceiveListSc != null) {
							if (orderWaitReceiveListSc.getErrorCode() == ResponseCode.SUCCESS) {
								// 保存数据
								OrderWaitReceiveFragment.this.nowPageIndex = orderWaitReceiveListSc.getData().getPageIndex();
								OrderWaitReceiveFragment.this.nowTotalCount = orderWaitReceiveListSc.getData().getOrderPageData().getDataCount();
								// A success that carries null datas is still treated as a failure
								// and shows the network error view.
								if (orderWaitReceiveListSc.getData().getOrderPageData().getDatas() != null) {
									adapterOrders(orderWaitReceiveListSc.getData().getOrderPageData().getDatas(), showProgress, refresh);
								} else {
									showRequestFail(showProgress, refresh);
								}
							} else if (orderWaitReceiveListSc.getErrorCode() == ResponseCode.LOGIN_LOSE) {
								showRequestFail(showProgress, refresh);
								// After a successful login, onActivityResult repeats this request
								// using lastRequestRefresh and nowPageIndex.
								OrderWaitReceiveFragment.this.startActivityForResult(new Intent(getActivity(), LoginActivity.class), LoginActivity.LOGIN);
							} else {
								showRequestFail(showProgress, refresh);
								ToastUtils.showToast(getActivity(), orderWaitReceiveListSc.getErrorMessage());
							}
						} else {
							showRequestFail(showProgress, refresh);
							ToastUtils.showToast(getActivity(), R.string.result_server_error);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showRequestFail(showProgress, refresh);
					}
				});
		RalderioApplication.getRequestQueue().add(request);
	}

	/**
	 * The order is marked as reminded locally only after the server reports success, and then the
	 * rows are redrawn; the loading dialog is created once and reused on later calls.
	 */
	private void remindReceiveGoods(final OrderWaitReceive orderWaitReceive) {

		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity(), getString(R.string.request_doing));
		}
		loadingDialog.show();

		EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://androidseller.shop.example/RequestAjax.ashx",
				new OrderRemindReceiveGoodsCS(orderWaitReceive.getOrdID_g()),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {

						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}

						// Only the error code and message of this parsed reply are read.
						OrderWaitSendListSC sc = JSON.parseObject(json, OrderWaitSendListSC.class);

						if (sc != null) {
							if (sc.getErrorCode() == ResponseCode.SUCCESS) {
								ToastUtils.showToast(getActivity(), R.string.order_remind_receive_success);
								// 改变状态
								orderWaitReceive.setIsSendReminMessage(true);

								// 通知变更
								if (orderWaitReceiveAdapter != null) {
									orderWaitReceiveAdapter.notifyDataSetChanged();
								}

							} else if (sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {
								// Unlike list loading, this opens login without asking for a
								// result, so the reminder is not sent again after logging in.
								startActivity(new Intent(getActivity(), LoginActivity.class));
							} else {
								ToastUtils.showToast(getActivity(), sc.getErrorMessage());
							}
						} else {
							ToastUtils.showToast(getActivity(), R.string.result_server_error);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						requestLoading.setVisibility(View.GONE);

						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}

						ToastUtils.showToast(getActivity(), R.string.request_error_network_hint);
					}
				});
		RalderioApplication.getRequestQueue().add(request);
	}

	/**
	 * The first call creates the adapter on orderWaitReceiveList and attaches it; later calls
	 * replace the rows on refresh or append them on load-more. Example with nowTotalCount 40:
	 * sizes 15 and 30 use stopLoadMore(1), and the third page brings the size to 40, which is not
	 * below 40, so stopLoadMore(3) is used.
	 */
	private void adapterOrders(List<OrderWaitReceive> list, boolean showProgress, boolean refresh) {

		if (showProgress) {
			requestLoading.setVisibility(View.GONE);
		}

		if (orderWaitReceiveAdapter == null) {

			orderWaitReceiveList.addAll(list);

			orderWaitReceiveAdapter = new OrderWaitReceiveAdapter(orderWaitReceiveList);
			orderWaitReceiveAdapter.setOnOrderWaitReceiveListener(onOrderWaitReceiveListener);
			pullListView.setAdapter(orderWaitReceiveAdapter);
		} else {
			// The list view can lose its adapter when the fragment's view is recreated, so the
			// adapter is attached again before the update.
			if (pullListView.getAdapter() == null) {
				pullListView.setAdapter(orderWaitReceiveAdapter);
			}
			if (refresh) {
				orderWaitReceiveList.clear();
				orderWaitReceiveList.addAll(list);
				pullListView.stopRefresh();
				pullListView.stopLoadMore(1);
			} else {
				orderWaitReceiveList.addAll(list);
				if (orderWaitReceiveList.size() >= nowTotalCount) {
					pullListView.stopLoadMore(3);
				} else {
					pullListView.stopLoadMore(1);
				}
			}
			orderWaitReceiveAdapter.notifyDataSetChanged();
		}
		refreshNodata();
	}

	/**
	 * Restores the list view from the kept rows without a network call, and falls back to a full
	 * refresh when nothing has been loaded yet.
	 */
	private void reBindOrders() {
		if (orderWaitReceiveAdapter != null) {
			pullListView.setVisibility(View.VISIBLE);
			resultNetworkError.setVisibility(View.GONE);
			requestLoading.setVisibility(View.GONE);
			pullListView.setAdapter(orderWaitReceiveAdapter);
			refreshNodata();
		} else {
			onRefresh();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read through the parent's adapter, so the position is resolved by whichever
		// adapter the list view reports.
		OrderWaitReceive orderWaitReceive = (OrderWaitReceive) parent.getAdapter().getItem(position);
		if (orderWaitReceive != null) {
			Intent it = new Intent(getActivity(), OrderDetailActivity.class);
			it.putExtra("key_order_guid", orderWaitReceive.getOrdID_g());
			startActivityForResult(it, OrderDetailActivity.REQUEST_CODE_ORDER_DETAIL);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.result_network_error:
				// Retry repeats a failed refresh from the first page. Otherwise it keeps the current
				// rows and asks for the page after nowPageIndex, with the loading view shown.
				if (lastRequestRefresh) {
					onRefresh();
				} else {
					getOrderWaitReceiveList(this.nowPageIndex, this.searchStr, false, true);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onRefresh() {
		// Resets the load-more state with stopLoadMore(1) and then requests page 1 with the
		// full-screen loader.
		pullListView.stopLoadMore(1);
		getOrderWaitReceiveList(0, searchStr, true, true); // 刷新
	}

	@Override
	public void onLoadMore() {
		// Example: with 30 of 40 rows loaded, it asks for the page after nowPageIndex without the
		// full-screen loader; at 40 of 40 it only calls stopLoadMore(3).
		if (orderWaitReceiveList.size() < nowTotalCount) {
			getOrderWaitReceiveList(nowPageIndex, searchStr, false, false);// 加载更多
		} else {
			pullListView.stopLoadMore(3);
		}
	}

	/**
	 * The empty view's text and icon depend on whether a search is active, so an empty search
	 * result reads differently from having no orders at all.
	 */
	private void refreshNodata() {
		if (orderWaitReceiveList != null && orderWaitReceiveList.isEmpty()) {

			if (!StringUtils.isBlank(searchStr)) {
				resultNoDataNotice.setText(R.string.goods_manage_search_no_data);
				resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.result_search_no_data, 0, 0);
			} else {
				resultNoDataNotice.setText(R.string.order_no_data);
				resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.result_no_data, 0, 0);
			}

			resultNoData.setVisibility(View.VISIBLE);
		} else {
			resultNoData.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		LogUtils.d("onActivityResult", "OrderWaitReceiveFragment " + this.toString());
		// Uses the same choice as the retry in onClick: refresh from page one, or fetch the page
		// after nowPageIndex.
		if (requestCode == LoginActivity.LOGIN
				&& resultCode == LoginActivity.LOGIN_SUCCEED
				&& data != null) {
			if (lastRequestRefresh) {
				onRefresh();
			} else {
				getOrderWaitReceiveList(this.nowPageIndex, this.searchStr, false, true);
			}
		} else if(requestCode == OrderDetailActivity.REQUEST_CODE_ORDER_DETAIL
				&& data != null
				// 订单状态发生变化
				&& resultCode == Enumerations.OrderStage.HAS_SEND.getData()) {

			// 更改订单状态
			OrderDetailSC.Data orderDetailData = data.getParcelableExtra("key_order_data");

			// Orders are matched by getOrdID; only the first match is updated, and the adapter is
			// notified once.
			for(OrderWaitReceive orderItem : orderWaitReceiveList) {
				if (orderItem.getOrdID() == orderDetailData.getOrderInfo().getOrdID()) {
					orderItem.setIsSendReminMessage(orderDetailData.isSendReminMessage());
					// 通知变更
					orderWaitReceiveAdapter.notifyDataSetChanged();
					break;
				}
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs before every list request: it hides the empty and error views and shows the list,
	 * showing the loader only when showProgress is set.
	 */
	private void showRequestLayout(boolean showProgress) {
		if (showProgress) {
			requestLoading.setVisibility(View.VISIBLE);
		}

		resultNoData.setVisibility(View.GONE);
		resultNetworkError.setVisibility(View.GONE);
		pullListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Every failure hides the list and shows the network error view, whose click retries;
	 * stopLoadMore(5) is called on each failure path.
	 */
	private void showRequestFail(boolean showProgress, boolean refresh) {
		if (showProgress) {
			requestLoading.setVisibility(View.GONE);
		}
		if (refresh) {
			pullListView.stopRefresh();
		}
		resultNoData.setVisibility(View.GONE);
		resultNetworkError.setVisibility(View.VISIBLE);
		pullListView.setVisibility(View.GONE);
		pullListView.stopLoadMore(5);
	}

	@Override
	public void onDestroy() {
		// Closes a reminder dialog that is still showing when the fragment is destroyed.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
}
