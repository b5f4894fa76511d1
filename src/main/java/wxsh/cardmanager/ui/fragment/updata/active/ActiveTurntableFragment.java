/*
 * Edits a lottery activity: its title image, name, card-type range, an optional non-member default
 * card, a start and end time, per-period draw limits, a description, and a list of prize rows.
 * When an existing activity id is present, the form is filled from a details request through
 * requestActiveDetials and onActiveSetDetials. Picked or captured photos go through three activity
 * results: 801 for camera or 802 for album, then a crop screen under 803, after which the image is
 * uploaded. The upload's relative URL comes back in initUploadImage. The prize adapter writes row
 * edits back through the public addGoodsAdapterItem* methods. onActiveSave checks the whole form
 * in a fixed order and then posts it, with the image file when one was cropped, as a multipart
 * request.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.http.AjaxParams;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.beans.BaseListItem;
import wxsh.cardmanager.beans.CardType;
import wxsh.cardmanager.beans.staticbean.ActiveCommonEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.LotteryEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.params.PgwPath;
import wxsh.cardmanager.ui.ActiveCreatActivity;
import wxsh.cardmanager.ui.ActiveRangSlectActivity;
import wxsh.cardmanager.ui.ShearImageActivity;
import wxsh.cardmanager.ui.fragment.adapter.TuruntableGoodsListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CalenderUtil;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.TimeUtil;
import wxsh.cardmanager.util.ViewUtils;
import wxsh.cardmanager.view.MyListView;
import wxsh.cardmanager.view.listview.swipemenu.SwipeMenuCreator;
import wxsh.cardmanager.view.popuwindows.ImageFragmentPopWindow;
import wxsh.cardmanager.view.popuwindows.ListPopWindow;
import wxsh.cardmanager.view.switchbutton.SwitchButton;

/**
 * Acts as its own listener for clicks, image-source choices, list pop-up picks and the non-member
 * switch. The inherited mActive is the activity being edited, and several handlers create it on
 * demand when it is still null.
 */
