/*
 * Parses the area list reply: the common error code and message, plus a Data object holding the
 * AreaData list, which is the item type AreaDataAdapter shows.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.AreaData;
import com.ralderio.seller.entity.ResponseData;

import java.util.List;

/**
 * 省市区数据返回
 */
public class AreaDataSC extends ResponseData {
	private Data Data;

	public Data getData() {
		return Data;
	}

	public void setData(Data data) {
		Data = data;
	}

	public class Data {
		private List<AreaData> AreaPCAList;

		public List<AreaData> getAreaPCAList() {
			return AreaPCAList;
		}

		public void setAreaPCAList(List<AreaData> areaPCAList) {
			AreaPCAList = areaPCAList;
		}
	}
}
