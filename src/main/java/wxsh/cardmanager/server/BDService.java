package wxsh.cardmanager.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import wxsh.cardmanager.server.push.PushManager2;
import wxsh.cardmanager.util.AppVarManager;

/**
 * Background service started after login: keeps the push binding of the logged-in account.
 */
public class BDService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (AppVarManager.getInstance().isLoggedIn()) {
			PushManager2.bind(AppVarManager.getInstance().getStaff() == null);
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
