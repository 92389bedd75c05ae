/*
 * Binds orders awaiting buyer receipt into rows of the order item layout. Each row shows the
 * title, picture, order number, total, an ARRIVE_PAY icon, the ship time, a fixed status text and
 * a remind-receipt action. Whether a reminder was already sent decides the action's label, color
 * and enabled state. Clicks on the action go to one caller-supplied listener, and each action view
 * carries its order as its tag.
 */
package com.ralderio.seller.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.ralderio.seller.entity.OrderWaitReceive;
import com.ralderio.seller.util.Utils;

import java.util.List;

/**
 * 待买家收货的适配器
 * 
 */
public class OrderWaitReceiveAdapter extends BaseAdapter {

	private List<OrderWaitReceive> orderList;
	private LayoutInflater inflater;
	/**
	 * One listener shared by every row's action view. If it is null, the action views get no click
	 * handler.
	 */
	private View.OnClickListener onOrderWaitReceiveListener;

	public OrderWaitReceiveAdapter(List<OrderWaitReceive> orderList) {
		this.orderList = orderList;
		inflater = (LayoutInflater) RalderioApplication.getRalderioApplication().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Set this before rows are drawn. Rows bound earlier keep the old listener until they are
	 * rebound.
	 */
	public void setOnOrderWaitReceiveListener(View.OnClickListener onOrderWaitReceiveListener) {
		this.onOrderWaitReceiveListener = onOrderWaitReceiveListener;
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

		final OrderWaitReceive order = (OrderWaitReceive) getItem(position);
		viewHolder.orderListTitle.setText(order.getOrdTitle());
		ImageLoader.getInstance().displayImage(order.getDefaultPicture(), viewHolder.orderListImg);
		viewHolder.orderListNumber.setText(String.format("订单号:%s", order.getOrdID()));
		viewHolder.orderListPrice.setText(String.format("总金额:%s", StringUtils.formatTwoDecimal(order.getOrdMoney())));
		// The icon shows only when the pay way equals ARRIVE_PAY. Both states are set, so a
		// recycled row does not keep the icon state of its previous order.
		viewHolder.orderListArrivePay.setVisibility(order.getPayWay() == Enumerations.PayWay.ARRIVE_PAY.getData() ?
				View.VISIBLE : View.GONE);
		// Uses the ship time rather than the creation time that the payment list shows.
		viewHolder.orderListTime.setText(String.format("发货时间:%s", Utils.getDateStringYMDHM(order.getOrdShipTime())));
		viewHolder.orderListStatus.setText("待买家确认收货");
		// Both branches set the text, color and enabled state. For example, a row that showed a
		// reminded order and is then rebound to an unreminded one gets gray 0x999999 text and
		// becomes clickable again, instead of keeping white, disabled text.
		if (order.isSendReminMessage()) {
			viewHolder.orderListOption.setText("已提醒");
			viewHolder.orderListOption.setTextColor(Color.WHITE);
			viewHolder.orderListOption.setEnabled(false);
		} else {
			viewHolder.orderListOption.setText("提醒收货");
			viewHolder.orderListOption.setTextColor(Color.argb(0xFF, 0x99, 0x99, 0x99));
			viewHolder.orderListOption.setEnabled(true);
		}

		// The order is tagged on every bind, including disabled rows, so the shared listener
		// always reads the row's current order.
		viewHolder.orderListOption.setTag(order);
		viewHolder.orderListOption.setOnClickListener(onOrderWaitReceiveListener);

		return convertView;
	}

	/**
	 * Holds the views of one order row, including the ARRIVE_PAY icon that this adapter toggles.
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
