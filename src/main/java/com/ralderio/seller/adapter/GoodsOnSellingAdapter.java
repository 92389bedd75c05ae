/*
 * Binds goods currently on sale into list rows that can switch between normal and select mode.
 * Each goods object holds its own selected flag. The any and all queries read that flag, and
 * select-all rewrites it. In normal mode, the sold-out and edit buttons are shown and share one
 * listener, each tagged with the row's goods. In select mode, a checkbox image replaces them.
 * State changes call notifyDataSetChanged to re-render rows.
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
import com.ralderio.seller.entity.GoodsOnSelling;

import java.util.List;

public class GoodsOnSellingAdapter extends BaseAdapter {

    private List<GoodsOnSelling> goodsList;
    private LayoutInflater inflater;
    /**
     * The single listener for both buttons receives the clicked view. It can get the goods object
     * from that view's tag.
     */
    private View.OnClickListener onItemSoldOUtEditListener;
    private boolean selectMode;

    public GoodsOnSellingAdapter(List<GoodsOnSelling> list, LayoutInflater inf) {
        goodsList = list;
        inflater = inf;
    }

    public void setOnItemSoldOUtEditListener(View.OnClickListener listener) {
        onItemSoldOUtEditListener = listener;
    }

    /**
     * Returns true as soon as one item is selected, and false for a null or empty list.
     */
    public boolean hasSelected() {
        if (goodsList != null) {
            for (GoodsOnSelling g : goodsList) {
                if (g.isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false at the first unselected item. A null or empty list counts as all selected and
     * returns true.
     */
    public boolean isAllSelected() {
        if (goodsList != null) {
            for (GoodsOnSelling g : goodsList) {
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
     * Triggers a full re-render so every row switches between checkbox and buttons.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * A null list is skipped without a refresh. Otherwise every item is flagged and the rows
     * redraw.
     */
    public void setAllSelected(boolean isAllSelected) {
        if (goodsList != null) {
            for (GoodsOnSelling g : goodsList) {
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
        // The id is always 0, so ids cannot separate rows.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.goods_manage_selling_item, null);

            viewHolder.goodsManageSelected = (ImageView) convertView.findViewById(R.id.goods_manage_selected);
            viewHolder.goodsManageImg = (ImageView) convertView.findViewById(R.id.goods_manage_img);
            viewHolder.goodsManageTitle = (TextView) convertView.findViewById(R.id.goods_manage_title);
            viewHolder.goodsManagePrice = (TextView) convertView.findViewById(R.id.goods_manage_price);
            viewHolder.goodsManageValid = (TextView) convertView.findViewById(R.id.goods_manage_valid);
            viewHolder.goodManageSoldOut = (TextView) convertView.findViewById(R.id.goods_manage_sold_out);
            // Unlike the audit-failed adapter, button captions here keep the texts set in the
            // layout.
            viewHolder.goodsManageEdit = (TextView) convertView.findViewById(R.id.goods_manage_edit);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        GoodsOnSelling goods = (GoodsOnSelling) getItem(position);
        if (selectMode) {
            viewHolder.goodsManageSelected.setVisibility(View.VISIBLE);
            viewHolder.goodManageSoldOut.setVisibility(View.GONE);
            viewHolder.goodsManageEdit.setVisibility(View.GONE);
            // Clearing the listeners while the buttons are hidden keeps recycled rows from
            // dispatching clicks with stale tags.
            viewHolder.goodManageSoldOut.setOnClickListener(null);
            viewHolder.goodsManageEdit.setOnClickListener(null);
        } else {
            viewHolder.goodsManageSelected.setVisibility(View.GONE);
            viewHolder.goodManageSoldOut.setVisibility(View.VISIBLE);
            viewHolder.goodsManageEdit.setVisibility(View.VISIBLE);
            viewHolder.goodManageSoldOut.setOnClickListener(onItemSoldOUtEditListener);
            // The tag is refreshed on each bind, because a recycled view may carry another
            // position's goods.
            viewHolder.goodManageSoldOut.setTag(goods);
            viewHolder.goodsManageEdit.setOnClickListener(onItemSoldOUtEditListener);
            viewHolder.goodsManageEdit.setTag(goods);
        }
        // The checkbox icon is updated whatever the mode, so entering select mode shows the
        // current selection.
        viewHolder.goodsManageSelected.setImageResource(goods.isSelected() ? R.mipmap.goods_manage_selected : R.mipmap.goods_manage_not_select);

        ImageLoader.getInstance().displayImage(goods.getImageUrl(), viewHolder.goodsManageImg);
        viewHolder.goodsManageTitle.setText(goods.getTitle());
        // Builds the price label from the formatted price and the unit name.
        viewHolder.goodsManagePrice.setText(String.format("￥%s元/%s", StringUtils.formatTwoDecimal(goods.getPrice()), goods.getUnitName()));
        // Unlike the other goods lists, this line shows the remaining time in days, not a date.
        viewHolder.goodsManageValid.setText(String.format("剩余时间：%s天", goods.getLeftTime()));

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
