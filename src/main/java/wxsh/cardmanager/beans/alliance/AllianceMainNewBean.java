/*
 * Immutable pair set only in the constructor: an int imgSrc and a name.
 */
package wxsh.cardmanager.beans.alliance;

public class AllianceMainNewBean {
	private int imgSrc;
	private String name;

	public AllianceMainNewBean(int imgSrc, String name) {
		this.imgSrc = imgSrc;
		this.name = name;
	}

	public int getImgSrc() {
		return imgSrc;
	}

	public String getName() {
		return name;
	}
}
