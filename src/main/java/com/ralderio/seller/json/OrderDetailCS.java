/*
 * Builds the request for one order's details, sending both the order guid and the numeric order id
 * under Data.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class OrderDetailCS extends RequestData {

    public OrderDetailCS(String ordID_g, int orderID) {

        put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
        put("CommandName", "AndroidSellerOrderQueryService/GetOrderDetails");

        // Both identifiers go out on every call, under OrdID_g and OrderId. Neither is checked or
        // dropped when it is empty or 0.
        JSONObject mObject = new JSONObject();
        mObject.put("OrdID_g", ordID_g);
        mObject.put("OrderId", orderID);
        put("Data", mObject);
    }
}
