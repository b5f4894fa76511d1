/*
 * Shows and edits the merchant's store profile. On creation and on each pull-to-refresh it fetches
 * the store and its environment images from the server, keeps the store in the shared
 * AppVarManager singleton, and fills the form from it. Environment images appear as a row of
 * thumbnails: a tap opens a viewer, a long press asks to delete, and each new picture is uploaded
 * as soon as a cropped file returns. A cropped logo is only kept in a field and is sent with the
 * rest of the form when Save passes a chain of checks. clickIndex, set by the logo and camera
 * taps, tells the shared crop result which of those two paths to take.
 */
package wxsh.cardmanager.ui;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import net.tsz.afinal.http.AjaxParams;

import wxsh.cardmanager.BaseApplication;
import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Image;
import wxsh.cardmanager.beans.Sort;
import wxsh.cardmanager.beans.Store;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.ImagesEntity;
import wxsh.cardmanager.beans.staticbean.StoreImagesEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.params.PgwPath;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.BitmapUtil;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.DensityUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.TimeUtil;
import wxsh.cardmanager.util.dialog.DialogBulder;
import wxsh.cardmanager.view.popuwindows.ImagePopWindow;

/**
 * Handles its own clicks through onClick and its own pull-to-refresh through onRefresh, both
 * registered in initListener.
 */
public class ShopDetialsActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ScrollView> {

	/**
	 * Request code for SortSelectActivity; its result carries a Parcelable under "sort" whose id
	 * becomes the store's class_id.
	 */
	public static final int REQUEST_CODE_SORT = 100;
	/**
	 * Request code for AreaSelectActivity; its result carries a Parcelable under "area" that is
	 * read into the Sort type, and only its class name is shown.
	 */
	public static final int REQUEST_CODE_AREA = 101;

	private PullToRefreshScrollView mPullToRefreshScrollView;
	private LinearLayout mLlBack;
	private LinearLayout mLlAreaView;
	private LinearLayout mLlSortView;
	private LinearLayout mLlContentview;
	private LinearLayout mLlExpireView; // 有效期

	private TextView mTvAddress;
	private TextView mTvStartTime;
	private TextView mTvEndTime;
	private TextView mTvArea;
	private TextView mTvSort;
	private TextView mTvExpireTime;

	private EditText mEtPhone;
	private EditText mEtShopname;
	private EditText mEtAverage;
	private EditText mEtShopDesc;

	private ImageView mIvImg;
	private ImageView mIvSelect;

	private Button mBtnSave;

	/**
	 * Last Sort parcel received from either the sort or the area picker; both result branches
	 * overwrite it.
	 */
	private Sort mSort;
	/**
	 * Which image slot the next crop result belongs to: -1 before any tap, 1 for the store logo, 2
	 * for a new environment image. Read by setShopIcon and by the crop result branch.
	 */
	private int clickIndex = -1;

	/**
	 * Created on the first logo or image tap and reused afterwards.
	 */
	private ImagePopWindow mImagePopWindow;

	/**
	 * Environment images as returned by the server; index positions match the thumbnails built by
	 * initShopDetialImg, so deletes and viewer positions rely on this order.
	 */
	private ArrayList<Image> mStoreImgs;

	/**
	 * 圆形矩形显示
	 */
	private DisplayImageOptions options;
	/**
	 * 裁剪后的图片文件
	 */
	private File iconImageFile;
	/**
	 * Cropped environment image waiting for upload; set by the crop result when clickIndex is 2
	 * and sent by uploadShopDetialImage.
	 */
	private File detialsImageFile;

