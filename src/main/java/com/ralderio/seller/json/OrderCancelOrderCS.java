/*
 * Builds the cancel-order request for one order, identified by its guid string, together with the
 * saved Token.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class OrderCancelOrderCS extends RequestData {

    public OrderCancelOrderCS(String orderGuid) {

        put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
        put("CommandName", "AndroidSellerOrderService/CancelOrder");

        JSONObject mObject = new JSONObject();
        // The guid goes under the OrdID_g key, the same key that the detail, ship and remind
        // requests use.
        mObject.put("OrdID_g", orderGuid);
        put("Data", mObject);
    }
}
