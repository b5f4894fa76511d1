/*
 * Member-side tests that log in as the seeded member and follow the card wallet into the card, its
 * balance, bills, coupons, points exchanges and trustee request. Several tests change server
 * records first, such as freezing the card, adding orders or moving a coupon's end time, and then
 * check the amounts, order, paging and states the screens derive from them. Rows are compared as
 * the visible texts of each list item joined by spaces, using helpers inherited from MemberTest.
 */
package wxsh.cardmanager.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.ui.clientnew.NewBillActivity;
import wxsh.cardmanager.ui.clientnew.NewBlanceDetialsActivity;
import wxsh.cardmanager.ui.clientnew.NewCardDetialsActivity;
import wxsh.cardmanager.ui.clientnew.NewCouponDetialsActivity;
import wxsh.cardmanager.ui.clientnew.NewExchangeDetialsActivity;
import wxsh.cardmanager.ui.clientnew.NewExchangeRecordActivity;

/** Jobs 1-5: the member's cards, bills, stored value, coupons and points exchanges. */
public class CardWalletTest extends MemberTest {

	@Test
	public void walletShowsCardsAndDetailShowsBalanceAndPoints() throws Exception {
		Activity home = loginMember();
		// One card, shown with its store, number, type and balance.
		assertEquals(Arrays.asList("惠民洗车(文一店) 0001 普通卡 ￥470.00"), rows(list(home)));
		Screens.show(home, "member-wallet");
		Activity card = openCard(home);
		assertTrue(card instanceof NewCardDetialsActivity);
		List<String> t = Screens.texts(card);
		assertTrue(t.toString(), t.containsAll(Arrays.asList("普通卡  0001", "余额：￥470.00", "积分：100", "0571-88880001", "文一路100号")));
		Screens.show(card, "member-card");
	}

	@Test
	public void walletWithoutCardsSaysSo() {
		// Freezing the seeded card leaves the member without a card to list.
		server.set("vips", 1, "is_freeze", "1");
		Activity home = loginMember();
		assertTrue(Screens.texts(home).contains("暂无会员卡"));
	}

	@Test
	public void balanceFollowsTheOrdersDrawingOnIt() {
		// The order draws 100 from recharge 1 as stored money; its item uses recharge 2, which
		// holds no money, so the balance drops only by 100, from 470 to 370.
		record("orders", "{store_id:1, vip_id:1, member_id:1, order_id:'D1', total_amount:100, status:1, add_time:1714867200,"
				+ " other_moneyObj:[{recharge_id:1, money:100}], Items:[{goods_id:1, qty:2, recharge_id:2}]}");
		Activity home = loginMember();
		assertEquals(Arrays.asList("惠民洗车(文一店) 0001 普通卡 ￥370.00"), rows(list(home)));
		// The balance screen is opened from the card detail, reached again from the same home
		// screen.
		Activity balance = tap(openCard(home), R.id.activity_newcarddetials_blance);
		assertTrue(balance instanceof NewBlanceDetialsActivity);
		// 充500送50 credited 550; 80 and 100 drawn since; the 10-wash card has no stored money
		assertEquals(Arrays.asList("王芳 13900000002 0.0元 李娜 2024-03-15 08:00:00", "王芳 13900000002 370.0元 张明 2024-03-01 08:00:00"),
				rows(list(balance)));
	}

	@Test
	public void billsListRechargesAndConsumptionsNewestFirstByPages() throws Exception {
		Activity bill = tap(openCard(), R.id.activity_newcarddetials_bill);
		assertTrue(bill instanceof NewBillActivity);
		// Recharges are listed first, newest on top, with the phone removed by tail.
		assertEquals(Arrays.asList("250.0元 李娜 2024-03-15 08:00:00", "500.0元 张明 2024-03-01 08:00:00"), tail(rows(list(bill))));
		// Eleven orders, D1 to D11, each one day later than the one before and with an amount
		// equal to its index, so D11 is the newest at 11.0.
		for (int i = 1; i <= 11; i++) {
			record("orders", "{store_id:1, vip_id:1, member_id:1, order_id:'D" + i + "', total_amount:" + i + ", staff_name:'张明', status:1, add_time:" + (1714867200 + i * 86400) + "}");
		}
		// Switches to the consumption tab, which holds the new orders.
		bill.findViewById(R.id.activity_bill_consume).performClick();
		Screens.settle();
		List<String> page = tail(rows(list(bill)));
		// The first page holds 10 rows, headed by the newest, D11.
		assertEquals(10, page.size());
		assertTrue(page.get(0), page.get(0).startsWith("11.0元 张明 2024-05-16"));
		loadMore(bill);
		page = tail(rows(list(bill)));
		// Loading more gives 15 rows: the 11 new orders plus older seeded ones, with an 80.0 order
		// at index 12.
		assertEquals(15, page.size());
		assertEquals("80.0元 张明 2024-04-02 08:00:00", page.get(12));
		Screens.show(bill, "member-bills");
		loadMore(bill);
		// A further pull past the last page shows the error_down string as a toast.
		assertEquals(string(R.string.error_down), toast());
	}