public class ActiveTurntableFragment extends BaseActiveFragment implements View.OnClickListener,
		ImageFragmentPopWindow.CallBackImageFragmentListener, ListPopWindow.CallBackBaseItemListListener,
		CompoundButton.OnCheckedChangeListener {
	// view
	private View mView;
	private ImageView mIvTitleImg;
	private EditText mEtTitleName;
	private LinearLayout mLlRangView;
	private TextView mTvRang;
	private LinearLayout mLlStartTimeView;
	private TextView mTvStartTime;
	private LinearLayout mLlEndTimeView;
	private TextView mTvEndTime;
	private TextView mTvPerData;
	private TextView mTvFreTime;
	private EditText mEtDesc;
	private MyListView mAddListView;
	private View mActiveRangLine;
	private View mActiveTitleLine;
	private LinearLayout mLlActiveTitleView;
	private View mStartTimeLine;
	private View mEndTimeLine;
	private LinearLayout mLlNonMemberView;
	private View mNonMemberLine;
	private SwitchButton mSbNonMemberStatus;
	private TextView mTvNonMemberRang;
	private TextView mTvAddItem;
	// image
	private DisplayImageOptions options;
	// pop
	private ImageFragmentPopWindow mImagePopWindow;
	private ListPopWindow mDataPopWindow;
	private ListPopWindow mTimePopWindow;

	// data
	private Calendar startCalendar;
	private Calendar endCalendar;

	/**
	 * Created once in initListener. Its afterTextChanged clamps a typed win probability before
	 * handing it to initProbabilityDatas.
	 */
	MyTextWather mTextWatcher;
	private SwipeMenuCreator mSwipeMenuCreator;
	// listview
	private ArrayList<ActiveCommon.Item> mAddListDatas = new ArrayList<ActiveCommon.Item>();
	private TuruntableGoodsListAdapter mGoodsAdapter;

	// PopWindow
	private final static int IMAGE_TITLE = 60;
	private final static int IMAGE_ITEM = 62;
	/**
	 * Set before the image pop-up opens and read again when the crop result returns, so it must
	 * not change while a pick is in progress.
	 */
	private int index_image;
	/**
	 * Set only when a title image has been cropped. When it is non-null, the save uploads this
	 * file instead of the stored activity_thumb URL.
	 */
	private File imageFile;
	// activity
	private final int REQUEST_CODE_RANG = 50;

	// popWindow
	private final static int POP_DATA = 80;
	/**
	 * Limit-period choices. index_data points into this list, and the id of the chosen entry, not
	 * the index, is sent as limit_unit.
	 */
	private List<BaseListItem> mItemData = new ArrayList<BaseListItem>();
	private int index_data = 0;
	private final static int POP_TIME = 81;
	/**
	 * Draw-count choices, with ids 1 to 3. The id at index_time is sent as limit_time.
	 */
	private List<BaseListItem> mItemTime = new ArrayList<BaseListItem>();
	private int index_time = 0;
	/**
	 * Both flags are reset when a picker dialog opens, so only the first set callback from that
	 * dialog is acted on.
	 */
	private boolean isSetData;
	private boolean isSetTime;
	/**
	 * Row whose image is being picked. addGoodsAdapterItemDel keeps it in step with deletions and
	 * sets it to -1 once that row is gone.
	 */
	private int position_goods = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_active_turntable, container, false);
		// Views must be found before initListener attaches to them, and initDatas runs last
		// because it writes to those views and may start the details request.
		initView(mView);
		initListener();
		initDatas();
		return mView;
	}

	private void initView(View mView) {
		mIvTitleImg = (ImageView) mView.findViewById(R.id.view_active_bigimg);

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
		// This runs before initListener registers the listener, so this initial off state does not
		// trigger onCheckedChanged.
		mSbNonMemberStatus.setChecked(false);

		mTvPerData = (TextView) mView.findViewById(R.id.fragment_active_turntable_perdata);
		mTvFreTime = (TextView) mView.findViewById(R.id.fragment_active_turntable_fretime);
		mEtDesc = (EditText) mView.findViewById(R.id.fragment_active_turntable_description);
		// 列表
		mAddListView = (MyListView) mView.findViewById(R.id.view_mylistview);
		mTvAddItem = (TextView) mView.findViewById(R.id.fragment_active_turntable_additem);

		ViewUtils.scaleActiveListView(mIvTitleImg);
		// Sets the default picker positions: the start is now, and the end is now plus five days
		// (5*24*60*60*1000 = 432,000,000 ms, which fits in an int) plus six more months.
		startCalendar = Calendar.getInstance(Locale.CHINA);
		startCalendar.setTimeInMillis(System.currentTimeMillis());
		endCalendar = Calendar.getInstance(Locale.CHINA);
		endCalendar.setTimeInMillis(System.currentTimeMillis()+1000*60*60*24*5);
		endCalendar.add(Calendar.MONTH, 6);
	}

	private void initListener() {
		mIvTitleImg.setOnClickListener(this);
		mLlRangView.setOnClickListener(this);
		mLlStartTimeView.setOnClickListener(this);
		mLlEndTimeView.setOnClickListener(this);
		mTvPerData.setOnClickListener(this);
		mTvFreTime.setOnClickListener(this);
		mTvAddItem.setOnClickListener(this);
		mTvNonMemberRang.setOnClickListener(this);
		// The watcher is created only once, so calling this method again reuses the same instance.
		if (mTextWatcher == null) {
			mTextWatcher = new MyTextWather();
		}
		mSbNonMemberStatus.setOnCheckedChangeListener(this);
	}

	private void initDatas() {
		initDisplayImage();
		initTextImageStype();
		initSpinerDatas();
		// Starts with an empty prize list; a loaded activity replaces it in onActiveSetDetials.
		mAddListDatas.clear();
		initAddGoddsAdapter();
		// Does nothing for a new activity, so the form keeps the defaults set above.
		requestActiveDetials();
	}
	
	// 请求活动详情
		public void requestActiveDetials() {
			// Only an activity with a nonzero id has stored details to load.
			if (mActive != null && mActive.getId() != 0) {
				Http.getInstance(this.mContext).getData(RequestBuilder.getInstance().getActiveTurntableDetials(mActive.getId()),
						new RequestListener.OnResponseListener<String>() {
							@Override
							public void responseSuccess(String response) {
								try {
									DataEntity<LotteryEntity<ActiveCommon>> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<LotteryEntity<ActiveCommon>>>() {
											}.getType());
									// The response is applied only when every level is present and
									// errorCode is 0; otherwise it is ignored without a message.
									if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null && mDataEntity.getData().getLotteryActivity() != null) {
										// Replaces the local activity with the server copy and
										// takes link_url from the outer wrapper before filling the
										// form.
										mActive = mDataEntity.getData().getLotteryActivity();
										mActive.setLink_url(mDataEntity.getData().getLink_url());
										onActiveSetDetials();
									}
								} catch (Exception e) {
									// A parse or fill failure shows the error prompt with the
									// exception message.
									Toast.makeText(mContext, getResources()
											.getString(R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
											.show();
								}
							}

							@Override
							public void responseError(String response) {
								Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
							}
						});
			}
		}

	private void initDisplayImage() {
		// Built once and reused. The same placeholder is shown while loading, for an empty URI and
		// on failure.
		if (options == null) {
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.active_loading)
					.showImageForEmptyUri(R.drawable.active_loading).showImageOnFail(R.drawable.active_loading)
					.cacheInMemory(true).cacheOnDisk(true).delayBeforeLoading(200).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
	}

	private void initTextImageStype() {
	}

	// 开始时间
	private void setStartTime() {
		// Reset so this dialog's first onDateSet is handled.
		isSetData = false;
		DatePickerDialog dateDialog = new DatePickerDialog(mContext, DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				if (!isSetData) {
					isSetData = true;
					// Rejects a start date whose CalenderUtil.getStartTime value is below
					// CalenderUtil.getLastDayEnd(); the time dialog then does not open.
					if (CalenderUtil.getLastDayEnd() > CalenderUtil.getStartTime(year, monthOfYear, dayOfMonth)) {
						Toast.makeText(mContext, getResources().getString(R.string.empty_errorstarttime), Toast.LENGTH_SHORT).show();
					} else {
						// Only the date fields change, so the hour and minute already in
						// startCalendar seed the time dialog that follows.
						startCalendar.set(year, monthOfYear, dayOfMonth);
						setStartTimeHours();
					}
				}
			}
		}, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH));
		dateDialog.setTitle(getResources().getString(R.string.product_set_starttime));
		dateDialog.show();
	}

	// 开始 时间-小时
	private void setStartTimeHours() {
		isSetTime = false;
		TimePickerDialog mTimePickerDialog = new TimePickerDialog(mContext, TimePickerDialog.THEME_DEVICE_DEFAULT_DARK, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				if (!isSetTime) {
					isSetTime = true;
					// Combines the stored date with the chosen hour and minute into the int time
					// stored as begin_time and shown in the text view.
					int start_time = CalenderUtil.getStartTime(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
					// As in setEndtime, an activity object is created when none exists yet.
					if (mActive == null) {
						mActive = new ActiveCommon();
					}
					mActive.setBegin_time(start_time);
					mTvStartTime.setText(TimeUtil.intToFromatTime(start_time, "yyyy-MM-dd HH:mm"));
				}
			}
		}, startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE), true);
		mTimePickerDialog.setTitle(getResources().getString(R.string.product_set_starttime));
		mTimePickerDialog.show();
	}

	// 结束时间
	private void setEndtime() {
		// Reset so this dialog's first onDateSet is handled.
		isSetData = false;
		DatePickerDialog dateDialog = new DatePickerDialog(mContext, DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				if (!isSetData) {
					isSetData = true;
					if (mActive == null) {
						mActive = new ActiveCommon();
					}
					// 当前时间
					if (CalenderUtil.getLastDayEnd() >= CalenderUtil.getEndTime(year, monthOfYear, dayOfMonth)) {
						Toast.makeText(mContext, getResources().getString(R.string.empty_errorendtime), Toast.LENGTH_SHORT).show();
						// 结束时间小于开始时间
					} else if (CalenderUtil.getEndTime(year, monthOfYear, dayOfMonth) < mActive.getBegin_time()) {
						Toast.makeText(mContext, getResources().getString(R.string.empty_errortime), Toast.LENGTH_SHORT).show();

					} else {
						// Keeps endCalendar's hour and minute for seeding the time dialog.
						endCalendar.set(year, monthOfYear, dayOfMonth);
						setEndTimeHours();
					}
				}
			}
		}, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH));
		dateDialog.setTitle(getResources().getString(R.string.product_set_endtime));
		dateDialog.show();
	}

	// 结束时间-小时
	private void setEndTimeHours() {
		isSetTime = false;
		TimePickerDialog mTimePickerDialog = new TimePickerDialog(mContext, TimePickerDialog.THEME_DEVICE_DEFAULT_DARK, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				if (!isSetTime) {
					isSetTime = true;
					// Builds the end instant from the stored date and the chosen hour and minute,
					// using the same helper as the start time.
					int end_time = CalenderUtil.getStartTime(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
					// An end equal to the start is accepted; only an end earlier than the start is
					// refused, and end_time is then left unchanged.
					if (mActive.getBegin_time() > end_time) {
						Toast.makeText(mContext, getResources().getString(R.string.empty_errortime), Toast.LENGTH_SHORT).show();
					} else {
						mActive.setEnd_time(end_time);
						mTvEndTime.setText(TimeUtil.intToFromatTime(end_time, "yyyy-MM-dd HH:mm"));
					}
				}
			}
		}, endCalendar.get(Calendar.HOUR_OF_DAY), endCalendar.get(Calendar.MINUTE), true);
		mTimePickerDialog.setTitle(getResources().getString(R.string.product_set_endtime));
		mTimePickerDialog.show();
	}

	private void initSpinerDatas() {
		mItemData.clear();
		// Defaults to index 1, "每天" (daily, id 1). The period ids are 0 for the whole activity,
		// then 1 daily, 2 weekly and 3 monthly.
		index_data=1;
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
		
		initPerData(index_data);
		

		// Defaults to index 0, "1次" (id 1). Each id equals its draw count.
		index_time=0;
		mItemTime.clear();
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
		initPerTime(index_time);

	}

	/**
	 * Stores the index and shows the entry's name; it does nothing when the list is empty. The
	 * position must be a valid index.
	 */
	private void initPerData(int position) {
		if (!CollectionUtil.isEmpty(mItemData)) {
			index_data = position;
			mTvPerData.setText(mItemData.get(position).getName());
		}
	}

	private void initPerTime(int position) {
		if (!CollectionUtil.isEmpty(mItemTime)) {
			index_time = position;
			mTvFreTime.setText(mItemTime.get(position).getName());
		}
	}

	private void initDataPopWindow() {
		// Rebuilding the lists also resets both selections to their defaults.
		if (CollectionUtil.isEmpty(mItemData)) {
			initSpinerDatas();
		}
		if (mDataPopWindow == null) {
			mDataPopWindow = new ListPopWindow(mContext, this);
		}
		// The pop-up width matches its anchor, and the type tag lets onBaseItemSelected send the
		// pick to initPerData.
		mDataPopWindow.setAnimationStyle(-1);
		mDataPopWindow.setPopWidth(mTvPerData.getWidth());
		mDataPopWindow.setDatas(mItemData);
		mDataPopWindow.setType(POP_DATA);
		mDataPopWindow.showAsDropDown(mTvPerData, 0, 0);
	}

	private void initTimePopWindow() {
		if (CollectionUtil.isEmpty(mItemTime)) {
			initSpinerDatas();
		}
		if (mTimePopWindow == null) {
			mTimePopWindow = new ListPopWindow(mContext, this);
		}
		// Uses the POP_TIME tag so onBaseItemSelected routes the pick to initPerTime.
		mTimePopWindow.setAnimationStyle(-1);
		mTimePopWindow.setPopWidth(mTvFreTime.getWidth());
		mTimePopWindow.setDatas(mItemTime);
		mTimePopWindow.setType(POP_TIME);
		mTimePopWindow.showAsDropDown(mTvFreTime, 0, 0);
	}

	// 设置活动促销图
	private void setActiveTitleImg() {
		// Created once and reused for both title and prize images; index_image decides where the
		// result goes.
		if (mImagePopWindow == null) {
			mImagePopWindow = new ImageFragmentPopWindow(mContext, 500, this);
		}
		mImagePopWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	// callback
	private void dealWithImageCorpper(int requestCode, Intent data) {
		try {
			// Passes the source image to the crop screen. Its result comes back under request code
			// 803 in onActivityResult.
			Intent intent = new Intent(mContext, ShearImageActivity.class);
			Bundle bundle = new Bundle();
			// 802: album, 801: camera
			if (requestCode == 802) {
				bundle.putParcelable("uri", data.getData());
			} else if (requestCode == 801) {
				// The camera request in onCamera wrote its photo to this same fixed path, so the
				// crop reads it from there.
				bundle.putParcelable("uri", Uri.fromFile(new File(PgwPath.SD_HOST_PATH_IMAGE_CAMERA)));
			}
			if (index_image == IMAGE_ITEM) {
				// item images pass no aspect ratio
				bundle.getFloat("aspect_ratia", 1.0f);
			} else if (index_image == IMAGE_TITLE) {
				bundle.putFloat("aspect_ratia", 0.44285715f);
			}
			intent.putExtras(bundle);
			startActivityForResult(intent, 803);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 添加商品
	private void initAddItemData() {
		// At most six rows. A new row is added only when every existing row is complete; otherwise
		// checkListDatasValid has already shown which row is not.
		if (mAddListDatas.size() < 6) {
			boolean is_vilid = checkListDatasValid();
			if (is_vilid) {
				ActiveCommon.Item item = new ActiveCommon.Item();
				item.setGift_thumb("");
				// Ids follow the current size: adding to an empty list gives id 1, and a third row
				// gets id 3.
				item.setId(mAddListDatas.size() + 1);
				item.setGift_name("");
				mAddListDatas.add(item);
				initAddGoddsAdapter();
			}
		} else {
			Toast.makeText(mContext, "只能添加6个产品", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Checks every row but reports only the last incomplete one. For that row it names the first
	 * missing field in the order name, quantity, image. Example: with rows 0 and 2 incomplete, the
	 * toast reports row 3 (2 + 1). A quantity below 1 counts as missing.
	 */
	private boolean checkListDatasValid() {
		boolean is_valid = true;
		int position = 0;
		for (int i = 0; i < mAddListDatas.size(); i++) {
			if (StringUtil.isEmpty(mAddListDatas.get(i).getGift_name()) || mAddListDatas.get(i).getLottery_qty() < 1 || StringUtil.isEmpty(mAddListDatas.get(i).getGift_thumb())) {
				is_valid = false;
				position = i;
			}
		}
		if (!is_valid) {
			int temp_num;
			String temp_text;
			if (StringUtil.isEmpty(mAddListDatas.get(position).getGift_name())) {
				temp_num = position+1;
				temp_text = "奖品名称";
			} else if (mAddListDatas.get(position).getLottery_qty() < 1) {
				temp_num = position+1;
				temp_text = "奖品数量";
			} else {
				temp_num = position+1;
				temp_text = "添加图片";
			}
			
			Toast.makeText(mContext, String.format(getResources().getString(R.string.active_prize_error), temp_num, temp_text), Toast.LENGTH_SHORT).show();
		}
		return is_valid;

	}

	// 添加商品列表列表
	private void initAddGoddsAdapter() {
		// The adapter is created once. Later calls hand it the same list again and re-attach it if
		// the list view has lost it.
		if (mGoodsAdapter == null) {
			mGoodsAdapter = new TuruntableGoodsListAdapter(this,mAddListDatas);
			mAddListView.setAdapter(mGoodsAdapter);
		} else {
			if (mAddListView.getAdapter() == null) {
				mAddListView.setAdapter(mGoodsAdapter);
			}
			mGoodsAdapter.setDatas(mAddListDatas);
		}
	}

	private void initProbabilityDatas(double probability) {
	}

	// 转储-商品图片
	private void initSaveItemImage(int position, String url) {
		// gift_thumb_base holds the uploaded relative URL, which the save sends as gift_thumb.
		// gift_thumb holds the local file URI used for display and for the completeness check.
		mAddListDatas.get(position).setGift_thumb_base(url);
	}

	// 添加图片
	public void addGoodsAdapterItemImage(int position) {
		// Remembers the row so that the crop result and the upload callback update the same row.
		position_goods = position;
		index_image = IMAGE_ITEM;
		setActiveTitleImg();
	}

	// 添加商品名称
	public void addGoodsAdapterItemName(int position, String value) {
		// Called by the adapter. The position must be a current row index.
		mAddListDatas.get(position).setGift_name(value);
	}

	// 添加商品数量
	public void addGoodsAdapterItemNum(int position, int value) {
		mAddListDatas.get(position).setLottery_qty(value);
	}

	// 添加商品概率
	public void addGoodsAdapterItemPer(int position, double value) {
		mAddListDatas.get(position).setPercent(value);
	}

	// 添加商品 删除
	public void addGoodsAdapterItemDel(int position) {
		// Deleting a row does not renumber ids. position_goods follows the row that asked for an
		// image, and becomes -1 when that row itself is deleted.
		mAddListDatas.remove(position);
		// Example: with position_goods at 3, deleting row 1 shifts the remembered row to index 2;
		// deleting a row after it leaves the value unchanged.
		if (position < position_goods) {
			position_goods--;
		} else if (position == position_goods) {
			position_goods = -1;
		}
		initAddGoddsAdapter();
	}

	private void initThksPercent() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_active_turntable_perdata:
			initDataPopWindow();
			break;
		case R.id.fragment_active_turntable_fretime:
			initTimePopWindow();
			break;
		case R.id.fragment_active_turntable_additem:
			// 添加商品
			initAddItemData();
			break;
		case R.id.view_active_bigimg:
			// 促销大图
			index_image = IMAGE_TITLE;
			setActiveTitleImg();
			break;
		case R.id.view_headview_active_rangview:
			// 适用会员卡级别
			Bundle bundle = new Bundle();
			// Passes the currently selected card ids, if any. The chosen card types come back
			// under REQUEST_CODE_RANG.
			if (mActive != null) {
				bundle.putStringArrayList("array_list", mActive.getVipLists());
			}
			bundle.putBoolean("iscard_type", true);
			Intent intent = new Intent();
			intent.setClass(mContext, ActiveRangSlectActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_CODE_RANG);
			break;
		case R.id.view_headview_active_starttimeview:

			// 开始时间
			setStartTime();
			break;
		case R.id.view_headview_active_endtimeview:
			// 结束时间
			setEndtime();
			break;
		case R.id.view_headview_active_nonmemberrang:
			// Tapping the non-member range text has an effect only when the switch is on and card
			// types are loaded.
			if (mSbNonMemberStatus.isChecked()) {
				if (mActive != null && !CollectionUtil.isEmpty(mActive.getCardTypes())) {
					// 非会员范围
					onActiveNonMemberSelected();
				} else {
					Toast.makeText(mContext, getResources().getString(R.string.active_nonmeber_rang), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Turning the switch on opens the non-member picker when card types exist or no activity
		// exists yet. When only card ids are known it does nothing. With neither, it shows a
		// prompt and turns the switch back off.
		if (buttonView == mSbNonMemberStatus) {
			if (isChecked) {
				if (mActive == null || !CollectionUtil.isEmpty(mActive.getCardTypes())) {
					// 非会员范围
					onActiveNonMemberSelected();
				} else if (!CollectionUtil.isEmpty(mActive.getVipLists())) {

				} else {
					Toast.makeText(mContext, getResources().getString(R.string.active_nonmeber_rang), Toast.LENGTH_SHORT).show();
					// Sets the switch back off after the prompt.
					mSbNonMemberStatus.setChecked(!isChecked, false);
				}
			} else {
				// 非会员范围
				mTvNonMemberRang.setText("");
				if (mActive != null) {
					mActive.setDefault_vip_id(0);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 801:
		case 802:
			// A cancelled camera or album action does not open the crop screen.
			if (resultCode == Activity.RESULT_OK) {
				dealWithImageCorpper(requestCode, data);
			}
			break;
		case 803:
			// The crop result is read without a resultCode check. A null data or extras throws,
			// and the catch below only logs it.
			try {
				String path = data.getExtras().getString("path");
				if (index_image == IMAGE_TITLE) {
					// A title image is kept as a file for the save, uploaded now, and shown
					// straight from local storage.
					imageFile = new File(path);
					onActiveUplodImage(IMAGE_TITLE, path);
					ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), mIvTitleImg, options);
				} else {
					onActiveUplodImage(IMAGE_ITEM, path);
					// The row shows the local file at once; its uploaded URL is stored later in
					// initUploadImage.
					mAddListDatas.get(position_goods).setGift_thumb(ImageDownloader.Scheme.FILE.wrap(path));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case REQUEST_CODE_RANG:
			if (data != null) {
				// Card ids are turned into strings for vipLists, and the full objects are kept for
				// the non-member picker.
				ArrayList<CardType> mTypes = data.getExtras().getParcelableArrayList("card_type");
				if (mActive == null) {
					mActive = new ActiveCommon();
				}
				ArrayList<String> vipSeledted = new ArrayList<String>();
				vipSeledted.clear();
				for (int i = 0; i < mTypes.size(); i++) {
					vipSeledted.add(String.valueOf(mTypes.get(i).getId()));
				}
				mActive.setVipLists(vipSeledted);
				mActive.setCardTypes(mTypes);
				mTvRang.setText("已选 " + vipSeledted.size() + "种卡类");
				// 设置非会员选择范围
				if (mSbNonMemberStatus.isChecked()) {
					onActiveNonMemberSelected();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCamera() {
		try {
			if (mImagePopWindow != null) {
				mImagePopWindow.dismiss();
			}
			Intent intentGraph = new Intent("android.media.action.IMAGE_CAPTURE");
			// The photo goes to a fixed file that dealWithImageCorpper reads back for request code
			// 801.
			Uri uriGraph = Uri.fromFile(new File(PgwPath.SD_HOST_PATH_IMAGE_CAMERA));
			intentGraph.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
			intentGraph.putExtra(MediaStore.EXTRA_OUTPUT, uriGraph);
			startActivityForResult(intentGraph, 801);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onLocalAlbum() {
		try {
			if (mImagePopWindow != null) {
				mImagePopWindow.dismiss();
			}
			// Album results return a content URI in data.getData(), which is used for request code
			// 802.
			Intent intentAlbum = new Intent("android.intent.action.PICK", null);
			intentAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intentAlbum, 802);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void cancel() {
		if (mImagePopWindow != null) {
			mImagePopWindow.dismiss();
		}
	}

	@Override
	public void initUploadImage(int status, String relative_url, String absolute_url) {
		super.initUploadImage(status, relative_url, absolute_url);
		// A status equal to IMAGE_TITLE stores the activity thumb. Any other status is treated as
		// a prize image and skipped when that row was deleted, since position_goods is then -1.
		if (status == IMAGE_TITLE) {
			mActive.setActivity_thumb(relative_url);
		} else if (position_goods >= 0) {
			initSaveItemImage(position_goods, relative_url);
			if (mGoodsAdapter != null) {
				mGoodsAdapter.setDatas(mAddListDatas);
			}
			// Scrolls the list back to the row that received the image.
			mAddListView.setSelection(position_goods);
		}
	}

	@Override
	public void onActiveSetDetials() {
		super.onActiveSetDetials();
		mActive.setType("002");
		ImageLoader.getInstance().displayImage(mActive.getActivity_thumb(), mIvTitleImg, options);
		mEtTitleName.setText(mActive.getActivity_name());
		// card_type is a comma-separated id list that must not be null. Empty entries, such as
		// the single one an empty string splits into, are skipped.
		String[] strs = mActive.getCard_type().split(",");
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < strs.length; i++) {
			if (!StringUtil.isEmpty(strs[i])) {
				list.add(strs[i]);
			}
		}
		mActive.setVipLists(list);
		// Shows the count of non-empty ids. Example: "3,5" gives 2.
		mTvRang.setText("已选" + list.size() + "种卡类");
		String start_time = TimeUtil.intToFromatTime(mActive.getBegin_time(), "yyyy-MM-dd HH:mm");
		mTvStartTime.setText(start_time);
		String end_time = TimeUtil.intToFromatTime(mActive.getEnd_time(), "yyyy-MM-dd HH:mm");
		mTvEndTime.setText(end_time);
		// Selects the period whose id equals the stored limit_unit. When no id matches, the
		// default index stays.
		for (int i = 0; i < mItemData.size(); i++) {
			if (mItemData.get(i).getId() == mActive.getLimit_unit()) {
				initPerData(i);
				break;
			}
		}
		for (int i = 0; i < mItemTime.size(); i++) {
			if (mItemTime.get(i).getId() == mActive.getLimit_time()) {
				initPerTime(i);
				break;
			}
		}
		// A stored default card turns the non-member switch on.
		if (mActive.getDefault_vip_id() != 0) {
			mSbNonMemberStatus.setChecked(true);
		}
		mEtDesc.setText(mActive.getActivity_desc());
		onActiveRequestCardType();
		// The prize list is replaced by the loaded items.
		mAddListDatas.clear();
		mAddListDatas.addAll(mActive.getItems());
		initAddGoddsAdapter();

	}

	@Override
	public void onBaseItemSelected(int type, int position) {
		// The type tag set when each pop-up was opened tells which selection the position belongs
		// to.
		switch (type) {
		case POP_DATA:
			initPerData(position);
			break;
		case POP_TIME:
			initPerTime(position);
			break;
		}
	}

	@Override
	public void onCardTypeSelected(int posiition, BaseListItem baseListItem) {
		// Prefers the picked item's name. Without one, it falls back to the card type at that
		// index when the index is in range.
		super.onCardTypeSelected(posiition, baseListItem);
		if (baseListItem != null) {
			mTvNonMemberRang.setText(baseListItem.getName());
		} else if (mActive != null && !CollectionUtil.isEmpty(mActive.getCardTypes()) && mActive.getCardTypes().size() > posiition) {
			mTvNonMemberRang.setText(mActive.getCardTypes().get(posiition).getType_name());
		}
	}

	@Override
	public void initCardTypeDatas() {
		super.initCardTypeDatas();
		// Shows the name of the card type whose id equals default_vip_id. It expects mActive and
		// its card-type list to be set.
		for (int i = 0; i < mActive.getCardTypes().size(); i++) {
			if (mActive.getDefault_vip_id() == mActive.getCardTypes().get(i).getId()) {
				mTvNonMemberRang.setText(mActive.getCardTypes().get(i).getType_name());
				break;
			}
		}
	}

	@Override
	public void onActiveSave() {
		try {
			// A title image is required: either a stored thumb URL or a newly cropped file.
			if (mActive == null || StringUtil.isEmpty(mActive.getActivity_thumb())) {
				if (imageFile == null) {
					Toast.makeText(mContext, getResources().getString(R.string.empty_title_image), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// The checks run in a fixed order: title image, name, card range, times, description,
			// prize count, non-member card, prize rows, then the probability sum. The first
			// failure shows its message and stops the save.
			String name = mEtTitleName.getText().toString().trim();
			if (StringUtil.isEmpty(name)) {
				Toast.makeText(mContext, getResources().getString(R.string.empty_title), Toast.LENGTH_SHORT).show();
				return;
			}
			if (mActive == null || CollectionUtil.isEmpty(mActive.getVipLists())) {
				Toast.makeText(mContext, getResources().getString(R.string.empty_rang), Toast.LENGTH_SHORT).show();
				return;
			}
			// 设置开始时间
			String starttime = mTvStartTime.getText().toString().trim();
			if (StringUtil.isEmpty(starttime)) {
				if (mActive != null) {
					mActive.setBegin_time(TimeUtil.getCurrentSeconds());
				}
			}
			// 判断时间有效性
			if (mActive != null && mActive.getEnd_time() != 0 && mActive.getEnd_time() < mActive.getBegin_time()) {
				Toast.makeText(mContext, getResources().getString(R.string.empty_errortime), Toast.LENGTH_SHORT).show();
				return;
			}
			String desc = mEtDesc.getText().toString().trim();
			if (StringUtil.isEmpty(desc)) {
				Toast.makeText(mContext, getResources().getString(R.string.empty_desc), Toast.LENGTH_SHORT).show();
				return;
			}

			if (CollectionUtil.isEmpty(mAddListDatas)) {
				Toast.makeText(mContext, getResources().getString(R.string.empty_product), Toast.LENGTH_SHORT).show();
				return;
			}
			// Saving needs at least three prize rows; initAddItemData limits the list to six.
			if (mAddListDatas.size() < 3) {
				Toast.makeText(mContext, getResources().getString(R.string.empty_product_limt), Toast.LENGTH_SHORT).show();
				return;
			}

			// With the switch on but no card chosen, the picker opens instead of saving.
			if (mSbNonMemberStatus.isChecked() && mActive.getDefault_vip_id() == 0) {
				// 非会员范围
				onActiveNonMemberSelected();
				return;
			}

			if (!checkListDatasValid()) {
				return;
			}
			// The percentages must not add up to more than 100. Example: 40 + 30 + 35 = 105 is
			// refused, while 40 + 30 + 25 = 95 is accepted.
			double percent = 0;
			for (int i = 0; i < mAddListDatas.size(); i++) {
				percent += mAddListDatas.get(i).getPercent();
			}
			if (percent > 100) {
				Toast.makeText(mContext, getResources().getString(R.string.error_percent_1), Toast.LENGTH_SHORT).show();
				return;
			}
			// The progress dialog is closed in both response callbacks and in the outer catch.
			mContext.showProgressDiag(getResources().getString(R.string.progress_submit));
			AjaxParams ajParams = new AjaxParams();
			ajParams.put("token", AppVarManager.getInstance().getToken());
			ajParams.put("store_id", String.valueOf(AppVarManager.getInstance().getmStaff().getStore_id()));
			// For a new activity this sends its current activity_id; after a successful save, the
			// response's id is stored for later saves.
			ajParams.put("activity_id", String.valueOf(mActive.getActivity_id()));
			ajParams.put("activity_name", name);
			ajParams.put("activity_desc", desc);
			// Joins the ids with commas and drops the last one. Example: ["3","5"] becomes "3,5,"
			// and then "3,5". vipLists was checked as non-empty above.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < mActive.getVipLists().size(); i++) {
				sb.append(mActive.getVipLists().get(i)).append(",");
			}
			ajParams.put("card_type", sb.substring(0, sb.length() - 1));
			ajParams.put("default_vip_id", String.valueOf(mActive.getDefault_vip_id()));
			ajParams.put("begin_time", String.valueOf(mActive.getBegin_time()));
			ajParams.put("end_time", String.valueOf(mActive.getEnd_time()));
			// index_data and index_time select the ids that are sent, not the indexes themselves.
			// Loading an activity in onActiveSetDetials sets the indexes to the stored values.
			ajParams.put("limit_unit", String.valueOf(mItemData.get(index_data).getId()));
			ajParams.put("limit_time", String.valueOf(mItemTime.get(index_time).getId()));
			ajParams.put("last_user", String.valueOf(AppVarManager.getInstance().getmStaff().getId()));
			// The list's toString wraps each object's JSON in brackets separated by commas, which
			// yields a JSON array string.
			List<JsonObject> mList = new ArrayList<JsonObject>();
			for (int i = 0; i < mAddListDatas.size(); i++) {
				JsonObject jsonObject = new JsonObject();
				jsonObject.addProperty("id", mAddListDatas.get(i).getId());
				jsonObject.addProperty("gift_name", mAddListDatas.get(i).getGift_name());
				jsonObject.addProperty("gift_thumb", mAddListDatas.get(i).getGift_thumb_base());
				jsonObject.addProperty("lottery_qty", String.valueOf(mAddListDatas.get(i).getLottery_qty()));
				// Percentages are sent as fractions. Example: 25 becomes "0.25".
				jsonObject.addProperty("percent", String.valueOf(mAddListDatas.get(i).getPercent() / 100));
				mList.add(jsonObject);
			}
			ajParams.put("items_json", mList.toString());
			// Sends the stored thumb URL unless a new title image was cropped, in which case the
			// file itself is uploaded.
			if (imageFile == null) {
				ajParams.put("activity_thumb", mActive.getActivity_thumb());
			} else {
				ajParams.put("activity_thumb", imageFile);
			}
			Http.getInstance(mContext).postFileData(RequestBuilder.getInstance().getActiveTurntable(), ajParams, new RequestListener.OnResponseListener<String>() {
				@Override
				public void responseSuccess(String response) {
					try {
						mContext.cancelProgressDiag();
						DataEntity<ActiveCommonEntity<Object>> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<ActiveCommonEntity<Object>>>() {
						}.getType());
						// On success the returned id and link are stored, so a later save targets
						// the same activity.
						if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
							mActive.setActivity_id(mDataEntity.getData().getActivity_id());
							mActive.setLink_url(mDataEntity.getData().getLink_url());
							// MSG_SHOW_TITLE tells the host that the save succeeded. The returned
							// activity id is stored so a later save updates this activity.
							if (mHandler != null) {
								mHandler.sendEmptyMessage(ActiveCreatActivity.MSG_SHOW_TITLE);
							}
							Toast.makeText(mContext, getResources().getString(R.string.sucess_save), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, getResources().getString(R.string.error_save), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(mContext, getResources().getString(R.string.error_save), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void responseError(String response) {
					mContext.cancelProgressDiag();
					Toast.makeText(mContext, getResources().getString(R.string.error_save) + response, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			mContext.cancelProgressDiag();
			Toast.makeText(mContext, getResources().getString(R.string.error_preview), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Clamps a typed probability. Example: "150" becomes 0 with a toast, "0.005" becomes 0, "50"
	 * stays 50. A value of 0 or empty text is not passed on. Text that does not parse passes 0.
	 */
	class MyTextWather implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				String value = s.toString().trim();
				double probability = 0;
				if (!StringUtil.isEmpty(value)) {
					probability = Double.parseDouble(value);
					if (probability != 0) {
						if (probability > 100) {
							probability = 0;
							Toast.makeText(mContext, "中奖概率不能高于100", Toast.LENGTH_SHORT).show();
						}
						// Negative values also fall below 0.01 and become 0.
						if (probability < 0.01) {
							probability = 0;
						}
						initProbabilityDatas(probability);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				initProbabilityDatas(0);
			}

		}
	}


}
