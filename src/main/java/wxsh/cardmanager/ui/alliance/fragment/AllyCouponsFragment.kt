package wxsh.cardmanager.ui.alliance.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import com.flyco.dialog.widget.NormalDialog
import com.flyco.dialog.listener.OnBtnClickL
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshSwipemenuListView
import com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenu
import com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem
import com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView
import java.util.Random
import wxsh.cardmanager.R
import wxsh.cardmanager.beans.Ticket
import wxsh.cardmanager.mvp.BasePresenter
import wxsh.cardmanager.mvp.MvpFragment
import wxsh.cardmanager.mvp.coupon.detail.TicketPresenter2
import wxsh.cardmanager.mvp.coupon.detail.TicketView2
import wxsh.cardmanager.ui.adapter.allyadapter.CouponAdapter
import wxsh.cardmanager.ui.alliance.coupons.AllyCouponAddOrEditActivity
import wxsh.cardmanager.ui.alliance.coupons.AllyCouponDetailActivity
import wxsh.cardmanager.util.DensityUtil
import wxsh.cardmanager.util.ToastUtil
import wxsh.cardmanager.util.dialog.DialogUtils

/**
 * Shows one type of alliance coupon in a pull-to-refresh list with swipe menus. TicketPresenter2
 * loads pages and sends them back through showTickets, which fills the shared tickets list. Each
 * row's swipe menu depends on the coupon's status, and menu actions go back to the presenter or
 * open other activities.
 */
