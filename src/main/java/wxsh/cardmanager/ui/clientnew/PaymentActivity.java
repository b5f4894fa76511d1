/*
 * Pays a merchant's order from the member's card balance. onCreate reads the order and the member
 * from the "order" and "viporder" extras and shows the amount still due. The pay button calls
 * submitPayment, which posts one card payment for that due amount with every deduction field set
 * to zero. The screen closes on a successful reply and otherwise stays open and shows a message.
 */
package wxsh.cardmanager.ui.clientnew;

import java.math.BigDecimal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BaseVip;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.util.StringUtils;

/**
 * <p>扫码买单：会员用卡内余额支付商家开出的账单</p>
 */
public class PaymentActivity extends NewBaseActivity implements View.OnClickListener {

    private BaseVip order, vip;
    /**
     * Amount still owed, worked out once in onCreate and used for both the payment entry and
     * amount_payed.
     */
    private double dueMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            order = extras.getParcelable("order");
            vip = extras.getParcelable("viporder");
        }
        if (savedInstanceState != null || order == null || vip == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_payment);
        // BigDecimal keeps the subtraction exact for the decimal values: 0.3 minus 0.1 gives 0.2
        // here, while plain double subtraction gives 0.19999999999999998.
        dueMoney = BigDecimal.valueOf(order.getTotal_amount()).subtract(BigDecimal.valueOf(order.getAmount_payed())).doubleValue();
        ((TextView) findViewById(R.id.activity_payment_order)).setText("订单号：" + StringUtils.toSafeString(order.getOrder_id()));
        ((TextView) findViewById(R.id.activity_payment_total)).setText("订单金额：￥" + StringUtils.formatMoney(order.getTotal_amount()));
        ((TextView) findViewById(R.id.activity_payment_due)).setText("待支付：￥" + StringUtils.formatMoney(dueMoney));
        ((TextView) findViewById(R.id.activity_payment_phone)).setText("会员：" + StringUtils.toSafeString(vip.getVip_phone()));
        findViewById(R.id.activity_payment_backview).setOnClickListener(this);
        findViewById(R.id.activity_payment_pay).setOnClickListener(this);
    }

    /**
     * 全额用会员卡支付（不用红包、优惠券、积分抵扣）
     */
    private void submitPayment() {
        RequestParams params = new RequestParams();
        params.put("store_id", StringUtils.toSafeString(order.getStore_id()));
        params.put("vip_id", String.valueOf(vip.getId()));
        params.put("order_id", StringUtils.toSafeString(order.getOrder_id()));
        params.put("type", StringUtils.toSafeString(vip.getTye()));
        params.put("from_member", "1");
        JsonArray pays = new JsonArray();
        // When the due amount is zero or less, no entry is added and pays_json goes out as an
        // empty array.
        if (dueMoney > 0) {
            JsonObject pay = new JsonObject();
            pay.addProperty("pay_id", "99");
            pay.addProperty("pay_name", "卡支付");
            pay.addProperty("pay_money", String.valueOf(dueMoney));
            pays.add(pay);
        }
        // The array is turned into JSON text, so the server receives it as a single form field.
        params.put("pays_json", pays.toString());
        // With red packet, coupon and points all set to zero, the card entry above is the only
        // source of the payment.
        params.put("redpackage_money", "0");
        params.put("ticket_id", "0");
        params.put("ticket_face_money", "0");
        params.put("ticket_money", "0");
        params.put("use_point", "0");
        params.put("point_money", "0");
        params.put("order_type", "2");
        // amount_payable is the full order total while amount_payed is only the remainder: a total
        // of 100 with 30 already paid sends "100.0" and "70.0".
        params.put("amount_payable", String.valueOf(order.getTotal_amount()));
        params.put("amount_payed", String.valueOf(dueMoney));
        showProgress(getResources().getString(R.string.progress_loading));
        HttpRequester.getInstance(this).postParams(ApiClient.getInstance().getPayUrl(), params, new ResponseCallbacks.ResponseCallback<String>() {

            @Override
            public void onSuccess(String response) {
                dismissProgress();
                BaseEntity entity = new Gson().fromJson(response, BaseEntity.class);
                // Only errorCode 0 counts as paid. Otherwise the server's message, or the generic
                // data error when nothing parsed, is shown and the screen stays open.
                if (entity != null && entity.getErrorCode() == 0) {
                    Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(context, entity == null ? getResources().getString(R.string.error_data) : entity.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String message) {
                dismissProgress();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_payment_backview:
                finish();
                break;
            case R.id.activity_payment_pay:
                submitPayment();
                break;
        }
    }
}
