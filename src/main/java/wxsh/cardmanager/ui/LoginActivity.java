/*
 * Drives the staff sign-in screen: it restores the saved account, password and store from
 * preferences, loads the stores tied to the typed phone number, and sends the credentials with
 * client, OS and device info to the login endpoint. A success response is stored in the shared
 * AppVarManager singleton (staff, store, token, menus, printer and member-cert flags), push and
 * background services are started, and permissions are written to the local database on a
 * background task before navigation. Navigation then goes to a contract page, a forced password
 * change, or the main screen. Server error code 4 requests a verification code instead. The
 * selected store is shared state that the store-list callbacks, the popup listener,
 * forgot-password and login all read or replace.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.LoginInfo;
import wxsh.cardmanager.beans.Permissions;
import wxsh.cardmanager.beans.Store;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.StoreEntity;
import wxsh.cardmanager.beans.staticbean.StoreListEntity;
import wxsh.cardmanager.config.AppConstants;
import wxsh.cardmanager.db.DatabaseHelper;
import wxsh.cardmanager.db.PermissionDao;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks.ResponseCallback;
import wxsh.cardmanager.http.VerifyCodeTask;
import wxsh.cardmanager.server.BDService;
import wxsh.cardmanager.util.ActivityStack;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.util.MoneyUtil;
import wxsh.cardmanager.util.PrefsUtil;
import wxsh.cardmanager.util.ServiceUtil;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.debug.DebugLogger;
import wxsh.cardmanager.view.popup.StoreSelectPopup;

/**
 * The activity is its own listener for clicks, phone text changes, checkbox changes, focus changes
 * and popup store selection, so all those callbacks work on the same view and state fields below.
 */
