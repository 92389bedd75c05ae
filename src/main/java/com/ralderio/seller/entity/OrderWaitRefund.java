/*
 * Holds a summary of an order awaiting refund (id, title, picture, amount, state codes, pay way,
 * pay time and ship time) and carries it across Android components as a Parcel. Getters and
 * setters only read or replace single fields. writeToParcel and the protected Parcel constructor
 * move the 12 fields in the same order. The framework reaches that constructor through CREATOR
 * when it unparcels the object.
 */
package com.ralderio.seller.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderWaitRefund implements Parcelable {

	private int OrdID;
	private String OrdID_g;
	private String OrdTitle;
	private String DefaultPicture;
	private double OrdMoney;
	private int OrdStage;
	private int OrdState;
	private int OrdBizState;// 订单生命周期状态
	private String OrdBizStateName;
	private int PayWay;
	/**
	 * Pay time and ship time are raw strings and are never parsed here; in the parcel they come
	 * last, pay time before ship time.
	 */
	private String OrdPayTime;
	private String OrdShipTime;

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

	public String getOrdTitle() {
		return OrdTitle;
	}

	public void setOrdTitle(String ordTitle) {
		OrdTitle = ordTitle;
	}

	public String getDefaultPicture() {
		return DefaultPicture;
	}

	public void setDefaultPicture(String defaultPicture) {
		DefaultPicture = defaultPicture;
	}

	public double getOrdMoney() {
		return OrdMoney;
	}

	public void setOrdMoney(double ordMoney) {
		OrdMoney = ordMoney;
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

	public String getOrdShipTime() {
		return OrdShipTime;
	}

	public void setOrdShipTime(String ordShipTime) {
		OrdShipTime = ordShipTime;
	}

	public String getOrdPayTime() {
		return OrdPayTime;
	}

	public void setOrdPayTime(String ordPayTime) {
		OrdPayTime = ordPayTime;
	}

	public OrderWaitRefund() {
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
		dest.writeString(this.OrdTitle);
		dest.writeString(this.DefaultPicture);
		dest.writeDouble(this.OrdMoney);
		dest.writeInt(this.OrdStage);
		dest.writeInt(this.OrdState);
		dest.writeInt(this.OrdBizState);
		dest.writeString(this.OrdBizStateName);
		dest.writeInt(this.PayWay);
		dest.writeString(this.OrdPayTime);
		dest.writeString(this.OrdShipTime);
	}

	/**
	 * Mirrors writeToParcel step by step; adding or moving a field on only one side misaligns
	 * every value after it, such as OrdPayTime being read into OrdShipTime.
	 */
	protected OrderWaitRefund(Parcel in) {
		this.OrdID = in.readInt();
		this.OrdID_g = in.readString();
		this.OrdTitle = in.readString();
		this.DefaultPicture = in.readString();
		this.OrdMoney = in.readDouble();
		this.OrdStage = in.readInt();
		this.OrdState = in.readInt();
		this.OrdBizState = in.readInt();
		this.OrdBizStateName = in.readString();
		this.PayWay = in.readInt();
		this.OrdPayTime = in.readString();
		this.OrdShipTime = in.readString();
	}

	/**
	 * Must stay public static final and named CREATOR, because the framework locates it by
	 * reflection; newArray returns an array of the requested size with all slots null.
	 */
	public static final Creator<OrderWaitRefund> CREATOR = new Creator<OrderWaitRefund>() {
		@Override
		public OrderWaitRefund createFromParcel(Parcel source) {
			return new OrderWaitRefund(source);
		}

		@Override
		public OrderWaitRefund[] newArray(int size) {
			return new OrderWaitRefund[size];
		}
	};
}
