/*
 * Holds one logistics entry as four strings (bill number, company, enquiry and remark) and carries
 * it across Android components as a Parcel. writeToParcel writes the four strings in a fixed
 * order. Unlike the order classes, CREATOR rebuilds the object through the default constructor and
 * then assigns the fields directly, in that same order.
 */
package com.ralderio.seller.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderLogisticItem implements Parcelable {

	private String BillNo;
	private String Company;
	private String Enquiry;
	private String Remark;

	public String getBillNo() {
		return BillNo;
	}

	public void setBillNo(String billNo) {
		BillNo = billNo;
	}

	public String getCompany() {
		return Company;
	}

	public void setCompany(String company) {
		Company = company;
	}

	public String getEnquiry() {
		return Enquiry;
	}

	public void setEnquiry(String enquiry) {
		Enquiry = enquiry;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is BillNo, Company, Enquiry, Remark; createFromParcel reads in this exact
		// sequence, so both places must change together.
		dest.writeString(this.BillNo);
		dest.writeString(this.Company);
		dest.writeString(this.Enquiry);
		dest.writeString(this.Remark);
	}

	public static final Creator<OrderLogisticItem> CREATOR = new Creator<OrderLogisticItem>() {
		public OrderLogisticItem createFromParcel(Parcel source) {
			// Uses the implicit no-argument constructor and writes the private fields directly,
			// which is allowed because this anonymous class is nested inside OrderLogisticItem.
			OrderLogisticItem p = new OrderLogisticItem();
			p.BillNo = source.readString();
			p.Company = source.readString();
			p.Enquiry = source.readString();
			p.Remark = source.readString();
			return p;
		}

		public OrderLogisticItem[] newArray(int size) {
			return new OrderLogisticItem[size];
		}
	};
}
