/*
 * Fills a grid with square module tiles, each one a quarter of the screen width on a side, showing
 * a name and an icon chosen by the module type code. Each listed code loads its own fixed drawable
 * URI through the universal image loader. Type "002" loads the card's own icon URL. "unknow" and
 * any unlisted code give a blank tile without the line background. Views are cached per position
 * in a SparseArray instead of being taken from convertView. Only the "101" tile can show the
 * coupon badge, using the count given to setCouponCount.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.CardItem;
import wxsh.cardmanager.util.AppVarManager;

public class CardGridAdapter extends BaseAdapter{

	/**
	 * All tiles share one object, with width and height both equal to screen width / 4, so a 1080
	 * px screen gives 270 x 270 tiles.
	 */
	AbsListView.LayoutParams itemLayoutParams;
	/**
	 * Maps position to its view and gains one entry for each position shown. setCards does not
	 * clear it, so after a data change each position's old view is rebound with the new card.
	 */
	private SparseArray<View> viewCache;
	
	private List<CardItem> cards;
	
	private Context context;
	/** 优惠券数量 */
	private int couponCount;
	
	/**
	 * 构造方法 初始化参数
	 * @param context
	 * @param list
	 */
	public CardGridAdapter(Context context, List<CardItem> list) {
		this.context = context;
		this.cards = list;
		itemLayoutParams = new AbsListView.LayoutParams(AppVarManager.getInstance().getScreenWidth() / 4, AppVarManager.getInstance().getScreenWidth() / 4);
		viewCache = new SparseArray<View>();
	}

	/** 设置优惠卷数量 */
	public void setCouponCount(int couponCount) {
		// Does not call notifyDataSetChanged, so the new count appears only when the "101" tile is
		// bound again.
		this.couponCount = couponCount;
	}
	
	/**
	 * 设置新的数据源
	 * @param cards
	 */
	public void setCards(List<CardItem> cards) {
		this.cards = cards;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return getCard(position);
	}

	public CardItem getCard(int position) {
		return cards.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is not used, and the row view comes from the position cache, so a position
		// always gets back its own view.
		View v = viewCache.get(position);
		CardGridViewHolder cardGridViewHolder;
		if (v == null) {
			cardGridViewHolder = new CardGridViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.gridview_carditem, null);
			cardGridViewHolder.nameText = (TextView) v.findViewById(R.id.gridview_carditem_name);
			cardGridViewHolder.iconImage = (ImageView) v.findViewById(R.id.gridview_carditem_icon);
			cardGridViewHolder.couponNumText = (TextView) v.findViewById(R.id.gridview_carditem_coupon_num);
			v.setTag(cardGridViewHolder);
			viewCache.put(position, v);
		}else {
			cardGridViewHolder = (CardGridViewHolder) v.getTag();
		}
		
		CardItem card = cards.get(position);
		if (card != null) {
			// Visibility and background are first set back to the normal state, because the blank
			// branches hide them and a cached view keeps whatever state it was last left in.
			cardGridViewHolder.iconImage.setVisibility(View.VISIBLE);
			cardGridViewHolder.couponNumText.setVisibility(View.GONE);
			cardGridViewHolder.nameText.setVisibility(View.VISIBLE);
			v.setBackgroundResource(R.drawable.gridview_line);
			cardGridViewHolder.nameText.setText(card.getModule_name());
			if ("300".equals(card.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://2131231168",
						cardGridViewHolder.iconImage, AppVarManager.getInstance().getImageOptions());
			} else if ("301".equals(card.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://2131231167",
						cardGridViewHolder.iconImage, AppVarManager.getInstance().getImageOptions());
			} else if ("100".equals(card.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://2131231159",
						cardGridViewHolder.iconImage, AppVarManager.getInstance().getImageOptions());
			} else if ("200".equals(card.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://2131231165",
						cardGridViewHolder.iconImage, AppVarManager.getInstance().getImageOptions());
			} else if ("201".equals(card.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://2131231162",
						cardGridViewHolder.iconImage, AppVarManager.getInstance().getImageOptions());
			} else if ("202".equals(card.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://2131231161",
						cardGridViewHolder.iconImage, AppVarManager.getInstance().getImageOptions());
			} else if ("101".equals(card.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://2131231163",
						cardGridViewHolder.iconImage, AppVarManager.getInstance().getImageOptions());
				// Only a non-zero count changes the badge, which is made visible and given the
				// number.
				if (couponCount != 0) {
					cardGridViewHolder.couponNumText.setVisibility(View.VISIBLE);
					// The cap is written back into the field, so a count of 150 becomes 99 and
					// stays 99 on later binds until setCouponCount is called again.
					if(couponCount > 99)
						couponCount = 99;
					cardGridViewHolder.couponNumText.setText(String.valueOf(couponCount));
				}
			} else if ("203".equals(card.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://2131231169",
						cardGridViewHolder.iconImage, AppVarManager.getInstance().getImageOptions());
			} else if ("102".equals(card.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://2131231166",
						cardGridViewHolder.iconImage, AppVarManager.getInstance().getImageOptions());
			} else if ("103".equals(card.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://2131231193",
						cardGridViewHolder.iconImage, AppVarManager.getInstance().getImageOptions());
			} else if ("unknow".equals(card.getModule_type())) {
				v.setBackgroundResource(R.drawable.gridview_line_nobg);
				cardGridViewHolder.iconImage.setVisibility(View.INVISIBLE);
				cardGridViewHolder.nameText.setVisibility(View.INVISIBLE);
			} else if ("002".equals(card.getModule_type())) {
				// Type "002" is the only branch that loads a URL taken from the card itself rather
				// than a fixed drawable.
				ImageLoader.getInstance().displayImage(card.getModule_icon(),
						cardGridViewHolder.iconImage, AppVarManager.getInstance().getImageOptions());
			} else {
				// Any unlisted type ends here and gets the same blank tile as "unknow".
				cardGridViewHolder.iconImage.setVisibility(View.INVISIBLE);
				cardGridViewHolder.nameText.setVisibility(View.INVISIBLE);
				v.setBackgroundResource(R.drawable.gridview_line_nobg);
			}
		}
		
		
		// The shared square parameters are applied on every return, because a view inflated with a
		// null parent carries no sizing of its own.
		v.setLayoutParams(itemLayoutParams);
		return v;
	}
	
	class CardGridViewHolder {

		TextView nameText;
		ImageView iconImage;
		TextView couponNumText;
	}
	
}
