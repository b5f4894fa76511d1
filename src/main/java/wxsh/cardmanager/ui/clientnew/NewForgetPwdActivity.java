/*
 * Resets a member's password using a phone number, an image captcha, an SMS code and a new
 * password entered twice. Typing an 11-character phone, or tapping the image, fetches the captcha
 * through UrlBytesTask, which returns its bytes to deliver. Editing the captcha field enables the
 * code button; tapping it starts a 60-second SendCodeTimer and asks ForgetPwdPresenter to send the
 * SMS. The confirm button checks every field before calling changePwd, and the presenter answers
 * through the ForgetPwdView callbacks at the end. codeTimer is shared by the button, the
 * send-failure callback and onDestroy.
 */
package wxsh.cardmanager.ui.clientnew;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import wxsh.cardmanager.R;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.UrlBytesTask;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.mvp.MvpActivity;
import wxsh.cardmanager.mvp.contract.forgetpwd.ForgetPwdPresenter;
import wxsh.cardmanager.mvp.contract.forgetpwd.ForgetPwdView;
import wxsh.cardmanager.util.BitmapUtils;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.dialog.DialogUtils;

/**
 * 新的修改密码
 */

public class NewForgetPwdActivity extends MvpActivity implements View.OnClickListener, UrlBytesTask.BytesCallback, ForgetPwdView {

	private TextView titleText;
	private LinearLayout backView;
	private EditText phoneEt, picCodeEt, codeEt, pwdEt, confirmPwdEt;
	private ImageView phoneClear, picCodeIv;
	private Button codeBtn, confirmBtn;
	/**
	 * 60,000 ms in total with a tick every 1,000 ms; the one timer is restarted on each code
	 * request.
	 */
	private SendCodeTimer codeTimer = new SendCodeTimer(NewForgetPwdActivity.this, 60 * 1000, 1 * 1000);

