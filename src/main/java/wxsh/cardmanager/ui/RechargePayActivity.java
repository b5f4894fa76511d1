/*
 * Lets staff pay for a member's card recharge made of the packages passed in, with an optional
 * coupon, red-packet amount and payment method. onCreate reads the packages, member and amount
 * from the intent extras and fills the screen. It then starts three asynchronous requests, for
 * payment methods, usable coupons and the red-packet balance, whose callbacks update the lists and
 * section visibility later. Coupon and payment choices come back from pop-up windows through
 * onCouponItemClick and onItemNewPayMethods, and red-packet input through MyTextWatcher. Each of
 * these paths recomputes the payable total in initTotalMoney from shared fields, and
 * submitRechargePay posts everything as one form.
 */
package wxsh.cardmanager.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.beans.Packages;
import wxsh.cardmanager.beans.PayMethods;
import wxsh.cardmanager.beans.Ticket;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.PayMethodsEntity;
import wxsh.cardmanager.beans.staticbean.RedPacketEntity;
import wxsh.cardmanager.beans.staticbean.TicketEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.RechargePayAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.DensityUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.ViewUtils;
import wxsh.cardmanager.view.listview.swipemenu.SwipeMenu;
import wxsh.cardmanager.view.listview.swipemenu.SwipeMenuCreator;
import wxsh.cardmanager.view.listview.swipemenu.SwipeMenuItem;
import wxsh.cardmanager.view.listview.swipemenu.SwipeMenuListView;
import wxsh.cardmanager.view.listview.swipemenu.SwipeMenuWholeListView;
import wxsh.cardmanager.view.popuwindows.CouponPopWindow;
import wxsh.cardmanager.view.popuwindows.PayMethodsNewPopWindow;

/**
 * @Description: 充值付款
 */

public class RechargePayActivity extends BaseActivity implements View.OnClickListener, PayMethodsNewPopWindow.CallBackNewPayMethodsListener, CouponPopWindow.CallBackCouponListener {
    private LinearLayout mLlBack, mLlCouponView, mLlRedbagView, mLlBottomView;//返回按钮,//优惠券布局，红包布局,//底部布局
    private View mCouponLine, mRedbagLine;
    private EditText mEtRedbagMoney, mEtRemark;//使用红包，备注
    private TextView mTvName, mTvPackagesMoney, mTvCoupon, mTvAvailableRedbagMoney, mTvPayMethods, mTvTotalPrice, mTvSubmit;//姓名，购买套餐，使用优惠券,使用红包请输入金额，付款方式，实际付款，提交按钮
    private SwipeMenuWholeListView mListView;
    private SwipeMenuCreator mSwipeMenuCreator;
    private Vips mVips;//传递过来的会员

    private PayMethodsNewPopWindow mPayMethodsNewPopWindow;//支付方式选择
    private CouponPopWindow mCouponPopWindow;//优惠券选择

    private RechargePayAdapter mRechargePayAdapter;

    private List<Packages> mListDatas = new ArrayList<>();
    private List<PayMethods> mPayMethodsDatas = new ArrayList<>();
    private List<Ticket> mTicketDatas = new ArrayList<>();


    /**
     * Derived, never entered: package_money minus redbag_usemoney minus the selected coupon's
     * money, floored at zero by initTotalMoney, and sent as money_payabled.
     */
    private double totalPrice;//实际付款金额
    /**
     * Taken from the "money" extra, not summed from the package list, so the total and the
     * displayed package price can differ.
     */
    private double package_money;//套餐金额
    private double redbag_totlamoney;//可用红包金额

    /**
     * -1 means no payment method chosen yet; submitRechargePay then opens the picker instead of
     * posting.
     */
    private int mPaymethods_index = -1;//支付方式位置
    /**
     * Index into mTicketDatas; once coupons load, index 0 is the inserted "no coupon" entry, so 0
     * means no discount and sends zero ticket fields.
     */
    private int mCoupon_index = 0;//优惠券位置

