/*
 * Shows home-page ads as image rows and opens an ad's detail screen when its image is tapped. Each
 * image view carries its HomeAd as the view tag, and the click handler reads the ad back from that
 * tag. This way a recycled row always acts on the ad it was last bound to. Images load through the
 * shared ImageLoader with the application's default cache options.
 */
package com.ralderio.seller.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralderio.seller.R;
import com.ralderio.seller.activity.HomeAdDetailActivity;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.entity.HomeAd;

import java.util.ArrayList;
import java.util.List;

public class HomeAdAdapter extends BaseAdapter
{

    private List<HomeAd> homeAds = new ArrayList<HomeAd>();

    private Activity activity;

    public HomeAdAdapter(List<HomeAd> ads, Activity activity)
    {
        homeAds = ads;
        this.activity = activity;
    }

    /**
     * Refills the held list in place rather than swapping the reference, then redraws; when the
     * held list is null the call does nothing.
     */
    public void setAds(List<HomeAd> ads)
    {
        if (homeAds != null)
        {
            homeAds.clear();
            homeAds.addAll(ads);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount()
    {
        return homeAds == null ? 0 : homeAds.size();
    }

    @Override
    public Object getItem(int position)
    {
        return homeAds == null ? null : homeAds.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.home_ad_item, null);

            viewHolder.homeAdImage = (ImageView) convertView.findViewById(R.id.home_ad_image);

            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        final HomeAd ad = (HomeAd) getItem(position);
        // The tag is rebound on each call because convertView may have been built for another
        // position.
        viewHolder.homeAdImage.setTag(ad);
        viewHolder.homeAdImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                HomeAd params = (HomeAd) v.getTag();
                // Taps on ads without a positive topic id do nothing; a topic id of 0, for
                // example, never opens the detail screen.
                if(params != null && params.getTopicId() > 0 )
                {
                    Intent it = new Intent(activity, HomeAdDetailActivity.class);
                    // CLEAR_TOP means that if a detail activity is already in the task, the
                    // activities above it are cleared instead of another copy being stacked on
                    // top.
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The detail screen reads the ad back from the key_ad extra.
                    it.putExtra("key_ad",params);
                    activity.startActivity(it);
                }
            }
        });

        ImageLoader.getInstance().displayImage(ad.getImgSrc(), viewHolder.homeAdImage,
                RalderioApplication.getRalderioApplication().getDefaultCacheDisplayImageOptions());

        return convertView;
    }

    class ViewHolder
    {

        ImageView homeAdImage;
    }

}
