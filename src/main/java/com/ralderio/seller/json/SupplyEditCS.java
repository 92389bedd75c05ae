/*
 * Builds the save request for an existing supply by copying every field of a SupplyDetail, such as
 * the one returned by SupplyEditGetSC, into Data.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;
import com.ralderio.seller.entity.SupplyDetail;

/**
 * 供应编辑提交
 *
 *
 */
public class SupplyEditCS extends RequestData {

    public SupplyEditCS(SupplyDetail supply) {
        put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
        put("CommandName", "AndroidSellerExchangeService/SaveEditExchange");
        JSONObject data = new JSONObject();
        // Keeping the supply's own ExchID lets the shared SaveEditExchange command tell this
        // request apart from SupplyCreateCS, which sends ExchID 0.
        data.put("ExchID", supply.getExchID());
        data.put("MBID", supply.getMBID());
        data.put("MName", supply.getMName());
        data.put("MSpec", supply.getMSpec());
        data.put("VPrice", supply.getVPrice());
        data.put("UnitID", supply.getUnitID());
        data.put("Unit", supply.getUnit());
        data.put("Memo", supply.getMemo());
        data.put("AreaFrom", supply.getAreaFrom());
        data.put("AreaFromID", supply.getAreaFromID());
        data.put("FlagID", supply.getFlagID());
        data.put("LinkMan", supply.getLinkMan());
        data.put("Tel", supply.getTel());
        data.put("Amount", supply.getAmount());
        data.put("AreaAt", supply.getAreaAt());
        data.put("AreaAtID", supply.getAreaAtID());
        put("Data", data);

    }
}
