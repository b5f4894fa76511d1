package wxsh.cardmanager.beans.staticbean;

/**
 * 
 * @ClassName: UnitEntity
 * @Description: 数据为单数量时包装类
 * 
 * @param <D>
 */
public class UnitEntity<D> {
	/**
	 * Holds a single data item of type D; null until set.
	 */
	private D Data;

	public D getData() {
		return Data;
	}

	public void setData(D data) {
		Data = data;
	}
	
}
