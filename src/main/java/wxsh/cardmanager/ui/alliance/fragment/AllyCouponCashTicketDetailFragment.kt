/*
 * Shows one cash coupon that arrives as the "coupon" fragment argument, lets the user pick
 * alliance stores for it and publishes it through TicketStorePresenter. initData looks up the
 * views, wires the listeners and reads the arguments; every onResume asks the presenter to reload
 * the ticket, and showTicket stores the result and binds it to the screen. A store choice comes
 * back through onActivityResult into chosenStoreIds and chosenStoreJson, which bindTicket and the
 * publish click both read. onSuccess then routes to the next screen according to editType.
 */
package wxsh.cardmanager.ui.alliance.fragment

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson

import java.util.Calendar

import wxsh.cardmanager.R
import wxsh.cardmanager.beans.Goods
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
 * 优惠券明细
 */

class AllyCouponCashTicketDetailFragment : MvpFragment(), View.OnClickListener, TicketStoreView {

    private var publishDetail = false
    // ---------------------------------- Fields relative to the View --------------------------
    private lateinit var mainLayout: ConstraintLayout
    private lateinit var storeImage: ImageView
    private lateinit var productCashTextLayout: ConstraintLayout
    private lateinit var cashTextView: TextView
    private lateinit var cashConditionTextView: TextView
    private lateinit var productImage: ImageView
    private lateinit var servicesRegulation: TextView
    private lateinit var ticketFaceValue: TextView
    private lateinit var ticketUseRequirement: TextView
    private lateinit var ticketTimePeriod: TextView
    private lateinit var ticketAmount: TextView
    private lateinit var limitedProduct: TextView
    private lateinit var allianceOriented: TextView
    private lateinit var publishBtn: Button
    private lateinit var unSelectView: TextView

    // ------------------------------------- Fields relative to the business ---------------------
    //防止重复点击
    private var lastClickTime: Long = 0
    override fun getPresenter(): BasePresenter<*> = createPresenter()
    protected fun createPresenter() = TicketStorePresenter(this)
    /**
     * Picks the screen shown after a successful publish in onSuccess. The value 201 opens
     * AllyCharacteristicActivity, 202 reopens the coupon list, and any other value, including the
     * default 0, just closes the add/edit flow.
     */
    private var editType: Int = 0

    /**
     * Starts as the argument ticket and is replaced by the freshly loaded one in showTicket. Later
     * clicks and publishing use whichever is current.
     */
    private var ticket: Ticket? = null
    /**
     * Rebuilt from ticket.items on every bind and shown by the limited-products dialog.
     */
    private val selectedGoods = ArrayList<Goods>()
    /**
     * Empty until the store chooser returns a result. An empty chosenStoreJson therefore means no
     * choice was made on this screen, and bindTicket then falls back to the server's store_count.
     */
    private var chosenStoreIds: ArrayList<Int> = ArrayList()
    private var chosenStoreJson: String = ""

    override fun getLayoutId(): Int = R.layout.activity_alli_coupon_detail_cash_ticket
    /**
     * initViews must run before initListeners, because the listeners are attached to lateinit
     * views that initViews assigns.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initViews()
        initListeners()
        ticket = arguments?.getParcelable("coupon")
        publishDetail = arguments?.getBoolean("key_bundle_ally_coupon_publish_detail", false)!!
        // A missing argument yields 0, which sends onSuccess into its else branch.
        editType = arguments?.getInt("key_bundle_ally_enter_coupon_edit_type", 0) ?: 0

    }

    /**
     * Runs again after returning from the store chooser, so the ticket is reloaded then too. The
     * chosen stores survive because bindTicket prefers chosenStoreIds over the loaded store_count.
     */
    override fun onResume() {
        super.onResume()
        // Data load logic
        if (ticket != null) {
            showLoading("加载中...")
            (mPresenter as TicketStorePresenter).loadTicket(ticket!!)
        } else {
            ToastUtil.showFailure("读取不到优惠券信息,mTicket = null")
        }
    }

    /**
     * Expects the fragment's view to exist already. Each lookup is cast to a non-null type, so a
     * null view or a missing id throws.
     */
    private fun initViews() {
        mainLayout = view?.findViewById<View>(R.id.alli_coupon_cash_ticket_main_layout) as ConstraintLayout

        storeImage = view?.findViewById<View>(R.id.alli_coupon_detail_store_image) as ImageView

        productCashTextLayout = view?.findViewById<View>(R.id.alli_coupon_detail_product_image_text_show_layout) as ConstraintLayout

        cashTextView = view?.findViewById<View>(R.id.alli_cash_coupon_detail_ticket_money_show) as TextView

        cashConditionTextView = view?.findViewById<View>(R.id.ally_coupon_detail_use_condition_show) as TextView

        productImage = view?.findViewById<View>(R.id.alli_coupon_detail_product_image) as ImageView

        servicesRegulation = view?.findViewById<View>(R.id.alli_coupon_detail_services_regulation) as TextView

        ticketFaceValue = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_name) as TextView

