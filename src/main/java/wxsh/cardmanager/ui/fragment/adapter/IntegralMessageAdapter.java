/*
 * Binds Exchanges records to rows showing the member name, phone and time. Each row also shows the
 * first item's thumbnail, product name and use-integral amount, plus a coloured status label.
 * Images load through the Universal Image Loader singleton using the DisplayImageOptions passed to
 * the constructor. Only the first entry of getItems is shown. If reading it fails, the product
 * part of the row is blanked.
 */
package wxsh.cardmanager.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Exchanges;
import wxsh.cardmanager.util.TimeUtil;

public class IntegralMessageAdapter extends BaseAdapter {
	private List<Exchanges> mDatas;
	private Context context;
	/**
	 * Passed to every displayImage call, including the blank reset in the catch path.
	 */
	private DisplayImageOptions options;
	
	public IntegralMessageAdapter(Context context,DisplayImageOptions options, List<Exchanges> datas) {
		super();
		this.context = context;
		this.mDatas = datas;
		this.options = options;
	}

	public void setDatas(List<Exchanges> datas){
		mDatas = datas;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A new row inflates the layout and caches its seven child views in a holder. A recycled
		// row takes the holder back from its tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater
					.from(context)
					.inflate(R.layout.listview_integralmessagelist_item, null);
			mViewHolder.mTvUserName = (TextView) convertView.findViewById(R.id.listview_integralmessagelist_item_username);
			mViewHolder.mTvUserPhone = (TextView) convertView.findViewById(R.id.listview_integralmessagelist_item_userphone);
			mViewHolder.mTvTime = (TextView) convertView.findViewById(R.id.listview_integralmessagelist_item_time);
			mViewHolder.mIvImg = (ImageView) convertView.findViewById(R.id.listview_integralmessagelist_item_image);
			mViewHolder.mTvProductName = (TextView) convertView.findViewById(R.id.listview_integralmessagelist_item_productname);
			mViewHolder.mTvIntegral = (TextView) convertView.findViewById(R.id.listview_integralmessagelist_item_integral);
			mViewHolder.mTvStatus = (TextView) convertView.findViewById(R.id.listview_integralmessagelist_item_status);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		final Exchanges mExchanges = getItem(position);
		if (mExchanges != null) {
			mViewHolder.mTvUserName.setText(mExchanges.getMember_name());
			mViewHolder.mTvUserPhone.setText(mExchanges.getMember_phone());
			// Formatted with the pattern yyyy-MM-dd HH:mm.
			String time = TimeUtil.intToFromatTime(mExchanges.getAdd_time(), "yyyy-MM-dd HH:mm");
			mViewHolder.mTvTime.setText(time);
			// Any exception in this block jumps to the catch, for example an empty getItems list
			// where get(0) throws. The name, phone and time above are already set by then.
			try {
				// getItems is read three times and only index 0 is used, so further items are
				// ignored.
				ImageLoader.getInstance().displayImage(mExchanges.getItems().get(0).getThumb(), mViewHolder.mIvImg, options);
				mViewHolder.mTvProductName.setText(mExchanges.getItems().get(0).getProduct_name());
				// The amount gets a fixed suffix; for example, 50 shows as 50 followed by that
				// suffix.
				mViewHolder.mTvIntegral.setText(mExchanges.getItems().get(0).getUseintegral()+"个积分");
				// Only statuses 1, 2 and 4 set the label. Any other value clears the text.
				if(mExchanges.getStatus() == 1){
					mViewHolder.mTvStatus.setText("等待确认");
					// Colours come from the app's resources through the constructor's context.
					mViewHolder.mTvStatus.setTextColor(context.getResources().getColor(R.color.color_orange));
				}else if(mExchanges.getStatus() == 2){
					mViewHolder.mTvStatus.setText("已确认");
					mViewHolder.mTvStatus.setTextColor(context.getResources().getColor(R.color.text_grey));
				}else if(mExchanges.getStatus() == 4){
					mViewHolder.mTvStatus.setText("已取消");
					mViewHolder.mTvStatus.setTextColor(context.getResources().getColor(R.color.text_grey));
				}else{
					mViewHolder.mTvStatus.setText("");
				}
			} catch (Exception e) {
				e.printStackTrace();
				ImageLoader.getInstance().displayImage(null, mViewHolder.mIvImg, options);
				mViewHolder.mTvProductName.setText("");
				mViewHolder.mTvIntegral.setText("");
				mViewHolder.mTvStatus.setText("");
			}
		}
		return convertView;
	}

	 /**
	  * Holds one ImageView and six TextViews, looked up once per inflated row.
	  */
	 class ViewHolder {
		ImageView mIvImg;
		TextView mTvUserName, mTvUserPhone, mTvTime, mTvProductName, mTvIntegral, mTvStatus;
	}
}
