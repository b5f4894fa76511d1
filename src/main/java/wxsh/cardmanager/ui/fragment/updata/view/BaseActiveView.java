package wxsh.cardmanager.ui.fragment.updata.view;

import android.content.Context;

/**
 * 抽取共同的属性,方法,功能
 * 
 */
public abstract class BaseActiveView extends BaseView {
	/**
	 * Holds the last item bound to this view; it is null until setItem is called.
	 */
	private ViewActiveItem				mItem;

	public BaseActiveView(Context context) {
		super(context);
	}

	/**
	 * 获得当前VALUES
	 * 
	 * @return mItem
	 */
	public ViewActiveItem getItem() {
		return mItem;
	}

	/**
	 * 设置当前VALUES
	 * 
	 * @param mItem
	 *            the mItem to set
	 */
	public void setItem(ViewActiveItem mItem) {
		this.mItem = mItem;
	}
}
