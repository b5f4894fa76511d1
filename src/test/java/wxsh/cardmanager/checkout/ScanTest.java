/*
 * Feeds decoded scan text straight into CaptureActivity.handleDecode and checks where each code is
 * routed. Cases are prize codes for this store or another, member codes for a customer with or
 * without a card, promotion links, and a member payment code. Each scan starts from a fresh scan
 * screen, and Screens.next takes the screen the result opens. Assertions then read the server's
 * lottery, order and balance records.
 */
package wxsh.cardmanager.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;

import wxsh.cardmanager.AppTest;
import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.beans.Card;
import wxsh.cardmanager.config.AppConstants;
import wxsh.cardmanager.ui.CaptureActivity;
import wxsh.cardmanager.ui.MemberDetialsActivity;
import wxsh.cardmanager.ui.OpenNewCardActivity;
import wxsh.cardmanager.ui.clientnew.NewCardDetialsActivity;
import wxsh.cardmanager.ui.clientnew.PaymentActivity;

/** 扫一扫: the camera stand-in hands the decoded text to CaptureActivity, which routes it. */
public class ScanTest extends AppTest {
	@Before
	public void touchMode() {
		Till.touchMode();
	}

	/** Scans the text on the given scan screen and returns the screen the result opens. */
	private static Activity scan(Activity capture, String text) {
		((CaptureActivity) capture).handleDecode(text);
		// Routing may ask the server first, so it is settled before the opened screen is taken.
		Screens.settle();
		return Screens.next(capture);
	}

	@Test
	public void prizeCodeShowsThePrizeOfThisStoreAndGrantsIt() throws Exception {
		Activity home = loginStaff(0);
		// Prize codes differing only in the number before the comma: 2 is refused as not this
		// store's prize, while 1 below shows the prize.
		Activity other = scan(Till.tap(home, R.id.activity_main_scanview), "bd.lottery@2,L8K2Q7");
		assertTrue(Screens.texts(other).contains("无法识别：此二维码不是本店的奖品"));

		Activity prize = scan(Till.tap(home, R.id.activity_main_scanview), "bd.lottery@1,L8K2Q7");
		Screens.show(prize, "scan-prize");
		assertTrue(Screens.texts(prize).contains("玻璃水"));
		assertTrue(Screens.texts(prize).contains("幸运大转盘"));
		prize.findViewById(R.id.fragment_capture_turntable_handout).performClick();
		Screens.settle();
		assertEquals("发放成功", Till.toast());
		assertTrue(prize.isFinishing());
		// Handing out the prize sets lottery draw 3's status to 2.
		assertEquals(2, server.db().get("lotterydraws", 3).get("status").getAsInt());
	}

	@Test
	public void memberCodeOffersTheCustomerACard() {
		Activity result = scan(Till.tap(loginStaff(0), R.id.activity_main_scanview), "bd.member@3");
		// This customer has no card, so the scan offers a popup whose open button leads to
		// OpenNewCardActivity with the customer's phone as an extra.
		popup().getContentView().findViewById(R.id.view_popupwindow_opencard_open).performClick();
		Screens.settle();
		Activity open = Screens.next(result);
		assertTrue(open instanceof OpenNewCardActivity);
		assertEquals("13900000005", open.getIntent().getStringExtra("phone"));
	}

	@Test
	public void memberCodeOfACardHolderOpensTheMember() {
		Activity result = scan(Till.tap(loginStaff(0), R.id.activity_main_scanview), "bd.member@1");
		assertTrue(Screens.next(result) instanceof MemberDetialsActivity);
		// A customer who already holds a card goes straight to member detail, with a toast saying
		// so.
		assertEquals("该用户已是会员", Till.toast());
	}

	/** 验促销短链, by a member who is also staff: his card at the store the link names, else the linked page. */
	@Test
	public void promotionLinkOpensTheCardAtTheStoreItNamesOrThePage() {
		synchronized (server) {
			// Adding a staff row with the member's phone makes the logged-in member also staff,
			// which this route depends on.
			server.db().insert("staffs", new JsonParser().parse("{store_id:1, staff_name:'王芳', phone:'13900000002', pwd:'654321', role_id:2}").getAsJsonObject());
		}
		Activity home = Till.tap(loginMember(), R.id.setup);
		String web = AppConstants.getBaseUrl();
		// The link is built on the configured base URL; store_id=1 opens that store's card, whose
		// id is 1.
		Activity card = Screens.next(scan(Till.tap(home, R.id.activity_main_scanview), web + "/MyShop/MiddleZhan?store_id=1"));
		assertTrue(card instanceof NewCardDetialsActivity);
		assertEquals(1, ((Card) card.getIntent().getParcelableExtra("card")).getId());
		// A link that is not a promotion opens as a web page, its full URL passed on unchanged as
		// web_url.
		Activity page = Screens.next(scan(Till.tap(home, R.id.activity_main_scanview), web + "/mobile/about.html?purpose=certmoney"));
		assertEquals(web + "/mobile/about.html?purpose=certmoney", page.getIntent().getStringExtra("web_url"));
		// The same promotion link naming store 2 is refused with a toast instead of opening
		// anything.
		scan(Till.tap(home, R.id.activity_main_scanview), web + "/MyShop/MiddleZhan?store_id=2");
		assertEquals("无效的推广链接", Till.toast());
	}

	@Test
	public void orderCodeOpensTheOrderForTheMemberToPayByCard() throws Exception {
		Activity home = loginMember();
		// The member opens the scan screen directly by intent rather than from a home control.
		Activity result = scan(Screens.open(new Intent(home, CaptureActivity.class)), "bd.memberpay@5c2e9a7b41d03f68");
		Activity pay = Screens.next(result);
		assertTrue(pay instanceof PaymentActivity);
		Screens.show(pay, "scan-memberpay");
		assertTrue(Screens.texts(pay).contains("订单号：D2404220004"));
		assertTrue(Screens.texts(pay).contains("待支付：￥60.00"));
		pay.findViewById(R.id.activity_payment_pay).performClick();
		Screens.settle();
		assertEquals("支付成功", Till.toast());
		assertEquals(2, server.db().get("orders", 6).get("status").getAsInt());
		assertEquals(410.0, server.db().out("rclines", server.db().get("rclines", 1)).get("end_money").getAsDouble(), 0.001);
	}
}
