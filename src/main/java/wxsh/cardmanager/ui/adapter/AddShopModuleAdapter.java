/*
 * Supplies the cells of a grid for adding or removing shop modules. Each cell is a square a
 * quarter of the screen wide and shows the module name, an icon chosen by module type, and a plus
 * or minus button. Views follow the usual convertView and holder pattern, and each cell's root
 * layout carries its position as a tag so the click handler can look the item up again. A click
 * hands the position, a 0/1 flag derived from the item's count, and the adapter's shopType to
 * MainAddShopActivity.setItemSelected. setItems swaps the list and redraws.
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

public class AddShopModuleAdapter extends BaseAdapter {

	private MainAddShopActivity activity;
	private List<ShopItem> items;
	/**
	 * One params object is shared by every cell. On a 1080 px wide screen both sides are 1080 / 4
	 * = 270 px, and integer division drops any remainder.
	 */
	AbsListView.LayoutParams itemLayoutParams;
	/**
	 * Passed unchanged to every setItemSelected call so the activity can tell which grid the click
	 * came from.
	 */
	private int shopType;

	public AddShopModuleAdapter(MainAddShopActivity activity, List<ShopItem> items, int shopType) {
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

	/**
	 * Plain List.get, so a position outside the list throws instead of returning null.
	 */
	public ShopItem getShopItem(int position) {
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		AddShopModuleHolder holder = null;
		// A recycled cell keeps its holder in the tag, so the findViewById lookups run only once
		// per inflated view.
		if (convertView== null) {
			holder = new AddShopModuleHolder();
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
			holder = (AddShopModuleHolder) view.getTag();
		}
		ShopItem item = items.get(position);
		if (item != null) {
			// The count badge is always hidden in this grid. Icon and name visibility are reset
			// because a recycled cell may arrive in any state.
			holder.numView.setVisibility(View.GONE);
			holder.iconView.setVisibility(View.VISIBLE);
			holder.nameText.setVisibility(View.VISIBLE);
			view.setBackgroundResource(R.drawable.gridview_line);
			holder.nameText.setText(item.getModule_name());
			// A count of exactly 1 shows the minus drawable. Any other count, including 0 or 2,
			// shows the plus drawable.
			if (item.getCount() == 1)
				holder.reduceIconView.setBackgroundResource(R.drawable.add_reduce);
			else
				holder.reduceIconView.setBackgroundResource(R.drawable.add_plus);
			if ("201".equals(item.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_dingcan_new, holder.iconView, AppVarManager.getInstance().getImageOptions());
				holder.reduceIconView.setVisibility(View.VISIBLE);
			}else if ("202".equals(item.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_currency_new, holder.iconView, AppVarManager.getInstance().getImageOptions());
				holder.reduceIconView.setVisibility(View.VISIBLE);
			}else if ("203".equals(item.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_daijinquan_new, holder.iconView, AppVarManager.getInstance().getImageOptions());
				holder.reduceIconView.setVisibility(View.VISIBLE);
			}else if ("204".equals(item.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_xundianbao_new, holder.iconView, AppVarManager.getInstance().getImageOptions());
				holder.reduceIconView.setVisibility(View.VISIBLE);
			}else if ("205".equals(item.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_yidingjia_new, holder.iconView, AppVarManager.getInstance().getImageOptions());
				holder.reduceIconView.setVisibility(View.VISIBLE);
			}else if ("206".equals(item.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_shouyinjian_new, holder.iconView, AppVarManager.getInstance().getImageOptions());
				holder.reduceIconView.setVisibility(View.VISIBLE);
			}else if ("207".equals(item.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_fuwu_new, holder.iconView, AppVarManager.getInstance().getImageOptions());
				holder.reduceIconView.setVisibility(View.VISIBLE);
			}else if ("208".equals(item.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_lipinquan_new, holder.iconView, AppVarManager.getInstance().getImageOptions());
				holder.reduceIconView.setVisibility(View.VISIBLE);
			}else if ("209".equals(item.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_weizhang_new, holder.iconView, AppVarManager.getInstance().getImageOptions());
				holder.reduceIconView.setVisibility(View.VISIBLE);
			} else if("300".equals(item.getModule_type())){
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_live_new, holder.iconView, AppVarManager.getInstance().getImageOptions());
				holder.reduceIconView.setVisibility(View.VISIBLE);
			}else if("301".equals(item.getModule_type())){
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_zhibo_store_new, holder.iconView, AppVarManager.getInstance().getImageOptions());
				holder.reduceIconView.setVisibility(View.VISIBLE);
			}else if("302".equals(item.getModule_type())){
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_membermarketing_new, holder.iconView, AppVarManager.getInstance().getImageOptions());
				holder.reduceIconView.setVisibility(View.VISIBLE);
			}else if("303".equals(item.getModule_type())){
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_activestore_new, holder.iconView, AppVarManager.getInstance().getImageOptions());
				holder.reduceIconView.setVisibility(View.VISIBLE);
			}
		}
		// Applied on every bind, because an inflated cell has no grid layout params of its own.
		view.setLayoutParams(itemLayoutParams);
		// The tag is refreshed on each bind because a recycled cell may now stand for another
		// position. The listener below reads the position back from it.
		holder.rootLayout.setTag(position);
		holder.rootLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Integer.decode on the tag's string turns the stored Integer back into an index.
				// The count is read at click time, so it comes from the list that is current when
				// the click happens.
				int flag = Integer.decode(v.getTag().toString());
				// Mirrors the icon rule: a count of 1 (minus shown) passes 1, and anything else
				// passes 0.
				if(items.get(flag).getCount() == 1){
					activity.setItemSelected(flag,1,shopType);
				}else{
					activity.setItemSelected(flag,0,shopType);
				}
			}
		});
		return view;
	}
	
	class AddShopModuleHolder{
		RelativeLayout rootLayout;
		TextView nameText;
		ImageView iconView;
		MyCircleView numView;
		ImageView reduceIconView;
	}
}
