/*
 * Drives the create/edit form for one activity record: title image, title, card-type range, start
 * and end time, description and a strip of up to nine pictures, all kept in the shared mActive
 * object. When mActive has a nonzero id the record is fetched and shown and the screen is in edit
 * mode; otherwise it is in add mode. Picking a picture runs popup, then camera (801) or album
 * (802), then the crop screen (803); index_image records whether the title image or a strip
 * picture is being picked. Cropped strip pictures collect in imageFileList, are drawn after the
 * server pictures, and are posted as files by onActiveSave together with the validated form
 * fields.
 */
package wxsh.cardmanager.ui.fragment.updata.active;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import net.tsz.afinal.http.AjaxParams;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.beans.Image;
import wxsh.cardmanager.beans.staticbean.ActiveCommonEntity;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.params.PgwPath;
import wxsh.cardmanager.ui.ActiveCreatActivity;
import wxsh.cardmanager.ui.ActiveRangSlectActivity;
import wxsh.cardmanager.ui.ImageActivity;
import wxsh.cardmanager.ui.ShearImageActivity;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CalenderUtil;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.DensityUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.TimeUtil;
import wxsh.cardmanager.util.ViewUtils;
import wxsh.cardmanager.util.dialog.DialogBulder;
import wxsh.cardmanager.view.popuwindows.ImageFragmentPopWindow;

/**
 * 活动
 *
 * @ClassName: ActiveArticleFragment
 */
