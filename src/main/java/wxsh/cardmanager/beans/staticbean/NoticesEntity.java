/*
 * Wraps a notice payload of caller-chosen type N.
 */
package wxsh.cardmanager.beans.staticbean;

public class NoticesEntity<N> {
	private N Notices;

	public N getNotices() {
		return Notices;
	}

	public void setNotices(N notices) {
		Notices = notices;
	}
}
