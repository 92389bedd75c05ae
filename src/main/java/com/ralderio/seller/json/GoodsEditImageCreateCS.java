/*
 * Builds the GetNewUploadProductImage request for one image of a product. It sends the image's
 * ImageIndex and the product id, and describes the local file at ImageOriginalUrl by its size and
 * MD5 hash.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.FileUtils;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.GoodsImage;
import com.ralderio.seller.entity.RequestData;

public class GoodsEditImageCreateCS extends RequestData{
	
	public GoodsEditImageCreateCS(int productId, GoodsImage image){
		put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
		put("CommandName", "AppPhoneSellerFileUploadService/GetNewUploadProductImage");
		
		JSONObject data = new JSONObject();
		
		data.put("ImageIndex", image.getImageIndex());
		data.put("ProductId", productId);
		// FileUtils is called twice with the same ImageOriginalUrl, once for the size and once for
		// the MD5, while the constructor runs. That value therefore has to name the local file and
		// not a remote address.
		data.put("FileSize", FileUtils.getFileSize(image.getImageOriginalUrl()));
		data.put("MD5", FileUtils.getFileMD5(image.getImageOriginalUrl()));
		
		put("Data", data);
	}
}
