/*
 * Holds a payload of type V with a page count and a current index. Each setter overwrites its
 * field as given, and each getter returns it unchanged.
 */
package wxsh.cardmanager.beans.staticbean;

/**
 * 
 * @ClassName: VipsEntity
 * @Description: 	会 员        列 表		
 *
 * @param <V>
 */
public class VipsEntity<V> {
	private int PageCount;
	private int CurrentIndex;
	/**
	 * This field is null until setVips is called.
	 */
	private V Vips;
	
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
	public V getVips() {
		return Vips;
	}
	public void setVips(V vips) {
		Vips = vips;
	}
	
}
