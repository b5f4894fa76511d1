/*
 * Read-only holder of seven string values. The timestamp is also kept as a string, so no number
 * parsing or formatting happens in this class.
 */
package wxsh.cardmanager.beans;

public class WebInfo {
	private String appid;
	private String partnerid;
	private String prepayid;
	private String noncestr;
	private String timestamp;
	private String sign;
	private String order_str;

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}

	public String getOrder_str() {
		return order_str;
	}
}
