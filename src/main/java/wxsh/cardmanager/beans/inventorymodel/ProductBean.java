/*
 * Stock line for one product whose adjustment is derived from the entered check count.
 */
package wxsh.cardmanager.beans.inventorymodel;

public class ProductBean {
	private String goods_id;
	private String goods_name;
	private int qty;
	private int qty_check;
	private int adj_qty;

	public String getGoods_id() {
		return goods_id;
	}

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

	/** 录入实盘数量，损溢 = 实盘 - 系统库存 */
	public void setQty_check(int qty_check) {
		this.qty_check = qty_check;
		// Example: qty 10 and a check of 7 give adj_qty -3. Setting qty_check again recomputes
		// from qty, which nothing in this class changes.
		this.adj_qty = qty_check - qty;
	}
}
