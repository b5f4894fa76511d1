/*
 * Shows payment-center transactions in two tabs, sharing one ListView backed by a SimpleAdapter
 * over rows. selectTab recolours the tabs, empties the list and asks DealRecordRequestPresenter
 * for the tab's data. The presenter answers through showDealRecordRequests, showError or
 * showErrorView.
 */
package wxsh.cardmanager.ui.paymentcenter.dealrecord;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Order;
import wxsh.cardmanager.beans.dealrecord.DealRecordRequestBean;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.mvp.MvpActivity;
import wxsh.cardmanager.mvp.payment.DealRecordRequestPresenter;
import wxsh.cardmanager.mvp.payment.DealRecordRequestView;
import wxsh.cardmanager.util.DateUtil;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.ToastUtil;

/**
 * 支付中心交易记录：购买记录（支付中心订单）与备用金充值记录两个标签。
 */
public class DealRecordActivity extends MvpActivity implements DealRecordRequestView, View.OnClickListener {

	private TextView orderTab;
	private TextView prepayTab;
	private ListView listView;
	/**
	 * In each row map, name fills the first line and info the second line of simple_list_item_2.
	 */
	private List<Map<String, String>> rows = new ArrayList<>();
	private SimpleAdapter adapter;

	@Override
	protected BasePresenter createPresenter() {
		return new DealRecordRequestPresenter(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deal_record);
		orderTab = (TextView) findViewById(R.id.deal_record_tab_order);
		prepayTab = (TextView) findViewById(R.id.deal_record_tab_prepay);
		listView = (ListView) findViewById(R.id.deal_record_list);
		// The empty view is shown whenever rows is empty, including while a new tab is loading.
		listView.setEmptyView(findViewById(R.id.deal_record_empty));
		adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[]{"name", "info"}, new int[]{android.R.id.text1, android.R.id.text2});
		listView.setAdapter(adapter);
		findViewById(R.id.commonbar_back).setOnClickListener(this);
		orderTab.setOnClickListener(this);
		prepayTab.setOnClickListener(this);
		// Opens on the orders tab, which starts the first load.
		selectTab(true);
	}

	@Override
	protected void initTitle() {
		((TextView) findViewById(R.id.commonbar_title)).setText("交易记录");
	}

	private void selectTab(boolean orders) {
		// The selected tab is coloured title_bg and the other text_main.
		orderTab.setTextColor(getResources().getColor(orders ? R.color.title_bg : R.color.text_main));
		prepayTab.setTextColor(getResources().getColor(orders ? R.color.text_main : R.color.title_bg));
		// Clearing before the request stops the previous tab's rows from showing under the new tab
		// while it loads.
		rows.clear();
		adapter.notifyDataSetChanged();
		showLoading();
		if (orders) {
			((DealRecordRequestPresenter) presenter).loadDealRequests();
		} else {
			((DealRecordRequestPresenter) presenter).loadDealRequestsByType();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.commonbar_back) {
			finish();
		} else {
			// Any other registered view is a tab. The orders tab selects orders; the other tab
			// selects the second list.
			selectTab(v.getId() == R.id.deal_record_tab_order);
		}
	}

	@Override
	public void showDealRecordRequests(DealRecordRequestBean beans) {
		hideLoading();
		rows.clear();
		// Whatever the tab, rows come only from getOrders; a null list leaves the view empty.
		if (beans.getOrders() != null) {
			for (Order order : beans.getOrders()) {
				Map<String, String> row = new HashMap<>();
				// Uses the package name, or the goods names when it is empty. For example, an
				// empty package name with goods names "A,B" gives a first line of "A,B    ￥"
				// followed by amount_payed.
				String name = StringUtils.isEmpty(order.getPackage_name()) ? order.getGoods_names() : order.getPackage_name();
				row.put("name", name + "    ￥" + order.getAmount_payed());
				row.put("info", DateUtil.format(order.getAdd_time(), "yyyy-MM-dd HH:mm") + "    " + order.getPay_name());
				rows.add(row);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void showError(String error) {
		hideLoading();
		ToastUtil.show(error);
	}

	@Override
	public void showErrorView() {
		hideLoading();
		showErrorLayout();
	}
}