class AllyCouponsFragment : MvpFragment(),
                            AdapterView.OnItemClickListener,
                            PullToRefreshBase.OnRefreshListener2<ListView>,
                            SwipeMenuListView.OnMenuItemClickListener,
                            TicketView2{



    /**
     * Both views are lateinit and only assigned in bindViews, so any use before onCreateView has
     * run throws.
     */
    private lateinit var mRefreshListView : PullToRefreshSwipemenuListView
    private lateinit var mListView : SwipeMenuListView
    private var adapter : CouponAdapter? = null

    private val logTag = "AllyLog"
    /**
     * This one list instance is handed to the adapter, and showTickets edits it in place, so
     * notifyDataSetChanged is enough to redraw without building a new adapter.
     */
    private val tickets = ArrayList<Ticket>()

    /**
     * Read from the "couponType" argument in onCreateView and passed to every loadTicketList call.
     */
    private var type = 1

    /**
     * Holds the last page that actually loaded. Pull-up refresh asks for currentPage + 1 but
     * leaves this value alone until showTickets confirms the page.
     */
    private var currentPage = 1

    /**
     * Total pages from the last response. When currentPage >= pageCount, for example page 3 of 3,
     * pull-up shows a toast instead of loading.
     */
    private var pageCount = 1

    /**
     * Stores type under "couponType", the key onCreateView reads back.
     */
    fun newInstance(type: Int) : AllyCouponsFragment{
        val fragment = AllyCouponsFragment()
        val args = Bundle()
        args.putInt("couponType",type)
        fragment.arguments = args
        return fragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The !! throws if the fragment was built without arguments, so instances need to come
        // from newInstance.
        val bundle = arguments!!
        type = bundle.getInt("couponType")
        val view = inflater.inflate(R.layout.fragment_publishcoupon, container, false)
        Log.d(logTag,"onCreateView type = $type")
        // Views must be bound before initListeners and initAdapter, because both of them touch the
        // lateinit views.
        bindViews(view)
        initListeners()
        initAdapter()
        return view
    }

    private fun bindViews(view : View){
        mRefreshListView = view.findViewById<View>(R.id.view_pulltorefresh_swipemenulistview) as PullToRefreshSwipemenuListView
        //listview
        mListView = mRefreshListView.refreshableView as SwipeMenuListView
        //设置因为点击侧滑菜单按钮而选中的listviewitem的背景图片
        mListView.setDivider(ColorDrawable(Color.TRANSPARENT))
        mListView.setSelector(R.drawable.simple_list_selector)
        //设置item之间的间隔大小
        mListView.dividerHeight = 20
        //设置Y轴可滑动最大距离为500
        mListView.setMAX_Y(500)
        //设置侧滑菜单是否支持滑动到完全展开
        mListView.setSmoothMenuFullToOpen(false)
    }

    private fun initListeners(){
        //pulltorefresh
        mRefreshListView.setOnRefreshListener(this)
        //listview
        mListView.setOnItemClickListener(this)
        // The creator runs for each row. createMenu looks the ticket up by the row's viewPosition,
        // so the tickets list must already hold that row.
        mListView.setMenuCreator { createMenu(it) }
        //menuitem
        mListView.setOnMenuItemClickListener(this)
        mListView.setRequestTouchEvent(true)
    }


    private fun initAdapter(){
        // The adapter survives view recreation, so it is built once and attached to each new
        // list view.
        if(adapter == null){
            adapter = CouponAdapter(context, tickets)
            mListView.adapter = adapter

        }else{
            // Gives the same tickets list back to the existing adapter before it is attached to
            // the freshly inflated list view.
            adapter!!.setTickets(tickets)
            mListView.adapter = adapter
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_publishcoupon
    }
	
    private var cache : HashMap<Any, Any>? = null

    fun clearCache(){
        cache?.clear();
    }

    protected fun createPresenter(): TicketPresenter2 {
        return TicketPresenter2(this)
    }

    /**
     * Each call builds a new TicketPresenter2 bound to this fragment as its view.
     */
    override fun getPresenter(): BasePresenter<*> {
        return createPresenter()
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        Log.d(logTag,"afterCreate")
		// This loading indicator is hidden again in showTickets, showError or showNetworkState.
		showLoading("加载中...")
        updateData()
    }

    /**
     * Loads currentPage. The safe cast skips the request when the presenter is null.
     */
    override fun updateData() {
        Log.d(logTag,"updateData")
        (presenter as TicketPresenter2?)?.loadTicketList(type,currentPage)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        // Resetting to page 1 makes showTickets clear the list before adding the fresh results.
        currentPage = 1
        updateData()
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        if(currentPage >= pageCount){
            val error = context?.resources?.getString(R.string.error_down)
            ToastUtil.showMessage(error)
            // Ends the refresh animation after 1000 ms, since no request is sent on the last page.
            mRefreshListView.postDelayed(Runnable {
                mRefreshListView.onRefreshComplete();
            }, 1000)
            return
        }
        (presenter as TicketPresenter2?)?.loadTicketList(type,currentPage + 1)
    }

    /**
     * A status 1 row gets one delete item, and a status 2 row gets edit and then stop-issuing
     * items. Any other status gets an empty menu. onMenuItemClick matches these exact titles, so
     * the strings must stay the same in both places.
     */
    private fun createMenu(menu: SwipeMenu) {
        Log.d(logTag,"createMenuOne")
		val ticket = tickets[menu.viewPosition]
		val status = ticket.status
		when(status){
            1->{
				val item = SwipeMenuItem(context)
				item.setBackground(ColorDrawable(ContextCompat.getColor(context!!, R.color.red)))
				item.setWidth(DensityUtil.dp2px(context, 80F))
				item.setTitle("删除")
				item.setTitleSize(18)
				item.setTitleColor(Color.WHITE)
				Log.d(logTag,"created menu = 删除")
				menu.addMenuItem(item)
			}
			2->{
                var item = SwipeMenuItem(context)
				item.setBackground(ColorDrawable(ContextCompat.getColor(context!!, R.color.ally_coupon_green)))
				item.setWidth(DensityUtil.dp2px(context, 80F))
				item.setTitle("修改")
				item.setTitleSize(18)
				item.setTitleColor(Color.WHITE)
				Log.d(logTag,"created menu = 修改")
				menu.addMenuItem(item)

                item = SwipeMenuItem(context)
				item.setBackground(ColorDrawable(ContextCompat.getColor(context!!, R.color.red)))
				item.setWidth(DensityUtil.dp2px(context, 80F))
				item.setTitle("停止发放")
				item.setTitleSize(18)
				item.setTitleColor(Color.WHITE)
				Log.d(logTag,"created menu = 停止发放")
				menu.addMenuItem(item)
			}
		}
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        Log.d(logTag,"click position = $position")
        // The click position is one ahead of the tickets index, so position 1 opens tickets[0].
        val ticket = tickets[position-1]
		val status = ticket.status
		// Rows with status 3 do not open the detail screen.
		if(3 != status){
			val bundle = Bundle()
			bundle.putParcelable("coupon", ticket)
			bundle.putInt("key_bundle_ally_coupon_detail_type",Random().nextInt(1))

			val intent = Intent()
			intent.setClass(context!!, AllyCouponDetailActivity::class.java)
			intent.putExtras(bundle)
			context?.startActivity(intent)
		}
    }

    /**
     * Chooses the action by comparing the item's title text. Every branch returns false.
     */
    override fun onMenuItemClick(position: Int, menu: SwipeMenu?, index: Int): Boolean {
        Log.d(logTag,"position = $position , title = ${menu?.getMenuItem(index)?.title} , index = $index")
        val action = menu?.getMenuItem(index)?.title
        when(action){
            "删除"->{
                showLoading("")
                // Shows a blank loading indicator and asks the presenter to remove the ticket by
                // its id. The list reloads once the success callback arrives.
                val ticket = tickets[position]
                (presenter as TicketPresenter2).removeTicket(ticket.id)
            }
            "停止发放"->{
                val ticket = tickets[position]
				// isIsno holds the text "true" for a coupon whose issuing has already stopped. In
				// that case only a tip is shown and nothing else happens.
				if("true" == ticket.isIsno){
					DialogUtils.showTip(context,"此券已停止发放")
					return false
				}
				Log.d(logTag,"停止发放")
				val dialog = DialogUtils.createConfirmDialog(context, "确定停止发放此优惠券吗？", "取消", "确定")
				// The first listener is for the cancel button and only dismisses the dialog. The
				// second confirms and sends the request for the ticket at position, read at the
				// moment of clicking.
				dialog.setOnBtnClickL(DialogDismissAction(dialog), object : OnBtnClickL {
					override fun onBtnClick() {
						dialog.dismiss()
						showLoading("")
						(presenter as TicketPresenter2).deleteTicket(tickets[position].id.toString())
					}
				})
				dialog.show()
            }
            "修改"->{
                val ticket = tickets[position]
				if("true" == ticket.isIsno){
					DialogUtils.showTip(context,"此券已停止发放")
					return false
				}
				Log.d(logTag,"修改")
				// Opens the add/edit screen with the selected coupon and the edit-type value 203.
				val intent = Intent(context, AllyCouponAddOrEditActivity::class.java)
				val bundle = Bundle()
				bundle.putParcelable("coupon", tickets[position])
				bundle.putInt("key_bundle_ally_enter_coupon_edit_type",203)
				intent.putExtras(bundle)
				context?.startActivity(intent)
            }
        }
        return false
    }

    override fun showNetworkState(state: Boolean) {
        // Every path hides the loading indicator first. A true state shows the network-state
        // dialog for the hosting activity's class, and activity!! throws if the fragment is
        // detached. A false state shows the network error dialog.
        hideLoading()
        if (state) {
            DialogUtils.showNetworkStateDialog(context, activity!!.javaClass)
        } else {
            DialogUtils.showNetworkErrorDialog(context)
        }
    }

    override fun showError(error: String?) {
        Log.d(logTag,"error = $error")
        hideLoading()
        ToastUtil.showError(error)
        // Also ends any pull refresh in progress, so the indicator does not stay open after a
        // failed load.
        mRefreshListView.onRefreshComplete()
    }

    override fun showTickets(currentPage: Int, pageCount: Int, tickets: ArrayList<Ticket>) {
        Log.d(logTag,"type = $type \n  currentPage = $currentPage \n pageCount=$pageCount \n tickets= $tickets")
        hideLoading()
        mRefreshListView.onRefreshComplete()
        // The page counters come from the response, so currentPage moves on only after a page
        // has loaded.
        this.currentPage = currentPage
        this.pageCount = pageCount
        // Page 1 replaces the contents and later pages append. For example, page 2 of 5 keeps the
        // existing rows, adds the new ones, and sets pageCount to 5.
        if(1 == currentPage){
            this.tickets.clear()
        }
        this.tickets.addAll(tickets)
        adapter?.notifyDataSetChanged()
    }

    /**
     * After a delete or remove, the list is reloaded from page 1.
     */
    override fun onDeleteSuccess() {
        currentPage = 1
        updateData()
    }

    override fun onRemoveSuccess() {
        currentPage = 1
        updateData()
    }

    /**
     * Button action that only closes its dialog, used for the cancel button of the stop-issuing
     * confirmation.
     */
    private class DialogDismissAction(private val dialog: NormalDialog) : OnBtnClickL {
        override fun onBtnClick() {
            dialog.dismiss()
        }

    }
}
