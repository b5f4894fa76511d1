/*
 * Lets the signed-in account reset a store's pay password by getting an SMS-style verify code,
 * entering a new gesture password in a popup and submitting both to the server. The verify-code
 * button runs a one-minute countdown driven by messages 3002 and 3003 on countdownHandler. The
 * network callbacks post 3003 to end the countdown early when a request fails. The gesture
 * password lives in gesturePwd until submit sends it with the code, the phone text and the store
 * id of the Order passed in the intent extras.
 */
package wxsh.cardmanager.ui;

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
import wxsh.cardmanager.beans.Order;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.util.PrefsUtil;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.view.popup.LoadingDialog;

public class ForgetPayPwdActivity extends BaseActivity implements View.OnClickListener,
		LoadingDialog.DialogListener {
	/**
	 * Read from the "order" parcelable extra; only its store id is used, as the target store in
	 * submit.
	 */
	private Order order;
	private LoadingDialog payPwdPopup;
	private LinearLayout backView;
	private TextView phoneText;
	private Button pwdButton, submitButton, verifyCodeButton;
	private EditText verifyCodeInput;
	/**
	 * Set only by onResult for request 4001; submit refuses to send while it is still empty.
	 */
	private String gesturePwd = "";
	/**
	 * Time of the last code request in epoch milliseconds; the countdown measures elapsed seconds
	 * from it, and message 3003 sets it back to 0.
	 */
	private long lastSendTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpaypwd);

		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			order = extra.getParcelable("order");
		}

		handleBack();
		hideBottomBar();
		fillPhone();
	}

	/**
	 * Looks up every view into fields; it must run before hideBottomBar, which attaches the click
	 * listeners to those fields.
	 */
	public void handleBack() {
		backView = (LinearLayout) findViewById(R.id.activity_forgetpaypwd_backview);
		phoneText = (TextView) findViewById(R.id.activity_forgetpaypwd_phone);
		verifyCodeButton = (Button) findViewById(R.id.activity_forgetpaypwd_verifycode_get);
		verifyCodeInput = (EditText) findViewById(R.id.activity_forgetpaypwd_verifycode);
		pwdButton = (Button) findViewById(R.id.activity_forgetpaypwd_pwd);
		submitButton = (Button) findViewById(R.id.activity_forgetpaypwd_submit);
	}

	private void hideBottomBar() {
		backView.setOnClickListener(this);
		verifyCodeButton.setOnClickListener(this);
		pwdButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void showBottomBar() {
	}

	private void fillPhone() {
		// The stored "account_name" preference is the only source of the phone number, because
		// both requests read it back from this TextView.
		phoneText.setText(PrefsUtil.getString(this, "account_name"));
	}

	/**
	 * The button is disabled and the countdown started before the request is sent, so repeated
	 * taps during the call cannot trigger another send; every failure path posts 3003 to re-enable
	 * it at once.
	 */
	private void requestVerifyCode() {
		verifyCodeButton.setEnabled(false);
		countdownHandler.sendEmptyMessage(3002);
		// The first 3002 tick is only queued on the main looper, so it runs after this method
		// returns and already sees the new lastSendTime.
		lastSendTime = new Date().getTime();
		HttpRequester.getInstance(this).execute(
				ApiClient.getInstance().forgetStorePasswordCurrent(phoneText.getText().toString().trim()),
				new ResponseCallbacks.ResponseCallback() {

					@Override
					public void onFailure(Object result) {
						handleFailure((String) result);
					}

					@Override
					public void onSuccess(Object result) {
						handleSuccess((String) result);
					}

					public void handleSuccess(String result) {
						try {
							Gson gson = new Gson();
							BaseEntity baseData = gson.fromJson(result, new TypeToken<BaseEntity>() {
							}.getType());
							// A null parse result or a nonzero error code counts as failure: the
							// countdown is cut short and the server's message, or the generic
							// verify error, is shown.
							if (baseData == null || baseData.getErrorCode() != 0) {
								if (countdownHandler != null) countdownHandler.sendEmptyMessage(3003);
								Toast.makeText(
										ForgetPayPwdActivity.this,
										baseData != null ? baseData.getErrorMessage() : getResources().getString(
												R.string.error_verify), Toast.LENGTH_SHORT).show();
								return;
							}
							Toast.makeText(ForgetPayPwdActivity.this, getResources().getString(R.string.sucess_verify),
									Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
							// A response that cannot be parsed also resets the button, so the user
							// can ask for a new code.
							if (countdownHandler != null) countdownHandler.sendEmptyMessage(3003);
							Toast.makeText(ForgetPayPwdActivity.this,
									getResources().getString(R.string.error_verify) + e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					public void handleFailure(String error) {
						if (countdownHandler != null) countdownHandler.sendEmptyMessage(3003);
						Toast.makeText(ForgetPayPwdActivity.this, error, Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * Both local checks run before the progress dialog appears, so an empty gesture password or
	 * code never reaches the server.
	 */
	private void submit() {
		if (StringUtils.isEmpty(gesturePwd)) {
			Toast.makeText(this, "请设置手势密码！", Toast.LENGTH_SHORT).show();
			return;
		}
		String verifyCodeString = verifyCodeInput.getText().toString().trim();
		if (StringUtils.isEmpty(verifyCodeString)) {
			Toast.makeText(this, getResources().getString(R.string.empty_login_verifycode), Toast.LENGTH_SHORT).show();
			return;
		}
		showLoadingWithMessage(getResources().getString(R.string.progress_submit));
		HttpRequester.getInstance(this).execute(
				ApiClient.getInstance().setStorePayPassword(order.getStore_id(),
						phoneText.getText().toString().trim(), gesturePwd, verifyCodeString),
				new ResponseCallbacks.ResponseCallback() {

					@Override
					public void onFailure(Object result) {
						handleFailure((String) result);
					}

					@Override
					public void onSuccess(Object result) {
						handleSuccess((String) result);
					}

					public void handleSuccess(String result) {
						dismissProgress();
						try {
							Gson gson = new Gson();
							BaseEntity baseData = gson.fromJson(result, new TypeToken<BaseEntity>() {
							}.getType());
							// On a server error code the screen stays open and the server's
							// message is shown; the progress dialog was already dismissed above.
							if (baseData == null || baseData.getErrorCode() != 0) {
								Toast.makeText(
										ForgetPayPwdActivity.this,
										baseData != null ? baseData.getErrorMessage() : getResources().getString(
												R.string.error_prompt), Toast.LENGTH_SHORT).show();
								return;
							}
							// The screen closes only when the server reports error code 0.
							finish();
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(ForgetPayPwdActivity.this,
									getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					public void handleFailure(String error) {
						dismissProgress();
						Toast.makeText(ForgetPayPwdActivity.this, error, Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent gets touches no view consumed, so tapping empty space hides the
		// soft keyboard of whichever view holds focus.
		if (getCurrentFocus() != null) {
			InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
			manager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending ticks are removed so no countdown update runs after the screen is destroyed.
		if (countdownHandler != null) {
			countdownHandler.removeMessages(3002);
			countdownHandler.removeMessages(3003);
			countdownHandler = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_forgetpaypwd_backview:
			this.finish();
			break;
		case R.id.activity_forgetpaypwd_pwd:
			showPayPwdPopup();
			break;
		case R.id.activity_forgetpaypwd_submit:
			submit();
			break;
		case R.id.activity_forgetpaypwd_verifycode_get:
			requestVerifyCode();
			break;
		default:
			break;
		}
	}

	private void showPayPwdPopup() {
		// The popup is built once with this activity as its result listener and reused on later
		// taps.
		if (payPwdPopup == null) {
			payPwdPopup = new LoadingDialog(this, this);
		}
		// The request code is set on every show so onResult can tell this popup's result apart.
		payPwdPopup.setRequestCode(4001);
		payPwdPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onResult(int requestCode, String result, String content) {
		// The popup is dismissed for any request code, but only result 4001 updates gesturePwd.
		if (payPwdPopup != null) {
			payPwdPopup.dismiss();
		}

		if (requestCode == 4001) {
			this.gesturePwd = content;
		}
	}

	// 3002: one countdown tick of the verify-code button, 3003: reset the button
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3002:
				// Whole seconds since the request: at 15.4 s this is 15 and the button reads 45;
				// at 60.9 s it is 60 and reads 0; at 61 s it exceeds 60 and the button resets.
				long time = (new Date().getTime() - lastSendTime) / 1000;
				if (time > 60) {
					verifyCodeButton.setEnabled(true);
					verifyCodeButton.setText("获取验证码");
					countdownHandler.removeMessages(3002);
				} else {
					verifyCodeButton.setText((60 - time) + "后再次获取");
					verifyCodeButton.setEnabled(false);
					// Each tick schedules the next one a second later until the check above stops
					// the chain.
					countdownHandler.sendEmptyMessageDelayed(3002, 1000);
				}
				break;
			case 3003:
				// Clearing lastSendTime and pending ticks stops any tick still queued from
				// continuing the countdown.
				lastSendTime = 0;
				verifyCodeButton.setEnabled(true);
				verifyCodeButton.setText("获取验证码");
				countdownHandler.removeMessages(3002);
				break;
			default:
				break;
			}
		}
	};
}
