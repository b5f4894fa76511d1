/*
 * Renders a read-only list of goods rows built in code, the name on the left and price with
 * quantity on the right; rows have no click handling and a null list shows nothing.
 */
package wxsh.cardmanager.ui.adapter.alliance;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.util.StringUtils;

/**
 * 联盟券限定产品列表:名称、单价、数量
 */
public class LimitedGoodsAdapter extends RecyclerView.Adapter<LimitedGoodsAdapter.GoodsHolder> {

	private Context context;
	private List<Goods> goods;

	public LimitedGoodsAdapter(Context context, List<Goods> goods) {
		this.context = context;
		this.goods = goods;
	}

	@Override
	public GoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// 10 dp of padding on every side, for example 30 px at density 3.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setPadding(pad, pad, pad, pad);
		row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView name = new TextView(context);
		name.setTextColor(Color.parseColor("#333333"));
		name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// Zero width with weight 1 makes the name fill the row and push the price text to the
		// right edge.
		row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		TextView price = new TextView(context);
		price.setTextColor(Color.parseColor("#666666"));
		price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		row.addView(price);
		return new GoodsHolder(row, name, price);
	}

	@Override
	public void onBindViewHolder(GoodsHolder holder, int position) {
		Goods item = goods.get(position);
		holder.nameView.setText(item.getGoods_name());
		// For a count of 2 this reads ¥, then the price as StringUtils.formatMoney renders it,
		// then ×2.
		holder.priceView.setText("¥" + StringUtils.formatMoney(item.getGoods_price()) + " ×" + item.getCount());
	}

	@Override
	public int getItemCount() {
		return goods == null ? 0 : goods.size();
	}

	static class GoodsHolder extends RecyclerView.ViewHolder {
		TextView nameView;
		TextView priceView;

		GoodsHolder(View itemView, TextView nameView, TextView priceView) {
			super(itemView);
			this.nameView = nameView;
			this.priceView = priceView;
		}
	}
}
