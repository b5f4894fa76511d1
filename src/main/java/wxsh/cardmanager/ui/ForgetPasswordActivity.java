/*
 * Lets a user reset their login password by phone. One request asks the server to send a
 * verification code, and a second sends the phone, new password and code; on success the phone is
 * saved as the account name and the login screen is opened. onCreate binds the views and
 * listeners, and button taps then reach the two request methods through onClick. A Handler keyed
 * on lastTime runs a 60-second countdown on the code button, and the code request's failure paths
 * stop it early.
 */
package wxsh.cardmanager.ui;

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
 * 忘记密码的页面
 *
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout mLlBack;
	private EditText mEtPhone;
	private Button mBtnGetVerifyCode;
	private EditText mEtVerifyCode;
	private EditText mEtPassword;
	private EditText mEtPasswordConfirm;
	private Button mBtnSubmit;
	
	/**
	 * Message codes handled by mHandler: the first drives a one-second countdown tick and the
	 * second ends the countdown at once.
	 */
	private static final int MSG_UPDATA_VOCDE = 3002;//获取验证码
	private static final int MSG_CANCEL_VOCDE = 3003;//取消验证码
	
	/**
	 * Wall-clock milliseconds when the last code was requested; the countdown measures elapsed
	 * time from it.
	 */
	private long lastTime = 0;
	/**
	 * Read from the launch extras and sent with both requests; stays 0 when the activity is
	 * started without extras.
	 */
	private long store_id;
	/**
	 * Created on the activity's thread, so ticks and resets run on the UI thread and may touch the
	 * button directly.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_CANCEL_VOCDE:
				// Clears the start time and drops any queued tick, so the button is usable again
				// right after a failed request.
				lastTime = 0;
				mBtnGetVerifyCode.setEnabled(true);
				mBtnGetVerifyCode.setText("获取验证码");
				mHandler.removeMessages(MSG_UPDATA_VOCDE);
				break;
			case MSG_UPDATA_VOCDE:
				Date date = new Date();
				long nowTime = date.getTime();
				// Integer division truncates: 12,500 ms elapsed gives 12, so the label reads
				// "48后再次获取". The countdown ends only once more than 60 whole seconds have passed,
				// so at exactly 60 the label shows 0 for one tick.
				long deffSec = (nowTime- lastTime)/1000;
				if(deffSec > 60){
					mBtnGetVerifyCode.setEnabled(true);
					mBtnGetVerifyCode.setText("获取验证码");
					mHandler.removeMessages(MSG_UPDATA_VOCDE);
				}else{
					mBtnGetVerifyCode.setText((60 - deffSec) + "后再次获取");
					mBtnGetVerifyCode.setEnabled(false);
					// Each tick recomputes from the clock instead of decrementing a counter, so
					// late deliveries do not make the countdown drift.
					mHandler.sendEmptyMessageDelayed(MSG_UPDATA_VOCDE,1000);
				}
				break;

			default:
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
			store_id = bundle.getLong("store_id");
		initView();
		initListener();
		initData();
	}
	
	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_forgetpassword_backview);
		mEtPhone = (EditText) findViewById(R.id.activity_forgetpassword_phone);
		mBtnGetVerifyCode = (Button) findViewById(R.id.activity_forgetpassword_verifycode_btn);
		mEtPasswordConfirm = (EditText) findViewById(R.id.activity_forgetpassword_password_confirm);
		mEtVerifyCode = (EditText) findViewById(R.id.activity_forgetpassword_verifycode);
		mEtPassword = (EditText) findViewById(R.id.activity_forgetpassword_password);
		mBtnSubmit = (Button) findViewById(R.id.activity_forgetpassword_submit);
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mBtnGetVerifyCode.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
	}

	private void initData() {

	}
	
	/**
	 * 获取登录密码的验证码
	 */
	private void getVerifyCode() {
		String phone = mEtPhone.getText().toString().trim();
		if (StringUtil.isEmpty(phone)) {
			Toast.makeText(ForgetPasswordActivity.this,
					getResources().getString(R.string.empty_login_phone), Toast.LENGTH_SHORT).show();
		} else {
			// The first tick is only queued here and runs after this method returns, so lastTime
			// below is already set when it computes the remaining time.
			mBtnGetVerifyCode.setEnabled(false);
			mHandler.sendEmptyMessage(MSG_UPDATA_VOCDE);
			lastTime = new Date().getTime();
		// The countdown starts before the server answers; every failure path below sends the
		// cancel message so the user can retry.
		Http.getInstance(ForgetPasswordActivity.this).getData(RequestBuilder.getInstance().getForgetPwd(phone, store_id), new RequestListener.OnResponseListener<String>() {

			@Override
			public void responseSuccess(String response) {
				try {
					BaseEntity mBaseEntity = new Gson().fromJson(response,new TypeToken<BaseEntity>(){}.getType());
					// An errorCode of 0 means the server sent the code; anything else, or a null
					// parse, is shown as an error.
					if (mBaseEntity != null&&mBaseEntity.getErrorCode() == 0) {
						Toast.makeText(ForgetPasswordActivity.this,
								getResources().getString(R.string.sucess_verify), Toast.LENGTH_SHORT)
								.show();
					} else {
						// The null check covers a response arriving after onDestroy has cleared
						// the handler.
						if (mHandler != null) mHandler.sendEmptyMessage(MSG_CANCEL_VOCDE);
						Toast.makeText(
								ForgetPasswordActivity.this,
								mBaseEntity != null ? mBaseEntity.getErrorMessage()
										: getResources().getString(
												R.string.error_verify),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A parse failure also ends the countdown, and the exception message is
					// appended to the error text.
					if (mHandler != null) mHandler.sendEmptyMessage(MSG_CANCEL_VOCDE);
					Toast.makeText(
							ForgetPasswordActivity.this,
							getResources().getString(R.string.error_verify) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void responseError(String response) {	
				if (mHandler != null) mHandler.sendEmptyMessage(MSG_CANCEL_VOCDE);
				Toast.makeText(ForgetPasswordActivity.this, response, Toast.LENGTH_SHORT).show();
			}
		});
		}
	}
	
	
	private void submitChangePassword(){
		// Checks run in order and stop at the first failure, each with its own toast, so no
		// request is sent until all fields pass.
		final String phone = mEtPhone.getText().toString().trim();
		if (StringUtil.isEmpty(phone)) {
			Toast.makeText(ForgetPasswordActivity.this,
					getResources().getString(R.string.empty_login_phone), Toast.LENGTH_SHORT).show();
			return;
		}
		final String verifycode = mEtVerifyCode.getText().toString().trim();
		if (StringUtil.isEmpty(verifycode)) {
			Toast.makeText(ForgetPasswordActivity.this,
					getResources().getString(R.string.empty_login_verifycode), Toast.LENGTH_SHORT).show();
			return;
		}
		final String password = mEtPassword.getText().toString().trim();
		if (StringUtil.isEmpty(password)) {
			Toast.makeText(ForgetPasswordActivity.this,
					getResources().getString(R.string.empty_login_password), Toast.LENGTH_SHORT).show();
			return;
		}
		// The length is measured after trimming, so surrounding spaces do not count toward the
		// six-character minimum.
		if(password.length() < 6){
			Toast.makeText(ForgetPasswordActivity.this,
					getResources().getString(R.string.empty_login_pwd), Toast.LENGTH_SHORT).show();
			return;
		}
		String confirm_pwd = mEtPasswordConfirm.getText().toString().trim();
		if (StringUtil.isEmpty(confirm_pwd)) {
			Toast.makeText(ForgetPasswordActivity.this,
					getResources().getString(R.string.empty_change_loginpassword_confirmpassword), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		
		// Both values were trimmed, so they match even if one was typed with extra spaces at the
		// ends.
		if(!confirm_pwd.equals(password)){
			Toast.makeText(ForgetPasswordActivity.this,
					getResources().getString(R.string.empty_change_loginpassword_twice_not_same), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// The progress dialog is dismissed in both callbacks, before parsing, so it closes even if
		// parsing throws.
		showProgressDiag(getResources().getString(R.string.progress_submit));
		Http.getInstance(ForgetPasswordActivity.this).getData(RequestBuilder.getInstance().getForgetPwd(phone, password, verifycode, store_id), new RequestListener.OnResponseListener<String>() {

			@Override
			public void responseSuccess(String response) {
				cancelProgressDiag();
				try {
					BaseEntity mBaseEntity = new Gson().fromJson(response,new TypeToken<BaseEntity>(){}.getType());
					if (mBaseEntity != null&&mBaseEntity.getErrorCode() == 0) {
						// Saves the phone under "account_name" before leaving, so the login screen
						// can read it back.
						PreferencesUtil.putString(ForgetPasswordActivity.this, "account_name", phone);
						Toast.makeText(ForgetPasswordActivity.this,
								getResources().getString(R.string.sucess_change), Toast.LENGTH_SHORT)
								.show();
						Intent i = new Intent();
						i.setClass(ForgetPasswordActivity.this, LoginActivity.class);
						startActivity(i);
					    // Finishing removes this screen, so pressing back from the login screen
					    // does not return here.
					    finish();
					} else {
						Toast.makeText(
								ForgetPasswordActivity.this,
								mBaseEntity != null ? mBaseEntity.getErrorMessage()
										: getResources().getString(
												R.string.error_change),
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(
							ForgetPasswordActivity.this,
							getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void responseError(String response) {	
				cancelProgressDiag();
				Toast.makeText(ForgetPasswordActivity.this, response, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumes reach this method, so tapping empty space hides
		// the keyboard of the focused field.
		if(getCurrentFocus()!=null){  
		InputMethodManager imm =( InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
	    imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);    
		}   
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing both message types stops the countdown from touching views after the activity
		// is gone.
		if(mHandler != null){
			mHandler.removeMessages(MSG_UPDATA_VOCDE);
			mHandler.removeMessages(MSG_CANCEL_VOCDE);
			// After onDestroy the handler is set to null, so any callback that arrives later
			// checks mHandler before using it.
			mHandler = null;
		}
	}

	@Override
	public void onClick(View v) {
		// The back view closes the screen, and the two buttons start the code request and the
		// reset request respectively.
		switch (v.getId()) {
		case R.id.activity_forgetpassword_backview:
			finish();
			break;
		case R.id.activity_forgetpassword_verifycode_btn:
			getVerifyCode();
			break;
		case R.id.activity_forgetpassword_submit:
			submitChangePassword();
			break;

		default:
			break;
		}
	}

}
