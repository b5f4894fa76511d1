/*
 * Shows one lottery activity, fetched by the turntable detail request, in a fixed layout:
 * thumbnail, title, card-type count, start and end times, a participation limit, a description and
 * a list of its items. onCreateView binds the views, builds the image options and the two lookup
 * lists used for the limit text, then requests details. A good response replaces mActive and calls
 * onActiveSetDetials, which fills every view from it. onActiveResult opens ActiveResultActivity
 * with mActive passed as the parcelable extra "active".
 */
package wxsh.cardmanager.ui.fragment.updata.active;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.beans.BaseListItem;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.LotteryEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.ActiveResultActivity;
import wxsh.cardmanager.ui.fragment.adapter.TuruntabledetialsGoodsListAdapter;
import wxsh.cardmanager.util.TimeUtil;
import wxsh.cardmanager.util.ViewUtils;
import wxsh.cardmanager.view.MyListView;

public class ActiveTurntableDetialsFragment extends BaseActiveFragment {

	// 控件
	private View mView;
	private ImageView mIvTitleImg;
	private View mActiveTitleLine;
	private LinearLayout mLlActiveTitleView;
	private EditText mEtTitleName;
	private View mActiveRangLine;
	private LinearLayout mLlRangView;
	private TextView mTvRang;
	private View mStartTimeLine;
	private LinearLayout mLlStartTimeView;
	private TextView mTvStartTime;
	private View mEndTimeLine;
	private LinearLayout mLlEndTimeView;
	private TextView mTvEndTime;
	private TextView mTvFreTimeLimit;
	private TextView mTvActiveDesc;
	private MyListView mListView;

	/**
	 * Image options used for the thumbnail and passed to the item adapter; built once in
	 * initDisplayImage.
	 */
	private DisplayImageOptions options;
	/**
	 * Items of the current activity; refilled on every detail load and handed to the adapter.
	 */
	private ArrayList<ActiveCommon.Item> mListDatas = new ArrayList<ActiveCommon.Item>();
	private TuruntabledetialsGoodsListAdapter mGoodsListAdapter;

	private int index_image;

