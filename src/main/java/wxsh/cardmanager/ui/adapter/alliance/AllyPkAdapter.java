/*
 * Builds ranking rows in code, each a rank number and an ally's store name, from AllyPkBean items;
 * the rank comes from list order, not from the bean, so items must arrive already sorted. Taps
 * report the row's position to an optional listener.
 */
package wxsh.cardmanager.ui.adapter.alliance;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.beans.alliance.AllyPkBean;

/**
 * 盟友PK榜:名次+盟友店名,点击进入贡献排行
 */
public class AllyPkAdapter extends RecyclerView.Adapter<AllyPkAdapter.PkHolder> {

	public interface AllyPkItemListener {
		void onItemClick(View v, int pos);
	}

	private Context context;
	private List<AllyPkBean> items;
	private AllyPkItemListener listener;

	public AllyPkAdapter(Context context, List<AllyPkBean> items) {
		this.context = context;
		this.items = items;
	}

	public void setOnItemClickListener(AllyPkItemListener listener) {
		this.listener = listener;
	}

	@Override
	public PkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Row padding of 12 dp; with density 2 it is 24 px, and the rank column gets at least
		// three times that, 72 px, so names line up across one- and two-digit ranks.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(pad, pad, pad, pad);
		row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView rank = new TextView(context);
		rank.setTextColor(Color.parseColor("#ff9211"));
		rank.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		rank.setMinWidth(pad * 3);
		row.addView(rank);
		TextView name = new TextView(context);
		name.setTextColor(Color.parseColor("#333333"));
		name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// Width 0 with weight 1 lets the name take all the space left after the rank.
		row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return new PkHolder(row, rank, name);
	}

	@Override
	public void onBindViewHolder(final PkHolder holder, int position) {
		AllyPkBean item = items.get(position);
		// Rank is 1-based, so the first item shows 1.
		holder.rankView.setText(String.valueOf(position + 1));
		holder.nameView.setText(item.getFstore_name());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Position is read from the holder at tap time; a null listener means taps do
					// nothing.
					listener.onItemClick(v, holder.getAdapterPosition());
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	static class PkHolder extends RecyclerView.ViewHolder {
		TextView rankView;
		TextView nameView;

		PkHolder(View itemView, TextView rankView, TextView nameView) {
			super(itemView);
			this.rankView = rankView;
			this.nameView = nameView;
		}
	}
}
