/*
 * Wraps the pickup-code payload of caller-chosen type C.
 */
package wxsh.cardmanager.beans.staticbean;

/**
 * 提货Entity
 * 
 */
public class CaptureEntity<C> {

	/** 提货码*/
	private C Gift;

	public C getGift() {
		return Gift;
	}

	public void setGift(C gift) {
		Gift = gift;
	}

}