	/**
	 * Lookup tables for the limit text. Ids 0 to 3 map period codes to labels and ids 1 to 3 map
	 * counts to labels; onActiveSetDetials matches mActive's limit_unit and limit_time against
	 * them.
	 */
	private List<BaseListItem> mItemData = new ArrayList<BaseListItem>();
	private List<BaseListItem> mItemTime = new ArrayList<BaseListItem>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_active_turntabledetials,
				container, false);

		// The lookup lists are built before the request is sent, so they are ready when its
		// response fills the limit text.
		initView(mView);
		initListener();
		initDisplayImage();
		initSpinerDatas();
		requestActiveDetials();

		return mView;
	}

	private void initView(View mView) {
		mIvTitleImg = (ImageView) mView.findViewById(R.id.view_active_bigimg);
		ViewUtils.scaleActiveListView(mIvTitleImg);

		mActiveTitleLine = mView.findViewById(R.id.view_headview_active_titleline);
		mLlActiveTitleView = (LinearLayout) mView.findViewById(R.id.view_headview_active_titleview);
		mActiveTitleLine.setVisibility(View.VISIBLE);
		mLlActiveTitleView.setVisibility(View.VISIBLE);
		
		mEtTitleName = (EditText) mView.findViewById(R.id.view_headview_active_title);
		mEtTitleName.setEnabled(false);
		mEtTitleName.setFocusable(false);
		
		mActiveRangLine = mView.findViewById(R.id.view_headview_active_rangline);
		mLlRangView = (LinearLayout) mView.findViewById(R.id.view_headview_active_rangview);
		mActiveRangLine.setVisibility(View.VISIBLE);
		mLlRangView.setVisibility(View.VISIBLE);
		mTvRang = (TextView) mView.findViewById(R.id.view_headview_active_rang);

		mStartTimeLine = mView.findViewById(R.id.view_headview_active_starttimeline);
		mLlStartTimeView = (LinearLayout) mView.findViewById(R.id.view_headview_active_starttimeview);
		mStartTimeLine.setVisibility(View.VISIBLE);
		mLlStartTimeView.setVisibility(View.VISIBLE);
		mTvStartTime = (TextView) mView.findViewById(R.id.view_headview_active_starttime);
		
		mEndTimeLine = mView.findViewById(R.id.view_headview_active_endtimeline);
		mLlEndTimeView = (LinearLayout) mView.findViewById(R.id.view_headview_active_endtimeview);
		mEndTimeLine.setVisibility(View.VISIBLE);
		mLlEndTimeView.setVisibility(View.VISIBLE);
		mTvEndTime = (TextView) mView.findViewById(R.id.view_headview_active_endtime);
		
		mTvFreTimeLimit = (TextView) mView.findViewById(R.id.fragment_active_turntabledetials_limittime);	
		mTvActiveDesc = (TextView) mView.findViewById(R.id.fragment_active_turntabledetials_desc);
		
		mListView = (MyListView) mView.findViewById(R.id.view_mylistview);

	}

	private void initListener() {

	}

	private void initDisplayImage() {
		if (options == null) {
			// The same placeholder is used for loading, an empty URI and failure. Images are
			// cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel, no alpha) and
			// loaded after a 200 ms delay.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.active_loading)
					.showImageForEmptyUri(R.drawable.active_loading)
					.showImageOnFail(R.drawable.active_loading)
					.cacheInMemory(true).cacheOnDisk(true)
					.delayBeforeLoading(200).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
	}

	private void initSpinerDatas() {
		// Lists are cleared first so calling this again does not duplicate entries.
		mItemData.clear();
		// 数据周期
		BaseListItem itemData_no = new BaseListItem();
		itemData_no.setName("活动期间");
		itemData_no.setId(0);
		mItemData.add(itemData_no);

		BaseListItem itemData_day = new BaseListItem();
		itemData_day.setName("每天");
		itemData_day.setId(1);
		mItemData.add(itemData_day);

		BaseListItem itemData_week = new BaseListItem();
		itemData_week.setName("每周");
		itemData_week.setId(2);
		mItemData.add(itemData_week);

		BaseListItem itemData_month = new BaseListItem();
		itemData_month.setName("每月");
		itemData_month.setId(3);
		mItemData.add(itemData_month);

		mItemTime.clear();
		// 次数
		BaseListItem itemTime_one = new BaseListItem();
		itemTime_one.setName("1次");
		itemTime_one.setId(1);
		mItemTime.add(itemTime_one);

		BaseListItem itemTime_two = new BaseListItem();
		itemTime_two.setName("2次");
		itemTime_two.setId(2);
		mItemTime.add(itemTime_two);

		BaseListItem itemTime_three = new BaseListItem();
		itemTime_three.setName("3次");
		itemTime_three.setId(3);
		mItemTime.add(itemTime_three);
	}

	/**
	 * 获取大转盘具体信息
	 */
	public void requestActiveDetials() {
		// With no activity, or with id 0, no request is sent and the views keep their layout
		// defaults.
		if(mActive != null && mActive.getId() != 0) {
		Http.getInstance(mContext).getData(
				RequestBuilder.getInstance().getActiveTurntableDetials(
						mActive.getId()),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						// onActiveSetDetials runs inside this try, so a parse error or a failure
						// while filling the views, such as a null card_type or item list, becomes
						// a toast.
						try {
							DataEntity<LotteryEntity<ActiveCommon>> mDataEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<DataEntity<LotteryEntity<ActiveCommon>>>() {
											}.getType());
							// Only errorCode 0 with a non-null lotteryActivity is applied. The
							// link URL arrives beside the activity and is copied onto it.
							if (mDataEntity != null
									&& mDataEntity.getErrorCode() == 0
									&& mDataEntity.getData() != null
									&& mDataEntity.getData()
											.getLotteryActivity() != null) {
								mActive = mDataEntity.getData()
										.getLotteryActivity();
								mActive.setLink_url(mDataEntity.getData()
										.getLink_url());
								onActiveSetDetials();
							}
						} catch (Exception e) {
							Toast.makeText(
									mContext, getResources().getString(R.string.error_prompt)
											+ e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String response) {
						Toast.makeText(mContext,
								response, Toast.LENGTH_SHORT).show();
					}
				});
	}
	}

	private void initThksPercent() {

	}

	/**
	 * The adapter is created once with the item list and image options; later loads pass the
	 * refreshed list through setDatas.
	 */
	private void initGoddsAdapter() {
		if (mGoodsListAdapter == null) {
			mGoodsListAdapter = new TuruntabledetialsGoodsListAdapter(mContext,
					mListDatas, options);
			mListView.setAdapter(mGoodsListAdapter);
		} else {
			mGoodsListAdapter.setDatas(mListDatas);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onActiveSetDetials() {
		super.onActiveSetDetials();
		if (mActive != null) {
			// Every activity shown here is given type "002" before its fields are read, so mActive
			// carries that type into onActiveResult's extra.
			mActive.setType("002");
			ImageLoader.getInstance().displayImage(mActive.getActivity_thumb(),
					mIvTitleImg, options);
			mEtTitleName.setText(mActive.getActivity_name());
			
			// card_type is comma-separated: "1,4" gives two entries and 已选2种卡类, and an empty
			// string still counts as one.
			String[] strs = mActive.getCard_type().split(",");
			ArrayList<String> list = new ArrayList<String>();
			for(int i=0;i<strs.length;i++){
				list.add(strs[i]);
			}
			mActive.setVipLists(list);
			
			mTvRang.setText("已选" + list.size() + "种卡类");
			String start_time = TimeUtil.intToFromatTime(mActive
					.getBegin_time(), "yyyy-MM-dd HH:mm");
			mTvStartTime.setText(start_time);

			String end_time = TimeUtil.intToFromatTime(mActive
					.getEnd_time(), "yyyy-MM-dd HH:mm");
			mTvEndTime.setText(end_time);
			
			String data_limit = "";
			// The period and count labels are looked up by id, so limit_unit 1 with limit_time 2
			// gives 每天 2次. An id with no match leaves that half empty, so the text may be just one
			// label or a lone space.
			for(int i=0;i<mItemData.size();i++){
				if(mItemData.get(i).getId() == mActive.getLimit_unit()){
					data_limit = mItemData.get(i).getName();
					break;
				}
			}
			String time_limit = "";
			for(int i=0;i<mItemTime.size();i++){
				if(mItemTime.get(i).getId() == mActive.getLimit_time()){
					time_limit = mItemTime.get(i).getName();
					break;
				}
			}
			mTvFreTimeLimit.setText(data_limit + " " + time_limit);
			
			mTvActiveDesc.setText(mActive.getActivity_desc());
			
			// Items are replaced rather than appended, so a reload shows only the newest
			// activity's items.
			mListDatas.clear();
			mListDatas.addAll(mActive.getItems());
			initGoddsAdapter();
		}
	}

	@Override
	public void onActiveResult() {
		super.onActiveResult();
		// The whole current activity goes to ActiveResultActivity as a parcelable extra under the
		// key "active". After a detail load this includes the type and VIP list set in
		// onActiveSetDetials.
		Bundle bundle = new Bundle();
		bundle.putParcelable("active", mActive);
		Intent intent = new Intent();
		intent.setClass(mContext, ActiveResultActivity.class);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	
}
