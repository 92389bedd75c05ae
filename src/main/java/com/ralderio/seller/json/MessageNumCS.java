/*
 * Builds the request for the counts of messages not yet received, carrying only the saved Token
 * and the command name.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class MessageNumCS extends RequestData {

    public MessageNumCS() {
        put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
        put("CommandName", "AndroidSellerIMQueryService/GetNotReceiveMessageCountList");

        // Data is still sent as an empty JSON object instead of being left out, so the request
        // keeps the same three keys as the others.
        JSONObject mObject = new JSONObject();
        put("Data", mObject);
    }
}
