/*
 * Parcelable holder for one contact: user and shop names, a shop flag, and the time, ID, text and
 * unread count of the last message. writeToParcel and CREATOR move the same eight fields in the
 * same order, because a Parcel is read by position; reordering one side without the other
 * scrambles every later field.
 */
package com.ralderio.seller.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Contacts implements Parcelable {

	private String IMUID;
	private String DispalayName;
	private String ShopName;
	private boolean IsOpenShop;
	private String LastMessageTime;
	private int NotReadMessageCount;
	private String LastMessageID;
	private String LastMessageContent;

	public String getIMUID() {
		return IMUID;
	}

	public void setIMUID(String iMUID) {
		IMUID = iMUID;
	}

	public String getDispalayName() {
		return DispalayName;
	}

	public void setDispalayName(String dispalayName) {
		DispalayName = dispalayName;
	}

	public String getShopName() {
		return ShopName;
	}

	public void setShopName(String shopName) {
		ShopName = shopName;
	}

	public boolean isOpenShop() {
		return IsOpenShop;
	}

	public void setIsOpenShop(boolean isOpenShop) {
		IsOpenShop = isOpenShop;
	}

	public String getLastMessageTime() {
		return LastMessageTime;
	}

	public void setLastMessageTime(String lastMessageTime) {
		LastMessageTime = lastMessageTime;
	}

	public int getNotReadMessageCount() {
		return NotReadMessageCount;
	}

	public void setNotReadMessageCount(int notReadMessageCount) {
		NotReadMessageCount = notReadMessageCount;
	}

	public String getLastMessageID() {
		return LastMessageID;
	}

	public void setLastMessageID(String lastMessageID) {
		LastMessageID = lastMessageID;
	}

	public String getLastMessageContent() {
		return LastMessageContent;
	}

	public void setLastMessageContent(String lastMessageContent) {
		LastMessageContent = lastMessageContent;
	}

	public static final Parcelable.Creator<Contacts> CREATOR = new Parcelable.Creator<Contacts>() {
		@Override
		public Contacts createFromParcel(Parcel source) {
			Contacts p = new Contacts();
			p.IMUID = source.readString();
			p.DispalayName = source.readString();
			p.ShopName = source.readString();
			// readValue is paired with writeValue, which writes a type tag ahead of the boolean;
			// reading it with readInt or readBoolean would fall out of step. The cast unboxes the
			// Boolean.
			p.IsOpenShop = (Boolean) source.readValue(Boolean.class
					.getClassLoader());
			p.LastMessageTime = source.readString();
			// The count travels as a plain int, so an unset count arrives as 0.
			p.NotReadMessageCount = source.readInt();
			p.LastMessageID = source.readString();
			p.LastMessageContent = source.readString();
			return p;
		}

		@Override
		public Contacts[] newArray(int size) {
			return new Contacts[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because no field carries a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(IMUID);
		dest.writeString(DispalayName);
		dest.writeString(ShopName);
		// The primitive is autoboxed here, so the value written is never null and the unboxing
		// cast on the read side cannot fail.
		dest.writeValue(IsOpenShop);
		dest.writeString(LastMessageTime);
		dest.writeInt(NotReadMessageCount);
		dest.writeString(LastMessageID);
		dest.writeString(LastMessageContent);
	}
}
