/*
 * Holds the type and reason of a refund as two strings and carries them across components as a
 * Parcel. CREATOR rebuilds the object by reading the strings in the order writeToParcel wrote
 * them, first the type and then the reason.
 */
package com.ralderio.seller.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderRefundItem implements Parcelable {

	private String RefundType;
	private String RefundReason;

	public String getRefundType() {
		return RefundType;
	}

	public void setRefundType(String refundType) {
		RefundType = refundType;
	}

	public String getRefundReason() {
		return RefundReason;
	}

	public void setRefundReason(String refundReason) {
		RefundReason = refundReason;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Type first, then reason; createFromParcel depends on this order, and null values pass
		// through unchanged.
		dest.writeString(this.RefundType);
		dest.writeString(this.RefundReason);
	}

	public static final Creator<OrderRefundItem> CREATOR = new Creator<OrderRefundItem>() {
		public OrderRefundItem createFromParcel(Parcel source) {
			// The fields are set directly on a default-constructed object because the class has no
			// Parcel constructor.
			OrderRefundItem p = new OrderRefundItem();
			p.RefundType = source.readString();
			p.RefundReason = source.readString();
			return p;
		}

		public OrderRefundItem[] newArray(int size) {
			return new OrderRefundItem[size];
		}
	};
}
