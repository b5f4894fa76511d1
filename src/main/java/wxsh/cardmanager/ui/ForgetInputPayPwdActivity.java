/*
 * Resets the payment password using a verification code requested for the account name shown in
 * mTvPhone. getVerifyCode runs a 60-second countdown on the code button through mHandler and
 * requests a code, and any failure posts MSG_CANCEL_VOCDE to stop the countdown.
 * submitChangePassword checks that the code and both password fields are filled and match, then
 * sends the store id, account name, new password and code, and finishes on errorCode 0. The
 * countdown shares mHandler and lastTime, and onDestroy clears their pending messages. A
 * LockPopWindow callback keeps a gesture password in gesturePassword.
 */
package wxsh.cardmanager.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Date;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.PreferencesUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.view.popuwindows.LockPopWindow;

public class ForgetInputPayPwdActivity extends BaseActivity implements
		View.OnClickListener, LockPopWindow.LockCallBackListener {

	/**
	 * Message codes for mHandler: the first advances the countdown once per second, and the second
	 * stops it and restores the button.
	 */
	private static final int MSG_UPDATA_VOCDE = 3012;
	private static final int MSG_CANCEL_VOCDE = 3013;

	private LockPopWindow mLockPopWindow;
	private String gesturePassword;

	/**
	 * Start time in milliseconds of the last code request and the base for the remaining seconds;
	 * 0 after a cancel.
	 */
	private long lastTime = 0;

	private LinearLayout mLlBack;
	private TextView mTvPhone;
	private EditText mEtVerifyCode;
	private Button mBtnVerifyCodeGet;
	private EditText mEtNewPwd;
	private EditText mEtPwdConfirm;
	private Button mBtnSubmit;

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_UPDATA_VOCDE:
				Date date = new Date();
				long nowTime = date.getTime();
				// Integer division truncates. After 25.4 s deffSec is 25 and the button reads
				// "35后再次获取". At 60.9 s deffSec is still 60, so that tick shows "0后再次获取", and the
				// tick at about 61 s passes the > 60 test and re-enables the button.
				long deffSec = (nowTime - lastTime) / 1000;
				if (deffSec > 60) {
					mBtnVerifyCodeGet.setEnabled(true);
					mBtnVerifyCodeGet.setText("获取验证码");
					mHandler.removeMessages(MSG_UPDATA_VOCDE);
				} else {
					mBtnVerifyCodeGet.setText((60 - deffSec) + "后再次获取");
					mBtnVerifyCodeGet.setEnabled(false);
					// Each tick schedules the next one a second later; the chain ends only in the
					// > 60 branch or on MSG_CANCEL_VOCDE.
					mHandler.sendEmptyMessageDelayed(MSG_UPDATA_VOCDE, 1000);
				}
				break;
			case MSG_CANCEL_VOCDE:
				// Resetting lastTime and dropping queued ticks lets the user request a new code at
				// once after a failed request.
				lastTime = 0;
				mBtnVerifyCodeGet.setEnabled(true);
				mBtnVerifyCodeGet.setText("获取验证码");
				mHandler.removeMessages(MSG_UPDATA_VOCDE);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetinputpaypwd);
		initView();
		initListener();
		initData();
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_forgetinputpaypwd_backview);
		mTvPhone = (TextView) findViewById(R.id.activity_forgetinputpaypwd_phone);
		mEtVerifyCode = (EditText) findViewById(R.id.activity_forgetinputpaypwd_verifycode);
		mBtnVerifyCodeGet = (Button) findViewById(R.id.activity_forgetinputpaypwd_verifycode_btn);
		mEtNewPwd = (EditText) findViewById(R.id.activity_forgetinputpaypwd_newpwd);
		mEtPwdConfirm = (EditText) findViewById(R.id.activity_forgetinputpaypwd_pwdconfirm);
		mBtnSubmit = (Button) findViewById(R.id.activity_forgetinputpaypwd_submit);
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
		mBtnVerifyCodeGet.setOnClickListener(this);
	}

	private void initData() {
		mTvPhone.setText(PreferencesUtil.getString(this,
				"account_name"));
	}

	private void getVerifyCode() {
		// 倒计时
		mBtnVerifyCodeGet.setEnabled(false);
		// sendEmptyMessage only queues the tick, which runs after this method returns on the same
		// looper. By then lastTime below has been set, so the first tick computes deffSec 0 and
		// shows 60 seconds left.
		mHandler.sendEmptyMessage(MSG_UPDATA_VOCDE);
		lastTime = new Date().getTime();

		// 进行验证码获取
		Http.getInstance(this).getData(
				RequestBuilder.getInstance().getForgetPayPwd(
						mTvPhone.getText().toString().trim()),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						try {
							BaseEntity mBaseEntity = new Gson().fromJson(
									response,
									new TypeToken<BaseEntity>() {
									}.getType());
							if (mBaseEntity != null
									&& mBaseEntity.getErrorCode() == 0) {
								Toast.makeText(
										ForgetInputPayPwdActivity.this,
										getResources().getString(
												R.string.sucess_verify),
										Toast.LENGTH_SHORT).show();
							} else {
								mHandler.sendEmptyMessage(MSG_CANCEL_VOCDE);// 取消倒计时
								// The error_verify string is used only when the reply could not be
								// parsed; otherwise the server's own message is shown.
								Toast.makeText(
										ForgetInputPayPwdActivity.this,
										mBaseEntity != null ? mBaseEntity
												.getErrorMessage()
												: getResources()
														.getString(
																R.string.error_verify),
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(MSG_CANCEL_VOCDE);// 取消倒计时
							Toast.makeText(
									ForgetInputPayPwdActivity.this,
									getResources().getString(
											R.string.error_verify)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void responseError(String message) {
						mHandler.sendEmptyMessage(MSG_CANCEL_VOCDE);// 取消倒计时
						Toast.makeText(ForgetInputPayPwdActivity.this, message,
								Toast.LENGTH_SHORT).show();
					}

				});
	}

	private void submitChangePassword() {
		// Checks run in the order code, new password, confirmation, then equality; the first
		// failure shows its toast and returns before any dialog or request.
		String verifycode = mEtVerifyCode.getText().toString().trim();
		if (StringUtil.isEmpty(verifycode)) {
			Toast.makeText(
					this,
					getResources().getString(R.string.empty_login_verifycode),
					Toast.LENGTH_SHORT).show();
			return;
		}

		String newpwd = mEtNewPwd.getText().toString().trim();
		if (StringUtil.isEmpty(newpwd)) {
			Toast.makeText(this,
					getResources().getString(R.string.pay_input_pwd),
					Toast.LENGTH_SHORT).show();
			return;
		}

		String newpwdConfirm = mEtPwdConfirm.getText().toString().trim();
		if (StringUtil.isEmpty(newpwdConfirm)) {
			Toast.makeText(this,
					getResources().getString(R.string.pay_input_pwd_confirm),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (!newpwd.equals(newpwdConfirm)) {
			Toast.makeText(this,
					getResources().getString(R.string.pay_input_pwd_doubleerror),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// From here the dialog is up, so both callbacks cancel it. The confirmation value is what
		// gets sent as the new password, and the equality check has made it identical to newpwd.
		showProgressDiag(getResources().getString(R.string.progress_submit));
		// 网络请求上传数据
		Http.getInstance(this).getData(
				RequestBuilder.getInstance().getSetForgetPayPwd(
						AppVarManager.getInstance().getmStaff().getStore_id(),
						mTvPhone.getText().toString().trim(), newpwdConfirm,
						verifycode),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						cancelProgressDiag();
						try {
							BaseEntity mBaseEntity = new Gson().fromJson(
									response,
									new TypeToken<BaseEntity>() {
									}.getType());
							// Only errorCode 0 closes the screen; a parsed reply with any other
							// code leaves the form open with no toast.
							if (mBaseEntity != null
									&& mBaseEntity.getErrorCode() == 0) {
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(
									ForgetInputPayPwdActivity.this,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String message) {
						cancelProgressDiag();
						Toast.makeText(ForgetInputPayPwdActivity.this, message,
								Toast.LENGTH_SHORT).show();
					}

				});
	}

	// 触摸屏幕关闭键盘
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumes reach here, and the keyboard is hidden only
		// when some view holds focus, because the window token comes from that view.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		// Passing null removes every queued message, so a pending countdown tick cannot update the
		// button after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_forgetinputpaypwd_backview:
			finish();
			break;
		case R.id.activity_forgetinputpaypwd_verifycode_btn:
			getVerifyCode();
			break;
		case R.id.activity_forgetinputpaypwd_submit:
			submitChangePassword();
			break;
		}
	}

	/** 显示弹出框 **/
	private void initLockPopWindow() {
		// The popup is created once and reused. initialView runs before every show, and 4001 is
		// also the only selectType that onSuccess acts on.
		if (mLockPopWindow == null) {
			mLockPopWindow = new LockPopWindow(this, this);
		}
		mLockPopWindow
				.initialView(4001);
		mLockPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onSuccess(int selectType, String oldPassword, String newpassword) {
		if (mLockPopWindow != null) {
			mLockPopWindow.dismiss();
		}
		// For any selectType the popup is dismissed. Only 4001 also keeps the new gesture password
		// in gesturePassword.
		switch (selectType) {
		case 4001:
			gesturePassword = newpassword;
			break;
		}
	}

	@Override
	public void onForgetPwd() {

	}

}
