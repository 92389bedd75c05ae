/*
 * Describes the available app versions as a list of Version entries, each with a numeric code, a
 * display name, a remark and a download address. Unlike the other reply classes it does not extend
 * ResponseData, so it carries no error code. Version is Parcelable so that one entry can be passed
 * between components.
 */
package com.ralderio.seller.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 版本更新信息(seller_upgrade.js)
 */
public class VersionInfoSC {
	/**
	 * Holds every listed version in the order received; choosing the newest is left to the caller.
	 */
	private List<Version> version_upgrade;

	public List<Version> getVersion_upgrade() {
		return version_upgrade;
	}

	public void setVersion_upgrade(List<Version> version_upgrade) {
		this.version_upgrade = version_upgrade;
	}

	/**
	 * Static, unlike the Data classes of the replies. A Version can therefore be created without
	 * an enclosing VersionInfoSC, which its CREATOR needs.
	 */
	public static class Version implements Parcelable {
		private int VerCode;
		private String VerName;
		private String Remark;
		private String AppUrl;

		public int getVerCode() {
			return VerCode;
		}

		public void setVerCode(int verCode) {
			VerCode = verCode;
		}

		public String getVerName() {
			return VerName;
		}

		public void setVerName(String verName) {
			VerName = verName;
		}

		public String getRemark() {
			return Remark;
		}

		public void setRemark(String remark) {
			Remark = remark;
		}

		public String getAppUrl() {
			return AppUrl;
		}

		public void setAppUrl(String appUrl) {
			AppUrl = appUrl;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Writes four values in a fixed order. createFromParcel reads VerCode, VerName, Remark
			// and AppUrl back in that same order, so the two sides must stay aligned.
			dest.writeInt(VerCode);
			dest.writeString(VerName);
			dest.writeString(Remark);
			dest.writeString(AppUrl);
		}

		public static final Creator<Version> CREATOR = new Creator<Version>() {
			@Override
			public Version createFromParcel(Parcel source) {
				Version model = new Version();
				model.VerCode = source.readInt();
				model.VerName = source.readString();
				model.Remark = source.readString();
				model.AppUrl = source.readString();
				return model;
			}

			public Version[] newArray(int size) {
				return new Version[size];
			}
		};
	}
}
