/*
 * Holds one package record with its list of Item lines, and lets both travel between Android
 * components as Parcelable objects. Packages writes its twenty fields in a fixed order, and its
 * CREATOR reads them back in that same order. Items is written as a list of Item objects, so
 * Item's own writeToParcel and CREATOR run for each element inside the outer parcel. Most fields
 * have only getters; id, cardIds, count, isSelected, extra_money and extra_reson can also be set.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Packages implements Parcelable {
	private long id;
	private String package_name;
	private String package_desc;
	private String type;
	private String cardtype_ids;
	private ArrayList<String> cardIds;
	private double money;
	private int points;
	private String condition_var;
	private String give_var;
	private int alive_day;
	private int is_bundle;
	private String account_man;
	private int is_sale;
	private String last_user;
	private int count;
	private int isSelected;
	private double extra_money;
	private String extra_reson;
	private List<Item> Items;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPackage_name() {
		return package_name;
	}

	public String getPackage_desc() {
		return package_desc;
	}

	public String getType() {
		return type;
	}

	public String getCardtype_ids() {
		return cardtype_ids;
	}

	public ArrayList<String> getCardIds() {
		return cardIds;
	}

	public void setCardIds(ArrayList<String> cardIds) {
		this.cardIds = cardIds;
	}

	public double getMoney() {
		return money;
	}

	public int getPoints() {
		return points;
	}

	public String getCondition_var() {
		return condition_var;
	}

	public String getGive_var() {
		return give_var;
	}

	public int getAlive_day() {
		return alive_day;
	}

	public int getIs_bundle() {
		return is_bundle;
	}

	public String getAccount_man() {
		return account_man;
	}

	public int getIs_sale() {
		return is_sale;
	}

	public String getLast_user() {
		return last_user;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(int isSelected) {
		this.isSelected = isSelected;
	}

	public double getExtra_money() {
		return extra_money;
	}

	public void setExtra_money(double extra_money) {
		this.extra_money = extra_money;
	}

	public String getExtra_reson() {
		return extra_reson;
	}

	public void setExtra_reson(String extra_reson) {
		this.extra_reson = extra_reson;
	}

	public List<Item> getItems() {
		return Items;
	}

	/**
	 * Returns 0 because no field holds a file descriptor that would need special handling.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel data is positional and carries no field names, so this write order must match
		// createFromParcel field by field. Adding, removing or reordering a field on only one side
		// shifts every later read onto the wrong value.
		dest.writeLong(id);
		dest.writeString(package_name);
		dest.writeString(package_desc);
		dest.writeString(type);
		dest.writeString(cardtype_ids);
		// writeStringList also accepts a null list and marks it, so createStringArrayList later
		// returns null rather than an empty list.
		dest.writeStringList(cardIds);
		dest.writeDouble(money);
		dest.writeInt(points);
		dest.writeString(condition_var);
		dest.writeString(give_var);
		dest.writeInt(alive_day);
		dest.writeInt(is_bundle);
		dest.writeString(account_man);
		dest.writeInt(is_sale);
		dest.writeString(last_user);
		dest.writeInt(count);
		dest.writeInt(isSelected);
		dest.writeDouble(extra_money);
		dest.writeString(extra_reson);
		// writeList stores each element with its class name and its own writeToParcel, so every
		// element must be Parcelable or another type writeValue supports. A null list comes back
		// as null.
		dest.writeList(Items);
	}

	/**
	 * Android looks up this field by the exact name CREATOR when it rebuilds a Packages from a
	 * Parcel, so it must stay public, static and named this way.
	 */
	public static final Creator<Packages> CREATOR = new Creator<Packages>() {
		@Override
		public Packages createFromParcel(Parcel in) {
			// Fields are assigned directly rather than through setters, because most of them have
			// no setter.
			Packages b = new Packages();
			b.id = in.readLong();
			b.package_name = in.readString();
			b.package_desc = in.readString();
			b.type = in.readString();
			b.cardtype_ids = in.readString();
			b.cardIds = in.createStringArrayList();
			b.money = in.readDouble();
			b.points = in.readInt();
			b.condition_var = in.readString();
			b.give_var = in.readString();
			b.alive_day = in.readInt();
			b.is_bundle = in.readInt();
			b.account_man = in.readString();
			b.is_sale = in.readInt();
			b.last_user = in.readString();
			b.count = in.readInt();
			b.isSelected = in.readInt();
			b.extra_money = in.readDouble();
			b.extra_reson = in.readString();
			// The class loader resolves the class names that writeList stored for each Item. The
			// ArrayList it returns is stored in the List field.
			b.Items = in.readArrayList(Item.class.getClassLoader());
			return b;
		}

		@Override
		public Packages[] newArray(int size) {
			return new Packages[size];
		}
	};

	/**
	 * One line of a package, parcelled on its own and also as an element of the outer Items list.
	 */
	public static class Item implements Parcelable {
		private long id;
		private long goods_id;
		private String goods_name;
		private double origin_price;
		private double price;
		private float discount;
		private int qty;
		private double total_price;
		private String unit;
		private String unit_name;
		private int is_gift;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public long getGoods_id() {
			return goods_id;
		}

		public void setGoods_id(long goods_id) {
			this.goods_id = goods_id;
		}

		public String getGoods_name() {
			return goods_name;
		}

		public void setGoods_name(String goods_name) {
			this.goods_name = goods_name;
		}

		public double getOrigin_price() {
			return origin_price;
		}

		public void setOrigin_price(double origin_price) {
			this.origin_price = origin_price;
		}

		public double getPrice() {
			return price;
		}

		public void setPrice(double price) {
			this.price = price;
		}

		public float getDiscount() {
			return discount;
		}

		public void setDiscount(float discount) {
			this.discount = discount;
		}

		public int getQty() {
			return qty;
		}

		public void setQty(int qty) {
			this.qty = qty;
		}

		/**
		 * total_price has no getter and is stored exactly as given. Nothing here derives it from
		 * price and qty, and it is read back only through toString and the parcel.
		 */
		public void setTotal_price(double total_price) {
			this.total_price = total_price;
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

		public int getIs_gift() {
			return is_gift;
		}

		public void setIs_gift(int is_gift) {
			this.is_gift = is_gift;
		}

		/**
		 * Builds a compact JSON string of all eleven fields with Gson. For example, qty 2 and
		 * price 9.5 appear as "qty":2 and "price":9.5, and a null string field appears as null.
		 */
		@Override
		public String toString() {
			JsonObject json = new JsonObject();
			json.addProperty("id", id);
			json.addProperty("goods_id", goods_id);
			json.addProperty("goods_name", goods_name);
			json.addProperty("origin_price", origin_price);
			json.addProperty("price", price);
			json.addProperty("discount", discount);
			json.addProperty("qty", qty);
			json.addProperty("total_price", total_price);
			json.addProperty("unit", unit);
			json.addProperty("unit_name", unit_name);
			json.addProperty("is_gift", is_gift);
			return json.toString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Same positional rule as the outer class: this order must match
			// Item.CREATOR.createFromParcel. discount is written as a float, so it must be read
			// with readFloat.
			dest.writeLong(id);
			dest.writeLong(goods_id);
			dest.writeString(goods_name);
			dest.writeDouble(origin_price);
			dest.writeDouble(price);
			dest.writeFloat(discount);
			dest.writeInt(qty);
			dest.writeDouble(total_price);
			dest.writeString(unit);
			dest.writeString(unit_name);
			dest.writeInt(is_gift);
		}

		public static final Creator<Item> CREATOR = new Creator<Item>() {
			@Override
			public Item createFromParcel(Parcel in) {
				Item b = new Item();
				b.id = in.readLong();
				b.goods_id = in.readLong();
				b.goods_name = in.readString();
				b.origin_price = in.readDouble();
				b.price = in.readDouble();
				b.discount = in.readFloat();
				b.qty = in.readInt();
				b.total_price = in.readDouble();
				b.unit = in.readString();
				b.unit_name = in.readString();
				b.is_gift = in.readInt();
				return b;
			}

			@Override
			public Item[] newArray(int size) {
				return new Item[size];
			}
		};
	}
}
