/*
 * Renders selectable categories, each as a name with a check icon. The selected flag on each
 * AlliTypeSelectBean decides how its row looks. The adapter holds no selection of its own, so a
 * change to a bean's flag shows up on the next redraw.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.AlliTypeSelectBean;

public class CategorySelectAdapter extends BaseAdapter{
	
	private Context context;
	private List<AlliTypeSelectBean> categories;
	
	public CategorySelectAdapter(Context context,List<AlliTypeSelectBean> categories){
		this.context=context;
		this.categories=categories;
	}
	
	@Override
	public int getCount() {
		// Reads the list directly, so categories must be non-null from construction on, and
		// getCategory indexes it without checks.
		return categories.size();
	}
	
	@Override
	public Object getItem(int position) {
		return getCategory(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public AlliTypeSelectBean getCategory(int position){
		return categories.get(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategorySelectViewHolder holder=null;
		if(convertView==null){
			holder=new CategorySelectViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.listview_con_select_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.categry_item_name);
			holder.iconView=(ImageView) convertView.findViewById(R.id.category_selected);
			convertView.setTag(holder);
		}else{
			holder=(CategorySelectViewHolder) convertView.getTag();
		}
		
		AlliTypeSelectBean bean=getCategory(position);
		holder.nameView.setText(bean.getName());
		// Both branches set the text color and the icon visibility, so a recycled view never keeps
		// the look of the row it showed before. Selected rows get #F04B4B text and a visible icon;
		// all others get #666666 text and no icon.
		if(bean.isSelected()){
			holder.iconView.setVisibility(View.VISIBLE);
			holder.nameView.setTextColor(Color.parseColor("#F04B4B"));
		}else{
			holder.nameView.setTextColor(Color.parseColor("#666666"));
			holder.iconView.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class CategorySelectViewHolder{
		TextView nameView;
		ImageView iconView;
	}

}
