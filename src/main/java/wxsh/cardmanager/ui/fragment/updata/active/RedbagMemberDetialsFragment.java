/*
 * Shows one member's red-packet records for a date range in a pull-to-refresh list, along with the
 * remaining, total and used amounts. After setVips supplies the member, onCreateView wires the
 * views and listeners, then loads the current month with two requests: one for the remaining
 * amount and one for page 1 of the records. The date pickers only store start_time and end_time.
 * The search button or a pull down re-requests from page 1, and a pull up asks for the next page.
 * Each records response overwrites currentPage and pageCount, and a page-1 response also replaces
 * the list and the total and used amounts.
 */
package wxsh.cardmanager.ui.fragment.updata.active;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.ActiveEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.fragment.adapter.RedbagMemberDetialsListAdapter;
import wxsh.cardmanager.util.CalenderUtil;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.TimeUtil;

/**
 * 	历史记录
 *
 */
public class RedbagMemberDetialsFragment extends BaseActiveFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,View.OnClickListener{

	/**
	 * Member whose id goes into both requests; it must be set through setVips before the view is
	 * created, because onCreateView issues the requests.
	 */
	private Vips mVips;
	/**
	 * Last page index the server reported, and its page total; both start at 1 and are overwritten
	 * by each successful records response.
	 */
	private int currentPage;
	private int pageCount;
	private TextView mTvStartTime,mTvEndTime;
	/**
	 * Range bounds from CalenderUtil, passed unchanged as the start and end of the record query.
	 */
	private long start_time,end_time;
	
	private TextView mTvSurplusMoney,mTvAllMoney,mTvUseMoney;
	private Button mBtnSearch;
	private double total_money;
	private double used_money;
	
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	
	/**
	 * Rows from every loaded page. The same list instance is handed to the adapter, so it is
	 * cleared and refilled rather than replaced.
	 */
	private ArrayList<ActiveCommon.Item> mListDatas = new ArrayList<ActiveCommon.Item>();
	private RedbagMemberDetialsListAdapter mRedbagMemberDetialsListAdapter;
	
	public RedbagMemberDetialsFragment() {
	}
	
