/*
 * Binds MessageOrder items to list rows that show the message text and its send time, formatted by
 * Utils.getDateStringYMDHM. A row view is inflated once and its two TextViews are cached in a
 * ViewHolder kept as the view's tag; later calls only rebind them. A null list reports zero rows.
 */
package com.ralderio.seller.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralderio.seller.R;
import com.ralderio.seller.entity.MessageOrder;
import com.ralderio.seller.util.Utils;

import java.util.List;

/**
 * 订单/系统消息列表的适配器
 */
public class MessageOrderAdapter extends BaseAdapter {

    private List<MessageOrder> messageList;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list object itself. Later changes to that list appear in the rows once
     * the adapter is notified of the change.
     */
    public MessageOrderAdapter(List<MessageOrder> list, LayoutInflater inflater) {
        messageList = list;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return messageList == null ? 0 : messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageList == null ? null : messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // On first use of a row view, it is inflated and both TextViews are cached. A recycled
        // view brings its holder in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.message_order_item, null);

            viewHolder.messageOrderContent = (TextView) convertView.findViewById(R.id.message_order_content);
            viewHolder.messageOrderTime = (TextView) convertView.findViewById(R.id.message_order_time);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MessageOrder msg = (MessageOrder) getItem(position);
        // Both fields are rebound on every call, because a recycled row still shows the previous
        // message's text and time.
        viewHolder.messageOrderContent.setText(msg.getMessage());
        viewHolder.messageOrderTime.setText(Utils.getDateStringYMDHM(msg.getSendTime()));
        return convertView;
    }

    class ViewHolder {
        TextView messageOrderContent; // 消息内容

        TextView messageOrderTime; // 时间
    }
}
