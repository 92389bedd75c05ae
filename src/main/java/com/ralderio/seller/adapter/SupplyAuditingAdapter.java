/*
 * Shows supply items still under audit as read-only rows: no selection, no click listeners, only
 * image, title, price and last edit time. Each row is inflated from supply_manage_auditing_item
 * once, and its views are cached in a ViewHolder stored as the row's tag. The inflater comes from
 * the caller.
 */
package com.ralderio.seller.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralderio.seller.R;
import com.ralderio.seller.entity.SupplyAuditing;
import com.ralderio.seller.util.Utils;

import java.util.List;

public class SupplyAuditingAdapter extends BaseAdapter {

    /**
     * Held as given, not copied. A null list gives zero rows.
     */
    private List<SupplyAuditing> supplyList;
    private LayoutInflater inflater;

    public SupplyAuditingAdapter(List<SupplyAuditing> supplyList, LayoutInflater inflater) {
        this.supplyList = supplyList;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return supplyList == null ? 0 : supplyList.size();
    }

    @Override
    public Object getItem(int position) {
        return supplyList == null ? null : supplyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh row is inflated and searched; a recycled row reuses the holder from its
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.supply_manage_auditing_item, null);

            viewHolder.supplyManageImg = (ImageView) convertView.findViewById(R.id.supply_manage_img);
            viewHolder.supplyManageTitle = (TextView) convertView.findViewById(R.id.supply_manage_title);
            viewHolder.supplyManagePrice = (TextView) convertView.findViewById(R.id.supply_manage_price);
            viewHolder.supplyManageValid = (TextView) convertView.findViewById(R.id.supply_manage_valid);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SupplyAuditing goods = (SupplyAuditing) getItem(position);
        // Every field is rewritten on each bind, so a recycled row shows nothing of its previous
        // item.
        ImageLoader.getInstance().displayImage(goods.getImageUrl(), viewHolder.supplyManageImg);
        viewHolder.supplyManageTitle.setText(goods.getTitle());
        viewHolder.supplyManagePrice.setText(String.format("价格:%s", goods.getSPrice()));
        viewHolder.supplyManageValid.setText(String.format("最近编辑：%s", Utils.getDateStringYMDHM(goods.getLastEditTime())));
        return convertView;
    }

    class ViewHolder {
        ImageView supplyManageImg;
        TextView supplyManageTitle;
        TextView supplyManagePrice;
        TextView supplyManageValid;
    }
}
