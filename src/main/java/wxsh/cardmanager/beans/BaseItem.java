/*
 * One integral entry: a type, an integral amount, a memo, and add_time stored as a plain int.
 */
package wxsh.cardmanager.beans;

public class BaseItem {
	private String type;
	private int integral;
	private String memo;
	private int add_time;

	public String getType() {
		return type;
	}

	public int getIntegral() {
		return integral;
	}

	public String getMemo() {
		return memo;
	}

	public int getAdd_time() {
		return add_time;
	}
}
