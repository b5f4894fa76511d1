/*
 * Runs the store account's settings screen. It shows a masked phone number, the Bluetooth state,
 * the invoice state and four switches backed by the server, and it routes row taps to other
 * screens. onCreate binds views, attaches listeners and sets the invoice label once. onResume
 * refreshes everything else from AppVarManager and fetches card app info over HTTP when none is
 * cached. Each switch change goes through onCheckedChanged to a request method. Its callback saves
 * the new value in AppVarManager on success and otherwise puts the switch back, while cardAppInfo
 * is shared by the load callback, the login SMS switch and the rows that need it.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.BaseApplication;
import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.CardAppInfo;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.CardAppInfoEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.ui.alliance.InvoiceActivity;
import wxsh.cardmanager.ui.AboutActivity;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.PrefsUtil;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.ToastUtil;
import wxsh.cardmanager.view.dialog.LoadingDialog;
import wxsh.cardmanager.view.switchbutton.SwitchButton;

/**
 * The activity is its own listener for row clicks, switch changes and LoadingDialog callbacks, so
 * every interaction ends up in onClick, onCheckedChanged or onVerifyResult below.
 */
public class SafetyActivity extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, LoadingDialog.DialogListener {
    /**
     * Tappable rows. hideBottomBar gives all of them this activity as click listener, and onClick
     * tells them apart by view id.
     */
    private RelativeLayout changePhoneView, changeLoginView, changePayView,
            helpView, aboutView, qrCodeView, serveView, msgWarnView,
            bluetoothView, exitView,absorbView,invoiceView;
    private TextView phoneText, bluetoothStatusText,invoiceStateText;
    private View msgWarnLine;
    /**
     * Each switch mirrors one setting held in AppVarManager. Code that refreshes a switch uses the
     * two-argument setChecked with false, while user taps reach onCheckedChanged.
     */
    private SwitchButton msgWarnSwitch, billPrintSwitch, memberVerifySwitch, ensureCouponSwitch;
    private LinearLayout safetyBackView, homeBackView;
    /**
     * Null until onResume copies it from AppVarManager or loadCardInfo parses it from the server.
     * The about and service rows refuse to open while it is null.
     */
    private CardAppInfo cardAppInfo;
    private HttpRequester httpManager = HttpRequester.getInstance(BaseApplication.getInstance());
    /**
     * Every use checks for null before calling dismiss, so the callbacks run whether or not a
     * dialog was shown.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_safety, false, false);
        // Order matters here. handleBack fills the view fields that hideBottomBar and
        // updateInvoiceState dereference, so running them before it throws a NullPointerException.
        handleBack();
        hideBottomBar();
        highlightNavItem(3);
        // The invoice label is set only here, so it is not refreshed when the user comes back from
        // InvoiceActivity.
        updateInvoiceState();
    }

    /**
     * Despite its name, this looks up every view of activity_safety into the fields. It has to run
     * after setContentLayout in onCreate so the ids resolve.
     */
    public void handleBack() {
        homeBackView = (LinearLayout) findViewById(R.id.activity_homeage_backview);
        safetyBackView = (LinearLayout) findViewById(R.id.activity_safety_backview);
        changePhoneView = (RelativeLayout) findViewById(R.id.activity_safety_changephone);
        phoneText = (TextView) findViewById(R.id.activity_safety_phone);
        changeLoginView = (RelativeLayout) findViewById(R.id.activity_safety_changelogin);
        changePayView = (RelativeLayout) findViewById(R.id.activity_safety_changePay);
        helpView = (RelativeLayout) findViewById(R.id.activity_safety_help);
        aboutView = (RelativeLayout) findViewById(R.id.activity_safety_about);
        qrCodeView = (RelativeLayout) findViewById(R.id.activity_safety_myqrcode);
        serveView = (RelativeLayout) findViewById(R.id.activity_safety_serve);
        msgWarnLine = findViewById(R.id.activity_safety_msgwarnline);
        msgWarnView = (RelativeLayout) findViewById(R.id.activity_safety_msgwarnview);
        msgWarnSwitch = (SwitchButton) findViewById(R.id.activity_safety_msgwarn);
        bluetoothView = (RelativeLayout) findViewById(R.id.activity_safety_bluetoothview);
        bluetoothStatusText = (TextView) findViewById(R.id.activity_safety_bluetoothstatus);
        billPrintSwitch = (SwitchButton) findViewById(R.id.activity_safety_billprint);
        memberVerifySwitch = (SwitchButton) findViewById(R.id.activity_safety_member_verify);
        ensureCouponSwitch = (SwitchButton) findViewById(R.id.activity_safety_ensure_coupon);
        exitView = (RelativeLayout) findViewById(R.id.activity_safety_exitview);
        absorbView = (RelativeLayout) findViewById(R.id.activity_safety_absorb);
        invoiceView=(RelativeLayout)findViewById(R.id.activity_safety_fapiao);
        invoiceStateText=(TextView)findViewById(R.id.fapiao_state);
    }

