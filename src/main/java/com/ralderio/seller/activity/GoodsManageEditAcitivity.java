/*
 * Loads one product's editable record from the server, shows it in a form, and sends the edited
 * record back. goodsData is the shared model: fillGoodsData paints the form from it, radio and
 * address callbacks write into it directly, and modifyGoodsData copies the title and SKU fields
 * into it before saving. New photos come from the camera or the gallery, pass through a square
 * crop into a fixed local file, and wait in goodsImageTemp until they join the image list. Saving
 * is a loop: modifyGoodsData uploads the first local image not yet sent through createGoodsImage
 * and a chain of uploadGoodsImage packet requests, and the last packet calls modifyGoodsData again
 * until only the final save request is left. Most actions expect goodsData to have been filled
 * first, either by the fetch in getEditGoodsData or by a restored state.
 */
package com.ralderio.seller.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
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
import com.ralderio.seller.entity.GoodsSku;
import com.ralderio.seller.entity.GoodsSkuPrice;
import com.ralderio.seller.entity.ResponseData;
import com.ralderio.seller.json.GoodsEditCS;
import com.ralderio.seller.json.GoodsEditGetCS;
import com.ralderio.seller.json.GoodsEditGetSC;
import com.ralderio.seller.json.GoodsEditImageCreateCS;
import com.ralderio.seller.json.GoodsEditImageCreateSC;
import com.ralderio.seller.json.GoodsImageUploadCS;
import com.ralderio.seller.view.LoadingCircleView;
import com.ralderio.seller.view.LoadingDialog;
import com.ralderio.seller.view.PictureAddWayDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品编辑
 * <ul>
 * <li>API 接口 - 商品编辑 (Editing)</li>
 * <li>API 接口 - 商品编辑 - 保存 (Save) (Editing)</li>
 * </ul>
 */
