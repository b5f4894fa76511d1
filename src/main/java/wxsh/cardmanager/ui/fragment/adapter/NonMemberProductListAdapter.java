/*
 * Lists Goods for a NonMembeFragment. Each row shows the name and count, the list price per unit,
 * an editable custom price and a delete icon. Each bound EditText gets one MoneyTextWatcher, which
 * sends edits to the fragment's itemAddCustomPrice with the row position; the icon calls
 * dealWithDelectedProduct. The EditText's tag holds the position it was last bound to. mWatchers
 * records the attached watcher so a recycled row can detach it before rebinding. A set custom
 * price strikes through the list price and shows the unit label.
 */
package wxsh.cardmanager.ui.fragment.adapter;

import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.ui.fragment.updata.NonMembeFragment;
import wxsh.cardmanager.util.StringUtil;

public class NonMemberProductListAdapter extends BaseAdapter {
	private List<Goods> mDatas;
	private NonMembeFragment context;
	/**
	 * Weak keys let an entry go once its EditText is no longer referenced. The value is the
	 * watcher currently attached to that field.
	 */
	private Map<EditText, MoneyTextWatcher> mWatchers = new WeakHashMap<EditText, MoneyTextWatcher>();
	
	public NonMemberProductListAdapter(NonMembeFragment context,List<Goods> datas) {
		super();
		this.context = context;
		this.mDatas = datas;
	}
	
	public void setDatas(List<Goods> datas){
		mDatas = datas;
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
		// No ViewHolder here: the child views are looked up on every bind.
		if (convertView == null) {
			convertView = LayoutInflater
					.from(context.getActivity())
					.inflate(R.layout.listview_nonmemberproductlist_item, null);
		}
		TextView mTvName = (TextView) convertView.findViewById(R.id.listview_nonmemberproductlist_item_name);
		TextView mTvProductPrice = (TextView) convertView.findViewById(R.id.listview_nonmemberproductlist_item_productprice);
		EditText mEtNowPrice = (EditText) convertView.findViewById(R.id.listview_nonmemberproductlist_item_nowprice);
		TextView mNowPriceUnit = (TextView) convertView.findViewById(R.id.listview_nonmemberproductlist_item_unit);
		ImageView mIvImg = (ImageView) convertView.findViewById(R.id.listview_nonmemberproductlist_item_del);
		// The tag is updated first, so any watcher that fires compares against the new position.
		mEtNowPrice.setTag(position);
		// Detaching before the setText calls below stops the rebind from firing the old watcher
		// and keeps watchers from piling up on a recycled field.
		MoneyTextWatcher oldWatcher = mWatchers.get(mEtNowPrice);
		if (oldWatcher != null) {
			mEtNowPrice.removeTextChangedListener(oldWatcher);
		}
		final Goods mGoods = getItem(position);
		if (mGoods != null) {
			// For example, goods "Tea" with count 2 shows "Tea x2".
			mTvName.setText(mGoods.getGoods_name()+" x"+mGoods.getCount());
			mTvProductPrice.setText(mGoods.getGoods_price()+"元/"+mGoods.getUnit_name());
			mNowPriceUnit.setText("元/"+mGoods.getUnit_name());
			// A custom price of zero or below counts as unset. For example, 0.0 empties the field,
			// hides the unit and clears the strike-through. A price of 8.5 fills in "8.5", shows
			// the unit and strikes through the list price.
			if(mGoods.getCustom_price()<=0.00){
				mEtNowPrice.setText("");
				mNowPriceUnit.setVisibility(View.GONE);
				mTvProductPrice.setPaintFlags(mTvProductPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			}else{
				mEtNowPrice.setText(String.valueOf(mGoods.getCustom_price()));
				mNowPriceUnit.setVisibility(View.VISIBLE);
				mTvProductPrice.setPaintFlags(mTvProductPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
			// The previous watcher on a reused field was removed above, so only this one stays
			// attached.
			MoneyTextWatcher watcher = new MoneyTextWatcher(position,mTvProductPrice,mEtNowPrice,mNowPriceUnit,String.valueOf(mGoods.getCustom_price()));
			// The watcher is added after setText, so filling the field during binding does not
			// call back into the fragment.
			mEtNowPrice.addTextChangedListener(watcher);
			mWatchers.put(mEtNowPrice, watcher);
			// Reassigned each bind so the icon deletes the row's current position.
			mIvImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					context.dealWithDelectedProduct(position);
				}
			});
		}
		return convertView;
	}

	/**
	 * Tied to one position and one row's views. moneyStr starts as String.valueOf of the custom
	 * price, for example "0.0" when unset, and then holds the last value sent to the fragment.
	 */
	class MoneyTextWatcher implements TextWatcher{
		int position;
		TextView mTvProductPrice;
		EditText mEtNowPrice;
		TextView mNowPriceUnit;
		String moneyStr;
		
		public MoneyTextWatcher(int position,TextView mTvProductPrice,EditText mEtNowPrice,TextView mNowPriceUnit,String moneyStr){
			this.position = position;
			this.mTvProductPrice = mTvProductPrice;
			this.mEtNowPrice = mEtNowPrice;
			this.mNowPriceUnit = mNowPriceUnit;
			this.moneyStr = moneyStr;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			try{
				// Only react when the field still belongs to this position
				int tag = (Integer) mEtNowPrice.getTag();
				if(tag == position){
					// Whitespace is trimmed, so "  " counts as empty and takes the clearing
					// branch.
					String value = mEtNowPrice.getText().toString().trim();
					if(!StringUtil.isEmpty(value)){
						mTvProductPrice.setPaintFlags(mTvProductPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						mNowPriceUnit.setVisibility(View.VISIBLE);
						// For example, bound with "8.5", typing "9" sends "9" and stores it.
						// Further edits that end as "9" again send nothing.
						if(!value.equals(moneyStr)){
							moneyStr = value;
							context.itemAddCustomPrice(position, value);
						}
					}else{
						// Clearing the field removes the strike-through, hides the unit and, once a
						// price was entered, sets the fragment's custom price back to zero (unset).
						mTvProductPrice.setPaintFlags(mTvProductPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
						mNowPriceUnit.setVisibility(View.GONE);
						if(!StringUtil.isEmpty(moneyStr)){
							moneyStr = "";
							// The reset is sent as "0", which matches the unset rule used when
							// binding.
							context.itemAddCustomPrice(position, "0");
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
