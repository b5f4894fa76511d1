/*
 * Loads every stored Store row on a background thread. On the UI thread, it passes the list to
 * LoginActivity.afterStoreQuery when the context is that activity. The list is null when the query
 * failed.
 */
package wxsh.cardmanager.db.task;

import android.content.Context;
import android.os.AsyncTask;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.List;

import wxsh.cardmanager.beans.Store;
import wxsh.cardmanager.db.DatabaseHelper;
import wxsh.cardmanager.db.StoreDao;
import wxsh.cardmanager.ui.LoginActivity;
import wxsh.cardmanager.util.Util;

public class StoreTask extends AsyncTask<Object, Object,List<Store>> {


    private Context context;

    public StoreTask(Context context) {
        this.context = context;
    }

    @Override
    protected List<Store> doInBackground(Object... params) {
          StoreDao mStoreDao = new StoreDao(OpenHelperManager.getHelper(
                context, DatabaseHelper.class));
          try {
          List<Store> mStores = mStoreDao.getAllStore();
        return mStores;
          } finally {
              // Runs after the return value is computed, so the helper is released whether the
              // load succeeds or throws.
              OpenHelperManager.releaseHelper();
          }
    }


    @Override
    protected void onPostExecute(List<Store> result) {
        super.onPostExecute(result);
       List<Store> stores = result;
        if(Util.judgeContextToActivity(context,LoginActivity.class)){
            ((LoginActivity)context).afterStoreQuery(stores);
        }
    }
}
