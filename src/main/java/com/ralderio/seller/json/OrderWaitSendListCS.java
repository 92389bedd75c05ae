/*
 * Builds the request for one page of orders awaiting shipment, storing the saved token, the ship
 * list command and a Data object with page, size and either an order ID or a product name.
 */
package com.ralderio.seller.json;

import java.math.BigInteger;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.frame.util.StringUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

/**
 * 待发货订单
 *
 *
 */
public class OrderWaitSendListCS extends RequestData {

    public OrderWaitSendListCS(int PageIndex, int PageSize,String SearchKeyword) {
        // The token is read from shared preferences under the key Token, with RequestURL.GUID
        // passed as the fallback argument.
        put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
        put("CommandName", "AndroidSellerOrderQueryService/GetOnWaitShipOrderList");

        JSONObject data = new JSONObject();
        data.put("PageIndex", PageIndex);
        data.put("PageSize", PageSize);
        if (!StringUtils.isBlank(SearchKeyword)) {
            // Only digit strings up to 2147483647 are parsed as OrdID, for example 42 gives OrdID
            // 42. Longer numbers and text go to ProName with OrdID 0.
            if (StringUtils.isNumber(SearchKeyword) && new BigInteger(SearchKeyword).compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) <= 0) {
                data.put("ProName", null);
                data.put("OrdID", Integer.valueOf(SearchKeyword));
            } else {
                data.put("ProName", SearchKeyword);
                data.put("OrdID", 0);
            }
        }else{
            data.put("ProName", null);
            data.put("OrdID", 0);
        }
        put("Data", data);

    }
}
