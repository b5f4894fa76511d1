/*
 * Store 1 invites store 2 and is refused, so its alliance message offers inviting again. With the
 * balance at 5, the retry must warn and lead to the recharge screen.
 */
package wxsh.cardmanager.alliance;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import org.junit.Test;

import wxsh.cardmanager.R;
import wxsh.cardmanager.ui.paymentcenter.industry.PaymentBackupMoneyRechargeActivity;

/** Job 6: inviting again with a short alliance balance leads to the top-up screen. */
public class TopUpTest extends AllyTest {

	@Test
	public void shortBalanceLeadsToTopUp() throws Exception {
		ReceiveTest.invited();
		api("/Friends/Refuse", "store_id=2&staff_id=2&fstore_id=1");
		// Five is below the ten per store that the warning names, so tapping invite again must
		// refuse to go on.
		server.set("allyaccounts", 1, "money", "5");
		Activity ally = alliance(home(0));
		tap(ally, R.id.header_ally_news);
		Activity news = next(ally);
		tapItem(((PullToRefreshListView) news.findViewById(R.id.ally_swipe_listview)).getRefreshableView(), 0);
		Activity detail = next(news);
		tap(detail, R.id.common_red_button);
		assertTrue(dialog().toString(), dialog().contains("您的余额不足，继续邀请请点击购买。（10元/家/功能费用）"));
		press("购买");
		assertTrue(next(detail) instanceof PaymentBackupMoneyRechargeActivity);
	}
}
