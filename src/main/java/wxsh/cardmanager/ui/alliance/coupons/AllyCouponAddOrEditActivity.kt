/*
 * Hosts the alliance coupon add or edit screen as a ViewPager of coupon detail fragments. onCreate
 * reads the Ticket and edit type from the launching intent, binds views, then picks a tab set.
 * With no Ticket it builds two tabs for the product and cash fragments; with a Ticket it shows
 * only the fragment matching ticket_type and hides the tab strip. setupViewPager then attaches the
 * pager and gives both fragments the same arguments Bundle. tabTitles and tabFragments are filled
 * in step and must stay index-aligned for the adapter.
 */
package wxsh.cardmanager.ui.alliance.coupons

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import wxsh.cardmanager.R
import wxsh.cardmanager.base.BaseNewActivity
import wxsh.cardmanager.beans.Ticket
import wxsh.cardmanager.mvp.MvpFragment
import wxsh.cardmanager.mvp.coupon.detail.TicketPresenter
import wxsh.cardmanager.ui.adapter.allyadapter.AllyPagerAdapter
import wxsh.cardmanager.ui.alliance.fragment.AllyCouponCashTicketDetailAddEditFragment
import wxsh.cardmanager.ui.alliance.fragment.AllyCouponProductDetailAddEditFragment
import wxsh.cardmanager.ui.perfectshopinfo.PerfectOtherShopInfoActivity
import wxsh.cardmanager.ui.perfectshopinfo.ShopAddressPerfectActivity
import wxsh.cardmanager.util.ActivityStack
import wxsh.cardmanager.util.ToastUtil
import android.support.v4.view.ViewPager

class AllyCouponAddOrEditActivity : BaseNewActivity(), ViewPager.OnPageChangeListener {

    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout
    private lateinit var titleView: TextView
    private lateinit var backLayout: LinearLayout
    /**
     * Null means a new coupon is being added; a non-null value selects edit mode and is forwarded
     * to the fragments.
     */
    private var ticket: Ticket? = null
    /**
     * Read from the intent with default 0; the value 202 makes bindViews close two shop-info
     * screens.
     */
    private var editType: Int = 0

    private val logTag = "AllyCouponActivity"
    private val tabTitles = ArrayList<String>()
    private val tabFragments = ArrayList<MvpFragment>()

    /**
     * Both fragments are created with the activity and reused in every mode; only the ones placed
     * in tabFragments become pages.
     */
    private val productFragment = AllyCouponProductDetailAddEditFragment()
    private val cashFragment = AllyCouponCashTicketDetailAddEditFragment()

    /**
     * Compared against ticket_type to choose which edit fragment to show.
     */
    private val productTypeCode = "002"
    private val cashTypeCode = "001"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alli_coupons)

        // The extras must be read before bindViews, because bindViews checks editType.
        ticket = this.intent?.extras?.getParcelable("coupon")
        editType = this.intent?.extras?.getInt("key_bundle_ally_enter_coupon_edit_type", 0) ?: 0

        bindViews()
        // The tab setup must run after bindViews, since it writes to tabLayout and titleView.
        if (ticket == null) { // 添加优惠卷
            initTabsForAdd()
        } else { // 编辑优惠卷
            initTabsForEdit()
        }
        setupViewPager()
    }

    private fun initTabsForAdd() {
        tabTitles.clear()

        tabTitles.add("单品券")
        tabTitles.add("代金券")

        tabLayout.tabMode = TabLayout.MODE_FIXED
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[0]))
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[1]))

        // Added in the same order as the titles, so index 0 is the product tab and index 1 the
        // cash tab.
        tabFragments.add(productFragment)
        tabFragments.add(cashFragment)
    }

    private fun initTabsForEdit() {
        tabTitles.clear()

        tabLayout.tabMode = TabLayout.MODE_FIXED

        // ticket is non-null here because onCreate calls this method only in that case.
        if (ticket!!.ticket_type == productTypeCode) { // 进入编辑单品券界面
            // One tab is still added so the pager has a page, but the strip is hidden since there
            // is nothing to switch between.
            tabLayout.visibility = View.GONE
            titleView.text = "编辑单品券"
            tabTitles.add("单品券")

            tabLayout.addTab(tabLayout.newTab().setText(tabTitles[0]))
            tabFragments.add(productFragment)
        } else if (ticket!!.ticket_type == cashTypeCode) { // 进入编辑代金券界面
            tabLayout.visibility = View.GONE
            titleView.text = "编辑代金券"
            tabTitles.add("代金券")

            tabLayout.addTab(tabLayout.newTab().setText(tabTitles[0]))
            tabFragments.add(cashFragment)
        } else {
            // An unknown ticket_type leaves tabTitles and tabFragments empty, so the pager gets no
            // pages and only this toast is shown.
            ToastUtil.showLong("优惠券类型不对，既不是单品券也不是代金券")
        }
    }

    private fun setupViewPager() {
        val adapter = AllyPagerAdapter(tabTitles, tabFragments, supportFragmentManager)
        viewPager.adapter = adapter
        // Passing true keeps the tabs in sync with the adapter's data.
        tabLayout.setupWithViewPager(viewPager, true)

        viewPager.addOnPageChangeListener(this)

        // One Bundle is shared by both fragments; in add mode its coupon entry is null.
        val bundle = Bundle()
        bundle.putParcelable("coupon", ticket)
        bundle.putInt("key_bundle_ally_enter_coupon_edit_type", editType)
        productFragment.arguments = bundle
        cashFragment.arguments = bundle

    }

    private fun bindViews() {
        tabLayout = findViewById<View>(R.id.ally_coupons_tabs) as TabLayout
        viewPager = findViewById<View>(R.id.ally_coupons_view_pager) as ViewPager
        titleView = findViewById<View>(R.id.commonbar_title) as TextView
        backLayout = findViewById<View>(R.id.commonbar_back) as LinearLayout
        titleView.text = "商盟优惠券"

        // With editType 202, ActivityStack is asked to finish ShopAddressPerfectActivity and
        // PerfectOtherShopInfoActivity.
        if (editType == 202) {
            ActivityStack.getInstance().finishActivity(ShopAddressPerfectActivity::class.java)
            ActivityStack.getInstance().finishActivity(PerfectOtherShopInfoActivity::class.java)
        }
        backLayout.setOnClickListener { onBackPressed() }
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    /**
     * Only logs the selected position; page changes update no other state.
     */
    override fun onPageSelected(position: Int) {
        Log.d(logTag, "onPageSelected ")
        Log.d(logTag, "position = $position")
    }

    companion object
}
