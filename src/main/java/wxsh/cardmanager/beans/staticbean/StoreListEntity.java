package wxsh.cardmanager.beans.staticbean;

/**
 * 
 * @ClassName: StoreListEntity
 * @Description:         门        店           包      装类
 *
 * @param <S>
 */
public class StoreListEntity<S> {
	/**
	 * Holds the store list payload of type S; null until set.
	 */
	private S StoreList;
	
	public S getStoreList() {
		return StoreList;
	}

	public void setStoreList(S storeList) {
		StoreList = storeList;
	}
}
