/*
 * Signs a user in by phone number, password and an optional verification code, then sends the
 * account either to a home screen or to a store choice. onCreate binds the views, wires the click
 * handlers and restores the saved account, then asks for any runtime permissions still missing.
 * The login button checks the input and calls login, and the server response picks the path. A
 * staff account with stores goes through savePermissions and reloginWithStore to onStoreSelected.
 * A non-staff account starts HomeageActivity, and error code 4 requests a verification-code image.
 * The storeSelected flag is set on both successful paths and keeps onDestroy from clearing the
 * logged-in state.
 */
package wxsh.cardmanager.ui.clientnew;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.NewLoginInfo;
import wxsh.cardmanager.beans.Store;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.VerifyCodeTask;
import wxsh.cardmanager.server.BDService;
import wxsh.cardmanager.ui.fragment.updata.dialog.DialogTypeFragment;
import wxsh.cardmanager.util.ActivityStack;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.BitmapUtils;
import wxsh.cardmanager.util.MoneyUtil;
import wxsh.cardmanager.util.PrefsUtil;
import wxsh.cardmanager.util.ServiceUtils;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.ToastUtil;
import wxsh.cardmanager.util.dialog.DialogUtils;
import wxsh.cardmanager.util.debug.DebugLogger;
import wxsh.cardmanager.view.popup.StoreListPopup;
import wxsh.cardmanager.view.popup.StoreSelectPopup;
import wxsh.cardmanager.config.AppConstants;

