/*
 * Creates and upgrades the local SQLite schema through ORMLite from a single table list, so
 * onCreate and onUpgrade act on the same three entity classes. An upgrade discards all rows: it
 * drops every table, then recreates them. A failure on one table is logged and skipped so the
 * other tables still proceed.
 */
package wxsh.cardmanager.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import wxsh.cardmanager.beans.NormalPhrase;
import wxsh.cardmanager.beans.Permissions;
import wxsh.cardmanager.beans.Store;
import wxsh.cardmanager.util.log.MyLog;

/**
 * The app's local database (permissions of the logged-in staff, stores, common phrases).
 * OpenHelperManager allows one helper class per process, so every caller passes this class.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String TAG = DatabaseHelper.class.getCanonicalName();
	private static final String DATABASE_NAME = "cardmanager.db";
	/**
	 * Raising this number makes onUpgrade run on existing installs, which deletes all stored data
	 * in the listed tables.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final Class<?>[] TABLES = { Permissions.class, Store.class, NormalPhrase.class };

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		for (Class<?> table : TABLES) {
			try {
				// The if-not-exists form makes a rerun harmless, which matters because onUpgrade
				// calls this method after dropping the tables.
				TableUtils.createTableIfNotExists(connectionSource, table);
			} catch (Exception e) {
				MyLog.error(TAG, "onCreate", "create table " + table.getSimpleName() + " fail");
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
		for (Class<?> table : TABLES) {
			try {
				// The true flag ignores errors such as a missing table; anything still thrown is
				// caught below.
				TableUtils.dropTable(connectionSource, table, true);
			} catch (Exception e) {
				MyLog.error(TAG, "onUpgrade", "drop table " + table.getSimpleName() + " fail");
			}
		}
		onCreate(database, connectionSource);
	}
}
