/*
 * Shows feedback entries as rows with the member's phone, the time the entry was added, and its
 * text. Rows are recycled through a ViewHolder kept in each row view's tag. setDatas swaps the
 * backing list and asks the list view to redraw.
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

public class UnReplayListAdapter extends BaseAdapter {

	private Context context;

	// list数据
	private ArrayList<FeedBacks> mDatas;


	public UnReplayListAdapter(Context context, ArrayList<FeedBacks> mDatas) {
		this.context = context;
		this.mDatas = mDatas;
	}


	/**
	 * Keeps the given list by reference. It must be non-null, since getCount and getItem use it
	 * without a check.
	 */
	public void setDatas(ArrayList<FeedBacks> mListDatas) {
		this.mDatas = mListDatas;
		this.notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return mDatas.size();
	}


	@Override
	public FeedBacks getItem(int position) {
		return mDatas.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		// Only a newly inflated row looks up its three text views; a reused row takes them from
		// its tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_unreplaylist_item, null);
			mViewHolder.mTvUserName = (TextView) convertView.findViewById(R.id.listview_unreplaylist_item_username);
			mViewHolder.mTvUserTime = (TextView) convertView.findViewById(R.id.listview_unreplaylist_item_useraddtime);
			mViewHolder.mTvUserDesc = (TextView) convertView.findViewById(R.id.listview_unreplaylist_item_userdesc);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		FeedBacks mFeedBacks = this.getItem(position);
		if (mFeedBacks != null) {
			mViewHolder.mTvUserName.setText(mFeedBacks.getMember_phone());
			// The stored add time is turned into text by TimeUtil using the date pattern
			// yyyy-MM-dd HH:mm.
			String usertime = TimeUtil.intToFromatTime(mFeedBacks.getAdd_time(), "yyyy-MM-dd HH:mm");
			mViewHolder.mTvUserTime.setText(usertime);
			mViewHolder.mTvUserDesc.setText(mFeedBacks.getContent());
		}
		return convertView;
	}

	class ViewHolder {

		TextView mTvUserName;

		TextView mTvUserTime;

		TextView mTvUserDesc;

	}

}