    /**
     * Despite its name, this only registers listeners: rows and both back views go to onClick, and
     * the four switches go to onCheckedChanged.
     */
    private void hideBottomBar() {
        homeBackView.setOnClickListener(this);
        safetyBackView.setOnClickListener(this);
        changePhoneView.setOnClickListener(this);
        changeLoginView.setOnClickListener(this);
        changePayView.setOnClickListener(this);
        helpView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        serveView.setOnClickListener(this);
        qrCodeView.setOnClickListener(this);
        bluetoothView.setOnClickListener(this);
        exitView.setOnClickListener(this);
        msgWarnSwitch.setOnCheckedChangeListener(this);
        billPrintSwitch.setOnCheckedChangeListener(this);
        memberVerifySwitch.setOnCheckedChangeListener(this);
        ensureCouponSwitch.setOnCheckedChangeListener(this);
        absorbView.setOnClickListener(this);
        invoiceView.setOnClickListener(this);

    }

    /**
     * Called from every onResume, so values changed on child screens, such as the Bluetooth
     * connection or the login user, show up when the user returns.
     */
    private void updateViews() {
        String phone = PrefsUtil.getString(this, "account_name");
        // Mask the middle digits of the phone number
        if (!StringUtils.isEmpty(phone) && phone.length() > 7) {
            phoneText.setText(phone.substring(0, 3) + "****" + phone.substring(7));
        } else {
            phoneText.setText("");
        }

        // The message warning row and the view before it are shown or hidden together, and only
        // for a super admin login user.
        if (AppVarManager.getInstance().getLoginUser().superAdmin()) {
            msgWarnLine.setVisibility(View.VISIBLE);
            msgWarnView.setVisibility(View.VISIBLE);
        } else {
            msgWarnLine.setVisibility(View.GONE);
            msgWarnView.setVisibility(View.GONE);
        }

        if (AppVarManager.getInstance().isBluetoothConnected()) {
            bluetoothStatusText.setText(getResources().getString(R.string.text_bluetooth_connect));
        } else {
            bluetoothStatusText.setText(getResources().getString(R.string.text_bluetooth_disconnect));
        }
        // These re-read the cached flags, so the switches match AppVarManager even if an earlier
        // request failed.
        updateBillPrintSwitch();
        updateMemberVerifySwitch();
        updateEnsureCouponSwitch();


    }





    /**
     * Maps the invoice status string to a label. "0" has one label, "1" and "2" share a label, and
     * "3" and "4" each have their own. Any other status leaves the text visible with whatever it
     * held before.
     */
    private void updateInvoiceState(){
        if (AppVarManager.getInstance().getInvoiceInfo()!=null){
            String state=AppVarManager.getInstance().getInvoiceInfo().getStatus();
            invoiceStateText.setVisibility(View.VISIBLE);
            if ("0".equals(state)){
                invoiceStateText.setText("未申请");
            }else if ("1".equals(state)||"2".equals(state)){
                invoiceStateText.setText("已申请");
            }else if ("3".equals(state)){
                invoiceStateText.setText("发货中");
            }else if ("4".equals(state)){
                invoiceStateText.setText("开票完成");
            }}else {
            invoiceStateText.setVisibility(View.GONE);
        }
    }

