/*
 * Read-only holder of one role's numeric id.
 */
package wxsh.cardmanager.beans.staticbean;

public class RoleEntity {
	private long role_id;

	public long getRole_id() {
		return role_id;
	}
}
