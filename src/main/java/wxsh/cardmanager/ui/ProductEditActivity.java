/*
 * Runs the screen for adding a new goods item, or editing one passed in as the Parcelable extra
 * "goods", and posts the form to the save-goods request as multipart data. The start and end times
 * live on mGoods as second counts, where 0 means no limit. startCalendar and endCalendar hold the
 * dates shown in the labels and used to open the date pickers. When editing or a date is picked,
 * iconPath is set once a cropped image comes back. Picking an image goes through ImagePopWindow,
 * then request 801 or 802, then ShearImageActivity as request 803.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.beans.Unit;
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
 * 新增/编辑商品
 */
public class ProductEditActivity extends BaseActivity implements View.OnClickListener ,CompoundButton.OnCheckedChangeListener{
	
	private LinearLayout mLlBack,mLlStartimeView,mLlEndtimeView;
	private ImageView mIvProductImg;
	private TextView mTvTitle,mTvPrice,mTvStarttime,mTvEndtime;
	private EditText mEtProductName,mEtUnitName,mEtIntegral,mEtRemark;
	private CheckBox mCbStarttimeAny,mCbEndtimeAny;
	private Button mBtnSave;
	//选择图片
	private ImagePopWindow mImagePopWindow;
	//编辑的商品
	private Goods mGoods;
	//是否为新增
	private boolean mIsNew;
	//设置时间
	private Calendar startCalendar,endCalendar;
	//图片文件
	private File iconPath;
	
