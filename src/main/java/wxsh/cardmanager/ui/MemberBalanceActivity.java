/*
 * Shows a member's recharge records. onCreate reads the member from the "vips" extra, looks up the
 * views and attaches click listeners. Every onResume requests the member's order packages by vip
 * id. A valid, non-empty JSON reply is parsed with Gson, replaces the recharges list and is pushed
 * into a single RechargeRecordAdapter. The right-hand view hands the same member to
 * RechargeActivity and closes this screen.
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
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Recharges;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.RechargesEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.ui.fragment.updata.adapter.RechargeRecordAdapter;
import wxsh.cardmanager.util.ListUtil;

/**
 * 会员余额（充值记录）
 */
public class MemberBalanceActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout backView;  										//返回

    private LinearLayout rightView;											//充值

    private ListView refreshableListView;									//列表

    /**
     * Pull-to-refresh wrapper; the adapter is set on its inner ListView, and the wrapper itself is
     * only told when a load ends.
     */
    private PullToRefreshListView listView;

    private RechargeRecordAdapter adapter;

    private Vips vip;														//会员

    /**
     * Pointed at the list from each successful reply, so it is always the list last handed to the
     * adapter.
     */
    public List<Recharges> recharges = new ArrayList<Recharges>();			//充值记录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memberbalance);

        // Expects the member under the "vips" key; its id is used by both the request and the
        // adapter, so vip must be set before onResume runs.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            vip = bundle.getParcelable("vips");
        }

        handleBack();															//初始化控件

        hideBottomBar();														//设置点击监听
    }

    /**
     * 初始化控件
     */
    public void handleBack() {
        // Looks up views only; it must run before hideBottomBar, which attaches listeners to
        // backView and rightView.
        backView = (LinearLayout) findViewById(R.id.activity_memberbalance_backview);
        rightView = (LinearLayout) findViewById(R.id.activity_memberbalance_rightview);
        listView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        // The adapter goes on this inner ListView, not on the wrapper.
        refreshableListView = listView.getRefreshableView();
    }

    /**
     * 设置点击监听
     */
    private void hideBottomBar() {
        backView.setOnClickListener(this);
        rightView.setOnClickListener(this);
    }

    /**
     * 加载充值记录
     */
    private void showBottomBar() {
        // 读取列表数据
        HttpRequester.getInstance(this).getString(
                ApiClient.getInstance().getOrderPackages(vip.getId()),
                new ResponseCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object result) {
                        handleFailure((String) result);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((String) result);
                    }

                    // Runs on the parsed reply body; every path through it first ends the
                    // pull-to-refresh state.
                    public void handleSuccess(String json) {
                        // Ends the refresh indicator before parsing, so it stops even when the
                        // reply is rejected or parsing throws.
                        listView.onRefreshComplete();
                        try {
                            DataEntity<RechargesEntity<List<Recharges>>> data = new Gson()
                                    .fromJson(
                                            json,
                                            new TypeToken<DataEntity<RechargesEntity<List<Recharges>>>>() {
                                            }.getType());
                            // A non-zero error code or a missing data block returns silently,
                            // leaving the current list on screen.
                            if (data == null || data.getErrorCode() != 0
                                    || data.getData() == null) {
                                return;
                            }
                            // An empty or missing record list also returns early, so records shown
                            // from an earlier load stay visible rather than being cleared.
                            if (ListUtil.isEmpty(data
                                    .getData().getRecharges())) {
                                return;
                            }
                            // Empties the previous list object, which the adapter may still hold,
                            // before the field is pointed at the newly parsed list.
                            recharges.clear();
                            recharges = data.getData().getRecharges();
                            refreshList();
                        } catch (Exception e) {
                            // Parse or runtime errors are shown as the error_prompt text followed
                            // by the exception message.
                            Toast.makeText(
                                    context,
                                    context.getResources().getString(
                                            R.string.error_prompt)
                                            + e.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    // On failure the result string itself becomes the toast text.
                    public void handleFailure(String json) {
                        listView.onRefreshComplete();
                        Toast.makeText(context, json, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * 刷新数据
     */
    private void refreshList() {
        // The adapter is built once, on the first successful load; later loads pass the new list
        // and vip id to setData instead of creating another adapter.
        if (adapter == null) {
            adapter = new RechargeRecordAdapter(recharges, vip.getId());
            refreshableListView.setAdapter(adapter);
        } else {
            adapter.setData(recharges, vip.getId());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume, so records are fetched again each time the screen returns to
        // the front.
        showBottomBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_memberbalance_backview:
                finish();
                break;

            case R.id.activity_memberbalance_rightview:
                //点击充值
                Bundle bundle = new Bundle();
                bundle.putParcelable("vips", vip);
                Intent i_login = new Intent();
                i_login.setClass(MemberBalanceActivity.this, RechargeActivity.class);
                i_login.putExtras(bundle);
                startActivity(i_login);
                // Finishing after startActivity means that leaving RechargeActivity does not
                // return to this screen.
                finish();
                break;
        }
    }
}
