/*
 * Describes one membership card as shown in card lists: identifiers, card type, holder and
 * issuing-staff details, hosting state, discount, points, balance and selection flags. The object
 * crosses Android component boundaries as a Parcelable through writeToParcel and CREATOR, and both
 * walk the same 27 fields in the same order. Most fields have plain getters and setters.
 * balance_money, is_freeze and is_selected have getters only, so in this file only
 * createFromParcel assigns them. isDeposit derives a boolean from the numeric is_trusttee flag,
 * and getVip_name and getVip_phone return the member fields under receipt-facing names.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 会员卡列表实体类
 * 
 */
public class Vips implements Parcelable {
	
	/** id*/
	private long id;
	
	/** 商家id*/
	private long store_id;
	
	/** 会员卡号*/
	private String vip_sn;
	
	/** 是否托管*/
	private long is_trusttee;
	
	/** 会员卡类型ID*/
	private long cardtype_id;
	
	/** 会员卡类型名称*/
	private String cardtype_name;
	
	/** 持卡人ID*/
	private long member_id;
	
	/** 持卡人名称*/
	private String member_name;
	
	/** 持卡人电话*/
	private String member_phone;
	
	/** 实体卡号*/
	private String card_no;
	
	/** 开卡人*/
	private String staff_name;
	
	/** 开卡人电话*/
	private String staff_phone;
	
	/** 检测报告地址*/
	private String tl_imgurl;
	
	/** 持卡人电话*/
	private String phone;
	
	/** 车牌号*/
	private String car_no;
	
	/** 备注*/
	private String memo;
	
	/** 托管名称 0-表示自有托管，else表示托管商的名称*/
	private String trusttee;
	
	/** 折扣 */
	private float discount;
	
	/**
	 * Account string; it is carried in the parcel but not printed by toString.
	 */
	private String account;
	
	/**
	 * Role name string; it is carried in the parcel but not printed by toString.
	 */
	private String role_name;
	
	/** 持卡人头像 */
	private String thumb;
	
	/** 剩余积分 */
	private double end_integral;

	/** 是否签单 */
	private int is_signbill;
	/**
	 * No setter in this class; createFromParcel assigns it directly, and a new instance holds 0.
	 */
	private double balance_money;
	/**
	 * No setter in this class; it is parcelled as an int and assigned directly by
	 * createFromParcel.
	 */
	private int is_freeze;
	/**
	 * Same pattern as is_freeze: int value, getter only, set directly when unparcelling.
	 */
	private int is_selected;
	/**
	 * Travels in the parcel as a single byte, 1 for true and 0 for false.
	 */
	private boolean selectedInAlly;
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getStore_id() {
		return store_id;
	}

	public void setStore_id(long store_id) {
		this.store_id = store_id;
	}

	public long getMember_id() {
		return member_id;
	}

	public void setMember_id(long member_id) {
		this.member_id = member_id;
	}

	public String getVip_sn() {
		return vip_sn;
	}

	public void setVip_sn(String vip_sn) {
		this.vip_sn = vip_sn;
	}
	
	/**
	 * Kept as a long; isDeposit turns it into a boolean by comparing it with 1.
	 */
	public long getIs_trusttee() {
		return is_trusttee;
	}

	public void setIs_trusttee(long is_trusttee) {
		this.is_trusttee = is_trusttee;
	}
	
	public long getCardtype_id() {
		return cardtype_id;
	}

