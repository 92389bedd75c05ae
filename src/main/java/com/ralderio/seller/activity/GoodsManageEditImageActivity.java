/*
 * Shows a product's images in a swipeable pager, and lets the seller delete the current image or
 * mark it as the cover, then hands the edited list back to the caller. The image list and current
 * index come in through the launching intent or saved state, and adapterGoodsImages builds or
 * refreshes the pager from them. Page changes update the stored index, which both the delete and
 * cover actions act on. Deleting a local image only edits the list, while deleting any other image
 * first asks the server through a queued encrypted request. Any change sets a flag that decides
 * whether back() returns the list as the result.
 */
package com.ralderio.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.LogUtils;
import com.alsabex.frame.util.ToastUtils;
import com.ralderio.seller.R;
import com.ralderio.seller.adapter.GoodsEditImageAdapter;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.GoodsImage;
import com.ralderio.seller.entity.ResponseData;
import com.ralderio.seller.json.GoodsEditDeleteImageCS;
import com.ralderio.seller.view.HackyViewPager;
import com.ralderio.seller.view.LoadingDialog;
import com.ralderio.seller.view.SureCancelDialog;

import java.util.ArrayList;

public class GoodsManageEditImageActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ImageButton headerLeft;
    private TextView headerTitle;
    private HackyViewPager goodsImagesViewPager;
    private SureCancelDialog sureCancelDialog;
    private ArrayList<GoodsImage> goodsImages;
    /**
     * Index of the page being shown; onPageSelected keeps it current, and the delete and cover
     * actions read it.
     */
    private int position;
    private GoodsEditImageAdapter goodsEditImageAdapter;
    /**
     * Set by any successful delete or cover change; back() returns a result only when this is
     * true.
     */
    private boolean hasModify = false;
    /**
     * Key used for the incoming image list, the saved state and the returned result alike.
     */
    public static final String REQUSET_KEY_IMAGES = "key_images";
    public static final String REQUEST_KEY_POSITION = "key_position";
    public static final int REQUEST_CODE_EDIT_IMAGE = 10004;
    private LoadingDialog loadingDialog;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_manage_edit_image);
        headerLeft = (ImageButton) findViewById(R.id.header_left);
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(R.string.user_modify_password_title);
        goodsImagesViewPager = (HackyViewPager) findViewById(R.id.vpImages);
        findViewById(R.id.goods_manage_edit_image_cover).setOnClickListener(this);
        findViewById(R.id.goods_manage_edit_image_delete).setOnClickListener(this);
        headerLeft.setOnClickListener(this);
        Intent it = getIntent();
        // The pager is only set up when the intent carries an image list; the start page defaults
        // to 0 when no position is given.
        if (it != null && it.hasExtra(REQUSET_KEY_IMAGES)) {
            goodsImages = it.getParcelableArrayListExtra(REQUSET_KEY_IMAGES);
            position = it.getIntExtra(REQUEST_KEY_POSITION, 0);
            adapterGoodsImages();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saved under the same keys the intent uses, so restoring reads them the same way
            // onCreate does.
            outState.putParcelableArrayList(REQUSET_KEY_IMAGES, goodsImages);
            outState.putInt(REQUEST_KEY_POSITION, position);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            goodsImages = savedInstanceState.getParcelableArrayList(REQUSET_KEY_IMAGES);
            position = savedInstanceState.getInt(REQUEST_KEY_POSITION, 0);
            // Clearing the adapter makes adapterGoodsImages build a new one and jump to the
            // restored page instead of only refreshing.
            goodsEditImageAdapter = null;
            adapterGoodsImages();
        }
    }

    /**
     * On first call it creates the adapter, attaches this activity as page listener and opens the
     * stored page; later calls only notify the existing adapter after the list has changed. Either
     * way the title shows the 1-based page over the count, e.g. index 2 of 5 images gives "3/5".
     */
    private void adapterGoodsImages() {
        if (goodsImages != null) {
            if (goodsEditImageAdapter == null) {
                goodsEditImageAdapter = new GoodsEditImageAdapter(getSupportFragmentManager(), goodsImages);
                goodsImagesViewPager.setAdapter(goodsEditImageAdapter);
                goodsImagesViewPager.setOnPageChangeListener(this);
                goodsImagesViewPager.setCurrentItem(position);
            } else {
                // The refresh flag is switched on just for this notify call and switched off again
                // right after.
                goodsEditImageAdapter.setCanRefresh(true);
                goodsEditImageAdapter.notifyDataSetChanged();
                goodsEditImageAdapter.setCanRefresh(false);
            }
            headerTitle.setText(String.format("商品图片 %s/%s", position + 1, goodsImages.size()));
        } else {
            LogUtils.d("NewInfoActivity", "no data");
        }
    }

    /**
     * Sends the delete request for a server-held image while a loading dialog is shown; the image
     * leaves the list only after the server reports success.
     */
    private void deleteGoodsImage(final GoodsImage goodsImage) {
        if (loadingDialog == null) {
            // Created once and reused for later requests.
            loadingDialog = new LoadingDialog(GoodsManageEditImageActivity.this, getString(R.string.request_doing));
        }
        loadingDialog.show();
        EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://seller.shop.example/RequestAjax.ashx", new GoodsEditDeleteImageCS(goodsImage.getImageId()), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // A response that parses to null is treated as a server error; otherwise the error
                // code picks between success, lost login and a message from the server.
                ResponseData sc = JSON.parseObject(response, ResponseData.class);
                if (sc != null) {
                    if (sc.getErrorCode() == ResponseCode.SUCCESS) {
                        hasModify = true;
                        ToastUtils.showToast(GoodsManageEditImageActivity.this, R.string.goods_manage_delete_success);
                        goodsImages.remove(goodsImage);
                        adapterGoodsImages();
                    } else if (sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {
                        // A lost session opens the login screen, and the image stays in the list.
                        startActivity(new Intent(GoodsManageEditImageActivity.this, LoginActivity.class));
                    } else {
                        ToastUtils.showToast(GoodsManageEditImageActivity.this, sc.getErrorMessage());
                    }
                } else {
                    ToastUtils.showToast(GoodsManageEditImageActivity.this, R.string.result_server_error);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Network or transport failures only close the dialog and show a toast, so the
                // list is unchanged.
                ToastUtils.showToast(GoodsManageEditImageActivity.this, R.string.request_fail);
            }
        });
        RalderioApplication.getRequestQueue().add(request);
    }
    /**
     * Asks for confirmation before removing the current image; a product must keep at least one
     * image, so with one or none left only a hint is shown.
     */
    private void sureDeleteImage() {
        if (goodsImages != null) {
            if (goodsImages.size() <= 1) {
                ToastUtils.showToast(this, R.string.goods_manage_edit_image_must_has_one);
            } else {
                // Guards the stored index against a list that is shorter than it.
                if (goodsImages.size() > position) {
                    final GoodsImage image = goodsImages.get(position);
                    // The dialog is built once, but its message and both listeners are set again
                    // on each call so they act on the image captured now.
                    if(sureCancelDialog == null) {
                        sureCancelDialog = new SureCancelDialog(this, getString(R.string.goods_manage_sold_out_verify));
                    }
                    sureCancelDialog.setMessage(getString(R.string.goods_manage_edit_image_delete_hint));
                    // The left button confirms. Local images are removed from the list at once;
                    // others go through the server request.
                    sureCancelDialog.setLeftClickListener(new View.OnClickListener() {
                                                              @Override
                                                              public void onClick(View v) {
                                                                  sureCancelDialog.dismiss();
                                                                  if (image.isNativeImage()) {
                                                                      hasModify = true;
                                                                      ToastUtils.showToast(GoodsManageEditImageActivity.this, R.string.goods_manage_delete_success);
                                                                      goodsImages.remove(image);
                                                                      adapterGoodsImages();
                                                                  } else {
                                                                      deleteGoodsImage(image);
                                                                  }
                                                              }
                                                          });
                    sureCancelDialog.setRightClickListener(new View.OnClickListener() {
                                                               @Override
                                                               public void onClick(View v) {
                                                                   sureCancelDialog.dismiss();
                                                               }
                                                           });
                    sureCancelDialog.show();
                }
            }
        }
    }
    /**
     * Marks the current image as the only cover: every flag is cleared first, so at most one image
     * has it afterwards. Choosing an image that is already the cover just shows a notice and
     * changes nothing.
     */
    private void setGoodsImageCover() {
        if (goodsImages != null && goodsImages.size() > position) {
            GoodsImage image = goodsImages.get(position);
            if (image.isDefault()) {
                ToastUtils.showToast(GoodsManageEditImageActivity.this, R.string.goods_manage_edit_is_cover);
            } else {
                for (GoodsImage goodsImage : goodsImages) {
                    goodsImage.setIsDefault(false);
                }
                image.setIsDefault(true);
                hasModify = true;
                ToastUtils.showToast(GoodsManageEditImageActivity.this, R.string.goods_manage_edit_cover_set_success);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The field is shadowed by the parameter, so this copies the pager's new index into the
        // stored field.
        this.position = position;
        headerTitle.setText(String.format("商品图片 %s/%s", position + 1, goodsImages.size()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left:
                back();
                break;
            case R.id.goods_manage_edit_image_delete:
                sureDeleteImage();
                break;
            case R.id.goods_manage_edit_image_cover:
                setGoodsImageCover();
                break;
        }
    }

    /**
     * Only an edited list is returned, with removals and cover flags applied; otherwise no result
     * is set before finishing. The image loader's memory cache is cleared when leaving.
     */
    private void back() {
        if (hasModify) {
            Intent it = new Intent();
            it.putParcelableArrayListExtra(REQUSET_KEY_IMAGES, goodsImages);
            setResult(Activity.RESULT_OK, it);
        }
        finish();
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through back() too, so a modified list is returned just as it
        // is with the header button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Closes a loading dialog that may still be showing when the activity goes away, so it is
        // not left on a destroyed window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
