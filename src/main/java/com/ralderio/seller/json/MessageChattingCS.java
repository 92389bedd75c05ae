/*
 * Builds one page request for the chat history with one contact. Data carries the page number and
 * size, the contact's IM user id and a last-send time.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class MessageChattingCS extends RequestData {
    public MessageChattingCS(int PageIndex,int PageSize,String contactIMUID, long lastSendDateTime) {
        put("Token", SharedPreferencesUtils.getString(
                RalderioApplication.getRalderioApplication(), "Token",
                RequestURL.GUID));
        put("CommandName", "AndroidSellerIMQueryService/GetMessageHistory");
        JSONObject data = new JSONObject();
        data.put("PageIndex", PageIndex);
        data.put("PageSize", PageSize);
        data.put("ContactIMUID", contactIMUID);
        // lastSendDateTime is a long put unchanged, with no unit conversion done here.
        data.put("LastSendDateTime", lastSendDateTime);
        put("Data", data);
    }
}
