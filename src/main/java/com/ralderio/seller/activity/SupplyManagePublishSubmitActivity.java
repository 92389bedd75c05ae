/*
 * Collects the contact, price, unit, quantity, description and validity period for a new supply
 * listing, then publishes it in three chained network steps. Image, category, specification and
 * address data arrive as intent extras in initData and survive recreation through the
 * instance-state bundle. Tapping publish runs publishSupply, which calls createSupply the first
 * time; that request's success starts createSupplyImage, whose success starts uploadSupplyImage.
 * Each upload response sends the next file packet until all are sent, then the screen finishes
 * with RESULT_OK. supplyId and the packet counters inside supplyImageTemp record progress, so a
 * later tap resumes at the step that stopped instead of creating the supply again.
 */
package com.ralderio.seller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.FileUtils;
import com.alsabex.frame.util.StringUtils;
import com.alsabex.frame.util.ToastUtils;
import com.alsabex.frame.util.UnitUtils;
import com.ralderio.seller.R;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.Enumerations.SupplyExpiredTime;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.AreaData;
import com.ralderio.seller.entity.GoodsImage;
import com.ralderio.seller.entity.ResponseData;
import com.ralderio.seller.entity.SupplyCategory;
import com.ralderio.seller.entity.UnitData;
import com.ralderio.seller.json.GoodsEditImageCreateSC;
import com.ralderio.seller.json.SupplyCreateCS;
import com.ralderio.seller.json.SupplyCreateSC;
import com.ralderio.seller.json.SupplyImageCreateCS;
import com.ralderio.seller.json.SupplyImageCreateSC;
import com.ralderio.seller.json.SupplyImageUploadCS;
import com.ralderio.seller.view.LoadingDialog;
import com.ralderio.seller.view.UnitChoosePopupWindow;

/**
 * 供应管理--发布供应商填写基本信息
 */
