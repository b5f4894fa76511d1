/*
 * Lists the goods chosen as gifts, each with its name, original price per unit, and a count that
 * the minus and plus buttons adjust while isEdit is true. Rows are recycled through ViewHolder,
 * and every bind reattaches the button listeners for the current position. Count changes go into
 * the Goods objects of the shared mListDatas, and removePosition drops an entry; both redraw the
 * list.
 */
package wxsh.cardmanager.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.util.CollectionUtil;

public class BuyGiftSendListAdapter extends BaseAdapter {
	
	/**
	 * Holds the distinct goods ids, filled by intiDatas.
	 */
	public List<Long> mViewType = new ArrayList<Long>();

	private Context context;
	private ArrayList<Goods> mListDatas;
	
	/**
	 * Defaults to true; when false, the minus and plus buttons do nothing.
	 */
	private boolean isEdit = true;
	
	public BuyGiftSendListAdapter(Context context, ArrayList<Goods> mListDatas){
		this.context = context;
		this.mListDatas = mListDatas;
	}
	
	/**
	 * Rebuilds mViewType as the distinct ids of mListDatas in list order; indexOf skips repeats,
	 * so ids 5, 7, 5 give [5, 7]. When CollectionUtil reports the list empty, mViewType stays
	 * cleared.
	 */
	private void intiDatas() {
		this.mViewType.clear();
		if(!CollectionUtil.isEmpty(this.mListDatas)){
			for (int i = 0 ; i < this.mListDatas.size() ; i++) {
				if(this.mViewType.indexOf(this.mListDatas.get(i).getId())==-1){
					this.mViewType.add(this.mListDatas.get(i).getId());
				}
			}
		}
	}

	public void setDatas(ArrayList<Goods> mListDatas) {
		this.mListDatas = mListDatas;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Does not redraw; the flag is read when a button is tapped, so it takes effect on the next
	 * tap.
	 */
	public void setIsEdit(boolean isEdit){
		this.isEdit = isEdit;
	}
	
	/**
	 * ArrayList.remove throws IndexOutOfBoundsException for a position outside the list; later
	 * rows shift up one place.
	 */
	public void removePosition(int position){
		this.mListDatas.remove(position);
		notifyDataSetChanged();
	}
	
	public ArrayList<Goods> getDatas(){
		return this.mListDatas;
	}
	
	public int getCount() {
		return mListDatas.size();
	}

	@Override
	public Goods getItem(int position) {
		return mListDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder mViewHolder ;
		// Views are inflated and looked up only for a new row; a recycled row reuses the
		// ViewHolder stored in its tag.
		if (view == null) {
			mViewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.listview_buygiftsendlist_item, null);
			mViewHolder.mIvName = (TextView) view.findViewById(R.id.listview_buygiftsendlist_item_name);
			mViewHolder.mTvOriginalprice = (TextView) view.findViewById(R.id.listview_buygiftsendlist_item_originalprice);
			mViewHolder.mIvReduce = (ImageView) view.findViewById(R.id.listview_buygiftsendlist_item_reduce);
			mViewHolder.mEtCount = (EditText) view.findViewById(R.id.listview_buygiftsendlist_item_count);
			mViewHolder.mIvAdd = (ImageView) view.findViewById(R.id.listview_buygiftsendlist_item_add);
			view.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) view.getTag();
		}
		Goods mGoods = getItem(position);
		if (mGoods != null) {
			mViewHolder.mIvName.setText(mGoods.getGoods_name());
			mViewHolder.mTvOriginalprice.setText("￥"+mGoods.getGoods_price()+"元/"+mGoods.getUnit_name());
			// Listeners are replaced on each bind so that a recycled row acts on its current
			// position, not the one it was built for.
			mViewHolder.mIvReduce.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(isEdit){
						// Same bounds as the purchase list: a count of 1 or less is not lowered
						// further.
						if(mListDatas.get(position).getCount() <= 1){
							Toast.makeText(context, "亲，已经最少了！！", Toast.LENGTH_SHORT).show();
						}else{
							mListDatas.get(position).setCount(mListDatas.get(position).getCount()-1);
							notifyDataSetChanged();
						}
					}
				}
			});
			// The count field has no text watcher here, so typing does not change the Goods count.
			mViewHolder.mEtCount.setText(String.valueOf(mGoods.getCount()));
			mViewHolder.mIvAdd.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(isEdit){
						if(mListDatas.get(position).getCount() >=99999){
							Toast.makeText(context, "亲，最多设置 99999 ！！", Toast.LENGTH_SHORT).show();
						}else{
							mListDatas.get(position).setCount(mListDatas.get(position).getCount()+1);
							notifyDataSetChanged();
						}
					}
				}
			});
		}
		return view;
	}
	
	class ViewHolder{
		EditText mEtCount;
		ImageView mIvReduce;
		ImageView mIvAdd;
		TextView mIvName;
		TextView mTvOriginalprice;
		
	}

}
