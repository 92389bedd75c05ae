/*
 * Parses the measurement unit reply: the error code and message, plus Data holding the UnitData
 * list, which is the item type UnitDataAdapter renders.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.ResponseData;
import com.ralderio.seller.entity.UnitData;

import java.util.List;

/**
 * 计量单位返回
 */
public class UnitDataSC extends ResponseData {
	private Data Data;

	public Data getData() {
		return Data;
	}

	public void setData(Data data) {
		Data = data;
	}

	public class Data {
		private List<UnitData> UnitList;

		public List<UnitData> getUnitList() {
			return UnitList;
		}

		public void setUnitList(List<UnitData> unitList) {
			UnitList = unitList;
		}
	}
}
