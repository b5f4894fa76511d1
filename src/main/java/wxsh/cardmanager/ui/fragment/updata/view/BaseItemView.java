package wxsh.cardmanager.ui.fragment.updata.view;

import android.content.Context;

/**
 * 抽取共同的属性,方法,功能
 * 
 */
public abstract class BaseItemView<T> extends BaseView {
	/**
	 * Generic holder for the last bound item; it stays null until setItem is called.
	 */
	private T						mItem;

	public BaseItemView(Context context) {
		super(context);
	}

	/**
	 * 获得当前VALUES
	 * 
	 * @return mItem
	 */
	public T getItem() {
		return mItem;
	}

	/**
	 * 设置当前VALUES
	 * 
	 * @param mItem
	 *            the mItem to set
	 */
	public void setItem(T mItem) {
		this.mItem = mItem;
	}

}
