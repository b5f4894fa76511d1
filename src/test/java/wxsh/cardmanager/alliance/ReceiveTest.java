package wxsh.cardmanager.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;
import com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.ui.alliance.AllyDetailActivity;
import wxsh.cardmanager.ui.alliance.invitationcards.NewReceiveCardOneActivity;
import wxsh.cardmanager.ui.alliance.invitationcards.NewReceiveCardTwoActivity;
import wxsh.cardmanager.ui.clientnew.NewLoginActivity;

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

	/** The card screen for an alliance message, entered as the given type (003 store, 001 member). */
	static Intent cardIntent(Class<?> screen, String enterType, Object messageId) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("key_bundle_ally_enter_type", enterType)
				.putExtra("key_bundle_ally_shop_messgae_id", String.valueOf(messageId));
	}

	/** A card screen recreated from saved state sends the user to login instead of failing. */
	@Test
	public void aRecreatedCardScreenGoesBackToLogin() {
		Activity card = Robolectric.buildActivity(NewReceiveCardOneActivity.class, cardIntent(NewReceiveCardOneActivity.class, "003", 1))
				.create(new Bundle()).get();
		assertEquals(NewLoginActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
	}

	/** Store 1 allied with store 2 and with a copy of it, 惠民洗车(滨江店) on its own phone 13800000003; returns the copy's id. */
	private long twoAllies() {
		JsonObject third = server.db().get("stores", 2).deepCopy();
		third.addProperty("store_name", "惠民洗车(滨江店)");
		third.addProperty("phone", "13800000003");
		long id3 = server.db().insert("stores", third).get("id").getAsLong();
		for (long f : new long[] {2, id3}) {
			JsonObject ally = new JsonObject();
			ally.addProperty("store_id", 1);
			ally.addProperty("fstore_id", f);
			ally.addProperty("status", 1);
			server.db().insert("friends", ally);
		}
		return id3;
	}

	/** Deleting the only row left by the search removes that ally, not the first of the whole list. */
	@Test
	public void deletingAFilteredAllyRemovesThatAlly() throws Exception {
		long id3 = twoAllies();
		Activity allies = menu(alliance(home(0)), ALLIES);
		type(allies, R.id.alli_search_edit, "滨江");
		SwipeMenuListView list = (SwipeMenuListView) allies.findViewById(R.id.ally_swipe_listview);
		list.smoothOpenMenu(0);
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		Screens.settle();
		assertNotNull(server.db().first("friends", "fstore_id", "2"));
		assertNull(server.db().first("friends", "fstore_id", String.valueOf(id3)));
	}

	/** The row's phone while the list is filtered is that ally's phone, not the first of the whole list. */
	@Test
	public void callingAFilteredAllyDialsThatAlly() throws Exception {
		twoAllies();
		Activity allies = menu(alliance(home(0)), ALLIES);
		type(allies, R.id.alli_search_edit, "滨江");
		ViewGroup row = (ViewGroup) ((ViewGroup) ((ListView) allies.findViewById(R.id.ally_swipe_listview)).getChildAt(0)).getChildAt(0);
		row.getChildAt(row.getChildCount() - 1).performClick();
		Screens.settle();
		assertTrue(dialog().toString(), dialog().contains("拨打电话 13800000003"));
	}

	/** A card that failed to load leaves refuse, accept and the shop name doing nothing: no request, no crash. */
	@Test
	public void aCardThatFailedToLoadIgnoresItsButtons() {
		home(1);
		Activity two = Screens.open(cardIntent(NewReceiveCardTwoActivity.class, "003", 999));
		tap(two, R.id.alliance_invite_refuse);
		tap(two, R.id.alliance_invite_receive);
		tap(two, R.id.invitation_content_shop_name_tv);
		assertFalse(two.isFinishing());
		assertFalse(loadingShown());
	}

	/** Leaving the card before its two seconds are up does not open the next page. */
	@Test
	public void backBeforeTheCardTurnsOpensNoNextPage() throws Exception {
		invited();
		home(1);
		Object id = server.db().first("friendmessages", "store_id", "2").get("id");
		ActivityController<NewReceiveCardOneActivity> c = Robolectric.buildActivity(NewReceiveCardOneActivity.class,
				cardIntent(NewReceiveCardOneActivity.class, "003", id)).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 500 && loading.isShowing(); i++) {
			Screens.pass(1);
			Thread.sleep(10);
		}
		assertFalse(loading.isShowing());
		c.get().onBackPressed();
		c.pause().stop().destroy();
		Screens.settle();
		for (Intent started; (started = shadowOf(c.get()).getNextStartedActivity()) != null; )
			assertFalse(started.toString(), started.toString().contains(NewReceiveCardTwoActivity.class.getSimpleName()));
	}

	/** A member refusal leaves no loading dialog up once it is answered. */
	@Test
	public void aMemberRefusalLeavesNoLoadingShown() throws Exception {
		String card = api("/Friends/CreateInvitationCard", "store_id=1&staff_id=1&invitation_card_content=诚邀开店结盟");
		String cardId = card.replaceAll(".*\"invitation_id\":\"(\\d+)\".*", "$1");
		api("/Friends/Invite", "store_id=1&staff_id=1&invitation_id=" + cardId + "&members=[{\"member_id\":\"1\"}]");
		home(1);
		JsonObject m = server.db().first("friendmessages", "member_id", "1");
		Activity two = Screens.open(cardIntent(NewReceiveCardTwoActivity.class, "001", m.get("id")).putExtra("member_id", "1"));
		tap(two, R.id.alliance_invite_refuse);
		assertEquals(2, m.get("status").getAsInt());
		assertFalse(loadingShown());
	}
}
