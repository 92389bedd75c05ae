/*
 * Builds the UploadProudctImage request that carries one packet of image bytes. The packet is
 * identified by ImageId and PacketIndex in Data, alongside the stored token.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class GoodsImageUploadCS extends RequestData{

	public GoodsImageUploadCS(int imageId, int packetIndex, byte[] dataPacket){
		put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
		put("CommandName", "AppPhoneSellerFileUploadService/UploadProudctImage");

		JSONObject data = new JSONObject();
		
		data.put("ImageId", imageId);
		data.put("PacketIndex", packetIndex);
		// The byte array goes into Data as the value of DataPacket. Neither its length nor
		// packetIndex is checked here.
		data.put("DataPacket", dataPacket);
		
		put("Data", data);
	}
}
