/*
 * Wraps an ORMLite Dao for NormalPhrase rows, keyed by String and taken from the helper passed in.
 * Each method turns a database call into a simple result: writes and deletes give true when at
 * least one row changed, and queries give a list. SQLException is printed and logged rather than
 * thrown, so a failure shows as false or null. Callers must tell a null list (failure) from an
 * empty one (no rows). If getDao fails in the constructor, the Dao stays null and any later call
 * throws NullPointerException, which these catch blocks do not handle.
 */
package wxsh.cardmanager.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import wxsh.cardmanager.beans.NormalPhrase;
import wxsh.cardmanager.util.log.MyLog;

public class NormalPhraseDao {

    private static final String TAG = NormalPhraseDao.class.getCanonicalName();
    private Dao<NormalPhrase, String> mNormalPhraseDao;

    public NormalPhraseDao(OrmLiteSqliteOpenHelper helper) {
        try {
            mNormalPhraseDao = helper.getDao(NormalPhrase.class);
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.error(TAG, "", "init permissions fail");
        }

    }

    /**
     * Inserts the phrase when no row has its id, otherwise updates that row; a null phrase returns
     * false without touching the database.
     */
    public boolean createOrUpdate(NormalPhrase normalPhrase) {

        if (normalPhrase != null) {
            try {
                Dao.CreateOrUpdateStatus status = mNormalPhraseDao.createOrUpdate(normalPhrase);
                if (status.getNumLinesChanged() > 0) {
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

    /**
     * Always inserts; a failed insert is caught and reported as false, as is a null phrase.
     */
    public boolean addNormalPhrase(NormalPhrase normalPhrase) {

        if (normalPhrase != null) {
            try {
                int status = mNormalPhraseDao.create(normalPhrase);
                if (status > 0) {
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

    public List<NormalPhrase> getAllNormalPhrase() {
        try {
            List<NormalPhrase> permissions_list = mNormalPhraseDao.queryForAll();
            return permissions_list;
        } catch (SQLException e) {
            e.printStackTrace();
            MyLog.error(TAG, "", "query AllNormalPhrase fail");

        }

        return null;
    }

    /**
     * Matches the column named staff_id exactly and returns every row with that value, or an empty
     * list when none match.
     */
    public List<NormalPhrase> getNormalPhraseByStaffId(String staff_id) {
        try {
            List<NormalPhrase> permissions_list = mNormalPhraseDao.queryForEq("staff_id",staff_id);
            return permissions_list;
        } catch (SQLException e) {
            e.printStackTrace();
            MyLog.error(TAG, "", "query AllNormalPhrase fail");

        }

        return null;
    }

    /**
     * Deletes the given rows by id and returns true if at least one was removed, so a partly
     * applied delete still reports true.
     */
    public boolean deleteAllNormalPhrase(List<NormalPhrase> normalPhrase) {

        try {
            int status = mNormalPhraseDao.delete(normalPhrase);

            if (status > 0)
                return true;
            else
                return false;
        } catch (SQLException e) {
            e.printStackTrace();
            MyLog.error(TAG, "", "delete AllNormalPhrase fail");

        }

        return false;
    }

    public boolean deleteNormalPhrase(NormalPhrase normalPhrase) {

        try {
            int status = mNormalPhraseDao.delete(normalPhrase);
            if (status > 0)
                return true;
            else
                return false;
        } catch (SQLException e) {
            e.printStackTrace();
            MyLog.error(TAG, "", "delete AllNormalPhrase fail");

        }

        return false;
    }
}