public class NewLoginActivity extends NewBaseActivity implements View.OnClickListener,
		DialogTypeFragment.OnDialogActionListener, StoreSelectPopup.StoreSelectListener {
	
	private EditText phoneInput, passwordInput;
	private Button loginButton;
	private TextView forgetPasswordText, agreementText;
	private CheckBox rememberCheckBox;
	private LinearLayout verifyCodeLayout;
	private EditText verifyCodeInput;
	private ImageView verifyCodeImage;
	private StoreListPopup storeDialog;
	private Button openStoreButton;

	/**
	 * Holds the stores returned for a staff login; onStoreSelected indexes into it by the position
	 * that the popup or the single-store shortcut reports.
	 */
	private List<Store> storeList2 = new ArrayList<>();

	private Store selectedStore = new Store();

	/**
	 * Becomes true once login has led to a home screen or a store choice; onDestroy reads it to
	 * decide whether to reset the logged-in flag.
	 */
	private boolean storeSelected = false;

	/**
	 * Matched in onRequestPermissionsResult so that only the result of this screen's own request
	 * is examined.
	 */
	private final int permissionRequestCode = 101;
	/**
	 * Runtime permissions asked for on API 23 and later; checkAndRequestPermissions requests only
	 * those not yet granted.
	 */
	private String[] permissions = {
	        "android.permission.READ_PHONE_STATE",
			"android.permission.INTERNET",
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.CAMERA"
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yactivity_login);
		
		// Order matters: buildDialog must bind the views after setContentView and before
		// handleBack and hideBottomView use them, or those calls would dereference null fields.
		buildDialog();
		handleBack();
		hideBottomView();
	}
	
	/**
	 * Binds every widget field from the layout; later methods use these fields without null
	 * checks.
	 */
	public void buildDialog() {
		phoneInput = (EditText) findViewById(R.id.activity_login_phone);
		passwordInput = (EditText) findViewById(R.id.activity_login_password);
		loginButton = (Button) findViewById(R.id.activity_login_loginbtn);
		forgetPasswordText = (TextView) findViewById(R.id.activity_login_forgetPwd);
		agreementText = (TextView) findViewById(R.id.activity_login_agreement);
		rememberCheckBox = (CheckBox) findViewById(R.id.activity_login_remember);
		verifyCodeLayout = (LinearLayout) findViewById(R.id.activity_login_verifycodeviewh);
		verifyCodeInput = (EditText) findViewById(R.id.activity_login_verifycodeh);
		verifyCodeImage = (ImageView) findViewById(R.id.activity_login_verifycodeimgh);
		openStoreButton = (Button) findViewById(R.id.open_store);
	}

	/**
	 * Registers this activity as the click handler for four views; onClick tells them apart by
	 * view id.
	 */
	private void handleBack() {
		this.loginButton.setOnClickListener(this);
		this.forgetPasswordText.setOnClickListener(this);
		this.verifyCodeImage.setOnClickListener(this);
		this.openStoreButton.setOnClickListener(this);

	}
	
	/**
	 * Restores the last account name, and the saved password only when the remember flag is set,
	 * then requests any missing permissions on Android 6.0 and later.
	 */
	private void hideBottomView() {
		phoneInput.setText(PrefsUtil.getString(this, "account_name"));

		
		boolean isRememberPwd = PrefsUtil.getBoolean(this, "remember_pwd");
		this.rememberCheckBox.setChecked(isRememberPwd);
		
		if (isRememberPwd) {
			passwordInput.setText(PrefsUtil.getString(this, "account_pwd"));
		}
		
		phoneInput.addTextChangedListener(new TextWatcher() {  
            
            @Override  
            public void onTextChanged(CharSequence s, int start, int before,  
                    int count) {  
            }  
            
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
            }  
            
            @Override  
            public void afterTextChanged(Editable s) {  
                s.length();
            }  
        });

        // Runtime permission requests exist only from API 23; on older releases permissions are
        // granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermissions(permissionRequestCode, permissions);
        }
	}
	
	/**
	 * Sends the credentials together with the device id and the verification code, which is empty
	 * when none was entered, and keeps a progress dialog up until one of the callbacks dismisses
	 * it.
	 */
	private void login(final String phone, final String pwd, final String verifyCode) {
		showProgress(getResources().getString(R.string.progress_login));
		
		HttpRequester.getInstance(this).send(ApiClient.getInstance().verifyLoginMergeV2(phone, pwd, MoneyUtil.getDeviceId(this), verifyCode), new ResponseCallbacks.ResponseCallback<String>(){

			@Override
			public void onSuccess(String response) {
				dismissProgress();
				try {
					// The response is parsed as a DataEntity envelope: errorCode 0 means success,
					// 4 means a verification code is needed, and any other value or a null entity
					// gives a generic error toast.
					DataEntity<NewLoginInfo> entity = new Gson().fromJson(response, 
							new TypeToken<DataEntity<NewLoginInfo>>(){}.getType());
						
					if (null != entity && 0 == entity.getErrorCode()) {//正确
                        //非商家认证
                        AppVarManager.getInstance().clearFlag("is_not_store_auth");

                        // The account name and password are stored on every success; remember_pwd
                        // only decides whether hideBottomView fills the password field again next
                        // time.
                        PrefsUtil.putString(NewLoginActivity.this, "account_name", phone);
						PrefsUtil.putString(NewLoginActivity.this, "account_pwd", pwd);
						
						PrefsUtil.putBoolean(NewLoginActivity.this, "remember_pwd", rememberCheckBox.isChecked());
					
						AppVarManager.getInstance().setToken(entity.getData().getToken());
						AppVarManager.getInstance().setStoreList(entity.getData().getStoreList());
						// Clears the selected store so that no earlier choice carries over; staff
						// logins set it again in onStoreSelected.
						AppVarManager.getInstance().setSelectedStore(null);
						AppVarManager.getInstance().setLoggedIn(true);

						// Push and the background service start before the branch, so they run for
						// both staff and non-staff accounts.
						startPushService();
                        startBDService();
						// Staff accounts stay on this screen to choose a store; a staff account
						// with a null or empty store list gets no popup, and the activity stays
						// open.
						if (entity.getData().isIs_staff()) {
							if(null != entity.getData().getStoreList() &&  entity.getData().getStoreList().size() > 0) {
								savePermissions(entity.getData().getStoreList());
							}

							AppVarManager.getInstance().clearFlag("is_only_store_auth");
						} else {
							// Non-staff accounts go straight to the home screen; storeSelected is
							// set before finish so that onDestroy keeps the logged-in state.
							AppVarManager.getInstance().setMember(entity.getData().getMember());


							Intent intent = new Intent();

							if (AppVarManager.getInstance().getStore().getIs_change() == 1) {
								intent.setClass(NewLoginActivity.this, HomeageActivity.class);
							} else {
								intent.setClass(NewLoginActivity.this, HomeageActivity.class);
							}

							startActivity(intent);
							storeSelected = true;
							finish();
							Toast.makeText(NewLoginActivity.this, getResources().getString(R.string.sucess_login), Toast.LENGTH_SHORT).show();
						}
					} else if(null != entity && 4 == entity.getErrorCode()) {
						Toast.makeText(NewLoginActivity.this, entity.getErrorMessage(), Toast.LENGTH_SHORT).show();
						gotoMain();
					} else {
						Toast.makeText(NewLoginActivity.this, getResources().getString(R.string.error_straffinfo), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(NewLoginActivity.this, getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				dismissProgress();
				if(errorMsg.equals("账号密码错误")) {
					ToastUtil.show(errorMsg);
				} else {
					showDialog();
				}
			}
		});
	}

	/**
	 * Replaces any earlier list with the staff store list, then starts the store choice.
	 */
	private void savePermissions(List<Store> list) {
		storeList2.clear();
		storeList2.addAll(list);
		reloginWithStore();

	}
	
	/**
	 * With exactly one store, position 0 is chosen automatically; otherwise a bottom popup lists
	 * the stores and reports the choice to onStoreSelected. The popup is created once and reused,
	 * with its list refreshed on each call.
	 */
	private void reloginWithStore() {
		if (storeList2.size() == 1) {
			onStoreSelected(0);
		} else {
			if (storeDialog == null) {
				storeDialog = new StoreListPopup(this, this);
			}
			storeDialog.setStores(storeList2);
			storeDialog.showAtLocation(NewLoginActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Requests a verification-code image for the typed phone number; the request URL is built from
	 * the phone and the device id, so an empty phone stops with a toast.
	 */
	private void gotoMain() {
		String phone = phoneInput.getText().toString().trim();

		if (StringUtils.isEmpty(phone)) {
			Toast.makeText(this, getResources().getString(R.string.empty_login_phone), Toast.LENGTH_SHORT).show();
			return;
		}

		VerifyCodeTask task = new VerifyCodeTask(this);
		task.execute(ApiClient.getInstance().getVerifyCodeUrl(phone,
				MoneyUtil.getDeviceId(this)));
	}
	
	/**
	 * When a view holds focus, any touch that reaches the activity hides the soft keyboard before
	 * default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(this.getCurrentFocus() != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}

    /*
    	启动BDService（未运行时）
    	 */
    private void startBDService() {
        // Checks by canonical class name whether the service is already running, so repeated
        // logins don't start it again.
        String servicename = BDService.class.getCanonicalName();
        if (!ServiceUtils.isServiceRunning(this, servicename)) {
            Intent intent = new Intent(this, BDService.class);
            startService(intent);
        }
    }

	/**
	 * The first back press finishes every activity in the app's stack, not just this one; all
	 * other key events go to default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			ActivityStack.getInstance().finishAll();
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_login_loginbtn:
				// Login is blocked behind a permission dialog until READ_PHONE_STATE is granted.
				if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
					DialogUtils.showPermissionDialog(this);
					return;
				}
				String phone = phoneInput.getText().toString().trim();
				
				if (StringUtils.isEmpty(phone)) {
					Toast.makeText(this, getResources().getString(R.string.empty_login_phone), Toast.LENGTH_SHORT).show();
					return;
				}
				
				String pwd = passwordInput.getText().toString().trim();
				
				if (StringUtils.isEmpty(pwd)) {
					Toast.makeText(this, getResources().getString(R.string.empty_login_password), Toast.LENGTH_SHORT).show();
					return;
				}

				// The code is sent even when empty; its input row is made visible by
				// showVerifyCode.
				final String verifycode = verifyCodeInput.getText().toString().trim();

				login(phone, pwd, verifycode);
				break;
			case R.id.activity_login_forgetPwd:
				Intent intent = new Intent(this, NewForgetPwdActivity.class);
				startActivity(intent);
				break;
			// Tapping the code image requests a fresh one.
			case R.id.activity_login_verifycodeimgh:
				gotoMain();
				break;
			case R.id.open_store:
				// The page address travels in a bundle under web_url, along with an extra that
				// tells the web screen how to behave when closed.
				Bundle bundle = new Bundle();
				bundle.putString("web_url", AppVarManager.getInstance().getOpenStoreUrl());

				Intent _intent = new Intent();
				_intent.setClass(NewLoginActivity.this, MemberWebViewActivity.class);
				// 页面关闭跳转
				_intent.putExtra("key_bundle_close_state", "key_bundle_close_yes");
				_intent.putExtras(bundle);

				startActivity(_intent);
				break;
			default:
				break;

		}
	}

	/**
	 * Registers with the push service using the api_key meta-data value, then turns on
	 * location-based push.
	 */
	private void startPushService() {
		PushManager.startWork(this, 0, MoneyUtil.getMetaData(getApplicationContext(), "api_key"));
		PushManager.enableLbs(this);
	}

	/**
	 * Makes the code input row visible before decoding, so if decoding throws, the error is only
	 * logged and the row stays visible with the old image.
	 */
	public void showVerifyCode(final byte[] verifyCodeBytes) {
		try {
			verifyCodeLayout.setVisibility(View.VISIBLE);
			
			Bitmap bitmap = BitmapUtils.decodeBytes(verifyCodeBytes);
			verifyCodeImage.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The options menu appears only while DebugLogger reports debug mode.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return DebugLogger.isDebug();
	}

	//-----------------------------------菜单 开始-----------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 2, 3 and 4 map to server types 0, 1 and 2 in onOptionsItemSelected: local,
		// production and test.
		menu.add(0, 2, 1, "本地服务器");
		menu.add(0, 3, 2, "正式服务器");
		menu.add(0, 4, 3, "测试服务器");
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 2:
				AppConstants.getInstance().setServerType(0);
				Toast.makeText(this, "本地服务器", Toast.LENGTH_LONG).show();
				break;
			case 3:
				AppConstants.getInstance().setServerType(1);
				Toast.makeText(this, "正式服务器", Toast.LENGTH_LONG).show();
				break;
			case 4:
				AppConstants.getInstance().setServerType(2);
				Toast.makeText(this, "测试服务器", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	//-----------------------------------菜单 结束-----------------------------------

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDialogAction(int dialogType, int action, String otherParams) {
	}

	@Override
	public void onDialogDismiss() {
	}

	/**
	 * storeSelected is set first so that leaving the screen afterwards keeps the login;
	 * switchStore receives the typed phone number and the chosen store's name and id.
	 */
	@Override
	public void onStoreSelected(int position) {
		storeSelected = true;
		
		selectedStore = storeList2.get(position);
		AppVarManager.getInstance().setSelectedStore(selectedStore);
		switchStore(this.phoneInput.getText().toString().trim(), selectedStore.getStore_name(), selectedStore.getId());
	}

	/**
	 * If the user leaves without reaching a home screen or choosing a store, the logged-in flag
	 * set during login is reset.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(!storeSelected) {
			AppVarManager.getInstance().setLoggedIn(false);
		}
	}

	/**
	 * Narrows the list to permissions not yet granted and requests only those; with all granted,
	 * no request is made. For example, with only CAMERA missing, a one-element array is requested.
	 */
	private void checkAndRequestPermissions(int requestCode, String... permissions) {
		ArrayList<String> permissionList = new ArrayList<String>();
		for(String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				permissionList.add(permission);
			}
		}

		if(permissionList.size() == 0) {
			return;
		}

		String[] array = new String[permissionList.size()];
		permissionList.toArray(array);
		requestPermissions(array, requestCode);
	}

	/**
	 * After this screen's request, any permission for which the platform asks for a rationale
	 * opens the explanation dialog; granted permissions and those the user refused permanently do
	 * not.
	 */
	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == permissionRequestCode) {
			boolean isWarn = false;
			for (int i=0; i<permissions.length; i++) {
				Log.d("NewLogin", "permission = " + permissions[i]);
				if (shouldShowRequestPermissionRationale(permissions[i])) {
					Log.d("NewLogin", "shouldShowRequestPermissionRationale = " + permissions[i]);
					isWarn = true;
				}
			}
			if (isWarn) {
				DialogUtils.showPermissionDialog(this);
			}
		}
	}
}
