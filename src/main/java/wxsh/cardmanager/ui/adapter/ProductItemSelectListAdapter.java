/*
 * Lists goods as rows whose check box reflects a selected flag equal to 1, and toggles that flag
 * in place when an enabled row is tapped. Goods whose click flag is 1 are shown on a grey
 * background and made unclickable, so their selection is not changed from here. Because toggling
 * writes straight into the held list, getAdapterDatas returns that same list with the user's
 * choices for the caller to read back.
 */
package wxsh.cardmanager.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.ui.ProductItemSlectedActivity;

/**
 * 商品选择详情页库
 */
public class ProductItemSelectListAdapter extends BaseAdapter {

	private ArrayList<Goods> mDatas;
	private ProductItemSlectedActivity context;

	public ProductItemSelectListAdapter(ProductItemSlectedActivity context, ArrayList<Goods> mListDatas) {
		this.context = context;
		this.mDatas = mListDatas;
	}

	public void setDatas(ArrayList<Goods> mListDatas) {
		this.mDatas = mListDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Goods getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder;
		if (convertView == null) {

			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_productitemselectlist_item, null);
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.listview_productitemselectlist_item_name);
			mViewHolder.mCbChecked = (CheckBox) convertView.findViewById(R.id.listview_productitemselectlist_item_checked);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		Goods mGoods = getItem(position);
		if (mGoods != null) {
			// The check box only mirrors the flag; it is made non-clickable so taps go to the row
			// instead.
			mViewHolder.mCbChecked.setChecked(mGoods.getIs_Selected() == 1);
			mViewHolder.mTvName.setText(mGoods.getGoods_name());
			mViewHolder.mCbChecked.setClickable(false);
			
			// A click flag of 1 locks the row: grey background and no clicks. Any other value
			// gives the white background and the toggle listener.
			if(mGoods.getIs_Click()==1){
				convertView.setBackgroundColor(Color.parseColor("#A1A3A6"));
				convertView.setClickable(false);
			}else{
				convertView.setBackgroundResource(R.drawable.text_white_bg);
				convertView.setClickable(true);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Flips 1 to 0 and any other value to 1, then redraws so the check box
						// follows. For example, 0 becomes 1, and 2 also becomes 1.
						mDatas.get(position).setIs_Selected(mDatas.get(position).getIs_Selected() == 1 ? 0 : 1);
						notifyDataSetChanged();
					}
				});
				
			}
			
		}
		return convertView;
	}

	/**
	 * Returns the held list itself, including every toggle made by taps.
	 */
	public  ArrayList<Goods> getAdapterDatas() {
		return mDatas;
	}

	class ViewHolder {
		TextView mTvName;
		CheckBox mCbChecked;
	}
}