    private void updateBillPrintSwitch() {
        // The switch always shows the stored flag, never the value that was requested. The request
        // callbacks call this after both success and failure, and only success changes the flag
        // first.
        billPrintSwitch.setChecked(AppVarManager.getInstance().isBillPrintEnabled(), false);
    }

    private void updateMemberVerifySwitch() {
        memberVerifySwitch.setChecked(AppVarManager.getInstance().isMemberVerifyEnabled(), false);
    }

    private void updateEnsureCouponSwitch() {
        ensureCouponSwitch.setChecked(AppVarManager.getInstance().isEnsureCouponEnabled(), false);
    }

    /**
     * Fetches card app info, stores it in the field and in AppVarManager, then syncs the login SMS
     * switch. onResume calls it only when AppVarManager has nothing cached.
     */
    private void loadCardInfo() {
        HttpRequester requester = HttpRequester.getInstance(this);
        requester.getString(ApiClient.getInstance().getCardAppInfo(), new ResponseCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                String response = (String) obj;
                parseResponse(response);

            }

            @Override
            public void onFailure(Object obj) {
                String error = (String) obj;
                showError(error);
            }

            public void parseResponse(String response) {
                try {
                    // The anonymous TypeToken subclass keeps the nested generic type, so Gson
                    // builds DataEntity, CardAppInfoEntity and CardAppInfo rather than plain maps.
                    DataEntity<CardAppInfoEntity<CardAppInfo>> responseObj = new Gson()
                            .fromJson(response, new TypeToken<DataEntity<CardAppInfoEntity<CardAppInfo>>>() {
                            }.getType());
                    // A null body, a nonzero errorCode or a missing data level returns silently.
                    // cardAppInfo stays as it was, so while it is still null the about and service
                    // rows keep showing the error toast.
                    if (responseObj == null || responseObj.getErrorCode() != 0 ||
                            responseObj.getData() == null || responseObj.getData().getCardAppInfo() == null)
                        return;
                    cardAppInfo = responseObj.getData().getCardAppInfo();
                    // Caching it here lets later onResume calls skip the request and read the
                    // object straight from AppVarManager.
                    AppVarManager.getInstance().setCardAppInfo(cardAppInfo);
                    updateLoginSmsSwitch();
                } catch (Exception e) {
                    // Parse failures are only printed, and the user sees nothing.
                    e.printStackTrace();
                }
            }

            public void showError(String error) {
                // The failure payload is cast to String and shown as it arrives.
                Toast.makeText(SafetyActivity.this, error, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Uses the stored account name as the phone number and sends the old and new passwords. The
     * outcome is reported only by toast and changes no local state.
     */
    private void changePayPassword(String oldPassword, String newPassword) {
        HttpRequester requester = HttpRequester.getInstance(this);
        String phone = PrefsUtil.getString(this, "account_name");
        requester.getString(ApiClient.getInstance().changeStorePayPassword(phone, oldPassword, newPassword), new ResponseCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                String response = (String) obj;
                parseResponse(response);

            }

            @Override
            public void onFailure(Object obj) {
                String error = (String) obj;
                showError(error);
            }

            ;

            public void parseResponse(String response) {
                try {
                    BaseEntity responseObj = new Gson()
                            .fromJson(response, new TypeToken<BaseEntity>() {
                            }.getType());
                    // Both branches and the catch close any dialog before showing the success or
                    // error toast, so the dialog never outlives the request.
                    if (responseObj != null && responseObj.getErrorCode() == 0) {
                        if (loadingDialog != null) loadingDialog.dismiss();
                        Toast.makeText(SafetyActivity.this, getResources().getString(R.string.text_passwordpay_changesuccess), Toast.LENGTH_SHORT).show();
                    } else {
                        if (loadingDialog != null) loadingDialog.dismiss();
                        Toast.makeText(SafetyActivity.this, getResources().getString(R.string.text_passwordpay_changeerror), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (loadingDialog != null) loadingDialog.dismiss();
                    Toast.makeText(SafetyActivity.this, getResources().getString(R.string.text_passwordpay_changeerror), Toast.LENGTH_SHORT).show();
                }
            }

            public void showError(String error) {
                if (loadingDialog != null) loadingDialog.dismiss();
                Toast.makeText(SafetyActivity.this, error, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Same flow as changePayPassword, but sends only the new password and uses the "set" messages.
     */
    private void setPayPassword(String password) {
        HttpRequester requester = HttpRequester.getInstance(this);
        String phone = PrefsUtil.getString(this, "account_name");
        requester.getString(ApiClient.getInstance().resetStorePayPassword(phone, password), new ResponseCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                String response = (String) obj;
                parseResponse(response);

            }

            @Override
            public void onFailure(Object obj) {
                String error = (String) obj;
                showError(error);
            }

            ;

            public void parseResponse(String response) {
                try {
                    BaseEntity responseObj = new Gson()
                            .fromJson(response, new TypeToken<BaseEntity>() {
                            }.getType());
                    if (responseObj != null && responseObj.getErrorCode() == 0) {
                        if (loadingDialog != null) loadingDialog.dismiss();
                        Toast.makeText(SafetyActivity.this, getResources().getString(R.string.text_passwordpay_setsuccess), Toast.LENGTH_SHORT).show();
                    } else {
                        if (loadingDialog != null) loadingDialog.dismiss();
                        Toast.makeText(SafetyActivity.this, getResources().getString(R.string.text_passwordpay_seterror), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (loadingDialog != null) loadingDialog.dismiss();
                    Toast.makeText(SafetyActivity.this, getResources().getString(R.string.text_passwordpay_seterror), Toast.LENGTH_SHORT).show();
                }
            }

            public void showError(String error) {
                if (loadingDialog != null) loadingDialog.dismiss();
                Toast.makeText(SafetyActivity.this, error, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Only a loginSms of 1 checks the switch; any other value unchecks it. cardAppInfo must be
     * non-null, and both callers assign it just before calling.
     */
    private void updateLoginSmsSwitch() {
        msgWarnSwitch.setChecked(cardAppInfo.getLoginSms() == 1);
    }

    /**
     * Views are refreshed before the card info branch, so the switches and labels update even
     * while the network load is pending.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateViews();
        // Either loads card info from the network or reuses the cached object. Both paths end by
        // syncing the login SMS switch.
        if (AppVarManager.getInstance().getCardAppInfo() == null) {
            loadCardInfo();
        } else {
            cardAppInfo = AppVarManager.getInstance().getCardAppInfo();
            updateLoginSmsSwitch();
        }
    }

    @Override
    public void onClick(View arg0) {

        // Dispatches on the tapped view's id. Ids that are not listed fall through and do nothing.
        switch (arg0.getId()) {
            case R.id.activity_homeage_backview:
                returnToMain();
                break;
            case R.id.activity_safety_bluetoothview:
                startActivity(new Intent(this, BluetoothActivity.class));
                break;
            case R.id.activity_safety_backview:
                finish();
                break;
            case R.id.activity_safety_changephone:
                Intent changephoneint = new Intent();
                changephoneint.setClass(this, ChangePhoneNumberActivity.class);
                startActivity(changephoneint);
                break;
            case R.id.activity_safety_changelogin:
                Intent changeloginint = new Intent();
                changeloginint.setClass(this, ChangeLoginPasswordActivity.class);
                startActivity(changeloginint);
                break;
            case R.id.activity_safety_changePay:
                startActivity(new Intent(this, SetPayPwdActivity.class));
                break;
            case R.id.activity_safety_help:
                Intent helpint = new Intent();
                helpint.setClass(this, HelpFeedBackActivity.class);
                startActivity(helpint);
                break;
            case R.id.activity_safety_about:
                // AboutActivity gets the whole CardAppInfo as a parcelable under "card_info".
                // Without it the tap shows error_cardinfo and returns.
                if (cardAppInfo == null) {
                    Toast.makeText(this, getResources().getString(R.string.error_cardinfo), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("card_info", cardAppInfo);

                    Intent intent = new Intent();
                    intent.setClass(this, AboutActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.activity_safety_serve:
                if (cardAppInfo == null) {
                    Toast.makeText(this, getResources().getString(R.string.error_cardinfo), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Bundle bundle = new Bundle();
                    // WebViewActivity gets the service link under "web_url". This needs the same
                    // loaded cardAppInfo as the about row.
                    bundle.putString("web_url", cardAppInfo.getService_link());
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.activity_safety_myqrcode:
                Bundle bundle = new Bundle();
                // The store QR screen is started with the int 100 under the "code" extra.
                bundle.putInt("code", 100);
                Intent intent = new Intent(this, ReceiveQrCodeActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.activity_safety_exitview:
                reLogin(false);
                break;
            case R.id.activity_safety_absorb:
                Intent absing=new Intent();
                absing.setClass(context, CardActivity.class);
                startActivity(absing);
                break;
            case R.id.activity_safety_fapiao:
                // Opens the invoice screen only when invoice info is present, using the same check
                // that showed or hid the state label.
                if (AppVarManager.getInstance().getInvoiceInfo()!=null){
                    startActivity(new Intent(this, InvoiceActivity.class));
                }else {
                    ToastUtil.show("未开通发票申请功能");
                }
                break;
        }
    }

    @Override
    public void onVerifyResult(int actionID, String sourcePassword, String modifyPassword) {
        if (loadingDialog != null) loadingDialog.dismiss();
        switch (actionID) {
            case 4000:
                setPayPassword(modifyPassword);
                break;
            case 4002:
                changePayPassword(sourcePassword, modifyPassword);
                break;
        }
    }

    /**
     * Sends 1 or 0 for the login SMS setting. Unlike the other switches, a failure restores the
     * switch to the negation of the requested value rather than re-reading a stored flag.
     */
    private void requestLoginSms(final boolean enabled) {
        HttpRequester requester = HttpRequester.getInstance(this);
        requester.getString(ApiClient.getInstance().setLoginSmsEnabled(enabled ? 1 : 0), new ResponseCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                String response = (String) obj;
                parseResponse(response);

            }

            @Override
            public void onFailure(Object obj) {
                String error = (String) obj;
                showError(error);
            }

            ;

            public void parseResponse(String response) {
                try {
                    BaseEntity responseObj = new Gson()
                            .fromJson(response, new TypeToken<BaseEntity>() {
                            }.getType());
                    // A null body or nonzero errorCode counts as a rejection, so the switch goes
                    // back to its state before the tap.
                    if (responseObj == null || responseObj.getErrorCode() != 0) {
                        msgWarnSwitch.setChecked(!enabled, false);
                    } else {
                        // On success the value is written to both the AppVarManager copy and the
                        // field, so the next onResume does not bring the old state back.
                        if (AppVarManager.getInstance().getCardAppInfo() != null) {
                            AppVarManager.getInstance().getCardAppInfo().setLoginSms(enabled ? 1 : 0);
                        }
                        if (cardAppInfo != null) {
                            cardAppInfo.setLoginSms(enabled ? 1 : 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msgWarnSwitch.setChecked(!enabled, false);
                }
            }

            public void showError(String error) {
                msgWarnSwitch.setChecked(!enabled, false);
                Toast.makeText(SafetyActivity.this, error, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Saves the store extra field "is_printer" as "1" or "0". The switch is then reset from
     * AppVarManager, which changes only when the server returns errorCode 0.
     */
    private void requestBillPrint(final boolean enabled) {
        HttpRequester requester = HttpRequester.getInstance(this);
        requester.getString(ApiClient.getInstance().setStoreExtraField("is_printer", String.valueOf(enabled ? 1 : 0)), new ResponseCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                String response = (String) obj;
                parseResponse(response);
            }

            @Override
            public void onFailure(Object obj) {
                String error = (String) obj;
                showError(error);
            }

            ;

            public void parseResponse(String response) {
                try {
                    BaseEntity responseObj = new Gson()
                            .fromJson(response, new TypeToken<BaseEntity>() {
                            }.getType());
                    if (responseObj != null && responseObj.getErrorCode() == 0) {
                        AppVarManager.getInstance().setBillPrintEnabled(enabled);
                    }
                    // Runs in every branch. After a failure the stored flag is unchanged, so this
                    // puts the switch back where it was.
                    updateBillPrintSwitch();
                } catch (Exception e) {
                    e.printStackTrace();
                    updateBillPrintSwitch();
                }
            }

            public void showError(String error) {
                updateBillPrintSwitch();
                Toast.makeText(SafetyActivity.this, error, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Same pattern as requestBillPrint, but with the extra field "member_cert" and the member
     * verify flag.
     */
    private void requestMemberVerify(final boolean enabled) {
        HttpRequester requester = HttpRequester.getInstance(this);
        requester.getString(ApiClient.getInstance().setStoreExtraField("member_cert", String.valueOf(enabled ? 1 : 0)), new ResponseCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                String response = (String) obj;
                parseResponse(response);
            }

            @Override
            public void onFailure(Object obj) {
                String error = (String) obj;
                showError(error);
            }

            ;

            public void parseResponse(String response) {
                try {
                    BaseEntity responseObj = new Gson()
                            .fromJson(response, new TypeToken<BaseEntity>() {
                            }.getType());
                    if (responseObj != null && responseObj.getErrorCode() == 0) {
                        AppVarManager.getInstance().setMemberVerifyEnabled(enabled);
                    }
                    updateMemberVerifySwitch();
                } catch (Exception e) {
                    e.printStackTrace();
                    updateMemberVerifySwitch();
                }
            }

            public void showError(String error) {
                updateMemberVerifySwitch();
                Toast.makeText(SafetyActivity.this, error, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Despite its name, this serves the ensure coupon switch. The request sends only the current
     * store id to setVoucherVoice, and enabled is applied to the local flag when errorCode is 0.
     */
    public void setTranslucentStatus(final boolean enabled) {
        HttpRequester sharedRequester = this.httpManager;
        // Needs a non-null current store in AppVarManager, because getId is called on it directly.
        String id = String.valueOf(AppVarManager.getInstance().getCurrentStore().getId());
        HttpRequester.getInstance(this).getString(ApiClient.getInstance().setVoucherVoice(id), new ResponseCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                parseResponse((String) obj);
            }

            @Override
            public void onFailure(Object obj) {
                showError((String) obj);
            }

            public void parseResponse(String response) {
                try {
                    BaseEntity responseObj = new Gson().
                            fromJson(response, new TypeToken<BaseEntity>() {
                            }.getType());
                    if (responseObj != null && responseObj.getErrorCode() == 0) {
                        AppVarManager.getInstance().setEnsureCouponEnabled(enabled);
                    }
                    // As with the other settings, the switch is re-read from the stored flag, so a
                    // failed or rejected request shows the old state again.
                    updateEnsureCouponSwitch();
                } catch (Exception exception) {
                    exception.printStackTrace();
                    updateEnsureCouponSwitch();
                }
            }

            public void showError(String error) {
                updateEnsureCouponSwitch();
                Toast.makeText(SafetyActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (compoundButton == msgWarnSwitch) {
            requestLoginSms(checked);
        } else if (compoundButton == billPrintSwitch) {
            requestBillPrint(checked);
        } else if (compoundButton == memberVerifySwitch) {
            requestMemberVerify(checked);
        } else if (compoundButton == ensureCouponSwitch) {
            setTranslucentStatus(checked);
        }
    }

    @Override
    public void onCancel() {}

}
