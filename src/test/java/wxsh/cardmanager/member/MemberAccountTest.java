/*
 * Member-side tests for the 商家 tab's entries and the tab bar: the online card application page,
 * common questions with feedback, the messages list, the account page with logout, and the 商家
 * tab's choice of screen. Outcomes are checked both on screen and in the server's records or
 * token, such as a stored feedback or a cleared login token. Some tests change the seeded data
 * first, by adding a staff record or clearing activities, to reach a different branch.
 */
package wxsh.cardmanager.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.ui.FeedBackActivity;
import wxsh.cardmanager.ui.MainActivity;
import wxsh.cardmanager.ui.clientnew.MemberWebViewActivity;
import wxsh.cardmanager.ui.clientnew.NewCommonQuestionActivity;
import wxsh.cardmanager.ui.clientnew.NewDealCardActivity;
import wxsh.cardmanager.ui.clientnew.NewLoginActivity;
import wxsh.cardmanager.ui.clientnew.NewMyAccountActivity;
import wxsh.cardmanager.ui.clientnew.NewMyMessageActivity;

/** Jobs 8-9: applying for a card, questions and feedback, messages, my account and the 商家 tab. */
public class MemberAccountTest extends MemberTest {

	@Test
	public void applyForACardOnline() throws Exception {
		// The card application is reached from the 商家 tab of the member home.
		Activity deal = tap(tap(loginMember(), R.id.shop), R.id.activity_newmyaccount_dealcard);
		assertTrue(deal instanceof NewDealCardActivity);
		assertTrue(Screens.texts(deal).contains("0571-88880001"));
		// The page is loaded from the server's base URL without its "/api" part, plus the page
		// path.
		assertEquals(server.baseUrl().replace("/api", "") + "/mobile/dealcard.html",
				shadowOf((WebView) deal.findViewById(R.id.activity_dealcard_webview)).getLastLoadedUrl());
		deal.findViewById(R.id.activity_dealcard_phoneview).performClick();
		Intent call = shadowOf(deal).getNextStartedActivity();
		// The phone view starts an ACTION_CALL intent with a tel: URI for the store's number.
		assertEquals(Intent.ACTION_CALL + " tel:0571-88880001", call.getAction() + " " + call.getData());
	}

	@Test
	public void commonQuestionsThenFeedbackIsStored() throws Exception {
		Activity questions = tap(tap(loginMember(), R.id.shop), R.id.activity_newmyaccount_question);
		assertTrue(questions instanceof NewCommonQuestionActivity);
		// A row joins the question and its answer.
		assertEquals("如何查看会员卡余额？ 在卡包中点开会员卡，即可看到余额和积分。", rows(list(questions)).get(0));
		Activity feedback = tap(questions, R.id.activity_commonquestion_feedback);
		assertTrue(feedback instanceof FeedBackActivity);
		((EditText) feedback.findViewById(R.id.activity_feedback_input)).setText("希望增加预约洗车");
		feedback.findViewById(R.id.activity_feedback_sendview).performClick();
		Screens.settle();
		assertTrue(feedback.isFinishing());
		JsonObject stored = server.db().all("feedbacks").get(0);
		// member_id is printed as a JsonElement, so it matches only when stored as a number; a
		// string would print with quotes.
		assertEquals("希望增加预约洗车 1 13900000002", stored.get("content").getAsString() + " " + stored.get("member_id") + " " + stored.get("phone").getAsString());
	}

	@Test
	public void messagesAndMyAccountTabsThenLogout() throws Exception {
		Activity home = loginMember();
		Activity messages = tap(home, R.id.marketing);
		assertTrue(messages instanceof NewMyMessageActivity);
		// Four messages are listed for the seeded member.
		assertEquals(4, rows(list(messages)).size());
		Activity me = tap(messages, R.id.shop);
		assertTrue(me instanceof NewMyAccountActivity);
		assertTrue(Screens.texts(me).containsAll(Arrays.asList("王芳", "13900000002")));
		Screens.show(me, "member-account");
		Activity login = tap(me, R.id.activity_newmyaccount_logout);
		assertTrue(login instanceof NewLoginActivity);
		// Logging out ends with no token recorded by the server.
		assertNull(server.lastToken());
	}

	@Test
	public void messagesOfAMemberWithoutActivitiesAreEmpty() {
		// The server is locked, as record does, while the activities collection is cleared in
		// place.
		synchronized (server) {
			server.db().all("activities").clear();
		}
		Activity messages = tap(loginMember(), R.id.marketing);
		assertEquals(0, rows(list(messages)).size());
		// The texts are the assertion message, so a failure shows what the screen held.
		assertTrue(Screens.texts(messages).toString(), Screens.texts(messages).contains("暂无消息"));
	}

	@Test
	public void merchantTabTakesAMemberWhoIsAlsoStaffToTheMerchantHome() throws Exception {
		// A staff record with the member's phone makes this member count as staff.
		record("staffs", "{store_id:1, staff_name:'王芳', account:'wangfang', phone:'13900000002', pwd:'654321', role_id:2, is_superadmin:0}");
		Activity main = tap(loginMember(), R.id.setup);
		assertTrue(main instanceof MainActivity);
		Screens.show(main, "member-merchant-tab");
	}

	@Test
	public void merchantTabRefusesAMemberWhoIsNotStaff() {
		Activity home = loginMember();
		// A member who is not staff gets no new screen, only a toast.
		assertNull(tap(home, R.id.setup));
		assertEquals("您不是该门店的员工", toast());
	}

	@Test
	public void aMemberWithoutACardReachesAnEmptyWalletAndTheMerchantTabOpensTheMemberPage() {
		Activity login = loginScreen();
		// This phone belongs to a member without a card.
		typeLogin(login, "13900000005", PASSWORD);
		Activity home = Screens.next(login);
		assertTrue(Screens.texts(home).contains("暂无会员卡"));
		// For this member the 商家 tab opens the member web page.
		assertTrue(tap(home, R.id.setup) instanceof MemberWebViewActivity);
	}
}
