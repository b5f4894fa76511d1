/*
 * One purchasable item: id, name, description, price and a selected flag. Callers can change the
 * name, description, price and selection. The id has no setter, so it keeps whatever was filled in
 * from outside.
 */
package wxsh.cardmanager.beans.industry;

public class PaymentProductGoodEntity {
	private long id;
	private String goods_name;
	private String goods_desc;
	private double price;
	private boolean selected;

	public long getId() {
		return id;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public void setGoods_desc(String goods_desc) {
		this.goods_desc = goods_desc;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_desc() {
		return goods_desc;
	}

	public boolean isSelected() {
		return selected;
	}
}
