/*
 * Binds Recharges.Item entries to rows with a check box, name, hidden price and quantity stepper,
 * and passes row actions to the TimingView it holds. The list it is given is kept and edited in
 * place, so the caller shares it. Each quantity click updates TimingView.setCount first, then the
 * item's qty, then redraws. Decreases stop at 1; increases have no upper check.
 */
package wxsh.cardmanager.ui.fragment.updata.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Recharges;
import wxsh.cardmanager.ui.fragment.updata.view.TimingView;

public class TimingViewAdapter extends BaseAdapter {
	/**
	 * Held by reference: removePosition and the quantity clicks edit this same list.
	 */
	private List<Recharges.Item> mListDatas;
	private Context context;
	private TimingView mBaseView;
	public TimingViewAdapter(Context context,TimingView BaseView,List<Recharges.Item> listDatas){
		this.mBaseView=BaseView;
		this.context=context;
		mListDatas = listDatas;
	}

	public void setDatas(List<Recharges.Item> mListDatas){
		this.mListDatas = mListDatas;
		notifyDataSetChanged();
	}

	public List<Recharges.Item> getDatas(){
		return mListDatas;
	}

	/** 移除当前指定项 */
	public void removePosition(int position){
		// position must be within the list or List.remove throws; the redraw rebinds the rows so
		// captured positions match the shifted items.
		mListDatas.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListDatas.size();
	}

	@Override
	public Recharges.Item getItem(int position) {
		return mListDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row indexes, so they change when an earlier item is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder mViewHolder;
		// A new row inflates the layout once and caches its child views in a ViewHolder tag; a
		// recycled row reuses it.
		if (convertView == null) {
			mViewHolder=new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_timingview, null);
			mViewHolder.mCbSelected = (CheckBox) convertView.findViewById(R.id.listview_timingview_checked);
			mViewHolder.mIvName = (TextView) convertView.findViewById(R.id.listview_timingview_name);
			mViewHolder.mTvPrice = (TextView) convertView.findViewById(R.id.listview_timingview_price);
			mViewHolder.mIvReduce = (ImageView) convertView.findViewById(R.id.listview_timingview_reduce);
			mViewHolder.mTvCount = (TextView) convertView.findViewById(R.id.listview_timingview_count);
			mViewHolder.mIvAdd = (ImageView) convertView.findViewById(R.id.listview_timingview_add);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder=(ViewHolder)convertView.getTag();
		}
		Recharges.Item mItem = mListDatas.get(position);
		// A null entry skips the text binding, so a recycled row keeps its earlier values.
		if(mItem!=null){
			mViewHolder.mIvName.setText(mItem.getGoods_name());
			mViewHolder.mTvPrice.setText(String.format(context.getResources().getString(R.string.text_money),mItem.getPrice()));
			mViewHolder.mTvCount.setText(String.valueOf(mItem.getQty()));
			// Selection is an int flag; only 1 counts as checked.
			mViewHolder.mCbSelected.setChecked(mItem.getSelected()==1);
			// The price is bound and then hidden on every bind, so rows never show it.
			mViewHolder.mTvPrice.setVisibility(View.GONE);
		}
		/**
		 * 设置选中状态
		 */
		mViewHolder.mCbSelected.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Listeners are reset on every bind so a recycled row reports its current
				// position.
				mBaseView.itemSelected(position);
			}
		});
		/**
		 * 设置数量减少
		 */
		mViewHolder.mIvReduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only selected items change quantity; clicks on other rows do nothing.
				if(mListDatas.get(position).getSelected()==1){
					int reducecount=mListDatas.get(position).getQty();
					// The count never drops below 1: qty 1 shows a toast, while qty 3 becomes 2 in
					// TimingView and in the item.
					if(reducecount<=1){
						Toast.makeText(context, "亲，已经最少了！！", Toast.LENGTH_SHORT).show();
					}else{
						mBaseView.setCount(position, reducecount-1);
						mListDatas.get(position).setQty(reducecount-1);
						notifyDataSetChanged();
					}
				}
			}
		});
		/**
		 * 设置数量增加
		 */
		mViewHolder.mIvAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No upper limit: qty 4 becomes 5 in TimingView and in the item.
				if(mListDatas.get(position).getSelected()==1){
					int addcount=mListDatas.get(position).getQty();
					mBaseView.setCount(position, addcount+1);
					mListDatas.get(position).setQty(addcount+1);
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}
	class ViewHolder{
		CheckBox mCbSelected;
		TextView mIvName;
		TextView mTvPrice;
		ImageView mIvReduce;
		TextView mTvCount;
		ImageView mIvAdd;
	}
}
