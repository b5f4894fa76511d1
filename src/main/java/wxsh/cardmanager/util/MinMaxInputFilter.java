package wxsh.cardmanager.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only if the resulting number lies between min and max.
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
			return value >= min && value <= max ? null : "";
		} catch (NumberFormatException e) {
			return "";
		}
	}
}
