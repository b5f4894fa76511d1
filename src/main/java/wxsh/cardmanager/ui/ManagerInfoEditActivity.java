/*
 * Screen for viewing, editing or adding one staff member, driven by whether a "staff" parcel
 * arrives in the intent extras: without it the form starts empty in add mode, with it the staff
 * details are fetched from the server and then shown. Submitting checks the fields, works out the
 * store and role ids and posts everything, with an optional picture file, to the add-manager
 * request. Child screens feed state back through onActivityResult: group selection sets the role,
 * and the image picker and cropper chain (801 or 802, then 803) sets iconImageFile. mStaff, role,
 * iconImageFile and the two amounts are shared between the load, display and submit steps.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import net.tsz.afinal.http.AjaxParams;

import wxsh.cardmanager.BaseApplication;
import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Roles;
import wxsh.cardmanager.beans.Staff;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.StaffEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.params.PgwPath;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.BitmapUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.view.popuwindows.ImagePopWindow;

/**
 * 员工信息详情/编辑/添加
 * 
 */

public class ManagerInfoEditActivity extends BaseActivity implements View.OnClickListener {

	/** 返回箭头 */
	private LinearLayout mLlBack;
	/** 冻结员工 */
	private LinearLayout mLlFreeze;
	/** 员工名字 */
	private TextView mTvTitle;
	/** 员工保证金 */
	private CheckBox mCbDeposit;
	/** 联系方式 */
	private EditText mEtContactnumber;
	/** 昵称 */
	private EditText mEtNickName;
	/** 管理组内容布局 */
	private LinearLayout mLlManagementView;
	/** 管理组布局中间线 */
	private View mManagementLine;
	/** 管理组信息 */
	private TextView mTvManagement;
	/** 工号(登陆帐号) */
	private EditText mEtJobnumber;
	/** 保存按钮 */
	private Button mBtnSubmit;
	/** 员工头像 */
	private ImageView mTvImg;
	/** 充值内容 */
	private LinearLayout mLlRechargeView;
	/** 充值视图与订单布局中间线 */
	private View mRechargeLine;
	/** 充值金额 */
	private TextView mTvRechargeMoney;
	/** 充值布局与订单布局中间 */
	private View mMiddleLine;
	/** 订单内容 */
	private LinearLayout mLlOrderView;
	/** 订单布局与管理组布局中间线 */
	private View mOrdergeLine;
	/** 订单金额 */
	private TextView mTvOrderMoney;

