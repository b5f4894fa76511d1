/*
 * Holds a card category record for a store and passes it between Android components as a
 * Parcelable. The record covers level, discount, template link, colour and member count. It also
 * carries a selection flag and a vip_id beside the category's own fields, and all of these go
 * through the parcel. writeToParcel and the CREATOR handle fifteen values in one shared order, so
 * a field added to one must be added to the other at the same position. toString gives a
 * multi-line name = value dump.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 卡类别
 * 
 */
public class CardType implements Parcelable {

	private long id;

	private long store_id;

	private String type_name;

	private String type_desc;

	private int type_level;

	private long templet_id;

	private String templet_name;

	private String thumb_url;

	private int level_points;

	/**
	 * Stored and parcelled exactly as set; this class applies no scale or range to it.
	 */
	private double discount;
	
	/**
	 * 0 没有被选中状态
	 * 1 被选中状态
	 */
	private int selected;
	
	/**
	 *  会员id
	 */
	private long vip_id;
	
	/**
	 *  类型名称
	 */
	private String cardtype_name;
	
	/**
	 * 颜色 
	 */
	private String color;
	
	private int vip_num;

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

	public String getType_desc() {
		return type_desc;
	}

	public void setType_desc(String type_desc) {
		this.type_desc = type_desc;
	}

	public int getType_level() {
		return type_level;
	}

	public void setType_level(int type_level) {
		this.type_level = type_level;
	}

	public long getTemplet_id() {
		return templet_id;
	}

	public void setTemplet_id(long templet_id) {
		this.templet_id = templet_id;
	}

	public String getTemplet_name() {
		return templet_name;
	}

	public void setTemplet_name(String templet_name) {
		this.templet_name = templet_name;
	}

	public String getThumb_url() {
		return thumb_url;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}

	public int getLevel_points() {
		return level_points;
	}

	public void setLevel_points(int level_points) {
		this.level_points = level_points;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	
	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public long getVip_id() {
		return vip_id;
	}

	public void setVip_id(long vip_id) {
		this.vip_id = vip_id;
	}

	public String getCardtype_name() {
		return cardtype_name;
	}

	public void setCardtype_name(String cardtype_name) {
		this.cardtype_name = cardtype_name;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
	
	public int getVip_num() {
		return vip_num;
	}

	public void setVip_num(int vip_num) {
		this.vip_num = vip_num;
	}

	@Override
	public String toString() {

		StringBuffer sb = new StringBuffer();
		// Leaves out store_id and selected, and writes the discount line at both the third and
		// tenth positions. Null strings print as the text null.
		sb.append("id         = ").append(id).append("\n");
		sb.append("type_name         = ").append(type_name).append("\n");
		sb.append("discount         = ").append(discount).append("\n");
		sb.append("type_desc         = ").append(type_desc).append("\n");
		sb.append("type_level         = ").append(type_level).append("\n");
		sb.append("templet_id         = ").append(templet_id).append("\n");
		sb.append("templet_name         = ").append(templet_name).append("\n");
		sb.append("thumb_url         = ").append(thumb_url).append("\n");
		sb.append("level_points         = ").append(level_points).append("\n");
		sb.append("discount         = ").append(discount).append("\n");
		sb.append("vip_id         = ").append(vip_id).append("\n");
		sb.append("cardtype_name         = ").append(cardtype_name).append("\n");
		sb.append("color         = ").append(color).append("\n");
		sb.append("vip_num         = ").append(vip_num).append("\n");

		return sb.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// selected is included, so the selection state survives a trip through a Parcel. The
		// reader must take the fifteen values as long, long, two strings, int, long, two strings,
		// int, double, int, long, two strings, int.
		dest.writeLong(id);
		dest.writeLong(store_id);
		dest.writeString(type_name);
		dest.writeString(type_desc);
		dest.writeInt(type_level);
		dest.writeLong(templet_id);
		dest.writeString(templet_name);
		dest.writeString(thumb_url);
		dest.writeInt(level_points);
		dest.writeDouble(discount);
		dest.writeInt(selected);
		dest.writeLong(vip_id);
		dest.writeString(cardtype_name);
		dest.writeString(color);
		dest.writeInt(vip_num);
	}

	/**
	 * Android looks this field up by the name CREATOR when rebuilding CardType objects.
	 */
	public static Parcelable.Creator<CardType> CREATOR = new Parcelable.Creator<CardType>() {

		@Override
		public CardType createFromParcel(Parcel in) {
			// Reads back through the setters in writeToParcel's order. Reordering one method
			// without the other puts values into the wrong fields, or fails once the types no
			// longer line up.
			CardType data = new CardType();
			data.setId(in.readLong());
			data.setStore_id(in.readLong());
			data.setType_name(in.readString());
			data.setType_desc(in.readString());
			data.setType_level(in.readInt());
			data.setTemplet_id(in.readLong());
			data.setTemplet_name(in.readString());
			data.setThumb_url(in.readString());
			data.setLevel_points(in.readInt());
			data.setDiscount(in.readDouble());
			data.setSelected(in.readInt());
			data.setVip_id(in.readLong());
			data.setCardtype_name(in.readString());
			data.setColor(in.readString());
			data.setVip_num(in.readInt());
			return data;
		}

		@Override
		public CardType[] newArray(int size) {
			return new CardType[size];
		}
	};
}
