/*
 * Builds a paged request for the order system messages, sending the page index and size under
 * Data.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class MessageOrderCS extends RequestData {

    public MessageOrderCS(int PageIndex,int PageSize) {
        put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
        put("CommandName", "AndroidSellerIMQueryService/GetOrderSystemMessage");

        // The values are passed through unchecked, so a zero or negative page index or size
        // reaches the server as given.
        JSONObject mObject = new JSONObject();
        mObject.put("PageIndex", PageIndex);
        mObject.put("PageSize", PageSize);
        put("Data", mObject);
    }
}
