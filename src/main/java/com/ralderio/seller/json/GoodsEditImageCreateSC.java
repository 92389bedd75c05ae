/*
 * Holds the reply to the image-create request: the ImageId assigned to the image and a
 * PerPacketSize value held as a long.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.ResponseData;

public class GoodsEditImageCreateSC extends ResponseData{
	
	private Data Data;
	
	public Data getData() {
		return Data;
	}

	public void setData(Data data) {
		Data = data;
	}



	/**
	 * Data is a non-static inner class, so each instance needs an enclosing GoodsEditImageCreateSC
	 * object.
	 */
	public class Data{
		
		private int ImageId;
		private long PerPacketSize;
		
		public int getImageId() {
			return ImageId;
		}
		public void setImageId(int imageId) {
			ImageId = imageId;
		}
		public long getPerPacketSize() {
			return PerPacketSize;
		}
		public void setPerPacketSize(long perPacketSize) {
			PerPacketSize = perPacketSize;
		}
	}
}
