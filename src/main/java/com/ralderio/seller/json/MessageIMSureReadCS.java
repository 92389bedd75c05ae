/*
 * Builds the request that confirms receipt of instant messages from one sender, nesting the
 * sender's IM id under Data beside the saved Token and the ConfirmReceivedImMessage command.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class MessageIMSureReadCS extends RequestData {

    public MessageIMSureReadCS(String senderIMUID) {
        put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
        put("CommandName", "AndroidSellerIMService/ConfirmReceivedImMessage");

        // Only SenderIMUID is sent and no message ids, so the confirmation is keyed by sender
        // alone.
        JSONObject mObject = new JSONObject();
        mObject.put("SenderIMUID", senderIMUID);
        put("Data", mObject);
    }
}
