package wxsh.cardmanager.beans.staticbean;

/**
 * 
 * @ClassName: PackageEntity
 * @Description: 	优惠套餐包装类
 *
 * @param <P>
 */
public class PackageEntity<P> {
	/**
	 * Holds a single package of type P; null until set.
	 */
	private P Package;

	public P getPackage() {
		return Package;
	}

	public void setPackage(P pac) {
		Package = pac;
	}
	
}
