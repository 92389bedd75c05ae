/*
 * Holds one message with a guid, text, send time, mode, state and system message type, and
 * flattens it to a Parcel. Its protected Parcel constructor reads the six fields in the order
 * writeToParcel writes them. Subclasses such as MessageOrder can therefore call super(in) and then
 * append their own fields.
 */
package com.ralderio.seller.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description：系统消息属性
 */
public class MessageSystem implements Parcelable {
    private String MessageGuid;// 消息guid
    private String Message;// 消息内容
    private String SendTime;
    private int Mode;          // 1 接收  2.发送
    private int State;        // 消息状态
    private int SystemMessageType; // 只有系统消息才有该字段
    public String getMessageGuid() {
        return MessageGuid;
    }

    public void setMessageGuid(String messageGuid) {
        MessageGuid = messageGuid;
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

    public int getSystemMessageType() {
        return SystemMessageType;
    }

    public void setSystemMessageType(int systemMessageType) {
        SystemMessageType = systemMessageType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is fixed: three strings (MessageGuid, Message, SendTime) and then three ints
        // (Mode, State, SystemMessageType). Any change must be mirrored in the Parcel constructor,
        // and subclass data always comes after these six values.
        dest.writeString(this.MessageGuid);
        dest.writeString(this.Message);
        dest.writeString(this.SendTime);
        dest.writeInt(this.Mode);
        dest.writeInt(this.State);
        dest.writeInt(this.SystemMessageType);
    }

    /**
     * The public no-arg constructor leaves the strings null and the ints 0, for callers that fill
     * the object through setters.
     */
    public MessageSystem() {
    }

    protected MessageSystem(Parcel in) {
        this.MessageGuid = in.readString();
        this.Message = in.readString();
        this.SendTime = in.readString();
        this.Mode = in.readInt();
        this.State = in.readInt();
        this.SystemMessageType = in.readInt();
    }
}
