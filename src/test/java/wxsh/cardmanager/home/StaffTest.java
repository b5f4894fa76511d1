package wxsh.cardmanager.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import wxsh.cardmanager.AppTest;
import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;

/** A staff member's way in, waiting for each answer (the first requests of a run are slow). */
abstract class StaffTest extends AppTest {
	/** Logs in as the seeded staff account at the given store row and returns the merchant home. */
	protected Activity home(int storeRow) {
		Activity login = loginScreen();
		typeLogin(login, STAFF, PASSWORD);
		for (int i = 0; i < 10 && popup() == null; i++) Screens.settle();
		clickRow((ListView) popup().getContentView().findViewById(R.id.view_popupwindow_list_listview), storeRow);
		return waitNext(login);
	}

	/** The screen the given one starts, once the answer it waits for has come. */
	static Activity waitNext(Activity from) {
		for (int i = 0; i < 10 && shadowOf(from).peekNextStartedActivity() == null; i++) Screens.settle();
		return Screens.next(from);
	}
}
