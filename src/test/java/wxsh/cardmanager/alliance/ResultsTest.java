/*
 * Checks the alliance results chain end to end: one area coupon is stored for store 1 and handed
 * to a member of store 2, then the totals, the PK board, one ally's detail and the own store's
 * coupon list are read from the screens.
 */
package wxsh.cardmanager.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;

/** Job 5: the alliance results, the PK board, one ally's contribution and the own store's coupons. */
public class ResultsTest extends AllyTest {

	@Test
	public void resultsCountWhatTheAllysMembersReceivedAndUsed() throws Exception {
		CouponTest.allied();
		// Insert gives each record an id, which is read back from t and vip so that the viptickets
		// row links this coupon to this member's card at store 2.
		JsonObject t = new JsonObject(), vip = new JsonObject(), got = new JsonObject();
		t.addProperty("store_id", 1);
		t.addProperty("is_storearea", 1);
		t.addProperty("status", 2);
		t.addProperty("ticket_name", "20元代金券");
		t.addProperty("publish_num", 50);
		t.addProperty("store_arr", "[\"2\"]");
		server.db().insert("tickets", t);
		vip.addProperty("store_id", 2);
		vip.addProperty("member_id", 1);
		server.db().insert("vips", vip);
		got.addProperty("ticket_id", t.get("id").getAsLong());
		got.addProperty("vip_id", vip.get("id").getAsLong());
		got.addProperty("status", 2);
		server.db().insert("viptickets", got);

		// Logged in as store 1 (home(0)), the issuer of the coupon: total shows publish_num 50,
		// and the single viptickets row counts once as received and once as used.
		Activity results = menu(alliance(home(0)), RESULTS);
		Screens.show(results, "ally-results");
		assertEquals("50", text(results, R.id.ally_achievement_total));
		assertEquals("1", text(results, R.id.ally_achievement_received));
		assertEquals("1", text(results, R.id.ally_achievement_used));
		tap(results, R.id.ally_achievement_pk);
		Activity pk = next(results);
		Screens.show(pk, "ally-pk");
		assertTrue(Screens.texts(pk).toString(), Screens.texts(pk).toString().contains("城西店"));
		RecyclerView board = (RecyclerView) pk.findViewById(R.id.ally_pk_recycle);
		board.findViewHolderForAdapterPosition(0).itemView.performClick();
		Activity one = next(pk);
		Screens.settle();
		Screens.show(one, "ally-pk-detail");
		assertTrue(Screens.texts(one).toString(), Screens.texts(one).toString().contains("本店, 1张"));
		// The results screen is still open under the PK screens, so its own-store button is tapped
		// directly to open the coupon list.
		tap(results, R.id.ally_achievement_myshop);
		Activity mine = next(results);
		Screens.settle();
		Screens.show(mine, "ally-myshop");
		assertTrue(Screens.texts(mine).toString(), Screens.texts(mine).toString().contains("20元代金券"));
	}
}
