/*
 * Builds the screen for creating or editing a single-product alliance coupon and sends the result
 * to a TicketPresenter. initData finds the views, locks most of them when couponEditType is 203,
 * binds listeners and seeds the pickers' calendars, then asks the presenter to load the passed
 * Ticket. The presenter answers through the TicketView callbacks, and showTicket copies the loaded
 * values into the fields. The rule text, the product detail text, the product list and the photo
 * are each edited in another activity and come back through onActivityResult into fields of this
 * class. The save click checks the inputs in order and then calls either extendTicket or
 * saveTicket, whose callbacks close this screen or move on from it.
 */
package wxsh.cardmanager.ui.alliance.fragment

import android.Manifest
import android.app.Activity
import android.app.ActivityOptions
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.TimePicker

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.flyco.dialog.listener.OnBtnClickL

import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import org.kymjs.kjframe.widget.RoundImageView

import wxsh.cardmanager.R
import wxsh.cardmanager.beans.Goods
import wxsh.cardmanager.beans.Ticket
import wxsh.cardmanager.config.AppConstants
import wxsh.cardmanager.mvp.BasePresenter
import wxsh.cardmanager.mvp.MvpFragment
import wxsh.cardmanager.mvp.coupon.detail.TicketPresenter
import wxsh.cardmanager.mvp.coupon.detail.TicketView
import wxsh.cardmanager.ui.ShearImageActivity
import wxsh.cardmanager.ui.alliance.coupons.AllyCouponActivity
import wxsh.cardmanager.ui.alliance.coupons.AllyCouponDetailActivity
import wxsh.cardmanager.ui.alliance.coupons.AllyCouponRegulationDetailActivity
import wxsh.cardmanager.ui.alliance.coupons.AllyCouponsProductSelectedActivity
import wxsh.cardmanager.util.ActivityStack
import wxsh.cardmanager.util.BitmapUtils
import wxsh.cardmanager.util.DateUtil
import wxsh.cardmanager.util.FileUtils
import wxsh.cardmanager.util.ListUtil
import wxsh.cardmanager.util.MinMaxInputFilter
import wxsh.cardmanager.util.StringUtils
import wxsh.cardmanager.util.TimeUtils
import wxsh.cardmanager.util.ViewUtil
import wxsh.cardmanager.util.dialog.DialogUtils
import wxsh.cardmanager.view.photoview.PhotographPopupWindow
import wxsh.cardmanager.view.wheel.MoneyTextWatcher

/**
 * 联盟优惠券-新建/编辑单品券-页面
 */
class AllyCouponProductDetailAddEditFragment : MvpFragment(), View.OnClickListener, TicketView {
    /**
     * The casts of mPresenter to TicketPresenter later in this class hold because createPresenter
     * always returns a TicketPresenter built with this fragment as its TicketView.
     */
    override fun getPresenter(): BasePresenter<*> = createPresenter()
    override fun getLayoutId(): Int = R.layout.activity_alli_coupon_detail_product_ticket_edit

    protected fun createPresenter(): TicketPresenter = TicketPresenter(this)

    /**
     * Order matters: initViews fills the lateinit view fields that setViewsEnabled and
     * bindListeners use, and initCalendars must run before any date picker reads startCalendar or
     * endCalendar.
     */
    override fun initData(bundle: Bundle?) {
        // 获取优惠券编辑的模式
        ticket = arguments?.getParcelable("coupon")
        // With no arguments, or no such key, the type is 0, which takes the full saveTicket path
        // on save rather than extendTicket.
        couponEditType = arguments?.getInt("key_bundle_ally_enter_coupon_edit_type", 0) ?: 0
        initViews()
        // 判断编辑优惠券和延长日期的界面上视图的可见性
        if (203 == couponEditType) {
            setViewsEnabled(false)
        }
        // Listeners are attached even to views that setViewsEnabled(false) disabled; a disabled
        // view does not run its click listener, so those clicks do nothing in mode 203.
        bindListeners()
        initCalendars()
        // 初始化数据
        if (ticket != null) {
            // The loading indicator stays up until showTicket, showError or onRequestFinished
            // calls hideLoading.
            showLoading("加载中...")
            (mPresenter as TicketPresenter).loadTicket(ticket!!)
        }
    }

    private lateinit var cameraImage: RoundImageView       // 图片上传
    private lateinit var productImage: ImageView           // 产品图片
    private lateinit var gifImage: ImageView               // 提示上传图片的动画
    private lateinit var servicesRegulationView: TextView      // 使用规则
    private lateinit var productDetailView: TextView           // 产品详情
    private lateinit var ticketName: EditText                  // 单品券名称
    private lateinit var ticketMoney: EditText                 // 单品券抵押金额
    private lateinit var ticketUseCondition: EditText          // 单品券使用条件
    private lateinit var limitedNumber: EditText               // 限领张数
    private lateinit var limitedNumberCheckBox: CheckBox       // 是否按天限领
    private lateinit var publishNumber: EditText               // 发行量
    private lateinit var startTimeText: TextView               // 开始时间
    private lateinit var endTimeText: TextView                 // 结束时间
    private lateinit var addLimitedProduct: TextView           // 添加该抵用券限领的产品
    private lateinit var saveButton: Button                    // 保存
    private lateinit var limitedNumberSuffix: TextView         // 限领张数的后缀

