/*
 * Shows or hides the soft keyboard for an EditText through the InputMethodManager.
 */
package wxsh.cardmanager.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

	public static void showKeyboard(EditText editText, Activity activity) {
		// Focus comes first, because showSoftInput acts only on the view that holds input focus.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideKeyboard(EditText editText, Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A flag of 0 hides the keyboard whether it was shown implicitly or explicitly.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
