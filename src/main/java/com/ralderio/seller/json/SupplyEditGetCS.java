/*
 * Builds the request that fetches one supply's details by its ExchID.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

/**
 * 供应编辑获取提交
 *
 *
 */
public class SupplyEditGetCS extends RequestData {

    public SupplyEditGetCS(int suppyId) {
        put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
        put("CommandName", "AndroidSellerExchangeQueryService/GetExchangeDetails");
        JSONObject data = new JSONObject();
        // The suppyId parameter is sent under the key ExchID; the reply is read as
        // SupplyEditGetSC.
        data.put("ExchID", suppyId);
        put("Data", data);
    }
}
