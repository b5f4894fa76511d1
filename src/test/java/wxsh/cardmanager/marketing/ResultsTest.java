/*
 * Tests of the results of marketing activities, reached as staff through module "401": a red bag's
 * grab records, a lucky wheel's winners, prize counts and prize grant, and a member's red-bag
 * history filtered by date. The wheel tests move from the results screen through the prize grid to
 * one winner's page and check the grant both on screen and as a status change in the server's
 * lotterydraws record. The history tests go through module "209" to the first member and check
 * that a start date, alone or with an end date on the same day, brings up the one seeded grab. A
 * date can be applied by pull-to-refresh or by the search button.
 */
package wxsh.cardmanager.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.GridView;
import android.widget.ListView;

import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;

/** Results of the activities: red bag grabs, wheel winners and their prizes, a member's results. */
public class ResultsTest extends MarketingTest {


	/** Winners, winners who took the prize, prizes left: of the prize chosen in the grid. */
	private static String counts(Activity results) {
		// Builds a three-item list string in this fixed order, for example "[1人, 1人, 9份]", so one
		// assertion covers all three counts.
		return Arrays.asList(R.id.view_headview_active_result_winninum, R.id.view_headview_active_result_getnum, R.id.view_headview_active_result_awardnum)
				.stream().map(id -> ((android.widget.TextView) results.findViewById(id)).getText().toString()).collect(java.util.stream.Collectors.toList()).toString();
	}

	/**
	 * Logs in as staff, opens module 401, refreshes its list and taps the given row; row 2 leads
	 * to the red bag and row 1 to the wheel in the seeded data.
	 */
	private Activity detail(int row) {
		Activity list = module(staff(), "401");
		row(refreshList(list), row);
		return next(list);
	}

	@Test
	public void redBagRecords() throws Exception {
		Activity detail = detail(2);
		Screens.show(detail, "result-1-redbag");
		// The header sums up the whole bag: 1 of 10 bags taken out of a 100.0 total.
		assertTrue(Screens.texts(detail).containsAll(Arrays.asList("新春红包", "拼手气红包", "已选2种卡类", "已领取1个，共10个红包，总金额100.0元")));
		// One row only: the single seeded grab with its time and amount.
		assertEquals("[王芳, 2024-02-01 08:00, 20.0元]", rows(refreshList(detail)).toString());
	}

	@Test
	public void wheelWinnersAndPrizeGrant() throws Exception {
		Activity results = tap(detail(1), R.id.activity_activenewdetials_result);
		Screens.show(results, "result-2-wheel");
		assertTrue(Screens.texts(results).containsAll(Arrays.asList("幸运大转盘", "中奖2次 / 参与3次", "免费洗车", "玻璃水", "精洗一次")));
		// These are the counts for the prize selected when the screen opens, before any grid tap.
		assertEquals("[1人, 1人, 9份]", counts(results));
		ListView winners = refreshList(results);
		assertTrue(rows(winners).containsAll(Arrays.asList("王芳", "13900000002")));
		GridView prizes = results.findViewById(R.id.view_headview_active_result_gridview);
		// The click goes through the grid with a freshly built item view at position 1; idle lets
		// the counts of that second prize load.
		prizes.performItemClick(prizes.getAdapter().getView(1, null, prizes), 1, 1);
		idle();
		// The second prize has one winner who has not taken it yet and 4 units left.
		assertEquals("[1人, 0人, 4份]", counts(results));

		// getHeaderViewsCount skips the list's header rows, so this taps the first winner.
		row(winners, winners.getHeaderViewsCount());
		Activity member = next(results);
		Screens.show(member, "result-3-member");
		ListView wins = member.findViewById(R.id.view_mylistview);
		assertEquals(2, wins.getAdapter().getCount());
		// "发    放", with its inner spaces, is the text of the grant button on a win not yet
		// granted.
		assertTrue(Screens.texts(member).containsAll(Arrays.asList("王芳", "免费洗车", "已发放", "玻璃水", "发    放")));
		// The grant button is clicked on a freshly built view of row 1, which still carries the
		// adapter's click listener.
		wins.getAdapter().getView(1, null, wins).findViewById(R.id.listview_active_turntablegoodsresult_item_result).performClick();
		idle();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirm dialog names the prize to be granted, and its confirm button below sends the
		// grant.
		assertTrue(((android.widget.TextView) confirm.findViewById(R.id.fragmen_dialog_custom_layout_desc)).getText().toString().contains("玻璃水"));
		confirm.findViewById(R.id.fragmen_dialog_custom_layout_confirm).performClick();
		idle();
		assertEquals("发放成功", ShadowToast.getTextOfLatestToast());
		// The grant is checked on the server: lotterydraws record 3 now has status 2.
		assertEquals(2, server.db().get("lotterydraws", 3).get("status").getAsInt());
		// The grant button text is gone, so the list was redrawn after the grant.
		assertTrue(!Screens.texts(member).contains("发    放"));
	}

