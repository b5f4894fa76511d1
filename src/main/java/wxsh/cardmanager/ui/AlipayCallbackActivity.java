/*
 * Shows the screen after an Alipay payment: the amount and order number passed as extras, a fixed
 * payment-method label and the time the screen opened, then sends the user on. The extras are read
 * once in onCreate, before the views are filled, and each one is optional. The main button opens
 * MainActivity. The receivables button and the whole result area share one routing choice based on
 * the current tab index and whether a "typeid" extra arrived. Every route finishes this screen.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import wxsh.cardmanager.R;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtils;

/**
 * @ClassName: AlipayCallbackActivity
 * @Description: 支付宝callback界面
 */
public class AlipayCallbackActivity extends BaseActivity implements View.OnClickListener {

    private Button mainButton;
    private Button receivablesButton;

    private TextView amountView;
    private TextView successView;
    private TextView styleView;
    private TextView timeView;
    private TextView orderView;
    private LinearLayout callbackView;

    private String orderId;
    private String alipayMoney;
    /**
     * Only its presence matters: any non-null value, even an empty one, leads to the checkout
     * screen, and the value itself is never read.
     */
    private String typeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_callback);

        // Each key is checked separately, so a missing extra leaves its field null instead of
        // failing.
        Bundle bundleObject = getIntent().getExtras();
        if (bundleObject != null) {
            if (bundleObject.containsKey("order_id")) {
                orderId = bundleObject.getString("order_id");
            }
            if (bundleObject.containsKey("alipay_money")) {
                alipayMoney = bundleObject.getString("alipay_money");
            }
            if (bundleObject.containsKey("typeid")) {
                typeId = bundleObject.getString("typeid");
            }
        }

        // View lookup must run first, because the next two steps use the views it finds.
        handleBack();
        hideBottomBar();
        showBottomBar();

    }

    /**
     * Despite its name, this only finds the views.
     */
    private void handleBack() {
        callbackView = (LinearLayout) findViewById(R.id.activity_alipayqrcode_alipaycallbackview);
        amountView = (TextView) findViewById(R.id.text_alipay_callbackmoney);
        successView = (TextView) findViewById(R.id.text_callbacksuccess);
        styleView = (TextView) findViewById(R.id.activity_callback_styles);
        timeView = (TextView) findViewById(R.id.activity_callback_time);
        orderView = (TextView) findViewById(R.id.activity_callback_order);
        mainButton = (Button) findViewById(R.id.button_alipaycallback_main);
        receivablesButton = (Button) findViewById(R.id.button_alipaycallback_receivables);
    }

    /**
     * Despite its name, this registers click handling on the two buttons and the whole result
     * area.
     */
    private void hideBottomBar() {
        callbackView.setOnClickListener(this);
        mainButton.setOnClickListener(this);
        receivablesButton.setOnClickListener(this);

    }

    /**
     * Despite its name, this fills the views. The amount and order views keep the layout's text
     * when their extra is missing or StringUtils.isEmpty reports it empty.
     */
    private void showBottomBar() {
        if (!StringUtils.isEmpty(alipayMoney)) {
            amountView.setText(alipayMoney);
        }
        if (!StringUtils.isEmpty(orderId)) {
            orderView.setText(orderId);
        }
        styleView.setText("支付宝");
        timeView.setText(getCurrentTime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_alipaycallback_main:
                // MainActivity is started before finish so this screen leaves the back stack
                // behind it.
                startActivity(new Intent(context, MainActivity.class));
                finish();
                break;
            case R.id.button_alipaycallback_receivables:
                // With tab index 2 current, closing this screen is enough; any other tab routes by
                // whether typeId arrived.
                if (AppVarManager.getInstance().getCurrentTabIndex() == 2) {
                    finish();
                } else {
                    if (typeId != null) {
                        // The flag is set before CheckoutDemoActivity starts, so it is already in
                        // place when that screen opens.
                        AppVarManager.getInstance().setCheckoutFlag(true);
                        startActivity(new Intent(context, CheckoutDemoActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(context, ReceivablesActivity.class));
                        finish();
                    }
                }
                break;
            case R.id.activity_alipayqrcode_alipaycallbackview:
                // Same routing as the receivables button; a change to one branch must be copied to
                // the other.
                if (AppVarManager.getInstance().getCurrentTabIndex() == 2) {
                    finish();
                } else {
                    if (typeId != null) {
                        AppVarManager.getInstance().setCheckoutFlag(true);
                        startActivity(new Intent(context, CheckoutDemoActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(context, ReceivablesActivity.class));
                        finish();
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Formats the device clock in the default time zone as year-month-day hour:minute. It is the
     * moment this screen opens, not a time taken from the payment.
     */
    private String getCurrentTime() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);

    }

}
