/*
 * Chains a date picker into a 24-hour time picker, both starting at now plus an offset, and hands
 * the chosen moment to the listener as seconds in local time via TimeUtils.
 */
package wxsh.cardmanager.util.picker;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

import wxsh.cardmanager.util.TimeUtils;

/**
 * Asks for a date, then a time, and reports the moment in seconds.
 */
public class TimePicker {

	public interface OnTimeSetListener {
		void onTimeSet(int time);
	}

	private static TimePicker instance;

	/**
	 * The shared instance holds no state; each show builds new dialogs.
	 */
	public static synchronized TimePicker getInstance() {
		if (instance == null) {
			instance = new TimePicker();
		}
		return instance;
	}

	/** The pickers start offsetMillis from now; days before today cannot be picked. */
	public void show(final Activity activity, final OnTimeSetListener listener, long offsetMillis) {
		// The offset shifts the starting date and time, e.g. 3600000 starts the pickers one hour
		// ahead.
		final Calendar now = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis() + offsetMillis);
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, final int year, final int month, final int day) {
				new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(android.widget.TimePicker view, int hour, int minute) {
						// The listener runs only when a time is confirmed; cancelling either
						// picker reports nothing.
						listener.onTimeSet(TimeUtils.toSeconds(year, month, day, hour, minute));
					}
				}, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
			}
		}, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		// One second before now keeps today selectable; only dates are limited, so an earlier hour
		// of today can still be picked.
		dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
		dialog.show();
	}
}
