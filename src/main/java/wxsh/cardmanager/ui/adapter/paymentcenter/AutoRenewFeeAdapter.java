/*
 * Shows auto-renew options as a grid of image cells, each a FrameLayout with a full-size icon and
 * a top-right mark. Each item is a SparseIntArray whose key 0 holds the icon drawable id and key 1
 * the mark drawable id. selections is a parallel list of flags read by position on every bind, so
 * it must be at least as long as items and kept in step with it.
 */
package wxsh.cardmanager.ui.adapter.paymentcenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 自动续费网格:键0为图标,键1为选中标记,选中时显示标记
 */
public class AutoRenewFeeAdapter extends RecyclerView.Adapter<AutoRenewFeeAdapter.ItemHolder> {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	private Context context;
	private ArrayList<SparseIntArray> items;
	private ArrayList<Boolean> selections;
	private OnItemClickListener listener;

	public AutoRenewFeeAdapter(Context context, ArrayList<SparseIntArray> items, ArrayList<Boolean> selections) {
		this.context = context;
		this.items = items;
		this.selections = selections;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		FrameLayout cell = new FrameLayout(context);
		// The cell height is a third of the screen width in pixels: 1080 px wide gives 360 px.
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
		SparseIntArray item = items.get(position);
		// SparseIntArray.get returns 0 when the key is missing.
		holder.iconView.setImageResource(item.get(0));
		// The Boolean entry is unboxed here, so it must not be null.
		if (selections.get(position)) {
			holder.markView.setImageResource(item.get(1));
			holder.markView.setVisibility(View.VISIBLE);
		} else {
			// GONE also hides a mark left visible on a recycled cell.
			holder.markView.setVisibility(View.GONE);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The position is read at click time, so it follows item moves. It is
					// NO_POSITION (-1) while the holder is being removed.
					listener.onItemClick(v, holder.getAdapterPosition());
				}
			}
		});
	}

	@Override
	public int getItemCount() {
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
