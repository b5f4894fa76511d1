/*
 * Binds Messages to read-only rows showing "name ( phone )", the add time formatted with the
 * pattern yyyy-MM-dd HH:mm, and the content. The list is held by reference and replaced through
 * setDatas, which redraws the rows. Recycled rows reuse a ViewHolder kept as the view tag.
 */
package wxsh.cardmanager.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Messages;
import wxsh.cardmanager.util.TimeUtil;

public class DespositRechargeMsgAdapter extends BaseAdapter {
	private List<Messages> mDatas;
	private Context context;
	
	public DespositRechargeMsgAdapter(Context context,List<Messages> datas) {
		super();
		this.context = context;
		this.mDatas = datas;
	}
	
	public void setDatas(List<Messages> datas){
		mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list is read directly, so it must be non-null. An empty list shows no rows.
		return mDatas.size();
	}

	@Override
	public Messages getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across setDatas.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater
					.from(context)
					.inflate(R.layout.listview_depositothermeglist_item, null);
			mViewHolder.mTvTitle = (TextView) convertView.findViewById(R.id.listview_depositothermeglist_item_title);
			mViewHolder.mTvTime = (TextView) convertView.findViewById(R.id.listview_depositothermeglist_item_time);
			mViewHolder.mTvContent = (TextView) convertView.findViewById(R.id.listview_depositothermeglist_item_content);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		final Messages mMessages = getItem(position);
		if (mMessages != null) {
			// For example, member "Ann" with phone "123" shows "Ann ( 123 )".
			mViewHolder.mTvTitle.setText(mMessages.getMember_name()+" ( "+mMessages.getMember_phone()+" )");
			String time = TimeUtil.intToFromatTime(mMessages.getAdd_time(), "yyyy-MM-dd HH:mm");
			mViewHolder.mTvTime.setText(time);
			mViewHolder.mTvContent.setText(mMessages.getContent());
		}
		return convertView;
	}

	 /**
	  * Holds the three child views, looked up once per inflated row.
	  */
	 class ViewHolder {
		TextView mTvTitle, mTvTime,  mTvContent;
	}
}
