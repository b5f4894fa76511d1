package wxsh.cardmanager.beans.staticbean;

/**
 * 
 * @ClassName: RecordEntity
 * @Description:  记录包装类
 *
 * @param <R>
 */
public class RecordEntity<R> {
	/**
	 * Holds a single record of type R; null until set.
	 */
	private R Rcorder;

	public R getRcorder() {
		return Rcorder;
	}

	public void setRcorder(R rcorder) {
		Rcorder = rcorder;
	}
	
}
