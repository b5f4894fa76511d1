package wxsh.cardmanager;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Test;

/**
 * The start command (README): the server stand-in on this machine, then the app as Android starts
 * it: BaseApplication, then the launcher. Prints each screen passed and saves its PNG under
 * target/screens/.
 */
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Activity guide = launch();
		ViewPager pager = guide.findViewById(R.id.activity_guide_viewPage);
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
			Screens.settle();
			Screens.show(guide, "1-guide-" + (page + 1));
		}
		guide.findViewById(R.id.activity_guide_input).performClick();
		Activity login = Screens.next(guide);
		Screens.show(login, "2-login");
	}
}
