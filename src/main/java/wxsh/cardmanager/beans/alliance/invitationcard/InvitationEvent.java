/*
 * Carries an invitation between components: its type, id, content, originating screen, distance
 * and industry restrictions, and the chosen stores and members. Only the type, the id and the two
 * lists have setters. The other fields are never assigned here, so they read null unless filled
 * reflectively.
 */
package wxsh.cardmanager.beans.alliance.invitationcard;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.beans.Store;
import wxsh.cardmanager.beans.Vips;

public class InvitationEvent {
	private String inviteType;
	private String invitation_id;
	private String invitation_content;
	private String fromActivity;
	private String distance_restrict;
	/**
	 * A second distance restriction kept as a list of strings, beside the single-string
	 * distance_restrict.
	 */
	private List<String> distance_restrict2;
	private List<String> industry_restrict;
	private String industry_restrict_type;
	/**
	 * These are declared as ArrayList rather than List, so callers of the setters must pass
	 * ArrayList instances.
	 */
	private ArrayList<Store> storeList;
	private ArrayList<Vips> vipsList;

	public String getInviteType() {
		return inviteType;
	}

	public void setInviteType(String inviteType) {
		this.inviteType = inviteType;
	}

	public String getInvitation_id() {
		return invitation_id;
	}

	public void setInvitation_id(String invitation_id) {
		this.invitation_id = invitation_id;
	}

	public String getInvitation_content() {
		return invitation_content;
	}

	public String getFromActivity() {
		return fromActivity;
	}

	public String getDistance_restrict() {
		return distance_restrict;
	}

	public List<String> getDistance_restrict2() {
		return distance_restrict2;
	}

	public List<String> getIndustry_restrict() {
		return industry_restrict;
	}

	public String getIndustry_restrict_type() {
		return industry_restrict_type;
	}

	public ArrayList<Store> getStoreList() {
		return storeList;
	}

	public void setStoreList(ArrayList<Store> storeList) {
		this.storeList = storeList;
	}

	public ArrayList<Vips> getVipsList() {
		return vipsList;
	}

	public void setVipsList(ArrayList<Vips> vipsList) {
		this.vipsList = vipsList;
	}
}
