/*
 * Pages through a list of activities, holding the page count, the current index, a list payload
 * and a single activity payload. Both payloads use the same type parameter A.
 */
package wxsh.cardmanager.beans.staticbean;

/**
 * 抽奖活动列表实体类
 *
 */
public class ActivesEntity<A> {
	
	private int PageCount;
	
	private int CurrentIndex;
	
	/**
	 * Holds the same type A as Activity, so the list and single-activity payloads cannot differ in
	 * type.
	 */
	private A ActivityCommonList;
	
	private A Activity;
	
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

	public A getActivityCommonList() {
		return ActivityCommonList;
	}

	public void setActivityCommonList(A activityCommonList) {
		ActivityCommonList = activityCommonList;
	}
	
	public A getActivity() {
		return Activity;
	}

	public void setActivity(A activity) {
		Activity = activity;
	}
}
