/*
 * Renders goods from a search result list with name, unit price, count and a selection check box,
 * and hands every change back to ProductSelectedActivity. Tapping the check box area calls
 * itemFuzzySelected. The minus and plus controls call itemFuzzySelectedReduce and
 * itemFuzzySelectedAdd, but only for goods whose selected flag is 1 and only while the count stays
 * within 1 to 99999. The adapter reads the shared mDatas list to check these limits but leaves
 * every change to the activity, which then has to refresh the adapter.
 */
package wxsh.cardmanager.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.ui.ProductSelectedActivity;

/**
 * 商品列表
 */
public class ProductFuzzyListAdapter extends BaseAdapter {

	private ArrayList<Goods> mDatas;
	private ProductSelectedActivity context;
	

	public ProductFuzzyListAdapter(ProductSelectedActivity context,ArrayList<Goods> mListDatas) {
		this.context = context;
		this.mDatas = mListDatas;
	}

	public void setDatas(ArrayList<Goods> mListDatas) {
		this.mDatas = mListDatas;
		notifyDataSetChanged();
	}

	public  ArrayList<Goods> getDatas() {
		return mDatas;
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
			// The row view and its child lookups are created only when there is no view to
			// recycle; the holder saved in the tag spares repeated findViewById calls.
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_productselectedfuzzylist_item, null);
			
			mViewHolder.mCbSelectedView = (LinearLayout) convertView.findViewById(R.id.listview_productselectedfuzzylist_item_checkedview);
			mViewHolder.mCbSelected = (CheckBox) convertView.findViewById(R.id.listview_productselectedfuzzylist_item_checked);
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.listview_productselectedfuzzylist_item_name);
			mViewHolder.mTvPrice = (TextView) convertView.findViewById(R.id.listview_productselectedfuzzylist_item_price);
			
			mViewHolder.mIvReduce=(TextView)convertView.findViewById(R.id.listview_productselectedfuzzylist_item_reduce);
			mViewHolder.mEtCount=(TextView)convertView.findViewById(R.id.listview_productselectedfuzzylist_item_count);
			mViewHolder.mIvAdd=(TextView)convertView.findViewById(R.id.listview_productselectedfuzzylist_item_add);
			
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		Goods mGoods = getItem(position);
		if (mGoods != null) {
			mViewHolder.mTvName.setText(mGoods.getGoods_name());
			// The price text is the price, a currency suffix, then the unit name. For example,
			// price 12 and unit box give "12元/box".
			mViewHolder.mTvPrice.setText(mGoods.getGoods_price()+"元/"+mGoods.getUnit_name());
			// The count is only displayed here; it changes through the activity when plus or minus
			// is pressed.
			mViewHolder.mEtCount.setText(String.valueOf(mGoods.getCount()));
			mViewHolder.mCbSelected.setChecked(mGoods.getIs_Selected()==1);
		}

		// Listeners are rebound on every call so a recycled row acts on the position it currently
		// shows.
		mViewHolder.mCbSelectedView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.itemFuzzySelected(position);
			}
		});
		
		mViewHolder.mIvReduce.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Reads mDatas at click time rather than the mGoods bound earlier, and ignores the
				// press with no message when the goods are not selected.
				if(mDatas.get(position).getIs_Selected()==1){
					int reducecount=mDatas.get(position).getCount();
					// As in the selected list, a selected item's count cannot go below 1.
					if(reducecount<=1){
						Toast.makeText(context, "亲，已经最少了！！",Toast.LENGTH_SHORT).show();
					}else{
						context.itemFuzzySelectedReduce(position);
					}
				}
			}});

		mViewHolder.mIvAdd.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(mDatas.get(position).getIs_Selected()==1){
					// At 99999 or more the add is refused with a message, so the activity's add is
					// only reached with a count of at most 99998.
					if(mDatas.get(position).getCount()>=99999){
						Toast.makeText(context, "亲，最多设置 99999 ！！",Toast.LENGTH_SHORT).show();
					}else{
						context.itemFuzzySelectedAdd(position);
					}
				}
			}});
		
		return convertView;
	}

	class ViewHolder {
		LinearLayout mLlContentView;
		LinearLayout mLlMoneyView;
		LinearLayout mCbSelectedView;
		CheckBox mCbSelected;
		TextView mTvName;
		TextView mTvPrice;
		TextView mTvDesc;
		
		/**
		 * The count controls are TextViews in this layout, so their ids must resolve to TextView
		 * instances or the casts above fail.
		 */
		TextView mIvReduce;
		TextView mEtCount;
		TextView mIvAdd;
		
	}

}
