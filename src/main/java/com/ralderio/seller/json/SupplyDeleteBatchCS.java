/*
 * Builds the request to delete several supplies at once, sending their ExchID values as a list
 * under ExchIDList.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;
import com.ralderio.seller.entity.SupplyBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量删除供应
 *
 *
 */
public class SupplyDeleteBatchCS extends RequestData {

    public SupplyDeleteBatchCS(List<SupplyBase> supplyBases) {
        put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
        put("CommandName", "AndroidSellerExchangeService/DeleteSelectExchange");
        JSONObject data = new JSONObject();
        List<Object> dataList = new ArrayList<>();
        // IDs keep list order and duplicates: items with ExchID 5, 9, 5 give [5, 9, 5]. An empty
        // list sends an empty array, and a null list throws before the request is finished.
        for (SupplyBase item : supplyBases) {
            dataList.add(item.getExchID());
        }
        data.put("ExchIDList", new JSONArray(dataList));
        put("Data", data);

    }
}
