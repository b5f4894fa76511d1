/*
 * Lists point bills (recharge or consumption) for a date range, page by page, with an optional
 * phone filter, and shows the total points the server reports. onCreate binds the views, then
 * initDatas picks the bill type and initTimes sets the current month as the range and requests
 * page 1. Every request goes through requestRectTimeDatas, whose callback sets currentPage,
 * pageCount and the total from the response. It replaces the list on page 1 and appends on later
 * pages. Pull-down and the search button restart at page 1, and pull-up asks for the next page
 * until pageCount is reached.
 */
package wxsh.cardmanager.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BillItem;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.ItemEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.BillIntegralDetialsAdapter;
import wxsh.cardmanager.util.CalenderUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.TimeUtil;

public class BillIntegralDetialsListActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, TextWatcher {

	private RelativeLayout mRlTitleView;
	private LinearLayout mLlBack;
	private TextView mTvTitle;

	private EditText mEtSearchInfo;// 搜索
	private Button mBtnSearch;
	private TextView mTvStartTime;// 起始时间
	private TextView mTvEndTime;// 结束时间
	private TextView mTvGrand;
	private TextView mTvTotalIntegral;

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	/**
	 * Pages accumulate in this list, and it is cleared only when a response reports page 1. The
	 * adapter is handed this same list.
	 */
	private ArrayList<BillItem> mListDatas = new ArrayList<BillItem>();
	private BillIntegralDetialsAdapter mBillIntegralDetialsAdapter;
	/**
	 * Both are set from each successful response, so a pull-up request for page n only moves
	 * currentPage forward once its response arrives.
	 */
	private int currentPage;
	private int pageCount;
	private long start_time;
	private long end_time;
	/**
	 * Replaced by the total in each response, never summed across pages.
	 */
	private double totlaIntegral;

