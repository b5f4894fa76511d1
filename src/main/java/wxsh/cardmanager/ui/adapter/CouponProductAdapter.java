/*
 * Lists Goods by name with the usual recycled-view pattern. A row is inflated once and its
 * TextView is kept in a holder set as the view's tag, so later binds only set the text. setGoods
 * swaps the list and redraws it; a null or empty list gives zero rows.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.util.ListUtil;

/**
 * 代金券专用商品列表
 * 
 */
public class CouponProductAdapter extends BaseAdapter{

	private ArrayList<Goods> goods;
	private Context context;
	
	@Override
	public Object getItem(int position) {
		return getGoods(position);
	}

	public CouponProductAdapter(Context context, ArrayList<Goods> goods) {
		this.context = context;
		this.goods = goods;
	}
	
	public void setGoods(ArrayList<Goods> goods){
		this.goods = goods;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return ListUtil.isEmpty(goods) ? 0 : goods.size();
	}

	public Goods getGoods(int position){
		// A null or empty list yields null, so getView skips binding instead of indexing into the
		// list.
		return ListUtil.isEmpty(goods) ? null : goods.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponProductViewHolder viewHolder;
		// A null convertView means the list has no row to reuse. The holder created here is stored
		// as the tag and read back on every later bind of this view.
		if (convertView == null) {
			viewHolder = new CouponProductViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_couponproduct_item, null);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.listview_couponproduct_item_name);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CouponProductViewHolder) convertView.getTag();
		}
		
		Goods good = getGoods(position);
		if(null != good){
			viewHolder.nameView.setText(good.getGoods_name());
		}
		return convertView;
	}
	
	class CouponProductViewHolder{
		TextView nameView;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
}
