/*
 * Lets staff create a new activity, or view and edit one passed in the launching intent's "active"
 * extra, then post it to the server and share it to WeChat, QQ or Qzone. The ActiveCommon in
 * mActive holds the range, times, server images and link. The date pickers or the range result
 * create it when it is absent. isAdd (no extra given) decides the save path: a new activity sends
 * id 0 with every picked image, while an existing one sends its id and uploads each cropped image
 * alone. Picked images pass through a crop screen into imageFileList, and initTradCameraImg
 * redraws the thumbnail strip from both image sources.
 */
package wxsh.cardmanager.ui;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import net.tsz.afinal.http.AjaxParams;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.beans.Image;
import wxsh.cardmanager.beans.Share;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.params.PgwPath;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.BitmapUtil;
import wxsh.cardmanager.util.CalenderUtil;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.DensityUtil;
import wxsh.cardmanager.util.ShareUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.TimeUtil;
import wxsh.cardmanager.util.URLUtil;
import wxsh.cardmanager.util.ViewUtils;
import wxsh.cardmanager.util.dialog.DialogBulder;
import wxsh.cardmanager.view.popuwindows.ImagePopWindow;
import wxsh.cardmanager.view.popuwindows.SharePopWindow;

/**
 * Acts as the click listener for every control and as the share popup's callback, so onClick and
 * the onWeixin, onWxFriend, onQq and onQzone methods are where the UI enters this class.
 */
