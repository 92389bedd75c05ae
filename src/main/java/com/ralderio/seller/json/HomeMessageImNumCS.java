/*
 * Builds the request for the count of unreceived chat messages, carrying only Token and
 * CommandName.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class HomeMessageImNumCS extends RequestData {
    public HomeMessageImNumCS() {
        put("Token", SharedPreferencesUtils.getString(
                RalderioApplication.getRalderioApplication(), "Token",
                RequestURL.GUID));
        put("CommandName", "AndroidSellerIMQueryService/GetNotReceiveMessageCount");
        // Data is sent as an empty object rather than left out, so the request still has a Data
        // entry.
        JSONObject data = new JSONObject();
        put("Data", data);
    }
}
