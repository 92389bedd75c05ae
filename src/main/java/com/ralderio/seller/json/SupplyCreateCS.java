/*
 * Builds the save request for a new supply from the contact, category, spec, price, unit, amount,
 * memo, area and flag values passed in. All of them are placed in one Data object.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;
import com.ralderio.seller.entity.SupplyCategory;

/**
 * 供应创建提交
 *
 *
 */
public class SupplyCreateCS extends RequestData {

    public SupplyCreateCS(String contactsName, String contactsPhone, SupplyCategory category, String standard,
                          double price, int unitID, String unitName, double amount, String memo, String areaFrom, int areaFromId, String areaAt,int areaAtId, int flagID) {
        put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
        put("CommandName", "AndroidSellerExchangeService/SaveEditExchange");
        JSONObject data = new JSONObject();
        // ExchID 0 goes with the same SaveEditExchange command that SupplyEditCS uses with an
        // existing ExchID.
        data.put("ExchID", 0);
        data.put("LinkMan", contactsName);
        data.put("Tel", contactsPhone);
        // category must not be null; MBID and MName are both read from it, and a null would throw
        // NullPointerException before the request is built.
        data.put("MBID", category.getMBID());
        data.put("MName", category.getMName());
        data.put("MSpec", standard);
        data.put("VPrice", price);
        data.put("UnitID", unitID);
        data.put("Unit", unitName);
        data.put("Amount", amount);
        data.put("Memo", memo);
        data.put("AreaFrom", areaFrom);
        data.put("AreaFromID", areaFromId);
        data.put("AreaAt", areaAt);
        data.put("AreaAtID", areaAtId);
        data.put("FlagID", flagID);
        put("Data", data);
    }
}
