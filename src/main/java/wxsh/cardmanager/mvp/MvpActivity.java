/*
 * Base activity for MVP screens: the presenter is built during onCreate, the title hooks run from
 * onPostCreate, and the presenter's view is cleared in onDestroy. Subclasses supply
 * createPresenter, and each link of the creation chain can be overridden instead. The loading,
 * message and error methods are aliases forwarding to BaseNewActivity helpers.
 */
package wxsh.cardmanager.mvp;

import android.content.Context;
import android.os.Bundle;

import wxsh.cardmanager.base.BaseNewActivity;
import wxsh.cardmanager.util.dialog.DialogUtils;

/**
 * MVP界面基类：onCreate中创建Presenter（initPresenter → createPresenterFactory → createPresenter），
 * onCreate结束后初始化标题（initTitle → initTitleBar → clearTitle），销毁时解绑View。
 */
public abstract class MvpActivity extends BaseNewActivity {

    /**
     * These three fields always hold the same presenter, set together in onCreate.
     */
    protected BasePresenter presenter;
    protected BasePresenter mPresenter;
    protected BasePresenter mvpPresenter;
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Created after super.onCreate, so code run by the base class's onCreate sees it as null;
        // attachView is not called here.
        presenter = initPresenter();
        mPresenter = presenter;
        mvpPresenter = presenter;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onCreate and onStart, so the title hooks run after the
        // subclass's own onCreate.
        initTitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // createPresenter may return null, hence the check.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    protected BasePresenter initPresenter() {
        return createPresenterFactory();
    }

    protected BasePresenter createPresenterFactory() {
        return createPresenter();
    }

    protected abstract BasePresenter createPresenter();

    protected void initTitle() {
        initTitleBar();
    }

    protected void initTitleBar() {
        clearTitle();
    }

    protected void clearTitle() {
    }

    public void showLoading() {
        // Empty message and not cancelable.
        showCancelableLoadingDialog("", false);
    }

    public void showLoading(String message, boolean cancelable) {
        showCancelableLoadingDialog(message, cancelable);
    }

    public void showLoadingDialog(String message, boolean cancelable) {
        showCancelableLoadingDialog(message, cancelable);
    }

    public void showProgressDialog(String message, boolean cancelable) {
        showCancelableLoadingDialog(message, cancelable);
    }

    public void showDefaultLoading() {
        showLoading();
    }

    public void showProgress() {
        showLoading();
    }

    public void showProgressDialog() {
        showLoading();
    }

    public void hideLoading() {
        dismissLoadingDialog();
    }

    public void hideProgress() {
        dismissLoadingDialog();
    }

    public void dismissLoading() {
        dismissLoadingDialog();
    }

    public void dismissProgressDialog() {
        dismissLoadingDialog();
    }

    public void showMessage(String message) {
        showToast(message);
    }

    /**
     * 请求失败（含无网络）时的默认处理：关闭加载框，提示重试。
     */
    public void showErrorView() {
        // Closes the loading dialog before showing the error dialog for this activity's class.
        hideLoading();
        showErrorLayout();
    }

    public void showErrorLayout() {
        DialogUtils.showErrorDialog(this, getClass());
    }
}
