/*
 * Holds app configuration values read from JSON with Gson: a version, three generic fields, site
 * and service links, and a loginSms int. It also passes them between Android components as a
 * Parcelable. Only field2 and loginSms can be changed after creation. The parcel code writes and
 * reads all seven fields in one fixed order.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CardAppInfo implements Parcelable {
	/**
	 * Gson reads either "version" or "Version" from JSON and writes "version". field1 to field3
	 * follow the same two-spelling rule.
	 */
	@SerializedName(value = "version", alternate = {"Version"})
	private String version;
	@SerializedName(value = "field1", alternate = {"Field1"})
	private String field1;
	@SerializedName(value = "field2", alternate = {"Field2"})
	private String field2;
	@SerializedName(value = "field3", alternate = {"Field3"})
	private String field3;
	/**
	 * site_link, service_link and loginSms have no annotation, so only their own field name
	 * matches on read.
	 */
	private String site_link;
	private String service_link;
	private int loginSms;

	public String getVersion() {
		return version;
	}

	public String getField1() {
		return field1;
	}

	public String getField2() {
		return field2;
	}

	public void setField2(String field2) {
		this.field2 = field2;
	}

	public String getField3() {
		return field3;
	}

	public String getSite_link() {
		return site_link;
	}

	public String getService_link() {
		return service_link;
	}

	public int getLoginSms() {
		return loginSms;
	}

	public void setLoginSms(int loginSms) {
		this.loginSms = loginSms;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(version);
		dest.writeString(field1);
		dest.writeString(field2);
		dest.writeString(field3);
		dest.writeString(site_link);
		dest.writeString(service_link);
		dest.writeInt(loginSms);
	}

	public static final Creator<CardAppInfo> CREATOR = new Creator<CardAppInfo>() {
		@Override
		public CardAppInfo createFromParcel(Parcel in) {
			CardAppInfo b = new CardAppInfo();
			b.version = in.readString();
			b.field1 = in.readString();
			b.field2 = in.readString();
			b.field3 = in.readString();
			b.site_link = in.readString();
			b.service_link = in.readString();
			b.loginSms = in.readInt();
			return b;
		}

		@Override
		public CardAppInfo[] newArray(int size) {
			return new CardAppInfo[size];
		}
	};
}
