/*
 * Holds one ticket record as plain fields with accessors. Two getters round the money values to
 * two decimals through Util.saveDataDecimal, and the record can be carried across Android
 * components as a Parcel. writeToParcel and CREATOR.createFromParcel share one fixed sequence,
 * which differs from the declaration order. A string list and a list of the nested Parcelable Item
 * go in that sequence through writeList and readArrayList. toString gives a multi-line debug
 * listing of the core fields with the raw, unrounded amounts.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.util.Util;

/**                                                                                  
 * @Description 优惠券
 */
public class Ticket implements Parcelable {
	private long id;
	private long store_id;
	private String ticket_name;
	/**
	 * Stored at full precision. Rounding happens only in getTicket_money, so toString and the
	 * parcel carry the raw value.
	 */
	private double ticket_money;
	private double condition_money;
	private String obtain_way;
	private String card_type;
	private int begin_time;
	private int end_time;
	private int publish_num;
	private int out_num;
	private int use_num;
	private int avg_num;
	private int is_boundle;
	private int status;
	private double probability;
	private String memo;
	private String type;
	private String add_user;
	private int add_time;
	private String last_user;
	/**
	 * Written with writeList and read back with readArrayList, so after a round trip the list is
	 * an ArrayList. A null list comes back as null.
	 */
	private ArrayList<String> vipLists;
	/**
	 * Holds Item objects. writeList stores each with its class name so the reader can find
	 * Item.CREATOR.
	 */
	private List<Item> Items;
	private long ticket_id;
	private long vip_id;
	private String member_name;
	private String member_phone;
	private String link_url;
	private String thumb;
	private String share_point;
	private long default_vip_id;
	private String ticket_type;
	private String isno;
	private String rule_info;
	private String store_arr;
	private int store_count;
	private String receive_type;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getStore_id() {
		return store_id;
	}

	public void setStore_id(long store_id) {
		this.store_id = store_id;
	}

	public String getTicket_name() {
		return ticket_name;
	}

	public void setTicket_name(String ticket_name) {
		this.ticket_name = ticket_name;
	}

	public double getTicket_money() {
		// Rounds to two decimal places through Util.saveDataDecimal on every call. The field
		// itself is unchanged, so a value set with more decimals comes back rounded.
		return Util.saveDataDecimal(ticket_money, 2);
	}

	public void setTicket_money(double ticket_money) {
		this.ticket_money = ticket_money;
	}

	public double getCondition_money() {
		// Uses the same two-decimal rounding as getTicket_money and also leaves the stored field
		// unrounded.
		return Util.saveDataDecimal(condition_money, 2);
	}

	public void setCondition_money(double condition_money) {
		this.condition_money = condition_money;
	}

