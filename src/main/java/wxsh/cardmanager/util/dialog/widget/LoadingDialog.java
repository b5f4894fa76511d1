package wxsh.cardmanager.util.dialog.widget;

import android.app.Activity;

/**
 * util.dialog.LoadingDialog under the package BaseNewActivity imports.
 */
public class LoadingDialog extends wxsh.cardmanager.util.dialog.LoadingDialog {

	public LoadingDialog(Activity activity) {
		super(activity);
	}
}
