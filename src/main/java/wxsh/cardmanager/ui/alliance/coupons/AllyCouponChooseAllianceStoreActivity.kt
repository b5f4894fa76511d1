/*
 * Lets the user choose which alliance friend stores a coupon applies to, then saves that choice.
 * onCreate requires a Ticket in the "coupon" extra, wires the list and buttons, and asks the
 * AllyFriendsPresenter for friends. showAllyFriends fills the friends list and preselects stores
 * from the ticket's store_arr, or selects every store when store_arr is empty. Selection lives on
 * each AllyFriend's isSelectedInAlly flag, and the confirm button reads these flags to build the
 * id list sent through updateTicketStores. onStoresSaved returns the chosen ids to the caller as
 * an activity result.
 */
package wxsh.cardmanager.ui.alliance.coupons

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import org.json.JSONArray
import wxsh.cardmanager.R
import wxsh.cardmanager.beans.Ticket
import wxsh.cardmanager.beans.alliance.AllyFriend
import wxsh.cardmanager.beans.alliance.AllyFriendsBaseBean
import wxsh.cardmanager.mvp.BasePresenter
import wxsh.cardmanager.mvp.MvpActivity
import wxsh.cardmanager.mvp.coupon.detail.AllyFriendsPresenter
import wxsh.cardmanager.mvp.coupon.detail.AllyFriendsView
import wxsh.cardmanager.ui.adapter.allyadapter.StoreAdapter
import wxsh.cardmanager.ui.adapter.allyadapter.StoreChooseAdapter
import wxsh.cardmanager.util.ToastUtil
import wxsh.cardmanager.util.dialog.DialogUtils

