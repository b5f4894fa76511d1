/*
 * Wraps one message string with a getter and setter pair.
 */
package wxsh.cardmanager.beans;

public class AlliNewsBean {
	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
