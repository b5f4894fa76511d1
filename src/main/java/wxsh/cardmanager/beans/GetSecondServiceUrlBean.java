/*
 * Holds a list of UriBean entries, each wrapping one Uri string.
 */
package wxsh.cardmanager.beans;

import java.util.List;

public class GetSecondServiceUrlBean {
	private List<UriBean> UriList;

	public List<UriBean> getUriList() {
		return UriList;
	}

	public static class UriBean {
		private String Uri;

		public String getUri() {
			return Uri;
		}
	}
}
