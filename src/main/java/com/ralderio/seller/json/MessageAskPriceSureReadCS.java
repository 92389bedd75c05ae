/*
 * Builds the request confirming that price-enquiry system messages were received. It takes no
 * arguments and sends only Token, CommandName and an empty Data object.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class MessageAskPriceSureReadCS extends RequestData {
    public MessageAskPriceSureReadCS() {
        put("Token", SharedPreferencesUtils.getString(
                RalderioApplication.getRalderioApplication(), "Token",
                RequestURL.GUID));
        put("CommandName", "AndroidSellerIMService/ConfirmReceivedAskingSystemMessage");
        // The empty Data keeps the same three-entry shape as the other requests.
        JSONObject data = new JSONObject();
        put("Data", data);
    }
}
