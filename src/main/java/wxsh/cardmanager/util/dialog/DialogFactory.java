/*
 * Keeps a single Dialog reference for a context and builds a two-button message dialog into it.
 * Each showMessageDialog call replaces the reference, so isShowing, dismiss and getDialog act only
 * on the most recent dialog. The buttons close the dialog and then report to a
 * DialogClickListener, while cancelling reports through dialogCancelListener.
 */
package wxsh.cardmanager.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import wxsh.cardmanager.R;
import wxsh.cardmanager.util.StringUtil;

public class DialogFactory {
	public final static String TAG = DialogFactory.class.getSimpleName();
	private Dialog dialog;
	private Context context;

	public DialogFactory(Context context) {
		this.context = context;
	}

	/**
	 * False when no dialog has been built yet.
	 */
	public boolean isShowing() {
		if (dialog != null) {
			return dialog.isShowing();
		}
		return false;
	}

	public void dismiss() {
		if (isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * context must be an Activity for the cast. Portrait scales the display width and landscape
	 * the display height, so on a 1080x1920 display at 0.8 both orientations give 864 pixels.
	 */
	private void setDialogWidth(Context context, Dialog dialog, double percent) {
		// 获取Dialog的窗口
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		Configuration cf = context.getResources().getConfiguration();
		int ori = cf.orientation;
		if (ori == Configuration.ORIENTATION_PORTRAIT) {
			lp.width = (int) (display.getWidth() * percent);// 按屏幕宽度
		} else {
			lp.width = (int) (display.getHeight() * percent);// 按屏幕高度
		}

		dialog.getWindow().setAttributes(lp);
	}

	public void showToast(String message, int length) {
		Toast toast = Toast.makeText(context, message, length);
		toast.show();
	}

	public Dialog getDialog() {
		return this.dialog;
	}

	public interface DialogClickListener {
		void btnCloseClickListener(View v);

		void dialogCancelListener();

		void btnLeftClickListener(View v);

		void btnNeutralClickListener(View vw);

		void btnRightClickListener(View v);
	}

	/**
	 * 普通dialog
	 */
	public void showMessageDialog(String title, String content, String rightBtnName, String leftBtnName, final DialogClickListener onClickListener) {
		dialog = new Dialog(context, R.style.dialog);
		// Final local, so the button handlers dismiss this dialog even if a later call replaces
		// the field.
		final Dialog messageDialog = dialog;
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_message);

		final TextView tv_title = (TextView) dialog.findViewById(R.id.dialog_message_title);
		TextView tv_content = (TextView) dialog.findViewById(R.id.dialog_message_content);
		Button btn_left = (Button) dialog.findViewById(R.id.dialog_message_cancel);
		Button btn_right = (Button) dialog.findViewById(R.id.dialog_message_confirm);

		tv_title.setText(title);
		tv_content.setText(content);

		// A button whose name StringUtil reports as empty is hidden.
		if (StringUtil.isEmpty(leftBtnName)) {
			btn_left.setVisibility(View.GONE);
		} else {
			btn_left.setVisibility(View.VISIBLE);
			btn_left.setText(leftBtnName);
		}

		if (StringUtil.isEmpty(rightBtnName)) {
			btn_right.setVisibility(View.GONE);
		} else {
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setText(rightBtnName);
		}

		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing does not fire the cancel listener, so a button tap reports only
				// through its own button callback.
				messageDialog.dismiss();
				if (onClickListener != null) {
					onClickListener.btnLeftClickListener(v);
				}
			}

		});

		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				messageDialog.dismiss();
				if (onClickListener != null) {
					onClickListener.btnRightClickListener(v);
				}
			}

		});

		// Runs when the dialog is cancelled, such as by the touch outside enabled below, and not
		// after button taps.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (onClickListener != null) {
					onClickListener.dialogCancelListener();
				}
			}

		});
		dialog.setCanceledOnTouchOutside(true);
		// Width is set after the content and before show, at 80% as computed by setDialogWidth.
		setDialogWidth(context, dialog, 0.8);
		dialog.show();
	}

}
