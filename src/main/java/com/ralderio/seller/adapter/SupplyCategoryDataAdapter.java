/*
 * Shows supply category names, one text view per row, from a list the adapter keeps for its whole
 * lifetime. New data is copied into that same list instead of replacing it. The list given to the
 * constructor is therefore changed as well, and it must not be null for setCategoryList or
 * clearCategoryList to have any effect.
 */
package com.ralderio.seller.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralderio.seller.R;
import com.ralderio.seller.entity.SupplyCategory;

import java.util.List;

public class SupplyCategoryDataAdapter extends BaseAdapter {

    private List<SupplyCategory> categoryList;
    private LayoutInflater inflater;

    public SupplyCategoryDataAdapter(List<SupplyCategory> categoryList, LayoutInflater inflater) {
        this.categoryList = categoryList;
        this.inflater = inflater;
    }

    /**
     * Clears first and then adds, so passing the adapter's own list leaves it empty. A null
     * argument throws from addAll after the list has already been cleared.
     */
    public void setCategoryList(List<SupplyCategory> categoryList) {
        if (this.categoryList != null) {
            this.categoryList.clear();
            this.categoryList.addAll(categoryList);
            notifyDataSetChanged();
        }
    }

    /**
     * Does nothing, and requests no redraw, when the adapter was built with a null list.
     */
    public void clearCategoryList() {
        if (this.categoryList != null) {
            this.categoryList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return categoryList == null ? 0 : categoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return categoryList == null ? null : categoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row reuses the holder in its tag, so only the name text is set below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.supply_category_item, null);

            viewHolder.categoryName = (TextView) convertView.findViewById(R.id.supply_category_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SupplyCategory category = (SupplyCategory) getItem(position);
        viewHolder.categoryName.setText(category.getMName());
        return convertView;
    }

    class ViewHolder {
        TextView categoryName;
    }
}
