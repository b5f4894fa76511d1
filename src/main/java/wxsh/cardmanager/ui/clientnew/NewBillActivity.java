/*
 * Shows a two-tab screen where each tab holds its own BillFragment built for the Vips passed in
 * the launching intent under "vip". onCreate reads that extra, binds the back button and tab
 * group, registers listeners, and then checks the first tab; that check fires onCheckedChanged,
 * which adds the first fragment. Each fragment is created on the first visit to its tab and is
 * then only hidden or shown, never replaced, so both keep their state while the user switches
 * tabs.
 */
package wxsh.cardmanager.ui.clientnew;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.ui.fragment.BillFragment;

/**
 * <p>充值消费</p>
 */
public class NewBillActivity extends NewBaseActivity
                             implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {

    private LinearLayout backView;
    private RadioGroup tabGroup;

    private BillFragment rechargeFragment;
    private BillFragment consumeFragment;

    /**
     * Stays null when the intent has no extras; it is handed unchanged to both fragments.
     */
    private Vips vip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            vip = extras.getParcelable("vip");
        }
        buildDialog();
        handleBack();
        hideBottomView();
    }

    public void buildDialog(){
        backView = (LinearLayout) findViewById(R.id.activity_bill_backview);
        tabGroup = (RadioGroup) findViewById(R.id.activity_bill_tab);
    }

    private void handleBack(){
        backView.setOnClickListener(this);
        tabGroup.setOnCheckedChangeListener(this);
    }

    private void hideBottomView(){
        // This must run after handleBack has registered the listener, because the listener is what
        // adds the first fragment; if it ran earlier, the content area would stay empty until the
        // user tapped a tab.
        tabGroup.check(R.id.activity_bill_recharge);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_bill_backview:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager fm = getSupportFragmentManager();
        if (rechargeFragment == null) {
            rechargeFragment = (BillFragment) fm.findFragmentByTag("recharge");
        }
        if (consumeFragment == null) {
            consumeFragment = (BillFragment) fm.findFragmentByTag("consume");
        }
        // Every fragment already added is hidden first, so that after the switch below exactly one
        // is visible.
        FragmentTransaction transaction = fm.beginTransaction();
        // 先隐藏所有Fragment
        if (rechargeFragment != null) {
            transaction.hide(rechargeFragment);
        }
        if (consumeFragment != null) {
            transaction.hide(consumeFragment);
        }
        switch (checkedId) {
            case R.id.activity_bill_recharge:
                if (rechargeFragment != null) {
                    // 如果当前fragment不为空,显示出来
                    transaction.show(rechargeFragment);
                } else {
                    // 如果为空，则创建一个并添加上去
                    rechargeFragment = new BillFragment(vip);
                    // The type code passed here is the only difference between the two fragments;
                    // the consume tab uses "002".
                    rechargeFragment.setBillType("001");
                    transaction.add(R.id.activity_bill_contentView, rechargeFragment, "recharge");
                }
                break;
            case R.id.activity_bill_consume:
                if (consumeFragment != null) {
                    // 如果当前fragment不为空,显示出来
                    transaction.show(consumeFragment);
                } else {
                    // 如果为空，则创建一个并添加上去
                    consumeFragment = new BillFragment(vip);
                    consumeFragment.setBillType("002");
                    transaction.add(R.id.activity_bill_contentView, consumeFragment, "consume");
                }
                break;
        }
        // The commit is skipped once the fragment manager is destroyed. commitAllowingStateLoss
        // lets the switch happen even after state has been saved, but that change is not restored
        // if the activity is later recreated.
        if(!getSupportFragmentManager().isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }
    }
}
