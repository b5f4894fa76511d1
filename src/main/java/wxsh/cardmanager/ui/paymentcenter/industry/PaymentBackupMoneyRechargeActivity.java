/*
 * Recharges a partner balance: the user enters an amount, MoneyRechargePresenter creates an order,
 * and the user pays by Alipay or WeChat. onCreate reads the minimum amount and the renewal extras,
 * then asks the presenter for config and product info. The presenter answers through the
 * MoneyRechargeView callbacks below, which chain order creation, payment and result confirmation,
 * followed by a renewal when the intent carried a petty-cash value. productInfo is set when
 * product info loads and is read by the order and payment callbacks, so that load must finish
 * first. minMoney and selectedMoney are shared by the input listeners, the pay button and the
 * renewal-failure path.
 */
package wxsh.cardmanager.ui.paymentcenter.industry;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wxsh.cardmanager.R;
import wxsh.cardmanager.event.BEStateEvent;
import wxsh.cardmanager.beans.industry.PaymentProductGoodEntity;
import wxsh.cardmanager.beans.industry.PaymentProductInfoEntity;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.mvp.MvpActivity;
import wxsh.cardmanager.mvp.contract.payment.MoneyRechargePresenter;
import wxsh.cardmanager.mvp.contract.payment.MoneyRechargeView;
import wxsh.cardmanager.ui.adapter.payment.GoodsAdapter;
import wxsh.cardmanager.ui.alliance.AllyDetailActivity;
import wxsh.cardmanager.util.MinMaxInputFilter;
import wxsh.cardmanager.util.PayResult;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.ToastUtil;
import wxsh.cardmanager.util.dialog.DialogUtils;

/**
 * 合作伙伴余额充值
 */

public class PaymentBackupMoneyRechargeActivity extends MvpActivity implements MoneyRechargeView, GoodsAdapter.OnItemClickListener {
    @BindView(R.id.commonbar_title)
    TextView commonTitle;
    @BindView(R.id.payment_product_list_view)
    RecyclerView recyclerView;
    @BindView(R.id.alipayment)
    CheckBox aliPayment;
    @BindView(R.id.weixinpayment)
    CheckBox weiPayment;

    @BindView(R.id.payment_product_shop_name)
    TextView textViewShopName;
    @BindView(R.id.payment_product_recharge_type)
    TextView textViewRechargeType;
    @BindView(R.id.payment_product_remaining_type)
    TextView textViewRemainingType;
    @BindView(R.id.payment_product_remaining_value)
    TextView textViewRemainingValue;
    @BindView(R.id.payment_product_purchase_type_title)
    TextView textViewPurchaseTypeTitle;
    @BindView(R.id.payment_product_total_money)
    TextView textViewTotalMoney;

    @BindView(R.id.payment_product_backup_relativeL)
    RelativeLayout rlBackUpCheckbox;
    @BindView(R.id.payment_product_ally_input_layout)
    ConstraintLayout clAllyInputLayout;
    @BindView(R.id.payment_product_ally_input_money)
    EditText allyInputMoneyET;
    @BindView(R.id.backup_money_bg)
    ConstraintLayout backup_money_bg;

    private GoodsAdapter adapter;

    private String payOrderNo;
    private PaymentProductInfoEntity productInfo; //暂存到这里，回调中使用
    private ArrayList<PaymentProductGoodEntity> goodsList = new ArrayList<>();
    private String selectedMoney;

    private InputMethodManager inputMethodManager;

    /**
     * Receives the result string that the background task in onPayOrderCreated posts. The Handler
     * is created while the activity is built on the main thread, so handleMessage runs there and
     * can touch views and the presenter. Only what 0 is handled.
     */
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultStatus = payResult.getResultStatus();
                    String memo = payResult.getMemo();
                    String result = payResult.getResult();

