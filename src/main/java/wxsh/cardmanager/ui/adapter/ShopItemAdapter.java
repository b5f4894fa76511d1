/*
 * Feeds a grid of ShopItem entries into square cells, each a quarter of the screen wide, and sends
 * taps on a cell's top area back to the owning MainAddShopActivity. getView binds the name, picks
 * a toggle image from the item's count and an icon from its module type code. The click handler
 * reads the cell's position back from a view tag and calls setItemSelected with that position, a
 * flag from the count and the shopType fixed at construction. The list is held by reference, so
 * the adapter always reads whatever list it was last given.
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

public class ShopItemAdapter extends BaseAdapter {

	/**
	 * Used both as the context for inflating cells and as the target of every tap callback.
	 */
	private MainAddShopActivity activity;

	private List<ShopItem> shopItems;
	/**
	 * Passed unchanged as the third argument of every setItemSelected call.
	 */
	private int shopType;
	
	/**
	 * One instance is built once and applied to every cell, so all cells share the same square
	 * size.
	 */
	AbsListView.LayoutParams itemLayoutParams;

	public ShopItemAdapter(MainAddShopActivity activity, List<ShopItem> shopItems, int shopType) {
		super();
		this.activity = activity;
		this.shopItems = shopItems;
		this.shopType = shopType;
		
		// Integer division truncates, so a 1080 px wide screen gives 270 x 270 cells, and so does
		// a 1081 px one.
		itemLayoutParams = new AbsListView.LayoutParams(AppVarManager.getInstance().getScreenWidth() / 4, AppVarManager.getInstance().getScreenWidth() / 4);
	}

	/**
	 * Replaces the list reference rather than copying it; notifyDataSetChanged makes the grid ask
	 * getCount and getView again.
	 */
	public void setItems(List<ShopItem> shopItems) {
		this.shopItems = shopItems;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shopItems.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public ShopItem getItemAt(int position) {
		return shopItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever items move in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShopItemHolder holder;
		// findViewById runs only when a cell is first inflated; recycled cells get their holder
		// back from the tag.
		if (convertView == null) {
			holder = new ShopItemHolder();
			// Inflated without a parent, so the root's XML layout params are dropped; the explicit
			// setLayoutParams further down sizes the cell.
			convertView = LayoutInflater.from(activity).inflate(R.layout.gridview_mainitem_add, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.gridview_mainitemadd_name);
			holder.iconImage = (ImageView) convertView.findViewById(R.id.gridview_mainitemadd_icon);
			holder.numCircle = (MyCircleView) convertView.findViewById(R.id.gridview_mainitemadd_num);
			holder.reduceImage = (ImageView) convertView.findViewById(R.id.image_gridview_reduce);
			holder.topLayout = (RelativeLayout) convertView.findViewById(R.id.rela_top_match);
			convertView.setTag(holder);
		} else {
			holder = (ShopItemHolder) convertView.getTag();
		}
		ShopItem item = shopItems.get(position);
		if (item != null) {
			// These resets run on every bind so a recycled cell does not keep another item's
			// visibility or background.
			holder.numCircle.setVisibility(View.GONE);
			holder.iconImage.setVisibility(View.VISIBLE);
			holder.nameText.setVisibility(View.VISIBLE);
			convertView.setBackgroundResource(R.drawable.gridview_line);
			holder.nameText.setText(item.getModule_name());
		}
		// A count of exactly 1 shows add_reduce and any other count shows add_plus; the same test
		// picks the flag sent on tap.
		if(item.getCount() == 1){
			holder.reduceImage.setBackgroundResource(R.drawable.add_reduce);
		}else{
			holder.reduceImage.setBackgroundResource(R.drawable.add_plus);
		}
		if("501".equals(item.getModule_type())){
			ImageLoader.getInstance().displayImage("drawable://"+R.drawable.cm_shopping_card, holder.iconImage, AppVarManager.getInstance().getImageOptions());
			holder.reduceImage.setVisibility(View.VISIBLE);
		}else if("502".equals(item.getModule_type())){
			ImageLoader.getInstance().displayImage("drawable://"+R.drawable.cm_shopping_buygiveprod, holder.iconImage, AppVarManager.getInstance().getImageOptions());
			holder.reduceImage.setVisibility(View.VISIBLE);
		}else if("503".equals(item.getModule_type())){
			ImageLoader.getInstance().displayImage("drawable://"+R.drawable.cm_c_card, holder.iconImage, AppVarManager.getInstance().getImageOptions());
			holder.reduceImage.setVisibility(View.VISIBLE);
		}else if("504".equals(item.getModule_type())){
			ImageLoader.getInstance().displayImage("drawable://"+R.drawable.cm_shopping_othercommodity, holder.iconImage, AppVarManager.getInstance().getImageOptions());
			holder.reduceImage.setVisibility(View.VISIBLE);
		}
		convertView.setLayoutParams(itemLayoutParams);
		// The position is stored on the view so the listener can read it back at click time.
		holder.topLayout.setTag(position);
		holder.topLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the Integer set above, so its string form parses back to it: a tag of
				// 3 gives "3" and then 3.
				int position=Integer.decode(v.getTag().toString());
				// The item is looked up in the current list at click time: count 1 sends flag 1,
				// any other count sends 0.
				if(shopItems.get(position).getCount()==1){
					activity.setItemSelected(position, 1, shopType);
				}else{
					activity.setItemSelected(position, 0, shopType);
				}
				
			}
		});
		return convertView;
	}

	/**
	 * Caches a cell's child views; stored as the cell's tag so rebinding skips findViewById.
	 */
	class ShopItemHolder {

		RelativeLayout topLayout;
		TextView nameText;
		ImageView iconImage;
		MyCircleView numCircle;
		ImageView reduceImage;
	}

}
