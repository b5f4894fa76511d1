package wxsh.cardmanager.task;

import android.os.AsyncTask;

import wxsh.cardmanager.params.PgwPath;
import wxsh.cardmanager.util.FileUtil;

/**
 * Start-up housekeeping off the main thread: removes an update package left by an earlier
 * download (a new one is fetched when an update is offered).
 */
public class StartupTask extends AsyncTask<Void, Void, Void> {

	@Override
	protected Void doInBackground(Void... params) {
		FileUtil.deleteFile(PgwPath.SD_HOST_PATH_DOWN_FILENAME);
		return null;
	}
}
