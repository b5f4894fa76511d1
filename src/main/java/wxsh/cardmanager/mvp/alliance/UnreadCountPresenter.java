/*
 * Fetches the store's alliance friend summary and passes only its unread message count on to
 * UnreadCountView.
 */
package wxsh.cardmanager.mvp.alliance;

import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.beans.alliance.AllyFriendsBaseBean;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.mvp.BasePresenter;

/**
 * 取我的盟友（/Friends/MyFriends）里的未读消息数。
 */
public class UnreadCountPresenter extends BasePresenter<UnreadCountView> {

    public UnreadCountPresenter(UnreadCountView view) {
        attachView(view);
    }

    public void loadUnreadCount() {
        // When isViewAttached is false but a view is set, the view gets showNetworkError; with no
        // view nothing happens.
        if (!isViewAttached()) {
            if (view != null) view.showNetworkError();
            return;
        }
        httpRequester.request(ApiClient.getInstance().getMyFriends(), storeParams(),
                new DataCallback<AllyFriendsBaseBean>(new TypeToken<DataEntity<AllyFriendsBaseBean>>() {
                }.getType()) {
                    @Override
                    protected void onData(AllyFriendsBaseBean data) {
                        // The request can succeed while Data still carries an error. Only
                        // ErrorCode 0 shows the count; any other code shows its ErrorMessage
                        // through showError, the same callback used for transport errors.
                        if (data.getErrorCode() == 0) {
                            view.showUnreadCount(data.getNoreadmessagecount());
                        } else {
                            view.showError(data.getErrorMessage());
                        }
                    }

                    @Override
                    protected void onError(String msg) {
                        view.showError(msg);
                    }
                });
    }
}
