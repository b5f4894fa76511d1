/*
 * Backs a grid of service tiles, each a quarter of the screen width square, showing a name and an
 * icon picked by module type through the shared ImageLoader. Taps are handled here: types 501 and
 * 503 open ListActivity with index_type 406 or 400, 502 opens UserFeedBackActivity, and 504 opens
 * DepositMessageActivity. setItems replaces the list and triggers a redraw. Views are recycled
 * through a ViewHolder kept in each view's tag.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import wxsh.cardmanager.ui.DepositMessageActivity;
import wxsh.cardmanager.ui.ListActivity;
import wxsh.cardmanager.ui.UserFeedBackActivity;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.view.MyCircleView;

public class ShopServiceAdapter extends BaseAdapter{
	
	private Context context;
	private List<ShopItem> items;
	
	/**
	 * Built once in the constructor and applied to every returned tile.
	 */
	AbsListView.LayoutParams itemParams;
	
	public ShopServiceAdapter(Context context, List<ShopItem> items) {
		this.context = context;
		this.items = items;
		
		// Both sides take screen width / 4; for example, a 720-pixel-wide screen gives 180 × 180
		// tiles.
		this.itemParams = new AbsListView.LayoutParams(
                AppVarManager.getInstance().getScreenWidth() / 4,
                AppVarManager.getInstance().getScreenWidth() / 4);
	}
	
	public void setItems(List<ShopItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// No null guard, so items must be non-null before the grid asks for a count.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getShopItem(position);
	}

	public ShopItem getShopItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			// 对于每一个View只创建一次，提高效率
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.gridview_mainitem,null);
			holder.nameView = (TextView) view.findViewById(R.id.gridview_mainitem_name);
			holder.iconView = (ImageView) view.findViewById(R.id.gridview_mainitem_icon);
			holder.numView = (MyCircleView) view.findViewById(R.id.gridview_mainitem_num);
			holder.containerView = (RelativeLayout) view.findViewById(R.id.rela_gridview);
			
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// Field binding and the click listener both sit inside the null check, so a null item gets
		// neither.
		ShopItem item = items.get(position);
		
		if(item != null){
			// Visibility and background are reset first because the view may be recycled from
			// another module.
			holder.numView.setVisibility(View.GONE);
			holder.iconView.setVisibility(View.VISIBLE);
			holder.nameView.setVisibility(View.VISIBLE);
			
			view.setBackgroundResource(R.drawable.gridview_line);
			holder.nameView.setText(item.getModule_name());

            // The badge needs a nonzero count and type 402, 101 or 102. None of types 501 to 504
            // is in that set, so tiles of those types always keep it hidden.
            if (item.getCount() == 0 || (!"402".equals(item.getModule_type()) && !"101".equals(item.getModule_type()) && !"102".equals(item.getModule_type()))) {
				holder.numView.setVisibility(View.GONE);
			} else {
				holder.numView.setTextColor(Color.WHITE);
				//背景色
				holder.numView.setCircleColor(Color.parseColor("#CB2920"));
				//边框色
				holder.numView.setSideColor(Color.WHITE);

				holder.numView.setVisibility(View.VISIBLE);
				holder.numView.setText(String.valueOf(item.getCount()));
			}
            // Only types 501 to 504 load an icon, each from one fixed drawable URI with the
            // app-wide image options.
            if ("501".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131231567", holder.iconView,AppVarManager.getInstance().getImageOptions());
            } else if ("502".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131231573", holder.iconView,AppVarManager.getInstance().getImageOptions());
            } else if ("503".equals(item.getModule_type())) {
                ImageLoader.getInstance().displayImage("drawable://2131231555", holder.iconView,AppVarManager.getInstance().getImageOptions());
            } else if ("504".equals(item.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://2131231688", holder.iconView,AppVarManager.getInstance().getImageOptions());
			}
            
            // The bound position is stored on the container and decoded in onClick to find the
            // tapped item in the current list.
            holder.containerView.setTag(position);
            holder.containerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = Integer.decode(v.getTag().toString());
                    String module_type = items.get(position).getModule_type();
                    
                    if ("501".equals(module_type)) {
                    	Bundle bundle = new Bundle();
       				 	// Types 501 and 503 open the same ListActivity and differ only in the int
       				 	// extra index_type: 406 for 501 and 400 for 503.
       				 	bundle.putInt("index_type", 406);
       				 	Intent	intent	= new Intent(context, ListActivity.class);
       				 	intent.putExtras(bundle);
       				 	context.startActivity(intent);
                    } else if ("502".equals(module_type)) {
                    	context.startActivity(new Intent(context, UserFeedBackActivity.class));
                    } else if ("503".equals(module_type)) {
                    	Bundle bundle = new Bundle();
       				 	bundle.putInt("index_type", 400);
       				 	Intent	intent	= new Intent(context, ListActivity.class);
       				 	intent.putExtras(bundle);
       				 	context.startActivity(intent);
                    } else if ("504".equals(module_type)) {
                    	 context.startActivity(new Intent(context, DepositMessageActivity.class));
					}
                }
                
            });
		}
		
		// Applied on every bind so that recycled tiles keep the square size.
		view.setLayoutParams(itemParams);
		
		return view;
	}

	class ViewHolder {
		TextView nameView;

		ImageView iconView;
		MyCircleView numView;
		RelativeLayout containerView;
	}
}
