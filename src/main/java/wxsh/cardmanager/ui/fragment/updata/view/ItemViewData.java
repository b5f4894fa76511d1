/*
 * Generic holder that pairs a data value with its list position and a Handler, and creates the
 * turntable prize row view for that item.
 */
package wxsh.cardmanager.ui.fragment.updata.view;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

/**
 * 通用ITEM数据对象
 */
public class ItemViewData<T> {
	private T data;
	private int position;
	private Handler handler;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** 转盘奖品ITEM **/
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public ItemTurntableInterface<ItemViewData<T>> newTurntableItemView(Context context, ViewGroup parent) {
		// The raw cast lets a TurntableItemView be returned as the generic interface type, which
		// is why the unchecked and rawtypes warnings are suppressed. The parent argument is not
		// used.
		return (ItemTurntableInterface) new TurntableItemView(context);
	}
}
