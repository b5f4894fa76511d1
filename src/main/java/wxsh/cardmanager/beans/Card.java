/*
 * Describes one card together with its store: ids, store name, telephone and address, card number,
 * card type name, a balance string and three image URLs. It moves between Android components as a
 * Parcelable. The eleven fields are written and read in one fixed order: two longs, then nine
 * strings. Only id and store_name have setters, so those are the only values a caller can change
 * after the object is built.
 */
package wxsh.cardmanager.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Card implements Parcelable {
	private long id;
	private long store_id;
	private String store_name;
	private String store_tel;
	private String address;
	private String card_no;
	private String cardtype_name;
	/**
	 * balanceArray is kept as one raw string; nothing in this class splits or parses it.
	 */
	private String balanceArray;
	private String tl_imgurl;
	private String tl_bagurl;
	private String tl_bagurl1;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getStore_id() {
		return store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getStore_tel() {
		return store_tel;
	}

	public String getAddress() {
		return address;
	}

	public String getCard_no() {
		return card_no;
	}

	public String getCardtype_name() {
		return cardtype_name;
	}

	public String getBalanceArray() {
		return balanceArray;
	}

	public String getTl_imgurl() {
		return tl_imgurl;
	}

	public String getTl_bagurl() {
		return tl_bagurl;
	}

	public String getTl_bagurl1() {
		return tl_bagurl1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel layout: id and store_id as longs first, then the strings. A mismatch with the
		// read order below would shift every later string into the wrong field.
		dest.writeLong(id);
		dest.writeLong(store_id);
		dest.writeString(store_name);
		dest.writeString(store_tel);
		dest.writeString(address);
		dest.writeString(card_no);
		dest.writeString(cardtype_name);
		dest.writeString(balanceArray);
		dest.writeString(tl_imgurl);
		dest.writeString(tl_bagurl);
		dest.writeString(tl_bagurl1);
	}

	public static final Creator<Card> CREATOR = new Creator<Card>() {
		@Override
		public Card createFromParcel(Parcel in) {
			// Rebuilds the card with the no-arg constructor and fills private fields directly in
			// write order.
			Card b = new Card();
			b.id = in.readLong();
			b.store_id = in.readLong();
			b.store_name = in.readString();
			b.store_tel = in.readString();
			b.address = in.readString();
			b.card_no = in.readString();
			b.cardtype_name = in.readString();
			b.balanceArray = in.readString();
			b.tl_imgurl = in.readString();
			b.tl_bagurl = in.readString();
			b.tl_bagurl1 = in.readString();
			return b;
		}

		@Override
		public Card[] newArray(int size) {
			return new Card[size];
		}
	};
}
