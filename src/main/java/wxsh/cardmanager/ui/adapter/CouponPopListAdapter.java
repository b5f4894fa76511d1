/*
 * Binds a list of Ticket coupons to single-choice rows, each a name label and a CheckBox that is
 * ticked only on the row whose position equals selectIndex. The owner supplies the list through
 * the constructor or setData and moves the tick with setSelectPositon; both refresh the list.
 * getSelectedPosition reads the tick back. Row 0 shows the ticket's own name, and every other row
 * shows a discount text built from the ticket's amounts.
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
import wxsh.cardmanager.beans.Ticket;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.view.popuwindows.CouponPopWindow;

public class CouponPopListAdapter extends BaseAdapter {
	private Context context;
	private List<Ticket> mDatas;
	/**
	 * Position of the ticked row; it starts at 0, the first row.
	 */
	private int selectIndex = 0;
	private CouponPopWindow mCouponPopWindow;

	public CouponPopListAdapter(Context context,CouponPopWindow couponPopWindow, List<Ticket> list) {
		this.context = context;
		mDatas = list;
		mCouponPopWindow=couponPopWindow;
	}

	public void setData(List<Ticket> list, int selectIndex) {
		mDatas = list;
		// An index equal to or above list.size() matches no row, so it falls back to 0.
		this.selectIndex = selectIndex >= list.size() ? 0 : selectIndex;
		notifyDataSetChanged();
	}
	
	public void setSelectPositon(int selected){
		selectIndex=selected;
		notifyDataSetChanged();
	}
	
	public int getSelectedPosition(){
		return selectIndex;
	}

	@Override
	public int getCount() {
		return CollectionUtil.isEmpty(mDatas) ? 0 : mDatas.size();
	}

	@Override
	public Ticket getItem(int position) {
		return CollectionUtil.isEmpty(mDatas) ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A recycled row already carries its ViewHolder in the tag, so only a newly inflated row
		// pays for the two findViewById lookups.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_selected_item, null);
			mViewHolder.mTvName = (TextView) convertView
					.findViewById(R.id.listview_selected_item_name);
			mViewHolder.mCbChecked = (CheckBox) convertView
					.findViewById(R.id.listview_selected_item_checked);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		final Ticket mTicket = getItem(position);
		if (mTicket != null) {
			mViewHolder.mCbChecked.setChecked(position == selectIndex);
			
			mViewHolder.mTvName.setText(mTicket.getTicket_name());
			// Row 0 keeps the ticket name. Other rows whose condition_money is 0.0 show "全场通用减 "
			// followed by ticket_money. The rest show a threshold form: condition_money 100 and
			// ticket_money 10 give "满 100 减 10" in each number's string form.
			if(position==0){
				mViewHolder.mTvName.setText(mTicket.getTicket_name());
			}else{
				if(mTicket.getCondition_money()==0.0){
					mViewHolder.mTvName.setText("全场通用减 " + mTicket.getTicket_money());
				}else{
					mViewHolder.mTvName.setText("满 " + mTicket.getCondition_money() + " 减 " + mTicket.getTicket_money());
				}
			}
		}
		// The box only mirrors selectIndex; with it unclickable, taps go to the row and the tick
		// changes only through the adapter's index.
		mViewHolder.mCbChecked.setClickable(false);

		return convertView;
	}

	class ViewHolder {
		TextView mTvName;
		CheckBox mCbChecked;
	}
}
