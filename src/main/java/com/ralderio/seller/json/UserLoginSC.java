/*
 * Reply wrapper for login whose Data is a UserLoginData object, exposed through getData and
 * setData.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.ResponseData;
import com.ralderio.seller.entity.UserLoginData;

public class UserLoginSC extends ResponseData {
	private UserLoginData Data;
	
	public UserLoginData getData() {
		return Data;
	}

	public void setData(UserLoginData data) {
		Data = data;
	}
}
