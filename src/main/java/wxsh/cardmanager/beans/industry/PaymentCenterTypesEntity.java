/*
 * Generic holder pairing a payload of caller-chosen type T with five integer renewal fees, so the
 * same class serves any shape of Types.
 */
package wxsh.cardmanager.beans.industry;

public class PaymentCenterTypesEntity<T> {
	private T Types;
	private int renew_fee_bd;
	private int renew_fee_friend;
	private int renew_fee_sms;
	private int renew_fee_vip;
	private int renew_fee_staff;

	public T getTypes() {
		return Types;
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
