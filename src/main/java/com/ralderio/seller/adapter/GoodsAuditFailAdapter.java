/*
 * Binds goods that failed audit into list rows, using the same row layout as the on-sale list.
 * Each goods object carries its own selected flag. The adapter reads that flag to answer any or
 * all selected queries and changes it in bulk when selecting all. A select-mode flag decides
 * whether a row shows a checkbox image or two action buttons. Both buttons share one click
 * listener, and each button is tagged with its row's goods object. Any method that changes state
 * calls notifyDataSetChanged so visible rows re-render.
 */
package com.ralderio.seller.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alsabex.frame.util.StringUtils;
import com.ralderio.seller.R;
import com.ralderio.seller.entity.GoodsAuditFail;
import com.ralderio.seller.util.Utils;

import java.util.List;

public class GoodsAuditFailAdapter extends BaseAdapter {

    private List<GoodsAuditFail> goodsList;
    private LayoutInflater inflater;
    /**
     * The same listener handles both the reason and edit buttons. It has to tell them apart from
     * the clicked view and read the goods from the view's tag.
     */
    private View.OnClickListener onItemSoldOUtEditListener;
    private boolean selectMode;

    public GoodsAuditFailAdapter(List<GoodsAuditFail> list, LayoutInflater inf) {
        goodsList = list;
        inflater = inf;
    }

    public void setOnItemSoldOUtEditListener(View.OnClickListener listener) {
        onItemSoldOUtEditListener = listener;
    }

    /**
     * Stops at the first selected item. Returns false for a null or empty list.
     */
    public boolean hasSelected() {
        if (goodsList != null) {
            for (GoodsAuditFail g : goodsList) {
                if (g.isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stops at the first unselected item. A null or empty list returns true, because there is
     * nothing unselected.
     */
    public boolean isAllSelected() {
        if (goodsList != null) {
            for (GoodsAuditFail g : goodsList) {
                if (!g.isSelected()) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Refreshes every visible row so checkboxes and buttons swap at once.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * With a null list this does nothing at all, not even a refresh.
     */
    public void setAllSelected(boolean isAllSelected) {
        if (goodsList != null) {
            for (GoodsAuditFail g : goodsList) {
                g.setIsSelected(isAllSelected);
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
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The button captions are overridden only when a row view is first created. Recycled
            // views keep those captions, so they never need resetting during rebinding.
            convertView = inflater.inflate(R.layout.goods_manage_selling_item, null);

            viewHolder.goodsManageSelected = (ImageView) convertView.findViewById(R.id.goods_manage_selected);
            viewHolder.goodsManageImg = (ImageView) convertView.findViewById(R.id.goods_manage_img);
            viewHolder.goodsManageTitle = (TextView) convertView.findViewById(R.id.goods_manage_title);
            viewHolder.goodsManagePrice = (TextView) convertView.findViewById(R.id.goods_manage_price);
            viewHolder.goodsManageValid = (TextView) convertView.findViewById(R.id.goods_manage_valid);
            viewHolder.goodManageSoldOut = (TextView) convertView.findViewById(R.id.goods_manage_sold_out);
            viewHolder.goodManageSoldOut.setText(R.string.goods_manage_audit_fail_reason);
            viewHolder.goodsManageEdit = (TextView) convertView.findViewById(R.id.goods_manage_edit);
            viewHolder.goodsManageEdit.setText(R.string.goods_manage_edit_tag);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        GoodsAuditFail goods = (GoodsAuditFail) getItem(position);
        // In select mode the buttons are hidden and their listeners removed. This stops a recycled
        // row from firing with a stale tag.
        if (selectMode) {
            viewHolder.goodsManageSelected.setVisibility(View.VISIBLE);
            viewHolder.goodManageSoldOut.setVisibility(View.GONE);
            viewHolder.goodsManageEdit.setVisibility(View.GONE);
            viewHolder.goodManageSoldOut.setOnClickListener(null);
            viewHolder.goodsManageEdit.setOnClickListener(null);
        } else {
            viewHolder.goodsManageSelected.setVisibility(View.GONE);
            viewHolder.goodManageSoldOut.setVisibility(View.VISIBLE);
            viewHolder.goodsManageEdit.setVisibility(View.VISIBLE);
            viewHolder.goodManageSoldOut.setOnClickListener(onItemSoldOUtEditListener);
            // Tags are reset on every bind because row views are recycled across positions.
            // Without this, a click could report another row's goods.
            viewHolder.goodManageSoldOut.setTag(goods);
            viewHolder.goodsManageEdit.setOnClickListener(onItemSoldOUtEditListener);
            viewHolder.goodsManageEdit.setTag(goods);
        }
        // The checkbox image is refreshed in both modes, so switching into select mode shows the
        // current state.
        viewHolder.goodsManageSelected.setImageResource(goods.isSelected() ? R.mipmap.goods_manage_selected : R.mipmap.goods_manage_not_select);

        ImageLoader.getInstance().displayImage(goods.getImageUrl(), viewHolder.goodsManageImg);
        viewHolder.goodsManageTitle.setText(goods.getTitle());
        // Combines the formatted price and the unit name into one price label.
        viewHolder.goodsManagePrice.setText(String.format("￥%s元/%s", StringUtils.formatTwoDecimal(goods.getPrice()), goods.getUnitName()));
        // For this list, the time line shows the goods' last edit time under an audit-time label.
        viewHolder.goodsManageValid.setText(String.format("审核时间：%s", Utils.getDateStringYMDHM(goods.getLastEditTime())));

        return convertView;
    }

    class ViewHolder {
        ImageView goodsManageSelected;
        ImageView goodsManageImg;
        TextView goodsManageTitle;
        TextView goodsManagePrice;
        TextView goodsManageValid;
        TextView goodManageSoldOut;
        TextView goodsManageEdit;
    }
}
