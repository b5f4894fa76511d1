package wxsh.cardmanager.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only if the resulting number does not exceed max and is at least min,
 * or is a positive whole partial entry that may still grow to reach min.
 */
public class MinMaxInputFilter implements InputFilter {

	private final int min;
	private final int max;

	public MinMaxInputFilter(int min, int max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		if (result.length() == 0) {
			return null;
		}
		try {
			double value = Double.parseDouble(result);
			return value <= max && (value >= min || value > 0 && result.indexOf('.') < 0) ? null : "";
		} catch (NumberFormatException e) {
			return "";
		}
	}
}
