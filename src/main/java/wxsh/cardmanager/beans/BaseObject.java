/*
 * Carries an OrderID, a NewPwd string and two money amounts between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel handle the same four fields in the same
 * order: two strings, then two doubles.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseObject implements Parcelable {
	private String OrderID;
	private String NewPwd;
	private double bdpay_money;
	private double otherpay_money;

	public String getOrderID() {
		return OrderID;
	}

	public String getNewPwd() {
		return NewPwd;
	}

	public double getBdpay_money() {
		return bdpay_money;
	}

	public double getOtherpay_money() {
		return otherpay_money;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(OrderID);
		dest.writeString(NewPwd);
		dest.writeDouble(bdpay_money);
		dest.writeDouble(otherpay_money);
	}

	public static final Creator<BaseObject> CREATOR = new Creator<BaseObject>() {
		@Override
		public BaseObject createFromParcel(Parcel in) {
			BaseObject b = new BaseObject();
			b.OrderID = in.readString();
			b.NewPwd = in.readString();
			b.bdpay_money = in.readDouble();
			b.otherpay_money = in.readDouble();
			return b;
		}

		@Override
		public BaseObject[] newArray(int size) {
			return new BaseObject[size];
		}
	};
}
