/*
 * Common base for the app's screens. It sets up a shared shell layout, a loading dialog and
 * status-bar tinting, and registers each instance in ActivityStack until onDestroy. When the
 * activity is recreated from saved state, it skips all of that and restarts at the login screen in
 * a cleared task. Subclasses place their own layout into the shell through setContentLayout, which
 * can also show and wire the bottom navigation bar. The back key on the four tab screens, and the
 * card button in the nav bar, go through returnToMain, which finishes every open tab screen and
 * rebinds push.
 */
package wxsh.cardmanager.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboFragmentActivity;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BaseItemPhrase;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.server.push.PushManager2;
import wxsh.cardmanager.ui.clientnew.NewLoginActivity;
import wxsh.cardmanager.util.ActivityStack;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.PrefsUtil;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.dialog.LoadingDialog;
import wxsh.cardmanager.util.systembar.SystemBarTint;

public class BaseActivity extends RoboFragmentActivity {
	/**
	 * Created only on the non-restored onCreate path; it stays null otherwise, which is why the
	 * show and dismiss methods check for null.
	 */
	private LoadingDialog progressDialog;
	/**
	 * Both context fields are set to this activity in onCreate and stay null on the restored path.
	 */
	protected Context context;
	protected Context mContext;
	private long lastBackTime = 0;

	private List<BaseItemPhrase> phrases = new ArrayList<BaseItemPhrase>();

	/**
	 * Routes the bottom navigation bar. Home, marketing, shop and setup each start a new instance
	 * of their screen, while the card button returns to the main flow.
	 */
	public View.OnClickListener navClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.homePage:
				intent = new Intent(context, MainActivity.class);
				startActivity(intent);
				break;
			case R.id.marketing:
				intent = new Intent(context, MarketingNewActivity.class);
				startActivity(intent);
				break;
			case R.id.backto_user_client:
				// Accounts with this auth type only get a toast here and stay on the current
				// screen.
				if (AppVarManager.getInstance().getAuthType().equals("is_only_store_auth")) {
					showTopToast("该账号无会员卡");
					break;
				}
				returnToMain();
				break;
			case R.id.shop:
				intent = new Intent(context, ShopActivity.class);
				startActivity(intent);
				break;
			case R.id.setup:
				startActivity(new Intent(context, SafetyActivity.class));
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any saved state sends the user to login in a fresh task, and none of this activity's
		// setup runs.
		if (savedInstanceState != null) {
			Intent intent = new Intent(this, NewLoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			setContentView(R.layout.activity_store_case);
			context = mContext = this;
			progressDialog = new LoadingDialog(this).setMessage("加载中...");
			// Registered here and removed in onDestroy, so returnToMain, handleBack and exitApp
			// can reach this instance through ActivityStack.
			ActivityStack.getInstance().addActivity(this);
			try {
				// FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices get only the
				// tint; failures in either step are printed and ignored.
				if (android.os.Build.VERSION.SDK_INT >= 19) {
					setTranslucentStatus(true);
				}

				SystemBarTint mTintManager = new SystemBarTint(this);
				mTintManager.setStatusBarTintEnabled(true);
				mTintManager.setStatusBarTintResource(R.color.title_bg);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

	}

	/**
	 * Inflates the given layout into the activity_main container. needAlert true hides the bottom
	 * bar and leaves its buttons without listeners; false shows it and wires all five buttons to
	 * navClickListener.
	 */
	public void setContentLayout(int id, boolean needBack, boolean needAlert) {
		LinearLayout l = (LinearLayout) findViewById(R.id.activity_main);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		l.addView(inflater.inflate(id, null));
		if (needAlert) {
			hideBottomBar();
		} else {
			showBottomBar();
			findViewById(R.id.backto_user_client).setOnClickListener(
					navClickListener);
			findViewById(R.id.homePage).setOnClickListener(navClickListener);
			findViewById(R.id.marketing).setOnClickListener(navClickListener);
			findViewById(R.id.shop).setOnClickListener(navClickListener);
			findViewById(R.id.setup).setOnClickListener(navClickListener);
		}
		// Runs last, so a highlight applied before calling this method is overwritten with the
		// unselected icons.
		resetNavIcons();
	}

	/**
	 * Index 0 is home, 1 marketing, 2 shop and 3 setup; any other index changes nothing, and the
	 * card button has no highlight case.
	 */
	public void highlightNavItem(int idx) {
		switch (idx) {
		case 0:
			((ImageView) findViewById(R.id.img_homePage))
					.setBackgroundResource(R.drawable.business);
			((TextView) findViewById(R.id.text_homepage)).setTextColor(this
					.getResources().getColor(R.color.font_navigation));
			break;
		case 1:
			((ImageView) findViewById(R.id.img_marketing))
					.setBackgroundResource(R.drawable.marketing);
			((TextView) findViewById(R.id.text_marketing)).setTextColor(this
					.getResources().getColor(R.color.font_navigation));
			break;
		case 2:
			((ImageView) findViewById(R.id.img_shop))
					.setBackgroundResource(R.drawable.setup);
			((TextView) findViewById(R.id.text_shop)).setTextColor(this
					.getResources().getColor(R.color.font_navigation));
			break;
		case 3:
			((ImageView) findViewById(R.id.img_setup))
					.setBackgroundResource(R.drawable.my);
			((TextView) findViewById(R.id.text_setup)).setTextColor(this
					.getResources().getColor(R.color.font_navigation));
			break;
		}

	}

	/**
	 * Gives all five nav icons their unselected drawable; text colors are not reset here.
	 */
	public void resetNavIcons() {
		((ImageView) findViewById(R.id.img_backto_user_client))
				.setBackgroundResource(R.drawable.card_onclickw);
		((ImageView) findViewById(R.id.img_homePage))
				.setBackgroundResource(R.drawable.business_w);
		((ImageView) findViewById(R.id.img_marketing))
				.setBackgroundResource(R.drawable.marketing_w);
		((ImageView) findViewById(R.id.img_shop))
				.setBackgroundResource(R.drawable.setup_w);
		((ImageView) findViewById(R.id.img_setup))
				.setBackgroundResource(R.drawable.my_w);
	}

	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);

	}

