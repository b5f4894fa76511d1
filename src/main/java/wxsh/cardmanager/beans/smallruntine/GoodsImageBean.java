/*
 * Mutable image entry for goods: full image URL, thumbnail URL and an int image class, each with a
 * getter and a setter; img_class defaults to 0.
 */
package wxsh.cardmanager.beans.smallruntine;

public class GoodsImageBean {
	private String img_url;
	private String thumb;
	private int img_class;

	public String getImg_url() {
		return img_url;
	}

	public String getThumb() {
		return thumb;
	}

	public int getImg_class() {
		return img_class;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setImg_class(int img_class) {
		this.img_class = img_class;
	}
}
