/*
 * Feeds a list view with bill rows, each showing the amount, a type label picked from the bill's
 * type code, and the add time split into a date line and a clock-time line. A row is inflated once
 * and then reused through a holder kept in its view tag, so later calls to getView only rewrite
 * the texts. The caller owns the bill list, and setBills swaps the reference and asks the list to
 * redraw.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BillItem;
import wxsh.cardmanager.util.DateUtil;
import wxsh.cardmanager.util.StringUtils;

public class BillListAdapter extends BaseAdapter{

	private ArrayList<BillItem> bills;
	private Context context;
	
	
	/**
	 * 构造方法 初始化参数
	 * @param context
	 * @param bills
	 */
	public BillListAdapter(Context context, ArrayList<BillItem> bills) {
		this.context = context;
		this.bills = bills;
	}
	
	/**
	 * 设置新的数据源
	 * @param bills
	 */
	public void setBills(ArrayList<BillItem> bills) {
		this.bills = bills;
		// Without this call the list keeps drawing rows from the old list until something else
		// makes it lay out again.
		notifyDataSetChanged();
	}

	
	
	@Override
	public int getCount() {
		return bills.size();
	}

	@Override
	public Object getItem(int i) {
		return getBill(i);
	}

	public BillItem getBill(int i) {
		return bills.get(i);
	}
	
	
	@Override
	public long getItemId(int i) {
		// Item ids are plain positions, so an id names a row rather than a bill, and it changes
		// meaning once the list is replaced.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		BillViewHolder billViewHolder;
		if (view == null) {
			billViewHolder = new BillViewHolder();
			// With a null parent the layout's own root layout attributes are not applied, and the
			// list view gives the row its default parameters.
			view = LayoutInflater.from(context).inflate(R.layout.listview_storegroup_item, null);
			billViewHolder.moneyText = (TextView) view.findViewById(R.id.listview_storegroup_item_money);
			billViewHolder.typeText = (TextView) view.findViewById(R.id.listview_storegroup_item_type);
			billViewHolder.timeText = (TextView) view.findViewById(R.id.listview_storegroup_item_time);
			billViewHolder.timeMillsText = (TextView) view.findViewById(R.id.listview_storegroup_item_timemills);
			// Storing the holder as the tag lets a recycled row skip the four findViewById lookups
			// on every later bind.
			view.setTag(billViewHolder);
		} else {
			billViewHolder = (BillViewHolder) view.getTag();
		}

		BillItem item = getBill(i);
		if (item != null) {
			billViewHolder.moneyText.setText(StringUtils.formatMoney(item.getMoney().doubleValue()));
			// Type "001" picks text_loan_money and "002" picks text_borrow_money; any other code,
			// including a null type, falls through to text_verification, because the literal is
			// the receiver of equals.
			if("001".equals(item.getType())){
				billViewHolder.typeText.setText(context.getResources().getString(R.string.text_loan_money));
			}else if("002".equals(item.getType())){
				billViewHolder.typeText.setText(context.getResources().getString(R.string.text_borrow_money));
			}else{
				billViewHolder.typeText.setText(context.getResources().getString(R.string.text_verification));
			}
			// The same add time is formatted twice, once with yyyy-MM-dd for the date text and
			// once with HH:mm:ss for the time text below it.
			String dateString = DateUtil.formatDate(item.getAdd_time(), "yyyy-MM-dd");
			billViewHolder.timeText.setText(dateString);
			String date = DateUtil.formatDate(item.getAdd_time(), "HH:mm:ss");
			billViewHolder.timeMillsText.setText(date);
		}
		return view;
	}

	class BillViewHolder {
		TextView  moneyText, typeText, timeText, timeMillsText;
	}
	
}
