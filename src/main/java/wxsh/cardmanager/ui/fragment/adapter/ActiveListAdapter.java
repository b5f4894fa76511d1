/*
 * Renders ActiveCommon activities with title, description and a date range, and routes touches
 * back to the owning ActiveListFragment. A tap opens the detail through toDetialActive, a long
 * press goes to toDealWithLongClick and the delete image calls deleteActiveItem, each with the row
 * position. Because a fragment is not a Context, rows are inflated with the base context from
 * AppVarManager. setDatas replaces the list, and each callback carries a position into the list
 * that was current at bind time.
 */
package wxsh.cardmanager.ui.fragment.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.ui.fragment.updata.ActiveListFragment;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.TimeUtil;

public class ActiveListAdapter extends BaseAdapter {

	private ActiveListFragment context;
	private List<ActiveCommon> mDatas;

	public ActiveListAdapter(ActiveListFragment context, List<ActiveCommon> mListDatas) {
		super();
		this.context = context;
		this.mDatas = mListDatas;
	}

	public void setDatas(List<ActiveCommon> mListDatas) {
		this.mDatas = mListDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public ActiveCommon getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (null == convertView) {
			mViewHolder = new ViewHolder();
			// The holder caches the six views once per inflated row; recycled rows read it back
			// from the tag.
			convertView = LayoutInflater.from(AppVarManager.getInstance().getBaseContext()).inflate(R.layout.listview_activelist_item, null);
			mViewHolder.mTvTitle = (TextView) convertView.findViewById(R.id.listview_activelist_item_title);
			mViewHolder.mIvDelete = (ImageView) convertView.findViewById(R.id.listview_activelist_item_delete);
			mViewHolder.mTvDesc = (TextView) convertView.findViewById(R.id.listview_activelist_item_desc);
			mViewHolder.mLlContentView = (LinearLayout) convertView.findViewById(R.id.listview_activelist_item_contentview);
			mViewHolder.mTvTime = (TextView) convertView.findViewById(R.id.listview_activelist_item_time);
			mViewHolder.mTvRemindTime = (TextView) convertView.findViewById(R.id.listview_activelist_item_remindTime);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		ActiveCommon mActive = getItem(position);
		if (null != mActive) {
			mViewHolder.mTvTitle.setText(mActive.getTitle());
			mViewHolder.mTvDesc.setText(mActive.getActivity_desc());
			String time;
			// A start time of 0 means no lower bound and shows 不限 instead of a date; the end time
			// follows the same rule below.
			if (mActive.getStart_time() == 0) {
				time = "不限";
			} else {
				time = TimeUtil.intToFromatTime(mActive.getStart_time(), "yyyy-MM-dd");
			}
			// For example, a start of 0 and a nonzero end give 不限, this separator, then the end
			// formatted as yyyy-MM-dd.
			time = time + "   到   ";
			if (mActive.getEnd_time() == 0) {
				time = time + "不限";
			} else {
				time = time + TimeUtil.intToFromatTime(mActive.getEnd_time(), "yyyy-MM-dd");
			}
			mViewHolder.mTvTime.setText(time);
			mViewHolder.mTvTime.setText(time);
			// Listeners are reattached on every bind, so a recycled row reports its current
			// position instead of the one it was created for.
			mViewHolder.mLlContentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.toDetialActive(position);
				}
			});
			// Returning false reports the long press as not consumed.
			mViewHolder.mLlContentView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					context.toDealWithLongClick(position);
					return false;
				}
			});
			// The title carries the same tap and long-press handlers as the content area, so both
			// lead to the same fragment calls.
			mViewHolder.mTvTitle.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					context.toDealWithLongClick(position);
					return false;
				}
			});
			mViewHolder.mTvTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.toDetialActive(position);
				}
			});
			// Deletion is left to the fragment, which receives only the position and must update
			// the list and call setDatas itself.
			mViewHolder.mIvDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.deleteActiveItem(position);
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		TextView mTvTitle;
		TextView mTvDesc;
		TextView mTvTime;
		TextView mTvRemindTime;
		ImageView mIvDelete;
		LinearLayout mLlContentView;
	}
}