public class ActiveArticleFragment extends BaseActiveFragment implements View.OnClickListener,
        ImageFragmentPopWindow.CallBackImageFragmentListener {
    private View mView;
    private ImageView mIvTitleImg;// 标题图片
    private View mActiveTitleLine;// 活动的标题线
    private LinearLayout mLlActiveTitleView;// 活动的标题布局
    private EditText mEtTitleName;// 活动的标题名称
    private View mActiveRangLine;// 活动范围的线
    private LinearLayout mLlRangView;// 活动的范围view
    private TextView mTvRang;// 活动的范围
    private View mStartTimeLine;// 开始时间的标题线
    private LinearLayout mLlStartTimeView;// 开始时间布局
    private TextView mTvStartTime;// 开始时间
    private View mEndTimeLine;// 结束时间的标题线
    private LinearLayout mLlEndTimeView;// 结束时间布局
    private TextView mTvEndTime;// 结束时间
    private EditText mEtDesc;// 描述
    private LinearLayout mLlContentView;// 内容布局
    /**
     * Add-picture button; its click opens the picker only while fewer than nine pictures are shown
     * in total.
     */
    private ImageView mIvPhoto;
    /**
     * Created on the first picture request and reused for every later one.
     */
    private ImageFragmentPopWindow mImagePopWindow;
    /**
     * 活动的开始时间和结束时间
     */
    private Calendar startCalendar;
    /**
     * Both calendars only seed the pickers and hold the chosen date between the date dialog and
     * the time dialog; the values actually saved live in mActive.
     */
    private Calendar endCalendar;

    /**
     * True when the fragment started without a saved record; decides whether a newly cropped strip
     * picture is uploaded at once or kept for the save request.
     */
    private boolean isAdd;
    private DisplayImageOptions options;

    /**
     * Request code for the card-range screen; it must differ from 801, 802 and 803, which
     * onActivityResult uses for the picture flow.
     */
    private final int REQUEST_CODE_RANG = 50;

    /**
     * The order matters: views must exist and image options must be built before initDatas,
     * because its detail request fills those views through onActiveSetDetials.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_active_article, container, false);
        initView(mView);
        initListener();
        initDisplayImage();
        initDatas();
        return mView;
    }

    private void initView(View mView) {
        mIvTitleImg = (ImageView) mView.findViewById(R.id.view_active_bigimg);
        mActiveTitleLine = mView.findViewById(R.id.view_headview_active_titleline);
        mLlActiveTitleView = (LinearLayout) mView.findViewById(R.id.view_headview_active_titleview);
        // The title row and its divider are set visible in code, so they show whatever visibility
        // the layout gives them.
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

        mEtDesc = (EditText) mView.findViewById(R.id.fragment_active_article_description);
        mLlContentView = (LinearLayout) mView.findViewById(R.id.fragment_active_article_contentview);
        mIvPhoto = (ImageView) mView.findViewById(R.id.fragment_active_article_activeImg);

        ViewUtils.scaleActiveListView(mIvTitleImg);

        // Start is seeded with now; end is seeded with now plus five days (86400000 ms per day)
        // and then six months more, so the end picker opens about six months and five days ahead.
        startCalendar = Calendar.getInstance(Locale.CHINA);
        startCalendar.setTimeInMillis(System.currentTimeMillis());
        endCalendar = Calendar.getInstance(Locale.CHINA);
        endCalendar.setTimeInMillis(System.currentTimeMillis() + (86400000L * 5));
        endCalendar.add(Calendar.MONTH, 6);
    }

    private void initListener() {
        mIvTitleImg.setOnClickListener(this);
        mLlRangView.setOnClickListener(this);
        mLlStartTimeView.setOnClickListener(this);
        mLlEndTimeView.setOnClickListener(this);
        mIvPhoto.setOnClickListener(this);
    }

    private void initDisplayImage() {
        if (options == null) {
            // One drawable serves for loading, empty URI and failure; RGB_565 uses two bytes per
            // pixel instead of four, and the options are built only once and shared by every
            // displayImage call here.
            options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.active_loading)
                    .showImageForEmptyUri(R.drawable.active_loading).showImageOnFail(R.drawable.active_loading)
                    .cacheInMemory(true).cacheOnDisk(true).delayBeforeLoading(200).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }

    }

    private void initDatas() {
        // An id of 0 marks a record that has never been saved, so the screen stays in add mode;
        // any other id triggers a detail request and edit mode.
        if (mActive == null || mActive.getId() == 0) {
            isAdd = true;
        } else {// 编辑
            requestActiveDetials();
            isAdd = false;
        }
    }

    /**
     * 请求活动的详情
     */
    private void requestActiveDetials() {
        // Repeats the initDatas guard so the request is never sent without a real id.
        if (mActive == null || mActive.getId() == 0) {
            return;
        }
        Http.getInstance(mContext).getData(
                RequestBuilder.getInstance().getActiveAlone(String.valueOf(mActive.getId())),
                new RequestListener.OnResponseListener<String>() {
                    @Override
                    public void responseSuccess(String response) {
                        try {
                            // The TypeToken is needed because Gson cannot see the nested generic
                            // types of DataEntity at runtime.
                            DataEntity<ActiveCommonEntity<ActiveCommon>> mDataEntity = new Gson().fromJson(response,
                                    new TypeToken<DataEntity<ActiveCommonEntity<ActiveCommon>>>() {
                                    }.getType());
                            // mActive is replaced only when the error code is 0 and an activity is
                            // present; any other reply leaves the form unchanged without a
                            // message.
                            if (mDataEntity != null && mDataEntity.getErrorCode() == 0
                                    && mDataEntity.getData() != null && mDataEntity.getData().getActivity() != null) {
                                mActive = mDataEntity.getData().getActivity();
                                onActiveSetDetials();
                            }
                        } catch (Exception e) {
                            Toast.makeText(mContext,
                                    getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void responseError(String response) {
                        Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 设置活动的详情
     */
    @Override
    public void onActiveSetDetials() {
        // The base class handles the record first; then every field of the form is refilled from
        // the replaced mActive.
        super.onActiveSetDetials();
        mEtTitleName.setText(mActive.getTitle());

        ImageLoader.getInstance().displayImage(mActive.getThumb(), mIvTitleImg, options);

        // Copies id into activity_id so both fields hold the same value after a detail load.
        mActive.setActivity_id(mActive.getId());
        // The comma list becomes the selection list used by the range screen and by save; for
        // example "3,7,12" gives three entries and the label shows 3.
        String[] strs = mActive.getVip_ids().split(",");
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < strs.length; i++) {
            list.add(strs[i]);
        }
        mActive.setVipLists(list);
        mTvRang.setText("已选" + list.size() + "种卡类");

        String start_time = TimeUtil.intToFromatTime(mActive.getStart_time(), "yyyy-MM-dd HH:mm");
        mTvStartTime.setText(start_time);

        String end_time = TimeUtil.intToFromatTime(mActive.getEnd_time(), "yyyy-MM-dd HH:mm");
        mTvEndTime.setText(end_time);

        mEtDesc.setText(mActive.getContent());

        // Rebuilds the strip so the server pictures of the loaded record appear.
        initTradCameraImg();
    }

    // ***************************************************************
    // 设置活动的日期和时间
    // ***************************************************************
    /**
     * 设置活动的开始时间
     *
     */
    private boolean isSetData;
    /**
     * Each flag is reset when its dialog opens and set on the first listener call, so any further
     * call of that listener for the same dialog does nothing.
     */
    private boolean isSetTime;

    /**
     * Opens a date dialog seeded from startCalendar; an accepted date chains straight into the
     * time dialog.
     */
    private void setStartTime() {
        isSetData = false;
        DatePickerDialog dateDialog = new DatePickerDialog(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (!isSetData) {
                            isSetData = true;
                            // The chosen day is rejected with a toast when its value from
                            // CalenderUtil.getStartTime is below CalenderUtil.getLastDayEnd();
                            // then no time dialog opens.
                            if (CalenderUtil.getLastDayEnd() > CalenderUtil.getStartTime(year, monthOfYear, dayOfMonth)) {
                                Toast.makeText(mContext, getResources().getString(R.string.empty_errorstarttime),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // set with three arguments changes only year, month and day, so
                                // the calendar keeps its earlier hour and minute, which seed the
                                // time dialog.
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

    private void setStartTimeHours() {
        isSetTime = false;
        // The last argument true puts the time dialog in 24-hour mode.
        TimePickerDialog mTimePickerDialog = new TimePickerDialog(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        if (!isSetTime) {
                            isSetTime = true;
                            // Combines the stored date with the chosen hour and minute into one
                            // int that is both stored on mActive and formatted for the label;
                            // startCalendar itself keeps its old hour and minute.
                            int start_time = CalenderUtil.getStartTime(startCalendar.get(Calendar.YEAR),
                                    startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DATE), hourOfDay,
                                    minute);
                            mActive.setStart_time(start_time);
                            mTvStartTime.setText(TimeUtil.intToFromatTime(start_time, "yyyy-MM-dd HH:mm"));
                        }
                    }
                }, startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE), true);
        mTimePickerDialog.setTitle(getResources().getString(R.string.product_set_starttime));
        mTimePickerDialog.show();
    }

    /**
     * 设置活动的结束时间
     *
     */
    private void setEndtime() {
        // Shares isSetData and isSetTime with the start flow, which works because only one picker
        // dialog is open at a time.
        isSetData = false;
        DatePickerDialog dateDialog = new DatePickerDialog(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (!isSetData) {
                            isSetData = true;

                            // Gives the start-time comparison below an object to read when no
                            // record exists yet.
                            if (mActive == null)
                                mActive = new ActiveCommon();

                            // Two checks run in order: a day whose end value is not above
                            // getLastDayEnd() is rejected, then a day whose end value is before
                            // the stored start time; only a day passing both reaches the time
                            // dialog.
                            if (CalenderUtil.getLastDayEnd() >= CalenderUtil.getEndTime(year, monthOfYear, dayOfMonth)) {
                                Toast.makeText(mContext, getResources().getString(R.string.empty_errorendtime),
                                        Toast.LENGTH_SHORT).show();
                            } else if (CalenderUtil.getEndTime(year, monthOfYear, dayOfMonth) < mActive.getStart_time()) {
                                Toast.makeText(mContext, getResources().getString(R.string.empty_errortime),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // Only the date is stored here; the end time of mActive changes in
                                // the time dialog.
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
        TimePickerDialog mTimePickerDialog = new TimePickerDialog(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        if (!isSetTime) {
                            isSetTime = true;

                            // The chosen date and time become one int that must not be before the
                            // stored start; an equal value is accepted.
                            int end_time = CalenderUtil.getStartTime(endCalendar.get(Calendar.YEAR),
                                    endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DATE), hourOfDay, minute);

                            // On rejection the previous end time and its label stay as they were.
                            if (mActive.getStart_time() > end_time) {
                                Toast.makeText(mContext, getResources().getString(R.string.empty_errortime),
                                        Toast.LENGTH_SHORT).show();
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

    /**
     * Callers set index_image before this, because the crop and upload steps that follow read it
     * to tell the title image from a strip picture.
     */
    private void setActiveTitleImg() {
        if (mImagePopWindow == null) {
            mImagePopWindow = new ImageFragmentPopWindow(mContext, 500, this);
        }
        // Anchored to the bottom of the window's decor view, so the popup shows over the whole
        // screen.
        mImagePopWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    // ***************************************************************
    // 加载活动的图片列表
    // ***************************************************************

    private void initTradCameraImg() {
        try {
            // Clearing first lets every caller, such as a delete, a load or a new crop, call this
            // again without doubling views.
            mLlContentView.removeAllViews();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 80),
                    DensityUtil.dip2px(mContext, 80));
            layoutParams.setMargins(DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 10),
                    DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 10));
            if (mActive != null && !CollectionUtil.isEmpty(mActive.getImages())) {
                for (int i = 0; i < mActive.getImages().size(); i++) {
                    ImageView iamgeView = new ImageView(mContext);
                    iamgeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // A final copy of the loop index, so each listener keeps its own index into
                    // the server list.
                    final int position = i;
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
                            final Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("image", mImages);
                            bundle.putString("title", "活动图片");
                            // The keys are passed as spelled here, "positon" included.
                            bundle.putInt("positon", position);

                            Intent i = new Intent();
                            i.setClass(mContext, ImageActivity.class);
                            i.putExtras(bundle);
                            startActivity(i);
                        }
                    });

                    iamgeView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            deleteStoreServerImgDialog(position);
                            return true;
                        }
                    });

                    // Inserting at getChildCount() appends, keeping server pictures ahead of local
                    // ones.
                    mLlContentView.addView(iamgeView, mLlContentView.getChildCount(), layoutParams);
                    ImageLoader.getInstance().displayImage(mActive.getImages().get(i).getImage_url(), iamgeView, options);
                }
            }

            // Local files are added after all server pictures, so their own index starts again at
            // 0.
            for (int i = 0; i < imageFileList.size(); i++) {
                ImageView iamgeView = new ImageView(mContext);
                iamgeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                final int position = i;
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
                        final Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("image", mImages);
                        bundle.putString("title", "活动图片");
                        // 本地图片排在服务器图片之后
                        if (mActive != null && !CollectionUtil.isEmpty(mActive.getImages())) {
                            // The local index is shifted by the number of server pictures; with 3
                            // server pictures, a tap on the second local file sends 1 + 3 = 4.
                            bundle.putInt("positon", position + mActive.getImages().size());
                        } else {
                            bundle.putInt("positon", position);
                        }

                        Intent i = new Intent();
                        i.setClass(mContext, ImageActivity.class);
                        i.putExtras(bundle);
                        startActivity(i);
                    }
                });

                iamgeView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A local picture is only removed from the list; no request is sent.
                        deleteStoreImgDialog(position);
                        return true;
                    }
                });

                mLlContentView.addView(iamgeView, mLlContentView.getChildCount(), layoutParams);
                ImageLoader.getInstance().displayImage("file://" + imageFileList.get(i).getPath(), iamgeView, options);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除dialog
     *
     */
    private void deleteStoreServerImgDialog(final int positoon) {
        // Asks for confirmation before the server delete; the confirm button sends the request and
        // closes the dialog, the cancel button only closes it.
        DialogBulder.Builder dialog = new DialogBulder.Builder(mContext);
        try {
            dialog.setTitle(getResources().getString(R.string.dialog_title_prompt));
            dialog.setMessage(getResources().getString(R.string.dialog_title_delimage));
            dialog.addButton(getResources().getString(R.string.dialog_text_define), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    submitDeleteStoreServerImage(positoon);
                    dialog.dismiss();
                }
            });
            dialog.addButton(getResources().getString(R.string.dialog_text_cancel), new DialogInterface.OnClickListener() {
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
     * 提交上传删除图片
     *
     */
    private void submitDeleteStoreServerImage(final int positon) {
        // positon indexes mActive.getImages() as it was when the strip was last built; that
        // picture's id is sent with the record id.
        Http.getInstance(mContext).getData(
                RequestBuilder.getInstance().getDeleteActiveImage(mActive.getId(), mActive.getImages().get(positon).getId()),
                new RequestListener.OnResponseListener<String>() {
                    @Override
                    public void responseSuccess(String response) {
                        try {
                            BaseEntity mBaseEntity = new Gson().fromJson(response,
                                    new TypeToken<BaseEntity>() {
                                    }.getType());
                            // The entry is removed and the strip rebuilt when the reply parses to
                            // null or to error code 0; a nonzero code leaves everything unchanged
                            // without a message.
                            if (mBaseEntity == null || mBaseEntity.getErrorCode() == 0) {
                                mActive.getImages().remove(positon);
                                initTradCameraImg();
                            }
                        } catch (Exception e) {
                            Toast.makeText(mContext,
                                    getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void responseError(String response) {
                        Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Same confirmation as the server delete, but the confirm button only drops the file from
     * imageFileList and rebuilds the strip.
     */
    private void deleteStoreImgDialog(final int positoon) {
        DialogBulder.Builder dialog = new DialogBulder.Builder(mContext);
        try {
            dialog.setTitle(getResources().getString(R.string.dialog_title_prompt));
            dialog.setMessage(getResources().getString(R.string.dialog_title_delimage));
            dialog.addButton(getResources().getString(R.string.dialog_text_define), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    imageFileList.remove(positoon);
                    initTradCameraImg();
                    dialog.dismiss();
                }
            });
            dialog.addButton(getResources().getString(R.string.dialog_text_cancel), new DialogInterface.OnClickListener() {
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

    // ***************************************************************
    // 上传需要的图片
    // ***************************************************************
    private int index_image;
    /**
     * index_image holds IMAGE_TITLE or IMAGE_ITEM; onClick sets it and both the crop step and the
     * 803 result read it.
     */
    private static final int IMAGE_TITLE = 70;
    private static final int IMAGE_ITEM = 71;
    private File imageFile;
    /**
     * Cropped strip pictures kept as local files; they are drawn after the server pictures, count
     * toward the nine-picture limit and are posted as files by onActiveSave.
     */
    private ArrayList<File> imageFileList = new ArrayList<File>();

    @Override
    public void initUploadImage(int status, String relative_url, String absolute_url) {
        // For the title image the relative URL becomes the thumb that onActiveSave requires; every
        // other status rebuilds the strip.
        super.initUploadImage(status, relative_url, absolute_url);
        if (status == IMAGE_TITLE) {
            mActive.setThumb(relative_url);
            initTitleBigImage(relative_url, absolute_url);
        } else {
            initTradCameraImg();
        }
    }

    /**
     * 设置不用上传的图片
     */
    private void initTitleBigImage(String imageUrl, String relativeImageUrl) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_active_bigimg:
                index_image = IMAGE_TITLE;
                setActiveTitleImg();
                break;
            case R.id.view_headview_active_rangview:
                final Bundle bundle = new Bundle();
                // The current selection is passed under "array_list" and left out when empty.
                if (mActive != null && !CollectionUtil.isEmpty(mActive.getVipLists())) {
                    bundle.putStringArrayList("array_list", mActive.getVipLists());
                }
                Intent intent = new Intent();
                intent.setClass(mContext, ActiveRangSlectActivity.class);
                intent.putExtras(bundle);
                // The reply comes back in onActivityResult under REQUEST_CODE_RANG.
                startActivityForResult(intent, REQUEST_CODE_RANG);
                break;
            case R.id.view_headview_active_starttimeview:
                setStartTime();
                break;
            case R.id.view_headview_active_endtimeview:
                setEndtime();
                break;
            case R.id.fragment_active_article_activeImg:
                int image_size = 0;
                if (mActive != null && !CollectionUtil.isEmpty(mActive.getImages())) {
                    image_size = mActive.getImages().size();
                }
                // Server and local pictures count together; for example 4 server and 5 local make
                // 9, so a toast shows and the picker does not open.
                if ((image_size + imageFileList.size()) >= 9) {
                    Toast.makeText(mContext, getResources().getString(R.string.error_image_size), Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                index_image = IMAGE_ITEM;
                setActiveTitleImg();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the picked picture to the crop screen: for 802 the album URI from the result, for 801
     * the fixed camera file that onCamera asked the camera to write.
     */
    private void dealWithImageCorpper(int requestCode, Intent data) {
        try {
            Intent intent = new Intent(mContext, ShearImageActivity.class);
            Bundle bundle = new Bundle();
            if (requestCode == 802) {
                bundle.putParcelable("uri", data.getData());
            } else if (requestCode == 801) {
                bundle.putParcelable("uri", Uri.fromFile(new File(PgwPath.SD_HOST_PATH_IMAGE_CAMERA)));
            }
            if (index_image == IMAGE_ITEM) {
                bundle.getFloat("aspect_ratia", 1f);
            } else if (index_image == IMAGE_TITLE) {
                // Title crops get a fixed ratio under the key "aspect_ratia".
                bundle.putFloat("aspect_ratia", 0.4428571428571429f);
            }
            intent.putExtras(bundle);
            // The crop result comes back under 803.
            startActivityForResult(intent, 803);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_RANG:
                // When the range screen returns no data the previous selection and label stay as
                // they were.
                if (data != null) {
                    ArrayList<String> vipSeledted = data.getExtras().getStringArrayList("array_list");
                    if (mActive == null) {
                        mActive = new ActiveCommon();
                    }
                    mActive.setVipLists(vipSeledted);
                    mTvRang.setText("已选 " + vipSeledted.size() + "种卡类");
                }
                break;
            case 802: // 选择相册
            case 801:// 拍照
                // A cancelled capture or pick is ignored, so no crop screen opens.
                if (resultCode == Activity.RESULT_OK) {
                    dealWithImageCorpper(requestCode, data);
                }
                break;
            case 803:
                try {
                    // The crop screen returns the file path under "path"; a missing result throws
                    // and is caught below, so nothing changes.
                    String path = data.getExtras().getString("path");
                    if (index_image == IMAGE_TITLE) {
                        // The title image is uploaded through the base class and shown at once
                        // from the local file, without waiting for the upload reply.
                        onActiveUplodImage(index_image, path);
                        ImageLoader.getInstance().displayImage("file://" + path, mIvTitleImg, options);
                    } else {
                        File file = new File(path);
                        // The file is kept in both modes; in edit mode it is also uploaded and the
                        // strip is rebuilt in initUploadImage, in add mode the strip is rebuilt
                        // now.
                        imageFileList.add(file);
                        if (!isAdd) {// 当是可编辑状态的时候上传图片
                            onActiveUplodImage(index_image, path);
                        } else {
                            initTradCameraImg();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 照相
     *
     */
    @Override
    public void onCamera() {
        try {
            if (mImagePopWindow != null) {
                mImagePopWindow.dismiss();
            }
            // The camera writes to one fixed path, so each capture replaces the last;
            // dealWithImageCorpper reads the same path for 801.
            Intent intentGraph = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uriGraph = Uri.fromFile(new File(PgwPath.SD_HOST_PATH_IMAGE_CAMERA));
            intentGraph.putExtra(MediaStore.EXTRA_OUTPUT, uriGraph);
            intentGraph.putExtra("orientation", 0);
            startActivityForResult(intentGraph, 801);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 本地相册
     */
    @Override
    public void onLocalAlbum() {
        try {
            if (mImagePopWindow != null) {
                mImagePopWindow.dismiss();
            }
            // Picks from the external image store with any image MIME type; the chosen URI is read
            // from the result data for 802.
            Intent intentAlbum = new Intent(Intent.ACTION_PICK, null);
            intentAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intentAlbum, 802);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancel() {
        // Only closes the popup; index_image keeps its last value.
        if (mImagePopWindow != null) {
            mImagePopWindow.dismiss();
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
    public void onActiveSave() {
        try {
            // Checks run in this order: thumb, title, range, start time, end after start,
            // description; the first failure shows its toast and stops the save.
            if (StringUtil.isEmpty(mActive.getThumb())) {
                Toast.makeText(mContext, getResources().getString(R.string.empty_title_image), Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            String titleName = mEtTitleName.getText().toString().trim();
            if (StringUtil.isEmpty(titleName)) {
                Toast.makeText(mContext, getResources().getString(R.string.empty_title), Toast.LENGTH_SHORT).show();
                return;
            }

            if (mActive == null || CollectionUtil.isEmpty(mActive.getVipLists())) {
                Toast.makeText(mContext, getResources().getString(R.string.empty_rang), Toast.LENGTH_SHORT).show();
                return;
            }

            String starttime = mTvStartTime.getText().toString().trim();
            // An empty start label, meaning no start time was picked or loaded, makes the current
            // time the start.
            if (StringUtil.isEmpty(starttime)) {
                if (mActive != null) {
                    mActive.setStart_time(TimeUtil.getCurrentSeconds());
                }
            }

            // An end time of 0 means none was set; the comparison is skipped and "0" is sent.
            if (mActive.getEnd_time() != 0) {
                if (mActive.getEnd_time() < mActive.getStart_time()) {
                    Toast.makeText(mContext, getResources().getString(R.string.empty_errortime), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
            }

            String desc = mEtDesc.getText().toString().trim();
            if (StringUtil.isEmpty(desc)) {
                Toast.makeText(mContext, getResources().getString(R.string.empty_desc), Toast.LENGTH_SHORT).show();
                return;
            }

            AjaxParams ajParams = new AjaxParams();
            ajParams.put("token", AppVarManager.getInstance().getToken());
            ajParams.put("store_id", String.valueOf(AppVarManager.getInstance().getmStaff().getStore_id()));
            ajParams.put("id", String.valueOf(mActive.getId()));
            ajParams.put("title", titleName);
            ajParams.put("content", desc);
            // Joins the ids with a trailing comma that substring then cuts off, so ["3","7"]
            // becomes "3,7,"; the check at the range step keeps the list non-empty.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mActive.getVipLists().size(); i++) {
                sb.append(mActive.getVipLists().get(i)).append(",");
            }
            ajParams.put("vip_ids", sb.substring(0, sb.length() - 1));
            ajParams.put("last_user", String.valueOf(AppVarManager.getInstance().getmStaff().getId()));
            ajParams.put("thumb", mActive.getThumb());
            ajParams.put("start_time", String.valueOf(mActive.getStart_time()));
            ajParams.put("end_time", String.valueOf(mActive.getEnd_time()));
            // Each local file is posted under its own numbered key, profile_picture0,
            // profile_picture1 and so on, in strip order.
            for (int i = 0; i < imageFileList.size(); i++) {
                ajParams.put("profile_picture" + i, imageFileList.get(i));
            }

            // The progress dialog is closed in both the success and the error callback.
            mContext.showProgressDiag(mContext.getResources().getString(R.string.progress_submit));
            Http.getInstance(mContext).postFileData(RequestBuilder.getInstance().getArticleActiveSave(), ajParams,
                    new RequestListener.OnResponseListener<String>() {
                        @Override
                        public void responseSuccess(String response) {
                            mContext.cancelProgressDiag();
                            try {
                                DataEntity<ActiveCommonEntity<Object>> mDataEntity = new Gson().fromJson(response,
                                        new TypeToken<DataEntity<ActiveCommonEntity<Object>>>() {
                                        }.getType());
                                if (mDataEntity != null && mDataEntity.getErrorCode() == 0
                                        && mDataEntity.getData() != null) {
                                    // Storing the returned id means a later save sends it as "id"
                                    // instead of 0.
                                    mActive.setId(mDataEntity.getData().getActivity_id());
                                    mActive.setActivity_id(mDataEntity.getData().getActivity_id());
                                    mActive.setLink_url(mDataEntity.getData().getLink_url());

                                    if (mHandler != null) {
                                        // MSG_SHOW_TITLE tells the host screen the save succeeded.
                                        // mHandler may be absent, which is why it is checked
                                        // first.
                                        mHandler.sendEmptyMessage(ActiveCreatActivity.MSG_SHOW_TITLE);
                                    }
                                    Toast.makeText(mContext, getResources().getString(R.string.sucess_save),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(mContext,
                                        getResources().getString(R.string.error_prompt) + e.getMessage(),
                                        Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void responseError(String response) {
                            mContext.cancelProgressDiag();
                            Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (Exception e) {
            // Exceptions while validating or building the parameters are only printed, so the user
            // sees no message.
            e.printStackTrace();
        }

    }

}
