package wxsh.cardmanager.beans.staticbean;

/**
 * 
 * @ClassName: OrderEntity
 * @Description: 	交易订单包装类		
 *
 * @param <O>
 */
public class OrderEntity<O> {
	/**
	 * Holds a single order of type O; null until set.
	 */
	private O Order;

	public O getOrder() {
		return Order;
	}

	public void setOrder(O order) {
		Order = order;
	}
	
	
}
