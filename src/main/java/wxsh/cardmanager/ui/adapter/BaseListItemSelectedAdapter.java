/*
 * Shows BaseListItem names with a checkbox, ticking at most the one row whose position equals
 * selectIndex. Callers set the selection through setData or setSelectPositon, which both send an
 * over-range index back to 0 and request a redraw, and read it back with getSelectedPosition. The
 * rows themselves have no click handling.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BaseListItem;
import wxsh.cardmanager.util.CollectionUtil;

public class BaseListItemSelectedAdapter extends BaseAdapter {

	private Context context;
	private List<BaseListItem> baseListItem;
	/**
	 * -1 means no row is ticked until a caller sets a selection.
	 */
	private int selectIndex =-1;
	public BaseListItemSelectedAdapter(Context context, List<BaseListItem> baseListItem){
		this.context =context;
		this.baseListItem=baseListItem;
	}

	public void setData(List<BaseListItem> baseListItem,int selectIndex){
		this.baseListItem=baseListItem;
		// An index equal to or greater than the size falls back to 0. Negative values are kept, so
		// -1 clears the checkmark.
		this.selectIndex = (selectIndex >=baseListItem.size())?0:selectIndex;
		notifyDataSetChanged();
	}
	public void setSelectPositon(int selectIndex){
		// This applies the same rule as setData against the current list size: with three items, 5
		// becomes 0 while 2 stays 2.
		this.selectIndex = (selectIndex >=baseListItem.size())?0:selectIndex;
		notifyDataSetChanged();
	}
	
	public int  getSelectedPosition(){
		return selectIndex;
	}
	@Override
	public int getCount() {
		// An empty list yields 0 rows, and getItem then returns null instead of indexing into it.
		return CollectionUtil.isEmpty(baseListItem)?0:baseListItem.size();
	}

	@Override
	public BaseListItem getItem(int position) {
		return CollectionUtil.isEmpty(baseListItem)?null:baseListItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder =null;
		if(convertView ==null){
			mViewHolder =new ViewHolder();
			convertView =LayoutInflater.from(context).inflate(R.layout.listview_selected_item, null);
			mViewHolder.mTvName =(TextView)convertView.findViewById(R.id.listview_selected_item_name);
			mViewHolder.mCbChecked=(CheckBox)convertView.findViewById(R.id.listview_selected_item_checked);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		
		BaseListItem mItem =getItem(position);
		if(mItem !=null){
			// The checkbox is set on every bind, ticked or not, so a recycled row never keeps a
			// tick from a different position.
			mViewHolder.mCbChecked.setChecked(position==selectIndex  ? true :false);
			mViewHolder.mTvName.setText(mItem.getName());
		}
		// Touches on the checkbox are ignored so its state only follows selectIndex.
		mViewHolder.mCbChecked.setClickable(false);
		return convertView;
	}

	class ViewHolder{
		TextView mTvName;
		CheckBox mCbChecked;
	}
}
