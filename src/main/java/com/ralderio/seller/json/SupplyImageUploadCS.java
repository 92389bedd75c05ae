/*
 * Builds the request that sends one packet of image bytes for a supply/demand entry. The packet is
 * identified by ExchID and PacketIndex, so an image sent in several packets needs one instance per
 * packet.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

/**
 * <p>标题:上传图片数据</p>
 **/
public class SupplyImageUploadCS extends RequestData{
    /**
     * @param ExchID        供应需求ID
     * @param PacketIndex   分包编号
     * @param DataPacket    图片数据
     */
    public SupplyImageUploadCS(int ExchID,int PacketIndex,byte[] DataPacket){
        // The Token value is looked up under the "Token" key through SharedPreferencesUtils, with
        // RequestURL.GUID passed as the third argument.
        put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
        put("CommandName", "AppPhoneSellerFileUploadService/UploadExchangeImage");

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ExchID", ExchID);
        jsonObject.put("PacketIndex", PacketIndex);
        // The byte array is put into the JSON object unchanged, and its wire format is left to the
        // JSON serializer.
        jsonObject.put("DataPacket", DataPacket);

        put("Data", jsonObject);
    }
}
