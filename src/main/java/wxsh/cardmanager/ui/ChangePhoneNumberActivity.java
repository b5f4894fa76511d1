/*
 * Changes the signed-in account's phone number in two steps. getVerifyCode asks the server for an
 * SMS code for the old number; submitChangePhoneNumber then sends the old number, new number and
 * code. On a zero error code it saves the new number under "account_name" and opens LoginActivity.
 * A Handler drives a 60-second countdown on the code button: lastTime holds the request time,
 * MSG_UPDATA_VOCDE reposts itself every second, and MSG_CANCEL_VOCDE resets the button when the
 * request fails. onDestroy clears pending messages and nulls the handler, which the callbacks
 * check before posting.
 */
package wxsh.cardmanager.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Date;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.util.PreferencesUtil;
import wxsh.cardmanager.util.StringUtil;

/**
 * 修改手机号
 */
public class ChangePhoneNumberActivity extends BaseActivity implements View.OnClickListener {

	/** 返回 */
	private LinearLayout mLlBack;

	/** 旧手机号 */
	private EditText mEtOldPhone;

	/** 新手机号 */
	private EditText mEtNewPhone;

	/** 获取验证码 */
	private Button mBtnGetVerifyCode;

	/** 验证码 */
	private EditText mEtVerifyCode;

	/** 确认 */
	private Button mBtnSubmit;
	
