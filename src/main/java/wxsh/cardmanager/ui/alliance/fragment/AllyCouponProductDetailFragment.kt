/*
 * Shows one alliance coupon as a styled card, lets the user read its rules, details and limited
 * goods, pick the alliance stores it goes to, and publish it. The coupon comes in through the
 * fragment arguments. It is reloaded through TicketStorePresenter on every resume, and the
 * presenter hands it back through showTicket, which draws the card. The store chooser's result is
 * kept in chosenStoreJson and sent with updateTicket when Publish is tapped. onSuccess then leaves
 * the screen along a route chosen by the entry type.
 */
package wxsh.cardmanager.ui.alliance.fragment

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson

import java.util.Calendar

import wxsh.cardmanager.R
import wxsh.cardmanager.beans.Goods
import wxsh.cardmanager.beans.Store
import wxsh.cardmanager.beans.Ticket
import wxsh.cardmanager.mvp.BasePresenter
import wxsh.cardmanager.mvp.MvpFragment
import wxsh.cardmanager.mvp.coupon.detail.TicketStorePresenter
import wxsh.cardmanager.mvp.coupon.detail.TicketStoreView
import wxsh.cardmanager.ui.adapter.alliance.LimitedGoodsAdapter
import wxsh.cardmanager.ui.alliance.coupons.AllyCharacteristicActivity
import wxsh.cardmanager.ui.alliance.coupons.AllyCouponActivity
import wxsh.cardmanager.ui.alliance.coupons.AllyCouponAddOrEditActivity
import wxsh.cardmanager.ui.alliance.coupons.AllyCouponChooseAllianceStoreActivity
import wxsh.cardmanager.ui.alliance.coupons.AllyCouponDetailActivity
import wxsh.cardmanager.util.ActivityStack
import wxsh.cardmanager.util.AppVarManager
import wxsh.cardmanager.util.DateUtil
import wxsh.cardmanager.util.StringUtils
import wxsh.cardmanager.util.ToastUtil
import wxsh.cardmanager.util.dialog.DialogUtils
import wxsh.cardmanager.view.alliance.AllianceLogoTransform

/**
 * Acts as the TicketStoreView for its presenter, so hideLoading is called in each of the callbacks
 * showTicket, showError, onComplete and onSuccess.
 */
class AllyCouponProductDetailFragment : MvpFragment(), View.OnClickListener, TicketStoreView {

    private lateinit var mainLayout: ConstraintLayout
    private lateinit var storeImage: ImageView
    private lateinit var productImage: ImageView
    private lateinit var servicesRegulation: TextView
    private lateinit var productDetail: TextView

    private lateinit var ticketName: TextView
    private lateinit var ticketMoney: TextView
    private lateinit var ticketTimePeriod: TextView
    private lateinit var ticketAmount: TextView
    private lateinit var limitedProduct: TextView
    private lateinit var allianceOriented: TextView
    private lateinit var publishBtn: Button
    private lateinit var unSelectView: TextView

    /**
     * Time of the last accepted Publish tap, used to drop repeat taps that come within 1000 ms.
     */
    private var lastClickTime: Long = 0

    // 入口类型
    private var enterType = 0

    /**
     * Starts as the argument parcel and is replaced by the presenter's loaded copy in showTicket.
     * showTicket2 and Publish assert it is non-null.
     */
    private var ticket: Ticket? = null
    /**
     * Rebuilt from ticket.items on every showTicket2 and shown by the limited-products dialog.
     */
    private val limitedGoods = ArrayList<Goods>()
    private var chosenStoreIds = ArrayList<Int>()
    /**
     * Stays empty until the chooser returns. It is then a Gson array such as "[3,7]", which is
     * sent unchanged to updateTicket.
     */
    private var chosenStoreJson = ""

