package wxsh.cardmanager;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stand.server.StandServer;

/**
 * The start command (README): the server stand-in on this machine, then the app as Android starts
 * it: BaseApplication, then the launcher. Prints each screen passed and saves its PNG under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	private static StandServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandServer.start(StandServer.DEFAULT_PORT);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity guide = Screens.open(launch);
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
