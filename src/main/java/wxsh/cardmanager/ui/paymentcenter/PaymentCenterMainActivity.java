/*
 * Shows the payment center: a balance line, links to the recharge, deal-history and auto-renew
 * screens, and a three-column grid of fee items. Each onResume resets the grid to five fixed
 * service items and asks the presenter for the balance and the payment types. showPaymentTypes
 * then writes each service's renewal fee and, when the account has industry types, replaces the
 * first service item with one item per matched industry. Grid taps are dispatched by the tapped
 * item's icon, and the static mainIcon records the icon that PaymentAutoRenewFeeActivity shows in
 * its first slot.
 */
package wxsh.cardmanager.ui.paymentcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.industry.PaymentCenterTypesEntity;
import wxsh.cardmanager.beans.industry.PaymentTypeItemEntity;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.mvp.MvpActivity;
import wxsh.cardmanager.mvp.presenter.paymentcenter.PaymentCenterPresenter;
import wxsh.cardmanager.mvp.presenter.paymentcenter.PaymentCenterView;
import wxsh.cardmanager.ui.adapter.PaymentCenterAdapter;
import wxsh.cardmanager.ui.paymentcenter.dealrecord.DealRecordActivity;
import wxsh.cardmanager.ui.paymentcenter.industry.IndustryActivity;
import wxsh.cardmanager.ui.paymentcenter.industry.PaymentBackupMoneyRechargeActivity;
import wxsh.cardmanager.ui.paymentcenter.industry.PaymentProductsActivity;
import wxsh.cardmanager.util.dialog.DialogUtils;

public class PaymentCenterMainActivity extends MvpActivity implements View.OnClickListener, PaymentCenterView, PaymentCenterAdapter.OnItemClickListener {

    private LinearLayout backLayout;
    private LinearLayout backupMoneyLayout;
    private TextView historyText;
    private TextView autoRenewText;
    private TextView backupMoneyText;
    private RecyclerView recyclerView;
    private PaymentCenterAdapter adapter;
    private ArrayList<RenewFeeItem> items = new ArrayList<>();
    /**
     * keys, labels and icons are parallel: index i links a type id, matched against getId of the
     * loaded entries, to the label passed to IndustryActivity and to the grid icon.
     */
    private String[] keys = new String[]{"saas_erp", "saas_shoes", "saas_baking", "saas_food", "saas_fruit", "saas_pos"};
    private String[] labels = new String[]{"化妆品", "鞋服", "烘焙", "餐饮", "水果生鲜", "美容美发"};
    private int[] icons = new int[]{R.drawable.payment_cosmetic_icon,
            R.drawable.payment_clothes_shoes_icon,
            R.drawable.payment_bake_bread_icon,
            R.drawable.payment_food_account_icon,
            R.drawable.payment_fruits_icon,
            R.drawable.payment_salons_icon};
    /**
     * Static, so it outlives this activity and is read by PaymentAutoRenewFeeActivity; it stays 0
     * until buildItems first runs in the process.
     */
    public static int mainIcon;

    /**
     * The five service items are created once per activity and added again on each resume; their
     * fee starts at 1 until fillRenewFees sets it.
     */
    private RenewFeeItem renewItem1 = new RenewFeeItem("", "", 1, R.drawable.payment_vip_manager_icon, R.drawable.payment_auto_renew_fee_selected_red);
    private RenewFeeItem renewItem2 = new RenewFeeItem("", "", 1, R.drawable.payment_allies_icon, R.drawable.payment_auto_renew_fee_selected_red);
    private RenewFeeItem renewItem3 = new RenewFeeItem("", "", 1, R.drawable.payment_messages_icon, R.drawable.payment_auto_renew_fee_selected_blue);
    private RenewFeeItem renewItem4 = new RenewFeeItem("", "", 1, R.drawable.payment_vips_icon, R.drawable.payment_auto_renew_fee_selected_blue);
    private RenewFeeItem renewItem5 = new RenewFeeItem("", "", 1, R.drawable.payment_staff_icon, R.drawable.payment_auto_renew_fee_selected_blue);

