/*
 * One SKU option of a product, mapped to and from JSON by fastjson and passed between components
 * as a Parcelable. It nests a list of GoodsSkuPrice entries and a GoodsSkuLogisticConvert, which
 * travel through the Parcel with their own CREATOR and writeToParcel. writeToParcel and CREATOR
 * handle the nine fields in the same order.
 */
package com.ralderio.seller.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class GoodsSku implements Parcelable {

	private int SkuId;
	private int SkuOptionId;
	private int OptionId;
	private String OptionName;
	private int OrderId;
	private int UnitsInStock;
	private String ProductSkuCode;
	private ArrayList<GoodsSkuPrice> ProductSkuPriceList;
	private GoodsSkuLogisticConvert LogisticConvert;

	/**
	 * Each getter and setter names its JSON key explicitly; without it fastjson derives the key
	 * from the accessor name with a lower-case first letter, such as skuId, and the capitalised
	 * keys would not match.
	 */
	@JSONField(name = "SkuId")
	public int getSkuId() {
		return SkuId;
	}

	@JSONField(name = "SkuId")
	public void setSkuId(int skuId) {
		SkuId = skuId;
	}

	@JSONField(name = "SkuOptionId")
	public int getSkuOptionId() {
		return SkuOptionId;
	}

	@JSONField(name = "SkuOptionId")
	public void setSkuOptionId(int skuOptionId) {
		SkuOptionId = skuOptionId;
	}

	@JSONField(name = "OptionId")
	public int getOptionId() {
		return OptionId;
	}

	@JSONField(name = "OptionId")
	public void setOptionId(int optionId) {
		OptionId = optionId;
	}

	@JSONField(name = "OptionName")
	public String getOptionName() {
		return OptionName;
	}

	@JSONField(name = "OptionName")
	public void setOptionName(String optionName) {
		OptionName = optionName;
	}

	@JSONField(name = "OrderId")
	public int getOrderId() {
		return OrderId;
	}

	@JSONField(name = "OrderId")
	public void setOrderId(int orderId) {
		OrderId = orderId;
	}

	@JSONField(name = "UnitsInStock")
	public int getUnitsInStock() {
		return UnitsInStock;
	}

	@JSONField(name = "UnitsInStock")
	public void setUnitsInStock(int unitsInStock) {
		UnitsInStock = unitsInStock;
	}

	@JSONField(name = "ProductSkuCode")
	public String getProductSkuCode() {
		return ProductSkuCode;
	}

	@JSONField(name = "ProductSkuCode")
	public void setProductSkuCode(String productSkuCode) {
		ProductSkuCode = productSkuCode;
	}

	@JSONField(name = "ProductSkuPriceList")
	public ArrayList<GoodsSkuPrice> getProductSkuPriceList() {
		return ProductSkuPriceList;
	}

	@JSONField(name = "ProductSkuPriceList")
	public void setProductSkuPriceList(ArrayList<GoodsSkuPrice> productSkuPriceList) {
		ProductSkuPriceList = productSkuPriceList;
	}

	@JSONField(name = "LogisticConvert")
	public GoodsSkuLogisticConvert getLogisticConvert() {
		return LogisticConvert;
	}

	@JSONField(name = "LogisticConvert")
	public void setLogisticConvert(GoodsSkuLogisticConvert logisticConvert) {
		LogisticConvert = logisticConvert;
	}

	public static final Creator<GoodsSku> CREATOR = new Creator<GoodsSku>() {

		@Override
		public GoodsSku createFromParcel(Parcel source) {

			GoodsSku goodsSku = new GoodsSku();

			goodsSku.SkuId = source.readInt();
			goodsSku.SkuOptionId = source.readInt();
			goodsSku.OptionId = source.readInt();
			goodsSku.OptionName = source.readString();
			goodsSku.OrderId = source.readInt();
			goodsSku.UnitsInStock = source.readInt();
			goodsSku.ProductSkuCode = source.readString();
			// readTypedList fills an existing list, so one is created first. A null
			// ProductSkuPriceList is written as a count of -1 and comes back as an empty list, not
			// null.
			goodsSku.ProductSkuPriceList = new ArrayList<GoodsSkuPrice>();
			source.readTypedList(goodsSku.ProductSkuPriceList, GoodsSkuPrice.CREATOR);
			// readParcelable takes the class loader used to load the nested class named in the
			// Parcel; a null LogisticConvert written by writeParcelable reads back as null.
			goodsSku.LogisticConvert = source.readParcelable(GoodsSkuLogisticConvert.class.getClassLoader());
			return goodsSku;
		}

		@Override
		public GoodsSku[] newArray(int size) {
			return new GoodsSku[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(SkuId);
		dest.writeInt(SkuOptionId);
		dest.writeInt(OptionId);
		dest.writeString(OptionName);
		dest.writeInt(OrderId);
		dest.writeInt(UnitsInStock);
		dest.writeString(ProductSkuCode);
		// The list is written element by element with GoodsSkuPrice's own writeToParcel, so that
		// class's read and write order must also match.
		dest.writeTypedList(ProductSkuPriceList);
		dest.writeParcelable(LogisticConvert, flags);
	}
}
