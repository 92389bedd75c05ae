/*
 * Binds orders waiting for shipment to list rows. Each row is inflated from order_item once, and
 * its child views are cached in a ViewHolder kept as the row's tag. Every later bind only refills
 * the text, the image and the listener from the OrderWaitSend at that position. Each row's option
 * button carries its order as tag and shares one click listener, so the listener finds the tapped
 * order from the clicked view. The listener field is read on every bind, so rows bound before
 * setOnOrderWaitSendListener keep the old value until they are redrawn.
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
import com.ralderio.seller.entity.OrderWaitSend;
import com.ralderio.seller.util.Utils;

import java.util.List;

public class OrderWaitSendAdapter extends BaseAdapter {

    /**
     * Held as given, not copied. getCount and getItem read it live, so the caller's changes show
     * after notifyDataSetChanged.
     */
    private List<OrderWaitSend> orderList;
    private LayoutInflater inflater;
    
    private View.OnClickListener onOrderWaitSendListener;
    
    @SuppressWarnings("ResourceType")
    public OrderWaitSendAdapter(List<OrderWaitSend> orderList) {
        this.orderList = orderList;
        // Taken from the application context, so the adapter needs no Activity to build rows.
        inflater = (LayoutInflater) RalderioApplication.getRalderioApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public void setOnOrderWaitSendListener(View.OnClickListener onOrderWaitSendListener) {
        this.onOrderWaitSendListener = onOrderWaitSendListener;
    }
    
    @Override
    public int getCount() {
        // A null list counts as empty and gives zero rows.
        return orderList == null ? 0 : orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList == null ? null : orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh row is inflated and searched for its child views; a recycled row already
        // carries its holder as tag.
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
            viewHolder.dividerLine = (View) convertView.findViewById(R.id.divider_line);
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        OrderWaitSend order = (OrderWaitSend) getItem(position);
        viewHolder.orderListTitle.setText(order.getOrdTitle());
        ImageLoader.getInstance().displayImage(order.getDefaultPicture(), viewHolder.orderListImg);
        viewHolder.orderListNumber.setText(String.format("订单号:%s", order.getOrdID()));
        viewHolder.orderListPrice.setText(String.format("总金额:%s", StringUtils.formatTwoDecimal(order.getOrdMoney())));
        // The pay way decides both the arrive-pay badge and the time label. An ARRIVE_PAY order
        // shows the badge and labels its time as order time; any other pay way hides the badge and
        // labels it as payment time. Both labels print getOrdPayTime.
        viewHolder.orderListArrivePay.setVisibility(order.getPayWay() == Enumerations.PayWay.ARRIVE_PAY.getData() ? View.VISIBLE : View.GONE);
        if (order.getPayWay() == Enumerations.PayWay.ARRIVE_PAY.getData()) {
            viewHolder.orderListTime.setText(String.format("下单时间:%s", Utils.getDateStringYMDHM(order.getOrdPayTime())));
        } else {
            viewHolder.orderListTime.setText(String.format("付款时间:%s", Utils.getDateStringYMDHM(order.getOrdPayTime())));
        }
        // The status and button text are fixed, because every row of this adapter is an order
        // waiting for shipment.
        viewHolder.orderListStatus.setText("待您发货");
        
        viewHolder.orderListOption.setText("发货");
        // The tag is rewritten on each bind; otherwise a recycled button would still point at the
        // order it showed before.
        viewHolder.orderListOption.setTag(order);
        viewHolder.orderListOption.setOnClickListener(onOrderWaitSendListener);
        
        return convertView;
    }
    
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
