/*
 * Shows one consumption order. The "bill_item" extra supplies a bill id; after views and listeners
 * are set up, a loading dialog opens and the ticket-info endpoint is queried with that id. A valid
 * reply is parsed into DataEntity<OrderEntity<Order>> and stored in order. showOrder then places a
 * MemberDetialsFragment for the order's vip id and fills in the package name, time and operator
 * text. Tapping the operator opens ManagerBillDetialsActivity for the staff who added the order,
 * but only once order has loaded.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BillItem;
import wxsh.cardmanager.beans.Order;
import wxsh.cardmanager.beans.Recharges;
import wxsh.cardmanager.beans.Staff;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.OrderEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.ui.fragment.updata.MemberDetialsFragment;
import wxsh.cardmanager.util.DateUtil;
import wxsh.cardmanager.util.StringUtils;

/**
 * 消费详情
 */
public class MemberConsumeDetialsActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout backView;														//返回

    private TextView packagesView;														//套餐名称

    private TextView packagesTimeView;													//消费时间

    private TextView operatorView;														//操作人员

    public List<Recharges> recharges = new ArrayList<Recharges>();						//充值记录

    /**
     * Supplies only the bill id for the request; everything drawn on screen comes from order.
     */
    private BillItem billItem;

    /**
     * Null until the request succeeds; fillOrderInfo and onClick both check it before use.
     */
    private Order order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memberconsumedetials);

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // Expects a "bill_item" Parcelable; its bill id is read in showBottomBar, which runs
            // at the end of onCreate.
            billItem = bundle.getParcelable("bill_item");
        }

        handleBack();															//初始化控件

        hideBottomBar();														//设置点击监听

        // Runs once here; onResume does not repeat it, so the order is fetched only when the
        // activity is created.
        showBottomBar();														//加载订单详情
    }

    /**
     * 初始化控件
     */
    public void handleBack() {
        // Looks up views only; hideBottomBar relies on backView and operatorView being set here.
        backView = (LinearLayout) findViewById(R.id.activity_memberconsumedetials_backview);
        packagesView = (TextView) findViewById(R.id.activity_memberconsumedetials_packages);
        packagesTimeView = (TextView) findViewById(R.id.activity_memberconsumedetials_packagestime);
        operatorView = (TextView) findViewById(R.id.activity_memberconsumedetials_packagesoperator);
    }

    /**
     * 设置点击监听
     */
    private void hideBottomBar() {
        backView.setOnClickListener(this);
        // The operator text also acts as a button leading to the staff bill screen.
        operatorView.setOnClickListener(this);
    }

    /**
     * 加载订单详情
     */
    private void showBottomBar() {
        // The dialog opened here is closed by dismissProgress in both handleSuccess and
        // handleFailure, so every reply path ends it.
        showLoadingWithMessage(getResources().getString(
                R.string.progress_loading));
        HttpRequester.getInstance(this).getString(
                ApiClient.getInstance().getOrder(billItem.getBill_id()),
                new ResponseCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object result) {
                        handleFailure((String) result);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((String) result);
                    }

                    public void handleSuccess(String json) {
                        dismissProgress();
                        try {
                            DataEntity<OrderEntity<Order>> data = new Gson()
                                    .fromJson(
                                            json,
                                            new TypeToken<DataEntity<OrderEntity<Order>>>() {
                                            }.getType());
                            // A non-zero error code or a missing data block returns without a
                            // message, leaving the views unfilled and order null.
                            if (data == null || data.getErrorCode() != 0
                                    || data.getData() == null) {
                                return;
                            }
                            if (data
                                    .getData().getOrder() == null) {
                                return;
                            }
                            // Set before showOrder, so fillOrderInfo and later operator taps see
                            // the loaded order.
                            order = data.getData().getOrder();
                            showOrder();
                        } catch (Exception e) {
                            // Parse failures are logged and shown as error_prompt plus the
                            // exception message.
                            e.printStackTrace();
                            Toast.makeText(
                                    MemberConsumeDetialsActivity.this,
                                    getResources().getString(
                                            R.string.error_prompt)
                                            + e.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void handleFailure(String json) {
                        dismissProgress();
                        // On failure the result string itself is shown as the toast text.
                        Toast.makeText(MemberConsumeDetialsActivity.this, json,
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 显示
     */
    private void showOrder() {
        // 加载会员信息
        showMemberFragment(order.getVip_id());
        // 填充订单详情
        fillOrderInfo();
    }

    /**
     * The fragment is given a Vips that carries nothing but this id.
     */
    private void showMemberFragment(long id) {
        Vips vips = new Vips();
        vips.setId(id);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out whatever fragment is already in view_linearlayout, so repeated loads
        // do not stack fragments.
        fragmentTransaction.replace(R.id.view_linearlayout, new MemberDetialsFragment(vips));

        // The reply can arrive after the activity is gone, so the commit is skipped once the
        // manager is destroyed; commitAllowingStateLoss also permits a commit after the state has
        // been saved.
        if (!getSupportFragmentManager().isDestroyed()) {
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * 填充订单详情
     */
    private void fillOrderInfo() {
        if (order == null) {
            return;
        }

        // Empty goods names hide the package line instead of showing blank text.
        if (StringUtils.isEmpty(order.getGoods_names())) {
            packagesView.setVisibility(View.GONE);
        }else{
            packagesView.setVisibility(View.VISIBLE);
            packagesView.setText(order.getGoods_names());
        }

        // An add_time of 0 counts as no time and hides the time line; any other value is formatted
        // as yyyy-MM-dd HH:mm.
        if (order.getAdd_time() == 0) {
            packagesTimeView.setVisibility(View.GONE);
        }else{
            packagesTimeView.setVisibility(View.VISIBLE);
            String rechareTime = DateUtil.format(order.getAdd_time(), "yyyy-MM-dd HH:mm");
            packagesTimeView.setText(rechareTime);
        }

        // With no staff account only the name is shown; otherwise the account is appended, e.g.
        // name Staff1 and account 12 give "Staff1(工号  12)".
        if (StringUtils.isEmpty(order.getStaff_account())) {
            operatorView.setText(order.getStaff_name());
        }else{
            operatorView.setText(order.getStaff_name()+"(工号  "+order.getStaff_account()+")");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_memberconsumedetials_backview:
                finish();
                break;
            case R.id.activity_memberconsumedetials_packagesoperator:
                // 订单尚未加载完成
                if (order == null) {
                    // Taps that come before the order arrives do nothing.
                    break;
                }
                // The Staff carries a fixed id and the order's add_user as its string id; together
                // with the bill_type value, these are the only inputs given to
                // ManagerBillDetialsActivity.
                Staff staff = new Staff();
                staff.setId(-100);
                staff.setStaff_str_id(order.getAdd_user());
                Bundle bundle = new Bundle();
                bundle.putParcelable("staff", staff);
                bundle.putString("bill_type", "005");
                Intent i_login = new Intent();
                i_login.setClass(MemberConsumeDetialsActivity.this, ManagerBillDetialsActivity.class);
                i_login.putExtras(bundle);
                startActivity(i_login);
                break;
        }
    }
}
