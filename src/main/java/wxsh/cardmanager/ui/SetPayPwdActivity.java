/*
 * Lets the user set a first payment password or change an existing one for the account name stored
 * in preferences. On creation it asks the server whether a pay password already exists, and the
 * reply picks the mode: errorCode 0 means change mode with the old-password row shown, and any
 * other parsed reply means set mode. A parse failure or a network error falls back to change mode.
 * Submitting checks the fields, shows a progress dialog and calls the set or change endpoint,
 * whose replies dismiss the dialog and close the page on errorCode 0. A gesture-lock popup can
 * fill the old-password field with the value it returns.
 */
package wxsh.cardmanager.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.util.PreferencesUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.view.popuwindows.LockPopWindow;

/**支付密码设置与修改*/

public class SetPayPwdActivity extends BaseActivity implements View.OnClickListener, LockPopWindow.LockCallBackListener{

	private LockPopWindow mLockPopWindow;
	/**
	 * Holds the last value the lock popup returned for code 4003; initGesturePassword also copies
	 * it into the old-password field.
	 */
	private String gesturePassword;
	
	private static final int PAY_TYPE_SET = 100;
	private static final int PAY_TYPE_CHANGE = 101;
	
	/**
	 * Starts in set mode until the check reply arrives, so a submit tapped before then goes to the
	 * set endpoint without the old password.
	 */
	private int type = PAY_TYPE_SET;
	
	private TextView mTvTitle,mTvForget;
	private LinearLayout mLlBack,mLlOldpwdView;
	
