/*
 * Shows a member's coupons in three tabs, each backed by its own MemberCouponFragment, created
 * lazily inside activity_membercoupon_contentView. Tab ids 30, 31 and 32 select the unused,
 * expired and used lists, which get status 1, 3 and 2 respectively, plus the member from the
 * "vips" extra. switchTab hides the other fragments, shows or adds the chosen one and records it
 * in currentTab, while updateTabBackground marks the chosen tab header. setCouponCount updates the
 * tab labels with counts keyed by the same status codes.
 */
package wxsh.cardmanager.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.ui.fragment.updata.MemberCouponFragment;

/**
 * 优惠券
 */

public class MemberCouponActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout backView; 											//返回

    private RelativeLayout unusedView;										//未使用

    private TextView unusedText;
    private RelativeLayout hasFailView;										//已失效

    private TextView hasFailText;
    private RelativeLayout hasUsedView;										//已使用

    private TextView hasUsedText;
    /**
     * Each fragment is created on first selection and afterwards only hidden or shown, never
     * removed, so it lives as long as the activity.
     */
    private MemberCouponFragment unusedFragment; 							//未使用

    private MemberCouponFragment hasFailFragment; 							//已失效

    private MemberCouponFragment hasUsedFragment; 							//已使用

    /**
     * Tab id last switched to: 30 unused, 31 expired, 32 used.
     */
    private int currentTab;

    /**
     * Handed to every fragment as it is created, so it must be read from the extra before the
     * first switchTab.
     */
    private Vips vip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membercoupon);

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            vip = bundle.getParcelable("vips");
        }

        handleBack();

        hideBottomBar();

        // currentTab is set to the starting tab before switchTab, so the hide step is skipped on
        // the first call, when no fragment exists yet.
        currentTab = 30;
        showBottomBar();
    }

    /**
     * 初始化控件
     */
    public void handleBack() {
        backView = (LinearLayout) findViewById(R.id.activity_membercoupon_backview);
        unusedView = (RelativeLayout) findViewById(R.id.activity_membercoupon_unusedview);
        unusedText = (TextView) findViewById(R.id.activity_membercoupon_unused);
        hasUsedView = (RelativeLayout) findViewById(R.id.activity_membercoupon_hasusedview);
        hasUsedText = (TextView) findViewById(R.id.activity_membercoupon_hasused);
        hasFailView = (RelativeLayout) findViewById(R.id.activity_membercoupon_hasfailview);
        hasFailText = (TextView) findViewById(R.id.activity_membercoupon_hasfail);
    }

    /**
     * 设置点击监听
     */
    private void hideBottomBar() {
        backView.setOnClickListener(this);
        unusedView.setOnClickListener(this);
        hasFailView.setOnClickListener(this);
        hasUsedView.setOnClickListener(this);
    }

    /**
     * 显示当前TAB
     */
    private void showBottomBar() {
        // switchTab already updates the tab background, so the second call repeats the same
        // result.
        switchTab(currentTab);
        updateTabBackground(currentTab);
    }

    /**
     * Status codes do not follow the tab ids: 1 fills the unused label, 2 the used label and 3 the
     * expired label, each through a format string taking the count; any other status changes
     * nothing.
     */
    public void setCouponCount(int count, int status) {
        switch (status) {
            case 1:
                unusedText.setText(String.format(getResources().getString(R.string.coupon_un_used), count));
                break;
            case 2:
                hasUsedText.setText(String.format(getResources().getString(R.string.coupon_has_used), count));
                break;
            case 3:
                hasFailText.setText(String.format(getResources().getString(R.string.coupon_has_fail), count));
                break;
        }
    }

    /**
     * 更新TAB背景
     *
     * @param tabId 选中的TAB
     */
    private void updateTabBackground(int tabId) {
        // 重置所有背景
        unusedView.setBackgroundResource(R.drawable.tab_normal);
        hasUsedView.setBackgroundResource(R.drawable.tab_normal);
        hasFailView.setBackgroundResource(R.drawable.tab_normal);

        // 设置选择的背景
        switch (tabId) {
            // Only one header gets tab_select; an unknown id leaves all three at tab_normal.
            case 30:
                unusedView.setBackgroundResource(R.drawable.tab_select);
                break;

            case 31:
                hasFailView.setBackgroundResource(R.drawable.tab_select);
                break;

            case 32:
                hasUsedView.setBackgroundResource(R.drawable.tab_select);
                break;
        }
    }

    /**
     * 切换TAB
     *
     * @param tabId 要切换到的TAB
     */
    private void switchTab(int tabId) {
        // 更新TAB背景
        updateTabBackground(tabId);
        // Fragment
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        // Enter and exit animations for this transaction, with the last pair used when it is
        // popped.
        fragmentTransaction.setCustomAnimations(R.anim.right_to_left_in, R.anim.right_to_left_out,
                R.anim.left_to_right_in, R.anim.left_to_right_out);
        // Hiding is only needed when the target differs; re-selecting the current tab keeps it
        // visible and goes straight to the refresh below.
        if (this.currentTab != tabId) { // 跟当前Tab不同隐藏其他
            switch (tabId) {
                case 30:
                    if (hasFailFragment != null) {
                        fragmentTransaction
                                .hide(hasFailFragment);
                    }
                    if (hasUsedFragment != null) {
                        fragmentTransaction
                                .hide(hasUsedFragment);
                    }
                    break;
                case 31:
                    if (unusedFragment != null) {
                        fragmentTransaction
                                .hide(unusedFragment);
                    }
                    if (hasUsedFragment != null) {
                        fragmentTransaction
                                .hide(hasUsedFragment);
                    }
                    break;
                case 32:
                    if (unusedFragment != null) {
                        fragmentTransaction
                                .hide(unusedFragment);
                    }
                    if (hasFailFragment != null) {
                        fragmentTransaction
                                .hide(hasFailFragment);
                    }
                    break;
            }

        }
        // Recorded before the transaction is committed, so currentTab already names the new tab.
        this.currentTab = tabId;
        switch (tabId) {
            case 30:
                // An existing fragment is shown and refreshed, so every switch back to a tab
                // reloads it; otherwise a new one is configured and added, e.g. the first tap on
                // the used tab builds a fragment with status 2.
                if (unusedFragment != null) {
                    fragmentTransaction.show(unusedFragment);
                    unusedFragment.refresh();
                } else {
                    unusedFragment = new MemberCouponFragment(this);
                    unusedFragment.setVip(vip);
                    unusedFragment.setStatus(1);
                    fragmentTransaction
                            .add(R.id.activity_membercoupon_contentView,
                                    unusedFragment);
                }
                break;
            case 31:
                if (hasFailFragment != null) {
                    fragmentTransaction.show(hasFailFragment);
                    hasFailFragment.refresh();
                } else {
                    hasFailFragment = new MemberCouponFragment(this);
                    hasFailFragment.setVip(vip);
                    // The expired tab (31) uses status 3, matching the expired label in
                    // setCouponCount.
                    hasFailFragment.setStatus(3);
                    fragmentTransaction
                            .add(R.id.activity_membercoupon_contentView,
                                    hasFailFragment);
                }
                break;
            case 32:
                if (hasUsedFragment != null) {
                    fragmentTransaction.show(hasUsedFragment);
                    hasUsedFragment.refresh();
                } else {
                    hasUsedFragment = new MemberCouponFragment(this);
                    hasUsedFragment.setVip(vip);
                    hasUsedFragment.setStatus(2);
                    fragmentTransaction
                            .add(R.id.activity_membercoupon_contentView,
                                    hasUsedFragment);
                }
                break;
        }

        // Skips the commit if the fragment manager is already destroyed; commitAllowingStateLoss
        // also permits a commit after the state has been saved.
        if (!getSupportFragmentManager().isDestroyed()) {
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_membercoupon_backview:
                finish();
                break;

            case R.id.activity_membercoupon_unusedview:
                // Header views map to tab ids here: unused 30, used 32, expired 31.
                switchTab(30);
                break;

            case R.id.activity_membercoupon_hasusedview:
                switchTab(32);
                break;

            case R.id.activity_membercoupon_hasfailview:
                switchTab(31);
                break;
        }
    }
}
