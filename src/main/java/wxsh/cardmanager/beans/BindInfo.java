/*
 * Holds a user id, store id and name, a billid, a type, a title, a description and an isClick
 * value. It passes them between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel walk the same eight fields in the same order. The class has no setters,
 * so fields change only through the CREATOR.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class BindInfo implements Parcelable {
	private String userid;
	private String store_id;
	private String store_name;
	private String billid;
	private String type;
	private String title;
	private String description;
	/**
	 * isClick is an int rather than a boolean, so it travels through writeInt/readInt with no
	 * conversion, and any int value survives unchanged.
	 */
	private int isClick;

	public String getUserid() {
		return userid;
	}

	public String getStore_id() {
		return store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getBillid() {
		return billid;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public int getIsClick() {
		return isClick;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userid);
		dest.writeString(store_id);
		dest.writeString(store_name);
		dest.writeString(billid);
		dest.writeString(type);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeInt(isClick);
	}

	public static final Creator<BindInfo> CREATOR = new Creator<BindInfo>() {
		@Override
		public BindInfo createFromParcel(Parcel in) {
			BindInfo b = new BindInfo();
			b.userid = in.readString();
			b.store_id = in.readString();
			b.store_name = in.readString();
			b.billid = in.readString();
			b.type = in.readString();
			b.title = in.readString();
			b.description = in.readString();
			b.isClick = in.readInt();
			return b;
		}

		@Override
		public BindInfo[] newArray(int size) {
			return new BindInfo[size];
		}
	};
}
