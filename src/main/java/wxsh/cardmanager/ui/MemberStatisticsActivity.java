/*
 * Shows one member's sign or write-off bills for a date range, with a total and paging. The "type"
 * extra picks the mode, "002" for sign and anything else for write-off, and sets the title and
 * total label. initTime turns the month offset into a start and end time, shows the range and
 * requests page 1; the last and next buttons shift the offset and call it again. Each good reply
 * sets the page counters and the total from the server, then replaces or extends the shown list.
 */
package wxsh.cardmanager.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BillItem;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.BillsEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener.OnResponseListener;
import wxsh.cardmanager.ui.adapter.SignWriteoffAdapter;
import wxsh.cardmanager.util.CalenderUtil;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.TimeUtil;

/**
 * 
 * @Description: 会员核销账单详情
 */
public class MemberStatisticsActivity extends BaseActivity implements
		OnClickListener, OnRefreshListener2<ListView> {

	private LinearLayout mLlBack;

	private TextView mTvTitle;

	private ImageView mIvLastTime;
	private TextView mTvTimeRect;
	private ImageView mIvNextTime;

	private TextView mTvGrand;
	private TextView mTvTotalMoney;

	private TextView mTvRect01, mTvRect02, mTvRect03, mTvRect04;
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;

	/**
	 * Read from the "vips" extra; its id is sent with every request.
	 */
	private Vips mVips;
	private List<BillItem> mListDatas = new ArrayList<BillItem>();
	private SignWriteoffAdapter mSignWriteoffAdapter;

	/**
	 * Stays "001" only when the activity has no extras at all; extras without a "type" key switch
	 * it to "002".
	 */
	private String index_type = "001";

	// 当前页
	private int currentPage;
	// 最大页
	private int pageCount;
	// 月份偏移，0为当月，上一时段按钮加一，下一时段按钮减一
	private int number;

	/**
	 * Bounds of the current range as returned by CalenderUtil; pull-down and pull-up reuse them
	 * unchanged.
	 */
	private long start_time;
	private long end_time;

	/**
	 * Total from the latest good reply; it keeps the old range's value until a reply for a new
	 * range arrives.
	 */
	private double totlaMonry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memberstatistics);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mVips = bundle.getParcelable("vips");
			if (bundle.containsKey("type")) {
				index_type = bundle.getString("type");
			} else {
				index_type = "002";
			}
		}

		initView();
		initListener();

		number = 0;
		totlaMonry = 0;
		pageCount = 1;
		currentPage = 1;
		// The first load starts here; onResume does not refetch, so the list reloads only on range
		// change or a pull.
		initDatas();
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_memberstatistics_backview);
		mTvTitle = (TextView) findViewById(R.id.activity_memberstatistics_title);

		mTvGrand = (TextView) findViewById(R.id.activity_memberstatistics_grand);
		mIvLastTime = (ImageView) findViewById(R.id.activity_memberstatistics_lasttime);
		mIvNextTime = (ImageView) findViewById(R.id.activity_memberstatistics_nexttime);
		mTvTotalMoney = (TextView) findViewById(R.id.activity_memberstatistics_totalmoney);
		mTvTimeRect = (TextView) findViewById(R.id.activity_memberstatistics_timerect);

		mTvRect01 = (TextView) findViewById(R.id.view_detialslistitem_layout_rect01);
		mTvRect02 = (TextView) findViewById(R.id.view_detialslistitem_layout_rect02);
		mTvRect03 = (TextView) findViewById(R.id.view_detialslistitem_layout_rect03);
		mTvRect04 = (TextView) findViewById(R.id.view_detialslistitem_layout_rect04);

		mTvRect01.setVisibility(View.GONE);
		mTvRect02.setVisibility(View.VISIBLE);
		mTvRect03.setVisibility(View.VISIBLE);
		mTvRect04.setVisibility(View.VISIBLE);

		mTvRect02.setText("金额");
		mTvRect03.setText("操作员");
		mTvRect04.setText("时间");

		mRefreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
		mListView = mRefreshListView.getRefreshableView();
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mIvLastTime.setOnClickListener(this);
		mIvNextTime.setOnClickListener(this);

		mRefreshListView.setOnRefreshListener(this);
	}

	private void initDatas() {
		initTitle();
		initTime();
	}

	private void initTitle() {
		if ("002".equals(index_type)) {
			mTvTitle.setText(getResources().getString(
					R.string.title_act_membersign_statistics));
			mTvGrand.setText(getResources().getString(
					R.string.text_grandtotal_sign));
		} else {
			mTvTitle.setText(getResources().getString(
					R.string.title_act_memberwriteoff_statistics));
			mTvGrand.setText(getResources().getString(
					R.string.text_grandtotal_writeoff));
		}
	}

	/**
	 * Both modes derive start and end from number alone, and the type only reaches the request;
	 * the range is shown as two yyyy-MM-dd dates joined by " ~ ".
	 */
	private void initTime() {
		if ("002".equals(index_type)) {
			start_time = CalenderUtil.getAppointFirstDay(number);
			end_time = CalenderUtil.getAppointLastDay(number);
			mTvTimeRect.setText(TimeUtil
					.intToFromatTime(start_time, "yyyy-MM-dd")
					+ " ~ "
					+ TimeUtil.intToFromatTime(end_time, "yyyy-MM-dd"));
		} else {
			start_time = CalenderUtil.getAppointFirstDay(number);
			end_time = CalenderUtil.getAppointLastDay(number);
			mTvTimeRect.setText(TimeUtil
					.intToFromatTime(start_time, "yyyy-MM-dd")
					+ " ~ "
					+ TimeUtil.intToFromatTime(end_time, "yyyy-MM-dd"));
		}

		// Any range change restarts at page 1, whose reply clears the list.
		currentPage = 1;
		requestRectTimeDatas(index_type, start_time, end_time, currentPage);
	}

	private void requestRectTimeDatas(String type, long starattime,
			long endtime, int pageN) {
		// Sends the member id, index_type, the range and pageN.
		Http.getInstance(this).getData(
				RequestBuilder.getInstance().getMemberSignWriteoffList(
						mVips.getId(), index_type, starattime, endtime, pageN),
				new OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						// Dismissed before parsing, so the indicator stops even if parsing throws.
						mRefreshListView.onRefreshComplete();
						try {
							DataEntity<BillsEntity<ArrayList<BillItem>>> mDataEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<DataEntity<BillsEntity<ArrayList<BillItem>>>>() {
											}.getType());
							// A non-zero error code or missing data leaves the list, the counters
							// and the total untouched.
							if (mDataEntity != null
									&& mDataEntity.getErrorCode() == 0
									&& mDataEntity.getData() != null) {
								// currentPage follows the page index in the reply rather than
								// pageN, so a failed pull-up leaves it unchanged and the next one
								// retries the same page, e.g. at page 2 of 5 a failed request for
								// page 3 keeps it at 2.
								currentPage = mDataEntity.getData()
										.getCurrentIndex();
								pageCount = mDataEntity.getData()
										.getPageCount();
								totlaMonry = mDataEntity.getData()
										.getTotolAmount();

								// A reply reporting page 1 replaces the list; any later page is
								// appended.
								if (currentPage == 1) {
									mListDatas.clear();
								}

								if (!CollectionUtil.isEmpty(mDataEntity
										.getData().getBills())) {
									mListDatas.addAll(mDataEntity.getData()
											.getBills());
								}
								initTotalMoney();
								initSignWriteoffAdapter();
							}
						} catch (Exception e) {
							Toast.makeText(mContext,
									mContext.getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void responseError(String response) {
						mRefreshListView.onRefreshComplete();
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	private void initTotalMoney() {
		// String.valueOf prints the double as is, e.g. 100 shows as "100.0" and 12.5 as "12.5".
		mTvTotalMoney.setText(String.valueOf(totlaMonry));
	}

	private void initSignWriteoffAdapter() {
		if (mSignWriteoffAdapter == null) {
			mSignWriteoffAdapter = new SignWriteoffAdapter(this, mListDatas);
			mListView.setAdapter(mSignWriteoffAdapter);
		} else {
			mSignWriteoffAdapter.setDatas(mListDatas);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_memberstatistics_backview:
			finish();
			break;
		case R.id.activity_memberstatistics_lasttime:
			// Earlier range: number grows. Neither button bounds it, and each press reloads from
			// page 1.
			number++;
			initTime();
			break;
		case R.id.activity_memberstatistics_nexttime:
			number--;
			initTime();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		requestRectTimeDatas(index_type, start_time, end_time, currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// currentPage is the last page the server reported, so paging stops once it reaches
		// pageCount; the indicator closes after 1000 ms.
		if (currentPage >= pageCount) {
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.error_down),
					Toast.LENGTH_SHORT).show();
			mRefreshListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					mRefreshListView.onRefreshComplete();
				}
			}, 1000);
		} else {
			// currentPage is not advanced here; it changes only when a reply reports its page
			// index.
			requestRectTimeDatas(index_type, start_time, end_time, currentPage + 1);
		}
	}

}
