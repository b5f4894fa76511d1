/*
 * Holds a page of feedback entries of type F along with the page count and current page index.
 * Nothing checks these values.
 */
package wxsh.cardmanager.beans.staticbean;

public class FeedBacksEntity<F> {
	private F FeedBacks;
	private int PageCount;
	private int CurrentIndex;

	public F getFeedBacks() {
		return FeedBacks;
	}

	public void setFeedBacks(F feedBacks) {
		FeedBacks = feedBacks;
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
