/*
 * View type for ShellPresenter; it adds nothing to BaseView.
 */
package wxsh.cardmanager.mvp.coupon.detail;

import wxsh.cardmanager.mvp.BaseView;

public interface ShellView extends BaseView {
}
