/*
 * Creates or edits a points-redeemable product. onCreate reads an optional Parcelable product,
 * then initView binds the widgets, initListener routes the clicks to onClick, and initData fills
 * the form or sets up a blank one. The two date pickers write start and end values into the shared
 * product, creating it if absent, and into two calendars that seed the pickers. The image flow
 * runs through onActivityResult and sets the file to upload. saveIntegralProduct validates the
 * form in a fixed order, posts it as a multipart request, and closes the screen only on a
 * successful reply.
 */
package wxsh.cardmanager.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import net.tsz.afinal.http.AjaxParams;

import wxsh.cardmanager.BaseApplication;
import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Product;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.params.PgwPath;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.BitmapUtil;
import wxsh.cardmanager.util.CalenderUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.view.popuwindows.ImagePopWindow;

/**
 * 积分编辑详情
 */
public class IntegralEditActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLlBack, mLlExchange;

    private TextView mTvTitle, mTvStartTime, mTvEndTime;

    private Button mBtnSubmit;

    private EditText mEtProductName, mEtMarketprice, mEtIntegral, mEtDesc;

    private ImageView mTvImg;

    /**
     * Product being edited; null means a new entry until either date picker creates one. The
     * end-before-start check and the start_time and end_time request fields read their values from
     * this object, not from the displayed text.
     */
    private Product mProduct;

    private ImagePopWindow mImagePopWindow;

    /**
     * Set only after a cropped image decodes successfully; while it is still null, no image file
     * is added to the save request.
     */
    private File iconPath; // 上传图片的路径

    /**
     * Each calendar only seeds the initial date of its picker and is moved to every date picked,
     * so reopening a picker shows the last choice made.
     */
    private Calendar startCalendar, endCalendar; // 选择时间相关

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integraledit);

        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // The same key spelling is used when onClick forwards the product to
            // ExchangeRecordActivity.
            mProduct = mBundle.getParcelable("pruduct");
        }

        // initListener must follow initView because it attaches to the views found there, and
        // initData runs last because it writes into those views.
        initView();
        initListener();
        initData();
    }

    public void initView() {
        mLlBack = (LinearLayout) findViewById(R.id.activity_integraledit_backview);
        mTvTitle = (TextView) findViewById(R.id.activity_integraledit_title);
        mLlExchange = (LinearLayout) findViewById(R.id.activity_integraledit_exchangeview);

        mEtProductName = (EditText) findViewById(R.id.activity_integraledit_productname);
        mEtMarketprice = (EditText) findViewById(R.id.activity_integraledit_marketprice);
        mEtIntegral = (EditText) findViewById(R.id.activity_integraledit_integral);
        mTvStartTime = (TextView) findViewById(R.id.activity_integraledit_starttime);
        mTvEndTime = (TextView) findViewById(R.id.activity_integraledit_endtime);
        mTvImg = (ImageView) findViewById(R.id.activity_integraledit_img);
        mEtDesc = (EditText) findViewById(R.id.activity_integraledit_desc);
        mBtnSubmit = (Button) findViewById(R.id.activity_integraledit_submit);
    }

    private void initListener() {
        mLlBack.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        mTvStartTime.setOnClickListener(this);
        mTvEndTime.setOnClickListener(this);
        mTvImg.setOnClickListener(this);
        mLlExchange.setOnClickListener(this);
    }

    private void initData() {
        startCalendar = Calendar.getInstance(Locale.CHINA);
        startCalendar.setTimeInMillis(System.currentTimeMillis());
        // 默认结束时间：5天后再加6个月
        endCalendar = Calendar.getInstance(Locale.CHINA);
        // 432000000 ms is 5 × 86,400,000 ms. The six months are added afterwards, and Calendar.add
        // clamps the day when the target month is shorter.
        endCalendar.setTimeInMillis(System.currentTimeMillis() + 432000000L);
        endCalendar.add(Calendar.MONTH, 6);

        // A new entry hides the exchange-record row, so onClick can forward the product only in
        // edit mode. The loader is given an empty URI with the default display options.
        if (mProduct == null) { // 新建
            mTvTitle.setText(getResources().getString(R.string.title_act_intergral));
            mLlExchange.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage("", mTvImg, BaseApplication.getInstance().getDefaultOption());
        } else {
            mLlExchange.setVisibility(View.VISIBLE);
            mTvTitle.setText(mProduct.getProduct_name());
            mEtProductName.setText(mProduct.getProduct_name());
            mEtMarketprice.setText(String.valueOf(mProduct.getPrice()));
            mEtIntegral.setText(String.valueOf(mProduct.getIntegral()));
            // These texts come from the product's stored values; the calendars stay at today and
            // the default end, so the pickers open on those dates rather than on the loaded ones.
            mTvStartTime.setText(CalenderUtil.getYearMonthDay(mProduct.getStart_time()));
            mTvEndTime.setText(CalenderUtil.getYearMonthDay(mProduct.getEnd_time()));
            // A null description leaves the field blank.
            mEtDesc.setText(mProduct.getProduct_desc() == null ? "" : String.valueOf(mProduct.getProduct_desc()));
            ImageLoader.getInstance().displayImage(mProduct.getThumb(), mTvImg, BaseApplication.getInstance().getDefaultOption());
        }
    }

    private void setProductIcon() {
        // The popup is built once and reused on later taps, anchored to the bottom of the window's
        // decor view.
        if (mImagePopWindow == null) {
            mImagePopWindow = new ImagePopWindow(this);
        }
        mImagePopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void setStartTime() {
        DatePickerDialog dateDialog = new DatePickerDialog(IntegralEditActivity.this, 4,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // Picking a date on a new entry creates the product, which is what later
                        // lets saveIntegralProduct read start and end values from it.
                        if (mProduct == null) {
                            mProduct = new Product();
                        }
                        // The stored value comes from CalenderUtil.getStartTime, while setEndtime
                        // uses getEndTime; the save step compares these two stored values.
                        mProduct.setStart_time(CalenderUtil.getStartTime(year, monthOfYear, dayOfMonth));

                        startCalendar.set(year, monthOfYear, dayOfMonth);

                        // DatePicker months are zero-based, hence the +1: month index 2 on day 9
                        // shows as year/3/9.
                        mTvStartTime.setText(String.format("%d/%d/%d", year, (monthOfYear + 1),
                                dayOfMonth));
                    }
                }, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH),
                startCalendar.get(Calendar.DATE));
        dateDialog.setTitle(getResources().getString(R.string.product_set_starttime));
        dateDialog.show();
    }

    private void setEndtime() {
        DatePickerDialog dateDialog = new DatePickerDialog(IntegralEditActivity.this, 4,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Same lazy creation as in setStartTime, so whichever picker is used first
                        // creates the product.
                        if (mProduct == null) {
                            mProduct = new Product();
                        }
                        mProduct.setEnd_time(CalenderUtil.getEndTime(year, monthOfYear, dayOfMonth));

                        endCalendar.set(year, monthOfYear, dayOfMonth);

                        mTvEndTime.setText(String.format("%d/%d/%d", year, (monthOfYear + 1), dayOfMonth));
                    }
                }, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH),
                endCalendar.get(Calendar.DATE));
        dateDialog.setTitle(getResources().getString(R.string.product_set_endtime));
        dateDialog.show();
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast: name,
     * points, market price, start text, end text, end before start, then description. Only when
     * all pass is the request built and posted.
     */
    private void saveIntegralProduct() {
        try {
            String productName = mEtProductName.getText().toString().trim();
            // Input is trimmed first, so whitespace alone fails the check.
            if (StringUtil.isEmpty(productName)) {
                Toast.makeText(this, getResources().getString(R.string.empty_product_name),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            String integral = mEtIntegral.getText().toString().trim();
            if (StringUtil.isEmpty(integral)) {
                Toast.makeText(this, getResources().getString(R.string.empty_set_integral), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            String marketPrice = mEtMarketprice.getText().toString().trim();
            if (StringUtil.isEmpty(marketPrice)) {
                Toast.makeText(this, getResources().getString(R.string.empty_marketprice), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            String startTime = mTvStartTime.getText().toString().trim();
            if (StringUtil.isEmpty(startTime)) {
                Toast.makeText(this, getResources().getString(R.string.empty_starttime), Toast.LENGTH_SHORT).show();
                return;
            }

            String endTime = mTvEndTime.getText().toString().trim();
            if (StringUtil.isEmpty(endTime)) {
                Toast.makeText(this, getResources().getString(R.string.empty_endtime), Toast.LENGTH_SHORT).show();
                return;
            } else if (mProduct.getEnd_time() < mProduct.getStart_time()) {
                Toast.makeText(this, getResources().getString(R.string.empty_errortime), Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            String desc = mEtDesc.getText().toString().trim();
            if (StringUtil.isEmpty(desc)) {
                Toast.makeText(this, getResources().getString(R.string.empty_desc), Toast.LENGTH_SHORT).show();
                return;
            }

            // All values are sent as strings; the token and both staff-derived fields are read
            // from AppVarManager at send time.
            AjaxParams ajParams = new AjaxParams();
            ajParams.put("token", AppVarManager.getInstance().getToken());
            ajParams.put("store_id", String.valueOf(AppVarManager.getInstance().getmStaff().getStore_id()));
            // The id field is added whenever a product object exists, including one created by a
            // date picker.
            if (mProduct != null) {
                ajParams.put("id", String.valueOf(mProduct.getId()));
            }
            ajParams.put("last_user", String.valueOf(AppVarManager.getInstance().getmStaff().getId()));
            ajParams.put("product_name", productName);
            ajParams.put("integral", integral);
            ajParams.put("price", marketPrice);
            ajParams.put("start_time", String.valueOf(mProduct.getStart_time()));
            ajParams.put("end_time", String.valueOf(mProduct.getEnd_time()));
            ajParams.put("product_desc", desc);
            if (iconPath != null) {// 图片
                // The cropped file is attached as a file part of the multipart post under this
                // key.
                ajParams.put("level_points", iconPath);
            }
            Http.getInstance(this).postFileData(RequestBuilder.getInstance().getChangeIntegralProduct(),
                    ajParams, new RequestListener.OnResponseListener<String>() {

                        @Override
                        public void responseSuccess(String response) {
                            try {
                                // The reply is parsed only for its errorCode; a parse failure
                                // lands in the catch below and shows the error prompt with the
                                // exception message.
                                BaseEntity mBaseEntity = new Gson().fromJson(response,
                                        new TypeToken<BaseEntity>() {
                                        }.getType());
                                // A reply that parses with a non-zero errorCode shows an error and
                                // keeps the screen open. Only errorCode 0 closes it.
                                if (mBaseEntity != null && mBaseEntity.getErrorCode() == 0) {
                                    Toast.makeText(
                                            IntegralEditActivity.this,
                                            getResources().getString(R.string.sucess_submit),
                                            Toast.LENGTH_SHORT).show();
                                    // finish returns to the caller without setting a result.
                                    finish();
                                } else {
                                    Toast.makeText(IntegralEditActivity.this,
                                            getResources().getString(R.string.error_prompt),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(
                                        IntegralEditActivity.this,
                                        getResources()
                                                .getString(R.string.error_prompt) + e.getMessage(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void responseError(String response) {
                            // The error text from the HTTP layer is shown as it is, and the screen
                            // stays open.
                            Toast.makeText(IntegralEditActivity.this, response, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            // Any exception while validating, building or sending the request is only printed, so
            // no toast appears and nothing is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Each view registered in initListener maps to one case here; unmatched ids are ignored.
        switch (v.getId()) {
            case R.id.activity_integraledit_backview:
                finish();
                break;
            case R.id.activity_integraledit_exchangeview:
                // Forwards the current product under the same key that onCreate reads.
                Bundle mBundle = new Bundle();
                mBundle.putParcelable("pruduct", mProduct);
                Intent i = new Intent();
                i.setClass(IntegralEditActivity.this, ExchangeRecordActivity.class);
                i.putExtras(mBundle);
                startActivity(i);
                break;
            case R.id.activity_integraledit_img:
                setProductIcon();
                break;
            case R.id.activity_integraledit_starttime:
                setStartTime();
                break;
            case R.id.activity_integraledit_endtime:
                setEndtime();
                break;
            case R.id.activity_integraledit_submit:
                saveIntegralProduct();
                break;
            default:
                break;
        }
    }

    /**
     * *-------------------------------图像剪裁功能--------------------------------
     */
    private void dealWithImageCorpper(int requestCode, Intent data) {
        try {
            Intent mIntent = new Intent(this, ShearImageActivity.class);
            Bundle mBundle = new Bundle();
            // Request code 801 crops the file at the fixed camera path, and 802 crops the Uri
            // returned in data. Only these two codes reach this method from onActivityResult.
            if (requestCode == 801) {
                mBundle.putParcelable("uri", Uri.fromFile((new File(PgwPath.SD_HOST_PATH_IMAGE_CAMERA))));
            } else if (requestCode == 802) {
                mBundle.putParcelable("uri", data.getData());
            }

            mIntent.putExtras(mBundle);
            // The cropper's result comes back to onActivityResult under request code 803.
            startActivityForResult(mIntent, 803);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery request does not open the cropper. For 803 data may be
        // null, and the catch block absorbs the failure.
        switch (requestCode) {
            case 801:
            case 802:
                if (resultCode == RESULT_OK) dealWithImageCorpper(requestCode, data);
                break;
            case 803:
                try {
                    Bitmap bitmap = null;
                    Bundle bundle = data.getExtras();
                    // The cropper returns the saved file path in the path extra, and the preview
                    // bitmap is decoded from that file.
                    String fileName = bundle.getString("path");
                    File file = new File(fileName);
                    bitmap = BitmapUtil.getBitmap(fileName);
                    // A failed decode leaves both the preview and iconPath unchanged, so any
                    // previously chosen image is still the one uploaded.
                    if (bitmap != null) {
                        iconPath = file;
                        mTvImg.setImageBitmap(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
