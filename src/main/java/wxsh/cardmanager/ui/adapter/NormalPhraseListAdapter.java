/*
 * Binds a list of NormalPhrase objects to rows of listview_selected_item, each showing the phrase
 * content and a check box that is ticked when the selected flag equals 1. The adapter never
 * changes the data itself. A click on the check box and a long click on the text both pass the row
 * position back to the owning NormalPhraseActivity, which has to update the list and refresh the
 * adapter. Row views are recycled through a ViewHolder stored as the view's tag.
 */
package wxsh.cardmanager.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.NormalPhrase;
import wxsh.cardmanager.ui.NormalPhraseActivity;

public class NormalPhraseListAdapter extends BaseAdapter {

	private List<NormalPhrase> mDatas;
	private NormalPhraseActivity context;

	public NormalPhraseListAdapter(NormalPhraseActivity context,
			List<NormalPhrase> mDatas) {
		this.context = context;
		this.mDatas = mDatas;
	}

	/**
	 * Replaces the held list reference and redraws. The list is stored as given, so later changes
	 * made to it by the caller appear on the next redraw.
	 */
	public void setDatas(List<NormalPhrase> mAdapterDatas) {
		this.mDatas = mAdapterDatas;
		notifyDataSetChanged();
	}

	public List<NormalPhrase> getAdapterDatas() {
		return mDatas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public NormalPhrase getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder;
		if (convertView == null) {

			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_selected_item, null);

			mViewHolder.mTvName = (TextView) convertView
					.findViewById(R.id.listview_selected_item_name);
			mViewHolder.mCbChecked = (CheckBox) convertView
					.findViewById(R.id.listview_selected_item_checked);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		NormalPhrase mNormalPhrase = getItem(position);
		if (mNormalPhrase != null) {
			mViewHolder.mTvName.setText(mNormalPhrase.getContent());
			// Only the value 1 counts as selected; any other value leaves the box unticked.
			mViewHolder.mCbChecked.setChecked(mNormalPhrase.getSelected() == 1);
		}
		// Listeners are set on every bind rather than once at inflation, because a recycled row
		// must report the position it shows now, not the one it was first built for.
		mViewHolder.mCbChecked.setClickable(true);
		mViewHolder.mCbChecked.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.onItemSelected(position);
			}
		});
		mViewHolder.mTvName
				.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// Returning true consumes the long click, so no normal click follows it on
						// the text.
						context.onItemLongClick(position);
						return true;
					}
				});

		return convertView;
	}

	class ViewHolder {
		TextView mTvName;
		CheckBox mCbChecked;
	}
}
