/*
 * Runs checkout for a renewal package. It loads the store's package info, lets the user pick one
 * of three mutually exclusive payment checkboxes, creates an order, and then follows a separate
 * path for each method. Alipay goes from the order to showAliOrder, then an SDK call on a
 * background thread, then payHandler and reportPayResult. WeChat goes to onWeChatPrepayId and
 * confirmPayment, and a later BEStateEvent triggers queryWeChatPayResult and then
 * onWeChatPayResult. Balance payment asks for confirmation and goes straight to confirmPayment.
 * The callbacks share selectedGoodsId, totalPrice, payOrderNo and productInfo.
 */
package wxsh.cardmanager.ui.paymentcenter.industry;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.industry.PackageInfoAndRenewInfo;
import wxsh.cardmanager.beans.industry.PaymentProductInfoEntity;
import wxsh.cardmanager.holders.BEStateEvent;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.mvp.MvpActivity;
import wxsh.cardmanager.mvp.payment.PaymentPresenter;
import wxsh.cardmanager.mvp.payment.PaymentView;
import wxsh.cardmanager.ui.adapter.industry.PackageListAdapter;
import wxsh.cardmanager.ui.paymentcenter.PaymentAutoRenewFeeActivity;
import wxsh.cardmanager.util.MoneyUtil;
import wxsh.cardmanager.util.PayResult;
import wxsh.cardmanager.util.ToastUtil;
import wxsh.cardmanager.util.dialog.DialogUtils;

/**
 * 行业 余额支付 自动续费订单
 */
public class IndustryActivity extends MvpActivity implements PaymentView {

    @BindView(R.id.commonbar_title)
    TextView commonTitle;

    @BindView(R.id.package_list)
    RecyclerView package_list;
    private PackageListAdapter packageAdapter;

    @BindView(R.id.alipayment)
    CheckBox aliPayment;

    @BindView(R.id.weixinpayment)
    CheckBox weiPayment;

    @BindView(R.id.petty_cash_payment)
    CheckBox pettyPayment;

    @BindView(R.id.industry_shop_name)
    TextView industry_shop_name;

    @BindView(R.id.industry_renew_type)
    TextView industry_renew_type;

    @BindView(R.id.expiration_time)
    TextView expiration_time;

    @BindView(R.id.package_type)
    TextView package_type;

    @BindView(R.id.totalNum)
    TextView totalNum;

    /**
     * Replaced entirely by showPackageInfo and empty until then, so the WeChat callbacks that
     * index into it depend on package info having loaded.
     */
    private List<PackageInfoAndRenewInfo.GoodsBean> goodsList=new ArrayList<PackageInfoAndRenewInfo.GoodsBean>();
    /**
     * The Alipay order string from showAliOrder, which the background pay call reads.
     */
    private String payOrderNo;
    /**
     * Carries bdOrderPayId for Alipay and WeChat, and payOrderNo for Alipay, between callbacks;
     * reportPayResult receives the whole object.
     */
    private PaymentProductInfoEntity productInfo=new PaymentProductInfoEntity();
    /**
     * The goods id sent to createOrder and to the balance confirmPayment; it is set to the first
     * goods entry when package info arrives.
     */
    private String selectedGoodsId;
    /**
     * The renewal type text from the launching intent. It serves as the package query, the screen
     * title and the renew type label.
     */
    private String industryMessage="";
    /**
     * The price text sent with the order id to payByAli and payByWeChat.
     */
    private String totalPrice;
    /**
     * The index into goodsList that the WeChat callbacks use to read the goods id; it starts at
     * the first entry.
     */
    private int selectedIndex=0;

    @Override
    protected BasePresenter createPresenter() {
        return providePresenter();
    }

    /**
     * Every cast of mvpPresenter to PaymentPresenter in this class depends on this returning a
     * PaymentPresenter.
     */
    protected PaymentPresenter providePresenter() {
        return new PaymentPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_industry);
        industryMessage=getIntent().getStringExtra("key_bundler_industry_message");
        // The listeners must be set before the next line, so that checking the balance box runs
        // its listener and sets the drawables.
        initPaymentChecks();
        pettyPayment.setChecked(true);

        ((PaymentPresenter) mvpPresenter).registerApp();

        // Loading stays visible until showPackageInfo or showError hides it.
        showLoading();
        ((PaymentPresenter) mvpPresenter).loadPackageInfo(industryMessage);

