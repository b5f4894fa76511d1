/*
 * Lets a member switch each store staff entry on or off, either to entrust the card to that staff
 * member or to cancel. onCreate reads the Vips extra and loads the store's staff through
 * loadStaffs. onTrusteeChecked takes a list position and the new switch state, then sends an apply
 * or cancel request. Every outcome, success or failure, ends in a fresh loadStaffs, so the
 * switches always show the server's state. staffList is shared by reference with the adapter, and
 * the positions passed in index it.
 */
package wxsh.cardmanager.ui.clientnew;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import wxsh.cardmanager.BaseApplication;
import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Staff;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.StaffsEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.ui.adapter.TrusteeAdapter;
import wxsh.cardmanager.util.StringUtils;

/**
 * <p>托管管理：会员把这张卡托管给门店的导购，或取消托管</p>
 */
public class TrusteeActivity extends NewBaseActivity implements View.OnClickListener {

    private ListView listView;
    private TrusteeAdapter adapter;
    /**
     * Each successful loadStaffs replaces this list rather than changing it, and onTrusteeChecked
     * reads positions from it.
     */
    private ArrayList<Staff> staffList = new ArrayList<>();
    private Vips vip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            vip = getIntent().getExtras().getParcelable("vip");
        }
        // A restored instance is closed instead of rebuilt. Without a vip there is no store id or
        // card id for any request.
        if (savedInstanceState != null || vip == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_trustee);
        findViewById(R.id.activity_trustee_backview).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.activity_trustee_listview);
        adapter = new TrusteeAdapter(this, BaseApplication.getInstance().getDefaultOption(), staffList);
        listView.setAdapter(adapter);
        loadStaffs();
    }

    private void loadStaffs() {
        HttpRequester.getInstance(this).getString(ApiClient.getInstance().getEntrustMans(vip.getStore_id()), new ResponseCallbacks.ResponseCallback<String>() {

            @Override
            public void onSuccess(String response) {
                try {
                    DataEntity<StaffsEntity<ArrayList<Staff>>> entity = new Gson().fromJson(response,
                            new TypeToken<DataEntity<StaffsEntity<ArrayList<Staff>>>>() {
                            }.getType());
                    // An error code, missing data or a null staffs list keeps the current list and
                    // shows nothing.
                    if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null && entity.getData().getStaffs() != null) {
                        // The new list is assigned here and handed to the adapter in the same
                        // step, so adapter rows and staffList stay in step for onTrusteeChecked.
                        staffList = entity.getData().getStaffs();
                        adapter.setStaffList(staffList);
                    }
                } catch (Exception e) {
                    Toast.makeText(context, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 开关切换：打开即申请托管给该导购，关闭即取消
     */
    public void onTrusteeChecked(int position, boolean isChecked) {
        // A position past the end of the list, for example after a reload shrank it, is ignored.
        if (position >= staffList.size()) {
            return;
        }
        final Staff staff = staffList.get(position);
        // 列表刷新时开关被重设也会回调，状态未变的不处理
        if ((staff.getIs_Selected() == 1) == isChecked) {
            return;
        }
        // Kept for the callback, where it is applied to the staff only once the server reports
        // success.
        final int selected = isChecked ? 1 : 0;
        // 已托管的取消托管(is_apply=0)，尚在申请中的撤回申请(is_apply=1)
        String url = isChecked ? ApiClient.getInstance().applyEntrust(vip.getStore_id(), vip.getId(), staff.getId())
                : ApiClient.getInstance().cancelEntrust(vip.getStore_id(), vip.getId(), vip.isDeposit() ? 0 : 1);
        showProgress(getResources().getString(R.string.progress_loading));
        HttpRequester.getInstance(this).getString(url, new ResponseCallbacks.ResponseCallback<String>() {

            @Override
            public void onSuccess(String response) {
                dismissProgress();
                BaseEntity entity = new Gson().fromJson(response, BaseEntity.class);
                if (entity != null && entity.getErrorCode() == 0) {
                    staff.setSelected(selected);
                    if (!StringUtils.isEmpty(entity.getSuccessMessage())) {
                        Toast.makeText(context, entity.getSuccessMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else if (entity != null) {
                    Toast.makeText(context, entity.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
                // Reloading after success and after failure resets every switch to the server's
                // view, including a switch the user flipped on a request that failed.
                loadStaffs();
            }

            @Override
            public void onFailure(String message) {
                dismissProgress();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                loadStaffs();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_trustee_backview) {
            finish();
        }
    }
}
