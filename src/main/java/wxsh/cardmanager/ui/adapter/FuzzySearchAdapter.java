/*
 * Lists member (Vips) search results, each showing phone, name, plate, card number, memo, a
 * deposit icon and a frozen label. The freeze flag also serves as the row's view type. When there
 * is more than one result, the list keeps frozen and other members in separate recycling pools.
 * setVips swaps the list and redraws it; a null or empty list gives zero rows.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.util.ListUtil;

public class FuzzySearchAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Vips> vips;
	
	@Override
	public Object getItem(int position) {
		return getVip(position);
	}

	public FuzzySearchAdapter(Context context, ArrayList<Vips> vips) {
		this.context = context;
		this.vips = vips;
	}
	
	public void setVips(ArrayList<Vips> vips){
		this.vips = vips;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return ListUtil.isEmpty(vips) ? 0 : vips.size();
	}

	public Vips getVip(int position){
		return ListUtil.isEmpty(vips) ? null : vips.get(position);
	}

	@Override
	public int getViewTypeCount() {
		// Always two view types, frozen and other, whatever the list holds, since the list
		// reads this count only once when the adapter is set.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		if(!ListUtil.isEmpty(vips)){
			// The type comes from the member's is_freeze value. A value of 1, which getView shows as
			// frozen, lands in a different pool from any other value.
			Vips vip = getVip(position);
			return vip.getIs_freeze() == 1 ? 1 : 0;
		}
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FuzzySearchViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new FuzzySearchViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_fuzzysearchlist_item, null);
			viewHolder.phoneView = (TextView) convertView.findViewById(R.id.listview_fuzzysearchlist_item_phone);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.listview_fuzzysearchlist_item_name);
			viewHolder.statusView = (TextView) convertView.findViewById(R.id.listview_fuzzysearchlist_item_status);
			viewHolder.plateView = (TextView) convertView.findViewById(R.id.listview_fuzzysearchlist_item_licenseplate);
			viewHolder.cardNumberView = (TextView) convertView.findViewById(R.id.listview_fuzzysearchlist_item_cardnumber);
			viewHolder.remarkView = (TextView) convertView.findViewById(R.id.listview_fuzzysearchlist_item_remark);
			viewHolder.depositView = (ImageView) convertView.findViewById(R.id.listview_fuzzysearchlist_item_deposit);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FuzzySearchViewHolder) convertView.getTag();
		}
		
		Vips vip = getVip(position);
		if(null != vip){
			viewHolder.phoneView.setText(vip.getPhone());
			viewHolder.nameView.setText(vip.getMember_name());
			viewHolder.plateView.setText(vip.getCar_no());
			viewHolder.cardNumberView.setText(vip.getCard_no());
			viewHolder.remarkView.setText(vip.getMemo());
			// Every bind sets both the deposit icon and the status label to visible or gone, so a
			// recycled row never keeps the state of an earlier member.
			if(vip.isDeposit()){
				viewHolder.depositView.setVisibility(View.VISIBLE);
			}else{
				viewHolder.depositView.setVisibility(View.GONE);
			}
			
			// Only is_freeze equal to 1 shows the status label; every other value hides it.
			if(vip.getIs_freeze() == 1){
				viewHolder.statusView.setVisibility(View.VISIBLE);
			}else{
				viewHolder.statusView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	class FuzzySearchViewHolder{
		TextView phoneView;
		TextView nameView;
		TextView statusView;
		TextView plateView;
		TextView cardNumberView;
		TextView remarkView;
		ImageView depositView;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
}
