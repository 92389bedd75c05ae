/*
 * Binds orders in the refund flow into rows of the order item layout. Each row shows the title,
 * picture, order number, total and an ARRIVE_PAY icon, plus a time line chosen by the order's
 * stage and a status text chosen by its state. The action view is hidden on every row, and this
 * adapter takes no click listener. Rows are reused through a ViewHolder in each row's tag.
 */
package com.ralderio.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alsabex.frame.util.StringUtils;
import com.ralderio.seller.R;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.Enumerations;
import com.ralderio.seller.entity.OrderWaitRefund;
import com.ralderio.seller.util.Utils;

import java.util.List;

/**
 * 待退款的适配器
 * 
 */
public class OrderWaitRefundAdapter extends BaseAdapter {

	private List<OrderWaitRefund> orderList;
	private LayoutInflater inflater;

	public OrderWaitRefundAdapter(List<OrderWaitRefund> orderList) {
		this.orderList = orderList;
		inflater = (LayoutInflater) RalderioApplication.getRalderioApplication().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return (orderList == null) ? 0 : orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return (orderList == null) ? null : orderList.get(position);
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
			convertView = inflater.inflate(R.layout.order_item, null);
			
			viewHolder.orderListTitle = (TextView) convertView.findViewById(R.id.order_list_title);
			viewHolder.orderListImg = (ImageView) convertView.findViewById(R.id.order_list_img);
			viewHolder.orderListNumber = (TextView) convertView.findViewById(R.id.order_list_number);
			viewHolder.orderListPrice = (TextView) convertView.findViewById(R.id.order_list_price);
			viewHolder.orderListArrivePay = (ImageView) convertView.findViewById(R.id.order_list_arrive_pay);
			viewHolder.orderListTime = (TextView) convertView.findViewById(R.id.order_list_time);
			viewHolder.orderListStatus = (TextView) convertView.findViewById(R.id.order_list_status);
			viewHolder.orderListOption = (TextView) convertView.findViewById(R.id.order_list_option);
			viewHolder.dividerLine = convertView.findViewById(R.id.divider_line);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final OrderWaitRefund order = (OrderWaitRefund) getItem(position);
		viewHolder.orderListTitle.setText(order.getOrdTitle());
		ImageLoader.getInstance().displayImage(order.getDefaultPicture(), viewHolder.orderListImg);
		viewHolder.orderListNumber.setText(String.format("订单号:%s", order.getOrdID()));
		viewHolder.orderListPrice.setText(String.format("总金额:%s", StringUtils.formatTwoDecimal(order.getOrdMoney())));
		// Both states are set, so a recycled row does not keep the previous order's icon.
		viewHolder.orderListArrivePay.setVisibility(order.getPayWay() == Enumerations.PayWay.ARRIVE_PAY.getData() ?
				View.VISIBLE : View.GONE);
		// The ship time shows when the stage is at or past HAS_SEND but below HAS_RECEIVE. Any
		// other stage, including one at or past HAS_RECEIVE, shows the pay time. For example, a
		// stage equal to HAS_SEND shows the ship time.
		if (order.getOrdStage() >= Enumerations.OrderStage.HAS_SEND.getData() &&
				order.getOrdStage() < Enumerations.OrderStage.HAS_RECEIVE.getData()) {
			viewHolder.orderListTime.setText(String.format("发货时间:%s", Utils.getDateStringYMDHM(order.getOrdShipTime())));
		} else {
			viewHolder.orderListTime.setText(String.format("付款时间:%s", Utils.getDateStringYMDHM(order.getOrdPayTime())));
		}
		// Only the REFUND_SUCCESS state gets the success text. Every other state, whatever its
		// value, gets the in-progress text.
		if (order.getOrdState() == Enumerations.OrderStatus.REFUND_SUCCESS.getData()) {
			viewHolder.orderListStatus.setText("退货退款成功");
		} else {
			viewHolder.orderListStatus.setText("退货退款中");
		}
		// The action view is hidden on every bind, and nothing here makes it visible again.
		viewHolder.orderListOption.setVisibility(View.GONE);

		return convertView;
	}

	/**
	 * Holds the views of one order row. The option view is kept only so it can be hidden.
	 */
	class ViewHolder {
		TextView orderListTitle;
		ImageView orderListImg;
		TextView orderListNumber;
		TextView orderListPrice;
		ImageView orderListArrivePay;
		TextView orderListTime;
		TextView orderListStatus;
		TextView orderListOption;
		View dividerLine;
	}

}
