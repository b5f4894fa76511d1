/*
 * Extends PageEntity with four slots of one caller-chosen type R, a packet id string, a link
 * string and a money amount, all kept through plain accessors.
 */
package wxsh.cardmanager.beans.staticbean;

/**
 * 
 * @ClassName: RedPacketEntity
 * @Description: 	包          装     类	      红		   包		
 * @param <R>
 */
public class RedPacketEntity<R> extends PageEntity {
	/**
	 * RedpacketActivity, RedpacketList, VipRedpacket and List all share the single type argument
	 * R. A caller that fills more than one of them must choose an R that fits each, for example a
	 * common supertype.
	 */
	private R RedpacketActivity;
	private String RedPacketId;
	private R RedpacketList;
	private R VipRedpacket;
	private String link_url;
	private R List;
	/**
	 * This amount is stored and returned as given, with no rounding, and reads 0.0 until it is
	 * set.
	 */
	private double MayUseMoney;
	
	public R getRedpacketActivity() {
		return RedpacketActivity;
	}

	public void setRedpacketActivity(R redpacketActivity) {
		RedpacketActivity = redpacketActivity;
	}

	public String getRedPacketId() {
		return RedPacketId;
	}

	public void setRedPacketId(String redPacketId) {
		RedPacketId = redPacketId;
	}

	public R getRedpacketList() {
		return RedpacketList;
	}

	public void setRedpacketList(R redpacketList) {
		RedpacketList = redpacketList;
	}

	public R getVipRedpacket() {
		return VipRedpacket;
	}

	public void setVipRedpacket(R vipRedpacket) {
		VipRedpacket = vipRedpacket;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public R getList() {
		return List;
	}

	public void setList(R list) {
		List = list;
	}

	public double getMayUseMoney() {
		return MayUseMoney;
	}

	public void setMayUseMoney(double mayUseMoney) {
		MayUseMoney = mayUseMoney;
	}
	
}
