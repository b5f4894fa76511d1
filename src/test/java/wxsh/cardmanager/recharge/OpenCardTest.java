package wxsh.cardmanager.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.ui.OpenCardActivity;
import wxsh.cardmanager.ui.OpenNewCardActivity;
import wxsh.cardmanager.ui.RechargeActivity;
import wxsh.cardmanager.view.popuwindows.OpenCardPopWindow;

/** Jobs 1 and 2: look up a phone from 开卡/充值, open a new card. */
public class OpenCardTest extends RechargeFlow {
	static final String NEW_PHONE = "13911112222";

	/** Job 1: a member found by part of the phone opens his recharge; an unknown phone offers a card. */
	@Test
	public void lookUpPhone() throws Exception {
		Activity open = openCard();
		assertTrue(open instanceof OpenCardActivity);
		search(open, "1390000");
		ListView hits = (ListView) popup().getContentView().findViewById(R.id.view_listview);
		assertEquals(1, hits.getAdapter().getCount());
		clickRow(hits, 0);
		Activity rc = Screens.next(open);
		assertTrue(rc instanceof RechargeActivity);
		Vips vip = rc.getIntent().getParcelableExtra("vips");
		assertEquals("王芳", vip.getMember_name());
		assertEquals("the packages of the member's card type", 4, rows((ListView) rc.findViewById(R.id.activity_recharge_listview)));
		Screens.show(rc, "recharge-member");

		search(open, NEW_PHONE);
		PopupWindow offer = popup();
		assertTrue(offer instanceof OpenCardPopWindow && offer.isShowing());
		assertEquals(NEW_PHONE + "  暂时不是会员，是否开卡？", text(offer, R.id.view_popupwindow_opencard_title));
		offer.getContentView().findViewById(R.id.view_popupwindow_opencard_cancel).performClick();
		assertFalse(offer.isShowing());
		assertNull(started(open));
	}

	/** An unknown text that is no mobile number offers nothing. */
	@Test
	public void noOfferForWhatIsNoMobileNumber() {
		Activity open = openCard();
		search(open, "12345678901");
		assertFalse(popup() instanceof OpenCardPopWindow);
		assertNull(started(open));
	}

	/** Job 2: open a card for an unknown phone; the new member is then found and can be recharged. */
	@Test
	public void openNewCard() throws Exception {
		Activity open = openCard();
		search(open, NEW_PHONE);
		popup().getContentView().findViewById(R.id.view_popupwindow_opencard_open).performClick();
		Activity card = Screens.next(open);
		assertTrue(card instanceof OpenNewCardActivity);
		clickRow(list(card.getWindow().getDecorView(), R.id.activity_opennewcard_listview), 2);
		PopupWindow form = popup();
		assertEquals(NEW_PHONE, text(form, R.id.view_popupwindow_opennewcard_phone));
		form.getContentView().findViewById(R.id.view_popupwindow_opennewcard_open).performClick();
		assertEquals("请填姓名", ShadowToast.getTextOfLatestToast());
		((EditText) form.getContentView().findViewById(R.id.view_popupwindow_opennewcard_name)).setText("赵强");
		((EditText) form.getContentView().findViewById(R.id.view_popupwindow_opennewcard_carsn)).setText("浙A88888");
		form.getContentView().findViewById(R.id.view_popupwindow_opennewcard_open).performClick();
		Screens.settle();
		assertEquals("开卡成功！", ShadowToast.getTextOfLatestToast());
		JsonObject member, vip;
		synchronized (server) {
			member = server.db().first("members", "phone", NEW_PHONE);
			vip = server.db().first("vips", "member_phone", NEW_PHONE);
		}
		assertEquals("赵强", member.get("member_name").getAsString());
		assertEquals("the new password is shown", member.get("pwd").getAsString(), text(ShadowDialog.getLatestDialog(), R.id.dialog_custom_message));
		assertEquals("金卡", 2, vip.get("cardtype_id").getAsLong());
		assertEquals("浙A88888", vip.get("car_no").getAsString());

		search(open, NEW_PHONE);
		ListView hits = (ListView) popup().getContentView().findViewById(R.id.view_listview);
		assertEquals(1, hits.getAdapter().getCount());
		clickRow(hits, 0);
		Activity rc = Screens.next(open);
		assertEquals("赵强", ((Vips) rc.getIntent().getParcelableExtra("vips")).getMember_name());
		Screens.show(rc, "recharge-new-member");
	}

	/** A member of another store gets a card here under his own account: no new password, the screen closes. */
	@Test
	public void memberOfAnotherStoreGetsCardHere() {
		Activity main = loginStaff(1);
		main.findViewById(R.id.activity_main_recharge).performClick();
		Activity open = Screens.next(main);
		search(open, MEMBER);
		popup().getContentView().findViewById(R.id.view_popupwindow_opencard_open).performClick();
		Activity card = Screens.next(open);
		clickRow(list(card.getWindow().getDecorView(), R.id.activity_opennewcard_listview), 1);
		((EditText) popup().getContentView().findViewById(R.id.view_popupwindow_opennewcard_name)).setText("王芳");
		popup().getContentView().findViewById(R.id.view_popupwindow_opennewcard_open).performClick();
		Screens.settle();
		assertEquals("开卡成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(card.isFinishing());
		JsonObject vip;
		synchronized (server) {
			assertEquals(1, server.db().where("members", "phone", MEMBER).size());
			vip = server.db().where("vips", "member_phone", MEMBER).get(1).deepCopy();
		}
		assertEquals(2, vip.get("store_id").getAsLong());
		assertEquals(1, vip.get("member_id").getAsLong());
	}

	static String text(PopupWindow w, int id) {
		return ((android.widget.TextView) w.getContentView().findViewById(id)).getText().toString();
	}

	static String text(android.app.Dialog d, int id) {
		return ((android.widget.TextView) d.findViewById(id)).getText().toString();
	}
}
