/*
 * Carries a received invitation card plus the state around handling it: entry type, processing
 * flag, status, top message, member flag, success code, member id and message id. Apart from the
 * card and the message id, which have getters, these fields are write-only inside this class and
 * can be read only by reflection.
 */
package wxsh.cardmanager.beans.alliance.invitationcard;

import wxsh.cardmanager.beans.alliance.ReceiveInviteCardBean;

public class ReceiveInviteEvent {
	private ReceiveInviteCardBean receiveInviteCardBean;
	private String enterType;
	private String is_process;
	/**
	 * The primitive status and vip fields default to 0 and false when never set.
	 */
	private int status;
	private String topMessage;
	private boolean vip;
	private String successCode;
	private String member_id;
	private String message_id;

	public ReceiveInviteCardBean getReceiveInviteCardBean() {
		return receiveInviteCardBean;
	}

	public void setReceiveInviteCardBean(ReceiveInviteCardBean receiveInviteCardBean) {
		this.receiveInviteCardBean = receiveInviteCardBean;
	}

	public void setEnterType(String enterType) {
		this.enterType = enterType;
	}

	public void setIs_process(String is_process) {
		this.is_process = is_process;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTopMessage(String topMessage) {
		this.topMessage = topMessage;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	public void setSuccessCode(String successCode) {
		this.successCode = successCode;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}
}
