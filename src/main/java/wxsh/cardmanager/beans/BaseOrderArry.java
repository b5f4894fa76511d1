/*
 * One goods line of an order: its name, price and quantity, read only through getters.
 */
package wxsh.cardmanager.beans;

public class BaseOrderArry {
	private String goods_name;
	private double price;
	private int qty;

	public String getGoods_name() {
		return goods_name;
	}

	public double getPrice() {
		return price;
	}

	public int getQty() {
		return qty;
	}
}
