/*
 * Namespace class with no members of its own; the nested bean holds an int areano and an areaname
 * string.
 */
package wxsh.cardmanager.beans.alliance;

public class AllianceAddressEntity {

	public static class AllianceAddressSelectBean {
		private int areano;
		private String areaname;

		public int getAreano() {
			return areano;
		}

		public String getAreaname() {
			return areaname;
		}
	}
}
