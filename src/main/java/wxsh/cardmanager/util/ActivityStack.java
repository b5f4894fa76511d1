package wxsh.cardmanager.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's open activities, oldest first; every base activity adds itself on create and
 * removes itself on destroy.
 */
public class ActivityStack {

	/** The bottom bar's pages in tab order: 首页, 营销, 店铺, 我的. */
	private static final List<String> TABS = Arrays.asList("MainActivity", "MarketingNewActivity",
			"ShopActivity", "SafetyActivity");

	private static ActivityStack instance;

	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public static ActivityStack instance() {
		return getInstance();
	}

	public synchronized void addActivity(Activity activity) {
		activities.remove(activity);
		activities.add(activity);
	}

	public void add(Activity activity) {
		addActivity(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void remove(Activity activity) {
		removeActivity(activity);
	}

	/** Finishes and forgets every open activity of that class. */
	public synchronized void removeActivity(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass().equals(cls)) {
				activities.remove(activity);
				activity.finish();
			}
		}
	}

	public void finishActivity(Class<?> cls) {
		removeActivity(cls);
	}

	public void finishActivities(Class<?> cls) {
		removeActivity(cls);
	}

	public synchronized void finishActivity(Activity activity) {
		activities.remove(activity);
		activity.finish();
	}

	public synchronized boolean hasActivity(Class<?> cls) {
		for (Activity activity : activities) {
			if (activity.getClass().equals(cls)) {
				return true;
			}
		}
		return false;
	}

	public boolean contains(Class<?> cls) {
		return hasActivity(cls);
	}

	public synchronized int size() {
		return activities.size();
	}

	public int getActivityCount() {
		return size();
	}

	public synchronized Activity currentActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/** The tab page nearest the top of the stack, -1 when none is open. */
	public synchronized int currentTabIndex() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			int index = TABS.indexOf(activities.get(i).getClass().getSimpleName());
			if (index >= 0) {
				return index;
			}
		}
		return -1;
	}

	/** Closes the given screen (e.g. a push message's screen) once it has routed on. */
	public void closeTopAppointActivity(Activity activity) {
		finishActivity(activity);
	}

	/** Finishes every activity; with finishCurrent false the top one stays. */
	public synchronized void finishAll(boolean finishCurrent) {
		Activity top = currentActivity();
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (finishCurrent || activity != top) {
				activities.remove(activity);
				activity.finish();
			}
		}
	}

	public void finishAll() {
		finishAll(true);
	}

	public void exitApp(boolean exit) {
		finishAll(exit);
	}

	public void exitApp() {
		finishAll(true);
	}

	/** After a crash: closes every screen. */
	public void finishAllActivityUntilCls(boolean finishCurrent) {
		finishAll(finishCurrent);
	}

	public void hideKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
