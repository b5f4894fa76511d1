/*
 * Shows a paged, pull-to-refresh list of bill records for one week or one month, plus the total
 * amount, in either consumption or recharge mode. The mode comes from the "bill" int extra.
 * onCreate resets the filters, then initDatas sets the title and record type code, fetches the pay
 * methods and requests page 1 for the current time range. The time-shift buttons, the member popup
 * and the pay-method popup each change one piece of shared state (number, type, pay_id) and
 * request page 1 again. Each response overwrites the paging fields and total, then replaces or
 * extends mListDatas, which the adapter shows.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BillItem;
import wxsh.cardmanager.beans.PayMethods;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.ItemEntity;
import wxsh.cardmanager.beans.staticbean.PayMethodsEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.BillDetialsAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CalenderUtil;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.TimeUtil;
import wxsh.cardmanager.view.popuwindows.MemberPopWindow;
import wxsh.cardmanager.view.popuwindows.PayMethodsPopWindow;

/**
 * 周月消费明细列表
 */
public class BillConsumWeekDetialsListActivity extends
		BaseActivity
		implements
		View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>,
		MemberPopWindow.CallBackMemberListener,
		AdapterView.OnItemClickListener,
		PayMethodsPopWindow.CallBackPayMethodsListener {
	private RelativeLayout mRlTitleView;
	private LinearLayout mLlBack;
	private TextView mTvTitle;
	private ImageView mIvArrowDown;
	private TextView mTvPaymethods; //支付方式
	private TextView mTvTimeRect;
	private Button mBtnLastTime;
	private Button mBtnNextTime;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private TextView mTvGrand;
	private TextView mTvTotalMoney;
	
	/**
	 * Member filter values; they are only read by initTitle to choose the title text and the type
	 * code in the two consumption modes.
	 */
	private static final int INDEX_ALL_MEMBER = 10;
	private static final int INDEX_MEMBER = 11;
	private static final int INDEX_NON_MEMBER = 12;
	
	/**
	 *  界面跳转判定   100--消费明细  101--月消费明细  102--周充值明细   103--月充值明细
	 */
	private int selected_index = 100;
	/**
	 * Current member filter, one of the INDEX_* values; set to INDEX_ALL_MEMBER on create and
	 * changed only by the member popup callbacks.
	 */
	private int index_member;
	
	/**
	 * Query range bounds sent with every bill request; recomputed by initTime whenever the mode,
	 * the member filter or number changes.
	 */
	private long start_time;
	private long end_time;
	/**
	 * Sent as the phone filter by every request that passes this field; nothing shown assigns it,
	 * so it stays empty.
	 */
	private String phone = "";
	/**
	 * Page bookkeeping: a successful response overwrites both fields with the server's current
	 * index and page count, and pull-up loading compares them to decide whether another page
	 * exists.
	 */
	private int currentPage;
	private int pageCount;
	private double totlaMonry;
	
	/**
	 * Single list instance shared with the adapter; responses clear it only for page 1 and
	 * otherwise append to it.
	 */
	private ArrayList<BillItem> mListDatas = new ArrayList<BillItem>();
	private BillDetialsAdapter mBillDetialsAdapter;
	
	/**
	 * 周日期矩形选择 几周   月日期矩形选择 --几月
	 */
	private int number;
	
	private MemberPopWindow mMemberPopWindow;
	/**
	 * Type code sent with each bill request; it also gates the member popup and item clicks.
	 */
	private String type = "";  //001--充值明细  002-会员消费  003--非会员消费  005-全部消费
	/**
	 * 0 means all pay methods, as onAllPayMethods shows; otherwise the id of the chosen
	 * PayMethods.
	 */
	private long pay_id;  //支付id
	private List<PayMethods> mPayMethodsDatas = new ArrayList<PayMethods>();
	private PayMethodsPopWindow mPayMethodsPopWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billconsumweekdetials);
		initView();
		initListener();
		type = "001";
		pay_id = 0;
		index_member = INDEX_ALL_MEMBER;
		selected_index = 100;
		// getInt returns 0 when "bill" is missing, which matches no case. initTitle then does
		// nothing and initTime still requests with start_time and end_time at 0 and type "001".
		Bundle bundle = getIntent().getExtras();
		if (bundle !=null) {
			selected_index = bundle.getInt("bill");
		}
		this.number = 0;
		totlaMonry = 0;
		currentPage = 1;
		pageCount = 1;
		// Must run after number and the paging fields are set, because initTime reads number to
		// build the range and then requests page 1.
		initDatas();
	}
	
	public void initView() {
		mRlTitleView = (RelativeLayout) findViewById(R.id.activity_billconsumweekdetials_titleview);
		mLlBack = (LinearLayout) findViewById(R.id.activity_billconsumweekdetials_backview);
		mTvTitle = (TextView) findViewById(R.id.activity_billconsumweekdetials_title);
		mIvArrowDown = (ImageView) findViewById(R.id.activity_billconsumweekdetials_arrowdown);
		mTvPaymethods = (TextView) findViewById(R.id.activity_billconsumweekdetials_paymethods);
		mTvTimeRect = (TextView) findViewById(R.id.activity_billconsumweekdetials_timerect);
		mTvGrand = (TextView) findViewById(R.id.activity_billconsumweekdetials_grand);
		mTvTotalMoney = (TextView) findViewById(R.id.activity_billconsumweekdetials_totalmoney);
		mBtnLastTime = (Button) findViewById(R.id.activity_billconsumweekdetials_lasttime);
		mBtnNextTime = (Button) findViewById(R.id.activity_billconsumweekdetials_nexttime);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_billconsumweekdetials_listview);
		// The inner ListView gets the item click listener, while the adapter is set on the refresh
		// wrapper.
		mListView = mPullToRefreshListView.getRefreshableView();
	}
	
	private void initListener() {
		mLlBack.setOnClickListener(this);
		mBtnLastTime.setOnClickListener(this);
		mBtnNextTime.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
		mIvArrowDown.setOnClickListener(this);
		mTvTitle.setOnClickListener(this);
		mTvPaymethods.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	private void initDatas() {
		initTitle();
		initTime();
	}

	/**
	 * Derives type from selected_index and, in the consumption modes, from index_member. It
	 * refetches pay methods each time: kind 2 for consumption, kind 1 for recharge.
	 */
	private void initTitle() {
		switch (selected_index) {
		case 100:
			mIvArrowDown.setVisibility(View.VISIBLE); //显示向下三角
			if (index_member == INDEX_ALL_MEMBER) {
				mTvPaymethods.setVisibility(View.VISIBLE);
				mTvTitle.setText("全部周消费");
				type = "005";
				requestPayMethods(2);
			}else if (index_member == INDEX_MEMBER) {
				mTvPaymethods.setVisibility(View.VISIBLE);
				mTvTitle.setText("会员周消费");
				type = "002";
				requestPayMethods(2);
			}else {
				mTvPaymethods.setVisibility(View.VISIBLE);
				mTvTitle.setText("非会员周消费");
				type = "003";
				requestPayMethods(2);
			}
			mTvGrand.setText("累计消费");
			break;
		case 101:
			mTvPaymethods.setVisibility(View.VISIBLE);
			if (index_member == INDEX_ALL_MEMBER) {
				mTvPaymethods.setVisibility(View.VISIBLE);
				mTvTitle.setText("全部月消费");
				type = "005";
				requestPayMethods(2);
			}else if (index_member == INDEX_MEMBER) {
				mTvPaymethods.setVisibility(View.VISIBLE);
				mTvTitle.setText("会员月消费");
				type = "002";
				requestPayMethods(2);
			}else {
				mTvPaymethods.setVisibility(View.VISIBLE);
				mTvTitle.setText("非会员月消费");
				type = "003";
				requestPayMethods(2);
			}
			mTvGrand.setText("累计消费");
			break;
		case 102:
			mTvPaymethods.setVisibility(View.VISIBLE);
			mIvArrowDown.setVisibility(View.GONE);//不显示向下三角
			mTvTitle.setText("周充值明细");
			mTvGrand.setText("累计充值");
			type = "001";
			requestPayMethods(1);
			break;
		case 103:
			mTvPaymethods.setVisibility(View.VISIBLE);
			mIvArrowDown.setVisibility(View.GONE);
			mTvTitle.setText("月充值明细");
			mTvGrand.setText("累计充值");
			type = "001";
			requestPayMethods(1);
			break;
		default:
			break;
		}
	}
	
	private void initTime() {
		switch (selected_index) {
			case 100:
			case 102:
				start_time = TimeUtil.intToFromatTime(CalenderUtil.getAppointMonday(number),"yyyy-MM-dd");
				// 86399 is 24*3600-1, so when the values are in seconds the weekly range runs from
				// Monday's start to the last second of Sunday.
				end_time = TimeUtil.intToFromatTime(CalenderUtil.getAppointSunday(number),"yyyy-MM-dd") + 86399;
				mTvTimeRect.setText(CalenderUtil.getAppointMonday(number) +" ~ "+CalenderUtil.getAppointSunday(number));
				break;
			case 101:
			case 103:
				// Unlike the weekly branch, the month bounds come straight from CalenderUtil and
				// are only formatted for the label.
				start_time = CalenderUtil.getAppointFirstDay(number);
				end_time = CalenderUtil.getAppointLastDay(number);
				mTvTimeRect.setText(TimeUtil.intToFromatTime(start_time, "yyyy-MM-dd") +" ~ "+TimeUtil.intToFromatTime(end_time, "yyyy-MM-dd"));
				break;
			default:
				break;
		}
		// Any range change restarts paging, so the page-1 response clears the old rows.
		currentPage = 1;
		requestRectTimeDatas(start_time, end_time,currentPage,phone,pay_id);
	}
	
	/**
	 * 
	 * @param paymethds_type -- //1充值  2消费
	 */
	private void requestPayMethods(int paymethds_type) {
		// The list is replaced only when the server returns a non-empty payments list. An error
		// code or an empty list keeps the previous entries. The popup built later holds this same
		// list object, so the clear and addAll reach it.
		Http.getInstance(mContext).getData(
				RequestBuilder.getInstance().getPayMethods(paymethds_type),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						try {
							DataEntity<PayMethodsEntity<List<PayMethods>>> mDataEntity = null;
							mDataEntity = new Gson().fromJson(response,
									new TypeToken<DataEntity<PayMethodsEntity<List<PayMethods>>>>() {}.getType());
							if (null != mDataEntity) {
								switch (mDataEntity.getErrorCode()) {
								case 0:
									if (null != mDataEntity.getData()) {
										if (!CollectionUtil.isEmpty(mDataEntity.getData().getPayments())) {
											mPayMethodsDatas.clear();
											mPayMethodsDatas.addAll(mDataEntity.getData().getPayments());
										}
									}
									break;
								default:
									break;
								}
							}
						} catch (Exception e) {
							Toast.makeText(
									mContext,
									getResources().getString(
											R.string.error_prompt)+ e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String response) {
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	private void initTotalMoney() {
		mTvTotalMoney.setText(String.valueOf(totlaMonry));
	}
	
	/**
	 * The pay_id parameter shadows the field. Callers pass the field, except that pull-to-refresh
	 * passes an empty phone.
	 */
	private void requestRectTimeDatas(long starattime,long endtime,int pageNum,String phone,long pay_id) {
		Http.getInstance(mContext).getData(
				RequestBuilder.getInstance().getBillConsumDetials(starattime, endtime, pageNum, phone, type, pay_id),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						// Called before parsing so the refresh indicator stops even when Gson
						// throws and only the toast is shown.
						mPullToRefreshListView.onRefreshComplete();
						try {
							DataEntity<ItemEntity<ArrayList<BillItem>>> mDataEntity = null;
							mDataEntity = new Gson().fromJson(response,
									new TypeToken<DataEntity<ItemEntity<ArrayList<BillItem>>>>() {}.getType());
							if (null != mDataEntity) {
								switch (mDataEntity.getErrorCode()) {
								case 0:
									if (null != mDataEntity.getData()) {
										currentPage = mDataEntity.getData().getCurrentIndex();
										pageCount = mDataEntity.getData().getPageCount();
										totlaMonry = mDataEntity.getData().getTotal_money();
										// Page 1 replaces the rows. For example, a response for
										// page 2 of 3 appends its items to the 20 already shown,
										// while a new range or filter starts again from an empty
										// list.
										if (currentPage == 1) {
											mListDatas.clear();
									    }
										mListDatas.addAll(mDataEntity.getData().getItems());
										// The total always shows the server's figure from the
										// latest response, not a sum of the loaded rows.
										initTotalMoney();
										initBillDetialsAdapter();
									}
									break;
								default:
									break;
								}
							}
						} catch (Exception e) {
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.error_prompt)+ e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String response) {
						mPullToRefreshListView.onRefreshComplete();
						Toast.makeText(mContext, response,
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	private void initBillDetialsAdapter() {
		// The adapter is created once and bound to mListDatas. Later responses hand it the same
		// list through setDatas.
		if (mBillDetialsAdapter == null) {
			mBillDetialsAdapter = new BillDetialsAdapter(this, mListDatas);
			mPullToRefreshListView.setAdapter(mBillDetialsAdapter);
		}else {
			mBillDetialsAdapter.setDatas(mListDatas);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_billconsumweekdetials_title:
		case R.id.activity_billconsumweekdetials_arrowdown:
			// The member popup opens only in consumption modes; recharge modes keep type "001",
			// and their arrow is hidden as well.
			if (!type.equals("001")) {
				if (mMemberPopWindow == null) {
					mMemberPopWindow = new MemberPopWindow(this, this);
				}
				// Dropped below the title bar, shifted right by a third of the screen width.
				mMemberPopWindow.showAsDropDown(mRlTitleView, (AppVarManager.getInstance().getScreenWidth()/3),0);
			}
			break;
		case R.id.activity_billconsumweekdetials_backview:
			finish();
			break;
		case R.id.activity_billconsumweekdetials_paymethods:
			// Nothing opens until a pay-method fetch has returned entries. The popup is built once
			// with the shared list, so later fetches change its contents without rebuilding it.
			if (!CollectionUtil.isEmpty(mPayMethodsDatas)) {
				if (mPayMethodsPopWindow == null) {
					mPayMethodsPopWindow = new PayMethodsPopWindow(this, this, mPayMethodsDatas);
				}
				mPayMethodsPopWindow.showAsDropDown(mRlTitleView,(mRlTitleView.getWidth()*2),0);
			}
			break;
		case R.id.activity_billconsumweekdetials_lasttime:
			// Shifts the offset and reloads, and initTime resets to page 1.
			number = number + 1;
			initTime();
			break;
		case R.id.activity_billconsumweekdetials_nexttime:
			number = number - 1;
			initTime();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		requestRectTimeDatas(start_time, end_time, currentPage,"",pay_id);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With currentPage 3 and pageCount 3 there is no next page. The toast shows and the
		// refresh indicator is closed after 1000 ms, since no request would close it.
		if (currentPage >= pageCount) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
			mPullToRefreshListView.postDelayed(new Runnable() {

				public void run() {
					mPullToRefreshListView.onRefreshComplete();
				}
			}, 1000);
		} else {
			// currentPage is not advanced here; it changes only when the response reports its
			// current index.
			requestRectTimeDatas(start_time, end_time, currentPage + 1,"",pay_id);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Non-member consumption rows open no detail screen. For the others the clicked row is
		// taken at position minus one in mListDatas.
		if (!type.equals(("003"))) {  //Item项跳转到会员账单详细界面
			Bundle bundle = new Bundle();
			bundle.putParcelable("bill_item", mListDatas.get(position-1));
			bundle.putString("bill_type",mListDatas.get(position-1).getType());
			Intent intent = new Intent();
			intent.setClass(this, ManagerBillItemDetialsActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	public void afterPermissionCheck(boolean per) {
	}

	//全部会员选择
	@Override
	public void onAllMember() {
		// Rerunning initDatas sets the new title and type, refetches pay methods and requests page
		// 1 of the same time range.
		index_member = INDEX_ALL_MEMBER;
		currentPage = 1;
		initDatas();
	}

	//会员选择
	@Override
	public void onMember() {
		index_member = INDEX_MEMBER;
		currentPage = 1;
		initDatas();
	}

	//非会员选择
	@Override
	public void onNonMember() {
		index_member = INDEX_NON_MEMBER;
		currentPage = 1;
		initDatas();
	}
	
	//全部支付方式选择
	@Override
	public void onAllPayMethods() {
		// Resets to all pay methods and requests page 1 again. The time range and member type stay
		// as they are.
		pay_id = 0;
		currentPage = 1;
		mTvPaymethods.setText("全部");
		requestRectTimeDatas(start_time, end_time, currentPage,phone,pay_id);
	}
	
	//支付方式选择
	@Override
	public void onItemPayMethods(PayMethods payMethods) {
		// The chosen method's id filters later requests, including range changes and refreshes,
		// until another method is picked.
		pay_id = payMethods.getId();
		currentPage = 1;
		mTvPaymethods.setText(payMethods.getPay_name());
		requestRectTimeDatas(start_time, end_time, currentPage,phone,pay_id);
	}
	
}
