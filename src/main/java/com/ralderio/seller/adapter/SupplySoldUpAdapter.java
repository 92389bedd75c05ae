/*
 * Backs a list of listed supply items and switches every row between two modes. Each row is
 * rendered from a recycled ViewHolder. In select mode a row shows its selection icon and hides its
 * sold-out and refresh buttons. In normal mode those buttons are shown and wired to one shared
 * listener, with the row's item as their tag. Selection state lives on each SupplySoldUp item, so
 * the select-all helpers read and write the items directly. Changing the mode or the selection
 * calls notifyDataSetChanged so that visible rows redraw.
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
import com.ralderio.seller.entity.SupplySoldUp;

import java.util.List;

/**
 * 供应管理已上架Adapter
 */
public class SupplySoldUpAdapter extends BaseAdapter{

    /**
     * The caller's list itself, stored without a copy, so later changes to it show after
     * notifyDataSetChanged.
     */
    private List<SupplySoldUp> supplyList;

    /**
     * Defaults to false, so rows start in normal mode with their action buttons visible.
     */
    private boolean selectMode;

    private LayoutInflater inflater;

    /**
     * Shared by the sold-out and refresh buttons of every row; the clicked view's tag holds that
     * row's SupplySoldUp. Rows bound before this is set keep a null listener until they are
     * redrawn.
     */
    private View.OnClickListener onItemSoldOutRefreshListener;

    /**
     * The list may be null, which gives an empty adapter.
     */
    public SupplySoldUpAdapter(final List<SupplySoldUp> warehouseList, LayoutInflater inflater){
        this.supplyList = warehouseList;
        this.inflater = inflater;
    }

    public void setOnItemSoldOutRefreshListener(View.OnClickListener listener){
        this.onItemSoldOutRefreshListener = listener;
    }

    /**
     * Returns true as soon as one item is selected; returns false for a null or empty list.
     */
    public boolean hasSelected(){
        if (supplyList != null){
            for(SupplySoldUp g:supplyList){
                if (g.isSelected()){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false at the first unselected item. A null or empty list has no unselected item, so
     * it returns true; check getCount() if that case matters.
     */
    public boolean isAllSelected(){
        if (supplyList != null){
            for(SupplySoldUp g:supplyList){
                if (!g.isSelected()){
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
     * Does nothing, not even a refresh, when the list is null.
     */
    public void setAllSelected(boolean isSelected){
        if (supplyList != null){
            for(SupplySoldUp g:supplyList){
                g.setIsSelected(isSelected);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return supplyList == null ? 0 : supplyList.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside 0 to size-1 makes List.get throw IndexOutOfBoundsException.
        return supplyList == null ? null : this.supplyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            holder = new ViewHolder();
            // With a null parent, the layout_ attributes on the item layout's root are not
            // applied.
            convertView = inflater.inflate(R.layout.supply_manage_sold_up_item, null);

            holder.supplyManageSelected = (ImageView) convertView.findViewById(R.id.supply_manage_selected);
            holder.supplyManageImg = (ImageView) convertView.findViewById(R.id.supply_manage_img);
            holder.supplyManageTitle = (TextView) convertView.findViewById(R.id.supply_manage_title);
            holder.supplyManagePrice = (TextView) convertView.findViewById(R.id.supply_manage_price);
            holder.supplyManageValid = (TextView) convertView.findViewById(R.id.supply_manage_valid);
            holder.supplyManageSoldOut = (TextView) convertView.findViewById(R.id.supply_manage_sold_out);
            holder.supplyManageRefresh = (TextView) convertView.findViewById(R.id.supply_manage_refresh);

            // The holder is kept in the view's tag so that recycled rows skip the findViewById
            // lookups.
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row may have been bound in the other mode, so each branch sets every
        // visibility and listener explicitly.
        SupplySoldUp goods = (SupplySoldUp) getItem(position);
        if (selectMode){
            holder.supplyManageSelected.setVisibility(View.VISIBLE);
            holder.supplyManageSoldOut.setVisibility(View.GONE);
            holder.supplyManageRefresh.setVisibility(View.GONE);
            // Clearing the listeners stops hidden buttons on a recycled row from firing with an
            // old tag.
            holder.supplyManageSoldOut.setOnClickListener(null);
            holder.supplyManageRefresh.setOnClickListener(null);
        }else{
            holder.supplyManageSelected.setVisibility(View.GONE);
            holder.supplyManageSoldOut.setVisibility(View.VISIBLE);
            holder.supplyManageRefresh.setVisibility(View.VISIBLE);
            holder.supplyManageSoldOut.setOnClickListener(onItemSoldOutRefreshListener);
            // The tag is reset on every bind because a recycled button still carries the previous
            // row's item.
            holder.supplyManageSoldOut.setTag(goods);
            holder.supplyManageRefresh.setOnClickListener(onItemSoldOutRefreshListener);
            holder.supplyManageRefresh.setTag(goods);
        }
        // The icon is set in both modes, so it is already correct when select mode is turned on.
        holder.supplyManageSelected.setImageResource(goods.isSelected() ? R.mipmap.goods_manage_selected : R.mipmap.goods_manage_not_select);
        ImageLoader.getInstance().displayImage(goods.getImageUrl(), holder.supplyManageImg);
        holder.supplyManageTitle.setText(goods.getTitle());
        // For example, a price value of 12.5 displays as 价格:12.5.
        holder.supplyManagePrice.setText(String.format("价格:%s", goods.getSPrice()));
        // For example, SurDays 7 displays as 剩余时间：7天.
        holder.supplyManageValid.setText(String.format("剩余时间：%s天", goods.getSurDays()));

        return convertView;
    }

    class ViewHolder{
        ImageView supplyManageSelected;
        ImageView supplyManageImg;
        TextView supplyManageTitle;
        TextView supplyManagePrice;
        TextView supplyManageValid;
        TextView supplyManageSoldOut;
        TextView supplyManageRefresh;
    }
}
