/*
 * Supplies a view pager with one GuideImageFragment per bundled guide image, in the order the
 * asset paths are added in the constructor.
 */
package com.ralderio.seller.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ralderio.seller.fragment.GuideImageFragment;

import java.util.ArrayList;
import java.util.List;

public class GuideImageAdapter extends FragmentStatePagerAdapter
{

    private List<String> mImageList = new ArrayList<>();
    private boolean canRefresh = false;

    public GuideImageAdapter(FragmentManager fm)
    {
        super(fm);
        // getItem uses the pager position as an index into this list, so the order here is the
        // page order.
        mImageList.add("assets://guide1.jpg");
        mImageList.add("assets://guide2.jpg");
        mImageList.add("assets://guide3.jpg");
    }

    @Override
    public Fragment getItem(int position)
    {
        GuideImageFragment fragment = GuideImageFragment.newInstance(mImageList.get(position));
        return fragment;
    }

    @Override
    public int getCount()
    {
        return mImageList == null ? 0 : mImageList.size();
    }

    @Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE makes the pager drop and recreate pages on notifyDataSetChanged, while
        // POSITION_UNCHANGED keeps the existing fragments.
        return canRefresh ? POSITION_NONE : POSITION_UNCHANGED;
    }
}
