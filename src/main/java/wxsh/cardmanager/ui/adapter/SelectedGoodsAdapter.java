/*
 * Backs the list of goods on the checkout screen. Each row shows name and price per unit, and for
 * goods that are selected with a count above zero it also shows the count and a reduce control.
 * The adapter changes no data itself: every click passes the row position to CheckoutDemoActivity,
 * which owns selection and counts. Rows show such changes only when they are rebound, for example
 * after setGoods calls notifyDataSetChanged.
 */
package wxsh.cardmanager.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.ui.CheckoutDemoActivity;

public class SelectedGoodsAdapter extends BaseAdapter {
	/**
	 * Used both as the context for inflating rows and toasts and as the receiver of every row
	 * action.
	 */
	private CheckoutDemoActivity activity;
	/**
	 * Held by reference, so the positions sent to the activity index this same list.
	 */
	private ArrayList<Goods> goodsList;
	

	public SelectedGoodsAdapter(CheckoutDemoActivity activity,
			ArrayList<Goods> list) {
		this.activity = activity;
		this.goodsList = list;
	}

	/**
	 * Replaces the list and redraws every row; the list must not be null because getCount calls
	 * size on it.
	 */
	public void setGoods(ArrayList<Goods> list) {
		this.goodsList = list;
		notifyDataSetChanged();
	}

	/*
	 * 选中产品的列表
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return goodsList.size();
	}

	/**
	 * No bounds check: an index outside 0..size-1 throws IndexOutOfBoundsException from ArrayList.
	 */
	public Goods getGoodsAt(int index) {
		return goodsList.get(index);
	}

	@Override
	public Object getItem(int arg0) {
		return getGoodsAt(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so ids move when setGoods installs a different list.
		return arg0;
	}

	@Override
	public View getView(final int cur, View convertView, ViewGroup parent) {

		View view = null;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the item root's layout parameters from the XML are
			// not applied.
			view = LayoutInflater.from(activity).inflate(
					R.layout.listview_productselectedfuzzylist_item, null);

			holder.checkedView = (LinearLayout) view
					.findViewById(R.id.listview_productselectedfuzzylist_item_checkedview);
			holder.checkBox = (CheckBox) view
					.findViewById(R.id.listview_productselectedfuzzylist_item_checked);
			holder.contentView = (LinearLayout) view
					.findViewById(R.id.listview_productselectedfuzzylist_item_contentview);
			holder.nameView = (TextView) view
					.findViewById(R.id.listview_productselectedfuzzylist_item_name);
			holder.priceView = (TextView) view
					.findViewById(R.id.listview_productselectedfuzzylist_item_fprice);
			holder.reduceView = (TextView) view
					.findViewById(R.id.listview_productselectedfuzzylist_item_reduce);
			holder.countView = (TextView) view
					.findViewById(R.id.listview_productselectedfuzzylist_item_count);
			holder.addView = (TextView) view
					.findViewById(R.id.listview_productselectedfuzzylist_item_add);

			// The checkbox column is hidden here and nothing in this adapter shows it again.
			holder.checkedView.setVisibility(View.GONE);
			// Reduce and count start hidden; the branch below chooses their state on every bind.
			holder.reduceView.setVisibility(View.GONE);
			holder.countView.setVisibility(View.GONE);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		final Goods g = getGoodsAt(cur);
		if (g != null) {
			holder.nameView.setText(g.getGoods_name());
			holder.priceView.setText(g.getGoods_price() + "元/"
					+ g.getUnit_name());
			holder.countView.setText(String.valueOf(g.getCount()));

			// Visibility is set on every bind because a recycled row still carries the previous
			// row's state.
			if (goodsList.get(cur).getIs_Selected() == 1) {
				holder.reduceView.setVisibility(View.VISIBLE);
				holder.countView.setVisibility(View.VISIBLE);
			} else {
				holder.reduceView.setVisibility(View.GONE);
				holder.countView.setVisibility(View.GONE);
			}
			
			// A zero count overrides selection: with is_Selected 1 and count 0, only the name,
			// price and add control stay visible.
			if (goodsList.get(cur).getCount() == 0) {
				holder.reduceView.setVisibility(View.GONE);
				holder.countView.setVisibility(View.GONE);
			}

			// Listeners are rebuilt on each bind so they capture this row's position cur rather
			// than the one the recycled view last showed.
			holder.checkedView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					activity.selectGoods(cur, arg0);
				}
			});

			holder.contentView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Only selected goods open the editor; taps on unselected rows do nothing.
					if (goodsList.get(cur).getIs_Selected() == 1) {
						activity.editSelectedGoods(true,cur);
					}
				}
			});

			holder.reduceView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (goodsList.get(cur).getIs_Selected() == 1) {
						int count = goodsList.get(cur).getCount();
						// Count 0 shows a toast, count 1 removes the goods through removeGoods
						// with 1, and counts of 2 or more go to reduceGoods.
						if (count <= 0) {
							Toast.makeText(activity, "亲，已经最少了！！",
									Toast.LENGTH_SHORT).show();
						} else if (count <= 1) {
							activity.removeGoods(cur, arg0, 1);
						} else {
							activity.reduceGoods(cur);
						}
					}
				}
			});

			holder.addView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (goodsList.get(cur).getIs_Selected() == 1) {
						// The cap is 99999: at that count a toast appears and nothing is added.
						// For unselected goods the add control selects them instead.
						if (goodsList.get(cur).getCount() >= 99999) {
							Toast.makeText(activity, "亲，最多设置 99999 ！！",
									Toast.LENGTH_SHORT).show();
						} else {
							activity.addGoods(cur, arg0);
						}
					} else {
						activity.selectGoods(cur, arg0);
					}
				}
			});
		}

		return view;
	}

	/**
	 * Caches the lookups done once per inflated row, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		LinearLayout checkedView;
		CheckBox checkBox;
		LinearLayout contentView;
		TextView nameView;
		TextView priceView;
		TextView reduceView;
		TextView countView;
		TextView addView;
	}

}
