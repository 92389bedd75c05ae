/*
 * Builds a paged request for message-board leave-word entries, sending the page index and size
 * under Data with the saved Token.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class MessageSupplyLeaveCS extends RequestData {

    public MessageSupplyLeaveCS(int PageIndex,int PageSize) {
        put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
        put("CommandName", "AndroidSellerExchangeMessageBoardQueryService/GetLeavewordListPage");

        // The keys are PageIndex and PageSize, matching MessageOrderCS, whereas the offer-price
        // request uses PerPageCount.
        JSONObject mObject = new JSONObject();
        mObject.put("PageIndex", PageIndex);
        mObject.put("PageSize", PageSize);
        put("Data", mObject);
    }
}
