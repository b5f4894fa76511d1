/*
 * Recharge record list on RechargeRecordAdapter that always works on its own copy of the given
 * list, so later edits to the caller's list don't reach it; the context comes from AppVarManager.
 */
package wxsh.cardmanager.ui.adapter;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.beans.Recharges;
import wxsh.cardmanager.ui.fragment.adapter.RechargeRecordAdapter;
import wxsh.cardmanager.util.AppVarManager;

/**
 * 会员端储值明细列表,每行一条充值记录
 */
public class RechargeAdapter extends RechargeRecordAdapter {

	public RechargeAdapter(List<Recharges> mDatas) {
		super(AppVarManager.getInstance().getBaseContext(), new ArrayList<Recharges>(mDatas));
	}

	public void setData(List<Recharges> mDatas) {
		setDatas(new ArrayList<Recharges>(mDatas));
	}
}
