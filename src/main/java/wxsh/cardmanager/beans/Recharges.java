/*
 * Holds one recharge record as a Parcelable bean, with a nested Item type for each line it
 * carries, so the record can be passed between Android components. Fields are filled through
 * setters, and the money getters return their values through Util.saveDataDecimal(value, 2)
 * instead of reading the field directly. writeToParcel flattens every field, including the Items
 * list, in a fixed order. CREATOR reads them back in that same order through the setters, so both
 * methods must always change together. Item follows the same pattern, with its own independent
 * order and its own CREATOR.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import java.util.List;

import wxsh.cardmanager.util.Util;

/**
 * 描述：充值
 */
public class Recharges implements Parcelable {
	/**
	 * Int codes 0 to 4 that this class never references; setStatus accepts any int, and a new
	 * instance's status defaults to 0, which equals RECHARGE_ALL.
	 */
	public static final int RECHARGE_ALL = 0;
	public static final int RECHARGE_WAIT = 1;
	public static final int RECHARGE_DOWN = 2;
	public static final int RECHARGE_GONE = 3;
	public static final int RECHARGE_CANCEL = 4;
	
	private long id; //ID
	private long store_id; //所属店铺
	private long member_id; //所属会员
	private String rcorder_id;//充值单号
	private long vip_id; //所属会员卡
	/**
	 * The money fields here and below store exactly what the setters receive; only their getters
	 * pass the value through Util, while toString and writeToParcel use the stored field.
	 */
	private double money_payable; //应付款
	private double money_payabled; //实付款
	private double free_integral; //赠送积分
	/**
	 * No check ties this value to the RECHARGE_ constants; it is copied through the parcel with
	 * writeInt/readInt as is.
	 */
	private int status; //状态
	private int charge; //是否计算提成
	private double total_money;
	private String last_user; //结算人
	/**
	 * Kept as int and parceled with writeInt, so any value supplied here must fit in 32 bits.
	 */
	private int add_time; //添加时间
	private String package_names;
	private String member_name;
	private String member_phone;
	
	private String account_man;
	private double end_money;
	private int is_bundle;
	private int left_days;
	private double mayuse_money;
	private double out_money;
	private long package_id;
	private String package_name;
	private double price;
	private int qty;
	private double total_price;
	private String type;
	/**
	 * Capitalised name; stays null until setItems is called, and writeToParcel and CREATOR both
	 * accept that null.
	 */
	private List<Item> Items;
	
	private double other_money;
	
	private String trustee;
	private long trustee_id;
	private String staff_name;
	private String staff_account;
	private int can_input;
	private String add_user;
	
	private String memo;
	private String pay_name;
	private long pay_id;
	
