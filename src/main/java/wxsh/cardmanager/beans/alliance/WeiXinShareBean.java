/*
 * Read-only share payload of link, heading, text and image; no field is assigned inside the class.
 */
package wxsh.cardmanager.beans.alliance;

public class WeiXinShareBean {
	private String url;
	private String head;
	private String content;
	private String img;

	public String getUrl() {
		return url;
	}

	public String getHead() {
		return head;
	}

	public String getContent() {
		return content;
	}

	public String getImg() {
		return img;
	}
}
