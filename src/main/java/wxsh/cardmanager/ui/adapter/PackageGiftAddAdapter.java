/*
 * Shows package items as editable rows. Each row holds the goods name, a price field, the origin
 * price struck through with its unit, and a quantity between reduce and add icons. No holder is
 * kept, so every bind repeats the view lookups. The price field is tagged with its row index so
 * that the field identifies the item it shows. The price field comes from getPrice and the
 * struck-through text from getOrigin_price.
 */
package wxsh.cardmanager.ui.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Packages;
import wxsh.cardmanager.ui.clientnew.MemberPackagesEditActivity;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtils;

public class PackageGiftAddAdapter extends BaseAdapter {
	
	private ArrayList<Packages.Item> packages;
	private MemberPackagesEditActivity activity;
	/** 价格输入框是否需要获取焦点 */
	private boolean pendingFocus = false;
	private boolean editable = true;
	
	/**
	 * 构造方法 初始化参数
	 * @param activity
	 * @param packages
	 */
	public PackageGiftAddAdapter(MemberPackagesEditActivity activity, ArrayList<Packages.Item> packages) {
		this.activity = activity;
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
		if (v == null) {
			// Inflates with the application-wide context held by AppVarManager rather than with
			// the activity passed to the constructor.
			v = LayoutInflater.from(AppVarManager.getInstance().getContext()).inflate(R.layout.listview_buygiftaddlist_item, null);
		}
		final TextView itemNameTextView = (TextView) v.findViewById(R.id.listview_buygiftaddlist_item_name);
		final EditText discountPriceEditText = (EditText) v.findViewById(R.id.listview_buygiftaddlist_item_discountprice);
		TextView originalPriceTextView = (TextView) v.findViewById(R.id.listview_buygiftaddlist_item_originalprice);
		ImageView reduceView = (ImageView) v.findViewById(R.id.listview_buygiftaddlist_item_reduce);
		TextView countTextView = (TextView) v.findViewById(R.id.listview_buygiftaddlist_item_count);
		ImageView addView = (ImageView) v.findViewById(R.id.listview_buygiftaddlist_item_add);
		// The index tag is rewritten on every bind, so a recycled row's field always carries the
		// index of the item it now shows.
		discountPriceEditText.setTag(index);
		final Packages.Item item = getPackage(index);
		// Focus goes to whichever row is bound first after the flag is raised, and that depends on
		// the order in which the list asks for views.
		if(pendingFocus) {
			discountPriceEditText.requestFocus();
			pendingFocus = false;
		}
		if (item != null) {
			itemNameTextView.setText(item.getGoods_name());
			// The price field is refilled from the item on every bind, so any text typed into a
			// recycled row is overwritten by the new item's price.
			discountPriceEditText.setText(StringUtils.formatMoney(item.getPrice()));
			originalPriceTextView.setText("￥"+StringUtils.formatMoney(item.getOrigin_price()) + "元" + "/"+ item.getUnit_name());
			// Turns on the strike-through paint flag so the price line is drawn crossed out.
			originalPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
			countTextView.setText(String.valueOf(item.getQty()));
		}
		return v;
	}
}