    /**
     * Read once in initData; the value 203 locks the form and turns save into extendTicket, and
     * the value is passed on to the detail activity in onTicketSaved.
     */
    private var couponEditType: Int = 0                        // 联盟优惠券的编辑的形式
    /**
     * Set from the arguments, and in onTicketSaved replaced by a new Ticket that carries only the
     * saved id; the save check reads its thumb to tell whether an image already exists.
     */
    private var ticket: Ticket? = null                         // 单品券model

    private lateinit var startCalendar: Calendar               // 开始时间的日历
    private lateinit var endCalendar: Calendar                 // 结束时间的日历

    // 规定开始与结束的时间
    private var startTime: Int = 0
    private var endTime: Int = 0

    /**
     * Reset to false each time a picker dialog opens and set on its first callback, so only one
     * onDateSet or onTimeSet is handled per dialog; the start and end pickers share both flags.
     */
    private var timePicking: Boolean = false
    private var datePicking: Boolean = false

    /**
     * Passed unchanged to saveTicket as the coupon type on every new or edited save.
     */
    private val defaultCouponType = "002"

    // 权限请求码
    private val cameraRequestCode = 201
    private val storageRequestCode = 202

    /**
     * Filled from the loaded ticket's items or from the product selection result; the same list is
     * sent to the selection activity and to saveTicket.
     */
    private val selectedGoods = ArrayList<Goods>()             // 选中的产品

