/*
 * Wraps a payload of type S with two money totals. The setters store the totals raw, and both
 * getters pass them through Util.saveDataDecimal with 2 on every read.
 */
package wxsh.cardmanager.beans.staticbean;

import wxsh.cardmanager.util.Util;

/**
 * 
 * @ClassName: StaffEntity
 * @Description: 员工信息包 装 类
 *
 * @param <S>
 */
public class StaffEntity<S> {
	private S Staff;
	private double recharge_money;
	private double order_money;

	public S getStaff() {
		return Staff;
	}

	public void setStaff(S staff) {
		Staff = staff;
	}

	public double getRecharge_money() {
		// This getter returns the helper's result rather than the field, so the field itself keeps
		// the unconverted value.
		return Util.saveDataDecimal(recharge_money, 2);
	}

	public void setRecharge_money(double recharge_money) {
		this.recharge_money = recharge_money;
	}

	public double getOrder_money() {
		return Util.saveDataDecimal(order_money, 2);
	}

	public void setOrder_money(double order_money) {
		this.order_money = order_money;
	}

}
