/*
 * Displays GoodsImage items from the launching intent in a swipeable pager, opening at the given
 * position and showing the current page as n/total in the header. The list and current page are
 * saved and restored across state changes, and onPageSelected keeps position in step with swipes.
 * Leaving through back() finishes the activity, hands the list back with RESULT_OK only when
 * hasModify is true, and clears the image loader's memory cache.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.LogUtils;
import com.ralderio.seller.R;
import com.ralderio.seller.adapter.GoodsEditImageAdapter;
import com.ralderio.seller.entity.GoodsImage;
import com.ralderio.seller.view.HackyViewPager;

import java.util.ArrayList;

public class SupplyManageImageActivity extends BaseFragmentActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    public static final int REQUEST_CODE_EDIT_IMAGE = 10004;

    public static final String REQUSET_KEY_IMAGES = "key_images";
    public static final String REQUEST_KEY_POSITION = "key_position";

    private ImageButton headerLeft;
    private TextView headerTitle;

    private GoodsEditImageAdapter supplyEditImageAdapter;
    private HackyViewPager supplyImagesViewPager;

    private int position;
    private ArrayList<GoodsImage> supplyImages;

    private boolean hasModify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.supply_manage_image);

        headerLeft = (ImageButton) findViewById(R.id.header_left);
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(R.string.user_modify_password_title);
        supplyImagesViewPager = (HackyViewPager) findViewById(R.id.vpImages);

        headerLeft.setOnClickListener(this);

        Intent it = getIntent();
        // Without the images extra no adapter is built and the title keeps the text set above.
        if (it != null && it.hasExtra(REQUSET_KEY_IMAGES)) {
            supplyImages = it.getParcelableArrayListExtra(REQUSET_KEY_IMAGES);
            position = it.getIntExtra(REQUEST_KEY_POSITION, 0);
            adapterSupplyImages();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putParcelableArrayList(REQUSET_KEY_IMAGES, supplyImages);
            outState.putInt(REQUEST_KEY_POSITION, position);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            supplyImages = savedInstanceState.getParcelableArrayList(REQUSET_KEY_IMAGES);
            position = savedInstanceState.getInt(REQUEST_KEY_POSITION, 0);
            adapterSupplyImages();
        }
    }

    /**
     * 设置供应图片列表
     */
    private void adapterSupplyImages() {
        // The first call creates the adapter, attaches the page listener and jumps to position.
        // Later calls, such as the one after a state restore, only refresh the existing adapter,
        // with setCanRefresh switched on just for that notifyDataSetChanged call.
        if (supplyImages != null) {
            if (supplyEditImageAdapter == null) {
                supplyEditImageAdapter = new GoodsEditImageAdapter(getSupportFragmentManager(), supplyImages);
                supplyImagesViewPager.setAdapter(supplyEditImageAdapter);
                supplyImagesViewPager.setOnPageChangeListener(this);
                supplyImagesViewPager.setCurrentItem(position);
            } else {
                supplyEditImageAdapter.setCanRefresh(true);
                supplyEditImageAdapter.notifyDataSetChanged();
                supplyEditImageAdapter.setCanRefresh(false);
            }
            // The title is 1-based: position 0 with 3 images reads 1/3.
            headerTitle.setText(String.format("供应图片 %s/%s", position + 1, supplyImages.size()));
        } else {
            LogUtils.d("NewInfoActivity", "no data");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Storing the selected page lets the saved state and any later title refresh reopen on it.
        this.position = position;
        headerTitle.setText(String.format("供应图片 %s/%s", position + 1, supplyImages.size()));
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

            default:
                break;
        }
    }

    /**
     * 返回
     */
    private void back() {
        // The result is only set when hasModify is true; otherwise the caller gets the default
        // result.
        if (hasModify) {
            Intent it = new Intent();
            it.putParcelableArrayListExtra(REQUSET_KEY_IMAGES, supplyImages);
            setResult(Activity.RESULT_OK, it);
        }
        finish();

        // finish() only schedules closing, so the cache clear after it still runs within this
        // call.
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * 物理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs back() but is still passed to the superclass, whose return value is
        // used.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return super.onKeyDown(keyCode, event);
    }
}
