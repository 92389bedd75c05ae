/*
 * Lists supply items that failed audit and switches every row between two layouts. In select mode
 * a selection icon shows, and the reason and edit buttons are hidden with their listeners removed.
 * Otherwise the buttons show and carry the item as tag. Selection state lives on each
 * SupplyAuditFail item, not in the adapter, so hasSelected, isAllSelected and setAllSelected read
 * and write the items, and the state survives row recycling. Mode changes and bulk-selection
 * changes call notifyDataSetChanged, so visible rows are rebound at once.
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
import com.ralderio.seller.entity.SupplyAuditFail;
import com.ralderio.seller.util.Utils;

import java.util.List;

public class SupplyAuditFailAdapter extends BaseAdapter {

    /**
     * Held as given, so selection flags written by setAllSelected are also seen by any other
     * holder of this list. A null list gives zero rows.
     */
    private List<SupplyAuditFail> goodsList;
    private LayoutInflater inflater;

    /**
     * False until setSelectMode is called, so rows start in button mode.
     */
    private boolean selectMode;

    /**
     * Shared by the reason and edit buttons of all rows; the clicked view's tag is the row's
     * SupplyAuditFail.
     */
    private View.OnClickListener onItemReasonEditListener;

    public SupplyAuditFailAdapter(List<SupplyAuditFail> goodsList, LayoutInflater inflater) {
        this.goodsList = goodsList;
        this.inflater = inflater;
    }

    public void setOnItemReasonEditListener(View.OnClickListener onItemReasonEditListener) {
        this.onItemReasonEditListener = onItemReasonEditListener;
    }

    /**
     * Stops at the first selected item. A null or empty list gives false.
     */
    public boolean hasSelected() {
        if (goodsList != null) {
            for (SupplyAuditFail goods : goodsList) {
                if (goods.isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stops at the first unselected item: three items with the second unselected return false
     * there. A null or empty list gives true, so a caller that needs at least one item must also
     * check getCount.
     */
    public boolean isAllSelected() {
        if (goodsList != null) {
            for (SupplyAuditFail goods : goodsList) {
                if (!goods.isSelected()) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * Writes the flag into every item. With a null list nothing changes and no redraw is
     * requested.
     */
    public void setAllSelected(boolean isSelected) {
        if (goodsList != null) {
            for (SupplyAuditFail goods : goodsList) {
                goods.setIsSelected(isSelected);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return goodsList == null ? 0 : goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList == null ? null : goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.supply_manage_audit_fail_item, null);

            viewHolder.supplyManageSelected = (ImageView) convertView.findViewById(R.id.supply_manage_selected);
            viewHolder.supplyManageImg = (ImageView) convertView.findViewById(R.id.supply_manage_img);
            viewHolder.supplyManageTitle = (TextView) convertView.findViewById(R.id.supply_manage_title);
            viewHolder.supplyManagePrice = (TextView) convertView.findViewById(R.id.supply_manage_price);
            viewHolder.supplyManageValid = (TextView) convertView.findViewById(R.id.supply_manage_valid);
            viewHolder.supplyManageReason = (TextView) convertView.findViewById(R.id.supply_manage_reason);
            viewHolder.supplyManageEdit = (TextView) convertView.findViewById(R.id.supply_manage_edit);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SupplyAuditFail goods = (SupplyAuditFail) getItem(position);
        // Rows are recycled across both modes, so each bind sets visibility and listeners for the
        // current mode instead of relying on what the view held.
        if (selectMode) {
            viewHolder.supplyManageSelected.setVisibility(View.VISIBLE);
            viewHolder.supplyManageReason.setVisibility(View.GONE);
            viewHolder.supplyManageEdit.setVisibility(View.GONE);

            viewHolder.supplyManageReason.setOnClickListener(null);
            viewHolder.supplyManageEdit.setOnClickListener(null);
        } else {
            viewHolder.supplyManageSelected.setVisibility(View.GONE);
            viewHolder.supplyManageReason.setVisibility(View.VISIBLE);
            viewHolder.supplyManageEdit.setVisibility(View.VISIBLE);

            viewHolder.supplyManageReason.setOnClickListener(onItemReasonEditListener);
            viewHolder.supplyManageReason.setTag(goods);
            viewHolder.supplyManageEdit.setOnClickListener(onItemReasonEditListener);
            viewHolder.supplyManageEdit.setTag(goods);
        }

        // The icon is set in both modes, so it is already correct when select mode is turned on.
        viewHolder.supplyManageSelected.setImageResource(
                goods.isSelected() ? R.mipmap.goods_manage_selected : R.mipmap.goods_manage_not_select);

        ImageLoader.getInstance().displayImage(goods.getImageUrl(), viewHolder.supplyManageImg);
        viewHolder.supplyManageTitle.setText(goods.getTitle());
        viewHolder.supplyManagePrice.setText(String.format("价格:%s", goods.getSPrice()));
        // This list shows the audit time, while the sold-out and auditing lists show the last edit
        // time.
        viewHolder.supplyManageValid.setText(String.format("审核时间：%s", Utils.getDateStringYMDHM(goods.getAuditTime())));
        return convertView;
    }

    class ViewHolder {
        ImageView supplyManageSelected;
        ImageView supplyManageImg;
        TextView supplyManageTitle;
        TextView supplyManagePrice;
        TextView supplyManageValid;
        TextView supplyManageReason;
        TextView supplyManageEdit;
    }
}
