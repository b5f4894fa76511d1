/*
 * Loads the district and industry options and the saved state of a store's alliance invitation
 * card, saves a new card, fetches its WeChat share content and sends the card out. Every public
 * method first passes canSend, then issues one request and hands the parsed Data to one
 * InviteCardView callback; errors go to a callback chosen per method. Responses without a fixed
 * shape are read as JsonObject and picked apart with text and ids, which turn missing or null
 * fields into empty values. AllySearchPresenter reuses the package-level SEARCH, searchParams,
 * isEmpty, invitationParams and InviteCallback.
 */
package wxsh.cardmanager.mvp.alliance;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import wxsh.cardmanager.beans.StoreClassBean;
import wxsh.cardmanager.beans.alliance.AllianceAddressEntity;
import wxsh.cardmanager.beans.alliance.ReceiveInviteCardBean;
import wxsh.cardmanager.beans.alliance.SearchStoreOrVipResponse;
import wxsh.cardmanager.beans.alliance.WeiXinShareBean;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.ResponseCallback;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.util.StringUtils;

/**
 * 商联邀请函：区域（/store/GetStoreDistricts）、行业（/store/GetStoreClass）、读取（/Friends/GetInvitationCard）、
 * 保存（/Friends/CreateInvitationCard）、微信分享内容（/Friends/GetWXShare），以及发出邀请（/Friends/Invite）。
 */
public class InviteCardPresenter extends BasePresenter<InviteCardView> {

    /**
     * Data里的ErrorCode 29：邀请名额已用完。
     */
    static final int QUOTA_USED_UP = 29;

    /**
     * Gson type for a search response wrapped in DataEntity, so that DataCallback parses the Data
     * field as SearchStoreOrVipResponse.
     */
    static final Type SEARCH = new TypeToken<DataEntity<SearchStoreOrVipResponse>>() {
    }.getType();

    public InviteCardPresenter(InviteCardView view) {
        attachView(view);
    }

    public void loadAddressList() {
        if (!canSend()) {
            return;
        }
        // District options are fetched with only the store parameters. A failure goes to
        // onFetchFailed, whereas the industry list reports failures through onLoadError.
        httpRequester.request(ApiClient.getInstance().getStoreDistricts(), storeParams(),
                new DataCallback<List<AllianceAddressEntity.AllianceAddressSelectBean>>(
                        new TypeToken<DataEntity<List<AllianceAddressEntity.AllianceAddressSelectBean>>>() {
                        }.getType()) {
                    @Override
                    protected void onData(List<AllianceAddressEntity.AllianceAddressSelectBean> data) {
                        view.onAddressesLoaded(data);
                    }

                    @Override
                    protected void onError(String msg) {
                        view.onFetchFailed(msg);
                    }
                });
    }

    public void loadIndustryList() {
        if (!canSend()) {
            return;
        }
        httpRequester.request(ApiClient.getInstance().getStoreClass(), storeParams(),
                new DataCallback<StoreClassBean>(new TypeToken<DataEntity<StoreClassBean>>() {
                }.getType()) {
                    @Override
                    protected void onData(StoreClassBean data) {
                        view.onIndustriesLoaded(data);
                    }

                    @Override
                    protected void onError(String msg) {
                        view.onLoadError(msg);
                    }
                });
    }

    /**
     * Data是邀请函各字段，另有district_ids、distance、industry_ids。
     */
    public void loadInviteCard(String invitationId) {
        if (!canSend()) {
            return;
        }
        RequestParams params = storeParams();
        params.put("invitation_id", invitationId);
        httpRequester.request(ApiClient.getInstance().getInvitationCard(), params,
                new DataCallback<JsonObject>(new TypeToken<DataEntity<JsonObject>>() {
                }.getType()) {
                    @Override
                    protected void onData(JsonObject data) {
                        // The same Data object is read twice: once whole into
                        // ReceiveInviteCardBean, and once for the three extra fields. Those fields
                        // arrive as empty lists or an empty string when they are absent or null.
                        view.onInviteCardLoaded(new Gson().fromJson(data, ReceiveInviteCardBean.class),
                                ids(data.get("district_ids")), text(data.get("distance")), ids(data.get("industry_ids")));
                    }

                    @Override
                    protected void onError(String msg) {
                        view.onUpdateFailed(msg);
                    }
                });
    }

