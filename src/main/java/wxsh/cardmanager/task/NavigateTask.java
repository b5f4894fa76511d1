/*
 * Asks the PackageManager on a background thread for each package in MAP_APPS and makes a Navigate
 * entry, named by its label, for each one installed. The list keeps MAP_APPS order, is empty when
 * none is found, and goes to a starting NewMapActivity through savePermissions.
 */
package wxsh.cardmanager.task;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.beans.Navigate;
import wxsh.cardmanager.ui.clientnew.NewMapActivity;

/**
 * Finds which navigation apps (百度地图, 高德地图) are installed and offers them to the map screen.
 */
public class NavigateTask extends AsyncTask<Void, Void, List<Navigate>> {

	/**
	 * Each row is the package name, then the label for its Navigate entry.
	 */
	private static final String[][] MAP_APPS = { { "com.baidu.BaiduMap", "百度地图" },
			{ "com.autonavi.minimap", "高德地图" } };

	private final Activity activity;

	public NavigateTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected List<Navigate> doInBackground(Void... params) {
		List<Navigate> navigates = new ArrayList<Navigate>();
		PackageManager pm = activity.getPackageManager();
		for (String[] app : MAP_APPS) {
			try {
				// A missing package throws NameNotFoundException, so no entry is added for it.
				pm.getPackageInfo(app[0], 0);
				Navigate navigate = new Navigate();
				navigate.setName(app[1]);
				navigates.add(navigate);
			} catch (PackageManager.NameNotFoundException e) {
				// not installed
			}
		}
		return navigates;
	}

	@Override
	protected void onPostExecute(List<Navigate> navigates) {
		if (activity instanceof NewMapActivity) {
			((NewMapActivity) activity).savePermissions(navigates);
		}
	}
}
