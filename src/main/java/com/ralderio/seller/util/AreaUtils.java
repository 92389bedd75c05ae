/*
 * Caches province, city and county area data in memory and in shared preferences. filterPCA sorts
 * a flat list by type ID into three lists and stores the provinces under key "0". The lookup
 * methods first read shared preferences, keyed by the parent ID as a string; on a miss they filter
 * the in-memory list and store the result for the next call. saveArea persists each list as Base64
 * text of a Java-serialized object, and getArea reads it back.
 */
package com.ralderio.seller.util;

import android.content.Context;
import android.util.Base64;

import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.constant.Enumerations;
import com.ralderio.seller.entity.AreaData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取省市区数据工具类
 */
public class AreaUtils {

	private List<AreaData> provinceList, cityList, countyList;
	/**
	 * Created lazily on first use, so the in-memory lists persist across calls.
	 */
	private static AreaUtils pcaUtils = null;

	public boolean isNeedRefresh() {
		// True until filterPCA has seen at least one entry of each of the three types.
		return (provinceList == null || cityList == null || countyList == null) ? true
				: false;
	}

	public static AreaUtils getInstance() {
		if (pcaUtils == null) {
			pcaUtils = new AreaUtils();
		}
		return pcaUtils;
	}

	public void filterPCA(Context context, List<AreaData> pcas) {
		// A null or empty input changes nothing and saves nothing; entries of any other type are
		// skipped.
		if (null != pcas && pcas.size() > 0) {
			for (AreaData pca : pcas) {
				if (pca.getTypeID() == Enumerations.Area.PROVINCE.getData()) {
					if (null == provinceList) {
						provinceList = new ArrayList<AreaData>();
					}
					provinceList.add(pca);
				} else if (pca.getTypeID() == Enumerations.Area.CITY.getData()) {
					if (null == cityList) {
						cityList = new ArrayList<AreaData>();
					}
					cityList.add(pca);
				} else if (pca.getTypeID() == Enumerations.Area.COUNTY
						.getData()) {
					if (null == countyList) {
						countyList = new ArrayList<AreaData>();
					}
					countyList.add(pca);
				}
			}
			saveArea(context, String.valueOf(0), provinceList);
		}
	}

	public List<AreaData> getCityArea(Context context, int ParentID) {
		// For example, ParentID 12 reads key "12". On a miss with cityList loaded, cities whose
		// parent is 12 are collected and saved under "12"; if none match, an empty list is cached.
		List<AreaData> list = getArea(context, String.valueOf(ParentID));
		if (null != list) {
			return list;
		}
		// With no cached entry and no loaded data, the method returns null.
		if (null == cityList) {
			return null;

		}
		list = new ArrayList<AreaData>();
		for (AreaData city : cityList) {
			if (city.getParentID() == ParentID) {
				list.add(city);
			}
		}
		saveArea(context, String.valueOf(ParentID), list);
		return list;
	}

	public List<AreaData> getcountyArea(Context context, int ParentID) {
		List<AreaData> list = getArea(context, String.valueOf(ParentID));
		if (null != list) {
			return list;
		}
		if (null == countyList) {
			return null;
		}
		list = new ArrayList<AreaData>();
		for (AreaData county : countyList) {
			if (county.getParentID() == ParentID) {
				list.add(county);
			}
		}
		saveArea(context, String.valueOf(ParentID), list);
		return list;
	}

	public List<AreaData> getProvinceList(Context context) {
		List<AreaData> list = getArea(context, String.valueOf(0));
		// Unlike the city and county lookups, a miss here falls back to the in-memory list without
		// saving it.
		if (null == list && null != provinceList) {
			list = provinceList;
		}
		return list;
	}

	public boolean saveArea(Context context, String key, List<AreaData> list) {
		boolean result = false;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// A null list is serialized as null, and getArea reads it back as null.
			oos.writeObject(list);
			String userinfoBase64 = new String(Base64.encode(
					baos.toByteArray(), Base64.DEFAULT));
			SharedPreferencesUtils.putString(context, key, userinfoBase64);
			oos.flush();
			oos.close();
			result = true;
		} catch (IOException e) {
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public List<AreaData> getArea(Context context, String key) {
		List<AreaData> list = null;
		try {
			String userinfoBase64 = SharedPreferencesUtils.getString(context,
					key);
			byte[] userinfBytes = Base64.decode(userinfoBase64.getBytes(),
					Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(userinfBytes);
			// A stored value that decodes to zero bytes returns null here, because
			// ObjectInputStream would throw on an empty stream.
			if (bais.available() == 0) {
				return list;
			}
			ObjectInputStream ois = new ObjectInputStream(bais);
			list = (List<AreaData>) ois.readObject();
			ois.close();
		} catch (Exception e) {
			list = null;
		}
		return list;
	}
}
