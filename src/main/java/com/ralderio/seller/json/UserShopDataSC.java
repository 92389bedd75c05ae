/*
 * Reply wrapper whose Data is a whole UserShopData object, exposed through getData and setData.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.ResponseData;
import com.ralderio.seller.entity.UserShopData;

public class UserShopDataSC extends ResponseData {
	private UserShopData Data;

	public UserShopData getData() {
		return Data;
	}

	public void setData(UserShopData data) {
		Data = data;
	}
}
