package wxsh.cardmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Test support: opens screens the way the app starts them, lets time and the network answer
 * come in, and shows what a user would see (the visible texts, a PNG of the screen).
 */
public final class Screens {
	private Screens() {
	}

	/** Starts the screen an intent names, as Android would, and lets it settle. */
	public static Activity open(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
			c.setup();
			settle();
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The screen the given one started next (requests to the system are passed over), opened once
	 * it has been started, waiting up to 20 s of app time for it; null when none.
	 */
	public static Activity next(Activity from) {
		for (int i = 0; i < 10; i++) {
			Intent intent;
			while ((intent = shadowOf(from).peekNextStartedActivity()) != null && intent.getComponent() == null) {
				shadowOf(from).getNextStartedActivity();
			}
			if (intent != null) {
				return open(shadowOf(from).getNextStartedActivity());
			}
			settle();
		}
		return null;
	}

	/**
	 * Lets two seconds of the app's time pass in small steps (frames, delayed work) while answers
	 * from other threads (the network) come in.
	 */
	public static void settle() {
		for (int i = 0; i < 40; i++) {
			pass(50);
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Lets the given time pass on the main looper's clock. */
	public static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	/** The texts of the shown TextViews (buttons and inputs included), in layout order. */
	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The same for the views under root, such as a dialog's window. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				out.add(t.toString());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Saves a PNG of the screen under target/screens/ and returns its file. */
	public static File shoot(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Prints the screen's name and visible texts, and saves its PNG. */
	public static void show(Activity activity, String name) throws IOException {
		System.out.println("[screen] " + activity.getClass().getSimpleName() + " " + texts(activity)
				+ " -> " + shoot(activity, name).getPath());
	}
}
