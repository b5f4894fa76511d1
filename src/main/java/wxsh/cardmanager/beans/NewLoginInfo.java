/*
 * Bundles a Token string, a StoreList of Store, a Member of type Vips and an is_staff flag, all
 * read-only.
 */
package wxsh.cardmanager.beans;

import java.util.List;

public class NewLoginInfo {
	private String Token;
	private List<Store> StoreList;
	private Vips Member;
	private boolean is_staff;

	public String getToken() {
		return Token;
	}

	public List<Store> getStoreList() {
		return StoreList;
	}

	public Vips getMember() {
		return Member;
	}

	public boolean isIs_staff() {
		return is_staff;
	}
}
