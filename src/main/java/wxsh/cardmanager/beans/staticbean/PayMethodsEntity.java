package wxsh.cardmanager.beans.staticbean;

/**
 * 
 * @ClassName: PayMethodsEntity
 * @Description:  	包     装     类 	 可用支付方式列表的包装类	
 *
 * @param <P>
 */
public class PayMethodsEntity<P> extends PageEntity {

	/**
	 * Paging fields come from PageEntity; this class adds only the payment methods payload.
	 */
	private P Payments;

	public P getPayments() {
		return Payments;
	}

	public void setPayments(P payments) {
		Payments = payments;
	}
	
}
