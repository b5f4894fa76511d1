/*
 * Read-only store record: id, int status, name, phone, address and image url. It also carries one
 * client-side flag.
 */
package wxsh.cardmanager.beans.alliance;

public class AllyFriend {
	private String store_id;
	private int status;
	private String store_name;
	private String store_phone;
	private String store_address;
	private String store_img_url;
	private boolean selectedInAlly;

	public String getStore_id() {
		return store_id;
	}

	public int getStatus() {
		return status;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getStore_phone() {
		return store_phone;
	}

	public String getStore_address() {
		return store_address;
	}

	public String getStore_img_url() {
		return store_img_url;
	}

	/**
	 * selectedInAlly is the only field that can be changed, and it stays false until the setter is
	 * called.
	 */
	public boolean isSelectedInAlly() {
		return selectedInAlly;
	}

	public void setSelectedInAlly(boolean selectedInAlly) {
		this.selectedInAlly = selectedInAlly;
	}
}
