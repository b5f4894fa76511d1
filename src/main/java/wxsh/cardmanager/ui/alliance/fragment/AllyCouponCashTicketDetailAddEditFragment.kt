/*
 * Drives a form for creating a cash coupon or extending an existing one, backed by a
 * TicketPresenter that reports back through the TicketView callbacks. initData reads the "coupon"
 * Ticket and an edit type from the arguments, binds and limits the views, and asks the presenter
 * to load the ticket; showTicket then copies it into the form. Start and end moments are picked in
 * two steps, a date dialog that opens a time dialog, and kept in beginTime and endTime. Rule text
 * and goods come back from child activities through onActivityResult. The save button checks the
 * form and then calls extendTicket for edit type 203, or saveTicket otherwise.
 */
package wxsh.cardmanager.ui.alliance.fragment

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.TimePicker
import java.util.Calendar
import java.util.Locale
import wxsh.cardmanager.R
import wxsh.cardmanager.beans.Goods
import wxsh.cardmanager.beans.Ticket
import wxsh.cardmanager.mvp.BasePresenter
import wxsh.cardmanager.mvp.MvpFragment
import wxsh.cardmanager.mvp.coupon.detail.TicketPresenter
import wxsh.cardmanager.mvp.coupon.detail.TicketView
import wxsh.cardmanager.ui.alliance.coupons.AllyCouponActivity
import wxsh.cardmanager.ui.alliance.coupons.AllyCouponDetailActivity
import wxsh.cardmanager.ui.alliance.coupons.AllyCouponRegulationDetailActivity
import wxsh.cardmanager.ui.alliance.coupons.AllyCouponsProductSelectedActivity
import wxsh.cardmanager.util.ActivityStack
import wxsh.cardmanager.util.DateUtil
import wxsh.cardmanager.util.ListUtil
import wxsh.cardmanager.util.MinMaxInputFilter
import wxsh.cardmanager.util.StringUtils
import wxsh.cardmanager.util.TimeUtils
import wxsh.cardmanager.util.dialog.DialogUtils

/**
 * @ description：联盟代金券新增/编辑
 */

