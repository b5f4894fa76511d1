/*
 * Drives the invite-allies screen with three independent requests: an eligibility check, a lookup
 * of the store's current invitation card id, and a paged keyword search for stores or members.
 * Each request starts only when isViewAttached is true; otherwise a view that is present gets
 * onRetry. Each request sends transport errors to showError. The search builds the same parameters
 * and applies the same empty-first-page rule as InviteCardPresenter's searchParams and isEmpty,
 * but without the filters.
 */
package wxsh.cardmanager.mvp.alliance.search;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.beans.alliance.SearchStoreOrVipResponse;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.util.ListUtil;

/**
 * 邀请盟友：邀请资格（/Friends/GetFriendTryQty）、本店邀请函id（/Friends/GetInvitationCard）、
 * 按关键字分页搜索商家或会员（/Store/GetStoreOrVip）。
 */
public class SearchAllyPresenter extends BasePresenter<AllyView> {

    public SearchAllyPresenter(AllyView view) {
        attachView(view);
    }

    public void loadInitialData() {
        if (!isViewAttached()) {
            if (view != null) view.onRetry();
            return;
        }
        httpRequester.request(ApiClient.getInstance().getFriendTryQty(), storeParams(),
                new DataCallback<BaseEntity>(new TypeToken<DataEntity<BaseEntity>>() {
                }.getType()) {
                    @Override
                    protected void onData(BaseEntity data) {
                        // Both outcomes go to onInvitationCheckFail. ErrorCode 0 arrives with an
                        // empty message, and any other code arrives with the server's
                        // ErrorMessage.
                        view.onInvitationCheckFail(data.getErrorCode(), data.getErrorCode() == 0 ? "" : data.getErrorMessage());
                    }

                    @Override
                    protected void onError(String msg) {
                        view.showError(msg);
                    }
                });
    }

    /**
     * 本店当前邀请函的id，还没有时为空或"0"。
     */
    public void requestInvitationId() {
        if (!isViewAttached()) {
            if (view != null) view.onRetry();
            return;
        }
        httpRequester.request(ApiClient.getInstance().getInvitationCard(), storeParams(),
                new DataCallback<JsonObject>(new TypeToken<DataEntity<JsonObject>>() {
                }.getType()) {
                    @Override
                    protected void onData(JsonObject data) {
                        // A missing or JSON-null invitation_id is reported as "", so the view
                        // receives either "" or the id string the server sent.
                        JsonElement id = data.get("invitation_id");
                        view.onInvitationIdGot(id == null || id.isJsonNull() ? "" : id.getAsString());
                    }

                    @Override
                    protected void onError(String msg) {
                        view.showError(msg);
                    }
                });
    }

    public void searchStoreOrVip(final String keyword, String storeId, final int pageIndex, int pageSize) {
        if (!isViewAttached()) {
            if (view != null) view.onRetry();
            return;
        }
        // Unlike the other two requests here, the search does not start from storeParams; the
        // store id is sent explicitly as store_id.
        RequestParams params = new RequestParams();
        params.put("keyword", keyword);
        params.put("store_id", storeId);
        params.put("PageIndex", String.valueOf(pageIndex));
        params.put("PageSize", String.valueOf(pageSize));
        httpRequester.request(ApiClient.getInstance().getStoreOrVip(), params,
                new DataCallback<SearchStoreOrVipResponse>(new TypeToken<DataEntity<SearchStoreOrVipResponse>>() {
                }.getType()) {
                    @Override
                    protected void onData(SearchStoreOrVipResponse data) {
                        // An empty first page goes to onSearchEmpty. From pageIndex 2 on, even an
                        // empty page goes to onSearchSuccess.
                        if (pageIndex == 1 && ListUtil.isEmpty(data.getStores()) && ListUtil.isEmpty(data.getVips())
                                && data.getVip() == null) {
                            view.onSearchEmpty(keyword);
                        } else {
                            view.onSearchSuccess(keyword, data);
                        }
                    }

                    @Override
                    protected void onError(String msg) {
                        view.showError(msg);
                    }
                });
    }
}
