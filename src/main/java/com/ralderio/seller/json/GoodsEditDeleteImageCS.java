/*
 * Builds the DeleteProductImage request that removes one product image, identified by the numeric
 * id sent as Data.ImageId, using the stored token.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class GoodsEditDeleteImageCS extends RequestData{

	public GoodsEditDeleteImageCS(int imageId){
		put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
		put("CommandName", "AppPhoneSellerFileUploadService/DeleteProductImage");

		JSONObject data = new JSONObject();
		
		// The id is sent as given, with no check for zero or negative values.
		data.put("ImageId", imageId);
		
		put("Data", data);
	}
}