	/**
	 * Holds the time of the last code request in epoch milliseconds, and is reset to 0 when a
	 * request fails.
	 */
	private long lastTime = 0;
	private static final int MSG_UPDATA_VOCDE = 3000;
	private static final int MSG_CANCEL_VOCDE = 3001;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so every
	 * message here runs on the main thread and can touch views.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_UPDATA_VOCDE:
				Date date = new Date();
				long nowTime = date.getTime();
				// Integer division truncates the elapsed time. For example, 45,500 ms elapsed
				// gives deffSec 45, and the label reads "15后再次获取".
				long deffSec = (nowTime - lastTime)/1000;
				// The button is only re-enabled once more than 60 whole seconds have passed, so
				// the label counts down to "0后再次获取" before the next tick frees it.
				if(deffSec>60){
					mBtnGetVerifyCode.setEnabled(true);
					mBtnGetVerifyCode.setText("获取验证码");
					// Removing any queued tick ends the self-reposting loop.
					mHandler.removeMessages(MSG_UPDATA_VOCDE);
				}else{
					mBtnGetVerifyCode.setText((60-deffSec)+"后再次获取");
					mBtnGetVerifyCode.setEnabled(false);
					// Each tick schedules the next one a second later, which keeps the countdown
					// running until the branch above stops it.
					mHandler.sendEmptyMessageDelayed(MSG_UPDATA_VOCDE, 1*1000);
				}
				break;
			case MSG_CANCEL_VOCDE:
				// Clearing lastTime and dropping queued ticks stops the countdown at once and lets
				// the user ask again.
				lastTime = 0;
				mBtnGetVerifyCode.setEnabled(true);
				mBtnGetVerifyCode.setText("获取验证码");
				mHandler.removeMessages(MSG_UPDATA_VOCDE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phonenumber);
		initView();
		initListener();
		initData();
	}

	/**
	 * initView must run before initListener and initData, which use the views it finds.
	 */
	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_change_phonenumber_backview);
		mEtOldPhone = (EditText) findViewById(R.id.activity_change_phonenumber_oldphone);
		mEtNewPhone = (EditText) findViewById(R.id.activity_change_phonenumber_newphone);
		mBtnGetVerifyCode = (Button) findViewById(R.id.activity_change_phonenumber_verifycode_btn);
		mEtVerifyCode = (EditText) findViewById(R.id.activity_change_phonenumber_verifycode);
		mBtnSubmit = (Button) findViewById(R.id.activity_change_phonenumber_submit);
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mBtnGetVerifyCode.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
	}

	private void initData() {
		// The old-number field is prefilled with the saved account name, and the user can still
		// edit it.
		mEtOldPhone.setText(PreferencesUtil.getString(this, "account_name"));
	}

	/** 获取验证码 */
	private void getVerifyCode() {

		// Both numbers must be non-empty before a code is requested; the first empty one stops the
		// request with its own toast.
		String oldphone = mEtOldPhone.getText().toString().trim();
		if (StringUtil.isEmpty(oldphone)) {
			Toast.makeText(this, getResources().getString(R.string.empty_change_phonenumber_oldphone), Toast.LENGTH_SHORT).show();
			return;
		}
		String newphone = mEtNewPhone.getText().toString().trim();
		if (StringUtil.isEmpty(newphone)) {
			Toast.makeText(this, getResources().getString(R.string.empty_change_phonenumber_newphone), Toast.LENGTH_SHORT).show();
			return;
		}
		//获取验证码
		mBtnGetVerifyCode.setEnabled(false);
		// The first tick runs only after this click handler returns on the main thread, so
		// lastTime is already set by then. If it were still 0, the elapsed time would exceed 60
		// and the button would be re-enabled at once.
		mHandler.sendEmptyMessage(MSG_UPDATA_VOCDE);
		Date date = new Date();
		lastTime = date.getTime();
		// Only the old number goes into this request; the new number is just checked for emptiness
		// here.
		Http.getInstance(this).getData(
				RequestBuilder.getInstance().getChangePhoneSMS(oldphone),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						try {
							BaseEntity mBaseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity>() {}.getType());
							// On success the countdown keeps running. Every failure path,
							// including parse errors and responseError, posts MSG_CANCEL_VOCDE to
							// free the button.
							if (mBaseEntity != null && mBaseEntity.getErrorCode() == 0) {
								Toast.makeText(ChangePhoneNumberActivity.this, getResources().getString(R.string.sucess_verify), Toast.LENGTH_SHORT).show();
								
							} else {
								// mHandler is null after onDestroy, so a reply that arrives late
								// posts nothing.
								if (mHandler != null) {
									mHandler.sendEmptyMessage(MSG_CANCEL_VOCDE);
								}
								Toast.makeText(ChangePhoneNumberActivity.this,(mBaseEntity == null ? getResources().getString(R.string.error_verify) : mBaseEntity.getErrorMessage()),Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (mHandler != null) {
								mHandler.sendEmptyMessage(MSG_CANCEL_VOCDE);
							}
							Toast.makeText(ChangePhoneNumberActivity.this,getResources().getString(R.string.error_verify)+ e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String response) {
						if (mHandler != null) {
							mHandler.sendEmptyMessage(MSG_CANCEL_VOCDE);
						}
						Toast.makeText(ChangePhoneNumberActivity.this, response, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/** 提交修改手机号 */
	private void submitChangePhoneNumber() {
		final String oldphone;
		final String newphone;
		String password;
		oldphone = mEtOldPhone.getText().toString().trim();
		if (StringUtil.isEmpty(oldphone)) {
			Toast.makeText(this, getResources().getString(R.string.empty_change_phonenumber_oldphone), Toast.LENGTH_SHORT).show();
			return;
		}
		newphone = mEtNewPhone.getText().toString().trim();
		if (StringUtil.isEmpty(newphone)) {
			Toast.makeText(this, getResources().getString(R.string.empty_change_phonenumber_newphone), Toast.LENGTH_SHORT).show();
			return;
		}
		// Despite its name, password holds the SMS verification code typed by the user.
		password = mEtVerifyCode.getText().toString().trim();
		if(StringUtil.isEmpty(password)){
			Toast.makeText(this, getResources().getString(R.string.empty_login_verifycode), Toast.LENGTH_SHORT).show();
			return;
		}
		//提交
		showProgressDiag(getResources().getString(R.string.progress_submit));
		// The two numbers are final so the callback can use them. The callbacks close the progress
		// dialog before anything else.
		Http.getInstance(this).getData(
				RequestBuilder.getInstance().getChangePhone(oldphone, newphone, password),
				new RequestListener.OnResponseListener<String>() {
					@Override
					public void responseSuccess(String response) {
						cancelProgressDiag();
						try {
							BaseEntity mBaseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity>() {}.getType());
							if (mBaseEntity != null && mBaseEntity.getErrorCode() == 0) {
								// Saving the new number means later reads of "account_name", such
								// as initData here, get the changed number.
								PreferencesUtil.putString(ChangePhoneNumberActivity.this, "account_name", newphone);
								Toast.makeText(ChangePhoneNumberActivity.this, getResources().getString(R.string.sucess_change), Toast.LENGTH_SHORT).show();
								//跳转到登录页面,重新登录
								Intent i = new Intent();
								// LoginActivity is opened and this screen finished, so the user
								// signs in again with the new number.
								i.setClass(ChangePhoneNumberActivity.this, LoginActivity.class);
								startActivity(i);

								finish();
							} else {
								Toast.makeText(ChangePhoneNumberActivity.this,(mBaseEntity == null ? getResources().getString(R.string.error_change) : mBaseEntity.getErrorMessage()),Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(ChangePhoneNumberActivity.this,getResources().getString(R.string.error_prompt)+ e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String response) {
						cancelProgressDiag();
						Toast.makeText(ChangePhoneNumberActivity.this, response,Toast.LENGTH_SHORT).show();
					}
				});
	}




	/** 隐藏键盘 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing both message kinds stops the countdown from touching views after destroy, and
		// nulling the handler makes the network callbacks skip posting.
		if(mHandler!=null){
			mHandler.removeMessages(MSG_UPDATA_VOCDE);
			mHandler.removeMessages(MSG_CANCEL_VOCDE);
			mHandler = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id to back, request-code or submit.
		switch (v.getId()) {
		// 返回
		case R.id.activity_change_phonenumber_backview:
			finish();
			break;
			// 获取验证码
		case R.id.activity_change_phonenumber_verifycode_btn:
			getVerifyCode();
			break;
			// 提交
		case R.id.activity_change_phonenumber_submit:
			submitChangePhoneNumber();
			break;
		}
	}
}
