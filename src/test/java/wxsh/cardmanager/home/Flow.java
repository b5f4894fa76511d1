package wxsh.cardmanager.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import wxsh.cardmanager.Screens;

/** Steps the home and settings tests share: what a tap started, coming back to a screen. */
final class Flow {
	private Flow() {
	}

	/** The class of the screen started since the last call (requests to the system passed over), or null. */
	static Class<?> started(Activity from) {
		Intent intent;
		Class<?> found = null;
		while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
			if (found == null && intent.getComponent() != null) {
				try {
					found = Class.forName(intent.getComponent().getClassName());
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
			}
		}
		return found;
	}

	/** The user comes back to a screen that another covered: it stops, restarts and resumes. */
	static void returnTo(Activity activity) {
		ActivityController<?> c = ReflectionHelpers.getField(shadowOf(activity), "controller");
		c.pause().stop().restart().start().resume();
		Screens.settle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		Screens.settle();
	}
}
