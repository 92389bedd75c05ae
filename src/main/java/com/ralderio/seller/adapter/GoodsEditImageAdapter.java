/*
 * Supplies one fragment per goods image to a ViewPager, creating a fresh fragment for each
 * position. A refresh flag makes getItemPosition report every page as changed, so fragments are
 * rebuilt after the list changes.
 */
package com.ralderio.seller.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.ralderio.seller.entity.GoodsImage;
import com.ralderio.seller.fragment.GoodsEditImageFragment;

import java.util.List;

/**
 * 创建商品时候，填写商品图片的适配器
 */
public class GoodsEditImageAdapter extends FragmentStatePagerAdapter {

    // 图片数据
    private List<GoodsImage> mEntityList = null;

    /**
     * Stays set until changed with setCanRefresh. While it is true, every notifyDataSetChanged
     * rebuilds all pages.
     */
    private boolean canRefresh = false;

    public GoodsEditImageAdapter(FragmentManager fm, List<GoodsImage> entityList) {
        super(fm);

        mEntityList = entityList;
    }


    /**
     * 根据当前位置获取碎片
     */
    @Override
    public Fragment getItem(int position) {
        return GoodsEditImageFragment.newInstance(mEntityList.get(position));
    }

    @Override
    public int getCount() {
        return mEntityList == null ? 0 : mEntityList.size();
    }

    /**
     * 当数据发生变化时，可以强制更新。
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate each fragment. POSITION_UNCHANGED
        // keeps the existing ones.
        return canRefresh ? PagerAdapter.POSITION_NONE : PagerAdapter.POSITION_UNCHANGED;
    }

    /**
     * 更改刷新状态，提供外部调用
     */
    public void setCanRefresh(boolean refresh) {
        canRefresh = refresh;
    }

}
