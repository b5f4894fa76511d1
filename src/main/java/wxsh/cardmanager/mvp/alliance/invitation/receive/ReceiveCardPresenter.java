/*
 * Loads one received invitation card by message id from either of two endpoints and shows it
 * together with its status and extra fields. Both public methods go through loadCard, which checks
 * canSend and sends the store parameters plus message_id. It then reads the Data object both as a
 * ReceiveInviteCardBean and field by field.
 */
package wxsh.cardmanager.mvp.alliance.invitation.receive;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.beans.alliance.ReceiveInviteCardBean;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtils;

/**
 * 按消息id取邀请函：门店间的邀请（/Friends/GetFriendMessage）或给会员的邀请（/Friends/VipInviteMessage）。
 * Data是邀请函各字段，另有status、top_message、is_vip、success_code。
 */
public class ReceiveCardPresenter extends BasePresenter<ReceiveCardView> {

    public ReceiveCardPresenter(ReceiveCardView view) {
        attachView(view);
    }

    public void loadInviteCard(String messageId) {
        loadCard(ApiClient.getInstance().getFriendMessage(), messageId);
    }

    public void loadReceivedInviteCard(String messageId) {
        loadCard(ApiClient.getInstance().getVipInviteMessage(), messageId);
    }

    private void loadCard(String url, String messageId) {
        if (!canSend()) {
            return;
        }
        RequestParams params = storeParams();
        params.put("message_id", messageId);
        httpRequester.request(url, params, new DataCallback<JsonObject>(new TypeToken<DataEntity<JsonObject>>() {
        }.getType()) {
            @Override
            protected void onData(JsonObject data) {
                ReceiveInviteCardBean card = new Gson().fromJson(data, ReceiveInviteCardBean.class);
                // setStatus runs before showCard, so the view already has the status when the card
                // is shown. A missing or null status is passed as 0.
                view.setStatus(data.has("status") && !data.get("status").isJsonNull() ? data.get("status").getAsInt() : 0);
                // is_vip counts as true only when its string form is "1". A numeric 1 also reads
                // as "1", while "true" or a missing field gives false.
                view.showCard(card, text(data, "top_message"), "1".equals(text(data, "is_vip")), text(data, "success_code"));
            }

            @Override
            protected void onError(String msg) {
                // An empty or null error message is replaced with a fixed failure text.
                view.showError(StringUtils.isEmpty(msg) ? "获取邀请函失败" : msg);
            }
        });
    }

    /**
     * 未登录时交给onAuthRequired，无网络时交给showNetworkError；可发请求时为true。
     */
    protected boolean canSend() {
        // The checks stop at the first failure: no view ends silently, then a missing token goes
        // to onAuthRequired, then no network goes to showNetworkError. Being protected, this
        // method and text can be used by subclasses.
        if (view == null) {
            return false;
        }
        if (StringUtils.isEmpty(AppVarManager.getInstance().getToken())) {
            view.onAuthRequired();
            return false;
        }
        if (!isNetworkAvailable()) {
            view.showNetworkError();
            return false;
        }
        return true;
    }

    /**
     * Returns "" for a missing or JSON-null field, and the value's string form otherwise.
     */
    protected static String text(JsonObject data, String key) {
        JsonElement value = data.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
