/*
 * Shows package renewal prices as bordered cells, each a single TextView built in code. Selection
 * is read from each GoodsBean's select flag on every bind, so changing selection means updating
 * the beans and notifying the adapter. No click handling is set here.
 */
package wxsh.cardmanager.ui.adapter.industry;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.beans.industry.PackageInfoAndRenewInfo;
import wxsh.cardmanager.util.StringUtils;

/**
 * 行业套餐续费价格网格,选中项高亮
 */
public class PackageListAdapter extends RecyclerView.Adapter<PackageListAdapter.PackageHolder> {

	private Context context;
	private List<PackageInfoAndRenewInfo.GoodsBean> goods;

	public PackageListAdapter(Context context, List<PackageInfoAndRenewInfo.GoodsBean> goods) {
		this.context = context;
		this.goods = goods;
	}

	@Override
	public PackageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		TextView cell = new TextView(context);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(pad, pad, pad, pad);
		cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Half the padding on every side, so two neighbouring cells end up one full padding apart.
		params.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);
		cell.setLayoutParams(params);
		return new PackageHolder(cell);
	}

	@Override
	public void onBindViewHolder(PackageHolder holder, int position) {
		PackageInfoAndRenewInfo.GoodsBean item = goods.get(position);
		TextView cell = (TextView) holder.itemView;
		cell.setText("¥" + StringUtils.formatMoney(item.getPrice()));
		int color = Color.parseColor(item.isSelect() ? "#ff9211" : "#999999");
		cell.setTextColor(color);
		// A new drawable is built on each bind, so cells never share one mutable border. The
		// stroke width is the density truncated to int with a floor of 1 px, so a density of 0.75
		// still gives 1 px.
		GradientDrawable border = new GradientDrawable();
		border.setColor(Color.WHITE);
		border.setStroke(Math.max(1, (int) context.getResources().getDisplayMetrics().density), color);
		cell.setBackground(border);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return goods == null ? 0 : goods.size();
	}

	static class PackageHolder extends RecyclerView.ViewHolder {
		PackageHolder(TextView itemView) {
			super(itemView);
		}
	}
}
