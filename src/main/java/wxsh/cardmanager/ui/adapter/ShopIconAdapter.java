/*
 * Backs a grid of shop module tiles. Each tile is a square a quarter of the screen width wide and
 * shows the module's name, an icon chosen by module type and, for a few types, a count badge. A
 * tap reads the tile's position back from its container tag and passes that position and the
 * item's module type to the OnModuleClickListener given at construction, so the caller decides
 * what to do. setItems replaces the list and triggers a redraw. Views are recycled through a
 * ViewHolder kept in each view's tag.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.graphics.Color;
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
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.view.MyCircleView;

public class ShopIconAdapter extends BaseAdapter {
	
	private Context context;
	private List<ShopItem> items;
	
	/**
	 * Receives every tile tap. It is called without a null check, so a listener must be supplied.
	 */
	private OnModuleClickListener listener;
	
	/**
	 * One LayoutParams instance is built in the constructor and applied to every tile this adapter
	 * returns.
	 */
	AbsListView.LayoutParams itemParams;
	
	public interface OnModuleClickListener {
		/**
		 * position is the adapter index of the tapped tile; module_type is that item's type
		 * string, read at the moment of the tap.
		 */
		void onModuleClick(int position, String module_type);
	}
	
	public ShopIconAdapter(Context context, List<ShopItem> items,
            OnModuleClickListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
		
		// Width and height both take screen width / 4. For example, a 1080-pixel-wide screen gives
		// 270 × 270 tiles, so four tiles span the width.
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
		// There is no empty or null guard here, so items must be non-null before the grid asks for
		// a count.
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
			view = LayoutInflater.from(context).inflate(R.layout.gridview_mainitem,
					null);
			holder.nameView = (TextView) view.findViewById(R.id.gridview_mainitem_name);
			
			holder.iconView = (ImageView) view.findViewById(R.id.gridview_mainitem_icon);
			
			holder.numView = (MyCircleView) view.findViewById(R.id.gridview_mainitem_num);

            holder.containerView = (RelativeLayout) view.findViewById(R.id.rela_gridview);

			// The tag holds the holder, so later calls that receive this view as convertView get
			// its cached children back.
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		ShopItem item = items.get(position);
		if (item != null) {
		    // These fields are reset before binding because the view may be recycled from another
		    // module. The badge starts hidden and is shown only by the else branch below.
		    holder.numView.setVisibility(View.GONE);

		    holder.iconView.setVisibility(View.VISIBLE);
			
			holder.nameView.setVisibility(View.VISIBLE);

            view.setBackgroundResource(R.drawable.gridview_line);

            holder.nameView.setText(item.getModule_name());

			  // The badge appears only for types 402, 101 and 102, and only with a nonzero count.
			  // For example, type 101 with count 3 shows "3" in white on the circle. Type 101 with
			  // count 0, or type 201 with any count, keeps it hidden.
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
			
			// Each recognized module type loads one fixed drawable URI through the shared
			// ImageLoader, using the app-wide image options. The checks run in order and the first
			// type that matches decides the icon.
			if ("201".equals(item.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://2131231572", holder.iconView,AppVarManager.getInstance().getImageOptions()); 
			} else if ("202".equals(item.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://2131231557", holder.iconView,AppVarManager.getInstance().getImageOptions()); 
			} else if ("203".equals(item.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://2131231558", holder.iconView,AppVarManager.getInstance().getImageOptions()); 
			} else if ("204".equals(item.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://2131231565", holder.iconView, AppVarManager.getInstance().getImageOptions());
			} else if ("205".equals(item.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://2131231566", holder.iconView, AppVarManager.getInstance().getImageOptions());
				
			} else if ("206".equals(item.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://2131231551", holder.iconView, AppVarManager.getInstance().getImageOptions());
			} else if ("207".equals(item.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://2131231564", holder.iconView, AppVarManager.getInstance().getImageOptions());
			} else if ("208".equals(item.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://2131231570", holder.iconView, AppVarManager.getInstance().getImageOptions());
			} else if ("209".equals(item.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://2131231561", holder.iconView, AppVarManager.getInstance().getImageOptions());
			} else if ("300".equals(item.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://2131231560", holder.iconView, AppVarManager.getInstance().getImageOptions());
			} else if ("301".equals(item.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://2131231559", holder.iconView, AppVarManager.getInstance().getImageOptions());
			} else if ("210".equals(item.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://2131231136", holder.iconView, AppVarManager.getInstance().getImageOptions());
			} else if ("213".equals(item.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://2131231131", holder.iconView, AppVarManager.getInstance().getImageOptions());
			} else if ("406".equals(item.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://2131231060", holder.iconView, AppVarManager.getInstance().getImageOptions());
			} else if ("302".equals(item.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://2131231563", holder.iconView, AppVarManager.getInstance().getImageOptions());
			} else if ("211".equals(item.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://2131231234", holder.iconView, AppVarManager.getInstance().getImageOptions());
			} else if ("212".equals(item.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://2131231585", holder.iconView, AppVarManager.getInstance().getImageOptions());
			} else if ("303".equals(item.getModule_type())) {
				ImageLoader.getInstance().displayImage("drawable://2131231375", holder.iconView, AppVarManager.getInstance().getImageOptions());
			} else {
				// For any other type, a pending load on this view is cancelled before the image is
				// cleared. This stops a load started for the recycled view's previous item from
				// finishing later and showing the wrong icon.
				ImageLoader.getInstance().cancelDisplayTask(holder.iconView);
				holder.iconView.setImageDrawable(null);
			}
		}
		
		// Set on every bind, including recycled views, so that every tile keeps the square
		// quarter-width size.
		view.setLayoutParams(itemParams);
		
        // The container's tag carries the current position to the click handler. A new listener is
        // attached on each bind, replacing the one from the view's previous use.
        holder.containerView.setTag(position);
        holder.containerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Integer.decode parses the tag's text, which was just set from the bound
                // position. For example, tag 5 gives position 5, and the module type is then read
                // from whichever list is current at tap time.
                int position = Integer.decode(v.getTag().toString());
                String module_type = items.get(position).getModule_type();
                
                listener.onModuleClick(position, module_type);
            }

        });

		return view;
	}

	class ViewHolder {
		TextView nameView;
		
		ImageView iconView;
		MyCircleView numView;
		RelativeLayout containerView;
	}
}
