package wxsh.cardmanager.beans.staticbean;

/**
 * 
 * @ClassName: PackagesEntity
 * @Description: 包         装         类	 优 惠 套 餐
 *
 * @param <P>
 */
public class PackagesEntity<P> {
	/**
	 * Paging fields are held as given, with no range checks, and unlike OpenVipsEntity there is no
	 * total record count.
	 */
	private int PageCount;
	private int CurrentIndex;
	private P Packages;
	
	public int getPageCount() {
		return PageCount;
	}
	public void setPageCount(int pageCount) {
		PageCount = pageCount;
	}
	public int getCurrentIndex() {
		return CurrentIndex;
	}
	public void setCurrentIndex(int currentIndex) {
		CurrentIndex = currentIndex;
	}
	public P getPackages() {
		return Packages;
	}
	public void setPackages(P packages) {
		Packages = packages;
	}
	
}
