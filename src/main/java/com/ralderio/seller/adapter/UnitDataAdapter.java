/*
 * Lists UnitData items, showing each unit's name in an inflated unit_item cell. Only new cells are
 * inflated; recycled ones carry a ViewHolder in their tag holding the cached name TextView. A null
 * list yields no cells, and getItem then returns null.
 */
package com.ralderio.seller.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralderio.seller.R;
import com.ralderio.seller.entity.UnitData;

import java.util.List;

/**
 * 计量单位表格的适配器
 */
public class UnitDataAdapter extends BaseAdapter {

    private List<UnitData> unitList;
    private LayoutInflater inflater;

    public UnitDataAdapter(List<UnitData> unitList, LayoutInflater inflater) {
        this.unitList = unitList;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the grid shows nothing rather than failing.
        return unitList == null ? 0 : unitList.size();
    }

    @Override
    public Object getItem(int position) {
        return unitList == null ? null : unitList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The cell is inflated and cached only when no view is recycled; otherwise the holder
        // comes from the view's tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.unit_item, null);

            viewHolder.unitName = (TextView) convertView.findViewById(R.id.unit_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        UnitData unit = (UnitData) getItem(position);
        // The name is rebound each time, because a recycled cell still shows the unit it held
        // before.
        viewHolder.unitName.setText(unit.getName());
        return convertView;
    }

    class ViewHolder {
        TextView unitName;
    }
}
