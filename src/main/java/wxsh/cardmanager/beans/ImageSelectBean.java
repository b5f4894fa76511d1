/*
 * A mutable pair of an image url and its thumbUrl, each with its own setter.
 */
package wxsh.cardmanager.beans;

public class ImageSelectBean {
	private String url;
	private String thumbUrl;

	public String getUrl() {
		return url;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
}
