package wxsh.cardmanager.db;

import android.content.Context;

/**
 * DatabaseHelper under the name some screens use. OpenHelperManager takes one helper class per
 * process, so callers should ask for DatabaseHelper.class.
 */
public class DBHelper extends DatabaseHelper {

	public DBHelper(Context context) {
		super(context);
	}
}
