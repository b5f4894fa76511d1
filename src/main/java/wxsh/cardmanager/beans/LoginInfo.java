/*
 * Groups the parts of a login result as a plain holder with no parsing or parceling of its own: a
 * token, permissions, staff, store, custom menus, an invoice, a friend flag and ally messages.
 */
package wxsh.cardmanager.beans;

import java.util.List;

import wxsh.cardmanager.beans.alliance.AllyMessage;

public class LoginInfo {

	private String Token;
	private List<Permissions> Permissions;
	private Staff Staff;
	private Store Store;
	/**
	 * CustomMenus, Invoice, IsFriends and Messages have getters but no setters, so nothing in this
	 * class assigns them. They stay null or 0 unless written by some means outside the class.
	 */
	private List<MainItem> CustomMenus;
	private Invoice Invoice;
	private int IsFriends;
	private AllyMessage Messages;

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}

	public List<Permissions> getPermissions() {
		return Permissions;
	}

	public void setPermissions(List<Permissions> permissions) {
		Permissions = permissions;
	}

	public Staff getStaff() {
		return Staff;
	}

	public void setStaff(Staff staff) {
		Staff = staff;
	}

	public Store getStore() {
		return Store;
	}

	public void setStore(Store store) {
		Store = store;
	}

	public List<MainItem> getCustomMenus() {
		return CustomMenus;
	}

	public Invoice getInvoice() {
		return Invoice;
	}

	public int getIsFriends() {
		return IsFriends;
	}

	public AllyMessage getMessages() {
		return Messages;
	}

	/** The store's invoice application; status tells how far it has got. */
	public static class Invoice {
		private String status;

		public String getStatus() {
			return status;
		}
	}
}
