/*
 * Reports whether a receipt can print now, from the print switch and the Bluetooth connection flag
 * that AppVarManager holds.
 */
package wxsh.cardmanager.util;

import android.app.Activity;

public class BluetoothUtils {

	/** 小票打印可用：打印已开启、蓝牙已打开并绑定了打印机 */
	public static boolean canPrint(Activity activity) {
		AppVarManager avm = AppVarManager.getInstance();
		return avm.isOpen_billprint() && avm.isBluetoothConnected();
	}
}
