package wxsh.cardmanager.util.dialog.widget;

import android.app.Activity;

/**
 * A spinner without text that the user cannot cancel, for waits that must finish.
 */
public class WaitDialog extends wxsh.cardmanager.util.dialog.LoadingDialog {

	public WaitDialog(Activity activity) {
		super(activity);
		setCancelable(false);
	}
}
