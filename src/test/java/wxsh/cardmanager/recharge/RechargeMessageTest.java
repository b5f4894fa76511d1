package wxsh.cardmanager.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.ui.RechargeDetialsActivity;

/** Job 4: recharges of a member whose card is entrusted to a staff member wait for that staff's answer. */
public class RechargeMessageTest extends RechargeFlow {

	/** The member has entrusted his card to this staff member (done in the member app). */
	private void entrustTo(long staff) {
		server.set("vips", 1, "is_trusttee", "1");
		server.set("vips", 1, "trustee_id", String.valueOf(staff));
	}

	/** The recharge messages, from a fresh 开卡/充值 screen, on the given tab; returns the detail of its first row. */
	private Activity detail(int tab) {
		Activity open = openCard();
		assertEquals("the message icon shows", View.VISIBLE, open.findViewById(R.id.activity_opencard_messagesicon).getVisibility());
		open.findViewById(R.id.activity_opencard_messages).performClick();
		Activity msg = Screens.next(open);
		msg.findViewById(tab).performClick();
		Screens.settle();
		assertEquals(1, rows(shownList(msg)));
		clickRow(shownList(msg), 1);
		Activity det = Screens.next(msg);
		assertTrue(det instanceof RechargeDetialsActivity);
		return det;
	}

	/** The trustee confirms: the packages count from then on. */
	@Test
	public void trusteeConfirms() throws Exception {
		entrustTo(1);
		recharge(SV500);
		assertEquals("nothing counts before the answer", 0, lines().size());
		Activity det = detail(R.id.activity_rechargemessage_waitview);
		assertEquals("等待确认", text(det, R.id.activity_rechargedetials_status));
		assertTrue(text(det, R.id.activity_rechargedetials_desposit).contains("张明"));
		det.findViewById(R.id.activity_rechargedetials_confirm).performClick();
		Screens.settle();
		Screens.show(det, "recharge-confirmed");
		assertEquals("已确认", text(det, R.id.activity_rechargedetials_status));
		assertEquals(View.GONE, det.findViewById(R.id.activity_rechargedetials_bottomview).getVisibility());
		assertMoney(550, line("充500送50"), "end_money");
		assertEquals(150, vip().get("end_integral").getAsInt());
	}

	/** Unanswered for a day: another staff resends it, then cancels it; a cancelled recharge adds nothing. */
	@Test
	public void resendThenCancel() {
		entrustTo(3);
		recharge(SV500);
		server.set("recharges", order().get("id").getAsLong(), "push_time", String.valueOf(System.currentTimeMillis() / 1000 - 2 * 86400));
		Activity det = detail(R.id.activity_rechargemessage_goneview);
		assertEquals("重新发送", text(det, R.id.activity_rechargedetials_status));
		assertEquals("only 李娜 may confirm; others resend", "重新发送", text(det, R.id.activity_rechargedetials_confirm));
		det.findViewById(R.id.activity_rechargedetials_confirm).performClick();
		Screens.settle();
		assertEquals("等待确认", text(det, R.id.activity_rechargedetials_status));
		assertEquals(View.GONE, det.findViewById(R.id.activity_rechargedetials_confirm).getVisibility());
		det.findViewById(R.id.activity_rechargedetials_cancel).performClick();
		Screens.settle();
		assertEquals("已取消", text(det, R.id.activity_rechargedetials_status));
		assertEquals(4, order().get("status").getAsInt());
		assertEquals(0, lines().size());
		assertEquals(100, vip().get("end_integral").getAsInt());
	}
}
