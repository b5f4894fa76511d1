/*
 * Binds a list of Recharges.Item entries to rows with a check box, name, original price, price and
 * a quantity stepper, and passes row actions to the StoreValueView it was built with. The adapter
 * keeps the list it is given and edits it in place, so the caller and this adapter share that
 * list. Quantity clicks update StoreValueView.setCount first and then the item, and an increase is
 * rolled back when overPrice reports the total is exceeded.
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
import wxsh.cardmanager.ui.fragment.updata.view.StoreValueView;

public class StoreValueViewAdapter extends BaseAdapter {
	/**
	 * Held by reference: removePosition and the quantity clicks change this same list.
	 */
	private List<Recharges.Item> mListDatas;
	private Context context;
	private StoreValueView mBaseView;
	public StoreValueViewAdapter(Context context,StoreValueView BaseView, List<Recharges.Item> listDatas){
		this.mBaseView=BaseView;
		this.context=context;
		mListDatas = listDatas;
	}

	public void setDatas(List<Recharges.Item> listDatas){
		this.mListDatas = listDatas;
		notifyDataSetChanged();
	}

	public List<Recharges.Item> getDatas(){
		return mListDatas;
	}

	/** 移除当前指定项 */
	public void removePosition(int position){
		// position must be within the list or List.remove throws; the redraw rebinds the rows, so
		// captured positions match the shifted items again.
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder mViewHolder;
		// A new row inflates the layout once and caches its child views in a ViewHolder tag; a
		// recycled row reuses that holder.
		if (convertView == null) {
			mViewHolder=new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_storevalueview, null);
			mViewHolder.mCbSelected = (CheckBox) convertView.findViewById(R.id.listview_storevalueview_checked);
			mViewHolder.mIvName = (TextView) convertView.findViewById(R.id.listview_storevalueview_name);
			mViewHolder.mTvOriginalprice = (TextView) convertView.findViewById(R.id.listview_storevalueview_originalprice);
			mViewHolder.mTvPrice = (TextView) convertView.findViewById(R.id.listview_storevalueview_price);
			mViewHolder.mIvReduce = (ImageView) convertView.findViewById(R.id.listview_storevalueview_reduce);
			mViewHolder.mTvCount = (TextView) convertView.findViewById(R.id.listview_storevalueview_count);
			mViewHolder.mIvAdd = (ImageView) convertView.findViewById(R.id.listview_storevalueview_add);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder=(ViewHolder)convertView.getTag();
		}
		Recharges.Item mItem = mListDatas.get(position);
		// A null entry skips binding, so a recycled row keeps its earlier text and click handlers.
		if(mItem!=null){
			mViewHolder.mIvName.setText(mItem.getGoods_name());
			mViewHolder.mTvOriginalprice.setText(String.format(context.getResources().getString(R.string.text_originalprice),mItem.getOrigin_price()));
			mViewHolder.mTvPrice.setText(String.format(context.getResources().getString(R.string.text_money),mItem.getPrice()));
			mViewHolder.mTvCount.setText(String.valueOf(mItem.getQty()));
			// Selection is an int flag; only 1 counts as checked.
			mViewHolder.mCbSelected.setChecked(mItem.getSelected()==1);
			/**
			 * 设置选中状态
			 */
			mViewHolder.mCbSelected.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Listeners are set on every bind so a recycled row reports its current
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
					// Quantity changes apply only to selected items; clicks on other rows do
					// nothing.
					if(mListDatas.get(position).getSelected()==1){
						int reducecount=mListDatas.get(position).getQty();
						// The count never drops below 1: with qty 1 only a toast shows; with qty 3
						// the view gets 2, then the item is set to 2.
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
					if(mListDatas.get(position).getSelected()==1){
						int addcount=mListDatas.get(position).getQty();
						// overPrice is checked before and after the increase: with qty 2,
						// setCount(position, 3) is tried; if the total is then over,
						// setCount(position, 2) restores the view and the item keeps 2, otherwise
						// the item becomes 3.
						if(mBaseView.overPrice()){
							Toast.makeText(context, "亲，已经超过总价了！！", Toast.LENGTH_SHORT).show();
						}else{
							mBaseView.setCount(position, addcount+1);
							if(mBaseView.overPrice()){
								mBaseView.setCount(position, addcount);
								Toast.makeText(context, "亲，已经超过总价了！！", Toast.LENGTH_SHORT).show();
							}else{
								mListDatas.get(position).setQty(addcount+1);
							}
							notifyDataSetChanged();
						}
					}
				}
			});
		}
		return convertView;
	}
	class ViewHolder{
		CheckBox mCbSelected;
		TextView mIvName;
		TextView mTvOriginalprice;
		TextView mTvPrice;
		ImageView mIvReduce;
		TextView mTvCount;
		ImageView mIvAdd;
	}
}
