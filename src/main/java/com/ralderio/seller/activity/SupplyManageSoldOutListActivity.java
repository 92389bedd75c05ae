/*
 * Shows a seller's sold-out supply entries in a pull-to-refresh list, loaded from the server 15
 * rows per page, and lets the user search, relist, edit or delete entries one at a time or in
 * batch. Every load goes through getSoldOutSupplyList, whose response updates nowPageIndex and
 * nowTotalCount and passes the rows to adapterSupply, which replaces or extends supplySoldOutList,
 * the single list the adapter displays. Relist and delete requests remove their rows from that
 * same list on success, then reload page 1 or just update the empty-state view. The header
 * switches between title mode and search mode, and batch mode shows a select-all bar and turns on
 * row selection in the adapter. backClick leaves search mode first, then batch mode, and only then
 * closes the screen.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.listener.OnListViewListener;
import com.alsabex.frame.util.AppUtils;
import com.alsabex.frame.util.StringUtils;
import com.alsabex.frame.util.ToastUtils;
import com.alsabex.frame.view.PullListView;
import com.ralderio.seller.R;
import com.ralderio.seller.adapter.SupplySoldOutAdapter;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.ResponseData;
import com.ralderio.seller.entity.SupplyBase;
import com.ralderio.seller.entity.SupplySoldOut;
import com.ralderio.seller.json.SupplyDeleteBatchCS;
import com.ralderio.seller.json.SupplySoldOutListCS;
import com.ralderio.seller.json.SupplySoldOutListSC;
import com.ralderio.seller.json.SupplySoldUpBatchCS;
import com.ralderio.seller.view.LoadingDialog;
import com.ralderio.seller.view.SureCancelDialog;

import java.util.ArrayList;
import java.util.List;

public class SupplyManageSoldOutListActivity extends BaseFragmentActivity
		implements OnClickListener, OnListViewListener, OnItemClickListener {
	private ImageButton headerLeft;
	private TextView headerTitle;
	private EditText supplyManageSearchText;
	private ImageView supplyManageSearchGo;
	private TextView supplyManageSearch;
	private TextView supplyManageBatchOption;
	private PullListView supplyManageSoldUpListview;

	private LinearLayout resultNoData;
	private TextView resultNoDataNotice;
	private LinearLayout requestLoading;
	private LinearLayout resultNetworkError;

	/**
	 * Its visibility is the flag batchOption reads to tell whether batch mode is on.
	 */
	private RelativeLayout supplyManageBatchLayout;
	private CheckBox supplyManageSelectAll;
	private Button supplyManageBatchSoldUp;
	private Button supplyManageBatchDelete;

	/**
	 * The one backing list: the adapter is built on this instance, so it is cleared and refilled
	 * in place rather than replaced, and relist and delete remove rows from it directly.
	 */
	private List<SupplySoldOut> supplySoldOutList = new ArrayList<>();
	private SupplySoldOutAdapter supplySoldOutAdapter;
	/**
	 * One confirmation dialog serves single relist, batch relist and batch delete; each use resets
	 * its message and both button listeners before showing it, while its title is set only when it
	 * is first created.
	 */
	private SureCancelDialog sureCancelDialog;
	private LoadingDialog loadingDialog;

	/**
	 * Page index as last reported by the server; a load-more requests this value plus one, so if
	 * the server reports page 1, the next request asks for page 2.
	 */
	private int nowPageIndex;
	/**
	 * Number of matching rows reported by the server; it is compared with the number of loaded
	 * rows to decide whether more pages exist.
	 */
	private int nowTotalCount;
	/**
	 * Current query, null or blank when not searching; every reload passes it so that refreshes
	 * keep the active filter.
	 */
	private String searchStr;

	/**
	 * Bundle keys under which onSaveInstanceState stores the paging counters and query for
	 * onCreate to read back.
	 */
	private static final String PAGE_INDEX = "pageIndex";
	private static final String PAGE_TOTAL_COUNT = "pageTotalCount";
	private static final String SEARCH_STRING = "searchString";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supply_manage_sold_out_list);
		headerLeft = (ImageButton) findViewById(R.id.header_left);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText(R.string.supply_manage_sold_out_title);
		supplyManageSoldUpListview = (PullListView) findViewById(R.id.supply_manage_supply_listview);
		supplyManageSoldUpListview.setPullLoadEnable(true);
		supplyManageSoldUpListview.setPullRefreshEnable(true);

		resultNoData = (LinearLayout) findViewById(R.id.result_no_data);
		resultNoDataNotice = (TextView) findViewById(R.id.result_no_data_notice);
		resultNetworkError = (LinearLayout) findViewById(R.id.result_network_error);
		requestLoading = (LinearLayout) findViewById(R.id.request_loading);
		supplyManageBatchOption = (TextView) findViewById(R.id.goods_manage_batch_option);
		supplyManageSearch = (TextView) findViewById(R.id.goods_manage_search);

		supplyManageSearchText = (EditText) findViewById(R.id.goods_manage_search_text);
		supplyManageSearchText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action on this field triggers a search; any other
				// action returns false so its default handling still runs.
				if (!(supplyManageSearchText == v && actionId == EditorInfo.IME_ACTION_SEARCH)) {
					return false;
				}
				searchGoods();
				return true;
			}
		});
		supplyManageSearchGo = (ImageView) findViewById(R.id.goods_manage_search_go);
		supplyManageBatchLayout = (RelativeLayout) findViewById(R.id.batch_layout);
		supplyManageSelectAll = (CheckBox) findViewById(R.id.supply_manage_select_all);
		supplyManageSelectAll.setOnCheckedChangeListener(supplyManageBatchCheck);
		supplyManageBatchSoldUp = (Button) findViewById(R.id.supply_manage_batch_sold_up);
		supplyManageBatchDelete = (Button) findViewById(R.id.supply_manage_batch_delete);

		headerLeft.setOnClickListener(this);
		supplyManageBatchOption.setOnClickListener(this);
		supplyManageSearch.setOnClickListener(this);
		supplyManageSearchGo.setOnClickListener(this);
		resultNetworkError.setOnClickListener(this);

		supplyManageSoldUpListview.setOnListViewListener(this);
		supplyManageSoldUpListview.setOnItemClickListener(this);
		supplyManageBatchSoldUp.setOnClickListener(this);
		supplyManageBatchDelete.setOnClickListener(this);

		// Only the counters and query are restored; the rows themselves are not saved and come
		// from the reload below.
		if (savedInstanceState != null) {
			nowPageIndex = savedInstanceState.getInt(PAGE_INDEX);
			nowTotalCount = savedInstanceState.getInt(PAGE_TOTAL_COUNT);
			searchStr = savedInstanceState.getString(SEARCH_STRING);
			// A saved non-empty query puts the text back with the cursor at its end and reopens
			// search mode, so the reload below is filtered by it.
			if (!StringUtils.isBlank(searchStr)) {
				supplyManageSearchText.setText(searchStr);
				supplyManageSearchText.setSelection(searchStr.length());
				swithSearch();
			}
		}

		// Both a fresh start and a recreation load page 1 with a progress view.
		getSoldOutSupplyList(0, searchStr, true, true);
	}

	/**
	 * 这里保存必要的数据，用于当app被回收的时候，重开的时候得以恢复
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The loaded rows are not written here, because onCreate always reloads page 1 from the
		// server.
		if (outState != null) {
			outState.putInt(PAGE_INDEX, nowPageIndex);
			outState.putInt(PAGE_TOTAL_COUNT, nowTotalCount);
			outState.putString(SEARCH_STRING, searchStr);
		}
	}

	@Override
	public void onRefresh() {
		// Resets the list footer before reloading page 1 with the current query; pull-to-refresh,
		// a successful edit and the reload after relist or delete all come through here.
		supplyManageSoldUpListview.stopLoadMore(1);
		getSoldOutSupplyList(0, searchStr, true, true);
	}

	@Override
	public void onLoadMore() {
		// With 15 of 40 rows loaded, the next page is requested without the progress view; with 40
		// of 40 loaded, the footer is stopped and no request is sent.
		if (supplySoldOutList.size() < nowTotalCount) {
			getSoldOutSupplyList(nowPageIndex, searchStr, false, false);
		} else {
			supplyManageSoldUpListview.stopLoadMore(3);
		}
	}

	private void searchGoods() {
		// The field text becomes the query even when blank; a blank query only shows the hint
		// toast and sends nothing.
		searchStr = supplyManageSearchText.getText().toString();
		if (StringUtils.isBlank(searchStr)) {
			ToastUtils.showToast(this, R.string.goods_manage_search_hint);
		} else {
			getSoldOutSupplyList(0, searchStr, true, true);
		}
	}

	/**
	 * 
	 * {批量上架}
	 */
	private void onSoldUpBatch() {
		// Collects the currently selected rows; with nothing selected, no dialog is shown and
		// nothing happens.
		final List<SupplySoldOut> list = new ArrayList<>();
		for (SupplySoldOut g : supplySoldOutList) {
			if (g.isSelected())
				list.add(g);
		}
		if (!list.isEmpty()) {
			if (sureCancelDialog == null) {
				sureCancelDialog = new SureCancelDialog(this, getString(R.string.goods_manage_sold_out_verify));
			}
			sureCancelDialog.setMessage(getString(R.string.supply_manage_sold_up_batch_verify));
			sureCancelDialog.setLeftClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					sureCancelDialog.dismiss();
					// The list captured when the batch button was tapped is what gets relisted, as
					// a batch, which also closes batch mode on success.
					soldUpSupply(list, true);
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

	private void deleteBatch() {
		// The selected rows are collected as SupplyBase because that is the element type
		// deleteSupply and SupplyDeleteBatchCS take.
		final List<SupplyBase> list = new ArrayList<>();
		for (SupplySoldOut g : supplySoldOutList) {
			if (g.isSelected())
				list.add(g);
		}
		if (!list.isEmpty()) {
			if (sureCancelDialog == null) {
				sureCancelDialog = new SureCancelDialog(this, getString(R.string.supply_manage_sold_out_verify));
			}
			sureCancelDialog.setMessage(getString(R.string.supply_manage_delete_batch_verify));
			sureCancelDialog.setLeftClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					sureCancelDialog.dismiss();
					deleteSupply(list, true);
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
	 * Ticks or unticks every row, then enables the two batch buttons only if at least one row is
	 * selected, so unticking leaves both disabled. Before the first page has built the adapter it
	 * does nothing.
	 */
	private CompoundButton.OnCheckedChangeListener supplyManageBatchCheck = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (supplySoldOutAdapter != null) {
				supplySoldOutAdapter.setAllSelected(isChecked);
				boolean selected = supplySoldOutAdapter.hasSelected();
				supplyManageBatchSoldUp.setEnabled(selected);
				supplyManageBatchDelete.setEnabled(selected);
			}
		}
	};

	/**
	 * Handles the buttons inside a row; each button carries its row's SupplySoldOut as a view tag.
	 * Relist asks for confirmation and then relists a one-item list outside batch mode. Edit opens
	 * the editor with the entry's exchange id and waits for its result.
	 */
	private OnClickListener onItemSoldOutRefreshListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			final SupplySoldOut tag = (SupplySoldOut) v.getTag();
			if (tag != null) {
				if (v.getId() == R.id.supply_manage_sold_up) {
					if (sureCancelDialog == null) {
						sureCancelDialog = new SureCancelDialog(SupplyManageSoldOutListActivity.this,
								getString(R.string.goods_manage_sold_out_verify));
					}
					sureCancelDialog.setMessage(getString(R.string.supply_manage_sold_up_verify));
					sureCancelDialog.setLeftClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							sureCancelDialog.dismiss();
							List<SupplySoldOut> list = new ArrayList<>();
							list.add(tag);
							soldUpSupply(list, false);
						}
					});
					sureCancelDialog.setRightClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							sureCancelDialog.dismiss();
						}
					});
					sureCancelDialog.show();
				} else if (v.getId() == R.id.supply_manage_edit) {
					Intent it = new Intent(SupplyManageSoldOutListActivity.this, SupplyManageEditActivity.class);
					it.putExtra("supply_id", tag.getExchID());
					startActivityForResult(it, SupplyManageEditActivity.REQUEST_CODE_SUPPLY_EDIT);
				}
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row taps only toggle selection while the adapter is in select mode; outside it they do
		// nothing.
		SupplySoldOut goods = (SupplySoldOut) supplyManageSoldUpListview.getAdapter().getItem(position);
		if (supplySoldOutAdapter != null && supplySoldOutAdapter.isSelectMode()) {
			goods.setIsSelected(!goods.isSelected());
			supplySoldOutAdapter.notifyDataSetChanged();
			// The batch buttons follow the selection after every toggle, matching the select-all
			// listener's rule.
			boolean selected = supplySoldOutAdapter.hasSelected();
			supplyManageBatchSoldUp.setEnabled(selected);
			supplyManageBatchDelete.setEnabled(selected);
			// The select-all box is set to match with its listener detached, because firing it
			// would call setAllSelected and overwrite the rows the user picked one by one.
			if (supplySoldOutAdapter.isAllSelected()) {
				supplyManageSelectAll.setOnCheckedChangeListener(null);
				supplyManageSelectAll.setChecked(true);
				supplyManageSelectAll.setOnCheckedChangeListener(supplyManageBatchCheck);
			} else {
				supplyManageSelectAll.setOnCheckedChangeListener(null);
				supplyManageSelectAll.setChecked(false);
				supplyManageSelectAll.setOnCheckedChangeListener(supplyManageBatchCheck);
			}
		}
	}

	/**
	 * 
	 * {发送请求，获取已下架供应}
	 */
	private void getSoldOutSupplyList(int pageIndex, String search, final boolean refresh, final boolean showProgress) {
		// Hides the error and empty views before sending; showProgress decides only whether the
		// full-screen spinner appears.
		showRequestLayout(showProgress);
		EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://api.seller.example/RequestAjax.ashx",
				new SupplySoldOutListCS(pageIndex + 1, 15, search), new Listener<String>() {
					@Override
					public void onResponse(String response) {
						// An unparsable or empty body gives a null result, which is treated as a
						// server error.
						SupplySoldOutListSC sc = JSON.parseObject(response, SupplySoldOutListSC.class);
						if (sc != null) {
							if (sc.getErrorCode() == ResponseCode.SUCCESS) {
								// The counters are updated before the rows are handed on, so
								// adapterSupply's footer check sees the new total.
								nowPageIndex = sc.getData().getPageIndex();
								nowTotalCount = sc.getData().getExchangePageData().getDataCount();
								adapterSupply(sc.getData().getExchangePageData().getDatas(), refresh);
							} else if (sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {
								// A lost login shows the failure view and opens the login screen
								// for a result; onActivityResult reloads after a successful login.
								showRequestFail(refresh);
								startActivityForResult(
										new Intent(SupplyManageSoldOutListActivity.this, LoginActivity.class), 100);
							} else {
								showRequestFail(refresh);
								ToastUtils.showToast(SupplyManageSoldOutListActivity.this, sc.getErrorMessage());
							}
						} else {
							showRequestFail(refresh);
							ToastUtils.showToast(SupplyManageSoldOutListActivity.this, R.string.result_server_error);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any transport error shows the network error view, whose click reloads
						// page 1.
						showRequestFail(refresh);
					}
				});
		RalderioApplication.getRequestQueue().add(request);
	}

	/**
	 * 
	 * {商品上架}
	 */
	private void soldUpSupply(final List<SupplySoldOut> list, final boolean isBatch) {
		// One loading dialog is created lazily and reused by relist and delete; it blocks the
		// screen until the response or error arrives.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, getString(R.string.request_doing));
		}
		loadingDialog.setMessage(getString(R.string.request_doing));
		loadingDialog.show();

		EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://api.seller.example/RequestAjax.ashx",
				new SupplySoldUpBatchCS(list), new Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						ResponseData sc = JSON.parseObject(response, ResponseData.class);
						if (sc != null) {
							if (sc.getErrorCode() == ResponseCode.SUCCESS) {
								ToastUtils.showToast(SupplyManageSoldOutListActivity.this,
										R.string.goods_manage_sold_up_success);
								// The relisted rows leave the shared list at once, without waiting
								// for a reload.
								supplySoldOutList.removeAll(list);
								supplySoldOutAdapter.notifyDataSetChanged();
								// Batch relists also close batch mode, which clears any remaining
								// selection.
								if (isBatch) {
									batchOption();
								}
								// nowTotalCount is not reduced here, so the check is against the
								// count before removal. With 40 in total, 15 loaded and 2 removed,
								// 13 + 2 < 40, so page 1 is reloaded. With 15 in total, all loaded
								// and 2 removed, 13 + 2 is not below 15, so only the empty-state
								// view is updated. An emptied list always reloads.
								if (supplySoldOutList.size() == 0 || supplySoldOutList.size() + list.size() < nowTotalCount) {
									onRefresh();
								} else {
									refreshNodata();
								}
							} else if (sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {
								// Unlike a failed load, a lost login here opens the login screen
								// without waiting for a result, so nothing is reloaded
								// automatically afterwards.
								startActivity(new Intent(SupplyManageSoldOutListActivity.this, LoginActivity.class));
							} else {
								ToastUtils.showToast(SupplyManageSoldOutListActivity.this, sc.getErrorMessage());
							}
						} else {
							ToastUtils.showToast(SupplyManageSoldOutListActivity.this, R.string.result_server_error);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						ToastUtils.showToast(SupplyManageSoldOutListActivity.this, R.string.request_fail);
					}
				});
		RalderioApplication.getRequestQueue().add(request);
	}

	private void deleteSupply(final List<SupplyBase> list, final boolean isBatch) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, getString(R.string.request_doing));
		}
		loadingDialog.setMessage(getString(R.string.request_doing));
		loadingDialog.show();

		EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://api.seller.example/RequestAjax.ashx",
				new SupplyDeleteBatchCS(list), new Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						ResponseData sc = JSON.parseObject(response, ResponseData.class);
						if (sc != null) {
							if (sc.getErrorCode() == ResponseCode.SUCCESS) {
								ToastUtils.showToast(SupplyManageSoldOutListActivity.this,
										R.string.goods_manage_delete_success);
								// Deleted rows leave the list under the same rules as relisted
								// ones, including the reload check below.
								supplySoldOutList.removeAll(list);
								supplySoldOutAdapter.notifyDataSetChanged();
								if (isBatch) {
									batchOption();
								}
								if (supplySoldOutList.size() == 0 || supplySoldOutList.size() + list.size() < nowTotalCount) {
									onRefresh();
								} else {
									refreshNodata();
								}
							} else if (sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {
								startActivity(new Intent(SupplyManageSoldOutListActivity.this, LoginActivity.class));
							} else {
								ToastUtils.showToast(SupplyManageSoldOutListActivity.this, sc.getErrorMessage());
							}
						} else {
							ToastUtils.showToast(SupplyManageSoldOutListActivity.this, R.string.result_server_error);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						ToastUtils.showToast(SupplyManageSoldOutListActivity.this, R.string.request_fail);
					}
				});
		RalderioApplication.getRequestQueue().add(request);
	}

	/**
	 * The first successful response builds the adapter on the shared list whether or not it was a
	 * refresh. Later refreshes replace the contents and scroll to the top, and load-more responses
	 * append.
	 */
	private void adapterSupply(List<SupplySoldOut> list, boolean refresh) {
		requestLoading.setVisibility(View.GONE);
		if (supplySoldOutAdapter == null) {
			supplySoldOutList.addAll(list);
			supplySoldOutAdapter = new SupplySoldOutAdapter(supplySoldOutList, getLayoutInflater());
			supplySoldOutAdapter.setOnItemSoldUpEditListener(onItemSoldOutRefreshListener);
			supplyManageSoldUpListview.setAdapter(supplySoldOutAdapter);
		} else {
			if (refresh) {
				supplySoldOutList.clear();
				supplySoldOutList.addAll(list);
				supplyManageSoldUpListview.stopRefresh();
				supplyManageSoldUpListview.stopLoadMore(1);
				supplySoldOutAdapter.notifyDataSetChanged();
				supplyManageSoldUpListview.setSelection(0);
			} else {
				// Appended rows arrive unselected, so the select-all box is unticked silently to
				// stay in step without clearing the existing selection.
				supplyManageSelectAll.setOnCheckedChangeListener(null);
				supplyManageSelectAll.setChecked(false);
				supplyManageSelectAll.setOnCheckedChangeListener(supplyManageBatchCheck);
				supplySoldOutList.addAll(list);
				// The footer state depends on whether the rows loaded so far have reached the
				// server's total.
				if (supplySoldOutList.size() >= nowTotalCount) {
					supplyManageSoldUpListview.stopLoadMore(3);
				} else {
					supplyManageSoldUpListview.stopLoadMore(1);
				}
				supplySoldOutAdapter.notifyDataSetChanged();
			}
		}
		// Runs for every response, so an empty first page or empty search result shows the
		// empty-state view.
		refreshNodata();
	}

	/**
	 * 
	 * {刷新无数据页面}
	 */
	private void refreshNodata() {
		// Search mode is judged by whether the search field is visible; it picks the
		// search-specific empty message and icon over the general ones.
		if (supplySoldOutList != null && supplySoldOutList.isEmpty()) {
			if (supplyManageSearchText.getVisibility() == View.VISIBLE) {
				resultNoDataNotice.setText(R.string.goods_manage_search_no_data);
				resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.result_search_no_data, 0, 0);
			} else {
				resultNoDataNotice.setText(R.string.supply_manage_no_data);
				resultNoDataNotice.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.result_no_data, 0, 0);
			}
			resultNoData.setVisibility(View.VISIBLE);
		} else {
			resultNoData.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		case R.id.supply_manage_batch_sold_up:
			onSoldUpBatch();
			break;
		case R.id.supply_manage_batch_delete:
			deleteBatch();
			break;
		case R.id.result_network_error:
			// Retry after a network error reloads page 1 of the current query.
			getSoldOutSupplyList(0, searchStr, true, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Only switches the header into search mode and opens the keyboard; nothing is reloaded until
	 * a search is submitted.
	 */
	private void swithSearch() {
		headerTitle.setVisibility(View.GONE);
		supplyManageBatchOption.setVisibility(View.GONE);
		supplyManageSearch.setVisibility(View.GONE);
		supplyManageSearchText.setVisibility(View.VISIBLE);
		supplyManageSearchGo.setVisibility(View.VISIBLE);
		// 获取焦点
		supplyManageSearchText.requestFocus();
		AppUtils.showSoftInput(this);
	}

	/**
	 * Does nothing before the adapter exists. Pull-to-refresh is off while batch mode is on, so
	 * the list is not reloaded while rows are selected.
	 */
	private void batchOption() {
		if (supplySoldOutAdapter != null) {
			if (supplyManageBatchLayout.getVisibility() == View.VISIBLE) {
				// 隐藏批量操作栏
				supplyManageBatchLayout.setVisibility(View.GONE);
				supplyManageBatchOption.setText(R.string.goods_manage_batch_option);
				supplyManageBatchOption.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.goods_manage_batch_option,
						0, 0);
				// Unticking a ticked select-all clears the selection through its listener;
				// an unticked one fires nothing, so the adapter is cleared directly.
				supplySoldOutAdapter.setSelectMode(false);
				if (supplyManageSelectAll.isChecked()) {
					supplyManageSelectAll.setChecked(false);
				} else {
					supplySoldOutAdapter.setAllSelected(false);
				}
				// Pull-to-refresh is turned back on once batch mode is closed.
				supplyManageSoldUpListview.setPullRefreshEnable(true);
			} else {
				// 显示批量操作栏
				supplyManageBatchLayout.setVisibility(View.VISIBLE);
				supplyManageBatchOption.setText(R.string.goods_manage_batch_cancel);
				supplyManageBatchOption.setCompoundDrawablesWithIntrinsicBounds(0,
						R.mipmap.goods_manage_batch_option_cancel, 0, 0);
				supplySoldOutAdapter.setSelectMode(true);
				supplyManageSoldUpListview.setPullRefreshEnable(false);
			}
		}
	}

	private void backClick() {
		// Back leaves search mode first, then batch mode, and only then finishes the activity.
		if (supplyManageSearchText.getVisibility() == View.VISIBLE) {
			headerTitle.setVisibility(View.VISIBLE);
			supplyManageBatchOption.setVisibility(View.VISIBLE);
			supplyManageSearch.setVisibility(View.VISIBLE);
			supplyManageSearchText.setVisibility(View.GONE);
			supplyManageSearchGo.setVisibility(View.GONE);
			supplyManageSearchText.clearFocus();
			AppUtils.closeSoftInput(this, supplyManageSearchText);
			// The query is dropped before the reload, so the list returns to all sold-out entries.
			searchStr = null;
			supplyManageSearchText.setText("");
			getSoldOutSupplyList(0, searchStr, true, true);
		} else if (supplySoldOutAdapter != null && supplySoldOutAdapter.isSelectMode()) {
			batchOption();
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful login reloads page 1 with its progress view; a successful edit refreshes
		// the list so changed entries show their new state. Both require a result Intent.
		if (requestCode == LoginActivity.LOGIN && resultCode == LoginActivity.LOGIN_SUCCEED && data != null) {
			getSoldOutSupplyList(0, searchStr, true, true);
		} else if (requestCode == SupplyManageEditActivity.REQUEST_CODE_SUPPLY_EDIT
				&& resultCode == RESULT_OK && data != null) {
			onRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back key press goes through backClick and is consumed, so leaving search or batch
		// mode never closes the screen by accident.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showRequestLayout(boolean showProgress) {
		// During a load-more the spinner stays hidden and the list stays visible, so the rows
		// already loaded remain on screen.
		requestLoading.setVisibility(showProgress ? View.VISIBLE : View.GONE);
		resultNoData.setVisibility(View.GONE);
		resultNetworkError.setVisibility(View.GONE);
		supplyManageSoldUpListview.setVisibility(View.VISIBLE);
	}

	private void showRequestFail(boolean refresh) {
		// A failure hides the list itself and shows the network error view; the pull-to-refresh
		// header is only stopped when the failed request was a refresh.
		requestLoading.setVisibility(View.GONE);
		if (refresh) {
			supplyManageSoldUpListview.stopRefresh();
		}
		resultNoData.setVisibility(View.GONE);
		resultNetworkError.setVisibility(View.VISIBLE);
		supplyManageSoldUpListview.setVisibility(View.GONE);
		supplyManageSoldUpListview.stopLoadMore(5);
	}

	@Override
	protected void onDestroy() {
		// The loading dialog is dismissed so that it does not stay attached to a window the
		// activity no longer owns.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
}
