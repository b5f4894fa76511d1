/*
 * Callbacks AllyFriendsPresenter makes with a loaded friend list, with the stores-saved result, or
 * with an error message for either request.
 */
package wxsh.cardmanager.mvp.coupon.detail;

import org.json.JSONException;

import wxsh.cardmanager.beans.alliance.AllyFriendsBaseBean;
import wxsh.cardmanager.mvp.BaseView;

public interface AllyFriendsView extends BaseView {
    void showAllyFriends(AllyFriendsBaseBean entity) throws JSONException;

    void showLoadError(String errorMsg);

    void onStoresSaved();

    void showSaveError(String errorMsg);

}
