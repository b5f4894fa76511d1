/*
 * Holds one consumption bill record as plain fields with getters and setters, and moves it between
 * Android components through a Parcel. writeToParcel and the CREATOR's createFromParcel handle the
 * same nineteen values in the same order, because a Parcel is read back strictly in write
 * sequence. Two getters reshape values on the way out: getMoney passes the amount through
 * Util.saveDataDecimal, and getDate inserts a line break. The fields themselves keep whatever was
 * set. toString gives a JSON view of part of the record.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.Util;

/**
 * 
 * 消费信息
 * 
 */
public class BillItem implements Parcelable {

	private long store_id;

	private long vip_id;

	private String bill_id;

	private String type;

	/**
	 * Kept exactly as set. getMoney reads it through Util.saveDataDecimal, while toString and
	 * writeToParcel read it raw.
	 */
	private double money;

	private int add_time;

	private String member_name;

	private String member_phone;

	private String last_user;

	private String last_user_num;

	private long staff_id;

	private String memo;

    /**消费金额*/
    private double SignMoney;
    /**回款金额*/
    private double ReturnMoney;
    /**未回款金额*/
    private double UnReturnMoney;
    /**工作人员名称*/
    private String staff_name;

	public long getStore_id() {
		return store_id;
	}

	public void setStore_id(long store_id) {
		this.store_id = store_id;
	}

	public long getVip_id() {
		return vip_id;
	}

	public void setVip_id(long vip_id) {
		this.vip_id = vip_id;
	}

	public String getBill_id() {
		return bill_id;
	}

	public void setBill_id(String bill_id) {
		this.bill_id = bill_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Returns a boxed Double built from Util.saveDataDecimal(money, 2) and leaves the field
	 * unchanged, so every call starts from the same stored value.
	 */
	public Double getMoney() {
		return Util.saveDataDecimal(money, 2);
	}

	/**
	 * The boxed argument is unboxed into the primitive field, so passing null throws
	 * NullPointerException.
	 */
	public void setMoney(Double money) {
		this.money = money;
	}

	public int getAdd_time() {
		return add_time;
	}

	public void setAdd_time(int add_time) {
		this.add_time = add_time;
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

	public String getLast_user() {
		return last_user;
	}

	public void setLast_user(String last_user) {
		this.last_user = last_user;
	}

	public String getLast_user_num() {
		return last_user_num;
	}

	public void setLast_user_num(String last_user_num) {
		this.last_user_num = last_user_num;
	}

	public long getStaff_id() {
		return staff_id;
	}

	public void setStaff_id(long staff_id) {
		this.staff_id = staff_id;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

    public double getSignMoney() {
        return SignMoney;
    }

    public void setSignMoney(double signMoney) {
        SignMoney = signMoney;
    }

    public double getReturnMoney() {
        return ReturnMoney;
    }

    public void setReturnMoney(double returnMoney) {
        ReturnMoney = returnMoney;
    }

    public double getUnReturnMoney() {
        return UnReturnMoney;
    }

    public void setUnReturnMoney(double unReturnMoney) {
        UnReturnMoney = unReturnMoney;
    }



    public String getStaff_name() {
		return staff_name;
	}

	public void setStaff_name(String staff_name) {
		this.staff_name = staff_name;
	}

    /**
     * These three values are also carried in the parcel. status and direction have no setters;
     * only the CREATOR fills them, by reaching the private fields from its nested class.
     */
    private String date;
    private int status;
    private int direction;

    /** Splits date and time onto two lines for display, without changing the stored value. */
    public String getDate() {
        // Only values longer than ten characters are split, and null, empty or short strings come
        // back as stored. For example, a value shaped yyyy-MM-dd HH:mm:ss becomes yyyy-MM-dd, a
        // newline, then " HH:mm:ss" with its leading space kept.
        if (!StringUtil.isEmpty(date) && date.length() > 10) {
            return date.substring(0, 10) + "\n" + date.substring(10, date.length());
        }
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public int getDirection() {
        return direction;
    }

    @Override
	public String toString() {
		// Includes only ten fields and uses the raw money rather than getMoney. last_user,
		// last_user_num, the three amount fields, staff_name, date, status and direction are not
		// written.
		JsonObject jsonObject = new JsonObject();
		try {
			jsonObject.addProperty("store_id", store_id);
			jsonObject.addProperty("vip_id", vip_id);
			jsonObject.addProperty("bill_id", bill_id);
			jsonObject.addProperty("type", type);
			jsonObject.addProperty("money", money);
			jsonObject.addProperty("add_time", add_time);
			jsonObject.addProperty("member_name", member_name);
			jsonObject.addProperty("member_phone", member_phone);
			jsonObject.addProperty("staff_id", staff_id);
			jsonObject.addProperty("memo", memo);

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
		// Writes raw fields rather than getter output, so money and date keep their stored form.
		// Any change here must be mirrored in createFromParcel at the same position.
		dest.writeLong(store_id);
		dest.writeLong(vip_id);
		dest.writeString(bill_id);
		dest.writeString(type);
		dest.writeDouble(money);
		dest.writeInt(add_time);
		dest.writeString(member_name);
		dest.writeString(member_phone);
		dest.writeString(last_user);
		dest.writeString(last_user_num);
		dest.writeLong(staff_id);
		dest.writeString(memo);
        dest.writeDouble(SignMoney);
        dest.writeDouble(ReturnMoney);
        dest.writeDouble(UnReturnMoney);
        dest.writeString(staff_name);
        dest.writeString(date);
        dest.writeInt(status);
        dest.writeInt(direction);
	}

	/**
	 * Android looks this field up by the name CREATOR to rebuild BillItem objects from a Parcel.
	 */
	public static Parcelable.Creator<BillItem> CREATOR = new Parcelable.Creator<BillItem>() {

		@Override
		public BillItem createFromParcel(Parcel in) {
			// Reads the nineteen values back in write order. status and direction are assigned
			// directly because they have no setters.
			BillItem data = new BillItem();
			data.setStore_id(in.readLong());
			data.setVip_id(in.readLong());
			data.setBill_id(in.readString());
			data.setType(in.readString());
			data.setMoney(in.readDouble());
			data.setAdd_time(in.readInt());
			data.setMember_name(in.readString());
			data.setMember_phone(in.readString());
			data.setLast_user(in.readString());
			data.setLast_user_num(in.readString());
			data.setStaff_id(in.readLong());
			data.setMemo(in.readString());
            data.setSignMoney(in.readDouble());
            data.setReturnMoney(in.readDouble());
            data.setUnReturnMoney(in.readDouble());
            data.setStaff_name(in.readString());
            data.setDate(in.readString());
            data.status = in.readInt();
            data.direction = in.readInt();

			return data;
		}

		@Override
		public BillItem[] newArray(int size) {
			return new BillItem[size];
		}
	};
}
