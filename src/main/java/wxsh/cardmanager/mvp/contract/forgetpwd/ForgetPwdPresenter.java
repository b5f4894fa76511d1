/*
 * Runs the two-step password recovery. sendCode asks the server to text a code after a picture
 * code, and changePwd then sets the new password with that code. Each step reports only success or
 * failure to the view.
 */
package wxsh.cardmanager.mvp.contract.forgetpwd;

import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.ResponseCallback;
import wxsh.cardmanager.mvp.BasePresenter;

/**
 * 找回密码：凭图片验证码发短信验证码（/Member/RetrievePassword），
 * 再凭短信验证码设新密码（/Member/UpdatePassword）。
 */
public class ForgetPwdPresenter extends BasePresenter<ForgetPwdView> {

    /**
     * Fixed text shown when isViewAttached refuses a request, instead of any server message.
     */
    private static final String NETWORK_ERROR = "网络连接失败，请检查网络设置后重试";

    public ForgetPwdPresenter(ForgetPwdView view) {
        attachView(view);
    }

    public void sendCode(String phone, String picCode) {
        // The failure is still reported when a view reference is held but isViewAttached returns
        // false.
        if (!isViewAttached()) {
            if (view != null) view.onSendCodeFailed(NETWORK_ERROR);
            return;
        }
        httpRequester.request(ApiClient.getInstance().retrievePassword(phone, picCode), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Any success response counts, and its body is not read.
                if (view != null) view.onSendCodeSuccess();
            }

            @Override
            public void onFailure(String response) {
                // The raw failure text is passed on unchanged for the view to show.
                if (view != null) view.onSendCodeFailed(response);
            }
        });
    }

    public void changePwd(String phone, String code, String pwd) {
        if (!isViewAttached()) {
            if (view != null) view.onChangePwdFailed(NETWORK_ERROR);
            return;
        }
        httpRequester.request(ApiClient.getInstance().updatePassword(phone, code, pwd), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (view != null) view.onChangePwdSuccess();
            }

            @Override
            public void onFailure(String response) {
                if (view != null) view.onChangePwdFailed(response);
            }
        });
    }
}
