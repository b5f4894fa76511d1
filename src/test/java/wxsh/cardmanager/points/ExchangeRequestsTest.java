/*
 * Walks a pending points-exchange request from the points centre's messages to its detail. One
 * test cancels it from the app; the other confirms it first through the server's endpoint and then
 * tries to cancel. pending() leaves three screens open, manager, messages and detail, and each
 * test goes back through them to check that the lists and the message icon were updated. The
 * server's exchanges, vips and intproducts fields show what a cancel gives back.
 */
package wxsh.cardmanager.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.ui.IntegralExchangeDetialsActivity;
import wxsh.cardmanager.ui.IntegralMessageActivity;

/** Job 4: pending exchange requests, cancelled here (points given back) or confirmed by the member. */
public class ExchangeRequestsTest extends PointsSteps {
	/**
	 * The only row the waiting tab lists; the other tabs show the same row with a different
	 * status.
	 */
	private static final String PENDING = "王芳 13900000002 2024-04-05 08:00 玻璃水 30个积分 等待确认";

	/** 积分中心 → 消息 → 等待确认, then the request 玻璃水. */
	private Activity[] pending() {
		Activity manager = manager();
		// The message icon is shown while a request waits.
		assertEquals(View.VISIBLE, manager.findViewById(R.id.activity_integralmanager_messagesicon).getVisibility());
		tap(manager, R.id.activity_integralmanager_messages);
		Activity messages = next(manager);
		assertTrue(messages instanceof IntegralMessageActivity);
		tap(messages, R.id.activity_integralmessage_waitview);
		assertEquals(Arrays.asList(PENDING), rows(list(messages)));
		// The row is found by its text, so its position in the list does not matter.
		clickRow(list(messages), row(list(messages), "玻璃水"));
		Activity detail = next(messages);
		assertTrue(detail instanceof IntegralExchangeDetialsActivity);
		assertTrue(detail.findViewById(R.id.activity_integralexchangedetials_cancel).isShown());
		return new Activity[] {manager, messages, detail};
	}

	@Test
	public void cancelARequestGivesThePointsBack() throws Exception {
		Activity[] s = pending();
		Activity detail = s[2];
		Screens.show(detail, "points-request");
		tap(detail, R.id.activity_integralexchangedetials_cancel);
		assertEquals("已取消兑换", text(detail, R.id.activity_integralexchangedetials_status));
		assertEquals(View.GONE, detail.findViewById(R.id.activity_integralexchangedetials_cancel).getVisibility());
		assertEquals("4", field("exchanges", 1, "status"));
		// The member's points go from 100 to 130 as the request's 30 points are given back.
		assertEquals("130", field("vips", 1, "end_integral"));
		assertEquals("21", field("intproducts", 1, "stock"));
		back(s[1]);
		// Back on messages, the waiting tab is empty.
		assertEquals(Collections.emptyList(), rows(list(s[1])));
		tap(s[1], R.id.activity_integralmessage_cancelview);
		assertEquals(Arrays.asList(PENDING.replace("等待确认", "已取消")), rows(list(s[1])));
		back(s[0]);
		// With no request waiting, the icon is hidden again.
		assertEquals(View.GONE, s[0].findViewById(R.id.activity_integralmanager_messagesicon).getVisibility());
	}

	@Test
	public void aRequestTheMemberConfirmedCanNoLongerBeCancelled() throws Exception {
		Activity[] s = pending();
		Activity detail = s[2];
		// the member confirms he received it, on his side (not this app)
		try (InputStream in = new URL(server.baseUrl() + "/exchange/Confirm?store_id=1&exchange_id=E2404050001&type=2").openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("\"ErrorCode\":0"));
		}
		tap(detail, R.id.activity_integralexchangedetials_cancel);
		// Once the request is confirmed, tapping cancel leaves the status at 2 and the points at
		// 100.
		assertEquals("2", field("exchanges", 1, "status"));
		assertEquals("100", field("vips", 1, "end_integral"));
		back(detail);
		// After going back, the detail shows the confirmed status and hides the cancel button.
		assertEquals("已兑换", text(detail, R.id.activity_integralexchangedetials_status));
		assertEquals(View.GONE, detail.findViewById(R.id.activity_integralexchangedetials_cancel).getVisibility());
		back(s[1]);
		assertEquals(Collections.emptyList(), rows(list(s[1])));
		tap(s[1], R.id.activity_integralmessage_downview);
		assertEquals(PENDING.replace("等待确认", "已确认"), rows(list(s[1])).get(0));
	}
}
