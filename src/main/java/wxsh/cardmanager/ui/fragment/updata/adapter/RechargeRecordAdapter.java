package wxsh.cardmanager.ui.fragment.updata.adapter;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.beans.Recharges;
import wxsh.cardmanager.util.AppVarManager;

/**
 * 会员余额(充值记录)列表
 */
public class RechargeRecordAdapter extends wxsh.cardmanager.ui.fragment.adapter.RechargeRecordAdapter {

	public RechargeRecordAdapter(List<Recharges> mDatas, long vipId) {
		super(AppVarManager.getInstance().getBaseContext(), new ArrayList<Recharges>(mDatas));
	}

	public void setData(List<Recharges> mDatas, long vipId) {
		setDatas(new ArrayList<Recharges>(mDatas));
	}
}
