/*
 * Lists goods with an editable discount and passes each valid edit to
 * StoreValueFragment.setItemDiscount. Each discount EditText keeps its current row position as its
 * plain tag and its active MyTextWatcher under a keyed tag. On rebind the old watcher is removed
 * before the text is set, so the programmatic setText fires no watcher. A new watcher bound to the
 * new position is added after that. The watcher checks that the field still shows its row and
 * changes the fragment only for a positive value different from the stored one.
 */
package wxsh.cardmanager.ui.fragment.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.ui.fragment.updata.StoreValueFragment;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.Util;

public class StoreValueListAdapter extends BaseAdapter {
	/**
	 * Kept as the fragment itself because edits are sent back through its setItemDiscount.
	 */
	private StoreValueFragment context;
	private ArrayList<Goods> mListDatas;

	public StoreValueListAdapter(StoreValueFragment context, ArrayList<Goods> mListDatas) {
		this.context = context;
		this.mListDatas = mListDatas;
	}

	public void setDatas(ArrayList<Goods> mListDatas) {
		this.mListDatas = mListDatas;
		notifyDataSetChanged();
	}

	/**
	 * Returns the live backing list, not a copy.
	 */
	public ArrayList<Goods> getDatas() {
		return mListDatas;
	}

	/**
	 * Removes from the caller's list in place and rebinds the rows.
	 */
	public void removePosition(int position) {
		mListDatas.remove(position);
		notifyDataSetChanged();
	}

	@Override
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates from the application-wide base context held by AppVarManager, not from the
			// fragment.
			convertView = LayoutInflater.from(AppVarManager.getInstance().getBaseContext())
					.inflate(R.layout.listview_storevaluelist_item, null);
		}
		// There is no ViewHolder here, so the three views are looked up again on every bind.
		TextView mIvName = (TextView) convertView.findViewById(R.id.listview_storevaluelist_item_name);
		TextView mTvPrice = (TextView) convertView.findViewById(R.id.listview_storevaluelist_item_originalprice);
		EditText mEtDiscount = (EditText) convertView.findViewById(R.id.listview_storevaluelist_item_discount);
		// The plain tag always reflects the current position and is read by the watcher to tell
		// whether it is stale.
		mEtDiscount.setTag(position);
		MyTextWatcher oldWatcher = (MyTextWatcher) mEtDiscount.getTag(R.id.listview_storevaluelist_item_discount);
		if (oldWatcher != null) {
			mEtDiscount.removeTextChangedListener(oldWatcher);
			mEtDiscount.setTag(R.id.listview_storevaluelist_item_discount, null);
		}

		Goods mGoods = mListDatas.get(position);
		if (mGoods != null) {
			mIvName.setText(mGoods.getGoods_name());
			mTvPrice.setText("￥" + mGoods.getGoods_price() + "元/" + mGoods.getUnit_name());
			mEtDiscount.setText(String.valueOf(mGoods.getDiscount()));
			// The previous watcher is removed above, so a recycled EditText holds only the
			// watcher for its current position.
			MyTextWatcher watcher = new MyTextWatcher(position, mEtDiscount);
			mEtDiscount.addTextChangedListener(watcher);
			mEtDiscount.setTag(R.id.listview_storevaluelist_item_discount, watcher);
		}
		return convertView;
	}

	/**
	 * Listens to one discount field for one row position, reading the value back from that
	 * EditText.
	 */
	class MyTextWatcher implements TextWatcher {
		int position;
		EditText mEtDiscount;

		public MyTextWatcher(int position, EditText mEtDiscount) {
			this.position = position;
			this.mEtDiscount = mEtDiscount;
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
				// A watcher created for position 3 whose view now shows position 7 sees tag 7, so
				// it changes nothing.
				int tag = (int) mEtDiscount.getTag();
				if (tag == position) {
					String value = mEtDiscount.getText().toString().trim();
					// An empty field is ignored, so clearing the box leaves the stored discount
					// unchanged.
					if (!StringUtil.isEmpty(value)) {
						// The typed text is parsed as a float and passed to Util.saveDataDecimal
						// with 2, e.g. "8.5" gives 8.5.
						float count = Util.saveDataDecimal(Float.valueOf(value), 2);
						// Zero or negative values are dropped, and so is a value equal to the
						// stored discount, so 8.5 over a stored 9.0 is sent but 9.0 is not.
						if (count > 0 && count != mListDatas.get(position).getDiscount()) {
							context.setItemDiscount(position, count);
						}
					}
				}
			} catch (Exception e) {
				// Text that does not parse, such as "abc" or a lone ".", throws
				// NumberFormatException here and is only logged.
				e.printStackTrace();
			}
		}
	}
}
