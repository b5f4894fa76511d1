/*
 * Searches for stores or members to invite, then sends them an invitation card. The search adds
 * the card's keyword, industry, district and distance filters to the shared searchParams helper,
 * and InviteCardPresenter's SEARCH type and isEmpty rule decide how results are parsed and when a
 * page counts as empty. sendInvitation builds its request with invitationParams and handles the
 * reply with InviteCallback. Each outcome of that callback is then mapped onto an AllySearchView
 * method.
 */
package wxsh.cardmanager.mvp.alliance;

import java.util.ArrayList;
import java.util.HashMap;

import wxsh.cardmanager.beans.alliance.SearchStoreOrVipResponse;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.mvp.alliance.InviteCardPresenter.InviteCallback;

/**
 * 选择盟友：按关键字和邀请函的行业、区域、距离条件分页搜索商家或会员（/Store/GetStoreOrVip），
 * 再把邀请函发给选中的商家或会员（/Friends/Invite）。
 */
public class AllySearchPresenter extends BasePresenter<AllySearchView> {

    public AllySearchPresenter(AllySearchView view) {
        attachView(view);
    }

    /**
     * storeClassJson、districtJson为id的JSON数组；fromInviteCard表示按邀请函的条件过滤。
     */
    public void search(final String keyword, String storeId, String inviteType, boolean fromInviteCard,
                       String storeClassJson, String districtJson, String distance, final int pageIndex, int pageSize) {
        // When isViewAttached is false but a view is still set, the view gets onRetry; with no
        // view the call does nothing.
        if (!isViewAttached()) {
            if (view != null) view.onRetry();
            return;
        }
        RequestParams params = InviteCardPresenter.searchParams(keyword, storeId, pageIndex, pageSize);
        params.put("invite_type", inviteType);
        // The flag goes out as the string "1" or "0". storeClassJson and districtJson are passed
        // through unchanged as already-encoded JSON arrays.
        params.put("from_card", fromInviteCard ? "1" : "0");
        params.put("store_class", storeClassJson);
        params.put("district", districtJson);
        params.put("distance", distance);
        httpRequester.request(ApiClient.getInstance().getStoreOrVip(), params,
                new DataCallback<SearchStoreOrVipResponse>(InviteCardPresenter.SEARCH) {
                    @Override
                    protected void onData(SearchStoreOrVipResponse data) {
                        // Only an empty first page counts as no result. An empty later page, for
                        // example pageIndex 3, still goes to onSearchSuccess with its empty data.
                        if (pageIndex == 1 && InviteCardPresenter.isEmpty(data)) {
                            view.onSearchEmpty(keyword);
                        } else {
                            view.onSearchSuccess(keyword, data);
                        }
                    }

                    @Override
                    protected void onError(String msg) {
                        view.onRequestError(msg);
                    }
                });
    }

    public void sendInvitation(ArrayList<String> storeIds, ArrayList<String> phones, String invitationId,
                               ArrayList<HashMap<String, String>> members) {
        if (!isViewAttached()) {
            // A send that cannot start reports the string "NetWorkError" through onRequestError,
            // while a search that cannot start calls onRetry.
            if (view != null) view.onRequestError("NetWorkError");
            return;
        }
        // The invitee count is the number of storeIds if they are given, else the number of
        // members, else 0. For example, three storeIds give 3, and that is the value onQuotaUsedUp
        // later receives.
        httpRequester.post(ApiClient.getInstance().inviteFriend(),
                InviteCardPresenter.invitationParams(storeParams(), storeIds, phones, invitationId, members),
                new InviteCallback(this, storeIds != null ? storeIds.size() : members != null ? members.size() : 0) {
                    @Override
                    protected void onDone() {
                        view.onInviteResult(true);
                    }

                    @Override
                    protected void onQuotaUsedUp(int count) {
                        view.showInsufficientBalance(count);
                    }

                    @Override
                    protected void onBalance(double money) {
                        view.showInsufficientBalance(money);
                    }

                    @Override
                    protected void onError(String msg) {
                        view.onInviteError(msg);
                    }
                });
    }
}
