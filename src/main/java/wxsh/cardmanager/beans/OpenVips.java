/*
 * A member entry with id, name, phone, an int status and an int add_time, all read-only.
 */
package wxsh.cardmanager.beans;

public class OpenVips {
	private long id;
	private String member_name;
	private String member_phone;
	private int status;
	private int add_time;

	public long getId() {
		return id;
	}

	public String getMember_name() {
		return member_name;
	}

	public String getMember_phone() {
		return member_phone;
	}

	public int getStatus() {
		return status;
	}

	public int getAdd_time() {
		return add_time;
	}
}
