/*
 * Adds to PageEntity a message list payload of type M.
 */
package wxsh.cardmanager.beans.staticbean;

/**
 * 通知实体类
 * 
 */
public class MessagesEntity<M> extends PageEntity {
	private M Messages;

	public M getMessages() {
		return Messages;
	}

	public void setMessages(M messages) {
		Messages = messages;
	}
}
