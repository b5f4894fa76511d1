/*
 * Holds a goods entry's descriptive fields (names, description, prices, unit, class, thumb,
 * integral, start and end times) together with editable values such as count, discount,
 * discountPrice and several int flags. It passes all of them between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel list all twenty-four fields in one fixed
 * order, so both must change together. goods_desc, store_id, class_id, class_name, thumb and
 * goods_integral have no setters.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Goods implements Parcelable {
	private long id;
	private long store_id;
	private String goods_name;
	private String goods_desc;
	/**
	 * goods_price and custom_price are separate doubles, each with its own setter. Nothing here
	 * derives one from the other.
	 */
	private double goods_price;
	private double custom_price;
	private int count;
	/**
	 * discount is a float but discountPrice is a double, and this class computes neither from the
	 * other. Callers set both.
	 */
	private float discount;
	private double discountPrice;
	private String unit;
	private String unit_name;
	private long class_id;
	private String class_name;
	private String thumb;
	private int goods_integral;
	private int start_time;
	private int end_time;
	/**
	 * is_sale, is_Selected, is_Click and is_Gift are ints, not booleans, so any int survives a
	 * parcel round trip unchanged. Only is_Checkout is a real boolean.
	 */
	private int is_sale;
	private int is_Selected;
	private int is_Click;
	private int is_Gift;
	private boolean is_Checkout;
	/**
	 * ticket_id and packages_itemId are plain longs that default to 0 when never set.
	 */
	private long ticket_id;
	private long packages_itemId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getStore_id() {
		return store_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_desc() {
		return goods_desc;
	}

	public double getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(double goods_price) {
		this.goods_price = goods_price;
	}

	public double getCustom_price() {
		return custom_price;
	}

	public void setCustom_price(double custom_price) {
		this.custom_price = custom_price;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public double getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(double discountPrice) {
		this.discountPrice = discountPrice;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUnit_name() {
		return unit_name;
	}

	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}

	public long getClass_id() {
		return class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public String getThumb() {
		return thumb;
	}

	public int getGoods_integral() {
		return goods_integral;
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

	public int getIs_sale() {
		return is_sale;
	}

	public void setIs_sale(int is_sale) {
		this.is_sale = is_sale;
	}

	public int getIs_Selected() {
		return is_Selected;
	}

	public void setIs_Selected(int is_Selected) {
		this.is_Selected = is_Selected;
	}

	public int getIs_Click() {
		return is_Click;
	}

	public void setIs_Click(int is_Click) {
		this.is_Click = is_Click;
	}

	public int getIs_Gift() {
		return is_Gift;
	}

	public void setIs_Gift(int is_Gift) {
		this.is_Gift = is_Gift;
	}

	public boolean getIs_Checkout() {
		return is_Checkout;
	}

	public void setIs_Checkout(boolean is_Checkout) {
		this.is_Checkout = is_Checkout;
	}

	public long getTicket_id() {
		return ticket_id;
	}

	public void setTicket_id(long ticket_id) {
		this.ticket_id = ticket_id;
	}

	public long getPackages_itemId() {
		return packages_itemId;
	}

	public void setPackages_itemId(long packages_itemId) {
		this.packages_itemId = packages_itemId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeLong(store_id);
		dest.writeString(goods_name);
		dest.writeString(goods_desc);
		dest.writeDouble(goods_price);
		dest.writeDouble(custom_price);
		dest.writeInt(count);
		dest.writeFloat(discount);
		dest.writeDouble(discountPrice);
		dest.writeString(unit);
		dest.writeString(unit_name);
		dest.writeLong(class_id);
		dest.writeString(class_name);
		dest.writeString(thumb);
		dest.writeInt(goods_integral);
		dest.writeInt(start_time);
		dest.writeInt(end_time);
		dest.writeInt(is_sale);
		dest.writeInt(is_Selected);
		dest.writeInt(is_Click);
		dest.writeInt(is_Gift);
		// Parcel here stores the boolean as one byte: true becomes 1 and false 0.
		dest.writeByte((byte) (is_Checkout ? 1 : 0));
		dest.writeLong(ticket_id);
		dest.writeLong(packages_itemId);
	}

	public static final Creator<Goods> CREATOR = new Creator<Goods>() {
		@Override
		public Goods createFromParcel(Parcel in) {
			// Creates the object with the no-arg constructor and fills the private fields
			// directly, in write order.
			Goods b = new Goods();
			b.id = in.readLong();
			b.store_id = in.readLong();
			b.goods_name = in.readString();
			b.goods_desc = in.readString();
			b.goods_price = in.readDouble();
			b.custom_price = in.readDouble();
			b.count = in.readInt();
			b.discount = in.readFloat();
			b.discountPrice = in.readDouble();
			b.unit = in.readString();
			b.unit_name = in.readString();
			b.class_id = in.readLong();
			b.class_name = in.readString();
			b.thumb = in.readString();
			b.goods_integral = in.readInt();
			b.start_time = in.readInt();
			b.end_time = in.readInt();
			b.is_sale = in.readInt();
			b.is_Selected = in.readInt();
			b.is_Click = in.readInt();
			b.is_Gift = in.readInt();
			// Any nonzero byte reads back as true, so a written 1 restores is_Checkout to true.
			b.is_Checkout = in.readByte() != 0;
			b.ticket_id = in.readLong();
			b.packages_itemId = in.readLong();
			return b;
		}

		@Override
		public Goods[] newArray(int size) {
			return new Goods[size];
		}
	};
}
