package wxsh.cardmanager.util.tint;

import android.app.Activity;

/**
 * util.systembar.SystemBarTint under the package NewBaseActivity imports.
 */
public class SystemBarTint extends wxsh.cardmanager.util.systembar.SystemBarTint {

	public SystemBarTint(Activity activity) {
		super(activity);
	}
}
