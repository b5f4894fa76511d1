package wxsh.cardmanager.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.util.List;

import wxsh.cardmanager.beans.Permissions;

/**
 * PermissionsDao under the method names the login screens use.
 */
public class PermissionDao extends PermissionsDao {

	public PermissionDao(OrmLiteSqliteOpenHelper helper) {
		super(helper);
	}

	public List<Permissions> queryAll() {
		return getAllPermissions();
	}

	/** Nothing to delete when the list is empty or the query failed. */
	public boolean deleteAll(List<Permissions> permissions) {
		return permissions != null && !permissions.isEmpty() && deleteAllPermissions(permissions);
	}

	public boolean save(Permissions permissions) {
		return createOrUpdate(permissions);
	}

	public boolean insert(Permissions permissions) {
		return createOrUpdate(permissions);
	}
}
