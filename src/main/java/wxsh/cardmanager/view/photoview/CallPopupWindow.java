/*
 * A bottom menu with one "呼叫" item that opens the dialer prefilled with the number given to
 * `setPhone`, which also shows it as the title.
 */
package wxsh.cardmanager.view.photoview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import wxsh.cardmanager.view.popup.BottomMenuPopup;

/**
 * 拨号确认：显示电话号码，点“呼叫”打开拨号界面
 */
public class CallPopupWindow extends BottomMenuPopup {

	private String mPhone;

	public CallPopupWindow(Activity activity) {
		super(activity);
		addItem("呼叫", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no number set, the tap does nothing. ACTION_DIAL only opens the dialer; it
				// does not place the call.
				if (mPhone != null && mPhone.length() > 0) {
					mActivity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhone)));
				}
			}
		});
	}

	public void setPhone(String phone) {
		mPhone = phone;
		setTitle(phone);
	}
}
