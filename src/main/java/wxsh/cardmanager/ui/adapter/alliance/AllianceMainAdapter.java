/*
 * Builds alliance home menu cells in code, each a centered icon over a name, from
 * AllianceMainNewBean items, and reports taps by position to an optional listener. The items list
 * is held by reference, and a null list shows no cells.
 */
package wxsh.cardmanager.ui.adapter.alliance;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.beans.alliance.AllianceMainNewBean;

/**
 * 商业联盟首页菜单网格:图标+名称
 */
public class AllianceMainAdapter extends RecyclerView.Adapter<AllianceMainAdapter.MenuHolder> {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	private Context context;
	private List<AllianceMainNewBean> items;
	private OnItemClickListener listener;

	public AllianceMainAdapter(Context context, List<AllianceMainNewBean> items) {
		this.context = context;
		this.items = items;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// 16 dp in pixels: with density 3 this gives 48, used as top and bottom padding, and half
		// of it, 24, separates the name from the icon.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout cell = new LinearLayout(context);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(0, pad, 0, pad);
		cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ImageView icon = new ImageView(context);
		cell.addView(icon);
		TextView name = new TextView(context);
		name.setTextColor(Color.parseColor("#333333"));
		name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		name.setPadding(0, pad / 2, 0, 0);
		cell.addView(name);
		return new MenuHolder(cell, icon, name);
	}

	@Override
	public void onBindViewHolder(final MenuHolder holder, int position) {
		AllianceMainNewBean item = items.get(position);
		// getImgSrc is used as a drawable resource id.
		holder.iconView.setImageResource(item.getImgSrc());
		holder.nameView.setText(item.getName());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Position is read when tapped, not when bound, so it stays right after the
					// list shifts; with no listener taps are ignored.
					listener.onItemClick(v, holder.getAdapterPosition());
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	static class MenuHolder extends RecyclerView.ViewHolder {
		ImageView iconView;
		TextView nameView;

		MenuHolder(View itemView, ImageView iconView, TextView nameView) {
			super(itemView);
			this.iconView = iconView;
			this.nameView = nameView;
		}
	}
}
