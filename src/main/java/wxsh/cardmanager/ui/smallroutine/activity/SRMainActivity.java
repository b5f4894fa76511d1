/*
 * Shows the store's orders from a 31-day window, filtered by send type, in pages of 20, and
 * verifies pickup codes. Two presenters report to this view: OrderListPresenter for the list and a
 * VerifyOrderPresenter made in onCreate for verification. Failures from either reach the single
 * showError, where mOrdersLoading tells whether a list load was in flight. Resume, a filter change
 * and a successful verification each reset to page 1 before loadOrders, while the footer advances
 * the page and appends. Tapping an order opens SROrderDetailActivity, and the bar button opens
 * SRGoodsActivity.
 */
package wxsh.cardmanager.ui.smallroutine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Order;
import wxsh.cardmanager.beans.smallruntine.ResponseSROrderBean;
import wxsh.cardmanager.beans.smallruntine.ResponseVerifyOrderResultBean;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.mvp.MvpActivity;
import wxsh.cardmanager.mvp.goods.OrderListPresenter;
import wxsh.cardmanager.mvp.goods.OrderListView;
import wxsh.cardmanager.mvp.goods.VerifyOrderPresenter;
import wxsh.cardmanager.mvp.goods.VerifyOrderView;
import wxsh.cardmanager.util.DateUtil;
import wxsh.cardmanager.util.StringUtils;

/**
 * 小程序：近30天的订单（全部/快递配送/到店自提），核销自提码，右上角进入商品管理
 */
