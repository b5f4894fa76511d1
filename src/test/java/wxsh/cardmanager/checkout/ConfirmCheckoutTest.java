/*
 * Drives a member's waiting bill from the merchant side and checks the order row the server keeps.
 * Each test logs in a staff member, opens the member's consumption records, taps the first record
 * to reach the bill screen, then presses confirm. Confirming through the pay-password dialog moves
 * the order's status from 1 to 2 only for the right password. A staff member who is not the bill's
 * trustee pushes it back to the member instead, and one with no pay password is sent to set one.
 * The print test reads back the bytes a Bluetooth receipt printer would receive.
 */
package wxsh.cardmanager.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.UUID;

import wxsh.cardmanager.AppTest;
import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.ui.SetPayPwdActivity;
import wxsh.cardmanager.util.AppVarManager;

/** A bill waiting for its trustee (张明 for 赵强): confirmed with the pay password, then printed. */
public class ConfirmCheckoutTest extends AppTest {
	/**
	 * Order number of the seeded bill; status() looks it up and the printed receipt must carry it.
	 */
	private static final String BILL = "D2404210003";

	@Before
	public void touchMode() {
		Till.touchMode();
	}

	/** Member 赵强 → 消费记录 → his waiting bill. */
	private Activity bill() {
		Activity records = Till.consumeRecords(Till.member(loginStaff(0), "赵强"));
		// Record 0 means the first data row; tapRecord adds the pull-to-refresh header count so
		// the tap lands on the bill, not the header.
		Till.tapRecord(((PullToRefreshListView) records.findViewById(R.id.fragment_pulltorefresh_listview)).getRefreshableView(), 0);
		return Screens.next(records);
	}

	/** Types the pay password into the open dialog and confirms it. */
	private static void payPassword(Activity bill, String pwd) {
		// The dialog is found by its fragment tag, so this only works after confirm has been
		// tapped and the fragment is showing; otherwise findFragmentByTag returns null and getView
		// throws.
		View dialog = ((FragmentActivity) bill).getSupportFragmentManager().findFragmentByTag("mPayPwdFragment").getView();
		Till.type(dialog, R.id.fragmen_dialog_paypwd_pwd, pwd);
		dialog.findViewById(R.id.fragmen_dialog_paypwd_confirm).performClick();
		Screens.settle();
	}

	private int status() {
		// Reads the order's status from the server's data, not from the screen, so a refusal shown
		// on screen can't hide a changed order.
		return server.db().first("orders", "order_id", BILL).get("status").getAsInt();
	}

	@Test
	public void wrongPayPasswordIsRefusedTheRightOneConfirmsAndTheReceiptPrints() throws Exception {
		synchronized (server) {
			// Turning on is_printer for store 1 is what lets the bill screen print; the edit is
			// made while holding the server's monitor.
			server.db().get("stores", 1).getAsJsonObject("StoreExtra").addProperty("is_printer", 1);
		}
		// Recent Android versions require BLUETOOTH_CONNECT before a Bluetooth socket can be used,
		// so it is granted before the print step.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH_CONNECT");
		Activity bill = bill();
		// the receipt printer paired on this phone (the Bluetooth device stand-in)
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
		// The app takes its printer from AppVarManager; both the device and the bound flag are set
		// so the print step finds a paired printer.
		AppVarManager.getInstance().setBluetooth_device(printer);
		AppVarManager.getInstance().setBound_bluetooth(true);
		Screens.show(bill, "confirm-waiting");
		assertTrue(Screens.texts(bill).contains("等待确认"));

		bill.findViewById(R.id.activity_checkoutdetials_confirm).performClick();
		Screens.settle();
		// A wrong password must leave the order alone: the toast reports the error and the status
		// is still 1.
		payPassword(bill, "111111");
		assertEquals("支付密码错误", Till.toast());
		assertEquals(1, status());
		// The dialog is still open after the refusal, so the right password goes into the same
		// fragment and the order moves to 2.
		payPassword(bill, "888888");
		assertEquals(2, status());
		Screens.show(bill, "confirm-done");
		assertTrue(Screens.texts(bill).contains("已确认"));

		bill.findViewById(R.id.activity_checkoutdetials_printview).performClick();
		Screens.settle();
		assertEquals("打印成功", Till.toast());
		// The shadow socket keeps everything written to its output stream, and available() covers
		// the whole receipt because nothing has read it yet.
		InputStream paper = shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
		byte[] b = new byte[paper.available()];
		paper.read(b);
		// The receipt bytes are GBK, so they are decoded the same way for the Chinese lines to
		// match.
		String receipt = new String(b, "GBK");
		assertTrue(receipt, receipt.contains("***惠民洗车(文一店)***"));
		assertTrue(receipt, receipt.contains("订单号:" + BILL));
		assertTrue(receipt, receipt.contains("打蜡:80.0元 x 1 = 80.0元"));
		assertTrue(receipt, receipt.contains("实付金额:80.0元"));
	}

	@Test
	public void thePayPasswordDialogComesBackWhenTheScreenIsRecreated() {
		Activity bill = bill();
		bill.findViewById(R.id.activity_checkoutdetials_confirm).performClick();
		Screens.settle();
		// The activity does not expose its ActivityController, so the shadow's private controller
		// field is read to recreate it as a configuration change would.
		ActivityController<?> c = ReflectionHelpers.getField(shadowOf(bill), "controller");
		c.recreate();
		Screens.settle();
		// The recreated activity is c.get(); the fragment manager must restore the dialog under
		// the same tag while the order stays unconfirmed.
		assertNotNull(((FragmentActivity) c.get()).getSupportFragmentManager().findFragmentByTag("mPayPwdFragment").getView());
		assertEquals(1, status());
	}

	@Test
	public void aStaffWhoIsNotTheTrusteeSendsTheBillToTheMemberAgain() {
		// Giving order 5 another trustee means the logged-in staff member is not the trustee, so
		// confirm records a push_time on the order and leaves its status at 1.
		server.set("orders", 5, "trustee_id", "3");
		bill().findViewById(R.id.activity_checkoutdetials_confirm).performClick();
		Screens.settle();
		assertTrue(server.db().first("orders", "order_id", BILL).has("push_time"));
		assertEquals(1, status());
	}

	@Test
	public void withoutAPayPasswordTheStaffIsSentToSetOne() {
		// An empty pay_pwd for staff 1 counts as no password, so confirm opens SetPayPwdActivity
		// and the order keeps status 1.
		server.set("staffs", 1, "pay_pwd", "");
		Activity bill = bill();
		Activity set = Till.tap(bill, R.id.activity_checkoutdetials_confirm);
		assertTrue(set instanceof SetPayPwdActivity);
		assertEquals(1, status());
	}
}
