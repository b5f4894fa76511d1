package wxsh.cardmanager.beans.staticbean;

/**
 * 
 * @ClassName: RechargesEntity
 * @Description:  	分      页 	 Entity <br>
 * 			                    充           值
 *
 * @param <R>
 */
public class RechargesEntity<R> extends  PageEntity{

	/**
	 * Paging fields come from PageEntity; this class adds only the recharges payload.
	 */
	private R Recharges;

	public R getRecharges() {
		return Recharges;
	}

	public void setRecharges(R recharges) {
		Recharges = recharges;
	}
	
}
