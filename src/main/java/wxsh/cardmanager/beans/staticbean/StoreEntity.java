package wxsh.cardmanager.beans.staticbean;

/**
 * 
 * @ClassName: StoreEntity
 * @Description: 包        装类 
 * 				   门店基础信息
 *
 * @param <S>
 */
public class StoreEntity<S> {
	/**
	 * Holds the store payload; StoreImagesEntity extends this class with images.
	 */
	private S Store;

	public S getStore() {
		return Store;
	}

	public void setStore(S store) {
		Store = store;
	}
	
}