public class LoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener, StoreSelectPopup.StoreSelectListener {
    private EditText phoneEdit, passwordEdit;
    private Button loginButton;
    private TextView forgetPwdView, agreementView, storeView, dealCardView, registerBusinessView;
    private CheckBox rememberCheckBox;
    /**
     * 是否是第一次从服务器获取商家列表
     */
    private boolean firstStoreLoad = true;
    /**
     * Refilled as a whole on each successful store-list response; indices passed back by the popup
     * refer to positions in this list.
     */
    private List<Store> stores = new ArrayList<Store>();// 商家列表
    /**
     * Starts as a placeholder filled from preferences so getId and getStore_name can be called
     * before any list loads; later it may be replaced by a reference to an entry in stores.
     */
    private Store selectedStore = new Store();// 选择的商家
    private LinearLayout verifyCodeLayout;
    private EditText verifyCodeEdit;
    private ImageView verifyCodeImage;
    /**
     * Created on the first multi-store choice and then reused, with its store list refreshed each
     * time it is shown.
     */
    private StoreSelectPopup storePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // 初始化
        handleBack();
        // Runs after the views are bound, because it attaches listeners to those fields.
        hideBottomBar();
        // Runs after the text watcher is attached, so restoring the phone text fires
        // afterTextChanged; a saved 11-digit number therefore starts a store-list load as soon as
        // the screen opens.
        showBottomBar();
    }

    /**
     * 查找控件
     */
    public void handleBack() {
        // Binds every view field; each other method relies on these being set, so this must run
        // first in onCreate.
        phoneEdit = (EditText) findViewById(R.id.activity_login_phone);
        passwordEdit = (EditText) findViewById(R.id.activity_login_password);
        loginButton = (Button) findViewById(R.id.activity_login_loginbtn);
        rememberCheckBox = (CheckBox) findViewById(R.id.activity_login_rememberpwd);
        forgetPwdView = (TextView) findViewById(R.id.activity_login_forgetPwd);
        agreementView = (TextView) findViewById(R.id.activity_login_agreement);
        storeView = (TextView) findViewById(R.id.activity_login_store);
        dealCardView = (TextView) findViewById(R.id.activity_login_dealcard);
        verifyCodeLayout = (LinearLayout) findViewById(R.id.activity_login_verifycodeview);
        verifyCodeEdit = (EditText) findViewById(R.id.activity_login_verifycode);
        verifyCodeImage = (ImageView) findViewById(R.id.activity_login_verifycodeimg);
        registerBusinessView = (TextView) findViewById(R.id.activity_login_registerbusiness);
    }

    /**
     * 设置监听
     */
    private void hideBottomBar() {
        // storeView gets only a click listener here; the phone field is the only view given the
        // text watcher.
        registerBusinessView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);// 忘记密码
        agreementView.setOnClickListener(this);// 服务协议
        storeView.setOnClickListener(this);
        verifyCodeImage.setOnClickListener(this);
        dealCardView.setOnClickListener(this);
        phoneEdit.addTextChangedListener(this);
        rememberCheckBox.setOnCheckedChangeListener(this);// 选中颜色
    }

    /**
     * 恢复保存的登录信息
     */
    private void showBottomBar() {
        // Setting this text triggers afterTextChanged, which may call loadStoreList while
        // firstStoreLoad is still true.
        phoneEdit.setText(PrefsUtil.getString(this, "account_name"));
        // The password is put back only when the remember flag was saved as true; the checkbox
        // colour follows the same rule as onCheckedChanged.
        boolean rem = PrefsUtil.getBoolean(this, "remember_pwd");
        rememberCheckBox.setChecked(rem);
        if (rem) {
            rememberCheckBox.setTextColor(getResources().getColor(R.color.title_bg));
            passwordEdit.setText(PrefsUtil.getString(this, "account_pwd"));
        } else {
            rememberCheckBox.setTextColor(getResources().getColor(R.color.text_main_gray));
        }
        // The saved store id and name let a login go out with the last store even before any store
        // list arrives.
        selectedStore.setStore_name(PrefsUtil.getString(this, "store_name"));
        selectedStore.setId(PrefsUtil.getLong(this, "store_id"));
        // A missing saved name shows as blank text rather than a null value.
        storeView.setText(StringUtils.isEmpty(selectedStore.getStore_name()) ? "" : selectedStore.getStore_name());
    }

    // 登录逻辑处理
    private synchronized void login(final String account, final String password, String verifyCode) {

        // 异步登录
        String useragent = "";
        // The agent string is client info plus OS info, URL-encoded as UTF-8; if encoding throws,
        // an empty agent is sent.
        try {
            useragent = URLEncoder.encode(MoneyUtil.getClientInfo(this) + MoneyUtil.getOsInfo(), "UTF-8");
        } catch (Exception exception) {
        }
        final String agent = useragent;
        // The request carries the account, password, selected store id, agent, device id and the
        // verify-code field, which may be empty when no code was asked for.
        HttpRequester.getInstance(this).send(ApiClient.getInstance().verifyLogin(account, password, selectedStore.getId(), agent, MoneyUtil.getDeviceId(this), verifyCode), new ResponseCallback() {
            @Override
            public void onFailure(Object msg) {
                // The progress dialog opened in onClick is closed on every outcome, and the
                // failure message is expected to be a String.
                dismissProgress();
                // 错误结果
                Toast.makeText(LoginActivity.this, (String) msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object respose) {
                try {
                    // The anonymous TypeToken subclass keeps the generic DataEntity<LoginInfo>
                    // type so Gson can fill the nested LoginInfo.
                    DataEntity<LoginInfo> data = new Gson().fromJson(((String) respose),
                            new TypeToken<DataEntity<LoginInfo>>() {
                            }.getType());
                    // Error code 0 means success; 4 means phone verification is needed; any other
                    // code, or a null parse result, shows the staff-info error.
                    if (data != null && data.getErrorCode() == 0) {
                        // 登录成功
                        // 保存当前账号信息
                        PrefsUtil.putString(LoginActivity.this, "account_name", account);
                        // The password is saved on every success; the remember flag below only
                        // decides whether showBottomBar puts it back into the field next time.
                        PrefsUtil.putString(LoginActivity.this, "account_pwd", password);
                        PrefsUtil.putBoolean(LoginActivity.this, "remember_pwd", rememberCheckBox.isChecked());
                        PrefsUtil.putString(LoginActivity.this, "store_name", selectedStore.getStore_name());
                        PrefsUtil.putLong(LoginActivity.this, "store_id", selectedStore.getId());
                        AppVarManager.getInstance().setErrorCode("001");
                        // A success code with no data payload is treated like a failed login.
                        if (data.getData() != null) {
                            AppVarManager.getInstance().setStaff(data.getData().getStaff());
                            AppVarManager.getInstance().setStore(data.getData().getStore());
                            AppVarManager.getInstance().setLogin(true);
                            // 保存登录后token
                            AppVarManager.getInstance().setToken(data.getData().getToken());
                            // 自定义菜单
                            AppVarManager.getInstance().setCustomMenus(data.getData().getCustomMenus());
                            // 百度推送
                            startPushService();
                            // 启动百度服务
                            startBDService();
                            // 是否使用热敏打印
                            if (data.getData().getStore().getStoreExtra() != null)
                                AppVarManager.getInstance().setUsePrinter(data.getData().getStore().getStoreExtra().getIs_printer() == 1);
                            else
                                AppVarManager.getInstance().setUsePrinter(false);
                            // 是否使用会员认证
                            if (data.getData().getStore().getStoreExtra() != null)
                                AppVarManager.getInstance().setMemberCert(data.getData().getStore().getStoreExtra().getMember_cert() == 1);
                            else
                                AppVarManager.getInstance().setMemberCert(false);

                            // Reset before permissions are handled so an earlier session's value
                            // does not carry over; SavePermissionsTask turns it back on only when
                            // a cardLog permission is present.
                            AppVarManager.getInstance().setCardLog(false);
                            // The progress dialog stays open on both branches; navigateAfterLogin
                            // closes it, after the background save when there are permissions to
                            // store.
                            if (!ListUtil.isEmpty(data.getData().getPermissions())) {
                                // 保存权限后下一步
                                new SavePermissionsTask().execute(data.getData().getPermissions());
                            } else {
                                // 直接进入下一步
                                navigateAfterLogin();
                            }
                        } else {
                            dismissProgress();
                            Toast.makeText(LoginActivity.this, getResources().getString(R.string.error_straffinfo),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else if (data != null && data.getErrorCode() == 4) {
                        dismissProgress();
                        // 需要进行手机验证，发送验证码
                        Toast.makeText(LoginActivity.this, data.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        // Reads the phone field again rather than the account argument; both hold
                        // the same trimmed text taken in onClick.
                        sendVerifyCode();
                    } else {
                        dismissProgress();
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.error_straffinfo),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception thrown while parsing or while setting up the session ends
                    // here, closes the progress dialog and shows the exception message after the
                    // generic error text.
                    dismissProgress();
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this,
                            getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

    // 登录后的跳转逻辑
    private void navigateAfterLogin() {
        // Closes the dialog that has been open since the login button was pressed.
        dismissProgress();
        // Contract info is read from AppVarManager, not from the login response handled here; the
        // contract page opens only when is_sign is 0 and the link is not empty.
        if (AppVarManager.getInstance().getContractInfo() != null && AppVarManager.getInstance().getContractInfo().getIs_sign() == 0
                && !StringUtils.isEmpty(AppVarManager.getInstance().getContractInfo().getContract_link())) {
            Bundle b = new Bundle();
            b.putString("web_url", AppVarManager.getInstance().getContractInfo().getContract_link());
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, ContractLinkActivity.class);
            intent.putExtras(b);
            startActivity(intent);
            finish();
        } else {
            // A staff flag of is_change equal to 1 forces the password-change screen before any
            // other screen.
            if (AppVarManager.getInstance().getStaff().getIs_change() == 1) {
                startActivity(new Intent(LoginActivity.this, ChangeLoginPasswordActivity.class));
                finish();
            } else {
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.sucess_login), Toast.LENGTH_SHORT).show();
                // MainActivity starts only when this login page is the only activity in the stack;
                // when other activities remain, none is started and closing the login page reveals
                // the one beneath it.
                if (ActivityStack.getInstance().getActivityCount() == 1) {
                    // 登录成功
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                ActivityStack.getInstance().finishActivity(LoginActivity.class);// 关闭登录页
            }
        }
    }

    /**
     * 登录时，发送验证码
     */
    private void sendVerifyCode() {
        // 检测输入格式
        String phone = phoneEdit.getText().toString().trim();
        // Without a phone number no code can be requested, so the user only sees a toast.
        if (StringUtils.isEmpty(phone)) {
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.empty_login_phone), Toast.LENGTH_SHORT).show();
            return;
        }
        // 发送验证码
        new VerifyCodeTask(this).execute(ApiClient.getInstance().buildBaseUrl(phone, MoneyUtil.getDeviceId(this)));
    }

    /**
     * 点击屏幕，隐藏键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity (those not consumed by a child view) hide the soft
        // keyboard, and the event still goes to the default handling.
        if (getCurrentFocus() != null)
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
                    .getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by the branches, and each case sets its target class before
        // starting it.
        Intent intent = new Intent();
        Bundle b;
        switch (v.getId()) {
            case R.id.activity_login_forgetPwd:
                // 忘记密码
                if (selectedStore.getId() <= 0) {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.empty_login_store),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                b = new Bundle();
                b.putLong("store_id", selectedStore.getId());
                intent.setClass(LoginActivity.this, ForgetPasswordActivity.class);
                intent.putExtras(b);
                startActivity(intent);
                break;
            case R.id.activity_login_dealcard:
                // 在线办卡
                b = new Bundle();
                b.putString("web_url", "http://www.merchant.example/mobile/faka.html");
                intent.setClass(LoginActivity.this, WebViewActivity.class);
                intent.putExtras(b);
                startActivity(intent);
                break;
            case R.id.activity_login_agreement:
                // 服务协议
                b = new Bundle();
                b.putString("web_url", "http://www.merchant.example/mobile/store_service1.html");
                intent.setClass(LoginActivity.this, WebViewActivity.class);
                intent.putExtras(b);
                startActivity(intent);
                break;
            case R.id.activity_login_store:
                // 选择商家
                loadStoreList();
                break;
            case R.id.activity_login_loginbtn:

                // Each field is trimmed before the empty checks, so input of spaces only counts as
                // empty.
                String phone = phoneEdit.getText().toString().trim();
                if (StringUtils.isEmpty(phone)) {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.empty_login_phone),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                String password = passwordEdit.getText().toString().trim();
                if (StringUtils.isEmpty(password)) {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.empty_login_password),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (selectedStore.getId() < 0) {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.empty_login_store),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // 登录
                showLoadingWithMessage(getResources().getString(R.string.progress_login));
                // Called only after the loading dialog is shown, because every login outcome
                // dismisses it.
                login(phone, password, verifyCodeEdit.getText().toString().trim());
                break;
            case R.id.activity_login_verifycodeimg:
                // 发送验证码
                sendVerifyCode();
                break;
            case R.id.activity_login_registerbusiness:
                // 注册商家
                intent.setClass(LoginActivity.this, RegisterBusinessActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 登录时，加载商家列表
     */
    private synchronized void loadStoreList() {
        // 加载商家列表
        if (StringUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            // Store lists are requested by phone number, so nothing is sent while the field is
            // empty.
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.empty_login_phone), Toast.LENGTH_SHORT).show();
            return;
        }
        // 先关闭软盘
        ActivityStack.getInstance().hideKeyboard(LoginActivity.this);
        // The first load, which can happen automatically when the screen opens, runs without a
        // loading dialog; later loads show one.
        if (!firstStoreLoad) {
            showLoadingWithMessage(getResources().getString(R.string.progress_loading));
        }
        HttpRequester.getInstance(this).send(ApiClient.getInstance().getStoreList(phoneEdit.getText().toString().trim()), new ResponseCallback() {
            @Override
            public void onFailure(Object msg) {
                dismissProgress();
                // 错误结果
                Toast.makeText(LoginActivity.this, (String) msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object respose) {
                // Dismissed at once on success, even when no dialog was shown on the first load.
                dismissProgress();
                try {
                    DataEntity<StoreListEntity<List<Store>>> data = new Gson().fromJson(((String) respose),
                            new TypeToken<DataEntity<StoreListEntity<List<Store>>>>() {
                            }.getType());
                    // A missing or empty list leaves the previous stores and selection unchanged
                    // and shows the store-info error.
                    if (data != null && data.getData() != null
                            && !ListUtil.isEmpty(data.getData().getStoreList())) {
                        // Clearing before addAll keeps the popup indices in line with the new
                        // response.
                        stores.clear();
                        stores.addAll(data.getData().getStoreList());
                        showStoreSelection();
                    } else {
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.error_storeinfo),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 显示选择商家列表
     */
    private void showStoreSelection() {

        // The first successful load picks a store silently. Example: saved id 7 with loaded ids
        // [3, 7] selects the entry with id 7; saved id 0 selects the first entry; a saved id found
        // nowhere in the list keeps the placeholder.
        if (firstStoreLoad) {
            firstStoreLoad = false;
            if (selectedStore.getId() > 0) {
                for (int i = 0; i < stores.size(); i++) {
                    if (selectedStore.getId() == stores.get(i).getId()) {
                        selectedStore = stores.get(i);
                    }
                }
            } else {
                // The caller only reaches here with a non-empty list, so index 0 exists.
                selectedStore = stores.get(0);
            }
            storeView.setText(selectedStore.getStore_name());
        } else if (stores.size() == 1) {
            // 只有一个商家
            selectedStore = stores.get(0);
            // With a single store there is nothing to choose, so it is selected without the popup.
            storeView.setText(selectedStore.getStore_name());
        } else {
            if (storePicker == null) {
                // This activity is passed as the StoreSelectListener, so a choice comes back
                // through onStoreSelected.
                storePicker = new StoreSelectPopup(LoginActivity.this, this);
            }
            storePicker.setStores(stores);
            storePicker.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
        }

    }

    /**
     * 选择商家
     */
    private void selectStore(int seletedPosition) {
        // The index comes from the popup and points into stores as it stood when the popup was
        // filled.
        selectedStore = stores.get(seletedPosition);
        storeView.setText(selectedStore.getStore_name());
        // The password field is cleared because a remembered password may belong to the previous
        // store.
        passwordEdit.setText("");
    }

    /**
     * 启动百度推送服务
     */
    private void startPushService() {
        // The API key is read through MoneyUtil.getMetaData under the name api_key before push
        // work is started.
        PushManager.startWork(this, 0, MoneyUtil.getMetaData(getApplicationContext(),
                "api_key"));
        // Push: 开启位置定位
        PushManager.enableLbs(this);
    }

    /**
     * 启动百度服务
     */
    private void startBDService() {
        // The service is started only when no instance with this canonical class name is running,
        // so repeated logins do not send another start command.
        if (!ServiceUtil.isServiceRunning(this, BDService.class.getCanonicalName())) {
            Intent bdservice = new Intent(this, BDService.class);
            startService(bdservice);
        }
    }

    @Override
    public void onStoreSelected(int index) {
        // Forwards the popup's chosen index to selectStore, which updates the field, the label and
        // the password.
        selectStore(index);
    }

    /**
     * 输入框内容改变之前
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * 输入框内容改变中
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * 输入框内容改变之后
     */
    @Override
    public void afterTextChanged(Editable phone) {
        // 登录名变动时，获取商户信息后，清空密码；密码记住，对应账号保持一致
        if (!StringUtils.isEmpty(phone.toString()) && phone.toString().trim().length() == 11
                && MoneyUtil.isPhoneNumber(phone.toString().trim())) {
            // 加载商家
            loadStoreList();
            // Loads stores only when the trimmed text is 11 characters long and passes
            // isPhoneNumber. The password is cleared when the number differs from the saved
            // account, so retyping the saved number keeps a remembered password.
            if (!phone.toString().trim().equals(PrefsUtil.getString(this, "account_name"))) {
                passwordEdit.setText("");
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the store view losing focus triggers the check; focus changes on other views are
        // ignored.
        if (v == storeView && !hasFocus) {
            Toast.makeText(LoginActivity.this, "没有焦点的时候，验证商家是否有效！", Toast.LENGTH_SHORT).show();
            authenticateStore();
        }
    }

    /**
     * 验证商家是否有效
     */
    private void authenticateStore() {
        // Requests the same store-list endpoint as loadStoreList, behind a progress dialog.
        showLoadingWithMessage(getResources().getString(R.string.progress_auth));
        HttpRequester.getInstance(this).send(ApiClient.getInstance().getStoreList(phoneEdit.getText().toString().trim()), new ResponseCallback() {
            @Override
            public void onFailure(Object msg) {
                dismissProgress();
                // 错误结果
                Toast.makeText(LoginActivity.this, (String) msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object respose) {
                // The dialog closes before parsing, so a parse error only adds the error toast.
                dismissProgress();
                try {
                    DataEntity<StoreEntity<Store>> data = new Gson().fromJson(((String) respose),
                            new TypeToken<DataEntity<StoreEntity<Store>>>() {
                            }.getType());
                    if (data != null && data.getData() != null) {
                        data.getData().getStore();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false when not in debug mode hides the options menu, so the server switch is
        // reachable only in debug builds.
        if (DebugLogger.isDebug()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 2, 3 and 4 map to server types 0, 1 and 2 in onOptionsItemSelected.
        menu.add(Menu.NONE, 2, 1, "本地服务器");
        menu.add(Menu.NONE, 3, 2, "正式服务器");
        menu.add(Menu.NONE, 4, 3, "测试服务器");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case 2:
                // Example: choosing item 3 sets server type 1 and shows its label as a long toast.
                AppConstants.getInstance().setServerType(0);
                Toast.makeText(LoginActivity.this, "本地服务器", Toast.LENGTH_LONG).show();
                break;
            case 3:
                AppConstants.getInstance().setServerType(1);
                Toast.makeText(LoginActivity.this, "正式服务器", Toast.LENGTH_LONG).show();
                break;
            case 4:
                AppConstants.getInstance().setServerType(2);
                Toast.makeText(LoginActivity.this, "测试服务器", Toast.LENGTH_LONG).show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Uses the same two colours as showBottomBar, so restored and user-changed states look the
        // same.
        if (isChecked) {
            rememberCheckBox.setTextColor(getResources().getColor(R.color.title_bg));
        } else {
            rememberCheckBox.setTextColor(getResources().getColor(R.color.text_main_gray));
        }
    }

    /**
     * 异步保存权限
     */
    public class SavePermissionsTask extends AsyncTask<List<Permissions>, Integer, String> {
        /**
         * Runs on a background thread with a single list argument; only lists[0] is read.
         */
        @Override
        protected String doInBackground(List<Permissions>... lists) {
            // 保存权限
            List<Permissions> permissions = lists[0];
            // The DAO is built on the helper from OpenHelperManager for this activity.
            PermissionDao pDao = new PermissionDao(OpenHelperManager.getHelper(LoginActivity.this, DatabaseHelper.class));
            // 清空权限
            pDao.deleteAll(pDao.queryAll());
            for (int i = 0; i < permissions.size(); i++) {
                // A permission whose id equals cardLog turns on the card-log flag that was reset
                // to false before this task ran.
                if ("cardLog".equals(permissions.get(i).getPermission_id())) {
                    AppVarManager.getInstance().setCardLog(true);
                }
                pDao.save(permissions.get(i));
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after the save, then continues into navigateAfterLogin, which
            // closes the login progress dialog.
            super.onPostExecute(result);
            // 下一步跳转
            navigateAfterLogin();
        }
    }
}
