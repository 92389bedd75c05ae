/*
 * Adds an order ID to MessageSystem and extends its Parcel form: the parent's six fields come
 * first, and OrderId is appended as the last int.
 */
package com.ralderio.seller.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description：获取订单提醒消息列表
 */
public class MessageOrder extends MessageSystem {
    private int OrderId; //订单id

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int orderId) {
        OrderId = orderId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes first so that the reading constructor, which calls super(in) before
        // readInt, sees the same layout.
        super.writeToParcel(dest, flags);
        dest.writeInt(OrderId);
    }

    public MessageOrder() {
    }

    protected MessageOrder(Parcel in) {
        super(in);
        this.OrderId = in.readInt();
    }

    /**
     * CREATOR builds a MessageOrder through the Parcel constructor, so OrderId is read after the
     * parent fields.
     */
    public static final Parcelable.Creator<MessageOrder> CREATOR = new Parcelable.Creator<MessageOrder>() {
        @Override
        public MessageOrder createFromParcel(Parcel source) {
            return new MessageOrder(source);
        }

        @Override
        public MessageOrder[] newArray(int size) {
            return new MessageOrder[size];
        }
    };
}
