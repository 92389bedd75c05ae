/*
 * Shows the seller's goods that failed audit as a paged list loaded by encrypted JSON requests on
 * the application's request queue, with pull-to-refresh, load-more, keyword search and batch
 * deletion. getAuditFailGoodsList sends a page request, and a successful response goes to
 * adapterGoods, which builds the adapter, replaces the shared goodsAuditFailList on refresh, or
 * appends to it. refreshNodata, showRequestLayout and showRequestFail switch between the list,
 * loading, empty and network-error layouts. The load, retry, delete and login-return paths all
 * read nowPageIndex, nowTotalCount, searchStr and lastRequestRefresh, and the first three are kept
 * across recreation in the saved state bundle. Batch mode turns on per-item selection in the
 * adapter and turns pull refresh off until batch mode is closed.
 */
package com.ralderio.seller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.listener.OnListViewListener;
import com.alsabex.frame.util.AppUtils;
import com.alsabex.frame.util.StringUtils;
import com.alsabex.frame.util.ToastUtils;
import com.alsabex.frame.view.PullListView;
import com.ralderio.seller.R;
import com.ralderio.seller.adapter.GoodsAuditFailAdapter;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.GoodsAuditFail;
import com.ralderio.seller.entity.GoodsBase;
import com.ralderio.seller.entity.ResponseData;
import com.ralderio.seller.json.GoodsAuditFailListCS;
import com.ralderio.seller.json.GoodsAuditFailListSC;
import com.ralderio.seller.json.GoodsDeleteBatchCS;
import com.ralderio.seller.view.LoadingDialog;
import com.ralderio.seller.view.MessageDialog;
import com.ralderio.seller.view.SureCancelDialog;

import java.util.ArrayList;
import java.util.List;

