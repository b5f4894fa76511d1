/*
 * Checks where the app goes on start. A first run shows four guide pages and sets the
 * "first_login" preference on the way to NewLoginActivity. A later run shows the splash layout
 * instead. A saved login goes to HomeageActivity until the user logs out from the 我的 screen, which
 * clears the token on both sides. When the server no longer knows the token, a request triggers a
 * silent re-login with a new token. dotRes reads which drawable each guide dot was built from,
 * through Robolectric's shadow.
 */
package wxsh.cardmanager.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import wxsh.cardmanager.BaseApplication;
import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.ui.GuideActivity;
import wxsh.cardmanager.ui.MainActivity;
import wxsh.cardmanager.ui.SafetyActivity;
import wxsh.cardmanager.ui.clientnew.HomeageActivity;
import wxsh.cardmanager.ui.clientnew.NewLoginActivity;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.PrefsUtil;

/** The start: guide or splash, routed to the login or the home; log out; the silent re-login. */
public class StartTest extends LoginJobTest {

	/**
	 * Returns the resource id the i-th dot's background was created from, so it can be compared
	 * with dots_selected or dots_unselected.
	 */
	private static int dotRes(ViewGroup dots, int i) {
		return shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId();
	}

	@Test
	public void firstRunShowsFourGuidePagesThenTheLogin() throws Exception {
		Activity guide = launch();
		ViewPager pager = guide.findViewById(R.id.activity_guide_viewPage);
		ViewGroup dots = guide.findViewById(R.id.activity_guide_dotsLayout);
		View enter = guide.findViewById(R.id.activity_guide_input);
		// Without the first_login flag the splash layout stays hidden and the guide pager is used;
		// a later run (174) shows it instead.
		assertEquals(View.GONE, guide.findViewById(R.id.relative_guide_layout).getVisibility());
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, dots.getChildCount());
		// For each page exactly the dot at that index is selected, and the enter button shows only
		// on the last page (index 3).
		for (int page = 0; page < 4; page++) {
			pager.setCurrentItem(page);
			// Lets the page-change callbacks run before the dots and the button are read.
			Screens.settle();
			for (int i = 0; i < 4; i++) {
				assertEquals(i == page ? R.drawable.dots_selected : R.drawable.dots_unselected, dotRes(dots, i));
			}
			assertEquals(page == 3 ? View.VISIBLE : View.GONE, enter.getVisibility());
		}
		Screens.show(guide, "start-guide-4");
		enter.performClick();
		assertTrue(guide.isFinishing());
		Activity login = Screens.next(guide);
		assertTrue(login instanceof NewLoginActivity);
		// Leaving the guide stores first_login as true, which sends the next start down the splash
		// path.
		assertTrue(PrefsUtil.getBoolean(login, "first_login"));
	}

	@Test
	public void laterRunGoesFromTheSplashToTheLogin() {
		// Presetting the flag makes this launch behave as a later run.
		PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "first_login", true);
		Activity splash = launch();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.relative_guide_layout).getVisibility());
		assertTrue(Screens.next(splash) instanceof NewLoginActivity);
	}

	@Test
	public void loggedInStartGoesHomeUntilLogout() throws Exception {
		assertTrue(staffHome(0) instanceof MainActivity);
		String token = AppVarManager.getInstance().getToken();

		// a new start of the app reads the saved login back, as BaseApplication.onCreate does
		AppVarManager.getInstance().setBaseContext((BaseApplication) RuntimeEnvironment.getApplication());
		// With the saved token read back, the start skips the login and opens the home screen.
		Activity home = Screens.next(launch());
		assertTrue(home instanceof HomeageActivity);
		home.findViewById(R.id.setup).performClick(); // 商家
		Activity main = nextScreen(home);
		assertTrue(main instanceof MainActivity);
		main.findViewById(R.id.setup).performClick(); // 我的
		Activity mine = Screens.next(main);
		assertTrue(mine instanceof SafetyActivity);
		Screens.show(mine, "start-mine");
		tap(mine, R.id.activity_safety_exitview);
		assertTrue(Screens.next(mine) instanceof NewLoginActivity);
		// Logging out clears the app's login state, leaves the server with no last token, and
		// replaces the app's token value.
		assertFalse(AppVarManager.getInstance().isLoggedIn());
		assertNull(server.lastToken());
		assertNotEquals(token, AppVarManager.getInstance().getToken());

		// Once logged out, a fresh start routes to the login again.
		assertTrue(Screens.next(launch()) instanceof NewLoginActivity);
	}

	@Test
	public void unknownTokenLogsInAgainSilentlyAndTheNextRequestSucceeds() {
		Activity main = staffHome(0);
		String token = AppVarManager.getInstance().getToken();
		server.reset(); // the server restarts: it knows no token

		main.findViewById(R.id.setup).performClick();
		Activity mine = Screens.next(main); // the home cached the app info: no request yet
		tap(mine, R.id.activity_safety_changelogin);
		Activity change = Screens.next(mine);
		type(change, R.id.activity_change_loginpassword_oldpassword, PASSWORD);
		type(change, R.id.activity_change_loginpassword_newppassword, "654321");
		type(change, R.id.activity_change_loginpassword_conifrm, "654321");
		tap(change, R.id.activity_change_loginpassword_submit); // answered with ErrorCode 1
		// The failing submit only renews the token: the app now holds the token the server issued
		// last.
		assertNotEquals(token, AppVarManager.getInstance().getToken());
		assertEquals(server.lastToken(), AppVarManager.getInstance().getToken());

		// The test submits again itself, and only this second submit changes the password on staff
		// row 1.
		tap(change, R.id.activity_change_loginpassword_submit);
		assertEquals("修改成功", toast());
		assertEquals("654321", server.db().get("staffs", 1).get("pwd").getAsString());
	}
}
