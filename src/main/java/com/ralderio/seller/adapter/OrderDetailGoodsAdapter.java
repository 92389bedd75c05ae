/*
 * Binds the goods items of one order into list rows that show a picture, name, spec text, unit
 * price and quantity, with a switch that collapses the list to its first item. showOnlyOneView
 * sets the flag and redraws, and getCount reads it, so the visible row count follows the flag
 * while the list itself is untouched. The caller supplies the inflater, and images load through
 * the shared ImageLoader instance.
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
import com.ralderio.seller.entity.GoodsOrderItem;

import java.util.List;

/**
 * 订单详情页面商品列表的适配器
 * 
 */
public class OrderDetailGoodsAdapter extends BaseAdapter {

	private List<GoodsOrderItem> goodsList;
	private LayoutInflater inflater;

	/**
	 * 是否只显示一条
	 */
	private boolean showOnlyOne = true;

	/**
	 * The list is kept by reference. The adapter starts collapsed because the flag defaults to
	 * true.
	 */
	public OrderDetailGoodsAdapter(List<GoodsOrderItem> goodsList, LayoutInflater inflater) {
		this.goodsList = goodsList;
		this.inflater = inflater;
	}

	public boolean isShowOnlyOne() {
		return showOnlyOne;
	}

	/**
	 * Pass false to show every item, or true to show at most the first one.
	 */
	public void showOnlyOneView(boolean showOnlyOne) {
		this.showOnlyOne = showOnlyOne;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// While collapsed the count is at most 1, and 0 when the list is empty.
		return (goodsList == null) ? 0 : (showOnlyOne ? Math.min(1, goodsList.size()) : goodsList.size());
	}

	@Override
	public Object getItem(int position) {
		// Positions come from getCount, so while collapsed only position 0 is asked for.
		return (goodsList == null) ? null : goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.order_detail_goods_item, null);

			viewHolder.orderDetailGoodsImg = (ImageView) convertView.findViewById(R.id.order_detail_goods_img);
			viewHolder.orderDetailGoodsName = (TextView) convertView.findViewById(R.id.order_detail_goods_name);
			viewHolder.orderDetailGoodsDescription = (TextView) convertView.findViewById(R.id.order_detail_goods_description);
			viewHolder.orderDetailGoodsPrice = (TextView) convertView.findViewById(R.id.order_detail_goods_price);
			viewHolder.orderDetailGoodsQuantity = (TextView) convertView.findViewById(R.id.order_detail_goods_quantity);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final GoodsOrderItem goods = (GoodsOrderItem) getItem(position);
		// The image is set again on every bind, so a recycled row does not keep the picture of the
		// item it showed before.
		ImageLoader.getInstance().displayImage(goods.getDefaultPicture(), viewHolder.orderDetailGoodsImg);
		viewHolder.orderDetailGoodsName.setText(goods.getProName());
		viewHolder.orderDetailGoodsDescription.setText(goods.getSkuText());
		// The unit name follows the slash after the two-decimal price, and it follows the quantity
		// with no space in the next line.
		viewHolder.orderDetailGoodsPrice.setText(String.format("单价：%s元/%s", StringUtils.formatTwoDecimal(goods.getUnitPrice()), goods.getUnitName()));
		viewHolder.orderDetailGoodsQuantity.setText(String.format("数量：%s%s", goods.getQuantity(), goods.getUnitName()));

		return convertView;
	}

	/**
	 * Holds one row's image view and four text views, looked up once when the row is inflated.
	 */
	class ViewHolder {
		ImageView orderDetailGoodsImg;
		TextView orderDetailGoodsName;
		TextView orderDetailGoodsDescription;
		TextView orderDetailGoodsPrice;
		TextView orderDetailGoodsQuantity;
	}

}
