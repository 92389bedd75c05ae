/*
 * Shows a seller's shop profile as read-only text. onCreate binds the views and sends one
 * encrypted Volley request, whose listener either fills the fields from the parsed reply or shows
 * the error layout. The loaded UserShopData is cached in userShopData, and the header right button
 * and the introduction link both need it, so they do nothing useful until a load succeeds. Results
 * from the login and edit screens come back through onActivityResult, which either reloads from
 * the server or redraws from the returned object.
 */
package com.ralderio.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.StringUtils;
import com.alsabex.frame.util.ToastUtils;
import com.ralderio.seller.R;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.UserShopData;
import com.ralderio.seller.json.UserShopDataCS;
import com.ralderio.seller.json.UserShopDataSC;

public class UserShopDataActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private ImageButton headerLeft;
	private TextView headerTitle;
	private TextView headerRight;

	private LinearLayout userShopDataLayout;
	private TextView userAccountShopName;
	private TextView userAccountShopAddr;
	private TextView userAccountShopContact;
	private TextView userAccountShopPhone;
	private TextView userAccountShopQQ;
	private TextView userAccountShopFixedLine;
	private TextView userAccountShopFax;
	private TextView userAccountShopIntroduce;
	private TextView userAccountShopNotice;

	private LinearLayout resultNetWorkError;
	private LinearLayout requestLoading;

	/**
	 * Last profile shown. It is null until the first successful load and is replaced by the copy
	 * the edit screen returns.
	 */
	private UserShopData userShopData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_shop_data);

		headerLeft = (ImageButton) findViewById(R.id.header_left);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText(R.string.user_account_manage_shop_data);
		headerRight = (TextView) findViewById(R.id.header_right);

		userShopDataLayout = (LinearLayout) findViewById(R.id.user_shop_data_layout);

		userAccountShopName = (TextView) findViewById(R.id.user_account_shop_name);
		userAccountShopAddr = (TextView) findViewById(R.id.user_account_shop_addr);
		userAccountShopContact = (TextView) findViewById(R.id.user_account_shop_contact);
		userAccountShopPhone = (TextView) findViewById(R.id.user_account_shop_phone);
		userAccountShopQQ = (TextView) findViewById(R.id.user_account_shop_qq);
		userAccountShopFixedLine = (TextView) findViewById(R.id.user_account_shop_fixed_line);
		userAccountShopFax = (TextView) findViewById(R.id.user_account_shop_fax);
		userAccountShopIntroduce = (TextView) findViewById(R.id.user_account_shop_introduce);
		userAccountShopNotice = (TextView) findViewById(R.id.user_account_shop_notice);

		resultNetWorkError = (LinearLayout) findViewById(R.id.result_network_error);
		requestLoading = (LinearLayout) findViewById(R.id.request_loading);

		headerLeft.setOnClickListener(this);
		headerRight.setOnClickListener(this);
		resultNetWorkError.setOnClickListener(this);

		userAccountShopIntroduce.setOnClickListener(this);

		// The load starts at once, so every view the listeners touch must already be bound above.
		getUserShopData();
	}

	private void getUserShopData() {
		// The spinner is hidden again in both the response and the error listener, so every path
		// ends it.
		requestLoading.setVisibility(View.VISIBLE);
		EncryptJsonObjectRequest request = new EncryptJsonObjectRequest(
				"https://seller.example/RequestAjax.ashx", new UserShopDataCS(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						requestLoading.setVisibility(View.GONE);
						// A null result from parsing falls to the server-error branch below.
						UserShopDataSC sc = JSON.parseObject(response,
								UserShopDataSC.class);
						if (sc != null) {
							if (sc.getErrorCode() == ResponseCode.SUCCESS) {
								fillUserShopData(sc.getData());
							} else {
								// An expired login opens the login screen for a result and leaves
								// the error layout visible, so the user can still retry by tapping
								// it.
								if (sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {
									resultNetWorkError
											.setVisibility(View.VISIBLE);
									startActivityForResult(new Intent(
											UserShopDataActivity.this,
											LoginActivity.class),
											100);
								} else {
									resultNetWorkError
											.setVisibility(View.VISIBLE);
									ToastUtils.showToast(
											UserShopDataActivity.this,
											sc.getErrorMessage());
								}
							}
						} else {
							resultNetWorkError.setVisibility(View.VISIBLE);
							ToastUtils.showToast(UserShopDataActivity.this,
									R.string.result_server_error);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						requestLoading.setVisibility(View.GONE);
						resultNetWorkError.setVisibility(View.VISIBLE);
					}
				});
		RalderioApplication.getRequestQueue().add(request);
	}

	/**
	 * This is also called with the object the edit screen returns, so it must both reveal the
	 * content and hide any error layout left from an earlier failure.
	 */
	private void fillUserShopData(UserShopData shopData) {
		userShopDataLayout.setVisibility(View.VISIBLE);
		resultNetWorkError.setVisibility(View.GONE);
		userShopData = shopData;

		userAccountShopName.setText(StringUtils.isBlank(shopData.getShopName()) ? "-"
				: shopData.getShopName());
		// The address is the region text followed directly by the street, with no separator.
		// Region "AB" and street "12 Rd" give "AB12 Rd", a street alone gives "12 Rd", and neither
		// gives "-".
		String address = null;
		if (!StringUtils.isBlank(shopData.getPCAddress())) {
			address = shopData.getPCAddress();
		}
		if (!StringUtils.isBlank(shopData.getAddress())) {
			address = String.format("%s%s", address == null ? "" : address,
					shopData.getAddress());
		}
		userAccountShopAddr
				.setText(StringUtils.isBlank(address) ? "-" : address);
		// Each contact line is a label string plus the value, or plus "-" when the value is blank.
		userAccountShopContact
				.setText(String.format(
						"%s%s",
						getString(R.string.user_account_contact_tag),
						StringUtils.isBlank(shopData.getLinkMan()) ? "-"
								: shopData.getLinkMan()));
		userAccountShopPhone.setText(String.format("%s%s",
				getString(R.string.user_account_shop_phone_tag),
				StringUtils.isBlank(shopData.getMobile()) ? "-" : shopData
						.getMobile()));
		userAccountShopQQ.setText(String.format("%s%s", getString(R.string.user_account_shop_QQ_tag),
                StringUtils.isBlank(shopData.getQQ()) ? "-" : shopData.getQQ()));
		userAccountShopFixedLine.setText(String.format("%s%s",
				getString(R.string.user_account_shop_fixed_line_tag),
				StringUtils.isBlank(shopData.getTel()) ? "-" : shopData.getTel()));
		userAccountShopFax.setText(String.format("%s%s", getString(R.string.user_account_shop_fax_tag),
                StringUtils.isBlank(shopData.getFax()) ? "-" : shopData.getFax()));
		// The notice falls back to a fixed placeholder text rather than "-".
		userAccountShopNotice
				.setText(StringUtils.isBlank(shopData.getBanner()) ? "暂无"
						: shopData.getBanner());
	}

	private void jumpToEditActivity() {
		// Before the first successful load this does nothing.
		if (userShopData != null) {
			Intent it = new Intent(this, UserShopDataEditActivity.class);
			it.putExtra(UserShopDataEditActivity.USER_SHOP_DATA_KEY,
					userShopData);
			startActivityForResult(it,
					UserShopDataEditActivity.USER_SHOP_DATA_EDIT);
		}
	}

	private void jumpToShopIntroduceDetail() {
		// Unlike the edit jump, a missing profile here shows a data-error toast.
		if (userShopData != null) {
			Intent it = new Intent(this, GoodsManageEditDetailActivity.class);
			it.putExtra("key_introduce",
					userShopData.getIntroduce());
			it.putExtra("key_title", getString(R.string.user_account_shop_introduce));
			startActivity(it);
		} else {
			ToastUtils.showToast(this, R.string.app_data_error);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.header_right:
			jumpToEditActivity();
			break;
		// 网络错误
		case R.id.result_network_error:
			// Hiding the error layout before retrying lets a second failure show it again through
			// the listeners.
			resultNetWorkError.setVisibility(View.GONE);
			getUserShopData();
			break;
		case R.id.user_account_shop_introduce:
			jumpToShopIntroduceDetail();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches require a non-null Intent, so a result that carries no data is ignored.
		if (requestCode == LoginActivity.LOGIN
				&& resultCode == LoginActivity.LOGIN_SUCCEED && data != null) {
			getUserShopData();
		} else if (requestCode == UserShopDataEditActivity.USER_SHOP_DATA_EDIT
				&& resultCode == Activity.RESULT_OK && data != null) {
			// The returned copy replaces the cache and is redrawn locally, with no new request.
			UserShopData shopData = data
					.getParcelableExtra(UserShopDataEditActivity.USER_SHOP_DATA_KEY);
			if (shopData != null) {
				userShopData = shopData;
				fillUserShopData(userShopData);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
