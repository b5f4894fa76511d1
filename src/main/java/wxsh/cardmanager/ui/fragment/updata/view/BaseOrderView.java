package wxsh.cardmanager.ui.fragment.updata.view;

import android.content.Context;

/**
 * 抽取共同的属性,方法,功能
 * 
 */
public abstract class BaseOrderView extends BaseView {
	/**
	 * The order row this view was last bound to; null until setItem.
	 */
	private CheckoutViewItem	mItem;

	public BaseOrderView(Context context) {
		super(context);
	}

	/**
	 * 获得当前VALUES
	 * 
	 * @return mItem
	 */
	public CheckoutViewItem getItem() {
		return mItem;
	}

	/**
	 * 设置当前VALUES
	 * 
	 * @param mItem
	 *            the mItem to set
	 */
	public void setItem(CheckoutViewItem mItem) {
		this.mItem = mItem;
	}
}
