/*
 * Wraps each ActiveCommon.Item in an ItemViewData that holds its index and a shared Handler, and
 * lets each wrapper build its own turntable row view. setDatas rebuilds all wrappers and redraws.
 */
package wxsh.cardmanager.ui.fragment.updata.adapter;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.ui.fragment.updata.view.ItemTurntableInterface;
import wxsh.cardmanager.ui.fragment.updata.view.ItemViewData;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;

/**
 * Item转盘适配器
 */
public class TuruntableItemListAdapter extends BaseAdapter {

	/**
	 * Wrappers are owned here; the caller's item list is only read.
	 */
	private List<ItemViewData<ActiveCommon.Item>> mItems = new ArrayList<ItemViewData<ActiveCommon.Item>>();
	
	public TuruntableItemListAdapter(List<ActiveCommon.Item> mDatas,Handler handler){
		initViewItem(mDatas,handler);
	}
	
	public void setDatas(List<ActiveCommon.Item> mDatas,Handler handler){
		initViewItem(mDatas,handler);
		notifyDataSetChanged();
	}
	
	/** 初始化，构造Item Data View */
	private void initViewItem(List<ActiveCommon.Item> mDatas,Handler handler){
		// Clearing first makes a repeated setDatas replace the wrappers rather than append; a null
		// list throws at size().
		mItems.clear();
		for (int i = 0; i < mDatas.size(); i++) {
			ItemViewData<ActiveCommon.Item> viewItem = new ItemViewData<ActiveCommon.Item>();
			viewItem.setData(mDatas.get(i));
			viewItem.setPosition(i);
			viewItem.setHandler(handler);
			mItems.add(viewItem);
		}
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public ItemViewData<ActiveCommon.Item> getItem(int position) {
		// An empty list yields null instead of throwing; an out-of-range position on a non-empty
		// list still throws.
		return CollectionUtil.isEmpty(mItems)?null:mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewData<ActiveCommon.Item> item = mItems.get(position);
		// convertView is ignored, so a new row view is built on every call, using the base context
		// from AppVarManager.
		ItemTurntableInterface<ItemViewData<ActiveCommon.Item>> itemView = item.newTurntableItemView(AppVarManager.getInstance().getBaseContext(), null);
		// The position is reset to the current index before the data is bound.
		item.setPosition(position);
		itemView.setItemData(item);
		// The returned item view must itself be a View, or this cast throws.
		return (View)itemView;
	}

}
