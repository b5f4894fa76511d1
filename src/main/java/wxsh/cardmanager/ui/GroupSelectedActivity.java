/*
 * Lets the user pick one role (post group) for a staff member and returns it to the calling
 * screen. The staff member arrives as an intent extra, and the roles are fetched again on every
 * resume and on every pull gesture. Each response replaces the role list and marks the role whose
 * id equals the staff member's role id. The adapter keeps the selected position, and Save reads it
 * back and returns that role as the "role" extra with RESULT_OK.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Roles;
import wxsh.cardmanager.beans.Staff;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.ui.adapter.RoleAdapter2;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.ListUtil;

/**
 * @类名：GroupSelectedActivity
 * @描述：选择员工所属的岗位组
 */
public class GroupSelectedActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private LinearLayout backView;
    private LinearLayout saveView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private RoleAdapter2 adapter;

    /**
     * Staff member passed in under the "staff" key. It may be null, and it decides which store's
     * roles are loaded and which role starts out selected.
     */
    private Staff staff;

    /**
     * Replaced wholesale by each successful response, so selectedIndex always refers to a position
     * in the current list.
     */
    private List<Roles.Role> roles = new ArrayList<Roles.Role>();
    /**
     * -1 means nothing is selected. It is reset to -1 for each new response and then written when
     * a role id matches.
     */
    private int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupselected);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            staff = bundle.getParcelable("staff");
        }

        initViews();
        bindListeners();
    }

    public void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_groupselected_backview);
        saveView = (LinearLayout) findViewById(R.id.activity_groupselected_saveview);
        refreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        listView = refreshListView.getRefreshableView();
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        refreshListView.setOnRefreshListener(this);
    }

    // 获取店铺下的所有岗位
    private void loadRoles() {

        // Uses the passed-in staff member's store and otherwise the logged-in staff member from
        // AppVarManager.
        long store_id = -1;
        if (staff != null) {
            store_id = staff.getStore_id();
        } else {
            store_id = AppVarManager.getInstance().getStaff().getStore_id();
        }
        // A store id below 1 sends no request at all, so the list keeps whatever it last showed.
        if (store_id < 1) {
            refreshListView.onRefreshComplete();
            return;
        }

        HttpRequester.getInstance(this).getString(
                ApiClient.getInstance().getRoles(store_id), new ResponseCallbacks.ResponseCallback() {

                    @Override
                    public void onFailure(Object error) {
                        handleFailure((String) error);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        // Ends the pull-to-refresh spinner before parsing, so a parse exception
                        // still leaves the list usable.
                        refreshListView.onRefreshComplete();
                        try {
                            DataEntity<Roles> dataEntity = new Gson().fromJson(response,
                                    new TypeToken<DataEntity<Roles>>() {
                                    }.getType());
                            // Only an error code of 0 with a non-null data body counts as success;
                            // any other response is silently ignored.
                            if (dataEntity != null && dataEntity.getErrorCode() == 0
                                    && dataEntity.getData() != null) {

                                if (!ListUtil.isEmpty(dataEntity.getData().getRoles())) {
                                    // Empties the list object the adapter was built with, then the
                                    // field points to the new list, which refreshAdapter hands to
                                    // the adapter.
                                    roles.clear();
                                    roles = dataEntity.getData().getRoles();

                                    markSelectedRole();
                                } else {

                                    // An empty role list keeps the earlier roles on screen and
                                    // only asks the user to add role groups from the home page.
                                    Toast.makeText(GroupSelectedActivity.this, "请到首页岗位权限，添加岗位组",
                                            Toast.LENGTH_SHORT).show();

                                }
                            }
                        } catch (Exception e) {
                            // Covers malformed JSON and wrong casts by showing the generic error
                            // text followed by the exception message.
                            Toast.makeText(GroupSelectedActivity.this, getResources().getString(
                                    R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void handleFailure(String error) {
                        refreshListView.onRefreshComplete();
                        Toast.makeText(GroupSelectedActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * 标记选中的权限role
     */
    private void markSelectedRole() {

        // Example: the staff member's role_id is 7 and the role ids are [3, 7, 9]. The flags
        // become 0, 1, 0 and selectedIndex becomes 1. With no staff member, the flags are left
        // exactly as the server sent them.
        if (staff != null) {
            selectedIndex = -1;
            for (int i = 0; i < roles.size(); i++) {
                if (staff.getRole_id() == roles.get(i).getId()) {
                    selectedIndex = i;
                    roles.get(i).setSelected(1);
                } else {
                    roles.get(i).setSelected(0);
                }
            }
        }

        // Runs whether or not a staff member exists, so the list is always shown once roles
        // arrive.
        refreshAdapter();
    }

    /**
     * 刷新adapter
     */
    private void refreshAdapter() {

        // The adapter is created on the first response only. Later responses push the new list and
        // selection into the same adapter.
        if (adapter == null) {
            adapter = new RoleAdapter2(this, roles);
            adapter.setSelectedPosition(selectedIndex);

            listView.setAdapter(adapter);
        } else {
            adapter.setSelectedPosition(selectedIndex);
            adapter.updateData(roles);
        }
    }

    private void saveSelection() {

        Bundle bundle = new Bundle();

        // When no roles have loaded yet, the adapter is still null, and the result is RESULT_OK
        // with an empty bundle and no "role" extra.
        if (adapter != null) {
            // The adapter's position is used rather than the field, because the user may have
            // tapped a different row after loading.
            selectedIndex = adapter.getSelectedPosition();
            if (selectedIndex == -1) {
                showToast("请选择权限");
                return;
            } else {
                // The position indexes the current roles list, so it must have been set against
                // that same list by refreshAdapter.
                bundle.putParcelable("role", roles.get(selectedIndex));
            }
        }

        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back to this screen always refreshes the roles and
        // their selection.
        loadRoles();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_groupselected_backview:
                finish();
                break;
            case R.id.activity_groupselected_saveview:

                saveSelection();

                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down and pull-up both reload the whole role list; no paging is involved.
        loadRoles();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Same full reload as a pull-down.
        loadRoles();
    }

}
