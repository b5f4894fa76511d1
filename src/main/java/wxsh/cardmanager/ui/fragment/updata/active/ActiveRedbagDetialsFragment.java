/*
 * Shows one red-packet activity: a read-only header with its name, type, card-type count, start
 * and end times and an award summary, above a paged pull-to-refresh list of award records.
 * onCreateView fetches the activity details. A good response replaces mActive and calls
 * onActiveSetDetials, which rebuilds the header and then requests the record page held in
 * currentPage. Records build up in mItemsDatas, which is handed to the adapter. Pulling down
 * resets to page 1 and repeats the whole chain, while pulling up asks for the next page until the
 * server-reported page count is reached.
 */
package wxsh.cardmanager.ui.fragment.updata.active;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.RedPacketEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.fragment.adapter.RedbagAwardsAdapter;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.TimeUtil;

public class ActiveRedbagDetialsFragment extends BaseActiveFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;

	/**
	 * Records of every page loaded so far, in the order the server returned them; passed to the
	 * adapter when it is created and again through setData after each page.
	 */
	private List<ActiveCommon.Item> mItemsDatas = new ArrayList<ActiveCommon.Item>();
	private RedbagAwardsAdapter mAdapter;
	/**
	 * Page last reported by the server, starting at 1. It only moves when a record response
	 * arrives, so a failed request leaves it unchanged and the next pull-up asks for the same page
	 * again.
	 */
	private int currentPage;
	/**
	 * Total pages from the last record response; pull-up stops requesting once currentPage reaches
	 * it.
	 */
	private int pageCount;

	// 头部文件
	private View mHeadView;
	private View mActiveTitleLine;
	private LinearLayout mLlActiveTitleView;
	private EditText mEtTitleName;
	private View mActiveTypeLine;
	private LinearLayout mLlActiveTypeView;
	private EditText mEtTypeName;
	private View mActiveRangLine;
	private LinearLayout mLlRangView;
	private ImageView mIvRangMore;
	private TextView mTvRang;
	private View mStartTimeLine;
	private LinearLayout mLlStartTimeView;
	private ImageView mIvStartTimeMore;
	private TextView mTvStartTime;
	private View mEndTimeLine;
	private LinearLayout mLlEndTimeView;
	private ImageView mIvEndTimeMore;
	private TextView mTvEndTime;
	private TextView mTvActiveDesc;
	private View mActiveDescLine;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRefreshListView = (PullToRefreshListView) inflater.inflate(
				R.layout.pulltorefresh_listview_layout, container, false);
		mListView = mRefreshListView.getRefreshableView();
		
		// Both start at 1, so the first record request asks for page 1, and until a response
		// arrives a pull-up sees no further page.
		pageCount = 1;
		currentPage = 1;
		
		initListener();
		// Records are requested only from this request's response handler, so they use the
		// activity_id of the freshly loaded mActive rather than the activity the fragment started
		// with.
		requsetActiveDetials();

		return mRefreshListView;
	}

	private void initListener() {
		mRefreshListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}
	
	/**
	 * 获取红包活动详细
	 */
	private void requsetActiveDetials() {
		Http.getInstance(mContext).getData(
				RequestBuilder.getInstance().getActiveRedbagDetials(
						mActive.getId()),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						// Everything after parsing runs inside this try, including the header
						// rebuild and record request in onActiveSetDetials. A parse error or a
						// null field there, such as a missing card_type, is shown as a toast
						// instead of crashing.
						try {
							mRefreshListView.onRefreshComplete();
							DataEntity<RedPacketEntity<ActiveCommon>> mDataEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<DataEntity<RedPacketEntity<ActiveCommon>>>() {
											}.getType());
							// Only errorCode 0 with a non-null redpacketActivity is applied; any
							// other response does nothing beyond stopping the refresh indicator.
							if (mDataEntity != null
									&& mDataEntity.getErrorCode() == 0
									&& mDataEntity.getData() != null
									&& mDataEntity.getData()
											.getRedpacketActivity() != null) {
								// Old records are dropped before the new activity replaces
								// mActive. The link URL sits on the outer data object, so it is
								// copied onto the activity here.
								mItemsDatas.clear();
								mActive = mDataEntity.getData()
										.getRedpacketActivity();
								mActive.setLink_url(mDataEntity.getData()
										.getLink_url());
								onActiveSetDetials();
							}
						} catch (Exception e) {
							Toast.makeText(
									mContext,getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void responseError(String response) {
						mRefreshListView.onRefreshComplete();
						Toast.makeText(
								mContext, response, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}
	
	@Override
	public void onActiveSetDetials() {
		super.onActiveSetDetials();
		initHeadView();
		requestActiveRecord(currentPage);
	}
	
	private void initHeadView() {
		// Removing the previous header first keeps a pull-down refresh from stacking a second
		// header above the list.
		if(mHeadView != null)
			mListView.removeHeaderView(mHeadView);
		mHeadView = LayoutInflater.from(mContext).inflate(R.layout.view_headview_active, null);
		mActiveTitleLine = mHeadView.findViewById(R.id.view_headview_active_titleline);
		mLlActiveTitleView = (LinearLayout) mHeadView.findViewById(R.id.view_headview_active_titleview);
		mActiveTitleLine.setVisibility(View.VISIBLE);
		mLlActiveTitleView.setVisibility(View.VISIBLE);
		mEtTitleName = (EditText) mHeadView.findViewById(R.id.view_headview_active_title);
		// Title and type are display-only: disabled and unfocusable so the header text can't be
		// edited.
		mEtTitleName.setEnabled(false);
		mEtTitleName.setFocusable(false);
		
		mActiveTypeLine =  mHeadView.findViewById(R.id.view_headview_active_typeline);
		mLlActiveTypeView = (LinearLayout) mHeadView.findViewById(R.id.view_headview_active_typeview);
		mActiveTypeLine.setVisibility(View.VISIBLE);
		mLlActiveTypeView.setVisibility(View.VISIBLE);
		mEtTypeName = (EditText) mHeadView.findViewById(R.id.view_headview_active_type);
		mEtTypeName.setEnabled(false);
		mEtTypeName.setFocusable(false);
		
		mActiveRangLine = mHeadView.findViewById(R.id.view_headview_active_rangline);
		mLlRangView = (LinearLayout) mHeadView.findViewById(R.id.view_headview_active_rangview);
		mIvRangMore = (ImageView) mHeadView.findViewById(R.id.view_headview_active_rangmore);
		mActiveRangLine.setVisibility(View.VISIBLE);
		mLlRangView.setVisibility(View.VISIBLE);
		// The arrows on the range, start and end rows are hidden; no click handling is attached to
		// these rows here.
		mIvRangMore.setVisibility(View.GONE);
		mTvRang = (TextView) mHeadView.findViewById(R.id.view_headview_active_rang);

		mStartTimeLine = mHeadView.findViewById(R.id.view_headview_active_starttimeline);
		mLlStartTimeView =  (LinearLayout) mHeadView.findViewById(R.id.view_headview_active_starttimeview);
		mIvStartTimeMore = (ImageView) mHeadView.findViewById(R.id.view_headview_active_starttimemore);
		mStartTimeLine.setVisibility(View.VISIBLE);
		mLlStartTimeView.setVisibility(View.VISIBLE);
		mIvStartTimeMore.setVisibility(View.GONE);
		mTvStartTime = (TextView) mHeadView.findViewById(R.id.view_headview_active_starttime);
		
		mEndTimeLine = mHeadView.findViewById(R.id.view_headview_active_endtimeline);
		mLlEndTimeView = (LinearLayout) mHeadView.findViewById(R.id.view_headview_active_endtimeview);
		mIvEndTimeMore = (ImageView) mHeadView.findViewById(R.id.view_headview_active_endtimemore);
		mEndTimeLine.setVisibility(View.VISIBLE);
		mLlEndTimeView.setVisibility(View.VISIBLE);
		mIvEndTimeMore.setVisibility(View.GONE);
		mTvEndTime = (TextView) mHeadView.findViewById(R.id.view_headview_active_endtime);
		
		mTvActiveDesc = (TextView) mHeadView.findViewById(R.id.view_headview_active_desc);
		mActiveDescLine = mHeadView.findViewById(R.id.view_headview_active_descline);
		mTvActiveDesc.setVisibility(View.VISIBLE);
		mActiveDescLine.setVisibility(View.VISIBLE);
		
		mEtTitleName.setText(mActive.getActivity_name());
		// Type code "001" selects the random-amount label; every other value, null included, gets
		// the fixed-amount label.
		if ("001".equals(mActive.getType())) {
			mEtTypeName.setText("拼手气红包");
		} else {
			mEtTypeName.setText("定额红包");
		}
		
		// card_type is comma-separated: "3,5,7" gives three entries and the row reads 已选3种卡类. An
		// empty string still yields one empty entry, so it counts as 1. The list is also stored on
		// mActive through setVipLists.
		String[] strs = mActive.getCard_type().split(",");
		ArrayList<String> list = new ArrayList<String>();
		for(int i=0;i<strs.length;i++){
			list.add(strs[i]);
		}
		mActive.setVipLists(list);
		
		mTvRang.setText("已选" + list.size() + "种卡类");
		String start_time = TimeUtil.intToFromatTime(mActive.getBegin_time(),
				"yyyy-MM-dd HH:mm");
		mTvStartTime.setText(start_time);	

		String end_time = TimeUtil.intToFromatTime(mActive.getEnd_time(),
				"yyyy-MM-dd HH:mm");
		mTvEndTime.setText(end_time);
		mTvActiveDesc.setText(String.format(getResources().getString(R.string.active_redbag_awardsnum), mActive.getOut_num(),
				mActive.getRedpacket_num(), mActive.getRedpacket_amount()));
		
		// The header is added only after all its fields are filled. On the first load this happens
		// before any adapter is set, because the record request starts afterwards.
		mListView.addHeaderView(mHeadView);
	}

	/**
	 * 获取中奖记录
	 * 
	 * @param page
	 */
	private void requestActiveRecord(int page) {
		// The progress dialog is cancelled at the start of both callbacks, before any parsing, so
		// it closes even when the response can't be parsed.
		mContext.showProgressDiag(getResources().getString(R.string.progress_loading));
		Http.getInstance(mContext).getData(
				RequestBuilder.getInstance().getActiveRedbagRecord(
						mActive.getActivity_id(), page),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						mContext.cancelProgressDiag();
						try {
							mRefreshListView.onRefreshComplete();
							DataEntity<RedPacketEntity<List<ActiveCommon.Item>>> mDataEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<DataEntity<RedPacketEntity<List<ActiveCommon.Item>>>>(){}
													.getType());
							if (mDataEntity != null
									&& mDataEntity.getErrorCode() == 0
									&& mDataEntity.getData() != null) {
								// Page state comes from the server rather than from the page
								// requested. When it reports page 1 the list is cleared first, so
								// a refresh replaces the records while later pages append. For
								// example, pageCount 3 after page 2 lets one more pull-up load
								// page 3.
								currentPage = mDataEntity.getData()
										.getCurrentIndex();
								pageCount = mDataEntity.getData()
										.getPageCount();
								if (currentPage == 1)
									mItemsDatas.clear();
								// When CollectionUtil reports the page list empty nothing is
								// appended, but the adapter is still updated.
								if (!CollectionUtil.isEmpty(mDataEntity
										.getData().getList()))
									mItemsDatas.addAll(mDataEntity.getData()
											.getList());
								initAdapter();
							}
						} catch (Exception e) {
							Toast.makeText(
									mContext,getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void responseError(String response) {
						mContext.cancelProgressDiag();
						mRefreshListView.onRefreshComplete();
						Toast.makeText(
								mContext, response, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Creates the adapter on the first record response and attaches it to the list; later
	 * responses pass the list through setData.
	 */
	private void initAdapter() {
		if (mAdapter == null) {
			mAdapter = new RedbagAwardsAdapter(mContext, mItemsDatas);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.setData(mItemsDatas);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to 1 before the detail request makes the chained record request fetch the
		// first page again.
		currentPage = 1;
		requsetActiveDetials();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// On the last page, for example currentPage 3 of pageCount 3, no request is made: a toast
		// is shown and the pull-up indicator is closed one second later. Otherwise the next page
		// is requested, e.g. page 2 when on page 1 of 3.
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
			requestActiveRecord(currentPage + 1);
		}
	}

}
