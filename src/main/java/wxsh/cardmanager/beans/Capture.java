/*
 * Holds one prize-win record for a member, with gift, quantity, status and member contact, and
 * passes it between Android components as a Parcelable. writeToParcel and the CREATOR write and
 * read the same thirteen values in one fixed order: four longs, three ints and six strings. Both
 * sides must stay in step. Apart from that, the class is only getters and setters over its fields.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 中奖记录 用于记录会员在商家活动中的中奖以及 显示获奖信息
 * 
 */
public class Capture implements Parcelable {

	private long id;

	private long vip_id;

	private long lottery_id;

	private long gift_id;

	private int qty;

	private int status;

	private int add_time;

	private String gift_name;

	private String gift_code;

	private String gift_thumb;

	private String activity_name;

	private String member_name;

	private String member_phone;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getVip_id() {
		return vip_id;
	}

	public void setVip_id(long vip_id) {
		this.vip_id = vip_id;
	}

	public long getLottery_id() {
		return lottery_id;
	}

	public void setLottery_id(long lottery_id) {
		this.lottery_id = lottery_id;
	}

	public long getGift_id() {
		return gift_id;
	}

	public void setGift_id(long gift_id) {
		this.gift_id = gift_id;
	}

	public int getQty() {
		return qty;
	}

	public void setQty(int qty) {
		this.qty = qty;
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

	public void setAdd_time(int add_time) {
		this.add_time = add_time;
	}

	public String getGift_name() {
		return gift_name;
	}

	public void setGift_name(String gift_name) {
		this.gift_name = gift_name;
	}

	public String getGift_code() {
		return gift_code;
	}

	public void setGift_code(String gift_code) {
		this.gift_code = gift_code;
	}

	public String getGift_thumb() {
		return gift_thumb;
	}

	public void setGift_thumb(String gift_thumb) {
		this.gift_thumb = gift_thumb;
	}

	public String getActivity_name() {
		return activity_name;
	}

	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getMember_phone() {
		return member_phone;
	}

	public void setMember_phone(String member_phone) {
		this.member_phone = member_phone;
	}

	@Override
	public String toString() {

		// Prints only the id on one line ending in a newline; none of the other fields appear.
		StringBuffer sb = new StringBuffer();

		sb.append("id         = ").append(this.id).append("\n");

		return sb.toString();
	}

	/**
	 * Returns 0 because the written values are only numbers and strings, with no file descriptors
	 * to flag.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the wire format: createFromParcel reads id first and member_phone last.
		// Adding a field means appending it in both places at the same position.
		dest.writeLong(id);
		dest.writeLong(vip_id);
		dest.writeLong(lottery_id);
		dest.writeLong(gift_id);
		dest.writeInt(qty);
		dest.writeInt(status);
		dest.writeInt(add_time);
		dest.writeString(gift_name);
		dest.writeString(gift_code);
		dest.writeString(gift_thumb);
		dest.writeString(activity_name);
		dest.writeString(member_name);
		dest.writeString(member_phone);
	}

	/**
	 * Android looks this field up by the name CREATOR when unparcelling a Capture.
	 */
	public static Parcelable.Creator<Capture> CREATOR = new Parcelable.Creator<Capture>() {

		@Override
		public Capture createFromParcel(Parcel in) {
			// Builds an empty Capture and fills it through the setters in exactly the order
			// writeToParcel used. A mismatch would shift every later value into the wrong field.
			Capture data = new Capture();
			data.setId(in.readLong());
			data.setVip_id(in.readLong());
			data.setLottery_id(in.readLong());
			data.setGift_id(in.readLong());
			data.setQty(in.readInt());
			data.setStatus(in.readInt());
			data.setAdd_time(in.readInt());
			data.setGift_name(in.readString());
			data.setGift_code(in.readString());
			data.setGift_thumb(in.readString());
			data.setActivity_name(in.readString());
			data.setMember_name(in.readString());
			data.setMember_phone(in.readString());
			return data;
		}

		@Override
		public Capture[] newArray(int size) {
			return new Capture[size];
		}
	};
}
