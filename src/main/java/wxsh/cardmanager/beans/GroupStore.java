/*
 * A store's name, phone and image, plus two money figures, loanMoney and borrowMoney, kept as
 * doubles. All are read-only.
 */
package wxsh.cardmanager.beans;

public class GroupStore {
	private String store_name;
	private String store_phone;
	private String store_img;
	private double loanMoney;
	private double borrowMoney;

	public String getStore_name() {
		return store_name;
	}

	public String getStore_phone() {
		return store_phone;
	}

	public String getStore_img() {
		return store_img;
	}

	public double getLoanMoney() {
		return loanMoney;
	}

	public double getBorrowMoney() {
		return borrowMoney;
	}
}
