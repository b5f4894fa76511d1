/*
 * Wraps a list of courier entries; the list stays null unless set reflectively.
 */
package wxsh.cardmanager.beans.smallruntine;

import java.util.List;

public class ResponseSRExpressCompanyParent {
	private List<ResponseSRExpressCompany> LogicticsList;

	public List<ResponseSRExpressCompany> getLogicticsList() {
		return LogicticsList;
	}
}
