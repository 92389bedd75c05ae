/*
 * Lists orders awaiting payment in a pull-to-refresh list, filtered by an optional search string
 * and fetched from the server one page at a time. Each request goes through getOrderWaitPayList.
 * Its response either feeds adapterOrders, which fills or extends the shared orderWaitPayList, or
 * goes to showRequestFail, which swaps the list for a retry panel. nowPageIndex, nowTotalCount and
 * lastRequestRefresh keep paging state between responses, load-more calls and retries. Cancelling
 * an order, or coming back from the detail screen with a submitted order, removes that order
 * locally without a reload.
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
import com.ralderio.seller.adapter.OrderWaitPayAdapter;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.Enumerations;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.OrderWaitPay;
import com.ralderio.seller.entity.ResponseData;
import com.ralderio.seller.json.OrderCancelOrderCS;
import com.ralderio.seller.json.OrderDetailSC;
import com.ralderio.seller.json.OrderWaitPayListCS;
import com.ralderio.seller.json.OrderWaitPayListSC;
import com.ralderio.seller.view.LoadingDialog;
import com.ralderio.seller.view.SureCancelDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单待付款列表
 * 
 * 
 */
public class OrderWaitPayFragment extends BaseFragment implements
		OnListViewListener, View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * The page number last reported by the server; the next load-more request sends this value
	 * plus one.
	 */
	private int nowPageIndex;
	/**
	 * The total order count reported by the server. It is compared with the list size to decide
	 * whether more pages remain.
	 */
	private int nowTotalCount;
	private String searchStr;

	private PullListView pullListView;
	private LinearLayout resultNoData;
	private TextView resultNoDataNotice;
	private LinearLayout resultNetworkError;
	private LinearLayout requestLoading;
	/**
	 * Set by the host, or by a changed search string, and consumed by initData to force a reload
	 * from page one.
	 */
	private boolean shouldRefresh;
	/**
	 * If newInstance passes true, the first view creation skips loading and initData must be
	 * called from outside. Once set, the flag stays true, so later view recreations on the same
	 * instance do not reload by themselves.
	 */
	private boolean hasLoadOnce = false;
	/**
	 * Records whether the last list request was a refresh, so that a retry or a resend after login
	 * repeats the same kind of request.
	 */
	private boolean lastRequestRefresh;

	private OrderWaitPayAdapter orderWaitPayAdapter;
	/**
	 * The backing list for the adapter; each change to it is followed by notifyDataSetChanged.
	 */
	private List<OrderWaitPay> orderWaitPayList = new ArrayList<OrderWaitPay>();

	private LoadingDialog loadingDialog;
	private SureCancelDialog sureCancelDialog;

	/**
	 * Handles taps on a row's option control. The row carries its order as the view tag, and a tap
	 * with no tag is ignored.
	 */
	private View.OnClickListener onOrderWaitPayListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final OrderWaitPay order = (OrderWaitPay) v.getTag();

			if (order != null) {
				switch (v.getId()) {
				case R.id.order_list_option:// 操作
					// The dialog is created once and reused. Its button listeners are set again on
					// every tap so that the confirm button cancels the order captured for this
					// tap, not one from an earlier tap.
					if (sureCancelDialog == null) {
						sureCancelDialog = new SureCancelDialog(getActivity(),
								getString(R.string.order_cancel_no_pay));
					}
					sureCancelDialog
							.setLeftClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View currentView) {
									sureCancelDialog.dismiss();

									cancelOrder(order);
								}
							});

					sureCancelDialog
							.setRightClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									sureCancelDialog.dismiss();
								}
							});
					sureCancelDialog.show();
					break;
				default:
					break;
				}
			}
		}
	};

	public void setShouldRefresh(boolean shouldRefresh) {
		this.shouldRefresh = shouldRefresh;
	}

	public static OrderWaitPayFragment newInstance(boolean hasLoadOnce) {
		OrderWaitPayFragment f = new OrderWaitPayFragment();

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
		StatService.onPageStart(getActivity(), "OrderWaitPayFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "OrderWaitPayFragment");
	}

	/**
	 * Once a refresh is pending it stays pending; otherwise a refresh is scheduled only when the
	 * text changes. For example, if searchStr is "a", passing "b" sets shouldRefresh, while
	 * passing "a" again leaves it false.
	 */
	public void setSearchString(String searchString) {
		if (!shouldRefresh) {
			shouldRefresh = !StringUtils.isEquals(searchStr, searchString);
		}
		searchStr = searchString;
	}

	/**
	 * Reloads from page one when nothing has loaded yet or a refresh is pending. Otherwise, if the
	 * list view has lost its adapter, the cached orders are bound to it again after a 200 ms
	 * delay, with no request.
	 */
	public void initData() {
		if (orderWaitPayAdapter == null || shouldRefresh) {
			shouldRefresh = false;
			onRefresh();
		} else {
			if (pullListView.getAdapter() == null) {
				pullListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						reBindOrders();
					}
				}, 200);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.order_list, container, false);
		pullListView = (PullListView) layout.findViewById(R.id.order_list);
		pullListView.setOnListViewListener(this);
		pullListView.setOnItemClickListener(this);
		resultNoData = (LinearLayout) layout.findViewById(R.id.result_no_data);
		resultNoDataNotice = (TextView) layout
				.findViewById(R.id.result_no_data_notice);
		resultNetworkError = (LinearLayout) layout
				.findViewById(R.id.result_network_error);
		requestLoading = (LinearLayout) layout
				.findViewById(R.id.request_loading);
		resultNetworkError.setOnClickListener(this);
		return layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Loads automatically only on the first view creation of an instance created with
		// hasLoadOnce false.
		if (!hasLoadOnce) {
			hasLoadOnce = true;
			initData();
		}
	}

	/**
	 * pageIndex is zero-based here but is sent one-based, with a page size of 15. A refresh passes
	 * 0 and asks for page 1; a load-more after the server reported page 1 asks for page 2.
	 */
	private void getOrderWaitPayList(final int pageIndex, String search,
			final boolean refresh, final boolean showProgress) {

		// Stored before sending so that the retry panel and the resend after login know which kind
		// of request failed.
		lastRequestRefresh = refresh;
		showRequestLayout(showProgress);

		EncryptJsonObjectRequest request = new EncryptJsonObjectRequest(
				"https://seller.example/RequestAjax.ashx", new OrderWaitPayListCS(
						pageIndex + 1,
						15,
						search), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						OrderWaitPayListSC sc = JSON.parseObject(response,
								OrderWaitPayListSC.class);
						if (sc != null) {
							if (sc.getErrorCode() == ResponseCode.SUCCESS) {
								// Paging state is updated before adapterOrders runs, because
								// adapterOrders compares the list size with nowTotalCount.
								nowPageIndex = sc.getData().getPageIndex();
								nowTotalCount = sc
										.getData()
										.getOrderPageData()
										.getDataCount();
								// A successful response with no order array is shown as a failure,
								// not as an empty list.
								if (sc.getData().getOrderPageData().getDatas() != null) {
									adapterOrders(
											sc.getData().getOrderPageData()
													.getDatas(), showProgress,
											refresh);
								} else {
									showRequestFail(showProgress, refresh);
								}
							} else if (sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {
								// When the login has expired, the retry panel is shown and the
								// login screen is opened for a result.
								showRequestFail(showProgress, refresh);
								Intent it = new Intent(getActivity(),
										LoginActivity.class);
								startActivityForResult(it,
										100);
							} else {
								showRequestFail(showProgress, refresh);
								ToastUtils.showToast(getActivity(),
										sc.getErrorMessage());
							}
						} else {
							showRequestFail(showProgress, refresh);
							ToastUtils.showToast(getActivity(),
									R.string.result_server_error);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showRequestFail(showProgress, refresh);
					}
				});
		RalderioApplication.getRequestQueue().add(request);
	}

	/**
	 * Sends the cancel request for one order while a loading dialog is shown; the dialog is
	 * created once and reused. The local list changes only after the server reports success.
	 */
	private void cancelOrder(final OrderWaitPay order) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity(),
					getString(R.string.request_doing));
		}
		loadingDialog.show();
		EncryptJsonObjectRequest request = new EncryptJsonObjectRequest(
				"https://seller.example/RequestAjax.ashx", new OrderCancelOrderCS(
						order.getOrdID_g()), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}

						ResponseData sc = JSON.parseObject(response,
								ResponseData.class);
						if (sc != null) {
							if (sc.getErrorCode() == ResponseCode.SUCCESS) {
								ToastUtils.showToast(getActivity(),
										R.string.order_cancel_order_success);
								// Removes the order locally instead of reloading the list, then
								// updates the empty-state panel in case that was the last order.
								orderWaitPayList.remove(order);
								orderWaitPayAdapter.notifyDataSetChanged();
								refreshNodata();
							} else if (sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {
								Intent it = new Intent(getActivity(),
										LoginActivity.class);
								// This screen is started without a request code, so
								// onActivityResult is not called when it returns.
								startActivity(it);
							} else {
								ToastUtils.showToast(getActivity(),
										sc.getErrorMessage());
							}
						} else {
							ToastUtils.showToast(getActivity(),
									R.string.result_server_error);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						requestLoading
								.setVisibility(View.GONE);
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						ToastUtils.showToast(getActivity(),
								R.string.request_error_network_hint);
					}
				});
		RalderioApplication.getRequestQueue().add(request);
	}

	/**
	 * Merges one page of orders into orderWaitPayList. The first successful response builds the
	 * adapter over the list; later responses replace the contents on a refresh or append to them
	 * on a load-more. Example with nowTotalCount 32 and pages of 15: appending to reach 30 items
	 * calls stopLoadMore(1), and the next page brings the list to 32 and calls stopLoadMore(3).
	 */
	private void adapterOrders(List<OrderWaitPay> list,
			final boolean showProgress, boolean refresh) {
		if (showProgress) {
			requestLoading
					.setVisibility(View.GONE);
		}

		if (orderWaitPayAdapter == null) {
			orderWaitPayList.addAll(list);
			orderWaitPayAdapter = new OrderWaitPayAdapter(orderWaitPayList);
			orderWaitPayAdapter.setOnOrderWaitPayListener(onOrderWaitPayListener);
			pullListView.setAdapter(orderWaitPayAdapter);
		} else {
			// The list view may have lost its adapter after the adapter was built, so the adapter
			// is attached again before the data changes.
			if (pullListView.getAdapter() == null) {
				pullListView.setAdapter(orderWaitPayAdapter);
			}
			if (refresh) {
				orderWaitPayList.clear();
				orderWaitPayList.addAll(list);
				pullListView.stopRefresh();
				pullListView.stopLoadMore(1);
			} else {
				orderWaitPayList.addAll(list);
				if (orderWaitPayList.size() >= nowTotalCount) {
					pullListView.stopLoadMore(3);
				} else {
					pullListView.stopLoadMore(1);
				}
			}
			orderWaitPayAdapter.notifyDataSetChanged();
		}
		refreshNodata();
	}

	/**
	 * Shows the cached orders again without a request. If nothing was ever loaded, it falls back
	 * to a full refresh.
	 */
	private void reBindOrders() {
		if (orderWaitPayAdapter != null) {
			pullListView.setVisibility(View.VISIBLE);
			resultNetworkError.setVisibility(View.GONE);
			requestLoading
					.setVisibility(View.GONE);
			pullListView.setAdapter(orderWaitPayAdapter);
			refreshNodata();
		} else {
			onRefresh();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The order is taken from the parent's adapter, and its GUID is passed to the detail
		// screen. That screen's result is handled in onActivityResult.
		OrderWaitPay orderWaitPay = (OrderWaitPay) parent.getAdapter().getItem(
				position);
		if (orderWaitPay != null) {
			Intent it = new Intent(getActivity(), OrderDetailActivity.class);
			it.putExtra("key_order_guid", orderWaitPay.getOrdID_g());
			startActivityForResult(it, OrderDetailActivity.REQUEST_CODE_ORDER_DETAIL);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A retry repeats the last request: a refresh reloads page one, otherwise the page after
		// nowPageIndex is fetched and appended.
		case R.id.result_network_error:
			getOrderWaitPayList(lastRequestRefresh ? 0 : nowPageIndex, searchStr,
					lastRequestRefresh, true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Resets the load-more state, then requests page one with the loading panel shown.
		pullListView.stopLoadMore(1);
		getOrderWaitPayList(0, searchStr, true, true);
	}

	@Override
	public void onLoadMore() {
		// Asks for another page only while the list holds fewer orders than the server's total;
		// otherwise it stops the footer with 3 at once.
		if (orderWaitPayList.size() < nowTotalCount) {
			getOrderWaitPayList(nowPageIndex, searchStr, false, false);
		} else {
			pullListView.stopLoadMore(3);
		}
	}

	/**
	 * Shows the empty panel only when the list is empty. It uses the search message when a search
	 * string is set and the plain no-orders message otherwise.
	 */
	private void refreshNodata() {
		if (orderWaitPayList != null && orderWaitPayList.isEmpty()) {
			if (!StringUtils.isBlank(searchStr)) {
				resultNoDataNotice.setText(R.string.goods_manage_search_no_data);
				resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0,
						R.mipmap.result_search_no_data, 0,
						0);
			} else {
				resultNoDataNotice.setText(R.string.order_no_data);
				resultNoDataNotice
						.setCompoundDrawablesWithIntrinsicBounds(
								0,
								R.mipmap.result_no_data,
								0, 0);
			}
			resultNoData.setVisibility(View.VISIBLE);
		} else {
			resultNoData.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.d("onActivityResult", "OrderWaitPayFragment " + toString());
		// After a successful login that returned data, the last list request is repeated, the same
		// way the retry panel does it.
		if (requestCode == LoginActivity.LOGIN
				&& resultCode == LoginActivity.LOGIN_SUCCEED) {
			if (data != null) {
				getOrderWaitPayList(lastRequestRefresh ? 0 : nowPageIndex,
						searchStr, lastRequestRefresh, true);
			}
		} else if (requestCode == OrderDetailActivity.REQUEST_CODE_ORDER_DETAIL
				&& data != null) {
			// An order that the detail screen reports as submitted no longer awaits payment, so it
			// is matched by order ID and removed locally.
			if (resultCode == Enumerations.OrderStage.SUBMIT.getData()) {
				OrderDetailSC.Data orderDetail = data
						.getParcelableExtra("key_order_data");
				for (OrderWaitPay orderWaitPay : orderWaitPayList) {
					if (orderWaitPay.getOrdID() == orderDetail.getOrderInfo()
							.getOrdID()) {
						orderWaitPayList.remove(orderWaitPay);
						orderWaitPayAdapter.notifyDataSetChanged();
						refreshNodata();
						// The loop must end right after the removal, because continuing a for-each
						// over a list that was just changed can throw
						// ConcurrentModificationException.
						break;
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Prepares the screen for a request: it shows the list and hides both result panels. The
	 * loading panel is shown only for requests that ask for it, so load-more requests stay silent.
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
	 * Ends a failed request. It stops the pull-to-refresh header if the request was a refresh,
	 * replaces the list with the retry panel (a tap on it repeats the request), and stops the
	 * load-more footer with 5.
	 */
	private void showRequestFail(final boolean showProgress, boolean refresh) {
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
		// Dismisses the loading dialog so that it is not left on screen when the fragment is
		// destroyed during a request.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
}
