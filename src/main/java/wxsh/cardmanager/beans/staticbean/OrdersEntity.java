package wxsh.cardmanager.beans.staticbean;

/**
 * 
 * @ClassName: OrdersEntity
 * @Description: 包 装 类 交 易 订 单
 *
 * @param <O>
 */
public class OrdersEntity<O> extends PageEntity {

	/**
	 * Paging fields come from PageEntity; this class adds only the order payload.
	 */
	private O Orders;

	public O getOrders() {
		return Orders;
	}

	public void setOrders(O orders) {
		Orders = orders;
	}
	
	
}