    // 时间主题
    private val dialogTheme: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        android.R.style.Theme_Material_Dialog_Alert
    } else {
        AlertDialog.THEME_DEVICE_DEFAULT_DARK
    }

    /**
     * Neither text is shown on this screen; both are edited in AllyCouponRegulationDetailActivity
     * and must be non-empty before save goes on.
     */
    private var ruleInfo: String = ""
    private var productDetailText: String = ""

    /**
     * Starts as the limited value and changes only through the checkbox listener; sent to both
     * extendTicket and saveTicket.
     */
    private var receiveType: String = "002"

    private val limitedReceiveType = "002"
    private val unlimitedReceiveType = "001"

    /**
     * Null until a cropped image comes back under REQUEST_CROP; when null, saveTicket gets null
     * and save needs the loaded ticket to have a thumb.
     */
    private var photoFile: File? = null

    /**
     * One timestamp is shared by the rule, detail and save clicks, so for example opening the
     * rules at 10.0 s and pressing save at 10.6 s drops the save click, since 600 ms is under
     * 1000.
     */
    private var lastClickTime = 0L

    private fun initViews() {
        // Each lookup needs the fragment's view to exist; a null view or a view of another type
        // makes the cast throw, so this runs only from initData.
        cameraImage = view?.findViewById<View>(R.id.alli_coupon_detail_product_image_add) as RoundImageView
        productImage = view?.findViewById<View>(R.id.alli_coupon_detail_product_image) as ImageView
        gifImage = view?.findViewById<View>(R.id.alli_coupon_detail_moving_gif) as ImageView
        servicesRegulationView = view?.findViewById<View>(R.id.alli_coupon_detail_services_regulation) as TextView
        productDetailView = view?.findViewById<View>(R.id.alli_coupon_detail_product_detail) as TextView
        ticketName = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_name) as EditText
        ticketMoney = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_money) as EditText
        ticketUseCondition = view?.findViewById<View>(R.id.ally_coupon_detail_use_condition) as EditText
        limitedNumber = view?.findViewById<View>(R.id.ally_coupon_detail_limited_num) as EditText
        limitedNumberCheckBox = view?.findViewById<View>(R.id.ally_coupon_detail_limited_num_checkbox) as CheckBox
        publishNumber = view?.findViewById<View>(R.id.ally_coupon_detail_publish_num) as EditText
        startTimeText = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_start_time) as TextView
        endTimeText = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_end_time) as TextView
        addLimitedProduct = view?.findViewById<View>(R.id.alli_coupon_detail_ticket_limited_product) as TextView
        saveButton = view?.findViewById<View>(R.id.alli_coupon_detail_add_edit_save_btn) as Button
        limitedNumberSuffix = view?.findViewById<View>(R.id.ally_coupon_detail_limited_num_suffix) as TextView

        // The bounds go to MinMaxInputFilter: 1 to 9999 for the price and the issue count, 0 to
        // 9999 for the use condition, and 1 to 5 for the per-user limit.
        ticketMoney.filters = arrayOf(MinMaxInputFilter(1, 9999))
        ticketUseCondition.filters = arrayOf(MinMaxInputFilter(0, 9999))
        limitedNumber.filters = arrayOf(MinMaxInputFilter(1, 5))
        publishNumber.filters = arrayOf(MinMaxInputFilter(1, 9999))

        // 获取语句字体样式
        val tfStatement = Typeface.createFromAsset(activity?.assets, "fonts/coupon.ttf")
        val textView19 = view?.findViewById<View>(R.id.textView19) as TextView
        val textView21 = view?.findViewById<View>(R.id.textView21) as TextView
        val textView22 = view?.findViewById<View>(R.id.textView22) as TextView
        val textView24 = view?.findViewById<View>(R.id.textView24) as TextView
        val textView26 = view?.findViewById<View>(R.id.textView26) as TextView
        val textView12 = view?.findViewById<View>(R.id.textView12) as TextView
        val textView13 = view?.findViewById<View>(R.id.textView13) as TextView
        val textView27 = view?.findViewById<View>(R.id.textView27) as TextView
        val textView25 = view?.findViewById<View>(R.id.textView25) as TextView
        val textView28 = view?.findViewById<View>(R.id.textView28) as TextView
        textView19.typeface = tfStatement
        textView21.typeface = tfStatement
        textView22.typeface = tfStatement
        textView24.typeface = tfStatement
        textView26.typeface = tfStatement
        textView12.typeface = tfStatement
        textView13.typeface = tfStatement
        textView27.typeface = tfStatement
        textView25.typeface = tfStatement
        textView28.typeface = tfStatement
        limitedNumberSuffix.typeface = tfStatement
        ticketName.typeface = tfStatement
        ticketMoney.typeface = tfStatement
        ticketUseCondition.typeface = tfStatement
        limitedNumber.typeface = tfStatement
        publishNumber.typeface = tfStatement
        startTimeText.typeface = tfStatement
        endTimeText.typeface = tfStatement
        addLimitedProduct.typeface = tfStatement
        saveButton.typeface = tfStatement
    }

    // 根据编辑的状态设置界面上控件可用或不可用
    private fun setViewsEnabled(isEnabled: Boolean) {
        // Locks all listed views for mode 203 and then unlocks only the per-user limit, its
        // checkbox, the issue count, the end time and save, which are the values extendTicket
        // takes besides the ticket.
        cameraImage.isFocusable = isEnabled
        productImage.isFocusable = isEnabled
        gifImage.isFocusable = isEnabled
        servicesRegulationView.isFocusable = isEnabled
        productDetailView.isFocusable = isEnabled
        ticketName.isFocusable = isEnabled
        ticketMoney.isFocusable = isEnabled
        ticketUseCondition.isFocusable = isEnabled
        limitedNumber.isFocusable = isEnabled
        limitedNumberCheckBox.isFocusable = isEnabled
        publishNumber.isFocusable = isEnabled
        startTimeText.isFocusable = isEnabled
        endTimeText.isFocusable = isEnabled
        addLimitedProduct.isFocusable = isEnabled
        saveButton.isFocusable = isEnabled
        limitedNumberSuffix.isFocusable = isEnabled

        cameraImage.isEnabled = isEnabled
        productImage.isEnabled = isEnabled
        gifImage.isEnabled = isEnabled
        servicesRegulationView.isEnabled = isEnabled
        productDetailView.isEnabled = isEnabled
        ticketName.isEnabled = isEnabled
        ticketMoney.isEnabled = isEnabled
        ticketUseCondition.isEnabled = isEnabled
        limitedNumber.isEnabled = isEnabled
        limitedNumberCheckBox.isEnabled = isEnabled
        publishNumber.isEnabled = isEnabled
        startTimeText.isEnabled = isEnabled
        endTimeText.isEnabled = isEnabled
        addLimitedProduct.isEnabled = isEnabled
        saveButton.isEnabled = isEnabled
        limitedNumberSuffix.isEnabled = isEnabled

        // These steps do not depend on isEnabled: the upload button is hidden and the text colors
        // and button background turn gray even when called with true.
        cameraImage.visibility = View.GONE
        servicesRegulationView.setTextColor(ContextCompat.getColor(context!!,R.color.text_main_gray))
        productDetailView.setTextColor(ContextCompat.getColor(context!!,R.color.text_main_gray))
        ticketName.setTextColor(ContextCompat.getColor(context!!,R.color.text_main_gray))
        ticketMoney.setTextColor(ContextCompat.getColor(context!!,R.color.text_main_gray))
        addLimitedProduct.setBackgroundResource(R.drawable.ally_coupon_shape_bright_gray_conner)
        // 某些特定的
        limitedNumber.isFocusable = true
        limitedNumberCheckBox.isFocusable = true
        publishNumber.isFocusable = true
        endTimeText.isFocusable = true
        saveButton.isFocusable = true

        // The EditText fields also need focus in touch mode to take typed input again after being
        // disabled.
        limitedNumber.isFocusableInTouchMode = true
        publishNumber.isFocusableInTouchMode = true

        limitedNumber.isEnabled = true
        limitedNumberCheckBox.isEnabled = true
        publishNumber.isEnabled = true
        endTimeText.isEnabled = true
        saveButton.isEnabled = true
    }

    private fun bindListeners() {
        cameraImage.setOnClickListener(this)
        servicesRegulationView.setOnClickListener(this)
        productDetailView.setOnClickListener(this)
        startTimeText.setOnClickListener(this)
        endTimeText.setOnClickListener(this)
        addLimitedProduct.setOnClickListener(this)
        saveButton.setOnClickListener(this)

        // 即可领 - 限制张数
        limitedNumberCheckBox.setOnCheckedChangeListener { _, isChecked ->
            receiveType = if (isChecked) limitedReceiveType else unlimitedReceiveType
            // Checked means limited per day and shows the per-day suffix; unchecked sets the other
            // receive type and shows the plain count suffix.
            limitedNumberSuffix.text = if(!isChecked) "张" else "张/天"

        }
        // Both money fields get a MoneyTextWatcher on top of the min and max filters from
        // initViews.
        ticketMoney.addTextChangedListener(MoneyTextWatcher(ticketMoney))
        ticketUseCondition.addTextChangedListener(MoneyTextWatcher(ticketUseCondition))
    }

    // 填充优惠券数据
    private fun fillTicketData(ticket: Ticket) {
        // 图片
        val requestBuilder = Glide.with(context).load(ticket.thumb)
                .placeholder(R.drawable.ally_new_coupon_sample_picture1)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.ally_new_coupon_sample_picture1)
        // Glide shows the sample picture while loading and if the thumb cannot be loaded.
        requestBuilder.into(productImage)
        // 使用规则
        if(ticket.rule_info != null){
            // Null rule_info or memo keeps the earlier text, which is empty on first load, so save
            // asks for it.
            ruleInfo = ticket.rule_info
        }
        // 商品详情
        if(ticket.memo != null){
            productDetailText = ticket.memo
        }
        // 名称
        ticketName.setText(ticket.ticket_name)
        // 金额
        ticketMoney.setText(StringUtils.formatMoney(ticket.ticket_money))
        ticketUseCondition.setText(StringUtils.formatMoney(ticket.condition_money))
        // 限领张数
        if(ticket.avg_num != 0){
            // A limit of 0 leaves the field empty, so save stops with the prompt to fill in the
            // limit.
            limitedNumber.setText(ticket.avg_num.toString())
        }
        // Setting isChecked runs the checkbox listener from bindListeners when the state changes,
        // which also sets receiveType and the suffix.
        limitedNumberCheckBox.isChecked = (limitedReceiveType == ticket.receive_type)
        // 发行量
        publishNumber.setText(ticket.publish_num.toString())
        // 开始结束时间
        startTime = ticket.begin_time
        endTime = ticket.end_time
        // The loaded times go both into the fields that save checks and into the visible texts;
        // the picker calendars are left at the values from initCalendars.
        val startTimeString = DateUtil.format(startTime, "yyyy-MM-dd HH:mm")
        val endTimeString = DateUtil.format(endTime, "yyyy-MM-dd HH:mm")
        startTimeText.text = startTimeString
        endTimeText.text = endTimeString
        // The list is cleared first so a second load replaces the products rather than adding
        // duplicates; each item becomes a Goods with id, count, name and price.
        selectedGoods.clear()
        // 添加产品列表
        ticket.items?.forEach {
            val goods = Goods()
            goods.id = it.goods_id
            goods.count = it.qty
            goods.goods_name = it.goods_name
            goods.goods_price = it.goods_price
            selectedGoods.add(goods)
        }
    }

    private fun initCalendars() {
        // These values only seed what the pickers show first: at 10:00 on the 5th, the start shows
        // 10:00 on the 5th and the end shows 10:40 on the 6th, from 40 minutes plus one day.
        startCalendar = Calendar.getInstance(Locale.CHINA)
        startCalendar.timeInMillis = System.currentTimeMillis()
        endCalendar = Calendar.getInstance(Locale.CHINA)
        endCalendar.timeInMillis = System.currentTimeMillis() + 40 * 60 * 1000
        endCalendar.add(Calendar.DAY_OF_MONTH, 1)
    }

    /**
     * 点击事件
     */
    override fun onClick(v: View?) {
        // Built before the when because the rule and detail branches share it; the product branch
        // replaces it with an intent for the product selection activity.
        var intent = Intent(context, AllyCouponRegulationDetailActivity::class.java)
        when (v?.id) {
            R.id.alli_coupon_detail_services_regulation -> {
                // 优惠券的服务规则
                val float = Calendar.getInstance().timeInMillis
                // A second click within 1000 ms of the last handled one returns without opening
                // anything.
                if (float - lastClickTime < 1000) {
                    return
                }
                lastClickTime = float
                // The value 1 asks for rule editing and 2 for product detail editing; the result
                // comes back under the matching request code with the text under the same key.
                intent.putExtra("key_bundler_ally_coupon_regulation", 1)
                intent.putExtra("key_bundle_ally_coupon_regulation_text", ruleInfo)
                startActivityForResult(intent, AllyCouponDetailActivity.REQUEST_USE_RULE)
            }
            R.id.alli_coupon_detail_product_detail -> {
                // 优惠券的产品详情
                val float = Calendar.getInstance().timeInMillis
                if (float - lastClickTime < 1000) {
                    return
                }
                lastClickTime = float
                intent.putExtra("key_bundler_ally_coupon_regulation", 2)
                intent.putExtra("key_bundle_ally_coupon_regulation_text", productDetailText)
                startActivityForResult(intent, AllyCouponDetailActivity.REQUEST_PRODUCT_DETAIL)
            }
            R.id.alli_coupon_detail_product_image,
            R.id.alli_coupon_detail_product_image_add -> {
                // 优惠券图片展示
                showPhotoPopup()
            }
            R.id.alli_coupon_detail_ticket_start_time -> {
                // 优惠券开始时间选择
                showStartDatePicker()
            }
            R.id.alli_coupon_detail_ticket_end_time -> {
                // 优惠券结束时间选择
                showEndDatePicker()
            }
            R.id.alli_coupon_detail_ticket_limited_product -> {
                // 优惠券限制产品
                val bundle = Bundle()
                // The current selection goes out under the key "pruduct" and comes back under
                // "array_list" with request code 110.
                bundle.putParcelableArrayList("pruduct", selectedGoods)
                intent = Intent(context, AllyCouponsProductSelectedActivity::class.java)
                intent.putExtras(bundle)
                startActivityForResult(intent, 110)

            }
            R.id.alli_coupon_detail_add_edit_save_btn -> {
                // 优惠券保存
                val float = Calendar.getInstance().timeInMillis
                if (float - lastClickTime < 1000) {
                    return
                }
                lastClickTime = float
                when {
                    // Only the first failing check shows its toast and the rest are skipped; for
                    // example an empty name and an empty price show only the name prompt.
                    ticketName.text.isEmpty() -> {
                        DialogUtils.showToast(context, "请填写抵用券名称")
                    }
                    ticketMoney.text.isEmpty() -> {
                        DialogUtils.showToast(context, "请填写单品券价格")
                    }
                    limitedNumber.text.isEmpty() -> {
                        DialogUtils.showToast(context, "请填写限领张数")
                    }
                    publishNumber.text.isEmpty() -> {
                        DialogUtils.showToast(context, "请填写发行量")
                    }
                    // A text can be present while the time is 0, so both are checked.
                    startTimeText.text.isEmpty() || startTime == 0 -> {
                        DialogUtils.showToast(context, "请填写单品券开始时间")
                    }
                    endTimeText.text.isEmpty() || endTime == 0 -> {
                        DialogUtils.showToast(context, "请填写单品券结束时间")
                    }
                    // Neither start picker compares against endTime, so this is where a start
                    // after the end is caught.
                    startTime > endTime -> {
                        DialogUtils.showToast(context, "开始时间不能大于结束时间")
                    }
                    ruleInfo.isEmpty() -> {
                        DialogUtils.showToast(context, "请填写单品券使用规则")
                    }
                    productDetailText.isEmpty() -> {
                        DialogUtils.showToast(context, "请填写单品券产品详情")
                    }
                    (ticket == null || ticket!!.thumb.isNullOrEmpty()) && photoFile == null -> {
                        // GIF 播放动画
                        val fadeIn = AnimationUtils.loadAnimation(context, R.anim.finger_move_gif_up_down)
                        // The animation runs four times at 2000 ms each, once plus three RESTART
                        // repeats, which is about 8 seconds, and its listener shows the hint image
                        // at start and hides it at the end.
                        fadeIn.duration = 2000
                        fadeIn.repeatCount = 3
                        fadeIn.repeatMode = Animation.RESTART
                        fadeIn.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart(animation: Animation) {
                                gifImage.visibility = View.VISIBLE
                            }

                            override fun onAnimationRepeat(animation: Animation) {}
                            override fun onAnimationEnd(animation: Animation) {
                                gifImage.visibility = View.GONE
                                ViewUtil.setWindowAlpha(activity, 1f)
                            }

                        })

                        // The dialog only explains; pressing confirm dims the window to 0.6 and
                        // starts the hint, and onAnimationEnd sets the window back to full alpha.
                        val dialog = DialogUtils.showDialog(context, "提示", "请上传产品主图", "确认")
                        dialog.setOnBtnClickL(object : OnBtnClickL {
                            override fun onBtnClick() {
                                dialog.dismiss()
                                gifImage.visibility = View.VISIBLE
                                gifImage.startAnimation(fadeIn)
                                ViewUtil.setWindowAlpha(activity, .6f)
                            }
                        })
                    }
                    else -> {
                        // Mode 203 sends only the end time, issue count, limit and receive type
                        // with the ticket; any other mode sends every field, the selected products
                        // and the new photo file, which may be null.
                        showLoading("加载中...")
                        // 保存数据
                        if (203 == couponEditType) {
                            (mPresenter as TicketPresenter).extendTicket(ticket, endTime, publishNumber.text.toString(), limitedNumber.text.toString(), receiveType)
                        } else {
                            (mPresenter as TicketPresenter).saveTicket(ticket, ticketName.text.toString(),
                                    ticketMoney.text.toString(), ticketUseCondition.text.toString(),
                                    startTime, endTime, publishNumber.text.toString(),
                                    limitedNumber.text.toString(), receiveType, defaultCouponType,
                                    productDetailText, ruleInfo, "", selectedGoods, photoFile)
                        }

                    }
                }
            }
        }
    }

    /**
     * Switches the coupon list to page 0 and closes the hosting activity.
     */
    override fun onTicketExtended(id: Long) {
        hideLoading()
        AllyCouponActivity.pageState.setCurrentPage(0)
        activity?.finish()
    }

    override fun showTicket(ticket: Ticket) {
        hideLoading()
        // 数据填充
        fillTicketData(ticket)
    }

    override fun showError(error: String) {
        hideLoading()
        DialogUtils.showToast(context, error)
    }

    /**
     * Switches the coupon list to page 1, then either closes this activity when a detail screen is
     * already on the stack or opens the detail screen for the new id.
     */
    override fun onTicketSaved(id: Long) {
        hideLoading()
        AllyCouponActivity.pageState.setCurrentPage(1)
        // 详情界面已打开则关闭当前界面,否则打开详情界面
        if (ActivityStack.getInstance().hasActivity(AllyCouponDetailActivity::class.java)) {
            activity?.finish()
        } else {
            // The new Ticket carries only the returned id, and the detail screen gets the same
            // edit type this screen was opened with.
            val t = Ticket()
            t.id = id
            ticket = t
            val intent = Intent(context, AllyCouponDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("coupon", ticket!!)
            bundle.putInt("key_bundle_ally_enter_coupon_edit_type", couponEditType)
            intent.putExtras(bundle)
            context?.startActivity(intent)
        }
    }

    /**
     * Also called after requests finish; besides hiding the loading indicator it calls
     * refreshView.
     */
    override fun onRequestFinished() {
        hideLoading()
        refreshView()
    }

    private fun showStartDatePicker() {
        // Resetting the flag lets the new dialog handle its first onDateSet.
        datePicking = false
        val datePicker = DatePickerDialog(context!!,
                dialogTheme,
                object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(da: DatePicker, year: Int, month: Int, day: Int) {
                        if (!datePicking) {
                            datePicking = true
                            // 选择的日期不能早于当前时间
                            val datePickerMillis = TimeUtils.toDayStartMillis(year, month, day)
                            // The chosen day is checked against the start of today before the
                            // time picker opens; the exact hour and minute are checked again in
                            // showStartTimePicker.
                            val today = Calendar.getInstance(Locale.CHINA)
                            // Both sides are the start of a day, so any time today passes: on the
                            // 5th, choosing the 4th is refused and choosing the 5th opens the time
                            // picker.
                            val todayStart = TimeUtils.toDayStartMillis(today.get(Calendar.YEAR),
                                    today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
                            if (todayStart > datePickerMillis) {
                                showToast(getString(R.string.empty_errorstarttime))
                            } else {
                                // Only the date is set, so the hour and minute kept in
                                // startCalendar become the time picker's first values.
                                startCalendar.set(year, month, day)
                                showStartTimePicker()
                            }

                        }
                    }
                },
                startCalendar.get(Calendar.YEAR),
                startCalendar.get(Calendar.MONTH),
                startCalendar.get(Calendar.DAY_OF_MONTH))
        datePicker.setTitle(resources.getString(R.string.text_time_startset))
        datePicker.show()
    }

    private fun showStartTimePicker() {
        timePicking = false
        val timePicker = TimePickerDialog(context,
                dialogTheme,
                object : TimePickerDialog.OnTimeSetListener {
                    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
                        if (!timePicking) {
                            timePicking = true
                            // The chosen hour and minute are joined with the date in
                            // startCalendar; a result before now shows a toast and leaves
                            // startTime and its text unchanged.
                            val millis = TimeUtils.toMillis(
                                    startCalendar.get(Calendar.YEAR),
                                    startCalendar.get(Calendar.MONTH),
                                    startCalendar.get(Calendar.DAY_OF_MONTH),
                                    hourOfDay,
                                    minute)
                            if (millis < TimeUtils.currentTime()) {
                                showToast(getString(R.string.empty_errorstarttime))
                                return
                            }
                            // The hour and minute are not written back to startCalendar, so a new
                            // picker starts from the earlier time.
                            startTime = millis
                            startTimeText.text = DateUtil.format(millis, "yyyy-MM-dd HH:mm")
                        }
                    }
                },
                startCalendar.get(Calendar.HOUR_OF_DAY),
                startCalendar.get(Calendar.MINUTE),
                true)
        timePicker.setTitle(resources.getString(R.string.text_time_startset))
        timePicker.show()
    }

    private fun showEndDatePicker() {
        // The end pickers reuse the flags shared with the start pickers, reset here for this
        // dialog.
        datePicking = false
        val datePicker = DatePickerDialog(context!!,
                dialogTheme,
                object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(da: DatePicker, year: Int, month: Int, day: Int) {
                        if (!datePicking) {
                            datePicking = true
                            // 选择的日期需要晚于当前时间
                            val millis = TimeUtils.toSecondsEndOfDay(year, month, day)
                            // An end day that is already over is refused before any time is asked
                            // for.
                            val currentTime = TimeUtils.currentTime()
                            // millis is the end of the chosen day, so any end on today is still
                            // accepted here while the day has not ended.
                            if (currentTime > millis) {
                                showToast(getString(R.string.empty_errorendtime))
                                return
                            }
                            // 选择的结束时间是否小于开始时间
                            if (millis < startTime) {
                                // This compares the end of the chosen day with startTime; the
                                // minute-level comparison is repeated in showEndTimePicker.
                                showToast(getString(R.string.empty_errortime))
                            } else {
                                // While startTime is still 0, any day not already over passes the
                                // start check above.
                                endCalendar.set(year, month, day)
                                showEndTimePicker()
                            }
                        }
                    }
                },
                endCalendar.get(Calendar.YEAR),
                endCalendar.get(Calendar.MONTH),
                endCalendar.get(Calendar.DAY_OF_MONTH))
        datePicker.setTitle(resources.getString(R.string.text_time_endset))
        datePicker.show()
    }

    private fun showEndTimePicker() {
        // Resetting the shared flag lets this dialog handle its first onTimeSet.
        timePicking = false
        val timePicker = TimePickerDialog(context,
                dialogTheme,
                object : TimePickerDialog.OnTimeSetListener {
                    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
                        if (!timePicking) {
                            timePicking = true
                            val millis = TimeUtils.toMillis(
                                    endCalendar.get(Calendar.YEAR),
                                    endCalendar.get(Calendar.MONTH),
                                    endCalendar.get(Calendar.DAY_OF_MONTH),
                                    hourOfDay,
                                    minute)
                            // The exact end is checked against now first and then against
                            // startTime; either failure returns with endTime unchanged.
                            if (millis < TimeUtils.currentTime()) {
                                showToast(getString(R.string.empty_error_endtime))
                                return
                            }
                            // 结束时间不能早于开始时间
                            if (startTime > millis) {
                                showToast(getString(R.string.empty_errorstarttime))
                                return
                            }
                            // Equal start and end times pass here and at the save check, which
                            // refuses only start greater than end.
                            endTime = millis
                            endTimeText.text = DateUtil.format(millis, "yyyy-MM-dd HH:mm")
                        }
                    }
                },
                endCalendar.get(Calendar.HOUR_OF_DAY),
                endCalendar.get(Calendar.MINUTE),
                true)
        timePicker.setTitle(resources.getString(R.string.text_time_endset))
        timePicker.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any exception in the branches below is printed and dropped, so a failed crop or decode
        // leaves the earlier photo and texts in place.
        try {

            when (requestCode) {
            // 拍照或选图之后
                REQUEST_CAMERA, REQUEST_PHOTO -> if (resultCode == Activity.RESULT_OK) launchImageCrop(requestCode, data)
            // 裁剪之后的数据
                REQUEST_CROP -> {
                    // This branch does not check resultCode; it runs whenever the result has
                    // extras with a non-empty path.
                    if (data != null && data.extras != null) {
                        val extras = data.extras
                        val path = extras!!.getString("path")
                        if (!StringUtils.isEmpty(path)) {
                            photoFile = File(path!!)
                            // 压缩大于2M的图片
                            if (photoFile!!.length() > 2L * 1024 * 1024) {
                                // The limit is 2 * 1024 * 1024 = 2,097,152 bytes; a larger file is
                                // decoded, passed through BitmapUtils.compress with 2048, and
                                // saved over the same name in the same folder, so photoFile then
                                // points at the new file.
                                val bitmap = BitmapFactory.decodeFile(photoFile!!.absolutePath)
                                val resize = BitmapUtils.compress(bitmap, 2048)
                                FileUtils.saveFile(resize, photoFile!!.parent, photoFile!!.name)
                            }

                            // Shows the cropped file in the product image with the sample picture
                            // as placeholder and on error.
                            val requestBuilder = Glide.with(context).load(photoFile)
                                    .placeholder(R.drawable.ally_new_coupon_sample_picture1)
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .error(R.drawable.ally_new_coupon_sample_picture1)
                            requestBuilder.into(productImage)
                        }
                    }
                }
            // 产品选择的返回
                110 -> {
                    if (data != null && data.extras != null) {
                        val extras = data.extras
                        val obtainMultipleResult = extras!!.getParcelableArrayList<Goods>("array_list")
                        // An OK result with an empty or missing list still clears the selection,
                        // so returning nothing removes all products.
                        selectedGoods.clear()
                        if (!ListUtil.isEmpty(obtainMultipleResult)) {
                            selectedGoods.addAll(obtainMultipleResult!!)
                        }
                    }
                }
            // 使用规则回调
                AllyCouponDetailActivity.REQUEST_USE_RULE -> {
                    if (data != null && data.extras != null) {
                        // When the key is missing the fixed fallback text is stored instead, which
                        // is not empty for the save check.
                        val text = data.extras!!.getString("key_bundle_ally_coupon_regulation_text", "未从上一个页面获取到字符串")
                        ruleInfo = text
                    }
                }
            // 产品详情回调
                AllyCouponDetailActivity.REQUEST_PRODUCT_DETAIL -> {
                    if (data != null && data.extras != null) {
                        val text = data.extras!!.getString("key_bundle_ally_coupon_regulation_text", "未从上一个页面获取到字符串")
                        productDetailText = text
                    }
                }
            }
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }

    }

    /**
     * 裁剪图片方法实现
     */
    private fun launchImageCrop(requestCode: Int, data: Intent?) {
        try {
            val intent = Intent(context, ShearImageActivity::class.java)
            val extras = Bundle()
            // A gallery result without a data Uri returns before the crop activity starts.
            if (requestCode == REQUEST_PHOTO) {
                if (data == null || data.data == null) {
                    return
                } else {
                    extras.putParcelable("uri", data.data)
                }
            } else if (requestCode == REQUEST_CAMERA) {
                // The camera result is read from AppConstants.photoPath, the same path takePhoto
                // told the camera to write to.
                val mImage = File(AppConstants.photoPath)
                if (!mImage.exists()) {
                    mImage.mkdirs()
                    Log.e("test", "mkdir")
                } else {
                    Log.e("test", "no mkdir")
                }
                // On API 24 and later a FileProvider content Uri with read and write grants is
                // passed; older versions get a file Uri.
                if (Build.VERSION.SDK_INT >= 24 && context != null) {
                    // 授权
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    val photoURI = FileProvider.getUriForFile(context!!,
                            "wxsh.cardmanager.fileprovider",
                            mImage)
                    // 拍照后 读入数据 定为URI
                    extras.putParcelable("uri", photoURI)
                    Log.e("test", "photoURI = " + photoURI)
                } else {
                    extras.putParcelable("uri", Uri.fromFile(mImage))
                }
            }
            // 800 / 1200 gives about 0.667 as the crop ratio, sent under the key "aspect_ratia".
            extras.putFloat("aspect_ratia", 800f / 1200f)
            intent.putExtras(extras)
            startActivityForResult(intent, REQUEST_CROP)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }

    }

    /**
     * Created on first use in showPhotoPopup and reused afterwards; popupClickListener dismisses
     * it before acting.
     */
    private var photoPopup: PhotographPopupWindow? = null

    private fun showPhotoPopup() {
        // Creating the popup once keeps later taps from making new windows.
        if (photoPopup == null) {
            photoPopup = PhotographPopupWindow(activity, popupClickListener)

        }

        photoPopup?.showAtLocation(activity?.window?.decorView, Gravity.BOTTOM, 0, 0)
    }

    private val popupClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            // Dismissing first means the popup closes whichever option was tapped, including a
            // cancel.
            photoPopup?.dismiss()
            when (v.id) {
                R.id.view_popupwindow_photograpg_local -> {
                    // Only a missing permission stops the action; when context is null the gallery
                    // still opens.
                    if (context != null) {
                        if (ContextCompat.checkSelfPermission(context!!,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Without a rationale to show, the app's own permission dialog
                            // appears; otherwise the system request starts and
                            // onRequestPermissionsResult continues the action.
                            if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            // 设置中勾选下次不再出现该操作请求
                                DialogUtils.showPermissionDialog(context)
                            else
                                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), storageRequestCode)
                            return
                        }
                    }
                    // 获取从本地手机选择图片
                    pickPhoto()
                }
                R.id.view_popupwindow_photograpg_camera -> {
                    // Unlike the gallery branch, the camera opens only when context is not null.
                    if (context != null) {
                        if (ContextCompat.checkSelfPermission(context!!,
                                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA))
                            // 设置中勾选下次不再出现该操作请求
                                DialogUtils.showPermissionDialog(context)
                            else
                                requestPermissions(arrayOf(Manifest.permission.CAMERA), cameraRequestCode)
                            return
                        }
                        // 获取从拍照选取
                        takePhoto()
                    }
                }
                R.id.view_popupwindow_photograpg_cancel -> {
                    photoPopup?.dismiss()
                }
            }

        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only grantResults[0] is read, since each request asks for a single permission; a grant
        // runs the action the popup was opened for.
        if (requestCode == cameraRequestCode) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto()
            } else {
                DialogUtils.showToast(context, "需要拍照权限")
            }
        } else if (requestCode == storageRequestCode) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickPhoto()
            } else {
                DialogUtils.showToast(context, "需要拍照权限")
            }
        }
    }

    /**
     * 拍照功能
     */
    private fun takePhoto() {
        try {
            // The old file is removed so that what launchImageCrop reads comes from this capture.
            val mImage = File(AppConstants.photoPath)
            if (mImage.exists()) {
                mImage.delete()
            }
            photoPopup?.dismiss()
            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

            var photoURI: Uri? = null
            // Same Uri rule as in launchImageCrop: content Uri from the FileProvider on API 24 and
            // later, file Uri before.
            if (Build.VERSION.SDK_INT >= 24) {
                //content://uri
                photoURI = FileProvider.getUriForFile(context!!,
                        "wxsh.cardmanager.fileprovider",
                        mImage)
            } else {
                //file://uri
                photoURI = Uri.fromFile(mImage)
            }

            // The camera writes the full image to the given Uri, so the result Intent data is not
            // used for camera shots.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            cameraIntent.putExtra("orientation", 0)
            startActivityForResult(cameraIntent, REQUEST_CAMERA,
                    ActivityOptions.makeSceneTransitionAnimation(activity).toBundle())
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // 调用外部选图
    private fun pickPhoto() {
        try {
            photoPopup?.dismiss()
            // The picked image's Uri comes back in the result's data, which launchImageCrop passes
            // to the crop screen.
            val photoIntent = Intent(Intent.ACTION_PICK, null)
            photoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(Intent.createChooser(photoIntent, "选择图片"), REQUEST_PHOTO)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    // 请求码
    private val REQUEST_CAMERA = 801
    /**
     * These codes, 801 to 803, are distinct from each other and from the product selection code
     * 110.
     */
    private val REQUEST_PHOTO = 802
    private val REQUEST_CROP = 803
}