    @Override
    protected BasePresenter createPresenter() {
        return createPaymentPresenter();
    }

    protected PaymentCenterPresenter createPaymentPresenter() {
        return new PaymentCenterPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_center_main_new_layout);

        initViews();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting before loading drops the industry items added by the previous buildItems, so
        // returning to the screen does not append them twice, and fillRenewFees again finds the
        // five service items at indexes 0 to 4.
        resetItems(items);
        loadData();
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.payment_main_back_linear);
        backupMoneyLayout = (LinearLayout) findViewById(R.id.payment_main_recharge_backup_money_linear);
        historyText = (TextView) findViewById(R.id.payment_history);
        autoRenewText = (TextView) findViewById(R.id.payment_auto_renew_fees);
        backupMoneyText = (TextView) findViewById(R.id.payment_center_backup_money_value);
        recyclerView = (RecyclerView) findViewById(R.id.payment_profession_grid_view);
    }

    private void initListeners() {
        backLayout.setOnClickListener(this);
        backupMoneyLayout.setOnClickListener(this);
        historyText.setOnClickListener(this);
        autoRenewText.setOnClickListener(this);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PaymentCenterAdapter(this, items);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void loadData() {
        // Both requests share one loading indicator, and each result callback hides it, so it
        // disappears when the first answer arrives.
        showLoading();
        ((PaymentCenterPresenter) presenter).loadBalance();
        ((PaymentCenterPresenter) presenter).loadPaymentTypes();
    }

    private void resetItems(ArrayList<RenewFeeItem> items) {
        items.clear();
        items.add(renewItem1);
        items.add(renewItem2);
        items.add(renewItem3);
        items.add(renewItem4);
        items.add(renewItem5);
    }


    @Override
    public void showEmptyState() {
        hideLoading();
        DialogUtils.showDialog(PaymentCenterMainActivity.this);
    }

    @Override
    public void showBalance(double balance) {
        hideLoading();
        // With pattern "0.00" and HALF_UP, a balance of 0.125 shows as 0.13 and 7 shows as 7.00.
        DecimalFormat df = new DecimalFormat("0.00");//设置要保留小数位数
        df.setRoundingMode(RoundingMode.HALF_UP);//设置舍入模式（四舍五入）
        backupMoneyText.setText("余额:¥" + df.format(balance));//返回的也是String类型
    }

    @Override
    public void showPaymentTypes(PaymentCenterTypesEntity<ArrayList<PaymentTypeItemEntity>> paymentTypes, ArrayList<PaymentTypeItemEntity> hasTypes) {
        hideLoading();
        // fillRenewFees writes fees by index, so it must run before buildItems removes renewItem1;
        // after that removal, index 0 would be the allies item and every fee would land one item
        // off.
        fillRenewFees(paymentTypes);
        // Each industry item is priced with the system annual fee from getRenew_fee_bd.
        buildItems(hasTypes, paymentTypes.getRenew_fee_bd());
        adapter.notifyDataSetChanged();
    }

    private void fillRenewFees(PaymentCenterTypesEntity<ArrayList<PaymentTypeItemEntity>> paymentTypes) {
        // Indexes 0 to 4 are renewItem1 to renewItem5, in the order resetItems adds them.
        items.get(0).setFee(paymentTypes.getRenew_fee_bd());
        items.get(1).setFee(paymentTypes.getRenew_fee_friend());
        items.get(2).setFee(paymentTypes.getRenew_fee_sms());
        items.get(3).setFee(paymentTypes.getRenew_fee_vip());
        items.get(4).setFee(paymentTypes.getRenew_fee_staff());
    }

    private void buildItems(ArrayList<PaymentTypeItemEntity> items, int price) {
        // The parameter items shadows the field; this.items is the grid list. Industry items are
        // appended in keys order, not in the order of the entries, and a repeated id appends a
        // repeated item. Example: entries saas_food and saas_erp add cosmetic, then food, and
        // mainIcon ends as the food icon. If the list is non-empty but no id matches, renewItem1
        // is still removed and mainIcon keeps its earlier value.
        if (items.size() > 0) {
            this.items.remove(renewItem1);
            for (int i = 0; i < keys.length; i++) {
                for (int index = 0; index < items.size(); index++) {
                    if (keys[i].equals(items.get(index).getId())) {
                        this.items.add(new RenewFeeItem(keys[i], labels[i], price, icons[i], R.drawable.payment_auto_renew_fee_selected_red));
                        mainIcon = icons[i];
                    }
                }
            }
        } else {
            // With no industry types, renewItem1 stays in the grid and the auto-renew screen's
            // first slot falls back to its icon.
            mainIcon = R.drawable.payment_vip_manager_icon;
        }
    }

    @Override
    public void showMessage(String msg) {
        hideLoading();
        DialogUtils.showMessageDialog(this, msg);
    }


    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.payment_main_back_linear:
                onBackPressed();
                break;
            case R.id.payment_main_recharge_backup_money_linear:
                intent = new Intent(this, PaymentBackupMoneyRechargeActivity.class);
                startActivity(intent);
                break;
            case R.id.payment_history:
                intent = new Intent(this, DealRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.payment_auto_renew_fees:
                intent = new Intent(this, PaymentAutoRenewFeeActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, int icon) {
        Intent intent;
        // Items are told apart by icon rather than by position, because positions shift when
        // industry items replace renewItem1. The system-fee icon opens IndustryActivity with the
        // system annual fee label, the same screen the industry items open.
        switch (icon) {
            case R.drawable.payment_vip_manager_icon:
                intent = new Intent(this, IndustryActivity.class);
                intent.putExtra("key_bundler_industry_message", "系统年费");
                startActivity(intent);
                break;
            case R.drawable.payment_allies_icon:
                intent = new Intent(this, PaymentProductsActivity.class);
                intent.putExtra("key_bundle_payment_message", 5);
                startActivity(intent);
                break;
            case R.drawable.payment_messages_icon:
                intent = new Intent(this, PaymentProductsActivity.class);
                intent.putExtra("key_bundle_payment_message", 2);
                startActivity(intent);
                break;
            case R.drawable.payment_vips_icon:
                intent = new Intent(this, PaymentProductsActivity.class);
                intent.putExtra("key_bundle_payment_message", 1);
                startActivity(intent);
                break;
            case R.drawable.payment_staff_icon:
                intent = new Intent(this, PaymentProductsActivity.class);
                intent.putExtra("key_bundle_payment_message", 3);
                startActivity(intent);
                break;
            case R.drawable.payment_cosmetic_icon:
                openIndustry(labels[0]);
                break;
            case R.drawable.payment_clothes_shoes_icon:
                openIndustry(labels[1]);
                break;
            case R.drawable.payment_bake_bread_icon:
                openIndustry(labels[2]);
                break;
            case R.drawable.payment_food_account_icon:
                openIndustry(labels[3]);
                break;
            case R.drawable.payment_fruits_icon:
                openIndustry(labels[4]);
                break;
            case R.drawable.payment_salons_icon:
                openIndustry(labels[5]);
                break;
        }
    }

    /**
     * Passes the industry label under the same extra key that the system annual fee entry uses.
     */
    private void openIndustry(String data) {
        Intent intent;
        intent = new Intent(this, IndustryActivity.class);
        intent.putExtra("key_bundler_industry_message", data);
        startActivity(intent);
    }

    /**
     * Holds one grid cell's data. Only the fee changes after construction. Because it is a
     * non-static inner class, each instance keeps a reference to its enclosing activity.
     */
    public class RenewFeeItem {

        private String name;
        private String label;
        private int fee;
        private int icon;
        private int selectedIcon;

        /**
         * The selectIcon argument is stored as selectedIcon, the icon that getSelectedIcon
         * returns.
         */
        RenewFeeItem(String name, String label, int fee, int icon, int selectIcon) {
            this.name = name;
            this.label = label;
            this.fee = fee;
            this.icon = icon;
            this.selectedIcon = selectIcon;
        }

        public int getFee() {
            return fee;
        }

        public void setFee(int fee) {
            this.fee = fee;
        }

        public int getIcon() {
            return icon;
        }

        public int getSelectedIcon() {
            return selectedIcon;
        }
    }
}