    /**
     * distance、districtIds、industryIds、industryRange为空时邀请函不限区域和行业。
     */
    public void createInviteCard(String content, String title, String tail1, String tail2, String distance,
                                 List<String> districtIds, List<String> industryIds, String industryRange) {
        // A null showIndex means show_index is left out of the request.
        createCard(content, title, tail1, tail2, distance, districtIds, industryIds, industryRange, null);
    }

    protected void createCard(String content, String title, String tail1, String tail2, String distance,
                              List<String> districtIds, List<String> industryIds, String industryRange, String showIndex) {
        if (!canSend()) {
            return;
        }
        RequestParams params = storeParams();
        params.put("invitation_card_content", content);
        params.put("invitation_card_title", title);
        params.put("invitation_card_tail1", tail1);
        params.put("invitation_card_tail2", tail2);
        // Each optional field is sent only when it is non-null, so a null distance, id list or
        // range is omitted. An empty id list is still sent, as "[]".
        putIfSet(params, "distance_restrict", distance);
        putIfSet(params, "district_ids", districtIds == null ? null : new Gson().toJson(districtIds));
        putIfSet(params, "industry_ids", industryIds == null ? null : new Gson().toJson(industryIds));
        putIfSet(params, "industry_restrict_type", industryRange);
        putIfSet(params, "show_index", showIndex);
        httpRequester.post(ApiClient.getInstance().createInvitationCard(), params,
                new DataCallback<JsonObject>(new TypeToken<DataEntity<JsonObject>>() {
                }.getType()) {
                    @Override
                    protected void onData(JsonObject data) {
                        // Save failures can arrive inside Data. A nonzero ErrorCode there is
                        // reported with its ErrorMessage through onSubmitError. A missing or zero
                        // ErrorCode counts as success and passes invitation_id, or "" if it is
                        // absent, to onCardCreated.
                        if (data.has("ErrorCode") && data.get("ErrorCode").getAsInt() != 0) {
                            view.onSubmitError(text(data.get("ErrorMessage")));
                        } else {
                            view.onCardCreated(text(data.get("invitation_id")));
                        }
                    }

                    @Override
                    protected void onError(String msg) {
                        view.onPostFailed(msg);
                    }
                });
    }

    public void loadShareInfo(String invitationId, String storeName) {
        if (!canSend()) {
            return;
        }
        // This request carries no storeParams. The invitation id and store name go only to
        // getWxShare, whose result is the sole argument besides the callback.
        httpRequester.request(ApiClient.getInstance().getWxShare(invitationId, storeName),
                new DataCallback<WeiXinShareBean>(new TypeToken<DataEntity<WeiXinShareBean>>() {
                }.getType()) {
                    @Override
                    protected void onData(WeiXinShareBean data) {
                        view.onShareDataLoaded(data);
                    }

                    @Override
                    protected void onError(String msg) {
                        view.onUpdateFailed(msg);
                    }
                });
    }

    /**
     * 发给商家时给出storeIds与phones（同一下标为同一商家），发给会员时给出members（member_id、phone、name）。
     */
    public void sendInvitations(ArrayList<String> storeIds, ArrayList<String> phones, String invitationId,
                                ArrayList<HashMap<String, String>> members) {
        if (!canSend()) {
            return;
        }
        // The invitee count is the size of storeIds, else of members, else 0, and is passed
        // unchanged to onBalanceInsufficient if the quota is used up.
        httpRequester.post(ApiClient.getInstance().inviteFriend(),
                invitationParams(storeParams(), storeIds, phones, invitationId, members),
                new InviteCallback(this, storeIds != null ? storeIds.size() : members != null ? members.size() : 0) {
                    @Override
                    protected void onDone() {
                        view.onSubmitResult(true);
                    }

                    @Override
                    protected void onQuotaUsedUp(int count) {
                        view.onBalanceInsufficient(count);
                    }

                    @Override
                    protected void onBalance(double money) {
                        view.onBalanceChecked(money);
                    }

                    @Override
                    protected void onError(String msg) {
                        view.onError(msg);
                    }
                });
    }

    /**
     * 未登录时jumpToLogin，无网络时onRequestError("NetWorkError")；可发请求时为true。
     */
    private boolean canSend() {
        // The checks run in order and stop at the first failure. A missing view ends silently, an
        // empty token comes before the network check, so a logged-out user with no network is sent
        // to login rather than shown the network error.
        if (view == null) {
            return false;
        }
        if (StringUtils.isEmpty(AppVarManager.getInstance().getToken())) {
            view.jumpToLogin();
            return false;
        }
        if (!isNetworkAvailable()) {
            view.onRequestError("NetWorkError");
            return false;
        }
        return true;
    }

