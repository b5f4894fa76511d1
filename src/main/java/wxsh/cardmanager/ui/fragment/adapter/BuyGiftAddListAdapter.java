/*
 * Edits a basket of Goods for a purchase. Each row shows the name, an editable discount price, the
 * struck-through original price with its unit, and a count with minus and plus buttons. Count
 * clicks and valid price edits go by position to the owning BuyGiftFragment, which owns the
 * arithmetic, while the adapter only mirrors the list it was given. Each price field keeps its
 * position as its plain tag and its current watcher under a keyed tag, which together keep edits
 * from a recycled row out of the wrong item.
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

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.ui.fragment.updata.BuyGiftFragment;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.Util;

public class BuyGiftAddListAdapter extends BaseAdapter {

	private BuyGiftFragment context;
	private ArrayList<Goods> mDatas;
	/**
	 * One-shot flag: the next row bound after it is set requests focus for its price field, and
	 * that bind clears the flag.
	 */
	private boolean isRequestFoucs = false;
	/**
	 * The click listeners read this at click time, so a change takes effect without a rebind.
	 */
	private boolean isEdit = true;

	/**
	 * 构建函数
	 */
	public BuyGiftAddListAdapter(BuyGiftFragment context, ArrayList<Goods> mAddListDatas) {
		super();
		this.context = context;

		this.mDatas = mAddListDatas;
	}

	/**
	 * 刷新列表
	 */
	public void setDatas(ArrayList<Goods> mAddListDatas) {
		this.mDatas = mAddListDatas;
		notifyDataSetChanged();
	}

	/**
	 * 获取数据
	 */
	public ArrayList<Goods> getDatas() {
		// Returns the adapter's own list, not a copy, so changes made by the caller show up on the
		// next refresh.
		return mDatas;
	}

	/**
	 * 设置是否可编辑
	 */
	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public void removePosition(int position) {
		// A position outside the list throws IndexOutOfBoundsException. The rebind that follows
		// gives every remaining row its shifted position.
		mDatas.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Whether the discount price field requests focus on the next bind
	 */
	public boolean isRequestFoucs() {
		return isRequestFoucs;
	}

	/**
	 * Sets whether the discount price field requests focus on the next bind
	 * 
	 * @param isRequestFoucs
	 *            true - request focus , false - don't
	 */
	public void setRequestFoucs(boolean isRequestFoucs) {
		this.isRequestFoucs = isRequestFoucs;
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
		if (null == convertView) {
			// With no holder in use, the six views are looked up again on every bind.
			convertView = LayoutInflater.from(AppVarManager.getInstance().getBaseContext()).inflate(R.layout.listview_buygiftaddlist_item, null);
		}

		// 商品名称
		final TextView mIvName = (TextView) convertView.findViewById(R.id.listview_buygiftaddlist_item_name);
		// 折后价格
		final EditText mEtDiscountprice = (EditText) convertView.findViewById(R.id.listview_buygiftaddlist_item_discountprice);
		// 原价
		final TextView mTvOriginalprice = (TextView) convertView.findViewById(R.id.listview_buygiftaddlist_item_originalprice);
		// 减数量
		final ImageView mIvReduce = (ImageView) convertView.findViewById(R.id.listview_buygiftaddlist_item_reduce);
		// 数量
		final TextView mTvCount = (TextView) convertView.findViewById(R.id.listview_buygiftaddlist_item_count);
		// 添加数量
		final ImageView mIvAdd = (ImageView) convertView.findViewById(R.id.listview_buygiftaddlist_item_add);
		// watchers compare this tag against their own position to ignore recycled rows
		mEtDiscountprice.setTag(position);

		Goods mGoods = getItem(position);
		// Only the first row bound after setRequestFoucs(true) gets focus, because the flag is
		// cleared right here.
		if (isRequestFoucs) {
			mEtDiscountprice.requestFocus();

			isRequestFoucs = false;
		}

		if (null != mGoods) {
			mIvName.setText(mGoods.getGoods_name());
			// Writing the price fires the watcher still attached from this field's previous bind.
			// Its position no longer matches the tag just set, so it ignores the text: a field
			// moving from row 2 to row 5 has tag 5, and the old watcher for 2 returns early.
			mEtDiscountprice.setText(String.valueOf(mGoods.getDiscountPrice()));
			// A recycled field keeps only the watcher for the row it is currently bound to.
			mEtDiscountprice.removeTextChangedListener((MyTextWatcher) mEtDiscountprice.getTag(R.id.listview_buygiftaddlist_item_discountprice));
			MyTextWatcher watcher = new MyTextWatcher(position, mEtDiscountprice);
			mEtDiscountprice.addTextChangedListener(watcher);
			mEtDiscountprice.setTag(R.id.listview_buygiftaddlist_item_discountprice, watcher);

			mTvOriginalprice.setText("￥" + mGoods.getGoods_price() + "元/" + mGoods.getUnit_name());
			// 添加删除线
			mTvOriginalprice.getPaint().setFlags(mTvOriginalprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			mIvReduce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Counting is done by the fragment; the adapter only forwards the position
					// while editing is allowed.
					if (isEdit)
						context.reduceBuyCount(position);
				}
			});

			mTvCount.setText(String.valueOf(mGoods.getCount()));

			mIvAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isEdit)
						context.addBuyCount(position);
				}
			});

		}

		return convertView;
	}

	class ViewHolder {
		TextView mIvName;
		EditText mEtDiscountprice;
		TextView mTvOriginalprice;

		ImageView mIvReduce;
		TextView mTvCount;
		ImageView mIvAdd;
	}

	class MyTextWatcher implements TextWatcher {
		int position;
		EditText mEtDiscountprice;

		public MyTextWatcher(int position, EditText mEtDiscountprice) {
			super();
			this.position = position;
			this.mEtDiscountprice = mEtDiscountprice;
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
				// The field's plain tag holds the position of its latest bind, so a watcher left
				// over from an earlier row sees a mismatch and does nothing.
				int tag = (Integer) mEtDiscountprice.getTag();
				if (tag == position) {
					String value = mEtDiscountprice.getText().toString().trim();
					if (!StringUtil.isEmpty(value)) {
						// The parsed value goes through Util.saveDataDecimal with 2 digits before
						// it is compared.
						double money = Util.saveDataDecimal(Double.parseDouble(value), 2);
						double oldMoney = mDatas.get(position).getDiscountPrice();
						// Negative values and values equal to the stored price are dropped. This
						// means the setText on bind, which writes the stored price back, never
						// calls the fragment.
						if (money >= 0 && money != oldMoney) {
							context.setBuyDiscountPrice(position, money);

						}
					}
				}
			} catch (Exception e) {
				// Text that Double.parseDouble rejects, such as a lone "." or "-", throws here and
				// leaves the stored price unchanged.
				e.printStackTrace();
			}
		}
	}

}
