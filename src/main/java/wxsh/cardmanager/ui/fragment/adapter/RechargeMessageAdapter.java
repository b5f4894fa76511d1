/*
 * Adapts a list of Recharges records into rows showing member name, phone, time, package
 * description, amount and a status label. getView reuses each inflated row through a ViewHolder
 * stored in the view's tag, so the findViewById lookups run once per row view. setDatas replaces
 * the backing list and refreshes the list. The status code picks both the label text and its
 * colours, and code 3 alone gets a drawable background.
 */
package wxsh.cardmanager.ui.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Recharges;
import wxsh.cardmanager.util.TimeUtil;

/**
 * Reads all row content from mDatas, which must be non-null because getCount and getItem use it
 * directly.
 */
public class RechargeMessageAdapter extends BaseAdapter {
	private Context context;
	private DisplayImageOptions options;
	private List<Recharges> mDatas;

	public RechargeMessageAdapter(Context context, List<Recharges> mDatas) {
		this.context = context;
		this.mDatas = mDatas;
	}

	/**
	 * Swaps the list reference rather than copying it, then asks the attached list view to rebind
	 * every visible row.
	 */
	public void setDatas(List<Recharges> mDatas) {
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Recharges getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable across setDatas calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			// The first call for a row view inflates the layout and caches its child views; later
			// calls for a recycled view only rebind data.
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_rechargemessagelist_item, null);
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.listview_rechargemessagelist_item_name);
			mViewHolder.mTvPhone = (TextView) convertView.findViewById(R.id.listview_rechargemessagelist_item_phone);
			mViewHolder.mTvTime = (TextView) convertView.findViewById(R.id.listview_rechargemessagelist_item_time);
			mViewHolder.mTvPackagesDesc = (TextView) convertView
					.findViewById(R.id.listview_rechargemessagelist_item_packagedesc);
			mViewHolder.mTvMoney = (TextView) convertView.findViewById(R.id.listview_rechargemessagelist_item_money);
			mViewHolder.mTvStatus = (TextView) convertView.findViewById(R.id.listview_rechargemessagelist_item_status);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		Recharges mRecharges = getItem(position);
		if (mRecharges != null) {
			mViewHolder.mTvName.setText(mRecharges.getMember_name());
			mViewHolder.mTvPhone.setText(mRecharges.getMember_phone());
			// add_time is passed to TimeUtil and shown down to the minute.
			String time = TimeUtil.intToFromatTime(mRecharges.getAdd_time(), "yyyy-MM-dd HH:mm");
			mViewHolder.mTvTime.setText(time);

			String desc = "";
			// package_names holds the names joined by "^_^", ending in that three-character
			// marker; for "A^_^B^_^" (length 8) substring(0, 5) gives "A^_^B", and the replace
			// turns it into "A" and "B" on separate lines.
			if (null != mRecharges.getPackage_names() && mRecharges.getPackage_names().length() > 0) {
				desc = mRecharges.getPackage_names().substring(0, mRecharges.getPackage_names().length() - 3)
						.replace("^_^", "\n");
			}
			mViewHolder.mTvPackagesDesc.setText(desc);
			// Shows the total with a yuan sign in front and the yuan character after it, e.g. "￥
			// 50元" for a total of 50.
			mViewHolder.mTvMoney.setText("￥ " + mRecharges.getTotal_money() + "元");
			if (mRecharges.getStatus() == 1) {
				mViewHolder.mTvStatus.setText("等待确认");
				// Statuses 1, 2 and 4 set a transparent background so a recycled row that last
				// showed status 3 loses the circle drawable.
				mViewHolder.mTvStatus.setBackgroundColor(Color.parseColor("#00000000"));
				mViewHolder.mTvStatus.setTextColor(context.getResources().getColor(R.color.color_orange));
			} else if (mRecharges.getStatus() == 3) {
				mViewHolder.mTvStatus.setText("重新发送");
				mViewHolder.mTvStatus.setBackgroundResource(R.drawable.icon_circle);
				mViewHolder.mTvStatus.setTextColor(context.getResources().getColor(R.color.white));
			} else if (mRecharges.getStatus() == 2) {
				mViewHolder.mTvStatus.setText("已确认");
				mViewHolder.mTvStatus.setBackgroundColor(Color.parseColor("#00000000"));
				mViewHolder.mTvStatus.setTextColor(context.getResources().getColor(R.color.text_grey));
			} else if (mRecharges.getStatus() == 4) {
				mViewHolder.mTvStatus.setText("已取消");
				mViewHolder.mTvStatus.setBackgroundColor(Color.parseColor("#00000000"));
				mViewHolder.mTvStatus.setTextColor(context.getResources().getColor(R.color.text_grey));
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView mTvName;
		TextView mTvPhone;
		TextView mTvTime;
		TextView mTvPackagesDesc;
		TextView mTvMoney;
		TextView mTvStatus;
	}
}
