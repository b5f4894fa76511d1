package wxsh.cardmanager.http;

import android.app.Activity;

/**
 * Requests a verify code (GET with the usual headers); the image bytes that come back are shown
 * by the login screen that asked for them.
 */
public class VerifyCodeTask extends ContentLoadTask {

	public VerifyCodeTask(Activity activity) {
		super(activity);
	}
}
