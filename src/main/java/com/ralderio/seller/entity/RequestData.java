/*
 * Builds a fastjson JSONObject prefilled with the common request keys: the device UUID and client
 * version taken from the application instance, the seller platform type, and the remaining keys
 * set to empty strings.
 */
package com.ralderio.seller.entity;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.AppUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.Enumerations;

public class RequestData extends JSONObject {

    public RequestData() {
        put("DeviceUUID", AppUtils.getDeviceUUID(RalderioApplication.getRalderioApplication()));
        put("Position", "");
        put("ClientVersion", AppUtils.getVersionName(RalderioApplication.getRalderioApplication()));
        put("PlatformType", Enumerations.PlatformType.RALDERIO_SELLER.getData());
        put("TripleDesKey", "");
        put("TripleDesIV", "");
        put("EncryptData", "");
    }
}
