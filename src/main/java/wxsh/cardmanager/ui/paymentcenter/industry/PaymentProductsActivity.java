/*
 * Shows a payment screen for an industry product: on creation it reads the payment kind from the
 * intent, asks MoneyRechargePresenter for product data and lists the goods in a two-column grid
 * where one item is selected at a time. The pay button leads to an order request, and startPay
 * then branches on the checked payment CheckBox into an Alipay, WeChat or balance payment. The
 * Alipay SDK runs on a background thread and reports back through payHandler on the main thread,
 * while other results arrive as presenter callbacks or as a BEStateEvent over EventBus.
 * paymentMessage, productInfo, selectedPrice and selectedGoodsId are shared by all these steps,
 * and a paymentMessage of 6 switches each presenter call to its ally variant.
 */
package wxsh.cardmanager.ui.paymentcenter.industry;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.industry.PaymentProductGoodEntity;
import wxsh.cardmanager.beans.industry.PaymentProductInfoEntity;
import wxsh.cardmanager.events.BEStateEvent;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.mvp.MvpActivity;
import wxsh.cardmanager.mvp.modules.payment.MoneyRechargePresenter;
import wxsh.cardmanager.mvp.modules.payment.MoneyRechargeView;
import wxsh.cardmanager.ui.adapter.payment.GoodsAdapter;
import wxsh.cardmanager.ui.paymentcenter.PaymentAutoRenewFeeActivity;
import wxsh.cardmanager.util.MinMaxInputFilter;
import wxsh.cardmanager.util.MoneyUtil;
import wxsh.cardmanager.util.PayResult;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.ToastUtil;
import wxsh.cardmanager.util.dialog.DialogUtils;

/**
 * 行业解决方案-付款页面
 */
public class PaymentProductsActivity extends MvpActivity implements MoneyRechargeView, GoodsAdapter.OnItemClickListener {
    @BindView(R.id.commonbar_title) TextView commonTitle;
    @BindView(R.id.commonbar_right_text) TextView commonRightText;
    @BindView(R.id.payment_product_list_view) RecyclerView recyclerView;
    /**
     * The three payment CheckBoxes are kept mutually exclusive by setupViews, and startPay acts on
     * whichever one is checked when the order comes back.
     */
    @BindView(R.id.weixinpayment) CheckBox weiPayment;
    @BindView(R.id.alipayment) CheckBox aliPayment;
    @BindView(R.id.backup_money_payment) CheckBox backUpMoneyPayment;
    @BindView(R.id.payment_product_shop_name) TextView textViewShopName;
    @BindView(R.id.payment_product_recharge_type) TextView textViewRechargeType;
    @BindView(R.id.payment_product_remaining_type) TextView textViewRemainingType;
    @BindView(R.id.payment_product_remaining_value) TextView textViewRemainingValue;
    @BindView(R.id.payment_product_purchase_type_title) TextView textViewPurchaseTypeTitle;
    @BindView(R.id.payment_product_total_money) TextView textViewTotalMoney;
    @BindView(R.id.payment_product_ally_top_msg) TextView lLAllyTopMsg;
    @BindView(R.id.payment_product_backup_relativeL) RelativeLayout rlBackUpCheckbox;
    @BindView(R.id.payment_product_ally_input_layout) ConstraintLayout clAllyInputLayout;
    @BindView(R.id.payment_product_ally_input_money) EditText allyInputMoneyET;
    @BindView(R.id.payment_product_methods_layout) LinearLayout methodsLayout;