class AllyCouponChooseAllianceStoreActivity : MvpActivity(),
        View.OnClickListener,
        AllyFriendsView,
        StoreAdapter.AllyStoreSelectListener {

    private lateinit var recyclerView: RecyclerView
    private lateinit var chooseAllText: TextView
    private lateinit var titleView: TextView
    private lateinit var backLayout: LinearLayout
    private lateinit var confirmButton: Button
    /**
     * Set in onCreate, where the !! throws if no Ticket was passed under "coupon".
     */
    private lateinit var ticket: Ticket

    private var adapter: StoreChooseAdapter? = null
    /**
     * The same list instance is given to the StoreChooseAdapter, so it is cleared and refilled in
     * place, never replaced.
     */
    private val friends = ArrayList<AllyFriend>()
    /**
     * Integer form of the confirmed store ids, kept from the confirm click until onStoresSaved
     * returns them.
     */
    private val selectedStoreIds = ArrayList<Int>()

    /**
     * Builds a new presenter on every call rather than returning mPresenter.
     */
    fun getPresenter(): BasePresenter<*> {
        return createPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alli_coupons_choose_alliance_store)

        ticket = this.intent?.extras?.getParcelable<Ticket>("coupon")!!

        // Views and the adapter are set up before loadFriends, so they exist when the friend data
        // arrives.
        bindViews()
        setListeners()

        loadFriends()
    }

    private fun bindViews() {
        recyclerView = findViewById<View>(R.id.alli_choose_alliance_recycle_view) as RecyclerView
        chooseAllText = findViewById<View>(R.id.alli_choose_alliance_choose_all_text) as TextView
        backLayout = findViewById<View>(R.id.commonbar_back) as LinearLayout
        titleView = findViewById<View>(R.id.commonbar_title) as TextView
        confirmButton = findViewById<View>(R.id.alli_choose_alliance_confirm_btn) as Button
    }

    private fun setListeners() {
        backLayout.setOnClickListener(this)
        confirmButton.setOnClickListener(this)
        chooseAllText.setOnClickListener(this)

        adapter = StoreChooseAdapter(this@AllyCouponChooseAllianceStoreActivity, friends, this)
        recyclerView.layoutManager = LinearLayoutManager(this@AllyCouponChooseAllianceStoreActivity, LinearLayoutManager.VERTICAL, false)

        recyclerView.adapter = adapter
    }

    private fun loadFriends() {
        // The cast below requires mPresenter to be an AllyFriendsPresenter, the type
        // createPresenter returns; showAllyFriends or showLoadError hides this indicator.
        showLoading()
        (mPresenter as AllyFriendsPresenter).loadAllyFriends()
    }


    override fun initTitle() {
        titleView.text = "选择商家"
    }

    override fun createPresenter(): AllyFriendsPresenter {
        return AllyFriendsPresenter(this)
    }

    override fun onClick(view: View?) {
        when {
            view?.id == R.id.alli_choose_alliance_choose_all_text -> {
                if (adapter != null) {
                    // Works as a toggle: a fully selected list is cleared, and any other state
                    // selects every row.
                    if (adapter!!.isAllSelected()) {
                        adapter?.selectAll(false)
                    } else {
                        adapter?.selectAll(true)
                    }
                }
            }
            view?.id == R.id.alli_choose_alliance_confirm_btn -> {
                val friendIds = ArrayList<String>() // 已选择的好友id
                // Collects the store_id of every friend whose flag is set, in list order.
                for (friend in friends) {
                    if (friend.isSelectedInAlly) {
                        friendIds.add(friend.store_id)
                    }
                }
                selectedStoreIds.clear()
                for (s in friendIds) {
                    // Each store_id must be numeric, or Integer.valueOf throws
                    // NumberFormatException.
                    selectedStoreIds.add(Integer.valueOf(s))
                }

                // With nothing chosen, only a toast is shown and no request is sent; otherwise the
                // string ids and the ticket id go to updateTicketStores.
                if (selectedStoreIds.size == 0) { // 没有勾选商家
                    ToastUtil.showShort("您还没有勾选商家")
                } else {
                    // 提交已选择的商家，更新优惠券
                    (mPresenter as AllyFriendsPresenter).updateTicketStores(ticket.id.toString(), friendIds)
                }
            }
            view?.id == R.id.commonbar_back -> {
                onBackPressed()
            }
        }
    }

    fun onSaveSuccess() {
        hideLoading()
        DialogUtils.showSuccessDialog(
                this@AllyCouponChooseAllianceStoreActivity,
                AllyCouponChooseAllianceStoreActivity::class.java)
    }

    /**
     * 加载失败时的处理方法
     */
    override fun showLoadError(error: String) {
        hideLoading()
        showMessage(error)
    }

    override fun showAllyFriends(data: AllyFriendsBaseBean) {
        hideLoading()
        // The contents are replaced so that repeated loads do not duplicate entries.
        friends.clear()
        friends.addAll(data.friends)

        if (ticket.store_arr.isNotEmpty()) {
            // 按 store_arr 恢复已选择的商家
            val friendIds = ArrayList<String>()
            // store_arr must be JSON array text; JSONArray throws JSONException if it is not.
            val array = JSONArray(ticket.store_arr)
            for (s in (0 until array.length()).map { array.optString(it) }) {
                friendIds.add(s.toString())
            }
            // 将已经添加的商家设置为选中
            for (friend in friends) {
                // Exact string match. For example, a store_arr of ["12","15"] with friends 12, 15
                // and 20 marks 12 and 15 as selected and leaves 20 as it came.
                for (friendId in friendIds) {
                    if (friendId == friend.store_id) {
                        friend.isSelectedInAlly = true
                        break
                    }
                }
            }
        } else {
            // An empty store_arr means every store starts out selected.
            adapter?.selectAll(true)
        }

        // The refresh runs in both branches so the flags just set become visible.
        adapter?.notifyDataSetChanged()
    }

    override fun onCheckChanged(position: Int) {
        if (adapter != null) {
            // Called after each row toggle; the label offers to cancel all when every row is
            // selected and to select all otherwise.
            if (adapter!!.isAllSelected()) {
                chooseAllText.text = "取消全选"
            } else {
                chooseAllText.text = "全选"
            }
        }
    }

    override fun showSaveError(error: String) {
        ToastUtil.showShort(error)
    }

    override fun onStoresSaved() {
        // 返回选中的商家给上一个页面
        val intent = Intent()
        // The caller reads the chosen ids from this extra key when the result is RESULT_OK.
        intent.putIntegerArrayListExtra("key_bundle_ally_coupon_chosen_alliance_stores", selectedStoreIds)
        this@AllyCouponChooseAllianceStoreActivity.setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
