/*
 * Loads an existing supply listing from the server, shows it in an edit form and sends the edited
 * listing back. The fetch result, or a restored instance state, fills the form and sets
 * supplyDetail, the mutable model that click, radio, unit and activity-result handlers write into.
 * On submit, modifySupplyData first uploads a newly picked local picture, if there is one. It
 * creates the remote image file, then uploads it one packet at a time, each callback starting the
 * next. It then re-enters itself to validate the form and post the listing. Picture state lives in
 * supplyImagePicking while a camera, gallery or crop screen is open, and in supplyImageTemp once
 * accepted.
 */
package com.ralderio.seller.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.constant.PathConfig;
import com.alsabex.frame.util.FileUtils;
import com.alsabex.frame.util.StringUtils;
import com.alsabex.frame.util.ToastUtils;
import com.alsabex.frame.util.UnitUtils;
import com.ralderio.seller.R;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.Enumerations;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.AreaData;
import com.ralderio.seller.entity.GoodsImage;
import com.ralderio.seller.entity.ResponseData;
import com.ralderio.seller.entity.SupplyDetail;
import com.ralderio.seller.entity.UnitData;
import com.ralderio.seller.json.GoodsEditImageCreateSC;
import com.ralderio.seller.json.SupplyEditCS;
import com.ralderio.seller.json.SupplyEditGetCS;
import com.ralderio.seller.json.SupplyEditGetSC;
import com.ralderio.seller.json.SupplyImageCreateCS;
import com.ralderio.seller.json.SupplyImageCreateSC;
import com.ralderio.seller.json.SupplyImageUploadCS;
import com.ralderio.seller.view.LoadingDialog;
import com.ralderio.seller.view.PictureAddWayDialog;
import com.ralderio.seller.view.UnitChoosePopupWindow;

import java.io.File;
import java.util.ArrayList;

/**
 * <p>
 * 修改商品
 * </p>
 * 
 */
