/*
 * Renders alliance use-status rows, each built in code as a vertical LinearLayout of three
 * TextViews rather than inflated from a layout. onCreateViewHolder creates the views and hands
 * them to StatusHolder, and onBindViewHolder fills them from the bean at that position. The list
 * passed in is read directly, so changes to it only show after the adapter is notified.
 */
package wxsh.cardmanager.ui.adapter.industry;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.beans.industry.AllianceUseStatusBean;

/**
 * 商业联盟使用状态列表:盟友店名、双方续费状态、到期时间;不可用的行置灰
 */
public class AllianceUseStatusAdapter extends RecyclerView.Adapter<AllianceUseStatusAdapter.StatusHolder> {

	private Context context;
	private List<AllianceUseStatusBean> items;

	public AllianceUseStatusAdapter(Context context, List<AllianceUseStatusBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public StatusHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// 12 dp converted to pixels, with the cast truncating: a density of 2.75 gives 33 px.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setPadding(pad, pad, pad, pad);
		row.setBackgroundColor(Color.WHITE);
		row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView name = new TextView(context);
		name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		row.addView(name);
		TextView status = new TextView(context);
		status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		row.addView(status);
		TextView time = new TextView(context);
		time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		row.addView(time);
		return new StatusHolder(row, name, status, time);
	}

	@Override
	public void onBindViewHolder(StatusHolder holder, int position) {
		AllianceUseStatusBean item = items.get(position);
		holder.nameView.setText(item.getStore_name());
		holder.statusView.setText("本店:" + item.getMy_status() + "  盟友:" + item.getFriend_status());
		holder.timeView.setText("到期时间:" + item.getEnd_time());
		// All three texts switch colour together, gray when the row is unusable. The colour is set
		// on every bind, so a recycled row never keeps the previous row's gray.
		int color = Color.parseColor(item.isUsable() ? "#333333" : "#999999");
		holder.nameView.setTextColor(color);
		holder.statusView.setTextColor(color);
		holder.timeView.setTextColor(color);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty instead of throwing.
		return items == null ? 0 : items.size();
	}

	/**
	 * Keeps the three TextViews passed in from onCreateViewHolder, since the row is built in code
	 * and its children carry no ids to look up.
	 */
	static class StatusHolder extends RecyclerView.ViewHolder {
		TextView nameView;
		TextView statusView;
		TextView timeView;

		StatusHolder(View itemView, TextView nameView, TextView statusView, TextView timeView) {
			super(itemView);
			this.nameView = nameView;
			this.statusView = statusView;
			this.timeView = timeView;
		}
	}
}
