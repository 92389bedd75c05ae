/*
 * Holds the full detail of one order (amounts, freight, carrier, receiver contact, remarks, date
 * strings and several integer state codes) and lets it travel between Android components as a
 * Parcel. Each getter and setter simply reads or replaces one field, with no checks or conversion.
 * For parcelling, writeToParcel writes all 23 fields in a fixed order, and the protected Parcel
 * constructor reads them back in that same order. The framework reaches that constructor through
 * CREATOR, so any field added to the class needs a matching write and read at the same position.
 */
package com.ralderio.seller.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderDetail implements Parcelable {

	private int OrdID;
	private String OrdID_g;
	private int OrdTypeID;
	private double GrandTotal;
	private double ShouldPayMoney;
	private int TransporID;
	private String TransporInfo;
	private double Freight;
	private String Receiver;
	private String RecvAddress;
	private String RecvMobile;
	private String Remarks;
	/**
	 * The order, pay, shipped and receive dates are kept as raw strings; nothing here parses or
	 * checks their format, and a null value survives parcelling because writeString and readString
	 * carry null.
	 */
	private String OrderDate;
	/**
	 * The only long field, so it is written with writeLong and read with readLong; using the int
	 * methods on it would misalign every later field.
	 */
	private long SurSeconds;
	private String PayDate;
	private String PayDate2;
	private String ShippedDate;
	private String ReceiveDate;
	private int OrdStage;
	private int OrdState;
	private int OrdBizState;
	private int PayWay;
	private String OrdBizStateName;

	public int getOrdID() {
		return OrdID;
	}
	
	

	public int getPayWay() {
		return PayWay;
	}



	public void setPayWay(int payWay) {
		PayWay = payWay;
	}



	public int getOrdBizState() {
		return OrdBizState;
	}



	public void setOrdBizState(int ordBizState) {
		OrdBizState = ordBizState;
	}



	public String getOrdBizStateName() {
		return OrdBizStateName;
	}



	public void setOrdBizStateName(String ordBizStateName) {
		OrdBizStateName = ordBizStateName;
	}



	public void setOrdID(int ordID) {
		OrdID = ordID;
	}

	public String getOrdID_g() {
		return OrdID_g;
	}

	public void setOrdID_g(String ordID_g) {
		OrdID_g = ordID_g;
	}

	public int getOrdTypeID() {
		return OrdTypeID;
	}

	public void setOrdTypeID(int ordTypeID) {
		OrdTypeID = ordTypeID;
	}

	public double getGrandTotal() {
		return GrandTotal;
	}

	public void setGrandTotal(double grandTotal) {
		GrandTotal = grandTotal;
	}

	public double getShouldPayMoney() {
		return ShouldPayMoney;
	}

	public void setShouldPayMoney(double shouldPayMoney) {
		ShouldPayMoney = shouldPayMoney;
	}

	public int getTransporID() {
		return TransporID;
	}

	public void setTransporID(int transporID) {
		TransporID = transporID;
	}

	public String getTransporInfo() {
		return TransporInfo;
	}

	public void setTransporInfo(String transporInfo) {
		TransporInfo = transporInfo;
	}

	public double getFreight() {
		return Freight;
	}

	public void setFreight(double freight) {
		Freight = freight;
	}

	public String getReceiver() {
		return Receiver;
	}

	public void setReceiver(String receiver) {
		Receiver = receiver;
	}

	public String getRecvAddress() {
		return RecvAddress;
	}

	public void setRecvAddress(String recvAddress) {
		RecvAddress = recvAddress;
	}

	public String getRecvMobile() {
		return RecvMobile;
	}

	public void setRecvMobile(String recvMobile) {
		RecvMobile = recvMobile;
	}

	public String getRemarks() {
		return Remarks;
	}

	public void setRemarks(String remarks) {
		Remarks = remarks;
	}

	public long getSurSeconds() {
		return SurSeconds;
	}

	public void setSurSeconds(long surSeconds) {
		SurSeconds = surSeconds;
	}

	public String getOrderDate() {
		return OrderDate;
	}

	public void setOrderDate(String orderDate) {
		OrderDate = orderDate;
	}

	public String getPayDate() {
		return PayDate;
	}

	public void setPayDate(String payDate) {
		PayDate = payDate;
	}

	public String getPayDate2() {
		return PayDate2;
	}

	public void setPayDate2(String payDate2) {
		PayDate2 = payDate2;
	}

	public String getShippedDate() {
		return ShippedDate;
	}

	public void setShippedDate(String shippedDate) {
		ShippedDate = shippedDate;
	}

	public String getReceiveDate() {
		return ReceiveDate;
	}

	public void setReceiveDate(String receiveDate) {
		ReceiveDate = receiveDate;
	}

	public int getOrdStage() {
		return OrdStage;
	}

	public void setOrdStage(int ordStage) {
		OrdStage = ordStage;
	}

	public int getOrdState() {
		return OrdState;
	}

	public void setOrdState(int ordState) {
		OrdState = ordState;
	}

	/**
	 * Leaves the numeric fields at 0 and the string fields null, so an object built this way and
	 * filled only partly by setters still parcels without error.
	 */
	public OrderDetail() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.OrdID);
		dest.writeString(this.OrdID_g);
		dest.writeInt(this.OrdTypeID);
		dest.writeDouble(this.GrandTotal);
		dest.writeDouble(this.ShouldPayMoney);
		dest.writeInt(this.TransporID);
		dest.writeString(this.TransporInfo);
		dest.writeDouble(this.Freight);
		dest.writeString(this.Receiver);
		dest.writeString(this.RecvAddress);
		dest.writeString(this.RecvMobile);
		dest.writeString(this.Remarks);
		dest.writeString(this.OrderDate);
		dest.writeLong(this.SurSeconds);
		dest.writeString(this.PayDate);
		dest.writeString(this.PayDate2);
		dest.writeString(this.ShippedDate);
		dest.writeString(this.ReceiveDate);
		dest.writeInt(this.OrdStage);
		dest.writeInt(this.OrdState);
		dest.writeInt(this.OrdBizState);
		dest.writeInt(this.PayWay);
		dest.writeString(this.OrdBizStateName);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them; swapping two reads, for
	 * example readString where an int was written, shifts every later field and yields garbage
	 * values or a read failure.
	 */
	protected OrderDetail(Parcel in) {
		this.OrdID = in.readInt();
		this.OrdID_g = in.readString();
		this.OrdTypeID = in.readInt();
		this.GrandTotal = in.readDouble();
		this.ShouldPayMoney = in.readDouble();
		this.TransporID = in.readInt();
		this.TransporInfo = in.readString();
		this.Freight = in.readDouble();
		this.Receiver = in.readString();
		this.RecvAddress = in.readString();
		this.RecvMobile = in.readString();
		this.Remarks = in.readString();
		this.OrderDate = in.readString();
		this.SurSeconds = in.readLong();
		this.PayDate = in.readString();
		this.PayDate2 = in.readString();
		this.ShippedDate = in.readString();
		this.ReceiveDate = in.readString();
		this.OrdStage = in.readInt();
		this.OrdState = in.readInt();
		this.OrdBizState = in.readInt();
		this.PayWay = in.readInt();
		this.OrdBizStateName = in.readString();
	}

	/**
	 * Android finds this object by reflection under the exact name CREATOR, so it must stay
	 * public, static and final with this name for the class to be unparcelled.
	 */
	public static final Creator<OrderDetail> CREATOR = new Creator<OrderDetail>() {
		@Override
		public OrderDetail createFromParcel(Parcel source) {
			return new OrderDetail(source);
		}

		@Override
		public OrderDetail[] newArray(int size) {
			// Returns an array of the requested size whose slots are all null; the framework fills
			// them itself.
			return new OrderDetail[size];
		}
	};
}
