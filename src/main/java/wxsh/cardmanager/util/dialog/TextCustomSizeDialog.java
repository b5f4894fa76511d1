/*
 * Mirrors DialogBulder's Builder one call at a time and wraps the built dialog, which getDialog
 * returns for the caller to show.
 */
package wxsh.cardmanager.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A titled dialog with a custom content view and a row of buttons, built on DialogBulder.
 */
public class TextCustomSizeDialog {

	private final DialogBulder mDialog;

	/**
	 * Private, so instances only come from Builder.create().
	 */
	private TextCustomSizeDialog(DialogBulder dialog) {
		mDialog = dialog;
	}

	/**
	 * Returns the built DialogBulder, which is a Dialog subtype, for the caller to show or
	 * dismiss.
	 */
	public Dialog getDialog() {
		return mDialog;
	}

	public static class Builder {

		private final DialogBulder.Builder mBuilder;

		public Builder(Activity activity) {
			mBuilder = new DialogBulder.Builder(activity);
		}

		public Builder setTitle(String title) {
			mBuilder.setTitle(title);
			return this;
		}

		public Builder setContentView(View view, LinearLayout.LayoutParams layoutParams) {
			mBuilder.setContentView(view, layoutParams);
			return this;
		}

		public Builder addButton(String text, DialogInterface.OnClickListener listener) {
			mBuilder.addButton(text, listener);
			return this;
		}

		public TextCustomSizeDialog create() {
			// Builds the DialogBulder with all settings given so far and wraps it.
			return new TextCustomSizeDialog(mBuilder.create());
		}
	}
}
