/*
 * Base for recharge-package views that keep a ViewItem and let the user pick package items. Each
 * change to an item's selected flag or quantity is written both to the local ViewItem and to the
 * matching entry of the shared CheckOutActivity.mListDatas. That entry is found at index
 * mItem.getPosition() and then at the item position, so both copies stay in step. overPrice checks
 * the picks and the extra amount against the usable money. setSelected and setOtherMoney use it to
 * roll back a change that would overspend.
 */
package wxsh.cardmanager.ui.fragment.updata.view;

import android.content.Context;
import android.widget.Toast;

import wxsh.cardmanager.ui.CheckOutActivity;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.Util;

/**
 * 抽取共同的属性,方法,功能
 * 
 */
public abstract class BaseRechargeView extends BaseView {
	private ViewItem	mItem;

	public BaseRechargeView(Context context) {
		super(context);
	}

	/**
	 * 获得当前VALUES
	 * 
	 * @return mItem
	 */
	public ViewItem getItem() {
		return mItem;
	}

	/**
	 * 设置当前VALUES
	 * 
	 * @param mItem
	 *            the mItem to set
	 */
	public void setItem(ViewItem mItem) {
		this.mItem = mItem;
	}

	public int getSelected(int position) {
		return mItem.getRecharges().getItems().get(position).getSelected();
	}

	public void setSelected(int position) {
		// Toggle: a selected item is cleared with quantity 0, and an unselected one is selected
		// with quantity 1, so this method only sets quantities of 0 or 1.
		if (mItem.getRecharges().getItems().get(position).getSelected() == 1) {
			setCount(position, 0);
			mItem.getRecharges().getItems().get(position).setSelected(0);
			CheckOutActivity.mListDatas.get(mItem.getPosition()).getItems()
					.get(position).setSelected(0);
		} else {
			// The local flag and quantity are set before overPrice runs, because overPrice reads
			// only the local ViewItem.
			mItem.getRecharges().getItems().get(position).setSelected(1);
			setCount(position, 1);
			CheckOutActivity.mListDatas.get(mItem.getPosition()).getItems()
					.get(position).setSelected(1);
			// 判断
			if ("002".equals(mItem.getViewType())) {
				if (overPrice()) {
					mItem.getRecharges().getItems().get(position)
							.setSelected(0);
					setCount(position, 0);
					CheckOutActivity.mListDatas.get(mItem.getPosition())
							.getItems().get(position).setSelected(0);
					Toast.makeText(AppVarManager.getInstance().getBaseContext(), "亲，已经超过总价了！！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public void setCount(int position, int count) {
		mItem.getRecharges().getItems().get(position).setQty(count);
		CheckOutActivity.mListDatas.get(mItem.getPosition()).getItems()
				.get(position).setQty(count);
	}

	public boolean overPrice() {
		boolean isTrue = false;
		// Example: usable money 100 and an other amount of 30 leave 70. Selected items 1×50 and
		// then 1×30 bring it to 20 and then -10, so the loop stops and returns true.
		double reduceMoney = mItem.getRecharges().getMayuse_money()
				- Util.saveDataDecimal(mItem.getRecharges().getOther_money(), 2);
		if (reduceMoney < 0) {
			// 超过充值金额,中断
			isTrue = true;
		} else {
			for (int i = 0; i < mItem.getRecharges().getItems().size(); i++) {
				if (mItem.getRecharges().getItems().get(i).getSelected() == 1) {
					reduceMoney = reduceMoney
							- mItem.getRecharges().getItems().get(i)
									.getQty()
							* mItem.getRecharges().getItems().get(i)
									.getPrice();
					if (reduceMoney < 0) {
						// 超过充值金额,中断
						isTrue = true;
						break;
					}
				}
			}
		}
		return isTrue;
	}

	public boolean isShowOtherView() {
		boolean isShow = false;
		if (mItem == null || mItem.getRecharges() == null) {
			return isShow;
		}
		// Unbundled packages always allow the extra amount; bundled ones allow it only for a super
		// admin, and only when the package allows input.
		if (mItem.getRecharges().getIs_bundle() == 0) {
			isShow = true;
		} else {
			if (AppVarManager.getInstance().getmStaff().getIs_superadmin() == 1
					&& mItem.getRecharges().getCan_input() == 1) {
				// 是否是管理员(店长)
				isShow = true;
			}
		}
		return isShow;
	}
	public boolean setOtherMoney(double other) {
		boolean isTrue = true;
		if (mItem != null && mItem.getRecharges() != null) {
			mItem.getRecharges().setOther_money(other);
		}
		// On overspend, the local amount is reset to 0 and false is returned, while mListDatas
		// keeps its earlier value; otherwise the new amount is mirrored into mListDatas.
		if (overPrice()) {
			//超过金额的话，把other_money设置为0
			mItem.getRecharges().setOther_money(0);
			isTrue=false;
		} else {
			CheckOutActivity.mListDatas.get(mItem.getPosition()).setOther_money(
					other);
		}
		return isTrue;
	}
}
