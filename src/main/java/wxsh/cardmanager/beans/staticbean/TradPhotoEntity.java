/*
 * Holds a payload of type T with a page count and a current index. The accessors store and return
 * each value unchanged, with no range checks on the ints.
 */
package wxsh.cardmanager.beans.staticbean;

/**
 * 
 * @ClassName: TradPhotoEntity
 * @Description: 包         装类  	交     易            照	     片
 *
 * @param <T>
 */
public class TradPhotoEntity<T> {
	private int PageCount;
	private int CurrentIndex;
	/**
	 * This field is null until setTradePhotos is called.
	 */
	private T TradePhotos;
	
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
	public T getTradePhotos() {
		return TradePhotos;
	}
	public void setTradePhotos(T tradePhotos) {
		TradePhotos = tradePhotos;
	}
	
}