                    // 9000 表示支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success the loading indicator stays up while the presenter confirms
                        // the payment with productInfo, which carries the order ids recorded
                        // earlier.
                        showLoading();
                        ((MoneyRechargePresenter)presenter).confirmAlipayResult(productInfo, resultStatus,memo,result);
                    } else {
                        hideLoading();
                        ToastUtil.showError("支付失败");
                    }
                    break;
            }
        }
    };

    /**
     * Holds a decimal string. It is replaced from the intent and from the renewal-failure price,
     * and loadPaymentInfo resets it to "0.00" when it is null or empty.
     */
    private String minMoney = "0.00"; //最小充值值
    /**
     * Sent to renewAlly. It defaults to 1 when the intent has no such extra.
     */
    private int renewQty;
    /**
     * When it is non-empty after a successful recharge, the renewal goes through
     * renewAllyByMessage with a quantity of "1".
     */
    private String messageId= "";
    /**
     * When it is non-empty, a successful recharge is followed by a renewal call instead of closing
     * straight away.
     */
    private String pettyCashNotEnough = null;

    @Override
    protected BasePresenter createPresenter() {
        return newMoneyPresenter();
    }

    /**
     * Protected, so a subclass can return a different MoneyRechargePresenter; createPresenter
     * returns whatever this gives.
     */
    protected MoneyRechargePresenter newMoneyPresenter() {
        return new MoneyRechargePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_backup_money_recharge);
        // Registered here and unregistered in onDestroy. The subscriber below receives
        // BEStateEvent on the main thread.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        if (intent != null){
            // getStringExtra returns null for an absent key; loadPaymentInfo turns a null or empty
            // minMoney into "0.00" before parsing it.
            minMoney = intent.getStringExtra("key_bundler_ally_money_at_least");
            pettyCashNotEnough = intent.getStringExtra("key_bundle_ally_petty_cash_not_enough");
            messageId = intent.getStringExtra("key_bundler_ally_messgae_id");
            renewQty = intent.getIntExtra("key_bundle_ally_renew_qty",1);
        }

        initViews();
        // Runs after initViews, so the listener installed there also unchecks WeChat.
        aliPayment.setChecked(true);

        ((MoneyRechargePresenter)presenter).loadConfig();
        //获取付款信息
        loadPaymentInfo();
        // Used only by the focus listener to hide the soft keyboard; that listener fires later, so
        // assigning it after initViews is enough.
        inputMethodManager = (InputMethodManager) PaymentBackupMoneyRechargeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initViews() {

        // The adapter holds this same goodsList instance, so showGoodsList and onItemClick change
        // the list in place and then call refresh.
        adapter = new GoodsAdapter(this, goodsList);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
        // Checking one box unchecks the other. Unchecking a box does not check the other, so both
        // can be off, and onAlipayOrderCreated answers that case with a prompt.
        aliPayment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    weiPayment.setChecked(false);
                }
            }
        });

        weiPayment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    aliPayment.setChecked(false);
                }
            }
        });

        // Only digits are accepted from the keyboard, so a dot reaches the field only through
        // setText, such as a prefilled minMoney or the ".00" appended on focus loss.
        allyInputMoneyET.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return new char[] {'1', '2', '3', '4', '5', '6', '7',
                        '8', '9', '0'};
            }

            @Override
            public int getInputType() {
                return android.text.InputType.TYPE_CLASS_NUMBER;
            }
        });

        allyInputMoneyET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 小数点后最多保留两位
                if (s.toString().contains(".")) {
                    // Truncates to two decimals. For "12.345" the dot is at index 2 and 6 - 1 - 2
                    // = 3 exceeds 2, so the text becomes subSequence(0, 5), "12.34", with the
                    // cursor at the end. The setText call re-enters this watcher, which then finds
                    // two decimals and stops.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,s.toString().indexOf(".") + 3);
                        allyInputMoneyET.setText(s);
                        allyInputMoneyET.setSelection(s.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every change, typed or set in code, copies the trimmed text into selectedMoney
                // and mirrors it in the total, showing "¥0.00" when the field is empty.
                selectedMoney = allyInputMoneyET.getText().toString().trim();
                if(!StringUtils.isEmpty(selectedMoney)){
                    textViewTotalMoney.setText(String.format("¥%s", selectedMoney));
                }
                else {
                    textViewTotalMoney.setText(String.format("¥%s", "0.00"));
                }

            }
        });

        allyInputMoneyET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus is where the amount is normalized and checked against the minimum.
                if(!hasFocus){
                    //hiddenKeyboard
                    if (v!=null){
                        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }

                    String inputMoney = allyInputMoneyET.getText().toString().trim();
                    // Only a non-empty whole number is normalized, so "5" becomes "5.00"; text
                    // that already has a dot is left as is.
                    if(!StringUtils.isEmpty(inputMoney) && !inputMoney.contains(".")){
                        allyInputMoneyET.setText(String.format("%s.00", allyInputMoneyET.getText().toString().trim()));

                        selectedMoney = allyInputMoneyET.getText().toString().trim();
                        if(!StringUtils.isEmpty(selectedMoney)){
                            if(!StringUtils.isEmpty(minMoney)){
                                // Clamps up to the minimum. With minMoney "10.00" and input
                                // "5.00", selectedMoney becomes "10.00" and the field is
                                // rewritten, which also re-runs afterTextChanged.
                                if(Double.valueOf(minMoney) > Double.valueOf(selectedMoney)){
                                    selectedMoney = minMoney;
                                    textViewTotalMoney.setText(String.format("¥%s", selectedMoney));
                                }
                                else {
                                    textViewTotalMoney.setText(String.format("¥%s", selectedMoney));
                                }

                                allyInputMoneyET.setText(selectedMoney);
                            }
                            else {
                                textViewTotalMoney.setText(String.format("¥%s", selectedMoney));
                            }
                        }
                        else {
                            textViewTotalMoney.setText(String.format("¥%s", "0.00"));
                        }
                    }
                }

            }
        });

        allyInputMoneyET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the focusability that the background click removed, then takes focus so
                // typing works again.
                allyInputMoneyET.setFocusable(true);
                allyInputMoneyET.setFocusableInTouchMode(true);
                allyInputMoneyET.requestFocus();
                allyInputMoneyET.findFocus();
            }
        });

        backup_money_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Making the focused field unfocusable clears its focus, which fires the focus
                // listener above to hide the keyboard and normalize the amount.
                allyInputMoneyET.setFocusable(false);
            }
        });

        // The goods grid stays hidden; the amount comes from the text field instead.
        recyclerView.setVisibility(View.GONE);

    }

    /**
     * Prefills the field and total when the minimum is non-zero, then shows loading and asks for
     * product info. The answer arrives in onProductInfoLoaded or onFailure.
     */
    private void loadPaymentInfo() {

        if(StringUtils.isEmpty(minMoney)){
            minMoney = "0.00";
        }

        // For example, minMoney "20" puts "20" in the field and "¥20" in the total, while "0.00"
        // leaves the field empty and shows "¥0.00".
        if(0.00 != Double.valueOf(minMoney)){
            allyInputMoneyET.setText(minMoney);
            selectedMoney = allyInputMoneyET.getText().toString().trim();
            textViewTotalMoney.setText(String.format("¥%s", selectedMoney));
        }
        else {
            textViewTotalMoney.setText(String.format("¥%s", "0.00"));
        }


        showLoading();
        ((MoneyRechargePresenter)presenter).loadProductInfo();

    }

    /**
     * Fills the header labels and shows only the amount input layout, hiding the remainder, backup
     * and goods views.
     */
    private void showProductInfo(String type, double leftQty,
                                 String shopName,
                                 String totalMoney) {

        commonTitle.setText(type);
        textViewShopName.setText(shopName);
        textViewTotalMoney.setText(String.format("¥%s", totalMoney));
        commonTitle.setText("充值");

        textViewRechargeType.setText("充值");
        textViewRemainingType.setText("余额");
        textViewPurchaseTypeTitle.setText("请输入充值金额");

        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // With HALF_UP, a leftQty of 3.125 is shown as "3.13".
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        String strVal = decimalFormat.format(leftQty);
        textViewRemainingValue.setText(strVal);

        textViewRemainingValue.setVisibility(View.GONE);
        textViewRemainingType.setVisibility(View.GONE);
        rlBackUpCheckbox.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        clAllyInputLayout.setVisibility(View.VISIBLE);
        Log.d("test", "setVisibility VISIBLE");

        // The hint names the minimum only when the minimum is positive.
        if(0 < Double.valueOf(minMoney)) {
            allyInputMoneyET.setHint("本次充值至少" + minMoney + "元");
        }
        // setFilters replaces any existing filters on the field with this single
        // MinMaxInputFilter.
        allyInputMoneyET.setFilters(new InputFilter[]{new MinMaxInputFilter(1, 9999)});

    }

    /**
     * 显示产品列表
     * @param list
     */
    private void showGoodsList(ArrayList<PaymentProductGoodEntity> list) {

        // Requires a non-empty list: get(0) marks the first item selected and takes its price as
        // selectedMoney, and an empty list throws IndexOutOfBoundsException.
        goodsList.clear();
        goodsList.addAll(list);
        goodsList.get(0).setSelected(true);

        selectedMoney = String.valueOf(goodsList.get(0).getPrice());

        adapter.refresh();

    }

    @OnClick(R.id.commonbar_back)
    void clickBack() {
        onBackPressed();
    }

    @Override
    public void onRechargeFailed() {
        hideLoading();
        DialogUtils.showFailureDialog(PaymentBackupMoneyRechargeActivity.this, PaymentBackupMoneyRechargeActivity.class);
    }

    @OnClick(R.id.pay_button)
    void payButton() {
        // Reads the untrimmed field text. An empty amount stops with an error, an amount below
        // minMoney stops with a warning, and any other amount creates an order.
        selectedMoney = allyInputMoneyET.getText().toString();

        if(StringUtils.isEmpty(selectedMoney)){
            ToastUtil.showError("请输入充值金额");
            return;
        }

        showLoading();
        // Compares the values as doubles, so "9.50" against a minMoney of "10.00" is rejected.
        if(Double.valueOf(selectedMoney) < Double.valueOf(minMoney)) {
            ToastUtil.showWarning("本次充值至少" + minMoney + "元");
            hideLoading();
        } else {
            requestRecharge(selectedMoney);
        }
    }

    /**
     * 请求充值
     */
    private void requestRecharge(String money) {
        // Loading stays shown until a later presenter callback hides it.
        showLoading();
        ((MoneyRechargePresenter)presenter).createRechargeOrder(money);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the destroyed activity receives no more
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onProductInfoLoaded(PaymentProductInfoEntity productInfoEntity,
                                    ArrayList<PaymentProductGoodEntity> goodsList) {
        Log.d("test", "getPaymentProductInfoSuccess");
        hideLoading();
        // Stored for the order and payment callbacks, which write order ids into it and read them
        // back.
        productInfo = productInfoEntity;

        // selectedMoney is still null here when no non-zero minimum was prefilled and nothing has
        // been typed.
        if(null == selectedMoney){
            selectedMoney = "0.00";
        }

        showProductInfo(productInfoEntity.getType(), productInfoEntity.getLaveqty(),
                productInfoEntity.getStore_name(),
                selectedMoney);
        // Runs after showProductInfo, so selectedMoney becomes the first good's price; payButton
        // re-reads the field before paying.
        showGoodsList(goodsList);

    }

    @Override
    public void onFailure(String failure) {
        Log.d("test", "failure = " + failure);
        hideLoading();
        DialogUtils.showFailureDialog(PaymentBackupMoneyRechargeActivity.this, PaymentBackupMoneyRechargeActivity.class);
    }

    @Override
    public void onAlipayOrderCreated(String orderNo) {
        // The checkbox state at the moment the order exists picks the payment route. Both routes
        // store the order number in productInfo as BdOrderPayId, which is later sent to
        // submitPayResult.
        if (aliPayment.isChecked()) {
            productInfo.setBdOrderPayId(orderNo);
            ((MoneyRechargePresenter)presenter).requestAlipayOrder(orderNo, selectedMoney);
        }
        else if (weiPayment.isChecked()) {
            productInfo.setBdOrderPayId(orderNo);
            ((MoneyRechargePresenter)presenter).requestWechatOrder(orderNo, selectedMoney);
        }
        else {
            // With neither box checked, no payment request is made.
            hideLoading();
            showMessage("请选择支付方式");
        }
    }

    @Override
    public void onPayOrderCreated(String payOrderNo) {
        // Stores the pay order number, then runs the Alipay PayTask.pay call on a background
        // thread. The result string is posted to payHandler with what 0.
        hideLoading();
        this.payOrderNo = payOrderNo;
        productInfo.setPayOrderNo(payOrderNo);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PaymentBackupMoneyRechargeActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(PaymentBackupMoneyRechargeActivity.this.payOrderNo, true);

                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;

                payHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onAlipayPay(String sign) {
        // Submits the Alipay result, tagged "支付宝", with the order id saved in
        // onAlipayOrderCreated.
        String orderId  = productInfo.getBdOrderPayId();

        ((MoneyRechargePresenter)presenter).submitPayResult("支付宝", orderId, sign);
    }

    @Override
    public void onRechargeSuccess() {
        // With a petty-cash value, loading stays up while the renewal runs, ending in
        // onRenewSuccess or onRenewFailed; without one, the screen closes.
        if(!StringUtils.isEmpty(pettyCashNotEnough)){
            // With a message id the renewal uses a quantity of "1"; otherwise renewQty from the
            // intent is sent.
            if(!StringUtils.isEmpty(messageId)) {
                ((MoneyRechargePresenter)presenter).renewAllyByMessage(pettyCashNotEnough, String.valueOf("1"), messageId);
            }
            else {
                ((MoneyRechargePresenter)presenter).renewAlly(pettyCashNotEnough, String.valueOf(renewQty));
            }
        }
        else {
            hideLoading();
            ToastUtil.showToast("充值成功");
            finish();
        }
    }

    @Override
    public void onRenewSuccess() {
        hideLoading();
        ToastUtil.showToast("续费成功");
        AllyDetailActivity.needRefresh = true;
        finish();
    }

    @Override
    public void onRenewFailed(double totalPrice) {
        hideLoading();
        ToastUtil.showToast("结盟失败，还需充值" + totalPrice + "元");
        // Raises the minimum for the next payButton check: a totalPrice of 150.0 gives minMoney
        // "150.0" and a matching hint.
        minMoney = String.valueOf(totalPrice);
        allyInputMoneyET.setHint("本次充值至少" + minMoney + "元");
    }

    @Override
    public void onWechatPay(String weiMap) {
        // Submits the WeChat data, tagged "微信", with the same BdOrderPayId.
        String orderId  = productInfo.getBdOrderPayId();
        ((MoneyRechargePresenter)presenter).submitPayResult("微信", orderId, weiMap);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBEStateEventsBE(BEStateEvent bes) {
        // Hides loading on any event. Only state 0 shows loading again and asks the presenter to
        // query the payment result.
        hideLoading();
        if (bes.getState() == 0) {
            showLoading();
            ((MoneyRechargePresenter)presenter).queryPayResult();
        }
    }

    /**
     * 选中哪个产品
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(View view, int position) {
        // Keeps a single selection: every item is cleared, the tapped position is marked, and its
        // price becomes selectedMoney.
        for (PaymentProductGoodEntity goods : goodsList) {
            goods.setSelected(false);
        }
        goodsList.get(position).setSelected(true);
        selectedMoney = String.valueOf((goodsList.get(position).getPrice()));
        textViewTotalMoney.setText(selectedMoney);

        adapter.refresh();

    }
}