public class SupplyManagePublishSubmitActivity extends BaseFragmentActivity
		implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener {

	/**
	 * Request code constant kept with the extra keys; nothing in this class reads it.
	 */
	public static final int REQUEST_CODE_SUPPLY_PUBLISH_SUBMIT = 11110;

	/**
	 * The extra-key constants are read as intent extras in initData, and the address keys are also
	 * reused as bundle keys in onSaveInstanceState and onRestoreInstanceState.
	 */
	public static final String PARAMS_KEY_SUPPLY_IMAGE = "supply_image";

	public static final String PARAMS_KEY_SUPPLY_ADDR = "supply_addr";
	public static final String PARAMS_KEY_SUPPLY_ADDR_DETAIL = "supply_addr_detail";
	public static final String PARAMS_KEY_SUPPLY_STORAGE_ADDR = "supply_storage_addr";
	public static final String PARAMS_KEY_SUPPLY_STORAGE_ADDR_DETAIL = "supply_storage_addr_detail";
	/**
	 * Despite its name, this key carries the SupplyCategory parcelable that becomes
	 * supplyCategory, not a plain string.
	 */
	public static final String PARAMS_KEY_SUPPLY_NAME = "supply_name";
	public static final String PARAMS_KEY_SUPPLY_STANDARD = "supply_standard";

	private ImageButton headerLeft;
	private TextView headerTitle;

	private SupplyCategory supplyCategory;
	private String supplyStandard;

	/**
	 * The image being published; its packet index, packet count and packet size record how far the
	 * chunked upload has got, and the field is set to null once the last packet is accepted.
	 */
	private GoodsImage supplyImageTemp;
	private AreaData supplyManageProduceAddr;
	private String supplyAddrDetail;
	private AreaData supplyManageStorageAddr;
	private String supplyStorageAddrDetail;

	private EditText supplyManageContactsName;
	private TextView supplyManageContactsNameTag;
	private EditText supplyManageContactsPhone;

	private TextView supplyManagePublishPriceTag;
	private EditText supplyManagePublishNum;
	private TextView supplyManagePublishNumUnitTag;
	private RadioGroup supplyManagePublishPrice;
	private RadioButton supplyManagePublishUserDefine;
	private EditText supplyManagePublishUnitPrice;
	private TextView supplyManagePublishUnitPriceTag;
	private LinearLayout supplyManagePublishUnitLayout;
	private TextView supplyManagePublishUnit;
	private LinearLayout supplyManagePublishUnitPriceLayout;
	private LinearLayout supplyManagePublishPriceLayout;
	private EditText supplyManagePublishDescription;

	private RadioGroup supplyManagePublishValidTime;

	/**
	 * Stays 0 until the create request succeeds; publishSupply uses 0 to decide whether the supply
	 * itself still has to be created.
	 */
	private int supplyId;
	private UnitData supplyManageUnit;
	/**
	 * Starts at the thirty-day value; onCheckedChanged replaces it when a validity radio button is
	 * checked.
	 */
	private int expiredTime = SupplyExpiredTime.THIRTY.getData();

	/**
	 * Created lazily and shared by the create, image-create and upload steps, so a single dialog
	 * stays on screen across the whole chain.
	 */
	private LoadingDialog loadingDialog;

	/**
	 * Built once on first use, so the width fixed at that time is kept for later showings.
	 */
	private UnitChoosePopupWindow unitChoosePopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supply_manage_publish_submit);

		headerLeft = (ImageButton) findViewById(R.id.header_left);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText(R.string.supply_manage_publish_title);

		supplyManageContactsNameTag = (TextView) findViewById(R.id.supply_manage_contacts_name_tag);
		supplyManageContactsName = (EditText) findViewById(R.id.supply_manage_contacts_name);
		supplyManageContactsPhone = (EditText) findViewById(R.id.supply_manage_contacts_phone);

		supplyManagePublishPriceTag = (TextView) findViewById(R.id.supply_manage_publish_price_tag);
		supplyManagePublishPrice = (RadioGroup) findViewById(R.id.supply_manage_publish_price);
		supplyManagePublishUserDefine = (RadioButton) findViewById(R.id.supply_manage_publish_user_define);
		supplyManagePublishUnitLayout = (LinearLayout) findViewById(R.id.supply_manage_publish_unit_layout);
		supplyManagePublishPriceLayout = (LinearLayout) findViewById(R.id.supply_manage_publish_price_layout);
		supplyManagePublishUnit = (TextView) findViewById(R.id.supply_manage_publish_unit);
		supplyManagePublishUnitPrice = (EditText) findViewById(R.id.supply_manage_publish_unit_price);
		supplyManagePublishUnitPriceTag = (TextView) findViewById(R.id.supply_manage_publish_unit_price_tag);
		supplyManagePublishUnitPriceLayout = (LinearLayout) findViewById(R.id.supply_manage_publish_unit_price_layout);
		supplyManagePublishNum = (EditText) findViewById(R.id.supply_manage_num);
		supplyManagePublishNumUnitTag = (TextView) findViewById(R.id.supply_manage_num_unit_tag);
		supplyManagePublishDescription = (EditText) findViewById(R.id.supply_manage_publish_description);

		supplyManagePublishValidTime = (RadioGroup) findViewById(R.id.supply_manage_publish_valid_time);

		// Both radio groups report to the same onCheckedChanged, which tells them apart by the
		// checked button's id.
		findViewById(R.id.supply_manage_publish).setOnClickListener(this);
		headerLeft.setOnClickListener(this);
		supplyManagePublishPrice.setOnCheckedChangeListener(this);
		supplyManagePublishValidTime.setOnCheckedChangeListener(this);
		supplyManagePublishUnit.setOnClickListener(this);

		// initData runs after the listeners are registered, so its check of the thirty-day button
		// already reaches onCheckedChanged.
		initData();
	}

	/**
	 * Saves both the data received from the intent and the text typed so far, so a recreated
	 * activity can rebuild the form and also keep supplyId and the image's upload progress.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putParcelable("supplyCategory", supplyCategory);
			outState.putString("supplyStandard", supplyStandard);

			outState.putParcelable("supplyImageTemp", supplyImageTemp);
			outState.putSerializable(PARAMS_KEY_SUPPLY_ADDR,
					supplyManageProduceAddr);
			outState.putString(PARAMS_KEY_SUPPLY_ADDR_DETAIL, supplyAddrDetail);
			outState.putSerializable(PARAMS_KEY_SUPPLY_STORAGE_ADDR,
					supplyManageStorageAddr);
			outState.putString(PARAMS_KEY_SUPPLY_STORAGE_ADDR_DETAIL,
					supplyStorageAddrDetail);
			outState.putParcelable("supplyManageUnit", supplyManageUnit);
			outState.putInt("expiredTime", expiredTime);
			outState.putInt("supplyId", supplyId);

			outState.putString("contactsName", supplyManageContactsName
					.getText().toString());
			outState.putString("contactsPhone", supplyManageContactsPhone
					.getText().toString());

			// The price is saved only while the custom-price option is checked, and its presence
			// in the bundle is what onRestoreInstanceState uses to re-select that option.
			if (supplyManagePublishUserDefine.isChecked()) {
				outState.putString("price", supplyManagePublishUnitPrice
						.getText().toString());
			}

			outState.putString("description", supplyManagePublishDescription
					.getText().toString());
		}
	}

	/**
	 * Android calls this after onCreate, so values restored here replace the ones initData just
	 * read from the intent.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			supplyCategory = savedInstanceState
					.getParcelable("supplyCategory");
			supplyStandard = savedInstanceState.getString("supplyStandard");
			supplyImageTemp = savedInstanceState
					.getParcelable("supplyImageTemp");
			supplyManageProduceAddr = (AreaData) savedInstanceState
					.getSerializable(PARAMS_KEY_SUPPLY_ADDR);
			supplyAddrDetail = savedInstanceState
					.getString(PARAMS_KEY_SUPPLY_ADDR_DETAIL);
			supplyManageStorageAddr = (AreaData) savedInstanceState
					.getSerializable(PARAMS_KEY_SUPPLY_STORAGE_ADDR);
			supplyStorageAddrDetail = savedInstanceState
					.getString(PARAMS_KEY_SUPPLY_STORAGE_ADDR_DETAIL);
			supplyManageUnit = savedInstanceState
					.getParcelable("supplyManageUnit");
			// Checking the matching button fires onCheckedChanged, which sets expiredTime to the
			// same value again; a value that matches none of the three leaves the current
			// selection alone.
			expiredTime = savedInstanceState.getInt("expiredTime");
			if (expiredTime == SupplyExpiredTime.THIRTY.getData()) {
				supplyManagePublishValidTime
						.check(R.id.supply_manage_publish_valid_30);
			} else if (expiredTime == SupplyExpiredTime.SIXTY.getData()) {
				supplyManagePublishValidTime
						.check(R.id.supply_manage_publish_valid_60);
			} else if (expiredTime == SupplyExpiredTime.NINETY.getData()) {
				supplyManagePublishValidTime
						.check(R.id.supply_manage_publish_valid_90);
			}
			supplyId = savedInstanceState.getInt("supplyId");

			String contactsName = savedInstanceState.getString("contactsName");
			if (!StringUtils.isBlank(contactsName)) {
				supplyManageContactsName.setText(contactsName);
			}

			String contactsPhone = savedInstanceState.getString("contactsPhone");
			if (!StringUtils.isBlank(contactsPhone)) {
				supplyManageContactsPhone.setText(contactsPhone);
			}

			// A restored unit also re-selects the custom price option when a price was saved, and
			// check() fires onCheckedChanged, which shows the price layout.
			if (supplyManageUnit != null) {
				supplyManagePublishUnit.setText(supplyManageUnit.getName());
				supplyManagePublishUnitPriceTag.setText(String.format("元/%s",
						supplyManageUnit.getName()));
				if (savedInstanceState.containsKey("price")) {
					supplyManagePublishPrice.check(R.id.supply_manage_publish_user_define);
				}
			}

			// Blank saved strings are skipped, so the fields keep whatever text they already hold.
			String price = savedInstanceState.getString("price");
			if (!StringUtils.isBlank(price)) {
				supplyManagePublishUnitPrice.setText(price);
			}

			String description = savedInstanceState.getString("description");
			if (!StringUtils.isBlank(description)) {
				supplyManagePublishDescription.setText(description);
			}
		}
	}

	/**
	 * Any extra that is absent leaves its field null, and later steps handle that: the address and
	 * specification fall back to 0 or an empty string in the create request, while a missing image
	 * or category blocks publishing.
	 */
	private void initData() {
		Intent it = getIntent();
		if (it != null) {
			supplyImageTemp = it.getParcelableExtra(PARAMS_KEY_SUPPLY_IMAGE);
			supplyManageProduceAddr = (AreaData) it
					.getSerializableExtra(PARAMS_KEY_SUPPLY_ADDR);
			supplyAddrDetail = it.getStringExtra(PARAMS_KEY_SUPPLY_ADDR_DETAIL);
			supplyManageStorageAddr = (AreaData) it
					.getSerializableExtra(PARAMS_KEY_SUPPLY_STORAGE_ADDR);
			supplyStorageAddrDetail = it
					.getStringExtra(PARAMS_KEY_SUPPLY_STORAGE_ADDR_DETAIL);
			supplyStandard = it.getStringExtra(PARAMS_KEY_SUPPLY_STANDARD);
			supplyCategory = it.getParcelableExtra(PARAMS_KEY_SUPPLY_NAME);
		}
		// Pre-selects the thirty-day option so a validity period is always chosen, and by firing
		// onCheckedChanged it keeps expiredTime in step with the UI.
		supplyManagePublishValidTime.check(R.id.supply_manage_publish_valid_30);
	}

	/**
	 * Picks the step to run from saved progress: no supplyId means create the supply; a supplyId
	 * with an image whose id is 0 means register the image; an image id other than 0 means resume
	 * uploading at the stored packet index.
	 */
	private void publishSupply() {
		if (supplyId == 0) {

			createSupply();
		} else {
			// With a supplyId set and no image left, a tap does nothing.
			if (supplyImageTemp != null) {

				if (supplyImageTemp.getImageId() == 0) {

					createSupplyImage();
				} else {

					// The offset is packet index times packet size; for example index 2 with
					// packet size 100000 reads from byte 200000.
					uploadSupplyImage(
							supplyImageTemp.getPerPacketIndex(),
							FileUtils.readFile(
									supplyImageTemp.getImageOriginalUrl(),
									supplyImageTemp.getPerPacketIndex()
											* supplyImageTemp
													.getPerPacketSize(),
									(int) supplyImageTemp.getPerPacketSize()));
				}
			}
		}
	}

	/**
	 * 请求创建供应
	 */
	private void createSupply() {
		// Checks run in a fixed order (image, category, contact name, phone presence, phone
		// format, unit, custom price), and the first failure stops here by marking that field or
		// showing a toast, so only one problem is flagged per tap.
		if (supplyImageTemp == null) {
			ToastUtils.showToast(this, "请添加供应商品图片");
		} else if (supplyCategory == null) {
			ToastUtils.showToast(this, "请添加供应品名");
		} else {
			String contactsName = supplyManageContactsName.getText().toString();
			// A missing entry is shown by an icon beside the label plus the error background, and
			// the passing branch clears both so a corrected field loses its marker.
			if (StringUtils.isBlank(contactsName)) {
				supplyManageContactsNameTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.common_no_input_icon, 0);
				supplyManageContactsName.setBackgroundResource(R.drawable.shape_main_input_not);
				supplyManageContactsName.requestFocus();
			} else {
				supplyManageContactsNameTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				supplyManageContactsName.setBackgroundResource(R.drawable.shape_main_input);

				String contactsPhone = supplyManageContactsPhone.getText().toString();
				if (StringUtils.isBlank(contactsPhone)) {
					supplyManageContactsNameTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.common_no_input_icon, 0);
					supplyManageContactsPhone.setBackgroundResource(R.drawable.shape_main_input_not);
					supplyManageContactsPhone.requestFocus();
				} else {
					supplyManageContactsNameTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					supplyManageContactsPhone.setBackgroundResource(R.drawable.shape_main_input);

					// Before the focus request, the cursor is placed after the last character of
					// the entered number.
					if (!StringUtils.isMobileNo(contactsPhone)) {
						ToastUtils.showToast(this, "请填写正确的联系电话");
						supplyManageContactsPhone.setSelection(contactsPhone.length());
						supplyManageContactsPhone.requestFocus();
					} else {

						// The unit is required whatever price mode is chosen, because its id and
						// name are always sent.
						if (supplyManageUnit == null) {
							supplyManagePublishPriceTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.common_no_input_icon, 0);
							supplyManagePublishUnit.setBackgroundResource(R.drawable.shape_main_input_not);
						} else {
							supplyManagePublishPriceTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
							supplyManagePublishUnit.setBackgroundResource(R.drawable.shape_main_input);

							// Stays 0 when the negotiated-price option is chosen, so only the
							// custom option sends a typed price.
							double vprice = 0;
							if (supplyManagePublishUserDefine.isChecked()) {

								String price = supplyManagePublishUnitPrice.getText().toString();
								// Blank input, a lone "." and values below 0.01 are all rejected;
								// for example "0.005" fails, while "0.01" passes and is sent as
								// 0.01.
								if (StringUtils.isBlank(price) || price.equals(".") || Double.parseDouble(price) < 0.01) {
									supplyManagePublishPriceTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.common_no_input_icon, 0);
									supplyManagePublishUnitPriceLayout.setBackgroundResource(R.drawable.shape_main_input_not);
									supplyManagePublishUnitPrice.requestFocus();
									return;
								} else {
									supplyManagePublishPriceTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
									supplyManagePublishUnitPriceLayout.setBackgroundResource(R.drawable.shape_main_input);

									vprice = Double.parseDouble(price);
								}
							}

							// The quantity is optional: blank, "." or values below 0.01 send 0,
							// and any other value is truncated to an int, so "12.7" becomes 12.
							int num = 0;
							String numString = supplyManagePublishNum.getText().toString();
							if (!StringUtils.isBlank(numString) && !numString.equals(".") && !(Double.parseDouble(numString) < 0.01)) {
								num = (int) Double.parseDouble(numString);
							}

							String memo = supplyManagePublishDescription.getText().toString();

							// The dialog is left showing when the create request succeeds, because
							// createSupplyImage continues under it.
							if (loadingDialog == null) {
								loadingDialog = new LoadingDialog(this, getString(R.string.request_doing));
							}
							loadingDialog.setMessage(getString(R.string.supply_manage_creating));
							loadingDialog.show();

							// Null specification and address details are sent as empty strings,
							// and a missing address object is sent as area id 0.
							EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://seller-api.example/RequestAjax.ashx", new SupplyCreateCS(contactsName, contactsPhone, supplyCategory,
									supplyStandard == null ? "" : supplyStandard, vprice, supplyManageUnit.getId(), supplyManageUnit.getName(), num, memo, supplyAddrDetail == null ? "" : supplyAddrDetail,
									supplyManageProduceAddr == null ? 0 : supplyManageProduceAddr.getPCAID(), supplyStorageAddrDetail == null ? "" : supplyStorageAddrDetail,
									supplyManageStorageAddr == null ? 0 : supplyManageStorageAddr.getPCAID(), expiredTime), new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									SupplyCreateSC result = JSON.parseObject(response, SupplyCreateSC.class);
									if (result != null) {
										if (result.getErrorCode() == ResponseCode.SUCCESS) {
											// Storing the new id first means that if a later step
											// fails, the next tap skips creation and goes straight
											// to the image steps.
											supplyId = result.getData().getExchID();

											createSupplyImage();
										} else if (result.getErrorCode() == ResponseCode.LOGIN_LOSE) {
											if (loadingDialog != null) {
												loadingDialog.dismiss();
											}
											// An expired login dismisses the dialog and opens the
											// login screen, leaving supplyId unchanged.
											startActivity(new Intent(SupplyManagePublishSubmitActivity.this, LoginActivity.class));
										} else {

											if (loadingDialog != null) {
												loadingDialog.dismiss();
											}
											ToastUtils.showToast(SupplyManagePublishSubmitActivity.this, result.getErrorMessage());
										}
									} else {

										if (loadingDialog != null) {
											loadingDialog.dismiss();
										}
										ToastUtils.showToast(SupplyManagePublishSubmitActivity.this, R.string.result_server_error);
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									if (loadingDialog != null) {
										loadingDialog.dismiss();
									}
									ToastUtils.showToast(SupplyManagePublishSubmitActivity.this, R.string.request_fail);
								}
							});

							RalderioApplication.getRequestQueue().add(request);
						}
					}
				}
			}
		}
	}

	/**
	 * 请求创建供应图片信息
	 */
	private void createSupplyImage() {
		// Also reached from publishSupply when no dialog exists yet, so the dialog is created here
		// if needed and given the image-upload message.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, "图片上传中");
		}
		loadingDialog.setMessage("图片上传中");
		loadingDialog.show();

		// Registers the image against the new supply; the server reply supplies the packet size
		// used to split the file.
		EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://seller-api.example/RequestAjax.ashx", new SupplyImageCreateCS(supplyId, supplyImageTemp),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						SupplyImageCreateSC sc = JSON.parseObject(response, SupplyImageCreateSC.class);
						if (sc != null) {
							if (sc.getErrorCode() == ResponseCode.SUCCESS) {
								// Giving the image a non-zero id is what makes publishSupply
								// resume with the upload instead of registering again.
								supplyImageTemp.setImageId(supplyId);
								supplyImageTemp.setPerPacketSize(sc.getData().getPerPacketSize());
								// Packet count is the file size divided by the packet size,
								// rounded up; for example 250000 bytes in 100000-byte packets
								// gives m = 2 and t = 50000, so three packets are sent.
								long t = supplyImageTemp.getImageFileSize() % supplyImageTemp.getPerPacketSize();
								int m = (int) (supplyImageTemp.getImageFileSize() / supplyImageTemp.getPerPacketSize());
								supplyImageTemp.setPerPacketCount(t == 0 ? m : m + 1);

								// The first packet starts at the stored index, which is 0 for an
								// image that has not been uploaded before.
								uploadSupplyImage(supplyImageTemp.getPerPacketIndex(), FileUtils.readFile(supplyImageTemp.getImageOriginalUrl(),
										supplyImageTemp.getPerPacketIndex() * supplyImageTemp.getPerPacketSize(),
										(int) supplyImageTemp.getPerPacketSize()));
							} else if (sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
								startActivity(new Intent(SupplyManagePublishSubmitActivity.this, LoginActivity.class));
							} else {

								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
								ToastUtils.showToast(SupplyManagePublishSubmitActivity.this, sc.getErrorMessage());
							}
						} else {

							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							ToastUtils.showToast(SupplyManagePublishSubmitActivity.this, R.string.result_server_error);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
					}
				});

		RalderioApplication.getRequestQueue().add(request);
	}

	/**
	 * 请求上传供应图片
	 */
	private void uploadSupplyImage(final int index, byte[] data) {
		// Packets are numbered from 1 on the wire, so index 0 is sent as packet 1.
		EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://seller-api.example/RequestAjax.ashx", new SupplyImageUploadCS(supplyImageTemp.getImageId(), index + 1, data),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						ResponseData sc = JSON.parseObject(response, GoodsEditImageCreateSC.class);
						if (sc != null) {
							// The server reply is read only for its error code and message.
							if (sc.getErrorCode() == ResponseCode.SUCCESS && supplyImageTemp != null) {
								// Moving the index forward only after the server accepts a packet
								// means a failed packet is sent again on the next publish tap.
								supplyImageTemp.setPerPacketIndex(supplyImageTemp.getPerPacketIndex() + 1);
								// Packets are sent one after another: each reply either finishes
								// the upload or starts the next packet, so only one packet request
								// is outstanding at any time.
								if (supplyImageTemp.getPerPacketIndex() == supplyImageTemp.getPerPacketCount()) {
									// 商品图片上传更新完毕
									if (loadingDialog != null) {
										loadingDialog.dismiss();
									}
									// The image is marked uploaded and its index reset before the
									// field is cleared, then the result goes back to the caller
									// and the screen closes.
									supplyImageTemp.setHasUpload(true);
									supplyImageTemp.setPerPacketIndex(0);
									supplyImageTemp = null;
									ToastUtils.showToast(SupplyManagePublishSubmitActivity.this, R.string.supply_manage_publish_success);
									setResult(RESULT_OK);
									finish();
								} else {
									// The next packet is read at the new index times the packet
									// size, for example index 1 reads from byte 100000.
									uploadSupplyImage(
											supplyImageTemp.getPerPacketIndex(),
											FileUtils.readFile(
													supplyImageTemp
															.getImageOriginalUrl(),
													supplyImageTemp
															.getPerPacketIndex()
															* supplyImageTemp
																	.getPerPacketSize(),
													(int) supplyImageTemp
															.getPerPacketSize()));
								}
							} else if (sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
								startActivity(new Intent(SupplyManagePublishSubmitActivity.this, LoginActivity.class));
							} else {

								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
								ToastUtils.showToast(SupplyManagePublishSubmitActivity.this, sc.getErrorMessage());
							}
						} else {

							// 服务器返回结果错误
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							ToastUtils.showToast(SupplyManagePublishSubmitActivity.this, R.string.result_server_error);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
					}
				});

		RalderioApplication.getRequestQueue().add(request);
	}

	/**
	 * 展示单位选择器
	 * 
	 * @param unitDownView
	 *            单位选择器绑定布局
	 */
	private void showUnitChooseWindow(View unitDownView) {
		// The popup takes the anchor view's width and a fixed height of 300dp converted to pixels,
		// and this activity receives its item clicks.
		if (unitChoosePopupWindow == null) {
			unitChoosePopupWindow = new UnitChoosePopupWindow(this,
					unitDownView.getWidth(),
					(int) UnitUtils.dip2px(this, 300));
			unitChoosePopupWindow.setOnItemClickListener(this);
		}
		unitChoosePopupWindow.showAsDropDown(unitDownView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A null item leaves the popup open and the previous labels unchanged.
		supplyManageUnit = (UnitData) parent.getAdapter().getItem(position);
		if (supplyManageUnit != null) {
			unitChoosePopupWindow.dismiss();

			supplyManagePublishUnit.setText(supplyManageUnit.getName());
			// The same unit name fills the unit field, the price-per-unit label and the quantity
			// label.
			supplyManagePublishUnitPriceTag.setText(String.format("元/%s",
					supplyManageUnit.getName()));
			supplyManagePublishNumUnitTag.setText(supplyManageUnit.getName());

			// Selecting a unit clears the missing-unit marker that createSupply may have set.
			supplyManagePublishPriceTag.setCompoundDrawablesWithIntrinsicBounds(
					0, 0, 0, 0);
			supplyManagePublishUnit
					.setBackgroundResource(R.drawable.shape_main_input);
		}
	}

	/**
	 * Handles both the price-mode group and the validity group, since their button ids are
	 * distinct.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.supply_manage_publish_user_define:

			supplyManagePublishPriceLayout.setVisibility(View.VISIBLE);
			break;

		// Choosing a negotiated price hides the price entry and clears any invalid-price marker,
		// and createSupply then sends a price of 0.
		case R.id.supply_manage_publish_discuss:

			supplyManagePublishPriceLayout.setVisibility(View.GONE);

			supplyManagePublishPriceTag.setCompoundDrawablesWithIntrinsicBounds(
					0, 0, 0, 0);
			supplyManagePublishUnitPriceLayout
					.setBackgroundResource(R.drawable.shape_main_input);
			break;

		case R.id.supply_manage_publish_valid_30:
			expiredTime = SupplyExpiredTime.THIRTY.getData();
			break;
		case R.id.supply_manage_publish_valid_60:
			expiredTime = SupplyExpiredTime.SIXTY.getData();
			break;
		case R.id.supply_manage_publish_valid_90:
			expiredTime = SupplyExpiredTime.NINETY.getData();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The publish button only starts publishSupply; validation and the network chain follow
		// from there.
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.supply_manage_publish_unit:
			showUnitChooseWindow(v);
			break;
		case R.id.supply_manage_publish:
			publishSupply();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a request still in progress from leaving the dialog showing after
		// the activity is destroyed.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
}