    /**
     * A null value leaves the key out entirely; an empty string is still put.
     */
    private static void putIfSet(RequestParams params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    /**
     * Turns a missing or JSON-null element into "", and anything else into its string form, so the
     * number 5 becomes "5".
     */
    private static String text(JsonElement value) {
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /**
     * Collects each element of a JSON array as a string, so [3,"7"] gives ["3","7"]. Anything that
     * is not an array, including null, gives an empty list rather than null.
     */
    private static List<String> ids(JsonElement value) {
        ArrayList<String> list = new ArrayList<String>();
        if (value != null && value.isJsonArray()) {
            for (JsonElement id : (JsonArray) value) {
                list.add(id.getAsString());
            }
        }
        return list;
    }

    /**
     * Paging values go out as strings under PageIndex and PageSize. Callers add their filter
     * fields to the returned params.
     */
    static RequestParams searchParams(String keyword, String storeId, int pageIndex, int pageSize) {
        RequestParams params = new RequestParams();
        params.put("keyword", keyword);
        params.put("store_id", storeId);
        params.put("PageIndex", String.valueOf(pageIndex));
        params.put("PageSize", String.valueOf(pageSize));
        return params;
    }

    /**
     * A page is empty only when ListUtil reports both the stores and the vips lists empty and
     * there is no single vip either.
     */
    static boolean isEmpty(SearchStoreOrVipResponse data) {
        return ListUtil.isEmpty(data.getStores()) && ListUtil.isEmpty(data.getVips()) && data.getVip() == null;
    }

    /**
     * Fills the params passed in instead of creating new ones. Each list is encoded as a JSON
     * array string and left out when null, so a member invite sends members but no fstore_ids or
     * phones.
     */
    static RequestParams invitationParams(RequestParams params, ArrayList<String> storeIds, ArrayList<String> phones,
                                          String invitationId, ArrayList<HashMap<String, String>> members) {
        Gson gson = new Gson();
        params.put("invitation_id", invitationId);
        putIfSet(params, "fstore_ids", storeIds == null ? null : gson.toJson(storeIds));
        putIfSet(params, "phones", phones == null ? null : gson.toJson(phones));
        putIfSet(params, "members", members == null ? null : gson.toJson(members));
        return params;
    }

    /**
     * 发出邀请的结果：成功onDone；Data里ErrorCode 29时onQuotaUsedUp（count为邀请的家数）；
     * 余额不足（ErrorCode 39）时onBalance；其他失败onError。发起的Presenter已解绑View时丢弃。
     */
    abstract static class InviteCallback implements ResponseCallback<String> {

        /**
         * Read only to check whether its view is still attached when the response arrives; if not,
         * the response is dropped before any parsing.
         */
        private final BasePresenter<?> presenter;
        /**
         * Number of invitees, handed unchanged to onQuotaUsedUp.
         */
        private final int count;

        InviteCallback(BasePresenter<?> presenter, int count) {
            this.presenter = presenter;
            this.count = count;
        }

        @Override
        public void onSuccess(String response) {
            if (presenter.getView() == null) {
                return;
            }
            // Parse errors are caught and printed so they never propagate to the HTTP layer.
            DataEntity<BaseEntity> entity = null;
            try {
                entity = new Gson().fromJson(response, new TypeToken<DataEntity<BaseEntity>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            BaseEntity data = entity == null ? null : entity.getData();
            // ErrorCode 29 is tested before the general nonzero check, so it reaches onQuotaUsedUp
            // instead of onError. For example, code 29 with count 3 calls onQuotaUsedUp(3), code 5
            // calls onError with its message, and code 0 calls onDone.
            if (data != null && data.getErrorCode() == QUOTA_USED_UP) {
                onQuotaUsedUp(count);
            } else if (data != null && data.getErrorCode() != 0) {
                onError(data.getErrorMessage());
            } else {
                onDone();
            }
        }

        @Override
        public void onFailure(String response) {
            if (presenter.getView() == null) {
                return;
            }
            // A failed response is first passed to quotedMoney. A result of 0 or more goes to
            // onBalance, and a negative result sends the raw response text to onError.
            double money = quotedMoney(response);
            if (money >= 0) {
                onBalance(money);
            } else {
                onError(response);
            }
        }

        /**
         * Subclasses map these four outcomes onto their own view. Exactly one of them runs per
         * response while the view is attached.
         */
        protected abstract void onDone();

        protected abstract void onQuotaUsedUp(int count);

        protected abstract void onBalance(double money);

        protected abstract void onError(String msg);
    }
}
