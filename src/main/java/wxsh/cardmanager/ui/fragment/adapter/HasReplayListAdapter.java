/*
 * Binds FeedBacks entries to rows that pair a member's message with a staff reply. The member's
 * phone, time and content come first, then the staff name, reply time and reply content, with the
 * reply header framed by bracket text. setDatas replaces the list and redraws. A ViewHolder kept
 * as the row tag avoids repeated lookups on recycled rows.
 */
package wxsh.cardmanager.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.FeedBacks;
import wxsh.cardmanager.util.TimeUtil;

public class HasReplayListAdapter extends BaseAdapter {
	private ArrayList<FeedBacks> mDatas;
	private Context context;

	public HasReplayListAdapter(Context context,
			ArrayList<FeedBacks> datalistBeans) {
		super();
		this.context = context;
		this.mDatas = datalistBeans;
	}

	public void setDatas(ArrayList<FeedBacks> mListDatas) {
		this.mDatas = mListDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must be non-null. An empty list shows no rows.
		return mDatas.size();
	}

	@Override
	public FeedBacks getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they change when setDatas swaps the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_hasreplaylist_item, null);
			mViewHolder.mTvUserName = (TextView) convertView.findViewById(R.id.listview_hasreplaylist_item_username);
			mViewHolder.mTvUserTime = (TextView) convertView.findViewById(R.id.listview_hasreplaylist_item_useraddtime);
			mViewHolder.mTvUserDesc = (TextView) convertView.findViewById(R.id.listview_hasreplaylist_item_userdesc);
			mViewHolder.mTvReplayName = (TextView) convertView.findViewById(R.id.listview_hasreplaylist_item_repalayname);
			mViewHolder.mTvReplayTime = (TextView) convertView.findViewById(R.id.listview_hasreplaylist_item_repalaytime);
			mViewHolder.mTvReplayDesc = (TextView) convertView.findViewById(R.id.listview_hasreplaylist_item_repalaydesc);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		FeedBacks mFeedBacks = getItem(position);
		if (mFeedBacks != null) {
			// The user-name field shows the member phone.
			mViewHolder.mTvUserName.setText(mFeedBacks.getMember_phone());
			String usertime = TimeUtil.intToFromatTime(mFeedBacks.getAdd_time(), "yyyy-MM-dd HH:mm");
			mViewHolder.mTvUserTime.setText(usertime);
			mViewHolder.mTvUserDesc.setText(mFeedBacks.getContent());
			// The "[" opened here is closed by the "]" appended to the reply time on the next
			// field. For staff "Sam", this field starts with "[   Sam  " followed by the fixed
			// reply label.
			mViewHolder.mTvReplayName.setText("[   "+mFeedBacks.getStaff_name()+"  回复：");
			// Uses the same pattern as the member's time, but reads getReply_time.
			String replaytime = TimeUtil.intToFromatTime(mFeedBacks.getReply_time(), "yyyy-MM-dd HH:mm");
			mViewHolder.mTvReplayTime.setText(replaytime+"   ]");
			mViewHolder.mTvReplayDesc.setText(mFeedBacks.getReply_content());
		}
		return convertView;
	}

	/**
	 * Six TextViews found once per inflated row.
	 */
	class ViewHolder {
		TextView mTvUserName, mTvUserTime, mTvUserDesc, mTvReplayName, mTvReplayTime, mTvReplayDesc;
	}
}
