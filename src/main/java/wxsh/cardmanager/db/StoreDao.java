/*
 * Wraps an ORMLite Dao for Store rows, keyed by String and built from the helper passed in,
 * offering an upsert, a load of all rows, a bulk delete and a lookup by id. Errors are printed and
 * logged instead of thrown, so a failed call returns false or null.
 */
package wxsh.cardmanager.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import wxsh.cardmanager.beans.Store;
import wxsh.cardmanager.util.log.MyLog;

public class StoreDao {

    private static final String TAG = StoreDao.class.getCanonicalName();
    private Dao<Store, String> mStoreDao;

    public StoreDao(OrmLiteSqliteOpenHelper helper) {
        try {
            mStoreDao = helper.getDao(Store.class);
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.error(TAG, "", "init Store fail");
        }

    }

    /**
     * True when the upsert changed at least one row; a null store returns false and skips the
     * database.
     */
    public boolean createOrUpdate(Store store) {

        if (store != null) {
            try {
                Dao.CreateOrUpdateStatus  status =	mStoreDao.createOrUpdate(store);
                if (status.getNumLinesChanged()>0) {
                    return true;
                } else {
                    return false;
                }
            } catch (SQLException e) {
                e.printStackTrace();
                MyLog.error(TAG, "", "add store fail");
            }

        }
        return false;
    }




    /**
     * Null signals a query error; a table with no rows gives an empty list.
     */
    public List<Store> getAllStore() {
        try {
            List<Store> permissions_list =	mStoreDao.queryForAll();
            return permissions_list;
        } catch (SQLException e) {
            e.printStackTrace();
            MyLog.error(TAG, "", "query store fail");

        }

        return null;
    }
    /**
     * Deletes by id and returns true if any listed store was removed.
     */
    public boolean deleteAllStore(List<Store> store) {

        try {
            int  status =	mStoreDao.delete(store);

            if (status>0)
                return true;
            else
                return false;
        } catch (SQLException e) {
            e.printStackTrace();
            MyLog.error(TAG, "", "delete store fail");

        }

        return false;
    }


    /**
     * Any Exception is caught, so null covers both a missing id and a failed lookup.
     */
    public Store getStoreById(String id) {
        Store store = null;
        try {
            store = mStoreDao.queryForId(id);
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.error(TAG, "", "getStoreById fail ");
        }
        if (store == null)
            return null;
        return store;
    }

}