    /**
     * The casts to TicketStorePresenter in onResume and onClick depend on this returning that
     * type.
     */
    override fun getPresenter(): BasePresenter<*> {
        return buildPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId, container, false)
    }

    protected fun buildPresenter(): TicketStorePresenter {
        return TicketStorePresenter(this)
    }

    /**
     * findViews reads the fragment's view, so init must run after onCreateView has inflated the
     * layout.
     */
    override fun init(bundle: Bundle?) {
        findViews()
        bindListeners()

        ticket = arguments?.getParcelable("coupon")
        // A missing entry type gives 0, which takes the default branch in onSuccess.
        enterType = arguments?.getInt("key_bundle_ally_enter_coupon_edit_type", 0) ?: 0
    }

    /**
     * Reloads on every resume, including the return from the store chooser. The card is redrawn,
     * but a chooser selection already in chosenStoreJson keeps its label.
     */
    override fun onResume() {
        super.onResume()
        if (ticket != null) {
            showLoading("加载中...")
            (presenter as TicketStorePresenter).loadTicket(ticket!!)
        } else {
            ToastUtil.showError("读取不到优惠券信息,mTicket = null")
        }
    }

    /**
     * Binds the card widgets and applies the asset font "fonts/coupon.ttf" to the coupon texts,
     * the Publish button and four fixed labels.
     */
    private fun findViews() {
        mainLayout = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_main_layout) as ConstraintLayout
        storeImage = view?.findViewById<View>(R.id.alli_coupon_detail_store_image) as ImageView
        productImage = view?.findViewById<View>(R.id.alli_coupon_detail_product_image) as ImageView
        servicesRegulation = view?.findViewById<View>(R.id.alli_coupon_detail_services_regulation) as TextView
        productDetail = view?.findViewById<View>(R.id.alli_coupon_detail_product_detail) as TextView
        ticketName = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_name) as TextView
        ticketMoney = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_money) as TextView
        ticketTimePeriod = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_time_period) as TextView
        ticketAmount = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_amount) as TextView
        limitedProduct = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_limited_product) as TextView
        allianceOriented = view?.findViewById<View>(R.id.alli_coupon_detail_alliance_oriented) as TextView
        publishBtn = view?.findViewById<View>(R.id.alli_coupon_detail_publish_btn) as Button
        unSelectView = view?.findViewById<View>(R.id.unselect_view) as TextView

        val typeface = Typeface.createFromAsset(activity?.assets, "fonts/coupon.ttf")
        val textView19 = view?.findViewById<View>(R.id.textView19) as TextView
        val textView21 = view?.findViewById<View>(R.id.textView21) as TextView
        val textView22 = view?.findViewById<View>(R.id.textView22) as TextView
        val textView24 = view?.findViewById<View>(R.id.textView24) as TextView
        ticketName.setTypeface(typeface)
        ticketMoney.setTypeface(typeface)
        ticketTimePeriod.setTypeface(typeface)
        ticketAmount.setTypeface(typeface)
        limitedProduct.setTypeface(typeface)
        publishBtn.setTypeface(typeface)
        textView19.setTypeface(typeface)
        textView21.setTypeface(typeface)
        textView22.setTypeface(typeface)
        textView24.setTypeface(typeface)
    }

    private fun bindListeners() {
        servicesRegulation.setOnClickListener(this)
        productDetail.setOnClickListener(this)
        limitedProduct.setOnClickListener(this)
        allianceOriented.setOnClickListener(this)
        publishBtn.setOnClickListener(this)
    }

    /**
     * Reads store_count from the field rather than from the parameter. showTicket assigns both to
     * the same object before calling this.
     */
    private fun showTicket2(ticket: Ticket) {
        // 优惠券布局至显
        mainLayout.visibility = View.VISIBLE

        val storeCount = this.ticket!!.store_count
        // A chooser selection takes priority over the server's store count, so a reload does not
        // overwrite the user's pending choice.
        if (chosenStoreJson.isNotEmpty()) {
            // A selection from the chooser was set on the label in onActivityResult and is kept.
        } else if (storeCount != 0) {
            // For example, a store_count of 3 gives ">>已选择3位商家", and the unselected hint is
            // hidden.
            allianceOriented.text = String.format(">>" + "已选择%s位商家", storeCount)
            unSelectView.visibility = View.INVISIBLE
        } else {
            allianceOriented.text = ">>选择发放的商家"
        }

        // The logo comes from the app-wide current store, not from the coupon.
        val store: Store = AppVarManager.getInstance().getmStore()
        Glide.with(activity).load(store.getLogo_img()).transform(AllianceLogoTransform.create(context))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(storeImage)

        Glide.with(context).load(ticket.thumb)
                .placeholder(R.drawable.ally_new_coupon_sample_picture1)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.ally_new_coupon_sample_picture1)
                .into(productImage)

        ticketName.text = ticket.ticket_name
        // Whole amounts drop the decimal: 20.0 gives "20元", while 19.5 gives "19.5元".
        if (ticket.ticket_money % 1.0 == 0.0) {
            ticketMoney.text = String.format("%s元", ticket.ticket_money.toInt().toString())
        } else {
            ticketMoney.text = String.format("%s元", ticket.ticket_money.toString())
        }

        val beginTime = DateUtil.format(ticket.begin_time, "yyyy.MM.dd")
        val endTime = DateUtil.format(ticket.end_time, "yyyy.MM.dd")
        // Both dates are formatted as yyyy.MM.dd before being placed into the string resource.
        ticketTimePeriod.text = String.format(resources.getString(R.string.text_coupon_time_noempty), beginTime, endTime)

        ticketAmount.text = String.format(resources.getString(R.string.text_unit_money_piece), ticket.avg_num.toString())

        // The Publish button is shown only when status is 1. Any other status removes it from the
        // layout.
        if (1 == ticket.status) {
            publishBtn.visibility = View.VISIBLE
        } else {
            publishBtn.visibility = View.GONE
        }

        // The list is cleared first so that repeated loads on each resume do not duplicate the
        // goods.
        limitedGoods.clear()
        // Each item is copied into a Goods with its id, quantity, name and price. A null items
        // list leaves the list empty.
        ticket.items?.forEach {
            val good = Goods()
            good.id = it.goods_id
            good.count = it.qty
            good.goods_name = it.goods_name
            good.goods_price = it.goods_price
            limitedGoods.add(good)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        // 服务规则
            R.id.alli_coupon_detail_services_regulation -> {
                showInfoDialog("使用规则", ticket?.rule_info)
            }
        // 产品详情
            R.id.alli_coupon_detail_product_detail -> {
                showInfoDialog("产品详情", ticket?.memo)
            }
        // 限定产品
            R.id.alli_coupon_detail_ticket_limited_product -> {
                showLimitedGoods(limitedGoods)
            }
        // 联盟定向发放
            R.id.alli_coupon_detail_alliance_oriented -> {
                // Sends the current coupon to the chooser. The chosen store ids come back in
                // onActivityResult under requestCodeCopy.
                val bundle = Bundle()
                val intent = Intent(context, AllyCouponChooseAllianceStoreActivity::class.java)
                bundle.putParcelable("coupon", ticket)
                intent?.putExtras(bundle)
                startActivityForResult(intent, AllyCouponDetailActivity.requestCodeCopy)
            }
        // 发布
            R.id.alli_coupon_detail_publish_btn -> {
                // For example, accepted taps at 5000 ms and 5600 ms: the second is dropped, while
                // a tap at 6100 ms is accepted because only accepted taps update lastClickTime.
                val now = Calendar.getInstance().timeInMillis
                if (now - lastClickTime < 1000) return
                lastClickTime = now

                // chosenStoreJson is still an empty string if the chooser never returned.
                showLoading("加载中...")
                (presenter as TicketStorePresenter).updateTicket(ticket!!, chosenStoreJson)
            }
        }
    }

    /**
     * With entry type 201 it only opens the characteristic screen and stays. With 202 it opens the
     * coupon list with the same type, then closes the add-or-edit activity and the host. Any other
     * type resets the list's page to 0 before closing both.
     */
    override fun onSuccess() {
        hideLoading()
        ToastUtil.showToast("发布成功")
        when (enterType) {
            201 -> startActivity(Intent(context, AllyCharacteristicActivity::class.java))
            202 -> {
                val intent = Intent(context, AllyCouponActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("key_bundle_ally_enter_coupon_edit_type", enterType)
                intent.putExtras(bundle)
                startActivity(intent)
                ActivityStack.instance().finishActivity(AllyCouponAddOrEditActivity::class.java)
                activity?.finish()
            }
            else -> {
                AllyCouponActivity.pageState.currentPage = 0
                ActivityStack.instance().finishActivity(AllyCouponAddOrEditActivity::class.java)
                activity?.finish()
            }
        }
    }

    /**
     * The presenter's load callback stores the fresh coupon before drawing it, because showTicket2
     * reads the field.
     */
    override fun showTicket(ticket: Ticket) {
        hideLoading()
        this.ticket = ticket
        showTicket2(this.ticket!!)
    }

    override fun showError(error: String) {
        hideLoading()
        ToastUtil.showError(error)
    }

    /**
     * Calls onRequestComplete after the loading indicator is hidden.
     */
    override fun onComplete() {
        hideLoading()
        onRequestComplete()
    }

    private fun showInfoDialog(title: String?, content: String?) {
        // Null or empty content is shown as "无".
        val c = if (content.isNullOrEmpty()) "无" else StringUtils.toSafeString(content)
        DialogUtils.showInfo(context, title, c!!).show()
    }

    /**
     * Builds a cancelable dialog that lists the goods. The empty-state text is made visible only
     * when the list has no entries.
     */
    private fun showLimitedGoods(limitedGoods: ArrayList<Goods>) {
        val builder = AlertDialog.Builder(context)
        val view = View.inflate(context, R.layout.dialog_ally_limited_products, null)
        builder.setView(view)
        builder.setCancelable(true)
        val dialog = builder.create()
        val title = view.findViewById<View>(R.id.dialog_custom_title) as TextView
        title.text = "限定产品"

        val listView = view.findViewById<View>(R.id.dialog_ally_limited_product_list_view) as RecyclerView
        listView.layoutManager = LinearLayoutManager(context)
        val adapter = LimitedGoodsAdapter(context, limitedGoods)
        listView.adapter = adapter

        val noGoodText = view.findViewById<View>(R.id.dialog_ally_limited_product_empty_text) as TextView
        if (limitedGoods.isEmpty()) noGoodText.visibility = View.VISIBLE

        dialog.show()
    }

    /**
     * resultCode is not checked, so any return under requestCodeCopy that carries extras replaces
     * the selection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 返回投放联盟商家列表
        if (requestCode == AllyCouponDetailActivity.requestCodeCopy) {
            if (data == null || data.extras == null) return
            chosenStoreIds = data.getIntegerArrayListExtra("key_bundle_ally_coupon_chosen_alliance_stores")!!
            // For example, ids [4, 9] give "[4,9]" and the label ">>已选择2位商家". An empty list gives
            // "[]", which still counts as a selection in showTicket2.
            chosenStoreJson = Gson().toJson(chosenStoreIds)
            if (chosenStoreIds.size > 0) {
                allianceOriented.text = String.format(">>已选择%d位商家", chosenStoreIds.size)
            } else {
                allianceOriented.text = ">>请选择发放商家"
            }
        }
    }

    override fun getLayoutId(): Int =
        R.layout.activity_alli_coupon_detail_product_ticket

    private var viewCache: HashMap<*, *>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * The view cache is cleared after the base class has torn down the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
