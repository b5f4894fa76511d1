/*
 * Extends BaseEntity with a Messages list of AllianceNewMessageBean entries.
 */
package wxsh.cardmanager.beans.alliance;

import java.util.List;

public class AllianceNewMessageEntity extends wxsh.cardmanager.beans.staticbean.BaseEntity {
	private List<AllianceNewMessageBean> Messages;

	public List<AllianceNewMessageBean> getMessages() {
		return Messages;
	}
}