	public void setVips(Vips mVips) {
		this.mVips = mVips;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_redbagmemberdetials, container,false);
		initView(mView);
		initListener();
		// Must be set before initDatas so that the first records request asks for page 1.
		currentPage = pageCount = 1;
		initDatas();
		return mView;
	}

	private void initView(View mView) {
		mTvSurplusMoney = (TextView) mView.findViewById(R.id.fragment_redbagmemberdetials_surplusmoney);
		mBtnSearch = (Button) mView.findViewById(R.id.fragment_redbagmemberdetials_searchBtn);
		mTvStartTime = (TextView) mView.findViewById(R.id.fragment_redbagmemberdetials_startTime);
		mTvEndTime = (TextView) mView.findViewById(R.id.fragment_redbagmemberdetials_endTime);
		
		mTvAllMoney = (TextView) mView.findViewById(R.id.fragment_redbagmemberdetials_allmoney);
		mTvUseMoney = (TextView) mView.findViewById(R.id.fragment_redbagmemberdetials_usemoney);
		mRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.fragment_pulltorefresh_listview);
		mListView = mRefreshListView.getRefreshableView();
	}
	
	private void initListener() {
		mBtnSearch.setOnClickListener(this);
		mTvStartTime.setOnClickListener(this);
		mTvEndTime.setOnClickListener(this);
		mRefreshListView.setOnRefreshListener(this);
	}
	
	private void initDatas() {
		// Defaults the range to the first and last day of the current month, shown as yyyy-MM-dd.
		start_time = CalenderUtil.getCurrentMonthFirstDay();
		end_time = CalenderUtil.getCurrentMonthLastDay();
		mTvStartTime.setText(TimeUtil.intToFromatTime(start_time, "yyyy-MM-dd"));
		mTvEndTime.setText(TimeUtil.intToFromatTime(end_time, "yyyy-MM-dd"));
		
		requestSurplusMoney();
		requestRectTimeDatas(start_time, end_time,currentPage);
	}
	
	private void requestSurplusMoney() {
		Http http = Http.getInstance(mContext);
		http.getData(RequestBuilder.getInstance().getMemberRedbagSurplusMoney(mVips.getId()),new RequestListener.OnResponseListener<String>() {
			
			@Override
			public void responseSuccess(String response) {
				try {
					DataEntity<ActiveEntity<ActiveCommon>> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<ActiveEntity<ActiveCommon>>>() {}.getType());
				    // Parse failures and non-zero error codes are ignored, which leaves the
				    // remaining-amount text unchanged.
				    if(mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
				    	double surplus_money = mDataEntity.getData().getMayUseMoney();
				    	initSurplusMoney(surplus_money);
				    }
				} catch (Exception e) {
					
				}
			}
			
			@Override
			public void responseError(String response) {
				
			}
		});
	}
	
	private void initSurplusMoney(double surplus_money) {
		mTvSurplusMoney.setText(String.valueOf(surplus_money));
	}
	
	private void setStartTime(){
		Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
		mCalendar = Calendar.getInstance(Locale.CHINA);
		// The dialog opens on today's date. Picking a day only stores start_time and updates the
		// label; no request is made until search or a refresh.
		DatePickerDialog mDate = new DatePickerDialog(mContext, DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				start_time = CalenderUtil.getStartTime(year, monthOfYear, dayOfMonth);
				// monthOfYear is zero-based, so month index 0 is shown as 1, and no zero padding
				// is applied.
				mTvStartTime.setText(String.format("%d-%d-%d", year,monthOfYear + 1,dayOfMonth));
			}
		}, mCalendar.get(Calendar.YEAR),mCalendar.get(Calendar.MONTH),mCalendar.get(Calendar.DAY_OF_MONTH));
		mDate.setTitle(getResources().getString(R.string.active_starttime));
		mDate.show();
	}
	
	private void setEndTime(){
		Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
		mCalendar = Calendar.getInstance(Locale.CHINA);
		DatePickerDialog mDate = new DatePickerDialog(mContext, DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, new DatePickerDialog.OnDateSetListener() {
			// Works like setStartTime, but stores end_time through CalenderUtil.getEndTime.
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mTvEndTime.setText(String.format("%d-%d-%d", year,monthOfYear + 1,dayOfMonth));
				end_time = CalenderUtil.getEndTime(year, monthOfYear, dayOfMonth);
			}
		}, mCalendar.get(Calendar.YEAR),mCalendar.get(Calendar.MONTH),mCalendar.get(Calendar.DAY_OF_MONTH));
		mDate.setTitle(getResources().getString(R.string.active_endtime));
		mDate.show();
	}
	
	private void requestRectTimeDatas(long starattime,long endtime,int pageNum) {
		Http http = Http.getInstance(mContext);
		http.getData(RequestBuilder.getInstance().getMemberRedbagRecord(mVips.getId(),starattime,endtime,pageNum),new RequestListener.OnResponseListener<String>() {
			
			@Override
			public void responseSuccess(String response) {
				// Stops the refresh indicator before parsing, so it closes even when the body
				// fails to parse.
				mRefreshListView.onRefreshComplete();//刷新完成
				try {
					DataEntity<ActiveEntity<List<ActiveCommon.Item>>> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<ActiveEntity<List<ActiveCommon.Item>>>>() {}.getType());
				    if(mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
				    	// Takes the page index from the server, not the one requested, so after a
				    	// pull-up for page 2, currentPage becomes 2 only once this response
				    	// arrives.
				    	currentPage = mDataEntity.getData().getCurrentIndex();
				    	pageCount = mDataEntity.getData().getPageCount();
				    	// Page 1 means a fresh search: earlier rows are dropped and the in and out
				    	// totals are refreshed. Later pages only append.
				    	if(currentPage == 1) {
				    		mListDatas.clear();
				    		
				    		total_money = mDataEntity.getData().getInMoney();
				    		used_money = mDataEntity.getData().getOutMoney();
				    		initSearchMoney(total_money,used_money);
				    	}
				    	
				    	if(!CollectionUtil.isEmpty(mDataEntity.getData().getItems())){
							mListDatas.addAll(mDataEntity.getData().getItems());
						}
						initAdapter();
				    }
				} catch (Exception e) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void responseError(String response) {
				mRefreshListView.onRefreshComplete();//刷新完成
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	private void initSearchMoney(double total_money,double used_money) {
		mTvAllMoney.setText(String.format(getResources().getString(R.string.text_money), total_money));
		mTvUseMoney.setText(String.format(getResources().getString(R.string.text_money), used_money));
	}
	
	private void initAdapter() {
		// Creates the adapter once; later calls pass the same mListDatas to setDatas.
		if(mRedbagMemberDetialsListAdapter == null){
			mRedbagMemberDetialsListAdapter = new RedbagMemberDetialsListAdapter(mContext, mListDatas);
			mListView.setAdapter(mRedbagMemberDetialsListAdapter);
		}else{
			mRedbagMemberDetialsListAdapter.setDatas(mListDatas);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		requestRectTimeDatas(start_time,end_time,currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: with pageCount 3, pull-ups load pages 2 and 3. At currentPage 3 the next
		// pull-up only shows the end-of-data toast and closes the indicator one second later.
		if(currentPage>=pageCount){
			Toast.makeText(mContext,mContext.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
			mRefreshListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					mRefreshListView.onRefreshComplete();//刷新完成
				}
			}, 1000);
		}else{
			// currentPage is not advanced here; the response sets it.
			requestRectTimeDatas(start_time,end_time,currentPage + 1);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fragment_redbagmemberdetials_startTime:
				setStartTime();
				break;
			case R.id.fragment_redbagmemberdetials_endTime:
				setEndTime();
				break;
			case R.id.fragment_redbagmemberdetials_searchBtn:
				// Search restarts at page 1 with whatever range the pickers last stored.
				currentPage = 1;
				requestRectTimeDatas(start_time,end_time,currentPage);
				break;
			default:
				break;
		}
	}
	
}
