/*
 * Holds one product record and makes it Parcelable so it can be passed between Android components.
 * writeToParcel and CREATOR move the eight fields in the same fixed order. Only start_time and
 * end_time can be changed after creation.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Product implements Parcelable {
	private long id;
	private String product_name;
	private String product_desc;
	private int integral;
	private double price;
	private String thumb;
	private int start_time;
	private int end_time;

	public long getId() {
		return id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getProduct_desc() {
		return product_desc;
	}

	public int getIntegral() {
		return integral;
	}

	public double getPrice() {
		return price;
	}

	public String getThumb() {
		return thumb;
	}

	public int getStart_time() {
		return start_time;
	}

	public void setStart_time(int start_time) {
		this.start_time = start_time;
	}

	public int getEnd_time() {
		return end_time;
	}

	public void setEnd_time(int end_time) {
		this.end_time = end_time;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The read order in createFromParcel must mirror this sequence exactly. Mixing up the two
		// int fields integral and start_time would not fail, but it would silently swap their
		// values.
		dest.writeLong(id);
		dest.writeString(product_name);
		dest.writeString(product_desc);
		dest.writeInt(integral);
		dest.writeDouble(price);
		dest.writeString(thumb);
		dest.writeInt(start_time);
		dest.writeInt(end_time);
	}

	/**
	 * Android finds this creator by the name CREATOR. Each call builds a new Product and fills its
	 * private fields directly, since most have no setter.
	 */
	public static final Creator<Product> CREATOR = new Creator<Product>() {
		@Override
		public Product createFromParcel(Parcel in) {
			Product b = new Product();
			b.id = in.readLong();
			b.product_name = in.readString();
			b.product_desc = in.readString();
			b.integral = in.readInt();
			b.price = in.readDouble();
			b.thumb = in.readString();
			b.start_time = in.readInt();
			b.end_time = in.readInt();
			return b;
		}

		@Override
		public Product[] newArray(int size) {
			return new Product[size];
		}
	};
}