public class SupplyManageEditActivity extends BaseFragmentActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	/** Header左侧按钮 */
	private ImageButton headerLeft;
	/** Header标题 */
	private TextView headerTitle;
	/** 商品编辑详情区域 */
	private LinearLayout supplyManageDetailLayout;
	/** 商品编辑商品图片 */
	private ImageView supplyManageEditImage;
	/** 商品编辑商品名称 */
	private TextView supplyManageEditName;
	/** 商品编辑商品规格 */
	private EditText supplyManageEditStandard;
	/** 商品编辑商品产地 */
	private TextView supplyManageEditAddr;
	/** 商品编辑商品仓储地 */
	private TextView supplyManageEditStorageAddr;
	/** 商品编辑商品价格区域 */
	private RadioGroup supplyManageEditPrice;
	/** 商品编辑自定义价格 */
	private RadioButton supplyManageEditUserDefine;
	/** 商品编辑自定义价格区域 */
	private LinearLayout supplyManageEditUnitLayout;
	/** 商品编辑商品单位*/
	private TextView supplyManageEditUnit;
	/** 商品编辑商品单价区域 */
	private LinearLayout supplyManageEditUnitPriceLayout;
	/** 商品编辑商品单价*/
	private EditText supplyManageEditUnitPrice;
	/** 商品编辑商品单价单位显示*/
	private TextView supplyManageEditUnitPriceTag;
	/** 商品编辑商品库存*/
	private TextView supplyManageEditNum;
	/** 商品编辑商品库存单位显示*/
	private TextView supplyManageNumUnitTag;
	/** 商品编辑联系人*/
	private EditText supplyManageEditContactsName;
	/** 商品编辑联系电话*/
	private EditText supplyManageEditContactsPhone;
	/** 商品编辑有效期*/
	private RadioGroup supplyManageEditValidTime;
	/** 网络错误提示*/
	private LinearLayout resultNetworkError;
	/** 商品加载Dialog*/
	private LoadingDialog loadingDialog;
	/** 商品图片添加方式*/
	private PictureAddWayDialog pictureAddWayDialog;
	/** 商品图片信息-暂存*/
	private GoodsImage supplyImageTemp;
	/** 商品图片信息-取图中*/
	private GoodsImage supplyImagePicking;
	/** 商品编辑单位选择弹出框*/
	private UnitChoosePopupWindow unitChoosePopupWindow;
	/** 商品编辑前商品信息*/
	private SupplyDetail supplyDetail;
	/** 商品编辑商品ID*/
	private int supplyId;
	/** 商品编辑商品产地*/
	private String areaDetailString;
	/** 商品编辑商品仓储地*/
	private String areaStorageString;
	/** 请求码-商品产地选择结果处理*/
	public static final int REQUEST_CODE_CHOOSE_PRODUCE_ADDR = 1000;
	/** 请求码-商品仓储地选择结果处理*/
	public static final int REQUEST_CODE_CHOOSE_STORAGE_ADDR = 1001;
	/** 请求码-编辑商品详情*/
	public static final int REQUEST_CODE_SUPPLY_EDIT = 11110;
	/** 请求码-相机拍摄图片处理结果*/
	public static final int REQUEST_CODE_TAKE_PICTURE = 20001;
	/** 请求码-相册选取图片处理结果*/
	public static final int REQUEST_CODE_CROP_PICTURE = 20002;
	/** 参数key-商品id*/
	public static final String PARAMS_KEY_SUPPLY_ID = "supply_id";
	/** 参数key-商品详情*/
	public static final String PARAMS_KEY_SUPPLY_DETAIL = "supply_detail";
	/** 数值常量-相机方式取图*/
	private static final int GET_PICTURE_BY_CAMERA = 1;
	/** 数值常量-相册方式取图*/
	private static final int GET_PICTURE_BY_PHOTO = 2;
	
	/**
	 * Binds every view and registers this activity as the single click and radio listener, then
	 * decides whether to fetch the listing from the server.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supply_manage_edit);
		headerLeft = (ImageButton) findViewById(R.id.header_left);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText(R.string.supply_manage_edit_title);
		supplyManageDetailLayout = (LinearLayout) findViewById(R.id.supply_manage_detail_layout);
		findViewById(R.id.supply_manage_image_add).setOnClickListener(this);
		supplyManageEditImage = (ImageView) findViewById(R.id.supply_manage_edit_image);
		supplyManageEditName = (TextView) findViewById(R.id.supply_manage_edit_name);
		supplyManageEditStandard = (EditText) findViewById(R.id.supply_manage_edit_standard);
		supplyManageEditAddr = (TextView) findViewById(R.id.supply_manage_edit_addr);
		supplyManageEditStorageAddr = (TextView) findViewById(R.id.supply_manage_edit_storage_addr);
		supplyManageEditPrice = (RadioGroup) findViewById(R.id.supply_manage_edit_price);
		supplyManageEditUserDefine = (RadioButton) findViewById(R.id.supply_manage_edit_user_define);
		supplyManageEditUnitLayout = (LinearLayout) findViewById(R.id.supply_manage_edit_unit_layout);
		supplyManageEditUnit = (TextView) findViewById(R.id.supply_manage_edit_unit);
		supplyManageEditUnitPriceLayout = (LinearLayout) findViewById(R.id.supply_manage_edit_unit_price_layout);
		supplyManageEditUnitPrice = (EditText) findViewById(R.id.supply_manage_edit_unit_price);
		supplyManageEditUnitPriceTag = (TextView) findViewById(R.id.supply_manage_edit_unit_price_tag);
		supplyManageEditNum = (TextView) findViewById(R.id.supply_manage_edit_num);
		supplyManageNumUnitTag = (TextView) findViewById(R.id.supply_manage_num_unit_tag);
		supplyManageEditContactsName = (EditText) findViewById(R.id.supply_manage_edit_contacts_name);
		supplyManageEditContactsPhone = (EditText) findViewById(R.id.supply_manage_edit_contacts_phone);
		findViewById(R.id.supply_manage_edit_detail).setOnClickListener(this);
		supplyManageEditValidTime = (RadioGroup)findViewById(R.id.supply_manage_edit_valid_time);
		findViewById(R.id.supply_manage_edit).setOnClickListener(this);
		resultNetworkError = (LinearLayout) findViewById(R.id.result_network_error);
		headerLeft.setOnClickListener(this);
		supplyManageEditImage.setOnClickListener(this);
		supplyManageEditAddr.setOnClickListener(this);
		supplyManageEditStorageAddr.setOnClickListener(this);
		supplyManageEditPrice.setOnCheckedChangeListener(this);
		supplyManageEditUnit.setOnClickListener(this);
		supplyManageEditValidTime.setOnCheckedChangeListener(this);
		// 0 is the default when the caller passed no id, and an id of 0 is treated as "nothing to
		// load" throughout this class.
		supplyId = getIntent().getIntExtra(PARAMS_KEY_SUPPLY_ID, 0);
		// When the saved state already holds a listing, no request is made here;
		// onRestoreInstanceState, which runs after onCreate, refills the form from that copy
		// instead.
		if(supplyId != 0 && (savedInstanceState == null || savedInstanceState.getParcelable("supplyDetail") == null)) {
			getEditSupplyData();
		} 
	}
	
	/**
	 * Saves both picture objects, the picked area texts and the edited listing, so an in-progress
	 * edit or a pending camera or crop result survives the activity being recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(outState != null) {
			outState.putParcelable("supplyImageTemp", supplyImageTemp);
			outState.putParcelable("supplyImagePicking", supplyImagePicking);
			outState.putInt("supplyId", supplyId);
			outState.putString("areaDetailString", areaDetailString);
			outState.putString("areaStorageString", areaStorageString);
			outState.putParcelable("supplyDetail", supplyDetail);
		}
	}
	
	/**
	 * Runs after onCreate has bound the views, so fillSupplyData can safely write into them here.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			supplyId = savedInstanceState.getInt("supplyId");
			areaDetailString = savedInstanceState.getString("areaDetailString");
			areaStorageString = savedInstanceState.getString("areaStorageString");
			supplyDetail =  savedInstanceState.getParcelable("supplyDetail");
			if(supplyDetail != null) { 
				fillSupplyData(supplyDetail);
			}
			// This must come after fillSupplyData, which replaces supplyImageTemp with a fresh
			// remote-picture object; restoring afterwards keeps a locally picked picture that has
			// not been uploaded yet.
			supplyImageTemp = savedInstanceState.getParcelable("supplyImageTemp");
			supplyImagePicking = savedInstanceState.getParcelable("supplyImagePicking");
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * 获取可编辑的商品信息
	 */
	private void getEditSupplyData() {
		// The dialog is created lazily and shared by every request in this class; later users only
		// change its message.
		if(loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, getString(R.string.request_loading));
		}
		loadingDialog.show();
		EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://api.example/RequestAjax.ashx", 
				new SupplyEditGetCS(supplyId),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if(loadingDialog != null) {
							loadingDialog.dismiss();
						}
						// fastjson returns null for an empty body, and that null is reported as a
						// server error below.
						SupplyEditGetSC sc = JSON.parseObject(response, SupplyEditGetSC.class);
						if(sc != null) {
							if(sc.getErrorCode() == ResponseCode.SUCCESS) { // 数据获取成功
								fillSupplyData(sc.getData());
							} else if(sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {// token过期
								// The error panel stays visible until a later successful fetch
								// hides it; onActivityResult re-fetches when the login screen
								// reports success.
								resultNetworkError.setVisibility(View.VISIBLE);
								startActivityForResult(new Intent(SupplyManageEditActivity.this, LoginActivity.class), 
										100);
							} else {
								resultNetworkError.setVisibility(View.VISIBLE);
								ToastUtils.showToast(SupplyManageEditActivity.this, sc.getErrorMessage());
							}
						} else {
							resultNetworkError.setVisibility(View.VISIBLE);
							ToastUtils.showToast(SupplyManageEditActivity.this, R.string.result_server_error);
						}
					}
		}, new Response.ErrorListener() {

			// A transport failure shows only the network error panel, with no toast.
			@Override
			public void onErrorResponse(VolleyError error) {
				if(loadingDialog != null) {
					loadingDialog.dismiss();
				}
				resultNetworkError.setVisibility(View.VISIBLE);
			}
		});
		RalderioApplication.getRequestQueue().add(request);
	}
	
	/**
	 * 编辑商品
	 */
	private void modifySupplyData() {
		// A picture needs uploading only if it was picked on the device (addSupplyImage sets the
		// native flag) and its upload has not finished. After a finished upload supplyImageTemp is
		// null, so this test falls through to submitting.
		if(supplyImageTemp != null && supplyImageTemp.isNativeImage() && !supplyImageTemp.isHasUpload()) { // 修改了图片且未上传成功
			if(supplyImageTemp.getImageId() == 0) { // 图片文件未创建
				createSupplyImage();
			} else { // 图片文件已创建，上传文件内容
				if(loadingDialog == null) {
					loadingDialog = new LoadingDialog(this, "图片上传中");
				}
				loadingDialog.setMessage("图片上传中");
				loadingDialog.show();
				// A non-zero image id means the remote file already exists, so upload resumes from
				// the stored packet index. Example: packet size 10240 and index 2 read up to 10240
				// bytes starting at byte 20480.
				uploadSupplyImage(supplyImageTemp.getPerPacketIndex(),
						FileUtils.readFile(supplyImageTemp.getImageOriginalUrl(), supplyImageTemp.getPerPacketIndex()
								* supplyImageTemp.getPerPacketSize(), (int) supplyImageTemp.getPerPacketSize()));
			}
			return; // 修改图片属于异步操作，故而不在此提交商品信息
		} else {
			supplyDetail.setMSpec(supplyManageEditStandard.getText().toString());
			if(supplyManageEditUserDefine.isChecked()) { // 如果有自定义价格，存储自定义价格，低于0.01则提示重新输入
				String unitPrice = supplyManageEditUnitPrice.getText().toString();
				// An empty field or a lone "." would make Double.parseDouble throw, so both become
				// "0", which the next check then rejects.
				if(StringUtils.isBlank(unitPrice) || unitPrice.equals(".")) {
					unitPrice = "0";
				}
				// Example: "0.005" is refused and the price field regains focus; "12.5" is stored
				// as 12.5.
				if(Double.parseDouble(unitPrice) < 0.01) {
					ToastUtils.showToast(this, R.string.supply_manage_input_defined_price);
					supplyManageEditUnitPrice.requestFocus();
					return;
				} else {
					supplyDetail.setVPrice(Double.parseDouble(unitPrice));
				}
			} else { // 如果没有自定义价格，自定义价格设为0
				supplyDetail.setVPrice(0);
				// Clearing the unit id along with the price marks the listing as
				// price-on-negotiation for the server, matching how fillSupplyData reads a zero
				// price.
				supplyDetail.setUnitID(0);
			}
			String num = supplyManageEditNum.getText().toString();
			if(StringUtils.isBlank(num) || num.equals(".")) {
				num = "0";
			}
			// Stock is parsed as a double and then truncated, so "12.7" is stored as 12.
			supplyDetail.setAmount((int) Double.parseDouble(num));
			// Spec, price and stock are already written into supplyDetail at this point, so if a
			// later check fails they stay there until the next submit overwrites them.
			String linkMan = supplyManageEditContactsName.getText().toString();
			if(StringUtils.isBlank(linkMan)) {//联系人
				ToastUtils.showToast(this, "请输入联系人");
				supplyManageEditContactsName.requestFocus();
			} else {
				supplyDetail.setLinkMan(linkMan);
				String phone = supplyManageEditContactsPhone.getText().toString();
				if(StringUtils.isBlank(phone)) {// 电话
					ToastUtils.showToast(this, "请输入联系电话");
					supplyManageEditContactsPhone.requestFocus();
				} else if(!StringUtils.isMobileNo(phone)){//联系电话
					ToastUtils.showToast(this, "请填写正确的联系电话");
					supplyManageEditContactsPhone.setSelection(phone.length());
					supplyManageEditContactsPhone.requestFocus();
				} else {
					supplyDetail.setTel(phone);
					if(loadingDialog == null) {
						loadingDialog = new LoadingDialog(this, getString(R.string.request_doing));
					}
					loadingDialog.setMessage(getString(R.string.request_doing));
					loadingDialog.show();
					EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://api.example/RequestAjax.ashx", 
							new SupplyEditCS(supplyDetail),
							new Response.Listener<String>() {

								@Override
								public void onResponse(String response) {
									if(loadingDialog != null) {
										loadingDialog.dismiss();
									}
									// Only the error code and message of the reply are read; on
									// success the locally edited supplyDetail is returned to the
									// caller as it stands.
									ResponseData result = JSON.parseObject(response, ResponseData.class);
									if(result != null) {
										if(result.getErrorCode() == ResponseCode.SUCCESS) { // 提交成功
											ToastUtils.showToast(SupplyManageEditActivity.this, R.string.save_success);
											Intent it = new Intent();
											// The caller receives the edited listing under
											// PARAMS_KEY_SUPPLY_DETAIL together with RESULT_OK.
											it.putExtra(PARAMS_KEY_SUPPLY_DETAIL, supplyDetail);
											setResult(RESULT_OK, it);
											finish();
										} else if(result.getErrorCode() == ResponseCode.LOGIN_LOSE) {// token过期
											// Unlike the fetch, this login screen is started
											// without a result code, so the edit is not
											// resubmitted automatically after logging in.
											startActivity(new Intent(SupplyManageEditActivity.this, LoginActivity.class));
										} else {
											ToastUtils.showToast(SupplyManageEditActivity.this, result.getErrorMessage());
										}
									} else {
										ToastUtils.showToast(SupplyManageEditActivity.this, R.string.result_server_error);
									}
								}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							if(loadingDialog != null) {
								loadingDialog.dismiss();
							}
							ToastUtils.showToast(SupplyManageEditActivity.this, R.string.request_fail);
						}
					});
					RalderioApplication.getRequestQueue().add(request);
				}
			}
		}
	}
	
	/**
	 * 编辑商品信息填充
	 * @param data 源数据
	 */
	private void fillSupplyData(SupplyDetail data) {
		if(data != null) {
			// supplyDetail must be assigned before the radio check() calls below, because they
			// fire onCheckedChanged, and its validity cases write into supplyDetail.
			supplyDetail = data;
			// A fresh picture object is built from the remote URL. This preview tap target is not
			// marked native here, so submitting without picking a new picture skips the upload
			// branch.
			supplyImageTemp = new GoodsImage();
			supplyImageTemp.setImageOriginalUrl(data.getImageUrl());
			supplyManageDetailLayout.setVisibility(View.VISIBLE);
			resultNetworkError.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(data.getImageUrl(), supplyManageEditImage);
			supplyManageEditName.setText(String.format("商品品名：%s", data.getMName()));
			supplyManageEditStandard.setText(data.getMSpec());
			supplyManageEditAddr.setText(data.getAreaFrom());
			supplyManageEditStorageAddr.setText(data.getAreaAt());
			// A price of 0 selects the negotiation option; any other value selects user-defined.
			// The check() call fires onCheckedChanged, which hides or shows the unit-price row.
			if(data.getVPrice() == 0) {
				supplyManageEditPrice.check(R.id.supply_manage_edit_discuss);
			} else {
				supplyManageEditPrice.check(R.id.supply_manage_edit_user_define);
			}
			supplyManageEditUnit.setText(data.getUnit());
			supplyManageEditUnitPrice.setText(StringUtils.formatTwoDecimal(data.getVPrice()));
			supplyManageEditUnitPriceTag.setText(String.format("元/%s", data.getUnit()));
			// A stock of 0 or less leaves the field empty, and modifySupplyData turns an empty
			// field back into 0 when submitting.
			supplyManageEditNum.setText(data.getAmount() > 0 ? String.valueOf(data.getAmount()) : "");
			supplyManageNumUnitTag.setText(data.getUnit());
			supplyManageEditContactsName.setText(data.getLinkMan());
			supplyManageEditContactsPhone.setText(data.getTel());
			// Only the three known validity values select a radio; any other flag leaves the group
			// as the layout set it.
			if(data.getFlagID() == Enumerations.SupplyExpiredTime.THIRTY.getData()) {
				supplyManageEditValidTime.check(R.id.supply_manage_edit_valid_30);
			} else if(data.getFlagID() == Enumerations.SupplyExpiredTime.SIXTY.getData()) {
				supplyManageEditValidTime.check(R.id.supply_manage_edit_valid_60);
			} else if(data.getFlagID() == Enumerations.SupplyExpiredTime.NINETY.getData()) {
				supplyManageEditValidTime.check(R.id.supply_manage_edit_valid_90);
			} 
		}
	}
	
	/**
	 * 创造商品图片资源（文件）
	 */
	private void createSupplyImage() {
		// Asks the server to create the remote image file and learns the packet size from the
		// reply; packet uploading then starts from that response.
		if(loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, "图片上传中");
		}
		loadingDialog.setMessage("图片上传中");
		loadingDialog.show();
		EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://api.example/RequestAjax.ashx",
				new SupplyImageCreateCS(supplyId, supplyImageTemp), 
				new Response.Listener<String>(){

					@Override
					public void onResponse(String response) {
						SupplyImageCreateSC sc = JSON.parseObject(response, SupplyImageCreateSC.class);
						if(sc != null) {
							if(sc.getErrorCode() == ResponseCode.SUCCESS) { // 获取成功
								// The supply id itself becomes the image id. Because it is
								// non-zero, a later retry skips creation and resumes the upload
								// directly.
								supplyImageTemp.setImageId(supplyId);
								supplyImageTemp.setPerPacketSize(sc.getData().getPerPacketSize());
								// The packet count is the file size divided by the packet size,
								// rounded up. Example: 25000 bytes with 10240-byte packets gives m
								// = 2 and t = 4520, so 3 packets; 20480 bytes gives exactly 2.
								long t = supplyImageTemp.getImageFileSize() % supplyImageTemp.getPerPacketSize();
								int m = (int) (supplyImageTemp.getImageFileSize() / supplyImageTemp.getPerPacketSize());
								supplyImageTemp.setPerPacketCount(t == 0 ? m : m + 1);
								// The dialog stays open here, because the packet chain started by
								// this call is what dismisses it.
								uploadSupplyImage(supplyImageTemp.getPerPacketIndex(),
										FileUtils.readFile(supplyImageTemp.getImageOriginalUrl(), supplyImageTemp.getPerPacketIndex()
												* supplyImageTemp.getPerPacketSize(), (int) supplyImageTemp.getPerPacketSize()));
							} else if(sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {// token过期
								if(loadingDialog != null) {
									loadingDialog.dismiss();  
								}
								startActivity(new Intent(SupplyManageEditActivity.this, LoginActivity.class));
							} else {
								if(loadingDialog != null) { 
									loadingDialog.dismiss();  
								}
								ToastUtils.showToast(SupplyManageEditActivity.this, sc.getErrorMessage());
							}
						} else {
							if(loadingDialog != null) { 
								loadingDialog.dismiss();  
							}
							ToastUtils.showToast(SupplyManageEditActivity.this, R.string.result_server_error);
						}
					}
		}, new Response.ErrorListener() {

			// A transport failure only closes the dialog, and the picture state is kept so the
			// next submit can try again.
			@Override
			public void onErrorResponse(VolleyError error) {
				if(loadingDialog != null) { 
					loadingDialog.dismiss();  
				}
			}
		});
		RalderioApplication.getRequestQueue().add(request);
	}
	
	/**
	 * 上传商品图片内容
	 * @param index 图片分包索引(0开始)
	 * @param data 图片分包内容
	 */
	private void uploadSupplyImage(int index, byte[] data) {
		// Packets are counted from 0 locally, while the request carries index + 1.
		EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://api.example/RequestAjax.ashx",
				new SupplyImageUploadCS(supplyImageTemp.getImageId(), index + 1, data), 
				new Response.Listener<String>(){

					@Override
					public void onResponse(String response) {
						// The reply is only checked for its error code and message, so it is held
						// as the ResponseData base type.
						ResponseData sc = JSON.parseObject(response,GoodsEditImageCreateSC.class);
						if(sc != null) {
							if(sc.getErrorCode() == ResponseCode.SUCCESS) { // 获取成功
								// The stored index advances only after the server accepts a
								// packet, so it always names the next packet to send.
								supplyImageTemp.setPerPacketIndex(supplyImageTemp.getPerPacketIndex() + 1);
								// Example: with 3 packets, the third success raises the index to
								// 3, which equals the count and ends the chain.
								if(supplyImageTemp.getPerPacketIndex() == supplyImageTemp.getPerPacketCount()) {
									if(loadingDialog != null) {
										loadingDialog.dismiss();
									}
									// 清除原图的缓存
									ImageSize targetImageSize = ImageSizeUtils.defineTargetSizeForView(new ImageViewAware(supplyManageEditImage), 
											new ImageSize(2048, 2048));
									// The new picture is saved under the old image URL, so cached
									// copies of that URL are evicted. The memory-cache key is
									// rebuilt from the URL plus the size Universal Image Loader
									// computes for this ImageView, capped at 2048 by 2048.
									String cacheKey = MemoryCacheUtils.generateKey(supplyDetail.getImageUrl(), targetImageSize);
									ImageLoader.getInstance().getDiskCache().remove(supplyDetail.getImageUrl());
									ImageLoader.getInstance().getMemoryCache().remove(cacheKey);
						
									// The flags are reset on the object before it is dropped.
									supplyImageTemp.setHasUpload(true);
									supplyImageTemp.setPerPacketIndex(0);
									supplyImageTemp = null; // 已上传完成，释放临时变量，用于标记图片未变更
									// With supplyImageTemp now null, this call goes straight to
									// validating and posting the listing.
									modifySupplyData(); // 上传完成后，新的路径已确定，开始提交请求
								} else {
									// Packets go strictly one after another: the next read and
									// request start only from the previous packet's success
									// callback.
									uploadSupplyImage(supplyImageTemp.getPerPacketIndex(),
											FileUtils.readFile(supplyImageTemp.getImageOriginalUrl(), supplyImageTemp.getPerPacketIndex()
													* supplyImageTemp.getPerPacketSize(), (int) supplyImageTemp.getPerPacketSize()));
								}
							} else if(sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {// token过期
								// On any failure the packet index is left where it stopped, so the
								// next submit resumes from that packet instead of starting over.
								if(loadingDialog != null) { 
									loadingDialog.dismiss();  
								}
								startActivity(new Intent(SupplyManageEditActivity.this, LoginActivity.class));
							} else {
								if(loadingDialog != null) { 
									loadingDialog.dismiss();  
								}
								ToastUtils.showToast(SupplyManageEditActivity.this, sc.getErrorMessage());
							}
						} else {
							if(loadingDialog != null) { 
								loadingDialog.dismiss();  
							}
							ToastUtils.showToast(SupplyManageEditActivity.this, R.string.result_server_error);
						}
					}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if(loadingDialog != null) { 
					loadingDialog.dismiss();  
				}
			}
		});
		RalderioApplication.getRequestQueue().add(request);
	}
	
	/**
	 * 显示商品图片添加窗口
	 */
	private void showPictureDialog() {
		// The dialog is created once. Its camera, photo and close buttons all report to onClick,
		// which tells them apart by view id.
		if(pictureAddWayDialog == null) {
			pictureAddWayDialog = new PictureAddWayDialog(this);
			pictureAddWayDialog.setCameraClickListener(this);
			pictureAddWayDialog.setPhotoClickListener(this);
			pictureAddWayDialog.setCloseClickListener(this);
		}
		pictureAddWayDialog.show();
	}
	
	/**
	 * 显示单位选择窗口
	 */
	private void showUnitChooseWindow(View downView) {
		// The window is created on first use, so its width is fixed by the anchor's width at that
		// moment; its height is 300dp converted to pixels.
		if(unitChoosePopupWindow == null) {
			unitChoosePopupWindow = new UnitChoosePopupWindow(this, downView.getWidth(), (int) (UnitUtils.dip2px(this, 300.0F)));
			unitChoosePopupWindow.setOnItemClickListener(this);
		}
		unitChoosePopupWindow.showAsDropDown(downView);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// One handler serves both radio groups: the price cases only toggle the unit-price row,
		// while the validity cases write into the listing.
		switch (checkedId) {
		case R.id.supply_manage_edit_discuss: // 价格面议
			supplyManageEditUnitPriceLayout.setVisibility(View.GONE);
			break;
		case R.id.supply_manage_edit_user_define: // 显示单价输入区域
			supplyManageEditUnitPriceLayout.setVisibility(View.VISIBLE);
			break;
		// The validity cases write straight into supplyDetail, so they rely on fillSupplyData
		// having already set it.
		case R.id.supply_manage_edit_valid_30: // 30天有效期
			supplyDetail.setFlagID(Enumerations.SupplyExpiredTime.THIRTY.getData());
			break;
		case R.id.supply_manage_edit_valid_60: // 60天有效期
			supplyDetail.setFlagID(Enumerations.SupplyExpiredTime.SIXTY.getData());
			break;
		case R.id.supply_manage_edit_valid_90: // 90天有效期
			supplyDetail.setFlagID(Enumerations.SupplyExpiredTime.NINETY.getData());
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each case is chosen by view id, so the dialog buttons, header and form views can share
		// this single listener.
		switch (v.getId()) {
		case R.id.dialog_close: // 弹出框--取消按钮，回退
			if(pictureAddWayDialog != null) {
				pictureAddWayDialog.dismiss();
			}
			break;
		case R.id.dialog_camera: // 弹出框--相机方式取图
			if(pictureAddWayDialog != null) {
				pictureAddWayDialog.dismiss();
			}
			addSupplyImage(GET_PICTURE_BY_CAMERA);
			break;
		case R.id.dialog_photo: // 弹出框--相册方式取图
			if(pictureAddWayDialog != null) {
				pictureAddWayDialog.dismiss();
			}
			addSupplyImage(GET_PICTURE_BY_PHOTO);
			break;
		case R.id.header_left: // Header返回按钮，回退
			finish();
			break;
		case R.id.supply_manage_edit: // 商品编辑提交按钮-提交数据
			modifySupplyData();
			break;
		case R.id.supply_manage_image_add: // 商品添加图片弹出提示框显示
			showPictureDialog();
			break;
		case R.id.supply_manage_edit_image: // 商品编辑商品图片-跳转到图片预览界面
			// The preview opens only while a picture object exists; after a finished upload it is
			// null, so tapping the picture then does nothing.
			if(supplyImageTemp != null) {
				ArrayList<GoodsImage> list = new ArrayList<GoodsImage>();
				list.add(supplyImageTemp);
				Intent it = new Intent(this, SupplyManageImageActivity.class);
				it.putParcelableArrayListExtra("key_images", list);
				startActivityForResult(it, 10004); 
			}
			break;
		case R.id.supply_manage_edit_name: // 商品编辑商品品名-跳转到选择品名界面
			Intent it = new Intent(this, SupplyCategoryChooseActivity.class);
			startActivityForResult(it, 11101);
			break;
		case R.id.supply_manage_edit_addr: // 商品编辑商品产地-跳转到选择产地(区域选择)界面
			startActivityForResult(new Intent(this, AreaChooseActivity.class), REQUEST_CODE_CHOOSE_PRODUCE_ADDR);
			break;
		case R.id.supply_manage_edit_storage_addr: // 商品编辑商品仓储地-跳转到选择产地(区域选择)界面
			startActivityForResult(new Intent(this, AreaChooseActivity.class), REQUEST_CODE_CHOOSE_STORAGE_ADDR);
			break;
		case R.id.supply_manage_edit_unit: // 商品添加价格方式为自定义-弹出单位选择框
			showUnitChooseWindow(v);
			break;
		case R.id.supply_manage_edit_detail: // 商品备注信息-跳转到新增备注界面
			// The current memo is passed to the memo editor; its reply comes back under request
			// code 10002, where onActivityResult stores it.
			if(supplyDetail != null) {
				Intent detailIt = new Intent(this,SupplyManageEditDetailActivity.class);
				detailIt.putExtra("supply_detail_key", supplyDetail.getMemo());
				detailIt.putExtra("key_title", getString(R.string.supply_manage_description_tag));
				startActivityForResult(detailIt, 10002);
			}
			break;
		}

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The popup's adapter supplies UnitData items. A choice updates the unit id and name in
		// the listing and the three labels that show the unit.
		UnitData supplyManageUnit = (UnitData)(parent.getAdapter().getItem(position));
		if(supplyManageUnit != null) {
			unitChoosePopupWindow.dismiss();
			supplyDetail.setUnitID(supplyManageUnit.getId());
			supplyDetail.setUnit(supplyManageUnit.getName());
			supplyManageEditUnit.setText(supplyManageUnit.getName());
			supplyManageEditUnitPriceTag.setText(String.format("元/%s", supplyManageUnit.getName()));
			supplyManageNumUnitTag.setText(supplyManageUnit.getName());
		}
	}
	
	/**
	 * 添加商品图片（相机/相册）
	 * @param way 图片添加方式 1--相机 2--相册
	 */
	private void addSupplyImage(int way) {
		// Every pick uses the same fixed file path, so a new photo overwrites the previous local
		// one. The object waits in supplyImagePicking until a crop result promotes it.
		supplyImagePicking = new GoodsImage();
		supplyImagePicking.setImageIndex(1); // 首张图片强制为1
		supplyImagePicking.setIsNativeImage(true);
		supplyImagePicking.setImageOriginalUrl(PathConfig.SUPPLY_IMAGE_UPLOAD_ONE);
		supplyImagePicking.setImageUrl(supplyImagePicking.getImageOriginalUrl());// 标识主图
		if(way == GET_PICTURE_BY_CAMERA) {
			takeGoodsImage(supplyImagePicking);
		} else if(way == GET_PICTURE_BY_PHOTO) {
			pickGoodsImage(supplyImagePicking);
		} else {
			ToastUtils.showToast(this, "图片获取方式异常");
			// An unknown way clears the pending image, so no half-set image is left for submit.
			supplyImagePicking = null;
		}
	}
	
	/**
	 *  相机拍摄取图
	 * @param image 商品图片
	 */
	private void takeGoodsImage(GoodsImage image) {
		// Both picture sources share this check: the storage must be usable, above the free-space
		// threshold, and able to hold the file's parent folders.
		if(!FileUtils.isCanUseSD() || FileUtils.freeSpaceOnSD() <= 10) { // SD卡不可用或剩余容量不足
			ToastUtils.showToast(this, R.string.sd_not_free);
		} else if(!FileUtils.makeFolders(image.getImageOriginalUrl())) { // 创建文件父目录失败
			ToastUtils.showToast(this, R.string.sd_create_path_fail);
		} else {
			// The camera writes the full photo to the target file through EXTRA_OUTPUT; its result
			// is then cropped in place.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(image.getImageOriginalUrl())));
			startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
		}
	}
	
	/**
	 * 相册取图
	 * @param image 商品图片
	 */
	private void pickGoodsImage(GoodsImage image) {
		if(!FileUtils.isCanUseSD() || FileUtils.freeSpaceOnSD() <= 10) { // SD卡不可用或剩余容量不足
			ToastUtils.showToast(this, R.string.sd_not_free);
		} else if(!FileUtils.makeFolders(image.getImageOriginalUrl())) { // 创建文件父目录失败
			ToastUtils.showToast(this, R.string.sd_create_path_fail);
		} else {
			// Gallery picking asks for a square crop written straight to the target file, so its
			// result arrives under the crop request code without a separate crop step.
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			// With return-data false, the cropped image is written to the output URI instead of
			// being returned as a bitmap in the result intent.
			intent.putExtra("return-data", false);
			intent.putExtra("output", Uri.fromFile(new File(image.getImageOriginalUrl())));
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", false);
			startActivityForResult(intent, REQUEST_CODE_CROP_PICTURE);
		}
	}
	
	/**
	 * 裁剪取图
	 * @param image 商品图片
	 * @param width 取图宽度
	 * @param height 取图高度
	 */
	private void cropGoodsImage(GoodsImage image, int width, int height) {
		// A null picture is possible if the camera result arrives after supplyImagePicking was
		// lost or never set.
		if(image != null) {
			Uri uri = Uri.fromFile(new File(image.getImageOriginalUrl()));
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			// Input and output are the same file, so the cropped square replaces the photo the
			// camera wrote.
			intent.putExtra("output", uri);
			intent.putExtra("return-data", false);// 默认false,此处设为ture时，直接返回bitmap
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true); // no face detection
			startActivityForResult(intent, REQUEST_CODE_CROP_PICTURE);
		} else {
			ToastUtils.showToast(this, "图片信息异常");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a successful login, the listing is fetched again, but only when an id was
		// supplied.
		if(requestCode == LoginActivity.LOGIN && resultCode == LoginActivity.LOGIN_SUCCEED
				&& data != null && supplyId != 0) { // 成功登录
			getEditSupplyData();
		} else if(requestCode == REQUEST_CODE_TAKE_PICTURE && resultCode == RESULT_OK) { // 相机拍摄图片处理
			cropGoodsImage(supplyImagePicking, 760, 760);
		} else if(requestCode == REQUEST_CODE_CROP_PICTURE && resultCode == RESULT_OK) { // 获取裁剪图片处理
			if(supplyImagePicking != null) {
				// Only a completed crop promotes the picked picture to supplyImageTemp, so a
				// cancelled camera or gallery screen leaves the current picture unchanged.
				supplyImageTemp = supplyImagePicking;
				// The file size recorded here is what createSupplyImage later divides into
				// packets.
				supplyImageTemp.setImageFileSize(FileUtils.getFileSize(supplyImageTemp.getImageOriginalUrl()));
				ImageLoader.getInstance().displayImage("file://" + supplyImageTemp.getImageOriginalUrl(), 
						supplyManageEditImage,
						RalderioApplication.getRalderioApplication().getDefaultDisplayImageOptions());
			}
		} else if(requestCode == REQUEST_CODE_CHOOSE_PRODUCE_ADDR && resultCode == RESULT_OK
				&& data != null) { // 商品产地选择结果处理
			// The area is applied only if both the area object and its display text came back and
			// a listing is loaded; otherwise the form is left unchanged.
			AreaData result = (AreaData)data.getSerializableExtra("result_addr_key");
			areaDetailString = data.getStringExtra("result_addr_string_key");
			if(areaDetailString != null && result != null && supplyDetail != null) {
				supplyManageEditAddr.setText(areaDetailString);
				supplyDetail.setAreaFromID(result.getPCAID());
				supplyDetail.setAreaFrom(areaDetailString);
			}
		} else if(requestCode == REQUEST_CODE_CHOOSE_STORAGE_ADDR && resultCode == RESULT_OK && data != null) { // 商品仓储地选择结果处理
			AreaData result = (AreaData)data.getSerializableExtra("result_addr_key");
			areaStorageString = data.getStringExtra("result_addr_string_key");
			if(areaStorageString != null && result != null && supplyDetail != null) {		
				supplyManageEditStorageAddr.setText(areaStorageString);
				supplyDetail.setAreaAtID(result.getPCAID());
				supplyDetail.setAreaAt(areaStorageString);
			}
		}else if(requestCode == 10002 && resultCode == RESULT_OK && data != null) {//商品详情
			// A null memo is ignored, while an empty string replaces the old memo.
			String detail = data.getStringExtra("supply_detail_key");
			if(detail != null) {
				supplyDetail.setMemo(detail);
			} 
		}
		// The base class still receives every result after the branches above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed would be left attached to a window
		// that no longer exists, so it is dismissed first.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
}
