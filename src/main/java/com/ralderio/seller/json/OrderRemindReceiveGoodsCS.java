/*
 * Builds the ReceiveRemind request for one order, passing the order guid under OrdID_g with the
 * saved Token.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class OrderRemindReceiveGoodsCS extends RequestData{

    public OrderRemindReceiveGoodsCS(String orderGuid) {

        put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
        put("CommandName", "AndroidSellerOrderService/ReceiveRemind");

        // Only the guid is sent here, not the numeric order id that the detail request also
        // carries.
        JSONObject mObject = new JSONObject();
        mObject.put("OrdID_g", orderGuid);
        put("Data", mObject);
    }
}
