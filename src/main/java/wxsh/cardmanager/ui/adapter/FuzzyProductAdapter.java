/*
 * Binds the search-result list on the checkout screen. Each row shows a goods entry's name, price
 * per unit and count, and routes clicks to the activity's search-specific select, edit, add,
 * reduce and remove methods. Row views are cached by position in a SparseArray instead of
 * recycling convertView, so each position is inflated once and keeps its own holder. Every click
 * handler ignores clicks within one second of lastClickTime, and all handlers except the checked
 * view's also check the position against the current list before acting.
 */
package wxsh.cardmanager.ui.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.ui.food_accounts.CheckoutDemoFoodAccountActivity;

public class FuzzyProductAdapter extends BaseAdapter {
	private ArrayList<Goods> goodsList;
	private CheckoutDemoFoodAccountActivity activity;
	/**
	 * Holds one view per position for the adapter's lifetime. convertView is never used, and
	 * setGoodsList does not clear the cache.
	 */
	private SparseArray<View> viewCache;
	/**
	 * Time in milliseconds for the one-second click guard; starts at 0.
	 */
	private long lastClickTime = 0;
	
	public FuzzyProductAdapter(CheckoutDemoFoodAccountActivity activity,
			ArrayList<Goods> goodsList) {
		super();
		this.activity = activity;
		this.goodsList = goodsList;
		viewCache = new SparseArray<View>();
	}

	/**
	 * Cached views are found again by position, so after this call they are rebound with the new
	 * list's goods.
	 */
	public void setGoodsList(ArrayList<Goods> goodsList) {
		this.goodsList = goodsList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return getGoods(position);
	}

	public Goods getGoods(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflation and the holder setup run only the first time a position is shown.
		View itemView = viewCache.get(position);
		ItemHolder holder;
		if (itemView == null) {
			holder = new ItemHolder();
			itemView = LayoutInflater.from(activity).inflate(
					R.layout.listview_productselectedfuzzylist_item, null);

			holder.checkedView = (LinearLayout) itemView
					.findViewById(R.id.listview_productselectedfuzzylist_item_checkedview);
			holder.checkBox = (CheckBox) itemView
					.findViewById(R.id.listview_productselectedfuzzylist_item_checked);
			holder.contentView = (LinearLayout) itemView
					.findViewById(R.id.listview_productselectedfuzzylist_item_contentview);
			holder.nameView = (TextView) itemView
					.findViewById(R.id.listview_productselectedfuzzylist_item_name);
			holder.fPriceView = (TextView) itemView
					.findViewById(R.id.listview_productselectedfuzzylist_item_fprice);
			holder.reduceView = (TextView) itemView
					.findViewById(R.id.listview_productselectedfuzzylist_item_reduce);
			holder.countView = (TextView) itemView
					.findViewById(R.id.listview_productselectedfuzzylist_item_count);
			holder.addView = (TextView) itemView
					.findViewById(R.id.listview_productselectedfuzzylist_item_add);
			// Count and reduce controls start hidden and are shown below only for selected items
			// with a nonzero count.
			holder.checkedView.setVisibility(View.GONE);
			holder.reduceView.setVisibility(View.GONE);
			holder.countView.setVisibility(View.GONE);

			itemView.setTag(holder);
			viewCache.put(position, itemView);
		} else {
			holder = (ItemHolder) itemView.getTag();
		}

		Goods goods = getGoods(position);
		if (goods != null) {

			holder.nameView.setText(goods.getGoods_name());
			// The raw double is concatenated without formatting. For example, price 12.5 is shown
			// as "12.5元/" followed by the unit name.
			holder.fPriceView.setText(goods.getGoods_price() + "元/"
					+ goods.getUnit_name());
			holder.countView.setText(String.valueOf(goods.getCount()));
			if (goodsList.get(position).getIs_Selected() == 1) {
				holder.reduceView.setVisibility(View.VISIBLE);
				holder.countView.setVisibility(View.VISIBLE);
			} else {
				holder.reduceView.setVisibility(View.GONE);
				holder.countView.setVisibility(View.GONE);
			}
			// A count of 0 hides the controls even when the item is selected.
			if (goodsList.get(position).getCount() == 0) {
				holder.reduceView.setVisibility(View.GONE);
				holder.countView.setVisibility(View.GONE);
			}

			holder.checkedView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(Calendar.getInstance().getTimeInMillis() - lastClickTime < 1000){
						return;
					}
					lastClickTime = Calendar.getInstance().getTimeInMillis();
					activity.selectSearchGoods(position, v);
				}
			});

			holder.contentView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(Calendar.getInstance().getTimeInMillis() - lastClickTime < 1000){
						return;
					}
					lastClickTime = Calendar.getInstance().getTimeInMillis();
					// The bounds check guards against the list having been replaced or shrunk
					// since this row was bound.
					if (position > -1 && position < goodsList.size() && goodsList.get(position).getIs_Selected() == 1) {
						activity.editSearchGoods(true, position);
					}
				}
			});
			holder.reduceView.setOnClickListener(new View.OnClickListener() {

				@Override
					public void onClick(View v) {
					if(Calendar.getInstance().getTimeInMillis() - lastClickTime < 1000){
						return;
					}
					lastClickTime = Calendar.getInstance().getTimeInMillis();
					if (position > -1 && position < goodsList.size() && goodsList.get(position).getIs_Selected() == 1) {
						int count = goodsList.get(position).getCount();
						// A count of 0 or less only shows a toast. A count of exactly 1 removes
						// the item, passing 1. Anything higher is decremented.
						if (count <= 0) {
							Toast.makeText(activity, "亲，已经最少了！！", Toast.LENGTH_SHORT).show();
							return;
						} else if (count <= 1) {
							activity.removeSearchGoods(position, v, 1);
						} else {
							activity.reduceSearchGoods(position);
						}
					}
				}
			});
			holder.addView.setOnClickListener(new View.OnClickListener() {

				@Override
					public void onClick(View v) {
					if(Calendar.getInstance().getTimeInMillis() - lastClickTime < 1000){
						return;
					}
					lastClickTime = Calendar.getInstance().getTimeInMillis();
					if (position > -1 && position < goodsList.size() && goodsList.get(position).getIs_Selected() == 1) {
						// The count is capped at 99999. An unselected item is selected instead of
						// incremented.
						if(goodsList.get(position).getCount() >= 99999){
                            Toast.makeText(activity, "亲，最多设置 99999 ！！", Toast.LENGTH_SHORT).show();
                            return;
                        }
						activity.addSearchGoods(position, v);
					} else {
						activity.selectSearchGoods(position, v);
					}
				}
			});

		}

		return itemView;
	}

	class ItemHolder {
		LinearLayout checkedView;
		CheckBox checkBox;
		LinearLayout contentView;
		TextView nameView;
		TextView fPriceView;
		TextView reduceView;
		TextView countView;
		TextView addView;
	}
}
