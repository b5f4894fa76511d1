/*
 * Holds one trade photo record: its content, a list of Image entries, a status, staff and member
 * strings, and trustee values. It is Parcelable so the record can move between Android components.
 * writeToParcel and CREATOR move the twelve fields in one fixed order. Only tradephoto_id and
 * status can be changed after creation. The id is kept as a String, while vip_id and trustee_id
 * are longs.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TradePhoto implements Parcelable {
	private String tradephoto_id;
	private long vip_id;
	private String content;
	/**
	 * May be null. writeList and readArrayList carry a null list through the parcel as null.
	 */
	private ArrayList<Image> Images;
	private int status;
	private int add_time;
	private String staff_name;
	private String staff_account;
	private String member_name;
	private String member_phone;
	private String trustee;
	private long trustee_id;

	public String getTradephoto_id() {
		return tradephoto_id;
	}

	public void setTradephoto_id(String tradephoto_id) {
		this.tradephoto_id = tradephoto_id;
	}

	public long getVip_id() {
		return vip_id;
	}

	public String getContent() {
		return content;
	}

	public ArrayList<Image> getImages() {
		return Images;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getAdd_time() {
		return add_time;
	}

	public String getStaff_name() {
		return staff_name;
	}

	public String getStaff_account() {
		return staff_account;
	}

	public String getMember_name() {
		return member_name;
	}

	public String getMember_phone() {
		return member_phone;
	}

	public String getTrustee() {
		return trustee;
	}

	public long getTrustee_id() {
		return trustee_id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(tradephoto_id);
		dest.writeLong(vip_id);
		dest.writeString(content);
		dest.writeList(Images);
		dest.writeInt(status);
		dest.writeInt(add_time);
		dest.writeString(staff_name);
		dest.writeString(staff_account);
		dest.writeString(member_name);
		dest.writeString(member_phone);
		dest.writeString(trustee);
		dest.writeLong(trustee_id);
	}

	public static final Creator<TradePhoto> CREATOR = new Creator<TradePhoto>() {
		@Override
		public TradePhoto createFromParcel(Parcel in) {
			TradePhoto b = new TradePhoto();
			b.tradephoto_id = in.readString();
			b.vip_id = in.readLong();
			b.content = in.readString();
			// Image's class loader lets the parcel resolve the element class names that writeList
			// stored. Each element must therefore be a type Parcel.writeValue can handle.
			b.Images = in.readArrayList(Image.class.getClassLoader());
			b.status = in.readInt();
			b.add_time = in.readInt();
			b.staff_name = in.readString();
			b.staff_account = in.readString();
			b.member_name = in.readString();
			b.member_phone = in.readString();
			b.trustee = in.readString();
			b.trustee_id = in.readLong();
			return b;
		}

		@Override
		public TradePhoto[] newArray(int size) {
			return new TradePhoto[size];
		}
	};
}
