/*
 * Paging counters shared by paged replies: page count, current index and total records, each 0
 * when unset.
 */
package wxsh.cardmanager.beans.staticbean;

public class PageEntity {
	private int PageCount;
	private int CurrentIndex;
	private int TotalRecord;

	public int getPageCount() {
		return PageCount;
	}

	public int getCurrentIndex() {
		return CurrentIndex;
	}

	public int getTotalRecord() {
		return TotalRecord;
	}
}
