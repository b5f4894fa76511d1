/*
 * Moves stored value between one member's packages by driving the app from its home grid to the
 * member's balance list, into the transfer screen and through its amount dialog. balance() finds
 * the member management tile by its label, and transfer() picks a balance row, takes the first
 * other package as the target and confirms a typed amount. The tests then check the toasts,
 * whether the transfer screen finished, and the end_money of the order lines held by the server.
 * Balances start from recharging the SV500 and SV1000 packages, so the worked sums are 550 and
 * 1200 plus the seeded stored value.
 */
package wxsh.cardmanager.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.ui.TransfersAccountsActivity;

/** Job 5: move stored value between a member's packages, from his balance (会员管理 → member → 余额). */
public class TransferTest extends RechargeFlow {

	/** The seeded member's balance screen, reached from the home's 会员管理. */
	private Activity balance() {
		// The loop does not stop at the first match; it clicks every grid item whose first label
		// reads 会员管理.
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.activity_main_gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View v = grid.getAdapter().getView(i, null, grid);
			if ("会员管理".equals(label(v))) grid.performItemClick(v, i, i);
		}
		Activity users = Screens.next(main);
		// Row 2 of the member list is the seeded member whose balances these tests move.
		clickRow(list(users.getWindow().getDecorView(), R.id.view_pulltorefresh_swipemenulistview), 2);
		Activity det = Screens.next(users);
		// Tapping the detail's balance view opens the balance list that transfer() works on.
		det.findViewById(R.id.activity_memberdetials_balanceView).performClick();
		return Screens.next(det);
	}

	/**
	 * Returns the text of the first TextView with non-empty text, searching depth-first; an empty
	 * TextView is skipped, and "" comes back when no TextView has any text.
	 */
	private static String label(View v) {
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String s = label(((ViewGroup) v).getChildAt(i));
			if (!s.isEmpty()) return s;
		}
		return "";
	}

	/** From the balance line at the row, into the first other stored-value package, the amount typed. */
	private Activity transfer(Activity bal, int row, String amount) {
		ListView bl = list(bal.getWindow().getDecorView(), R.id.fragment_pulltorefresh_listview);
		// The title view of the chosen balance row opens the transfer screen for that package.
		bl.getAdapter().getView(row, null, bl).findViewById(R.id.view_memberstorevalue_titleview).performClick();
		Activity tr = Screens.next(bal);
		assertTrue(tr instanceof TransfersAccountsActivity);
		ListView tl = list(tr.getWindow().getDecorView(), R.id.activity_transfersaccount_listview);
		// Index 1 of the transfer list is the target whose button opens the amount dialog.
		tl.getAdapter().getView(1, null, tl).findViewById(R.id.listview_tranfersaccountlist_item_transger).performClick();
		// Within the latest dialog, the first child of its content view is the amount field and
		// the first child of its button bar is the button that submits it.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) ((ViewGroup) d.findViewById(R.id.dialog_custom_contentview)).getChildAt(0)).setText(amount);
		((ViewGroup) d.findViewById(R.id.dialog_custom_buttonview)).getChildAt(0).performClick();
		// Settling lets the transfer's request and its toast complete before the caller asserts
		// anything.
		Screens.settle();
		return tr;
	}

	@Test
	public void transferBetweenStoredValuePackages() throws Exception {
		// The two recharges leave 550 in 充500送50 and 1200 in 充1000送200.
		recharge(SV500, SV1000);
		Activity bal = balance();
		assertTrue(Screens.texts(bal).contains("充500送50（余额550.0元）"));
		assertTrue(Screens.texts(bal).contains("充1000送200（余额1200.0元）"));
		// Row 1 is the 550 package; moving 100 out of it gives 550 - 100 = 450 and 1200 + 100 =
		// 1300.
		Activity tr = transfer(bal, 1, "100");
		assertEquals("转账成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(tr.isFinishing());
		assertMoney(450, line("充500送50"), "end_money");
		assertMoney(1300, line("充1000送200"), "end_money");
		Screens.show(tr, "transfer");
	}

	/** More than the source holds is refused on the screen; a lone stored-value package has nowhere to go. */
	@Test
	public void refusedTransfers() {
		recharge(SV500, SV1000);
		Activity bal = balance();
		// 550.01 is one cent above the source's 550, so the screen refuses it and stays open.
		Activity tr = transfer(bal, 1, "550.01");
		assertEquals("转入金额超过可使用金额！", ShadowToast.getTextOfLatestToast());
		assertTrue(!tr.isFinishing());
		// An amount of 0 gets the transfer failed toast, and the screen again stays open; the
		// balances below confirm that neither attempt moved money.
		tr = transfer(bal, 1, "0");
		assertEquals("转账失败！", ShadowToast.getTextOfLatestToast());
		assertTrue(!tr.isFinishing());
		assertMoney(550, line("充500送50"), "end_money");
		assertMoney(1200, line("充1000送200"), "end_money");

		// Row 2 holds all 1200 of 充1000送200, so the target ends at 550 + 1200 = 1750.
		transfer(bal, 2, "1200");
		assertMoney(0, line("充1000送200"), "end_money");
		assertMoney(1750, line("充500送50"), "end_money");
		// The balance screen is opened again so that its list reflects the package that was just
		// emptied.
		bal = balance();
		ListView bl = list(bal.getWindow().getDecorView(), R.id.fragment_pulltorefresh_listview);
		assertEquals("an emptied package leaves the balance (the seed's two stay)", 3, rows(bl));
		// the seeded stored value (row 3, another recharge) moves in too: one stored-value package is left
		transfer(bal, 3, "470");
		assertMoney(2220, line("充500送50"), "end_money");
		bal = balance();
		bl = list(bal.getWindow().getDecorView(), R.id.fragment_pulltorefresh_listview);
		assertEquals(2, rows(bl));
		// Opening a transfer from the only stored-value package left shows the no-package toast
		// and finishes the transfer screen at once.
		bl.getAdapter().getView(1, null, bl).findViewById(R.id.view_memberstorevalue_titleview).performClick();
		tr = Screens.next(bal);
		assertEquals("没有可转账套餐！！", ShadowToast.getTextOfLatestToast());
		assertTrue(tr.isFinishing());
	}
}
