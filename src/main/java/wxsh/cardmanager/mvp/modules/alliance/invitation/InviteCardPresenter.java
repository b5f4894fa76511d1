/*
 * Exposes the invitation-card creation and sending of the base presenter under the names this
 * step's screen calls. Both methods forward their arguments unchanged and in the same order.
 */
package wxsh.cardmanager.mvp.modules.alliance.invitation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 邀请函第三步：即mvp.alliance.InviteCardPresenter，另带卡片样式下标。
 */
public class InviteCardPresenter extends wxsh.cardmanager.mvp.alliance.InviteCardPresenter {

    public InviteCardPresenter(InviteCardView view) {
        super(view);
    }

    public void createInvitationCard(String content, String title, String storeName, String storeAddress, String distance,
                                     List<String> districtIds, List<String> industryIds, String industryRange, String showIndex) {
        // showIndex, the card style index, is passed last along with the other fields.
        createCard(content, title, storeName, storeAddress, distance, districtIds, industryIds, industryRange, showIndex);
    }

    public void sendInvitation(ArrayList<String> storeIds, ArrayList<String> phones, String invitationId,
                               ArrayList<HashMap<String, String>> members) {
        // Store ids, phone numbers and member maps are passed through as separate lists, together
        // with the id of the card created earlier.
        sendInvitations(storeIds, phones, invitationId, members);
    }
}
