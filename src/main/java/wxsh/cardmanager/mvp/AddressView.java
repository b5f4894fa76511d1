/*
 * Address request callbacks; the tag tells which request finished or failed.
 */
package wxsh.cardmanager.mvp;

/**
 * AddressPresenter的回调；tag区分请求："getAddress"、"commitAddress"、"deleteAddress"。
 */
public interface AddressView extends BaseView {

    void showResult(String tag, Object data);

    void showError(String tag, String msg);
}
