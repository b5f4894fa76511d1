/*
 * Read-only holder of three string values; the uName field is read through getUName.
 */
package wxsh.cardmanager.beans;

public class StockBean {
	private String check_id;
	private String addTimeShow;
	private String uName;

	public String getCheck_id() {
		return check_id;
	}

	public String getAddTimeShow() {
		return addTimeShow;
	}

	public String getUName() {
		return uName;
	}
}
