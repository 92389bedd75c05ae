/*
 * Reply wrapper whose Data field is a whole UserData object, read and set through getData and
 * setData.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.ResponseData;
import com.ralderio.seller.entity.UserData;

public class UserDataSC extends ResponseData {
	private UserData Data;

	public UserData getData() {
		return Data;
	}

	public void setData(UserData data) {
		Data = data;
	}
}
