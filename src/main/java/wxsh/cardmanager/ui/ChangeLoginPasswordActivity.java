/*
 * Lets a staff member change their login password by checking the old, new and confirm fields,
 * then sending them with the saved account name through the shared Http singleton. When the
 * reply's error code is zero, the new password is saved under "account_pwd" and the screen closes.
 * The staff member's is_change flag, read from AppVarManager in initView, submitChangePassword and
 * onKeyDown, switches on a forced mode. In that mode the back row and old-password row are hidden,
 * the old password is read from preferences instead of the field, and the back key is swallowed.
 * initView must run before initListener, because the listeners are attached to the views it looks
 * up.
 */
package wxsh.cardmanager.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.util.ActivityStack;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.PreferencesUtil;
import wxsh.cardmanager.util.StringUtil;

/**
 * 修改登录密码
 */
public class ChangeLoginPasswordActivity extends BaseActivity implements View.OnClickListener {

	/** 返回 */
	private LinearLayout mLlBack;
	
	/** 旧密码view*/
	private LinearLayout mLlOldPasswordView;
	
	/** 旧密码 */
	private EditText mEtOldPassword;
	
	/** 新密码 */
	private EditText mEtNewPassword;
	
	/** 重输新密码 */
	private EditText mEtConfirm;
	
	/** 确认 */
	private Button mBtnSubmit;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before initView, since findViewById only searches the content
		// view set here.
		setContentView(R.layout.activity_change_loginpassword);
		initView();
		initListener();
	}
	
	
	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_change_loginpassword_backview);
		mLlOldPasswordView = (LinearLayout) findViewById(R.id.activity_change_loginpassword_oldpasswordview);
		mEtOldPassword = (EditText) findViewById(R.id.activity_change_loginpassword_oldpassword);
		mEtNewPassword = (EditText) findViewById(R.id.activity_change_loginpassword_newppassword);
		mEtConfirm = (EditText) findViewById(R.id.activity_change_loginpassword_conifrm);
		mBtnSubmit = (Button) findViewById(R.id.activity_change_loginpassword_submit);
		
		//员工首次登录改密码不需要旧密码
		if(AppVarManager.getInstance().getmStaff().getIs_change() == 1){
			// Hiding the back row removes the on-screen way out, which pairs with onKeyDown
			// blocking the back key in the same mode.
			mLlBack.setVisibility(View.GONE);
			mLlOldPasswordView.setVisibility(View.GONE);
		}else{
			mLlBack.setVisibility(View.VISIBLE);
			mLlOldPasswordView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Both views share this activity as their listener, and onClick tells them apart by view id.
	 */
	private void initListener() {
		mLlBack.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
	}
	
	/** 提交修改密码 */
	private void submitChangePassword() {
		String oldpwd;
		String pwd;
		String confirmpassword;
		//员工首次登录改密码不需要旧密码
		if(AppVarManager.getInstance().getmStaff().getIs_change() == 1){
			// The request still needs an old password, so in forced mode it is taken from the
			// value saved under "account_pwd" rather than from the hidden field.
			oldpwd =  PreferencesUtil.getString(this, "account_pwd");
		}else{
			oldpwd = mEtOldPassword.getText().toString().trim();
			if(StringUtil.isEmpty(oldpwd)){
				Toast.makeText(this, getResources().getString(R.string.empty_change_loginpassword_oldpassword), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// The new-password checks do not return early, because every later step sits inside the
		// final else. For example, "  12345 " trims to "12345", whose length is 5, so the length
		// toast shows and nothing is sent.
		pwd = mEtNewPassword.getText().toString().trim();
		if(StringUtil.isEmpty(pwd)){
			Toast.makeText(this, getResources().getString(R.string.empty_change_loginpassword_newpassword), Toast.LENGTH_SHORT).show();
		}else if(pwd.length() < 6){
			Toast.makeText(this, getResources().getString(R.string.empty_login_pwd), Toast.LENGTH_SHORT).show();
		}else{
			confirmpassword = mEtConfirm.getText().toString().trim();
			if(StringUtil.isEmpty(confirmpassword)){
				Toast.makeText(this, getResources().getString(R.string.empty_change_loginpassword_confirmpassword), Toast.LENGTH_SHORT).show();
				return;
			}
			// This is an exact, case-sensitive comparison of the two trimmed strings.
			if(!pwd.equals(confirmpassword)){
				Toast.makeText(this, getResources().getString(R.string.empty_change_loginpassword_twice_not_same), Toast.LENGTH_SHORT).show();
			}else{
				
				String phone = PreferencesUtil.getString(this, "account_name");
				//提交
				showProgressDiag(getResources().getString(R.string.progress_submit));

				// Both callbacks close the progress dialog first, so it never stays open whatever
				// the outcome.
				Http.getInstance(this).getData(
						RequestBuilder.getInstance().getChangeLoingPwd(phone, oldpwd, pwd),
						new RequestListener.OnResponseListener<String>() {

							@Override
							public void responseSuccess(String response) {
								cancelProgressDiag();
								try {
									// A body that is not valid JSON throws here and is reported by
									// the catch below with the exception message.
									BaseEntity mBaseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity>() {}.getType());

									if (mBaseEntity != null && mBaseEntity.getErrorCode() == 0) {
										// Saving the new password keeps "account_pwd" current for
										// later reads, such as the forced-mode branch above.
										PreferencesUtil.putString(ChangeLoginPasswordActivity.this, "account_pwd", pwd);
										Toast.makeText(ChangeLoginPasswordActivity.this, getResources().getString(R.string.sucess_change), Toast.LENGTH_SHORT).show();
										
										//跳转到首页
										if(ActivityStack.getInstance().size()<=1){
											// When ActivityStack holds one entry or none,
											// finishing alone would leave no screen, so
											// MainActivity is started first. Otherwise finish
											// returns to the activity below.
											Intent i = new Intent();
											i.setClass(ChangeLoginPasswordActivity.this, MainActivity.class);
											startActivity(i);
										}
										finish();
									} else {
										// A null parse result gets a generic message; otherwise
										// the server's own error message is shown.
										Toast.makeText(ChangeLoginPasswordActivity.this, (mBaseEntity == null ? getResources().getString(R.string.error_change) : mBaseEntity.getErrorMessage()),Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(ChangeLoginPasswordActivity.this,getResources().getString(R.string.error_prompt)+ e.getMessage(), Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void responseError(String response) {
								cancelProgressDiag();
								Toast.makeText(ChangeLoginPasswordActivity.this, response, Toast.LENGTH_SHORT).show();
							}
						});
			}
		}
	}
	
	/**不允许跳出该页面*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//员工首次登录改密码不允许跳走
		boolean isIntercept = false;
		// In forced mode the back key never reaches super.onKeyDown, so the default back handling
		// does not run and the method returns false. Every other key, in either mode, is passed to
		// super.
		if(AppVarManager.getInstance().getmStaff().getIs_change() == 1){
			if(keyCode == KeyEvent.KEYCODE_BACK){
				Toast.makeText(this, "请重新设置密码！！", Toast.LENGTH_SHORT).show();
			}else{
				isIntercept = super.onKeyDown(keyCode, event);
			}
		}else{
			isIntercept = super.onKeyDown(keyCode, event);
		}
		return isIntercept;
	}

	/** 隐藏键盘 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches that no child view consumed, so tapping
		// empty space hides the keyboard. A null focus means there is nothing to hide.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.activity_change_loginpassword_backview:
			finish();
			break;
		// 提交
		case R.id.activity_change_loginpassword_submit:
			submitChangePassword();
			break;
		}
	}
}