	public String getCard_type() {
		return card_type;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

	public int getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(int begin_time) {
		this.begin_time = begin_time;
	}

	public int getEnd_time() {
		return end_time;
	}

	public void setEnd_time(int end_time) {
		this.end_time = end_time;
	}

	public int getOut_num() {
		return out_num;
	}

	public void setOut_num(int out_num) {
		this.out_num = out_num;
	}

	public int getAvg_num() {
		return avg_num;
	}

	public void setAvg_num(int avg_num) {
		this.avg_num = avg_num;
	}

	public int getIs_boundle() {
		return is_boundle;
	}

	public void setIs_boundle(int is_boundle) {
		this.is_boundle = is_boundle;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public double getProbability() {
		return probability;
	}

	public void setProbability(double probability) {
		this.probability = probability;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getObtain_way() {
		return obtain_way;
	}

	public void setObtain_way(String obtain_way) {
		this.obtain_way = obtain_way;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAdd_user() {
		return add_user;
	}

	public void setAdd_user(String add_user) {
		this.add_user = add_user;
	}

	public int getAdd_time() {
		return add_time;
	}

	public void setAdd_time(int add_time) {
		this.add_time = add_time;
	}

	public String getLast_user() {
		return last_user;
	}

	public void setLast_user(String last_user) {
		this.last_user = last_user;
	}

	public int getPublish_num() {
		return publish_num;
	}

	public void setPublish_num(int publish_num) {
		this.publish_num = publish_num;
	}

	public int getUse_num() {
		return use_num;
	}

	public void setUse_num(int use_num) {
		this.use_num = use_num;
	}

	public ArrayList<String> getVipLists() {
		return vipLists;
	}

	public void setVipLists(ArrayList<String> vipLists) {
		this.vipLists = vipLists;
	}

	public List<Item> getItems() {
		return Items;
	}

	public void setItems(List<Item> items) {
		Items = items;
	}

	public long getTicket_id() {
		return ticket_id;
	}

	public void setTicket_id(long ticket_id) {
		this.ticket_id = ticket_id;
	}

	public long getVip_id() {
		return vip_id;
	}

	public void setVip_id(long vip_id) {
		this.vip_id = vip_id;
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

	/**
	 * This getter and the ones after it, through getReceive_type, have no setters. In this code
	 * their fields are filled only by createFromParcel.
	 */
	public String getLink_url() {
		return link_url;
	}

	public String getThumb() {
		return thumb;
	}

	public String getShare_point() {
		return share_point;
	}

	public long getDefault_vip_id() {
		return default_vip_id;
	}

	public String getTicket_type() {
		return ticket_type;
	}

	/**
	 * Returns the raw string as parcelled, not a boolean.
	 */
	public String isIsno() {
		return isno;
	}

	public String getRule_info() {
		return rule_info;
	}

	public String getStore_arr() {
		return store_arr;
	}

	public int getStore_count() {
		return store_count;
	}

	public String getReceive_type() {
		return receive_type;
	}

	/**
	 * Parcelable line item with an id, goods id, name, quantity and price, held in Ticket's Items
	 * list; its writeToParcel and createFromParcel use the same five-field order, and toString
	 * shows only the id, goods id and name as JSON.
	 */
	public static class Item implements Parcelable {
		private long id;
		private long goods_id;
		private String goods_name;
		private int qty;
		private double goods_price;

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

		/**
		 * qty and goods_price have no setters; the CREATOR below assigns both fields directly.
		 */
		public int getQty() {
			return qty;
		}

		public double getGoods_price() {
			return goods_price;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The order id, goods_id, goods_name, qty, goods_price must match the reads in Item's
			// CREATOR.
			dest.writeLong(id);
			dest.writeLong(goods_id);
			dest.writeString(goods_name);
			dest.writeInt(qty);
			dest.writeDouble(goods_price);
		}

		/**
		 * readArrayList on the Ticket side reaches this through the class name recorded by
		 * writeList, so the field has to keep the name CREATOR.
		 */
		public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
			@Override
			public Item[] newArray(int size) {
				return new Item[size];
			}

			@Override
			public Item createFromParcel(Parcel in) {
				Item data = new Item();
				data.setId(in.readLong());
				data.setGoods_id(in.readLong());
				data.setGoods_name(in.readString());
				data.qty = in.readInt();
				data.goods_price = in.readDouble();
				return data;
			}
		};

		@Override
		public String toString() {
			// The JSON holds id, goods_id and goods_name, for example
			// {"id":1,"goods_id":5,"goods_name":"Tea"}. qty and goods_price do not appear.
			JsonObject jsonObject = new JsonObject();
			try {
				jsonObject.addProperty("id", id);
				jsonObject.addProperty("goods_id", goods_id);
				jsonObject.addProperty("goods_name", goods_name);
			} catch (Exception e) {
				e.printStackTrace();
				return jsonObject.toString();
			}
			return jsonObject.toString();
		}
	}

	@Override
	public String toString() {
		// Prints the fields through last_user, with ticket_money and condition_money unrounded.
		// vip_id, ticket_id, the two lists and every field from member_name on are not printed.
		StringBuffer sb = new StringBuffer();
		sb.append("id         = ").append(id).append("\n");
		sb.append("store_id         = ").append(store_id).append("\n");
		sb.append("ticket_name         = ").append(ticket_name).append("\n");
		sb.append("ticket_money         = ").append(ticket_money).append("\n");
		sb.append("condition_money         = ").append(condition_money)
				.append("\n");
		sb.append("obtain_way         = ").append(obtain_way).append("\n");
		sb.append("card_type       = ").append(card_type).append("\n");
		sb.append("begin_time  = ").append(begin_time).append("\n");
		sb.append("end_time         = ").append(end_time).append("\n");
		sb.append("publish_num       = ").append(publish_num).append("\n");
		sb.append("out_num       = ").append(out_num).append("\n");
		sb.append("use_num       = ").append(use_num).append("\n");
		sb.append("avg_num    = ").append(avg_num).append("\n");
		sb.append("is_boundle   = ").append(is_boundle).append("\n");
		sb.append("status     = ").append(status).append("\n");
		sb.append("probability    = ").append(probability).append("\n");
		sb.append("memo    = ").append(memo).append("\n");
		sb.append("type    = ").append(type).append("\n");
		sb.append("add_user    = ").append(add_user).append("\n");
		sb.append("add_time    = ").append(add_time).append("\n");
		sb.append("last_user    = ").append(last_user).append("\n");
		return sb.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the wire format. For example, vip_id and ticket_id are written right after
		// store_id even though they are declared later. createFromParcel must read the same types
		// in the same places, or every later field is misread.
		dest.writeLong(id);
		dest.writeLong(store_id);
		dest.writeLong(vip_id);
		dest.writeLong(ticket_id);
		dest.writeString(ticket_name);
		// Writes the unrounded field, not the rounded getter value.
		dest.writeDouble(ticket_money);
		dest.writeDouble(condition_money);
		dest.writeString(obtain_way);
		dest.writeString(card_type);
		// writeList writes a length and then each element as a tagged value, or -1 for a null
		// list.
		dest.writeList(vipLists);
		dest.writeInt(begin_time);
		dest.writeInt(end_time);
		dest.writeInt(publish_num);
		dest.writeInt(out_num);
		dest.writeInt(use_num);
		dest.writeInt(avg_num);
		dest.writeInt(is_boundle);
		dest.writeInt(status);
		dest.writeDouble(probability);
		dest.writeString(memo);
		dest.writeString(type);
		dest.writeString(add_user);
		dest.writeInt(add_time);
		dest.writeString(last_user);
		// Each Item goes in with its class name, followed by its own writeToParcel output.
		dest.writeList(Items);
		dest.writeString(member_name);
		dest.writeString(member_phone);
		dest.writeString(link_url);
		dest.writeString(thumb);
		dest.writeString(share_point);
		dest.writeLong(default_vip_id);
		dest.writeString(ticket_type);
		dest.writeString(isno);
		dest.writeString(rule_info);
		dest.writeString(store_arr);
		dest.writeInt(store_count);
		dest.writeString(receive_type);
	}

	/**
	 * Android finds this static field by the name CREATOR when rebuilding a Ticket from a parcel.
	 */
	public static Parcelable.Creator<Ticket> CREATOR = new Parcelable.Creator<Ticket>() {

		@Override
		public Ticket[] newArray(int size) {
			return new Ticket[size];
		}

		@Override
		public Ticket createFromParcel(Parcel in) {
			Ticket data = new Ticket();
			data.setId(in.readLong());
			data.setStore_id(in.readLong());
			data.setVip_id(in.readLong());
			data.setTicket_id(in.readLong());
			data.setTicket_name(in.readString());
			// The setter stores the parcelled value as is. Rounding is left to the getter.
			data.setTicket_money(in.readDouble());
			data.setCondition_money(in.readDouble());
			data.setObtain_way(in.readString());
			data.setCard_type(in.readString());
			// readArrayList returns an untyped ArrayList that is handed straight to the setter.
			// The strings inside are read back as tagged values.
			data.setVipLists(in.readArrayList(String.class.getClassLoader()));
			data.setBegin_time(in.readInt());
			data.setEnd_time(in.readInt());
			data.setPublish_num(in.readInt());
			data.setOut_num(in.readInt());
			data.setUse_num(in.readInt());
			data.setAvg_num(in.readInt());
			data.setIs_boundle(in.readInt());
			data.setStatus(in.readInt());
			data.setProbability(in.readDouble());
			data.setMemo(in.readString());
			data.setType(in.readString());
			data.setAdd_user(in.readString());
			data.setAdd_time(in.readInt());
			data.setLast_user(in.readString());
			// Item's class loader lets readArrayList resolve Item.CREATOR from the class names
			// that writeList recorded.
			data.setItems(in.readArrayList(Item.class.getClassLoader()));
			data.setMember_name(in.readString());
			data.setMember_phone(in.readString());
			// From here on, fields with no setter are assigned directly, still in write order,
			// ending with receive_type.
			data.link_url = in.readString();
			data.thumb = in.readString();
			data.share_point = in.readString();
			data.default_vip_id = in.readLong();
			data.ticket_type = in.readString();
			data.isno = in.readString();
			data.rule_info = in.readString();
			data.store_arr = in.readString();
			data.store_count = in.readInt();
			data.receive_type = in.readString();
			return data;
		}
	};
}
