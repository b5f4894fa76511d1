/*
 * Carries one order and passes it between Android components as a Parcelable. Its scalar fields
 * hold identifiers, store and member ids, money amounts, and staff and member details. Three lists
 * hold Items, ItemPays and Packages. writeToParcel and CREATOR must agree field by field, and the
 * nested Item and ItemPays classes follow the same pattern for their own fields. The lists are
 * written with writeList and read back with readArrayList, so each element passes through Parcel's
 * generic value writer and is restored with the class loader handed over.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Order implements Parcelable {
	private String order_id;
	private String order_sn;
	private long store_id;
	private long vip_id;
	/**
	 * order_type is a settable string, while type is a separate read-only int; the class does not
	 * keep them in step.
	 */
	private String order_type;
	private int type;
	private String package_name;
	/**
	 * The five money fields are doubles taken as given. Nothing here checks that amount_payed,
	 * ticket_money and redpacket_money add up to amount_payable or total_amount.
	 */
	private double amount_payable;
	private double amount_payed;
	private double total_amount;
	private double ticket_money;
	private double redpacket_money;
	private String pay_name;
	private String memo;
	private int status;
	private int add_time;
	private String add_user;
	private String staff_name;
	private String staff_account;
	private String member_name;
	private String member_phone;
	private String car_no;
	private String goods_names;
	private String trustee;
	/**
	 * trustee_id is a long beside the trustee name string; the two are written and read as
	 * independent values.
	 */
	private long trustee_id;
	private String diningtable_sn;
	/**
	 * Items, ItemPays and Packages may be null, and the parcel code carries a null list through as
	 * null.
	 */
	private List<Item> Items;
	private List<ItemPays> ItemPays;
	/**
	 * Packages takes Recharges.Item as its element type, and its parcel read relies on that
	 * class's loader.
	 */
	private List<Recharges.Item> Packages;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public long getStore_id() {
		return store_id;
	}

	public long getVip_id() {
		return vip_id;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public int getType() {
		return type;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public double getAmount_payable() {
		return amount_payable;
	}

	public double getAmount_payed() {
		return amount_payed;
	}

	public double getTotal_amount() {
		return total_amount;
	}

	public double getTicket_money() {
		return ticket_money;
	}

	public double getRedpacket_money() {
		return redpacket_money;
	}

	public String getPay_name() {
		return pay_name;
	}

	public String getMemo() {
		return memo;
	}

	public int getStatus() {
		return status;
	}

	public int getAdd_time() {
		return add_time;
	}

	public String getAdd_user() {
		return add_user;
	}

	public String getStaff_name() {
		return staff_name;
	}

	public String getStaff_account() {
		return staff_account;
	}

	public String getMember_name() {
		return member_name;
	}

	public String getMember_phone() {
		return member_phone;
	}

	public String getCar_no() {
		return car_no;
	}

	public String getGoods_names() {
		return goods_names;
	}

	public String getTrustee() {
		return trustee;
	}

	public long getTrustee_id() {
		return trustee_id;
	}

	public String getDiningtable_sn() {
		return diningtable_sn;
	}

	public List<Item> getItems() {
		return Items;
	}

	/**
	 * setItems stores the given list itself, not a copy, so later changes by the caller show up in
	 * this order.
	 */
	public void setItems(List<Item> Items) {
		this.Items = Items;
	}

	public List<ItemPays> getItemPays() {
		return ItemPays;
	}

	public List<Recharges.Item> getPackages() {
		return Packages;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(order_id);
		dest.writeString(order_sn);
		dest.writeLong(store_id);
		dest.writeLong(vip_id);
		dest.writeString(order_type);
		dest.writeInt(type);
		dest.writeString(package_name);
		dest.writeDouble(amount_payable);
		dest.writeDouble(amount_payed);
		dest.writeDouble(total_amount);
		dest.writeDouble(ticket_money);
		dest.writeDouble(redpacket_money);
		dest.writeString(pay_name);
		dest.writeString(memo);
		dest.writeInt(status);
		dest.writeInt(add_time);
		dest.writeString(add_user);
		dest.writeString(staff_name);
		dest.writeString(staff_account);
		dest.writeString(member_name);
		dest.writeString(member_phone);
		dest.writeString(car_no);
		dest.writeString(goods_names);
		dest.writeString(trustee);
		dest.writeLong(trustee_id);
		dest.writeString(diningtable_sn);
		// writeList writes the list size, then each element through Parcel's generic value writer.
		// A null list is written as size -1.
		dest.writeList(Items);
		dest.writeList(ItemPays);
		dest.writeList(Packages);
	}

	public static final Creator<Order> CREATOR = new Creator<Order>() {
		@Override
		public Order createFromParcel(Parcel in) {
			Order b = new Order();
			b.order_id = in.readString();
			b.order_sn = in.readString();
			b.store_id = in.readLong();
			b.vip_id = in.readLong();
			b.order_type = in.readString();
			b.type = in.readInt();
			b.package_name = in.readString();
			b.amount_payable = in.readDouble();
			b.amount_payed = in.readDouble();
			b.total_amount = in.readDouble();
			b.ticket_money = in.readDouble();
			b.redpacket_money = in.readDouble();
			b.pay_name = in.readString();
			b.memo = in.readString();
			b.status = in.readInt();
			b.add_time = in.readInt();
			b.add_user = in.readString();
			b.staff_name = in.readString();
			b.staff_account = in.readString();
			b.member_name = in.readString();
			b.member_phone = in.readString();
			b.car_no = in.readString();
			b.goods_names = in.readString();
			b.trustee = in.readString();
			b.trustee_id = in.readLong();
			b.diningtable_sn = in.readString();
			// readArrayList rebuilds an ArrayList and uses the given class loader to resolve each
			// element's class. A size of -1 yields null, and size 0 yields an empty list.
			b.Items = in.readArrayList(Item.class.getClassLoader());
			b.ItemPays = in.readArrayList(ItemPays.class.getClassLoader());
			b.Packages = in.readArrayList(Recharges.Item.class.getClassLoader());
			return b;
		}

		@Override
		public Order[] newArray(int size) {
			return new Order[size];
		}
	};

	/**
	 * One order line: goods id and names, qty, price and origin_price, a type string, rcorder_id
	 * and recharge_id. This class never multiplies price by qty, so a line total such as 2 × 9.5 =
	 * 19.0 is left to the caller.
	 */
	public static class Item implements Parcelable {
		private long goods_id;
		private String goods_name;
		private String food_name_ch;
		private int qty;
		private double price;
		private double origin_price;
		private String type;
		private String rcorder_id;
		private long recharge_id;

		public long getGoods_id() {
			return goods_id;
		}

		public String getGoods_name() {
			return goods_name;
		}

		public String getFood_name_ch() {
			return food_name_ch;
		}

		public int getQty() {
			return qty;
		}

		public double getPrice() {
			return price;
		}

		public double getOrigin_price() {
			return origin_price;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getRcorder_id() {
			return rcorder_id;
		}

		public long getRecharge_id() {
			return recharge_id;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(goods_id);
			dest.writeString(goods_name);
			dest.writeString(food_name_ch);
			dest.writeInt(qty);
			dest.writeDouble(price);
			dest.writeDouble(origin_price);
			dest.writeString(type);
			dest.writeString(rcorder_id);
			dest.writeLong(recharge_id);
		}

		public static final Creator<Item> CREATOR = new Creator<Item>() {
			@Override
			public Item createFromParcel(Parcel in) {
				Item b = new Item();
				b.goods_id = in.readLong();
				b.goods_name = in.readString();
				b.food_name_ch = in.readString();
				b.qty = in.readInt();
				b.price = in.readDouble();
				b.origin_price = in.readDouble();
				b.type = in.readString();
				b.rcorder_id = in.readString();
				b.recharge_id = in.readLong();
				return b;
			}

			@Override
			public Item[] newArray(int size) {
				return new Item[size];
			}
		};
	}

	/**
	 * One payment part of an order: a pay_name and the pay_money paid through it. An order's
	 * ItemPays list can hold several.
	 */
	public static class ItemPays implements Parcelable {
		private String pay_name;
		private double pay_money;

		public String getPay_name() {
			return pay_name;
		}

		public double getPay_money() {
			return pay_money;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(pay_name);
			dest.writeDouble(pay_money);
		}

		public static final Creator<ItemPays> CREATOR = new Creator<ItemPays>() {
			@Override
			public ItemPays createFromParcel(Parcel in) {
				ItemPays b = new ItemPays();
				b.pay_name = in.readString();
				b.pay_money = in.readDouble();
				return b;
			}

			@Override
			public ItemPays[] newArray(int size) {
				return new ItemPays[size];
			}
		};
	}
}
