package wxsh.cardmanager.beans.staticbean;

/**
 * 
 * @ClassName: ProChannelEntity
 * @Description:  	 
 * 					分      页  		 E n t i t y <br>
 *  		类    型    列表
 *
 * @param <T>
 */
public class ProChannelEntity<T> extends  PageEntity{

	/**
	 * Paging fields come from PageEntity; this class adds only the type list payload.
	 */
	private T TypeList;

	public T getTypeList() {
		return TypeList;
	}

	public void setTypeList(T typeList) {
		TypeList = typeList;
	}
	
}
