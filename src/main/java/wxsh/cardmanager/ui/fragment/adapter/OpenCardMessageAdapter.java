/*
 * Binds a list of open-card requests to rows that show the member name, the formatted add time,
 * the phone and a coloured status label, and lets a tap on the phone text start a call. The list
 * is held by reference and must be non-null, since getCount and getItem index it directly;
 * setDatas swaps it and asks the list view to redraw. getView reuses recycled rows through a
 * ViewHolder stored in the view tag, so every bound field is set again on each call.
 */
package wxsh.cardmanager.ui.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.OpenVips;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.TimeUtil;

/**
 * 到店开卡
 * 
 * 
 */
public class OpenCardMessageAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, to read status colours and to start the call activity.
	 */
	private Context context;
	private List<OpenVips> mDatas;

	public OpenCardMessageAdapter(Context context, List<OpenVips> mDatas) {
		this.context = context;
		this.mDatas = mDatas;
	}

	public void setDatas(List<OpenVips> datas) {
		mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public OpenVips getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an id does not follow its item when the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// four text views are found once and cached in the tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_opencardmessagelist_item, null);

			mViewHolder.mTvName = (TextView) convertView
					.findViewById(R.id.listview_opencardmessagelist_item_name);
			mViewHolder.mTvTime = (TextView) convertView
					.findViewById(R.id.listview_opencardmessagelist_item_time);
			mViewHolder.mTvPhone = (TextView) convertView
					.findViewById(R.id.listview_opencardmessagelist_item_phone);
			mViewHolder.mTvStatus = (TextView) convertView
					.findViewById(R.id.listview_opencardmessagelist_item_status);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		final OpenVips mOpenVips = getItem(position);
		if (mOpenVips != null) {
			mViewHolder.mTvName.setText(mOpenVips.getMember_name());
			// add_time goes through TimeUtil with a minute-precision pattern, giving
			// year-month-day hour:minute text.
			String time = TimeUtil.intToFromatTime(mOpenVips.getAdd_time(),
					"yyyy-MM-dd HH:mm");
			mViewHolder.mTvTime.setText(time);
			mViewHolder.mTvPhone.setText(mOpenVips.getMember_phone());
			// Status codes 1, 2, 4 and 5 each get a label and colour; any other code clears the
			// status text.
			try {
				if (mOpenVips.getStatus() == 1) {
					mViewHolder.mTvStatus.setText("等待确认");
					mViewHolder.mTvStatus.setTextColor(context.getResources()
							.getColor(R.color.color_orange));
				} else if (mOpenVips.getStatus() == 2) {
					mViewHolder.mTvStatus.setText("已确认");
					mViewHolder.mTvStatus.setTextColor(context.getResources()
							.getColor(R.color.text_grey));
				} else if (mOpenVips.getStatus() == 4) {
					mViewHolder.mTvStatus.setText("已取消");
					mViewHolder.mTvStatus.setTextColor(context.getResources()
							.getColor(R.color.text_grey));
				} else if (mOpenVips.getStatus() == 5) {
					mViewHolder.mTvStatus.setText("已拒绝");
					mViewHolder.mTvStatus.setTextColor(context.getResources()
							.getColor(R.color.text_grey));
				} else {
					mViewHolder.mTvStatus.setText("");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The listener is attached again on every bind because it captures this position's
			// item; a recycled row would otherwise dial the member it showed before.
			mViewHolder.mTvPhone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty phone does nothing; otherwise ACTION_CALL dials at once, which
					// Android allows only with the CALL_PHONE permission.
					if (!StringUtil.isEmpty(mOpenVips.getMember_phone())) {
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:"
										+ mOpenVips.getMember_phone()));
						context.startActivity(intent);
					}
				}
			});

		}
		return convertView;
	}

	class ViewHolder {
		TextView mTvName;
		TextView mTvTime;
		TextView mTvPhone;
		TextView mTvStatus;
	}
}
