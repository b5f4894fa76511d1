package wxsh.cardmanager.beans.inventorymodel;

public class ProductBean {
	private String goods_name;
	private int qty;
	private int qty_check;
	private int adj_qty;

	public String getGoods_name() {
		return goods_name;
	}

	public int getQty() {
		return qty;
	}

	public int getQty_check() {
		return qty_check;
	}

	public int getAdj_qty() {
		return adj_qty;
	}
}
