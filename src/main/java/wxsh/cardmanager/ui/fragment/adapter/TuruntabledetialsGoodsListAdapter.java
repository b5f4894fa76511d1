/*
 * Fills each row of a list of prize items with a thumbnail, a name, a win percentage and a
 * quantity. setDatas replaces the item list and tells the attached list to redraw. getView reuses
 * recycled rows through a ViewHolder stored in each row view's tag, so the child views are looked
 * up only once per row view.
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

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.Util;

public class TuruntabledetialsGoodsListAdapter extends BaseAdapter {

	private Context context;

	private DisplayImageOptions options;
	//list数据
	private ArrayList<ActiveCommon.Item> mDatas;

	/**
	 * Keeps the given list itself rather than a copy. The list must not be null, because getCount
	 * calls size() on it with no check.
	 */
	public void setDatas(ArrayList<ActiveCommon.Item> mDatas) {
		this.mDatas = mDatas;
		this.notifyDataSetChanged();
	}


	public TuruntabledetialsGoodsListAdapter(Context context, ArrayList<ActiveCommon.Item> mDatas, DisplayImageOptions options) {
		this.context = context;
		this.mDatas = mDatas;
		this.options = options;
	}


	@Override
	public int getCount() {
		return mDatas.size();
	}


	@Override
	public ActiveCommon.Item getItem(int position) {
		return mDatas.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder = null;

		// A recycled row already carries its ViewHolder in its tag. Only a fresh row is inflated
		// and has its four child views found by id.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_active_turntablegoodsdetials_item, null);
			mViewHolder.mIvImg = (ImageView) convertView.findViewById(R.id.listview_active_turntablegoodsdetials_item_img);
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.listview_active_turntablegoodsdetials_item_name);
			mViewHolder.mTvPer = (TextView) convertView.findViewById(R.id.listview_active_turntablegoodsdetials_item_per);
			mViewHolder.mTvNum = (TextView) convertView.findViewById(R.id.listview_active_turntablegoodsdetials_item_num);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		ActiveCommon.Item mItems = mDatas.get(position);
		if (mItems !=null) {
			// With no thumbnail the image view is cleared, or given the empty-uri image from the options.
			if (!StringUtil.isEmpty(mItems.getGift_thumb())) {
				ImageLoader.getInstance().displayImage(mItems.getGift_thumb(), mViewHolder.mIvImg,options);
			} else {
				ImageLoader.getInstance().displayImage(null, mViewHolder.mIvImg, options);
			}
			mViewHolder.mTvName.setText("名称："+mItems.getGift_name());
			// The stored fraction is scaled to a percent before Util.saveDataDecimal gets 2
			// places. For example, a percent of 0.125 is passed as 12.5 and shown with a trailing
			// %.
			mViewHolder.mTvPer.setText("中奖概率："+String.valueOf(Util.saveDataDecimal(mItems.getPercent()*100.0,2))+"%");
			// The ternary mixes a String and an int, so String.valueOf receives either the empty
			// string or the boxed count. A quantity of 5 shows as 数量：5, while a quantity of 0
			// shows only the label.
			mViewHolder.mTvNum.setText("数量："+String.valueOf(mItems.getLottery_qty()==0 ? "":mItems.getLottery_qty()));
		}
		return convertView;
	}

	/**
	 * Holds the four child views of one row so getView can rebind them without searching the
	 * layout again.
	 */
	class ViewHolder {

		ImageView mIvImg;

		TextView mTvName;

		TextView mTvPer;

		TextView mTvNum;

	}

}
