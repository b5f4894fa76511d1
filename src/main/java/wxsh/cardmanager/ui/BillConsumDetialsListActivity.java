/*
 * Shows a paged list of bill records for a date range, which can be narrowed by a phone number, a
 * payment method and a member or non-member filter. onCreate reads the launch bill type and wires
 * the views. initDatas then sets the labels for that type, fetches the payment methods and calls
 * initTimes, which resets the range to the current month and requests the first page. Every list
 * query goes through requestRectTimeDatas, whose reply handler sets currentPage, pageCount and the
 * total from the server, clears the list on page 1 and appends otherwise. Filter callbacks, search
 * and pull-down restart at page 1, pull-up asks for the next page, and tapping a row opens a
 * detail screen.
 */
package wxsh.cardmanager.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BillItem;
import wxsh.cardmanager.beans.PayMethods;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.ItemEntity;
import wxsh.cardmanager.beans.staticbean.PayMethodsEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener.OnResponseListener;
import wxsh.cardmanager.ui.adapter.BillDetialsAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CalenderUtil;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.TimeUtil;
import wxsh.cardmanager.view.popuwindows.MemberPopWindow;
import wxsh.cardmanager.view.popuwindows.PayMethodsPopWindow;

/**
 * 账单展示界面
 */
public class BillConsumDetialsListActivity extends BaseActivity implements
		OnClickListener, OnRefreshListener2<ListView>, TextWatcher,
		MemberPopWindow.CallBackMemberListener, OnItemClickListener,
		PayMethodsPopWindow.CallBackPayMethodsListener {

	private RelativeLayout mRlTitleView;
	private LinearLayout mLlBack;
	private TextView mTvTitle;
	private ImageView mIvArrowDown;
	private TextView mTvPaymethods;
	private EditText mEtSearchInfo;
	private Button mBtnSearch;
	private TextView mTvStartTime;
	private TextView mTvEndTime;
	private TextView mTvGrand;
	private TextView mTvTotalMoney;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private BillDetialsAdapter mBillDetialsAdapter;

	/**
	 * Backing list handed to the adapter; it is only cleared and refilled, never reassigned, so
	 * the adapter keeps working on the same object.
	 */
	private ArrayList<BillItem> mListDatas = new ArrayList<BillItem>();
	/** 起始时间戳 */
	private long start_time;
	/** 结束时间戳 */
	private long end_time;
	/** 手机号 */
	private String phone = "";
	/**
	 * Phone used for the query that last returned page 1; pull-up paging sends this instead of
	 * phone, so later pages match the first page even if the search field was edited since.
	 */
	private String pagedPhone = "";
	/** 显示类型 001交易明细查看，002会员账单查看，003非会员账单查看 */
	private String type = "";

	/**
	 * Page last reported by the server, or 1 when a new query starts; pull-up requests currentPage
	 * + 1.
	 */
	private int currentPage;
	/**
	 * Number of pages reported in the last reply; pull-up compares currentPage with it to decide
	 * whether more data exists.
	 */
	private int pageCount;

	/**
	 * Total amount from the last successful reply, shown by initTotalMoney.
	 */
	private double totlaMonry;

	private MemberPopWindow mMemberPopWindow;
	private PayMethodsPopWindow mPayMethodsPopWindow;
	/**
	 * Filled by requestPayMethods; while it is empty, tapping the payment-method label does
	 * nothing.
	 */
	private List<PayMethods> mPayMethodsDatas = new ArrayList<PayMethods>();
	/** 支付方式ID 查询全部为0 */
	private long pay_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billconsumdetials);

		// Used only when the activity was started without extras; otherwise the bill_type extra
		// replaces it.
		type = "001";
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getString("bill_type");
		}
		pay_id = 0L;
		// Views must be looked up before initListener attaches listeners to them.
		initView();
		initListener();
		// Paging state must be set before initDatas, because its query sends currentPage.
		pageCount = 1;
		currentPage = 1;
		totlaMonry = 0.00;
		initDatas();
	}

	public void initView() {
		mRlTitleView = (RelativeLayout) findViewById(R.id.activity_billconsumdetials_titleview);
		mLlBack = (LinearLayout) findViewById(R.id.activity_billconsumdetials_backview);
		mTvTitle = (TextView) findViewById(R.id.activity_billconsumdetials_title);
		mIvArrowDown = (ImageView) findViewById(R.id.activity_billconsumdetials_arrowdown);
		mTvPaymethods = (TextView) findViewById(R.id.activity_billconsumdetials_paymethods);
		mEtSearchInfo = (EditText) findViewById(R.id.activity_billconsumdetials_searchinfo);
		mBtnSearch = (Button) findViewById(R.id.activity_billconsumdetials_searchBtn);
		mTvStartTime = (TextView) findViewById(R.id.activity_billconsumdetials_startTime);
		mTvEndTime = (TextView) findViewById(R.id.activity_billconsumdetials_endTime);
		mTvGrand = (TextView) findViewById(R.id.activity_billconsumdetials_grand);
		mTvTotalMoney = (TextView) findViewById(R.id.activity_billconsumdetials_totalmoney);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_billconsumdetials_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mIvArrowDown.setOnClickListener(this);
		mTvTitle.setOnClickListener(this);
		mTvStartTime.setOnClickListener(this);
		mTvEndTime.setOnClickListener(this);
		mTvPaymethods.setOnClickListener(this);
		mBtnSearch.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
		mEtSearchInfo.addTextChangedListener(this);
		mListView.setOnItemClickListener(this);
	}

	/** 初始填充数据 */
	private void initDatas() {

		// Each known type sets its own labels and loads payment methods: kind 1 for "001" and kind
		// 2 for the others. For any other type value, no label is changed and no methods are
		// fetched, but initTimes still runs.
		if (type.equals("001")) {
			mTvPaymethods.setVisibility(View.VISIBLE);
			mIvArrowDown.setVisibility(View.GONE);
			mTvGrand.setText("累计充值");
			mTvTitle.setText(getResources().getString(
					R.string.title_act_bill_rechargedetials));
			requestPayMethods(1);

		} else if (type.equals("005")) {
			mTvPaymethods.setVisibility(View.VISIBLE);
			mIvArrowDown.setVisibility(View.VISIBLE);
			mTvGrand.setText("累计消费");
			mTvTitle.setText("全部"
					+ getResources().getString(R.string.title_act_bill_consumdetials));
			requestPayMethods(2);

		} else if (type.equals("002")) {
			mTvPaymethods.setVisibility(View.VISIBLE);
			mIvArrowDown.setVisibility(View.VISIBLE);
			mTvGrand.setText("累计消费");
			mTvTitle.setText("会员"
					+ getResources().getString(R.string.title_act_bill_consumdetials));
			requestPayMethods(2);

		} else if (type.equals("003")) {
			mTvPaymethods.setVisibility(View.VISIBLE);
			mIvArrowDown.setVisibility(View.VISIBLE);
			mTvGrand.setText("累计消费");
			mTvTitle.setText("非会员"
					+ getResources().getString(R.string.title_act_bill_consumdetials));
			requestPayMethods(2);
		}
		// Runs on every call of initDatas, including each member-filter change, so a date range
		// picked by hand is replaced by the current month.
		initTimes();
	}

	private void initTimes() {
		// Together with end_time, this value is formatted as yyyy-MM-dd for display and passed
		// unchanged to the bill query.
		start_time = CalenderUtil.getCurrentMonthFirstDay();
		end_time = CalenderUtil.getCurrentMonthLastDay();
		mTvStartTime.setText(TimeUtil.intToFromatTime(start_time, "yyyy-MM-dd"));
		mTvEndTime.setText(TimeUtil.intToFromatTime(end_time, "yyyy-MM-dd"));

		requestRectTimeDatas(start_time, end_time, currentPage, phone, pay_id);
	}

	private void requestPayMethods(int paymethds_type) {
		Http.getInstance(mContext).getData(
				RequestBuilder.getInstance().getPayMethods(paymethds_type),
				new OnResponseListener<String>() {

					@Override
					public void responseSuccess(String str) {
						try {
							DataEntity<PayMethodsEntity<List<PayMethods>>> mDataEntity = new Gson()
									.fromJson(
											str,
											new TypeToken<DataEntity<PayMethodsEntity<List<PayMethods>>>>() {
											}.getType());

							// The stored list is replaced only when the reply succeeds and has at
							// least one payment; an empty or failed reply keeps the previous
							// entries.
							if (mDataEntity != null
									&& mDataEntity.getErrorCode() == 0
									&& mDataEntity.getData() != null
									&& !CollectionUtil.isEmpty(mDataEntity
											.getData().getPayments())) {
								mPayMethodsDatas.clear();
								mPayMethodsDatas.addAll(mDataEntity.getData()
										.getPayments());
							}
						} catch (Exception e) {
							Toast.makeText(
									mContext,
									getResources().getString(R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}

					}

					@Override
					public void responseError(String message) {
						Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
								.show();

					}
				});

	}

	private void initTotalMoney() {
		mTvTotalMoney.setText(String.valueOf(totlaMonry));
	}

	/**
	 * 查询用户交易明细 end_time 结束时间 type 001交易明细查看，002会员账单查看，003非会员账单查看 start_time 起始时间
	 * phone 查询的手机号 pay_id 支付方式ID 查询全部为0
	 */
	private void requestRectTimeDatas(long starattime, long endtime,
			final int pageNum, final String phone, long pay_id) {
		// The phone and pay_id parameters shadow the fields of the same names, so callers decide
		// which phone is sent; type is always read from the field.
		Http.getInstance(mContext).getData(
				RequestBuilder.getInstance().getBillConsumDetials(starattime, endtime, pageNum,
						phone, type, pay_id), new OnResponseListener<String>() {

					@Override
					public void responseSuccess(String str) {
						// Ends the pull-to-refresh animation before parsing, so it also stops when
						// parsing fails.
						mPullToRefreshListView.onRefreshComplete();
						try {
							DataEntity<ItemEntity<ArrayList<BillItem>>> mData = new Gson()
									.fromJson(
											str,
											new TypeToken<DataEntity<ItemEntity<ArrayList<BillItem>>>>() {
											}.getType());

							if (mData != null && mData.getErrorCode() == 0
									&& mData.getData() != null) {
								// The server's page index decides whether to replace or append:
								// page 1 clears the list and records the phone, any other page
								// appends. For example, after a reply with index 2 and pageCount
								// 3, a pull-up asks for page 3.
								currentPage = mData.getData().getCurrentIndex();
								pageCount = mData.getData().getPageCount();
								totlaMonry = mData.getData().getTotal_money();
								if (currentPage == 1) {
									mListDatas.clear();
									pagedPhone = phone;
								}
								mListDatas.addAll(mData.getData().getItems());
								// The total and the list are refreshed only on a successful reply;
								// an error keeps the previous rows on screen.
								initTotalMoney();
								initBillDetialsAdapter();
							}

						} catch (Exception e) {
							Toast.makeText(
									mContext,
									mContext.getResources().getString(R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void responseError(String message) {
						mPullToRefreshListView.onRefreshComplete();
						Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	private void initBillDetialsAdapter() {
		// The adapter is built once on the first successful reply and later only handed the same
		// list again.
		if (mBillDetialsAdapter == null) {
			mBillDetialsAdapter = new BillDetialsAdapter(this, mListDatas);
			mPullToRefreshListView.setAdapter(mBillDetialsAdapter);
		} else {
			mBillDetialsAdapter.setDatas(mListDatas);
		}
	}

	/**
	 * The dialog opens on today's date, not on the current start_time. Choosing a date updates
	 * only the label and start_time, and the new range is used by the next search, refresh or
	 * filter change.
	 */
	private void setStartTime() {
		Calendar mCurrentCalendar = Calendar.getInstance(Locale.CHINA);
		Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
		DatePickerDialog dateDialog = new DatePickerDialog(this,
				AlertDialog.THEME_DEVICE_DEFAULT_DARK, new OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// The label is written without zero padding, so month index 2 and day 5
						// appear as -3-5, unlike the yyyy-MM-dd labels set by initTimes.
						mTvStartTime.setText(String.format("%d-%d-%d", year,
								monthOfYear + 1, dayOfMonth));
						start_time = CalenderUtil.getStartTime(year,
								monthOfYear, dayOfMonth);
					}
				}, mCurrentCalendar.get(Calendar.YEAR),
				mCurrentCalendar.get(Calendar.MONTH),
				mCurrentCalendar.get(Calendar.DATE));
		dateDialog
				.setTitle(getResources().getString(R.string.product_set_starttime));
		dateDialog.show();
	}

	private void setEndTime() {
		Calendar mCurrentCalendar = Calendar.getInstance(Locale.CHINA);
		Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
		DatePickerDialog dateDialog = new DatePickerDialog(this,
				AlertDialog.THEME_DEVICE_DEFAULT_DARK, new OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mTvEndTime.setText(String.format("%d-%d-%d", year,
								monthOfYear + 1, dayOfMonth));
						// Same behaviour as setStartTime, but the end bound is computed with
						// CalenderUtil.getEndTime.
						end_time = CalenderUtil.getEndTime(year, monthOfYear,
								dayOfMonth);
					}
				}, mCurrentCalendar.get(Calendar.YEAR),
				mCurrentCalendar.get(Calendar.MONTH),
				mCurrentCalendar.get(Calendar.DATE));
		dateDialog.setTitle(getResources().getString(R.string.product_set_endtime));
		dateDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_billconsumdetials_title:
		case R.id.activity_billconsumdetials_arrowdown:

			// The member filter popup is offered for every type except "001".
			if (!type.equals("001")) {
				if (mMemberPopWindow == null) {
					mMemberPopWindow = new MemberPopWindow(this, this);
				}
				mMemberPopWindow.showAsDropDown(mRlTitleView,
						AppVarManager.getInstance().getScreenWidth() / 3, 0);
			}
			break;
		case R.id.activity_billconsumdetials_backview:
			finish();
			break;
		case R.id.activity_billconsumdetials_paymethods:
			// The payment-method popup is created once with mPayMethodsDatas, on the first tap
			// after the list has entries.
			if (!CollectionUtil.isEmpty(mPayMethodsDatas)) {
				if (mPayMethodsPopWindow == null) {
					mPayMethodsPopWindow = new PayMethodsPopWindow(this, this,
							mPayMethodsDatas);
				}
				mPayMethodsPopWindow.showAsDropDown(mRlTitleView,
						mRlTitleView.getWidth() * 2, 0);
			}
			break;
		case R.id.activity_billconsumdetials_startTime:
			setStartTime();
			break;
		case R.id.activity_billconsumdetials_endTime:
			setEndTime();
			break;
		case R.id.activity_billconsumdetials_searchBtn:
			// Reads the field directly, so an empty field sends an empty phone, unlike
			// afterTextChanged, which ignores empty text.
			phone = mEtSearchInfo.getText().toString().trim();

			searthPhoneDetails();
			break;
		}
	}

	private void searthPhoneDetails() {
		currentPage = 1;
		requestRectTimeDatas(start_time, end_time, currentPage, phone, pay_id);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		requestRectTimeDatas(start_time, end_time, currentPage, phone, pay_id);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// At the last page no request is sent; the refresh state is ended after 1000 ms instead.
		if (currentPage >= pageCount) {
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.error_down),
					Toast.LENGTH_SHORT).show();
			mPullToRefreshListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					mPullToRefreshListView.onRefreshComplete();
				}
			}, 1000);
		} else {
			// currentPage is left as it is until the reply arrives and is then overwritten by the
			// server's current index on success.
			requestRectTimeDatas(start_time, end_time, currentPage + 1, pagedPhone,
					pay_id);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// phone is updated only while StringUtil.isEmpty reports the text as not empty, so
		// clearing the field keeps the previous phone until the search button is pressed.
		if (!StringUtil.isEmpty(s.toString())) {
			phone = s.toString().trim();
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// List positions are offset by one against mListDatas, so row position 1 maps to index 0.
		bundle.putParcelable("bill_item", mListDatas.get(position - 1));
		Intent intent = new Intent();
		// Type "003" rows open the non-member detail screen without a bill_type extra; all other
		// rows pass their own type to the manager detail screen.
		if ("003".equals(mListDatas.get(position - 1).getType())) {
			intent.setClass(this, NonMemberBillDetialsActivity.class);
		} else {
			bundle.putString("bill_type", mListDatas.get(position - 1).getType());
			intent.setClass(this, ManagerBillItemDetialsActivity.class);
		}

		intent.putExtras(bundle);
		startActivity(intent);

	}

	public void afterPermissionCheck(boolean per) {

	}

	@Override
	public void onAllMember() {
		// "All" restores the type the activity was launched with, for example "005", instead of a
		// fixed code; without extras the current type is kept.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getString("bill_type");
		}
		// Page 1 is required because initDatas ends in a query that sends currentPage; pay_id and
		// phone are kept.
		currentPage = 1;
		initDatas();

	}

	@Override
	public void onMember() {
		type = "002";
		currentPage = 1;
		initDatas();

	}

	@Override
	public void onNonMember() {
		type = "003";
		currentPage = 1;
		initDatas();

	}

	@Override
	public void onAllPayMethods() {
		// pay_id 0 asks for every payment method; the date range, phone and member type are kept.
		pay_id = 0L;
		currentPage = 1;
		mTvPaymethods.setText("全部");
		requestRectTimeDatas(start_time, end_time, currentPage, phone, pay_id);
	}

	@Override
	public void onItemPayMethods(PayMethods payMethods) {
		currentPage = 1;
		// The selected method's id becomes the filter for this query and for all later queries
		// until another choice is made.
		pay_id = payMethods.getId();
		mTvPaymethods.setText(payMethods.getPay_name());
		requestRectTimeDatas(start_time, end_time, currentPage, phone, pay_id);
	}
}
