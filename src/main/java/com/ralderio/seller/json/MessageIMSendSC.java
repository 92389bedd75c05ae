/*
 * Response model for sending an instant message, where the outer Data wraps one MessageIM.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.MessageIM;
import com.ralderio.seller.entity.ResponseData;

public class MessageIMSendSC extends ResponseData {

  private Data Data;

  public MessageIMSendSC.Data getData() {
    return Data;
  }

  public void setData(MessageIMSendSC.Data data) {
    Data = data;
  }

  public class Data {

    private MessageIM Message;

    public MessageIM getMessage() {
      return Message;
    }

    public void setMessage(MessageIM message) {
      Message = message;
    }

  }

  /**
   * Command string for pushed instant messages, which differs from the AndroidSellerIMService name
   * that the send request uses.
   */
  public static final String MESSAGE_PUSH_IM_COMMAND = "ImService/SendImMessage";

}
