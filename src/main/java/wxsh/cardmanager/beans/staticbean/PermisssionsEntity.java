package wxsh.cardmanager.beans.staticbean;

/**
 * 
 * @ClassName: PermisssionsEntity
 * @Description: 	权 限 包 装 类 <br>
 * 
 * @param <P>
 */
public class PermisssionsEntity<P> {
	/**
	 * Holds the permissions payload of type P; null until set.
	 */
	private P Permissions;

	public P getPermissions() {
		return Permissions;
	}

	public void setPermissions(P permissions) {
		Permissions = permissions;
	}
	
}