	protected void onResume() {
		super.onResume();
		// Dismissing on resume and on pause keeps a loading dialog from staying up across screen
		// changes.
		dismissProgress();
	}

	@Override
	protected void onPause() {
		super.onPause();
		dismissProgress();
	}

	/**
	 * 包含当前上下文，常用
	 *
	 * @param text 即将显示给用户的信息
	 */
	public void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().removeActivity(this);

	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	};

	/**
	 * Only the first back event is handled (repeat count 0); held-key repeats and all other keys
	 * go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			handleBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * context is this activity, so its runtime class is compared exactly. The four tab screens
	 * return to the main flow, and every other screen is finished through ActivityStack.
	 */
	private void handleBack() {
		if (context.getClass().equals(MainActivity.class)) {
			returnToMain();
		} else if (context.getClass().equals(MarketingNewActivity.class)) {
			returnToMain();
		} else if (context.getClass().equals(ShopActivity.class)) {
			returnToMain();
		} else if (context.getClass().equals(SafetyActivity.class)) {
			returnToMain();
		} else {
			ActivityStack.getInstance().finishActivity(BaseActivity.this);
		}
	}

	/**
	 * Finishes every tracked instance of the four tab classes, then rebinds push and sets the page
	 * code to "001".
	 */
	public void returnToMain() {
		ActivityStack.getInstance().finishActivities(MainActivity.class);
		ActivityStack.getInstance().finishActivities(MarketingNewActivity.class);
		ActivityStack.getInstance().finishActivities(ShopActivity.class);
		ActivityStack.getInstance().finishActivities(SafetyActivity.class);
		Log.i("bindSucessToServer", "RemoveFinish: ");
		PushManager2.bind(true);
		AppVarManager.getInstance().setPageCode("001");
	}

	/*****************************************************************
	 * 显示loading
	 */
	public void showLoading() {
		showProgress("加载中...", false);
	}

	public void showLoadingWithMessage(String msg) {
		showProgress(msg, false);
	}

	public void showProgress(String message, boolean cancellable) {
		// Does nothing while the dialog is already showing, so a new message is not applied to a
		// visible dialog.
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.setCancelable(cancellable);
			progressDialog.setCanceledOnTouchOutside(cancellable);
			// An empty message keeps the dialog's previous text, which is "加载中..." when it was
			// created.
			if (StringUtils.isEmpty(message)) {
				progressDialog.show();
			} else {
				progressDialog.setMessage(message).show();
			}
		}
	}

	public void showProgressDiag(String message) {
		showProgress(message, false);
	}

	public void cancelProgressDiag() {
		dismissProgress();
	}

	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 登出
	 *
	 * @param exit
	 */

	public void logoutApp(boolean exit) {
		// User data and both image caches are cleared before ActivityStack.exitApp. The login
		// screen is started only when exit is false.
		AppVarManager.getInstance().clearUserData();
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		ActivityStack.getInstance().exitApp(exit);
		if (!exit) {
			startActivity(new Intent(this, NewLoginActivity.class));
		}
	}

	/**
	 * Sends the saved account name and password to the logout URL, then calls logoutApp the same
	 * way whether the request succeeds or fails.
	 */
	protected void reLogin(final boolean exit) {
		String mobile = PrefsUtil.getString(this, "account_name");
		String pwd = PrefsUtil.getString(this, "account_pwd");
		HttpRequester.getInstance(this).get(
				ApiClient.getInstance().logoutStore(mobile, pwd),
				new ResponseCallbacks.ResponseCallback() {

					@Override
					public void onFailure(Object response) {
						// 返回失败
						String result = ((String) response);
						handleFailure(result);
					}

					@Override
					public void onSuccess(Object response) {
						// 返回成功
						String result = ((String) response);
						handleSuccess(result);
					}

					public void handleSuccess(final String response) {
						logoutApp(exit);
					}

					public void handleFailure(String msg) {
						logoutApp(exit);
					}

				});

	}

	// 显示提示
	public void showTopToast(String info) {
		int windowHeight = this.getWindowManager().getDefaultDisplay()
				.getHeight();
		Toast toast = Toast.makeText(this, info, Toast.LENGTH_LONG);
		// Places the toast a quarter of the window height below the top; for example, a 1920 pixel
		// display gives an offset of 480.
		toast.setGravity(Gravity.TOP, 0, windowHeight / 4);
		toast.show();
	}

	/**
	 * 隐藏底部栏
	 */
	private void hideBottomBar() {
		View v = findViewById(R.id.activity_bottomview);
		v.setVisibility(View.GONE);
	}

	/**
	 * 显示底部栏
	 */
	private void showBottomBar() {
		View v = findViewById(R.id.activity_bottomview);
		v.setVisibility(View.VISIBLE);
	}

}