	//标记请求
	private static final int REQUEST_CODE_UNIT = 13;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productedit);
		Bundle bundle = getIntent().getExtras();
		if (bundle!=null) {
			mGoods = bundle.getParcelable("goods");
		}
		// mIsNew is fixed here. mGoods can later be created on demand by the date pickers, the
		// checkboxes or the unit result, so later code uses mIsNew rather than mGoods != null to
		// tell a new item from an edit.
		mIsNew = mGoods==null;
		// initListener runs before initData, so the setChecked calls in initData already reach
		// onCheckedChanged.
		initView();
		initListener();
		initData();
	}
	/**
	 * 初始化view
	 */
	private void initView(){
		mLlBack = (LinearLayout) findViewById(R.id.activity_productedit_backview);
		mTvTitle = (TextView) findViewById(R.id.activity_productedit_title);
		mIvProductImg = (ImageView) findViewById(R.id.activity_productedit_img);
		mEtProductName = (EditText) findViewById(R.id.activity_productedit_productname);
		mTvPrice = (TextView) findViewById(R.id.activity_productedit_price);
		mEtUnitName = (EditText) findViewById(R.id.activity_productedit_unitname);
		mLlStartimeView = (LinearLayout) findViewById(R.id.activity_productedit_starttimeview);
		mTvStarttime = (TextView) findViewById(R.id.activity_productedit_starttime);
		mCbStarttimeAny = (CheckBox) findViewById(R.id.activity_productedit_starttime_any);
		mLlEndtimeView = (LinearLayout) findViewById(R.id.activity_productedit_endtimeview);
		mTvEndtime = (TextView) findViewById(R.id.activity_productedit_endtime);
		mCbEndtimeAny = (CheckBox) findViewById(R.id.activity_productedit_endtime_any);
		mEtIntegral = (EditText) findViewById(R.id.activity_productedit_integral);
		mEtRemark = (EditText) findViewById(R.id.activity_productedit_remark);
		mBtnSave = (Button) findViewById(R.id.activity_productedit_save);
	}
	/**
	 * 设置监听
	 */
	private void initListener(){
		mLlBack.setOnClickListener(this);
		mIvProductImg.setOnClickListener(this);
		mLlStartimeView.setOnClickListener(this);
		mLlEndtimeView.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		mCbStarttimeAny.setOnCheckedChangeListener(this);
		mCbEndtimeAny.setOnCheckedChangeListener(this);
	}
	/**
	 * 初始化数据
	 */
	private void initData(){
		startCalendar = Calendar.getInstance(Locale.CHINA);
		startCalendar.setTimeInMillis(System.currentTimeMillis());
		endCalendar = Calendar.getInstance(Locale.CHINA);
		// The default end is five days from now plus six months. 1000*60*60*24*5 is 432,000,000
		// ms, which still fits in an int before it is added to the long.
		endCalendar.setTimeInMillis(System.currentTimeMillis()+1000*60*60*24*5);
		endCalendar.add(Calendar.MONTH, 6);
		if (mGoods==null) {
			mTvTitle.setText(getResources().getString(R.string.title_act_productedit_add));
		}else {
			mTvTitle.setText(getResources().getString(R.string.title_act_productedit));
			mEtProductName.setText(mGoods.getGoods_name());
			ImageLoader.getInstance().displayImage(mGoods.getThumb(), mIvProductImg,BaseApplication.getInstance().getDefaultOption());
			mTvPrice.setText(String.valueOf(mGoods.getGoods_price()));
			mEtUnitName.setText(mGoods.getUnit_name());
			mEtIntegral.setText(String.valueOf(mGoods.getGoods_integral()));
			mEtRemark.setText(mGoods.getGoods_desc());
			//设置时间
			if (mGoods.getStart_time()==0) {
				//无限期
				mTvStarttime.setText("不限");
				mCbStarttimeAny.setChecked(true);
			}else {
				mCbStarttimeAny.setChecked(false);
				// The cast to long comes before the multiply. Any second count above 2,147,483
				// times 1000 would overflow an int.
				long starttime = (long) mGoods.getStart_time()*1000;
				startCalendar.setTimeInMillis(starttime);
				// Calendar.MONTH is zero-based, hence the +1. For example, month index 0 shows as
				// 1.
				mTvStarttime.setText(String.format("%d/%d/%d", startCalendar.get(Calendar.YEAR),startCalendar.get(Calendar.MONTH)+1,startCalendar.get(Calendar.DATE)));
			}
			if (mGoods.getEnd_time()==0) {
				//无限期
				mCbEndtimeAny.setChecked(true);
				mTvEndtime.setText("不限");	
			}else {
				mCbEndtimeAny.setChecked(false);
				long endtime = (long) mGoods.getEnd_time()*1000;
				endCalendar.setTimeInMillis(endtime);
				mTvEndtime.setText(String.format("%d/%d/%d", endCalendar.get(Calendar.YEAR),endCalendar.get(Calendar.MONTH)+1,endCalendar.get(Calendar.DATE)));
			}
		}
		
		
	}
	/**
	 * 设置图片
	 */
	private void setProductIcon(){
		// The popup is created on first use and reused after that.
		if (mImagePopWindow==null) {
			mImagePopWindow = new ImagePopWindow(ProductEditActivity.this);
		}
		mImagePopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
	/**
	 * 保存
	 */
	private void saveProductEdit(){
		// Checks run in the order name, price, integral, remark, start, end, date order, unit. The
		// first empty field shows its toast and returns before anything is sent. Progress is shown
		// only once every check passes.
		try {
			String productName = mEtProductName.getText().toString().trim();
			if (StringUtil.isEmpty(productName)) {
				Toast.makeText(ProductEditActivity.this, getResources().getString(R.string.empty_product_name), Toast.LENGTH_SHORT).show();
				return;
			}
			// The price is read from a TextView, not an EditText.
			String productPrice = mTvPrice.getText().toString().trim();
			if (StringUtil.isEmpty(productPrice)) {
				Toast.makeText(ProductEditActivity.this, getResources().getString(R.string.empty_product_price), Toast.LENGTH_SHORT).show();
				return;
			}
			String integralStr = mEtIntegral.getText().toString().trim();
			if (StringUtil.isEmpty(integralStr)) {
				Toast.makeText(ProductEditActivity.this, getResources().getString(R.string.empty_integral), Toast.LENGTH_SHORT).show();
				return;
			}
			String remark = mEtRemark.getText().toString().trim();
			if (StringUtil.isEmpty(remark)) {
				Toast.makeText(ProductEditActivity.this, getResources().getString(R.string.empty_remard), Toast.LENGTH_SHORT).show();
				return;
			}
			
			String starttime = "0";
			// When the start is limited, the request gets the stored second count on mGoods, not
			// the label text. "0" is sent when the any box is checked.
			if (!mCbStarttimeAny.isChecked()) {
				String starttimeStr = mTvStarttime.getText().toString().trim();
				if (StringUtil.isEmpty(starttimeStr)) {
					Toast.makeText(ProductEditActivity.this, getResources().getString(R.string.empty_starttime), Toast.LENGTH_SHORT).show();
					return;
				}else {
					starttime = String.valueOf(mGoods.getStart_time());
				}
			}
			
			String endtime = "0";
			if (!mCbEndtimeAny.isChecked()) {
				String endtimeStr = mTvEndtime.getText().toString().trim();
				if (StringUtil.isEmpty(mTvEndtime.getText().toString().trim())) {
					Toast.makeText(ProductEditActivity.this, getResources().getString(R.string.empty_endtime), Toast.LENGTH_SHORT).show();
					return;
				}else {
					endtime = String.valueOf(mGoods.getEnd_time());
				}
			}
			// The order check applies only when both ends are limited. Equal start and end pass.
			if (!mCbStarttimeAny.isChecked()&&!mCbEndtimeAny.isChecked() && mGoods.getEnd_time()<mGoods.getStart_time()) {
				Toast.makeText(ProductEditActivity.this, getResources().getString(R.string.empty_errortime), Toast.LENGTH_SHORT).show();
				return;
			}
			if (StringUtil.isEmpty(mEtUnitName.getText().toString().toString())) {
				Toast.makeText(ProductEditActivity.this, getResources().getString(R.string.empty_unit_name), Toast.LENGTH_SHORT).show();
				return;
			}
			
			// From here on, any exception in building or posting the request is caught at the end,
			// which closes this dialog again.
			showProgressDiag(getResources().getString(R.string.progress_submit));
			AjaxParams ajParams = new AjaxParams() ;
			ajParams.put("token", AppVarManager.getInstance().getToken());
			ajParams.put("store_id", String.valueOf(AppVarManager.getInstance().getmStaff().getStore_id()));
			// An id is sent only when editing an existing product. Without an id the request is
			// for a new product.
			if (!mIsNew) {
				ajParams.put("id", String.valueOf(mGoods.getId()));
			}
			ajParams.put("goods_name", productName);
			ajParams.put("goods_desc", remark);
			ajParams.put("goods_price", productPrice);
			ajParams.put("start_time", starttime);
			ajParams.put("end_time", endtime);
			ajParams.put("goods_integral", integralStr);
			ajParams.put("last_user", String.valueOf((AppVarManager.getInstance().getmStaff().getId())));
			
			//单位ID处理
			if (mGoods!=null && (!mIsNew || !StringUtil.isEmpty(mGoods.getUnit()))) {
				ajParams.put("unit", StringUtil.isEmpty(mGoods.getUnit())?"0":mGoods.getUnit());
			}else {
				//无单位
				ajParams.put("unit", "1");
			}
			// unit_name is sent from the text field, so it can differ from the unit id above if
			// the user typed over it.
			ajParams.put("unit_name", mEtUnitName.getText().toString().toString());
			// The picture is only attached after a crop result has decoded into a bitmap. With no
			// new image, no profile_picture field is sent.
			if (iconPath!=null) {
				ajParams.put("profile_picture", iconPath);
			}
			//信息提交
			Http.getInstance(ProductEditActivity.this).postFileData(RequestBuilder.getInstance().getSaveGoods(), ajParams, new RequestListener.OnResponseListener<String>() {
				
				@Override
				public void responseSuccess(String t) {
					cancelProgressDiag();
					try {
						// A body that Gson cannot parse lands in the catch below, whose toast adds
						// the exception message to the error prompt.
						BaseEntity mBaseEntity = new Gson().fromJson(t, new TypeToken<BaseEntity>(){}.getType());
						// Only error code 0 closes the screen. Any other code leaves the form open
						// and shows a message.
						if (mBaseEntity != null && mBaseEntity.getErrorCode()==0) {
							Toast.makeText(ProductEditActivity.this,getResources().getString(R.string.sucess_change), Toast.LENGTH_SHORT).show();
							finish();
						}else {
							Toast.makeText(ProductEditActivity.this, getResources().getString(R.string.error_prompt), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(ProductEditActivity.this, getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void responseError(String error) {
					cancelProgressDiag();
					Toast.makeText(ProductEditActivity.this, error, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			cancelProgressDiag();
			e.printStackTrace();
		}
	}
	/**
	 * 设置开始时间
	 */
	private void setStartTime(){
		// The picker opens only while the no-limit box is unchecked. It starts on the date held in
		// startCalendar.
		if (!mCbStarttimeAny.isChecked()) {
			DatePickerDialog dateDialog = new DatePickerDialog(this, 4, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// mGoods may still be null for a new item. The chosen time must be stored on
					// it because saveProductEdit reads the times from mGoods.
					if (mGoods==null) {
						mGoods = new Goods();
					}
					
					// A start equal to CalenderUtil.getLastDayEnd() is accepted, because this test
					// is strict. The end picker uses >= instead.
					if (CalenderUtil.getLastDayEnd()>CalenderUtil.getStartTime(year, monthOfYear, dayOfMonth)) {
						//开始时间早于当前时间
						Toast.makeText(ProductEditActivity.this, getResources().getString(R.string.empty_errorstarttime), Toast.LENGTH_SHORT).show();
					}else {
						mGoods.setStart_time(CalenderUtil.getStartTime(year, monthOfYear, dayOfMonth));
						mTvStarttime.setText(String.format("%d/%d/%d", year,monthOfYear+1,dayOfMonth));
						// Only the date fields change. The next opening of the picker then shows
						// the chosen day.
						startCalendar.set(year, monthOfYear, dayOfMonth);
					}
				}
			},startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DATE));
			dateDialog.setTitle(getResources().getString(R.string.product_set_starttime));
			dateDialog.show();
		}
	}
	/**
	 * 设置结束时间
	 */
	private void setEndtime(){
		// Same flow as setStartTime, but the end must be strictly after getLastDayEnd() and not
		// before the stored start.
		if (!mCbEndtimeAny.isChecked()) {
			DatePickerDialog dateDialog = new DatePickerDialog(this, 4, new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					if (mGoods==null) {
						mGoods = new Goods();
					}
					if (CalenderUtil.getLastDayEnd()>=CalenderUtil.getEndTime(year, monthOfYear, dayOfMonth)) {
						//结束时间早于当前时间
						Toast.makeText(ProductEditActivity.this, getResources().getString(R.string.empty_errorendtime), Toast.LENGTH_SHORT).show();
					}else if (!mCbStarttimeAny.isChecked() && CalenderUtil.getEndTime(year, monthOfYear, dayOfMonth)<mGoods.getStart_time()){
						//开始时间晚于结束时间
						Toast.makeText(ProductEditActivity.this, getResources().getString(R.string.empty_errortime), Toast.LENGTH_SHORT).show();
					}else {
						mGoods.setEnd_time(CalenderUtil.getEndTime(year, monthOfYear, dayOfMonth));
						mTvEndtime.setText(String.format("%d/%d/%d",year,(monthOfYear+1),dayOfMonth));
						endCalendar.set(year, monthOfYear, dayOfMonth);
					}
				}
			},endCalendar.get(Calendar.YEAR),endCalendar.get(Calendar.MONTH) , endCalendar.get(Calendar.DATE));
			dateDialog.setTitle(getResources().getString(R.string.product_set_endtime));
			dateDialog.show();
		}
	}
	//-------------------------以下为相册以及照相操作-----------------------
		/**
		 * 处理图片的裁剪
		 * @param requestCode
		 * @param data
		 */
		private void dealWithImageCorpper(int requestCode,Intent data){
			try {
				Intent intent = new Intent(ProductEditActivity.this,ShearImageActivity.class);
				Bundle bundle = new Bundle();
				// 802 takes the gallery URI from the result. 801 points at the fixed camera file
				// in PgwPath. Any other code leaves "uri" out of the bundle.
				if (requestCode==802) {
					//相册
					//截取图片处理
					bundle.putParcelable("uri", data.getData());
				}else if (requestCode==801) {
					//照相
					//截取图片处理
					bundle.putParcelable("uri", Uri.fromFile(new File(PgwPath.SD_HOST_PATH_IMAGE_CAMERA)));
				}
				intent.putExtras(bundle);
				// The cropper's answer comes back to onActivityResult as request 803.
				startActivityForResult(intent, 803);
			} catch (Exception e) {
				// A null data for 802 ends here, and the cropper is not started.
				e.printStackTrace();
			}
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
				// The chosen unit's id and name go onto mGoods, where saveProductEdit reads the
				// id. The name also goes into the text field it sends as unit_name.
				case REQUEST_CODE_UNIT:
					if (data!=null) {
						Unit mUnit = data.getExtras().getParcelable("unit");
						if (mGoods==null) {
							mGoods = new Goods();
						}
						mGoods.setUnit(mUnit.getId());
						mGoods.setUnit_name(mUnit.getName());
						mEtUnitName.setText(mUnit.getName());
					}
					break;
	
				// Camera falls through to the gallery case. Both crop only when the result is OK.
				case 801:
					//照相
				case 802:
					//相册
					if (resultCode == RESULT_OK) {
						dealWithImageCorpper(requestCode,data);
					}
					break;
					
				// The result code is not checked here. A null data throws inside the try and is
				// only printed, leaving iconPath unchanged.
				case 803:
					//处理图片
					try {
						String path = data.getExtras().getString("path");
						File file = new File(path);
						Bitmap bitmap = BitmapUtil.getBitmap(path);
						// iconPath is replaced only when the file decodes. A bad path keeps the
						// previous image and file.
						if (bitmap != null) {
							iconPath = file;
							mIvProductImg.setImageBitmap(bitmap);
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
		// Clicks are routed by view id. The back view closes the screen without saving.
		switch (v.getId()) {
		case R.id.activity_productedit_backview:
			finish();
			break;
			
		case R.id.activity_productedit_img:
			setProductIcon();
			break;
			
		case R.id.activity_productedit_starttimeview:
			setStartTime();
			break;
			
		case R.id.activity_productedit_endtimeview:
			setEndtime();
			break;
			
		case R.id.activity_productedit_save:
			saveProductEdit();
			break;
		default:
			break;
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Toggling either box on a new item creates mGoods, so the times have somewhere to be
		// stored.
		if (mGoods==null) {
			mGoods = new Goods();
		}
		switch (buttonView.getId()) {
		case R.id.activity_productedit_starttime_any:
			// This sets the box to the state it already has, so CompoundButton does not fire the
			// listener again.
			mCbStarttimeAny.setChecked(isChecked);
			if (!isChecked) {
				// Unchecking with no stored start fills in today through
				// CalenderUtil.getStartTime. Otherwise the calendar is reset from the stored
				// seconds, for example after the box was checked and unchecked again.
				if (mGoods.getStart_time()==0) {
					startCalendar.setTimeInMillis(System.currentTimeMillis());
					mGoods.setStart_time(CalenderUtil.getStartTime(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DATE)));
				}else {
					long starttime = (long) mGoods.getStart_time()*1000;
					startCalendar.setTimeInMillis(starttime);
				}
				mTvStarttime.setText(String.format("%d/%d/%d", startCalendar.get(Calendar.YEAR),startCalendar.get(Calendar.MONTH)+1,startCalendar.get(Calendar.DATE)));
			}else {
				//无期限
				int start = mGoods.getStart_time();
				mGoods.setStart_time(start);
				mTvStarttime.setText(getResources().getString(R.string.product_any));
			}
			break;
		case R.id.activity_productedit_endtime_any:
			mCbEndtimeAny.setChecked(isChecked);
			if (!isChecked) {
				// With no stored end, the default becomes today's end from
				// CalenderUtil.getEndTime. This replaces the five-days-plus-six-months default set
				// in initData.
				if (mGoods.getEnd_time()==0) {
					endCalendar.setTimeInMillis(System.currentTimeMillis()+1);
					mGoods.setEnd_time(CalenderUtil.getEndTime(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DATE)));
				}else {
					long endtime = (long) mGoods.getEnd_time()*1000;
					endCalendar.setTimeInMillis(endtime);
				}
				mTvEndtime.setText(String.format("%d/%d/%d", endCalendar.get(Calendar.YEAR),endCalendar.get(Calendar.MONTH)+1,endCalendar.get(Calendar.DATE)));
			}else {
				//无期限
				int end = mGoods.getEnd_time();
				mGoods.setEnd_time(end);
				mTvEndtime.setText(getResources().getString(R.string.product_any));
			}
			break;

		default:
			break;
		}
	}
}
