/*
 * Shows one staff member's bill records of one bill type over a date range, with a header of the
 * staff member's details, a running total and a pull-to-refresh paged list. Each onResume fetches
 * the staff record; on success that fills the header and, through initTimes, requests page 1 of
 * bills. Bill responses set currentPage, pageCount and the totals, replace the list on page 1 and
 * append to it on later pages. The date pickers and the search field only change start_time,
 * end_time and phone, which take effect on the next request from the search button or a pull.
 * Tapping a row opens that item's details with the same bill type.
 */
package wxsh.cardmanager.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import wxsh.cardmanager.BaseApplication;
import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BillItem;
import wxsh.cardmanager.beans.Staff;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.ItemEntity;
import wxsh.cardmanager.beans.staticbean.StaffEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.MemberBillDetialsAdapter;
import wxsh.cardmanager.util.CalenderUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.TimeUtil;

public class ManagerBillDetialsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, TextWatcher {
	private LinearLayout mLlBack;
	private TextView mTvTitle;
	private Staff mStaff;
	private ImageView mIvImg;
	private TextView mTvNickName;
	private CheckBox mCbDeposit;
	private TextView mTvContactnumber;
	private TextView mTvManagement;
	private TextView mTvJobnumber;
	private EditText mEtSearchInfo;
	private Button mBtnSearch;
	private TextView mTvStartTime;
	private TextView mTvEndTime;
	private TextView mTvGrand;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private ArrayList<BillItem> mListDatas = new ArrayList<BillItem>();
	private MemberBillDetialsAdapter mMemberBillDetialsAdapter;
	private int pageCount;// 总页数
	private int currentPage;// 当前页
	/**
	 * Range start as a timestamp; 0 means not yet chosen, so initTimes fills in the default.
	 */
	private long start_time;
	/**
	 * Range end as a timestamp; 0 means not yet chosen, the same as start_time.
	 */
	private long end_time;
	/**
	 * Bill type from the launching intent, sent with every bill request; the value "001" selects
	 * the recharge style of total in initTotalMoney.
	 */
	private String type = "";
	/**
	 * Phone filter sent with bill requests, set from the search field.
	 */
	private String phone = "";
	/**
	 * Total money from the latest bill response; it is replaced, not summed, on each page.
	 */
	private double totlaMonry;
	/**
	 * Card count from the latest bill response, shown only for the "001" type.
	 */
	private int totlaCard;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_billdetials);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The staff record is read here and later replaced by the server's copy in
			// requestMemberDatas; a launch without extras leaves mStaff null.
			this.mStaff = (Staff) extras.getParcelable("staff");
			this.type = extras.getString("bill_type");
		}
		initView();
		initListener();
		// Starting both at 1 means a pull-up before the first response reports no more pages
		// instead of asking for page 2.
		currentPage = pageCount = 1;
		totlaMonry = 0;
		totlaCard = 0;
	}

	/**
	 * 初始化view
	 */
	public void initView() {
		// Binds every view used later, so it must run before initListener and before any response
		// callback touches the views.
		mLlBack = (LinearLayout) findViewById(R.id.activity_manager_billdetials_backview);
		mTvTitle = (TextView) findViewById(R.id.activity_manager_billdetials_title);
		mIvImg = (ImageView) findViewById(R.id.activity_manager_billdetials_img);
		mTvNickName = (TextView) findViewById(R.id.activity_manager_billdetials_nickname);
		mCbDeposit = (CheckBox) findViewById(R.id.activity_manager_billdetials_deposit);
		mTvContactnumber = (TextView) findViewById(R.id.activity_manager_billdetials_contactnumber);
		mTvManagement = (TextView) findViewById(R.id.activity_manager_billdetials_management);
		mTvJobnumber = (TextView) findViewById(R.id.activity_manager_billdetials_jobnumber);
		mEtSearchInfo = (EditText) findViewById(R.id.activity_manager_billdetials_searchinfo);
		mBtnSearch = (Button) findViewById(R.id.activity_manager_billdetials_searchBtn);
		mTvStartTime = (TextView) findViewById(R.id.activity_manager_billdetials_startTime);
		mTvEndTime = (TextView) findViewById(R.id.activity_manager_billdetials_endTime);
		mTvGrand = (TextView) findViewById(R.id.activity_manager_billdetials_grand);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_manager_billdetials_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		
		// The trustee checkbox only displays a value from the server; it is disabled so the user
		// cannot toggle it.
		mCbDeposit.setFocusable(false);
		mCbDeposit.setEnabled(false);
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mBtnSearch.setOnClickListener(this);
		mTvStartTime.setOnClickListener(this);
		mTvContactnumber.setOnClickListener(this);
		mTvEndTime.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mEtSearchInfo.addTextChangedListener(this);
	}

	/**
	 * 网络
	 */
	private void requestMemberDatas() {
		// The progress dialog is cancelled on both the success and the error path. When the staff
		// id is -100 the string id is sent instead of the number.
		showProgressDiag(getResources().getString(R.string.progress_loading));
		String staff_id = "";
		if (mStaff.getId() == -100) {
			staff_id = mStaff.getStaff_str_id();
		} else {
			staff_id = String.valueOf(mStaff.getId());
		}
		Http.getInstance(this).getData(RequestBuilder.getInstance().getManagerDetials(staff_id), new RequestListener.OnResponseListener<String>() {

			@Override
			public void responseSuccess(String response) {
				cancelProgressDiag();
				try {
					Gson gson = new Gson();
					DataEntity<StaffEntity<Staff>> mDataEntity = gson.fromJson(response, new TypeToken<DataEntity<StaffEntity<Staff>>>() {
					}.getType());
					if (mDataEntity != null) {
						if (mDataEntity.getErrorCode() == 0) {
							if (mDataEntity.getData() != null)
								if (mDataEntity.getData().getStaff() != null) {
									// Replacing mStaff with the server copy means later bill
									// requests use its id and superAdmin flag.
									mStaff = mDataEntity.getData().getStaff();
									// initDatas ends by requesting page 1 of bills, so each resume
									// reloads both the header and the list.
									initDatas();
								}
						} else {
							// Only a nonzero error code shows a message here; a null body or
							// missing staff is skipped without one.
							Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void responseError(String response) {
				cancelProgressDiag();
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Fills the header from mStaff and then starts the bill request through initTimes.
	 */
	private void initDatas() {
		mTvTitle.setText(mStaff.getStaff_name());
		ImageLoader.getInstance().displayImage(mStaff.getThumb(), mIvImg, BaseApplication.getInstance().getDefaultOption());
		mTvNickName.setText(mStaff.getStaff_name());
		mTvContactnumber.setText(mStaff.getPhone());
		mCbDeposit.setChecked(mStaff.getIs_trustee() == 1);
		mTvManagement.setText(mStaff.getRole_name());
		mTvJobnumber.setText(mStaff.getAccount());
		initTimes();
	}

	/**
	 * The default range runs from the first to the last day of the current month. Any dates picked
	 * earlier are kept.
	 */
	private void initTimes() {
		if (start_time == 0) {
			start_time = CalenderUtil.getCurrentMonthFirstDay();
			mTvStartTime.setText(TimeUtil.intToFromatTime(start_time, "yyyy-MM-dd"));
		}
		if (end_time == 0) {
			end_time = CalenderUtil.getCurrentMonthLastDay();
			mTvEndTime.setText(TimeUtil.intToFromatTime(end_time, "yyyy-MM-dd"));
		}
		// Any earlier paging is reset, so the response clears the list before adding rows.
		currentPage = 1;
		requestRectTimeDatas(start_time, end_time, currentPage, phone);
	}

	/**
	 * Builds the summary line and colours the numbers. The first span starts at index 4 and covers
	 * as many characters as String.valueOf(totlaMonry) has; for 12.5 that is "12.5", indices 4 to
	 * 8.
	 */
	private void initTotalMoney() {
		if (type.equals("001")) {
			String total = String.format(getResources().getString(R.string.manager_bill_recharge), totlaMonry, totlaCard);
			SpannableString tSS = new SpannableString(total);
			tSS.setSpan(new ForegroundColorSpan(Color.parseColor("#F67925")), 4, String.valueOf(totlaMonry).length() + 4, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The card count span ends one character before the end of the string; with totlaCard
			// 3 and a string of length L it covers index L-2 up to L-1.
			tSS.setSpan(new ForegroundColorSpan(Color.parseColor("#F67925")), total.length() - 1 - String.valueOf(totlaCard).length(), total.length() - 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTvGrand.setText(tSS);
		} else {
			String needPrice = String.format(getResources().getString(R.string.manager_bill_consume), totlaMonry);
			SpannableString needPriceSS = new SpannableString(needPrice);
			needPriceSS.setSpan(new ForegroundColorSpan(Color.parseColor("#F67925")), 4, String.valueOf(totlaMonry).length() + 4, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTvGrand.setText(needPriceSS);
		}
	}

	/**
	 * A super admin sends "0" as the staff id, and any other staff sends their numeric id. Each
	 * call passes the page number explicitly, while currentPage itself is only updated from the
	 * response.
	 */
	private void requestRectTimeDatas(long starattime, long endtime, int pageNum, String phone) {
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getBillConsumDetials(String.valueOf(mStaff.superAdmin() ? 0 : mStaff.getId()), starattime, endtime, pageNum, phone, type), new RequestListener.OnResponseListener<String>() {
			@Override
			public void responseSuccess(String response) {
				// The pull indicator is released first on both paths, so it stops even if parsing
				// fails.
				mPullToRefreshListView.onRefreshComplete();
				try {
					Gson gson = new Gson();
					DataEntity<ItemEntity<ArrayList<BillItem>>> mDataEntity = gson.fromJson(response, new TypeToken<DataEntity<ItemEntity<ArrayList<BillItem>>>>() {
					}.getType());
					if (mDataEntity != null) {
						if (mDataEntity.getErrorCode() == 0) {
							if (mDataEntity.getData() != null) {
								// The page index comes from the server rather than from the
								// requested page, so onPullUpToRefresh compares the page actually
								// returned against pageCount.
								currentPage = mDataEntity.getData().getCurrentIndex();
								pageCount = mDataEntity.getData().getPageCount();
								totlaMonry = mDataEntity.getData().getTotal_money();
								totlaCard = mDataEntity.getData().getTotal_openvip();
								// Page 1 replaces the rows; any later page is appended, so a
								// pull-up for page 3 adds to pages 1 and 2.
								if (currentPage == 1) {
									mListDatas.clear();
								}
								mListDatas.addAll(mDataEntity.getData().getItems());
								initTotalMoney();
								initBillDetialsAdapter();
							}
						}
					}
				} catch (Exception e) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void responseError(String response) {
				mPullToRefreshListView.onRefreshComplete();
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The adapter is created once and attached to the pull view; later calls hand it the same
	 * mListDatas list so it can redraw.
	 */
	private void initBillDetialsAdapter() {
		if (mMemberBillDetialsAdapter == null) {
			mMemberBillDetialsAdapter = new MemberBillDetialsAdapter(this, mListDatas);
			mPullToRefreshListView.setAdapter(mMemberBillDetialsAdapter);
		} else {
			mMemberBillDetialsAdapter.setDatas(mListDatas);
		}
	}

	/**
	 * Opens a picker set to today's date, not the current start_time. Picking a date changes
	 * start_time but sends no request.
	 */
	private void setStartTime() {
		Calendar.getInstance(java.util.Locale.CHINA);
		Calendar mCalendar = Calendar.getInstance(java.util.Locale.CHINA);
		DatePickerDialog dateDialog = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear counts from 0, so it is shifted for display; month 2, day 5 shows as
				// "-3-5". Unlike the defaults from initTimes, no zero padding is added.
				mTvStartTime.setText(String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth));
				start_time = CalenderUtil.getStartTime(year, monthOfYear, dayOfMonth);
			}
		}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
		dateDialog.setTitle(getResources().getString(R.string.product_set_starttime));
		dateDialog.show();

	}

	/**
	 * Works like setStartTime but stores the day's end through CalenderUtil.getEndTime; no request
	 * is sent until a search or a pull.
	 */
	private void setEndTime() {
		Calendar.getInstance(java.util.Locale.CHINA);
		Calendar mCalendar = Calendar.getInstance(java.util.Locale.CHINA);

		DatePickerDialog dateDialog = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mTvEndTime.setText(String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth));
				end_time = CalenderUtil.getEndTime(year, monthOfYear, dayOfMonth);
			}
		}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));

		dateDialog.setTitle(getResources().getString(R.string.product_set_endtime));
		dateDialog.show();
	}

	/**
	 * Restarts from page 1 with the current range and phone filter.
	 */
	private void searthPhoneDetails() {
		currentPage = 1;
		requestRectTimeDatas(start_time, end_time, currentPage, phone);
	}

	/**
	 * Runs on first show and on every return from another screen; start_time and end_time are
	 * kept, so a picked range survives the reload.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		requestMemberDatas();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.activity_manager_billdetials_backview:
			finish();
			break;
		case R.id.activity_manager_billdetials_contactnumber:
			if (mStaff != null && !StringUtil.isEmpty(mStaff.getPhone())) {
				// ACTION_CALL places the call directly rather than opening the dialer, which
				// requires the CALL_PHONE permission.
				intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mStaff.getPhone()));
				startActivity(intent);
			}
			break;
		case R.id.activity_manager_billdetials_startTime:
			setStartTime();
			break;
		case R.id.activity_manager_billdetials_endTime:
			setEndTime();
			break;
		case R.id.activity_manager_billdetials_searchBtn:
			searthPhoneDetails();
			break;
		}
	}

	/**
	 * A pull-down always reloads page 1, which clears the list when the response arrives.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		requestRectTimeDatas(start_time, end_time, currentPage, phone);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When the last page is already shown, only a message appears. The refresh state is
		// released after a one second delay rather than at once inside this callback.
		if (currentPage >= pageCount) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
			mPullToRefreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshListView.onRefreshComplete();
				}
			}, 1000);
		} else {
			requestRectTimeDatas(start_time, end_time, currentPage + 1, phone);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// The row position is reduced by one before indexing mListDatas, so position 1 opens the
		// first bill item.
		bundle.putParcelable("bill_item", mListDatas.get(position - 1));
		bundle.putString("bill_type", type);
		Intent intent = new Intent();
		intent.setClass(this, ManagerBillItemDetialsActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Only non-empty text updates phone, trimmed; clearing the field leaves the last phone filter
	 * in place. The new value is used only on the next search or pull.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (!StringUtil.isEmpty(s.toString())) {
			phone = s.toString().trim();
		}
	}
}
