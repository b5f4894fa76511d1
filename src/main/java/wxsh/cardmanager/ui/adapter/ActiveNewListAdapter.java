/*
 * Feeds a list widget with rows for ActiveCommon records by wrapping each record in a
 * ViewActiveItem that carries its position, a shared Handler and a view-type index. The
 * constructor and setDatas both rebuild the wrappers from scratch, so mItems and mViewType always
 * line up with the current list. getView asks each wrapper to build a fresh row view and bind its
 * own data into it.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.ui.fragment.updata.view.ActiveItemInterface;
import wxsh.cardmanager.ui.fragment.updata.view.ViewActiveItem;

public class ActiveNewListAdapter  extends BaseAdapter{

	private Context context;
	private List<ViewActiveItem> mItems = new ArrayList<ViewActiveItem>();
	/**
	 * One "010" entry is appended per record, so three records give three copies and indexOf
	 * always yields 0 as each item's view type.
	 */
	public List<String> mViewType = new ArrayList<String>();
	private List<ActiveCommon> mDatas;
	public ActiveNewListAdapter(Context context,List<ActiveCommon> mDatas,Handler mHandle ){
		this.context =context;
		this.mDatas =mDatas;
		initViewItem(mDatas, mHandle);
	}

	public void setDatas(List<ActiveCommon> mDatas,Handler mHandle){
		this.mDatas =mDatas;
		initViewItem(mDatas, mHandle);
		notifyDataSetChanged();
	}
	
    private  void initViewItem(List<ActiveCommon> mDatas,Handler mHandle){
    	// Both lists are cleared first so a later setDatas call does not append to the wrappers of
    	// the previous list.
    	mItems.clear();
    	mViewType.clear();
    	for (int i = 0; i < mDatas.size(); i++) {
    		ViewActiveItem viewItem =new ViewActiveItem();
    		viewItem.setActive(mDatas.get(i));
    		viewItem.setType("010");
    		mViewType.add("010");
    		viewItem.setViewType(mViewType.indexOf("010"));
    		viewItem.setPosition(i);
    		viewItem.setHandle(mHandle);
    		mItems.add(viewItem);
    	}
    }
	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public ActiveCommon getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActiveItemInterface aii = (ActiveItemInterface) convertView;
 		ViewActiveItem item = mItems.get(position);
		// A new row view is built on each call with a null second argument, and the wrapper then
		// binds itself into that view.
		ActiveItemInterface iii = item.newView(context, null);
		iii.setItemData(item);
		return (View) iii;
	}

}