public class SRMainActivity extends MvpActivity implements View.OnClickListener, OrderListView, VerifyOrderView,
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

	private static final int PAGE_SIZE = 20;

	private EditText mEtVerifyNo;
	private RadioGroup mRgSendType;
	private ListView mListView;
	private TextView mTvMore;
	private List<Order> mOrders = new ArrayList<Order>();
	private List<Map<String, String>> mRows = new ArrayList<Map<String, String>>();
	private SimpleAdapter mAdapter;
	private VerifyOrderPresenter mVerifyPresenter;
	private int mPageIndex = 1;
	/**
	 * 0 all, 1 express, 2 pickup, set by onCheckedChanged.
	 */
	private int mSendType = 0;
	/**
	 * True from loadOrders until showOrderList or showError.
	 */
	private boolean mOrdersLoading = false;

	@Override
	protected BasePresenter createPresenter() {
		return new OrderListPresenter(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_srmain);
		mVerifyPresenter = new VerifyOrderPresenter(this);
		((TextView) findViewById(R.id.commonbar_title)).setText("小程序订单");
		((TextView) findViewById(R.id.commonbar_right_text)).setText("商品管理");
		findViewById(R.id.commonbar_back).setOnClickListener(this);
		findViewById(R.id.commonbar_right_text).setOnClickListener(this);
		findViewById(R.id.activity_srmain_verify).setOnClickListener(this);
		mEtVerifyNo = (EditText) findViewById(R.id.activity_srmain_verifyno);
		mRgSendType = (RadioGroup) findViewById(R.id.activity_srmain_sendtype);
		mListView = (ListView) findViewById(R.id.activity_srmain_listview);
		mTvMore = new TextView(this);
		mTvMore.setText("加载更多");
		mTvMore.setPadding(0, 30, 0, 30);
		mTvMore.setGravity(Gravity.CENTER);
		mTvMore.setOnClickListener(this);
		mListView.addFooterView(mTvMore);
		mAdapter = new SimpleAdapter(this, mRows, android.R.layout.simple_list_item_2, new String[] { "title", "info" },
				new int[] { android.R.id.text1, android.R.id.text2 });
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mRgSendType.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, which is where the initial
		// list comes from.
		mPageIndex = 1;
		loadOrders();
	}

	/**
	 * The window ends tomorrow and begins 31 days before that, both formatted yyyy-MM-dd; e.g. for
	 * today D, end is D+1 and begin is D-30.
	 */
	private void loadOrders() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		String end = format.format(calendar.getTime());
		calendar.add(Calendar.DAY_OF_MONTH, -31);
		String begin = format.format(calendar.getTime());
		showLoadingDialog(getResources().getString(R.string.progress_loading));
		mOrdersLoading = true;
		((OrderListPresenter) presenter).loadOrderList(mPageIndex, PAGE_SIZE, mSendType, begin, end);
	}

	@Override
	public void showOrderList(ResponseSROrderBean bean) {
		dismissLoadingDialog();
		mOrdersLoading = false;
		// Page 1 replaces the rows; any later page appends.
		if (mPageIndex == 1) {
			mOrders.clear();
			mRows.clear();
		}
		if (bean.getOrders() != null) {
			for (Order order : bean.getOrders()) {
				mOrders.add(order);
				Map<String, String> row = new HashMap<String, String>();
				row.put("title", order.getOrder_sn() + "    ￥" + StringUtils.formatMoney(order.getTotal_amount()));
				// The second line holds the member name and time, then the goods names on a new
				// line.
				row.put("info", StringUtils.toSafeString(order.getMember_name()) + "  "
						+ DateUtil.format(order.getAdd_time(), "yyyy-MM-dd HH:mm") + "\n"
						+ StringUtils.toSafeString(order.getGoods_names()));
				mRows.add(row);
			}
		}
		mAdapter.notifyDataSetChanged();
		// The footer shows while currentIndex < pageCount.
		mTvMore.setVisibility(bean.getCurrentIndex() < bean.getPageCount() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showVerifyResult(ResponseVerifyOrderResultBean bean) {
		dismissLoadingDialog();
		// The code field is cleared and page 1 reloaded so the list is fetched again after
		// verifying.
		mEtVerifyNo.setText("");
		showToast(bean.getOrder() == null ? "核销成功" : "核销成功：订单" + bean.getOrder().getOrder_sn());
		mPageIndex = 1;
		loadOrders();
	}

	@Override
	public void showError(String errMsg) {
		dismissLoadingDialog();
		// Only a failed list load past page 1 rolls the page back; e.g. a load-more from 2 to 3
		// that fails returns mPageIndex to 2, so the next tap asks for page 3 again. A
		// verification error leaves the page alone unless a list load is also in flight.
		if (mOrdersLoading && mPageIndex > 1) {
			mPageIndex--;
		}
		mOrdersLoading = false;
		showToast(StringUtils.isEmpty(errMsg) ? getResources().getString(R.string.error_prompt) : errMsg);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than the express and pickup buttons means all (0).
		if (checkedId == R.id.activity_srmain_express) {
			mSendType = 1;
		} else if (checkedId == R.id.activity_srmain_self) {
			mSendType = 2;
		} else {
			mSendType = 0;
		}
		mPageIndex = 1;
		loadOrders();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past mOrders.size() belong to the footer and are ignored.
		if (position >= mOrders.size()) {
			return;
		}
		Intent intent = new Intent(this, SROrderDetailActivity.class);
		// The whole Order goes as the extra, so it has to be Serializable or Parcelable for
		// putExtra to accept it.
		intent.putExtra("order", mOrders.get(position));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v == mTvMore) {
			// The page is advanced before the request; showError steps it back if that load fails.
			mPageIndex++;
			loadOrders();
			return;
		}
		switch (v.getId()) {
		case R.id.commonbar_back:
			finish();
			break;
		case R.id.commonbar_right_text:
			startActivity(new Intent(this, SRGoodsActivity.class));
			break;
		case R.id.activity_srmain_verify:
			String verifyNo = mEtVerifyNo.getText().toString().trim();
			// An empty code is rejected before any request is made.
			if (StringUtils.isEmpty(verifyNo)) {
				showToast("请输入核销码");
				return;
			}
			showLoadingDialog("正在核销...");
			mVerifyPresenter.verifyOrder(verifyNo);
			break;
		}
	}
}
