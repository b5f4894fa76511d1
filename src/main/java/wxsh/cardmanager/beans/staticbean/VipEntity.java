package wxsh.cardmanager.beans.staticbean;

/**
 * 
 * @ClassName: VipEntity
 * @Description: 	单 个 会 员Vip的包 装 类
 *
 * @param <V>
 */
public class VipEntity<V> {/*Vip : 会员实体对象*/
	/**
	 * Holds a single member of type V; null until set.
	 */
	private V Vip;
	private String SuccessCode;

	public V getVip() {
		return Vip;
	}

	public void setVip(V vip) {
		Vip = vip;
	}
	public String getSuccessCode() {
		return SuccessCode;
	}
	
	
}
