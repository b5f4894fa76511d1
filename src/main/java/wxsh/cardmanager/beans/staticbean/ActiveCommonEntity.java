/*
 * Pairs an activity id and a link URL with an activity payload of caller-chosen type R; every
 * accessor just stores or returns its field.
 */
package wxsh.cardmanager.beans.staticbean;

/**
 * 抽奖活动列表实体类
 * 
 */
public class ActiveCommonEntity<R> {

	private long activity_id;
	
	private String link_url;
	
	private R Activity;

	public long getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(long activity_id) {
		this.activity_id = activity_id;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public R getActivity() {
		return Activity;
	}

	public void setActivity(R activity) {
		Activity = activity;
	}
}
