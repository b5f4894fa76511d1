/*
 * Wraps StoreListPopWindow and passes the chosen position to StoreSelectListener; setStores hands
 * the list to setDatas.
 */
package wxsh.cardmanager.view.popup;

import android.app.Activity;

import java.util.List;

import wxsh.cardmanager.beans.Store;
import wxsh.cardmanager.view.popuwindows.StoreListPopWindow;

/**
 * 门店选择弹窗：列出门店，点选后把位置交给 StoreSelectListener
 */
public class StoreSelectPopup extends StoreListPopWindow {

	public interface StoreSelectListener {
		void onStoreSelected(int position);
	}

	public StoreSelectPopup(Activity activity, final StoreSelectListener listener) {
		super(activity, new CallBackListListener() {
			@Override
			public void onSelected(int position) {
				// A null listener is allowed; selections are then ignored.
				if (listener != null) {
					listener.onStoreSelected(position);
				}
			}
		});
	}

	public void setStores(List<Store> stores) {
		setDatas(stores);
	}
}
