/*
 * Checks store invitations between the two seeded stores against the test server. The main test
 * signs in at store row 0, searches 城西 from the alliance menu, ticks the single result, and sends
 * a card. It then reads the server's message and card records and finds the invitation in 城西店's
 * news. The other tests change one step: they overwrite the sticky InvitationEvent's id before the
 * card screen opens, or open the card screen directly while an unreadable industry is stored.
 */
package wxsh.cardmanager.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.beans.alliance.invitationcard.InvitationEvent;
import wxsh.cardmanager.ui.alliance.InviteFriendCardActivity;

/** Job 1: find stores by name and invite them with an invitation card; the invitee sees it. */
public class InviteTest extends AllyTest {

	@Test
	public void findStoreByNameAndInviteIt() throws Exception {
		Activity main = home(0);
		Activity search = menu(alliance(main), INVITE);
		type(search, R.id.alli_search_edit, "城西");
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.fragment_pulltorefresh_listview)).getRefreshableView();
		// Rows minus the header row: exactly one store matches 城西.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
		((CheckBox) row(list, 0).findViewById(R.id.ally_item_check)).performClick();
		tap(search, R.id.activity_alli_search_result_btn);
		Activity card = next(search);
		type(card, R.id.invitation_content_title_et, "诚邀贵店加入商业联盟，会员互通");
		tap(card, R.id.alliance_invite_next);
		assertTrue(dialog().toString(), dialog().contains("邀请已发送，是否现在发布商盟活动？"));
		// The message addressed to store 2, the invitee, must have type 001. Its invitation_id
		// must lead to the card holding the typed text.
		JsonObject m = server.db().first("friendmessages", "store_id", "2");
		assertEquals("001", m.get("type").getAsString());
		assertEquals("诚邀贵店加入商业联盟，会员互通", server.db().get("invitationcards", m.get("invitation_id").getAsLong()).get("invitation_card_content").getAsString());

		switchTo(main, "城西店");
		Activity ally2 = alliance(main);
		tap(ally2, R.id.header_ally_news);
		Activity news = next(ally2);
		Screens.show(news, "ally-news");
		assertTrue(Screens.texts(news).toString().contains("邀请您加入商业联盟"));
	}

	/** An invitation id of "0" (no card yet) sends the card just created. */
	@Test
	public void anInvitationIdOfZeroSendsTheCreatedCard() throws Exception {
		Activity search = menu(alliance(home(0)), INVITE);
		type(search, R.id.alli_search_edit, "城西");
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.fragment_pulltorefresh_listview)).getRefreshableView();
		((CheckBox) row(list, 0).findViewById(R.id.ally_item_check)).performClick();
		tap(search, R.id.activity_alli_search_result_btn);
		// The event is changed after the result tap has posted it and before next() creates the
		// card screen, so the screen sees the id "0".
		EventBus.getDefault().getStickyEvent(InvitationEvent.class).setInvitation_id("0");
		Activity card = next(search);
		type(card, R.id.invitation_content_title_et, "诚邀贵店结盟");
		tap(card, R.id.alliance_invite_next);
		JsonObject m = server.db().first("friendmessages", "store_id", "2");
		// The message must carry the id of the card the server stored with this text, not the 0
		// set above.
		assertEquals(server.db().first("invitationcards", "invitation_card_content", "诚邀贵店结盟").get("id").getAsString(),
				m.get("invitation_id").getAsString());
	}

	/** A saved card whose industries fail to load leaves no loading dialog up. */
	@Test
	public void aFailedIndustryLoadLeavesNoLoadingShown() throws Exception {
		home(0);
		String card = api("/Friends/CreateInvitationCard", "store_id=1&staff_id=1&invitation_card_content=诚邀结盟");
		server.db().insert("storeclasses", new com.google.gson.JsonParser().parse("{class_name:{}}").getAsJsonObject()); // an industry the app can't read
		// The regex keeps the digits of "invitation_id":"…" in the reply; for example,
		// "invitation_id":"5" gives "5". The card screen is opened for that card with invite type
		// 002.
		Screens.open(new Intent(RuntimeEnvironment.getApplication(), InviteFriendCardActivity.class)
				.putExtra("key_bundler_ally_selected_invite_type", "002")
				.putExtra("key_bundle_ally_invitation_cad_id", card.replaceAll(".*\"invitation_id\":\"(\\d+)\".*", "$1")));
		// Any LoadingDialog still showing after the open and its settle fails the test.
		assertFalse(loadingShown());
	}
}
