/*
 * Hosts the alliance coupon list as two tabs, published and unpublished, each shown as a fragment
 * in a pager that cannot be swiped, and lets the user start adding a coupon. onCreate reads the
 * edit type, builds the tabs and fragments, resets the shared page index to 0 and asks the
 * StorePresenter to refresh the store. The pager adapter is attached only when the presenter
 * reports onStoreUpdated. The add button asks the presenter to load store images; on success it
 * opens the add/edit screen, and on failure it shows a three-coupon limit tip. The selected page
 * is kept in a static int reached through pageState, so it is shared by every instance.
 */
package wxsh.cardmanager.ui.alliance.coupons;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.mvp.MvpActivity;
import wxsh.cardmanager.mvp.MvpFragment;
import wxsh.cardmanager.mvp.coupon.detail.StorePresenter;
import wxsh.cardmanager.mvp.coupon.detail.StoreView;
import wxsh.cardmanager.mvp.coupon.detail.TicketPresenter2;
import wxsh.cardmanager.ui.adapter.allyadapter.AllyPagerAdapter;
import wxsh.cardmanager.ui.alliance.fragment.AllyCouponsFragment;
import wxsh.cardmanager.util.dialog.DialogUtils;
import wxsh.cardmanager.view.alliance.NoTouchViewPager;

public final class AllyCouponActivity extends MvpActivity implements ViewPager.OnPageChangeListener, StoreView {

    //当前显示的viewpager的页面
    private static int currentPage;

    private final String TAG = "AllyCouponActivity";
    private TabLayout tabLayout;
    private NoTouchViewPager viewPager;
    private TextView commonTitle;
    private ImageView addCouponButton;
    private LinearLayout backLayout;
    private int editType = 0;

    /**
     * Time of the last accepted tap on the add button, in milliseconds; it starts at 0, so the
     * first tap always passes the one-second check.
     */
    private long lastClickTime;
    private final ArrayList<String> tabTitles = new ArrayList<>();
    private final ArrayList<MvpFragment> tabFragments = new ArrayList<>();

    /**
     * Each fragment comes from newInstance called on a fresh instance; argument 2 goes with the
     * first tab title and 1 with the second, in the order setupTabs adds them.
     */
    private final AllyCouponsFragment publishedFragment = new AllyCouponsFragment().newInstance(2);
    private final AllyCouponsFragment unpublishedFragment = new AllyCouponsFragment().newInstance(1);

    /**
     * Public and static, so other classes read and write the same currentPage through it; the
     * holder has no state of its own.
     */
    public static final CouponPageState pageState = new CouponPageState();

    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * Returns the StorePresenter type because later code casts presenter to StorePresenter.
     */
    protected StorePresenter buildPresenter() {
        return new StorePresenter((StoreView) this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alli_coupons);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            editType = intent.getExtras().getInt("key_bundle_ally_enter_coupon_edit_type", 0);
        }
        bindViews();
        setupTabs();
        // Each creation resets the shared page to the first (published) tab, so an index left by
        // an earlier instance is not restored.
        pageState.setCurrentPage(0);
        this.showLoadingDialog("加载中...", false);
        ((StorePresenter) this.presenter).refreshStore();
    }


    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Each time the fragments resume, both tabs reload their data and the pager goes back to
        // the page last recorded by onPageSelected, for example page 1 after the unpublished tab
        // was chosen.
        for(MvpFragment mvpFragment: tabFragments) {
            mvpFragment.updateData();
        }
        viewPager.setCurrentItem(pageState.getCurrentPage());
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        commonTitle.setText("商盟优惠券");
    }

    private void bindViews() {
        this.tabLayout = (TabLayout) findViewById(R.id.ally_coupons_tabs);
        this.viewPager = (NoTouchViewPager) findViewById(R.id.ally_coupons_view_pager);
        this.commonTitle = (TextView) findViewById(R.id.commonbar_title);
        this.addCouponButton = (ImageView) findViewById(R.id.commonbar_right_btn);
        this.backLayout = (LinearLayout) findViewById(R.id.commonbar_back);

        this.addCouponButton.setVisibility(View.VISIBLE);
        this.addCouponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore repeated taps within one second
                long now = System.currentTimeMillis();
                // Example: a tap at 5000 ms is accepted, one at 5800 ms is ignored (800 < 1000),
                // and one at 6100 ms is accepted again because the ignored tap did not update
                // lastClickTime.
                if (now - lastClickTime < 1000) {
                    return;
                }

                lastClickTime = now;
                showLoading();
                ((StorePresenter) presenter).loadStoreImages();
            }
        });
        this.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupTabs() {
        this.tabTitles.add("已发布");
        this.tabTitles.add("未发布");
        // Tabs added here show until the pager is attached; setupWithViewPager then repopulates
        // the tab strip from the adapter.
        this.tabLayout.setTabMode(TabLayout.MODE_FIXED);
        this.tabLayout.addTab(this.tabLayout.newTab().setText(this.tabTitles.get(0)));
        this.tabLayout.addTab(this.tabLayout.newTab().setText(this.tabTitles.get(1)));
        // Fragments are added in the same order as the titles, published first.
        this.tabFragments.add(publishedFragment);
        this.tabFragments.add(unpublishedFragment);
    }

    /**
     * Runs only from onStoreUpdated, so the pager has no adapter until the store refresh succeeds.
     */
    private void setupViewPager() {
        AllyPagerAdapter adapter = new AllyPagerAdapter(tabTitles, tabFragments, getSupportFragmentManager());
        this.viewPager.setAdapter(adapter);
        this.tabLayout.setupWithViewPager(this.viewPager, true);
        this.viewPager.addOnPageChangeListener(this);
        // Swiping is turned off, so pages change only through tab taps, which still reach
        // onPageSelected.
        this.viewPager.setScrollable(false);
    }

    @Override
    public void showError(String msg) {
        hideLoading();
        // Both the error and the retry callbacks end the loading state first and then show the
        // same error dialog, tied to this class.
        DialogUtils.showErrorDialog(this, AllyCouponActivity.class);
    }

    @Override
    public void onImagesError() {
        hideLoading();
        DialogUtils.showTipDialog(this, "提示", "仅限3张不同类型优惠券参加商盟活动");
    }

    @Override
    public void onImagesLoaded() {
        hideLoading();
        Intent intent = new Intent(this, AllyCouponAddOrEditActivity.class);
        startActivity(intent);
    }

    @Override
    public void onStoreUpdated() {
        hideLoading();
        setupViewPager();
    }

    @Override
    public void showRetry() {
        hideLoading();
        DialogUtils.showErrorDialog(this, AllyCouponActivity.class);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.d(TAG, "onPageSelected ");
        Log.d(TAG, "position = " + position);
        // Apart from the reset in onCreate, this is the only place in this class that changes the
        // shared index, and onResumeFragments restores it.
        pageState.setCurrentPage(position);
    }

    /**
     * Both methods read and write the outer static field, so every CouponPageState instance sees
     * the same value.
     */
    public static final class CouponPageState {
        public final int getCurrentPage() {
            return currentPage;
        }

        public final void setCurrentPage(int page) {
            currentPage = page;
        }

    }
}
