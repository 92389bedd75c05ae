/*
 * Holds a short summary of an order awaiting payment (id, display id string, title, picture,
 * amount, creation time, pay way and state codes) and carries it across Android components as a
 * Parcel. The getters and setters are plain field access. writeToParcel and the protected Parcel
 * constructor move the 11 fields in one shared order, which differs from the order the fields are
 * declared in. The framework reaches that constructor through CREATOR.
 */
package com.ralderio.seller.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderWaitPay implements Parcelable {

	private int OrdID;
	private String OrdID_g;
	private String OrdTitle;
	private String DefaultPicture;
	/**
	 * The amount is a double, written with writeDouble, and no rounding is applied anywhere in
	 * this class.
	 */
	private double OrdMoney;
	private int OrdStage;
	private int OrdState;
	private String OrdCreateTime;
	private int OrdBizState;// 订单生命周期状态
	private String OrdBizStateName;
	private int PayWay;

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

	public String getOrdCreateTime() {
		return OrdCreateTime;
	}

	public void setOrdCreateTime(String ordCreateTime) {
		OrdCreateTime = ordCreateTime;
	}

	public OrderWaitPay() {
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
		dest.writeString(this.OrdCreateTime);
		dest.writeInt(this.PayWay);
	}

	/**
	 * Reads the values back in the write order above, not the field declaration order; a read out
	 * of place gives every following field the wrong value.
	 */
	protected OrderWaitPay(Parcel in) {
		this.OrdID = in.readInt();
		this.OrdID_g = in.readString();
		this.OrdTitle = in.readString();
		this.DefaultPicture = in.readString();
		this.OrdMoney = in.readDouble();
		this.OrdStage = in.readInt();
		this.OrdState = in.readInt();
		this.OrdBizState = in.readInt();
		this.OrdBizStateName = in.readString();
		this.OrdCreateTime = in.readString();
		this.PayWay = in.readInt();
	}

	/**
	 * Must keep the exact name CREATOR and stay public static final, since the framework looks it
	 * up by reflection to rebuild the object.
	 */
	public static final Creator<OrderWaitPay> CREATOR = new Creator<OrderWaitPay>() {
		@Override
		public OrderWaitPay createFromParcel(Parcel source) {
			return new OrderWaitPay(source);
		}

		@Override
		public OrderWaitPay[] newArray(int size) {
			return new OrderWaitPay[size];
		}
	};
}
