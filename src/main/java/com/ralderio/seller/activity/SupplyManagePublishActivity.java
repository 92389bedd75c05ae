/*
 * Collects what a seller needs to publish a supply item and passes it to
 * SupplyManagePublishSubmitActivity: one picture taken by camera or picked from the gallery and
 * cropped square, a category, a standard text, a production area and a storage area. Taps go
 * through onClick, which opens the picture dialog or starts other screens with
 * startActivityForResult, and onActivityResult writes each returned value into a field and updates
 * the matching view. verifyInput checks the fields in a fixed order, marks the first missing one,
 * and otherwise starts the submit screen; when that screen returns RESULT_OK this one finishes as
 * well. Every picture path writes to the one file at PathConfig.SUPPLY_IMAGE_UPLOAD_ONE, and the
 * chosen values survive activity recreation through onSaveInstanceState and
 * onRestoreInstanceState.
 */
package com.ralderio.seller.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.constant.PathConfig;
import com.alsabex.frame.util.FileUtils;
import com.alsabex.frame.util.LogUtils;
import com.alsabex.frame.util.StringUtils;
import com.alsabex.frame.util.ToastUtils;
import com.ralderio.seller.R;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.entity.AreaData;
import com.ralderio.seller.entity.GoodsImage;
import com.ralderio.seller.entity.SupplyCategory;
import com.ralderio.seller.view.PictureAddWayDialog;

import java.io.File;
import java.util.ArrayList;

