/*
 * Builds the request that announces an image upload for a saved supply. It sends the supply's
 * ExchID with the size and MD5 of the local image file, not the file bytes.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.FileUtils;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.GoodsImage;
import com.ralderio.seller.entity.RequestData;

/**
 * 供应创建结束后添加图片
 *
 *
 */
public class SupplyImageCreateCS extends RequestData {

    public SupplyImageCreateCS(int supplyId, GoodsImage image) {
        put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
        put("CommandName", "AppPhoneSellerFileUploadService/GetNewUploadExchangeImage");
        JSONObject data = new JSONObject();
        data.put("ExchID", supplyId);
        // Size and MD5 are both read from getImageOriginalUrl, so the file must stay unchanged
        // between the two reads for them to describe the same content.
        data.put("FileSize", FileUtils.getFileSize(image.getImageOriginalUrl()));
        data.put("MD5", FileUtils.getFileMD5(image.getImageOriginalUrl()));
        put("Data", data);
    }
}