	private double ticket_money;
	private double redpacket_money;
	/**
	 * Carried through the parcel as the last value in both directions but left out of toString.
	 */
	private int selected;
	
	
	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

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
	public long getMember_id() {
		return member_id;
	}
	public void setMember_id(long member_id) {
		this.member_id = member_id;
	}
	public String getRcorder_id() {
		return rcorder_id;
	}
	public void setRcorder_id(String rcorder_id) {
		this.rcorder_id = rcorder_id;
	}
	public long getVip_id() {
		return vip_id;
	}
	public void setVip_id(long vip_id) {
		this.vip_id = vip_id;
	}
	/**
	 * Returns Util.saveDataDecimal(money_payable, 2), not the field itself, so the value a caller
	 * reads here comes from a different code path than the one toString and the parcel use.
	 */
	public double getMoney_payable() {
		return Util.saveDataDecimal(money_payable, 2);
	}
	public void setMoney_payable(double money_payable) {
		this.money_payable = money_payable;
	}
	public double getMoney_payabled() {
		return Util.saveDataDecimal(money_payabled, 2);
	}
	public void setMoney_payabled(double money_payabled) {
		this.money_payabled = money_payabled;
	}
	public double getFree_integral() {
		return free_integral;
	}
	public void setFree_integral(double free_integral) {
		this.free_integral = free_integral;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getCharge() {
		return charge;
	}
	public void setCharge(int charge) {
		this.charge = charge;
	}
	/**
	 * Same pattern as the other money getters: the value comes from Util with 2 as the second
	 * argument, and the raw total_money is what gets written to the parcel.
	 */
	public double getTotal_money() {
		return Util.saveDataDecimal(total_money, 2);
	}
	public void setTotal_money(double total_money) {
		this.total_money = total_money;
	}
	public String getLast_user() {
		return last_user;
	}
	public void setLast_user(String last_user) {
		this.last_user = last_user;
	}
	public int getAdd_time() {
		return add_time;
	}
	public void setAdd_time(int add_time) {
		this.add_time = add_time;
	}
	public String getPackage_names() {
		return package_names;
	}
	public void setPackage_names(String package_names) {
		this.package_names = package_names;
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
	public String getAccount_man() {
		return account_man;
	}
	public void setAccount_man(String account_man) {
		this.account_man = account_man;
	}
	/**
	 * end_money, mayuse_money, out_money, price and total_price below all follow the same
	 * Util-on-read, raw-on-write split.
	 */
	public double getEnd_money() {
		return Util.saveDataDecimal(end_money, 2);
	}
	public void setEnd_money(double end_money) {
		this.end_money = end_money;
	}
	public int getIs_bundle() {
		return is_bundle;
	}
	public void setIs_bundle(int is_bundle) {
		this.is_bundle = is_bundle;
	}
	public int getLeft_days() {
		return left_days;
	}
	public void setLeft_days(int left_days) {
		this.left_days = left_days;
	}
	public double getMayuse_money() {
		return Util.saveDataDecimal(mayuse_money, 2);
	}
	public void setMayuse_money(double mayuse_money) {
		this.mayuse_money = mayuse_money;
	}
	public double getOut_money() {
		return Util.saveDataDecimal(out_money, 2);
	}
	public void setOut_money(double out_money) {
		this.out_money = out_money;
	}
	public long getPackage_id() {
		return package_id;
	}
	public void setPackage_id(long package_id) {
		this.package_id = package_id;
	}
	public String getPackage_name() {
		return package_name;
	}
	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}
	public double getPrice() {
		return Util.saveDataDecimal(price, 2);
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public int getQty() {
		return qty;
	}
	public void setQty(int qty) {
		this.qty = qty;
	}
	public double getTotal_price() {
		return Util.saveDataDecimal(total_price, 2);
	}
	public void setTotal_price(double total_price) {
		this.total_price = total_price;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Returns the stored list reference itself, so a caller that edits it also changes this record
	 * and what a later writeToParcel emits.
	 */
	public List<Item> getItems() {
		return Items;
	}
	/**
	 * Stores the caller's list as given, null included, with no copy; the parameter differs from
	 * the field only in case, which is why no this. is needed.
	 */
	public void setItems(List<Item> items) {
		Items = items;
	}
	public double getOther_money() {
		return Util.saveDataDecimal(other_money, 2);
	}
	public void setOther_money(double other_money) {
		this.other_money = other_money;
	}
	public String getTrustee() {
		return trustee;
	}
	public void setTrustee(String trustee) {
		this.trustee = trustee;
	}
	public long getTrustee_id() {
		return trustee_id;
	}
	public void setTrustee_id(long trustee_id) {
		this.trustee_id = trustee_id;
	}
	public String getStaff_name() {
		return staff_name;
	}
	public void setStaff_name(String staff_name) {
		this.staff_name = staff_name;
	}
	public String getStaff_account() {
		return staff_account;
	}
	public void setStaff_account(String staff_account) {
		this.staff_account = staff_account;
	}
	public int getCan_input() {
		return can_input;
	}
	public void setCan_input(int can_input) {
		this.can_input = can_input;
	}
	public String getAdd_user() {
		return add_user;
	}
	public void setAdd_user(String add_user) {
		this.add_user = add_user;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getPay_name() {
		return pay_name;
	}
	public void setPay_name(String pay_name) {
		this.pay_name = pay_name;
	}
	public long getPay_id() {
		return pay_id;
	}
	public void setPay_id(long pay_id) {
		this.pay_id = pay_id;
	}
	/**
	 * ticket_money and redpacket_money, like the other money getters, read through Util while the
	 * parcel keeps the raw doubles.
	 */
	public double getTicket_money() {
		return Util.saveDataDecimal(ticket_money, 2);
	}
	public void setTicket_money(double ticket_money) {
		this.ticket_money = ticket_money;
	}
	public double getRedpacket_money() {
		return Util.saveDataDecimal(redpacket_money, 2);
	}
	public void setRedpacket_money(double redpacket_money) {
		this.redpacket_money = redpacket_money;
	}
	
	@Override
	public String toString() {
		// Builds a multi-line name = value dump from raw fields, bypassing the Util getters; it
		// does not print trustee, trustee_id, staff_name, staff_account, can_input, add_user,
		// Items or selected.
		StringBuffer sb = new StringBuffer();
		sb.append("id         = " + id + "\n");
		sb.append("store_id         = " + store_id + "\n");
		sb.append("member_id         = " + member_id + "\n");
		sb.append("rcorder_id         = " + rcorder_id + "\n");
		sb.append("vip_id         = " + vip_id + "\n");
		sb.append("money_payable       = " + money_payable + "\n");
		sb.append("money_payabled  = " + money_payabled + "\n");
		sb.append("free_integral    = " + free_integral + "\n");
		sb.append("status   = " + status + "\n");
		sb.append("charge  = " + charge + "\n");
		sb.append("total_money    = " + total_money + "\n");
		sb.append("last_user   = " + last_user + "\n");
		sb.append("add_time   = " + add_time + "\n");
		sb.append("package_names   = " + package_names + "\n");
		sb.append("member_name   = " + member_name + "\n");
		sb.append("member_phone   = " + member_phone + "\n");
		sb.append("account_man   = " + account_man + "\n");
		sb.append("end_money   = " + end_money + "\n");
		sb.append("is_bundle   = " + is_bundle + "\n");
		sb.append("left_days   = " + left_days + "\n");
		sb.append("mayuse_money   = " + mayuse_money + "\n");
		sb.append("out_money   = " + out_money + "\n");
		sb.append("package_id   = " + package_id + "\n");
		sb.append("package_name   = " + package_name + "\n");
		sb.append("price   = " + price + "\n");
		sb.append("qty   = " + qty + "\n");
		sb.append("total_price   = " + total_price + "\n");
		sb.append("type   = " + type + "\n");
		sb.append("other_money   = " + other_money + "\n");
		sb.append("memo   = " + memo + "\n");
		sb.append("pay_name   = " + pay_name + "\n");
		sb.append("pay_id   = " + pay_id + "\n");
		sb.append("ticket_money   = " + ticket_money + "\n");
		sb.append("redpacket_money   = " + redpacket_money + "\n");
		return sb.toString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);//ID
		dest.writeLong(store_id);//所属店铺
		dest.writeLong(member_id);//所属会员
		dest.writeString(rcorder_id);//充值单号
		dest.writeLong(vip_id);//所属会员卡
		dest.writeDouble(money_payable);//应付款
		dest.writeDouble(money_payabled);//实付款
		dest.writeDouble(free_integral);//赠送积分
		dest.writeInt(status);//状态
		dest.writeInt(charge);//是否计算提成
		dest.writeDouble(total_money);
		dest.writeString(last_user);//结算人
		dest.writeInt(add_time);//添加时间
		dest.writeString(package_names);
		dest.writeString(member_name);
		dest.writeString(member_phone);//会员电话
		// Parcel.writeList writes -1 for a null list, otherwise the size followed by each element
		// through writeValue, which for an Item records its class name and then calls
		// Item.writeToParcel; for example, a list of 2 Items writes 2 and then two tagged Item
		// blocks.
		dest.writeList(Items);//充值卡信息
		
		// Every value from here on sits after the variable-length Items block, so reading it
		// depends on the Items block above being consumed in full first.
		dest.writeString(account_man);
		dest.writeDouble(end_money);
		dest.writeInt(is_bundle);
		dest.writeInt(left_days);
		dest.writeDouble(mayuse_money);
		dest.writeDouble(out_money);
		dest.writeLong(package_id);
		dest.writeString(package_name);
		dest.writeDouble(price);
		dest.writeInt(qty);
		dest.writeDouble(total_price);
		dest.writeString(type);
		dest.writeDouble(other_money);
		dest.writeString(trustee);
		dest.writeLong(trustee_id);
		dest.writeString(add_user);
		dest.writeString(staff_name);
		dest.writeString(staff_account);
		dest.writeInt(can_input);
		dest.writeString(memo);
		dest.writeString(pay_name);
		dest.writeLong(pay_id);
		dest.writeDouble(ticket_money);
		dest.writeDouble(redpacket_money);
		// Written last, so createFromParcel must also read it last.
		dest.writeInt(selected);
	}
	
	/**
	 * Android looks this field up by the name CREATOR to rebuild a Recharges; each read must match
	 * the write order exactly, because a Parcel has no field tags and one out-of-place read shifts
	 * every later value.
	 */
	public static Parcelable.Creator<Recharges> CREATOR = new Parcelable.Creator<Recharges>() {
		@Override
		public Recharges createFromParcel(Parcel _reader) {
			// Starts from a default instance and fills it through the setters, which store their
			// arguments unchanged.
			Recharges data = new Recharges();
			data.setId(_reader.readLong());//ID
			data.setStore_id(_reader.readLong());//所属店铺
			data.setMember_id(_reader.readLong());//所属会员
			// rcorder_id is a string between two longs; reading it with readLong instead would
			// misread this value and every value after it.
			data.setRcorder_id(_reader.readString());//充值单号
			data.setVip_id(_reader.readLong());//所属会员卡
			data.setMoney_payable(_reader.readDouble());//应付款
			data.setMoney_payabled(_reader.readDouble());//实付款
			data.setFree_integral(_reader.readDouble());//赠送积分
			data.setStatus(_reader.readInt());//状态
			data.setCharge(_reader.readInt());//是否计算提成
			data.setTotal_money(_reader.readDouble());
			data.setLast_user(_reader.readString());//结算人
			data.setAdd_time(_reader.readInt());//添加时间
			data.setPackage_names(_reader.readString());
			data.setMember_name(_reader.readString());
			data.setMember_phone(_reader.readString());
			// readArrayList uses Item's class loader to resolve the class name stored with each
			// element and find Item.CREATOR; a -1 marker from a null list comes back as null, not
			// an empty list.
			data.setItems(_reader.readArrayList(Item.class.getClassLoader()));//充值卡信息
			
			// Resumes with account_man, the first value writeToParcel emitted after the list.
			data.setAccount_man(_reader.readString());//会员卡消耗人
			data.setEnd_money(_reader.readDouble());//礼券截止金额
			data.setIs_bundle(_reader.readInt());//礼券是否绑定礼包卡使用
			data.setLeft_days(_reader.readInt());//礼券有效期剩余天数
			data.setMayuse_money(_reader.readDouble());//可使用金额
			data.setOut_money(_reader.readDouble());//消耗金额
			data.setPackage_id(_reader.readLong());//会员卡充值id
			data.setPackage_name(_reader.readString());//礼券名
			data.setPrice(_reader.readDouble());//实付款
			data.setQty(_reader.readInt());//数量
			data.setTotal_price(_reader.readDouble());//总额
			data.setType(_reader.readString());//类型
			data.setOther_money(_reader.readDouble());//其他价
			data.setTrustee(_reader.readString());//会员卡消耗受托人
			data.setTrustee_id(_reader.readLong());//消耗受托人id
			data.setAdd_user(_reader.readString());//创建人
			data.setStaff_name(_reader.readString());//员工名
			data.setStaff_account(_reader.readString());//员工账号
			data.setCan_input(_reader.readInt());//是否可录入新受托人
			data.setMemo(_reader.readString());//备注
			data.setPay_name(_reader.readString());//结算方式名
			data.setPay_id(_reader.readLong());//结算方式id
			data.setTicket_money(_reader.readDouble());//礼券金额
			data.setRedpacket_money(_reader.readDouble());//红包金额
			// Matches the final writeInt(selected); the parcel position now sits just past this
			// record.
			data.setSelected(_reader.readInt());
			return data;
		}
		
		@Override
		public Recharges[] newArray(int size) {
			return new Recharges[size];
		}
	};
	
	/**
	 * One line inside a recharge, with its own 30-value parcel order that is separate from the
	 * outer class; its instances are written and read only through the outer Items list.
	 */
	public static class Item implements Parcelable{
		private long id;
		private String rcorder_id;//单号
		private String package_name;//礼券名
		private long store_id;//所属店铺
		private long vip_id;//用户会员卡
		private long member_id;//所属会员
		private long package_id;//礼券
		private double price;//销售价
		private int qty;//数量
		private double out_money;//消耗金额
		/**
		 * Like the outer class, the money fields of Item hold raw doubles, and only their getters
		 * go through Util.
		 */
		private double end_money;//截止金额
		private double mayuse_money;//可用金额
		private double total_price;//总额
		private int add_time;//添加时间
		private String add_user;//添加人
		private String type;//类型
		private int status;//状态
		/**
		 * Quantity fields such as end_qty, mayuse_qty and ship_qty are plain ints with no range
		 * check anywhere in the class.
		 */
		private int end_qty;
		private long goods_id;
		private String goods_name;
		private int mayuse_qty;
		private double origin_price;
		private long recharge_id;
		private int ship_qty;
		private String unit;
		private String unit_name;
		private int selected;
		/**
		 * Stored and parceled as an int, not a boolean.
		 */
		private int package_give;//是否套餐赠送商品
		private double extra_money;//消耗金额（正）或回收金额（负）
		private String extra_reson;
		public long getId() {
			return id;
		}
		public void setId(long id) {
			this.id = id;
		}
		public String getRcorder_id() {
			return rcorder_id;
		}
		public void setRcorder_id(String rcorder_id) {
			this.rcorder_id = rcorder_id;
		}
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
		public long getMember_id() {
			return member_id;
		}
		public void setMember_id(long member_id) {
			this.member_id = member_id;
		}
		public long getPackage_id() {
			return package_id;
		}
		public void setPackage_id(long package_id) {
			this.package_id = package_id;
		}
		/**
		 * Returns Util.saveDataDecimal(price, 2); toString and writeToParcel read the raw price
		 * instead.
		 */
		public double getPrice() {
			return Util.saveDataDecimal(price, 2);
		}
		public void setPrice(double price) {
			this.price = price;
		}
		public int getQty() {
			return qty;
		}
		public void setQty(int qty) {
			this.qty = qty;
		}
		public double getOut_money() {
			return Util.saveDataDecimal(out_money, 2);
		}
		public void setOut_money(double out_money) {
			this.out_money = out_money;
		}
		public double getEnd_money() {
			return Util.saveDataDecimal(end_money, 2);
		}
		public void setEnd_money(double end_money) {
			this.end_money = end_money;
		}
		public double getMayuse_money() {
			return Util.saveDataDecimal(mayuse_money, 2);
		}
		public void setMayuse_money(double mayuse_money) {
			this.mayuse_money = mayuse_money;
		}
		public double getTotal_price() {
			return Util.saveDataDecimal(total_price, 2);
		}
		public void setTotal_price(double total_price) {
			this.total_price = total_price;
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
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public String getPackage_name() {
			return package_name;
		}
		public void setPackage_name(String package_name) {
			this.package_name = package_name;
		}
		public int getEnd_qty() {
			return end_qty;
		}
		public void setEnd_qty(int end_qty) {
			this.end_qty = end_qty;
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
		public int getMayuse_qty() {
			return mayuse_qty;
		}
		public void setMayuse_qty(int mayuse_qty) {
			this.mayuse_qty = mayuse_qty;
		}
		/**
		 * origin_price follows the same pattern: Util on read, raw double in JSON and parcel.
		 */
		public double getOrigin_price() {
			return Util.saveDataDecimal(origin_price, 2);
		}
		public void setOrigin_price(double origin_price) {
			this.origin_price = origin_price;
		}
		public long getRecharge_id() {
			return recharge_id;
		}
		public void setRecharge_id(long recharge_id) {
			this.recharge_id = recharge_id;
		}
		public int getShip_qty() {
			return ship_qty;
		}
		public void setShip_qty(int ship_qty) {
			this.ship_qty = ship_qty;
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
		
		
		public int getSelected() {
			return selected;
		}
		public void setSelected(int selected) {
			this.selected = selected;
		}
		public int getPackage_give() {
			return package_give;
		}
		public void setPackage_give(int package_give) {
			this.package_give = package_give;
		}
		
		/**
		 * Money getters for extra_money also go through Util, while the field is parceled raw.
		 */
		public double getExtra_money() {
			return Util.saveDataDecimal(extra_money, 2);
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
		
		@Override
		public String toString() {
			JsonObject jsonObject = new JsonObject();
			try {
				jsonObject.addProperty("id", id);
				// Gson's addProperty with a null String stores JSON null, so unset string fields
				// appear as null, not as a missing key.
				jsonObject.addProperty("rcorder_id", rcorder_id);
				jsonObject.addProperty("package_name", package_name);
				jsonObject.addProperty("store_id", store_id);
				jsonObject.addProperty("vip_id", vip_id);
				jsonObject.addProperty("member_id", member_id);
				jsonObject.addProperty("package_id", package_id);
				jsonObject.addProperty("price", price);
				jsonObject.addProperty("qty", qty);
				jsonObject.addProperty("out_money", out_money);
				jsonObject.addProperty("end_money", end_money);
				jsonObject.addProperty("mayuse_money", mayuse_money);
				jsonObject.addProperty("total_price", total_price);
				jsonObject.addProperty("add_time", add_time);
				jsonObject.addProperty("add_user", add_user);
				jsonObject.addProperty("type", type);
				jsonObject.addProperty("status", status);
				jsonObject.addProperty("end_qty", end_qty);
				jsonObject.addProperty("goods_id", goods_id);
				jsonObject.addProperty("goods_name", goods_name);
				jsonObject.addProperty("mayuse_qty", mayuse_qty);
				jsonObject.addProperty("origin_price", origin_price);
				jsonObject.addProperty("recharge_id", recharge_id);
				jsonObject.addProperty("ship_qty", ship_qty);
				jsonObject.addProperty("unit", unit);
				jsonObject.addProperty("unit_name", unit_name);
				jsonObject.addProperty("selected", selected);
				jsonObject.addProperty("package_give", package_give);
			} catch (Exception e) {
				// If any addProperty throws, the stack trace is printed and the properties added
				// up to that point are still returned.
				e.printStackTrace();
			}
			return jsonObject.toString();
		}
		
		
		
		@Override
		public int describeContents() {
			return 0;
		}
		
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(id);
			dest.writeString(rcorder_id);//单号
			dest.writeString(package_name);//礼券
			dest.writeLong(store_id);//所属店铺
			dest.writeLong(vip_id);//用户会员卡
			dest.writeLong(member_id);//所属会员
			dest.writeLong(package_id);//会员卡ID
			// The value written here is the raw price field, not the getPrice result.
			dest.writeDouble(price);//销售价
			dest.writeInt(qty);//数量
			dest.writeDouble(out_money);//消耗金额
			dest.writeDouble(end_money);//截止金额
			dest.writeDouble(mayuse_money);//可用金额
			dest.writeDouble(total_price);//总额
			dest.writeInt(add_time);//添加时间
			dest.writeString(add_user);//添加人
			dest.writeString(type);//类型
			dest.writeInt(status);
			dest.writeInt(end_qty);
			dest.writeLong(goods_id);
			dest.writeString(goods_name);
			dest.writeInt(mayuse_qty);
			dest.writeDouble(origin_price);
			dest.writeLong(recharge_id);
			dest.writeInt(ship_qty);
			dest.writeString(unit);
			dest.writeString(unit_name);
			dest.writeInt(selected);
			dest.writeInt(package_give);
			// extra_money and extra_reson are the last two values and appear only in the parcel,
			// not in toString.
			dest.writeDouble(extra_money);
			dest.writeString(extra_reson);
		}
		
		/**
		 * Found through the class loader passed to readArrayList in the outer CREATOR; unlike the
		 * outer one, this field is final.
		 */
		public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
			@Override
			public Item createFromParcel(Parcel _reader) {
				Item data = new Item();
				// Reads in writeToParcel order; a mismatch here would also leave the outer parcel
				// position wrong, corrupting account_man and the later fields of the enclosing
				// Recharges.
				data.setId(_reader.readLong());
				data.setRcorder_id(_reader.readString());
				data.setPackage_name(_reader.readString());
				data.setStore_id(_reader.readLong());
				data.setVip_id(_reader.readLong());
				data.setMember_id(_reader.readLong());
				data.setPackage_id(_reader.readLong());
				// Stores the raw double read from the parcel, so getPrice afterwards goes through
				// Util exactly as it did before writing.
				data.setPrice(_reader.readDouble());
				data.setQty(_reader.readInt());
				data.setOut_money(_reader.readDouble());
				data.setEnd_money(_reader.readDouble());
				data.setMayuse_money(_reader.readDouble());
				data.setTotal_price(_reader.readDouble());
				data.setAdd_time(_reader.readInt());
				data.setAdd_user(_reader.readString());
				data.setType(_reader.readString());
				data.setStatus(_reader.readInt());
				data.setEnd_qty(_reader.readInt());
				data.setGoods_id(_reader.readLong());
				data.setGoods_name(_reader.readString());
				data.setMayuse_qty(_reader.readInt());
				data.setOrigin_price(_reader.readDouble());
				data.setRecharge_id(_reader.readLong());
				data.setShip_qty(_reader.readInt());
				data.setUnit(_reader.readString());
				data.setUnit_name(_reader.readString());
				data.setSelected(_reader.readInt());
				data.setPackage_give(_reader.readInt());
				data.setExtra_money(_reader.readDouble());
				// The last value of the Item; after it the next element of the Items list, or the
				// outer account_man, follows.
				data.setExtra_reson(_reader.readString());
				return data;
			}
			
			@Override
			public Item[] newArray(int size) {
				return new Item[size];
			}
		};
	}

}
