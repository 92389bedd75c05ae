/*
 * Builds the ship-order request, putting the order guid and the shipping details (company, phone,
 * bill number, remark) under Data beside the saved Token.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

/**
 * 订单发货请求数据
 */
public class OrderSendGoodsCS extends RequestData {

    public OrderSendGoodsCS(String orderGuid,String company,String tel,String billNo,String remark) {
        put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
        put("CommandName", "AndroidSellerOrderService/ShipOrder");

        // The values are put as received, and null or empty strings are not filtered out. Note
        // that the phone goes under the Telphone key.
        JSONObject mObject = new JSONObject();
        mObject.put("OrdID_g", orderGuid);
        mObject.put("Company", company);
        mObject.put("Telphone", tel);
        mObject.put("BillNo", billNo);
        mObject.put("Remark", remark);
        put("Data", mObject);
    }
}
