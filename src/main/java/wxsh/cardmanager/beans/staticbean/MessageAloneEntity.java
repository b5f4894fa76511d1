/*
 * Wraps one message payload of caller-chosen type M.
 */
package wxsh.cardmanager.beans.staticbean;

/**
 * 通知实体类
 * 
 */
public class MessageAloneEntity<M> {
	private M Message;

	public M getMessage() {
		return Message;
	}

	public void setMessage(M message) {
		Message = message;
	}
}
