/*
 * Member account tab: shows the member's name and phone and sends taps on to the card list, card
 * application, common questions, password and logout screens. The phone line starts with the saved
 * account name and switches to the member's own phone when the cached member has one. Logout sends
 * a request to the server and then calls logout(false), whether the request succeeds or fails.
 */
package wxsh.cardmanager.ui.clientnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.PrefsUtil;
import wxsh.cardmanager.util.StringUtils;

/**
 * <p>我的（会员端）</p>
 */
public class NewMyAccountActivity extends NewBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            finish();
            return;
        }
        setContentLayout(R.layout.activity_newmyaccount, true, false);
        // Each tab screen passes its own index: this one uses 2 and the message list uses 1.
        highlightTab(2);
        // The saved account name is shown as the phone when there is no cached member or the
        // member's phone is empty.
        String phone = PrefsUtil.getString(this, "account_name");
        Vips member = AppVarManager.getInstance().getMember();
        // With no cached member, the name view keeps the text from the layout.
        if (member != null) {
            ((TextView) findViewById(R.id.activity_newmyaccount_name)).setText(StringUtils.toSafeString(member.getMember_name()));
            if (!StringUtils.isEmpty(member.getPhone())) {
                phone = member.getPhone();
            }
        }
        ((TextView) findViewById(R.id.activity_newmyaccount_phone)).setText(StringUtils.toSafeString(phone));
        int[] ids = {R.id.activity_newmyaccount_cards, R.id.activity_newmyaccount_dealcard, R.id.activity_newmyaccount_question,
                R.id.activity_newmyaccount_password, R.id.activity_newmyaccount_logout};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_newmyaccount_cards:
                startActivity(new Intent(this, HomeageActivity.class));
                break;
            case R.id.activity_newmyaccount_dealcard:
                startActivity(new Intent(this, NewDealCardActivity.class));
                break;
            case R.id.activity_newmyaccount_question:
                startActivity(new Intent(this, NewCommonQuestionActivity.class));
                break;
            case R.id.activity_newmyaccount_password:
                startActivity(new Intent(this, NewForgetPwdActivity.class));
                break;
            case R.id.activity_newmyaccount_logout:
                logoutMember();
                break;
        }
    }

    /**
     * 通知服务器注销后回到登录页；服务器不通时也在本地注销
     */
    private void logoutMember() {
        showProgress(getResources().getString(R.string.progress_loading));
        // The logout request carries the saved account name and password.
        HttpRequester.getInstance(this).getString(ApiClient.getInstance().logoutMember(PrefsUtil.getString(this, "account_name"),
                PrefsUtil.getString(this, "account_pwd")), new ResponseCallbacks.ResponseCallback<String>() {

            // The reply body is never read: success and failure both end in logout(false), so the
            // member is signed out even when the server cannot be reached.
            @Override
            public void onSuccess(String response) {
                dismissProgress();
                logout(false);
            }

            @Override
            public void onFailure(String message) {
                dismissProgress();
                logout(false);
            }
        });
    }
}
