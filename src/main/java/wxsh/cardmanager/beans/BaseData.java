/*
 * Carries four read-only strings from a reply: code_url, QRCode, QRCodeData and status. Nothing
 * here parses or checks them.
 */
package wxsh.cardmanager.beans;

public class BaseData {
	private String code_url;
	private String QRCode;
	private String QRCodeData;
	private String status;

	public String getCode_url() {
		return code_url;
	}

	public String getQRCode() {
		return QRCode;
	}

	public String getQRCodeData() {
		return QRCodeData;
	}

	public String getStatus() {
		return status;
	}
}
