/*
 * Builds the change-password request, putting the old and new passwords under Data next to the
 * saved Token and the ChangePassword command.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class ModifyPasswordCS extends RequestData {

    public ModifyPasswordCS(String oldPsw, String newPsw) {
        put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
        put("CommandName", "AndroidSellerChangePasswordService/ChangePassword");

        // Both passwords are placed as given. Nothing here compares them or checks them for blank
        // values.
        JSONObject mObject = new JSONObject();
        mObject.put("OldPassword", oldPsw);
        mObject.put("NewPassword", newPsw);
        put("Data", mObject);
    }
}
