/*
 * Shows category names in a selection list, one text per BaseItem taken from its memo. A memo of
 * "-1" is shown as "无此分类" instead of the raw value. Rows are recycled through a holder in the view
 * tag. There is no setter, so the adapter keeps the list given to the constructor, and the caller
 * has to notify after changing it.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BaseItem;

public class CategoryAdapter extends BaseAdapter {

	private Context context;
	
	private List<BaseItem> items;
	
	/**
	 * 构造方法，初始化adapter
	 * @param context
	 * @param items
	 */
	public CategoryAdapter(Context context, List<BaseItem> items) {
		super();
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getBaseItem(position);
	}

	/**
	 * 得到具体某一项
	 * 
	 * @param position
	 * @return
	 */
	public BaseItem getBaseItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they name rows, not categories.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		CategoryViewHolder categoryViewHolder;
		if (view == null) {
			categoryViewHolder = new CategoryViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.listview_category_select_item, null);
			
			categoryViewHolder.nameText = (TextView) view.findViewById(R.id.categry_item_name);
			
			// The holder tag saves the name lookup when the list hands back a recycled row.
			view.setTag(categoryViewHolder);
		}else {
			categoryViewHolder = (CategoryViewHolder) view.getTag();
		}
		
		// getMemo is the receiver here, so the memo must be non-null. A memo of "-1" shows "无此分类",
		// and any other memo, such as "饮品", is shown exactly as stored.
		if(items.get(position).getMemo().equals("-1")){
			categoryViewHolder.nameText.setText("无此分类");
		} else {
			categoryViewHolder.nameText.setText(items.get(position).getMemo());
		}
		
		
		return view;
	}

	class CategoryViewHolder {
		TextView nameText;
	}
}
