/*
 * Builds and saves a red-packet activity form inside a host screen, loading an existing activity
 * by id or fetching a default banner image for a new one. All user input flows into the shared
 * mActive object: the range picker, the date and time dialogs, the type tabs and the non-member
 * switch each write their part. onActiveSave reads mActive together with the text fields,
 * validates them in order, and posts either plain parameters or a multipart upload when a cropped
 * banner file exists. Image picking chains camera or album into the crop screen through request
 * codes 801, 802 and 803.
 */
package wxsh.cardmanager.ui.fragment.updata.active;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import net.tsz.afinal.http.AjaxParams;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.beans.BaseListItem;
import wxsh.cardmanager.beans.CardType;
import wxsh.cardmanager.beans.staticbean.ActiveCommonEntity;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.RedPacketEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.params.PgwPath;
import wxsh.cardmanager.ui.ActiveCreatActivity;
import wxsh.cardmanager.ui.ActiveRangSlectActivity;
import wxsh.cardmanager.ui.ShearImageActivity;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CalenderUtil;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.TimeUtil;
import wxsh.cardmanager.util.Util;
import wxsh.cardmanager.util.ViewUtils;
import wxsh.cardmanager.view.popuwindows.ImageFragmentPopWindow;
import wxsh.cardmanager.view.switchbutton.SwitchButton;

/**
 * @Description: 新增红包
 */
