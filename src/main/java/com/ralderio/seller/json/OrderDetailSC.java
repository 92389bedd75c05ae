/*
 * Response model for a single order's details, whose nested Data can also travel between Android
 * components as a Parcelable. Data groups the order header, the product line items, the logistics
 * and refund details, and the reminder flag. writeToParcel and CREATOR must write and read the
 * fields in one fixed order: order info, reminder flag, products, logistics, refund.
 */
package com.ralderio.seller.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralderio.seller.entity.GoodsOrderItem;
import com.ralderio.seller.entity.OrderDetail;
import com.ralderio.seller.entity.OrderLogisticItem;
import com.ralderio.seller.entity.OrderRefundItem;
import com.ralderio.seller.entity.ResponseData;

import java.util.ArrayList;

/**
 * 单一订单详细返回数据
 */
public class OrderDetailSC extends ResponseData {

    /**
     * This field is named data in lower case, unlike the other response classes here, which name
     * it Data.
     */
    private Data data;

    public Data getData() { return data;}

    public void setData(Data data) { this.data = data;}

    /**
     * Data is a static nested class, so CREATOR can build it without an enclosing OrderDetailSC
     * instance.
     */
    public static class Data implements Parcelable {
        private OrderDetail OrderInfo;
        private ArrayList<GoodsOrderItem> ProductsInfo;
        private OrderLogisticItem LogisticInfo;
        private OrderRefundItem RefundInfo;
        private boolean IsSendReminMessage;

        public OrderDetail getOrderInfo() {
            return OrderInfo;
        }

        public void setOrderInfo(OrderDetail OrderInfo) {
            this.OrderInfo = OrderInfo;
        }

        public ArrayList<GoodsOrderItem> getProductsInfo() { return ProductsInfo;}

        public boolean isSendReminMessage() { return IsSendReminMessage; }

        public void setIsSendReminMessage(boolean IsSendReminMessage) { this.IsSendReminMessage = IsSendReminMessage; }

        public void setProductsInfo(ArrayList<GoodsOrderItem> ProductsInfo) {
            this.ProductsInfo = ProductsInfo;
        }

        public OrderLogisticItem getLogisticInfo() {
            return LogisticInfo;
        }

        public void setLogisticInfo(OrderLogisticItem LogisticInfo) {
            this.LogisticInfo = LogisticInfo;
        }

        public OrderRefundItem getRefundInfo() {
            return RefundInfo;
        }

        public void setRefundInfo(OrderRefundItem RefundInfo) {
            this.RefundInfo = RefundInfo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.OrderInfo, flags);
            // writeValue boxes the boolean, which is why the reader casts readValue back to
            // Boolean.
            dest.writeValue(this.IsSendReminMessage);
            // writeTypedList writes the list size before the items. A null list is written as a
            // marker that readTypedList turns into an empty list on the other side.
            dest.writeTypedList(ProductsInfo);
            dest.writeParcelable(this.LogisticInfo, flags);
            dest.writeParcelable(this.RefundInfo, flags);
        }

        public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
            public Data createFromParcel(Parcel source) {
                Data p = new Data();
                // Each nested Parcelable is read with its own class's loader so that its creator
                // can be found.
                p.OrderInfo = source.readParcelable(OrderDetail.class.getClassLoader());
                p.IsSendReminMessage = (Boolean) source.readValue(Boolean.class.getClassLoader());
                // A fresh empty list is needed because readTypedList fills an existing list rather
                // than creating one.
                p.ProductsInfo = new ArrayList<GoodsOrderItem>();
                source.readTypedList(p.ProductsInfo, GoodsOrderItem.CREATOR);

                p.LogisticInfo = source.readParcelable(OrderLogisticItem.class.getClassLoader());
                p.RefundInfo = source.readParcelable(OrderRefundItem.class.getClassLoader());
                return p;
            }

            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
