/*
 * Immutable status row for one store: both sides' status text, an end time and a usable flag, all
 * fixed by the constructor because there are no setters.
 */
package wxsh.cardmanager.beans.industry;

public class AllianceUseStatusBean {
	private String store_name;
	private String my_status;
	private String friend_status;
	private String end_time;
	private boolean usable;

	/**
	 * Arguments are stored as given; null strings are kept, not replaced.
	 */
	public AllianceUseStatusBean(String store_name, String my_status, String friend_status, String end_time, boolean usable) {
		this.store_name = store_name;
		this.my_status = my_status;
		this.friend_status = friend_status;
		this.end_time = end_time;
		this.usable = usable;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getMy_status() {
		return my_status;
	}

	public String getFriend_status() {
		return friend_status;
	}

	public String getEnd_time() {
		return end_time;
	}

	public boolean isUsable() {
		return usable;
	}
}
