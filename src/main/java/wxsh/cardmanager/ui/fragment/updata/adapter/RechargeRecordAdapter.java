package wxsh.cardmanager.ui.fragment.updata.adapter;

import java.util.List;

import wxsh.cardmanager.beans.Recharges;

/**
 * 会员余额(充值记录)列表: the member's balance lines, one member view per package type (stored
 * value, buy-and-gift, timed), as ItemMemberViewAdapter shows them.
 */
public class RechargeRecordAdapter extends ItemMemberViewAdapter {

	public RechargeRecordAdapter(List<Recharges> mDatas, long vipId) {
		super(mDatas, vipId);
	}

	public void setData(List<Recharges> mDatas, long vipId) {
		setDatas(mDatas, vipId);
	}
}
