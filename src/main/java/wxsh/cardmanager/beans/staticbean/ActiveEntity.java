/*
 * Response holder for one activity's details on top of PageEntity. It carries the activity and
 * lottery-activity payloads and an item list, all three of the single type A, plus money totals, a
 * vip id and two link URLs. Nothing is computed; values are stored and returned unchanged.
 */
package wxsh.cardmanager.beans.staticbean;

/**
 * 活动详情实体类
 * 
 */
public class ActiveEntity<A> extends PageEntity {
	
	/**
	 * Activity, Items and LotteryActivity share the type parameter A, so all three must hold
	 * values of one type or a common supertype.
	 */
	private A Activity;
	
	private A Items;

	private double InMoney;

	private double OutMoney;

	private A LotteryActivity;

	/**
	 * Amount available for use, kept alongside the incoming and outgoing totals with no check
	 * relating the three.
	 */
	private double MayUseMoney;

	private long vip_id;
	
	private String link_url;
	/**
	 * Second link URL; this class gives it a getter but no setter.
	 */
	private String link_urlV2;

	public A getActivity() {
		return Activity;
	}

	public void setActivity(A activity) {
		Activity = activity;
	}

	/** 抽奖次数、各奖品数量等*/
	public A getItems() {
		return Items;
	}

	public void setItems(A items) {
		Items = items;
	}
	
	public double getInMoney() {
		return InMoney;
	}

	public void setInMoney(double inMoney) {
		InMoney = inMoney;
	}

	public double getOutMoney() {
		return OutMoney;
	}

	public void setOutMoney(double outMoney) {
		OutMoney = outMoney;
	}

	public A getLotteryActivity() {
		return LotteryActivity;
	}

	public void setLotteryActivity(A lotteryActivity) {
		LotteryActivity = lotteryActivity;
	}

	public double getMayUseMoney() {
		return MayUseMoney;
	}

	public void setMayUseMoney(double mayUseMoney) {
		MayUseMoney = mayUseMoney;
	}

	public long getVip_id() {
		return vip_id;
	}

	public void setVip_id(long vip_id) {
		this.vip_id = vip_id;
	}
	
	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}
	public String getLink_urlV2() {
		return link_urlV2;
	}
}
