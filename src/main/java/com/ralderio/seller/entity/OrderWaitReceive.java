/*
 * Holds a summary of an order awaiting receipt (id, title, picture, amount, state codes, pay way,
 * ship time, plus a flag about a reminder message) and carries it across Android components as a
 * Parcel. Getters and setters only read or replace fields. writeToParcel and the protected Parcel
 * constructor share one order for the 12 values, which is not the order the fields are declared
 * in. The framework calls that constructor through CREATOR.
 */
package com.ralderio.seller.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderWaitReceive implements Parcelable {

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
	 * Parcelled as a single byte rather than a boolean, and placed fifth in the parcel even though
	 * it is declared near the end of the field list.
	 */
	private boolean IsSendReminMessage;
	private String OrdShipTime;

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

	public int getOrdID() {
		return OrdID;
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

	/**
	 * The boolean getter takes the is-prefix form while its setter keeps the full field name,
	 * setIsSendReminMessage.
	 */
	public boolean isSendReminMessage() {
		return IsSendReminMessage;
	}

	public void setIsSendReminMessage(boolean isSendReminMessage) {
		IsSendReminMessage = isSendReminMessage;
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

	public OrderWaitReceive() {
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
		// true becomes byte 1 and false becomes byte 0; this byte sits between DefaultPicture and
		// OrdMoney, and the constructor reads it at that same position.
		dest.writeByte(IsSendReminMessage ? (byte) 1 : (byte) 0);
		dest.writeDouble(this.OrdMoney);
		dest.writeInt(this.OrdStage);
		dest.writeInt(this.OrdState);
		dest.writeInt(this.OrdBizState);
		dest.writeString(this.OrdBizStateName);
		dest.writeInt(this.PayWay);
		dest.writeString(this.OrdShipTime);
	}

	/**
	 * Reads values in the write order, not the declaration order; the reminder flag is read fifth,
	 * directly after DefaultPicture.
	 */
	protected OrderWaitReceive(Parcel in) {
		this.OrdID = in.readInt();
		this.OrdID_g = in.readString();
		this.OrdTitle = in.readString();
		this.DefaultPicture = in.readString();
		// Any nonzero byte is taken as true, so only 0 gives false.
		this.IsSendReminMessage = in.readByte() != 0;
		this.OrdMoney = in.readDouble();
		this.OrdStage = in.readInt();
		this.OrdState = in.readInt();
		this.OrdBizState = in.readInt();
		this.OrdBizStateName = in.readString();
		this.PayWay = in.readInt();
		this.OrdShipTime = in.readString();
	}

	/**
	 * The framework uses this public static final CREATOR field to rebuild instances and arrays of
	 * them; the name must not change.
	 */
	public static final Creator<OrderWaitReceive> CREATOR = new Creator<OrderWaitReceive>() {
		@Override
		public OrderWaitReceive createFromParcel(Parcel source) {
			return new OrderWaitReceive(source);
		}

		@Override
		public OrderWaitReceive[] newArray(int size) {
			return new OrderWaitReceive[size];
		}
	};
}
