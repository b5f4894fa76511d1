/*
 * Goes from the settings tab to the Bluetooth screen and answers the discovery that screen starts
 * by broadcasting the found devices, then pairs and binds the printer. The bond happens in two
 * steps: the connect tap removes the row from the unconnected list, then the test marks the device
 * bonded and searches again so the screen picks it up as connected. The bound device is read back
 * from AppVarManager. Reopening the screen from settings shows it still bound.
 */
package wxsh.cardmanager.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.HashSet;
import java.util.Set;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.util.AppVarManager;

/** 我的 → 蓝牙打印机: find the receipt printer, pair it and bind it; Robolectric's Bluetooth shadows are the devices. */
public class BluetoothPrinterTest extends StaffTest {
	/**
	 * Each device gets its name and a bond creation that succeeds, so a connect tap can start
	 * pairing.
	 */
	private static BluetoothDevice device(String address, String name) {
		BluetoothDevice d = ShadowBluetoothDevice.newInstance(address);
		shadowOf(d).setName(name);
		shadowOf(d).setCreatedBond(true);
		return d;
	}

	/** The radio: answers the discovery the app started with the devices in range, as Android broadcasts them. */
	private static void discover(BluetoothDevice... inRange) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Valid only after the app has begun discovery; the broadcasts then follow Android's
		// started, found, finished order before the screen settles.
		assertTrue(adapter.isDiscovering());
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
		for (BluetoothDevice d : inRange) app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
		adapter.cancelDiscovery();
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		Screens.settle();
	}

	@Test
	public void pairAndBindThePrinter() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The adapter is switched on before the home opens.
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice printer = device("00:11:22:33:44:55", "MP-58"), phone = device("66:77:88:99:AA:BB", "Phone");
		Activity main = home(0);
		main.findViewById(R.id.setup).performClick();
		Activity safety = Screens.next(main);
		assertEquals("未连接", Flow.text(safety, R.id.activity_safety_bluetoothstatus));
		safety.findViewById(R.id.activity_safety_bluetoothview).performClick();
		Activity bt = Screens.next(safety);
		discover(printer, phone);
		ListView list = (ListView) bt.findViewById(R.id.activity_bluetooth_disconnlist);
		// Both devices in range are listed, with the printer first.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("MP-58", ((TextView) row.findViewById(R.id.listview_bluetoothdevice_item_name)).getText().toString());
		assertEquals("未连接打印机", Flow.text(bt, R.id.activity_bluetooth_connectdevice));

		// Tapping connect moves the printer out of the unconnected list.
		row.findViewById(R.id.listview_bluetoothdevice_item_connect).performClick();
		assertEquals(1, list.getAdapter().getCount());
		// Mark the printer bonded and report it among the adapter's bonded devices, then search
		// again so the screen finds it bound.
		shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
		Set<BluetoothDevice> bonded = new HashSet<>();
		bonded.add(printer);
		shadowOf(adapter).setBondedDevices(bonded);
		Flow.tap(bt, R.id.activity_bluetooth_search);
		discover(printer, phone);
		Screens.show(bt, "bluetooth");
		assertEquals("MP-58", Flow.text(bt, R.id.activity_bluetooth_connectdevice));
		assertEquals(View.VISIBLE, bt.findViewById(R.id.activity_bluetooth_cancelConn).getVisibility());
		assertEquals("00:11:22:33:44:55", AppVarManager.getInstance().getBluetooth_device().getAddress());

		// Finishing the Bluetooth screen and bringing settings back to the front makes it read the
		// status again.
		bt.finish();
		Flow.returnTo(safety);
		assertEquals("已连接", Flow.text(safety, R.id.activity_safety_bluetoothstatus));
		safety.findViewById(R.id.activity_safety_bluetoothview).performClick();
		bt = Screens.next(safety);
		assertEquals("MP-58", Flow.text(bt, R.id.activity_bluetooth_connectdevice));
	}
}
