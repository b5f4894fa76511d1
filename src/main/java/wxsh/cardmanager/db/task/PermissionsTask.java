/*
 * Checks off the UI thread whether a permission id, passed as the first execute argument, equals
 * the permission id of any stored Permissions row, then hands the boolean back on the UI thread.
 * onPostExecute uses Util.judgeContextToActivity to find the first of six activities that the
 * context matches and calls its afterPermissionCheck; any other context gets no callback. For
 * example, execute("A1") with stored ids "B2" and "A1" yields true, while an empty table yields
 * false.
 */
package wxsh.cardmanager.db.task;

import android.content.Context;
import android.os.AsyncTask;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.List;

import wxsh.cardmanager.beans.Permissions;
import wxsh.cardmanager.db.DatabaseHelper;
import wxsh.cardmanager.db.PermissionsDao;
import wxsh.cardmanager.ui.BillConsumDetialsListActivity;
import wxsh.cardmanager.ui.BillConsumWeekDetialsListActivity;
import wxsh.cardmanager.ui.CheckOutActivity;
import wxsh.cardmanager.ui.ManagerBillItemDetialsActivity;
import wxsh.cardmanager.ui.MemberEditeActivity;
import wxsh.cardmanager.ui.OpenNewCardActivity;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.Util;

public class PermissionsTask extends AsyncTask<String, Object,Boolean> {


    private Context context;

    public PermissionsTask(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // At least one argument is required; calling execute() with none throws here.
        String permission = params[0];
        boolean flage=false;
        // An id that StringUtil.isEmpty treats as empty returns false without opening the
        // database.
        if(!StringUtil.isEmpty(permission)){
            PermissionsDao  mPermissionsDao = new PermissionsDao(OpenHelperManager.getHelper(
                    context, DatabaseHelper.class));
          List<Permissions> mPermissions;
            try {
                mPermissions = mPermissionsDao.getAllPermissions();
            } finally {
                // Releasing in finally keeps OpenHelperManager's count of helper users balanced
                // even when the load throws.
                OpenHelperManager.releaseHelper();
            }
            // A null list from a failed load leaves the flag false.
            for(int i = 0;mPermissions != null && i<mPermissions.size();i++){
                if(permission.equals(mPermissions.get(i).getPermission_id())){
                    flage = true;
                }
            }
            return flage;
        }
        return flage;
    }


    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // doInBackground returns only Booleans boxed from a primitive, so result is not null when
        // it is unboxed here.
        boolean per = result;
        if(Util.judgeContextToActivity(context,ManagerBillItemDetialsActivity.class)){
            ((ManagerBillItemDetialsActivity)context).afterPermissionCheck(per);
        }else if(Util.judgeContextToActivity(context,BillConsumDetialsListActivity.class)){
             ((BillConsumDetialsListActivity)context).afterPermissionCheck(per);
        }else if(Util.judgeContextToActivity(context,BillConsumWeekDetialsListActivity.class)){
             ((BillConsumWeekDetialsListActivity)context).afterPermissionCheck(per);
        }else if(Util.judgeContextToActivity(context,CheckOutActivity.class)){
            ((CheckOutActivity)context).afterPermissionCheck(per);
        }else if(Util.judgeContextToActivity(context,OpenNewCardActivity.class)){
            ((OpenNewCardActivity)context).afterPermissionCheck(per);
        }else if(Util.judgeContextToActivity(context,MemberEditeActivity.class)){
            ((MemberEditeActivity)context).afterPermissionCheck(per);
        }
    }
}
