/*
 * Response model for the unread-message counts request, with one int per message kind (instant,
 * order, asking and quotation) held in the nested Data.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.ResponseData;

public class MessageNumSC extends ResponseData {

  private Data Data;

  public MessageNumSC.Data getData() {
    return Data;
  }

  public void setData(MessageNumSC.Data data) {
    Data = data;
  }

  /**
   * Holds the four counters. Because they are int fields, any count that is missing from the
   * response stays 0 after parsing rather than null.
   */
  public class Data {

    private int IMMessageCount;
    private int OrderMessageCount;
    private int AskingMessageCount;
    private int QuotationMessageCount;

    public int getIMMessageCount() {
      return IMMessageCount;
    }

    /**
     * The parameter has the same name as the field, so this. is needed here, unlike in the other
     * setters.
     */
    public void setIMMessageCount(int IMMessageCount) {
      this.IMMessageCount = IMMessageCount;
    }

    public int getOrderMessageCount() {
      return OrderMessageCount;
    }

    public void setOrderMessageCount(int orderMessageCount) {
      OrderMessageCount = orderMessageCount;
    }

    public int getAskingMessageCount() {
      return AskingMessageCount;
    }

    public void setAskingMessageCount(int askingMessageCount) {
      AskingMessageCount = askingMessageCount;
    }

    public int getQuotationMessageCount() {
      return QuotationMessageCount;
    }

    public void setQuotationMessageCount(int quotationMessageCount) {
      QuotationMessageCount = quotationMessageCount;
    }
  }

}
