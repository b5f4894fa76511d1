/*
 * Handles the three answers to a received alliance invitation, on top of the card loading
 * inherited from ReceiveCardPresenter. Accept, refuse and member refuse all go through send, each
 * with an action code and the id key its endpoint expects. send checks canSend, builds the store
 * parameters plus that id and message_id, and posts. The reply then becomes a success callback, an
 * error prompt or a balance shortfall. Both callbacks cast the held view to InviteCardView2, which
 * the constructor's parameter type guarantees.
 */
package wxsh.cardmanager.mvp.contract.alliance.invitation;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.ResponseCallback;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.mvp.alliance.invitation.receive.ReceiveCardPresenter;
import wxsh.cardmanager.util.StringUtils;

/**
 * 邀请函：取卡同ReceiveCardPresenter，另可同意（/Friends/Agree）、拒绝（/Friends/Refuse）、
 * 会员拒绝（/Friends/VIPRefuse）。
 */
public class InviteCardPresenter2 extends ReceiveCardPresenter {

    public InviteCardPresenter2(InviteCardView2 view) {
        super(view);
    }

    /**
     * Only renames the inherited loadReceivedInviteCard for the screen.
     */
    public void loadReceiveCard(String messageId) {
        loadReceivedInviteCard(messageId);
    }

    public void acceptInvite(String fstoreId, String messageId) {
        send(ApiClient.getInstance().agreeFriend(), "fstore_id", fstoreId, messageId, 0);
    }

    public void refuseInvite(String fstoreId, String messageId) {
        send(ApiClient.getInstance().refuseFriend(), "fstore_id", fstoreId, messageId, 1);
    }

    public void memberRefuseInvite(String memberId, String messageId) {
        // Sends member_id instead of fstore_id, so the id passed here must be a member id.
        send(ApiClient.getInstance().refuseVipInvite(), "member_id", memberId, messageId, 2);
    }

    /**
     * action: 0同意，1拒绝，2会员拒绝。Data里ErrorCode非0时提示其信息；
     * 余额不足（ErrorCode 39）时交给onBalanceInsufficient。
     */
    private void send(String url, String key, String id, String messageId, final int action) {
        // When canSend refuses, nothing is posted and no callback runs.
        if (!canSend()) {
            return;
        }
        RequestParams params = storeParams();
        params.put(key, id);
        params.put("message_id", messageId);
        httpRequester.post(url, params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The view may have been detached by the time the reply arrives, so the reply is
                // dropped if it is null.
                InviteCardView2 v = (InviteCardView2) view;
                if (v == null) {
                    return;
                }
                DataEntity<BaseEntity> entity = null;
                try {
                    entity = new Gson().fromJson(response, new TypeToken<DataEntity<BaseEntity>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A reply that does not parse leaves entity null and goes to onDataError with the
                // raw text. A reply that parses without a Data object falls through to the success
                // branches.
                BaseEntity data = entity == null ? null : entity.getData();
                if (entity == null) {
                    v.onDataError(response);
                } else if (data != null && data.getErrorCode() != 0) {
                    // Only the accept action passes the error code on, through showAllyDialog, so
                    // the dialog can vary by code. Refusals just show the message.
                    if (action == 0) {
                        v.showAllyDialog(data.getErrorCode(), data.getErrorMessage());
                    } else {
                        v.showWarning(data.getErrorMessage());
                    }
                } else if (action == 0) {
                    v.onAllySuccess();
                } else if (action == 1) {
                    v.onRefuseSuccess();
                } else {
                    v.onMemberRejectSuccess();
                }
            }

            @Override
            public void onFailure(String response) {
                InviteCardView2 v = (InviteCardView2) view;
                if (v == null) {
                    return;
                }
                // A non-negative amount from quotedMoney means a balance shortfall. For example,
                // 120.0 reaches onBalanceInsufficient(120.0). A negative result means no amount
                // was found, and the next checks apply.
                double money = quotedMoney(response);
                if (money >= 0) {
                    v.onBalanceInsufficient(money);
                } else if (StringUtils.isEmpty(response)) {
                    v.onDataError(response);
                } else {
                    v.showMessage(response);
                }
            }
        });
    }
}