        // Registered here and unregistered in onDestroy, so getBEStateEventsBE is only called
        // while the activity exists.
        EventBus.getDefault().register(this);
    }

    private void initPaymentChecks(){
        // A click always leaves the box checked, so tapping the selected method cannot clear all
        // three.
        aliPayment.setOnClickListener((v)->{aliPayment.setChecked(true);});
        weiPayment.setOnClickListener((v)->{weiPayment.setChecked(true);});
        pettyPayment.setOnClickListener((v)->{pettyPayment.setChecked(true);});

        // When a box becomes checked, it sets the selected drawable and unchecks the other two.
        // Those boxes then call their own listeners with false, which do nothing, so the calls do
        // not loop.
        aliPayment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    pettyPayment.setButtonDrawable(getResources().getDrawable(R.drawable.pay_checkbox_unselect));
                    weiPayment.setButtonDrawable(getResources().getDrawable(R.drawable.pay_checkbox_unselect));
                    aliPayment.setButtonDrawable(getResources().getDrawable(R.drawable.pay_checkbox_select));
                    weiPayment.setChecked(false);
                    pettyPayment.setChecked(false);
                }
            }
        });
        weiPayment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    weiPayment.setButtonDrawable(getResources().getDrawable(R.drawable.pay_checkbox_select));
                    aliPayment.setButtonDrawable(getResources().getDrawable(R.drawable.pay_checkbox_unselect));
                    pettyPayment.setButtonDrawable(getResources().getDrawable(R.drawable.pay_checkbox_unselect));
                    aliPayment.setChecked(false);
                    pettyPayment.setChecked(false);
                }
            }
        });
        pettyPayment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                if (isChecked){
                    weiPayment.setButtonDrawable(getResources().getDrawable(R.drawable.pay_checkbox_unselect));
                    aliPayment.setButtonDrawable(getResources().getDrawable(R.drawable.pay_checkbox_unselect));
                    pettyPayment.setButtonDrawable(getResources().getDrawable(R.drawable.pay_checkbox_select));
                    aliPayment.setChecked(false);
                    weiPayment.setChecked(false);
                }
            }
        });
    }

    @Override
    protected void initTitle() {
        commonTitle.setText(industryMessage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View view) {
        onBackPressed();
    }

    @Override
    public void showErrorView() {
        hideLoading();
        showErrorLayout();
    }

    @Override
    public void showPackageInfo(PackageInfoAndRenewInfo packageAndRenew) {
        hideLoading();
        industry_shop_name.setText(packageAndRenew.getStore_name());
        industry_renew_type.setText(industryMessage);
        // Concatenation turns getTime() into text for setText.
        expiration_time.setText(""+packageAndRenew.getTime()+"");
        package_type.setText(packageAndRenew.getPackage_name());
        // Expects at least one goods entry: the first is marked selected and supplies the default
        // goods id and price.
        goodsList=packageAndRenew.getGoods();
        goodsList.get(0).setSelect(true);
        selectedGoodsId = ""+goodsList.get(0).getId();
        // The price is passed through MoneyUtil.round with 2 and kept as text, both for display
        // and for the pay calls.
        totalPrice = String.valueOf(MoneyUtil.round(goodsList.get(0).getPrice(), 2));
        totalNum.setText(""+totalPrice);
        packageAdapter=new PackageListAdapter(this,goodsList);
        // Lays the packages out in a two-column grid.
        package_list.setLayoutManager(new GridLayoutManager(this,2));
        package_list.setAdapter(packageAdapter);
    }

    @Override
    public void showError(String errorMessage) {
        hideLoading();
        // 错误展示
        showToast(errorMessage);
    }

    @OnClick(R.id.pay_button)
    void payButton(View view){
        // Balance payment asks for confirmation first; the other methods create the order at once.
        if (pettyPayment.isChecked()){
            NormalDialog dialog = DialogUtils.showConfirmDialog(this,"", "是否确认支付","","");
            // Only the second button has an action here: it closes the dialog, shows loading and
            // creates the order.
            dialog.setOnBtnClickL(null, () -> {dialog.dismiss(); showLoading(); ((PaymentPresenter) mvpPresenter).createOrder(selectedGoodsId);});
            dialog.show();
        }else {
            showLoading();
            ((PaymentPresenter) mvpPresenter).createOrder(selectedGoodsId);
        }
    }

    // 创建订单之后，得到订单号，并按支付方式进行接口分发
    @Override
    public void onOrderCreated(String bdOrderPayId) {
        // Checked in the order Alipay, WeChat, balance; the checkbox listeners keep at most one
        // box checked, so one branch runs. The order id goes into productInfo for the later Alipay
        // and WeChat steps.
        if (aliPayment.isChecked()) {
            productInfo.setBdOrderPayId(bdOrderPayId);
            ((PaymentPresenter) mvpPresenter).payByAli(bdOrderPayId,totalPrice);

        }else if (weiPayment.isChecked()){
            productInfo.setBdOrderPayId(bdOrderPayId);
            ((PaymentPresenter) mvpPresenter).payByWeChat(bdOrderPayId,totalPrice);
        }else if (pettyPayment.isChecked()){
            // 余额支付产生的订单 确认支付
            ((PaymentPresenter) mvpPresenter).confirmPayment("", selectedGoodsId, bdOrderPayId,"");
        }else {
            // Reached only when no box is checked; it clears the loading shown in payButton.
            showToast("请选择支付方式");
            hideLoading();
        }
    }

    @Override
    public void showMessage(String message) {
        hideLoading();
        showToast(message);
    }

    // 在后台线程调用支付宝 SDK，结果交给 payHandler 处理
    private void payWithAlipay(){
        // PayTask.pay blocks, so it runs off the main thread, and the result string goes back
        // through payHandler.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(IndustryActivity.this);
                // payOrderNo must already hold the order string set by showAliOrder.
                String result = alipay.pay(payOrderNo, true);
                Message msg = new Message();
                msg.what = ALIPAY;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        });
    }

    private static final int ALIPAY = 0;

    /**
     * Created while the activity is being built, so it handles messages on the main thread, where
     * the UI and presenter calls below are made.
     */
    Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALIPAY:
                    // PayResult splits the SDK result string into status, result and memo.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();

                    String memo = payResult.getMemo();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success, it reports productInfo, which already holds the order id and
                        // the order number, together with the SDK fields.
                        showLoading();
                        ((PaymentPresenter) mvpPresenter).reportPayResult(productInfo,resultStatus,resultInfo,memo);

                    } else {
                        // Any other status hides loading and ends the flow here.
                        hideLoading();
                        // 支付失败
                        ToastUtil.show("");

                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onPaymentConfirmed() {
        hideLoading();
        // In the dialog, the first button finishes the activity; the second opens
        // PaymentAutoRenewFeeActivity and then finishes.
        NormalDialog congrateDialog = DialogUtils.showConfirmDialog(this,"","自动续费功能上线，快去看看吧","","");
        NormalDialog Dialog = DialogUtils.showDialog(IndustryActivity.this, "", "", "");
        Dialog.setOnBtnClickL(new OnBtnClickL[]{});
        congrateDialog.setOnBtnClickL(new OnBtnClickL[]{
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        congrateDialog.dismiss();
                        finish();
                    }},
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        congrateDialog.dismiss();
                        startActivity(new Intent(IndustryActivity.this, PaymentAutoRenewFeeActivity.class));
                        finish();
                    }}});
        congrateDialog.show();
    }

    @Override
    public void onConfirmFailed(String errorMessage) {
        hideLoading();
        // Messages containing "39" get a dialog from DialogUtils.showDialog; any other message
        // shows as a toast.
        if (errorMessage.contains("39")) {
            NormalDialog Dialog = DialogUtils.showDialog(IndustryActivity.this, "", "", "");
            Dialog.setOnBtnClickL(new OnBtnClickL[]{});
        }else {
            showToast(errorMessage);
        }
    }

    @Override
    public void onWeChatPrepayId(String prepayId) {
        // Confirms using goodsList[selectedIndex], the order id saved in onOrderCreated and the
        // prepay id as the last argument; the balance path sends an empty string there.
        String goodsID=String.valueOf(goodsList.get(selectedIndex).getId());
        String bdOrderPayId=productInfo.getBdOrderPayId();
        ((PaymentPresenter) mvpPresenter).confirmPayment("", goodsID, bdOrderPayId, prepayId);
    }

    @Override
    public void onWeChatPayResult(String query) {
        // The same confirmation as onWeChatPrepayId, but it sends the query result and shows
        // loading first.
        String goodsID=String.valueOf(goodsList.get(selectedIndex).getId());
        String bdOrderPayId=productInfo.getBdOrderPayId();
        showLoading();
        ((PaymentPresenter) mvpPresenter).confirmPayment("", goodsID, bdOrderPayId, query);
    }

    @Override
    public void showAliOrder(String OrderNo) {
        hideLoading();
        // Stores the order string for payWithAlipay and also in productInfo, which the later
        // result report reads.
        payOrderNo = OrderNo;
        productInfo.setPayOrderNo(OrderNo);
        payWithAlipay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBEStateEventsBE(BEStateEvent stateEvent){
        // Only an event with a count of 0 starts the WeChat result query; EventBus delivers it on
        // the main thread.
        if (stateEvent.getCount()==0){
            showLoading();
            ((PaymentPresenter) mvpPresenter).queryWeChatPayResult();
        }
    }
}
