/*
 * Binds orders awaiting buyer payment into rows of the order item layout. Each row shows the
 * title, picture, order number, total, creation time, a fixed status text and a cancel-order
 * action. Clicks on that action go to one listener supplied by the caller, and each action view
 * carries its own order as its tag. Rows are reused through a ViewHolder kept in each row's tag,
 * and the inflater comes from the application object.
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
import com.ralderio.seller.entity.OrderWaitPay;
import com.ralderio.seller.util.Utils;

import java.util.List;

/**
 * 待买家付款的适配器
 * 
 */
public class OrderWaitPayAdapter extends BaseAdapter {

	private List<OrderWaitPay> orderList;
	private LayoutInflater inflater;
	/**
	 * One listener shared by every row's action view. If it is null, the action views are left
	 * with no click handler.
	 */
	private View.OnClickListener onOrderWaitPayListener;

	public OrderWaitPayAdapter(List<OrderWaitPay> orderList) {
		this.orderList = orderList;
		inflater = (LayoutInflater) RalderioApplication.getRalderioApplication().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Set this before rows are drawn. Rows bound earlier keep the old listener until they are
	 * rebound.
	 */
	public void setOnOrderWaitPayListener(View.OnClickListener onOrderWaitPayListener) {
		this.onOrderWaitPayListener = onOrderWaitPayListener;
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
			// This adapter never looks up the order_list_arrive_pay icon, so that icon stays as
			// the layout declares it.
			convertView = inflater.inflate(R.layout.order_item, null);
			
			viewHolder.orderListTitle = (TextView) convertView.findViewById(R.id.order_list_title);
			viewHolder.orderListImg = (ImageView) convertView.findViewById(R.id.order_list_img);
			viewHolder.orderListNumber = (TextView) convertView.findViewById(R.id.order_list_number);
			viewHolder.orderListPrice = (TextView) convertView.findViewById(R.id.order_list_price);
			viewHolder.orderListTime = (TextView) convertView.findViewById(R.id.order_list_time);
			viewHolder.orderListStatus = (TextView) convertView.findViewById(R.id.order_list_status);
			viewHolder.orderListOption = (TextView) convertView.findViewById(R.id.order_list_option);
			viewHolder.dividerLine = convertView.findViewById(R.id.divider_line);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final OrderWaitPay order = (OrderWaitPay) getItem(position);
		viewHolder.orderListTitle.setText(order.getOrdTitle());
		ImageLoader.getInstance().displayImage(order.getDefaultPicture(), viewHolder.orderListImg);
		viewHolder.orderListNumber.setText(String.format("订单号:%s", order.getOrdID()));
		// The total is formatted to two decimals, and the creation time goes through the
		// year-month-day-hour-minute helper.
		viewHolder.orderListPrice.setText(String.format("总金额:%s", StringUtils.formatTwoDecimal(order.getOrdMoney())));
		viewHolder.orderListTime.setText(String.format("下单时间:%s", Utils.getDateStringYMDHM(order.getOrdCreateTime())));
		viewHolder.orderListStatus.setText("待买家付款");
		viewHolder.orderListOption.setText("取消订单");

		// Tagging the action view with its order lets the one shared listener tell which row was
		// clicked. The tag is reset on every bind, so a recycled row points at its new order.
		viewHolder.orderListOption.setTag(order);
		viewHolder.orderListOption.setOnClickListener(onOrderWaitPayListener);

		return convertView;
	}

	/**
	 * Holds the views of one order row, looked up once when the row is inflated.
	 */
	class ViewHolder {
		TextView orderListTitle;
		ImageView orderListImg;
		TextView orderListNumber;
		TextView orderListPrice;
		TextView orderListTime;
		TextView orderListStatus;
		TextView orderListOption;
		View dividerLine;
	}

}