	@Override protected BasePresenter initPresenter() {
		return createPresenter();
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pswd_new);
		initViews();
		initData();
		setListeners();
	}

	@Override protected void onDestroy() {
		// Cancelled before destruction so that no later tick writes to the destroyed activity's
		// button.
		codeTimer.cancel();
		super.onDestroy();
	}

	protected ForgetPwdPresenter createPresenter() {
		return new ForgetPwdPresenter(this);
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.commonbar_title);
		backView = (LinearLayout) findViewById(R.id.commonbar_back);
		phoneEt = (EditText) findViewById(R.id.activity_forget_pwd_new_phone_et);
		picCodeEt = (EditText) findViewById(R.id.activity_forget_pwd_new_pic_code_et);
		codeEt = (EditText) findViewById(R.id.activity_forget_pwd_new_code_et);
		pwdEt = (EditText) findViewById(R.id.activity_forget_pwd_new_pwd_et);
		confirmPwdEt = (EditText) findViewById(R.id.activity_forget_pwd_new_confirm_pwd_et);
		phoneClear = (ImageView) findViewById(R.id.activity_forget_pwd_new_phone_clear);
		picCodeIv = (ImageView) findViewById(R.id.activity_forget_pwd_new_pic_code_iv);
		codeBtn = (Button) findViewById(R.id.activity_forget_pwd_new_code_btn);
		confirmBtn = (Button) findViewById(R.id.activity_forget_pwd_new_confirm_btn);
	}

	private void initData() {
		titleText.setText("修改密码");
		// The code button stays disabled until something is typed into the captcha field.
		codeBtn.setEnabled(false);
	}

	private void setListeners() {
		backView.setOnClickListener(this);
		codeBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		phoneClear.setOnClickListener(this);
		picCodeIv.setOnClickListener(this);
		phoneEt.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override public void afterTextChanged(Editable s) {
				String phone = s.toString();
				if (phone.length() > 0) {
					phoneClear.setVisibility(View.VISIBLE);
				} else {
					phoneClear.setVisibility(View.GONE);
				}
				// The captcha is fetched only when the length is exactly 11, so each edit that
				// reaches 11 characters starts a new request; at any other length nothing is
				// fetched and the previous image stays visible.
				if (phone.length() == 11) {
					picCodeIv.setVisibility(View.VISIBLE);
					new UrlBytesTask(NewForgetPwdActivity.this).execute(new String[]{ApiClient.getInstance().sendMemberVerifyCode2(phone)});
				}
			}
		});
		picCodeEt.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			// Any edit, even one that empties the field, re-enables the button and restores its
			// red color and label.
			@Override public void afterTextChanged(Editable s) {
				codeBtn.setBackgroundColor(ContextCompat.getColor(NewForgetPwdActivity.this, R.color.red_deep));
				codeBtn.setText("获取验证码");
				codeBtn.setClickable(true);
				codeBtn.setEnabled(true);
			}
		});
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_forget_pwd_new_phone_clear:
				phoneEt.setText("");
				break;
			case R.id.activity_forget_pwd_new_pic_code_iv:
				// Fetches a fresh captcha for whatever phone is in the field at the moment of the
				// tap.
				new UrlBytesTask(this).execute(new String[]{ApiClient.getInstance().sendMemberVerifyCode2(phoneEt.getText().toString())});

				break;
			case R.id.activity_forget_pwd_new_code_btn:
				// The countdown starts at once, before the presenter reports whether the send
				// worked; onSendCodeFailed cancels it.
				codeTimer.start();
				((ForgetPwdPresenter) presenter).sendCode(phoneEt.getText().toString(), picCodeEt.getText().toString());
				break;
			case R.id.activity_forget_pwd_new_confirm_btn:
				// Checks run in field order and stop at the first problem, so each tap shows only
				// one message.
				if (StringUtils.isEmpty(phoneEt.getText().toString())) {
					DialogUtils.showMessage(this, "请输入手机号");
					return;
				}
				if (StringUtils.isEmpty(picCodeEt.getText().toString())) {
					DialogUtils.showMessage(this, "请输入图片验证码");
					return;
				}
				if (StringUtils.isEmpty(codeEt.getText().toString())) {
					DialogUtils.showMessage(this, "请输入短信验证码");
					return;
				}
				if (StringUtils.isEmpty(pwdEt.getText().toString())) {
					DialogUtils.showMessage(this, "请输入新密码");
					return;
				}
				if (StringUtils.isEmpty(confirmPwdEt.getText().toString())) {
					DialogUtils.showMessage(this, "请输入确认的新密码");
					return;
				}
				if (!StringUtils.equals(pwdEt.getText().toString(), confirmPwdEt.getText().toString())) {
					DialogUtils.showMessage(this, "两次输入密码不一致");
					return;
				}
				// The captcha is required above, but only the phone, SMS code and new password go
				// to changePwd; either result callback closes this progress dialog.
				showProgressDialog();
				((ForgetPwdPresenter) presenter).changePwd(phoneEt.getText().toString(), codeEt.getText().toString(), pwdEt.getText().toString());
				break;
			case R.id.commonbar_back:
				this.finish();
				break;
			default:
				break;
		}
	}

	//自定义倒计时类
	class SendCodeTimer extends CountDownTimer {
		private Context context;

		SendCodeTimer(Context context, long millisInFuture, long countDownInterval) {
			//millisInFuture    The number of millis in the future from the call  倒计时的总时间
			//countDownInterval The interval along the way to receive onTick(long millisUntilFinished)   倒计时的间隔时间
			super(millisInFuture, countDownInterval);
			this.context = context;
		}

		//每次倒计时间隔时间执行的方法
		@Override public void onTick(long millisUntilFinished) {
			Log.e("Tag", "1 倒计时=" + (millisUntilFinished / 1000));
			double distance = millisUntilFinished / 1000.0;
			Log.e("Tag", "2 倒计时=" + distance);
			Log.e("Tag", "3 倒计时=" + Math.round(distance));
			Log.e("Tag", "4 倒计时=" + (Math.round(distance) - 1));
			// Rounding absorbs the few milliseconds lost per tick, and subtracting one makes the
			// first tick show 59: about 59,99x ms gives 59.99, which rounds to 60, and 60 − 1 =
			// 59, so the label reads 59s后重新发送.
			int remainingTime = (int) (Math.round(distance) - 1);
			if (context != null) {
				codeBtn.setText(String.format(Locale.CHINA, "%ds后重新发送", remainingTime));
				Log.e("Tag", "5 倒计时=" + remainingTime);
				// setClickable(false) blocks taps during the countdown while the button stays
				// enabled; onFinish makes it clickable again.
				codeBtn.setClickable(false);
				codeBtn.setBackgroundColor(ContextCompat.getColor(context, R.color.text_main_gray));
			}
		}

		//倒计时完成要做的事情
		@Override public void onFinish() {
			Log.e("Tag", "倒计时完成");
			if (context != null) {
				codeBtn.setBackgroundColor(ContextCompat.getColor(context, R.color.red_deep));
				codeBtn.setText("重新发送验证码");
				codeBtn.setClickable(true);
			}
		}
	}

	@Override public void deliver(byte[] result) {
		// A null result means the download failed; the image view stays hidden until a later fetch
		// succeeds.
		if (null == result) {
			DialogUtils.showMessage(this, "获取图片验证码失败");
			picCodeIv.setVisibility(View.GONE);
			return;
		}
		picCodeIv.setVisibility(View.VISIBLE);
		Bitmap bitmap = BitmapUtils.bytesToBitmap(result);
		picCodeIv.setImageBitmap(bitmap);
	}

	@Override public void showLoading() {
		DialogUtils.showLoading(this);
	}

	@Override public void onSendCodeSuccess() {

	}

	@Override public void onChangePwdFailed(String error) {
		dismissProgressDialog();
		DialogUtils.showMessage(this, error);
	}

	@Override public void onSendCodeFailed(String json) {
		DialogUtils.showMessage(this, json);
		//发送短信失败返回。重置
		picCodeEt.requestFocus();
		// Clearing the field fires the captcha watcher, which re-enables the button, so the lines
		// after it must run last to leave the button grey and disabled until a new captcha is
		// typed.
		picCodeEt.setText("");
		codeTimer.cancel();
		codeBtn.setBackgroundColor(ContextCompat.getColor(NewForgetPwdActivity.this, R.color.text_main_gray));
		codeBtn.setClickable(false);
		codeBtn.setEnabled(false);
	}

	@Override public void onChangePwdSuccess() {
		dismissProgressDialog();
		// The success screen replaces this one, so going back from it does not return to the
		// filled-in form.
		startActivity(new Intent(NewForgetPwdActivity.this, NewForgetPwdSuccessActivity.class));
		NewForgetPwdActivity.this.finish();
	}
}
