/*
 * Holds a payload of type P next to a page count and a current index. Each setter overwrites its
 * field and each getter returns it unchanged.
 */
package wxsh.cardmanager.beans.staticbean;

/**
 * 
 * @ClassName: PushMsgsEntity
 * @Description: 推		 送消息包装类   	<br>
 * 
 * @param <P>
 */
public class PushMsgsEntity<P> {
	/**
	 * This field is null until setPushMsgs is called, and neither int is checked for range.
	 */
	private P PushMsgs;
	private int PageCount;
	private int CurrentIndex;
	
	public P getPushMsgs() {
		return PushMsgs;
	}
	public void setPushMsgs(P pushMsgs) {
		PushMsgs = pushMsgs;
	}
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
	
}
