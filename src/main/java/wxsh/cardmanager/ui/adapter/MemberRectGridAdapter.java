/*
 * Fills a grid of card types; each cell shows a color swatch, the card type name and its member
 * count. Cells are recycled through a ViewHolder kept in the view tag, and setDatas replaces the
 * list and redraws.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.CardType;

public class MemberRectGridAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Must not be null, because getCount reads its size directly.
	 */
	private ArrayList<CardType> mCardTyleDatas;
	
	public MemberRectGridAdapter(Context context,
			ArrayList<CardType> mCardTyleDatas) {
		this.context=context;
		this.mCardTyleDatas=mCardTyleDatas;
	}
	
	/**
	 * 设置数据源
	 * @param mCardTyleDatas
	 */
	public void setDatas(ArrayList<CardType> mCardTyleDatas) {
		this.mCardTyleDatas=mCardTyleDatas;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mCardTyleDatas.size();
	}

	@Override
	public CardType getItem(int position) {
		return mCardTyleDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if(convertView==null) {
			mViewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.gridview_memberrect_item, null);
			//初始化控件
			mViewHolder.mTvColor=(TextView)convertView.findViewById(R.id.gridview_memberrect_item_color);
			mViewHolder.mTvName=(TextView)convertView.findViewById(R.id.gridview_memberrect_item_name);
			mViewHolder.mTvNum=(TextView)convertView.findViewById(R.id.gridview_memberrect_item_num);
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder=(ViewHolder) convertView.getTag();
		}
		
		//进行数据反映
		CardType mCardType=getItem(position);
		if(mCardType!=null) {
			// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
			// getColor must return a form such as "#RRGGBB". The parsed color fills the TextView's
			// background.
			mViewHolder.mTvColor.setBackgroundColor(Color.parseColor(mCardType.getColor()));//背景颜色
			mViewHolder.mTvName.setText(mCardType.getCardtype_name());//名称
			// The member count is shown as plain digits through String.valueOf.
			mViewHolder.mTvNum.setText(String.valueOf(mCardType.getVip_num()));//数量
		}
		
		return convertView;
	}
	
	 class ViewHolder {
		 
		 TextView mTvColor;//颜色
		 TextView mTvName;//会员卡
		 TextView mTvNum;//数量
	}

}
