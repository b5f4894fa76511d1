/*
 * View interface that adds nothing to BaseView and serves as EmptyPresenter's view type.
 */
package wxsh.cardmanager.mvp.empty;

import wxsh.cardmanager.mvp.BaseView;

public interface EmptyView extends BaseView {
}
