/*
 * Adds to PageEntity a lottery activity payload of type L and a link URL string.
 */
package wxsh.cardmanager.beans.staticbean;

public class LotteryEntity<L> extends PageEntity {

	private L LotteryActivity;

	private String link_url;

	public L getLotteryActivity() {
		return LotteryActivity;
	}

	public void setLotteryActivity(L lotteryActivity) {
		LotteryActivity = lotteryActivity;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}
}
