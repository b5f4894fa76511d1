/*
 * Shows purchasable payment-center goods as bordered two-line cells built in code, highlighting
 * those whose selected flag is set. Clicks are passed to the listener with the holder's current
 * adapter position. The adapter never changes selection itself. refresh only calls
 * notifyDataSetChanged, which redraws every cell after the caller has updated the flags.
 */
package wxsh.cardmanager.ui.adapter.payment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.cardmanager.beans.industry.PaymentProductGoodEntity;

/**
 * 支付中心可购买的产品网格,选中项高亮
 */
public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsHolder> {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	private Context context;
	private ArrayList<PaymentProductGoodEntity> goods;
	private OnItemClickListener listener;

	public GoodsAdapter(Context context, ArrayList<PaymentProductGoodEntity> goods) {
		this.context = context;
		this.goods = goods;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public GoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// 10 dp in pixels, truncated by the cast.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		LinearLayout cell = new LinearLayout(context);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(pad, pad, pad, pad);
		RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Half-padding margins on each side put a full padding between neighbouring cells.
		params.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);
		cell.setLayoutParams(params);
		TextView name = new TextView(context);
		name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		cell.addView(name);
		TextView desc = new TextView(context);
		desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		cell.addView(desc);
		return new GoodsHolder(cell, name, desc);
	}

	@Override
	public void onBindViewHolder(final GoodsHolder holder, int position) {
		PaymentProductGoodEntity item = goods.get(position);
		holder.nameView.setText(item.getGoods_name());
		holder.descView.setText(item.getGoods_desc());
		// One colour drives both lines and the border, so the whole cell reads as selected or not.
		int color = Color.parseColor(item.isSelected() ? "#ff9211" : "#999999");
		holder.nameView.setTextColor(color);
		holder.descView.setTextColor(color);
		// A new border is built on each bind. Its width is the density truncated to int, floored
		// at 1 px.
		GradientDrawable border = new GradientDrawable();
		border.setColor(Color.WHITE);
		border.setStroke(Math.max(1, (int) context.getResources().getDisplayMetrics().density), color);
		holder.itemView.setBackground(border);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The position is read at click time rather than captured at bind time, so it
					// stays right after items move. It can be NO_POSITION (-1) while the holder is
					// being removed.
					listener.onItemClick(v, holder.getAdapterPosition());
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return goods == null ? 0 : goods.size();
	}

	static class GoodsHolder extends RecyclerView.ViewHolder {
		TextView nameView;
		TextView descView;

		GoodsHolder(View itemView, TextView nameView, TextView descView) {
			super(itemView);
			this.nameView = nameView;
			this.descView = descView;
		}
	}
}
