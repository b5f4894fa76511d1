/*
 * Receives the outcome of each password-recovery step, as success or as failure with a message.
 */
package wxsh.cardmanager.mvp.contract.forgetpwd;

import wxsh.cardmanager.mvp.BaseView;

/**
 * 找回密码界面。
 */
public interface ForgetPwdView extends BaseView {

    void showLoading();

    void onSendCodeSuccess();

    void onSendCodeFailed(String json);

    void onChangePwdSuccess();

    void onChangePwdFailed(String error);
}
