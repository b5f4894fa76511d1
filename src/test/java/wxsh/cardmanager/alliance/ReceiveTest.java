package wxsh.cardmanager.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import org.junit.Test;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.ui.alliance.AllyDetailActivity;

/** Job 2: a received invitation card is agreed or refused; allies list each other. */
public class ReceiveTest extends AllyTest {

	/** 文一店 sends 城西店 an invitation card, as its staff would. */
	static void invited() throws Exception {
		String card = api("/Friends/CreateInvitationCard", "store_id=1&staff_id=1&invitation_card_content=诚邀结盟&invitation_card_tail1=惠民洗车(文一店)");
		String id = card.replaceAll(".*\"invitation_id\":\"(\\d+)\".*", "$1");
		api("/Friends/Invite", "store_id=1&staff_id=1&invitation_id=" + id + "&fstore_ids=[\"2\"]");
	}

	/** The received card of the first alliance message. */
	static Activity firstCard(Activity ally) {
		tap(ally, R.id.header_ally_news);
		Activity news = next(ally);
		tapItem(((PullToRefreshListView) news.findViewById(R.id.ally_swipe_listview)).getRefreshableView(), 0);
		Activity card = next(news);
		Screens.settle();
		return card;
	}

	@Test
	public void agreeingMakesThemAllies() throws Exception {
		invited();
		Activity main = home(1);
		Activity ally = alliance(main);
		Activity card = firstCard(ally);
		assertTrue(Screens.texts(card).contains("诚邀结盟"));
		tap(card, R.id.alliance_invite_receive);
		assertEquals(0.0, server.db().first("allyaccounts", "store_id", "2").get("money").getAsDouble(), 0.001);
		Activity allies = menu(ally, ALLIES);
		Screens.show(allies, "ally-list");
		assertTrue(Screens.texts(allies).contains("邀请盟友"));
		ListView list = (ListView) allies.findViewById(R.id.ally_swipe_listview);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Activity detail = next(allies);
		Screens.show(detail, "ally-detail");
		assertTrue(detail instanceof AllyDetailActivity);
		assertTrue(Screens.texts(detail).toString().contains("惠民洗车(文一店)"));
		switchTo(main, "文一店");
		Activity allies1 = menu(alliance(main), ALLIES);
		assertTrue(Screens.texts(allies1).toString().contains("城西店"));
	}

	@Test
	public void refusingLeavesThemApartAndTellsTheInviter() throws Exception {
		invited();
		Activity card = firstCard(alliance(home(1)));
		tap(card, R.id.alliance_invite_refuse);
		assertNull(server.db().first("friends", "store_id", "2"));
		assertEquals(2, server.db().first("friendmessages", "store_id", "2").get("status").getAsInt());
		assertTrue(server.db().first("friendmessages", "store_id", "1").get("content").getAsString().contains("拒绝"));
	}
}
