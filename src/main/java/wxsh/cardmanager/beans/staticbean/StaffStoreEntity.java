package wxsh.cardmanager.beans.staticbean;

/**
 * 
 * @ClassName: StaffStoreEntity
 * @Description: 员工与分店数据暴露对象
 *
 * @param <S1>
 * @param <S2>
 * @param <P>
 * @param <T>
 */
public class StaffStoreEntity<S1,S2,P,T> extends DataEntity<T>{

	/**
	 * The three payloads here each have their own type parameter, and T is passed on to
	 * DataEntity.
	 */
	private S1 Staff;
	private S2 Store;
	/**
	 * The Permissions payload is independent of the one held by PermisssionsEntity.
	 */
	private P Permissions;
	
	public S1 getStaff() {
		return Staff;
	}

	public void setStaff(S1 staff) {
		Staff = staff;
	}

	public S2 getStore() {
		return Store;
	}

	public void setStore(S2 store) {
		Store = store;
	}

	public P getPermissions() {
		return Permissions;
	}

	public void setPermissions(P permissions) {
		Permissions = permissions;
	}
	
}