    MyTextWatcher mTextWatcher;
    /**
     * Red-packet amount currently applied to the total; MyTextWatcher only stores values within
     * both the balance and the pre-red-packet total, else 0.
     */
    private double redbag_usemoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rechargepay);
        // 获取传递过来参数
        Bundle bundle = getIntent().getExtras();
        // Without extras the package list stays empty, mVips stays null and both money fields keep
        // their default of 0.
        if (bundle != null) {
            mListDatas.clear();
            // The parcelable list replaces the field outright, so the clear above only empties the
            // initial empty list.
            mListDatas = bundle.getParcelableArrayList("recharges");
            mVips = bundle.getParcelable("vips");
            // Both fields start equal, so before any discount the payable amount equals the
            // package amount; without the key both are 0.
            if (bundle.containsKey("money")) {
                package_money = bundle.getDouble("money");
                totalPrice = package_money;
            } else {
                totalPrice = package_money = 0;
            }
        }

        // Both red-packet values are reset before initData, which writes redbag_usemoney into the
        // input field.
        redbag_usemoney = 0;//使用红包初始为0
        redbag_totlamoney = 0;//可用红包总额初始为0
        // Views must be bound before listeners and data setup touch them; the three requests come
        // last because their callbacks write to those views.
        initView();//初始化组件
        initListener();//初始化监听器
        initMenuCreator();//初始化菜单
        initData();//初始化数据
        requestPayMethods(1);//请求支付方式
        requestCoupon();//请求优惠券/是否有效
        requestRedBag();//请求红包/是否有效
    }

    public void initView() {
        mLlBack = (LinearLayout) findViewById(R.id.activity_rechargepay_backview);
        mTvName = (TextView) findViewById(R.id.activity_rechargepay_name);
        mListView = (SwipeMenuWholeListView) findViewById(R.id.activity_rechargepay_swipemenulistview);
        mTvPackagesMoney = (TextView) findViewById(R.id.activity_rechargepay_packagesmoney);

        mLlCouponView = (LinearLayout) findViewById(R.id.activity_rechargepay_couponview);
        mCouponLine = findViewById(R.id.activity_rechargepay_couponline);
        mTvCoupon = (TextView) findViewById(R.id.activity_rechargepay_coupon);

        mLlRedbagView = (LinearLayout) findViewById(R.id.activity_rechargepay_redbagview);
        mRedbagLine = findViewById(R.id.activity_rechargepay_redbagline);
        mEtRedbagMoney = (EditText) findViewById(R.id.activity_rechargepay_redbagmoney);
        mTvAvailableRedbagMoney = (TextView) findViewById(R.id.activity_rechargepay_redbag_availablemoney);

        mTvPayMethods = (TextView) findViewById(R.id.activity_rechargepay_paymethods);
        mEtRemark = (EditText) findViewById(R.id.activity_rechargepay_remark);

        mLlBottomView = (LinearLayout) findViewById(R.id.activity_rechargepay_bottomview);
        mTvTotalPrice = (TextView) findViewById(R.id.activity_rechargepay_totalmoney);
        mTvSubmit = (TextView) findViewById(R.id.activity_rechargepay_submit);
    }

    private void initListener() {
        mLlBack.setOnClickListener(this);

        mTvCoupon.setOnClickListener(this);
        mTvPayMethods.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
        // One watcher instance is kept so initRedbagDatas can detach and reattach exactly this
        // listener around programmatic text changes.
        if (mTextWatcher == null) {
            mTextWatcher = new MyTextWatcher();
        }
        mEtRedbagMoney.addTextChangedListener(mTextWatcher);
    }

    // 初始化菜单创建器
    private void initMenuCreator() {
        if (mSwipeMenuCreator == null) {
            mSwipeMenuCreator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    // 创建用于删除的菜单
                    createMenuOne(menu);
                }
            };
        }
    }

    // 删除
    private void createMenuOne(SwipeMenu menu) {
        // OpenItem
        SwipeMenuItem delItem = new SwipeMenuItem(
                AppVarManager.getInstance().getBaseContext());
        // set item background
        delItem.setBackground(new ColorDrawable(Color.rgb(0xff, 0x00, 0x00)));
        // set item width
        delItem.setWidth(DensityUtil.dip2px(mContext, 90));
        // set item title
        delItem.setTitle("删除");
        // set item title fontsize
        delItem.setTitleSize(18);
        // set item title font color
        delItem.setTitleColor(Color.WHITE);
        // add to menu
        menu.addMenuItem(delItem);
    }

    // 设置监听器
    private void initOnMenuListener() {
        // Attaches the delete-menu creator built in initMenuCreator; the click handler returns
        // false and changes no data.
        mListView.setMenuCreator(mSwipeMenuCreator);
        // 删除菜单点击事件
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                return false;
            }
        });
    }

    /**
     * 获得支付方式
     */
    private void requestPayMethods(int paymethds_type) {
        // Requests payment methods of type 1; the result only fills mPayMethodsDatas and does not
        // change the current selection index.
        Http.getInstance(mContext).getData(
                RequestBuilder.getInstance().getPayMethods(paymethds_type),
                new RequestListener.OnResponseListener<String>() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void responseSuccess(String response) {
                        try {
                            DataEntity<PayMethodsEntity<List<PayMethods>>> mDataEntity = new Gson()
                                    .fromJson(
                                            response,
                                            new TypeToken<DataEntity<PayMethodsEntity<List<PayMethods>>>>() {
                                            }.getType());
                            // The list is replaced only when the response has at least one
                            // payment, so an empty or failed reply keeps the previous methods.
                            if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null
                                    && !CollectionUtil.isEmpty(mDataEntity.getData().getPayments())) {
                                mPayMethodsDatas.clear();
                                mPayMethodsDatas.addAll(mDataEntity.getData()
                                        .getPayments());
                            }
                        } catch (Exception e) {
                            Toast.makeText(
                                    mContext,
                                    getResources().getString(
                                            R.string.error_prompt) + e.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void responseError(String response) {
                        Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 请求优惠券,检查是否有效
     */
    private void requestCoupon() {
        // Asks for coupons usable by this member card for package_money, so the server can filter
        // coupons by the amount.
        Http.getInstance(this).getData(RequestBuilder.getInstance().getMemberUsedCoupon(mVips.getId(), package_money, null),
                new RequestListener.OnResponseListener<String>() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void responseSuccess(String response) {
                        try {
                            DataEntity<TicketEntity<List<Ticket>>> mDataEntity = new Gson().fromJson(response,
                                    new TypeToken<DataEntity<TicketEntity<List<Ticket>>>>() {
                                    }.getType());
                            if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
                                // The list is cleared even when no tickets come back, which makes
                                // initCouponDatas hide the coupon section.
                                mTicketDatas.clear();
                                if (!CollectionUtil.isEmpty(mDataEntity.getData().getTickets())) {
                                    mTicketDatas.addAll(mDataEntity.getData().getTickets());
                                }
                                // Rebuilds the coupon row with the current index, adding the "no
                                // coupon" entry at position 0 and recomputing the total.
                                initCouponDatas(mCoupon_index);
                            }
                        } catch (Exception e) {
                            Toast.makeText(mContext,
                                    getResources().getString(R.string.error_prompt) + e.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void responseError(String response) {
                        Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**请求红包，检查是否有效
     *
     */
    private void requestRedBag() {
        Http.getInstance(this).getData(
                RequestBuilder.getInstance().getMemberUsedRedbag(mVips.getId()),
                new RequestListener.OnResponseListener<String>() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void responseSuccess(String response) {
                        try {
                            DataEntity<RedPacketEntity<ActiveCommon>> mDataEntity = new Gson()
                                    .fromJson(
                                            response,
                                            new TypeToken<DataEntity<RedPacketEntity<ActiveCommon>>>() {
                                            }.getType());
                            if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {

                                // The server's usable amount becomes the upper bound that
                                // MyTextWatcher checks typed red-packet amounts against.
                                redbag_totlamoney = mDataEntity.getData().getMayUseMoney();
                                initRedBagTotalMoney();
                            }
                        } catch (Exception e) {
                            Toast.makeText(
                                    mContext,
                                    getResources().getString(
                                            R.string.error_prompt) + e.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void responseError(String response) {
                        Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Member name, list, prices and coupon/red-packet rows are only filled when a member was
        // passed in.
        if (mVips != null) {
            String name = mVips.getMember_name();
            if (!StringUtil.isEmpty(mVips.getMember_phone())) {
                // A phone is appended in parentheses, e.g. name "A" with phone "B" shows "A( B )";
                // an empty phone leaves just the name.
                name += "( " + mVips.getMember_phone() + " )";
            }
            mTvName.setText(name);

            initTotalMoney();//初始化实际付款
            initAdapterDatas();//初始化ListView
            initPackagesMoney();//初始化购买套餐
            initCouponDatas(mCoupon_index);//初始化优惠券
            // With redbag_usemoney at 0 this writes "0.0" into the red-packet field without
            // triggering the watcher.
            initRedbagDatas(redbag_usemoney);//初始化红包
        }
    }

    /**
     * 初始化购买套餐数据
     */
    private void initAdapterDatas() {
        // The adapter is created once; later calls only hand it the current list.
        if (mRechargePayAdapter == null) {
            mRechargePayAdapter = new RechargePayAdapter(this, mListDatas);
            mListView.setAdapter(mRechargePayAdapter);
        } else {
            mRechargePayAdapter.setDatas(mListDatas);
        }
    }

    /**
     * 初始化购买套餐
     */
    private void initPackagesMoney() {
        // Sums count times unit price over selected packages only, e.g. two selected items of 2 x
        // 50.5 and 1 x 10 give 111.0.
        double packagesPrice = 0.00;
        for (int i = 0; i < mListDatas.size(); i++) {
            if (mListDatas.get(i).getIsSelected() == 1) {//被选中状态
                double money = mListDatas.get(i).getMoney();
                packagesPrice += mListDatas.get(i).getCount() * money;
            }
        }
        // The "#.00" pattern always keeps two decimals but has no minimum integer digit, so 111.0
        // shows "111.00" while 0.5 shows ".50".
        DecimalFormat df = new DecimalFormat("#.00");
        double d = Double.parseDouble(packagesPrice + "");
        mTvPackagesMoney.setText(String.format(getResources().getString(R.string.text_unit_money), df.format(d)));
    }

    /**
     * 初始化优惠券
     */
    private void initCouponDatas(int position) {
        // With no coupons the row, its divider and the label are all hidden and the total is left
        // as it was.
        if (CollectionUtil.isEmpty(mTicketDatas)) {
            mLlCouponView.setVisibility(View.GONE);
            mCouponLine.setVisibility(View.GONE);
            mTvCoupon.setVisibility(View.GONE);
        } else {
            mLlCouponView.setVisibility(View.VISIBLE);
            mCouponLine.setVisibility(View.VISIBLE);
            mTvCoupon.setVisibility(View.VISIBLE);

            // The placeholder is inserted only when the first item is not already it, so repeated
            // calls after each selection add it once.
            if (mTicketDatas.get(0).getId() != -1) {
                Ticket mTicket = new Ticket();
                // Its money is 0, so selecting index 0 subtracts nothing in initTotalMoney.
                mTicket.setTicket_name("不使用优惠券");
                mTicket.setId(-1);
                mTicket.setTicket_id(-1);
                mTicket.setTicket_money(0);
                mTicketDatas.add(0, mTicket);
            }

            // position must be a valid index; after insertion 0 is always valid, since the list
            // then holds at least the placeholder.
            mTvCoupon.setText(mTicketDatas.get(position).getTicket_name());
            initTotalMoney();
        }
    }

    /**初始化可用红包金额
     *
     */
    private void initRedBagTotalMoney() {
        // A balance of zero or less hides the whole red-packet section, so no amount can be typed.
        if (redbag_totlamoney <= 0) {
            mLlRedbagView.setVisibility(View.GONE);
            mRedbagLine.setVisibility(View.GONE);
            mEtRedbagMoney.setVisibility(View.GONE);
            mTvAvailableRedbagMoney.setVisibility(View.GONE);
        } else {
            mLlRedbagView.setVisibility(View.VISIBLE);
            mRedbagLine.setVisibility(View.VISIBLE);
            mEtRedbagMoney.setVisibility(View.VISIBLE);
            mTvAvailableRedbagMoney.setVisibility(View.VISIBLE);
            // The balance is formatted as a double into the resource string shown next to the
            // input.
            mTvAvailableRedbagMoney.setText(String.format(getResources().getString(R.string.recharge_redbag_availablemoney), redbag_totlamoney));
        }
    }

    /**
     * 初始化红包
     *
     * @param redbag_usemoney 使用的红包金额
     */
    private void initRedbagDatas(double redbag_usemoney) {
        // Only the zero case rewrites the field; the watcher is removed first so setText does not
        // re-enter afterTextChanged and reset the amount again.
        if (redbag_usemoney == 0) {//不使用红包
            mEtRedbagMoney.removeTextChangedListener(mTextWatcher);
            mEtRedbagMoney.setText(String.valueOf(redbag_usemoney));
            mEtRedbagMoney.addTextChangedListener(mTextWatcher);
        }
    }

    /**
     * 实际付款
     */
    private void initTotalMoney() {
        //总金额-红包-优惠券即为实际要付款的金额
        totalPrice = package_money;
        // Order does not matter for the subtraction, but redbag_usemoney must already hold the new
        // value before this runs.
        totalPrice -= redbag_usemoney;

        // mCoupon_index must be inside the list whenever it is non-empty; index 0 is the
        // zero-money placeholder once coupons have loaded.
        if (!CollectionUtil.isEmpty(mTicketDatas)) {
            totalPrice -= mTicketDatas.get(mCoupon_index).getTicket_money(); //总金额（实际支付）- 优惠劵
        }

        // Discounts larger than the amount floor at zero, e.g. 100 minus red packet 10 minus
        // coupon 20 gives 70, but a coupon of 120 gives -30 and so 0.
        if (totalPrice <= 0) {
            totalPrice = 0;
        }
        mTvTotalPrice.setText(String.format(getResources().getString(
                R.string.text_unit_money), totalPrice));
    }

    /**
     * 显示使用优惠券dialog
     */
    private void showCouponFragment() {
        // The pop-up is created once and given this activity as callback, so a pick arrives in
        // onCouponItemClick.
        if (mCouponPopWindow == null) {
            mCouponPopWindow = new CouponPopWindow(this, this);
        }
        // The current list and selected index are passed on every show, so the pop-up reflects
        // coupons reloaded since the last time.
        mCouponPopWindow.setDatas(mTicketDatas, mCoupon_index);
        mCouponPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Dims the window to 0.6 alpha while the pop-up is open.
        ViewUtils.backgroundAlpha(RechargePayActivity.this, 0.6f);
    }

    /**
     * 显示支付方式dialog
     */
    private void showPayMethodsFragment() {
        if (mPayMethodsNewPopWindow == null) {
            mPayMethodsNewPopWindow = new PayMethodsNewPopWindow(this, this);
        }
        // The selected position passed is always 0, not mPaymethods_index; a pick arrives in
        // onItemNewPayMethods.
        mPayMethodsNewPopWindow.setDatas(mPayMethodsDatas, 0);
        mPayMethodsNewPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        ViewUtils.backgroundAlpha(RechargePayActivity.this, 0.6f);
    }

    /**
     * 充值付款
     */
    private void submitRechargePay() {
        try {
            // Submitting without a chosen method only opens the picker; the user must submit again
            // after choosing.
            if (mPaymethods_index == -1) {
                showPayMethodsFragment();
                return;
            }

            // The progress dialog is shown before the checks below, so every return path after
            // this point must cancel it.
            showProgressDiag(getResources().getString(R.string.progress_submit));
            AjaxParams ajParams = new AjaxParams();
            ajParams.put("token", AppVarManager.getInstance().getToken());
            ajParams.put("store_id", String.valueOf(AppVarManager.getInstance().getmStaff().getStore_id()));
            ajParams.put("member_id", String.valueOf(mVips.getMember_id()));
            ajParams.put("vip_id", String.valueOf(mVips.getId())); //会员卡对象 ID
            // money_payable and total_money both carry the amount passed in, while money_payabled
            // carries the discounted totalPrice.
            ajParams.put("money_payable", String.valueOf(package_money));//应付金额
            ajParams.put("money_payabled", String.valueOf(totalPrice));//实际付款
            ajParams.put("total_money", String.valueOf(package_money));
            ajParams.put("free_integral", "0");
            ajParams.put("last_user", String.valueOf(AppVarManager.getInstance().getmStaff().getId()));
            ajParams.put("memo", mEtRemark.getText().toString().trim());//备注
            // Index 0 is the "no coupon" entry, so zeros are sent; otherwise the coupon's id, not
            // its ticket_id, and its money are sent.
            if (mCoupon_index == 0) {
                ajParams.put("ticket_id", "0");//优惠券 Id
                ajParams.put("ticket_money", "0");//优惠券金额
            } else {
                ajParams.put("ticket_id", String.valueOf(mTicketDatas.get(mCoupon_index).getId()));
                ajParams.put("ticket_money", String.valueOf(mTicketDatas.get(mCoupon_index).getTicket_money()));//优惠券金额
            }
            ajParams.put("redpacket_money", String.valueOf(redbag_usemoney));//（红包）

            // pay_id and pay_name come from the method at the index stored by onItemNewPayMethods.
            if (mPayMethodsDatas.get(mPaymethods_index) != null) {
                ajParams.put("pay_id", String.valueOf(mPayMethodsDatas.get(mPaymethods_index).getId()));//付款类型id
                ajParams.put("pay_name", String.valueOf(mPayMethodsDatas.get(mPaymethods_index).getPay_name()));//付款类型名称
            }
            // Builds one JSON object per selected package with id, unit price, quantity and count
            // times price, all as strings.
            ArrayList<JsonObject> mList = new ArrayList<JsonObject>();
            for (int i = 0; i < mListDatas.size(); i++) {
                if (mListDatas.get(i).getIsSelected() == 1) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("package_id", String.valueOf(mListDatas.get(i).getId())); //套餐 ID
                    jsonObject.addProperty("price", String.valueOf(mListDatas.get(i).getMoney())); //套餐单价
                    jsonObject.addProperty("qty", String.valueOf(mListDatas.get(i).getCount())); //套餐数量
                    jsonObject.addProperty("total_price", String.valueOf(mListDatas.get(i).getCount() * mListDatas.get(i).getMoney())); //套餐总价
                    // Only packages of type "002" carry extra_money and extra_reson; an empty
                    // reason is sent as "0".
                    if ("002".equals(mListDatas.get(i).getType())) {//服务计次类型含有这个参数
                        jsonObject.addProperty("extra_money", String.valueOf(mListDatas.get(i).getExtra_money())); //赠送的钱
                        jsonObject.addProperty("extra_reson", StringUtil.isEmpty(mListDatas.get(i).getExtra_reson()) ? "0" : mListDatas.get(i).getExtra_reson()); //赠送原因
                    }
                    mList.add(jsonObject);
                }
            }
            // With no selected package nothing is posted; the dialog shown above is cancelled and
            // a prompt asks the user to choose a package.
            if (mList.isEmpty()) {
                cancelProgressDiag();
                Toast.makeText(this, "请选择充值套餐！", Toast.LENGTH_SHORT).show();
                return;
            }

            // Each JsonObject prints as JSON and the list prints them between brackets separated
            // by commas, which yields a JSON array string.
            ajParams.put("items_json", mList.toString());
            Http.getInstance(this).postData(
                    RequestBuilder.getInstance().getConfirmRecharge(),
                    ajParams, new RequestListener.OnResponseListener<String>() {

                        @Override
                        public void responseSuccess(String response) {
                            // The dialog is cancelled first in both callbacks, whatever the
                            // result.
                            cancelProgressDiag();
                            try {
                                BaseEntity mBaseEntity = new Gson()
                                        .fromJson(
                                                response,
                                                new TypeToken<BaseEntity>() {
                                                }.getType());
                                // Only error code 0 counts as success; the screen then closes and
                                // a success toast is shown.
                                if (mBaseEntity != null && mBaseEntity.getErrorCode() == 0) {
                                    finish();
                                    Toast.makeText(RechargePayActivity.this, "充值成功！", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(RechargePayActivity.this, getResources().getString(R.string.error_send),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(RechargePayActivity.this, getResources().getString(R.string.error_send) + e.getMessage(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void responseError(String response) {
                            cancelProgressDiag();
                            Toast.makeText(RechargePayActivity.this, response,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            // Exceptions while building the request are only printed.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Routes the four clickable views: back closes the screen, the coupon and payment labels
        // open their pop-ups, submit starts the payment.
        switch (v.getId()) {
            case R.id.activity_rechargepay_backview:
                finish();
                break;
            case R.id.activity_rechargepay_coupon://优惠券
                showCouponFragment();
                break;
            case R.id.activity_rechargepay_paymethods://支付方式
                showPayMethodsFragment();
                break;
            case R.id.activity_rechargepay_submit://充值付款
                submitRechargePay();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemNewPayMethods(int position) {
        // Stores the chosen index so submitRechargePay stops opening the picker and sends this
        // method's id and name.
        mPaymethods_index = position;
        mTvPayMethods.setText(mPayMethodsDatas.get(position).getPay_name());
    }

    @Override
    public void onCouponItemClick(int position) {
        // The index is stored before initCouponDatas, because initTotalMoney reads mCoupon_index
        // to subtract the chosen coupon.
        mCoupon_index = position;
        initCouponDatas(position);
    }

    /**
     * Only afterTextChanged acts; it checks the typed amount against the balance and the total and
     * then stores it in redbag_usemoney.
     */
    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {

                // Non-numeric text such as "-" makes parseDouble throw; the catch below leaves the
                // previous amount in place.
                String value = s.toString().trim();
                if (!StringUtil.isEmpty(value)) {
                    double input_money = Double.parseDouble(value);//输入金额
                    // An unchanged value is ignored, which also stops repeated work when the field
                    // is rewritten with the amount already in use.
                    if (input_money != redbag_usemoney) {
                        // Clearing the amount first makes initTotalMoney compute the total with
                        // only the coupon applied.
                        redbag_usemoney = 0;
                        initTotalMoney();
                        // E.g. with a balance of 30, typing 50 resets the field to "0.0" through
                        // initRedbagDatas and shows an error toast.
                        if (input_money > redbag_totlamoney) { //红包金额大于可用额度
                            input_money = 0;
                            initRedbagDatas(input_money);
                            Toast.makeText(RechargePayActivity.this,
                                    getResources().getString(R.string.error_redbag_money),
                                    Toast.LENGTH_SHORT).show();
                        }
                        // Compared against totalPrice recomputed above without any red-packet
                        // amount, so the previous entry does not reduce the allowed amount.
                        if (input_money > totalPrice) {//红包金额大于实际付款金额
                            // E.g. a total of 80 after the coupon and an input of 90 resets the
                            // field to "0.0"; an input already zeroed above cannot reach here.
                            input_money = 0;
                            initRedbagDatas(input_money);
                            Toast.makeText(RechargePayActivity.this,
                                    getResources().getString(R.string.error_redbag_total),
                                    Toast.LENGTH_SHORT).show();
                        }
                        // Stores the accepted amount, or 0 after a rejection, and recomputes the
                        // payable total with it.
                        redbag_usemoney = input_money;
                        initTotalMoney();
                    }
                } else {
                    // Clearing the field removes the red-packet discount entirely.
                    redbag_usemoney = 0;
                    initTotalMoney();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
