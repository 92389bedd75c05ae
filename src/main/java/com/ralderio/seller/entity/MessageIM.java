/*
 * Represents one instant message between a sender and a receiver. Each side has an IM UID, a
 * person ID, a name, a shop name and an open-shop flag; the message also has its text, the send
 * time as a string and as a long tick count, a mode, a state and a user ID. An instance is either
 * built empty for CREATOR, filled in one call by the seventeen-argument constructor, or
 * overwritten from another instance with copyValues. writeToParcel flattens the same seventeen
 * fields into a Parcel, and CREATOR rebuilds them in one fixed order.
 */
package com.ralderio.seller.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageIM implements Parcelable {
	private String MessageGuid;
	private String SenderIMUID;
	private int SenderPersonId;
	private String ReceiverIMUID;
	private int ReceiverPersonId;
	private String SenderName;
	private String SenderShopName;
	private boolean SenderIsOpenShop;
	private String ReceiverName;
	private String ReceiverShopName;
	private boolean ReceiverIsOpenShop;
	private String Message;
	private String SendTime;
	private long SendTimeTicks;
	private int Mode;
	private int State;
	private int UserId;

    /**
     * Needed by CREATOR, which fills every field directly after construction; until then all
     * fields are null, 0 or false.
     */
    public MessageIM() {}
	/**
	 * Each boxed parameter is unboxed into a primitive field, so passing null for any Integer,
	 * Boolean or Long argument throws NullPointerException. UserId comes first here but last in
	 * the Parcel, so parameter order and Parcel order are independent.
	 */
	public MessageIM(Integer UserId, String MessageGuid, String SenderIMUID, Integer SenderPersonId,
                     String ReceiverIMUID, Integer ReceiverPersonId, String SenderName, String SenderShopName,
                     Boolean SenderIsOpenShop, String ReceiverName, String ReceiverShopName, Boolean ReceiverIsOpenShop,
                     String Message, String SendTime, Long SendTimeTicks, Integer Mode, Integer State) {
		this.UserId = UserId;
        this.MessageGuid = MessageGuid;
        this.SenderIMUID = SenderIMUID;
        this.SenderPersonId = SenderPersonId;
        this.ReceiverIMUID = ReceiverIMUID;
        this.ReceiverPersonId = ReceiverPersonId;
        this.SenderName = SenderName;
        this.SenderShopName = SenderShopName;
        this.SenderIsOpenShop = SenderIsOpenShop;
        this.ReceiverName = ReceiverName;
        this.ReceiverShopName = ReceiverShopName;
        this.ReceiverIsOpenShop = ReceiverIsOpenShop;
        this.Message = Message;
        this.SendTime = SendTime;
        this.SendTimeTicks = SendTimeTicks;
        this.Mode = Mode;
        this.State = State;
    }

    /**
     * Overwrites all seventeen fields of this instance with those of msg, reading them through its
     * getters. Strings are shared by reference, and a null msg throws NullPointerException.
     */
    public void copyValues(MessageIM msg) {
        this.UserId = msg.getUserId();
        this.MessageGuid = msg.getMessageGuid();
        this.SenderIMUID = msg.getSenderIMUID();
        this.SenderPersonId = msg.getSenderPersonId();
        this.ReceiverIMUID = msg.getReceiverIMUID();
        this.ReceiverPersonId = msg.getReceiverPersonId();
        this.SenderName = msg.getSenderName();
        this.SenderShopName = msg.getSenderShopName();
        // The boxed getter is used here, and its Boolean is unboxed back into the primitive field.
        this.SenderIsOpenShop = msg.getSenderIsOpenShop();
        this.ReceiverName = msg.getReceiverName();
        this.ReceiverShopName = msg.getReceiverShopName();
        this.ReceiverIsOpenShop = msg.getReceiverIsOpenShop();
        this.Message = msg.getMessage();
        this.SendTime = msg.getSendTime();
        this.SendTimeTicks = msg.getSendTimeTicks();
        this.Mode = msg.getMode();
        this.State = msg.getState();
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getMessageGuid() {
		return MessageGuid;
	}

	public void setMessageGuid(String messageGuid) {
		MessageGuid = messageGuid;
	}

	public String getSenderIMUID() {
		return SenderIMUID;
	}

	public void setSenderIMUID(String senderIMUID) {
		SenderIMUID = senderIMUID;
	}

	public int getSenderPersonId() {
		return SenderPersonId;
	}

	public void setSenderPersonId(int senderPersonId) {
		SenderPersonId = senderPersonId;
	}

	public String getReceiverIMUID() {
		return ReceiverIMUID;
	}

	public void setReceiverIMUID(String receiverIMUID) {
		ReceiverIMUID = receiverIMUID;
	}

	public int getReceiverPersonId() {
		return ReceiverPersonId;
	}

	public void setReceiverPersonId(int receiverPersonId) {
		ReceiverPersonId = receiverPersonId;
	}

	public String getSenderName() {
		return SenderName;
	}

	public void setSenderName(String senderName) {
		SenderName = senderName;
	}

	public String getSenderShopName() {
		return SenderShopName;
	}

	public void setSenderShopName(String senderShopName) {
		SenderShopName = senderShopName;
	}

    /**
     * Two getters expose the same flag: isSenderIsOpenShop returns the primitive, and
     * getSenderIsOpenShop returns a Boolean that is never null because it boxes a primitive field.
     */
    public boolean isSenderIsOpenShop() {
        return SenderIsOpenShop;
    }

    public Boolean getSenderIsOpenShop() {
        return SenderIsOpenShop;
    }

	public void setSenderIsOpenShop(boolean senderIsOpenShop) {
		SenderIsOpenShop = senderIsOpenShop;
	}

	public String getReceiverName() {
		return ReceiverName;
	}

	public void setReceiverName(String receiverName) {
		ReceiverName = receiverName;
	}

	public String getReceiverShopName() {
		return ReceiverShopName;
	}

	public void setReceiverShopName(String receiverShopName) {
		ReceiverShopName = receiverShopName;
	}

    /**
     * Same pair as the sender flag: a primitive view and a boxed view of one field.
     */
    public boolean isReceiverIsOpenShop() {
        return ReceiverIsOpenShop;
    }

    public Boolean getReceiverIsOpenShop() {
        return ReceiverIsOpenShop;
    }

	public void setReceiverIsOpenShop(boolean receiverIsOpenShop) {
		ReceiverIsOpenShop = receiverIsOpenShop;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getSendTime() {
		return SendTime;
	}

	public void setSendTime(String sendTime) {
		SendTime = sendTime;
	}

	/**
	 * The tick count is kept next to the SendTime string; the two are set independently, and
	 * nothing here keeps them consistent.
	 */
	public long getSendTimeTicks() {
		return SendTimeTicks;
	}

	public void setSendTimeTicks(long sendTimeTicks) {
		SendTimeTicks = sendTimeTicks;
	}

    public int getMode() {
		return Mode;
	}

	public void setMode(int mode) {
		Mode = mode;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order: MessageGuid, SenderIMUID, SenderPersonId, ReceiverIMUID, ReceiverPersonId,
		// SenderName, SenderShopName, SenderIsOpenShop, ReceiverName, ReceiverShopName,
		// ReceiverIsOpenShop, Message, SendTime, SendTimeTicks, Mode, State, UserId.
		// createFromParcel reads the same positions, so inserting a field means changing both
		// methods at the same index.
		dest.writeString(MessageGuid);
		dest.writeString(SenderIMUID);
		dest.writeInt(SenderPersonId);
		dest.writeString(ReceiverIMUID);
		dest.writeInt(ReceiverPersonId);
		dest.writeString(SenderName);
		dest.writeString(SenderShopName);
		// writeValue boxes the flag and writes it with a type tag, so the reader must use
		// readValue at this position.
		dest.writeValue(SenderIsOpenShop);
		dest.writeString(ReceiverName);
		dest.writeString(ReceiverShopName);
		dest.writeValue(ReceiverIsOpenShop);
		dest.writeString(Message);
		dest.writeString(SendTime);
		dest.writeLong(SendTimeTicks);
		dest.writeInt(Mode);
		dest.writeInt(State);
		dest.writeInt(UserId);
	}
	public static final Parcelable.Creator<MessageIM> CREATOR = new Parcelable.Creator<MessageIM>(){
		@Override
		public MessageIM createFromParcel(Parcel source) {
			MessageIM model = new MessageIM();
			model.MessageGuid = source.readString();
			model.SenderIMUID = source.readString();
			model.SenderPersonId = source.readInt();
			model.ReceiverIMUID = source.readString();
			model.ReceiverPersonId = source.readInt();
			model.SenderName = source.readString();
			model.SenderShopName = source.readString();
			// readValue yields a Boolean and the cast unboxes it; because the written value was a
			// boxed primitive, it is never null here.
			model.SenderIsOpenShop = (boolean) source.readValue(Boolean.class.getClassLoader());
			model.ReceiverName = source.readString();
			model.ReceiverShopName = source.readString();
			model.ReceiverIsOpenShop = (boolean) source.readValue(Boolean.class.getClassLoader());
			model.Message = source.readString();
			model.SendTime = source.readString();
			model.SendTimeTicks = source.readLong();
			model.Mode = source.readInt();
			model.State = source.readInt();
			model.UserId = source.readInt();
			return model;
		}
		@Override
		public MessageIM[] newArray(int size) {
			return new MessageIM[size];
		}
	};
}