	@Test
	public void wheelPrizesStayAfterRefresh() throws Exception {
		Activity results = tap(detail(1), R.id.activity_activenewdetials_result);
		((PullToRefreshListView) refreshList(results).getParent()).setRefreshing();
		idle();
		GridView prizes = results.findViewById(R.id.view_headview_active_result_gridview);
		// The grid still holds all three prizes after the winners list reloads.
		assertEquals(3, prizes.getAdapter().getCount());
	}

	/** The first member's red bag history: 会员 module → member → 红包. */
	private Activity memberRedBags() {
		// Module "209" opens the members list; its rows live in a swipe-menu pull-to-refresh view,
		// not the plain one refreshList handles.
		Activity members = module(staff(), "209");
		ListView vips = ((com.solvemex.thirdpart.pulltorefresh.PullToRefreshSwipemenuListView) members.findViewById(R.id.view_pulltorefresh_swipemenulistview)).getRefreshableView();
		// Taps the first member row past the headers.
		row(vips, vips.getHeaderViewsCount());
		return tap(next(members), R.id.activity_memberdetials_redbagView);
	}

	@Test
	public void memberRedBagHistory() throws Exception {
		Activity history = memberRedBags();
		Screens.show(history, "result-4-member-redbag");
		// No grab is listed before a start date is picked, even though one is seeded.
		assertEquals("[]", rows(refreshList(history)).toString());
		Calendar from = Calendar.getInstance();
		// Only year, month and day are set; the time of day stays the current one.
		from.set(2024, Calendar.FEBRUARY, 1);
		pickTime(history, R.id.fragment_redbagmemberdetials_startTime, from);
		((PullToRefreshListView) history.findViewById(R.id.fragment_pulltorefresh_listview)).setRefreshing();
		idle();
		// Integer division makes this hold for two or three rows, so one grab must be listed.
		assertEquals(1, rows(refreshList(history)).size() / 2);
		// The seeded grab is shown with its amount and day, along with two totals.
		assertTrue(Screens.texts(history).containsAll(Arrays.asList("20.0", "2024-2-1", "20.0元", "0.0元")));
	}

	@Test
	public void memberRedBagSearchButton() throws Exception {
		Activity history = memberRedBags();
		Calendar from = Calendar.getInstance();
		from.set(2024, Calendar.FEBRUARY, 1);
		pickTime(history, R.id.fragment_redbagmemberdetials_startTime, from);
		// The search button applies the picked start date in place of a pull-to-refresh.
		history.findViewById(R.id.fragment_redbagmemberdetials_searchBtn).performClick();
		idle();
		assertEquals(1, rows(refreshList(history)).size() / 2);
	}

	@Test
	public void memberRedBagEndDayCountsWhole() throws Exception {
		Activity history = memberRedBags();
		Calendar day = Calendar.getInstance();
		day.set(2024, Calendar.FEBRUARY, 1);
		pickTime(history, R.id.fragment_redbagmemberdetials_startTime, day);
		// Both bounds are the same day, and the grab at 08:00 on that day must still be found, so
		// the end day counts as a whole day.
		pickTime(history, R.id.fragment_redbagmemberdetials_endTime, day);
		history.findViewById(R.id.fragment_redbagmemberdetials_searchBtn).performClick();
		idle();
		assertEquals(1, rows(refreshList(history)).size() / 2);
	}
}
