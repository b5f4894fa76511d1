/*
 * Normalises amount text after each edit by rewriting the Editable in place. Fixes that take
 * several steps are finished by the repeat call that the rewrite triggers.
 */
package wxsh.cardmanager.view.wheel;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 金额输入限制：最多两位小数，开头的“.”补成“0.”，不允许“0”后直接跟数字
 */
public class MoneyTextWatcher implements TextWatcher {

	private EditText mEditText;

	public MoneyTextWatcher(EditText editText) {
		mEditText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		String fixed = text;
		if (fixed.startsWith(".")) {
			// ".5" becomes "0.5"; this runs before the zero check, so the added zero is followed
			// by a dot and stays.
			fixed = "0" + fixed;
		}
		if (fixed.length() > 1 && fixed.startsWith("0") && fixed.charAt(1) != '.') {
			// Strips one leading zero per pass: "05" becomes "5", while "005" becomes "05" and
			// then "5" on the repeat call; a lone "0" stays.
			fixed = fixed.substring(1);
		}
		int dot = fixed.indexOf('.');
		if (dot >= 0 && fixed.length() - dot - 1 > 2) {
			// Keeps two digits after the dot: "12.345" becomes "12.34".
			fixed = fixed.substring(0, dot + 3);
		}
		if (!fixed.equals(text)) {
			// Replacing the text calls this watcher again; the fixed text passes unchanged.
			s.replace(0, s.length(), fixed);
			// The cursor moves to the end after any rewrite.
			mEditText.setSelection(s.length());
		}
	}
}
