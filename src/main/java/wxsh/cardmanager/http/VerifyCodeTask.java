package wxsh.cardmanager.http;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.ui.LoginActivity;
import wxsh.cardmanager.util.BitmapUtils;

/**
 * Requests a verify code (GET with the usual headers); the image bytes that come back are shown
 * by the login screen that asked for them.
 */
public class VerifyCodeTask extends ContentLoadTask {

	private final Activity activity;

	public VerifyCodeTask(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	/** ContentLoadTask shows the code on NewLoginActivity; the old LoginActivity gets it here. */
	@Override
	protected void dispatchResult(byte[] data) {
		super.dispatchResult(data);
		if (activity instanceof LoginActivity && data != null) {
			activity.findViewById(R.id.activity_login_verifycodeview).setVisibility(View.VISIBLE);
			((ImageView) activity.findViewById(R.id.activity_login_verifycodeimg)).setImageBitmap(BitmapUtils.decodeBytes(data));
		}
	}
}
