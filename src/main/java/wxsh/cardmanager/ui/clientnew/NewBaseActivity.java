/*
 * Base screen for the client pages. It builds a shared shell: the activity_case layout with a
 * four-tab bottom bar, a tinted translucent status bar, a loading dialog, and double-press exit on
 * three root screens. Subclasses call setContentLayout after super.onCreate to add their own
 * layout into that shell, then highlightTab to mark their tab. Tapping the setup tab runs
 * reloginWithStore, which picks a store and calls verifyLoginMerge. On success it fills the
 * AppVarManager session state and then opens MainActivity, either directly or after
 * PermissionSaveTask has written the permissions. switchStore runs the same login flow for a store
 * passed in by the caller.
 */
package wxsh.cardmanager.ui.clientnew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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

import com.flyco.dialog.widget.NormalDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboFragmentActivity;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BaseEntity;
import wxsh.cardmanager.beans.BaseItemPhrase;
import wxsh.cardmanager.beans.GetSecondServiceUrlBean;
import wxsh.cardmanager.beans.LoginInfo;
import wxsh.cardmanager.beans.Permissions;
import wxsh.cardmanager.beans.Store;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.config.AppConstants;
import wxsh.cardmanager.db.DatabaseHelper;
import wxsh.cardmanager.db.PermissionDao;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallback;
import wxsh.cardmanager.ui.MainActivity;
import wxsh.cardmanager.util.ActivityStack;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.util.PrefsUtil;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.dialog.LoadingDialog;
import wxsh.cardmanager.util.tint.SystemBarTint;

public class NewBaseActivity extends RoboFragmentActivity {

    /**
     * Assigned to this in onCreate and used by the anonymous callbacks and dialogs; it stays null
     * when onCreate returns early for a restored instance.
     */
    protected Context context;
    /**
     * Holds the loading dialog only while it exists; dismissProgress sets it back to null, so the
     * next showProgress after a dismiss builds a new dialog.
     */
    private LoadingDialog progressDialog;
    /**
     * Time in milliseconds of the last back press on a root screen. It starts at 0, so the first
     * press is always more than 2000 ms later and shows the toast.
     */
    private long lastBackTime = 0;

    /**
     * Set by reloginWithStore when a store name matches the current store. It is only ever
     * assigned, not cleared, so it keeps the last match between calls; the login success handler
     * reads it to choose what to save in prefs.
     */
    private Store currentStore;
    /**
     * Filled from AppVarManager's store list in reloginWithStore; that method's success handler
     * falls back to its element 0 when currentStore is null.
     */
    private List<Store> storeList;
    /**
     * Built once in onCreate and shown on demand by showDialog.
     */
    private NormalDialog dialog;
    private List<BaseItemPhrase> itemPhrases = new ArrayList<>();
    /**
     * When savedInstanceState is non-null, the process or activity is being restored. The code
     * then restarts the app at NewLoginActivity in a fresh task and returns, so nothing below runs
     * for that instance: no layout, no context, no dialog, no ActivityStack entry.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            Intent intent = new Intent(this, NewLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            return;
        }
        // activity_case supplies the activity_main container and the bottom bar views that
        // setContentLayout, highlightTab and resetNavIcons look up by id.
        setContentView(R.layout.activity_case);
        this.context = this;

        // Registers this screen so ActivityStack's finishActivity, finishAll and exitApp can reach
        // it; onDestroy removes it again.
        ActivityStack.getInstance().addActivity(this);
        // Must run after context is assigned above, because buildDialog passes context to the
        // NormalDialog constructor.
        dialog = buildDialog();

        /**
         * 4.4状态栏透明
         */
        try {
            // FLAG_TRANSLUCENT_STATUS is only available from API 19. The tint below then paints a
            // title_bg coloured view behind the status bar. The try block keeps any tinting
            // failure from aborting onCreate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setStatusBarTranslucent(true);
            }
            SystemBarTint tintManager = new SystemBarTint(
                    NewBaseActivity.this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.title_bg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Configures a one-button STYLE_TWO dialog at 80% of the screen width, with the app's text and
     * title colours, a bounce-in from the top and a slide-out to the bottom.
     */
    private NormalDialog buildDialog() {
        NormalDialog dialog = new NormalDialog(context);
        dialog.isTitleShow(true)
                .bgColor(getResources().getColor(R.color.white))
                .style(NormalDialog.STYLE_TWO).cornerRadius(10.0f).title("")
                .titleTextColor(getResources().getColor(R.color.text_main))
                .titleTextSize(17.5f).content("")
                .contentGravity(Gravity.CENTER).contentTextSize(14.5f).contentTextColor(getResources().getColor(R.color.text_main_gray))
                .dividerColor(getResources().getColor(R.color.title_bg))
                .btnNum(1).btnTextSize(new float[]{15.5f}).btnText(new String[]{""})
                .btnTextColor(new int[]{getResources().getColor(R.color.title_bg)})
                .btnPressColor(Color.parseColor("#EFEFF4"))
                .widthScale(0.80f)
                .showAnim(new com.flyco.animation.BounceEnter.BounceTopEnter())
                .dismissAnim(new com.flyco.animation.SlideExit.SlideBottomExit());
        dialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{
        });
        return dialog;
    }

