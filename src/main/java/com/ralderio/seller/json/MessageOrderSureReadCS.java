/*
 * Builds the request that marks the order system messages as received, with the saved Token, the
 * command name and no parameters.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class MessageOrderSureReadCS extends RequestData {

    public MessageOrderSureReadCS() {
        put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
        put("CommandName", "AndroidSellerIMService/ConfirmReceivedOrderSystemMessage");

        // Data stays an empty object, so this confirmation cannot select individual messages.
        JSONObject mObject = new JSONObject();
        put("Data", mObject);
    }
}
