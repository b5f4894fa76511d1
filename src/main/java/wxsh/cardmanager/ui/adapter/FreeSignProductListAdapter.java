/*
 * Lists Goods at checkout, and reports edits back to the owning CheckOutActivity. Each row shows
 * the name with its count, the list price per unit, an editable custom price and a delete icon.
 * Typing a price calls itemAddCustomPrice with the text, clearing it sends "0", and the delete
 * icon calls dealWithDelectedProduct with the row position. Because rows are recycled, each
 * EditText keeps its current position in its tag and has one MoneyTextWatcher recorded in
 * mWatchers. getView removes the old watcher before setting the text and adds a fresh one
 * afterwards, so its own setText calls are not reported back to the activity.
 */
package wxsh.cardmanager.ui.adapter;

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
import wxsh.cardmanager.ui.CheckOutActivity;
import wxsh.cardmanager.util.StringUtil;

public class FreeSignProductListAdapter extends BaseAdapter {
	private CheckOutActivity context;
	private List<Goods> mDatas;
	/**
	 * Weak keys let an EditText's entry drop once the view itself is discarded, so the map does
	 * not hold rows alive.
	 */
	private Map<EditText, MoneyTextWatcher> mWatchers = new WeakHashMap<EditText, MoneyTextWatcher>();

	public FreeSignProductListAdapter(CheckOutActivity context,List<Goods> list) {
		this.context = context;
		mDatas=list;
	}
	
	public void setDatas(List<Goods> list) {
		mDatas=list;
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
		// No ViewHolder is used here, so every bind repeats the five findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_nonmemberproductlist_item, null);
		}
		
		TextView mTvName=(TextView)convertView.findViewById(R.id.listview_nonmemberproductlist_item_name);
		
		TextView mTvProductPrice =(TextView)convertView.findViewById(R.id.listview_nonmemberproductlist_item_productprice);
		
		EditText mEtNowPrice = (EditText)convertView.findViewById(R.id.listview_nonmemberproductlist_item_nowprice);
		
		TextView mNowPriceUnit =(TextView) convertView.findViewById(R.id.listview_nonmemberproductlist_item_unit);
		
		ImageView mIvImg =(ImageView)convertView.findViewById(R.id.listview_nonmemberproductlist_item_del);
		
		// the tag lets the watcher check that the field still shows its own row
		mEtNowPrice.setTag(position);
		MoneyTextWatcher oldWatcher = mWatchers.get(mEtNowPrice);
		if (oldWatcher != null) {
			mEtNowPrice.removeTextChangedListener(oldWatcher);
		}
		
		final Goods mGoods= getItem(position);
		if(mGoods!=null){
			mTvName.setText(mGoods.getGoods_name() + " x" + mGoods.getCount());
			
			mTvProductPrice.setText(mGoods.getGoods_price() + "元/" + mGoods.getUnit_name());
			mNowPriceUnit.setText("元/" + mGoods.getUnit_name());
			
			// A custom price of zero or less counts as unset: the field is blank, the unit is
			// hidden and the list price is not struck through. A positive price fills the field
			// and strikes through the list price.
			if(mGoods.getCustom_price()<=0){
				mEtNowPrice.setText("");
				mNowPriceUnit.setVisibility(View.GONE);
				mTvProductPrice.setPaintFlags(mTvProductPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			}else{
				mEtNowPrice.setText(String.valueOf(mGoods.getCustom_price()));
				mNowPriceUnit.setVisibility(View.VISIBLE);
				mTvProductPrice.setPaintFlags(mTvProductPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
		
			// The previous listener on a reused EditText was removed above, so only this one stays
			// active.
			MoneyTextWatcher watcher = new MoneyTextWatcher(position, mTvProductPrice, mEtNowPrice, mNowPriceUnit, String.valueOf(mGoods.getCustom_price()));
			mEtNowPrice.addTextChangedListener(watcher);
			mWatchers.put(mEtNowPrice, watcher);
			
			// The click handler captures this bind's position, so deleting targets the row the
			// view shows now.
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
	 * Watches one row's price field. moneyStr holds the last value the activity knows about,
	 * starting from the text of the bound custom price, so afterTextChanged reports only real
	 * changes.
	 */
	class MoneyTextWatcher implements TextWatcher {

		int position;
		TextView mTvProductPrice;
		EditText mEtNowPrice;
		TextView mNowPriceUnit;
		String moneyStr;

		public MoneyTextWatcher(int position, TextView mTvProductPrice, EditText mEtNowPrice, TextView mNowPriceUnit, String moneyStr) {
			this.position = position;
			this.mTvProductPrice = mTvProductPrice;
			this.mEtNowPrice = mEtNowPrice;
			this.mNowPriceUnit = mNowPriceUnit;
			this.moneyStr = moneyStr;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				// A tag that differs from this watcher's position means the field now shows
				// another row, so the edit is ignored. The surrounding try also absorbs a missing
				// or non-Integer tag.
				int tag = (Integer) mEtNowPrice.getTag();
				if (tag == position) {
					String value = mEtNowPrice.getText().toString().trim();

					// Any entered price strikes through the list price; clearing the field removes
					// the strike-through and, once a price was entered, sets the custom price back
					// to zero (unset).
					if (!StringUtil.isEmpty(value)) {
						mTvProductPrice.setPaintFlags(mTvProductPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						mNowPriceUnit.setVisibility(View.VISIBLE);
						// For example, with moneyStr "12", typing "12" again sends nothing, and
						// typing "13" stores "13" and calls itemAddCustomPrice(position, "13").
						// After that, emptying the field sends "0" once, because moneyStr becomes
						// "".
						if (!value.equals(moneyStr)) {
							moneyStr = value;
							context.itemAddCustomPrice(position, value);
						}
					} else {
						mTvProductPrice.setPaintFlags(mTvProductPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
						mNowPriceUnit.setVisibility(View.GONE);
						if (!StringUtil.isEmpty(moneyStr)) {
							moneyStr = "";
							context.itemAddCustomPrice(position, "0");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
