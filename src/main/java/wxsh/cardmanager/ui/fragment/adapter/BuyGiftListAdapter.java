/*
 * Lists goods rows for choosing gift quantities: each row shows the name, an editable discount
 * price, the original price per unit struck through, and a count. The count can be changed with
 * the minus and plus buttons or by typing. Counts are written straight into the Goods objects of
 * mListDatas, which getDatas returns, so the caller reads the chosen quantities from the same list
 * it passed in. Button taps call notifyDataSetChanged, so every row is rebuilt from the updated
 * counts.
 */
package wxsh.cardmanager.ui.fragment.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.util.StringUtil;

public class BuyGiftListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, so count changes made here show up in the caller's list.
	 */
	private ArrayList<Goods> mListDatas;
	
	public BuyGiftListAdapter(Context context, ArrayList<Goods> mListDatas){
		this.context = context;
		this.mListDatas = mListDatas;
	}
	
	/**
	 * Replaces the backing list and redraws; later edits go to the new list only.
	 */
	public void setDatas(ArrayList<Goods> mListDatas) {
		this.mListDatas = mListDatas;
		this.notifyDataSetChanged();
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
		// The row position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// A new row is inflated on every call and convertView is not used, so each row gets its
		// own watcher and listeners, bound to this position.
		view = LayoutInflater.from(context).inflate(R.layout.listview_buygiftlist_item, null);
		TextView mIvName = (TextView) view.findViewById(R.id.listview_buygiftlist_item_name);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.listview_buygiftlist_item_discountpriceview);
		EditText mEtDiscountprice = (EditText) view.findViewById(R.id.listview_buygiftlist_item_discountprice);
		TextView mTvOriginalprice = (TextView) view.findViewById(R.id.listview_buygiftlist_item_originalprice);
		ImageView mIvReduce = (ImageView) view.findViewById(R.id.listview_buygiftlist_item_reduce);
		EditText mEtCount = (EditText) view.findViewById(R.id.listview_buygiftlist_item_count);
		ImageView mIvAdd = (ImageView) view.findViewById(R.id.listview_buygiftlist_item_add);
		Goods mGoods = getItem(position);
		if (mGoods != null) {
			mIvName.setText(mGoods.getGoods_name());
			mEtDiscountprice.setText(String.valueOf(mGoods.getDiscountPrice()));
			mTvOriginalprice.setText("￥"+mGoods.getGoods_price()+"元/"+mGoods.getUnit_name());
			// ORs in the strike-through flag, keeping the paint's other flags.
			mTvOriginalprice.getPaint().setFlags(mTvOriginalprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			mIvReduce.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The lower bound is 1: at 1 or below, a toast is shown and the count is left
					// as is.
					if(mListDatas.get(position).getCount() <= 1){
						Toast.makeText(context, "亲，已经最少了！！", Toast.LENGTH_SHORT).show();
					}else{
						mListDatas.get(position).setCount(mListDatas.get(position).getCount()-1);
						notifyDataSetChanged();
					}
				}
			});
			// Set before the watcher is attached, so filling the field does not reach
			// afterTextChanged.
			mEtCount.setText(String.valueOf(mGoods.getCount()));
			mEtCount.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Empty text is ignored, and a typed 0 is stored as 1. Text Integer.valueOf
					// cannot parse, such as "-" or a number beyond int range, throws; the
					// exception is printed and the count stays unchanged. No redraw happens here,
					// so typing does not rebuild the row being edited.
					try {
						if(!StringUtil.isEmpty(s.toString())){
							int count = Integer.valueOf(s.toString().trim());
							mListDatas.get(position).setCount(count==0?1:count);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			mIvAdd.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The upper bound is 99999; this check applies only to the plus button.
					if(mListDatas.get(position).getCount() >=99999){
						Toast.makeText(context, "亲，最多设置 99999 ！！", Toast.LENGTH_SHORT).show();
					}else{
						mListDatas.get(position).setCount(mListDatas.get(position).getCount()+1);
						notifyDataSetChanged();
					}
				}
			});
		}
		return view;
	}

}