public class ActiveEidtActivity extends BaseActivity implements View.OnClickListener,
		SharePopWindow.CallBackShareListener {

	private LinearLayout mLlBack;
	private Button mBtnSave;
	private EditText mEtTitleName;
	private LinearLayout mLlRangView;
	private LinearLayout mLlStartTimeView;
	private LinearLayout mLlEndTimeView;
	private LinearLayout mLlContentView;
	private EditText mEtDesc;
	private LinearLayout mLlShare;

	private ImagePopWindow mImagePopWindow;
	private TextView mTvRang;
	private TextView mTvStartTime;
	private TextView mTvEndTime;
	private ImageView mIvPhoto;
	/**
	 * Null only when the screen opened without an "active" extra and no date or range has been
	 * accepted yet; saveActiveProduct and wxshare reach its fields only after checking it is
	 * non-null.
	 */
	private ActiveCommon mActive;
	/**
	 * Starts true and becomes false only for an existing activity whose is_edit is not 1; onClick
	 * and initFocusable both read it.
	 */
	private boolean isEditActive;

	private TextView mTvTitle;
	private DisplayImageOptions options;
	/**
	 * Request code for the range screen; onActivityResult matches it in the same switch as the
	 * image codes 801, 802 and 803, so it must stay distinct from them.
	 */
	private final int REQUEST_CODE_RANG = 500;
	/**
	 * True when no activity was passed in. It selects id 0 in the save request and sends local
	 * images with the save, and a cropped image is then only redrawn rather than uploaded.
	 */
	private boolean isAdd;
	/**
	 * These seed the date pickers and move to each accepted date, so reopening a picker shows the
	 * last choice; the request itself uses mActive's times, not these.
	 */
	private Calendar startCalendar;
	private Calendar endCalendar;
	private SharePopWindow mSharePopWindow;

	/**
	 * Cropped local image files added in this session; the strip, the viewer and the share image
	 * lists put them after the activity's server images.
	 */
	private ArrayList<File> imageFileList = new ArrayList<File>();

	/**
	 * Created on the first QQ or Qzone share and reused after that.
	 */
	public Tencent mTencent;
	/**
	 * OR-ed with 2 on each QQ share and sent as cflag; nothing in this class clears it.
	 */
	private int mExtarFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activeedit);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
			mActive = bundle.getParcelable("active");

		// Defaults for the add case; initData overwrites both when an activity was passed in.
		isEditActive = true;
		isAdd = true;
		// Order matters: the image options must exist before initData draws thumbnails, the views
		// must be found before listeners attach, and initData writes into those views.
		initDisplayImage();
		initView();
		initListener();
		initData();
	}

	private void initDisplayImage() {
		// Loading, empty and failed states all show the add-picture drawable, and loaded images
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.btn_add_pic)
				.showImageForEmptyUri(R.drawable.btn_add_pic).showImageOnFail(R.drawable.btn_add_pic).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_activeedit_backview);
		mTvTitle = (TextView) findViewById(R.id.activity_activeedit_title);

		mEtTitleName = (EditText) findViewById(R.id.activity_activeedit_activeTitle);
		mLlRangView = (LinearLayout) findViewById(R.id.activity_activeedit_rangView);
		mTvRang = (TextView) findViewById(R.id.activity_activeedit_rang);
		mLlStartTimeView = (LinearLayout) findViewById(R.id.activity_activeedit_starttimeView);
		mTvStartTime = (TextView) findViewById(R.id.activity_activeedit_starttime);
		mLlEndTimeView = (LinearLayout) findViewById(R.id.activity_activeedit_endtimeview);
		mTvEndTime = (TextView) findViewById(R.id.activity_activeedit_endtime);

		mEtDesc = (EditText) findViewById(R.id.activity_activeedit_activeDesc);
		mLlContentView = (LinearLayout) findViewById(R.id.activity_activeedit_contentview);
		mIvPhoto = (ImageView) findViewById(R.id.activity_activeedit_activeImg);

		mBtnSave = (Button) findViewById(R.id.activity_activeedit_save);
		mLlShare = (LinearLayout) findViewById(R.id.activity_activeedit_shareview);

	}

	private void initListener() {
		// Every control routes to onClick, where back and share are the only ones that still act
		// for a read-only activity.
		mLlBack.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		mLlRangView.setOnClickListener(this);
		mLlStartTimeView.setOnClickListener(this);
		mLlEndTimeView.setOnClickListener(this);
		mIvPhoto.setOnClickListener(this);
		mLlShare.setOnClickListener(this);
	}

	private void initData() {
		// The start picker opens on today. The end picker opens on now plus five days, then six
		// more months: 1000*60*60*24*5 = 432,000,000 ms still fits in an int, so opening on 1
		// March gives 6 September.
		startCalendar = Calendar.getInstance(Locale.CHINA);
		startCalendar.setTimeInMillis(System.currentTimeMillis());
		endCalendar = Calendar.getInstance(Locale.CHINA);
		endCalendar.setTimeInMillis(System.currentTimeMillis() + (1000 * 60 * 60 * 24 * 5));
		endCalendar.add(Calendar.MONTH, 6);

		if (mActive == null) {
			isAdd = true;
			// The share row is hidden for a new activity and shown for an existing one.
			mLlShare.setVisibility(View.GONE);
		} else {
			isAdd = false;
			mLlShare.setVisibility(View.VISIBLE);
			mEtTitleName.setText(mActive.getTitle());

			mTvStartTime.setText(CalenderUtil.getYearMonthDay(mActive.getStart_time()));
			// An end time of 0 is shown as no time limit; saveActiveProduct and wxshare also skip
			// the end-after-start check for 0.
			if (mActive.getEnd_time() == 0) {
				mTvEndTime.setText("时间不限");
			} else
				mTvEndTime.setText(CalenderUtil.getYearMonthDay(mActive.getEnd_time()));

			mEtDesc.setText(mActive.getActivity_desc());

			// Only is_edit == 1 allows editing. Any other value locks the fields, and onClick then
			// blocks every button except back and share.
			if (mActive.getIs_edit() == 1) {// 可编辑
				isEditActive = true;
				mEtTitleName.setFocusable(true);
				mEtTitleName.setFocusableInTouchMode(true);
				mEtDesc.setFocusable(true);
				mEtDesc.setFocusableInTouchMode(true);
			} else {// 不可编辑
				isEditActive = false;
				mEtTitleName.setFocusable(false);
				mEtTitleName.setFocusableInTouchMode(false);
				mEtDesc.setFocusable(false);
				mEtDesc.setFocusableInTouchMode(false);
			}
			// The range label shows how many card types are selected, e.g. three ids give 已选 3种卡类;
			// an empty list clears the label.
			if (CollectionUtil.isEmpty(mActive.getVipLists())) {
				mTvRang.setText("");
			} else {
				mTvRang.setText("已选 " + mActive.getVipLists().size() + "种卡类");
			}
			// Only an existing activity can carry server images, so the strip is drawn here; a new
			// one starts empty.
			initTradCameraImg();
		}
		// Runs in both cases, after the is_edit branch, and sets focusable and clickable on every
		// input from isEditActive.
		initFocusable();
	}

	private void initFocusable() {
		if (isEditActive) {
			mEtTitleName.setFocusable(true);
			mEtTitleName.setClickable(true);
			mLlRangView.setFocusable(true);
			mLlRangView.setClickable(true);
			mLlStartTimeView.setFocusable(true);
			mLlStartTimeView.setClickable(true);
			mLlEndTimeView.setFocusable(true);
			mLlEndTimeView.setClickable(true);
			mEtDesc.setFocusable(true);
			mEtDesc.setClickable(true);
			mIvPhoto.setFocusable(true);
			mIvPhoto.setClickable(true);
		} else {
			mEtTitleName.setFocusable(false);
			mEtTitleName.setClickable(false);
			mLlRangView.setFocusable(false);
			mLlRangView.setClickable(false);
			mLlStartTimeView.setFocusable(false);
			mLlStartTimeView.setClickable(false);
			mLlEndTimeView.setFocusable(false);
			mLlEndTimeView.setClickable(false);
			mEtDesc.setFocusable(false);
			mEtDesc.setClickable(false);
			mIvPhoto.setFocusable(false);
			mIvPhoto.setClickable(false);
		}
	}

	/**
	 * 显示选择图像
	 */
	private void setProductIcon() {
		// The popup is built once and reused for later picks.
		if (mImagePopWindow == null) {
			mImagePopWindow = new ImagePopWindow(this);
		}
		// Anchored to the bottom of the decor view so it shows over the whole screen.
		mImagePopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 设置开始时间
	 */
	private void setStartTime() {
		DatePickerDialog dateDialog = new DatePickerDialog(this, 4,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						if (mActive == null) {
							mActive = new ActiveCommon();
						}
						// Rejects the date when CalenderUtil.getLastDayEnd() is greater than the
						// chosen day's start value. On success that start value is stored with
						// setBegin_time and the label shows the date.
						if (CalenderUtil.getLastDayEnd() > CalenderUtil.getStartTime(year, monthOfYear, dayOfMonth)) {
							Toast.makeText(ActiveEidtActivity.this,
									getResources().getString(R.string.empty_errorstarttime), Toast.LENGTH_SHORT).show();
						} else {
							mActive.setBegin_time(CalenderUtil.getStartTime(year, monthOfYear, dayOfMonth));
							// Keeps the picker seed in step with the accepted date, so the next
							// open starts there.
							startCalendar.set(year, monthOfYear, dayOfMonth);
							// DatePicker months count from 0, so month 0 is printed as 1, e.g.
							// year 2000, month 2, day 9 shows 2000/3/9.
							mTvStartTime.setText(String.format("%d/%d/%d", year, monthOfYear + 1, dayOfMonth));
						}
					}
				}, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar
						.get(Calendar.DAY_OF_MONTH));
		dateDialog.setTitle(getResources().getString(R.string.product_set_starttime));
		dateDialog.show();
	}

	/**
	 * 设置结束时间
	 */
	private void setEndtime() {
		DatePickerDialog dateDialog = new DatePickerDialog(this, 4,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						if (mActive == null) {
							mActive = new ActiveCommon();
						}
						// Uses >= here, so a day whose end value equals getLastDayEnd() is
						// rejected too; it is also rejected when its end value falls before
						// mActive's start time.
						if (CalenderUtil.getLastDayEnd() >= CalenderUtil.getEndTime(year, monthOfYear, dayOfMonth)) {
							Toast.makeText(ActiveEidtActivity.this,
									getResources().getString(R.string.empty_errorendtime), Toast.LENGTH_SHORT).show();
						} else if (CalenderUtil.getEndTime(year, monthOfYear, dayOfMonth) < mActive.getStart_time()) {
							Toast.makeText(ActiveEidtActivity.this, getResources().getString(R.string.empty_errortime),
									Toast.LENGTH_SHORT).show();
						} else {
							// The chosen day's end value is stored in mActive and the picker seed
							// and label follow it.
							mActive.setEnd_time(CalenderUtil.getEndTime(year, monthOfYear, dayOfMonth));
							endCalendar.set(year, monthOfYear, dayOfMonth);
							mTvEndTime.setText(String.format("%d/%d/%d", year, monthOfYear + 1, dayOfMonth));
						}
					}
				}, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH),
				endCalendar.get(Calendar.DAY_OF_MONTH));
		dateDialog.setTitle(getResources().getString(R.string.product_set_endtime));
		dateDialog.show();
	}

	/**
	 * 显示图片
	 */
	private void initTradCameraImg() {
		try {
			// Clears and rebuilds every thumbnail, so callers change either image list and then
			// call this to refresh. Each view captures its index at build time, and that index is
			// only valid until the next rebuild.
			mLlContentView.removeAllViews();
			// Each thumbnail is an 80dp square with 10dp margins on all sides, converted to pixels
			// for the screen density.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 80),
					DensityUtil.dip2px(this, 80));
			layoutParams.setMargins(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10),
					DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10));
			if (mActive != null) {
				if (!CollectionUtil.isEmpty(mActive.getImages())) {
					for (int i = 0; i < mActive.getImages().size(); i++) {
						// Server images come first, so a server image's index in the combined
						// viewer list equals its own index.
						final int position = i;
						ImageView iamgeView = new ImageView(this);
						iamgeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						iamgeView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ArrayList<Image> mImages = new ArrayList<Image>();
								mImages.addAll(mActive.getImages());
								for (int j = 0; j < imageFileList.size(); j++) {
									Image iamge = new Image();
									iamge.setImage_url("file://" + imageFileList.get(j).getPath());
									mImages.add(iamge);
								}
								Bundle bundle = new Bundle();
								bundle.putParcelableArrayList("image", mImages);
								bundle.putString("title", "活动图片");
								bundle.putInt("positon", position);
								Intent i = new Intent();
								i.setClass(ActiveEidtActivity.this, ImageActivity.class);
								i.putExtras(bundle);
								startActivity(i);

							}
						});
						iamgeView.setOnLongClickListener(new View.OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								// A long press on a server image asks whether to delete it on the
								// server.
								deleteStoreServerImgDialog(position);
								return true;
							}
						});
						// Appending at getChildCount() keeps the thumbnails in list order.
						mLlContentView.addView(iamgeView, mLlContentView.getChildCount(), layoutParams);
						ImageLoader.getInstance().displayImage(mActive.getImages().get(i).getImage_url(), iamgeView,
								options);
					}
				}
			}

			// Local files are drawn after all server images.
			for (int i = 0; i < imageFileList.size(); i++) {
				final int position = i;
				ImageView iamgeView = new ImageView(this);
				iamgeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iamgeView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ArrayList<Image> mImages = new ArrayList<Image>();
						if (mActive != null && !CollectionUtil.isEmpty(mActive.getImages()))
							mImages.addAll(mActive.getImages());
						for (int j = 0; j < imageFileList.size(); j++) {
							Image iamge = new Image();
							iamge.setImage_url("file://" + imageFileList.get(j).getPath());
							mImages.add(iamge);
						}
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("image", mImages);
						bundle.putString("title", "活动图片");
						// 本地图片排在服务器图片之后
						int pos = position;
						// Worked example: with 3 server images, the local image at index 1 opens
						// the viewer at 4 under the key positon.
						if (mActive != null)
							if (!CollectionUtil.isEmpty(mActive.getImages()))
								pos += mActive.getImages().size();
						bundle.putInt("positon", pos);
						Intent i = new Intent();
						i.setClass(ActiveEidtActivity.this, ImageActivity.class);
						i.putExtras(bundle);
						startActivity(i);

					}
				});
				iamgeView.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// A local file is only removed from the list, with no server call.
						deleteStoreImgDialog(position);
						return true;
					}
				});
				mLlContentView.addView(iamgeView, mLlContentView.getChildCount(), layoutParams);
				ImageLoader.getInstance().displayImage("file://" + imageFileList.get(i).getPath(), iamgeView, options);
			}
		} catch (Exception e) {
			// A failure part way through leaves the strip as far as it got, and the failure is
			// only logged.
			e.printStackTrace();
		}
	}

	/**
	 * 是否删除平台图片
	 * 
	 * @param position
	 */
	private void deleteStoreServerImgDialog(final int position) {
		DialogBulder.Builder dialog = new DialogBulder.Builder(this);
		try {
			dialog.setTitle(getResources().getString(R.string.dialog_title_prompt));
			dialog.setMessage(getResources().getString(R.string.dialog_title_delimage));

			dialog.addButton(getResources().getString(R.string.dialog_text_define),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The request starts first and the dialog closes at once; the thumbnail goes
					// away only when the server answers.
					submitDeleteStoreServerImage(position);
					dialog.dismiss();
				}
			});

			dialog.addButton(getResources().getString(R.string.dialog_text_cancel),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			dialog.create().getCustomeDialog().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提交删除平台图片
	 * 
	 * @param position
	 */
	private void submitDeleteStoreServerImage(final int position) {
		// The image is identified by the activity's activity_id and the id of the image at the
		// captured position.
		Http.getInstance(this).getData(
				RequestBuilder.getInstance().getDeleteActiveImage(mActive.getActivity_id(),
						mActive.getImages().get(position).getId()), new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						try {
							Gson gson = new Gson();
							BaseEntity mBaseEntity = gson.fromJson(response, new TypeToken<BaseEntity>() {
							}.getType());
							// A null parse result or errorCode 0 both count as success: the image
							// is removed from mActive and the strip is redrawn, which re-indexes
							// the remaining thumbnails. Other codes change nothing and show no
							// message.
							if (mBaseEntity == null || mBaseEntity.getErrorCode() == 0) {
								mActive.getImages().remove(position);
								initTradCameraImg();
							}
						} catch (Exception e) {
							// A response that cannot be parsed shows the error prompt followed by
							// the exception message.
							Toast.makeText(ActiveEidtActivity.this,
									getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void responseError(String response) {
						// The raw error text from the request layer is shown as is.
						Toast.makeText(ActiveEidtActivity.this, response, Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * 是否删除入库图片
	 * 
	 * @param position
	 */
	private void deleteStoreImgDialog(final int position) {
		DialogBulder.Builder dialog = new DialogBulder.Builder(this);
		try {
			dialog.setTitle(getResources().getString(R.string.dialog_title_prompt));
			dialog.setMessage(getResources().getString(R.string.dialog_title_delimage));

			dialog.addButton(getResources().getString(R.string.dialog_text_define),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Removes the file at the index captured when the strip was built; the rebuild
					// right after this refreshes every index.
					imageFileList.remove(position);
					initTradCameraImg();
					dialog.dismiss();
				}
			});

			dialog.addButton(getResources().getString(R.string.dialog_text_cancel),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			dialog.create().getCustomeDialog().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存该活动或者添加该活动
	 */
	private void saveActiveProduct() {
		try {
			// Checks run in a fixed order and stop at the first failure with a toast: the title,
			// then a non-empty card range (which also requires mActive to exist), then the end not
			// before the start, then the description.
			String titleName = mEtTitleName.getText().toString().trim();
			if (StringUtil.isEmpty(titleName)) {
				Toast.makeText(this, getResources().getString(R.string.empty_title), Toast.LENGTH_SHORT).show();
			} else if (mActive == null || CollectionUtil.isEmpty(mActive.getVipLists())) {
				Toast.makeText(this, getResources().getString(R.string.empty_rang), Toast.LENGTH_SHORT).show();
			} else {
				String starttime = mTvStartTime.getText().toString().trim();
				// An empty start label means no start date was picked for a new activity, so the
				// start time defaults to the current time from TimeUtil.
				if (StringUtil.isEmpty(starttime) && mActive != null)
					mActive.setStart_time(TimeUtil.getCurrentSeconds());
				// An end time of 0 stands for no limit and skips the order check.
				if (mActive.getEnd_time() != 0 && mActive.getEnd_time() < mActive.getStart_time()) {
					Toast.makeText(this, getResources().getString(R.string.empty_errortime), Toast.LENGTH_SHORT).show();
				} else {

					String desc = mEtDesc.getText().toString().trim();
					if (StringUtil.isEmpty(desc)) {
						Toast.makeText(this, getResources().getString(R.string.empty_desc), Toast.LENGTH_SHORT).show();
					} else {
						AjaxParams ajParams = new AjaxParams();
						ajParams.put("token", AppVarManager.getInstance().getToken());
						ajParams.put("store_id", String.valueOf(AppVarManager.getInstance().getmStaff().getStore_id()));
						// A new activity is sent with id 0 and an existing one with getId(); the
						// image requests use getActivity_id() instead.
						if (isAdd)
							ajParams.put("id", String.valueOf(0));
						else
							ajParams.put("id", String.valueOf(mActive.getId()));
						ajParams.put("title", titleName);
						ajParams.put("content", desc);
						StringBuffer sb = new StringBuffer();
						// Joins the card-type ids with commas, then drops the trailing one:
						// ["3","7"] builds "3,7," and sends "3,7". The range check above keeps the
						// list non-empty, so the substring end is never negative.
						for (int i = 0; i < mActive.getVipLists().size(); i++) {
							sb.append(mActive.getVipLists().get(i)).append(",");
						}
						ajParams.put("vip_ids", sb.substring(0, sb.length() - 1));
						ajParams.put("last_user", String.valueOf(AppVarManager.getInstance().getmStaff().getId()));
						ajParams.put("start_time", String.valueOf(mActive.getStart_time()));
						ajParams.put("end_time", String.valueOf(mActive.getEnd_time()));
						// For a new activity each local file goes in its own numbered field:
						// profile_picture0, profile_picture1, and so on. An existing one has
						// already uploaded them on their own (submitAloneImage).
						if (isAdd)
							for (int i = 0; i < imageFileList.size(); i++) {
								ajParams.put("profile_picture" + i, imageFileList.get(i));
							}

						// Both callbacks close this progress dialog before anything else.
						showProgressDiag(getResources().getString(R.string.progress_submit));
						Http.getInstance(this).postFileData(
								RequestBuilder.getInstance().getChangeActive(),
								ajParams,
								new RequestListener.OnResponseListener<String>() {

									@Override
									public void responseError(String response) {
										cancelProgressDiag();
										Toast.makeText(ActiveEidtActivity.this, response, Toast.LENGTH_SHORT).show();
									}

									@Override
									public void responseSuccess(String response) {
										cancelProgressDiag();
										try {
											Gson gson = new Gson();
											BaseEntity mBaseEntity = gson.fromJson(response,
													new TypeToken<BaseEntity>() {
													}.getType());
											// Only errorCode 0 closes the screen, after a toast
											// chosen by isAdd; a null result or any other code
											// keeps the screen open with no message.
											if (mBaseEntity != null) {
												if (mBaseEntity.getErrorCode() == 0) {
													if (isAdd)
														Toast.makeText(
																ActiveEidtActivity.this,
																getResources().getString(R.string.sucess_add_sub),
																Toast.LENGTH_SHORT).show();
													else
														Toast.makeText(
																ActiveEidtActivity.this,
																getResources().getString(R.string.sucess_change),
																Toast.LENGTH_SHORT).show();
													finish();
												}
											}
										} catch (Exception e) {
											Toast.makeText(
													ActiveEidtActivity.this,
													getResources().getString(R.string.error_prompt) + e.getMessage(),
													Toast.LENGTH_SHORT).show();
										}

									}

								});
					}
				}
			}
		} catch (Exception e) {
			// A failure while building the request is only logged, with no toast.
			e.printStackTrace();
		}

	}

	/**
	 * 单独提交一张活动图片
	 */
	private void submitAloneImage(File file) {
		// A null file is ignored. The upload is keyed by mActive's activity_id, and
		// onActivityResult calls this only when isAdd is false.
		if (file != null) {
			try {
				AjaxParams ajParams = new AjaxParams();
				ajParams.put("token", AppVarManager.getInstance().getToken());
				ajParams.put("activity_id", String.valueOf(mActive.getActivity_id()));
				ajParams.put("profile_picture", file);
				showProgressDiag(getResources().getString(R.string.progress_submit));
				Http.getInstance(this).postFileData(RequestBuilder.getInstance().getAddAloneActiveImage(), ajParams,
						new RequestListener.OnResponseListener<String>() {

							@Override
							public void responseError(String response) {
								cancelProgressDiag();
								Toast.makeText(ActiveEidtActivity.this, response, Toast.LENGTH_SHORT).show();
							}

							@Override
							public void responseSuccess(String response) {
								cancelProgressDiag();
								try {
									Gson gson = new Gson();
									BaseEntity mBaseEntity = gson.fromJson(response, new TypeToken<BaseEntity>() {
									}.getType());
									if (mBaseEntity != null) {
										if (mBaseEntity.getErrorCode() == 0) {
											// The file was added to imageFileList before this
											// upload, so the redraw shows it as a local thumbnail.
											initTradCameraImg();
											Toast.makeText(ActiveEidtActivity.this,
													getResources().getString(R.string.sucess_add_sub),
													Toast.LENGTH_SHORT).show();
										}
									}
								} catch (Exception e1) {
									// A response that cannot be parsed shows the add-error
									// message.
									Toast.makeText(ActiveEidtActivity.this,
											getResources().getString(R.string.error_add), Toast.LENGTH_SHORT).show();
								}
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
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
		// Read-only activities block every click here except back and share, while the views
		// stay focusable/clickable as set in initFocusable.
		if (!isEditActive && v.getId() != R.id.activity_activeedit_backview
				&& v.getId() != R.id.activity_activeedit_shareview) {
			Toast.makeText(this, "活动不可编辑！！", Toast.LENGTH_SHORT).show();
		} else {
			switch (v.getId()) {
			case R.id.activity_activeedit_backview:
				finish();
				break;
			case R.id.activity_activeedit_shareview:
				wxshare();
				break;
			// Passes the current card-type ids, when mActive exists, to the range screen; the
			// result comes back under the same "array_list" key in onActivityResult.
			case R.id.activity_activeedit_rangView:
				Bundle bundle = new Bundle();
				if (mActive != null) {
					bundle.putStringArrayList("array_list", mActive.getVipLists());
				}
				Intent intent = new Intent();
				intent.setClass(this, ActiveRangSlectActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_CODE_RANG);
				break;
			case R.id.activity_activeedit_starttimeView:
				setStartTime();
				break;
			case R.id.activity_activeedit_endtimeview:
				setEndtime();
				break;
			case R.id.activity_activeedit_activeImg:
				// Server and local images together are capped at nine: with 5 server images and 4
				// local files the picker does not open.
				int image_size = 0;
				if (mActive != null && !CollectionUtil.isEmpty(mActive.getImages()))
					image_size = mActive.getImages().size();

				if (image_size + imageFileList.size() >= 9)
					Toast.makeText(this, getResources().getString(R.string.error_image_size), Toast.LENGTH_SHORT)
							.show();
				else
					setProductIcon();
				break;
			case R.id.activity_activeedit_save:
				saveActiveProduct();
				break;
			}
		}
	}

	/**
	 * 将拍照或相册选取的图片交给裁剪页面
	 * 
	 * @param requestCode
	 * @param data
	 */
	private void dealWithImageCorpper(int requestCode, Intent data) {
		try {
			Intent intent = new Intent(this, ShearImageActivity.class);
			Bundle bundle = new Bundle();
			// For 802 the Uri comes from the returned data, and for 801 it is the fixed camera
			// file path. Any other code sends an empty bundle. The crop screen reports back under
			// 803.
			if (requestCode == 802)
				bundle.putParcelable("uri", data.getData());
			else if (requestCode == 801)
				bundle.putParcelable("uri", Uri.fromFile(new File(PgwPath.SD_HOST_PATH_IMAGE_CAMERA)));
			intent.putExtras(bundle);
			startActivityForResult(intent, 803);// 返回处理
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, so a cancelled screen changes nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_RANG:
				if (data != null) {
					// Creates mActive when a new activity picks a range before any date, so the
					// later save checks find the list; the label then shows the count.
					ArrayList<String> vipSeledted = data.getExtras().getStringArrayList("array_list");
					if (mActive == null)
						mActive = new ActiveCommon();
					mActive.setVipLists(vipSeledted);
					mTvRang.setText("已选 " + vipSeledted.size() + "种卡类");
				}
				break;
			case 801:
			case 802:
				dealWithImageCorpper(requestCode, data);
				break;
			case 803: // 图片截取
				try {
					// Reads the cropped file's path from the "path" extra; a missing extra or path
					// is caught and only logged.
					String path = data.getExtras().getString("path");
					File file = new File(path);
					// The cropped file is always kept in imageFileList. For a new activity it
					// waits to be uploaded with the save. For an existing one it is uploaded on
					// its own right away instead, and the save does not send it again.
					imageFileList.add(file);
					if (isAdd)
						initTradCameraImg();
					else
						submitAloneImage(file);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * 校验内容后显示分享窗口
	 */
	private void wxshare() {
		// Applies the same checks as saveActiveProduct, including defaulting an empty start to
		// now, but sends nothing to the server before opening the share popup.
		String titleName = mEtTitleName.getText().toString().trim();
		if (StringUtil.isEmpty(titleName)) {
			Toast.makeText(this, getResources().getString(R.string.empty_title), Toast.LENGTH_SHORT).show();
		} else if (mActive == null || CollectionUtil.isEmpty(mActive.getVipLists())) {
			Toast.makeText(this, getResources().getString(R.string.empty_rang), Toast.LENGTH_SHORT).show();
		} else {
			String starttime = mTvStartTime.getText().toString().trim();
			if (StringUtil.isEmpty(starttime) && mActive != null)
				mActive.setStart_time(TimeUtil.getCurrentSeconds());
			if (mActive.getEnd_time() != 0 && mActive.getEnd_time() < mActive.getStart_time()) {
				Toast.makeText(this, getResources().getString(R.string.empty_errortime), Toast.LENGTH_SHORT).show();
			} else {

				String desc = mEtDesc.getText().toString().trim();
				if (StringUtil.isEmpty(desc)) {
					Toast.makeText(this, getResources().getString(R.string.empty_desc), Toast.LENGTH_SHORT).show();
				} else {
					if (mSharePopWindow == null)
						mSharePopWindow = new SharePopWindow(this, this);
					mSharePopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
					// Dims the window behind the popup to 60% opacity.
					ViewUtils.backgroundAlpha(this, 0.6f);
				}
			}
		}
	}

	@Override
	public void onWeixin() {
		// The thumbnail is the first server image's thumb URL, or else the first local file; with
		// neither, the share goes out without a thumbnail.
		String imageUrl = "";
		if (mActive != null && !CollectionUtil.isEmpty(mActive.getImages())) {
			imageUrl = mActive.getImages().get(0).getThumb_url();
		} else if (!CollectionUtil.isEmpty(imageFileList)) {
			imageUrl = "file://" + imageFileList.get(0).getPath();
		}
		if (!StringUtil.isEmpty(imageUrl)) {
			// The load is asynchronous. A failed or cancelled load still shares with a null
			// thumbnail, while a completed load with a null bitmap sends nothing.
			ImageLoader.getInstance().loadImage(URLUtil.realUrl(imageUrl), new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					toWeixin(null);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						// The compressed bytes become the share's thumbnail.
						byte[] thumbData = BitmapUtil.compressImage(loadedImage);
						toWeixin(thumbData);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					toWeixin(null);
				}
			});
		} else {
			toWeixin(null);
		}
	}

	private void toWeixin(byte[] thumbData) {
		Share share = new Share();
		// The title and text come from the fields as currently typed, not from mActive, and the
		// link is mActive's link_url when mActive exists.
		share.setTitle(mEtTitleName.getText().toString().trim());
		share.setContent(mEtDesc.getText().toString().trim());
		if (mActive != null)
			share.setShareUrl(mActive.getLink_url());
		ShareUtil.getInstance(ActiveEidtActivity.this).wxAppShare(share, thumbData);
	}

	@Override
	public void onWxFriend() {
		// Uses the same thumbnail choice and fallbacks as onWeixin, but ends in toWeixinFriend and
		// wxFriendShare.
		String imageUrl = "";
		if (mActive != null && !CollectionUtil.isEmpty(mActive.getImages())) {
			imageUrl = mActive.getImages().get(0).getThumb_url();
		} else if (!CollectionUtil.isEmpty(imageFileList)) {
			imageUrl = "file://" + imageFileList.get(0).getPath();
		}
		if (!StringUtil.isEmpty(imageUrl)) {
			ImageLoader.getInstance().loadImage(URLUtil.realUrl(imageUrl), new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					toWeixinFriend(null);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						byte[] thumbData = BitmapUtil.compressImage(loadedImage);
						toWeixinFriend(thumbData);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					toWeixinFriend(null);
				}
			});
		} else {
			toWeixinFriend(null);
		}
	}

	private void toWeixinFriend(byte[] thumbData) {
		Share share = new Share();
		// Built the same way as in toWeixin; only the ShareUtil call differs.
		share.setTitle(mEtTitleName.getText().toString().trim());
		share.setContent(mEtDesc.getText().toString().trim());
		if (mActive != null)
			share.setShareUrl(mActive.getLink_url());
		ShareUtil.getInstance(ActiveEidtActivity.this).wxFriendShare(share, thumbData);
	}

	@Override
	public void onQq() {
		// Collects every image, server thumbs first and then local files, but QQ receives only the
		// first one as imageUrl; appName is the current store's name.
		if (mTencent == null)
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		Share share = new Share();
		share.setTitle(mEtTitleName.getText().toString().trim());
		share.setContent(mEtDesc.getText().toString().trim());
		if (mActive != null)
			share.setShareUrl(mActive.getLink_url());
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.clear();
		if (mActive != null && !CollectionUtil.isEmpty(mActive.getImages())) {
			for (int i = 0; i < mActive.getImages().size(); i++) {
				imageUrls.add(URLUtil.realUrl(mActive.getImages().get(i).getThumb_url()));
			}
		}
		if (!CollectionUtil.isEmpty(imageFileList)) {
			for (int i = 0; i < imageFileList.size(); i++) {
				imageUrls.add("file://" + imageFileList.get(i).getPath());
			}
		}
		share.setImgUrl(imageUrls);
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", share.getTitle());
		bundle.putString("summary", share.getContent());
		bundle.putString("targetUrl", share.getShareUrl());
		if (!CollectionUtil.isEmpty(share.getImgUrl())) {
			bundle.putString("imageUrl", share.getImgUrl().get(0));
		}
		// 应用名称
		bundle.putString("appName", AppVarManager.getInstance().getmStore().getStore_name());
		mExtarFlag |= 2;
		bundle.putInt("cflag", mExtarFlag);
		doShareToQQ(bundle);
	}

	/**
	 * Shared by the QQ and Qzone shares; each outcome only shows a toast.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			Toast.makeText(ActiveEidtActivity.this, "取消分享！", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(ActiveEidtActivity.this, "分享错误：" + e.errorMessage, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Object response) {
			Toast.makeText(ActiveEidtActivity.this, "分享成功：" + response.toString(), Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onQzone() {
		if (mTencent == null)
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		Share share = new Share();
		share.setTitle(mEtTitleName.getText().toString().trim());
		share.setContent(mEtDesc.getText().toString().trim());
		if (mActive != null)
			share.setShareUrl(mActive.getLink_url());
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.clear();
		if (mActive != null && !CollectionUtil.isEmpty(mActive.getImages())) {
			for (int i = 0; i < mActive.getImages().size(); i++) {
				imageUrls.add(URLUtil.realUrl(mActive.getImages().get(i).getThumb_url()));
			}
		}
		if (!CollectionUtil.isEmpty(imageFileList)) {
			for (int i = 0; i < imageFileList.size(); i++) {
				imageUrls.add("file://" + imageFileList.get(i).getPath());
			}
		}
		share.setImgUrl(imageUrls);
		// Unlike onQq, an empty title, summary or link is left out of the bundle, and the whole
		// image list is sent under imageUrl.
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("appName", AppVarManager.getInstance().getmStore().getStore_name());
		if (!TextUtils.isEmpty(share.getTitle())) {
			bundle.putString("title", share.getTitle());
		}
		if (!TextUtils.isEmpty(share.getContent())) {
			bundle.putString("summary", share.getContent());
		}
		if (!TextUtils.isEmpty(share.getShareUrl())) {
			bundle.putString("targetUrl", share.getShareUrl());
		}
		if (!CollectionUtil.isEmpty(share.getImgUrl())) {
			bundle.putStringArrayList("imageUrl", share.getImgUrl());
		}

		doShareToQzone(bundle);
	}

	private void doShareToQzone(final Bundle params) {
		// The share call is posted to the Tencent main-thread handler and skipped if mTencent is
		// null, which onQzone prevents by creating it first.
		ThreadManager.getMainHandler().post(new Runnable() {
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQzone(ActiveEidtActivity.this, params, qqShareListener);
				}
			}
		});
	}

	private void doShareToQQ(final Bundle params) {
		// Same posting as doShareToQzone, reporting to the same qqShareListener.
		ThreadManager.getMainHandler().post(new Runnable() {
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQQ(ActiveEidtActivity.this, params, qqShareListener);
				}
			}
		});
	}

}
