/*
 * Holds one store record as plain fields with accessors and a few derived getters: a tel that
 * falls back to phone, an area path, a business-hours string and a 30-day expiry check. The class
 * also moves a store between Android components as a Parcel. writeToParcel and
 * CREATOR.createFromParcel must handle the same types in the same sequence, and that sequence
 * differs from the declaration order. The nested StoreExtra rides inside the parcel as its own
 * Parcelable. toString gives a multi-line debug listing of the fields up to end_time.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.TimeUtil;

/**                                                                                  
 * @Description 店铺信息
 */
public class Store implements Parcelable {
	private long id;
	private String store_sn;
	private String store_name;
	private String store_desc;
	private int staff_num;
	private String status;
	private double location_lat;
	private double location_lng;
	private String logo_img;
	private int province_id;
	private int city_id;
	private int district_id;
	private String address;
	private String phone;
	private String tel;
	private String area_id;
	private long class_id;
	private String store_tag;
	private String avgpay;
	private String card_desc;
	private String brand_desc;
	private String store_url;
	private String open_time;
	private String close_time;
	private String last_user;
	private String disabled;
	private int add_time;
	private int is_vipupdate;
	private String class_name;
	private String province_name;
	private String city_name;
	private String district_name;
	/**
	 * isExpire compares this against TimeUtil.getCurrentSeconds(), so it has to be on the same
	 * seconds scale as that clock.
	 */
	private int end_time;
	/**
	 * Starts at -1, not 0, so a new Store reads -1 until a value is set; createFromParcel always
	 * overwrites it with the parcelled int.
	 */
	private int is_sign = -1;
	private String contract_link;
	//扩展字段，令其类型为可打印json数据的类
	private StoreExtra StoreExtra;
	private String store_id;
	private String store_phone;
	private int is_newstore;
	private int is_change;
	/**
	 * This flag and selected are left out of toString, but both are parcelled as one byte each, at
	 * the end of the stream.
	 */
	private boolean selectedInAlly;
	private boolean selected;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getStore_sn() {
		return store_sn;
	}