class AllyCouponCashTicketDetailAddEditFragment : MvpFragment(),
        View.OnClickListener, TicketView{

    /**
     * All views are lateinit and assigned only in bindViews, so reading any of them before
     * initData has run throws.
     */
    private lateinit var productImage: ImageView
    private lateinit var servicesRegulation: TextView
    private lateinit var ticketMoneyShow: TextView
    private lateinit var ticketUseConditionShow: TextView
    private lateinit var ticketMoney: EditText
    private lateinit var ticketUseCondition: EditText
    private lateinit var limitedNumber: EditText
    private lateinit var limitedNumberCheckBox: CheckBox
    private lateinit var publishNumber: EditText
    private lateinit var startTimeView: TextView
    private lateinit var endTimeView: TextView
    private lateinit var addLimitedProduct: TextView
    private lateinit var saveButton: Button
    private lateinit var unitText:TextView

    /**
     * Each flag is reset to false when a dialog is shown and set true by that dialog's first
     * callback, so a repeated callback is ignored. The flag stays true even when the picked value
     * is rejected.
     */
    private var timePickerBusy: Boolean = false
    private var datePickerBusy: Boolean = false
    /**
     * Hold the picked dates and seed each dialog's first values. They are created in initCalendars
     * and changed only when a picked date passes its checks.
     */
    private lateinit var startCalendar: Calendar
    private lateinit var endCalendar: Calendar
    /**
     * Same unit as TimeUtils.nowSeconds, which they are compared with; 0 means not chosen, and
     * save refuses a 0 value. They are set by fillTicket or by the time dialogs.
     */
    private var beginTime: Int = 0
    private var endTime: Int = 0
    /**
     * Null for a new coupon. Otherwise it comes from the "coupon" argument and is passed unchanged
     * to both presenter calls. After a save it is replaced by a Ticket that holds only the new id.
     */
    private var ticket: Ticket? = null
    /**进入编辑的类型*/
    private var editType = 0
    //最后一次点击时间
    private var lastClickTime: Long = 0

    /**领取方式*/
    private val checkedReceiveType = "002"
    private val uncheckedReceiveType = "001"
    /**
     * Holds the same value as the unchecked type, but saveTicket receives it as a separate
     * argument that no checkbox changes.
     */
    private val defaultReceiveType = "001"

    /**可用的商品*/
    private val selectedGoods = ArrayList<Goods>()

    /**限领类型*/
    private var receiveType = checkedReceiveType

    /**日期、时间选择器主题*/
    private val pickerTheme = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        /**
         * Chosen once per instance: the Material alert dialog theme from Lollipop on, the
         * device-default dark theme below it.
         */
        android.R.style.Theme_Material_Dialog_Alert else AlertDialog.THEME_DEVICE_DEFAULT_DARK

    /**服务章程*/
    private var ruleInfo = ""

    /**
     * Returns a new TicketPresenter on every call. Code elsewhere casts mvpPresenter to
     * TicketPresenter, so createPresenter must keep returning that type.
     */
    override fun getPresenter(): BasePresenter<*> {
        return createPresenter()
    }
    protected fun createPresenter(): TicketPresenter {
        return TicketPresenter(this)
    }
    override fun initData(savedInstanceState: Bundle?) {
        // onTicketSaved writes these same keys when it opens the detail screen, so the names must
        // stay matched.
        ticket = arguments?.getParcelable("coupon")
        editType = arguments?.getInt("key_bundle_ally_enter_coupon_edit_type", 0) ?: 0
        // Must run before setFieldsEnabled, setListeners and any fillTicket call, because they all
        // touch the lateinit views.
        bindViews()

        // Edit type 203 locks most fields, and later makes save take the extend path instead of
        // the full save.
        if (203 == editType) {
            setFieldsEnabled(false)
        }

        setListeners()
        // The date dialogs read startCalendar and endCalendar, so these must exist before any
        // click can open a picker.
        initCalendars()

        // The loading view opened here is closed by showTicket or showError. No load happens for a
        // new coupon, so the form stays empty.
        if (ticket != null) {
            showLoading("加载中...")
            (mvpPresenter as TicketPresenter).loadTicket(ticket!!)
        }
    }

    /**
     * Must run after the fragment's view exists; a null view or a missing id makes the cast throw.
     */
    private fun bindViews() {
        productImage = view?.findViewById<ImageView>(R.id.alli_coupon_detail_product_image) as ImageView
        servicesRegulation = view?.findViewById<TextView>(R.id.alli_coupon_detail_services_regulation) as TextView
        ticketMoneyShow = view?.findViewById<TextView>(R.id.alli_cash_coupon_detail_ticket_money_show) as TextView
        ticketUseConditionShow = view?.findViewById<TextView>(R.id.ally_coupon_detail_use_condition_show) as TextView
        ticketMoney = view?.findViewById<EditText>(R.id.alli_cash_coupon_detail_ticket_money) as EditText
        ticketUseCondition = view?.findViewById<EditText>(R.id.ally_coupon_detail_use_condition) as EditText
        limitedNumber = view?.findViewById<EditText>(R.id.ally_coupon_detail_limited_num) as EditText
        limitedNumberCheckBox = view?.findViewById<CheckBox>(R.id.ally_coupon_detail_limited_num_checkbox) as CheckBox
        publishNumber = view?.findViewById<EditText>(R.id.ally_coupon_detail_publish_num) as EditText
        startTimeView = view?.findViewById<TextView>(R.id.alli_coupon_detail_ticket_start_time) as TextView
        endTimeView = view?.findViewById<TextView>(R.id.alli_coupon_detail_ticket_end_time) as TextView
        addLimitedProduct = view?.findViewById<TextView>(R.id.alli_coupon_detail_ticket_limited_product) as TextView
        saveButton = view?.findViewById<Button>(R.id.alli_coupon_detail_add_edit_save_btn) as Button
        unitText = view?.findViewById<TextView>(R.id.textView16) as TextView

        //数量边界
        ticketMoney.filters = arrayOf<InputFilter>(MinMaxInputFilter(1, 9999))
        // Assigning filters replaces the whole array, so any filter set in the layout is dropped.
        // The bounds are 1..9999 for money and publish count, 0..9999 for the use condition, and
        // 1..5 for the per-user limit.
        ticketUseCondition.filters = arrayOf<InputFilter>(MinMaxInputFilter(0, 9999))
        limitedNumber.filters = arrayOf<InputFilter>(MinMaxInputFilter(1, 5))
        publishNumber.filters = arrayOf<InputFilter>(MinMaxInputFilter(1, 9999))

        //字体
        val coupon = Typeface.createFromAsset (activity?.assets, "fonts/coupon.ttf")
        (view?.findViewById<TextView>(R.id.textView12) as TextView).typeface = coupon
        (view?.findViewById<TextView>(R.id.textView13) as TextView).typeface = coupon
        // One typeface is loaded from the app assets and shared by all the labels and inputs
        // below.
        unitText.typeface = coupon
        (view?.findViewById<TextView>(R.id.textView18) as TextView).typeface = coupon
        (view?.findViewById<TextView>(R.id.textView21) as TextView).typeface = coupon
        (view?.findViewById<TextView>(R.id.textView22) as TextView).typeface = coupon
        (view?.findViewById<TextView>(R.id.textView24) as TextView).typeface = coupon
        (view?.findViewById<TextView>(R.id.textView25) as TextView).typeface = coupon
        (view?.findViewById<TextView>(R.id.textView26) as TextView).typeface = coupon
        (view?.findViewById<TextView>(R.id.textView32) as TextView).typeface = coupon
        (view?.findViewById<TextView>(R.id.textView31) as TextView).typeface = coupon
        ticketMoney.typeface = coupon
        ticketUseCondition.typeface = coupon
        limitedNumber.typeface = coupon
        publishNumber.typeface = coupon
        startTimeView.typeface = coupon
        endTimeView.typeface = coupon
        addLimitedProduct.typeface = coupon
        saveButton.typeface = coupon
    }

    /**
     * Only ever called with false in this class. It first applies the flag to every field and then
     * turns five controls back on, so in extend mode only the limit, its checkbox, the publish
     * count, the end time and save stay usable. The grey colours and background are applied
     * whatever the flag is.
     */
    private fun setFieldsEnabled(isEnabled: Boolean) {
        productImage.isFocusable = isEnabled
        servicesRegulation.isFocusable = isEnabled
        ticketMoney.isFocusable = isEnabled
        ticketUseCondition.isFocusable = isEnabled
        limitedNumber.isFocusable = isEnabled
        limitedNumberCheckBox.isFocusable = isEnabled
        publishNumber.isFocusable = isEnabled
        startTimeView.isFocusable = isEnabled
        endTimeView.isFocusable = isEnabled
        addLimitedProduct.isFocusable = isEnabled
        saveButton.isFocusable = isEnabled
        productImage.isEnabled = isEnabled
        servicesRegulation.isEnabled = isEnabled
        ticketMoney.isEnabled = isEnabled
        ticketUseCondition.isEnabled = isEnabled
        limitedNumber.isEnabled = isEnabled
        limitedNumberCheckBox.isEnabled = isEnabled
        publishNumber.isEnabled = isEnabled
        startTimeView.isEnabled = isEnabled
        endTimeView.isEnabled = isEnabled
        addLimitedProduct.isEnabled = isEnabled
        saveButton.isEnabled = isEnabled

        // Requires the fragment to be attached; context!! throws otherwise.
        context!!.run {
            servicesRegulation.setTextColor(ContextCompat.getColor(this,R.color.text_main_gray))
            ticketMoney.setTextColor(ContextCompat.getColor(this,R.color.text_main_gray))
            addLimitedProduct.setBackgroundResource(R.drawable.ally_coupon_shape_bright_gray_conner)
        }
        // These five are the controls that feed extendTicket: limit, receive type, publish count,
        // end time and the save action.
        limitedNumber.isFocusable = true
        limitedNumberCheckBox.isFocusable = true
        publishNumber.isFocusable = true
        endTimeView.isFocusable = true
        saveButton.isFocusable = true
        // Setting isFocusable to false also clears touch-mode focus, so it has to be restored here
        // for the two text fields to take typing again.
        limitedNumber.isFocusableInTouchMode = true
        publishNumber.isFocusableInTouchMode = true
        limitedNumber.isEnabled = true
        limitedNumberCheckBox.isEnabled = true
        publishNumber.isEnabled = true
        endTimeView.isEnabled = true
        saveButton.isEnabled = true
    }

    private fun setListeners() {
        productImage.setOnClickListener(this)
        servicesRegulation.setOnClickListener(this)
        startTimeView.setOnClickListener(this)
        endTimeView.setOnClickListener(this)
        addLimitedProduct.setOnClickListener(this)
        saveButton.setOnClickListener(this)

        // Each watcher trims decimals and mirrors the value into its preview label.
        ticketMoney.addTextChangedListener(DecimalTextWatcher(ticketMoney,ticketMoneyShow))
        ticketUseCondition.addTextChangedListener(DecimalTextWatcher(ticketUseCondition,ticketUseConditionShow))

        // Fires only when the checked state changes. receiveType starts at the checked value, so
        // it follows the box only after a change, including the one made by fillTicket. The unit
        // label switches to match.
        limitedNumberCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            receiveType = if (isChecked) checkedReceiveType else  uncheckedReceiveType
            unitText.text = if (isChecked) "张/天" else "张"
        }
    }

    /**
     * Only seeds the dialogs; beginTime and endTime stay 0 until the user picks or a ticket loads.
     * For example, at 10:00 on day D the end picker opens on D+1 at 10:40.
     */
    private fun initCalendars() {
        startCalendar = Calendar.getInstance(Locale.CHINA)
        startCalendar.timeInMillis = System.currentTimeMillis()

        endCalendar = Calendar.getInstance(Locale.CHINA)
        endCalendar.timeInMillis = System.currentTimeMillis() + 40L * 60 * 1000

        endCalendar.add(Calendar.DAY_OF_MONTH, 1)
    }

    /**
     * 填充数据
     */
    private fun fillTicket(data: Ticket) {
        // A null rule_info leaves ruleInfo as it was, which is empty for a fresh fragment.
        if (data.rule_info != null) {
            ruleInfo = data.rule_info.orEmpty()
        }

        // setText passes through the DecimalTextWatchers, so the preview labels update as well.
        ticketMoney.setText(StringUtils.formatMoney(data.ticket_money))
        ticketUseCondition.setText(StringUtils.formatMoney(data.condition_money))
        // A zero avg_num leaves the limit field blank, and save then asks for it.
        if (0 != data.avg_num) {
            limitedNumber.setText(data.avg_num.toString())
        }
        // Changing isChecked here fires the listener when the state differs, which updates
        // receiveType and the unit label.
        limitedNumberCheckBox.isChecked = checkedReceiveType == data.receive_type
        publishNumber.setText(data.publish_num.toString())

        // Loaded times count for save checks even if the pickers are never opened.
        beginTime = data.begin_time
        endTime = data.end_time

        val startTimeStr = DateUtil.format(beginTime, "yyyy-MM-dd HH:mm")
        val endTimeStr = DateUtil.format(endTime, "yyyy-MM-dd HH:mm")
        startTimeView.text = startTimeStr
        endTimeView.text = endTimeStr

        // Rebuilds the selection from the ticket items, mapping goods_id to id and qty to count.
        // The list is later sent to the product picker and to saveTicket.
        selectedGoods.clear()
        val items = data.items
        if (items != null) {
            for (item in items) {
                val goods = Goods()
                goods.id = item.goods_id
                goods.count = item.qty
                goods.goods_name = item.goods_name
                goods.goods_price = item.goods_price
                selectedGoods.add(goods)
            }
        }
    }

    /**
     * The intent built first is used only by the regulation branch. Clicks on ids with no branch
     * do nothing.
     */
    override fun onClick(v: View?) {
        val intent = Intent(context, AllyCouponRegulationDetailActivity::class.java)
        when (v?.id) {

            R.id.alli_coupon_detail_services_regulation -> {
                intent.putExtra("key_bundler_ally_coupon_regulation", 1)
                intent.putExtra("key_bundle_ally_coupon_regulation_text", ruleInfo)
                // The edited rule text comes back in onActivityResult under requestCodeEdit.
                startActivityForResult(intent, AllyCouponDetailActivity.requestCodeEdit)
            }

            R.id.alli_coupon_detail_ticket_start_time -> {
                showStartDatePicker()
            }

            R.id.alli_coupon_detail_ticket_end_time -> {
                showEndDatePicker()
            }

            R.id.alli_coupon_detail_ticket_limited_product -> {
                val bundle = Bundle()
                val goods = selectedGoods
                // The current selection is handed to the picker, which returns the new list under
                // "array_list" for request 0x6e.
                bundle.putParcelableArrayList("pruduct", goods as ArrayList<out Parcelable>)
                val productIntent = Intent(context, AllyCouponsProductSelectedActivity::class.java)
                productIntent.putExtras(bundle)
                startActivityForResult(productIntent, 0x6e)
            }

            R.id.alli_coupon_detail_add_edit_save_btn -> {
                // Clicks less than 1000 ms after the last accepted one are dropped. lastClickTime
                // is set before the checks, so a failed check also starts the window. Example:
                // accepted at 5000, dropped at 5600, accepted at 6100.
                val currentTime = Calendar.getInstance().timeInMillis
                //快速点击
                if (currentTime - lastClickTime < 1000) {
                    return
                }
                lastClickTime = currentTime

                // The checks run in order and stop at the first failure with a dialog. An empty
                // use condition is not checked here.
                if (ticketMoney.text.isEmpty()) {
                    DialogUtils.show(context, "请填写代金券价格")
                    return
                }
                if (limitedNumber.text.isEmpty()) {
                    DialogUtils.show(context, "请填写限领张数")
                    return
                }
                if (publishNumber.text.isEmpty()) {
                    DialogUtils.show(context, "请填写发行量")
                    return
                }
                // A shown text with a 0 time still fails, so a time must come from the picker or
                // from a loaded ticket.
                if (startTimeView.text.isEmpty() || beginTime == 0) {
                    DialogUtils.show(context, "请填写代金券开始时间")
                    return
                }
                if (endTimeView.text.isEmpty() || endTime == 0) {
                    DialogUtils.show(context, "请选择代金券结束时间")
                    return
                }
                // Equal start and end times pass this check.
                if (beginTime > endTime) {
                    DialogUtils.show(context, "开始时间不能大于结束时间")
                    return
                }
                if (ruleInfo.isEmpty()) {
                    DialogUtils.show(context, "请填写代金券使用规则")
                    return
                }

                // The loading view is closed by onTicketExtended, onTicketSaved, showError or
                // onRequestFinished.
                showLoading("加载中...")
                // Extend sends only the end time, publish count, limit and receive type, the
                // fields setFieldsEnabled leaves usable. A full save also derives the coupon name
                // from the amount, for example "50" gives "50元代金券".
                if (203 == editType) {
                    (mvpPresenter as TicketPresenter).extendTicket(ticket, endTime, publishNumber.text.toString(), limitedNumber.text.toString(),
                            receiveType)
                } else {
                    (mvpPresenter as TicketPresenter).saveTicket(ticket, ticketMoney.text.toString() + "元代金券", ticketMoney.text.toString(), ticketUseCondition.text.toString(),
                            beginTime, endTime, publishNumber.text.toString(), limitedNumber.text.toString(),
                            receiveType, defaultReceiveType, "", ruleInfo, "",selectedGoods,null)
                }
            }

            else -> {
            }
        }
    }

    /**
     * Sets the coupon list to page 0, then closes the host activity.
     */
    override fun onTicketExtended(ticketId: Long) {
        hideLoading()
        AllyCouponActivity.pageState.setCurrentPage(0)
        activity?.finish()
    }

    override fun showTicket(data: Ticket) {
        hideLoading()
        fillTicket(data)
    }

    override fun showError(error: String) {
        hideLoading()
        DialogUtils.show(context, error)
    }

    /**
     * Sets the list to page 1. If a detail screen is already on the stack, it only finishes so
     * that screen shows. Otherwise it opens a new detail screen for the saved id with the same
     * edit type, and this activity stays open.
     */
    override fun onTicketSaved(ticketId: Long) {
        hideLoading()

        AllyCouponActivity.pageState.setCurrentPage(1)

        if (ActivityStack.getInstance().contains(AllyCouponDetailActivity::class.java)) {
            activity?.finish()
            return
        }

        ticket = Ticket()
        ticket!!.id = ticketId
        val intent = Intent(context, AllyCouponDetailActivity::class.java)
        val bundle = Bundle()
        bundle.putParcelable("coupon", ticket)
        bundle.putInt("key_bundle_ally_enter_coupon_edit_type", editType)
        intent.putExtras(bundle)
        context?.startActivity(intent)
    }

    /**
     * Closes the loading view without any result callback, then lets the base class finish the
     * request.
     */
    override fun onRequestFinished() {
        hideLoading()
        finishRequest()
    }

    /**
     * Opens on startCalendar's date. A valid date chains into showStartTimePicker, so beginTime is
     * set only after both dialogs succeed.
     */
    private fun showStartDatePicker() {
        datePickerBusy = false
        val datePickerDialog = DatePickerDialog(context!!, pickerTheme,
                object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
                        if (datePickerBusy) {
                            return
                        }
                        datePickerBusy = true

                        // The day is compared at its end, so today is still accepted; the exact
                        // moment is checked in the time dialog.
                        if (TimeUtils.nowSeconds() > TimeUtils.toSecondsEndOfDay(year, month, dayOfMonth)) {
                            showMessage(getString(R.string.empty_errorstarttime))
                            return
                        }

                        // set(year, month, day) keeps startCalendar's hour and minute, which seed
                        // the time dialog.
                        startCalendar.set(year, month, dayOfMonth)
                        showStartTimePicker()
                    }
                }, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH),
                startCalendar.get(Calendar.DAY_OF_MONTH))
        datePickerDialog.setTitle(resources.getString(R.string.text_time_startset))
        datePickerDialog.show()
    }

    /**
     * A 24-hour dialog seeded from startCalendar's hour and minute.
     */
    private fun showStartTimePicker() {
        timePickerBusy = false
        val timePickerDialog = TimePickerDialog(context, pickerTheme,
                object : TimePickerDialog.OnTimeSetListener {
                    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
                        if (timePickerBusy) {
                            return
                        }
                        timePickerBusy = true

                        // Joins the date stored in startCalendar with the picked hour and minute.
                        val time = TimeUtils.toSeconds(startCalendar.get(Calendar.YEAR),
                                startCalendar.get(Calendar.MONTH),
                                startCalendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute)

                        // Past moments are refused: at 14:30 today, picking 14:00 today fails. The
                        // start is not checked against endTime here; save does that.
                        if (time < TimeUtils.nowSeconds()) {
                            showMessage(getString(R.string.empty_errorstarttime))
                            return
                        }

                        beginTime = time
                        val timeStr = DateUtil.format(time, "yyyy-MM-dd HH:mm")
                        startTimeView.text = timeStr
                    }
                }, startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE),
                true)
        timePickerDialog.setTitle(resources.getString(R.string.text_time_startset))
        timePickerDialog.show()
    }

    /**
     * Opens on endCalendar's date and chains into showEndTimePicker on success.
     */
    private fun showEndDatePicker() {
        datePickerBusy = false
        val datePickerDialog = DatePickerDialog(context!!, pickerTheme,
                object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
                        if (datePickerBusy) {
                            return
                        }
                        datePickerBusy = true

                        // The end date is compared with the end of the chosen day, as the start
                        // picker does.
                        if (TimeUtils.nowSeconds() > TimeUtils.toSecondsEndOfDay(year, month, dayOfMonth)) {
                            showMessage(getString(R.string.empty_errorendtime))
                            return
                        }

                        // Refuses a day that ends before beginTime. While beginTime is 0 this
                        // check passes for any date.
                        if (TimeUtils.toSecondsEndOfDay(year, month, dayOfMonth) < beginTime) {
                            showMessage(getString(R.string.empty_errortime))
                            return
                        }

                        // Keeps endCalendar's hour and minute, which seed the time dialog.
                        endCalendar.set(year, month, dayOfMonth)
                        showEndTimePicker()
                    }
                }, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH),
                endCalendar.get(Calendar.DAY_OF_MONTH))
        datePickerDialog.setTitle(resources.getString(R.string.text_time_endset))
        datePickerDialog.show()
    }

    /**
     * A 24-hour dialog seeded from endCalendar's hour and minute.
     */
    private fun showEndTimePicker() {
        timePickerBusy = false
        val timePickerDialog = TimePickerDialog(context, pickerTheme,
                object : TimePickerDialog.OnTimeSetListener {
                    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
                        if (timePickerBusy) {
                            return
                        }
                        timePickerBusy = true

                        // Joins the date stored in endCalendar with the picked hour and minute.
                        val time = TimeUtils.toSeconds(endCalendar.get(Calendar.YEAR),
                                endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH),
                                hourOfDay, minute)

                        if (time < TimeUtils.nowSeconds()) {
                            showMessage(getString(R.string.empty_errorendtime))
                            return
                        }

                        // Refuses an end before the start; equal moments pass, and a start of 0
                        // passes.
                        if (beginTime > time) {
                            showMessage(getString(R.string.empty_errorstarttime))
                            return
                        }

                        endTime = time
                        val timeStr = DateUtil.format(time, "yyyy-MM-dd HH:mm")
                        endTimeView.text = timeStr
                    }
                }, endCalendar.get(Calendar.HOUR_OF_DAY), endCalendar.get(Calendar.MINUTE), true)
        timePickerDialog.setTitle(resources.getString(R.string.text_time_endset))
        timePickerDialog.show()
    }

    /**
     * resultCode is not checked, so any returned data with extras is applied. Any exception is
     * caught and printed, leaving the state as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            if (requestCode == 0x6e) {
                if (data == null || data.extras == null) {
                    return
                }
                // Safe to unwrap after the null checks above.
                val bundle = data!!.extras!!
                bundle.run {
                    // A null or empty list clears the selection.
                    val goods = getParcelableArrayList<Goods>("array_list")
                    selectedGoods.clear()
                    if (!ListUtil.isEmpty(goods)) {
                        selectedGoods.addAll(goods!!)
                    }
                }

            } else if (requestCode == AllyCouponDetailActivity.requestCodeEdit) {
                if (data == null || data.extras == null) {
                    return
                }
                // If the key is missing, the fallback text is stored, so ruleInfo becomes
                // non-empty and passes the rule check on save.
                ruleInfo =  data.extras!!.getString("key_bundle_ally_coupon_regulation_text",
                        "未从上一个页面获取到字符串")

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This layout must contain every id that bindViews looks up.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_alli_coupon_detail_cash_ticket_edit
    }

    /**
     * Limits the field to two decimal places, turns a lone "." into "0.", drops digits typed after
     * a leading zero, and copies the result into the preview label. Each setText inside
     * onTextChanged runs this watcher again on the new text.
     */
    class DecimalTextWatcher(private val editText: EditText,
                             private val textView: TextView) : TextWatcher {

        /**保留小数位数*/
        private var decimalPlaces = 2

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            var text = s
            /**控制数据的小数点位置*/
            if (text.toString().contains(".")) {
                // Example: "12.345" has three digits after the dot at index 2, so it is cut to
                // index 2+2+1 and becomes "12.34", with the cursor at the end.
                if (text.length - 1 - text.toString().indexOf(".") > decimalPlaces) {
                    text = text.toString().subSequence(0,
                            text.toString().indexOf(".") + decimalPlaces + 1)
                    editText.setText(text)
                    editText.setSelection(text.length)
                }
            }

            // A single "." becomes "0." with the cursor after the dot.
            if (text.toString().trim { it <= ' ' }.substring(0) == ".") {
                text = "0$text"
                editText.setText(text)
                editText.setSelection(2)
            }

            // Example: "05" becomes "0" and "007" becomes "0", while "0.5" is kept because the
            // second character is a dot.
            if (text.toString().startsWith("0")
                    && text.toString().trim { it <= ' ' }.length > 1) {
                if (text.toString().substring(1, 2) != ".") {
                    editText.setText(text.subSequence(0, 1))
                    editText.setSelection(1)
                    return
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        /**
         * The preview shows the trimmed text, or "0" when the field is empty. It runs again for
         * each nested setText.
         */
        override fun afterTextChanged(s: Editable) {
            if (editText.text.length != 0){
                textView.text = editText.text.toString().trim()
            }else{
                textView.text = "0"
            }

        }

    }


}
