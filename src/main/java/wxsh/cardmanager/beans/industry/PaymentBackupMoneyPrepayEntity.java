/*
 * Read-only prepay summary for a store: two money totals as doubles and five renewal fees as ints.
 */
package wxsh.cardmanager.beans.industry;

public class PaymentBackupMoneyPrepayEntity {
	private String store_name;
	private double allmoney;
	private double endmoney;
	/**
	 * The five renew_fee_* ints match those in PaymentCenterTypesEntity; any unset fee reads 0.
	 */
	private int renew_fee_bd;
	private int renew_fee_friend;
	private int renew_fee_sms;
	private int renew_fee_vip;
	private int renew_fee_staff;

	public String getStore_name() {
		return store_name;
	}

	public double getAllmoney() {
		return allmoney;
	}

	public double getEndmoney() {
		return endmoney;
	}

	public int getRenew_fee_bd() {
		return renew_fee_bd;
	}

	public int getRenew_fee_friend() {
		return renew_fee_friend;
	}

	public int getRenew_fee_sms() {
		return renew_fee_sms;
	}

	public int getRenew_fee_vip() {
		return renew_fee_vip;
	}

	public int getRenew_fee_staff() {
		return renew_fee_staff;
	}
}
