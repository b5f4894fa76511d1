/*
 * Holds one record with ids, text fields and int or long flags, and moves it through an Android
 * Parcel. writeToParcel and createFromParcel must agree on both the order and the primitive type
 * of every value. The one derived accessor is getStore_id, which returns the stored id clamped at
 * zero, and superAdmin turns the int flag into a boolean.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Staff implements Parcelable {

	/**
	 * The parcel writes id, store_id, role_id and is_trustee as longs, and the int fields as ints.
	 * Changing a field's type means changing its read and write calls to match, or every later
	 * value is misread.
	 */
	private long id;
	private long store_id;
	private String staff_name;
	private String account;
	private String pwd;
	private String phone;
	private long role_id;
	private String role_name;		//角色名
	private String thumb;
	private long is_trustee;
	private int selected;			//是否选中
	private int is_superadmin;		//是否是超级管理员	1-是  0-否
	private int is_change;			//是否有修改密码权限
	private String staff_str_id;	//用户的易联表示
	private int use_status;		//在线状态 1-在线
	private String openid;
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getStore_id() {
		// Clamps negative values to 0, so a stored -5 reads as 0 while 42 stays 42. toString and
		// writeToParcel use the raw field, so -5 still travels through a parcel as -5.
		return store_id > 0 ? store_id : 0;
	}

	public void setStore_id(long store_id) {
		this.store_id = store_id;
	}

	public String getStaff_name() {
		return staff_name;
	}

	public void setStaff_name(String staff_name) {
		this.staff_name = staff_name;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public long getRole_id() {
		return role_id;
	}

	public void setRole_id(long role_id) {
		this.role_id = role_id;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public long getIs_trustee() {
		return is_trustee;
	}

	public void setIs_trustee(long is_trustee) {
		this.is_trustee = is_trustee;
	}

	public String getRole_name() {
		return role_name;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public int getSelected() {
		
		return selected;
	}

	public void setSelected(int selected) {
		
		this.selected = selected;
	}

	/**
	 * Returns the same selected field as getSelected.
	 */
	public int getIs_Selected() {
		return selected;
	}

	/**
	 * use_status and openid have no setters. In this class they are filled only by
	 * createFromParcel, which writes to the fields directly.
	 */
	public int getUse_status() {
		return use_status;
	}

	public String getOpenid() {
		return openid;
	}

	public int getIs_superadmin() {
		
		return is_superadmin;
	}

	public void setIs_superadmin(int is_superadmin) {
		
		this.is_superadmin = is_superadmin;
	}

	public int getIs_change() {
		return is_change;
	}

	public void setIs_change(int is_change) {
		this.is_change = is_change;
	}

	public String getStaff_str_id() {
		return staff_str_id;
	}

	public void setStaff_str_id(String staff_str_id) {
		this.staff_str_id = staff_str_id;
	}
	
	/**
	 * True only when is_superadmin is exactly 1. The values 0, 2 or -1 all give false.
	 */
	public boolean superAdmin() {
		return is_superadmin == 1;
	}
	
	public static Parcelable.Creator<Staff> CREATOR = new Parcelable.Creator<Staff>() {

		// Reads values in writeToParcel's order, using readLong and readInt where that method used
		// writeLong and writeInt. Each call consumes the next slot in the parcel.
		public Staff createFromParcel(Parcel in) {
			Staff data = new Staff();
			data.setId(in.readLong());
			data.setStore_id(in.readLong());
			data.setStaff_name(in.readString());
			data.setAccount(in.readString());
			data.setPwd(in.readString());
			data.setPhone(in.readString());
			data.setRole_id(in.readLong());
			data.setRole_name(in.readString());
			data.setThumb(in.readString());
			data.setIs_trustee(in.readLong());
			data.setSelected(in.readInt());
			data.setIs_superadmin(in.readInt());
			data.setIs_change(in.readInt());
			data.setStaff_str_id(in.readString());
			// Assigned directly because these two fields have no setters. Access is allowed
			// because the anonymous class sits inside Staff.
			data.use_status = in.readInt();
			data.openid = in.readString();
			return data;
		}

		public Staff[] newArray(int size) {
			return new Staff[size];
		}
	};

	/**
	 * Prints eleven of the sixteen fields: selected, is_change, staff_str_id, use_status and
	 * openid are left out. role_name appears after is_trustee here, unlike its place in the parcel
	 * order.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("id         = ").append(id).append("\n");
		sb.append("store_id         = ").append(store_id).append("\n");
		sb.append("staff_name         = ").append(staff_name).append("\n");
		sb.append("account         = ").append(account).append("\n");
		sb.append("pwd       = ").append(pwd).append("\n");
		sb.append("phone  = ").append(phone).append("\n");
		sb.append("role_id         = ").append(role_id).append("\n");
		sb.append("thumb    = ").append(thumb).append("\n");
		sb.append("is_trustee     = ").append(is_trustee).append("\n");
		sb.append("role_name     = ").append(role_name).append("\n");
		sb.append("is_superadmin     = ").append(is_superadmin).append("\n");
		return sb.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes all sixteen fields, including use_status and openid, and ignores flags. store_id
		// is written raw, so negative ids keep their sign.
		dest.writeLong(id);
		dest.writeLong(store_id);
		dest.writeString(staff_name);
		dest.writeString(account);
		dest.writeString(pwd);
		dest.writeString(phone);
		dest.writeLong(role_id);
		dest.writeString(role_name);
		dest.writeString(thumb);
		dest.writeLong(is_trustee);
		dest.writeInt(selected);
		dest.writeInt(is_superadmin);
		dest.writeInt(is_change);
		dest.writeString(staff_str_id);
		dest.writeInt(use_status);
		dest.writeString(openid);
	}

}
