/*
 * Wraps an ORMLite Dao for Permissions rows, keyed by String and obtained from the helper passed
 * in. Writes and deletes report true only when at least one row changed, and lookups return a list
 * or a single row. Errors are printed and logged, not thrown, so a failure appears as false or
 * null.
 */
package wxsh.cardmanager.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import wxsh.cardmanager.beans.Permissions;
import wxsh.cardmanager.util.log.MyLog;

public class PermissionsDao {

    private static final String TAG = PermissionsDao.class.getCanonicalName();
    private Dao<Permissions, String> mPermissionsDao;

    public PermissionsDao(OrmLiteSqliteOpenHelper helper) {
        try {
            mPermissionsDao = helper.getDao(Permissions.class);
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.error(TAG, "", "init permissions fail");
        }

    }

    /**
     * Inserts when no row has this id, otherwise updates it; null input gives false with no
     * database call.
     */
    public boolean createOrUpdate(Permissions permissions) {

        if (permissions != null) {
            try {
                Dao.CreateOrUpdateStatus  status =	mPermissionsDao.createOrUpdate(permissions);
                if (status.getNumLinesChanged()>0) {
                    return true;
                } else {
                    return false;
                }
            } catch (SQLException e) {
                e.printStackTrace();
                MyLog.error(TAG, "", "add permissions fail");
            }

        }
        return false;
    }




    public List<Permissions> getAllPermissions() {
        try {
            List<Permissions> permissions_list =	mPermissionsDao.queryForAll();
            return permissions_list;
        } catch (SQLException e) {
            e.printStackTrace();
            MyLog.error(TAG, "", "query AllPermissions fail");

        }

        return null;
    }
    /**
     * Removes the listed rows by id and returns true when one or more rows were deleted, even if
     * others were not found.
     */
    public boolean deleteAllPermissions(List<Permissions> permissions) {

        try {
            int  status =	mPermissionsDao.delete(permissions);

            if (status>0)
                return true;
            else
                return false;
        } catch (SQLException e) {
            e.printStackTrace();
            MyLog.error(TAG, "", "delete AllPermissions fail");

        }

        return false;
    }
    /**
     * Filters on a column written staff_Id, with a capital I, unlike the staff_id used for
     * NormalPhrase. Any Exception is caught, so null here means the query failed, while no match
     * gives an empty list.
     */
    public List<Permissions> getPermissionsByStaff_Id(String staff_Id) {
        List<Permissions> store = null;
        try {
            store = mPermissionsDao.queryForEq("staff_Id",staff_Id);
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.error(TAG, "", "getPermissionsByStaff_Id fail ");
        }
        if (store == null)
            return null;
        return store;
    }

    /**
     * Returns null both when no row has this id and when the lookup throws.
     */
    public Permissions getPermissionsById(String id) {
        Permissions store = null;
        try {
            store = mPermissionsDao.queryForId(id);
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.error(TAG, "", "getPermissionsById fail ");
        }
        if (store == null)
            return null;
        return store;
    }


}