        ticketUseRequirement = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_money) as TextView

        ticketTimePeriod = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_time_period) as TextView

        ticketAmount = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_amount) as TextView

        limitedProduct = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_limited_product) as TextView

        allianceOriented = view?.findViewById<View>(R.id.alli_coupon_detail_alliance_oriented) as TextView

        publishBtn = view?.findViewById<View>(R.id.alli_coupon_detail_publish_btn) as Button

        unSelectView = view?.findViewById<View>(R.id.unselect_view) as TextView

        storeImage.visibility = View.VISIBLE

        // 设置券面字体
        val typeface: Typeface = Typeface.createFromAsset(activity?.assets, "fonts/coupon.ttf")
        // These four labels have no fields of their own; they are looked up here only to give them
        // the coupon font.
        val textView19: TextView = view?.findViewById<View>(R.id.textView19) as TextView
        val textView21: TextView = view?.findViewById<View>(R.id.textView21) as TextView
        val textView22: TextView = view?.findViewById<View>(R.id.textView22) as TextView
        val textView24: TextView = view?.findViewById<View>(R.id.textView24) as TextView

        textView19.typeface = typeface
        textView21.typeface = typeface
        textView22.typeface = typeface
        textView24.typeface = typeface
        ticketFaceValue.typeface = typeface
        ticketUseRequirement.typeface = typeface
        ticketTimePeriod.typeface = typeface
        ticketAmount.typeface = typeface
        limitedProduct.typeface = typeface

        publishBtn.typeface = typeface

    }

    private fun initListeners() {
        servicesRegulation.setOnClickListener(this)
        limitedProduct.setOnClickListener(this)
        allianceOriented.setOnClickListener(this)
        publishBtn.setOnClickListener(this)
    }

    private fun bindTicket(ticket: Ticket) {

        mainLayout.visibility = View.VISIBLE

        // Example: after choosing 3 stores, chosenStoreJson is "[4,7,9]", so the label reads
        // ">>已选择3位商家" whatever store_count says. With no choice yet, the server's store_count is
        // used.
        val storeCount = if (chosenStoreJson.isNotEmpty()) chosenStoreIds.size else this.ticket!!.store_count

        if (storeCount != 0) {
            allianceOriented.text = String.format(">>已选择%s位商家", storeCount)
            // The unselected hint is only ever hidden here, never shown again by this fragment.
            unSelectView.visibility = View.INVISIBLE
        } else {
            allianceOriented.text = ">>选择发放的商家"
        }

        // 店铺图片
        val store = AppVarManager.getInstance().getmStore()
        val logo_img = store.logo_img
        Glide.with(activity)
            .load(logo_img)
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .transform(AllianceLogoTransform.create(context))
            .into(storeImage)

        // 商品图片
        productImage.setImageResource(R.drawable.ally_new_cash_coupon_sample_picture1)
        productCashTextLayout.visibility = View.VISIBLE

        // 设置优惠券面额、使用条件
        if (ticket.ticket_money % 1 == 0.0) {
            ticketFaceValue.text = String.format("%s元", ticket.ticket_money.toInt())
            cashTextView.text = ticket.ticket_money.toInt().toString()
        } else {
            ticketFaceValue.text = String.format("%s元", ticket.ticket_money)
            cashTextView.text = ticket.ticket_money.toString()
        }

        // Read from this.ticket rather than the parameter; when called from showTicket both are
        // the same object. Example: 100.0 gives "满100可用", and 99.5 gives "满99.5可用".
        val condit = this.ticket?.condition_money!!
        if (condit % 1 == 0.0) {
            ticketUseRequirement.text = String.format("满%s可用", condit.toInt())
            cashConditionTextView.text = condit.toInt().toString()
        } else {
            ticketUseRequirement.text = String.format("满%s可用", condit)
            cashConditionTextView.text = condit.toString()
        }

        // 设置有效期
        val beginDate = DateUtil.format(ticket.begin_time, "yyyy.MM.dd")
        val endDate = DateUtil.format(ticket.end_time, "yyyy.MM.dd")
        ticketTimePeriod.text = String.format(resources.getString(R.string.text_coupon_time_noempty), beginDate, endDate)

        ticketAmount.text = String.format(resources.getString(R.string.text_unit_money_piece), ticket.avg_num.toString())

        // Only status 1 shows the publish button; every other status hides it.
        if (1 == ticket.status) {
            publishBtn.visibility = View.VISIBLE
        } else {
            publishBtn.visibility = View.GONE
        }

        // Clearing first keeps repeated resumes from stacking duplicate goods. A null items list
        // leaves the list empty.
        selectedGoods.clear()
        ticket.items?.mapTo(selectedGoods) {
            Goods().apply {
                id = it.goods_id
                count = it.qty
                goods_name = it.goods_name
                goods_price = it.goods_price
            }
        }

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.alli_coupon_detail_services_regulation -> showRuleDialog("使用规则", ticket?.rule_info)
            R.id.alli_coupon_detail_ticket_limited_product -> showLimitedProducts(selectedGoods)
            R.id.alli_coupon_detail_alliance_oriented -> {
                var intent: Intent
                var bundle = Bundle()
                intent = Intent(context, AllyCouponChooseAllianceStoreActivity::class.java)
                bundle.putParcelable("coupon", ticket)
                intent.putExtras(bundle)

                // The same request code is checked in onActivityResult to accept the chosen store
                // ids.
                startActivityForResult(intent, AllyCouponDetailActivity.requestCodeCopy)
            }
            R.id.alli_coupon_detail_publish_btn -> {
                // 发布，防重复点击
                val current = Calendar.getInstance().timeInMillis
                // Clicks less than 1000 ms after the last accepted one are dropped. Example:
                // accepted at 1000 ms, a click at 1800 ms is ignored, and one at 2100 ms goes
                // through. Only accepted clicks move lastClickTime.
                if (current - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = current
                // Publishes with chosenStoreJson, which is still empty if no stores were chosen on
                // this screen.
                showLoading("加载中...")
                (mPresenter as TicketStorePresenter).shareTicketStores(ticket!!, chosenStoreJson)
            }
        }
    }

    /**
     * For 201 the new screen opens on top and this activity stays. The other branches finish the
     * add/edit activity and the host activity; the default branch also resets the coupon list to
     * page 0.
     */
    override fun onSuccess() {
        hideLoading()
        ToastUtil.showSuccess("发布成功")

        when (editType) {
            201 -> startActivity(Intent(context, AllyCharacteristicActivity::class.java))
            202 -> {
                val intent = Intent(context, AllyCouponActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("key_bundle_ally_enter_coupon_edit_type", editType)
                intent.putExtras(bundle)
                startActivity(intent)
                ActivityStack.getInstance().finishActivity(AllyCouponAddOrEditActivity::class.java)
                activity?.finish()
            }
            else -> {
                AllyCouponActivity.pageState.setCurrentPage(0)
                ActivityStack.getInstance().finishActivity(AllyCouponAddOrEditActivity::class.java)
                activity?.finish()
            }
        }

    }

    override fun showTicket(ticket: Ticket) {
        hideLoading()
        this.ticket = ticket
        bindTicket(ticket)
    }

    override fun showError(error: String) {
        hideLoading()
        ToastUtil.showFailure(error)
    }

    /**
     * Hides the loading indicator and then hands off to the base class's finishRequest.
     */
    override fun onRequestFinished() {
        hideLoading()
        finishRequest()
    }

    /**
     * A null or empty rule text shows "无"; any other text is passed through
     * StringUtils.formatText.
     */
    private fun showRuleDialog(title: String, content: String?) {
        val contentRule = if (content.isNullOrEmpty()) "无" else StringUtils.formatText(content)

        val dialog = DialogUtils.createMessageDialog(context, title, contentRule!!)
        dialog.show()
    }

    /**
     * Builds a fresh dialog on every click from the goods bound last.
     */
    private fun showLimitedProducts(list: ArrayList<Goods>) {
        val builder = AlertDialog.Builder(context)

        val view = View.inflate(context, R.layout.dialog_ally_limited_products, null)
        builder.setView(view)
        builder.setCancelable(true)

        val title = view.findViewById<View>(R.id.dialog_custom_title) as TextView
        title.text = "限定产品"

        val recyclerView = view.findViewById<View>(R.id.dialog_ally_limited_product_list_view) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = LimitedGoodsAdapter(context, list)

        // 空数据时显示
        val emptyText = view.findViewById<View>(R.id.dialog_ally_limited_product_empty_text) as TextView
        // The empty-state text is only switched on here; with goods present it keeps the layout's
        // own visibility.
        if (list.isEmpty()) {
            emptyText.visibility = View.VISIBLE
        }

        builder.create().show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * resultCode is not checked; any result for this request code that carries extras replaces the
     * whole selection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AllyCouponDetailActivity.requestCodeCopy) {
            if (data != null) {
                if (data.extras != null) {
                    chosenStoreIds = data.getIntegerArrayListExtra("key_bundle_ally_coupon_chosen_alliance_stores")!!
                    val gson = Gson()
                    // Example: an empty id list serializes to "[]", which is not an empty string.
                    // bindTicket then uses a count of 0 instead of store_count, and the label
                    // falls back to ">>选择发放的商家".
                    chosenStoreJson = gson.toJson(chosenStoreIds)

                    if (chosenStoreIds.size > 0) {
                        allianceOriented.text = String.format(">>已选择%s位商家", chosenStoreIds.size)
                    } else {
                        allianceOriented.text = ">>选择发放的商家"
                    }

                    Log.d("AllyCouponCashDetail", "chosenFriendString = $chosenStoreJson")
                }
            }
        }
    }
}
