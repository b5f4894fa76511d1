/*
 * Shows a password-changed confirmation titled 修改成功, with a back view and a back-to-login button.
 * Both controls only finish the activity, which returns the user to the previous screen in the
 * back stack.
 */
package wxsh.cardmanager.ui.clientnew;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.base.BaseNewActivity;

/**
 * 新的修改密码
 */

public class NewForgetPwdSuccessActivity extends BaseNewActivity implements View.OnClickListener {

	private TextView titleText;
	private LinearLayout backView;
	private Button backToLoginBtn;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pswd_change_success_new);
		buildMenuDialog();
		setTitle();
		setListeners();
	}

	@Override protected void onDestroy() {
		super.onDestroy();
	}

	private void buildMenuDialog() {
		titleText = (TextView) findViewById(R.id.commonbar_title);
		backView = (LinearLayout) findViewById(R.id.commonbar_back);
		backToLoginBtn = (Button) findViewById(R.id.activity_back_to_login_btn);
	}

	private void setTitle() {
		titleText.setText("修改成功");
	}

	private void setListeners() {
		backView.setOnClickListener(this);
		backToLoginBtn.setOnClickListener(this);
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.commonbar_back:
				this.finish();
				break;
			case R.id.activity_back_to_login_btn:
				// This screen starts no login screen itself; finishing is its only action.
				this.finish();
				break;
			default:
				break;
		}

	}

}
