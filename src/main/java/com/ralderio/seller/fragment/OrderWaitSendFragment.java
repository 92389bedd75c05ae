/*
 * Loads a paged, searchable list of orders awaiting shipment through encrypted Volley requests,
 * shows it in a pull-to-refresh list, and lets the seller enter logistics details in a dialog to
 * mark one order shipped. The views found in onCreateView are used by every request callback, so
 * no request may start before the view exists. orderWaitSendList is the one list the adapter
 * shows; refresh replaces its rows, load-more appends, and shipping or a paid detail result
 * removes one. Paging state (nowPageIndex, nowTotalCount, searchStr) and lastFailWasRefresh decide
 * what the next load, retry or post-login reload asks for.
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
import com.ralderio.seller.activity.OrderActivity;
import com.ralderio.seller.activity.OrderDetailActivity;
import com.ralderio.seller.adapter.OrderWaitSendAdapter;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.Enumerations;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.OrderWaitSend;
import com.ralderio.seller.json.OrderDetailSC;
import com.ralderio.seller.json.OrderSendGoodsCS;
import com.ralderio.seller.json.OrderWaitSendListCS;
import com.ralderio.seller.json.OrderWaitSendListSC;
import com.ralderio.seller.view.LoadingDialog;
import com.ralderio.seller.view.LogisticsInfoDialog;

import java.util.ArrayList;
import java.util.List;

public class OrderWaitSendFragment extends BaseFragment implements OnListViewListener,
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Read from the arguments in onCreate; when true, onViewCreated skips the first load and
	 * loading waits for an explicit initData call.
	 */
	private boolean hasLoadOnce = false;
	/**
	 * Set by setSearchString or by another tab; initData clears it and reloads from page 0.
	 */
	private boolean shouldRefresh;

	private PullListView pullListView;
	// 订单列表
	private List<OrderWaitSend> orderWaitSendList = new ArrayList<OrderWaitSend>();
	private OrderWaitSendAdapter orderWaitSendAdapter;

	private LoadingDialog loadingDialog;

	private LinearLayout requestLoading;
	private LinearLayout resultNoData;
	private TextView resultNoDataNotice;
	private LinearLayout resultNetworkError;

	/**
	 * Page index the server returned on the last success; load-more passes it back, and the
	 * request adds 1, so the next page is asked for.
	 */
	private int nowPageIndex;
	private int nowTotalCount;
	private String searchStr;
	/**
	 * Written by showRequestFail; tells the retry button and the post-login path whether to reload
	 * page 0 or append the next page.
	 */
	private boolean lastFailWasRefresh;

	/**
	 * Created on first use and reused for every order; its button listeners are replaced each time
	 * it opens, so they act on the order just tapped.
	 */
	private LogisticsInfoDialog logisticsInfoDialog;

	public void setShouldRefresh(boolean shouldRefresh) {
		this.shouldRefresh = shouldRefresh;
	}

	/**
	 * The flag travels in the arguments, which Android restores when it recreates the fragment.
	 */
	public static OrderWaitSendFragment newInstance(boolean hasLoadOnce) {
		OrderWaitSendFragment fragment = new OrderWaitSendFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("hasLoadOnce", hasLoadOnce);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the arguments bundle from newInstance; without it getArguments() returns null and
		// this line throws.
		hasLoadOnce = getArguments().getBoolean("hasLoadOnce", false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end use the same name, so Baidu stats can pair them.
		StatService.onPageStart(getActivity(), "OrderWaitSendFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "OrderWaitSendFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.order_list, container, false);

		pullListView = (PullListView) layout.findViewById(R.id.order_list);
		pullListView.setOnListViewListener(this);
		pullListView.setOnItemClickListener(this);

		resultNoData = (LinearLayout) layout.findViewById(R.id.result_no_data);
		resultNoDataNotice = (TextView) layout.findViewById(R.id.result_no_data_notice);
		resultNetworkError = (LinearLayout) layout.findViewById(R.id.result_network_error);
		requestLoading = (LinearLayout) layout.findViewById(R.id.request_loading);

		// The whole error panel is the retry button and is handled in onClick.
		resultNetworkError.setOnClickListener(this);

		return layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Set before loading, so recreating the view on the same instance does not load again.
		if (!hasLoadOnce){
			hasLoadOnce = true;
			initData();
		}
	}

	public void setSearchString(String searchString){
		// Once true, the flag stays true until initData consumes it. Example: searching "a" then
		// "b" sets it; a later "b" leaves it true rather than clearing it.
		if (!shouldRefresh){
			shouldRefresh = !StringUtils.isEquals(searchStr, searchString);
		}
		searchStr = searchString;
	}

	public void initData() {
		// A missing adapter or a pending refresh reloads page 0. Otherwise the kept adapter is
		// rebound to a new list view that has none yet, after a 200 ms delay.
		if (orderWaitSendAdapter == null || shouldRefresh){
			shouldRefresh = false;
			onRefresh();
		}else if (pullListView.getAdapter() == null){
			pullListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					reBindOrders();
				}
			}, 200);
		}
	}

	private void getOrderWaitSendList(final int pageIndex, final String search, final boolean isRefresh,
			final boolean showProgress){
		// The loading overlay appears only when showProgress is true; pull-to-load-more passes
		// false.
		showRequestLayout(showProgress);
		// The server page is pageIndex + 1 with 15 rows per page; refresh passes 0, so it asks for
		// page 1.
		EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://seller.example/RequestAjax.ashx", new OrderWaitSendListCS(pageIndex + 1, 15, search), new Response.Listener<String>() {
			@Override
			public void onResponse(final String response) {
				OrderWaitSendListSC orderWaitSendListSC = JSON.parseObject(response, OrderWaitSendListSC.class);
				if (orderWaitSendListSC != null){
					if (orderWaitSendListSC.getErrorCode() == ResponseCode.SUCCESS){
						nowPageIndex = orderWaitSendListSC.getData().getPageIndex();
						nowTotalCount = orderWaitSendListSC.getData().getOrderPageData().getDataCount();
						// A success without a row list counts as a failure and shows the retry
						// panel.
						if (orderWaitSendListSC.getData().getOrderPageData().getDatas() != null){
							adapterOrders(orderWaitSendListSC.getData().getOrderPageData().getDatas(), showProgress, isRefresh);
						}else{
							showRequestFail(showProgress, isRefresh);
						}
					}else if (orderWaitSendListSC.getErrorCode() == ResponseCode.LOGIN_LOSE){
						showRequestFail(showProgress, isRefresh);
						startActivityForResult(new Intent(getActivity(), LoginActivity.class), LoginActivity.LOGIN);
					}else{
						showRequestFail(showProgress, isRefresh);
						ToastUtils.showToast(getActivity(), orderWaitSendListSC.getErrorMessage());
					}
				}else{
					showRequestFail(showProgress, isRefresh);
					ToastUtils.showToast(getActivity(), R.string.result_server_error);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showRequestFail(showProgress, isRefresh);
			}
		});
		RalderioApplication.getRequestQueue().add(request);
	}

	/**
	 * The adapter attaches this to each row's option button and sets the row's order as the view
	 * tag; a tag that is not an order fails the cast.
	 */
	private View.OnClickListener onOrderWaitSendListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			final OrderWaitSend order = (OrderWaitSend) view.getTag();
			if (order != null) {
				switch (view.getId()) {
					case R.id.order_list_option:
						if (logisticsInfoDialog == null){
							logisticsInfoDialog = new LogisticsInfoDialog(getActivity());
						}
						// For self-pickup orders the dialog is filled with a fixed company label
						// and the order's transport info as the remark.
						if (order.getTransporID() == Enumerations.TransporID.SELF.getData()){
							logisticsInfoDialog.setLogisticsCompany("自提");
							logisticsInfoDialog.setLogisticsRemarkHTML(order.getTransporInfo());
						}
						// Company, phone and tracking number must each be non-blank, checked in
						// that order and stopping at the first gap; the remark is optional. The
						// remark is read before clearAllText runs, so it is still sent.
						logisticsInfoDialog.setLeftClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final String logisticsCompany = logisticsInfoDialog.getLogisticsCompany();
								if (StringUtils.isBlank(logisticsCompany)){
									ToastUtils.showToast(getActivity(), R.string.order_logistics_company_input);
									return;
								}
								final String logisticsTel = logisticsInfoDialog.getLogisticsTel();
								if (StringUtils.isBlank(logisticsTel)){
									ToastUtils.showToast(getActivity(), R.string.order_logistics_tel_input);
									return;
								}
								final String logisticsNumber = logisticsInfoDialog.getLogisticsNumber();
								if (StringUtils.isBlank(logisticsNumber)){
									ToastUtils.showToast(getActivity(), R.string.order_logistics_number_input);
									return;
								}
								logisticsInfoDialog.dismiss();
								sendGoods(order, logisticsCompany, logisticsTel, logisticsNumber, logisticsInfoDialog.getLogisticsRemark());
								logisticsInfoDialog.clearAllText();
							}
						});
						logisticsInfoDialog.setRightClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								logisticsInfoDialog.clearAllText();
								logisticsInfoDialog.dismiss();
							}
						});
						logisticsInfoDialog.show();
						break;
				}
			}
		}
	};

	private void sendGoods(final OrderWaitSend order, final String logisticsCompany,
			final String logisticsTel, final String logisticsNumber, String logisticsRemark){
		// One loading dialog is kept for all send requests; onDestroy dismisses it.
		if (loadingDialog == null){
			loadingDialog = new LoadingDialog(getActivity(), getString(R.string.request_doing));
		}
		loadingDialog.show();
		EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://seller.example/RequestAjax.ashx", new OrderSendGoodsCS(order.getOrdID_g(),
				logisticsCompany, logisticsTel, logisticsNumber, logisticsRemark), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (loadingDialog != null){
					loadingDialog.dismiss();
				}
				OrderWaitSendListSC orderWaitSendListSC = JSON.parseObject(response, OrderWaitSendListSC.class);
				if (orderWaitSendListSC != null){
					if (orderWaitSendListSC.getErrorCode() == ResponseCode.SUCCESS){
						ToastUtils.showToast(getActivity(), R.string.order_send_goods_success);
						// When the last loaded order leaves, a full reload runs instead of showing
						// the empty panel, because later pages may still hold orders.
						orderWaitSendList.remove(order);
						if (orderWaitSendList.size() == 0){
							onRefresh();
						}else{
							orderWaitSendAdapter.notifyDataSetChanged();
							refreshNodata();
						}
						// The shipped order now belongs to the wait-receive tab, which is told to
						// reload.
						flagWaitReceiveRefresh();
					}else if (orderWaitSendListSC.getErrorCode() == ResponseCode.LOGIN_LOSE){
						// Started without a result code, so no request repeats after this login.
						startActivity(new Intent(getActivity(), LoginActivity.class));
					}else{
						ToastUtils.showToast(getActivity(), orderWaitSendListSC.getErrorMessage());
					}
				}else{
					ToastUtils.showToast(getActivity(), R.string.result_server_error);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				requestLoading.setVisibility(View.GONE);
				if (loadingDialog != null){
					loadingDialog.dismiss();
				}
				ToastUtils.showToast(getActivity(), R.string.request_error_network_hint);
			}
		});
		RalderioApplication.getRequestQueue().add(request);
	}

	/**
	 * The first success creates the adapter over the shared list. After that, a refresh replaces
	 * the rows and an append adds to them. Example: with a total of 32, appends reach 15, 30, then
	 * 32 rows, and the third gives the footer state 3.
	 */
	private void adapterOrders(final List<OrderWaitSend> data, final boolean showProgress, final boolean isRefresh){
		if (showProgress){
			requestLoading.setVisibility(View.GONE);
		}
		if (orderWaitSendAdapter == null){
			orderWaitSendList.addAll(data);
			orderWaitSendAdapter = new OrderWaitSendAdapter(orderWaitSendList);
			orderWaitSendAdapter.setOnOrderWaitSendListener(onOrderWaitSendListener);
			pullListView.setAdapter(orderWaitSendAdapter);
		}else{
			// After onCreateView a new list view has no adapter, while the adapter kept in the
			// field still holds the rows.
			if (pullListView.getAdapter() == null){
				pullListView.setAdapter(orderWaitSendAdapter);
			}
			if (isRefresh){
				orderWaitSendList.clear();
				orderWaitSendList.addAll(data);
				pullListView.stopRefresh();
				pullListView.stopLoadMore(1);
			}else{
				orderWaitSendList.addAll(data);
				if (orderWaitSendList.size() >= nowTotalCount){
					pullListView.stopLoadMore(3);
				}else{
					pullListView.stopLoadMore(1);
				}
			}
			orderWaitSendAdapter.notifyDataSetChanged();
		}
		// 刷新无数据
		refreshNodata();
	}

	/**
	 * Shows the rows already loaded without a request; with no adapter yet it falls back to a full
	 * reload.
	 */
	private void reBindOrders(){
		if (orderWaitSendAdapter != null){
			pullListView.setVisibility(View.VISIBLE);
			resultNetworkError.setVisibility(View.GONE);
			requestLoading.setVisibility(View.GONE);
			pullListView.setAdapter(orderWaitSendAdapter);
			refreshNodata();
		}else{
			onRefresh();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A null item is ignored; the detail screen gets the order's GUID and answers through
		// onActivityResult.
		OrderWaitSend orderWaitSend = (OrderWaitSend) parent.getAdapter().getItem(position);
		if (orderWaitSend != null){
			Intent it = new Intent(getActivity(), OrderDetailActivity.class);
			it.putExtra("key_order_guid", orderWaitSend.getOrdID_g());
			startActivityForResult(it, OrderDetailActivity.REQUEST_CODE_ORDER_DETAIL);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.result_network_error:
				// Retry after a failed refresh reloads page 1. Otherwise it appends (isRefresh
				// false) from the page after the last one loaded. It shows the loading layout.
				if (lastFailWasRefresh){
					onRefresh();
				}else{
					getOrderWaitSendList(nowPageIndex, searchStr, false, true);
				}
				break;
		}
	}

	@Override
	public void onRefresh() {
		// Resets the footer before page 0 is fetched, so that a finished load-more state does not
		// stay after a refresh.
		pullListView.stopLoadMore(1);
		getOrderWaitSendList(0, searchStr, true, true);
	}

	@Override
	public void onLoadMore() {
		// Appends only while fewer rows are held than the server total, and shows no overlay;
		// otherwise the footer is set to state 3 and no request is made.
		if (orderWaitSendList.size() < nowTotalCount){
			getOrderWaitSendList(nowPageIndex, searchStr, false, false);
		}else{
			pullListView.stopLoadMore(3);
		}
	}

	/**
	 * Shows the empty panel only when the list is empty; a non-blank search picks the search
	 * message and icon, otherwise the general no-orders message.
	 */
	private void refreshNodata(){
		if (orderWaitSendList != null && orderWaitSendList.isEmpty()){
			if (!StringUtils.isBlank(searchStr)){
				resultNoDataNotice.setText(R.string.goods_manage_search_no_data);
				resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.result_search_no_data, 0, 0);
			}else{
				resultNoDataNotice.setText(R.string.order_no_data);
				resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.result_no_data, 0, 0);
			}
			resultNoData.setVisibility(View.VISIBLE);
		}else{
			resultNoData.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.d("onActivityResult", "OrderWaitSendFragment " + toString());
		// After a login that returned data, the load that failed is repeated the same way the
		// retry button would.
		if (requestCode == LoginActivity.LOGIN && resultCode == LoginActivity.LOGIN_SUCCEED && data != null) {
			if (lastFailWasRefresh){
				onRefresh();
			}else{
				getOrderWaitSendList(nowPageIndex, searchStr, false, true);
			}
		}else if (requestCode == OrderDetailActivity.REQUEST_CODE_ORDER_DETAIL && data != null && resultCode == Enumerations.OrderStage.PAY_SUCCESS.getData()){
			OrderDetailSC.Data orderDetailData = data.getParcelableExtra("key_order_data");
			for (OrderWaitSend orderWaitSend : orderWaitSendList){
				if (orderWaitSend.getOrdID() == orderDetailData.getOrderInfo().getOrdID()){
					orderWaitSendList.remove(orderWaitSend);
					orderWaitSendAdapter.notifyDataSetChanged();
					refreshNodata();
					break;
				}
			}
			flagWaitReceiveRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** Flags the wait-receive tab so that it reloads on its next initData; this assumes the host is OrderActivity. */
	private void flagWaitReceiveRefresh(){
		if (getActivity() != null && ((OrderActivity) getActivity()).getOrderPagerAdapter() != null
				&& ((OrderActivity) getActivity()).getOrderPagerAdapter().getOrderWaitReceiveFragment() != null){
			((OrderActivity) getActivity()).getOrderPagerAdapter().getOrderWaitReceiveFragment().setShouldRefresh(true);
		}
	}

	/**
	 * Hides the empty and error panels and shows the list before each load.
	 */
	private void showRequestLayout(final boolean showProgress){
		if (showProgress){
			requestLoading.setVisibility(View.VISIBLE);
		}
		resultNoData.setVisibility(View.GONE);
		resultNetworkError.setVisibility(View.GONE);
		pullListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Any failure hides the list and shows the retry panel. A refresh also stops the pull
	 * indicator, and the footer is set to state 5.
	 */
	private void showRequestFail(final boolean showProgress, final boolean isRefresh){
		lastFailWasRefresh = isRefresh;
		if (showProgress){
			requestLoading.setVisibility(View.GONE);
		}
		if (isRefresh){
			pullListView.stopRefresh();
		}
		resultNoData.setVisibility(View.GONE);
		resultNetworkError.setVisibility(View.VISIBLE);
		pullListView.setVisibility(View.GONE);
		pullListView.stopLoadMore(5);
	}

	@Override
	public void onDestroy() {
		// Dismissed here so that the dialog's window is not left showing after the fragment is
		// destroyed.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
}