	/** requestCode */
	private static final int MANAGER_REQUEST_CODE = 11;
	/** 员工图像 */
	private File iconImageFile;
	/** 员工数据集合 */
	private Staff mStaff;
	/** 头像选择弹出框 */
	private ImagePopWindow mImagePopWindow;
	/** 充值金额 */
	private double recharge_money;
	/** 订单金额 */
	private double order_money;
	/** 是否添加员工 */
	private boolean isAdd;
	/** 角色对象 */
	private Roles.Role role;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById only finds views once it is
		// in place.
		setContentView(R.layout.activity_manager_infoedit);
		// 获取上一个页面传值过来的员工Staff对象
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// mStaff stays null when no extras or no "staff" parcel arrive, and initData treats
			// that null as add mode.
			mStaff = bundle.getParcelable("staff");
		}

		// Views must be found before listeners are attached and before initData touches them; this
		// order avoids null view references.
		initView();
		initListener();
		initData();
	}

	/**
	 * 初始化视图
	 */
	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_manager_infoedit_backview);
		mLlFreeze = (LinearLayout) findViewById(R.id.activity_manager_infoedit_freezeview);
		mTvTitle = (TextView) findViewById(R.id.activity_manager_infoedit_title);
		mCbDeposit = (CheckBox) findViewById(R.id.activity_manager_infoedit_deposit);
		mEtContactnumber = (EditText) findViewById(R.id.activity_manager_infoedit_contactnumber);
		mEtNickName = (EditText) findViewById(R.id.activity_manager_infoedit_nickname);
		mManagementLine = findViewById(R.id.activity_manager_infoedit_managementline);
		mLlManagementView = (LinearLayout) findViewById(R.id.activity_manager_infoedit_managementview);
		mTvManagement = (TextView) findViewById(R.id.activity_manager_infoedit_management);
		mEtJobnumber = (EditText) findViewById(R.id.activity_manager_infoedit_jobnumber);
		mBtnSubmit = (Button) findViewById(R.id.activity_manager_infoedit_submit);
		mTvImg = (ImageView) findViewById(R.id.activity_manager_infoedit_img);
		mRechargeLine = findViewById(R.id.activity_manager_infoedit_rechargeline);
		mMiddleLine = findViewById(R.id.activity_manager_infoedit_middleline);
		mOrdergeLine = findViewById(R.id.activity_manager_infoedit_checkoutline);
		mLlRechargeView = (LinearLayout) findViewById(R.id.activity_manager_infoedit_rechargeview);
		mTvRechargeMoney = (TextView) findViewById(R.id.activity_manager_infoedit_recharge);
		mLlOrderView = (LinearLayout) findViewById(R.id.activity_manager_infoedit_checkoutview);
		mTvOrderMoney = (TextView) findViewById(R.id.activity_manager_infoedit_checkout);
	}

	/**
	 * 初始化监听事件
	 */
	private void initListener() {
		mLlBack.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
		mTvManagement.setOnClickListener(this);
		mTvImg.setOnClickListener(this);
		mLlRechargeView.setOnClickListener(this);
		mLlOrderView.setOnClickListener(this);
		mLlFreeze.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		if (mStaff == null) {
			isAdd = true;
			mTvTitle.setText(getResources().getString(R.string.title_act_manager_add));
			// 当前界面用于添加员工时,没有充值金额视图件订单类型视图
			mLlRechargeView.setVisibility(View.GONE);
			mLlOrderView.setVisibility(View.GONE);
			mRechargeLine.setVisibility(View.GONE);
			mMiddleLine.setVisibility(View.GONE);
			mOrdergeLine.setVisibility(View.GONE);
		} else {
			isAdd = false;
			// 当前界面用于显示和编辑员工信息时,联系方式不可编辑
			mEtContactnumber.setFocusable(false);
			mEtContactnumber.setEnabled(false);
			// The form is filled only when the request finishes, so in edit mode the fields stay
			// blank while the progress dialog shows.
			requestStaffDetails();
		}
	}

	// 请求员工信息详情
	private void requestStaffDetails() {
		showProgressDiag(getResources().getString(R.string.progress_loading));
		// The details request uses only the id of the staff object passed in; the rest of that
		// object is kept as a fallback.
		Http.getInstance(this).getData(RequestBuilder.getInstance().getManagerDetials(String.valueOf(mStaff.getId())),
				new RequestListener.OnResponseListener<String>() {

					@SuppressWarnings("unchecked")
					@Override
					public void responseSuccess(String response) {
						cancelProgressDiag();
						try {
							DataEntity<StaffEntity<Staff>> mDataEntity = (DataEntity<StaffEntity<Staff>>) new Gson()
									.fromJson(response,
											new TypeToken<DataEntity<StaffEntity<Staff>>>() {
											}.getType());
							// An errorCode of 0 means success; the staff is replaced only when the
							// server returns one, and the amounts keep their default 0.0 when no
							// data comes back.
							if (mDataEntity != null && mDataEntity.getErrorCode() == 0
									&& mDataEntity.getData() != null) {
								if (mDataEntity.getData().getStaff() != null) {
									mStaff = mDataEntity.getData().getStaff();
								}
								recharge_money = mDataEntity.getData().getRecharge_money();
								order_money = mDataEntity.getData().getOrder_money();
							}
							// initStaff runs on success, on a parse failure and on a network
							// error, so the form is always filled, at worst from the passed-in
							// object.
							initStaff();
						} catch (Exception e) {
							e.printStackTrace();
							initStaff();
						}
					}

					@Override
					public void responseError(String response) {
						cancelProgressDiag();
						initStaff();
					}
				});
	}

	// 界面数据加载
	private void initStaff() {
		mTvTitle.setText(mStaff.getStaff_name());
		mEtContactnumber.setText(mStaff.getPhone());
		mEtNickName.setText(mStaff.getStaff_name());
		// Only is_trustee equal to 1 checks the box; any other value leaves it unchecked, matching
		// the "1"/"0" sent on submit.
		mCbDeposit.setChecked(mStaff.getIs_trustee() == 1 ? true : false);
		mEtJobnumber.setText(mStaff.getAccount());
		mTvManagement.setText(mStaff.getRole_name());
		ImageLoader.getInstance().displayImage(mStaff.getThumb(), mTvImg,
				BaseApplication.getInstance().getDefaultOption());
		// 非当前登陆员工且登陆账号非超级管理员
		if (mStaff.getId() != AppVarManager.getInstance().getmStaff().getId()
				&& !AppVarManager.getInstance().getmStaff().superAdmin()) {
			// The amounts are hidden when viewing someone else without super-admin rights; for
			// example a logged-in non-super staff with id 5 sees them on staff 5 but not on staff
			// 7.
			mLlRechargeView.setVisibility(View.GONE);
			mLlOrderView.setVisibility(View.GONE);
			mRechargeLine.setVisibility(View.GONE);
			mMiddleLine.setVisibility(View.GONE);
			mOrdergeLine.setVisibility(View.GONE);
			mTvRechargeMoney.setVisibility(View.GONE);
			mTvOrderMoney.setVisibility(View.GONE);
		} else {
			mLlRechargeView.setVisibility(View.VISIBLE);
			mLlOrderView.setVisibility(View.VISIBLE);
			mRechargeLine.setVisibility(View.VISIBLE);
			mMiddleLine.setVisibility(View.VISIBLE);
			mOrdergeLine.setVisibility(View.VISIBLE);
			// String.valueOf on a double always shows a decimal part, so an amount of zero reads
			// "0.0" and 120.5 reads "120.5".
			mTvRechargeMoney.setText(String.valueOf(recharge_money));
			mTvOrderMoney.setText(String.valueOf(order_money));
		}
	}

	// 设置员工头像
	private void setManagerImg() {
		// The popup is built once on first tap and reused afterwards.
		if (mImagePopWindow == null) {
			mImagePopWindow = new ImagePopWindow(this);
		}
		mImagePopWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	// 冻结员工
	private void freezeManager() {
	}

	/**
	 * 提交员工信息
	 */
	private void submitManagerInfo() {
		// Fields are checked in order: phone, nickname, group, job number. The first empty one
		// shows its toast and stops the submit.
		String phone = mEtContactnumber.getText().toString().trim();
		if (StringUtil.isEmpty(phone)) {
			Toast.makeText(ManagerInfoEditActivity.this, getResources().getString(R.string.empty_contact_phone),
					Toast.LENGTH_SHORT).show();
			return;
		}
		String nickname = mEtNickName.getText().toString().trim();
		if (StringUtil.isEmpty(nickname)) {
			Toast.makeText(ManagerInfoEditActivity.this, getResources().getString(R.string.empty_nickname),
					Toast.LENGTH_SHORT).show();
			return;
		}
		String mamagement = mTvManagement.getText().toString().trim();
		if (StringUtil.isEmpty(mamagement)) {
			Toast.makeText(ManagerInfoEditActivity.this, getResources().getString(R.string.empty_group),
					Toast.LENGTH_SHORT).show();
			return;
		}
		String jobNumber = mEtJobnumber.getText().toString().trim();
		if (StringUtil.isEmpty(jobNumber)) {
			Toast.makeText(ManagerInfoEditActivity.this, getResources().getString(R.string.empty_jobnumber),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 商店ID
		long store_id = 0;
		// 角色ID
		String role_id;
		// Editing keeps the store of the staff being edited; adding uses the store of the
		// logged-in staff.
		if (mStaff != null) {
			store_id = mStaff.getStore_id();
		} else {
			store_id = AppVarManager.getInstance().getmStaff().getStore_id();
		}
		// A role picked on the group screen always wins. Editing without a pick falls back to the
		// staff's current role, so role 3 sends "3". Adding without a pick yields an empty string,
		// which the check below rejects.
		if (mStaff != null) {
			if (role == null) {
				role_id = String.valueOf(mStaff.getRole_id());
			} else {
				role_id = String.valueOf(role.getId());
			}
		} else {
			if (role == null) {
				role_id = "";
			} else {
				role_id = String.valueOf(role.getId());
			}
		}
		if (StringUtil.isEmpty(role_id)) {
			Toast.makeText(this, getResources().getString(R.string.empty_group), Toast.LENGTH_SHORT).show();
			return;
		}
		// 封装参数
		try {
			showProgressDiag(getResources().getString(R.string.progress_submit));
			AjaxParams ajParams = new AjaxParams();
			ajParams.put("token", AppVarManager.getInstance().getToken());
			// New staff are sent with id "0", and both add and edit go to the same request, so the
			// id tells the server which case it is.
			ajParams.put("id", mStaff == null ? String.valueOf(0) : String.valueOf(mStaff.getId()));
			ajParams.put("role_id", role_id);
			ajParams.put("store_id", String.valueOf(store_id));
			ajParams.put("staff_name", nickname);
			ajParams.put("account", jobNumber);
			ajParams.put("is_trustee", mCbDeposit.isChecked() ? String.valueOf(1) : String.valueOf(0));
			ajParams.put("phone", phone);
			// The picture field is sent only after a cropped image was accepted; otherwise the
			// request carries no picture and the thumbnail stays as it is.
			if (iconImageFile != null) {
				ajParams.put("profile_picture", iconImageFile);
			}
			Http.getInstance(this).postFileData(RequestBuilder.getInstance().getAddManager(), ajParams,
					new RequestListener.OnResponseListener<String>() {

						@Override
						public void responseSuccess(String response) {
							cancelProgressDiag();
							try {
								BaseEntity mBaseEntity = (BaseEntity) new Gson().fromJson(response,
										new TypeToken<BaseEntity>() {
										}.getType());
								// The screen closes only on errorCode 0; any other code, or a
								// response that fails to parse, keeps the form open with an error
								// toast.
								if (mBaseEntity != null && mBaseEntity.getErrorCode() == 0) {
									finish();
								} else {
									Toast.makeText(ManagerInfoEditActivity.this,
											getResources().getString(R.string.error_send), Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(ManagerInfoEditActivity.this,
										getResources().getString(R.string.error_send) + e.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void responseError(String response) {
							cancelProgressDiag();
							// On a request error the raw response text is shown as the toast.
							Toast.makeText(ManagerInfoEditActivity.this, response, Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			// This catch covers failures while building the parameters or starting the request,
			// and closes the dialog opened above.
			cancelProgressDiag();
			e.printStackTrace();
		}
	}

	/**
	 * Starts the cropper screen with a "uri" extra and waits for its result under 803. For 801 the
	 * uri points to the fixed camera file path; for 802 it is the uri returned in the result
	 * intent.
	 */
	private void dealWithImageCorpper(int requestCode, Intent data) {
		try {
			Intent intent = new Intent(this, ShearImageActivity.class);
			Bundle bundle = new Bundle();
			// data is dereferenced only for 802; a gallery result with null data lands in
			// the catch, and the cropper is not started.
			if (requestCode == 802) {
				bundle.putParcelable("uri", data.getData());
			} else if (requestCode == 801) {
				bundle.putParcelable("uri", Uri.fromFile(new File(PgwPath.SD_HOST_PATH_IMAGE_CAMERA)));
			}
			intent.putExtras(bundle);
			startActivityForResult(intent, 803);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The group screen returns a "role" parcel; keeping it in role lets submit prefer it over
		// the staff's stored role id.
		case MANAGER_REQUEST_CODE:
			if (data != null) {
				role = data.getExtras().getParcelable("role");
				mTvManagement.setText(role.getRole_name());
			}
			break;
		case 801:// 从相机中获取，或从图库中获取图片数据
		case 802:
			// Only RESULT_OK results reach the cropper; a cancelled capture or pick is ignored.
			if (resultCode == RESULT_OK) {
				dealWithImageCorpper(requestCode, data);
			}
			break;
		case 803:
			try {
				// A null intent or a missing path throws here and is caught, leaving the current
				// picture unchanged.
				String path = data.getExtras().getString("path");
				File file = new File(path);
				Bitmap bitmap = BitmapUtil.getBitmap(path);
				// iconImageFile is set only when the file decodes to a bitmap, so the preview and
				// the uploaded file always match.
				if (bitmap != null) {
					iconImageFile = file;
					mTvImg.setImageBitmap(bitmap);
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
		switch (v.getId()) {
		case R.id.activity_manager_infoedit_backview:
			finish();
			break;
		case R.id.activity_manager_infoedit_freezeview:
			freezeManager();
			break;
		case R.id.activity_manager_infoedit_img:
			setManagerImg();
			break;
		case R.id.activity_manager_infoedit_management:
			Bundle bundle = new Bundle();
			// mStaff is null in add mode, so the group screen may receive no staff.
			bundle.putParcelable("staff", mStaff);
			Intent i = new Intent();
			i.setClass(ManagerInfoEditActivity.this, GroupSelectedActivity.class);
			i.putExtras(bundle);
			startActivityForResult(i, MANAGER_REQUEST_CODE);
			break;
		case R.id.activity_manager_infoedit_rechargeview:
			Bundle rcg = new Bundle();
			rcg.putParcelable("staff", mStaff);
			// The recharge row opens the bill screen with type "001"; the checkout row below uses
			// "002" for the same screen.
			rcg.putString("bill_type", "001");
			Intent recharge = new Intent();
			recharge.setClass(ManagerInfoEditActivity.this, ManagerBillDetialsActivity.class);
			recharge.putExtras(rcg);
			startActivity(recharge);
			break;
		case R.id.activity_manager_infoedit_checkoutview:
			Bundle cv = new Bundle();
			cv.putParcelable("staff", mStaff);
			cv.putString("bill_type", "002");
			Intent checkout = new Intent();
			checkout.setClass(ManagerInfoEditActivity.this, ManagerBillDetialsActivity.class);
			checkout.putExtras(cv);
			startActivity(checkout);
			break;
		case R.id.activity_manager_infoedit_submit:
			// All validation and the upload happen in submitManagerInfo; the button itself adds no
			// checks.
			submitManagerInfo();
			break;
		default:
			break;
		}
	}
}
