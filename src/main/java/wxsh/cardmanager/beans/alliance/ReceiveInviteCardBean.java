/*
 * Read-only holder for one received invitation card. It carries the sending store's id, name and
 * logo, a display index, the card text with two tail lines, and the industry restriction type,
 * name and class. Nothing in the class assigns a field, so each stays null or 0 unless it is set
 * reflectively from outside.
 */
package wxsh.cardmanager.beans.alliance;

public class ReceiveInviteCardBean {
	private String store_id;
	private String store_name;
	private String logo_img;
	private int show_index;
	private String invitation_card_content;
	private String invitation_card_tail1;
	private String invitation_card_tail2;
	private String industry_restrict_type;
	private String industry_restrict_name;
	private String industry_class_name;

	public String getStore_id() {
		return store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getLogo_img() {
		return logo_img;
	}

	public int getShow_index() {
		return show_index;
	}

	public String getInvitation_card_content() {
		return invitation_card_content;
	}

	public String getInvitation_card_tail1() {
		return invitation_card_tail1;
	}

	public String getInvitation_card_tail2() {
		return invitation_card_tail2;
	}

	public String getIndustry_restrict_type() {
		return industry_restrict_type;
	}

	public String getIndustry_restrict_name() {
		return industry_restrict_name;
	}

	public String getIndustry_class_name() {
		return industry_class_name;
	}
}