public class GoodsManageEditAcitivity extends BaseFragmentActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /** 拍照获取产品图片 */
    private static final int GET_PICTURE_BY_CAMERA = 1;
    /** 相册选择产品图片 */
    private static final int GET_PICTURE_BY_PHOTO = 2;
    
    /**
     * Back button in the header; its click finishes the activity without saving anything.
     */
    private ImageButton headerLeft;
    private TextView headerTitle;
    
    /**
     * Root of the edit form; fillGoodsData makes it visible once a product record is available.
     */
    private LinearLayout goodsManageEditLayout;
    /**
     * Horizontal strip of image tiles. addImageLayout never removes its first child, so the tile
     * for list position i sits at child i + 1; the upload progress lookup and the tile click
     * listener both rely on this offset.
     */
    private LinearLayout goodsManageEditImageLayout;
    /**
     * Tapping it opens the picture source dialog, unless the product already has four images.
     */
    private ImageView goodsManageEditImageAdd;
    /**
     * Read-only label; fillGoodsData writes a tag string followed by the value, or a dash when the
     * value is blank.
     */
    private TextView goodsManageEditVariety;
    private TextView goodsManageEditStandard;
    /**
     * Category radio group; onCheckedChanged mirrors its selection into goodsData's product type,
     * and an unset type of 0 blocks saving.
     */
    private RadioGroup goodsManageEditCategory;
    /**
     * Tapping opens the area chooser; onActivityResult writes the chosen name and id into
     * goodsData.
     */
    private TextView goodsManageEditProduceAddr;
    private TextView goodsManageEditStorageAddr;
    /**
     * Title field; its text is copied into goodsData only when saving, not on every change.
     */
    private EditText goodsManageEditTitle;
    /**
     * Holds one inflated child per SKU, added in the same order as goodsData's SKU list;
     * modifyGoodsSkuData pairs child i with SKU i, so the two must stay in step.
     */
    private LinearLayout goodsManageEditSkuLayout;
    /**
     * Row that opens the product detail screen with the current introduction text.
     */
    private LinearLayout goodsManageEditDetail;
    /**
     * Expiry radio group, mirrored into goodsData by onCheckedChanged.
     */
    private RadioGroup goodsManageEditExpiredTime;
    private Button goodsManageEditSave;
    
    /**
     * Shown when loading or uploading fails; tapping it hides it and repeats the product fetch.
     */
    private LinearLayout resultNetworkError;
    /**
     * Progress panel shown only while the initial product fetch is in flight.
     */
    private LinearLayout requestLoading;
    
    /**
     * Created on the first add-image tap and reused afterwards.
     */
    private PictureAddWayDialog pictureAddWayDialog;
    
    /**
     * Product being edited, taken from the launching intent; 0 means there is nothing to fetch.
     */
    private int productId;
    /**
     * Shared model of the product; null until a fetch or a restored state supplies it. Form
     * callbacks write into it and the save request sends it whole.
     */
    private GoodsEditGetSC.Data goodsData;
    /**
     * Image in progress. addGoodsImage sets it while the camera or crop screen is open, and it is
     * cleared when the crop returns. createGoodsImage sets it again for the packet upload, and it
     * is cleared after the last packet.
     */
    private GoodsImage goodsImageTemp;
    
    /**
     * Blocking progress dialog shared by image upload and the final save; created lazily and
     * dismissed in onDestroy.
     */
    private LoadingDialog loadingDialog;
    
    /** 产品编辑 - 请求码 */
    public static final int REQUEST_CODE_EDIT = 10001;
    /** 生产地 - 请求码 */
    public static final int REQUEST_CODE_CHOOSE_PRODUCE_ADDR = 10002;
    /** 仓储地 - 请求码 */
    public static final int REQUEST_CODE_CHOOSE_STORAGE_ADDR = 10003;
    /** 商品图片拍照 - 请求码 */
    public static final int REQUEST_CODE_TAKE_PICTURE = 20001;
    /** 商品图片裁剪 - 请求码 */
    public static final int REQUEST_CODE_CROP_PICTURE = 20002;
    
    /** 商品编辑 - 请求参数 - 商品数据 */
    public static final String REQUEST_KEY_GOODS_DATA = "key_goods_data";
    /** 商品编辑 - 请求参数 - 商品 Id */
    public static final String REQUEST_KEY_PRODUCT_ID = "key_product_id";
    /**
     * Saved-state key for the image still being captured or uploaded.
     */
    public static final String REQUEST_KEY_GOODS_IMAGE = "key_goods_image";
    
    /**
     * Binds every view, registers listeners and starts the first fetch; the form stays unfilled if
     * no product id was passed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.goods_manage_edit);
        
        this.headerLeft = (ImageButton) this.findViewById(R.id.header_left);
        this.headerTitle = (TextView) this.findViewById(R.id.header_title);
        this.headerTitle.setText(R.string.goods_manage_edit_goods_tag);
        
        this.goodsManageEditLayout = (LinearLayout) this.findViewById(R.id.goods_manage_edit_layout);
        this.goodsManageEditImageLayout = (LinearLayout) this
                .findViewById(R.id.goods_manage_edit_image_layout);
        this.goodsManageEditImageAdd = (ImageView) this.findViewById(R.id.goods_manage_edit_image_add);
        this.goodsManageEditVariety = (TextView) this.findViewById(R.id.goods_manage_edit_variety);
        this.goodsManageEditStandard = (TextView) this.findViewById(R.id.goods_manage_edit_standard);
        this.goodsManageEditCategory = (RadioGroup) this.findViewById(R.id.goods_manage_edit_category);
        this.goodsManageEditProduceAddr = (TextView) this
                .findViewById(R.id.goods_manage_edit_produce_addr);
        this.goodsManageEditStorageAddr = (TextView) this
                .findViewById(R.id.goods_manage_edit_storage_addr);
        this.goodsManageEditTitle = (EditText) this.findViewById(R.id.goods_manage_edit_title);
        this.goodsManageEditSkuLayout = (LinearLayout) this.findViewById(R.id.goods_manage_edit_sku_layout);
        this.goodsManageEditDetail = (LinearLayout) this.findViewById(R.id.goods_manage_edit_detail);
        this.goodsManageEditExpiredTime = (RadioGroup) this
                .findViewById(R.id.goods_manage_edit_expired_time);
        this.goodsManageEditSave = (Button) this.findViewById(R.id.goods_manage_edit_save);
        
        this.resultNetworkError = (LinearLayout) this.findViewById(R.id.result_network_error);
        this.requestLoading = (LinearLayout) this.findViewById(R.id.request_loading);
        
        // The activity itself is the click listener for these views; onClick tells them apart by
        // view id.
        this.headerLeft.setOnClickListener(this);
        this.goodsManageEditImageAdd.setOnClickListener(this);
        this.goodsManageEditProduceAddr.setOnClickListener(this);
        this.goodsManageEditStorageAddr.setOnClickListener(this);
        this.goodsManageEditSave.setOnClickListener(this);
        this.resultNetworkError.setOnClickListener(this);
        this.goodsManageEditDetail.setOnClickListener(this);
        
        // Both radio groups share one listener, which checks the group id before mapping the
        // selection.
        this.goodsManageEditCategory.setOnCheckedChangeListener(this);
        this.goodsManageEditExpiredTime.setOnCheckedChangeListener(this);
        
        // A missing extra yields 0, which skips the fetch entirely.
        this.productId = this.getIntent().getIntExtra(REQUEST_KEY_PRODUCT_ID, 0);
        if (productId != 0) {
            this.getEditGoodsData();
        }
    }
    
    /**
     * Keeps the model, the product id and the image in progress, so the edit and a pending capture
     * survive the activity being recreated, for example while the camera app is in front.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        if (outState != null) {
            outState.putParcelable(REQUEST_KEY_GOODS_DATA, this.goodsData);
            outState.putInt(REQUEST_KEY_PRODUCT_ID, this.productId);
            outState.putParcelable(REQUEST_KEY_GOODS_IMAGE, this.goodsImageTemp);
        }
    }
    
    /**
     * Restores in one of two ways: from saved data without touching the network, or by fetching
     * again when only the product id was kept.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        
        if (savedInstanceState != null) {
            this.goodsData = savedInstanceState.getParcelable(REQUEST_KEY_GOODS_DATA);
            this.goodsImageTemp = savedInstanceState.getParcelable(REQUEST_KEY_GOODS_IMAGE);
            
            if (this.goodsData != null) {
                this.fillGoodsData(this.goodsData);
                
                // A saved in-progress image is appended to the list with its file size read again
                // from disk, then the strip is rebuilt so it shows; fillGoodsData above had
                // already drawn the strip without it.
                if (this.goodsImageTemp != null) {
                    this.goodsImageTemp.setImageFileSize(FileUtils.getFileSize(this.goodsImageTemp
                            .getImageOriginalUrl()));
                    
                    this.goodsData.getProductImageList().add(this.goodsImageTemp);
                    
                    this.addImageLayout(this.goodsData);
                }
            } else {
                // No model was saved, so fall back to the id and fetch again if it is nonzero.
                this.productId = savedInstanceState.getInt(REQUEST_KEY_PRODUCT_ID, 0);
                if (productId != 0) {
                    this.getEditGoodsData();
                }
            }
        }
    }
    
    /**
     * <p>API 接口 - 商品编辑 (Editing)</p>
     * <p>功能描述：商品编辑</p>
     * <ul>
     * <li>1. 返回该商品的基本信息</li>
     * </ul>
     */
    private void getEditGoodsData() {
        // The loading panel covers the fetch; every callback path below hides it again.
        this.requestLoading.setVisibility(View.VISIBLE);
        // Posts the product id through the encrypting request; the reply body is parsed with
        // fastjson into GoodsEditGetSC.
        EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://api.example/RequestAjax.ashx",
                new GoodsEditGetCS(productId), new Response.Listener<String>(){
                    
                    @Override
                    public void onResponse(String response) {
                        requestLoading.setVisibility(View.GONE);
                        
                        // A null parse result is handled as a server error below.
                        GoodsEditGetSC sc = JSON.parseObject(response, GoodsEditGetSC.class);
                        if (sc != null) {
                            if (sc.getErrorCode() == ResponseCode.SUCCESS) {
                                // Success fills the form and makes this data the shared model;
                                // fillGoodsData ignores a null data block.
                                fillGoodsData(sc.getData());
                            } else if (sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {
                                // Expired login: the retry panel stays visible and LoginActivity
                                // is opened for a result, so a successful login fetches again
                                // through onActivityResult.
                                resultNetworkError.setVisibility(View.VISIBLE);
                                startActivityForResult(new Intent(GoodsManageEditAcitivity.this,
                                        LoginActivity.class), LoginActivity.LOGIN);
                            } else {
                                // Any other error code shows the server's message and leaves the
                                // retry panel up.
                                resultNetworkError.setVisibility(View.VISIBLE);
                                ToastUtils.showToast(GoodsManageEditAcitivity.this,
                                        sc.getErrorMessage());
                            }
                        } else {
                            resultNetworkError.setVisibility(View.VISIBLE);
                            ToastUtils.showToast(GoodsManageEditAcitivity.this,
                                    R.string.result_server_error);
                        }
                    }
                }, new Response.ErrorListener(){
                    
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport failure shows only the retry panel, with no toast.
                        requestLoading.setVisibility(View.GONE);
                        resultNetworkError.setVisibility(View.VISIBLE);
                    }
                });
        
        // Requests go through the application-wide Volley queue; the callbacks run later, after
        // this method has returned.
        RalderioApplication.getRequestQueue().add(request);
    }
    
    /**
     * <p>API 接口 - 商品编辑 - 图片创建 (Editing)</p>
     * <p>功能描述：创建新增的商品图片，成功后开始分包上传</p>
     *
     * @param goodsImage 新拍摄的图片
     */
    private void createGoodsImage(GoodsImage goodsImage) {
        // Kept in the field because the reply and every packet callback work on goodsImageTemp,
        // not on the parameter.
        this.goodsImageTemp = goodsImage;
        
        // The dialog may already exist from an earlier save attempt; its message is reset either
        // way.
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this, "图片上传中");
        }
        this.loadingDialog.setMessage("图片上传中");
        this.loadingDialog.show();
        
        // Registers the new image for this product; a successful reply carries the server image id
        // and the packet size to use for the upload.
        EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://api.example/RequestAjax.ashx",
                new GoodsEditImageCreateCS(this.productId, goodsImage), new Response.Listener<String>(){
                    
                    @Override
                    public void onResponse(String response) {
                        GoodsEditImageCreateSC sc = JSON.parseObject(response,
                                GoodsEditImageCreateSC.class);
                        if (sc != null) {
                            if (sc.getErrorCode() == ResponseCode.SUCCESS) {
                                goodsImageTemp.setImageId(sc.getData().getImageId());
                                goodsImageTemp.setPerPacketSize(sc.getData().getPerPacketSize());
                                // Upload always starts from packet 0 for a newly registered image.
                                goodsImageTemp.setPerPacketIndex(0);
                                
                                // Packet count is the file size divided by the packet size,
                                // rounded up. A 250000-byte file with 100000-byte packets gives m
                                // = 2 and t = 50000, so 3 packets; a 200000-byte file gives
                                // exactly 2.
                                long t = goodsImageTemp.getImageFileSize()
                                        % goodsImageTemp.getPerPacketSize();
                                int m = (int) (goodsImageTemp.getImageFileSize() / goodsImageTemp
                                        .getPerPacketSize());
                                goodsImageTemp.setPerPacketCount(t != 0 ? m + 1 : m);
                                
                                // The first packet starts at perPacketIndex times the packet size.
                                // The index is reset to 0 above for each new server image, so
                                // reading starts at byte 0.
                                uploadGoodsImage(goodsImageTemp.getPerPacketIndex(), FileUtils
                                        .readFile(
                                                goodsImageTemp.getImageOriginalUrl(),
                                                goodsImageTemp.getPerPacketIndex()
                                                        * goodsImageTemp.getPerPacketSize(),
                                                (int) goodsImageTemp.getPerPacketSize()));
                            } else if (sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {
                                // Expired login ends the upload. LoginActivity is started without
                                // a result, so nothing resumes automatically after logging in.
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                startActivity(new Intent(GoodsManageEditAcitivity.this, LoginActivity.class));
                            } else {
                                // Other server errors stop the upload and show the server's
                                // message. The image keeps hasUpload false, so the next save
                                // registers it again and restarts from packet 0.
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                ToastUtils.showToast(GoodsManageEditAcitivity.this, sc.getErrorMessage());
                            }
                        } else {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            ToastUtils.showToast(GoodsManageEditAcitivity.this,
                                    R.string.result_server_error);
                        }
                    }
                }, new Response.ErrorListener(){
                    
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport failure also stops the chain and shows the retry panel; a
                        // later save registers the same image again.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        resultNetworkError.setVisibility(View.VISIBLE);
                    }
                });
        
        RalderioApplication.getRequestQueue().add(request);
    }
    
    /**
     * <p>API 接口 - 商品编辑 - 图片上传 (Save) (Editing)</p>
     * <p>功能描述：商品编辑 - 图片上传</p>
     * <ul>
     * <li>1. 上传图片 byte 流片段</li>
     * </ul>
     *
     * @param index 当前包索引
     * @param imgData 图片分包
     */
    private void uploadGoodsImage(final int index, byte[] imgData) {
        // Sends one packet: the server image id, the packet number counted from 1 (index + 1), and
        // the bytes read for that packet. Each reply either sends the next packet or, after the
        // last one, resumes the save.
        EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://api.example/RequestAjax.ashx",
                new GoodsImageUploadCS(this.goodsImageTemp.getImageId(), index + 1, imgData),
                new Response.Listener<String>(){
                    
                    @Override
                    public void onResponse(String response) {
                        // The reply is read only for its error code and message, through the
                        // ResponseData type.
                        ResponseData sc = JSON.parseObject(response, GoodsEditImageCreateSC.class);
                        if (sc != null & goodsImageTemp != null) {
                            if (sc.getErrorCode() == ResponseCode.SUCCESS) {
                                // The index advances only after the server acknowledges a packet,
                                // so it counts the packets confirmed so far.
                                goodsImageTemp.setPerPacketIndex(goodsImageTemp.getPerPacketIndex() + 1);
                                
                                // The tile is found at list position plus one because of the
                                // strip's fixed first child. Its progress ring shows confirmed
                                // packets out of the total, for example 2 of 3 after the second
                                // reply.
                                LoadingCircleView loading = (LoadingCircleView) goodsManageEditImageLayout
                                        .getChildAt(
                                                goodsData.getProductImageList().indexOf(
                                                        goodsImageTemp) + 1).findViewById(
                                                R.id.goods_manage_image_progress);
                                loading.setMax(goodsImageTemp.getPerPacketCount());
                                loading.setProgress(goodsImageTemp.getPerPacketIndex());
                                loading.setVisibility(View.VISIBLE);
                                
                                // Last packet confirmed: the image is marked uploaded and
                                // released. modifyGoodsData then runs again, and either uploads
                                // the next local image or sends the save request.
                                if (goodsImageTemp.getPerPacketIndex() == goodsImageTemp
                                        .getPerPacketCount()) {
                                    goodsImageTemp.setHasUpload(true);
                                    goodsImageTemp.setPerPacketIndex(0);
                                    goodsImageTemp = null;
                                    
                                    modifyGoodsData();
                                } else {
                                    // The next packet starts at index times packet size: with
                                    // 100000-byte packets and index 2, the read begins at byte
                                    // 200000.
                                    uploadGoodsImage(
                                            goodsImageTemp.getPerPacketIndex(),
                                            FileUtils
                                                    .readFile(
                                                            goodsImageTemp.getImageOriginalUrl(),
                                                            goodsImageTemp.getPerPacketIndex()
                                                                    * goodsImageTemp.getPerPacketSize(),
                                                            (int) goodsImageTemp.getPerPacketSize()));
                                }
                            } else if (sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {
                                // Handled as in createGoodsImage: the dialog closes and the partly
                                // sent image keeps hasUpload false.
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                startActivity(new Intent(GoodsManageEditAcitivity.this, LoginActivity.class));
                            } else {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                ToastUtils.showToast(GoodsManageEditAcitivity.this, sc.getErrorMessage());
                            }
                        } else {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            ToastUtils.showToast(GoodsManageEditAcitivity.this,
                                    R.string.result_server_error);
                        }
                    }
                }, new Response.ErrorListener(){
                    
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        resultNetworkError.setVisibility(View.VISIBLE);
                    }
                });
        
        RalderioApplication.getRequestQueue().add(request);
    }
    
    /**
     * <p>API 接口 - 商品编辑 - 保存 (Save) (Editing)</p>
     * <p>功能描述：商品编辑 - 保存</p>
     * <ul>
     * <li>1. 提交商品编辑项</li>
     * <li>2. [产品图片]仅提交新拍摄的图片的创建请求和其文件信息</li>
     * </ul>
     */
    private void modifyGoodsData() {
        // Checks run in this order: at least one image, a cover image, a category, then the SKU
        // fields. Each failure shows one toast and stops the save.
        if (this.goodsData.getProductImageList() == null
                || this.goodsData.getProductImageList().isEmpty()) {
            ToastUtils.showToast(this, R.string.goods_manage_edit_input_images);
            return;
        } else {
            // One image must be flagged as the default; addImageLayout shows it first with a cover
            // badge.
            boolean hasDefaultImage = false;
            for (GoodsImage gi : this.goodsData.getProductImageList()) {
                if (gi.isDefault()) {
                    hasDefaultImage = true;
                    break;
                }
            }
            
            if (!hasDefaultImage) {
                ToastUtils.showToast(this, R.string.goods_manage_edit_input_default_image);
                return;
            }
        }
        
        // 0 means no category radio has been chosen.
        if (this.goodsData.getProductType() == 0) {
            ToastUtils.showToast(this, R.string.goods_manage_edit_input_category);
            return;
        }
        
        // The title is copied before the SKU check, so it is already in the model when the request
        // is built.
        this.goodsData.setTitle(this.goodsManageEditTitle.getText().toString());
        
        // modifyGoodsSkuData writes the form into the SKUs and returns false after toasting the
        // first problem.
        if (this.modifyGoodsSkuData()) {
            if (this.goodsData != null && this.goodsData.getProductImageList() != null) {
                // Upload phase: the first local image not yet uploaded starts the
                // create-and-upload chain, and this call returns. The chain calls back here when
                // it is done, so images go up one at a time in list order, and validation runs
                // again on each pass.
                for (GoodsImage image : this.goodsData.getProductImageList()) {
                    if (image.isNativeImage()) {
                        if (!image.isHasUpload()) {
                            this.createGoodsImage(image);
                            return;
                        }
                    }
                }
            }
            
            // Reached only when every local image is uploaded; the dialog may still be up from the
            // upload and just gets the new message.
            if (this.loadingDialog == null) {
                this.loadingDialog = new LoadingDialog(this, this.getString(R.string.request_doing));
            }
            this.loadingDialog.setMessage(this.getString(R.string.request_doing));
            this.loadingDialog.show();
            
            // Sends the whole model, including area ids, category, expiry and the updated SKUs.
            EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://api.example/RequestAjax.ashx",
                    new GoodsEditCS(this.goodsData), new Response.Listener<String>(){
                        
                        @Override
                        public void onResponse(String response) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            
                            ResponseData result = JSON.parseObject(response, ResponseData.class);
                            if (result != null) {
                                // On success the edited model goes back to the caller under
                                // REQUEST_KEY_GOODS_DATA with RESULT_OK, and the screen closes.
                                if (result.getErrorCode() == ResponseCode.SUCCESS) {
                                    ToastUtils.showToast(GoodsManageEditAcitivity.this,
                                            R.string.save_success);
                                    
                                    Intent it = new Intent();
                                    it.putExtra(REQUEST_KEY_GOODS_DATA, goodsData);
                                    GoodsManageEditAcitivity.this.setResult(RESULT_OK, it);
                                    GoodsManageEditAcitivity.this.finish();
                                } else if (result.getErrorCode() == ResponseCode.LOGIN_LOSE) {
                                    // Expired login opens LoginActivity without a result, so the
                                    // user has to tap save again afterwards.
                                    startActivity(new Intent(GoodsManageEditAcitivity.this,
                                            LoginActivity.class));
                                } else {
                                    ToastUtils.showToast(GoodsManageEditAcitivity.this,
                                            result.getErrorMessage());
                                }
                            } else {
                                ToastUtils.showToast(GoodsManageEditAcitivity.this,
                                        R.string.result_server_error);
                            }
                        }
                    }, new Response.ErrorListener(){
                        
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Transport failure keeps the screen open with a short failure toast;
                            // all edits stay in goodsData.
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            ToastUtils.showToast(GoodsManageEditAcitivity.this,
                                    R.string.request_fail);
                        }
                    });
            
            RalderioApplication.getRequestQueue().add(request);
        }
    }
    
    /**
     * <p> 商品数量校验 </p>
     * <ul>
     * <li>1. 第一档销售数量必须大于 0，库存量不得小于第一档销售数量</li>
     * <li>2. 各档价格必须不小于 0.01</li>
     * <li>3. 若存在多个价格档位，则后一档的销售数量应大于前一档</li>
     * <li>4. 非默认的物流换算必须填写且不为 0</li>
     *</ul>
     *
     * @return boolean 是否校验通过
     */
    private boolean modifyGoodsSkuData() {
        boolean result = true;
        
        if (this.goodsData != null) {
            View layout;
            GoodsSku goodsSku;
            // Child i of the SKU layout is paired with SKU i of the model, since addSkuItemLayout
            // builds them in the same order. The loop stops at the first failing SKU.
            for (int i = 0, skuCount = this.goodsManageEditSkuLayout.getChildCount(); i < skuCount; ++i) {
                layout = this.goodsManageEditSkuLayout.getChildAt(i);
                goodsSku = this.goodsData.getProductSkuAtrributeOptionList().get(i);
                // A SKU with no price list is skipped entirely, stock and logistics included.
                if (goodsSku.getProductSkuPriceList() != null) {
                    
                    EditText goodsManageSkuPriceOneNum = (EditText) layout
                            .findViewById(R.id.goods_manage_sku_price_one_num);
                    EditText goodsManageSkuPriceOne = (EditText) layout
                            .findViewById(R.id.goods_manage_sku_price_one);
                    
                    // Blank or non-numeric amounts become 0, which the check below rejects.
                    int oneCount = 0;
                    if (!StringUtils.isBlank(goodsManageSkuPriceOneNum.getText().toString())) {
                        if (StringUtils.isNumber(goodsManageSkuPriceOneNum.getText().toString())) {
                            oneCount = Integer.parseInt(goodsManageSkuPriceOneNum.getText().toString());
                        }
                    }
                    // Values are written into the model before they are checked, so a failed check
                    // can leave partly updated tiers in goodsData.
                    goodsSku.getProductSkuPriceList().get(0).setAmount(oneCount);
                    
                    // A blank field or a lone decimal point counts as 0, so parseDouble does not
                    // throw; 0 then fails the minimum price.
                    String onePrice = goodsManageSkuPriceOne.getText().toString();
                    if (StringUtils.isBlank(onePrice) || onePrice.equals(".")) {
                        onePrice = "0";
                    }
                    goodsSku.getProductSkuPriceList().get(0).setPrice(Double.parseDouble(onePrice));
                    
                    // The first tier needs an amount of at least 1 and a price of at least 0.01.
                    // Amount 5 with price 0.001 fails; amount 5 with price 0.01 passes. The toast
                    // is prefixed with the SKU's option name.
                    if (oneCount <= 0 || goodsSku.getProductSkuPriceList().get(0).getPrice() < 0.01) {
                        ToastUtils.showToast(GoodsManageEditAcitivity.this, String.format("%s%s",
                                goodsSku.getOptionName(),
                                this.getString(R.string.goods_manage_edit_input_num_and_price_more_zero)));
                        result = false;
                        break;
                    }
                    
                    int twoCount = 0;
                    // A second tier exists when the list holds more than one price, either added
                    // by the plus button or loaded from the server.
                    if (goodsSku.getProductSkuPriceList().size() > 1) {
                        EditText goodsManageSkuPriceTwoNum = (EditText) layout
                                .findViewById(R.id.goods_manage_sku_price_two_num);
                        
                        if (!StringUtils.isBlank(goodsManageSkuPriceTwoNum.getText().toString())) {
                            if (StringUtils.isNumber(goodsManageSkuPriceTwoNum.getText().toString())) {
                                twoCount = Integer.parseInt(goodsManageSkuPriceTwoNum.getText().toString());
                            }
                        }
                        // Tier amounts must strictly rise: a first tier of 10 with a second tier
                        // of 10 fails, and 11 passes.
                        if (twoCount <= oneCount) {
                            ToastUtils.showToast(GoodsManageEditAcitivity.this, String.format("%s%s",
                                    goodsSku.getOptionName(),
                                    this.getString(R.string.goods_manage_edit_num_two_more_one)));
                            result = false;
                            break;
                        }
                        
                        EditText goodsManageSkuPriceTwo = (EditText) layout
                                .findViewById(R.id.goods_manage_sku_price_two);
                        
                        goodsSku.getProductSkuPriceList().get(1).setAmount(twoCount);
                        
                        String twoPrice = goodsManageSkuPriceTwo.getText().toString();
                        if (StringUtils.isBlank(twoPrice) || twoPrice.equals(".")) {
                            twoPrice = "0";
                        }
                        goodsSku.getProductSkuPriceList().get(1).setPrice(Double.parseDouble(twoPrice));
                        
                        // The second-tier price must also reach 0.01.
                        if (oneCount <= 0 || goodsSku.getProductSkuPriceList().get(1).getPrice() < 0.01) {
                            ToastUtils.showToast(GoodsManageEditAcitivity.this, String.format("%s%s",
                                    goodsSku.getOptionName(),
                                    this.getString(R.string.goods_manage_edit_input_num_and_price_more_zero)));
                            result = false;
                            break;
                        }
                    }
                    
                    // A third tier implies a second, so twoCount holds the parsed second amount
                    // here. Tiers of 10, 20, 20 fail; 10, 20, 21 pass.
                    if (goodsSku.getProductSkuPriceList().size() > 2) {
                        EditText goodsManageSkuPriceThreeNum = (EditText) layout
                                .findViewById(R.id.goods_manage_sku_price_three_num);
                        
                        int threeCount = 0;
                        if (!StringUtils.isBlank(goodsManageSkuPriceThreeNum.getText().toString())) {
                            if (StringUtils.isNumber(goodsManageSkuPriceThreeNum.getText().toString())) {
                                threeCount = Integer.parseInt(goodsManageSkuPriceThreeNum.getText()
                                        .toString());
                            }
                        }
                        if (threeCount <= twoCount) {
                            ToastUtils.showToast(GoodsManageEditAcitivity.this, String.format("%s%s",
                                    goodsSku.getOptionName(),
                                    this.getString(R.string.goods_manage_edit_num_three_more_two)));
                            result = false;
                            break;
                        }
                        
                        EditText goodsManageSkuPriceThree = (EditText) layout
                                .findViewById(R.id.goods_manage_sku_price_three);
                        goodsSku.getProductSkuPriceList().get(2).setAmount(threeCount);
                        
                        String threePrice = goodsManageSkuPriceThree.getText().toString();
                        if (StringUtils.isBlank(threePrice) || threePrice.equals(".")) {
                            threePrice = "0";
                        }
                        goodsSku.getProductSkuPriceList().get(2).setPrice(Double.parseDouble(threePrice));
                        
                        if (oneCount <= 0 || goodsSku.getProductSkuPriceList().get(2).getPrice() < 0.01) {
                            ToastUtils.showToast(GoodsManageEditAcitivity.this, String.format("%s%s",
                                    goodsSku.getOptionName(),
                                    this.getString(R.string.goods_manage_edit_input_num_and_price_more_zero)));
                            result = false;
                            break;
                        }
                    }
                    
                    // Stock must cover the first tier's minimum amount: stock 8 with a first tier
                    // of 10 fails. Blank or non-integer text counts as 0.
                    EditText goodsManageEditStorageNum = (EditText) layout
                            .findViewById(R.id.goods_manage_edit_storage_num);
                    int stock = 0;
                    if (!StringUtils.isBlank(goodsManageEditStorageNum.getText().toString())) {
                        try {
                            stock = Integer.parseInt(goodsManageEditStorageNum.getText().toString());
                        } catch (NumberFormatException e) {
                            stock = 0;
                        }
                    }
                    if (stock < oneCount) {
                        ToastUtils.showToast(GoodsManageEditAcitivity.this, String.format("%s%s",
                                goodsSku.getOptionName(),
                                this.getString(R.string.goods_manage_edit_num_one_more_storage)));
                        result = false;
                        break;
                    }
                    // Stock is stored only after it passes the check.
                    goodsSku.setUnitsInStock(stock);
                    
                    // Only editable conversions are read back; a default conversion is shown as
                    // read-only text and keeps its loaded values.
                    if (goodsSku.getLogisticConvert() != null
                            && !goodsSku.getLogisticConvert().isDefault()) {
                        
                        EditText goodsManageEditLogisticConvertEdit = (EditText) layout
                                .findViewById(R.id.goods_manage_edit_logistic_convert_edit);
                        EditText goodsManageEditLogisticStandardEdit = (EditText) layout
                                .findViewById(R.id.goods_manage_edit_logistic_standard_edit);
                        
                        String convert, standard;
                        
                        convert = goodsManageEditLogisticConvertEdit.getText().toString();
                        standard = goodsManageEditLogisticStandardEdit.getText().toString();
                        
                        // A lone decimal point becomes 0, so the zero check below rejects it
                        // instead of parseDouble throwing.
                        if (convert.equals(".")) {
                            convert = "0";
                        }
                        
                        if (standard.equals(".")) {
                            standard = "0";
                        }
                        
                        // Both conversion fields must be filled and nonzero.
                        if (StringUtils.isBlank(convert) || StringUtils.isBlank(standard)
                                || Double.parseDouble(convert) == 0.0 || Double.parseDouble(standard) == 0.0) {
                            ToastUtils.showToast(GoodsManageEditAcitivity.this,
                                    R.string.goods_manage_edit_input_logistic);
                            result = false;
                            break;
                        }
                        
                        // Stored as integer thousandths: 1.5 becomes 1500, and 0.0005 truncates to
                        // 0. addSkuItemLayout divides by 1000 to show the values again.
                        goodsSku.getLogisticConvert().setSourceUnitCount(
                                (int) (Double.parseDouble(convert) * 1000));
                        goodsSku.getLogisticConvert().setDestinationUnitCount(
                                (int) (Double.parseDouble(standard) * 1000));
                    }
                }
            }
        } else {
            // Without a loaded model there is nothing to validate, so the save stops.
            ToastUtils.showToast(GoodsManageEditAcitivity.this, R.string.goods_manage_edit_sku_error);
            result = false;
        }
        
        return result;
    }
    
    /**
     * 填充商品数据主体
     *
     * @param data 产品实体类
     */
    private void fillGoodsData(GoodsEditGetSC.Data data) {
        // A null block is ignored and leaves the form as it was.
        if (data != null) {
            // Assigned before the radio groups are checked below, because the check callbacks only
            // write into a non-null goodsData.
            this.goodsData = data;
            this.goodsManageEditLayout.setVisibility(View.VISIBLE);
            this.resultNetworkError.setVisibility(View.GONE);
            
            // Variety and standard are display-only; a blank value shows as a dash.
            this.goodsManageEditVariety.setText(String.format("%s%s",
                    this.getString(R.string.goods_manage_edit_variety_tag),
                    StringUtils.isBlank(data.getMName()) ? "-" : data.getMName()));
            this.goodsManageEditStandard.setText(String.format("%s%s",
                    this.getString(R.string.goods_manage_edit_standard_tag),
                    StringUtils.isBlank(data.getSpec()) ? "-" : data.getSpec()));
            
            // Only the two known category values select a radio; any other value leaves the group
            // as it is.
            if (data.getProductType() == Enumerations.GoodsCategory.SMALL.getData()) {
                this.goodsManageEditCategory.check(R.id.goods_manage_edit_category_small);
            } else if (data.getProductType() == Enumerations.GoodsCategory.LARGE.getData()) {
                this.goodsManageEditCategory.check(R.id.goods_manage_edit_category_large);
            }
            
            // Area names fill the labels; their ids stay in goodsData until an area is chosen
            // again.
            this.goodsManageEditProduceAddr.setText(data.getAreaFrom());
            this.goodsManageEditStorageAddr.setText(data.getAreaAt());
            this.goodsManageEditTitle.setText(data.getTitle());
            
            // The image strip and the SKU panels are rebuilt from scratch on every fill.
            this.addImageLayout(data);
            
            this.addSkuItemLayout(data);
            
            // The 30 option is selected on each fill; when this changes the selection,
            // onCheckedChanged writes the matching expiry into goodsData.
            this.goodsManageEditExpiredTime.check(R.id.goods_manage_edit_expired_time_30);
        }
    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each radio id to its enum value in goodsData; events that arrive before a model
        // exists are dropped.
        if (group.getId() == R.id.goods_manage_edit_category && this.goodsData != null) {
            if (checkedId == R.id.goods_manage_edit_category_large) {
                this.goodsData.setProductType(Enumerations.GoodsCategory.LARGE.getData());
            } else if (checkedId == R.id.goods_manage_edit_category_small) {
                this.goodsData.setProductType(Enumerations.GoodsCategory.SMALL.getData());
            }
        } else if (group.getId() == R.id.goods_manage_edit_expired_time && this.goodsData != null) {
            if (checkedId == R.id.goods_manage_edit_expired_time_10) {
                this.goodsData.setExpiredTime(Enumerations.GoodsExpiredTime.TEN.getData());
            } else if (checkedId == R.id.goods_manage_edit_expired_time_20) {
                this.goodsData.setExpiredTime(Enumerations.GoodsExpiredTime.TWENTY.getData());
            } else if (checkedId == R.id.goods_manage_edit_expired_time_30) {
                this.goodsData.setExpiredTime(Enumerations.GoodsExpiredTime.THIRTY.getData());
            }
        }
    }
    
    /**
     * 添加商品图片
     *
     * @param data 产品实体类
     */
    private void addImageLayout(GoodsEditGetSC.Data data) {
        
        // Clears every tile except the first child, which stays fixed. With only that child
        // present the count is 0 and nothing is removed.
        this.goodsManageEditImageLayout.removeViews(1,
                this.goodsManageEditImageLayout.getChildCount() - 1);
        
        if (data.getProductImageList() != null) {
            GoodsImage img;
            ImageView goodsManageEditImage, goodsManageEditCover;
            View layout;
            
            // A 10dp left gap between tiles, converted to pixels for this screen.
            int marginLeft = (int) UnitUtils.dip2px(this, 10);
            
            for (int i = 0; i < data.getProductImageList().size(); ++i) {
                img = data.getProductImageList().get(i);
                
                layout = this.getLayoutInflater().inflate(R.layout.goods_manage_edit_image_item,
                        null);
                // Every tile shares one listener, which works out the image position from the
                // tile's place in the strip.
                layout.setOnClickListener(this.onImageClickListener);
                
                goodsManageEditImage = (ImageView) layout.findViewById(R.id.goods_manage_edit_image);
                goodsManageEditCover = (ImageView) layout.findViewById(R.id.goods_manage_edit_cover);
                
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(marginLeft, 0, 0, 0);
                // The default image gets the cover badge and is moved to the front of the list.
                // Its tile is inserted right after the fixed first child, so the cover appears
                // first in both.
                if (img.isDefault()) {
                    goodsManageEditCover.setVisibility(View.VISIBLE);
                    
                    data.getProductImageList().remove(img);
                    data.getProductImageList().add(0, img);
                    this.goodsManageEditImageLayout.addView(layout, 1, params);
                } else {
                    goodsManageEditCover.setVisibility(View.GONE);
                    this.goodsManageEditImageLayout.addView(layout, params);
                }
                // Local images are loaded from their file path with the file scheme and the app's
                // default display options; server images are loaded from their own address.
                if (img.isNativeImage()) {
                    ImageLoader.getInstance().displayImage("file://" + img.getImageUrl(),
                            goodsManageEditImage,
                            RalderioApplication.getRalderioApplication().getDefaultDisplayImageOptions());
                } else {
                    ImageLoader.getInstance().displayImage(img.getImageUrl(), goodsManageEditImage);
                }
            }
        }
    }
    
    /**
     * 添加商品 Sku 选项
     *
     * @param data 产品实体类
     */
    private void addSkuItemLayout(GoodsEditGetSC.Data data) {
        // All SKU panels are rebuilt each time, one per SKU in list order.
        this.goodsManageEditSkuLayout.removeAllViews();
        if (data.getProductSkuAtrributeOptionList() != null) {
            for (int i = 0; i < data.getProductSkuAtrributeOptionList().size(); ++i) {
                final GoodsSku sku = data.getProductSkuAtrributeOptionList().get(i);
                View layout = this.getLayoutInflater().inflate(R.layout.goods_manage_sku_item, null);
                LinearLayout goodsManageSkuLayout = (LinearLayout) layout.findViewById(R.id.goods_manage_sku_layout);
                final ImageView goodsManageSkuToggle = (ImageView) layout.findViewById(R.id.goods_manage_sku_toggle);
                // Only the first SKU starts expanded; the others show the closed icon.
                if (i == 0) {
                    goodsManageSkuLayout.setVisibility(View.VISIBLE);
                    goodsManageSkuToggle.setImageResource(R.mipmap.goods_manage_edit_sku_open);
                } else {
                    goodsManageSkuLayout.setVisibility(View.GONE);
                    goodsManageSkuToggle.setImageResource(R.mipmap.goods_manage_edit_sku_closed);
                }
                
                // The toggle carries its panel as its tag; each click flips the panel between
                // visible and gone and swaps the icon.
                goodsManageSkuToggle.setTag(goodsManageSkuLayout);
                goodsManageSkuToggle.setOnClickListener(new View.OnClickListener(){
                    
                    @Override
                    public void onClick(View v) {
                        View layout = (View) v.getTag();
                        if (layout != null) {
                            if (layout.getVisibility() == View.VISIBLE) {
                                layout.setVisibility(View.GONE);
                                goodsManageSkuToggle
                                        .setImageResource(R.mipmap.goods_manage_edit_sku_closed);
                            } else if (layout.getVisibility() == View.GONE) {
                                layout.setVisibility(View.VISIBLE);
                                goodsManageSkuToggle.setImageResource(R.mipmap.goods_manage_edit_sku_open);
                            }
                        }
                    }
                });
                
                TextView goodsManageSkuName = (TextView) layout.findViewById(R.id.goods_manage_sku_name);
                TextView goodsManageSkuUnit = (TextView) layout.findViewById(R.id.goods_manage_sku_unit);
                
                goodsManageSkuName.setText(sku.getOptionName());
                goodsManageSkuUnit.setText(data.getUnitName());
                
                final LinearLayout goodsManageEditSkuTwoNumLayout = (LinearLayout) layout
                        .findViewById(R.id.goods_manage_edit_sku_two_num_layout);
                final LinearLayout goodsManageEditSkuTwoPriceLayout = (LinearLayout) layout
                        .findViewById(R.id.goods_manage_edit_sku_two_price_layout);
                final LinearLayout goodsManageEditSkuThreeNumLayout = (LinearLayout) layout
                        .findViewById(R.id.goods_manage_edit_sku_three_num_layout);
                final LinearLayout goodsManageEditSkuThreePriceLayout = (LinearLayout) layout
                        .findViewById(R.id.goods_manage_edit_sku_three_price_layout);
                
                final EditText goodsManageSkuPriceTwoNum = (EditText) layout
                        .findViewById(R.id.goods_manage_sku_price_two_num);
                TextView goodsManageSkuPriceTwoUnit = (TextView) layout
                        .findViewById(R.id.goods_manage_sku_price_two_unit);
                ImageView goodsManageSkuPriceTwoDelete = (ImageView) layout
                        .findViewById(R.id.goods_manage_sku_price_two_delete);
                final EditText goodsManageSkuPriceTwo = (EditText) layout
                        .findViewById(R.id.goods_manage_sku_price_two);
                TextView goodsManageSkuPriceTwoUnitPrice = (TextView) layout
                        .findViewById(R.id.goods_manage_sku_price_two_unit_price);
                
                final EditText goodsManageSkuPriceThreeNum = (EditText) layout
                        .findViewById(R.id.goods_manage_sku_price_three_num);
                TextView goodsManageSkuPriceThreeUnit = (TextView) layout
                        .findViewById(R.id.goods_manage_sku_price_three_unit);
                ImageView goodsManageSkuPriceThreeDelete = (ImageView) layout
                        .findViewById(R.id.goods_manage_sku_price_three_delete);
                final EditText goodsManageSkuPriceThree = (EditText) layout
                        .findViewById(R.id.goods_manage_sku_price_three);
                TextView goodsManageSkuPriceThreeUnitPrice = (TextView) layout
                        .findViewById(R.id.goods_manage_sku_price_three_unit_price);
                
                EditText goodsManageSkuPriceOneNum = (EditText) layout
                        .findViewById(R.id.goods_manage_sku_price_one_num);
                TextView goodsManageSkuPriceOneUnit = (TextView) layout
                        .findViewById(R.id.goods_manage_sku_price_one_unit);
                ImageView goodsManageSkuPriceAdd = (ImageView) layout
                        .findViewById(R.id.goods_manage_sku_price_add);
                // Adds a price tier, up to three. With one tier it reveals the second rows, with
                // two it reveals the third, and each time it appends an empty GoodsSkuPrice. With
                // three tiers nothing happens.
                goodsManageSkuPriceAdd.setOnClickListener(new View.OnClickListener(){
                    
                    @Override
                    public void onClick(View v) {
                        if (sku.getProductSkuPriceList().size() == 1) {
                            goodsManageEditSkuTwoNumLayout.setVisibility(View.VISIBLE);
                            goodsManageEditSkuTwoPriceLayout.setVisibility(View.VISIBLE);
                            
                            GoodsSkuPrice p = new GoodsSkuPrice();
                            sku.getProductSkuPriceList().add(p);
                        } else if (sku.getProductSkuPriceList().size() == 2) {
                            goodsManageEditSkuTwoNumLayout.setVisibility(View.VISIBLE);
                            goodsManageEditSkuTwoPriceLayout.setVisibility(View.VISIBLE);
                            goodsManageEditSkuThreeNumLayout.setVisibility(View.VISIBLE);
                            goodsManageEditSkuThreePriceLayout.setVisibility(View.VISIBLE);
                            
                            GoodsSkuPrice p = new GoodsSkuPrice();
                            sku.getProductSkuPriceList().add(p);
                        }
                    }
                });
                // Removes tier 2. With three tiers, the third tier's text moves up into the tier 2
                // fields, element 1 is removed so the old third element shifts to index 1, and the
                // now empty third rows are hidden: tiers 10, 20, 30 become 10, 30. With two tiers,
                // the second rows are hidden and cleared.
                goodsManageSkuPriceTwoDelete.setOnClickListener(new View.OnClickListener(){
                    
                    @Override
                    public void onClick(View v) {
                        if (sku.getProductSkuPriceList().size() == 3) {
                            goodsManageSkuPriceTwoNum.setText(goodsManageSkuPriceThreeNum.getText());
                            goodsManageSkuPriceTwo.setText(goodsManageSkuPriceThree.getText());
                            
                            sku.getProductSkuPriceList().remove(1);
                            
                            goodsManageEditSkuThreeNumLayout.setVisibility(View.GONE);
                            goodsManageEditSkuThreePriceLayout.setVisibility(View.GONE);
                            
                            goodsManageSkuPriceThreeNum.setText("");
                            goodsManageSkuPriceThree.setText("");
                        } else {
                            sku.getProductSkuPriceList().remove(1);
                            
                            goodsManageEditSkuTwoNumLayout.setVisibility(View.GONE);
                            goodsManageEditSkuTwoPriceLayout.setVisibility(View.GONE);
                            
                            goodsManageSkuPriceTwoNum.setText("");
                            goodsManageSkuPriceTwo.setText("");
                        }
                    }
                });
                // Removes tier 3 from the model and hides and clears its rows.
                goodsManageSkuPriceThreeDelete.setOnClickListener(new View.OnClickListener(){
                    
                    @Override
                    public void onClick(View v) {
                        sku.getProductSkuPriceList().remove(2);
                        
                        goodsManageEditSkuThreeNumLayout.setVisibility(View.GONE);
                        goodsManageEditSkuThreePriceLayout.setVisibility(View.GONE);
                        
                        goodsManageSkuPriceThreeNum.setText("");
                        goodsManageSkuPriceThree.setText("");
                        
                    }
                });
                EditText goodsManageSkuPriceOne = (EditText) layout
                        .findViewById(R.id.goods_manage_sku_price_one);
                TextView goodsManageSkuPriceOneUnitPrice = (TextView) layout
                        .findViewById(R.id.goods_manage_sku_price_one_unit_price);
                
                // get(0) requires every SKU to arrive with at least one price. The first tier's
                // amount and its two-decimal price are filled from it.
                goodsManageSkuPriceOneNum.setText(String.valueOf(sku.getProductSkuPriceList().get(0)
                        .getAmount()));
                // Unit captions for all tiers are built from the product's unit name.
                goodsManageSkuPriceOneUnit.setText(String.format("%s以上", data.getUnitName()));
                goodsManageSkuPriceOne.setText(StringUtils.formatTwoDecimal(sku
                        .getProductSkuPriceList().get(0).getPrice()));
                goodsManageSkuPriceOneUnitPrice.setText(String.format("元/%s", data.getUnitName()));
                
                // Second and third tier rows are revealed only when the model has that many tiers.
                // Otherwise they keep the layout's initial visibility, which the add button later
                // changes.
                if (sku.getProductSkuPriceList().size() > 1) {
                    goodsManageEditSkuTwoNumLayout.setVisibility(View.VISIBLE);
                    goodsManageEditSkuTwoPriceLayout.setVisibility(View.VISIBLE);
                    
                    goodsManageSkuPriceTwoNum.setText(String.valueOf(sku.getProductSkuPriceList().get(1)
                            .getAmount()));
                    goodsManageSkuPriceTwo.setText(StringUtils.formatTwoDecimal(sku
                            .getProductSkuPriceList().get(1).getPrice()));
                }
                goodsManageSkuPriceTwoUnit.setText(String.format("%s以上", data.getUnitName()));
                goodsManageSkuPriceTwoUnitPrice.setText(String.format("元/%s", data.getUnitName()));
                
                if (sku.getProductSkuPriceList().size() > 2) {
                    goodsManageEditSkuThreeNumLayout.setVisibility(View.VISIBLE);
                    goodsManageEditSkuThreePriceLayout.setVisibility(View.VISIBLE);
                    
                    goodsManageSkuPriceThreeNum.setText(String.valueOf(sku.getProductSkuPriceList()
                            .get(2).getAmount()));
                    goodsManageSkuPriceThree.setText(StringUtils.formatTwoDecimal(sku
                            .getProductSkuPriceList().get(2).getPrice()));
                }
                goodsManageSkuPriceThreeUnit.setText(String.format("%s以上", data.getUnitName()));
                goodsManageSkuPriceThreeUnitPrice.setText(String.format("元/%s", data.getUnitName()));
                
                EditText goodsManageEditStorageNum = (EditText) layout
                        .findViewById(R.id.goods_manage_edit_storage_num);
                TextView goodsManageEditStorageUnit = (TextView) layout
                        .findViewById(R.id.goods_manage_edit_storage_unit);
                
                // Current stock, edited here and checked against the first tier on save.
                goodsManageEditStorageNum.setText(String.valueOf(sku.getUnitsInStock()));
                goodsManageEditStorageUnit.setText(data.getUnitName());
                
                // Logistic conversion rows are filled only when the SKU has a conversion. Default
                // conversions show the read-only text views and others show the editable fields;
                // both hold the same value.
                if (sku.getLogisticConvert() != null) {
                    EditText goodsManageEditLogisticConvertEdit = (EditText) layout
                            .findViewById(R.id.goods_manage_edit_logistic_convert_edit);
                    TextView goodsManageEditLogisticConvertText = (TextView) layout
                            .findViewById(R.id.goods_manage_edit_logistic_convert_text);
                    TextView goodsManageEditLogisticConvertUnit = (TextView) layout
                            .findViewById(R.id.goods_manage_edit_logistic_convert_unit);
                    EditText goodsManageEditLogisticStandardEdit = (EditText) layout
                            .findViewById(R.id.goods_manage_edit_logistic_standard_edit);
                    TextView goodsManageEditLogisticStandardText = (TextView) layout
                            .findViewById(R.id.goods_manage_edit_logistic_standard_text);
                    TextView goodsManageEditLogisticStandardUnit = (TextView) layout
                            .findViewById(R.id.goods_manage_edit_logistic_standard_unit);
                    
                    goodsManageEditLogisticConvertUnit.setText(sku.getLogisticConvert()
                            .getSourceUnitName());
                    goodsManageEditLogisticStandardUnit.setText(sku.getLogisticConvert()
                            .getDestinationUnitName());
                    
                    if (sku.getLogisticConvert().isDefault()) {
                        goodsManageEditLogisticConvertEdit.setVisibility(View.GONE);
                        goodsManageEditLogisticConvertText.setVisibility(View.VISIBLE);
                        goodsManageEditLogisticStandardEdit.setVisibility(View.GONE);
                        goodsManageEditLogisticStandardText.setVisibility(View.VISIBLE);
                    } else {
                        goodsManageEditLogisticConvertEdit.setVisibility(View.VISIBLE);
                        goodsManageEditLogisticConvertText.setVisibility(View.GONE);
                        goodsManageEditLogisticStandardEdit.setVisibility(View.VISIBLE);
                        goodsManageEditLogisticStandardText.setVisibility(View.GONE);
                    }
                    
                    // Counts are stored as thousandths: a source count of 1500 shows as 1.5 with
                    // three decimals.
                    String convert = StringUtils.formatThreeDecimal((float) sku.getLogisticConvert()
                            .getSourceUnitCount() / 1000);
                    goodsManageEditLogisticConvertEdit.setText(convert);
                    goodsManageEditLogisticConvertText.setText(convert);
                    String standard = StringUtils.formatThreeDecimal((float) sku.getLogisticConvert()
                            .getDestinationUnitCount() / 1000);
                    goodsManageEditLogisticStandardEdit.setText(standard);
                    goodsManageEditLogisticStandardText.setText(standard);
                }
                
                // Appended in list order, which keeps each child index equal to its SKU index for
                // modifyGoodsSkuData.
                this.goodsManageEditSkuLayout.addView(layout);
            }
        }
    }
    
    /**
     * 图片点击，跳转至图片展示界面
     *
     * @param v 图片容器
     */
    private View.OnClickListener onImageClickListener = new View.OnClickListener(){
        
        @Override
        public void onClick(View v) {
            // Opens the image screen with the full list and the tapped position, found as the
            // tile's child index minus the fixed first child. Its result, under request code
            // 10004, replaces the list in onActivityResult.
            if (goodsData != null) {
                Intent it = new Intent(GoodsManageEditAcitivity.this,
                        GoodsManageEditImageActivity.class);
                it.putParcelableArrayListExtra("key_images",
                        goodsData.getProductImageList());
                it.putExtra("key_position",
                        goodsManageEditImageLayout.indexOfChild(v) - 1);
                startActivityForResult(it, 10004);
            }
        }
    };
    
    /**
     * 拍摄商品图片
     *
     * @param image 商品图片信息实体类
     */
    private void takeGoodsImage(GoodsImage image) {
        // Needs usable external storage with more than 10 free by FileUtils.freeSpaceOnSD's
        // measure. It then creates the folders for the target path so the camera can write the
        // photo there.
        if (FileUtils.isCanUseSD() && FileUtils.freeSpaceOnSD() > 10) {
            if (FileUtils.makeFolders(image.getImageOriginalUrl())) {
                // The camera writes the full photo to the image's original path; a successful
                // result leads to cropGoodsImage on the same file.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(image.getImageOriginalUrl())));
                startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
            } else {
                ToastUtils.showToast(GoodsManageEditAcitivity.this, R.string.sd_create_path_fail);
            }
        } else {
            ToastUtils.showToast(GoodsManageEditAcitivity.this, R.string.sd_not_free);
        }
    }
    
    /**
     * 选取商品图片
     *
     * @param image 商品图片信息实体类
     */
    private void pickGoodsImage(GoodsImage image) {
        if (FileUtils.isCanUseSD() && FileUtils.freeSpaceOnSD() > 10) {
            if (FileUtils.makeFolders(image.getImageOriginalUrl())) {
                // Gallery pick with crop extras: a square aspect, written as JPEG to the image's
                // original path rather than returned in the intent. The result arrives under
                // REQUEST_CODE_CROP_PICTURE, the same code as the crop after a photo, so both
                // sources finish in one handler.
                Intent intent = new Intent(android.content.Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("scale", true);
                intent.putExtra("return-data", false);
                intent.putExtra("output", Uri.fromFile(new File(image.getImageOriginalUrl())));
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", false);
                startActivityForResult(intent, REQUEST_CODE_CROP_PICTURE);
            } else {
                ToastUtils.showToast(GoodsManageEditAcitivity.this, R.string.sd_create_path_fail);
            }
        } else {
            ToastUtils.showToast(GoodsManageEditAcitivity.this, R.string.sd_not_free);
        }
    }
    
    /**
     * 拍照后再次编辑图片
     *
     * @param image 商品图片信息实体类
     * @param outputX 裁剪区大小
     * @param outputY 裁剪区大小
     */
    private void cropGoodsImage(GoodsImage image, int outputX, int outputY) {
        // Crops the file in place: the same Uri is both the input and the output, with a square
        // aspect and JPEG output.
        if (image != null) {
            Uri uri = Uri.fromFile(new File(image.getImageOriginalUrl()));
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale", true);
            intent.putExtra("output", uri);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            startActivityForResult(intent, REQUEST_CODE_CROP_PICTURE);
        } else {
            // No image is in progress, so there is nothing to crop.
            ToastUtils.showToast(GoodsManageEditAcitivity.this, "图片信息异常");
        }
    }
    
    /**
     * 新增产品图片
     *
     * @param way 来源类型
     */
    private void addGoodsImage(int way) {
        // A new local image takes the first free slot from 1 to 4. Each slot has its own fixed
        // PathConfig path, so images added in one session do not overwrite each other.
        if (this.goodsData.getProductImageList() != null) {
            this.goodsImageTemp = new GoodsImage();
            this.goodsImageTemp.setImageIndex(this.getNoImageIndex());
            this.goodsImageTemp.setIsNativeImage(true);
            
            if (goodsImageTemp.getImageIndex() == 1) {
                goodsImageTemp.setImageOriginalUrl(PathConfig.GOODS_IMAGE_UPLOAD_ONE);
            } else if (goodsImageTemp.getImageIndex() == 2) {
                goodsImageTemp.setImageOriginalUrl(PathConfig.GOODS_IMAGE_UPLOAD_TWO);
            } else if (goodsImageTemp.getImageIndex() == 3) {
                goodsImageTemp.setImageOriginalUrl(PathConfig.GOODS_IMAGE_UPLOAD_THREE);
            } else if (goodsImageTemp.getImageIndex() == 4) {
                goodsImageTemp.setImageOriginalUrl(PathConfig.GOODS_IMAGE_UPLOAD_FOUR);
            }
            // The display address is the local path, which addImageLayout loads through the file
            // scheme.
            goodsImageTemp.setImageUrl(goodsImageTemp.getImageOriginalUrl());
            
            if (way == GET_PICTURE_BY_CAMERA) {
                this.takeGoodsImage(this.goodsImageTemp);
            } else if (way == GET_PICTURE_BY_PHOTO) {
                this.pickGoodsImage(this.goodsImageTemp);
            } else {
                // An unknown source clears the image in progress, so no later result attaches to
                // it.
                ToastUtils.showToast(GoodsManageEditAcitivity.this, "图片获取方式异常");
                this.goodsImageTemp = null;
            }
        }
    }
    
    /**
     * 获取图片索引
     *
     * @return 新增图片索引
     */
    private int getNoImageIndex() {
        // Returns the lowest slot from 1 to 4 not used by any current image: with indexes 1 and 3
        // in use, [2, 4] is left, so 2 is returned. Removal goes through Integer.valueOf so that
        // List.remove matches by value, not by position. onClick stops adding at four images
        // before this runs.
        List<Integer> allIndexs = new ArrayList<Integer>();
        allIndexs.add(1);
        allIndexs.add(2);
        allIndexs.add(3);
        allIndexs.add(4);
        for (GoodsImage image : this.goodsData.getProductImageList()) {
            allIndexs.remove(Integer.valueOf(image.getImageIndex()));
        }
        return allIndexs.get(0);
    }
    
    /**
     * 跳转至商品详情界面
     */
    private void jumpToGoodsDetail() {
        // Sends the introduction text to the detail screen. It is started without a result, so
        // nothing comes back into goodsData here.
        if (this.goodsData != null) {
            Intent it = new Intent(this, GoodsManageEditDetailActivity.class);
            it.putExtra("key_introduce",
                    this.goodsData.getIntroduce());
            startActivity(it);
        } else {
            ToastUtils.showToast(this, R.string.app_data_error);
        }
    }
    
    @Override
    public void onClick(View v) {
        // Handles the header, form rows, picture dialog buttons, save and retry by view id.
        switch (v.getId()) {
            case R.id.header_left:
                this.finish();
                break;
            case R.id.goods_manage_edit_detail:
                this.jumpToGoodsDetail();
                break;
            case R.id.goods_manage_edit_image_add:
                // Each product can have at most four images; at four, the add tap only shows a
                // hint.
                if (this.goodsData.getProductImageList() != null
                        && this.goodsData.getProductImageList().size() >= 4) {
                    ToastUtils.showToast(this, R.string.goods_manage_edit_image_max_hint);
                } else {
                    // This activity is registered as the dialog's camera, photo and close
                    // listener, so those taps arrive below as dialog_camera, dialog_photo and
                    // dialog_close.
                    if (pictureAddWayDialog == null) {
                        pictureAddWayDialog = new PictureAddWayDialog(this);
                        pictureAddWayDialog.setCameraClickListener(this);
                        pictureAddWayDialog.setPhotoClickListener(this);
                        pictureAddWayDialog.setCloseClickListener(this);
                    }
                    pictureAddWayDialog.show();
                }
                break;
            // Both area rows open the same chooser; the request code tells onActivityResult which
            // field to update.
            case R.id.goods_manage_edit_produce_addr:
                this.startActivityForResult(new Intent(GoodsManageEditAcitivity.this,
                        AreaChooseActivity.class), REQUEST_CODE_CHOOSE_PRODUCE_ADDR);
                break;
            case R.id.goods_manage_edit_storage_addr:
                this.startActivityForResult(new Intent(GoodsManageEditAcitivity.this,
                        AreaChooseActivity.class), REQUEST_CODE_CHOOSE_STORAGE_ADDR);
                break;
            case R.id.dialog_camera:
                if (pictureAddWayDialog != null) {
                    pictureAddWayDialog.dismiss();
                }
                // The dialog is dismissed before the capture screen opens.
                addGoodsImage(GET_PICTURE_BY_CAMERA);
                break;
            case R.id.dialog_photo:
                if (pictureAddWayDialog != null) {
                    pictureAddWayDialog.dismiss();
                }
                addGoodsImage(GET_PICTURE_BY_PHOTO);
                break;
            case R.id.dialog_close:
                if (pictureAddWayDialog != null) {
                    pictureAddWayDialog.dismiss();
                }
                break;
            case R.id.goods_manage_edit_save:
                // Save validates, uploads any new images and then submits, as laid out in
                // modifyGoodsData.
                this.modifyGoodsData();
                break;
            case R.id.result_network_error:
                // Retry hides the panel; the fetch shows it again if it fails.
                this.resultNetworkError.setVisibility(View.GONE);
                this.getEditGoodsData();
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful login fetches the product again, provided an id is known and the login
        // screen returned data.
        if (requestCode == LoginActivity.LOGIN
                && resultCode == LoginActivity.LOGIN_SUCCEED) {
            if (data != null && this.productId != 0) {
                this.getEditGoodsData();
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_PRODUCE_ADDR) {
            // The chooser must return both the area object and its display string; the label, the
            // area id and the area name are then updated together.
            if (resultCode == RESULT_OK && data != null) {
                AreaData produceAddr = (AreaData) data.getSerializableExtra("result_addr_key");
                String areaString = data.getStringExtra("result_addr_string_key");
                if (areaString != null && produceAddr != null) {
                    this.goodsManageEditProduceAddr.setText(areaString);
                    this.goodsData.setAreaFromId(produceAddr.getPCAID());
                    this.goodsData.setAreaFrom(areaString);
                }
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_STORAGE_ADDR) {
            if (resultCode == RESULT_OK && data != null) {
                AreaData storageAddr = (AreaData) data.getSerializableExtra("result_addr_key");
                String areaString = data.getStringExtra("result_addr_string_key");
                if (areaString != null && storageAddr != null) {
                    this.goodsManageEditStorageAddr.setText(areaString);
                    this.goodsData.setAreaAtId(storageAddr.getPCAID());
                    this.goodsData.setAreaAt(areaString);
                }
            }
        } else if (requestCode == 10004) {
            // The image screen returns the full list, which replaces the current list in place
            // before the strip is rebuilt.
            if (resultCode == RESULT_OK && data != null) {
                List<GoodsImage> images = data
                        .getParcelableArrayListExtra("key_images");
                if (images != null) {
                    this.goodsData.getProductImageList().clear();
                    this.goodsData.getProductImageList().addAll(images);
                    this.addImageLayout(this.goodsData);
                }
            }
        } else if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
            // After a photo, the same file is opened in the crop screen.
            if (resultCode == RESULT_OK) {
                this.cropGoodsImage(this.goodsImageTemp, 760, 760);
            }
        } else if (requestCode == REQUEST_CODE_CROP_PICTURE) {
            // Crop done: the file size is read again for packet counting, and the image joins the
            // list unless it is already there. The in-progress field is then cleared and the strip
            // redrawn. The image stays local and not uploaded until the next save.
            if (resultCode == RESULT_OK && this.goodsData != null) {
                this.goodsImageTemp
                        .setImageFileSize(FileUtils.getFileSize(this.goodsImageTemp
                                .getImageOriginalUrl()));
                
                if (!this.goodsData.getProductImageList().contains(this.goodsImageTemp)) {
                    this.goodsData.getProductImageList().add(this.goodsImageTemp);
                }
                this.goodsImageTemp = null;
                
                this.addImageLayout(this.goodsData);
            }
        }
        // The parent handler runs after this one for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
