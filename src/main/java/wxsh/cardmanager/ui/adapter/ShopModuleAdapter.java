/*
 * Backs a grid of bill-related shop tiles, each showing a name, a subtitle, an icon loaded with
 * Glide and, for types 402, 101 and 102 with a nonzero count, a badge. This adapter handles taps
 * itself. Types 100 and 101 open BillActivity with pid 1 or 2, 103 opens ShopBillActivity, and 102
 * opens WebViewActivity on the item's link with the current user's openid appended. setItems
 * replaces the list and triggers a redraw. Views are recycled through a ViewHolder kept in each
 * view's tag.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ShopItem;
import wxsh.cardmanager.ui.BillActivity;
import wxsh.cardmanager.ui.ShopBillActivity;
import wxsh.cardmanager.ui.WebViewActivity;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.LinkUtil;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.view.MyCircleView;

public class ShopModuleAdapter extends BaseAdapter {
	
	private Context context;
	private List<ShopItem> items;
	
	public ShopModuleAdapter(Context context, List<ShopItem> items) {
		this.context = context;
		
		this.items = items;
	}
	
	public void setItems(List<ShopItem> items) {
		this.items = items;
		notifyDataSetChanged();
	} 
	
	@Override
	public int getCount() {
		// No null guard, so items must be non-null before the adapter is attached.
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
			// Inflates the bill variant of the tile layout, which also provides a subtitle view
			// and a second image view.
			view = LayoutInflater.from(context).inflate(R.layout.gridview_mainitem_for_bill,
					null);
			holder.nameView = (TextView) view.findViewById(R.id.gridview_mainitem_name);

			holder.descView = (TextView) view.findViewById(R.id.gridview_mainitem_desc);

			holder.iconView = (ImageView) view.findViewById(R.id.gridview_mainitem_icon);

			holder.numView = (MyCircleView) view.findViewById(R.id.gridview_mainitem_num);

            holder.containerView = (RelativeLayout) view.findViewById(R.id.rela_gridview);
			
			holder.imageView = (ImageView) view.findViewById(R.id.image_gridview_item);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		ShopItem item = items.get(position);
		if (item != null) {
		    // Visibility and background are reset first because the view may be recycled from a
		    // different module.
		    holder.numView.setVisibility(View.GONE);

		    holder.iconView.setVisibility(View.VISIBLE);
			
			holder.nameView.setVisibility(View.VISIBLE);

            view.setBackgroundResource(R.drawable.gridview_line);

            holder.nameView.setText(item.getModule_name());

			  // Same badge rule as the other tile adapters: it shows only for types 402, 101 and
			  // 102, and only with a nonzero count.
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
	    	 // Types 100 to 103 each pair a local drawable, loaded by resource id through Glide,
	    	 // with a fixed subtitle string.
	    	 if ("100".equals(item.getModule_type())) {
	    		// 充值记录
	    		Glide.with(context).
                load(Integer.valueOf(R.drawable.shop_bill_icon)).
                   into(holder.iconView);

	        	holder.descView.setText("今日充值总额");
	        	
	        } else if ("101".equals(item.getModule_type())) {
	            Glide.with(context).
                        load(Integer.valueOf(R.drawable.shop_verification_icon)).
                        into(holder.iconView);

	        	holder.descView.setText("今日消费总额");
	        } else if ("102".equals(item.getModule_type())) {
	            Glide.with(context).
                        load(Integer.valueOf(R.drawable.shop_sale_icon)).
                        into(holder.iconView);

	        	holder.descView.setText("会员消费金额");

	        } else if ("103".equals(item.getModule_type())) {
	            Glide.with(context).
                        load(Integer.valueOf(R.drawable.shop_settlement_icon)).
                        into(holder.iconView);

	        	holder.descView.setText("联盟连锁商店");
	        } 
		}
		
        // The bound position is stored on the container and read back in onClick. The listener is
        // replaced on every bind.
        holder.containerView.setTag(position);
        holder.containerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = Integer.decode(v.getTag().toString());
                String module_type = items.get(position).getModule_type();
                
                // Types 100 and 101 open the same BillActivity and differ only in the pid extra,
                // passed as the string "1" or "2".
                if ("100".equals(module_type)) {
                    Intent intent = new Intent(context, BillActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("pid", String.valueOf(1));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else if ("101".equals(module_type)) {
                    Intent intent = new Intent(context, BillActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("pid", String.valueOf(2));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else if ("103".equals(module_type)) {
                	context.startActivity(new Intent(context, ShopBillActivity.class));
                } else if ("102".equals(module_type)) {
                	
                	// A type 102 tile does nothing when its item has no module link.
                	if (StringUtils.isEmpty(items.get(position).getModule_link())) return;
                	String value = LinkUtil.formatLink(items.get(position).getModule_link());
        			// The openid is joined with "?" when the formatted link has no query yet, and
        			// with "&" otherwise. For example, ".../page" becomes ".../page?openid=..."
        			// and ".../page?a=1" becomes ".../page?a=1&openid=...".
        			if (!value.contains("?")) {
        				value += "?";
        			} else {
        				value += "&";
        			}
        			
        			// Reads the current user from AppVarManager and uses it without a check, so a
        			// user must be set before a type 102 tile is tapped.
        			value += "openid="+AppVarManager.getInstance().getUser().getOpenid();
					Bundle bundle = new Bundle();
					bundle.putString("web_url", value);
					// The item's bdcode is passed to WebViewActivity under the key "bdcode",
					// together with the built URL under "web_url".
					bundle.putString("bdcode",items.get(position).getBdcode());
					
					Intent	intent = new Intent(context, WebViewActivity.class);
                    intent.putExtras(bundle);
					context.startActivity(intent);
				}
            }
            
        });

		return view;
	}

	class ViewHolder {
		TextView nameView;
		TextView descView;
		
		ImageView iconView;
		MyCircleView numView;
		RelativeLayout containerView;
		
		ImageView imageView;
	}
}
