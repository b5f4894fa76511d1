/*
 * Carries one page of results: a payload of caller-chosen type O, plus a page count, a current
 * index and a total record count, each read and written through plain accessors with no checks.
 */
package wxsh.cardmanager.beans.staticbean;

/**
 * 
 * @ClassName: OpenVipsEntity
 * @Description: 包 装 类	会 员	 
 *
 * @param <O>
 */
public class OpenVipsEntity<O> {
	private int PageCount;
	private int CurrentIndex;
	/**
	 * This field is null until setOpenVips is called, and the three ints start at 0.
	 */
	private O OpenVips;
	private int TotalRecord;
	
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
	public O getOpenVips() {
		return OpenVips;
	}
	public void setOpenVips(O openVips) {
		OpenVips = openVips;
	}
	public int getTotalRecord() {
		return TotalRecord;
	}
	public void setTotalRecord(int totalRecord) {
		TotalRecord = totalRecord;
	}
	
}
