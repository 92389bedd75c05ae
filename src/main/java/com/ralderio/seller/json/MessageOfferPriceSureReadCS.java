/*
 * Builds the request that confirms the quotation-reply system messages as received, sending only
 * the saved Token and the command name.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class MessageOfferPriceSureReadCS extends RequestData {

    public MessageOfferPriceSureReadCS() {
        put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
        put("CommandName", "AndroidSellerIMService/ConfirmReceivedQuotationReplySystemMessage");

        // The empty Data object keeps this request the same shape as the requests that carry
        // parameters.
        JSONObject mObject = new JSONObject();
        put("Data", mObject);
    }
}