    public void showDialog() {
        // The null check covers the restored-instance path of onCreate, where dialog is never
        // built; the isShowing check avoids a second show call.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * @param hideBottom 是否隐藏底部导航栏
     */
    public void setContentLayout(int layoutID, boolean isShole, boolean hideBottom) {
        // Inflates the page layout without a parent and appends it to the activity_main container
        // from activity_case. When hideBottom is true the whole bottom bar is hidden; otherwise
        // each of the four tabs is wired to navClickListener and its label text is set.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.activity_main);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutID, null);
        linearLayout.addView(view);
        if (hideBottom) {
            hideBottomView();
        } else {
            findViewById(R.id.homePage).setOnClickListener(navClickListener);
            findViewById(R.id.marketing).setOnClickListener(navClickListener);
            findViewById(R.id.shop).setOnClickListener(navClickListener);
            findViewById(R.id.setup).setOnClickListener(navClickListener);
            ((TextView) findViewById(R.id.text_homepage)).setText("");
            ((TextView) findViewById(R.id.text_marketing)).setText("");
            ((TextView) findViewById(R.id.text_shop)).setText("");
            ((TextView) findViewById(R.id.text_setup)).setText("");
        }
        // Runs in both branches, so every tab icon starts in its unselected drawable. A subclass
        // then calls highlightTab to mark its own tab.
        resetNavIcons();

    }
    /**
     * Index 0 to 3 maps to homePage, marketing, shop and setup; any other value changes nothing.
     * Only the chosen tab is changed, so call it after resetNavIcons. For example, highlightTab(2)
     * gives img_shop the my drawable and text_shop the font_navigation colour.
     */
    public void highlightTab(int index){
        switch (index){
            case 0:
                ((ImageView)findViewById(R.id.img_homePage)).setBackgroundResource(R.drawable.card_onlick);
                ((TextView)findViewById(R.id.text_homepage)).setTextColor(getResources().getColor(R.color.font_navigation));
                break;
            case 1:
                ((ImageView)findViewById(R.id.img_marketing)).setBackgroundResource(R.drawable.messagego);
                ((TextView)findViewById(R.id.text_marketing)).setTextColor(getResources().getColor(R.color.font_navigation));
                break;
            case 2:
                ((ImageView)findViewById(R.id.img_shop)).setBackgroundResource(R.drawable.my);
                ((TextView)findViewById(R.id.text_shop)).setTextColor(getResources().getColor(R.color.font_navigation));
                break;
            case 3:
                ((ImageView)findViewById(R.id.img_setup)).setBackgroundResource(R.drawable.business);
                ((TextView)findViewById(R.id.text_setup)).setTextColor(getResources().getColor(R.color.font_navigation));
                break;
        }
    }
    /**
     * Resets only the icon backgrounds; label colours set by an earlier highlightTab are left as
     * they are.
     */
    public void resetNavIcons(){
        ((ImageView)findViewById(R.id.img_homePage)).setBackgroundResource(R.drawable.card_onclickw);
        ((ImageView)findViewById(R.id.img_marketing)).setBackgroundResource(R.drawable.messagego_w);
        ((ImageView)findViewById(R.id.img_shop)).setBackgroundResource(R.drawable.my_w);
        ((ImageView)findViewById(R.id.img_setup)).setBackgroundResource(R.drawable.business_w);
    }
    /**
     * Sets or clears only the translucent-status bit and keeps the other window flags. With on
     * true the bit is ORed in; with false the flags are ANDed with its complement. setAttributes
     * is what applies the changed params to the window.
     */
    private void setStatusBarTranslucent(boolean on) {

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

    /**
     * Dismissing here and in onPause stops a loading dialog from staying up while the screen
     * leaves or returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        dismissProgress();
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissProgress();
    }

    /**
     * Pairs with the addActivity call in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Only the first back key event (repeat count 0) is consumed, and returning true blocks the
     * default finish. Repeats from a held key fall through to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            handleBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The class match is exact, so only HomeageActivity, NewMyAccountActivity and
     * NewMyMessageActivity themselves get double-press exit. Every other screen, including
     * subclasses of those three, is finished through ActivityStack.
     */
    private void handleBack() {

        if (context.getClass().equals(HomeageActivity.class)) {
            handleExit();
        }else  if (context.getClass().equals(NewMyAccountActivity.class)) {
            handleExit();
        }else  if (context.getClass().equals(NewMyMessageActivity.class)) {
            handleExit();
        } else {
            ActivityStack.getInstance().finishActivity((Activity) this);
        }
    }

    /**
     * 退出
     */
    public void handleExit() {

        // Uses a 2000 ms window. Example: lastBackTime is 0 and a press at 10000 gives a gap of
        // 10000, so the toast shows and 10000 is stored. A press at 11500 (gap 1500) exits, while
        // a press at 12500 (gap 2500) would show the toast again. On exit, the running and
        // logged-in flags are cleared before exitApp.
        if ((System.currentTimeMillis() - lastBackTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            lastBackTime = System.currentTimeMillis();
        } else {
            AppVarManager.getInstance().setRunning(false);
            AppVarManager.getInstance().setLoggedIn(false);
            ActivityStack.getInstance().exitApp();
        }
    }

    /**
     * 显示进度条
     *
     */
    public synchronized void showProgress(String msg) {
        // Synchronized together with dismissProgress because both read and replace progressDialog.
        // A newly built dialog uses msg as given, even when it is empty. The fallback to
        // progress_loading applies only when an existing hidden dialog is reused. If the dialog is
        // already showing, msg is ignored.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setMessage(msg).show();
        } else if (!progressDialog.isShowing()) {
            if (StringUtils.isEmpty(msg)) {
                progressDialog.setMessage(getResources()
                        .getString(R.string.progress_loading)).show();
            } else {
                progressDialog.setMessage(msg).show();
            }

        }
    }

    /**
     * 取消进度条
     */
    public synchronized void dismissProgress() {
        // Nulling the field means the next showProgress creates a new dialog. Repeated calls do
        // nothing once it is null.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 注销
     *
     * @param finish 是否完结自己
     */
    public void logout(boolean finish) {
        // Clears the session in AppVarManager and the image memory and disk caches, then asks
        // ActivityStack to finish everything according to finish. Only when finish is false is
        // NewLoginActivity started, after the other screens have been finished.
        AppVarManager.getInstance().clear();
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        ActivityStack.getInstance().finishAll(finish);
        if (!finish) {
            startActivity(new Intent(this, NewLoginActivity.class));
        }
    }

    /**
     * 隐藏底部导航view
     */
    private void hideBottomView() {
        // GONE removes the bar from layout as well as from view, so the page content can use its
        // space.
        View contentView = findViewById(R.id.activity_bottomview);
        contentView.setVisibility(View.GONE);
    }


    /**
     * 用保存的账号密码请求服务器，随后注销并返回登录页
     */
    protected void autoLogin() {
        // Reads the saved account_name and account_pwd prefs and sends them to checkAccount. A
        // success response with error code 0 calls logout(false). A success with any other code
        // only dismisses progress. A failure shows the reason and also calls logout(false). Parse
        // errors are printed and otherwise ignored.
        String phoneNum = PrefsUtil.getString(this, "account_name");
        String pwd = PrefsUtil.getString(this, "account_pwd");
        HttpRequester.getInstance(this).execute(
                ApiClient.getInstance().checkAccount(phoneNum, pwd),
                new ResponseCallback() {

                    @Override
                    public void onFailure(Object reason) {
                        // Casts the payload to String and forwards it to the handler below; the
                        // same pattern is used in every callback in this class.
                        handleFailure((String) reason);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleSuccess((String) response);
                    }

                    public void handleSuccess(String response) {
                        dismissProgress();
                        try {
                            BaseEntity baseEntity = new Gson().fromJson(
                                    response,
                                    new TypeToken<BaseEntity>() {
                                    }.getType());
                            if (baseEntity != null && baseEntity.getErrorCode() == 0) {
                                logout(false);
                                //跳转到登录页面

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void handleFailure(String reason) {
                        dismissProgress();
                        Toast.makeText(context, reason, Toast.LENGTH_SHORT)
                                .show();
                        logout(false);
                        //跳转登录界面
                    }


                });
    }

    /**
     * Public so subclasses can reuse it. The first three tabs each start their screen with a plain
     * Intent. The setup tab makes sure storeList is non-null and then runs the store re-login.
     */
    public View.OnClickListener navClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.homePage) {
                Intent intent = new Intent(context,
                        HomeageActivity.class);
                startActivity(intent);
            }else if (i == R.id.marketing) {
                Intent intent = new Intent(context,
                        NewMyMessageActivity.class);
                startActivity(intent);
            }else if (i == R.id.shop) {
                Intent intent = new Intent(context,
                        NewMyAccountActivity.class);
                startActivity(intent);
            }else if (i == R.id.setup) {
                if(storeList==null){
                    storeList = new ArrayList<>();
                }

                reloginWithStore();
            }
        }
    };


    /**
     * Takes the id of the first permission whose name equals the literal above, stores it in
     * AppVarManager and requests the module URL for it. If no name matches, permission_id_url
     * keeps its initial literal and is still sent. This request runs alongside PermissionSaveTask,
     * and gotoMain does not wait for it.
     */
    private void savePermissions(List<Permissions> permissions) {

        String permission_id_url = "";
        for (int i = 0; i < permissions.size(); i++) {
            if (permissions.get(i).getPermission_name().equals("")) {
                permission_id_url = permissions.get(i).getPermission_id();
                AppVarManager.getInstance().setPermissionIdUrl(permission_id_url);
                break;
            }
        }
        HttpRequester.getInstance(this).execute(ApiClient.getInstance().getModuleUrl(permission_id_url), new ResponseCallback() {
            @Override
            public void onFailure(Object reason) {
                handleFailure((String) reason);
            }

            @Override
            public void onSuccess(Object response) {
                handleSuccess((String) response);
            }

            public void handleSuccess(String response) {
                try {
                    DataEntity<GetSecondServiceUrlBean> result = new Gson().fromJson(response, new TypeToken<DataEntity<GetSecondServiceUrlBean>>() {
                    }.getType());
                    if (result != null && result.getErrorCode() == 0 && result.getData() != null && !ListUtil.isEmpty(result.getData().getUriList())) {
                        // Takes the last URI in the list and appends "api". For example, with
                        // three entries, index 2 is used. The result is written to the static
                        // AppConstants.serviceUrl, so later requests anywhere see it. Failures and
                        // parse errors leave serviceUrl and the second-service flag unchanged.
                        AppConstants.serviceUrl = result.getData().getUriList().get(result.getData().getUriList().size() - 1).getUri() + "api";
                        AppVarManager.getInstance().setSecondServiceEnabled(true);
                    }
                } catch (Exception e) {
                }
            }

            public void handleFailure(String reason) {

            }
        });

    }

    /**
     * Logs in to the given store with verifyLoginMerge and applies the same session setup as
     * reloginWithStore. It never calls showProgress itself, yet every outcome dismisses progress,
     * so a caller may show progress before calling.
     */
    protected void switchStore(String phoneNumber, final String storeName, final long storeId) {
        HttpRequester.getInstance(this).execute(ApiClient.getInstance().verifyLoginMerge(phoneNumber,String.valueOf(storeId)), new ResponseCallback() {

            @Override
            public void onFailure(Object reason) {
                handleFailure((String) reason);
            }

            @Override
            public void onSuccess(Object response) {
                handleSuccess((String) response);
            }

            public void handleSuccess(final String response) {
                try {
                    DataEntity<LoginInfo> result = new Gson().fromJson(response, new TypeToken<DataEntity<LoginInfo>>() {
                    }.getType());

                    if (result != null && result.getErrorCode() == 0) {
                        // The prefs are written as soon as the error code is 0, even if the data
                        // part then turns out to be null.
                        PrefsUtil.put(NewBaseActivity.this.context, "store_name", storeName);
                        PrefsUtil.put(NewBaseActivity.this.context, "store_id", storeId);
                        AppVarManager.getInstance().setExtraData("");
                        if (result.getData() != null) {
                            AppVarManager.getInstance().setStaff(result.getData().getStaff());
                            AppVarManager.getInstance().setLoginStore(result.getData().getStore());
                            AppVarManager.getInstance().setStore(result.getData().getStore());
                            AppVarManager.getInstance().setLoggedIn(true);
                            AppVarManager.getInstance().setIsFriends(result.getData().getIsFriends());

                            AppVarManager.getInstance().setToken(result.getData().getToken());
                            AppVarManager.getInstance().setCustomMenus(result.getData().getCustomMenus());
                            // Each flag is true only when the store extra exists and its field
                            // equals 1; a missing extra or any other value gives false. A null
                            // store makes getStoreExtra throw, and the catch below then shows
                            // error_prompt with the exception message.
                            if (result.getData().getStore().getStoreExtra() != null && result.getData().getStore().getStoreExtra().getVoucher_voice() == 1) {
                                AppVarManager.getInstance().setVoucherVoice(true);
                            } else {
                                AppVarManager.getInstance().setVoucherVoice(false);
                            }
                            if (result.getData().getMessages() != null) {
                                AppVarManager.getInstance().setMessages(result.getData().getMessages());
                            }

                            if (result.getData().getStore().getStoreExtra() != null) {
                                if (result.getData().getStore().getStoreExtra().getIs_printer() == 1) {
                                    AppVarManager.getInstance().setPrinterEnabled(true);
                                } else {
                                    AppVarManager.getInstance().setPrinterEnabled(false);
                                }
                            } else {
                                AppVarManager.getInstance().setPrinterEnabled(false);
                            }
                            if (result.getData().getInvoice() != null) {
                                AppVarManager.getInstance().setInvoice(result.getData().getInvoice());
                            }
                            if (result.getData().getStore().getStoreExtra() != null) {
                                if (result.getData().getStore().getStoreExtra().getMember_cert() == 1) {
                                    AppVarManager.getInstance().setMemberCert(true);
                                } else {
                                    AppVarManager.getInstance().setMemberCert(false);
                                }
                            } else {
                                AppVarManager.getInstance().setMemberCert(false);
                            }

                            // Reset before the permission task runs; persistPermissions sets it
                            // back to true if any permission id is "cardLog".
                            AppVarManager.getInstance().setCardLogEnabled(false);
                            if (!ListUtil.isEmpty(result.getData().getPermissions())) {
                                // The task writes the permissions to the database and then calls
                                // gotoMain from onPostExecute, so MainActivity opens only after
                                // the write. Without permissions, MainActivity opens at once.
                                new PermissionSaveTask().execute(result.getData().getPermissions());//保存权限记录
                                savePermissions(result.getData().getPermissions());
                            } else {
                                gotoMain();
                            }
                        } else {
                            dismissProgress();
                            Toast.makeText(NewBaseActivity.this.context, getResources().getString(R.string.error_straffinfo), Toast.LENGTH_SHORT).show();
                        }
                    } else if (result != null && result.getErrorCode() == 4) {
                        dismissProgress();
                    } else {
                        dismissProgress();
                        Toast.makeText(NewBaseActivity.this.context, getResources().getString(R.string.error_straffinfo), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    dismissProgress();
                    e.printStackTrace();
                    Toast.makeText(NewBaseActivity.this.context, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            public void handleFailure(String reason) {
                dismissProgress();
                Toast.makeText(NewBaseActivity.this.context, reason, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * An inner (non-static) class, so it can reach this activity's context and gotoMain. The
     * database work runs in doInBackground off the main thread, and the follow-up runs in
     * onPostExecute on the main thread.
     */
    public class PermissionSaveTask extends AsyncTask<List<Permissions>, Void, String> {

        @Override
        protected String doInBackground(List<Permissions>... param) {
            return persistPermissions(param);
        }

        @Override
        protected void onPostExecute(String s) {
            onPermissionsSaved(s);
        }

        /***
         * 保存权限记录
         */
        protected String persistPermissions(List<Permissions>... param) {
            // Only the first list passed to execute is used. All stored rows are deleted before
            // the new ones are saved, so the table ends up holding exactly this list.
            List<Permissions> permissions = param[0];
            PermissionDao permissionDao = new PermissionDao(OpenHelperManager.getHelper(NewBaseActivity.this.context, DatabaseHelper.class));
            permissionDao.deleteAll(permissionDao.queryAll());
            for (int i = 0; i < permissions.size(); i++) {
                if ("cardLog".equals(permissions.get(i).getPermission_id()))
                    AppVarManager.getInstance().setCardLogEnabled(true);
                permissionDao.save(permissions.get(i));
            }
            return null;
        }

        /**
         * Runs on the main thread after the database write; gotoMain also closes the loading
         * dialog.
         */
        protected void onPermissionsSaved(String s) {
            super.onPostExecute(s);
            gotoMain();
        }
    }

    /**
     * 换门店
     */
    private void reloginWithStore() {
        // Store selection example: with stores A (id 5) and B (id 9) and a current store named B,
        // currentStore becomes B and storeId is "9". With no current store, or no name match while
        // currentStore is still null, storeId is "5". The loop does not break, so the last store
        // with a matching name wins.
        List<Store> stores = null;
        String storeId=null,phoneNumber=null;
        // 判断商家是否有门店
        if (!ListUtil.isEmpty(AppVarManager.getInstance().getStores())) {
            stores = AppVarManager.getInstance().getStores();
            storeList=stores;
            if (AppVarManager.getInstance().getCurrentStore() == null) {
                storeId = String.valueOf(stores.get(0).getId());
            } else {
                for (int i = 0; i < stores.size(); i++) {
                    if (stores.get(i).getStore_name().equals(
                            AppVarManager.getInstance().getCurrentStore()
                                    .getStore_name())) {
                        currentStore = stores.get(i);
                    }
                }
                storeId = String.valueOf((currentStore == null ? stores.get(0) : currentStore).getId());
            }

        }
        phoneNumber = PrefsUtil.getString(this.context,
                "account_name");
        // If there are no stores, no saved phone number or no store id, no login request is made;
        // instead MemberWebViewActivity opens with the member web URL under "web_url".
        if (ListUtil.isEmpty(stores)|| StringUtils.isEmpty(phoneNumber)|| StringUtils.isEmpty(storeId)){
            Bundle bundle = new Bundle();
            bundle.putString("web_url", AppVarManager.getInstance().getMemberWebUrl());
            Intent intent = new Intent();
            intent.setClass(NewBaseActivity.this, MemberWebViewActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        else{

        // The progress dialog shown here is closed either by an error branch below or by gotoMain.
        showProgress(getResources().getString(R.string.progress_login));
        HttpRequester.getInstance(this).execute(ApiClient.getInstance().verifyLoginMerge(phoneNumber,storeId), new ResponseCallback() {

            @Override
            public void onFailure(Object reason) {
                handleFailure((String) reason);
            }

            @Override
            public void onSuccess(Object response) {
                handleSuccess((String) response);
            }

            public void handleSuccess(final String response) {
                try {
                    DataEntity<LoginInfo> result = new Gson().fromJson(response, new TypeToken<DataEntity<LoginInfo>>() {
                    }.getType());

                    if (result != null && result.getErrorCode() == 0) {

                        // Saves the same store whose id was sent: currentStore when a name
                        // matched, otherwise the first store in the list.
                        if (currentStore == null) {
                            PrefsUtil.put(NewBaseActivity.this.context, "store_name", storeList.get(0).getStore_name());
                            PrefsUtil.put(NewBaseActivity.this.context, "store_id", storeList.get(0).getId());
                        } else {
                            PrefsUtil.put(NewBaseActivity.this.context, "store_name", currentStore.getStore_name());
                            PrefsUtil.put(NewBaseActivity.this.context, "store_id", currentStore.getId());
                        }

                        AppVarManager.getInstance().setExtraData("");
                        // The session fields, flags and permission handling from here on match
                        // switchStore's success handler line for line, so a change to one likely
                        // belongs in the other too.
                        if (result.getData() != null) {
                            AppVarManager.getInstance().setStaff(result.getData().getStaff());
                            AppVarManager.getInstance().setLoginStore(result.getData().getStore());
                            AppVarManager.getInstance().setStore(result.getData().getStore());
                            AppVarManager.getInstance().setLoggedIn(true);
                            AppVarManager.getInstance().setIsFriends(result.getData().getIsFriends());
                            AppVarManager.getInstance().setToken(result.getData().getToken());
                            AppVarManager.getInstance().setCustomMenus(result.getData().getCustomMenus());
                            if (result.getData().getStore().getStoreExtra() != null && result.getData().getStore().getStoreExtra().getVoucher_voice() == 1) {
                                AppVarManager.getInstance().setVoucherVoice(true);
                            } else {
                                AppVarManager.getInstance().setVoucherVoice(false);
                            }
                            if (result.getData().getMessages() != null) {
                                AppVarManager.getInstance().setMessages(result.getData().getMessages());
                            }

                            if (result.getData().getStore().getStoreExtra() != null) {
                                if (result.getData().getStore().getStoreExtra().getIs_printer() == 1) {
                                    AppVarManager.getInstance().setPrinterEnabled(true);
                                } else {
                                    AppVarManager.getInstance().setPrinterEnabled(false);
                                }
                            } else {
                                AppVarManager.getInstance().setPrinterEnabled(false);
                            }
                            if (result.getData().getInvoice() != null) {
                                AppVarManager.getInstance().setInvoice(result.getData().getInvoice());
                            }
                            if (result.getData().getStore().getStoreExtra() != null) {
                                if (result.getData().getStore().getStoreExtra().getMember_cert() == 1) {
                                    AppVarManager.getInstance().setMemberCert(true);
                                } else {
                                    AppVarManager.getInstance().setMemberCert(false);
                                }
                            } else {
                                AppVarManager.getInstance().setMemberCert(false);
                            }

                            AppVarManager.getInstance().setCardLogEnabled(false);
                            // As in switchStore, MainActivity opens from PermissionSaveTask once
                            // permissions are stored, or directly when the list is empty.
                            if (!ListUtil.isEmpty(result.getData().getPermissions())) {
                                new PermissionSaveTask().execute(result.getData().getPermissions());//保存权限记录
                                savePermissions(result.getData().getPermissions());
                            } else {
                                gotoMain();
                            }

                        } else {
                            dismissProgress();
                            Toast.makeText(NewBaseActivity.this.context, getResources().getString(R.string.error_straffinfo), Toast.LENGTH_SHORT).show();
                        }

                    } else if (result != null && result.getErrorCode() == 4) {
                        dismissProgress();
                    } else {
                        dismissProgress();
                        Toast.makeText(NewBaseActivity.this.context, getResources().getString(R.string.error_straffinfo), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    dismissProgress();
                    e.printStackTrace();
                    Toast.makeText(NewBaseActivity.this.context, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            public void handleFailure(String reason) {
                dismissProgress();
                Toast.makeText(NewBaseActivity.this.context, reason, Toast.LENGTH_SHORT).show();
            }
        });
    }

    }

    /**
     * Closes any loading dialog and starts MainActivity; this screen is not finished here.
     */
    private void gotoMain() {
        dismissProgress();
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        startActivity(intent);
    }

}
