/*
 * Lists Exchanges records. Each row shows the member name, the add time formatted as "yyyy-MM-dd
 * HH:mm", the member phone and a coloured status label. The list comes from the constructor or
 * from setDatas, which refreshes the view. getCount and getItem read mDatas directly, so it must
 * not be null. Tapping a row's phone field starts a call to that number.
 */
package wxsh.cardmanager.ui.adapter;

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
import wxsh.cardmanager.beans.Exchanges;
import wxsh.cardmanager.util.TimeUtil;

public class ExchangeRecordListAdapter extends BaseAdapter {
	private Context context;
	private List<Exchanges> mDatas;
	
	public ExchangeRecordListAdapter(Context context,List<Exchanges> list) {
		this.context = context;
		mDatas=list;
	}
	
	public void setDatas(List<Exchanges> list) {
		mDatas=list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Exchanges getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Only a newly inflated row looks up its four TextViews; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_exchangerecordlist_item, null);
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.listview_exchangerecordlist_item_name);
			mViewHolder.mTvTime = (TextView) convertView.findViewById(R.id.listview_exchangerecordlist_item_time);
			mViewHolder.mTvPhone = (TextView) convertView.findViewById(R.id.listview_exchangerecordlist_item_phone);
			mViewHolder.mTvStatus = (TextView) convertView.findViewById(R.id.listview_exchangerecordlist_item_status);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		final Exchanges mExchanges= getItem(position);
		if(mExchanges!=null){
			mViewHolder.mTvName.setText(mExchanges.getMember_name());
			
			String usertime=TimeUtil.intToFromatTime(mExchanges.getAdd_time(), "yyyy-MM-dd HH:mm");

			mViewHolder.mTvTime.setText(usertime);
			mViewHolder.mTvPhone.setText(mExchanges.getMember_phone());

			//1代表等待领取 2代表已领取 4代表已取消
			if(mExchanges.getStatus()==1){
				mViewHolder.mTvStatus.setText("等待领取");
				mViewHolder.mTvStatus.setTextColor(context.getResources().getColor(R.color.color_orange));
			}else  if(mExchanges.getStatus()==2){
				mViewHolder.mTvStatus.setText("已领取");
				mViewHolder.mTvStatus.setTextColor(context.getResources().getColor(R.color.text_grey));
			}else  if(mExchanges.getStatus()==4){
				mViewHolder.mTvStatus.setText("已取消");
				mViewHolder.mTvStatus.setTextColor(context.getResources().getColor(R.color.text_grey));
			}
			
			// A new listener is set on each bind, so a recycled row calls the phone of the record
			// it now shows and not the one it showed before.
			mViewHolder.mTvPhone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// ACTION_CALL dials straight away without the dialer's confirmation, which
					// Android allows only when the app holds the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mExchanges.getMember_phone()));
					context.startActivity(intent);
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
