/*
 * Builds the request that asks whether a supply may be published, carrying only the stored token
 * and the check command.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

/**
 * 发布供应判断
 *
 *
 */
public class SupplyCheckCanPublishCS extends RequestData {

    public SupplyCheckCanPublishCS() {
        put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
        put("CommandName", "AndroidSellerExchangeQueryService/CheckIsPublishExchange");
        // The command takes no parameters, so Data is sent as an empty JSON object.
        JSONObject data = new JSONObject();
        put("Data", data);
    }
}
