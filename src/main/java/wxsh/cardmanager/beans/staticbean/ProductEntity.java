/*
 * Pairs a payload of caller-chosen type P with a page count and a current index. The accessors
 * copy values in and out unchanged and derive nothing.
 */
package wxsh.cardmanager.beans.staticbean;

/**
 * 
 * @ClassName: ProductEntity
 * @Description: 	商   品
 *
 * @param <P>
 */
public class ProductEntity<P> {
	private int PageCount;
	private int CurrentIndex;
	/**
	 * This field is null until setProducts is called, and the two ints read 0 before their setters
	 * run.
	 */
	private P Products;
	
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
	public P getProducts() {
		return Products;
	}
	public void setProducts(P products) {
		Products = products;
	}
}