public class GoodsManageAuditFailListActivity extends BaseFragmentActivity
		implements OnClickListener, OnListViewListener, OnItemClickListener {
	private ImageButton headerLeft;
	private TextView headerTitle;
	private EditText goodsManageSearchText;
	private PullListView goodsAuditFailListview;
	private LinearLayout requestLoading;
	private LinearLayout resultNoData;
	private TextView resultNoDataNotice;
	private LinearLayout resultNetworkError;
	private TextView goodsManageBatchOption;
	private TextView goodsManageSearch;
	private ImageView goodsManageSearchGo;
	private RelativeLayout goodsManageBatchLayout;
	private CheckBox goodsManageSelectAll;
	private Button goodsManageBatchSoldOut;
	private GoodsAuditFailAdapter goodsAuditFailAdapter;
	/**
	 * Backing list handed to the adapter by reference. Every load, refresh and delete changes this
	 * same instance and then notifies the adapter, so the field is never reassigned.
	 */
	private List<GoodsAuditFail> goodsAuditFailList = new ArrayList<GoodsAuditFail>();
	private LoadingDialog loadingDialog;
	private SureCancelDialog sureCancelDialog;
	private MessageDialog messageDialog;

	/**
	 * Bundle keys used by onSaveInstanceState and onCreate to carry the paging counters and
	 * keyword across recreation.
	 */
	private static final String PAGE_INDEX = "pageIndex";
	private static final String PAGE_TOTAL_COUNT = "pageTotalCount";
	private static final String SEARCH_STRING = "searchString";
	/**
	 * Page index reported by the last successful list response. Requests send pageIndex + 1, so a
	 * refresh passes 0 and asks for page 1. If that response reports pageIndex 1, the next
	 * load-more sends 1 + 1 = 2.
	 */
	private int nowPageIndex;
	/**
	 * Total item count the server reports for the current query. It is compared with
	 * goodsAuditFailList.size() to decide whether load-more has more pages, and it is lowered
	 * locally after a delete.
	 */
	private int nowTotalCount;
	/**
	 * Current search keyword. Null or blank gives the unfiltered list. Refresh, load-more, retry
	 * and the login return all reuse it.
	 */
	private String searchStr;
	/**
	 * Whether the most recent list request was a refresh. The error-layout retry and the login
	 * return use it to choose between reloading page 1 and repeating the load-more page.
	 */
	private boolean lastRequestRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.goods_manage_audit_fail_list);
		headerLeft = (ImageButton) findViewById(R.id.header_left);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText(R.string.goods_manage_check_fail);
		goodsAuditFailListview = (PullListView) findViewById(R.id.goods_manage_goods_listview);
		// Both pull gestures start enabled. batchOption turns pull refresh off while select mode
		// is open and back on when it closes.
		goodsAuditFailListview.setPullLoadEnable(true);
		goodsAuditFailListview.setPullRefreshEnable(true);
		resultNoData = (LinearLayout) findViewById(R.id.result_no_data);
		resultNoDataNotice = (TextView) findViewById(R.id.result_no_data_notice);
		resultNetworkError = (LinearLayout) findViewById(R.id.result_network_error);
		requestLoading = (LinearLayout) findViewById(R.id.request_loading);
		goodsManageBatchOption = (TextView) findViewById(R.id.goods_manage_batch_option);
		goodsManageSearch = (TextView) findViewById(R.id.goods_manage_search);
		goodsManageSearchText = (EditText) findViewById(R.id.goods_manage_search_text);
		// The keyboard's search action runs the same searchGoods as the search icon. Other actions
		// return false, so the default editor handling still applies to them.
		goodsManageSearchText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (goodsManageSearchText == v) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						searchGoods();
						handled = true;
					}
				}
				return handled;
			}
		});
		goodsManageSearchGo = (ImageView) findViewById(R.id.goods_manage_search_go);
		goodsManageBatchLayout = (RelativeLayout) findViewById(R.id.batch_layout);
		goodsManageSelectAll = (CheckBox) findViewById(R.id.goods_manage_select_all);
		// The select-all listener pushes its checked state into every item through the adapter.
		// onItemClick and adapterGoods detach it before setting the box from code, so those
		// updates do not re-select or clear all items.
		goodsManageSelectAll.setOnCheckedChangeListener(goodsManageBatchCheck);
		goodsManageBatchSoldOut = (Button) findViewById(R.id.goods_manage_batch_sold_out);

		headerLeft.setOnClickListener(this);
		goodsManageBatchOption.setOnClickListener(this);
		goodsManageSearch.setOnClickListener(this);
		goodsManageSearchGo.setOnClickListener(this);
		resultNetworkError.setOnClickListener(this);
		goodsAuditFailListview.setOnListViewListener(this);
		goodsAuditFailListview.setOnItemClickListener(this);
		goodsManageBatchSoldOut.setOnClickListener(this);

		// Only the paging counters and the keyword are restored. A non-blank keyword reopens the
		// search bar with the cursor at the end of the restored text.
		if (savedInstanceState != null) {
			nowPageIndex = savedInstanceState.getInt(PAGE_INDEX);
			nowTotalCount = savedInstanceState.getInt(PAGE_TOTAL_COUNT);
			searchStr = savedInstanceState.getString(SEARCH_STRING);
			if (!StringUtils.isBlank(searchStr)) {
				goodsManageSearchText.setText(searchStr);
				goodsManageSearchText.setSelection(searchStr.length());
				swithSearch();
			}
		}

		// The list contents are not restored, so this always loads page 1 with the progress layout shown.
		getAuditFailGoodsList(0, searchStr, true, true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putInt(PAGE_INDEX, nowPageIndex);
			outState.putInt(PAGE_TOTAL_COUNT, nowTotalCount);
			outState.putString(SEARCH_STRING, searchStr);
		}
	}

	/** 下拉刷新 */
	@Override
	public void onRefresh() {
		// Resets the load-more footer with the same call that adapterGoods uses after a refresh,
		// then requests page 1 with the progress layout shown.
		goodsAuditFailListview.stopLoadMore(1);
		getAuditFailGoodsList(0, searchStr, true, true);
	}

	/** 加载更多 */
	@Override
	public void onLoadMore() {
		// Another page is requested only while fewer items are held than the server total, and
		// without the progress layout. For example, 15 held of 40 requests page nowPageIndex + 1,
		// while 40 of 40 closes load-more with the call adapterGoods uses when the list is
		// complete.
		if (goodsAuditFailList.size() < nowTotalCount) {
			getAuditFailGoodsList(nowPageIndex, searchStr, false, false);
		} else {
			goodsAuditFailListview.stopLoadMore(3);
		}

	}

	/** 搜索商品 */
	private void searchGoods() {
		// The text is stored in searchStr before the blank check. A blank entry only shows the
		// hint toast, but later refreshes and load-mores then send that blank keyword.
		searchStr = goodsManageSearchText.getText().toString();
		if (StringUtils.isBlank(searchStr)) {
			ToastUtils.showToast(this, R.string.goods_manage_search_hint);
		} else {
			getAuditFailGoodsList(0, searchStr, true, true);
		}
	}

	/** 批量删除 */
	private void deleteBatch() {
		// Collects the selected items as GoodsBase so the list can go to the delete request and
		// later be passed to removeAll on the shared list. If nothing is selected, no dialog is
		// shown.
		final List<GoodsBase> list = new ArrayList<GoodsBase>();
		for (GoodsAuditFail g : goodsAuditFailList) {
			if (g.isSelected()) {
				list.add(g);
			}
		}
		if (!list.isEmpty()) {
			// The dialog is created once and reused. Its message and both listeners are set again
			// on every call, so the confirm button deletes the list captured by this call.
			if (sureCancelDialog == null) {
				sureCancelDialog = new SureCancelDialog(this,
						getString(R.string.goods_manage_sold_out_verify));
			}
			sureCancelDialog.setMessage(getString(R.string.goods_manage_delete_batch_verify));
			sureCancelDialog.setLeftClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					sureCancelDialog.dismiss();
					deleteGoods(list, true);
				}
			});
			sureCancelDialog.setRightClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					sureCancelDialog.dismiss();
				}
			});
			sureCancelDialog.show();
		}
	}

	/**
	 * Listener for the select-all box. It applies the checked state to every item and enables the
	 * batch delete button only when the adapter reports a selection. It does nothing before the
	 * first page has built the adapter.
	 */
	private OnCheckedChangeListener goodsManageBatchCheck = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (goodsAuditFailAdapter != null) {
				goodsAuditFailAdapter.setAllSelected(isChecked);
				goodsManageBatchSoldOut.setEnabled(goodsAuditFailAdapter
						.hasSelected());
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GoodsAuditFail goods = (GoodsAuditFail) goodsAuditFailListview
				.getAdapter().getItem(position);
		// Taps toggle an item's selection only in select mode. Outside select mode, item clicks do
		// nothing here.
		if (goodsAuditFailAdapter != null && goodsAuditFailAdapter.isSelectMode()) {
			goods.setIsSelected(!goods.isSelected());
			goodsAuditFailAdapter.notifyDataSetChanged();
			goodsManageBatchSoldOut.setEnabled(goodsAuditFailAdapter.hasSelected());
			// The select-all box is set to match whether every item is now selected. Its listener
			// is removed around setChecked so the change does not call setAllSelected and
			// overwrite the individual selections.
			if (goodsAuditFailAdapter.isAllSelected()) {
				goodsManageSelectAll.setOnCheckedChangeListener(null);
				goodsManageSelectAll.setChecked(true);
				goodsManageSelectAll.setOnCheckedChangeListener(goodsManageBatchCheck);
			} else {
				goodsManageSelectAll.setOnCheckedChangeListener(null);
				goodsManageSelectAll.setChecked(false);
				goodsManageSelectAll.setOnCheckedChangeListener(goodsManageBatchCheck);
			}
		}
	}

	// ==============================数据存取==============================

	private void getAuditFailGoodsList(int pageIndex, String search,
			final boolean refresh, final boolean showProgress) {
		// Recorded before the request is sent, so a failure's retry repeats the same kind of
		// request.
		lastRequestRefresh = refresh;
		showRequestLayout(showProgress);
		// The server page number is one-based: pageIndex 0 asks for page 1. Each request asks for
		// 15 items and carries the keyword.
		EncryptJsonObjectRequest request = new EncryptJsonObjectRequest(
				"https://seller-api.example/RequestAjax.ashx", new GoodsAuditFailListCS(pageIndex + 1,
						15, search),
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						// A response that fastjson parses to null is treated as a server error.
						// Success stores the returned page index and total before adapterGoods
						// merges the items. A lost login shows the error layout and opens
						// LoginActivity for a result, and onActivityResult repeats the request
						// after a successful login.
						GoodsAuditFailListSC sc = JSON.parseObject(response,
								GoodsAuditFailListSC.class);
						if (sc != null) {
							if (sc.getErrorCode() == ResponseCode.SUCCESS) {
								nowPageIndex = sc.getData().getPageIndex();
								nowTotalCount = sc.getData().getProductPageData()
										.getDataCount();
								adapterGoods(sc.getData().getProductPageData().getDatas(),
										refresh);
							} else if (sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {
								showRequestFail(refresh);
								startActivityForResult(new Intent(GoodsManageAuditFailListActivity.this,
										LoginActivity.class), LoginActivity.LOGIN);
							} else {
								showRequestFail(refresh);
								ToastUtils.showToast(GoodsManageAuditFailListActivity.this, sc.getErrorMessage());
							}
						} else {
							showRequestFail(refresh);
							ToastUtils.showToast(GoodsManageAuditFailListActivity.this, R.string.result_server_error);
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure only switches to the error layout. Tapping that layout
						// retries through onClick.
						showRequestFail(refresh);
					}
				});
		RalderioApplication.getRequestQueue().add(request);
	}

	/**
	 * 删除商品
	 * 
	 * @param list
	 * @param isBatch
	 */
	private void deleteGoods(final List<GoodsBase> list, final boolean isBatch) {
		// The loading dialog is created once and reused. It stays up until either callback
		// dismisses it.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, (getString(R.string.request_doing)));
		}
		loadingDialog.setMessage(getString(R.string.request_doing));
		loadingDialog.show();
		EncryptJsonObjectRequest request = new EncryptJsonObjectRequest(
				"https://seller-api.example/RequestAjax.ashx", new GoodsDeleteBatchCS(list),
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						ResponseData sc = JSON.parseObject(response,
								ResponseData.class);
						if (sc != null) {
							if (sc.getErrorCode() == ResponseCode.SUCCESS) {
								ToastUtils.showToast(GoodsManageAuditFailListActivity.this,
										R.string.goods_manage_delete_success);
								goodsAuditFailList.removeAll(list);
								// The total is lowered by the number deleted to keep the size
								// comparison valid. For example, 15 held of 40 with 3 deleted
								// leaves 12 held of 37; since 12 < 37, the list reloads from page
								// 1.
								nowTotalCount -= list.size();
								goodsAuditFailAdapter.notifyDataSetChanged();
								// Batch deletes close batch mode through the batchOption toggle.
								// Batch mode is open at this point, because the delete button is
								// only reachable from the batch layout.
								if (isBatch) {
									batchOption();
								}
								// When the list is emptied, or items remain on later server pages whose
								// positions have shifted, the list is reloaded from page 1.
								if (goodsAuditFailList.size() == 0 || goodsAuditFailList.size() < nowTotalCount) {
									onRefresh();
								} else {
									refreshNodata();
								}
							} else if (sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {
								// Unlike the list request, a lost login here starts LoginActivity
								// without a result, so the deletion is not repeated after logging
								// in.
								startActivity(new Intent(GoodsManageAuditFailListActivity.this,
										LoginActivity.class));
							} else {
								ToastUtils.showToast(GoodsManageAuditFailListActivity.this, sc.getErrorMessage());
							}
						} else {
							ToastUtils.showToast(GoodsManageAuditFailListActivity.this, R.string.result_server_error);
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						ToastUtils.showToast(GoodsManageAuditFailListActivity.this, R.string.request_fail);
					}
				});
		RalderioApplication.getRequestQueue().add(request);
	}
	// ==============================界面方法==============================

	private void adapterGoods(List<GoodsAuditFail> list, boolean refresh) {
		requestLoading.setVisibility(View.GONE);
		// The first successful response builds the adapter on the shared list, whatever the
		// refresh flag is. Later responses either replace the contents on refresh or append them
		// on load-more.
		if (goodsAuditFailAdapter == null) {
			goodsAuditFailList.addAll(list);
			goodsAuditFailAdapter = new GoodsAuditFailAdapter(goodsAuditFailList,
					getLayoutInflater());
			goodsAuditFailAdapter.setOnItemSoldOUtEditListener(onItemSoldOUtEditListener);
			goodsAuditFailListview.setAdapter(goodsAuditFailAdapter);
		} else if (refresh) {
			goodsAuditFailList.clear();
			goodsAuditFailList.addAll(list);
			goodsAuditFailListview.stopRefresh();
			goodsAuditFailListview.stopLoadMore(1);
			goodsAuditFailAdapter.notifyDataSetChanged();
			goodsAuditFailListview.setSelection(0);
		} else {
			// Appending adds unselected items, so the select-all box is cleared without firing its
			// listener. Load-more then closes once the total is reached: with a total of 40, pages
			// of 15, 15 and 10 reach 40 >= 40.
			goodsManageSelectAll.setOnCheckedChangeListener(null);
			goodsManageSelectAll.setChecked(false);
			goodsManageSelectAll.setOnCheckedChangeListener(goodsManageBatchCheck);
			goodsAuditFailList.addAll(list);
			if (goodsAuditFailList.size() >= nowTotalCount) {
				goodsAuditFailListview.stopLoadMore(3);
			} else {
				goodsAuditFailListview.stopLoadMore(1);
			}
			goodsAuditFailAdapter.notifyDataSetChanged();
		}
		// Every branch ends by updating the empty-state layout for the new contents.
		refreshNodata();
	}
	
	/**
	 * When the list is empty, shows the search-specific empty text and icon while the search bar
	 * is visible, and the general ones otherwise. A non-empty list hides the empty layout.
	 */
	private void refreshNodata() {
		if (goodsAuditFailList != null && goodsAuditFailList.isEmpty()) {
			if (goodsManageSearchText.getVisibility() == View.VISIBLE) {
				resultNoDataNotice
						.setText(R.string.goods_manage_search_no_data);
				resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0,
						R.mipmap.result_search_no_data, 0, 0);
			} else {
				resultNoDataNotice
						.setText(R.string.goods_manage_no_data);
				resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0,
						R.mipmap.result_no_data, 0, 0);
			}
			resultNoData.setVisibility(View.VISIBLE);
		} else {
			resultNoData.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goods_manage_batch_sold_out:
			deleteBatch();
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
			// Retry repeats the last request with the current search, so a failed load-more
			// appends and a failed refresh or search reloads page 1.
			getAuditFailGoodsList(lastRequestRefresh ? 0 : nowPageIndex, searchStr, lastRequestRefresh, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Only switches the header into search mode and opens the keyboard. No request is sent until a
	 * search is submitted.
	 */
	private void swithSearch() {
		headerTitle.setVisibility(View.GONE);
		goodsManageBatchOption.setVisibility(View.GONE);
		goodsManageSearch.setVisibility(View.GONE);
		goodsManageSearchText.setVisibility(View.VISIBLE);
		goodsManageSearchGo.setVisibility(View.VISIBLE);
		goodsManageSearchText.requestFocus();
		AppUtils.showSoftInput(this);
	}

	/**
	 * Toggles batch mode based on the batch layout's visibility. It does nothing before the
	 * adapter exists, so batch mode cannot open before the first page loads.
	 */
	private void batchOption() {
		if (goodsAuditFailAdapter != null) {
			if (goodsManageBatchLayout.getVisibility() == View.VISIBLE) {// 关闭批量功能
				goodsManageBatchLayout.setVisibility(View.GONE);
				goodsManageBatchOption
						.setText(R.string.goods_manage_batch_option);
				goodsManageBatchOption.setCompoundDrawablesWithIntrinsicBounds(
						0, R.mipmap.goods_manage_batch_option, 0, 0);
				goodsAuditFailAdapter.setSelectMode(false);
				// Unchecking a checked select-all box fires its listener, which clears every item.
				// Otherwise the adapter is cleared directly. Either way, no item stays selected
				// when batch mode reopens.
				if (goodsManageSelectAll.isChecked()) {
					goodsManageSelectAll.setChecked(false);// 会走OnCheckedChange()
				} else {
					goodsAuditFailAdapter.setAllSelected(false);// 防止全选中无选项
				}
				goodsAuditFailListview.setPullRefreshEnable(true);
			} else {// 打开批量功能
				goodsManageBatchLayout.setVisibility(View.VISIBLE);
				goodsManageBatchOption
						.setText(R.string.goods_manage_batch_cancel);
				goodsManageBatchOption
						.setCompoundDrawablesWithIntrinsicBounds(0,
								R.mipmap.goods_manage_batch_option_cancel, 0,
								0);
				goodsAuditFailAdapter.setSelectMode(true);
				// Pull refresh stays off while selecting; closing batch mode turns it back on.
				goodsAuditFailListview.setPullRefreshEnable(false);
			}

		}
	}

	/**
	 * Used by both the header back button and the hardware back key. It first closes search,
	 * clearing the keyword and reloading unfiltered page 1; otherwise it leaves batch mode; only
	 * then does it finish the activity.
	 */
	private void backClick() {
		if (goodsManageSearchText.getVisibility() == View.VISIBLE) {
			headerTitle.setVisibility(View.VISIBLE);
			goodsManageBatchOption.setVisibility(View.VISIBLE);
			goodsManageSearch.setVisibility(View.VISIBLE);
			goodsManageSearchText.setVisibility(View.GONE);
			goodsManageSearchGo.setVisibility(View.GONE);
			goodsManageSearchText.clearFocus();
			AppUtils.closeSoftInput(this, goodsManageSearchText);
			searchStr = null;
			goodsManageSearchText.setText("");
			getAuditFailGoodsList(0, searchStr, true, true);
		} else if (goodsAuditFailAdapter != null && goodsAuditFailAdapter.isSelectMode()) {
			batchOption();
		}else {
			finish();
		}
	}

	/** 审核失败原因与编辑操作监听器 */
	private OnClickListener onItemSoldOUtEditListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			GoodsAuditFail goods = (GoodsAuditFail) v.getTag();
			if (goods != null) {
				if (v.getId() == R.id.goods_manage_sold_out) {
					if (messageDialog == null) {
						messageDialog = new MessageDialog(
								GoodsManageAuditFailListActivity.this,
								getString(R.string.goods_manage_audit_fail_reason_title),
								goods.getAuditFailedReason());
					}
					messageDialog.setHtmlMessage(goods.getAuditFailedReason());
					messageDialog.show();
				} else if (v.getId() == R.id.goods_manage_edit) {
					Intent it = new Intent(
							GoodsManageAuditFailListActivity.this,
							GoodsManageEditAcitivity.class);
					it.putExtra("key_product_id", goods.getProductId());
					GoodsManageAuditFailListActivity.this.startActivityForResult(
							it, GoodsManageEditAcitivity.REQUEST_CODE_EDIT);
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful login repeats the last list request the same way the error retry does. A
		// successful edit reloads the list from page 1.
		if (requestCode == LoginActivity.LOGIN && resultCode == LoginActivity.LOGIN_SUCCEED && data != null) {// 登录返回
			getAuditFailGoodsList(lastRequestRefresh ? 0 : nowPageIndex, searchStr, lastRequestRefresh, true);
		} else if (requestCode == GoodsManageEditAcitivity.REQUEST_CODE_EDIT && resultCode == RESULT_OK && data != null) {
			//编辑成功，重新加载列表
			onRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		// The back key is always consumed and routed through backClick, so it steps out of search
		// or batch mode before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backClick();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	/** 显示网络层（加载中，无数据，请求失败） */
	private void showRequestLayout(final boolean showProgress) {
		requestLoading.setVisibility(showProgress ? View.VISIBLE : View.GONE);
		resultNoData.setVisibility(View.GONE);
		resultNetworkError.setVisibility(View.GONE);
		goodsAuditFailListview.setVisibility(View.VISIBLE);
	}

	/** 显示网络层请求失败 */
	private void showRequestFail(final boolean refresh) {
		requestLoading.setVisibility(View.GONE);
		if (refresh) {
			goodsAuditFailListview.stopRefresh();
		}
		resultNoData.setVisibility(View.GONE);
		resultNetworkError.setVisibility(View.VISIBLE);
		goodsAuditFailListview.setVisibility(View.GONE);
		goodsAuditFailListview.stopLoadMore(5);
	}

	@Override
	protected void onDestroy() {
		// Closes the reusable loading dialog if a delete request is still pending when the
		// activity is destroyed.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
}