public class ActiveRedbagFragment extends BaseActiveFragment implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, ImageFragmentPopWindow.CallBackImageFragmentListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Request code for the card-type range picker; its result replaces the card types and the vip
	 * id list in mActive.
	 */
	private final int REQUEST_CODE_RANG = 50;
	/**
	 * Request code for a preview screen; a returned activity with status 2 closes the host screen.
	 */
	private final int REQUEST_CODE_PREIVEW = 51;

	private View mView;

	/**
	 * 活动大图
	 */
	private ImageView mIvTitleImg;
	/**
	 * 活动类型 tab
	 */
	private RadioGroup mRgTabs;

	/**
	 * 活动标题 View
	 */
	private View mActiveTitleLine;
	private LinearLayout mLlActiveTitleView;
	private EditText mEtTitleName;

	/**
	 * 活动范围 View
	 */
	private View mActiveRangLine;
	private LinearLayout mLlRangView;
	private TextView mTvRang;

	/**
	 * 开始时间
	 */
	private View mStartTimeLine;
	private LinearLayout mLlStartTimeView;
	private TextView mTvStartTime;

	/**
	 * 结束时间
	 */
	private View mEndTimeLine;
	private LinearLayout mLlEndTimeView;
	private TextView mTvEndTime;

	/**
	 * 非会员
	 */
	private View mNonMemberLine;
	private LinearLayout mLlNonMemberView;
	private SwitchButton mSbNonMemberStatus;
	private TextView mTvNonMemberRang;

	/**
	 * 红包数量、金额
	 */
	private EditText mEtNum;
	private EditText mEtMoney;
	private EditText mEtDesc;

	/**
	 * 红包类型
	 */
	private String index_selected;

	/**
	 * 图片选择框架
	 */
	private ImageFragmentPopWindow mImagePopWindow;
	private DisplayImageOptions options;
	/**
	 * Set only after the crop screen returns a path; while it is non-null, onActiveSave uploads it
	 * as a file instead of sending the stored thumbnail URL.
	 */
	private File imageFile;

	/**
	 * Seed values for the date and time pickers; a picked date is written back so reopening a
	 * dialog starts from the last choice.
	 */
	private Calendar startCalendar;
	private Calendar endCalendar;
	/**
	 * One-shot guards reset each time a dialog opens, so each dialog callback body runs at most
	 * once per opening.
	 */
	private boolean isSetData;
	private boolean isSetTime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView runs before initListener, so the initial tab check and switch state set there
		// do not fire the listeners; options are built before initDatas, which may already display
		// an image.
		mView = inflater.inflate(R.layout.fragment_active_redbag, container, false);
		initView(mView);
		initListener();
		initDisplayImage();
		initDatas();
		return mView;
	}

	/**
	 * The shared header rows (title, range, start, end, non-member) are switched to visible here;
	 * the description field is hidden, yet its text is still sent as activity_desc on save.
	 */
	private void initView(View mView) {
		mIvTitleImg = (ImageView) mView.findViewById(R.id.fragment_active_redbag_bigimg);
		mRgTabs = (RadioGroup) mView.findViewById(R.id.fragment_active_redbag_tab);

		mActiveTitleLine = mView.findViewById(R.id.view_headview_active_titleline);
		mLlActiveTitleView = (LinearLayout) mView.findViewById(R.id.view_headview_active_titleview);
		mActiveTitleLine.setVisibility(View.VISIBLE);
		mLlActiveTitleView.setVisibility(View.VISIBLE);
		mEtTitleName = (EditText) mView.findViewById(R.id.view_headview_active_title);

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

		mLlNonMemberView = (LinearLayout) mView.findViewById(R.id.view_headview_active_nonmemberview);
		mNonMemberLine = mView.findViewById(R.id.view_headview_active_nonmemberline);
		mLlNonMemberView.setVisibility(View.VISIBLE);
		mNonMemberLine.setVisibility(View.VISIBLE);
		mTvNonMemberRang = (TextView) mView.findViewById(R.id.view_headview_active_nonmemberrang);
		mSbNonMemberStatus = (SwitchButton) mView.findViewById(R.id.view_headview_active_nonmemberstatus);
		mSbNonMemberStatus.setChecked(false, false);

		mEtNum = (EditText) mView.findViewById(R.id.fragment_active_redbag_num);
		mEtMoney = (EditText) mView.findViewById(R.id.fragment_active_redbag_totalmoney);
		mEtDesc = (EditText) mView.findViewById(R.id.fragment_active_redbag_desc);
		mEtDesc.setVisibility(View.GONE);

		ViewUtils.scaleActiveListView(mIvTitleImg);

		// The default type "001" is set directly because the radio group listener is not
		// registered yet, so the check below does not call initViewType.
		index_selected = "001";
		mRgTabs.check(R.id.fragment_active_redbag_spellluck);
		startCalendar = Calendar.getInstance(Locale.CHINA);
		startCalendar.setTimeInMillis(System.currentTimeMillis());
		endCalendar = Calendar.getInstance(Locale.CHINA);
		// Default end is now plus five days, then plus six months; 1000*60*60*24*5 is 432,000,000
		// ms, which still fits in an int.
		endCalendar.setTimeInMillis(System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 5);
		endCalendar.add(Calendar.MONTH, 6);

	}

	/**
	 * Every click listener routes to onClick; the radio group and the switch use the two
	 * onCheckedChanged overloads.
	 */
	private void initListener() {
		mIvTitleImg.setOnClickListener(this);
		mLlRangView.setOnClickListener(this);
		mLlStartTimeView.setOnClickListener(this);
		mLlEndTimeView.setOnClickListener(this);
		mTvNonMemberRang.setOnClickListener(this);
		mRgTabs.setOnCheckedChangeListener(this);
		mSbNonMemberStatus.setOnCheckedChangeListener(this);
	}

	/**
	 * Built once and reused for every banner display; the same placeholder covers loading, empty
	 * URI and failure.
	 */
	private void initDisplayImage() {
		if (options == null) {
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.active_loading)
					.showImageForEmptyUri(R.drawable.active_loading).showImageOnFail(R.drawable.active_loading)
					.cacheInMemory(true).cacheOnDisk(true).delayBeforeLoading(200).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

		}
	}

	/**
	 * An existing activity (non-zero id) is loaded from the server; otherwise the banner is
	 * resolved only when no thumbnail is already set.
	 */
	private void initDatas() {
		if (mActive != null && mActive.getId() != 0L)
			requestActiveDetials();
		else if (mActive == null || StringUtil.isEmpty(mActive.getActivity_thumb()))
			initDefaultBg();
	}

	/**
	 * Shows the stored thumbnail if there is one, otherwise asks the server for a default image
	 * URL.
	 */
	private void initDefaultBg() {
		if (mActive != null && !StringUtil.isEmpty(mActive.getActivity_thumb()))
			ImageLoader.getInstance().displayImage(mActive.getActivity_thumb(), mIvTitleImg, options);
		else
			requestDefaultBg();
	}

	/**
	 * On success the server's success message is treated as the image URL and stored as the
	 * activity thumbnail.
	 */
	private void requestDefaultBg() {
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getImageBaseUrl(),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						try {
							BaseEntity mBaseEntity = (BaseEntity) new Gson()
									.fromJson(response,
											new TypeToken<BaseEntity>() {
											}.getType());
							if (mBaseEntity != null && mBaseEntity.getErrorCode() == 0) {
								if (mActive == null)
									mActive = new ActiveCommon();
								mActive.setActivity_thumb(mBaseEntity.getSuccessMessage());

								// This second call takes the display branch because the thumbnail
								// was just set.
								initDefaultBg();
							}
						} catch (Exception e) {
							Toast.makeText(mContext, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String response) {
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
					}

				});
	}

	/**
	 * The activity id must be non-zero here; initDatas checks that before calling.
	 */
	private void requestActiveDetials() {
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getActiveRedbagDetials(mActive.getId()),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						try {
							DataEntity<RedPacketEntity<ActiveCommon>> mDataEntity = (DataEntity<RedPacketEntity<ActiveCommon>>) new Gson()
									.fromJson(response,
											new TypeToken<DataEntity<RedPacketEntity<ActiveCommon>>>() {
											}.getType());
							if (mDataEntity != null
									&& mDataEntity.getErrorCode() == 0
									&& mDataEntity.getData() != null
									&& mDataEntity.getData().getRedpacketActivity() != null) {
								// The server copy replaces mActive wholesale; link_url lives on
								// the wrapper, so it is copied onto the new object.
								mActive = mDataEntity.getData().getRedpacketActivity();
								mActive.setLink_url(mDataEntity.getData().getLink_url());

								onActiveSetDetials();
							}
						} catch (Exception e) {
							Toast.makeText(mContext, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void responseError(String response) {
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Stores the type in index_selected and fills the amount field: "001" shows the total amount,
	 * anything else selects the quota tab and shows the per-packet amount. Stored values appear
	 * only for an activity with a non-zero activity_id; otherwise the field is cleared to its
	 * hint.
	 */
	private void initViewType(String index_type) {
		try {
			index_selected = index_type;
			if ("001".equals(index_type)) {
				mRgTabs.check(R.id.fragment_active_redbag_spellluck);
				if (mActive != null && mActive.getActivity_id() != 0L && mActive.getRedpacket_amount() != 0)
					mEtMoney.setText(String.valueOf(mActive.getRedpacket_amount()));
				else {
					mEtMoney.setText("");
					mEtMoney.setHint(getResources().getString(R.string.active_redbag_totalmoney));
				}
			} else {
				mRgTabs.check(R.id.fragment_active_redbag_quota);
				// Per-packet amount is total divided by count, passed to Util.saveDataDecimal with
				// 2; for example total 10 over 4 packets gives 2.5. The count check keeps this
				// from dividing by zero.
				if (mActive != null && mActive.getActivity_id() != 0L && mActive.getRedpacket_amount() != 0
						&& mActive.getRedpacket_num() != 0)
					mEtMoney.setText(String.valueOf(Util.saveDataDecimal(
							mActive.getRedpacket_amount() / mActive.getRedpacket_num(), 2)));
				else {
					mEtMoney.setText("");
					mEtMoney.setHint(getResources().getString(R.string.active_redbag_money));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the form from a loaded activity; card_type is a comma-separated list of card type ids.
	 */
	private void initActiveContent() {
		// "3,7,9" becomes three entries and the label reads 已选3种卡类; an empty card_type still
		// yields one empty entry, since split returns the input itself when no comma is present.
		String[] strs = mActive.getCard_type().split(",");
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < strs.length; i++) {
			list.add(strs[i]);
		}
		mActive.setVipLists(list);
		mTvRang.setText("已选" + list.size() + "种卡类");

		String start_time = TimeUtil.intToFromatTime(mActive.getBegin_time(), "yyyy-MM-dd HH:mm");
		mTvStartTime.setText(start_time);
		String end_time = TimeUtil.intToFromatTime(mActive.getEnd_time(), "yyyy-MM-dd HH:mm");
		mTvEndTime.setText(end_time);

		mEtNum.setText(String.valueOf(mActive.getRedpacket_num()));
		// The hidden description field is filled from activity_name.
		mEtDesc.setText(mActive.getActivity_name());
		// A non-zero default vip id means a non-member card type was chosen, so the switch is
		// turned on.
		if (mActive.getDefault_vip_id() != 0L)
			mSbNonMemberStatus.setChecked(true);

		// Card types are requested after the vip list is set; initCardTypeDatas later shows the
		// name matching default_vip_id.
		onActiveRequestCardType();
	}

	/**
	 * The popup is created lazily and reused; it calls back onCamera, onLocalAlbum or cancel.
	 */
	private void setActiveTitleImg() {
		if (mImagePopWindow == null)
			mImagePopWindow = new ImageFragmentPopWindow(mContext, 502, this);
		mImagePopWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	private void dealWithImageCorpper(int requestCode, Intent data) {
		try {
			Intent intent = new Intent(mContext, ShearImageActivity.class);
			Bundle bundle = new Bundle();
			// Album results (802) carry the picked URI; camera results (801) come from the fixed
			// capture file, because the camera wrote there via EXTRA_OUTPUT.
			if (requestCode == 802) {
				bundle.putParcelable("uri", data.getData());
			} else if (requestCode == 801) {
				bundle.putParcelable("uri", Uri.fromFile(new File(PgwPath.SD_HOST_PATH_IMAGE_CAMERA)));
			}
			// The crop screen reports its output path under request code 803.
			bundle.putFloat("aspect_ratia", 0.44285715F);
			intent.putExtras(bundle);
			startActivityForResult(intent, 803);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Start time is picked in two steps: a date dialog, then setStartTimeHours for the time of
	 * day.
	 */
	private void setStartTime() {
		isSetData = false;
		DatePickerDialog dateDialog = new DatePickerDialog(mContext, 4,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						if (!isSetData) {
							isSetData = true;
							// A date earlier than CalenderUtil.getLastDayEnd() is rejected with a
							// toast and the time dialog is not opened.
							if (CalenderUtil.getLastDayEnd() > CalenderUtil.getStartTime(year, monthOfYear,
									dayOfMonth)) {
								Toast.makeText(mContext,
										getResources().getString(R.string.empty_errorstarttime),
										Toast.LENGTH_SHORT).show();
								return;
							} else {
								startCalendar.set(year, monthOfYear, dayOfMonth);
								setStartTimeHours();
							}
						}
					}
				}, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH),
				startCalendar.get(Calendar.DAY_OF_MONTH));
		dateDialog.setTitle(getResources().getString(R.string.product_set_starttime));
		dateDialog.show();
	}

	/**
	 * The chosen date is read back from startCalendar, set by the date dialog just before.
	 */
	private void setStartTimeHours() {
		isSetTime = false;
		TimePickerDialog mTimePickerDialog = new TimePickerDialog(mContext, 4,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						if (!isSetTime) {
							isSetTime = true;
							// Created on demand so a start time can be stored before any activity
							// data exists.
							if (mActive == null)
								mActive = new ActiveCommon();
							// Date and time are combined by CalenderUtil.getStartTime into the int
							// stored as begin_time and formatted for display.
							int start_time = CalenderUtil.getStartTime(startCalendar.get(Calendar.YEAR),
									startCalendar.get(Calendar.MONTH),
									startCalendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
							mActive.setBegin_time(start_time);
							mTvStartTime.setText(TimeUtil.intToFromatTime(start_time,
									"yyyy-MM-dd HH:mm"));
						}
					}
				}, startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE), true);
		mTimePickerDialog.setTitle(getResources().getString(R.string.product_set_starttime));
		mTimePickerDialog.show();
	}

	/**
	 * Same two-step flow as the start time, with checks against both the
	 * CalenderUtil.getLastDayEnd() limit and the current begin time.
	 */
	private void setEndtime() {
		isSetData = false;
		DatePickerDialog dateDialog = new DatePickerDialog(mContext, 4,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						if (!isSetData) {
							isSetData = true;
							// Ensures mActive exists before getBegin_time is read below;
							// setEndTimeHours relies on this too.
							if(mActive==null)
								mActive=new ActiveCommon();
							// Unlike the start check, an equal value is also rejected here (>=).
							if (CalenderUtil.getLastDayEnd() >= CalenderUtil.getEndTime(year, monthOfYear,
									dayOfMonth)) {
								Toast.makeText(mContext,
										getResources().getString(R.string.empty_errorendtime),
										Toast.LENGTH_SHORT).show();
								return;
							} else if (CalenderUtil.getEndTime(year, monthOfYear, dayOfMonth) < mActive
									.getBegin_time()) {
								Toast.makeText(mContext, getResources().getString(R.string.empty_errortime),
										Toast.LENGTH_SHORT).show();
								return;
							} else {
								// Only a date that passes both checks is kept and leads on to the
								// time dialog.
								endCalendar.set(year, monthOfYear, dayOfMonth);
								setEndTimeHours();
							}
						}
					}
				}, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH),
				endCalendar.get(Calendar.DAY_OF_MONTH));
		dateDialog.setTitle(getResources().getString(R.string.product_set_endtime));
		dateDialog.show();
	}

	private void setEndTimeHours() {
		isSetTime = false;
		TimePickerDialog mTimePickerDialog = new TimePickerDialog(mContext, 4,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						if (!isSetTime) {
							isSetTime = true;
							// The date plus the picked hour and minute form the candidate end; it
							// is stored only if it is not before begin_time.
							int end_time = CalenderUtil.getStartTime(endCalendar.get(Calendar.YEAR),
									endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH),
									hourOfDay, minute);
							if (mActive.getBegin_time() > end_time)
								Toast.makeText(mContext, getResources().getString(R.string.empty_errortime),
										Toast.LENGTH_SHORT).show();
							else {
								mActive.setEnd_time(end_time);
								mTvEndTime.setText(TimeUtil.intToFromatTime(end_time,
										"yyyy-MM-dd HH:mm"));
							}
						}
					}
				}, endCalendar.get(Calendar.HOUR_OF_DAY), endCalendar.get(Calendar.MINUTE), true);
		mTimePickerDialog.setTitle(getResources().getString(R.string.product_set_endtime));
		mTimePickerDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Clicks are routed by view id; the range row opens the card-type picker and passes any
		// already selected ids so they appear preselected.
		switch (v.getId()) {
		case R.id.fragment_active_redbag_bigimg:
			setActiveTitleImg();
			break;
		case R.id.view_headview_active_rangview:
			Bundle bundle = new Bundle();
			if (mActive != null && !CollectionUtil.isEmpty(mActive.getVipLists()))
				bundle.putStringArrayList("array_list", mActive.getVipLists());
			bundle.putBoolean("iscard_type", true);
			Intent intent = new Intent();
			intent.setClass(mContext, ActiveRangSlectActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_CODE_RANG);
			break;
		case R.id.view_headview_active_starttimeview:
			setStartTime();
			break;
		case R.id.view_headview_active_endtimeview:
			setEndtime();
			break;
		case R.id.view_headview_active_nonmemberrang:
			// Choosing a non-member card type only works while the switch is on and card types
			// have been loaded.
			if (mSbNonMemberStatus.isChecked()) {
				if (mActive != null && !CollectionUtil.isEmpty(mActive.getCardTypes()))
					onActiveNonMemberSelected();
				else
					Toast.makeText(mContext, getResources().getString(R.string.active_nonmeber_rang),
							Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Switching on needs a card type source: with loaded card types the picker opens; with
		// neither card types nor vip ids the switch is turned back off; with vip ids but no card
		// types it stays on and nothing opens.
		if (buttonView == mSbNonMemberStatus) {
			if (isChecked) {
				if (mActive == null || CollectionUtil.isEmpty(mActive.getCardTypes())) {
					if (mActive == null || CollectionUtil.isEmpty(mActive.getVipLists())) {
						Toast.makeText(mContext, getResources().getString(R.string.active_nonmeber_rang),
								Toast.LENGTH_SHORT).show();
						mSbNonMemberStatus.setChecked(!isChecked, false);
					}
				} else
					onActiveNonMemberSelected();
			} else {
				// Switching off clears both the shown name and the stored default vip id, so save
				// sends 0.
				mTvNonMemberRang.setText("");
				if (mActive != null)
					mActive.setDefault_vip_id(0L);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Tab changes only reformat the amount field; amounts already typed are replaced.
		switch (checkedId) {
		case R.id.fragment_active_redbag_spellluck:
			initViewType("001");
			break;
		case R.id.fragment_active_redbag_quota:
			initViewType("002");
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data are ignored, except a successful camera shot, which is read from
		// its fixed path.
		if (data != null || (requestCode == 801 && resultCode == Activity.RESULT_OK)) {
			switch (requestCode) {
			case REQUEST_CODE_RANG:
				if (data != null) {
					// The picker returns full CardType objects; their ids become the string list
					// that onActiveSave joins into card_type.
					ArrayList<CardType> mTypes=data.getExtras().getParcelableArrayList("card_type");
					if (mActive == null)
						mActive = new ActiveCommon();
					mActive.setCardTypes(mTypes);
					ArrayList<String> vipSeledted=new ArrayList<String>();
					vipSeledted.clear();
					for (int i = 0; i < mTypes.size(); i++) {
						vipSeledted.add(String.valueOf(mTypes.get(i).getId()));
					}
					mActive.setVipLists(vipSeledted);
					// The label here has a space after 已选, unlike the one set in
					// initActiveContent.
					mTvRang.setText("已选 " + vipSeledted.size() + "种卡类");
					// A new range can invalidate the chosen non-member type, so the choice is
					// offered again while the switch is on.
					if (mSbNonMemberStatus.isChecked())
						onActiveNonMemberSelected();
				}
				break;
			case REQUEST_CODE_PREIVEW:
				if (data != null) {
					ActiveCommon active = data.getExtras().getParcelable("redpacket");
					// Status 2 on the returned activity ends the host screen.
					if (active.getStatus() == 2)
						mContext.finish();
				}
				break;
			// Camera and album results both go to the crop screen, but only when the user did not
			// cancel.
			case 802:
			case 801:
				if (resultCode == Activity.RESULT_OK) {
					dealWithImageCorpper(requestCode, data);
				}
				break;
			case 803:
				try {
					// Missing extras or path throw and are only logged, leaving imageFile
					// unchanged.
					String path = data.getExtras().getString("path");
					imageFile = new File(path);
					ImageLoader.getInstance().displayImage("file://" + path, mIvTitleImg, options);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The photo is written to a fixed file instead of returned in the intent, which is why
	 * onActivityResult lets request 801 through without data.
	 */
	@Override
	public void onCamera() {
		try {
			if (mImagePopWindow != null)
				mImagePopWindow.dismiss();
			Intent intentGraph = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uriGraph = Uri.fromFile(new File(PgwPath.SD_HOST_PATH_IMAGE_CAMERA));
			intentGraph.putExtra("orientation", 0);
			intentGraph.putExtra(MediaStore.EXTRA_OUTPUT, uriGraph);
			startActivityForResult(intentGraph, 801);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks one image from external media; the result URI arrives in data for request 802.
	 */
	@Override
	public void onLocalAlbum() {
		try {
			if (mImagePopWindow != null)
				mImagePopWindow.dismiss();
			Intent intentAlbum = new Intent(Intent.ACTION_PICK, null);
			intentAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intentAlbum, 802);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void cancel() {
		if (mImagePopWindow != null)
			mImagePopWindow.dismiss();
	}

	@Override
	public void initUploadImage(int status, String url, String absolute_url) {
		super.initUploadImage(status, url, absolute_url);
	}

	/**
	 * Order matters: the banner and tab are set before initActiveContent, which also triggers the
	 * card type request.
	 */
	@Override
	public void onActiveSetDetials() {
		super.onActiveSetDetials();
		initDefaultBg();
		// getType is expected to be "001" or "002"; any other value falls into the quota branch of
		// initViewType.
		initViewType(mActive.getType());
		// activity_type is reset to "001" on every load.
		mActive.setActivity_type("001");
		initActiveContent();
	}

	/**
	 * Prefers the selected item's name; with no item it falls back to the card type at that
	 * position, when the position is within range.
	 */
	@Override
	public void onCardTypeSelected(int posiition, BaseListItem baseListItem) {
		super.onCardTypeSelected(posiition, baseListItem);
		if (baseListItem != null)
			mTvNonMemberRang.setText(baseListItem.getName());
		else
			if (mActive != null && !CollectionUtil.isEmpty(mActive.getCardTypes())
					&& mActive.getCardTypes().size() > posiition)
				mTvNonMemberRang.setText(mActive.getCardTypes().get(posiition).getType_name());
	}

	/**
	 * Shows the name of the card type whose id equals default_vip_id; with no match the label
	 * keeps its previous text. getCardTypes must be non-null here.
	 */
	@Override
	public void initCardTypeDatas() {
		super.initCardTypeDatas();
		for (int i = 0; i < mActive.getCardTypes().size(); i++) {
			if (mActive.getDefault_vip_id() == mActive.getCardTypes().get(i).getId()) {
				mTvNonMemberRang.setText(mActive.getCardTypes().get(i).getType_name());
				break;
			}
		}
	}

	/**
	 * Validates in order: title, description, range, time order, count, amount. The first failure
	 * shows a toast and returns without sending.
	 */
	@Override
	public void onActiveSave() {
		try {
			String name = mEtTitleName.getText().toString().trim();
			if (StringUtil.isEmpty(name)) {
				Toast.makeText(mContext, getResources().getString(R.string.empty_title), Toast.LENGTH_SHORT).show();
				return;
			}

			String desc = mEtDesc.getText().toString().trim();
			if (StringUtil.isEmpty(name)) {
				Toast.makeText(mContext, getResources().getString(R.string.empty_desc), Toast.LENGTH_SHORT).show();
				return;
			}

			// A non-empty vip list is required, which also guarantees the comma-joined card_type
			// below has at least one entry.
			if (mActive == null || CollectionUtil.isEmpty(mActive.getVipLists())) {
				Toast.makeText(mContext, getResources().getString(R.string.empty_rang), Toast.LENGTH_SHORT).show();
				return;
			}

			String starttime = mTvStartTime.getText().toString().trim();

			// An empty start label means no start was picked, so the current time in seconds is
			// used as begin_time.
			if (StringUtil.isEmpty(starttime) && mActive != null)
				mActive.setBegin_time(TimeUtil.getCurrentSeconds());
			// An end time of 0 means none was picked and is accepted; otherwise the end must not
			// precede the start.
			if (mActive != null && mActive.getEnd_time() != 0 && mActive.getEnd_time() < mActive.getBegin_time()) {
				Toast.makeText(mContext, getResources().getString(R.string.empty_errortime), Toast.LENGTH_SHORT).show();
				return;
			}

			String redpacket_num = mEtNum.getText().toString().trim();
			if (StringUtil.isEmpty(redpacket_num)) {
				Toast.makeText(mContext, getResources().getString(R.string.empty_redpacket_num), Toast.LENGTH_SHORT).show();
				return;
			}

			String redpacket_amount = mEtMoney.getText().toString().trim();
			if (StringUtil.isEmpty(redpacket_amount)) {
				Toast.makeText(mContext, getResources().getString(R.string.empty_redpacket_money), Toast.LENGTH_SHORT).show();
				return;
			} else if ("001".equals(index_selected)) {
				// For "001" the field is the total: at least 0.01, and in cents at least one per
				// packet. For example total 0.05 with 6 packets gives 5 < 6 and is rejected.
				double amount = Double.parseDouble(redpacket_amount);
				if (amount < 0.01) {
					Toast.makeText(mContext,
							getResources().getString(R.string.error_repacket_money_all),
							Toast.LENGTH_SHORT).show();
					return;
				} else if (amount * 100 < Double.parseDouble(redpacket_num)) {
					Toast.makeText(mContext,
							getResources().getString(R.string.error_repacket_money_per),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

			// With the switch on but no default type chosen, the picker is opened instead of
			// saving, so the user must finish the choice first.
			if (mSbNonMemberStatus.isChecked() && mActive.getDefault_vip_id() == 0L)
				onActiveNonMemberSelected();
			else {
				mContext.showProgressDiag(getResources().getString(R.string.progress_submit));
				AjaxParams ajParams = new AjaxParams();
				ajParams.put("token", AppVarManager.getInstance().getToken());
				ajParams.put("store_id", String.valueOf(AppVarManager.getInstance().getmStaff().getStore_id()));
				ajParams.put("activity_id", String.valueOf(mActive.getActivity_id()));
				ajParams.put("activity_name", name);
				ajParams.put("activity_desc", desc);
				// Ids are joined with a trailing comma that the substring below removes; ["3","7"]
				// becomes "3,7".
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < mActive.getVipLists().size(); i++) {
					sb.append(mActive.getVipLists().get(i)).append(",");
				}
				ajParams.put("card_type", sb.substring(0, sb.length() - 1));
				ajParams.put("default_vip_id", String.valueOf(mActive.getDefault_vip_id()));
				ajParams.put("begin_time", String.valueOf(mActive.getBegin_time()));
				ajParams.put("end_time", String.valueOf(mActive.getEnd_time()));
				ajParams.put("redpacket_num", redpacket_num);
				// The server always receives a total amount: "001" sends the typed total, "002"
				// multiplies the typed per-packet amount by the count.
				ajParams.put("type", index_selected);
				if ("001".equals(index_selected))
					ajParams.put("redpacket_amount", redpacket_amount);
				else {
					// BigDecimal keeps the product exact; for example "2.5" times 4 gives "10.0",
					// and a non-integer count throws into the outer catch.
					BigDecimal amount = new BigDecimal(redpacket_amount);
					ajParams.put("redpacket_amount",
							amount.multiply(BigDecimal.valueOf(Integer.parseInt(redpacket_num))).toPlainString());
				}
				// 提交操作人id
				ajParams.put("last_user", String.valueOf(AppVarManager.getInstance().getmStaff().getId()));
				// Without a cropped file the existing thumbnail URL is sent as a plain parameter;
				// with one, the file is sent via postFileData.
				if (imageFile == null) {
					ajParams.put("activity_thumb", mActive.getActivity_thumb());
					Http.getInstance(mContext).postData(RequestBuilder.getInstance().getActiveAddRedpacket(), ajParams,
							new RequestListener.OnResponseListener<String>() {

								@Override
								public void responseSuccess(String response) {
									try {
										mContext.cancelProgressDiag();
										DataEntity<ActiveCommonEntity<Object>> mDataEntity = (DataEntity<ActiveCommonEntity<Object>>) new Gson()
												.fromJson(
														response,
														new TypeToken<DataEntity<ActiveCommonEntity<Object>>>() {
														}.getType());
										if (mDataEntity != null
												&& mDataEntity.getErrorCode() == 0
												&& mDataEntity.getData() != null) {
											// The returned activity id is kept, so a later save
											// carries this id instead of the earlier value.
											mActive.setActivity_id(mDataEntity.getData().getActivity_id());
											mActive.setLink_url(mDataEntity.getData().getLink_url());
											// MSG_SHOW_TITLE is sent only after the new activity id
											// and link are stored.
											if (mHandler != null)
												mHandler.sendEmptyMessage(ActiveCreatActivity.MSG_SHOW_TITLE);
											Toast.makeText(
													mContext,
													getResources()
															.getString(R.string.sucess_save),
													Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(
													mContext,
													getResources()
															.getString(R.string.error_save),
													Toast.LENGTH_SHORT).show();
										}
									} catch (Exception e) {
										Toast.makeText(mContext, getResources().getString(R.string.error_save), Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void responseError(String response) {
									mContext.cancelProgressDiag();
									Toast.makeText(mContext,
											getResources().getString(R.string.error_save) + response,
											Toast.LENGTH_SHORT).show();
								}
							});
				} else {
					// Same request and response handling as above, except the banner goes as a
					// file part.
					ajParams.put("activity_thumb", imageFile);
					Http.getInstance(mContext).postFileData(RequestBuilder.getInstance().getActiveAddRedpacket(),
							ajParams, new RequestListener.OnResponseListener<String>() {

								@Override
								public void responseSuccess(String response) {
									try {
										mContext.cancelProgressDiag();
										DataEntity<ActiveCommonEntity<Object>> mDataEntity = (DataEntity<ActiveCommonEntity<Object>>) new Gson()
												.fromJson(
														response,
														new TypeToken<DataEntity<ActiveCommonEntity<Object>>>() {
														}.getType());
										if (mDataEntity != null
												&& mDataEntity.getErrorCode() == 0
												&& mDataEntity.getData() != null) {
											mActive.setActivity_id(mDataEntity.getData().getActivity_id());
											mActive.setLink_url(mDataEntity.getData().getLink_url());
											if (mHandler != null)
												mHandler.sendEmptyMessage(ActiveCreatActivity.MSG_SHOW_TITLE);
											Toast.makeText(
													mContext,
													getResources()
															.getString(R.string.sucess_save),
													Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(
													mContext,
													getResources()
															.getString(R.string.error_save),
													Toast.LENGTH_SHORT).show();
										}
									} catch (Exception e) {
										Toast.makeText(mContext, getResources().getString(R.string.error_save), Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void responseError(String response) {
									mContext.cancelProgressDiag();
									Toast.makeText(mContext,
											getResources().getString(R.string.error_save) + response,
											Toast.LENGTH_SHORT).show();
								}
							});
				}
			}

		} catch (Exception e) {
			// Any exception while validating or building the request, such as a non-numeric
			// amount, closes the progress dialog and shows the save error.
			mContext.cancelProgressDiag();
			Toast.makeText(mContext, getResources().getString(R.string.error_save), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

}
