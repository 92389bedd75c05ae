/*
 * Builds the request that sends one instant message. The constructor fills the inherited
 * RequestData with the saved Token, the SendImMessage command name and a nested Data object.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class MessageIMSendCS extends RequestData {

    public MessageIMSendCS(String receivePersonIMUID, String message) {
        put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
        put("CommandName", "AndroidSellerIMService/SendImMessage");

        // The receiver id and the text are nested under Data, not put at the top level next to
        // Token and CommandName.
        JSONObject mObject = new JSONObject();
        mObject.put("ReceivePersonIMUID", receivePersonIMUID);
        mObject.put("Message", message);
        put("Data", mObject);
    }
}
