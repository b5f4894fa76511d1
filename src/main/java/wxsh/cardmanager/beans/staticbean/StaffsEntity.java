package wxsh.cardmanager.beans.staticbean;

/**
 * 
 * @ClassName: StaffsEntity
 * @Description: 员工列表包装类
 *
 * @param <S>
 */
public class StaffsEntity<S> {

	/**
	 * 员工
	 */
	private S Staffs;
	private S store_shop;

	/**
	 * Holds the staff list payload of type S; null until set.
	 */
	public S getStaffs() {
		return Staffs;
	}

	public void setStaffs(S staffs) {
		Staffs = staffs;
	}

	public S getStore_shop() {
		return store_shop;
	}
	
}
