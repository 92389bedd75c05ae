/*
 * Builds the request that confirms the leave-word messages as read, carrying the saved Token, the
 * ConfirmLeavewordMessage command and an empty Data object.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class MessageSupplyLeaveSureReadCS extends RequestData {

    public MessageSupplyLeaveSureReadCS() {
        put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
        put("CommandName", "AndroidSellerExchangeMessageBoardService/ConfirmLeavewordMessage");

        // No entry ids are sent, so the confirmation cannot be limited to particular messages.
        JSONObject mObject = new JSONObject();
        put("Data", mObject);
    }
}
