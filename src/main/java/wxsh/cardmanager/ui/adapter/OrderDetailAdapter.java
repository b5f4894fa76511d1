/*
 * Lists the items of an order, one row per BaseOrderArry, each showing the goods name, quantity
 * and price. Rows use the holder pattern. setOrders replaces the list, stores a selected index and
 * redraws.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BaseOrderArry;
import wxsh.cardmanager.util.ListUtil;

public class OrderDetailAdapter extends BaseAdapter{

	private Context context;
	private List<BaseOrderArry> orders;
	private int selectedIndex = 0;
	
	@Override
	public Object getItem(int position) {
		return getOrder(position);
	}

	public OrderDetailAdapter(Context context, List<BaseOrderArry> orders) {
		this.context = context;
		this.orders = orders;
	}
	
	public void setOrders(List<BaseOrderArry> orders, int defaultIndex){
		this.orders = orders;
		// An index equal to or larger than the list size is reset to 0. For example, 2 items with index 7
		// stores 0.
		if(defaultIndex >= orders.size()){
			defaultIndex = 0;
		}
		this.selectedIndex = defaultIndex;
		notifyDataSetChanged();
	}
	
	public void setSelectedIndex(int selectedIndex){
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ListUtil.isEmpty(orders) ? 0 : orders.size();
	}

	public BaseOrderArry getOrder(int position){
		// A null or empty list returns null, so getView leaves the row as it is.
		return ListUtil.isEmpty(orders) ? null : orders.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderDetailViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new OrderDetailViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_details_item, null);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.text_typeName);
			viewHolder.numberView = (TextView) convertView.findViewById(R.id.text_number);
			viewHolder.moneyView = (TextView) convertView.findViewById(R.id.text_details_money);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (OrderDetailViewHolder) convertView.getTag();
		}
		
		BaseOrderArry order = getOrder(position);
		if(null != order){
			viewHolder.nameView.setText(order.getGoods_name());
			// The quantity shows as "x " plus the number, so qty 3 gives "x 3". The price gets the
			// escaped character in front and is appended as getPrice returns it.
			viewHolder.numberView.setText("x " + order.getQty());
			viewHolder.moneyView.setText("\uffe5" + order.getPrice());
		}
		return convertView;
	}

	class OrderDetailViewHolder{
		TextView nameView; //消费项目名称
		TextView numberView;//消费项目数量
		TextView moneyView;//消费项目金额
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
}
