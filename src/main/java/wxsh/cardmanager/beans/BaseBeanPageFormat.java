/*
 * Adds a CheckList of StockBean entries to the response envelope fields inherited from BaseEntity.
 */
package wxsh.cardmanager.beans;

import java.util.List;

public class BaseBeanPageFormat extends BaseEntity {
	private List<StockBean> CheckList;

	public List<StockBean> getCheckList() {
		return CheckList;
	}
}
