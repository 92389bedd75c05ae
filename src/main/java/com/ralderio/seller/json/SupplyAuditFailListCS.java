/*
 * Builds the request for one page of supplies whose audit failed, holding the stored token, the
 * failed-audit list command and a Data object with page index, size and search keys.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

/**
 * 供应审核失败提交
 *
 *
 */
public class SupplyAuditFailListCS extends RequestData {

    public SupplyAuditFailListCS(int PageIndex, int PageSize, String SearchKeyword) {
        put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
        put("CommandName", "AndroidSellerExchangeQueryService/GetOnAuditFailedExchangeList");
        JSONObject data = new JSONObject();
        data.put("PageIndex", PageIndex);
        data.put("PageSize", PageSize);
        // The keyword goes into SearchKeys as given, null or blank included; unlike the order list
        // requests, it is not split into order ID and product name.
        data.put("SearchKeys", SearchKeyword);
        put("Data", data);
    }
}
