/*
 * Base fragment for MVP screens: builds its presenter in onCreate, forwards BaseFragment's
 * initData through init to afterCreate, and detaches the presenter on destroy. It owns one loading
 * dialog, created on first use. Errors and the request-finished hooks all end in finishRequest,
 * which shows a network-error dialog.
 */
package wxsh.cardmanager.mvp;

import android.os.Bundle;

import wxsh.cardmanager.base.BaseFragment;
import wxsh.cardmanager.util.dialog.DialogUtils;
import wxsh.cardmanager.util.dialog.widget.LoadingDialog;

/**
 * MVP Fragment基类：onCreate中由getPresenter()创建Presenter，
 * 视图创建后依次调用initData → init → afterCreate，销毁时解绑View。
 */
public abstract class MvpFragment extends BaseFragment {

    protected BasePresenter presenter;
    protected BasePresenter mPresenter;
    protected BasePresenter mvpPresenter;
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Only creates the presenter; attaching the view is left to the subclass.
        presenter = getPresenter();
        mPresenter = presenter;
        mvpPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        // Dismisses the loading dialog before the fragment is torn down.
        hideLoading();
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    protected abstract BasePresenter getPresenter();

    @Override
    protected void initData(Bundle savedInstanceState) {
        init(savedInstanceState);
    }

    protected void init(Bundle savedInstanceState) {
        afterCreate(savedInstanceState);
    }

    protected void afterCreate(Bundle savedInstanceState) {
    }

    /**
     * 重新加载数据，由所在Activity在恢复时调用。
     */
    public void updateData() {
    }

    public void showLoading(String message) {
        // Created once and reused; back press and outside taps don't close it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // While already showing, the message is left unchanged, so a second call with new text
        // does nothing.
        if (!loadingDialog.isShowing()) {
            loadingDialog.setMessage(message);
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showMessage(String message) {
        showToast(message);
    }

    /**
     * 无网络时（BaseView.showNetworkError）走到这里：onRequestFinished → onComplete。
     */
    public void showErrorView() {
        onRequestFinished();
    }

    public void onRequestFinished() {
        onComplete();
    }

    public void onComplete() {
        // onComplete, refreshView and onRequestComplete all end by showing the network-error
        // dialog.
        hideLoading();
        finishRequest();
    }

    protected void finishRequest() {
        DialogUtils.showNetworkErrorDialog(getActivity());
    }

    protected void refreshView() {
        finishRequest();
    }

    protected void onRequestComplete() {
        finishRequest();
    }
}
