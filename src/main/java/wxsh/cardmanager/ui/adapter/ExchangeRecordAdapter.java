/*
 * Shows exchange records as rows with the member name, time, phone and a status label, and a tap
 * on the phone starts a call to that number. Rows follow the holder pattern, and setExchanges
 * swaps the list and redraws it. Each known status code maps to a label and a color. The click
 * listener is set again on every bind, so it always holds the record the row currently shows.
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
import wxsh.cardmanager.util.DateUtil;

/**
 * 兑换记录适配器
 */
public class ExchangeRecordAdapter extends BaseAdapter{

	private Context context;
	private List<Exchanges> exchanges;
	
	@Override
	public Object getItem(int position) {
		return getExchange(position);
	}

	public ExchangeRecordAdapter(Context context, List<Exchanges> exchanges) {
		this.context = context;
		this.exchanges = exchanges;
	}
	
	public void setExchanges(List<Exchanges> exchanges){
		this.exchanges = exchanges;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Reads the list directly, so exchanges must be non-null, and getExchange indexes it
		// without checks.
		return exchanges.size();
	}

	public Exchanges getExchange(int position){
		return exchanges.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExchangeRecordViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ExchangeRecordViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.listview_exchangerecordlist_item, null);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.listview_exchangerecordlist_item_name);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.listview_exchangerecordlist_item_time);
			viewHolder.phoneView = (TextView) convertView.findViewById(R.id.listview_exchangerecordlist_item_phone);
			viewHolder.statusView = (TextView) convertView.findViewById(R.id.listview_exchangerecordlist_item_status);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ExchangeRecordViewHolder) convertView.getTag();
		}
		
		final Exchanges exchange = getExchange(position);
		if(null != exchange){
			viewHolder.nameView.setText(exchange.getMember_name());
			// The add time is formatted to minute precision.
			String time = DateUtil.format(exchange.getAdd_time(), "yyyy-MM-dd HH:mm");
			viewHolder.timeView.setText(time);
			viewHolder.phoneView.setText(exchange.getMember_phone());
			
			/*
			 * 兑换状态1：未领取，2：已领取，4：已取消
			 */
			if(exchange.getStatus() == 1){
				viewHolder.statusView.setText("等待领取");
				viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.color_orange));
			}else if(exchange.getStatus() == 2){
				viewHolder.statusView.setText("已领取");
				viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.text_grey));
			}else if(exchange.getStatus() == 4){
				viewHolder.statusView.setText("已取消");
				viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.text_grey));
			}
			
			// The listener is replaced on every bind and captures the final exchange, so a reused
			// view dials the record it now shows and not an earlier one.
			viewHolder.phoneView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_CALL places the call directly rather than opening the dialer, and it
					// is started from the stored context. The number is appended to "tel:" exactly
					// as the record holds it.
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + exchange.getMember_phone()));
					context.startActivity(intent);
				}
			});
		}
		
		return convertView;
	}

	class ExchangeRecordViewHolder{
		TextView nameView;
		TextView timeView;
		TextView phoneView;
		TextView statusView;
		
		
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
}