	/**
	 * Views and listeners are set up before the first fetch because the response callback writes
	 * straight into the views and calls onRefreshComplete on the scroll view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopdetials);
		initView();
		initListener();
		requestShopDetials();
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_shopdetial_backview);
		mBtnSave = (Button) findViewById(R.id.activity_shopdetial_save);
		mEtShopname = (EditText) findViewById(R.id.activity_shopdetial_shopname);
		mIvImg = (ImageView) findViewById(R.id.activity_shopdetial_img);
		mLlSortView = (LinearLayout) findViewById(R.id.activity_shopdetial_sortview);
		mTvSort = (TextView) findViewById(R.id.activity_shopdetial_sort);
		mEtPhone = (EditText) findViewById(R.id.activity_shopdetial_phone);
		mLlAreaView = (LinearLayout) findViewById(R.id.activity_shopdetial_areaview);
		mTvArea = (TextView) findViewById(R.id.activity_shopdetial_area);
		mTvAddress = (TextView) findViewById(R.id.activity_shopdetial_address);
		mEtAverage = (EditText) findViewById(R.id.activity_shopdetial_average);
		mTvStartTime = (TextView) findViewById(R.id.activity_shopdetial_starttime);
		mTvEndTime = (TextView) findViewById(R.id.activity_shopdetial_endtime);
		mEtShopDesc = (EditText) findViewById(R.id.activity_shopdetial_desc);
		mLlContentview = (LinearLayout) findViewById(R.id.activity_shopdetial_contentview);
		mLlExpireView = (LinearLayout) findViewById(R.id.activity_shopdetial_expireview);
		mTvExpireTime = (TextView) findViewById(R.id.activity_shopdetial_expiretime);

		mIvSelect = (ImageView) findViewById(R.id.activity_shopdetial_camera);

		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.activity_shopdetial_scrollview);

		// These rounded-corner options (radius 20) are used only for the environment thumbnails;
		// the logo uses the application's default options.
		initOptions();
	}


	private void initOptions() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_loading)
				.showImageForEmptyUri(R.drawable.icon_loading_fail)
				.showImageOnFail(R.drawable.icon_loading_fail).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		mIvImg.setOnClickListener(this);
		mTvAddress.setOnClickListener(this);
		mTvStartTime.setOnClickListener(this);
		mTvEndTime.setOnClickListener(this);
		mIvSelect.setOnClickListener(this);
		mLlAreaView.setOnClickListener(this);
		mLlSortView.setOnClickListener(this);
		mPullToRefreshScrollView.setOnRefreshListener(this);
	}

	/**
	 * Loads the store for the logged-in staff member's store id; the same call serves the first
	 * load and each pull-to-refresh.
	 */
	private void requestShopDetials() {
		Http.getInstance(this).getData(
				RequestBuilder.getInstance().getShopDetials(
						AppVarManager.getInstance().getmStaff().getStore_id()),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						// Ends the refresh animation first, so it stops even if parsing below
						// throws.
						mPullToRefreshScrollView.onRefreshComplete();
						try {
							// The reply is parsed as a data wrapper holding a Store plus a list of
							// Image; any parse error lands in the catch and is shown as a toast.
							DataEntity<StoreImagesEntity<Store, ArrayList<Image>>> mDataEntity = new Gson().fromJson(
									response,
									new TypeToken<DataEntity<StoreImagesEntity<Store, ArrayList<Image>>>>() {
									}.getType());
							// Because && binds tighter than ||, this reads as: a null entity, or
							// error code 0 with both data and store present.
							if (mDataEntity == null
									|| mDataEntity.getErrorCode() == 0
									&& mDataEntity.getData() != null
									&& mDataEntity.getData().getStore() != null) {
								// The fetched store replaces the shared one, so later edits and
								// the save request all read from this instance.
								AppVarManager.getInstance().setmStore(mDataEntity.getData().getStore());
								mStoreImgs = mDataEntity.getData().getImages();
								initShopDetislsData();
							}

						} catch (Exception e) {
							Toast.makeText(
									ShopDetialsActivity.this,
									getResources()
											.getString(R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void responseError(String response) {
						// On an error reply the refresh spinner is stopped and the server's
						// message is shown as it is.
						mPullToRefreshScrollView.onRefreshComplete();
						Toast.makeText(ShopDetialsActivity.this, response,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Copies each displayed store field from the shared store into the form, then rebuilds the
	 * image row; it does nothing while no store is held.
	 */
	private void initShopDetislsData() {
		if (AppVarManager.getInstance().getmStore() != null) {
			mEtShopname.setText(AppVarManager.getInstance().getmStore()
					.getStore_name());
			mTvSort.setText(AppVarManager.getInstance().getmStore()
					.getClass_name());
			ImageLoader.getInstance().displayImage(
					AppVarManager.getInstance().getmStore().getLogo_img(),
					mIvImg, BaseApplication.getInstance().getDefaultOption());
			// The phone box shows tel when it is non-empty and falls back to phone otherwise.
			mEtPhone.setText(StringUtil.isEmpty(AppVarManager.getInstance()
					.getmStore().getTel()) ? AppVarManager.getInstance()
					.getmStore().getPhone() : AppVarManager.getInstance()
					.getmStore().getTel());
			mTvArea.setText(AppVarManager.getInstance().getmStore()
					.getShopDetialsArea());
			mTvAddress.setText(AppVarManager.getInstance().getmStore()
					.getAddress());
			mEtAverage.setText(AppVarManager.getInstance().getmStore()
					.getAvgpay());
			mTvStartTime.setText(AppVarManager.getInstance().getmStore()
					.getOpen_time());
			mTvEndTime.setText(AppVarManager.getInstance().getmStore()
					.getClose_time());
			mEtShopDesc.setText(AppVarManager.getInstance().getmStore()
					.getStore_desc());
			// The expiry row is made visible only once a store exists; end_time is formatted by
			// TimeUtil with the pattern yyyy-MM-dd.
			mLlExpireView.setVisibility(View.VISIBLE);
			mTvExpireTime.setText(TimeUtil.intToFromatTime(AppVarManager.getInstance()
					.getmStore().getEnd_time(), "yyyy-MM-dd"));
			initShopDetialImg();
		}
	}

	/**
	 * 处理所有图片展示
	 */
	private void initShopDetialImg() {
		try {
			// Clears every child except the last one, so a rebuild after an add or delete does not
			// duplicate thumbnails. E.g. 3 images plus the fixed last child give 4 children, and
			// removeViews(0, 3) leaves just the fixed child.
			mLlContentview.removeViews(0, mLlContentview.getChildCount() - 1);
			// Each thumbnail is 80dp square with a 10dp right margin; one params object is shared
			// by all of them.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(this, 80), DensityUtil.dip2px(this, 80));
			layoutParams.setMargins(0, 0, DensityUtil.dip2px(this, 10), 0);
			for (int i = 0; i < mStoreImgs.size(); i++) {
				ImageView iamgeView = new ImageView(this);
				iamgeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Captured per iteration so each listener keeps its own index into mStoreImgs.
				final int position = i;
				iamgeView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// The viewer gets the whole image list, the title and the tapped index
						// under the key "positon"; whatever reads it must use that exact spelling.
						bundle.putParcelableArrayList("image", mStoreImgs);
						bundle.putString("title", "商家环境");
						bundle.putInt("positon", position);
						Intent i = new Intent();
						i.setClass(ShopDetialsActivity.this, ImageActivity.class);
						i.putExtras(bundle);
						startActivity(i);
					}
				});
				// A long press opens the delete prompt and returns true, so the press is consumed
				// and no click follows.
				iamgeView.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						deleteStoreImgDialog(position);
						return true;
					}
				});
				// Inserting at childCount - 1 puts each new thumbnail just before the fixed last
				// child, so thumbnails keep list order and that child stays at the end. With one
				// fixed child, image 0 goes in at index 0, image 1 at index 1, and so on.
				mLlContentview.addView(iamgeView,
						mLlContentview.getChildCount() - 1, layoutParams);
				ImageLoader.getInstance().displayImage(
						mStoreImgs.get(i).getImage_url(), iamgeView, options);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除图片dialog
	 *
	 * @param position
	 */
	private void deleteStoreImgDialog(final int position) {
		// Two-button prompt; only the confirm button sends the delete request, and both buttons
		// dismiss it.
		DialogBulder.Builder dialog = new DialogBulder.Builder(this);
		try {
			dialog.setTitle(getResources().getString(
					R.string.dialog_title_prompt));
			dialog.setMessage(getResources().getString(
					R.string.dialog_title_delimage));
			dialog.addButton(
					getResources().getString(R.string.dialog_text_define),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The request is sent before the dialog closes; the list itself
							// changes only later, in the success callback.
							submitDeleteImage(position);
							dialog.dismiss();
						}
					});
			dialog.addButton(
					getResources().getString(R.string.dialog_text_cancel),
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
	 * 数据向服务器提交删除确认数据
	 *
	 * @param position
	 */
	private void submitDeleteImage(final int position) {
		// The delete uses the shared store's id and the id of the image at the given position,
		// both read when the request is built.
		Http.getInstance(this).getData(
				RequestBuilder.getInstance().getShopDetialsDelImage(
						AppVarManager.getInstance().getmStore().getId(),
						mStoreImgs.get(position).getId()),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						try {
							BaseEntity mBaseEntity = new Gson().fromJson(response,
									new TypeToken<BaseEntity>() {
									}.getType());
							if (mBaseEntity != null
									&& mBaseEntity.getErrorCode() == 0) {
								// The entry is removed locally only after the server reports error
								// code 0. The whole row is then rebuilt, so the positions captured
								// by the new listeners match the shorter list.
								mStoreImgs.remove(position);
								initShopDetialImg();
							}
						} catch (Exception e) {
							Toast.makeText(
									ShopDetialsActivity.this,
									getResources()
											.getString(R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void responseError(String response) {
						Toast.makeText(ShopDetialsActivity.this, response,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 上传店内图片
	 */
	private void uploadShopDetialImage() {
		// Posts the cropped environment image as the multipart field profile_picture together with
		// token and store_id, under a progress dialog that the success, error and catch paths all
		// close.
		try {
			showProgressDiag(getResources().getString(
					R.string.progress_submit));
			AjaxParams ajParams = new AjaxParams();
			ajParams.put("token", AppVarManager.getInstance().getToken());
			ajParams.put("store_id", String.valueOf(AppVarManager
					.getInstance().getmStaff().getStore_id()));
			// Without a cropped file the request is still sent, only without the picture field.
			if (detialsImageFile != null) {
				ajParams.put("profile_picture", detialsImageFile);
			}

			Http.getInstance(this).postFileData(
					RequestBuilder.getInstance().getShopDetialsUploadImage(
							AppVarManager.getInstance().getmStore().getId()),
					ajParams, new RequestListener.OnResponseListener<String>() {

						@Override
						public void responseSuccess(String response) {
							cancelProgressDiag();
							try {
								DataEntity<ImagesEntity<Image>> mDataEntity = new Gson()
										.fromJson(
												response,
												new TypeToken<DataEntity<ImagesEntity<Image>>>() {
												}.getType());

								// Same precedence as in the fetch check: a null entity, or error
								// code 0 with an image present.
								if (mDataEntity == null
										|| mDataEntity.getErrorCode() == 0
										&& mDataEntity.getData() != null
										&& mDataEntity.getData().getImage() != null) {
									// The returned Image is appended, so the new thumbnail shows
									// last in the row after the rebuild.
									mStoreImgs.add(mDataEntity.getData()
											.getImage());
									initShopDetialImg();
								}
							} catch (Exception e) {
								Toast.makeText(
										ShopDetialsActivity.this,
										getResources().getString(
												R.string.error_prompt)
												+ e.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void responseError(String response) {
							cancelProgressDiag();
							Toast.makeText(ShopDetialsActivity.this, response, Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			// Catches failures while building or sending the request, so the progress dialog
			// opened above still closes.
			cancelProgressDiag();
			Toast.makeText(ShopDetialsActivity.this,
					getResources().getString(R.string.error_prompt)
							+ e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the picture popup at the bottom of the window. Adding an environment image (clickIndex
	 * 2) is refused once 5 or more images exist, while the logo has no limit. E.g. with 5 images a
	 * camera tap shows the limit toast, and with 4 it opens the popup.
	 */
	private void setShopIcon() {
		if (clickIndex == 2 && !CollectionUtil.isEmpty(mStoreImgs)
				&& mStoreImgs.size() >= 5) {
			Toast.makeText(this, "只能保存5张图片", Toast.LENGTH_SHORT).show();
		} else {
			if (mImagePopWindow == null) {
				mImagePopWindow = new ImagePopWindow(this);
			}
			mImagePopWindow.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
		}

	}

	/**
	 * Re-reads area and address from the shared store on each resume, so they follow any change
	 * made to that store while another screen was in front; if no store is held yet, nothing
	 * changes.
	 */
	private void updateShopDetials() {
		if (AppVarManager.getInstance().getmStore() != null) {
			mTvArea.setText(AppVarManager.getInstance().getmStore()
					.getShopDetialsArea());
			mTvAddress.setText(AppVarManager.getInstance().getmStore()
					.getAddress());
		}
	}

	/**
	 * Opens a 24-hour time picker that starts at the current hour and minute.
	 */
	private void setShopdetialStartHours() {
		Calendar.getInstance(Locale.CHINA);
		Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
		TimePickerDialog mTimePickerDialog = new TimePickerDialog(
				ShopDetialsActivity.this, 4,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						// The store gets the unpadded value, so 9 and 5 become "9:5", while the
						// text view below shows the padded "09:05". A successful save later
						// overwrites open_time with the padded text.
						AppVarManager
								.getInstance()
								.getmStore()
								.setOpen_time(hourOfDay + ":" + minute);
						String starttime;
						// Values of 9 or less get a leading zero, so each part of the shown time
						// has two digits.
						if (hourOfDay <= 9) {
							starttime = "0" + hourOfDay;
						} else {
							starttime = String.valueOf(hourOfDay);
						}
						starttime = starttime + ":";
						if (minute <= 9) {
							starttime = starttime + "0" + minute;
						} else {
							starttime = starttime + String.valueOf(minute);
						}
						mTvStartTime.setText(starttime);
					}
				}, mCalendar.get(Calendar.HOUR_OF_DAY),
				mCalendar.get(Calendar.MINUTE), true);
		mTimePickerDialog.setTitle("设置营业开始时间");
		mTimePickerDialog.show();
	}

	/**
	 * Same flow as the start picker, but it writes close_time and mTvEndTime.
	 */
	private void setShopdetialEndHours() {
		Calendar.getInstance(Locale.CHINA);
		Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
		TimePickerDialog mTimePickerDialog = new TimePickerDialog(
				ShopDetialsActivity.this, 4,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						// As with the opening time, the store keeps e.g. "18:7" while the view
						// shows "18:07".
						AppVarManager
								.getInstance()
								.getmStore()
								.setClose_time(hourOfDay + ":" + minute);
						String endtime;
						if (hourOfDay <= 9) {
							endtime = "0" + hourOfDay;
						} else {
							endtime = String.valueOf(hourOfDay);
						}
						endtime = endtime + ":";
						if (minute <= 9) {
							endtime = endtime + "0" + minute;
						} else {
							endtime = endtime + String.valueOf(minute);
						}
						mTvEndTime.setText(endtime);
					}
				}, mCalendar.get(Calendar.HOUR_OF_DAY),
				mCalendar.get(Calendar.MINUTE), true);
		mTimePickerDialog.setTitle("设置营业结束时间");
		mTimePickerDialog.show();
	}

	/**
	 * 存储商家资料
	 */
	private void saveShopDetials() {
		// Checks run in order: the first failure shows its toast and stops, and only a form that
		// passes all of them is sent. Latitude and longitude must be positive, and area, address,
		// phone, average, description and both hours must be non-blank after trimming; the store
		// name is not checked.
		try {
			// A latitude or longitude of 0 or below counts as no location. A null shared store
			// makes this throw, and the outer catch shows the send error.
			if (AppVarManager.getInstance().getmStore().getLocation_lat() <= 0.0
					|| AppVarManager.getInstance().getmStore()
							.getLocation_lng() <= 0.0) {
				Toast.makeText(ShopDetialsActivity.this,
						getResources().getString(R.string.empty_location),
						Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isEmpty(mTvArea.getText().toString().trim())) {
				Toast.makeText(ShopDetialsActivity.this,
						getResources().getString(R.string.empty_area),
						Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isEmpty(mTvAddress.getText().toString()
					.trim())) {
				Toast.makeText(ShopDetialsActivity.this,
						getResources().getString(R.string.empty_address),
						Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isEmpty(mEtPhone.getText().toString().trim())) {
				Toast.makeText(ShopDetialsActivity.this,
						getResources().getString(R.string.error_phone),
						Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isEmpty(mEtAverage.getText().toString()
					.trim())) {
				Toast.makeText(ShopDetialsActivity.this,
						getResources().getString(R.string.empty_average),
						Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isEmpty(mEtShopDesc.getText().toString()
					.trim())) {
				Toast.makeText(ShopDetialsActivity.this,
						getResources().getString(R.string.empty_desc),
						Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isEmpty(mTvStartTime.getText().toString()
					.trim())
					|| StringUtil.isEmpty(mTvEndTime.getText().toString()
							.trim())) {
				Toast.makeText(ShopDetialsActivity.this,
						getResources().getString(R.string.empty_shophours),
						Toast.LENGTH_SHORT).show();
			} else if (TimeUtil.equslTime(mTvStartTime.getText().toString()
					.trim(), mTvEndTime.getText().toString().trim())) {
				// Start and end texts are compared by TimeUtil.equslTime; when it returns true,
				// the save is refused with the time error.
				Toast.makeText(ShopDetialsActivity.this,
						getResources().getString(R.string.empty_errortime),
						Toast.LENGTH_SHORT).show();
			} else {
				// The progress dialog opens before the request and is closed in both callbacks and
				// in the outer catch.
				showProgressDiag(getResources().getString(
						R.string.progress_submit));
				AjaxParams ajParams = new AjaxParams();
				ajParams.put("token", AppVarManager.getInstance().getToken());

				ajParams.put("id", String.valueOf(AppVarManager.getInstance()
						.getmStore().getId()));
				ajParams.put("store_name", mEtShopname.getText().toString()
						.trim());
				// Location, region ids and class id come from the shared store, not from the form;
				// class id is whatever the sort picker last wrote there.
				ajParams.put("location_lat", String.valueOf(AppVarManager
						.getInstance().getmStore().getLocation_lat()));
				ajParams.put("location_lng", String.valueOf(AppVarManager
						.getInstance().getmStore().getLocation_lng()));
				ajParams.put("province_id", String.valueOf(AppVarManager
						.getInstance().getmStore().getProvince_id()));
				ajParams.put("city_id", String.valueOf(AppVarManager
						.getInstance().getmStore().getCity_id()));
				ajParams.put("district_id", String.valueOf(AppVarManager
						.getInstance().getmStore().getDistrict_id()));
				ajParams.put("address", mTvAddress.getText().toString().trim());
				ajParams.put("class_id", String.valueOf(AppVarManager.getInstance().getmStore().getClass_id()));
				ajParams.put("tel", mEtPhone.getText().toString().trim());
				ajParams.put("avgpay", mEtAverage.getText().toString().trim());
				ajParams.put("store_desc", mEtShopDesc.getText().toString()
						.trim());
				ajParams.put("open_time", mTvStartTime.getText().toString()
						.trim());
				ajParams.put("close_time", mTvEndTime.getText().toString()
						.trim());
				// is_vipupdate is always sent as "1", and the success branch sets the same value
				// on the store.
				ajParams.put("is_vipupdate", "1");
				// The logo file is attached only when a cropped logo was picked on this screen.
				if (iconImageFile != null) {
					ajParams.put("profile_picture", iconImageFile);
				}

				Http.getInstance(ShopDetialsActivity.this).postFileData(
						RequestBuilder.getInstance().updataShopDetials(
								AppVarManager.getInstance().getmStore().getId()),
						ajParams, new RequestListener.OnResponseListener<String>() {

							@Override
							public void responseSuccess(String response) {
								cancelProgressDiag();
								try {
									BaseEntity mBaseEntity = new Gson()
											.fromJson(response,
													new TypeToken<BaseEntity>() {
													}.getType());
									if (mBaseEntity != null
											&& mBaseEntity.getErrorCode() == 0) {
										// On success the pending environment file is cleared and
										// the form values are copied into the shared store, so
										// other readers of that store see them without a new
										// fetch; the screen then closes.
										detialsImageFile = null;
										AppVarManager
												.getInstance()
												.getmStore()
												.setStore_name(
														mEtShopname.getText()
																.toString()
																.trim());
										AppVarManager
												.getInstance()
												.getmStore()
												.setAddress(
														mTvAddress.getText()
																.toString()
																.trim());
										AppVarManager
												.getInstance()
												.getmStore()
												.setTel(
														mEtPhone.getText()
																.toString()
																.trim());
										AppVarManager
												.getInstance()
												.getmStore()
												.setAvgpay(
														mEtAverage.getText()
																.toString()
																.trim());
										AppVarManager
												.getInstance()
												.getmStore()
												.setStore_desc(
														mEtShopDesc.getText()
																.toString()
																.trim());
										AppVarManager
												.getInstance()
												.getmStore()
												.setOpen_time(
														mTvStartTime.getText()
																.toString()
																.trim());
										AppVarManager
												.getInstance()
												.getmStore()
												.setClose_time(
														mTvEndTime.getText()
																.toString()
																.trim());
										AppVarManager.getInstance().getmStore()
												.setIs_vipupdate(1);
										Toast.makeText(
												ShopDetialsActivity.this,
												getResources()
														.getString(
																R.string.sucess_change),
												Toast.LENGTH_SHORT).show();
										mEtShopname
												.setText(AppVarManager
														.getInstance()
														.getmStore()
														.getStore_name());
										finish();
									} else {
										// A parsed reply with a nonzero error code keeps the
										// screen open and shows the send error.
										Toast.makeText(
												ShopDetialsActivity.this,
												getResources().getString(
														R.string.error_send),
												Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {
									cancelProgressDiag();
									e.printStackTrace();
									Toast.makeText(
											ShopDetialsActivity.this,
											getResources().getString(
													R.string.error_send)
													+ e.getMessage(),
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void responseError(String response) {
								cancelProgressDiag();
								Toast.makeText(ShopDetialsActivity.this, response, Toast.LENGTH_SHORT).show();
							}
						});
			}
		} catch (Exception e) {
			cancelProgressDiag();
			Toast.makeText(ShopDetialsActivity.this,
					getResources().getString(R.string.error_send)
							+ e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateShopDetials();
	}

	/**
	 * 处理图片展示数据逻辑
	 *
	 * @param requestCode
	 * @param data
	 */
	private void dealWithImageCorpper(int requestCode, Intent data) {
		// Hands the picked picture to ShearImageActivity under "uri" and waits for its result with
		// code 803. For 802 the URI comes from the returned intent; for 801 it is a file URI built
		// from PgwPath.SD_HOST_PATH_IMAGE_CAMERA. Any other code sends an empty bundle.
		try {
			Intent intent = new Intent(ShopDetialsActivity.this,
					ShearImageActivity.class);
			Bundle bundle = new Bundle();
			if (requestCode == 802) {
				bundle.putParcelable("uri", data.getData());
			} else if (requestCode == 801) {
				bundle.putParcelable("uri", Uri.fromFile(new File(
						PgwPath.SD_HOST_PATH_IMAGE_CAMERA)));
			}
			intent.putExtras(bundle);
			startActivityForResult(intent, 803);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Routes the results of the sort and area pickers, of the two picture sources 801 and 802,
		// and of the crop screen 803.
		switch (requestCode) {
		case REQUEST_CODE_SORT:
			// A null intent leaves the current sort untouched.
			if (data != null) {
				mSort = data.getExtras().getParcelable("sort");
				mTvSort.setText(mSort.getClass_name());
				// Only the sort result writes into the store; the area branch below changes only
				// the shown text.
				AppVarManager.getInstance().getmStore().setClass_id(mSort.getId());
			}
			break;
		case REQUEST_CODE_AREA:
			if (data != null) {
				mSort = data.getExtras().getParcelable("area");
				mTvArea.setText(mSort.getClass_name());
			}
			break;
		case 801:
		case 802:
			// The crop step starts only when the picture step returned RESULT_OK.
			if (resultCode == RESULT_OK) {
				dealWithImageCorpper(requestCode, data);
			}
			break;
		case 803:
			try {
				// The cropped file path arrives under "path"; if the intent or the path is absent,
				// the exception is caught and printed and nothing changes.
				String path = data.getExtras().getString("path");
				File file = new File(path);
				// clickIndex picks the target: 1 shows the bitmap as the logo and keeps the file
				// for the next save, 2 uploads it at once as an environment image.
				if (clickIndex == 1) {
					Bitmap bitmap = BitmapUtil.getBitmap(path);
					iconImageFile = file;
					mIvImg.setImageBitmap(bitmap);
				} else if (clickIndex == 2) {
					detialsImageFile = file;
					uploadShopDetialImage();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Logo and camera taps set clickIndex before opening the popup, so the later crop result
		// knows its target.
		switch (v.getId()) {
		case R.id.activity_shopdetial_backview:
			finish();
			break;
		case R.id.activity_shopdetial_img:
			clickIndex = 1;
			setShopIcon();
			break;
		case R.id.activity_shopdetial_areaview:
			Intent area = new Intent();
			area.setClass(ShopDetialsActivity.this, AreaSelectActivity.class);
			startActivityForResult(area, REQUEST_CODE_AREA);
			break;
		case R.id.activity_shopdetial_sortview:
			startActivityForResult(new Intent(this, SortSelectActivity.class), REQUEST_CODE_SORT);
			break;
		case R.id.activity_shopdetial_address:
			// The map screen is started without a result; this screen re-reads the address from
			// the shared store in onResume.
			Intent map = new Intent();
			map.setClass(ShopDetialsActivity.this, MapActivity.class);
			startActivity(map);
			break;
		case R.id.activity_shopdetial_starttime:
			setShopdetialStartHours();
			break;
		case R.id.activity_shopdetial_endtime:
			setShopdetialEndHours();
			break;
		case R.id.activity_shopdetial_camera:
			clickIndex = 2;
			setShopIcon();
			break;
		case R.id.activity_shopdetial_save:
			saveShopDetials();
			break;

		default:
			break;
		}
	}

	/**
	 * Pull-to-refresh repeats the full fetch, which rebuilds the form and the image row from the
	 * server copy.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		requestShopDetials();
	}
}
