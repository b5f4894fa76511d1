package wxsh.cardmanager.beans.staticbean;

import wxsh.cardmanager.util.Util;

public class ItemEntity<I> extends PageEntity {
	
	/** 会员充值消费记录、发卡记录列表*/
	private I Items;
	
	/** 累计金额*/
	private double total_money;
	
	/** 累计开卡数*/
	private int total_openvip;
	
	/** 累计积分*/
	private double total_point;

	public I getItems() {
		return Items;
	}

	public void setItems(I items) {
		Items = items;
	}

	public double getTotal_money() {
		return Util.saveDataDecimal(total_money,2);
	}

	public void setTotal_money(double total_money) {
		this.total_money = total_money;
	}

	public int getTotal_openvip() {
		return total_openvip;
	}

	public void setTotal_openvip(int total_openvip) {
		this.total_openvip = total_openvip;
	}

	/**
	 * Returned exactly as stored, unlike getTotal_money.
	 */
	public double getTotal_point() {
		return total_point;
	}

	public void setTotal_point(double total_point) {
		this.total_point = total_point;
	}

}
