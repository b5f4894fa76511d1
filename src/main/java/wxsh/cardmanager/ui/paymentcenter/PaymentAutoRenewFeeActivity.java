/*
 * Lets the user choose which of five services renew automatically. onCreate sets a preference,
 * builds five icon pairs with matching false flags, gives both lists to a three-column grid
 * adapter, and then asks the presenter to load the saved choices. showAutoRenewList replaces the
 * flags, item taps flip one flag, and the open button hands the flags to the presenter to save;
 * onSaveSuccess then closes the screen. items and selections are shared with the adapter by
 * reference, so they are changed in place and never reassigned.
 */
package wxsh.cardmanager.ui.paymentcenter;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.mvp.MvpActivity;
import wxsh.cardmanager.mvp.presenter.paymentcenter.AutoRenewFeePresenter;
import wxsh.cardmanager.mvp.presenter.paymentcenter.AutoRenewFeeView;
import wxsh.cardmanager.ui.adapter.paymentcenter.AutoRenewFeeAdapter;
import wxsh.cardmanager.util.PrefsUtil;
import wxsh.cardmanager.util.ToastUtil;

public class PaymentAutoRenewFeeActivity extends MvpActivity implements View.OnClickListener, AutoRenewFeeView, AutoRenewFeeAdapter.OnItemClickListener {

    private AutoRenewFeeAdapter adapter;
    private LinearLayout backLayout;
    private RecyclerView recyclerView;
    private TextView titleView;
    private Button openButton;

    private ArrayList<Boolean> selections = new ArrayList<>();
    private ArrayList<SparseIntArray> items = new ArrayList<>();

    /**
     * The two arrays are parallel: index i pairs a normal icon with its selected-state icon, and
     * their length sets how many grid cells and flags exist.
     */
    private int[] icons = new int[]{
            R.drawable.payment_vip_manager_icon,
            R.drawable.payment_allies_icon,
            R.drawable.payment_messages_icon,
            R.drawable.payment_vips_icon,
            R.drawable.payment_staff_icon
    };
    private int[] selectedIcons = new int[]{
            R.drawable.payment_auto_renew_fee_selected_red,
            R.drawable.payment_auto_renew_fee_selected_red,
            R.drawable.payment_auto_renew_fee_selected_blue,
            R.drawable.payment_auto_renew_fee_selected_blue,
            R.drawable.payment_auto_renew_fee_selected_blue
    };

    @Override
    protected BasePresenter createPresenter() {
        return createAutoRenewPresenter();
    }

    protected AutoRenewFeePresenter createAutoRenewPresenter() {
        return new AutoRenewFeePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_auto_renew_fee);
        bindViews();
        // Sets the "auto_renew_dialog" preference to true every time this screen is created.
        PrefsUtil.putBoolean(this, "auto_renew_dialog", true);

        // buildItems must run before setupViews because the adapter is built over these lists;
        // loading comes last so that results arrive at an adapter that already exists.
        buildItems();
        setupViews();
        initViews();
    }

    private void initViews() {
        showLoading();
        ((AutoRenewFeePresenter) presenter).loadAutoRenewFees();
    }

    @Override
    protected void initTitle() {
        titleView.setText("自动续费");
    }

    private void bindViews() {
        backLayout = (LinearLayout) findViewById(R.id.commonbar_back);
        titleView = (TextView) findViewById(R.id.commonbar_title);
        recyclerView = (RecyclerView) findViewById(R.id.payment_auto_renew_fees_recycle_view);
        openButton = (Button) findViewById(R.id.payment_auto_renew_fees_btn_open);
    }

    private void setupViews() {
        backLayout.setOnClickListener(this);
        openButton.setOnClickListener(this);

        adapter = new AutoRenewFeeAdapter(this, items, selections);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void buildItems() {
        for (int i = 0; i < icons.length; i++) {
            SparseIntArray array = new SparseIntArray();
            // Key 0 holds the normal icon and key 1 the selected icon; appending in ascending key
            // order suits SparseIntArray.append.
            array.append(0, icons[i]);
            array.append(1, selectedIcons[i]);
            items.add(array);

            selections.add(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonbar_back:
                onBackPressed();
                break;
            case R.id.payment_auto_renew_fees_btn_open:
                ((AutoRenewFeePresenter) presenter).saveAutoRenewFees(selections);
                break;
        }
    }

    @Override
    public void showEmptyState() {

    }

    @Override
    public void showAutoRenewList(ArrayList<Boolean> data) {
        hideLoading();
        // Slot 0 shows whatever PaymentCenterMainActivity.buildItems last stored. Slot 0 keeps
        // its default icon if that method has not run in this process.
        if (PaymentCenterMainActivity.mainIcon != 0) {
            items.get(0).put(0, PaymentCenterMainActivity.mainIcon);
        }
        // Refilling the list instead of assigning a new one keeps the adapter's reference valid;
        // data is expected to hold one flag per icon so that items and selections stay the same
        // length.
        selections.clear();
        selections.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMessage(String msg) {
        hideLoading();
        showToast(msg);
    }

    @Override
    public void onSaveSuccess() {
        ToastUtil.show("设置成功");
        finish();
    }

    @Override
    public void onItemClick(View view, int position) {//设置RecycleView的点击事件
        // A negative position, such as RecyclerView's -1 for a cell no longer bound, is ignored.
        // Example: tapping cell 2 while its flag is false sets it to true and redraws only that
        // cell.
        if(position>=0){
            boolean selected = selections.get(position);
            boolean isNeedShow=!selected;//取反
            selections.set(position, isNeedShow);
            adapter.notifyItemChanged(position);
        }

    }
}
