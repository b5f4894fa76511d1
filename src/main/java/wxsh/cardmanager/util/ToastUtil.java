/*
 * Short and long toasts with text; every show* variant except showLong ends in the same short
 * toast. Blank messages are skipped, and the context comes from the AppVarManager singleton, so
 * callers need none.
 */
package wxsh.cardmanager.util;

import android.widget.Toast;

/**
 * Toasts on the application context, so any screen (or presenter) can show one.
 */
public class ToastUtil {

	private static void toast(String msg, int duration) {
		// Null, blank or "null" text shows nothing, by the StringUtils.isEmpty rule.
		if (StringUtils.isEmpty(msg)) {
			return;
		}
		Toast.makeText(AppVarManager.getInstance().getBaseContext(), msg, duration).show();
	}

	public static void show(String msg) {
		toast(msg, Toast.LENGTH_SHORT);
	}

	public static void showShort(String msg) {
		toast(msg, Toast.LENGTH_SHORT);
	}

	/**
	 * The only entry point that uses LENGTH_LONG.
	 */
	public static void showLong(String msg) {
		toast(msg, Toast.LENGTH_LONG);
	}

	public static void showToast(String msg) {
		show(msg);
	}

	public static void showMessage(String msg) {
		show(msg);
	}

	public static void showInfo(String msg) {
		show(msg);
	}

	public static void showSuccess(String msg) {
		show(msg);
	}

	public static void showWarning(String msg) {
		show(msg);
	}

	public static void showError(String msg) {
		show(msg);
	}

	public static void showErrorToast(String msg) {
		show(msg);
	}

	public static void showFailure(String msg) {
		show(msg);
	}
}
