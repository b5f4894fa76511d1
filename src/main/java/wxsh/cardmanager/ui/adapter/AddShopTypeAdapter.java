/*
 * Supplies the cells of a second add grid built the same way as the module grid. Each cell is a
 * square a quarter of the screen wide, with a name, a plus or minus button set by the item's
 * count, and an icon picked for module types 400 to 404. Tapping a cell's root layout reports its
 * position, a 0/1 flag and shopType to MainAddShopActivity.setItemSelected. setItems swaps the
 * list and redraws.
 */
package wxsh.cardmanager.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ShopItem;
import wxsh.cardmanager.ui.MainAddShopActivity;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.view.MyCircleView;

public class AddShopTypeAdapter extends BaseAdapter {

	private MainAddShopActivity activity;
	private List<ShopItem> items;
	/**
	 * Shared by all cells. Both sides are screenWidth / 4 with integer division, so a 1000 px
	 * screen gives 250 px.
	 */
	AbsListView.LayoutParams itemLayoutParams;
	private int shopType;

	public AddShopTypeAdapter(MainAddShopActivity activity, List<ShopItem> items, int shopType) {
		super();
		this.activity = activity;
		this.items = items;
		this.shopType = shopType;
		itemLayoutParams = new android.widget.AbsListView.LayoutParams(
				AppVarManager.getInstance().getScreenWidth() / 4, AppVarManager.getInstance().getScreenWidth() / 4);
	}

	public void setItems(List<ShopItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getShopItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ShopItem getShopItem(int position) {
		// Throws for a position outside the list instead of returning null.
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		AddShopItemHolder holder = null;
		// A cell is inflated only when the grid has none to recycle. Otherwise the holder stored
		// in the tag is reused.
		if (convertView== null) {
			holder = new AddShopItemHolder();
			view = LayoutInflater.from(activity).inflate(R.layout.gridview_mainitem_add,
			null);
			holder.nameText = (TextView) view.findViewById(R.id.gridview_mainitemadd_name);
			holder.iconView = (ImageView) view.findViewById(R.id.gridview_mainitemadd_icon);
			holder.numView = (MyCircleView) view.findViewById(R.id.gridview_mainitemadd_num);
			holder.reduceIconView= (ImageView) view.findViewById(R.id.image_gridview_reduce);
			holder.rootLayout = (RelativeLayout) view.findViewById(R.id.rela_top_match);
			view.setTag(holder);
		}else {
			view= convertView;
			holder = (AddShopItemHolder) view.getTag();
		}
		ShopItem item = items.get(position);
		if (item != null) {
			// The badge is hidden and the icon and name shown on every bind, since a recycled cell
			// may carry another item's state.
			holder.numView.setVisibility(View.GONE);
			holder.iconView.setVisibility(View.VISIBLE);
			holder.nameText.setVisibility(View.VISIBLE);
			view.setBackgroundResource(R.drawable.gridview_line);
			holder.nameText.setText(item.getModule_name());
		// A count of exactly 1 shows the minus drawable, and any other count shows the plus
		// drawable.
		if (item.getCount() == 1)
			holder.reduceIconView.setBackgroundResource(R.drawable.add_reduce);
		else
			holder.reduceIconView.setBackgroundResource(R.drawable.add_plus);
		// Only these five types set an icon. For other types the reused cell keeps its previous
		// icon and button visibility.
		if ("400".equals(item.getModule_type())) {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.add_market, holder.iconView, AppVarManager.getInstance().getImageOptions());
			holder.reduceIconView.setVisibility(View.VISIBLE);
		}else if ("401".equals(item.getModule_type())) {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.add_weixin, holder.iconView, AppVarManager.getInstance().getImageOptions());
			holder.reduceIconView.setVisibility(View.VISIBLE);
		}else if ("402".equals(item.getModule_type())) {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.add_rang, holder.iconView, AppVarManager.getInstance().getImageOptions());
			holder.reduceIconView.setVisibility(View.VISIBLE);
		}else if ("403".equals(item.getModule_type())) {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.add_ceng, holder.iconView, AppVarManager.getInstance().getImageOptions());
			holder.reduceIconView.setVisibility(View.VISIBLE);
		}else if ("404".equals(item.getModule_type())) {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.add_alipay, holder.iconView, AppVarManager.getInstance().getImageOptions());
			holder.reduceIconView.setVisibility(View.VISIBLE);
		}
		}
		view.setLayoutParams(itemLayoutParams);
		// The position goes into the tag on each bind so the click handler, built afresh here,
		// reads the current index.
		holder.rootLayout.setTag(position);
		holder.rootLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int flag = Integer.decode(v.getTag().toString());
				// The flag is 1 when the count is 1 at click time and 0 otherwise, the same test
				// that picked the minus or plus icon.
				if(items.get(flag).getCount() == 1){
					activity.setItemSelected(flag,1,shopType);
				}else{
					activity.setItemSelected(flag,0,shopType);
				}
			}
		});
		return view;
	}
	
	class AddShopItemHolder{
		RelativeLayout rootLayout;
		TextView nameText;
		ImageView iconView;
		MyCircleView numView;
		ImageView reduceIconView;
	}
}