public class SupplyManagePublishActivity extends BaseFragmentActivity
        implements View.OnClickListener, TextWatcher {

    /**
     * Values for the way argument of addSupplyImage; onClick passes the literals 1 and 2, which
     * match these two constants.
     */
    private static final int GET_PICTURE_BY_CAMERA = 1;//摄像头取得相片
    private static final int GET_PICTURE_BY_PHOTO = 2;// 相册取得相片

    /**
     * Both address pickers start the same AreaChooseActivity, so only this request code tells
     * onActivityResult whether the result fills the production or the storage address.
     */
    public final static int REQUEST_CODE_CHOOSE_PRODUCE_ADDR = 1000;
    public final static int REQUEST_CODE_CHOOSE_STORAGE_ADDR = 1001;
    /**
     * A camera shot comes back under REQUEST_CODE_TAKE_PICTURE and is then cropped; the gallery
     * pick and that crop both report under REQUEST_CODE_CROP_PICTURE, so one branch handles the
     * finished image either way.
     */
    public final static int REQUEST_CODE_TAKE_PICTURE = 20001;
    public final static int REQUEST_CODE_CROP_PICTURE = 20002;
    public final static int REQUEST_CODE_PICK_PICTURE = 20003;

    private ImageButton headerLeft;
    private TextView headerTitle;
    private ImageView supplyManageImageAdd;
    private TextView supplyManageImageAdd2;
    private ImageView supplyManagePublishImage;
    private TextView supplyManagePublishNameTag;
    private TextView supplyManagePublishName;
    private TextView supplyManagePublishStandardTag;
    private EditText supplyManagePublishStandard;
    private LinearLayout supplyManagePublishStandardLayout;
    private TextView supplyManagePublishAddr;
    private TextView supplyManagePublishAddrTag;
    private TextView supplyManageStorageAddr;

    private PictureAddWayDialog pictureAddWayDialog;
    /**
     * The single supply picture, created on the first add and reused afterwards; verifyInput
     * treats null or a recorded file size of 0 as no picture, and the size is set only when a crop
     * result arrives.
     */
    private GoodsImage supplyImageTemp;
    private SupplyCategory supplyCategory;
    /**
     * Set together with areaDetailString from one AreaChooseActivity result; the text is shown
     * only when both are non-null.
     */
    private AreaData supplyManageProduceAddr;// 产地
    private String areaDetailString;//产地详细地址
    /**
     * Storage address and its text; verifyInput never checks them, so they may reach the submit
     * screen as null.
     */
    private AreaData storageAddr;// 仓储地址
    private String storageAreaString;//仓储详细地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supply_manage_publish);
        headerLeft = (ImageButton) findViewById(R.id.header_left);
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(R.string.supply_manage_publish_title);

        supplyManageImageAdd = (ImageView) findViewById(R.id.supply_manage_image_add);
        supplyManagePublishImage = (ImageView) findViewById(R.id.supply_manage_publish_image);
        supplyManageImageAdd2 = (TextView) findViewById(R.id.supply_manage_image_add2);

        supplyManagePublishNameTag = (TextView) findViewById(R.id.supply_manage_publish_name_tag);
        supplyManagePublishName = (TextView) findViewById(R.id.supply_manage_publish_name);

        supplyManagePublishStandardTag = (TextView) findViewById(R.id.supply_manage_publish_standard_tag);
        supplyManagePublishStandardLayout = (LinearLayout) findViewById(R.id.supply_manage_publish_standard_layout);
        supplyManagePublishStandard = (EditText) findViewById(R.id.supply_manage_publish_standard);
        // Registers this activity as the TextWatcher so that any edit of the standard clears its
        // missing-input mark.
        supplyManagePublishStandard.addTextChangedListener(this);
        findViewById(R.id.supply_manage_publish_standard_clean).setOnClickListener(this);

        supplyManagePublishAddrTag = (TextView) findViewById(R.id.supply_manage_publish_addr_tag);
        supplyManagePublishAddr = (TextView) findViewById(R.id.supply_manage_publish_addr);
        supplyManageStorageAddr = (TextView) findViewById(R.id.supply_manage_storage_addr);

        headerLeft.setOnClickListener(this);
        supplyManageImageAdd.setOnClickListener(this);
        supplyManagePublishImage.setOnClickListener(this);
        supplyManageImageAdd2.setOnClickListener(this);
        supplyManagePublishAddr.setOnClickListener(this);
        supplyManageStorageAddr.setOnClickListener(this);
        supplyManagePublishName.setOnClickListener(this);
        findViewById(R.id.supply_manage_publish_next).setOnClickListener(this);
    }

    /**
     * The keys written here must match those read in onRestoreInstanceState; the standard text is
     * saved explicitly and put back there.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putSerializable("AreaData",
                    this.supplyManageProduceAddr);
            outState.putSerializable("storageArea",
                    this.storageAddr);
            outState.putParcelable("supplyImageTemp",
                    this.supplyImageTemp);
            outState.putParcelable("supplyCategory",
                    this.supplyCategory);
            outState.putString("areaDetailString",
                    this.areaDetailString);
            outState.putString("storageAreaString",
                    this.storageAreaString);
            outState.putString("standard",
                    this.supplyManagePublishStandard.getText().toString());
        }
    }

    /**
     * Runs after onCreate, so the views already exist; besides restoring the fields it rebuilds
     * the picture area and the text of each chosen value.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            this.supplyManageProduceAddr=(AreaData)savedInstanceState.getSerializable("AreaData");
            this.storageAddr=(AreaData)savedInstanceState.getSerializable("storageArea");
            this.supplyImageTemp=(GoodsImage)savedInstanceState.getParcelable("supplyImageTemp");
            if(this.supplyImageTemp!=null){//如果有图片
                // With a picture, the small add button and the preview are shown and the large
                // placeholder is removed; without one, the reverse, using INVISIBLE so the hidden
                // views keep their layout space.
                supplyManageImageAdd.setVisibility(View.VISIBLE);
                supplyManagePublishImage.setVisibility(View.VISIBLE);
                supplyManageImageAdd2.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(
                        "file://"+this.supplyImageTemp.getImageOriginalUrl(),
                        supplyManagePublishImage,
                        RalderioApplication.getRalderioApplication()
                                .getDefaultDisplayImageOptions());
            }else{//没有图片的时候
                supplyManageImageAdd.setVisibility(View.INVISIBLE);
                supplyManagePublishImage.setVisibility(View.INVISIBLE);
                supplyManageImageAdd2.setVisibility(View.VISIBLE);
            }
            this.supplyCategory=(SupplyCategory)savedInstanceState.getParcelable("supplyCategory");
            if (this.supplyCategory!=null){
                supplyManagePublishName.setText(this.supplyCategory.getMName());
            }
            this.areaDetailString=savedInstanceState.getString("areaDetailString");
            // The address text is shown only when both the address object and its string came
            // back, the same rule onActivityResult applies.
            if (this.supplyManageProduceAddr!=null&&this.areaDetailString!=null){
                supplyManagePublishAddr.setText(this.areaDetailString);
            }
            this.storageAreaString=(String)savedInstanceState.getString("storageAreaString");
            if (this.storageAddr!=null&&this.storageAreaString!=null){
                supplyManageStorageAddr.setText(this.storageAreaString);
            }
            String standard=(String)savedInstanceState.getString("standard");
            if (standard!=null){
                supplyManagePublishStandard.setText(standard);
            }
        }
    }

    /**
     * Checks picture, category, standard and production address in that order and returns at the
     * first failure, so each tap marks at most one field. Each passed field has its mark cleared
     * before the next check. For example, with a picture and category but a blank standard, the
     * category mark is cleared, the standard gets the icon and the shape_main_input_not
     * background, and the address is not looked at. A missing picture shows a toast rather than
     * marking a view.
     */
    private void verifyInput() {
        if(supplyImageTemp==null||supplyImageTemp.getImageFileSize()==0){
            ToastUtils.showToast(this, "请添加供应商品图片");
            return;
        }
        if(supplyCategory==null){
            supplyManagePublishNameTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.common_no_input_icon, 0);
            supplyManagePublishName.setBackgroundResource(R.drawable.shape_main_input_not);
            return;
        }
        supplyManagePublishNameTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        supplyManagePublishName.setBackgroundResource(R.drawable.shape_main_input);
        //规格
        String standard = supplyManagePublishStandard.getText().toString();
        if(StringUtils.isBlank(standard)){
            supplyManagePublishStandardTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.common_no_input_icon, 0);
            supplyManagePublishStandardLayout.setBackgroundResource(R.drawable.shape_main_input_not);
            return;
        }
        supplyManagePublishStandardTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        supplyManagePublishStandardLayout.setBackgroundResource(R.drawable.shape_main_input);
        if(supplyManageProduceAddr==null){
            supplyManagePublishAddrTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.common_no_input_icon, 0);
            supplyManagePublishAddr.setBackgroundResource(R.drawable.shape_main_input_not);
            return;
        }
        supplyManagePublishAddrTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        supplyManagePublishAddr.setBackgroundResource(R.drawable.shape_main_input);

        // Started for result so that onActivityResult can finish this screen once the submit
        // screen reports RESULT_OK.
        Intent it = new Intent(this, SupplyManagePublishSubmitActivity.class);
        //发布供应品是下一步，获取规格、产地地址、仓储地址、供应品图片，并传递到下一步
        //供应品类
        it.putExtra("supply_name", supplyCategory);
        it.putExtra("supply_addr", supplyManageProduceAddr);
        it.putExtra("supply_addr_detail", areaDetailString);
        it.putExtra("supply_storage_addr", storageAddr);
        it.putExtra("supply_storage_addr_detail", storageAreaString);
        it.putExtra("supply_image", supplyImageTemp);
        it.putExtra("supply_standard", standard);
        startActivityForResult(it, SupplyManagePublishSubmitActivity.REQUEST_CODE_SUPPLY_PUBLISH_SUBMIT);
    }

    /**
     * The dialog is built once and reused; its camera, photo and close buttons report to onClick
     * by their view ids.
     */
    private void showPictureDialog() {
        if (pictureAddWayDialog == null) {
            pictureAddWayDialog = new PictureAddWayDialog(this);
            pictureAddWayDialog.setCameraClickListener(this);
            pictureAddWayDialog.setPhotoClickListener(this);
            pictureAddWayDialog.setCloseClickListener(this);
        }
        pictureAddWayDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dialog_close:
                if (pictureAddWayDialog != null) {
                    pictureAddWayDialog.dismiss();
                }
                break;
            // Camera and photo choices dismiss the dialog first and then pass way 1 or 2 to
            // addSupplyImage.
            case R.id.dialog_camera:
                if (pictureAddWayDialog != null) {
                    pictureAddWayDialog.dismiss();
                }
                addSupplyImage(1);
                break;
            case R.id.dialog_photo:
                if (pictureAddWayDialog != null) {
                    pictureAddWayDialog.dismiss();
                }
                addSupplyImage(2);
                break;
            case R.id.header_left:
                this.finish();
                break;
            // Both add controls open the same picture dialog, while tapping the preview opens a
            // viewer for the current picture.
            case R.id.supply_manage_image_add:
                showPictureDialog();
                break;
            case R.id.supply_manage_publish_image:{
                //查看大图
                if(supplyImageTemp!=null){
                    ArrayList<GoodsImage> list = new ArrayList<GoodsImage>();
                    list.add(supplyImageTemp);
                    Intent it = new Intent(this, SupplyManageImageActivity.class);
                    it.putParcelableArrayListExtra(
                            "key_images", list);
                    // onActivityResult has no branch for 10004, so whatever the viewer returns is
                    // passed straight to super.
                    startActivityForResult(it, 10004);
                }
                break;}
            case R.id.supply_manage_image_add2:
                //添加图片，选择获取图片方式
                showPictureDialog();
                break;
            case R.id.supply_manage_publish_name:{
                //选择供应品种类
                Intent it = new Intent(this, SupplyCategoryChooseActivity.class);
                // 11101 is matched by the same literal in onActivityResult, which reads the chosen
                // category from the result.
                startActivityForResult(it, 11101);
                break;}
            case R.id.supply_manage_publish_standard_clean:
                // Setting empty text fires afterTextChanged, which clears the standard's missing
                // mark.
                supplyManagePublishStandard.setText("");
                break;
            case R.id.supply_manage_publish_addr:
                //产地选择
                startActivityForResult(new Intent(this, AreaChooseActivity.class), REQUEST_CODE_CHOOSE_PRODUCE_ADDR);
                break;
            case R.id.supply_manage_storage_addr:
                //仓储选择
                startActivityForResult(new Intent(this, AreaChooseActivity.class), REQUEST_CODE_CHOOSE_STORAGE_ADDR);
                break;
            case R.id.supply_manage_publish_next:
                //验证输入
                verifyInput();
                break;
            default:
                break;
        }
    }

    /**
     * Reuses the existing picture object and resets its index, native flag and both URLs to the
     * fixed upload path, so a new shot or pick overwrites the same file. An unknown way shows a
     * toast and drops the picture, which verifyInput then reports as missing.
     */
    private void addSupplyImage(int way) {
        if(supplyImageTemp==null){
            supplyImageTemp=new GoodsImage();
        }
        supplyImageTemp.setImageIndex(1);
        supplyImageTemp.setIsNativeImage(true);
        supplyImageTemp.setImageOriginalUrl(PathConfig.SUPPLY_IMAGE_UPLOAD_ONE);
        supplyImageTemp.setImageUrl(supplyImageTemp.getImageOriginalUrl());
        if(way==GET_PICTURE_BY_CAMERA){
            //拍照
            takeGoodsImage(supplyImageTemp);
        }else if(way==GET_PICTURE_BY_PHOTO){
            //相册
            pickGoodsImage(supplyImageTemp);
        }else{
            ToastUtils.showToast(this, "图片获取方式异常");
            supplyImageTemp=null;
        }
    }

    private void takeGoodsImage(GoodsImage image){
        // Requires usable external storage and a free-space figure from FileUtils above 10, then
        // creates the folders for the target path before the camera is asked to write the
        // full-size photo there through EXTRA_OUTPUT.
        if(FileUtils.isCanUseSD()&&FileUtils.freeSpaceOnSD()>10){
            if(FileUtils.makeFolders(image.getImageOriginalUrl())){//创建存图片的文件夹
                Intent intent=new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(image.getImageOriginalUrl())));
                startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
            }else{
                ToastUtils.showToast(this, R.string.sd_create_path_fail);
            }
        }else{
            ToastUtils.showToast(this, R.string.sd_not_free);
        }
    }

    /**
     * Opens the gallery with crop extras asking for a 1:1 scaled JPEG written to the fixed file;
     * return-data false makes the result arrive as that file, not as a bitmap in the intent.
     */
    private void pickGoodsImage(GoodsImage image){
        if(FileUtils.isCanUseSD()&&FileUtils.freeSpaceOnSD()>10){
            if(FileUtils.makeFolders(image.getImageOriginalUrl())){//创建存图片的文件夹
                Intent intent=new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                intent.putExtra("crop","true");
                //设置宽高比例
                intent.putExtra("aspectX",1);
                intent.putExtra("aspectY",1);
                intent.putExtra("scale",true);
                intent.putExtra("return-data",false);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(image.getImageOriginalUrl())));
                intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", false);
                startActivityForResult(intent, REQUEST_CODE_CROP_PICTURE);
            }else{
                ToastUtils.showToast(this, R.string.sd_create_path_fail);
            }
        }else{
            ToastUtils.showToast(this, R.string.sd_not_free);
        }
    }

    /**
     * Sends the camera photo to the crop action with the same URI as input and output, so the
     * cropped image replaces the photo in place. A null picture only shows a toast.
     */
    private void cropGoodsImage(GoodsImage image, int heightPix, int widthPix){
        if(image!=null){
            Uri uri=Uri.fromFile(new File(image.getImageOriginalUrl()));
            Intent intent=new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop","true");
            //设置宽高比例
            intent.putExtra("aspectX",1);
            intent.putExtra("aspectY",1);
            intent.putExtra("scale",true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("return-data",false);
            intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            startActivityForResult(intent, REQUEST_CODE_CROP_PICTURE);
        }else{
            ToastUtils.showToast(this,"图片信息异常");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Production area result: stores the object and its text and, when both are present, shows
        // the text and clears the missing mark that verifyInput may have set.
        if (requestCode == REQUEST_CODE_CHOOSE_PRODUCE_ADDR
                && resultCode == RESULT_OK && data != null) {
            supplyManageProduceAddr = (AreaData) data.getSerializableExtra("result_addr_key");
            areaDetailString = data.getStringExtra("result_addr_string_key");
            if(areaDetailString!=null&&supplyManageProduceAddr!=null){
                supplyManagePublishAddr.setText(areaDetailString);
                supplyManagePublishAddrTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                supplyManagePublishAddr.setBackgroundResource(R.drawable.shape_main_input);
            }
        }else if(requestCode == REQUEST_CODE_CHOOSE_STORAGE_ADDR
                && resultCode == RESULT_OK && data != null) {
            // Storage result only updates the text, since verifyInput never marks the storage
            // field.
            storageAddr = (AreaData) data.getSerializableExtra("result_addr_key");
            storageAreaString = data.getStringExtra("result_addr_string_key");
            if(storageAreaString!=null&&storageAddr!=null){
                supplyManageStorageAddr.setText(storageAreaString);
            }
        } else if (requestCode == REQUEST_CODE_TAKE_PICTURE
                && resultCode == RESULT_OK) {
            // The photo is already in the file set by EXTRA_OUTPUT, so data is not read and the
            // crop starts on that file.
            cropGoodsImage(supplyImageTemp, 760, 760);
        }  else if (requestCode == REQUEST_CODE_PICK_PICTURE
                && resultCode == RESULT_OK && data != null) {
            LogUtils.d("MessageService",data.getData().toString());
        } else if (requestCode == REQUEST_CODE_CROP_PICTURE
                && resultCode == RESULT_OK) {
            // Finished crop or gallery pick: switches to the preview layout and records the file
            // size read from disk, which is what lets verifyInput accept the picture.
            if(supplyImageTemp!=null){//如果有图片
                supplyManageImageAdd.setVisibility(View.VISIBLE);
                supplyManagePublishImage.setVisibility(View.VISIBLE);
                supplyManageImageAdd2.setVisibility(View.GONE);
                supplyImageTemp.setImageFileSize(FileUtils.getFileSize(supplyImageTemp.getImageOriginalUrl()));
                ImageLoader.getInstance().displayImage(
                                "file://"+supplyImageTemp.getImageOriginalUrl(),
                                supplyManagePublishImage,
                        RalderioApplication.getRalderioApplication()
                                .getDefaultDisplayImageOptions());
            }
        } else if ((requestCode == 11101
                && resultCode == RESULT_OK && data != null)) {
            // Category result: shows its name and clears the missing mark on the name field.
            supplyCategory = (SupplyCategory) data.getParcelableExtra("result_category");
            if(supplyCategory!=null){
                supplyManagePublishName.setText(supplyCategory.getMName());
                supplyManagePublishNameTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                supplyManagePublishName.setBackgroundResource(R.drawable.shape_main_input);
            }
        } else if ((requestCode == SupplyManagePublishSubmitActivity.REQUEST_CODE_SUPPLY_PUBLISH_SUBMIT
                && resultCode == RESULT_OK)) {
            // The submit screen finished successfully, so this screen closes too.
            this.finish();
        }
        // Called after the branches for every request code, including ones this method does not
        // handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any edit, including clearing the field, removes the standard's missing mark; verifyInput
        // sets it again on the next tap if the text is still blank.
        supplyManagePublishStandardTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        supplyManagePublishStandardLayout.setBackgroundResource(R.drawable.shape_main_input);
    }
}
