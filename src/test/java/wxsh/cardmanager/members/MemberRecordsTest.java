/*
 * Opens the seeded member's detail and checks each record screen it leads to, then the sign-bill
 * screens and a write-off. Each record screen is read with shown(), which collects its texts and
 * rows and finishes it, so the next tap starts from the detail again. The figures checked fit
 * together: the detail's totals match the rows on the record screens, and a write-off moves money
 * from pending to written off.
 */
package wxsh.cardmanager.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;

/** A member's records from the detail screen, and the sign-bill debts and their write-off. */
public class MemberRecordsTest extends MemberScreens {

	/** The screen's texts and all rows of its list, then the screen is left. */
	private static String shown(Activity a, int listId) {
		// Screen texts and list rows are joined with a newline, so a failing check shows both.
		String t = texts(a) + "\n" + rows(list(a, listId));
		// Finishing puts the detail back on top before the next tap opens another screen.
		a.finish();
		return t;
	}

	@Test
	public void rechargeConsumeBalanceCouponsPointsAndTradePhotos() throws Exception {
		Activity detail = detail();
		Screens.show(detail, "members-detail");
		// The totals on the detail, each followed by the "|" that texts appends.
		assertTrue(texts(detail), texts(detail).contains("充值|750.0元|消费|230.0元|余额|470.0元|优惠券|2张|红包|20.0元|积分|100.0个|交易拍照|1笔|签单核销|95.0元|"));
		String recharges = shown(tap(detail, R.id.activity_memberdetials_rechargeView), R.id.fragment_pulltorefresh_listview);
		// The two recharges, 250.0 and 500.0, add up to the 750.0 shown on the detail.
		assertTrue(recharges, recharges.contains("充值记录|") && recharges.contains("250.0元|李娜|") && recharges.contains("500.0元|张明|"));
		Activity consume = tap(detail, R.id.activity_memberdetials_consumeView);
		Screens.show(consume, "members-consume");
		String consumed = shown(consume, R.id.fragment_pulltorefresh_listview);
		assertTrue(consumed, consumed.contains("消费记录|") && consumed.contains("45.0元|") && consumed.contains("80.0元|") && consumed.contains("25.0元|"));
		String balance = shown(tap(detail, R.id.activity_memberdetials_balanceView), R.id.fragment_pulltorefresh_listview);
		assertTrue(balance, balance.contains("充500送50（余额470.0元）|") && balance.contains("洗车10次卡|普通洗车|剩余9次|"));
		Activity coupons = tap(detail, R.id.activity_memberdetials_couponView);
		String unused = texts(coupons);
		assertTrue(unused, unused.contains("未使用(2)") && unused.contains("洗车抵用券"));
		// The expired tab replaces the unused list, so it is read after settling.
		coupons.findViewById(R.id.activity_membercoupon_hasfailview).performClick();
		Screens.settle();
		String expired = shown(coupons, R.id.view_pulltorefresh_swipemenulistview);
		assertTrue(expired, expired.contains("已过期(1)") && expired.contains("打蜡优惠券"));
		String points = shown(tap(detail, R.id.activity_memberdetials_integralView), R.id.activity_integralmemberdetialslist_listview);
		assertTrue(points, points.contains("充值赠送积分 充500送50|") && points.contains("积分兑换 玻璃水|") && points.contains("+50"));
		String photos = shown(tap(detail, R.id.activity_memberdetials_tradView), R.id.activity_tradcameramsguser_listview);
		assertTrue(photos, photos.contains("王芳( 13900000002 )") && photos.contains("已确认"));
	}

	@Test
	public void writeOffASignBillAndTheStatisticsShowIt() throws Exception {
		server.set("orders", 4, "amount_payed", "0"); // as a new sign bill is: paid 0
		Activity detail = detail();
		Activity sign = tap(detail, R.id.activity_memberdetials_writeoffView);
		Screens.show(sign, "members-sign");
		String bills = texts(sign);
		// The signed 125.0 is the two bills of 80.0 and 45.0. With 30.0 written off, 125.0 − 30.0
		// leaves 95.0 pending.
		assertTrue(bills, bills.contains("签单|125.0元|已核销|30.0元|待核销|95.0元|") && bills.contains("签|-80.0|张明|") && bills.contains("签|-45.0|张明|") && bills.contains("销|30.0|张明|"));
		Activity writeOff = tap(sign, R.id.activity_membersignwriteoff_waitview);
		assertTrue(texts(writeOff).contains("待核销金额：95.0元"));
		((EditText) writeOff.findViewById(R.id.activity_memberwriteoff_money)).setText("100");
		writeOff.findViewById(R.id.activity_memberwriteoff_confirm).performClick();
		Screens.settle();
		// 100 is above the 95.0 pending, so it is refused and nothing is written off.
		assertEquals("核销金额不能大于待核销金额", toast());
		((EditText) writeOff.findViewById(R.id.activity_memberwriteoff_money)).setText("45");
		((EditText) writeOff.findViewById(R.id.activity_memberwriteoff_remark)).setText("现金还款");
		writeOff.findViewById(R.id.activity_memberwriteoff_confirm).performClick();
		Screens.settle();
		// A write-off of 45 succeeds and closes the write-off screen.
		assertEquals("成功核销45元", toast());
		assertTrue(writeOff.isFinishing());

		Activity stats = tap(sign, R.id.activity_membersignwriteoff_writeoffview);
		String month = texts(stats);
		// The month's statistics list the single 45.0 write-off.
		assertTrue(month, month.contains("核销统计|") && month.contains("|45.0|") && month.contains("销|45.0|张明|"));
		stats.finish();
		Activity again = tap(detail, R.id.activity_memberdetials_writeoffView);
		// After the write-off, the written-off total is 30.0 + 45.0 = 75.0 and the pending total
		// is 125.0 − 75.0 = 50.0.
		assertTrue(texts(again), texts(again).contains("签单|125.0元|已核销|75.0元|待核销|50.0元|"));
	}
}
