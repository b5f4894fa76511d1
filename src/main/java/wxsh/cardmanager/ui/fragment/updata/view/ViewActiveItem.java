/*
 * Holds one row of the activity list: a type code, a view type, a position, the ActiveCommon and a
 * Handler. newView knows only the home list code 010, for which it creates an ActiveHomeListView.
 */
package wxsh.cardmanager.ui.fragment.updata.view;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import wxsh.cardmanager.beans.ActiveCommon;

/**
 * 活动列表ITEM对象
 */
public class ViewActiveItem {
	/** 活动首页列表 **/
	public static final String ITEM_ACTIVE_HOME = "010";

	private String type;
	/**
	 * Stored next to type but not read by newView, which picks the view from the string type
	 * alone.
	 */
	private int viewType;
	private int position;
	private ActiveCommon active;
	private Handler handle;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public ActiveCommon getActive() {
		return active;
	}

	public void setActive(ActiveCommon active) {
		this.active = active;
	}

	public Handler getHandle() {
		return handle;
	}

	public void setHandle(Handler handle) {
		this.handle = handle;
	}

	/**
	 * Returns null for any type other than 010, including a null type.
	 */
	public ActiveItemInterface newView(Context context, ViewGroup parent) {
		ActiveItemInterface view = null;
		if (ITEM_ACTIVE_HOME.equals(type)) {
			view = new ActiveHomeListView(context);
		}
		return view;
	}
}
