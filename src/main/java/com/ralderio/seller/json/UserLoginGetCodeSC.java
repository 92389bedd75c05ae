/*
 * Holds the reply to the login validation-code request. Data holds one String field,
 * ValidateCodeImage, which stays null until it is set.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.ResponseData;

public class UserLoginGetCodeSC extends ResponseData {
	private Data Data;
	
	public Data getData() {
		return Data;
	}

	public void setData(Data data) {
		Data = data;
	}

	public class Data{
		private String ValidateCodeImage;

		public String getValidateCodeImage() {
			return ValidateCodeImage;
		}

		public void setValidateCodeImage(String validateCodeImage) {
			ValidateCodeImage = validateCodeImage;
		}
	}
}
