/*
 * Adapter for alliance news messages that shows each message's content in one TextView built in
 * code. setData replaces the list and redraws, and a null list counts as empty.
 */
package wxsh.cardmanager.ui.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.beans.alliance.AllianceNewMessageBean;

/**
 * 商业联盟消息列表;点击、恢复由页面处理(列表点击、滑动菜单)
 */
public class NewsListAdapter extends BaseAdapter {

	public interface NewsAdapterCallback {
		void restoreStore(String storeId);

		void loadPage(int position);
	}

	private Context context;
	private List<AllianceNewMessageBean> mDatas;

	public NewsListAdapter(Context context, List<AllianceNewMessageBean> mDatas, NewsAdapterCallback callback) {
		this.context = context;
		this.mDatas = mDatas;
	}

	public void setData(List<AllianceNewMessageBean> mDatas) {
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public AllianceNewMessageBean getItem(int position) {
		// Reads the list directly, so the position must be below getCount.
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled view is used directly as the TextView, since getView here only returns
		// TextViews. A new one gets 12dp padding and 14sp dark gray text.
		TextView contentView = (TextView) convertView;
		if (contentView == null) {
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			contentView = new TextView(context);
			contentView.setPadding(pad, pad, pad, pad);
			contentView.setTextColor(Color.parseColor("#333333"));
			contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
		contentView.setText(getItem(position).getContent());
		return contentView;
	}
}
