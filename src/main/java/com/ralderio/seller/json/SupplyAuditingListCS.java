/*
 * Builds the request for one page of supplies under audit, holding the stored token, the in-audit
 * list command and a Data object with page index, size and search keys.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

/**
 * 供应审核中提交
 *
 *
 */
public class SupplyAuditingListCS extends RequestData {

    public SupplyAuditingListCS(int PageIndex, int PageSize, String SearchKeyword) {
        put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
        put("CommandName", "AndroidSellerExchangeQueryService/GetOnAuditExchangeList");
        JSONObject data = new JSONObject();
        data.put("PageIndex", PageIndex);
        data.put("PageSize", PageSize);
        // The keyword is passed into SearchKeys unchanged, including null or blank, with no order
        // ID parsing.
        data.put("SearchKeys", SearchKeyword);
        put("Data", data);
    }
}
