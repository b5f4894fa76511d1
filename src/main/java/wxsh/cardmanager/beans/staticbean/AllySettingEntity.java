/*
 * Read-only alliance settings held as strings: whether to auto-agree and whether to auto-invite
 * stores or members, each paired with the card to use. The flags are strings, not booleans, so
 * callers compare text.
 */
package wxsh.cardmanager.beans.staticbean;

public class AllySettingEntity {
	private String auto_agree;
	private String auto_agree_card;
	private String auto_invite_store;
	private String invite_store_card;
	private String auto_invite_vip;
	private String invite_vip_card;

	public String getAuto_agree() {
		return auto_agree;
	}

	public String getAuto_agree_card() {
		return auto_agree_card;
	}

	public String getAuto_invite_store() {
		return auto_invite_store;
	}

	public String getInvite_store_card() {
		return invite_store_card;
	}

	public String getAuto_invite_vip() {
		return auto_invite_vip;
	}

	public String getInvite_vip_card() {
		return invite_vip_card;
	}
}