	/**
	 * Filter used by page-1 requests; both typing and the search button update it.
	 */
	private String phone = "";
	/**
	 * Phone that was in effect when page 1 last loaded, so later pages keep the same filter even
	 * if the field has changed since.
	 */
	private String pagedPhone = "";
	/**
	 * "001" selects the recharge labels and any other value the consume labels; it is also sent
	 * with every request.
	 */
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_billintegraldetials);

		type = "001";
		initView();
		initListener();
		pageCount = 1;
		currentPage = 1;
		totlaIntegral = 0;
		// Must run after initView and initListener, because it writes the title views and starts
		// the first request, whose callback uses the list view.
		initDatas();
	}

	/**
	 * 布局初始化
	 * 
	 */
	public void initView() {
		mRlTitleView = (RelativeLayout) findViewById(R.id.activity_billintegraldetials_titleview);
		mLlBack = (LinearLayout) findViewById(R.id.activity_billintegraldetials_backview);
		mTvTitle = (TextView) findViewById(R.id.activity_billintegraldetials_title);
		mEtSearchInfo = (EditText) findViewById(R.id.activity_billintegraldetials_searchinfo);
		mBtnSearch = (Button) findViewById(R.id.activity_billintegraldetials_searchBtn);
		mTvStartTime = (TextView) findViewById(R.id.activity_billintegraldetials_startTime);
		mTvEndTime = (TextView) findViewById(R.id.activity_billintegraldetials_endTime);
		mTvGrand = (TextView) findViewById(R.id.activity_billintegraldetials_grand);
		mTvTotalIntegral = (TextView) findViewById(R.id.activity_billintegraldetials_totalintegral);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_billintegraldetials_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	/**
	 * 事件初始化
	 */
	private void initListener() {
		mLlBack.setOnClickListener(this);
		mTvStartTime.setOnClickListener(this);
		mTvEndTime.setOnClickListener(this);
		mBtnSearch.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
		mEtSearchInfo.addTextChangedListener(this);
	}

	private void initDatas() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// An extra overrides the "001" default set in onCreate.
			type = bundle.getString("bill_type");
		}
		if (type.equals("001")) {// 充值
			mTvGrand.setText("累计充值");
			mTvTitle.setText(getResources().getString(
					R.string.title_act_bill_integral_recharge));
		} else {// 消费
			mTvGrand.setText("累计消费");
			mTvTitle.setText(getResources().getString(
					R.string.title_act_bill_integral_consume));
		}
		initTimes();
	}

	private void initTimes() {
		start_time = CalenderUtil.getCurrentMonthFirstDay();// 当月第一天
		end_time = CalenderUtil.getCurrentMonthLastDay();// 当月最后一天
		mTvStartTime.setText(TimeUtil.intToFromatTime(start_time, "yyyy-MM-dd"));
		mTvEndTime.setText(TimeUtil.intToFromatTime(end_time, "yyyy-MM-dd"));
		// The first load uses page 1 and an empty phone filter.
		requestRectTimeDatas(start_time, end_time, currentPage, phone);
	}

	private void initTotalIntegral() {
		mTvTotalIntegral.setText(String.valueOf(totlaIntegral));
	}

	private void requestRectTimeDatas(long starattime, long endtime,
			int pageNum, final String phone) {
		// pageNum is only what is asked for; the page actually shown is whatever current index the
		// response reports.
		Http.getInstance(mContext).getData(
				RequestBuilder.getInstance().getBillIntegralConsumDetials(
						starattime, endtime, pageNum, phone, type),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						// Stops the pull indicator before parsing, so it ends even when parsing
						// throws or the error code is non-zero.
						mPullToRefreshListView.onRefreshComplete();
						try {
							DataEntity<ItemEntity<ArrayList<BillItem>>> mDataEntity = (DataEntity<ItemEntity<ArrayList<BillItem>>>) new Gson()
									.fromJson(
											response,

											new TypeToken<DataEntity<ItemEntity<ArrayList<BillItem>>>>() {
											}.getType());
							if (mDataEntity != null
									&& mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
								currentPage = mDataEntity.getData()
										.getCurrentIndex();
								pageCount = mDataEntity.getData()
										.getPageCount();
								totlaIntegral = mDataEntity.getData()
										.getTotal_point();
								// Example: a search returns current index 1, so the old rows go
								// and this request's phone becomes pagedPhone; a later response
								// with index 2 appends to those rows instead.
								if (currentPage == 1) {
									mListDatas.clear();
									pagedPhone = phone;
								}
								mListDatas.addAll(mDataEntity.getData()
										.getItems());
								initTotalIntegral();
								initBillDetialsAdapter();
							}
						} catch (Exception e) {
							Toast.makeText(
									mContext,
									new StringBuilder(
											mContext.getResources().getString(
													R.string.error_prompt))
											.append(e.getMessage()).toString(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String response) {
						mPullToRefreshListView.onRefreshComplete();
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * 初始化适配器
	 */
	private void initBillDetialsAdapter() {
		// The adapter is built once around mListDatas; later responses only pass the updated list
		// back to it.
		if (mBillIntegralDetialsAdapter == null) {
			mBillIntegralDetialsAdapter = new BillIntegralDetialsAdapter(this,
					mListDatas);
			mPullToRefreshListView.setAdapter(mBillIntegralDetialsAdapter);
		} else {
			mBillIntegralDetialsAdapter.setDatas(mListDatas);
		}
	}

	/**
	 * Picking a date only stores start_time and its label; the new range is used by the next
	 * search, pull-down or pull-up.
	 */
	private void setStartTime() {
		Calendar mCalendarCurrent = Calendar.getInstance(Locale.CHINA);
		Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
		DatePickerDialog dateDialog = new DatePickerDialog(this,
				AlertDialog.THEME_DEVICE_DEFAULT_DARK,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mTvStartTime
								.setText(String.format("%d-%d-%d", year,
										monthOfYear + 1, dayOfMonth));
						// monthOfYear is zero-based here, while the label above adds 1 for
						// display.
						start_time = CalenderUtil.getStartTime(year,
								monthOfYear, dayOfMonth);
					}
				}, mCalendar.get(Calendar.YEAR),
				mCalendar.get(Calendar.MONTH),
				mCalendar.get(Calendar.DAY_OF_MONTH));
		dateDialog.setTitle(getResources().getString(
				R.string.product_set_starttime));
		dateDialog.show();
	}

	private void setEndTime() {
		Calendar mCalendarCurrent = Calendar.getInstance(Locale.CHINA);
		Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
		DatePickerDialog dateDialog = new DatePickerDialog(this,
				AlertDialog.THEME_DEVICE_DEFAULT_DARK,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mTvEndTime.setText(String.format("%d-%d-%d", year,
								monthOfYear + 1, dayOfMonth));
						// As with the start date, no request is made until the next refresh or
						// search.
						end_time = CalenderUtil
								.getEndTime(year, monthOfYear, dayOfMonth);
					}
				}, mCalendar.get(Calendar.YEAR),
				mCalendar.get(Calendar.MONTH),
				mCalendar.get(Calendar.DAY_OF_MONTH));
		dateDialog.setTitle(getResources().getString(
				R.string.product_set_endtime));
		dateDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_billintegraldetials_backview:
			finish();
			break;
		case R.id.activity_billintegraldetials_startTime:
			setStartTime();
			break;
		case R.id.activity_billintegraldetials_endTime:
			setEndTime();
			break;
		case R.id.activity_billintegraldetials_searchBtn:
			// Reads the field again so a trimmed value is used even if the text watcher skipped an
			// empty entry.
			phone = mEtSearchInfo.getText().toString().trim();
			searthPhoneDetails();
			break;
		default:
			break;
		}
	}

	private void searthPhoneDetails() {
		// A search always restarts at page 1, so its response clears the list and records this
		// phone as pagedPhone.
		currentPage = 1;
		requestRectTimeDatas(start_time, end_time, currentPage, phone);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		requestRectTimeDatas(start_time, end_time, currentPage, phone);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: pageCount 3 and currentPage 3 means nothing is left, so only the toast shows;
		// with currentPage 2 the else branch asks for page 3.
		if (currentPage >= pageCount) {
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.error_down),
					Toast.LENGTH_SHORT).show();
			// No request is made on this path, so no callback would end the refresh; it is closed
			// after 1000 ms instead.
			mPullToRefreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshListView.onRefreshComplete();
				}
			}, 1000);
		} else {
			// Uses pagedPhone, not phone, so the next page matches the filter of the rows already
			// shown.
			requestRectTimeDatas(start_time, end_time, currentPage + 1, pagedPhone);
		}
	}

	public void afterPermissionCheck(boolean per) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// An empty field leaves the previous phone value in place.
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
}
