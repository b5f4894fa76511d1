/*
 * Shows one mini-program order, passed in as the "order" extra, and lets the user ship it.
 * onCreate fills the order summary at once, then starts two independent loads. The member's
 * addresses come through AddressPresenter and are answered by showResult or showError(tag, msg).
 * The order's items come through the OrderItemPresenter made in createPresenter and are answered
 * by showOrderItem or showError(errMsg). Only the item load sits behind the loading dialog, so
 * only those two callbacks dismiss it. The ship button opens SRExpressCompanyActivity for a
 * result, and an OK result closes this screen.
 */
package wxsh.cardmanager.ui.smallroutine.activity;

import android.content.Intent;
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
import wxsh.cardmanager.beans.Address;
import wxsh.cardmanager.beans.AddressResult;
import wxsh.cardmanager.beans.Order;
import wxsh.cardmanager.beans.smallruntine.ResponseSROrderItemBean;
import wxsh.cardmanager.mvp.AddressView;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.mvp.MvpActivity;
import wxsh.cardmanager.mvp.address.AddressPresenter;
import wxsh.cardmanager.mvp.goods.OrderItemPresenter;
import wxsh.cardmanager.mvp.goods.OrderItemView;
import wxsh.cardmanager.util.DateUtil;
import wxsh.cardmanager.util.StringUtils;

/**
 * 小程序订单详情：订单信息、收货地址、商品明细，可选择快递公司发货
 */
public class SROrderDetailActivity extends MvpActivity implements View.OnClickListener, OrderItemView, AddressView {

	/**
	 * Request code for the express-company screen; onActivityResult matches it to tell that
	 * screen's result apart from any other.
	 */
	private static final int REQUEST_DELIVER = 100;

	private Order mOrder;
	private TextView mTvAddress;
	private ListView mListView;
	private AddressPresenter mAddressPresenter;

	@Override
	protected BasePresenter createPresenter() {
		// The presenter kept by MvpActivity is an OrderItemPresenter, which is why onCreate can
		// cast it back to call loadOrderItem.
		return new OrderItemPresenter(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_srorderdetail);
		// The caller must put an Order parcelable under "order"; every later use of mOrder
		// dereferences it without a null check.
		mOrder = getIntent().getParcelableExtra("order");
		((TextView) findViewById(R.id.commonbar_title)).setText("订单详情");
		findViewById(R.id.commonbar_back).setOnClickListener(this);
		findViewById(R.id.activity_srorderdetail_deliver).setOnClickListener(this);
		mTvAddress = (TextView) findViewById(R.id.activity_srorderdetail_address);
		mListView = (ListView) findViewById(R.id.activity_srorderdetail_listview);
		((TextView) findViewById(R.id.activity_srorderdetail_info)).setText("订单号：" + mOrder.getOrder_sn()
				+ "\n会员：" + StringUtils.toSafeString(mOrder.getMember_name()) + "  " + StringUtils.toSafeString(mOrder.getMember_phone())
				+ "\n金额：￥" + StringUtils.formatMoney(mOrder.getTotal_amount())
				+ "\n下单时间：" + DateUtil.format(mOrder.getAdd_time(), "yyyy-MM-dd HH:mm")
				+ (StringUtils.isEmpty(mOrder.getMemo()) ? "" : "\n备注：" + mOrder.getMemo()));
		// Addresses are looked up by the order's vip id, not by the order id.
		mAddressPresenter = new AddressPresenter(this);
		mAddressPresenter.loadAddress(String.valueOf(mOrder.getVip_id()));
		showLoadingDialog(getResources().getString(R.string.progress_loading));
		((OrderItemPresenter) presenter).loadOrderItem(mOrder.getOrder_id());
	}

	@Override
	public void showOrderItem(ResponseSROrderItemBean bean) {
		dismissLoadingDialog();
		// Rows are built fresh on each call; with null items the list gets an empty adapter, which
		// replaces any earlier rows.
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		if (bean.getItems() != null) {
			for (Order.Item item : bean.getItems()) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("name", item.getGoods_name());
				// The second line is "￥", the price as StringUtils.formatMoney renders it, " × "
				// and the quantity, so a quantity of 3 ends in " × 3".
				row.put("info", "￥" + StringUtils.formatMoney(item.getPrice()) + " × " + item.getQty());
				rows.add(row);
			}
		}
		// simple_list_item_2 puts "name" in its top text and "info" in the one below, paired by
		// position in the two arrays.
		mListView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "info" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	@Override
	public void showError(String errMsg) {
		dismissLoadingDialog();
		// A null or empty message falls back to the app's generic error_prompt text.
		showToast(StringUtils.isEmpty(errMsg) ? getResources().getString(R.string.error_prompt) : errMsg);
	}

	@Override
	public void showResult(String tag, Object data) {
		// The tag is not checked, and data is cast straight to AddressResult.
		List<Address> addresses = ((AddressResult) data).getAddressList();
		if (addresses == null || addresses.isEmpty()) {
			mTvAddress.setText("收货地址：无");
			return;
		}
		// Only the first address is shown: consignee and phone on one line, then province, city,
		// area and street joined on the next.
		Address address = addresses.get(0);
		mTvAddress.setText("收货地址：" + StringUtils.toSafeString(address.getConsignee()) + "  "
				+ StringUtils.toSafeString(address.getPhone()) + "\n" + StringUtils.toSafeString(address.getProvince())
				+ StringUtils.toSafeString(address.getCity()) + StringUtils.toSafeString(address.getArea())
				+ StringUtils.toSafeString(address.getStreet()));
	}

	@Override
	public void showError(String tag, String msg) {
		// The failure text replaces the address line; msg itself is not displayed.
		mTvAddress.setText("收货地址获取失败");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed shipment leaves this screen open and unchanged.
		if (requestCode == REQUEST_DELIVER && resultCode == RESULT_OK) {
			showToast("发货成功");
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commonbar_back:
			finish();
			break;
		case R.id.activity_srorderdetail_deliver:
			Intent intent = new Intent(this, SRExpressCompanyActivity.class);
			// The express screen receives only the order id, under "order_id".
			intent.putExtra("order_id", mOrder.getOrder_id());
			startActivityForResult(intent, REQUEST_DELIVER);
			break;
		}
	}
}
