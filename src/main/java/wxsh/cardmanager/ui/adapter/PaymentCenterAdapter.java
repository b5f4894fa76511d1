/*
 * Builds a grid of payment feature cells in code, each an icon with an optional corner mark, from
 * RenewFeeItem entries. A cell shows the mark, drawn from the item's selected icon, only when its
 * fee is 1, and a tap reports the cell's position and icon resource to the listener given to
 * setOnItemClickListener.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import wxsh.cardmanager.ui.paymentcenter.PaymentCenterMainActivity;

/**
 * 支付中心功能网格,fee为1(已开通自动续费)时右上角显示续费标记
 */
public class PaymentCenterAdapter extends RecyclerView.Adapter<PaymentCenterAdapter.ItemHolder> {

	public interface OnItemClickListener {
		void onItemClick(View view, int position, int icon);
	}

	private Context context;
	private ArrayList<PaymentCenterMainActivity.RenewFeeItem> items;
	private OnItemClickListener listener;

	public PaymentCenterAdapter(Context context, ArrayList<PaymentCenterMainActivity.RenewFeeItem> items) {
		this.context = context;
		this.items = items;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		FrameLayout cell = new FrameLayout(context);
		// Cell height is a third of the screen width, so a 1080 px wide screen gives 360 px tall
		// cells, square when the grid has three columns.
		int size = context.getResources().getDisplayMetrics().widthPixels / 3;
		cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
		ImageView icon = new ImageView(context);
		icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		cell.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ImageView mark = new ImageView(context);
		cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		return new ItemHolder(cell, icon, mark);
	}

	@Override
	public void onBindViewHolder(final ItemHolder holder, int position) {
		final PaymentCenterMainActivity.RenewFeeItem item = items.get(position);
		holder.iconView.setImageResource(item.getIcon());
		if (item.getFee() == 1) {
			holder.markView.setImageResource(item.getSelectedIcon());
			holder.markView.setVisibility(View.VISIBLE);
		} else {
			// Hiding the mark explicitly matters because holders are recycled and may still show a
			// mark from an earlier item.
			holder.markView.setVisibility(View.GONE);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// getAdapterPosition is read at tap time, so inserts or moves after binding
					// don't report a stale index; the icon id is passed as well.
					listener.onItemClick(v, holder.getAdapterPosition(), item.getIcon());
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list is treated as empty.
		return items == null ? 0 : items.size();
	}

	static class ItemHolder extends RecyclerView.ViewHolder {
		ImageView iconView;
		ImageView markView;

		ItemHolder(View itemView, ImageView iconView, ImageView markView) {
			super(itemView);
			this.iconView = iconView;
			this.markView = markView;
		}
	}
}
