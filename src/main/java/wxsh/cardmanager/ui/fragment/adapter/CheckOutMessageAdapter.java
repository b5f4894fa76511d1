/*
 * Shows checkout SMS orders; each row holds the member name, phone, order time, a description, the
 * total amount and a status label. Rows are recycled through ViewHolder, and every bind sets text
 * and colors from the Order at that position. The description is chosen by the order type, and the
 * status label's text, background and color by the order status.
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
import wxsh.cardmanager.beans.Order;
import wxsh.cardmanager.util.TimeUtil;

/**
 * 结账短信列表适配器
 */
public class CheckOutMessageAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference; setDatas swaps it and redraws.
	 */
	private List<Order> mDatas;
	
	public CheckOutMessageAdapter(Context context, List<Order> mDatas){
		this.context = context;
		this.mDatas = mDatas;
	}
	
	public void setDatas(List<Order> mDatas) {
		this.mDatas = mDatas;
		this.notifyDataSetChanged();
	}
	
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Order getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder mViewHolder ;
		if (view == null) {
			mViewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.listview_checkoutmessagelist_item, null);
			mViewHolder.mTvName = (TextView) view.findViewById(R.id.listview_checkoutmessagelist_item_name);
			mViewHolder.mTvPhone = (TextView) view.findViewById(R.id.listview_checkoutmessagelist_item_phone);
			mViewHolder.mTvTime = (TextView) view.findViewById(R.id.listview_checkoutmessagelist_item_time);
			mViewHolder.mTvPackagesDesc = (TextView)view.findViewById(R.id.listview_checkoutmessagelist_item_packagedesc);
			mViewHolder.mTvMoney = (TextView) view.findViewById(R.id.listview_checkoutmessagelist_item_money);
			mViewHolder.mTvStatus = (TextView) view.findViewById(R.id.listview_checkoutmessagelist_item_status);
			view.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) view.getTag();
		}
		Order mOrder = getItem(position);
		if (mOrder != null) {
			mViewHolder.mTvName.setText(mOrder.getMember_name());
			mViewHolder.mTvPhone.setText(mOrder.getMember_phone());
			// add_time is formatted by TimeUtil with the pattern "yyyy-MM-dd HH:mm".
			String time = TimeUtil.intToFromatTime(mOrder.getAdd_time(), "yyyy-MM-dd HH:mm");
			mViewHolder.mTvTime.setText(time);
			String desc = "";
			// Type 0 shows the goods names in black, or a fixed label in blue_grass when there are
			// none. Types 1 and 2 each get their own fixed label in blue_grass.
			if (mOrder.getType()==0) {
				if (mOrder.getGoods_names() != null && mOrder.getGoods_names().length() > 0) {
					// Drops the last three characters, then turns each remaining "^_^" into a line
					// break. For example, "A^_^B^_^" becomes "A^_^B", which then shows as "A" and
					// "B" on two lines.
					desc = mOrder.getGoods_names().substring(0, mOrder.getGoods_names().length()-3).replace("^_^", "\n");
					mViewHolder.mTvPackagesDesc.setTextColor(context.getResources().getColor(R.color.black));
				}else{
					mViewHolder.mTvPackagesDesc.setTextColor(context.getResources().getColor(R.color.blue_grass));
					desc = "正常消费";
				}
			}else if(mOrder.getType()==1){
				desc = "签单";
				mViewHolder.mTvPackagesDesc.setTextColor(context.getResources().getColor(R.color.blue_grass));
			}else if(mOrder.getType()==2){
				desc = "免单";
				mViewHolder.mTvPackagesDesc.setTextColor(context.getResources().getColor(R.color.blue_grass));
			}
			mViewHolder.mTvPackagesDesc.setText(desc);
			// Shows the order's total amount, wrapped in a currency sign and unit.
			mViewHolder.mTvMoney.setText("￥ "+mOrder.getTotal_amount()+"元");
			// Statuses 1, 2 and 4 sit on main_bg, with orange text for 1 and grey text for 2 and
			// 4. Status 3 instead uses the icon_circle drawable as background with white text.
			if(mOrder.getStatus() == 1){
				mViewHolder.mTvStatus.setText("等待确认");
				mViewHolder.mTvStatus.setBackgroundColor(context.getResources().getColor(R.color.main_bg));
				mViewHolder.mTvStatus.setTextColor(context.getResources().getColor(R.color.color_orange));
			}else if(mOrder.getStatus() == 3){
				mViewHolder.mTvStatus.setText("重新发送");
				mViewHolder.mTvStatus.setBackgroundResource(R.drawable.icon_circle);
				mViewHolder.mTvStatus.setTextColor(context.getResources().getColor(R.color.white));
			}else if(mOrder.getStatus() == 2){
				mViewHolder.mTvStatus.setText("已确认");
				mViewHolder.mTvStatus.setBackgroundColor(context.getResources().getColor(R.color.main_bg));
				mViewHolder.mTvStatus.setTextColor(context.getResources().getColor(R.color.text_grey));
			}else if(mOrder.getStatus() == 4){
				mViewHolder.mTvStatus.setText("已取消");
				mViewHolder.mTvStatus.setBackgroundColor(context.getResources().getColor(R.color.main_bg));
				mViewHolder.mTvStatus.setTextColor(context.getResources().getColor(R.color.text_grey));
			}
		}
		return view;
	}
	
	class ViewHolder{
		TextView mTvName;
		TextView mTvPhone;
		TextView mTvTime;
		TextView mTvPackagesDesc;
		TextView mTvMoney;
		TextView mTvStatus;
	}

}
