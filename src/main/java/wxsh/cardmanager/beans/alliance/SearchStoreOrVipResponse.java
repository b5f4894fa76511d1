/*
 * Read-only search result holding a current index, a store list, a member list and one member; the
 * lists stay null unless filled reflectively.
 */
package wxsh.cardmanager.beans.alliance;

import java.util.List;

import wxsh.cardmanager.beans.Store;
import wxsh.cardmanager.beans.Vips;

public class SearchStoreOrVipResponse {
	private int CurrentIndex;
	private List<Store> Stores;
	private List<Vips> Vips;
	private Vips Vip;

	public int getCurrentIndex() {
		return CurrentIndex;
	}

	public List<Store> getStores() {
		return Stores;
	}

	public List<Vips> getVips() {
		return Vips;
	}

	public Vips getVip() {
		return Vip;
	}
}
