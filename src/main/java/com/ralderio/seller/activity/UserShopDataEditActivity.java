/*
 * Edits a seller's shop profile. The UserShopData from the Intent fills the form, and the area,
 * introduction and notice screens write their picks into that same object. editShopData then
 * validates the fields, copies them into the object and posts it in one encrypted request. On
 * success the changed object goes back to the caller under USER_SHOP_DATA_KEY with RESULT_OK. The
 * object and the picked area survive recreation through the saved-instance bundle, and the request
 * is tagged with the activity so onDestroy can cancel it.
 */
package com.ralderio.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.AppUtils;
import com.alsabex.frame.util.StringUtils;
import com.alsabex.frame.util.ToastUtils;
import com.ralderio.seller.R;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.AreaData;
import com.ralderio.seller.entity.ResponseData;
import com.ralderio.seller.entity.UserShopData;
import com.ralderio.seller.json.UserShopDataEditCS;
import com.ralderio.seller.view.LoadingDialog;

public class UserShopDataEditActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Request code that callers pass to startActivityForResult; UserShopDataActivity checks for it
	 * together with RESULT_OK.
	 */
	public static final int USER_SHOP_DATA_EDIT = 1000;
	/**
	 * One key serves the incoming Intent, the result Intent and the saved-state bundle.
	 */
	public static final String USER_SHOP_DATA_KEY = "user_shop_data";

	private ImageButton headerLeft;
	private TextView headerTitle;
	private TextView headerRight;

	private EditText userAccountShopName;
	private TextView userAccountShopAddr;
	private EditText userAccountShopAddrStreet;
	private EditText userAccountShopContact;
	private EditText userAccountShopPhone;
	private EditText userAccountShopQQ;
	private EditText userAccountShopFixedLineAreaCode;
	private EditText userAccountShopFixedLine;
	private EditText userAccountShopFaxAreaCode;
	private EditText userAccountShopFax;
	private TextView userAccountShopIntroduce;
	private TextView userAccountShopNotice;

	private LoadingDialog loadingDialog;

	/**
	 * Working copy edited in place. editShopData and the side-screen results write into it, and
	 * this object is what gets saved, sent and returned.
	 */
	private UserShopData userShopData;
	/**
	 * Area chosen in this session, null until the area picker returns. Only then is its PCAID
	 * written into the address ID on save; otherwise the received address ID is sent unchanged.
	 */
	private AreaData userShopAddrSelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_shop_data_edit);

		headerLeft = (ImageButton) findViewById(R.id.header_left);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText(R.string.user_account_manage_shop_data);
		headerRight = (TextView) findViewById(R.id.header_right);
		headerRight.setText(R.string.user_account_shop_data_edit_save);
		headerRight.setCompoundDrawablesWithIntrinsicBounds(0,
				R.mipmap.user_account_shop_data_edit_ok, 0, 0);

		userAccountShopName = (EditText) findViewById(R.id.user_account_shop_name);
		userAccountShopAddr = (TextView) findViewById(R.id.user_account_shop_addr);
		userAccountShopAddrStreet = (EditText) findViewById(R.id.user_account_shop_addr_street);
		userAccountShopContact = (EditText) findViewById(R.id.user_account_shop_contact);
		userAccountShopPhone = (EditText) findViewById(R.id.user_account_shop_phone);
		userAccountShopQQ = (EditText) findViewById(R.id.user_account_shop_qq);
		userAccountShopFixedLineAreaCode = (EditText) findViewById(R.id.user_account_shop_fixed_line_area_code);
		userAccountShopFixedLine = (EditText) findViewById(R.id.user_account_shop_fixed_line);
		userAccountShopFaxAreaCode = (EditText) findViewById(R.id.user_account_shop_fax_area_code);
		userAccountShopFax = (EditText) findViewById(R.id.user_account_shop_fax);
		// Pressing the keyboard's done action on the last field submits the form and closes the
		// keyboard. Returning true consumes that action, while any other action falls through to
		// default handling.
		userAccountShopFax.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean result = false;
				if (userAccountShopFax == v
						&& actionId == EditorInfo.IME_ACTION_DONE) {
					// 点提交
					editShopData();
					AppUtils.closeSoftInput(UserShopDataEditActivity.this,
							userAccountShopFax);
					result = true;
				}
				return result;
			}
		});
		userAccountShopIntroduce = (TextView) findViewById(R.id.user_account_shop_introduce);
		userAccountShopNotice = (TextView) findViewById(R.id.user_account_shop_notice);

		headerLeft.setOnClickListener(this);
		headerRight.setOnClickListener(this);
		userAccountShopAddr.setOnClickListener(this);
		userAccountShopIntroduce.setOnClickListener(this);
		userAccountShopNotice.setOnClickListener(this);

		initUserShopData((UserShopData) getIntent().getParcelableExtra(
				USER_SHOP_DATA_KEY));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putParcelable(USER_SHOP_DATA_KEY, userShopData);
			outState.putSerializable("selected_addr_key", userShopAddrSelected);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// This runs after onCreate, so the saved copy replaces the Intent data, and the edit
		// fields then get back the text they held. That copy includes any area, introduce or
		// banner picked earlier.
		if (savedInstanceState != null) {
			userShopAddrSelected = (AreaData) savedInstanceState
					.getSerializable("selected_addr_key");
			initUserShopData((UserShopData) savedInstanceState
					.getParcelable(USER_SHOP_DATA_KEY));
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * A null object leaves every field empty. Tel and fax are stored as "area-number" and split on
	 * "-": "0571-1234" fills area code "0571" and number "1234", "1234" fills only the number, and
	 * any part after a second dash is dropped.
	 */
	private void initUserShopData(UserShopData shopData) {
		userShopData = shopData;

		if (userShopData != null) {
			userAccountShopName.setText(userShopData.getShopName());
			userAccountShopAddr.setText(userShopData.getPCAddress());
			userAccountShopAddrStreet.setText(userShopData.getAddress());
			userAccountShopContact.setText(userShopData.getLinkMan());
			userAccountShopPhone.setText(userShopData.getMobile());
			userAccountShopQQ.setText(userShopData.getQQ());
			if (!StringUtils.isBlank(userShopData.getTel())) {
				String[] fixedLine = userShopData.getTel().split("-");
				if (fixedLine.length > 1) {
					userAccountShopFixedLineAreaCode.setText(fixedLine[0]);
					userAccountShopFixedLine.setText(fixedLine[1]);
				} else if (fixedLine.length > 0) {
					userAccountShopFixedLine.setText(fixedLine[0]);
				}
			}
			if (!StringUtils.isBlank(userShopData.getFax())) {
				String[] fax = userShopData.getFax().split("-");
				if (fax.length > 1) {
					userAccountShopFaxAreaCode.setText(fax[0]);
					userAccountShopFax.setText(fax[1]);
				} else if (fax.length > 0) {
					userAccountShopFax.setText(fax[0]);
				}
			}
		}
	}

	/**
	 * Checks run in screen order and stop at the first blank required field, focusing it and
	 * showing a toast. Setters that already ran stay applied to userShopData even when a later
	 * check returns early.
	 */
	private void editShopData() {
		String shopName = userAccountShopName.getText().toString();
		if (StringUtils.isBlank(shopName)) {
			Toast.makeText(this, R.string.user_shop_edit_name_hint,
					Toast.LENGTH_LONG).show();
			userAccountShopName.requestFocus();
			return;
		} else {
			userShopData.setShopName(shopName);
		}

		if (userShopAddrSelected != null) {
			userShopData.setAddressID(userShopAddrSelected.getPCAID());
		}

		String street = userAccountShopAddrStreet.getText().toString();
		if (StringUtils.isBlank(street)) {
			Toast.makeText(this, R.string.user_shop_edit_street_hint,
					Toast.LENGTH_LONG).show();
			userAccountShopAddrStreet.requestFocus();
			return;
		} else {
			userShopData.setAddress(street);
		}

		String linkMan = userAccountShopContact.getText().toString();
		if (StringUtils.isBlank(linkMan)) {
			Toast.makeText(this, R.string.user_shop_edit_contact_hint,
					Toast.LENGTH_LONG).show();
			userAccountShopContact.requestFocus();
			return;
		} else {
			userShopData.setLinkMan(linkMan);
		}

		String mobile = userAccountShopPhone.getText().toString();
		if (StringUtils.isBlank(mobile)) {
			Toast.makeText(this, R.string.user_shop_edit_phone_hint,
					Toast.LENGTH_LONG).show();
			userAccountShopPhone.requestFocus();
			return;
		} else {
			userShopData.setMobile(mobile);
		}

		// QQ is optional and is stored as typed, even when empty.
		userShopData.setQQ(userAccountShopQQ.getText().toString());

		String areaCode = userAccountShopFixedLineAreaCode.getText().toString();
		String fixedLine = userAccountShopFixedLine.getText().toString();

		// Area code and number must both be filled or both be empty. Both filled gives
		// "area-number", both empty stores "", and only one filled shows a toast and focuses the
		// missing part.
		if (!StringUtils.isBlank(areaCode) || !StringUtils.isBlank(fixedLine)) {
			if (StringUtils.isBlank(areaCode)) {
				ToastUtils.showToast(this,
						R.string.user_account_data_area_code_input);
				userAccountShopFixedLineAreaCode.requestFocus();
				return;
			} else if (StringUtils.isBlank(fixedLine)) {
				ToastUtils.showToast(this,
						R.string.user_account_data_tel_input);
				userAccountShopFixedLine.requestFocus();
				return;
			} else {
				userShopData.setTel(areaCode + "-" + fixedLine);
			}
		} else {
			userShopData.setTel("");
		}

		// The fax pair reuses the two locals and follows the same rule as the phone pair.
		areaCode = userAccountShopFaxAreaCode.getText().toString();
		fixedLine = userAccountShopFax.getText().toString();

		if (!StringUtils.isBlank(areaCode) || !StringUtils.isBlank(fixedLine)) {
			if (StringUtils.isBlank(areaCode)) {
				ToastUtils.showToast(this,
						R.string.user_account_data_area_code_input);
				userAccountShopFaxAreaCode.requestFocus();
				return;
			} else if (StringUtils.isBlank(fixedLine)) {
				ToastUtils.showToast(this,
						R.string.user_account_data_tel_input);
				userAccountShopFax.requestFocus();
				return;
			} else {
				userShopData.setFax(areaCode + "-" + fixedLine);
			}
		} else {
			userShopData.setFax("");
		}

		// The dialog is created once and reused across repeated submits.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this,
					getString(R.string.request_doing));
		}
		loadingDialog.show();

		EncryptJsonObjectRequest request = new EncryptJsonObjectRequest(
				"https://seller.example/RequestAjax.ashx", new UserShopDataEditCS(userShopData),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						ResponseData sc = JSON.parseObject(response,
								ResponseData.class);
						if (sc != null) {
							if (sc.getErrorCode() == ResponseCode.SUCCESS) {
								ToastUtils.showToast(
										UserShopDataEditActivity.this,
										R.string.save_success);
								Intent it = new Intent();
								// The already updated working copy is returned, so the caller can
								// redraw without fetching again.
								it.putExtra(USER_SHOP_DATA_KEY, userShopData);
								UserShopDataEditActivity.this.setResult(
										Activity.RESULT_OK, it);
								UserShopDataEditActivity.this.finish();
							} else {
								ToastUtils.showToast(
										UserShopDataEditActivity.this,
										sc.getErrorMessage());
							}
						} else {
							ToastUtils.showToast(UserShopDataEditActivity.this,
									R.string.result_server_error);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						ToastUtils.showToast(UserShopDataEditActivity.this,
								R.string.request_fail);
					}
				});
		// The tag lets onDestroy cancel this request by the activity.
		request.setTag(this);
		RalderioApplication.getRequestQueue().add(request);
	}

	@Override
	protected void onDestroy() {
		// Cancelling by tag stops Volley from delivering a late response to this destroyed
		// activity, and the dialog is dismissed as well.
		RalderioApplication.getRequestQueue().cancelAll(this);
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.header_right:
			editShopData();
			break;
		case R.id.user_account_shop_addr:
			// The codes 10001, 10002 and 10003 must match the branches in onActivityResult.
			startActivityForResult(new Intent(this, AreaChooseActivity.class),
					10001);
			break;
		case R.id.user_account_shop_introduce:
			Intent introduce = new Intent(this,
					UserShopDataIntroduceActivity.class);
			// Only the current text is passed on; the edited text comes back through
			// onActivityResult.
			introduce.putExtra("shop_introduce_key",
					userShopData.getIntroduce());
			startActivityForResult(introduce,
					10002);
			break;
		case R.id.user_account_shop_notice:
			Intent notice = new Intent(this, UserShopDataNoticeActivity.class);
			notice.putExtra("shop_notice_key",
					userShopData.getBanner());
			startActivityForResult(notice,
					10003);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10001
				&& resultCode == Activity.RESULT_OK && data != null) {
			// The picked AreaData is kept even when no display string comes back, and in that case
			// the shown address stays unchanged.
			userShopAddrSelected = (AreaData) data.getSerializableExtra("result_addr_key");
			String areaString = data.getStringExtra("result_addr_string_key");
			if (areaString != null) {
				userShopData.setPCAddress(areaString);
				userAccountShopAddr.setText(areaString);
			}
		} else if (requestCode == 10002
				&& resultCode == Activity.RESULT_OK && data != null) {
			// Introduction and notice change only the working copy, with no view update, and they
			// reach the server on the next save.
			userShopData.setIntroduce(data.getStringExtra("shop_introduce_key"));
		} else if (requestCode == 10003
				&& resultCode == Activity.RESULT_OK && data != null) {
			userShopData.setBanner(data.getStringExtra("shop_notice_key"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
