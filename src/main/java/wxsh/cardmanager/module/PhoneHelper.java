/*
 * Asks for confirmation in a two-button dialog, then opens the dialer with the number filled in;
 * an empty number only shows a toast. An empty content makes the message "拨打电话 " followed by the
 * number. ACTION_DIAL only fills in the dialer, so the user still places the call there.
 */
package wxsh.cardmanager.module;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.dialog.DialogUtils;

/**
 * Asks before calling a phone number, then opens the dialer with it.
 */
public class PhoneHelper {

	public static void callPhone(String title, String content, final String phone, final Context context) {
		if (StringUtils.isEmpty(phone)) {
			DialogUtils.showToast(context, "暂无联系电话");
			return;
		}
		final NormalDialog dialog = DialogUtils.createTwoButtonDialog(context, title,
				StringUtils.isEmpty(content) ? "拨打电话 " + phone : content, "取消", "呼叫");
		dialog.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
			}
		}, new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
				context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
			}
		});
		dialog.show();
	}
}