	private EditText mEtOldPayPwd,mEtNewPayPwd,mEtConfirmPayPwd;
	private Button mBtnGesturePwd,mBtnSubmit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpaypwd);
		initView();
		initListener();
		
		// Runs after initView because both reply paths call initData, which touches the title and
		// the old-password row.
		checkHasPayPassword();
		
	}

	public void initView() {
		mLlBack = (LinearLayout)findViewById(R.id.activity_setpaypwd_backview);
		mTvTitle = (TextView)findViewById(R.id.activity_setpaypwd_title);
		mLlOldpwdView = (LinearLayout)findViewById(R.id.activity_setpaypwd_oldpwdview);
		
		mEtOldPayPwd = (EditText)findViewById(R.id.activity_setpaypwd_oldpaypwd);	
		mBtnGesturePwd = (Button)findViewById(R.id.activity_setpaypwd_gesturepwd);
		mEtNewPayPwd = (EditText)findViewById(R.id.activity_setpaypwd_newpaypwd);
		mEtConfirmPayPwd = (EditText)findViewById(R.id.activity_setpaypwd_conifrm);
		
		mBtnSubmit = (Button)findViewById(R.id.activity_setpaypwd_submit);
		mTvForget = (TextView)findViewById(R.id.activity_setpaypwd_forgetPwd);
	}
	
	private void initListener() {
		mLlBack.setOnClickListener(this);
		mBtnGesturePwd.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
		mTvForget.setOnClickListener(this);
	}
	
	/**
	 * Only switches the title and the old-password row, so it must run after type has been decided
	 * by the check reply.
	 */
	private void initData() {
		if (type == PAY_TYPE_SET) {
			mLlOldpwdView.setVisibility(View.GONE);
			mTvTitle.setText(getResources().getString(R.string.title_act_setpwd));
		}else {
			mLlOldpwdView.setVisibility(View.VISIBLE);
			mTvTitle.setText(getResources().getString(R.string.title_act_changepwd));
		}
	}
	
	/**检查是否设置过支付密码，决定是设置还是修改*/
	private void checkHasPayPassword() {
		// The query is keyed by the account name saved in preferences under "account_name", the
		// same key the set and change requests use.
		Http.getInstance(this).getData(RequestBuilder.getInstance().getCheckIsHasPayPwd(PreferencesUtil.getString(this, "account_name")), new RequestListener.OnResponseListener<String>() {

			@Override
			public void responseSuccess(String response) {
				try {
					BaseEntity mBaseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity>(){}.getType());
					
					// errorCode 0 is read as a password already existing, so the page offers a
					// change; a null entity or any other code means set mode.
					if (mBaseEntity != null && mBaseEntity.getErrorCode()==0) {
						type = PAY_TYPE_CHANGE;					
					}else {
						type = PAY_TYPE_SET;
					}
					initData();
					
				} catch (Exception e) {
					e.printStackTrace();
					// A reply that fails to parse is treated like an existing password, so the
					// old-password row is shown.
					type = PAY_TYPE_CHANGE;
					initData();
				}
				
			}
			
			@Override
			public void responseError(String response) {
				// A network error also falls back to change mode rather than leaving the title and
				// row unset.
				type = PAY_TYPE_CHANGE;
				initData();
			}
		});
		
	}
	
	/**提交支付密码修改*/
	private void submitChangePassword(){
		// The old password is read in both modes but only required outside set mode; all three
		// fields are trimmed before the checks and the request.
		String old = mEtOldPayPwd.getText().toString().trim();
		if (type != PAY_TYPE_SET && StringUtil.isEmpty(old)) {
			Toast.makeText(this, getResources().getString(R.string.pay_old_input), Toast.LENGTH_SHORT).show();
			return;
		}
		
		String newpwd = mEtNewPayPwd.getText().toString().trim();
		if (StringUtil.isEmpty(newpwd)) {
			Toast.makeText(this, getResources().getString(R.string.pay_input_pwd), Toast.LENGTH_SHORT).show();
			return;
		}
		
		String confirmPayPwd = mEtConfirmPayPwd.getText().toString().trim();
		if (StringUtil.isEmpty(confirmPayPwd)) {
			Toast.makeText(this, getResources().getString(R.string.pay_input_pwd_confirm), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The trimmed values must match exactly, so "1234" and "1243" show the mismatch toast and
		// send no request.
		if (!newpwd.equals(confirmPayPwd)) {
			Toast.makeText(this, getResources().getString(R.string.pay_input_pwd_doubleerror), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The progress dialog is shown before the request; each reply dismisses it.
		showProgressDiag(getResources().getString(R.string.progress_submit));
		// Set mode sends only the new password; change mode sends the old and new ones.
		if (type == PAY_TYPE_SET) {
			setPayPassword(newpwd);
		}else {
			changePayPassword(old,newpwd);
		}
	}
	
	
	/**设置支付密码*/
	private void setPayPassword(String newpassword) {
		Http.getInstance(this).getData(RequestBuilder.getInstance().getSetPayPwd(PreferencesUtil.getString(this, "account_name"), newpassword), new RequestListener.OnResponseListener<String>() {

			@Override
			public void responseSuccess(String response) {
				// The dialog is dismissed first so it closes on every reply path, including a
				// parse failure.
				cancelProgressDiag();
				try {
					BaseEntity mBaseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity>(){}.getType());
					
					if (mBaseEntity != null && mBaseEntity.getErrorCode()==0) {
						// The page closes before the toast is shown; the toast still appears
						// because it uses the activity as context.
						finish();
						Toast.makeText(SetPayPwdActivity.this, getResources().getString(R.string.pay_set_success), Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(SetPayPwdActivity.this, getResources().getString(R.string.pay_set_error), Toast.LENGTH_SHORT).show();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(SetPayPwdActivity.this, getResources().getString(R.string.pay_set_error), Toast.LENGTH_SHORT).show();
				}
				
			}
			
			@Override
			public void responseError(String response) {
				cancelProgressDiag();
				// The error text from the HTTP layer is shown to the user as it is.
				Toast.makeText(SetPayPwdActivity.this, response, Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	/**修改支付密码*/
	private void changePayPassword(String oldPassword,String newpassword) {
		Http.getInstance(this).getData(RequestBuilder.getInstance().getChangePayPwd(PreferencesUtil.getString(this, "account_name"), oldPassword, newpassword), new RequestListener.OnResponseListener<String>() {

			@Override
			public void responseSuccess(String response) {
				cancelProgressDiag();
				try {
					BaseEntity mBaseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity>(){}.getType());
					
					if (mBaseEntity != null && mBaseEntity.getErrorCode()==0) {
						finish();
						Toast.makeText(SetPayPwdActivity.this, getResources().getString(R.string.pay_change_success), Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(SetPayPwdActivity.this, getResources().getString(R.string.pay_change_error), Toast.LENGTH_SHORT).show();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(SetPayPwdActivity.this, getResources().getString(R.string.pay_change_error), Toast.LENGTH_SHORT).show();
				}
				
			}
			
			@Override
			public void responseError(String response) {
				cancelProgressDiag();
				Toast.makeText(SetPayPwdActivity.this, response, Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	/**
	 * Called for touches no view consumes, so tapping a blank area hides the soft keyboard of
	 * whichever view has focus.
	 */
	public boolean onTouchEvent(MotionEvent event) {
	    //点击空白位置 隐藏软键盘
	    if(this.getCurrentFocus()!= null){
	           InputMethodManager mInputMethodManager =(InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
	           mInputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	  	return super.onTouchEvent(event);

	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.activity_setpaypwd_backview:
				finish();
				break;
			case R.id.activity_setpaypwd_gesturepwd:
				initLockPopWindow();
				break;
			case R.id.activity_setpaypwd_submit:
				submitChangePassword();
				break;
			case R.id.activity_setpaypwd_forgetPwd:
				// The forgot-password screen replaces this page rather than stacking on it.
				intent = new Intent(this,ForgetInputPayPwdActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
		}		
	}
	
	/**
	 * The popup is created once and reused; initialView is called with 4003 before each show, the
	 * same code onSuccess checks.
	 */
	private void initLockPopWindow() {
		if (mLockPopWindow == null) {
			mLockPopWindow = new LockPopWindow(this,this);
		}
		mLockPopWindow.initialView(4003);
		mLockPopWindow.showAtLocation(getWindow().getDecorView(),Gravity.CENTER, 0, 0);
	
	}

	@Override
	public void onSuccess(int type, String oldPassword, String newpassword) {
		if (mLockPopWindow != null) {
			mLockPopWindow.dismiss();
		}
		switch (type) {
		case 4003:
			initGesturePassword(oldPassword);
			break;

		default:
			break;
		}
		
	}
	
	private void initGesturePassword(String oldPassword) {
		gesturePassword = oldPassword;
		mEtOldPayPwd.setText(gesturePassword);
	}

	
	@Override
	public void onForgetPwd() {
		
	}
}
