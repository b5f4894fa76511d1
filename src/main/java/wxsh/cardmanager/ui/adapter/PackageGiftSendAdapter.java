/*
 * Binds package items to rows showing the goods name, the origin price with its unit, and the
 * quantity in an edit field placed between reduce and add icons. Rows are recycled through a
 * holder kept in the view tag, so getView only rewrites texts. The caller owns the list, and
 * setPackages swaps it and redraws.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Packages;
import wxsh.cardmanager.util.StringUtils;

public class PackageGiftSendAdapter extends BaseAdapter {
	
	private ArrayList<Packages.Item> packages;
	private Context context;
	public List<Long> selectedIds = new ArrayList<Long>();
	private boolean enabled = true;
	/**
	 * 构造方法 初始化参数
	 * @param context
	 * @param packages
	 */
	public PackageGiftSendAdapter(Context context, ArrayList<Packages.Item> packages) {
		this.context = context;
		this.packages = packages;
	}
	
	/**
	 * 设置新的数据源
	 * @param packages
	 */
	public void setPackages(ArrayList<Packages.Item> packages) {
		this.packages = packages;
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return packages.size();
	}

	@Override
	public Object getItem(int index) {
		return getPackage(index);
	}

	public Packages.Item getPackage(int index) {
		return packages.get(index);
	}
	
	
	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int index, View v, ViewGroup viewGroup) {
		PackageGiftSendViewHolder holder;
		if (v == null) {
			holder = new PackageGiftSendViewHolder();
			// With a null parent the layout's root layout attributes are not applied, and the list
			// supplies default parameters.
			v = LayoutInflater.from(context).inflate(R.layout.listview_buygiftsendlist_item, null);
			holder.nameText = (TextView) v.findViewById(R.id.listview_buygiftsendlist_item_name);
			holder.originalPriceText = (TextView) v.findViewById(R.id.listview_buygiftsendlist_item_originalprice);
			holder.reduceButton = (ImageView) v.findViewById(R.id.listview_buygiftsendlist_item_reduce);
			holder.countEdit = (EditText) v.findViewById(R.id.listview_buygiftsendlist_item_count);
			holder.addButton = (ImageView) v.findViewById(R.id.listview_buygiftsendlist_item_add);
			v.setTag(holder);
		} else {
			holder = (PackageGiftSendViewHolder) v.getTag();
		}
		
		Packages.Item item = getPackage(index);
		if (item != null) {
			holder.nameText.setText(item.getGoods_name());
			// The text is built as "￥", the formatted origin price, "元", a slash and the unit
			// name. It uses getOrigin_price, as the add adapter does.
			holder.originalPriceText.setText("￥"+ StringUtils.formatMoney(item.getOrigin_price()) + "元" + "/" + item.getUnit_name());
			// The quantity is written into the edit field on every bind, so a recycled row shows
			// the new item's count in place of any text left in it.
			holder.countEdit.setText(String.valueOf(item.getQty()));
			
		}
		return v;
	}

	class PackageGiftSendViewHolder {
		TextView  nameText, originalPriceText;
		ImageView reduceButton;
		EditText countEdit;
		ImageView addButton;
		
	}
	
}
