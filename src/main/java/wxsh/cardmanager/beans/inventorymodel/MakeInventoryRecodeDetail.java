/*
 * Serializable read-only detail line: product name, stored quantity, checked quantity and
 * adjustment. Unlike ProductBean, adj_qty is taken as given here, not computed.
 */
package wxsh.cardmanager.beans.inventorymodel;

import java.io.Serializable;

public class MakeInventoryRecodeDetail implements Serializable {
	private String proChName;
	private int qty;
	private int qty_check;
	private int adj_qty;

	public String getProChName() {
		return proChName;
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
