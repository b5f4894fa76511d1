/*
 * Generic product info: goods of caller-chosen type T, a type, a store name, quantities and two
 * payment identifiers. The store name, laveqty and the two payment ids can be overwritten. Goods,
 * type, useqty and allqty are read-only here.
 */
package wxsh.cardmanager.beans.industry;

public class PaymentProductInfoEntity<T> {
	private T Goods;
	private String type;
	private String store_name;
	/**
	 * laveqty is a double while useqty and allqty are ints, so the remaining amount may be
	 * fractional.
	 */
	private double laveqty;
	private int useqty;
	private int allqty;
	private String bdOrderPayId;
	private String payOrderNo;

	public T getGoods() {
		return Goods;
	}

	public String getType() {
		return type;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public double getLaveqty() {
		return laveqty;
	}

	public void setLaveqty(double laveqty) {
		this.laveqty = laveqty;
	}

	public int getUseqty() {
		return useqty;
	}

	public int getAllqty() {
		return allqty;
	}

	public String getBdOrderPayId() {
		return bdOrderPayId;
	}

	public void setBdOrderPayId(String bdOrderPayId) {
		this.bdOrderPayId = bdOrderPayId;
	}

	public String getPayOrderNo() {
		return payOrderNo;
	}

	public void setPayOrderNo(String payOrderNo) {
		this.payOrderNo = payOrderNo;
	}
}
