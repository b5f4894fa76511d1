/*
 * Binds Messages to list rows showing the member, phone, time and content, plus either
 * cancel/confirm buttons or a status label. The owning DepositNewsFragment supplies the list and
 * receives button taps through dealWithDeposit, with the row position and false for cancel or true
 * for confirm. setDatas swaps the list and redraws the rows. Recycled rows reuse a ViewHolder
 * stored as the view tag.
 */
package wxsh.cardmanager.ui.fragment.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Messages;
import wxsh.cardmanager.ui.fragment.updata.DepositNewsFragment;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.TimeUtil;

public class DepositNewAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied. getCount, getItem and the click positions all index this
	 * list, so it should only be swapped through setDatas.
	 */
	private List<Messages> mDatas;
	private DepositNewsFragment context;
	
	public DepositNewAdapter(DepositNewsFragment context,List<Messages> datas) {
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
		return mDatas.size();
	}

	@Override
	public Messages getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			// Inflated from AppVarManager's base context rather than the fragment, with a null
			// parent, so the row root's layout params are not applied.
			convertView = LayoutInflater
					.from(AppVarManager.getInstance().getBaseContext())
					.inflate(R.layout.listview_despositnew_item, null);
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.listview_despositnew_item_name);
			mViewHolder.mTvPhone = (TextView) convertView.findViewById(R.id.listview_despositnew_item_phone);
			mViewHolder.mTvTime = (TextView) convertView.findViewById(R.id.listview_despositnew_item_time);
			mViewHolder.mTvContent = (TextView) convertView.findViewById(R.id.listview_despositnew_item_content);
			mViewHolder.mTvStatus = (TextView) convertView.findViewById(R.id.listview_despositnew_item_status);
			mViewHolder.mTvCacnel = (TextView) convertView.findViewById(R.id.listview_despositnew_item_cancel);
			mViewHolder.mTvConfirm = (TextView) convertView.findViewById(R.id.listview_despositnew_item_confirm);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		final Messages mMessages = getItem(position);
		if (mMessages != null) {
			// Name and title are joined with no separator.
			mViewHolder.mTvName.setText(mMessages.getMember_name()+mMessages.getTitle());
			mViewHolder.mTvPhone.setText(mMessages.getMember_phone());
			String time = TimeUtil.intToFromatTime(mMessages.getAdd_time(), "yyyy-MM-dd HH:mm");
			mViewHolder.mTvTime.setText(time);
			mViewHolder.mTvContent.setText(mMessages.getContent());
			// "Y" and "C" both hide the two buttons and show a fixed status text. Any other value
			// shows the buttons and hides the label. All three visibilities are set on every path,
			// so a recycled row never keeps the previous row's state.
			if(mMessages.getIs_process().equals("Y")){
				mViewHolder.mTvCacnel.setVisibility(View.GONE);
				mViewHolder.mTvConfirm.setVisibility(View.GONE);
				mViewHolder.mTvStatus.setVisibility(View.VISIBLE);
				mViewHolder.mTvStatus.setText("已接受");
			}else if(mMessages.getIs_process().equals("C")){
				mViewHolder.mTvCacnel.setVisibility(View.GONE);
				mViewHolder.mTvConfirm.setVisibility(View.GONE);
				mViewHolder.mTvStatus.setVisibility(View.VISIBLE);
				mViewHolder.mTvStatus.setText("已拒绝");
			}else{
				mViewHolder.mTvCacnel.setVisibility(View.VISIBLE);
				mViewHolder.mTvConfirm.setVisibility(View.VISIBLE);
				mViewHolder.mTvStatus.setVisibility(View.GONE);
			}
			// Listeners are reassigned on every bind so a recycled row reports its current
			// position. They are set even when the buttons are hidden.
			mViewHolder.mTvCacnel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					context.dealWithDeposit(position,false);
				}
			});
			mViewHolder.mTvConfirm.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					context.dealWithDeposit(position,true);
				}
			});
			
		}
		return convertView;
	}

	 /**
	  * Caches the seven child views so findViewById runs only when a row is first inflated.
	  */
	 class ViewHolder {
		TextView mTvName, mTvPhone,  mTvTime, mTvContent, mTvStatus, mTvCacnel , mTvConfirm;
	}
}