    private GoodsAdapter goodsAdapter;
    /**
     * The same list instance is handed to GoodsAdapter, so it is refilled in place rather than
     * replaced, and the selection flags live on its items.
     */
    private ArrayList<PaymentProductGoodEntity> goodsList = new ArrayList<>();
    /**
     * Null until onProductInfoLoaded; startPay, onAlipayOrderCreated and both submit methods
     * dereference it, so a payment needs the products to have loaded first.
     */
    private PaymentProductInfoEntity productInfo;
    /**
     * Payment kind taken from the intent, 1 when the extra is missing; 6 selects the ally
     * requests, and showProductInfo picks its labels from this value.
     */
    private int paymentMessage = 0;
    private String payTypeCode;
    private double minAllyMoney = 0;    //联盟充值的时候传入进来的最低充值金额。
    private String payOrderNo;  // 支付宝的订单号
    private String selectedPrice;  // 用户选择的商品价格
    /**
     * Id of the selected goods item as a string, null until the list loads; requestPay refuses to
     * create a non-ally order while it is empty.
     */
    private String selectedGoodsId;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newProductPresenter, and every later cast of presenter to
        // MoneyRechargePresenter relies on what that factory returns.
        return newProductPresenter();
    }

    /**
     * Protected, so a subclass can supply its own MoneyRechargePresenter; this activity is passed
     * in as the view that receives the callbacks.
     */
    protected MoneyRechargePresenter newProductPresenter() {
        return new MoneyRechargePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_products);
        Intent intent = getIntent();
        paymentMessage = intent.getIntExtra("key_bundle_payment_message", 1);
        minAllyMoney = intent.getDoubleExtra("key_bundler_ally_money_at_least",0);
        // Registered before any request is sent, so a BEStateEvent posted while a payment is
        // pending reaches getBEStateEventsBE; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Must run before loadProductInfo, which sends payTypeCode to the presenter.
        initPayTypeCode();
        setupViews();
        // Balance payment is the starting choice; showProductInfo unchecks it again when
        // paymentMessage is 6.
        backUpMoneyPayment.setChecked(true);
        // Product data and the balance are requested one after the other; onProductInfoLoaded,
        // onMoneyLoaded and onLoadError each end in hideLoading.
        loadProductInfo();
        ((MoneyRechargePresenter) presenter).loadBalance();
    }

    private void setupViews() {
        goodsAdapter = new GoodsAdapter(this, goodsList);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(goodsAdapter);
        goodsAdapter.setOnItemClickListener(this);

        // 选择不同的支付方式，使 CheckBox 互斥
        aliPayment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a check acts: the setChecked(false) calls fire the other listeners with
                // isChecked false, which do nothing, so there is no loop. Unchecking the active
                // box leaves none checked, which startPay answers with a toast.
                if (isChecked) {
                    weiPayment.setChecked(false);
                    backUpMoneyPayment.setChecked(false);
                }
            }
        });
        weiPayment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    aliPayment.setChecked(false);
                    backUpMoneyPayment.setChecked(false);
                }
            }
        });
        backUpMoneyPayment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    weiPayment.setChecked(false);
                    aliPayment.setChecked(false);
                }
            }
        });
    }

    private void initPayTypeCode() {
        // For example paymentMessage 1 gives "001" and 6 gives "006"; the code is sent with the
        // product request and the balance payment.
        payTypeCode = "00" + paymentMessage;
    }

    private void loadProductInfo() {
        // Both branches show the loading indicator; the ally request takes no type code.
        if (paymentMessage != 6){
            showLoading();
            ((MoneyRechargePresenter) presenter).requestProducts(payTypeCode);
        }else {
            showLoading();
            ((MoneyRechargePresenter) presenter).requestAllyProducts();
        }
    }

    /**
     * Fills the header for the current paymentMessage: storeName and price go to fixed views, then
     * each case sets its own labels, with 4 or any other unmatched value falling to default.
     */
    private void showProductInfo(String type, double laveqty, int useqty, int allqty, String storeName, String price) {
        textViewShopName.setText(storeName);
        textViewTotalMoney.setText(String.format("", price));

        switch (paymentMessage) {
            case 1:
                commonTitle.setText("");
                textViewRechargeType.setText(type);
                textViewRemainingType.setText("");
                textViewPurchaseTypeTitle.setText("");
                // Shows used over total, e.g. useqty 3 and allqty 10 give "3/10".
                String remainTime = useqty + "/" + allqty;
                textViewRemainingValue.setText(remainTime);
                break;
            case 2:
                commonTitle.setText("");
                textViewRechargeType.setText(type);
                textViewRemainingType.setText("");
                textViewPurchaseTypeTitle.setText("");
                // Math.round drops the fraction, e.g. a laveqty of 12.6 shows as "13".
                String remainAllowance = String.valueOf(Math.round(laveqty));
                textViewRemainingValue.setText(remainAllowance);
                break;
            case 3:
                commonTitle.setText("");
                textViewRechargeType.setText(type);
                textViewRemainingType.setText("");
                textViewPurchaseTypeTitle.setText("");
                String remainDevice = useqty + "/" + allqty;
                textViewRemainingValue.setText(remainDevice);
                break;
            case 5:
                commonTitle.setText("");
                textViewRechargeType.setText(type);
                textViewRemainingType.setText("");
                // Formats to "请选择购买金额(10元/家/年)", with the 10 fixed in the code.
                textViewPurchaseTypeTitle.setText(String.format(Locale.CHINA, "请选择购买金额(%d元/家/年)", 10));
                // Shown unrounded, e.g. a laveqty of 12.5 shows as "12.5".
                String remainIncome = String.valueOf(laveqty);
                textViewRemainingValue.setText(remainIncome);
                lLAllyTopMsg.setVisibility(View.VISIBLE);
                commonRightText.setVisibility(View.GONE);
                commonRightText.setText("");
                // Only a positive minimum from the intent changes the hint, e.g. 50 gives a hint
                // starting "本次充值至少50.0".
                if (minAllyMoney > 0 ){
                    allyInputMoneyET.setHint("本次充值至少"+minAllyMoney+"");
                }
                // The ally amount field gets a MinMaxInputFilter with bounds 1 and 9999.
                allyInputMoneyET.setFilters(new InputFilter[]{new MinMaxInputFilter(1, 9999)});
                break;
            case 6:
                commonTitle.setText("");
                textViewRechargeType.setText("");
                textViewRemainingType.setText("");
                textViewPurchaseTypeTitle.setText("");
                String remainAlly = String.valueOf(laveqty);
                textViewRemainingValue.setText(remainAlly);
                // The balance row is hidden and its box unchecked, so for ally payments payButton
                // skips the confirm dialog and startPay's balance branch cannot be chosen.
                rlBackUpCheckbox.setVisibility(View.GONE);
                backUpMoneyPayment.setChecked(false);
                break;
            default:
                textViewShopName.setText("");
                break;
        }
    }

    private void showGoodsList(ArrayList<PaymentProductGoodEntity> goodsList) {
        // Refills the adapter's list in place and preselects the first item, so selectedPrice and
        // selectedGoodsId match it, e.g. a first item with id 12 sets selectedGoodsId to "12".
        this.goodsList.clear();
        this.goodsList.addAll(goodsList);
        this.goodsList.get(0).setSelected(true);
        // Replaces the two-place rounded price set by onProductInfoLoaded with the first item's
        // price exactly as String.valueOf renders it.
        selectedPrice = String.valueOf(goodsList.get(0).getPrice());
        selectedGoodsId = String.valueOf(goodsList.get(0).getId());
        goodsAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.commonbar_back) void clickBack(View v) {
        onBackPressed();
    }

    @Override
    public void onLoadError() {
        hideLoading();
        showErrorView();
    }

    @OnClick(R.id.pay_button) void payButton(View v) {
        // Only balance payment asks for confirmation; the other methods go straight to requestPay.
        if (backUpMoneyPayment.isChecked()) {
            NormalDialog dialog = DialogUtils.createDoubleButtonDialog(this,
                    "",
                    "是否确认支付", "",
                    "");
            dialog.show();
            // The first button gets no listener; the second dismisses the dialog before requesting
            // payment.
            dialog.setOnBtnClickL(null, () -> {dialog.dismiss(); requestPay();});
        } else {
            requestPay();
        }
    }

    private void requestPay() {
        // The order request ends in startPay with the pay code; non-ally orders need a selected
        // goods id, while ally orders are placed by selectedPrice alone.
        if (paymentMessage != 6){
            if (StringUtils.isEmpty(selectedGoodsId)) {
                ToastUtil.showMessage("");
            } else {
                showLoading();
                ((MoneyRechargePresenter) presenter).createOrder(selectedGoodsId);
            }
        }else {
            showLoading();
            ((MoneyRechargePresenter) presenter).createAllyOrder(selectedPrice);
        }
    }

    @OnClick(R.id.commonbar_right_text) void showUseStatus(View v) {
        Intent intent = new Intent(this, AllianceUseStatusActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate so the bus stops delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onProductInfoLoaded(PaymentProductInfoEntity productInfo, ArrayList<PaymentProductGoodEntity> goodsEntityList) {
        hideLoading();
        // Kept for startPay and the Alipay steps, which store the pay id and order number on it.
        this.productInfo = productInfo;
        // The rounded price is used for the header only; showGoodsList then resets selectedPrice
        // from the first item.
        selectedPrice = String.valueOf(MoneyUtil.round(goodsEntityList.get(0).getPrice(),2));
        showProductInfo(productInfo.getType(), productInfo.getLaveqty(), productInfo.getUseqty(), productInfo.getAllqty(), productInfo.getStore_name(), selectedPrice);
        showGoodsList(goodsEntityList);
    }

    @Override
    public void showPayFailure(String prompt) {
        hideLoading();
        // One particular prompt builds a single-button dialog; every other prompt is shown as a
        // toast.
        if (StringUtils.isEqual(
                "",
                prompt)) {
            NormalDialog dialog = DialogUtils.createSingleButtonDialog(this,
                    "",
                    "", "");
            dialog.setOnBtnClickL(new OnBtnClickL[]{});
        } else {
            ToastUtil.showMessage(prompt);
        }
    }

    @Override
    public void startPay(String payCode) {
        // The branch follows the box checked when the order comes back, not when pay was pressed.
        if (aliPayment.isChecked()) {
            // The pay code is kept on productInfo so submitPayResult and submitPayResultRetry can
            // read it back through getBdOrderPayId.
            productInfo.setBdOrderPayId(payCode);
            ((MoneyRechargePresenter) presenter).requestAlipayOrder(payCode,selectedPrice);
        } else if (weiPayment.isChecked()) {
            productInfo.setBdOrderPayId(payCode);
            ((MoneyRechargePresenter) presenter).requestWechatOrder(payCode,selectedPrice);
        } else if (backUpMoneyPayment.isChecked()) {
            ((MoneyRechargePresenter) presenter).submitPayment("", selectedGoodsId,payCode, payTypeCode, "");
        } else {
            // No method is checked; the loading indicator shown by requestPay is cleared here.
            ToastUtil.showMessage("请选择支付方式");
            hideLoading();
        }
    }

    /**
     * 发起支付宝支付
     */
    @Override
    public void onAlipayOrderCreated(String payOrderCode) {
        hideLoading();
        // Kept in a field so payRunnable, which runs later on another thread, reads this order
        // string.
        payOrderNo = payOrderCode;
        productInfo.setPayOrderNo(payOrderCode);
        //支付宝开启新线程
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow ends, which is why it runs off the main
                // thread.
                PayTask alipay = new PayTask(PaymentProductsActivity.this);
                String result = alipay.pay(payOrderNo, true);
                Message aliMsg = new Message();
                // 0 is the only what value payHandler acts on.
                aliMsg.what = 0;
                aliMsg.obj = result;
                payHandler.sendMessage(aliMsg);
            }
        };
        // Runs on AsyncTask's shared executor; the result comes back to the main thread through
        // payHandler.
        AsyncTask.execute(payRunnable);
    }

    /**
     * 提交付款结果
     */
    @Override
    public void submitPayResult(String resultStatus) {
        // Reads the pay id that startPay stored for an Alipay or WeChat payment.
        String payId = productInfo.getBdOrderPayId();
        // 联盟订单与其它订单的提交参数不同
        if (paymentMessage != 6) {
            ((MoneyRechargePresenter) presenter).submitPayment("", selectedGoodsId, payId, payTypeCode, resultStatus);
        }else {
            ((MoneyRechargePresenter) presenter).submitAllyPayment("",payId,resultStatus);
        }
    }

    @Override
    public void onSuccess() {
        hideLoading();
        // Non-ally success offers the auto-renew dialog, which finishes the activity from either
        // button; ally success finishes at once.
        if (paymentMessage != 6) {
            onShowAutoRenewDialog();
        }else {
            ToastUtil.showSuccess("");
            finish();
        }
    }

    @Override
    public void onRequestDone() {
        hideLoading();
    }

    @Override
    public void onMoneyLoaded(double money) {
        // Only ends the loading state; this method does not display the balance.
        hideLoading();
    }

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there and may touch views and the presenter.
     */
    Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Splits the raw SDK result string into its info, status and code.
                PayResult payResult = new PayResult((String) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知
                 */
                String resultInfo = payResult.getResultInfo();
                String resultStatus = payResult.getResultStatus();
                String resultCode = payResult.getResultCode();
                // 判断resultCode 为9000则代表支付成功
                if (TextUtils.equals(resultCode, "9000")) {
                    // 支付成功
                    showLoading();
                    ((MoneyRechargePresenter) presenter).submitAlipayResult(productInfo,resultCode, resultInfo, resultStatus);
                } else {
                    // Any other code ends the loading and reports the failure by toast.
                    hideLoading();
                    // 支付失败
                    ToastUtil.showMessage("");
                }
            }
        }
    };

    /**
     * Both buttons dismiss the dialog and finish the activity; the second opens
     * PaymentAutoRenewFeeActivity first.
     */
    private void onShowAutoRenewDialog() {
        final NormalDialog dialog = DialogUtils.createDoubleButtonDialog(this,
                "",
                "自动续费功能上线，快去看看吧", "", "");
        final NormalDialog dialogEmpty = DialogUtils.createSingleButtonDialog(this,
                "",
                "", "");
        dialogEmpty.setOnBtnClickL(new OnBtnClickL[]{});
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                finish();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                startActivity(new Intent(context, PaymentAutoRenewFeeActivity.class));
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void submitPayResultRetry(String resultStatus) {
        // Sends the same parameters as submitPayResult, reusing the pay id stored by startPay.
        String payId = productInfo.getBdOrderPayId();
        // 联盟订单与其它订单的提交参数不同
        if (paymentMessage != 6) {
            ((MoneyRechargePresenter) presenter).submitPayment("", selectedGoodsId, payId, payTypeCode, resultStatus);
        }else {
            ((MoneyRechargePresenter) presenter).submitAllyPayment("",payId,resultStatus);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBEStateEventsBE(BEStateEvent entity) {
        // A non-zero state only ends the loading; state 0 asks the presenter to check the payment
        // result.
        if (entity.getState() != 0) {
            hideLoading();
        } else {
            ((MoneyRechargePresenter) presenter).checkPayResult();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Every flag is cleared first so exactly one item stays selected, e.g. clicking position 2
        // of four items leaves only index 2 set.
        for (PaymentProductGoodEntity item : goodsList) {
            item.setSelected(false);
        }
        goodsList.get(position).setSelected(true);
        selectedPrice = String.valueOf(goodsList.get(position).getPrice());
        selectedGoodsId = String.valueOf(goodsList.get(position).getId());

        // The total shows the price string built above.
        textViewTotalMoney.setText(selectedPrice);
        goodsAdapter.notifyDataSetChanged();
    }
}
