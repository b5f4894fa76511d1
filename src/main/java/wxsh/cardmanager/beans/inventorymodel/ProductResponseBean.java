/*
 * BaseEntity envelope carrying the stock lines, which stay null when never set.
 */
package wxsh.cardmanager.beans.inventorymodel;

import java.util.List;

public class ProductResponseBean extends wxsh.cardmanager.beans.staticbean.BaseEntity {
	private List<ProductBean> GoodsStocks;

	public List<ProductBean> getGoodsStocks() {
		return GoodsStocks;
	}
}
