/*
 * Feeds a list of AreaData to an AdapterView, one row per area showing its getPCAName() text. Row
 * views are recycled: a ViewHolder stored as the view's tag caches the TextView, so each inflated
 * row looks it up once. A null list behaves as an empty one.
 */
package com.ralderio.seller.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralderio.seller.R;
import com.ralderio.seller.entity.AreaData;

import java.util.List;

/**
 * 省市区列表的适配器
 */
public class AreaDataAdapter extends BaseAdapter {

    private List<AreaData> areaList;
    private LayoutInflater inflater;

    public AreaDataAdapter(List<AreaData> areaList, LayoutInflater inflater) {
        this.areaList = areaList;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the AdapterView asks getView for no position from
        // it.
        return areaList == null ? 0 : areaList.size();
    }

    @Override
    public Object getItem(int position) {
        return areaList == null ? null : areaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row, so one is inflated and its TextView
        // is cached in a holder tagged on it. Otherwise the holder comes back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.area_item, null);

            viewHolder.areaName = (TextView) convertView.findViewById(R.id.area_item_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The cast holds because getItem returns the list element. The name is rebound on every
        // call because a recycled row still shows its previous area.
        AreaData area = (AreaData) getItem(position);
        viewHolder.areaName.setText(area.getPCAName());
        return convertView;
    }

    class ViewHolder {
        TextView areaName;
    }
}
