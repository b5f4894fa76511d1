/*
 * Holds one payment method record (id, name, description, add time, add user, disabled flag, last
 * user and selection flag) and carries it between Android components as a Parcelable.
 * writeToParcel flattens the fields in a fixed sequence, and CREATOR.createFromParcel rebuilds a
 * new instance by reading them back in that same sequence through the setters. toString renders
 * the same fields as a JSON object string built with Gson.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class PayMethods implements Parcelable{
	public static final String PAYMETHODS_SIFGN="签单";
	private long id;
	private String pay_name;
	private String pay_desc;
	private int add_time;
	private String add_user;
	private int disabled;
	private String last_user;
	private int is_selected;
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getPay_name() {
		return pay_name;
	}
	public void setPay_name(String pay_name) {
		this.pay_name = pay_name;
	}
	public String getPay_desc() {
		return pay_desc;
	}
	public void setPay_desc(String pay_desc) {
		this.pay_desc = pay_desc;
	}
	public int getAdd_time() {
		return add_time;
	}
	public void setAdd_time(int add_time) {
		this.add_time = add_time;
	}
	public String getAdd_user() {
		return add_user;
	}
	public void setAdd_user(String add_user) {
		this.add_user = add_user;
	}
	public int getDisabled() {
		return disabled;
	}
	public void setDisabled(int disabled) {
		this.disabled = disabled;
	}
	public String getLast_user() {
		return last_user;
	}
	public void setLast_user(String last_user) {
		this.last_user = last_user;
	}
	public int getIs_selected() {
		return is_selected;
	}
	public void setIs_selected(int is_selected) {
		this.is_selected = is_selected;
	}
	@Override
	public String toString() {
		// Each field is added under its own field name, so the output looks like
		// {"id":3,"pay_name":...}.
		JsonObject jsonObject = new JsonObject();
		try {
			jsonObject.addProperty("id", id);
			jsonObject.addProperty("pay_name", pay_name);
			jsonObject.addProperty("pay_desc", pay_desc);
			jsonObject.addProperty("add_time", add_time);
			jsonObject.addProperty("add_user", add_user);
			jsonObject.addProperty("disabled", disabled);
			jsonObject.addProperty("last_user", last_user);
			jsonObject.addProperty("is_selected", is_selected);
		} catch (Exception e) {
			e.printStackTrace();
			return jsonObject.toString();
		}
		return jsonObject.toString();
	}
	/**
	 * Reads long, string, string, int, string, int, string, int, the exact order writeToParcel
	 * writes; changing either side alone shifts every later field onto the wrong value.
	 */
	public static final Parcelable.Creator<PayMethods> CREATOR = new Creator<PayMethods>() {
		@Override
		public PayMethods[] newArray(int size) {
			return new PayMethods[size];
		}

		@Override
		public PayMethods createFromParcel(Parcel in) {
			PayMethods payMethods = new PayMethods();
			payMethods.setId(in.readLong());
			payMethods.setPay_name(in.readString());
			payMethods.setPay_desc(in.readString());
			payMethods.setAdd_time(in.readInt());
			payMethods.setAdd_user(in.readString());
			payMethods.setDisabled(in.readInt());
			payMethods.setLast_user(in.readString());
			payMethods.setIs_selected(in.readInt());
			return payMethods;
		}
	};
	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this sequence in step with createFromParcel above.
		dest.writeLong(id);
		dest.writeString(pay_name);
		dest.writeString(pay_desc);
		dest.writeInt(add_time);
		dest.writeString(add_user);
		dest.writeInt(disabled);
		dest.writeString(last_user);
		dest.writeInt(is_selected);
	}
	
}