	public void setCardtype_id(long cardtype_id) {
		this.cardtype_id = cardtype_id;
	}
	
	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}
	
	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}
	
	public String getStaff_name() {
		return staff_name;
	}

	public void setStaff_name(String staff_name) {
		this.staff_name = staff_name;
	}

	public String getStaff_phone() {
		return staff_phone;
	}

	public void setStaff_phone(String staff_phone) {
		this.staff_phone = staff_phone;
	}

	public String getTl_imgurl() {
		return tl_imgurl;
	}

	public void setTl_imgurl(String tl_imgurl) {
		this.tl_imgurl = tl_imgurl;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public String getCar_no() {
		return car_no;
	}

	public void setCar_no(String car_no) {
		this.car_no = car_no;
	}
	
	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getCardtype_name() {
		return cardtype_name;
	}

	public void setCardtype_name(String cardtype_name) {
		this.cardtype_name = cardtype_name;
	}
	
	public String getTrusttee() {
		return trusttee;
	}

	public void setTrusttee(String trusttee) {
		this.trusttee = trusttee;
	}

	/**
	 * Written and read with writeFloat and readFloat, so it keeps float precision through the
	 * parcel.
	 */
	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public String getMember_phone() {
		return member_phone;
	}

	public void setMember_phone(String member_phone) {
		this.member_phone = member_phone;
	}
	
	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
	
	public String getRole_name() {
		return role_name;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}
	
	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public double getEnd_integral() {
		return end_integral;
	}

	public void setEnd_integral(double end_integral) {
		this.end_integral = end_integral;
	}

	public int getIs_signbill() {
		return is_signbill;
	}

	public void setIs_signbill(int is_signbill) {
		this.is_signbill = is_signbill;
	}

	/** The receipt's card holder name and phone are the member's. */
	public String getVip_name() {
		return member_name;
	}

	/**
	 * Returns member_phone, not the separate phone field, matching getVip_name, which returns
	 * member_name.
	 */
	public String getVip_phone() {
		return member_phone;
	}

	public double getBalance_money() {
		return balance_money;
	}

	public int getIs_freeze() {
		return is_freeze;
	}

	public int getIs_selected() {
		return is_selected;
	}

	public boolean isSelectedInAlly() {
		return selectedInAlly;
	}

	public void setSelectedInAlly(boolean selectedInAlly) {
		this.selectedInAlly = selectedInAlly;
	}
	
	/**
	 * True only when is_trusttee is exactly 1; 0, 2 or any other value gives false.
	 */
	public boolean isDeposit(){
		return (is_trusttee == 1);//1-显示托管
	}

	/**
	 * Rebuilds a card by reading each value at the position writeToParcel wrote it; a null string
	 * written by writeString comes back as null from readString.
	 */
	public static Parcelable.Creator<Vips> CREATOR = new Parcelable.Creator<Vips>() {
		public Vips createFromParcel(Parcel in) {
			Vips data = new Vips();
			data.setId(in.readLong());
			data.setStore_id(in.readLong());
			data.setVip_sn(in.readString());
			data.setIs_trusttee(in.readLong());
			data.setCardtype_id(in.readLong());
			data.setCardtype_name(in.readString());
			data.setMember_id(in.readLong());
			data.setMember_name(in.readString());
			data.setMember_phone(in.readString());
			data.setCard_no(in.readString());
			data.setStaff_name(in.readString());
			data.setStaff_phone(in.readString());
			data.setTl_imgurl(in.readString());
			data.setPhone(in.readString());
			data.setCar_no(in.readString());
			data.setMemo(in.readString());
			data.setTrusttee(in.readString());
			data.setDiscount(in.readFloat());
			data.setAccount(in.readString());
			data.setRole_name(in.readString());
			data.setThumb(in.readString());
			data.setEnd_integral(in.readDouble());
			data.setIs_signbill(in.readInt());
			// These three fields have no setters, so the creator assigns them directly; the
			// anonymous creator can do this because it sits inside Vips.
			data.balance_money = in.readDouble();
			data.is_freeze = in.readInt();
			data.is_selected = in.readInt();
			// Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
			data.selectedInAlly = in.readByte() != 0;
			return data;
		}

		@Override
		public Vips[] newArray(int size) {
			return new Vips[size];
		}
	};

	@Override
	public String toString() {
		// Prints stored fields one per line; member_phone, trusttee, account, role_name, thumb,
		// is_signbill, balance_money, is_freeze, is_selected and selectedInAlly are not included.
		StringBuffer sb = new StringBuffer();
		sb.append("id         = ").append(id).append("\n");
		sb.append("store_id         = ").append(store_id).append("\n");
		sb.append("vip_sn         = ").append(vip_sn).append("\n");
		sb.append("is_trusttee         = ").append(is_trusttee).append("\n");
		sb.append("cardtype_id         = ").append(cardtype_id).append("\n");
		sb.append("cardtype_name         = ").append(cardtype_name).append("\n");
		sb.append("member_id         = ").append(member_id).append("\n");
		sb.append("member_name         = ").append(member_name).append("\n");
		sb.append("card_no         = ").append(card_no).append("\n");
		sb.append("staff_name         = ").append(staff_name).append("\n");
		sb.append("staff_phone         = ").append(staff_phone).append("\n");
		sb.append("tl_imgurl         = ").append(tl_imgurl).append("\n");
		sb.append("phone         = ").append(phone).append("\n");
		sb.append("car_no         = ").append(car_no).append("\n");
		sb.append("memo         = ").append(memo).append("\n");
		sb.append("discount         = ").append(discount).append("\n");
		sb.append("end_integral         = ").append(end_integral).append("\n");
		return sb.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		// The parcel layout is longs and strings first, then the float discount, more strings, the
		// double points, the int signbill flag, the double balance, two ints and a final byte;
		// createFromParcel must stay aligned with it.
		dest.writeLong(id);
		dest.writeLong(store_id);
		dest.writeString(vip_sn);
		dest.writeLong(is_trusttee);
		dest.writeLong(cardtype_id);
		dest.writeString(cardtype_name);
		dest.writeLong(member_id);
		dest.writeString(member_name);
		dest.writeString(member_phone);
		dest.writeString(card_no);
		dest.writeString(staff_name);
		dest.writeString(staff_phone);
		dest.writeString(tl_imgurl);
		dest.writeString(phone);
		dest.writeString(car_no);
		dest.writeString(memo);
		dest.writeString(trusttee);
		dest.writeFloat(discount);
		dest.writeString(account);
		dest.writeString(role_name);
		dest.writeString(thumb);
		dest.writeDouble(end_integral);
		dest.writeInt(is_signbill);
		dest.writeDouble(balance_money);
		dest.writeInt(is_freeze);
		dest.writeInt(is_selected);
		dest.writeByte((byte) (selectedInAlly ? 1 : 0));
	}
}
