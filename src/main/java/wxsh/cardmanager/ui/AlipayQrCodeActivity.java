/*
 * Shows an Alipay collection QR code for an amount and order, and tracks whether that payment gets
 * confirmed. onCreate reads the amount, order id, type and flags from the intent extras and builds
 * the views. For code 103 it posts a message that makes requestQrCode call the prepay API, and it
 * requests the store name and logo alongside. The returned code URL is drawn as a QR bitmap, and
 * the QR state, pay status and amount are written into AppVarManager. The finish button asks the
 * server for the order's status, and onDestroy sends a cancel request unless that check confirmed
 * the payment.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BaseData;
import wxsh.cardmanager.beans.Image;
import wxsh.cardmanager.beans.Store;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.StoreImagesEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.BitmapUtils;
import wxsh.cardmanager.util.StringUtils;

public class AlipayQrCodeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView qrCodeView;
    private ImageView albumView;// 相册信息
    private DisplayImageOptions displayOptions;
    private TextView payMoneyView;
    private String payMoney;
    /**
     * Sent unchanged as the "type" parameter of the prepay request.
     */
    private String payType;

    private String orderId;// 订单编号

    private TextView titleView;// 标题
    private LinearLayout backView;
    private TextView barcodeTextView;
    private LinearLayout finishView;
    /**
     * Its content is never read; only whether it is empty decides if the finish button is shown.
     */
    private String typeStatus;
    /**
     * Chooses the setup done in initData; only 103 is handled, so any other code (including the
     * default 0 when the extra is absent) leaves the amount, title and QR code empty.
     */
    private int payCode;
    /**
     * Holds the URL from the last successful prepay reply; it is the text encoded into the QR
     * bitmap.
     */
    private String codeUrl = "";
    /**
     * Only confirmPayment sets this, just before finish(); onDestroy reads it to decide whether to
     * send the cancel request.
     */
    private boolean paymentConfirmed;
    /**
     * Created on the thread that constructs the activity (the main thread), so requestQrCode runs
     * there too.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 35: 请求支付二维码
            if (msg.what == 35) {
                requestQrCode();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_qrcode);
        // Each key is read only when present, so a missing extra leaves its field null, or 0 for
        // the code.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("code")) {
                payCode = b.getInt("code");
            }
            if (b.containsKey("pay_money")) {
                payMoney = b.getString("pay_money");
            }
            if (b.containsKey("type")) {
                payType = b.getString("type");
            }
            if (b.containsKey("order_id")) {
                orderId = b.getString("order_id");
            }
            if (b.containsKey("typestatues")) {
                typeStatus = b.getString("typestatues");
            }
        }
        // The order matters: initViews must run first, because initData writes into the views and
        // loadStoreInfo uses displayOptions, which buildImageOptions creates inside initViews.
        initViews();
        initListeners();
        initData();
    }

    private void initData() {
        switch (payCode) {
            case 103:
                if (payMoney != null) {
                    payMoneyView.setText(payMoney);
                }
                titleView.setText(getResources().getString(R.string.text_qrcode_alipay_stripcode));
                if (handler != null) {
                    // Posting the message instead of calling requestQrCode directly defers the
                    // request until onCreate has returned and the message queue reaches it.
                    handler.sendEmptyMessage(35);
                }
                loadStoreInfo();
                break;

            default:
                break;
        }
    }

    private void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_alipayqrcode_backview);
        titleView = (TextView) findViewById(R.id.activity_alipayqrcode_title);
        qrCodeView = (ImageView) findViewById(R.id.activity_alipayqrcode_qrcode);
        payMoneyView = (TextView) findViewById(R.id.activity_alipay_pyamoney);
        barcodeTextView = (TextView) findViewById(R.id.activity_alipayqrcode_barcodetext);
        albumView = (ImageView) findViewById(R.id.activity_alipayqrcode_album);
        finishView = (LinearLayout) findViewById(R.id.linear_alipayqrcode_finish);
        buildImageOptions();
    }

    private void initListeners() {
        finishView.setOnClickListener(this);
        backView.setOnClickListener(this);
        // With an empty or absent flag, the finish button keeps whatever visibility the layout
        // gives it.
        if (!StringUtils.isEmpty(typeStatus)) {
            finishView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            // Back opens ReceivablesActivity and then finishes this screen; paymentConfirmed is
            // still false, so onDestroy will cancel the order.
            case R.id.activity_alipayqrcode_backview:
                i = new Intent(context, ReceivablesActivity.class);
                startActivity(i);
                finish();
                break;
            case R.id.linear_alipayqrcode_finish:
                confirmPayment(orderId);
                break;

            default:
                break;
        }
    }

    /**
     * 支付完成 标示
     * <p>
     * @param order_id
     */
    private void confirmPayment(String order_id) {
        // The order id goes into the status-check URL; nothing changes unless the reply carries
        // errorCode 0 together with non-null data.
        HttpRequester.getInstance(this).get(ApiClient.getInstance().checkAliStatus(order_id), new ResponseCallbacks.ResponseCallback() {

            @Override
            public void onFailure(Object response) {
                //返回失败
                String  result=((String) response);
                handleFailure(result);
            }

            @Override
            public void onSuccess(Object response) {
                //返回成功
                String result=((String) response);
                handleSuccess(result);
            }

            public void handleSuccess(final String response) {
                try {
                    Gson gson = new Gson();
                    DataEntity<BaseData> base = gson.fromJson(response, new TypeToken<DataEntity<BaseData>>() {
                    }.getType());
                    // A nonzero errorCode or null data is ignored without a toast, and the screen
                    // stays open; parse exceptions are only printed.
                    if (base.getData() != null && base.getErrorCode() == 0) {
                        Toast.makeText(context, base.getSuccessMessage(), Toast.LENGTH_SHORT).show();
                        // This must be set before finish(), because onDestroy runs afterwards and
                        // checks it to skip the cancel request.
                        paymentConfirmed = true;
                        finish();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            public void handleFailure(String msg) {
                Toast.makeText(AlipayQrCodeActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * 二维码消失
     */
    private void reportOrder(String order_id) {
        // Only onDestroy calls this, so the reply always arrives after the activity has been
        // destroyed; the store id comes from the logged-in user.
        RequestParams p = new RequestParams();
        p.put("store_id", String.valueOf(AppVarManager.getInstance().getLoginUser().getStore_id()));
        p.put("order_id", order_id);
        p.put("pay_type", "alipay");
        HttpRequester.getInstance(this).post(ApiClient.getInstance().cancelPrePay(), p, new ResponseCallbacks.ResponseCallback() {

            @Override
            public void onFailure(Object response) {
                //返回失败
                String  result=((String) response);
                handleFailure(result);
            }

            @Override
            public void onSuccess(Object response) {
                //返回成功
                String result=((String) response);
                handleSuccess(result);
            }

            public void handleSuccess(final String response) {
                System.out.println("获取数据" + response);
                try {
                    Gson gson = new Gson();
                    DataEntity<BaseData> base = gson.fromJson(response, new TypeToken<DataEntity<BaseData>>() {
                    }.getType());
                    if (base.getData() != null && base.getErrorCode() == 0) {
                        // 支付宝信息
                        Toast.makeText(context, base.getSuccessMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            public void handleFailure(String msg) {
                Toast.makeText(AlipayQrCodeActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * 二维条形码 网络请求
     */
    private void requestQrCode() {
        // The store id comes from the logged-in user; order_id is omitted when no order id was
        // passed in.
        RequestParams p = new RequestParams();
        p.put("store_id", String.valueOf(AppVarManager.getInstance().getLoginUser().getStore_id()));
        if (orderId != null) {
            p.put("order_id", orderId);
        }
        // The same amount is sent both as pay_money and as total_money.
        p.put("pay_money", payMoney);// 支付金额
        p.put("total_money", payMoney);//总价
        p.put("body", "ZHIFUBAO");
        p.put("type", payType);
        p.put("pay_type", "alipay");
        p.put("good", "");
        p.put("pay_name", "alipay");
        HttpRequester.getInstance(AlipayQrCodeActivity.this.context).post(ApiClient.getInstance().prePay(), p, new ResponseCallbacks.ResponseCallback() {

            @Override
            public void onFailure(Object response) {
                //返回失败
                String  result=((String) response);
                handleFailure(result);
            }

            @Override
            public void onSuccess(Object response) {
                //返回成功
                String result=((String) response);
                handleSuccess(result);
            }

            public void handleSuccess(final String response) {
                try {
                    Gson gson = new Gson();
                    DataEntity<BaseData> base = gson.fromJson(response,
                            new TypeToken<DataEntity<BaseData>>() {
                            }.getType());
                    // On success the QR bitmap is built from code_url. Any reply with a nonzero
                    // errorCode or null data shows the generic QR error toast instead.
                    if (base != null && base.getErrorCode() == 0 && base.getData() != null) {
                        codeUrl = base.getData().getCode_url();
                        qrCodeView.setImageBitmap(BitmapUtils.createQrCode(codeUrl));
                        // Global QR state 1 stays set while this code is shown and is reset to 0
                        // in onDestroy. Pay status is reset to 0 each time a new code arrives.
                        AppVarManager.getInstance().setQrCodeState(1);
                        AppVarManager.getInstance().setPayStatus(0);
                        if (payMoney != null) {
                            AppVarManager.getInstance().setPayMoney(payMoney);
                        }
                    } else {
                        Toast.makeText(AlipayQrCodeActivity.this, getResources().getString(R.string.error_get_qrcode), Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void handleFailure(String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }

        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending message 35 keeps a queued requestQrCode from running after
        // destruction.
        if (handler != null) {
            handler.removeMessages(35);
            handler = null;
        }
        // The global QR state is cleared only if it is 1, so any other value set elsewhere is left
        // alone.
        if (AppVarManager.getInstance().getQrCodeState() == 1) {
            AppVarManager.getInstance().setQrCodeState(0);
        }
        // Runs on every destroy except the finish after a confirmed payment. It posts the
        // cancel request for orderId even when orderId is null or no QR code was fetched.
        if (!paymentConfirmed) {
            reportOrder(orderId);
        }
    }

    /**
     * 获取店铺信息
     */
    private void loadStoreInfo() {

        // The store is looked up by the logged-in user's store id; only its name and logo are
        // used.
        HttpRequester.getInstance(this).get(ApiClient.getInstance().getStoreInfo(AppVarManager.getInstance().getLoginUser().getStore_id()), new ResponseCallbacks.ResponseCallback() {

            @Override
            public void onFailure(Object response) {
                //返回失败
                String  result=((String) response);
                handleFailure(result);
            }

            @Override
            public void onSuccess(Object response) {
                //返回成功
                String result=((String) response);
                handleSuccess(result);
            }

            public void handleSuccess(final String response) {
                try {
                    Gson gson = new Gson();
                    DataEntity<StoreImagesEntity<Store, ArrayList<Image>>> baseData = gson.fromJson(response,
                            new TypeToken<DataEntity<StoreImagesEntity<Store, ArrayList<Image>>>>() {
                            }.getType());
                    // Every level of the reply is null-checked. JSON of the wrong shape throws and
                    // is shown as an error toast with the exception message.
                    if (baseData != null && baseData.getErrorCode() == 0 && baseData.getData() != null && baseData.getData().getStore() != null) {

                        barcodeTextView.setText(baseData.getData().getStore().getStore_name());
                        ImageLoader.getInstance().displayImage(baseData.getData().getStore().getLogo_img(), albumView,
                                displayOptions);
                    }

                } catch (Exception e) {
                    Toast.makeText(AlipayQrCodeActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            }

            public void handleFailure(String msg) {
                Toast.makeText(AlipayQrCodeActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

        });

    }

    private void buildImageOptions() {
        // Sets a loading placeholder, a failure image for an empty or failed URI, memory and disk
        // caching, EXIF orientation, a 200 ms delay before loading, and corners rounded with a 5
        // pixel radius for the store logo.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_loading)
                .showImageForEmptyUri(R.drawable.icon_loading_fail).showImageOnFail(R.drawable.icon_loading_fail)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).delayBeforeLoading(200)
                .displayer(new RoundedBitmapDisplayer(5)).build();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intent i;
        switch  (keyCode){
            // Replaces BaseActivity's back handling with the same action as the back view. Every
            // other key goes to the superclass.
            case KeyEvent.KEYCODE_BACK:
                i = new Intent(context, ReceivablesActivity.class);
                startActivity(i);
                finish();
                break;

            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
