/*
 * Adds to BaseEntity a data payload of type D and a total amount. The amount getter returns the
 * stored value passed through Util.saveDataDecimal with 2.
 */
package wxsh.cardmanager.beans.staticbean;

import wxsh.cardmanager.util.Util;

public class ItemDataEntity<D> extends BaseEntity {

	private D Data;
	private double total_money;

	public D getData() {
		return Data;
	}

	public void setData(D Data) {
		this.Data = Data;
	}

	/**
	 * The field keeps the value exactly as set; only the returned value goes through
	 * saveDataDecimal.
	 */
	public double getTotal_money() {
		return Util.saveDataDecimal(total_money,2);
	}

	public void setTotal_money(double total_money) {
		this.total_money = total_money;
	}
}
