/*
 * Binds goods that are waiting to be listed into reusable rows, and keeps a selection mode for
 * batch actions. Selection state lives on each GoodsWaitSoldUp item. So hasSelected, isAllSelected
 * and setAllSelected scan or change the shared list, and setSelectMode and setAllSelected call
 * notifyDataSetChanged so that getView redraws every row. In normal mode each row shows two action
 * buttons that share one caller-supplied listener and carry their goods item as the view tag. In
 * selection mode those buttons are hidden and the selection icon is shown instead.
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
import com.ralderio.seller.entity.GoodsWaitSoldUp;
import com.ralderio.seller.util.Utils;

import java.util.List;

public class GoodsWaitSoldUpAdapter extends BaseAdapter
{

	/**
	 * Held as given, so selection flags written here land on the caller's own item objects.
	 */
	private List<GoodsWaitSoldUp> goodsList;

	private LayoutInflater inflater;

	/**
	 * Both row buttons share this listener; it learns which goods were clicked from the clicked
	 * view's tag.
	 */
	private View.OnClickListener onItemSoldOUtEditListener;

	private boolean selectMode;

	public GoodsWaitSoldUpAdapter(List<GoodsWaitSoldUp> list, LayoutInflater inflater)
	{
		goodsList = list;
		this.inflater = inflater;
	}

	public void setOnItemSoldOUtEditListener(View.OnClickListener lis)
	{
		onItemSoldOUtEditListener = lis;
	}

	/**
	 * Returns true as soon as one item is flagged; a null or empty list gives false.
	 */
	public boolean hasSelected()
	{
		if (goodsList != null)
		{
			for (GoodsWaitSoldUp g : goodsList)
			{
				if (g.isSelected())
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Stops at the first unflagged item; a null or empty list gives true, since nothing in it is
	 * unselected.
	 */
	public boolean isAllSelected()
	{
		if (goodsList != null)
		{
			for (GoodsWaitSoldUp g : goodsList)
			{
				if (!g.isSelected())
				{
					return false;
				}
			}
		}

		return true;
	}

	public boolean isSelectMode()
	{
		return selectMode;
	}

	public void setSelectMode(boolean isSelectMode)
	{
		selectMode = isSelectMode;
		notifyDataSetChanged();
	}

	/**
	 * With a null list nothing is changed and no redraw is requested.
	 */
	public void setAllSelected(boolean isSelected)
	{
		if (goodsList != null)
		{
			for (GoodsWaitSoldUp g : goodsList)
			{
				g.setIsSelected(isSelected);
			}

			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount()
	{
		return goodsList == null ? 0 : goodsList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return goodsList == null ? null : goodsList.get(position);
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
			convertView = inflater.inflate(R.layout.goods_manage_selling_item, null);

			viewHolder.goodsManageSelected = (ImageView) convertView.findViewById(R.id.goods_manage_selected);
			viewHolder.goodsManageImg = (ImageView) convertView.findViewById(R.id.goods_manage_img);
			viewHolder.goodsManageTitle = (TextView) convertView.findViewById(R.id.goods_manage_title);
			viewHolder.goodsManagePrice = (TextView) convertView.findViewById(R.id.goods_manage_price);
			viewHolder.goodsManageValid = (TextView) convertView.findViewById(R.id.goods_manage_valid);
			viewHolder.goodManageSoldOut = (TextView) convertView.findViewById(R.id.goods_manage_sold_out);
			// Button labels are set once at inflation because they do not vary per row.
			viewHolder.goodManageSoldOut.setText(R.string.goods_manage_sold_up_tag);
			viewHolder.goodsManageEdit = (TextView) convertView.findViewById(R.id.goods_manage_edit);
			viewHolder.goodsManageEdit.setText(R.string.goods_manage_edit_tag);
			convertView.setTag(viewHolder);

		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		GoodsWaitSoldUp goods = (GoodsWaitSoldUp) getItem(position);

		if (selectMode)
		{
			viewHolder.goodsManageSelected.setVisibility(View.VISIBLE);
			viewHolder.goodManageSoldOut.setVisibility(View.GONE);
			viewHolder.goodsManageEdit.setVisibility(View.GONE);

			// Listeners are cleared so that a recycled row carries no handler left over from
			// normal mode.
			viewHolder.goodManageSoldOut.setOnClickListener(null);
			viewHolder.goodsManageEdit.setOnClickListener(null);
		}
		else
		{
			viewHolder.goodsManageSelected.setVisibility(View.GONE);
			viewHolder.goodManageSoldOut.setVisibility(View.VISIBLE);
			viewHolder.goodsManageEdit.setVisibility(View.VISIBLE);

			viewHolder.goodManageSoldOut.setOnClickListener(onItemSoldOUtEditListener);
			// The tags are reset on every bind because a recycled view may still point at the
			// goods of an earlier position.
			viewHolder.goodManageSoldOut.setTag(goods);
			viewHolder.goodsManageEdit.setOnClickListener(onItemSoldOUtEditListener);
			viewHolder.goodsManageEdit.setTag(goods);
		}

		// The icon is set in both modes so that it is already correct the moment selection mode is
		// switched on.
		viewHolder.goodsManageSelected.setImageResource(goods.isSelected() ? R.mipmap.goods_manage_selected : R.mipmap.goods_manage_not_select);
		ImageLoader.getInstance().displayImage(goods.getImageUrl(), viewHolder.goodsManageImg);

		viewHolder.goodsManageTitle.setText(goods.getTitle());
		// The price is passed through formatTwoDecimal and the unit name follows it inside the
		// currency template.
		viewHolder.goodsManagePrice.setText(String.format("￥%s元/%s", StringUtils.formatTwoDecimal(goods.getPrice()), goods.getUnitName()));
		// The last edit time is shown to the minute after a fixed label.
		viewHolder.goodsManageValid.setText(String.format("最近编辑：%s", Utils.getDateStringYMDHM(goods.getLastEditTime())));

		return convertView;
	}

	class ViewHolder
	{
		ImageView goodsManageSelected;

		ImageView goodsManageImg;

		TextView goodsManageTitle;

		TextView goodsManagePrice;

		TextView goodsManageValid;

		TextView goodManageSoldOut;

		TextView goodsManageEdit;
	}
}
