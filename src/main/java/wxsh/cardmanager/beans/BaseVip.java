/*
 * Holds id, store_id, order_id, the tye string, total_amount, amount_payed and vip_phone, and
 * passes them between Android components as a Parcelable. writeToParcel and createFromParcel must
 * list these seven fields in one shared order.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseVip implements Parcelable {
	private long id;
	private String store_id;
	private String order_id;
	private String tye;
	private double total_amount;
	private double amount_payed;
	private String vip_phone;

	public long getId() {
		return id;
	}

	public String getStore_id() {
		return store_id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getTye() {
		return tye;
	}

	public double getTotal_amount() {
		return total_amount;
	}

	public double getAmount_payed() {
		return amount_payed;
	}

	public String getVip_phone() {
		return vip_phone;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(store_id);
		dest.writeString(order_id);
		dest.writeString(tye);
		dest.writeDouble(total_amount);
		dest.writeDouble(amount_payed);
		dest.writeString(vip_phone);
	}

	public static final Creator<BaseVip> CREATOR = new Creator<BaseVip>() {
		@Override
		public BaseVip createFromParcel(Parcel in) {
			// Builds through the implicit no-arg constructor and assigns the private fields
			// directly, since the class has no setters.
			BaseVip b = new BaseVip();
			b.id = in.readLong();
			b.store_id = in.readString();
			b.order_id = in.readString();
			b.tye = in.readString();
			b.total_amount = in.readDouble();
			b.amount_payed = in.readDouble();
			b.vip_phone = in.readString();
			return b;
		}

		@Override
		public BaseVip[] newArray(int size) {
			return new BaseVip[size];
		}
	};
}
