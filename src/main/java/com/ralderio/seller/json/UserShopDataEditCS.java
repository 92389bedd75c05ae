/*
 * Builds the shop-info edit request by copying thirteen fields of a UserShopData into Data, one
 * JSON key per getter, in the order listed. A null shopData throws NullPointerException at the
 * first getter call.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;
import com.ralderio.seller.entity.UserShopData;

public class UserShopDataEditCS extends RequestData {
	public UserShopDataEditCS(UserShopData shopData) {
		put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
		put("CommandName", "AndroidSellerShopManageService/ShopInfoEdit");
		
		JSONObject jsonObject = new JSONObject();
		// Address identifiers and flags are sent alongside the editable text fields, so they must
		// carry the values loaded earlier for the edit to target the same record.
		jsonObject.put("AddID", shopData.getAddID());
		jsonObject.put("AddTag", shopData.getAddTag());
		jsonObject.put("AddFlag", shopData.getAddFlag());
		jsonObject.put("LinkMan", shopData.getLinkMan());
		jsonObject.put("Address", shopData.getAddress());
		jsonObject.put("AddressID", shopData.getAddressID());
		jsonObject.put("Tel", shopData.getTel());
		jsonObject.put("Mobile", shopData.getMobile());
		jsonObject.put("Fax", shopData.getFax());
		jsonObject.put("ShopName", shopData.getShopName());
		jsonObject.put("Introduce", shopData.getIntroduce());
		jsonObject.put("Banner", shopData.getBanner());
		// The key QQ matches the getter's name exactly, and any field not copied here is left out
		// of the request.
		jsonObject.put("QQ", shopData.getQQ());
		
		put("Data", jsonObject);
	}
}