	@Test
	public void billsScreenSurvivesBeingRecreated() {
		Activity bill = tap(openCard(), R.id.activity_newcarddetials_bill);
		// A second NewBillActivity built from the same intent is set up and recreated; the test
		// passes as long as no exception is thrown.
		Robolectric.buildActivity(NewBillActivity.class, bill.getIntent()).setup().recreate();
	}

	/** The rows without the member's phone, which every row repeats. */
	private static List<String> tail(List<String> rows) {
		// replaceAll changes the given list in place and returns it; only the phone followed by a
		// space is removed, so a phone that ends a row stays.
		rows.replaceAll(r -> r.replace("13900000002 ", ""));
		return rows;
	}

	@Test
	public void couponsShowTheirStateAndOpenTheirDetail() throws Exception {
		Activity home = loginMember();
		Activity card = openCard(home);
		// Unused coupons come first, then used, then expired.
		assertEquals(Arrays.asList("未使用  洗车抵用券  ￥10.00", "未使用  满300减30  ￥30.00", "已使用  洗车抵用券  ￥10.00", "已过期  打蜡优惠券  ￥20.00"),
				rowTexts(card.findViewById(R.id.activity_newcarddetials_coupons)));
		// tapText taps the first shown text, in depth-first order, that starts with "未使用", which
		// is the first coupon.
		Activity coupon = tapText(card, "未使用");
		assertTrue(coupon instanceof NewCouponDetialsActivity);
		assertTrue(Screens.texts(coupon).containsAll(Arrays.asList("洗车抵用券", "10.00", "满50.00元可用", "有效期：2024.01.01 至 2036.01.01")));
		Screens.show(coupon, "member-coupon");

		// a coupon past its end date counts as expired
		server.set("tickets", 1, "end_time", "1704153600");
		// The card is opened again after the end time moves, and that coupon now sorts among the
		// expired ones, at the end.
		Activity again = openCard(home);
		assertEquals(Arrays.asList("未使用  满300减30  ￥30.00", "已使用  洗车抵用券  ￥10.00", "已过期  打蜡优惠券  ￥20.00", "已过期  洗车抵用券  ￥10.00"),
				rowTexts(again.findViewById(R.id.activity_newcarddetials_coupons)));
	}

	private static List<String> rowTexts(LinearLayout rows) {
		List<String> out = new java.util.ArrayList<>();
		// Each child of the coupon layout must be a TextView, or the cast fails.
		for (int i = 0; i < rows.getChildCount(); i++) out.add(((TextView) rows.getChildAt(i)).getText().toString());
		return out;
	}

	@Test
	public void exchangesByStateOpenTheProduct() throws Exception {
		Activity records = tap(openCard(), R.id.activity_newcarddetials_exchange);
		assertTrue(records instanceof NewExchangeRecordActivity);
		Screens.show(records, "member-exchanges");
		assertTrue(Screens.texts(records).containsAll(Arrays.asList("待处理", "已处理", "已撤销")));
		// The pending tab shows the one exchange awaiting confirmation.
		assertEquals(Arrays.asList("王芳 13900000002 2024-04-05 08:00 玻璃水 30个积分 等待确认"), rows(list(records)));
		clickRow(list(records), 1);
		Activity product = Screens.next(records);
		assertTrue(product instanceof NewExchangeDetialsActivity);
		assertTrue(Screens.texts(product).containsAll(Arrays.asList("玻璃水", "30积分", "2024-01-01~2036-01-01", "积分兑换2L玻璃水一瓶")));
		Screens.show(product, "member-exchange");

		// The processed tab shows a different exchange at the top.
		records.findViewById(R.id.activity_integralmessage_downviewh).performClick();
		Screens.settle();
		assertTrue(rows(list(records)).get(0).contains("洗车毛巾 20个积分"));
		records.findViewById(R.id.activity_integralmessage_cancelviewh).performClick();
		Screens.settle();
		// The cancelled tab has no exchanges in the seeded data.
		assertEquals(0, rows(list(records)).size());
	}

	@Test
	public void theCardIsOfferedToAStaffMemberToHold() throws Exception {
		Activity trustee = tap(openCard(), R.id.activity_newcarddetials_trustee);
		Screens.settle();
		ListView staffs = trustee.findViewById(R.id.activity_trustee_listview);
		((CompoundButton) staffs.getAdapter().getView(0, null, staffs).findViewById(R.id.listview_trusteelist_item_switchbutton)).setChecked(true);
		Screens.settle();
		assertEquals("申请已提交，等待确认", toast());
		// The request is stored on the server as an entrust record with is_process "N".
		assertEquals("N", server.db().first("entrusts", "vip_id", "1").get("is_process").getAsString());
	}
}