	public void setStore_sn(String store_sn) {
		this.store_sn = store_sn;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getStore_desc() {
		return store_desc;
	}

	public void setStore_desc(String store_desc) {
		this.store_desc = store_desc;
	}

	public int getStaff_num() {
		return staff_num;
	}

	public void setStaff_num(int staff_num) {
		this.staff_num = staff_num;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public double getLocation_lat() {
		return location_lat;
	}

	public void setLocation_lat(double location_lat) {
		this.location_lat = location_lat;
	}

	public double getLocation_lng() {
		return location_lng;
	}

	public void setLocation_lng(double location_lng) {
		this.location_lng = location_lng;
	}

	public String getLogo_img() {
		return logo_img;
	}

	public void setLogo_img(String logo_img) {
		this.logo_img = logo_img;
	}

	public int getProvince_id() {
		return province_id;
	}

	public void setProvince_id(int province_id) {
		this.province_id = province_id;
	}

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public int getDistrict_id() {
		return district_id;
	}

	public void setDistrict_id(int district_id) {
		this.district_id = district_id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTel() {
		// Only this getter applies the fallback: toString and writeToParcel use the raw tel field.
		// After a parcel round trip an empty tel stays empty and the fallback applies again on
		// read. If both are unset, phone's value is returned, which may be null.
		return StringUtil.isEmpty(tel) ? phone : tel;//未填写固话时，用手机号码代替
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public long getClass_id() {
		return class_id;
	}

	public void setClass_id(long class_id) {
		this.class_id = class_id;
	}

	public String getStore_tag() {
		return store_tag;
	}

	public void setStore_tag(String store_tag) {
		this.store_tag = store_tag;
	}

	public String getAvgpay() {
		return avgpay;
	}

	public void setAvgpay(String avgpay) {
		this.avgpay = avgpay;
	}

	public String getCard_desc() {
		return card_desc;
	}

	public void setCard_desc(String card_desc) {
		this.card_desc = card_desc;
	}

	public String getBrand_desc() {
		return brand_desc;
	}

	public void setBrand_desc(String brand_desc) {
		this.brand_desc = brand_desc;
	}

	public String getStore_url() {
		return store_url;
	}

	public void setStore_url(String store_url) {
		this.store_url = store_url;
	}

	public String getOpen_time() {
		return open_time;
	}

	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}

	public String getClose_time() {
		return close_time;
	}

	public void setClose_time(String close_time) {
		this.close_time = close_time;
	}

	public String getLast_user() {
		return last_user;
	}

	public void setLast_user(String last_user) {
		this.last_user = last_user;
	}

	public String getDisabled() {
		return disabled;
	}

	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}

	public int getAdd_time() {
		return add_time;
	}

	public void setAdd_time(int add_time) {
		this.add_time = add_time;
	}

	public int getIs_vipupdate() {
		return is_vipupdate;
	}

	public void setIs_vipupdate(int is_vipupdate) {
		this.is_vipupdate = is_vipupdate;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public void setDistrict_name(String district_name) {
		this.district_name = district_name;
	}

	public int getEnd_time() {
		return end_time;
	}

	public void setEnd_time(int end_time) {
		this.end_time = end_time;
	}

	public int getIs_sign() {
		return is_sign;
	}

	public void setIs_sign(int is_sign) {
		this.is_sign = is_sign;
	}

	public String getContract_link() {
		return contract_link;
	}

	public void setContract_link(String contract_link) {
		this.contract_link = contract_link;
	}

	/**
	 * Null parts print as "null"; with no names set the result is "null/null/null".
	 */
	public String getShopDetialsArea() {
		// For example, province "A", city "B" and district "C" give "A/B/C". An empty name leaves
		// two slashes side by side.
		return province_name + '/' + city_name + '/' + district_name;
	}

	public String getBusinessHours() {
		// Joins the raw strings, so "09:00" and "22:00" give "09:00 - 22:00". An unset side prints
		// as "null".
		return open_time + " - " + close_time;
	}

	public boolean isExpire() {
		// Reports true once end_time is within 30 days from now, not only after it has passed.
		// With the clock at 1,000,000 seconds and dayToSeconds(30) = 2,592,000, any end_time up to
		// 3,592,000 counts as expiring.
		return (TimeUtil.getCurrentSeconds() + TimeUtil.dayToSeconds(30)) >= end_time;
	}

	public StoreExtra getStoreExtra() {
		return StoreExtra;
	}

	public void setStoreExtra(StoreExtra storeExtra) {
		// Inside instance code the simple name resolves to the field, not the nested type, so this
		// assigns the field StoreExtra.
		StoreExtra = storeExtra;
	}

	/**
	 * This getter and the next three have no setters. In this code their fields are assigned only
	 * in createFromParcel.
	 */
	public String getStore_id() {
		return store_id;
	}

	public String getStore_phone() {
		return store_phone;
	}

	public int getIs_newstore() {
		return is_newstore;
	}

	public int getIs_change() {
		return is_change;
	}

	public boolean isSelectedInAlly() {
		return selectedInAlly;
	}

	public void setSelectedInAlly(boolean selectedInAlly) {
		this.selectedInAlly = selectedInAlly;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Holds the store's extra flags, parcelled as ints; a new field must be added to both
	 * writeToParcel and createFromParcel, in the same position.
	 */
	public static class StoreExtra implements Parcelable {
		private int is_printer;
		private int member_cert;
		private int voucher_voice;

		public int getIs_printer() {
			return is_printer;
		}

		public void setIs_printer(int is_printer) {
			this.is_printer = is_printer;
		}

		/**
		 * There is no setter for this or voucher_voice, so the CREATOR assigns both fields
		 * directly.
		 */
		public int getMember_cert() {
			return member_cert;
		}

		public int getVoucher_voice() {
			return voucher_voice;
		}

		/**
		 * Reads the three ints in the order writeToParcel wrote them. Reordering either side swaps
		 * flag values silently, with no error.
		 */
		public static final Parcelable.Creator<StoreExtra> CREATOR = new Creator<StoreExtra>() {

			@Override
			public StoreExtra[] newArray(int size) {
				return new StoreExtra[size];
			}

			@Override
			public StoreExtra createFromParcel(Parcel in) {
				StoreExtra data = new StoreExtra();
				data.setIs_printer(in.readInt());
				data.member_cert = in.readInt();
				data.voucher_voice = in.readInt();
				return data;
			}
		};
		
		@Override
		public String toString() {
			// Only is_printer is put into the JSON, for example {"is_printer":1}. member_cert and
			// voucher_voice do not appear. The catch branch returns the same object.
			JsonObject jsonObject=new JsonObject();
			try {
				jsonObject.addProperty("is_printer", is_printer);
			} catch (Exception e) {
				e.printStackTrace();
				return jsonObject.toString();
			}
			return jsonObject.toString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The order printer, member_cert, voucher_voice is the wire format that the CREATOR
			// above reads back.
			dest.writeInt(is_printer);
			dest.writeInt(member_cert);
			dest.writeInt(voucher_voice);
		}
	}

	@Override
	public String toString() {
		// Prints the fields through end_time, one per line, with padded labels. Fields declared
		// after end_time are not printed, and tel appears raw, without the phone fallback.
		StringBuffer sb = new StringBuffer();
		sb.append("id         = ").append(id).append("\n");
		sb.append("store_sn         = ").append(store_sn).append("\n");
		sb.append("store_name         = ").append(store_name).append("\n");
		sb.append("store_desc         = ").append(store_desc).append("\n");
		sb.append("staff_num       = ").append(staff_num).append("\n");
		sb.append("status  = ").append(status).append("\n");
		sb.append("location_lat         = ").append(location_lat).append("\n");
		sb.append("location_lng       = ").append(location_lng).append("\n");
		sb.append("logo_img    = ").append(logo_img).append("\n");
		sb.append("province_id   = ").append(province_id).append("\n");
		sb.append("city_id     = ").append(city_id).append("\n");
		sb.append("district_id    = ").append(district_id).append("\n");
		sb.append("address     = ").append(address).append("\n");
		sb.append("phone     = ").append(phone).append("\n");
		sb.append("tel     = ").append(tel).append("\n");
		sb.append("area_id     = ").append(area_id).append("\n");
		sb.append("class_id     = ").append(class_id).append("\n");
		sb.append("store_tag     = ").append(store_tag).append("\n");
		sb.append("avgpay     = ").append(avgpay).append("\n");
		sb.append("card_desc     = ").append(card_desc).append("\n");
		sb.append("brand_desc    = ").append(brand_desc).append("\n");
		sb.append("store_url     = ").append(store_url).append("\n");
		sb.append("open_time     = ").append(open_time).append("\n");
		sb.append("close_time     = ").append(close_time).append("\n");
		sb.append("last_user     = ").append(last_user).append("\n");
		sb.append("disabled     = ").append(disabled).append("\n");
		sb.append("add_time     = ").append(add_time).append("\n");
		sb.append("is_vipupdate     = ").append(is_vipupdate).append("\n");
		sb.append("class_name     = ").append(class_name).append("\n");
		sb.append("province_name     = ").append(province_name).append("\n");
		sb.append("city_name     = ").append(city_name).append("\n");
		sb.append("district_name     = ").append(district_name).append("\n");
		sb.append("end_time     = ").append(end_time).append("\n");
		return sb.toString();
	}

	@Override
	public int describeContents() {
		// Zero tells Android the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the wire format. For example, address is written after logo_img and before
		// the province, city and district ids, and createFromParcel reads the same types in the
		// same places. Any new field has to go in at the same position on both sides, or every
		// later read picks up the wrong bytes.
		dest.writeLong(id);
		dest.writeString(store_sn);
		dest.writeString(store_name);
		dest.writeString(store_desc);
		dest.writeInt(staff_num);
		dest.writeString(status);
		dest.writeDouble(location_lat);
		dest.writeDouble(location_lng);
		dest.writeString(logo_img);
		dest.writeString(address);
		dest.writeString(phone);
		dest.writeString(tel);
		dest.writeString(area_id);
		dest.writeLong(class_id);
		dest.writeString(store_tag);
		dest.writeString(avgpay);
		dest.writeString(card_desc);
		dest.writeString(brand_desc);
		dest.writeString(store_url);
		dest.writeString(open_time);
		dest.writeString(close_time);
		dest.writeString(last_user);
		dest.writeString(disabled);
		dest.writeInt(add_time);
		dest.writeInt(is_vipupdate);
		dest.writeString(class_name);
		dest.writeInt(province_id);
		dest.writeInt(city_id);
		dest.writeInt(district_id);
		dest.writeString(province_name);
		dest.writeString(city_name);
		dest.writeString(district_name);
		dest.writeInt(end_time);
		dest.writeInt(is_sign);
		dest.writeString(contract_link);
		// writeParcelable puts the class name ahead of the data, or a null marker when the extra
		// is unset. readParcelable then restores null for a null extra.
		dest.writeParcelable(StoreExtra, flags);
		dest.writeString(store_id);
		dest.writeString(store_phone);
		dest.writeInt(is_newstore);
		dest.writeInt(is_change);
		// Each boolean is written as 1 for true and 0 for false.
		dest.writeByte((byte) (selectedInAlly ? 1 : 0));
		dest.writeByte((byte) (selected ? 1 : 0));
	}

	/**
	 * Android looks up this static field by the name CREATOR to rebuild Store instances from a
	 * parcel.
	 */
	public static Parcelable.Creator<Store> CREATOR = new Parcelable.Creator<Store>() {

		@Override
		public Store[] newArray(int size) {
			return new Store[size];
		}

		@Override
		public Store createFromParcel(Parcel in) {
			// Uses the implicit no-argument constructor, so is_sign holds -1 until its read below.
			Store data = new Store();
			data.setId(in.readLong());
			data.setStore_sn(in.readString());
			data.setStore_name(in.readString());
			data.setStore_desc(in.readString());
			data.setStaff_num(in.readInt());
			data.setStatus(in.readString());
			data.setLocation_lat(in.readDouble());
			data.setLocation_lng(in.readDouble());
			data.setLogo_img(in.readString());
			data.setAddress(in.readString());
			data.setPhone(in.readString());
			// Stores the raw parcelled tel. The phone fallback stays in getTel.
			data.setTel(in.readString());
			data.setArea_id(in.readString());
			data.setClass_id(in.readLong());
			data.setStore_tag(in.readString());
			data.setAvgpay(in.readString());
			data.setCard_desc(in.readString());
			data.setBrand_desc(in.readString());
			data.setStore_url(in.readString());
			data.setOpen_time(in.readString());
			data.setClose_time(in.readString());
			data.setLast_user(in.readString());
			data.setDisabled(in.readString());
			data.setAdd_time(in.readInt());
			data.setIs_vipupdate(in.readInt());
			data.setClass_name(in.readString());
			data.setProvince_id(in.readInt());
			data.setCity_id(in.readInt());
			data.setDistrict_id(in.readInt());
			data.setProvince_name(in.readString());
			data.setCity_name(in.readString());
			data.setDistrict_name(in.readString());
			data.setEnd_time(in.readInt());
			data.setIs_sign(in.readInt());
			data.setContract_link(in.readString());
			// StoreExtra's class loader lets readParcelable resolve the class name written by
			// writeParcelable. Any earlier read that is out of step misaligns this read and every
			// one after it.
			StoreExtra mStoreExtra=(StoreExtra) in.readParcelable(StoreExtra.class.getClassLoader());
			data.setStoreExtra(mStoreExtra);
			data.store_id = in.readString();
			data.store_phone = in.readString();
			data.is_newstore = in.readInt();
			data.is_change = in.readInt();
			// Any non-zero byte reads as true.
			data.selectedInAlly = in.readByte() != 0;
			data.selected = in.readByte() != 0;
			return data;
		}
	};
}
