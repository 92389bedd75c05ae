/*
 * Lets the user drill down from province to city to county and returns the chosen area to the
 * caller as an activity result. The province list comes from the AreaUtils singleton when it needs
 * no refresh; otherwise it is fetched with an encrypted request, stored through filterPCA and then
 * read back. Each drill-down step adds a tappable breadcrumb row to areaLayout and swaps the list
 * adapter to the children. The province and city picked so far are kept in fields, because the
 * final name string is built from them. Picking a county, or a province or city with no children,
 * finishes with RESULT_OK.
 */
package com.ralderio.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.ToastUtils;
import com.ralderio.seller.R;
import com.ralderio.seller.adapter.AreaDataAdapter;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.Enumerations;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.AreaData;
import com.ralderio.seller.json.AreaDataCS;
import com.ralderio.seller.json.AreaDataSC;
import com.ralderio.seller.util.AreaUtils;
import com.ralderio.seller.view.LoadingDialog;

import java.util.List;

public class AreaChooseActivity extends BaseFragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	public static final int REQUEST_CHOOSE_ADDR = 10001;
	/**
	 * Result Intent extras: the picked AreaData under RESULT_ADDR_KEY and the joined area names
	 * under RESULT_ADDR_STRING_KEY.
	 */
	public static final String RESULT_ADDR_KEY = "result_addr_key";
	public static final String RESULT_ADDR_STRING_KEY = "result_addr_string_key";

	private ImageButton headerLeft;
	private TextView headerTitle;

	/**
	 * Holds the breadcrumb rows added by addSelectAreaView, province row first, then any city row.
	 */
	private LinearLayout areaLayout;
	private ListView areaListView;
	private AreaDataAdapter areaDataAdapter;
	/**
	 * Set when a province or city row is tapped and cleared when its breadcrumb is tapped; the
	 * county and city branches read them to build the name string.
	 */
	private AreaData areaSelectProvince, areaSelectCity;
	private LoadingDialog loadingDialog;
	/**
	 * Shown in place of the list when loading fails; tapping it calls getArea again through
	 * onClick.
	 */
	private LinearLayout resultNetworkError;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_choose);
		headerLeft = (ImageButton) findViewById(R.id.header_left);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText(R.string.area_choose_title);

		areaLayout = (LinearLayout) findViewById(R.id.area_layout);
		areaListView = (ListView) findViewById(R.id.area_listview);
		resultNetworkError = (LinearLayout) findViewById(R.id.result_network_error);

		headerLeft.setOnClickListener(this);
		areaListView.setOnItemClickListener(this);
		resultNetworkError.setOnClickListener(this);

		getArea();
	}

	/**
	 * Uses the cached province list when AreaUtils says no refresh is needed; otherwise it shows
	 * the loading dialog and queues a request whose callbacks fill the list or show the error
	 * view.
	 */
	private void getArea() {
		if (!AreaUtils.getInstance().isNeedRefresh()) {
			adapterArea(AreaUtils.getInstance().getProvinceList(this));
		} else {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(AreaChooseActivity.this, getString(R.string.request_loading));
			}
			loadingDialog.show();
			// Resets the error state first, so a retry started from the error view shows the list
			// area again while loading.
			resultNetworkError.setVisibility(View.GONE);
			areaListView.setVisibility(View.VISIBLE);
			EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://seller.example/RequestAjax.ashx",
					new AreaDataCS(), new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							// A response that parses to null is handled as a server error,
							// separately from a response carrying an error code.
							AreaDataSC sc = JSON.parseObject(response, AreaDataSC.class);
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							if (sc != null && sc.getErrorCode() == ResponseCode.SUCCESS) {
								// Stores the fetched areas in AreaUtils before the province list
								// is read, so the later getCityArea and getcountyArea lookups find
								// their data there.
								AreaUtils.getInstance().filterPCA(AreaChooseActivity.this, sc.getData().getAreaPCAList());

								adapterArea(AreaUtils.getInstance().getProvinceList(AreaChooseActivity.this));
							} else if (sc != null) {
								resultNetworkError.setVisibility(View.VISIBLE);
								areaListView.setVisibility(View.GONE);
								ToastUtils.showToast(AreaChooseActivity.this, sc.getErrorMessage());
							} else {
								resultNetworkError.setVisibility(View.VISIBLE);
								areaListView.setVisibility(View.GONE);
								ToastUtils.showToast(AreaChooseActivity.this, R.string.result_server_error);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							resultNetworkError.setVisibility(View.VISIBLE);
							areaListView.setVisibility(View.GONE);
						}
					});

			// cache the area list for 30 days
			request.setShouldCache(true, false, 30 * 24 * 60 * 60 * 1000l, 30 * 24 * 60 * 60 * 1000l);
			// In the cache arguments above, only the final 1000l is long, so 30*24*60*60 =
			// 2,592,000 is computed as an int and the result, 2,592,000,000 ms, is computed as a
			// long; this is above the int limit of 2,147,483,647.
			RalderioApplication.getRequestQueue().add(request);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's items are AreaData objects, so the cast matches what adapterArea
		// installed.
		AreaData areaData = (AreaData) parent.getAdapter().getItem(position);
		onClickAreaItem(areaData);
	}

	private void onClickAreaItem(AreaData areaData) {
		if (areaData != null) {
			// A county ends the flow; the string joins province, city and county names with no
			// separator, so names "A", "B" and "C" give "ABC".
			if (areaData.getTypeID() == Enumerations.Area.COUNTY.getData()) {
				Intent it = new Intent();
				it.putExtra(RESULT_ADDR_KEY, areaData);
				it.putExtra(RESULT_ADDR_STRING_KEY, areaSelectProvince.getPCAName() + areaSelectCity.getPCAName()
						+ areaData.getPCAName());
				this.setResult(Activity.RESULT_OK, it);
				this.finish();
			} else if (areaData.getTypeID() == Enumerations.Area.PROVINCE.getData()) {
				areaSelectProvince = areaData;
				// A province with no cities is returned at once, with only its own name as the
				// string.
				if (AreaUtils.getInstance().getCityArea(this, areaData.getPCAID()).size() == 0) {
					Intent it = new Intent();
					it.putExtra(RESULT_ADDR_KEY, areaData);
					it.putExtra(RESULT_ADDR_STRING_KEY, areaSelectProvince.getPCAName());
					this.setResult(Activity.RESULT_OK, it);
					this.finish();
				} else {
					// The breadcrumb is added before the list switches to this province's cities.
					addSelectAreaView(areaData);
					adapterArea(AreaUtils.getInstance().getCityArea(this, areaData.getPCAID()));
				}

			} else if (areaData.getTypeID() == Enumerations.Area.CITY.getData()) {
				areaSelectCity = areaData;

				// A city with no counties is returned with the province and city names joined, for
				// example "A" + "B" = "AB".
				if (AreaUtils.getInstance().getcountyArea(this, areaData.getPCAID()).size() == 0) {
					Intent it = new Intent();
					it.putExtra(RESULT_ADDR_KEY, areaData);
					it.putExtra(RESULT_ADDR_STRING_KEY, areaSelectProvince.getPCAName() + areaSelectCity.getPCAName());
					this.setResult(Activity.RESULT_OK, it);
					this.finish();
				} else {
					addSelectAreaView(areaData);
					adapterArea(AreaUtils.getInstance().getcountyArea(this, areaData.getPCAID()));
				}

			}
		}
	}

	/**
	 * Inflates a breadcrumb row for the tapped area; tapping the row steps the list back to that
	 * level.
	 */
	private void addSelectAreaView(final AreaData data) {
		final View view = this.getLayoutInflater().inflate(R.layout.area_item_selected, null);
		TextView textView = (TextView) view.findViewById(R.id.area_name);
		if (data.getTypeID() == Enumerations.Area.CITY.getData()) {
			// City rows are indented by six spaces so they read as nested under the province row.
			textView.setText("      " + data.getPCAName());
		} else {
			textView.setText(data.getPCAName());
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (data.getTypeID() == Enumerations.Area.PROVINCE.getData()) {
					// Going back to provinces drops every breadcrumb, including any city row, and
					// clears both selections.
					areaLayout.removeAllViews();
					areaSelectProvince = null;
					areaSelectCity = null;
					adapterArea(AreaUtils.getInstance().getProvinceList(AreaChooseActivity.this));

				} else if (data.getTypeID() == Enumerations.Area.CITY.getData()) {
					// Only this city row is removed, and the parent ID reloads the city list of
					// the province that is still selected.
					areaLayout.removeView(view);
					areaSelectCity = null;
					adapterArea(AreaUtils.getInstance().getCityArea(AreaChooseActivity.this, data.getParentID()));

				}
			}
		});
		areaLayout.addView(view, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * A new adapter is built for each level rather than updating the existing adapter's data.
	 */
	private void adapterArea(List<AreaData> list) {
		areaDataAdapter = null;
		areaDataAdapter = new AreaDataAdapter(list, this.getLayoutInflater());
		areaListView.setAdapter(areaDataAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			this.finish();
			break;
		case R.id.result_network_error:
			getArea();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog that may still be showing, so it is not left attached to a destroyed
		// activity.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

}
