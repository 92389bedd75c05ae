/*
 * Model for a pushed order system message, where Data wraps one MessageOrder.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.MessageOrder;
import com.ralderio.seller.entity.ResponseData;

public class MessageOrderPushSC extends ResponseData {

    private Data Data;

    public MessageOrderPushSC.Data getData() {
        return Data;
    }

    public void setData(MessageOrderPushSC.Data data) {
        Data = data;
    }

    public class Data {

        private MessageOrder SystemMessage;

        public MessageOrder getSystemMessage() {
            return SystemMessage;
        }

        public void setSystemMessage(MessageOrder systemMessage) {
            SystemMessage = systemMessage;
        }
    }

    /**
     * Two command strings are kept here for pushed system messages: one for order messages and one
     * for ask/offer-price messages.
     */
    public static final String MESSAGE_PUSH_ORDER_COMMAND = "ImService/SendOrderSystemMessage";

    public static final String MESSAGE_PUSH_ASK_OFFER_PRICE_COMMAND = "ImService/SendSystemMessage";
}
