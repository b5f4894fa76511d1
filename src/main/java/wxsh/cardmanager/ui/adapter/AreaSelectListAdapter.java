/*
 * Lists cities for a single choice, ticking a non-clickable checkbox only on the row at
 * selectedIndex. Tapping a row stores its position, redraws the list so the tick moves, and then
 * reports that position to the owning activity through dealWithClick. getIndex lets the activity
 * read back the current choice.
 */
package wxsh.cardmanager.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.City;
import wxsh.cardmanager.ui.AreaSelectActivity;

public class AreaSelectListAdapter extends BaseAdapter{

	private AreaSelectActivity context;
	private List<City> mDatas;
	public AreaSelectListAdapter(AreaSelectActivity context,List<City> mListDatas){
		this.context =context;
		this.mDatas =mListDatas;
	}
	
	/**
	 * Starts at 0 as the int default, so the first city shows as ticked before any tap, and
	 * setDatas does not reset it.
	 */
	private int selectedIndex;
	
	public int getIndex(){
		return selectedIndex;
	}
	public void setDatas(List<City> mListDatas){
		this.mDatas =mListDatas;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public City getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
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
		
		City mCity =getItem(position);
		if(mCity !=null){
			// The checkbox state is set on every bind because a recycled row may still show the
			// tick from another position.
			mViewHolder.mCbChecked.setChecked(position ==selectedIndex ? true :false);
			mViewHolder.mTvName.setText(mCity.getAreaname());
		}
		// The checkbox ignores touches, so taps reach the row listener below and the tick stays
		// driven by selectedIndex.
		mViewHolder.mCbChecked.setClickable(false);
		// A new listener is attached on each bind so that a recycled row reports the position it
		// shows now, not the one it was first inflated for.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectedIndex =position;
				// selectedIndex already names the new row and the redraw has been requested by the
				// time dealWithClick runs.
				notifyDataSetChanged();
				context.dealWithClick(position);
			}
		});
		return convertView;
	}

	class ViewHolder{
		TextView mTvName;
		CheckBox mCbChecked;
	}

}
