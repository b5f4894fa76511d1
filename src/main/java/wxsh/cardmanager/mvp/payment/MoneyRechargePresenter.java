/*
 * Drives a recharge and payment screen: it loads store goods or the prepaid balance, creates
 * orders by good or by amount, fetches signed payment data, reports payment results to the server
 * and handles store renewal fees. Each public method first checks connectivity, then sends one
 * request through httpClient and turns the reply into a single MoneyRechargeView callback. The
 * WeChat path keeps state across calls: requestWeChatPay stores the prepay id that confirmPrepay
 * later sends and hands back. Callbacks return early when no view is attached, so replies that
 * arrive then are dropped.
 */
package wxsh.cardmanager.mvp.payment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.constants.Build;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import wxsh.cardmanager.BaseApplication;
import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.WebInfo;
import wxsh.cardmanager.beans.industry.PaymentBackupMoneyPrepayEntity;
import wxsh.cardmanager.beans.industry.PaymentProductGoodEntity;
import wxsh.cardmanager.beans.industry.PaymentProductInfoEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.ToastUtil;

public class MoneyRechargePresenter extends BasePresenter<MoneyRechargeView> {

    /**
     * Set only by a successful requestWeChatPay reply and read by confirmPrepay; calling
     * confirmPrepay first sends no prepay_id and passes null to onPrepayIdReady.
     */
    private String prepayId;
    /**
     * Created once per presenter from the application instance and shared by registerWxApp,
     * checkWeChatAndOpen and requestWeChatPay.
     */
    private com.tencent.mm.opensdk.openapi.IWXAPI wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(BaseApplication.getInstance(), "YOUR_WECHAT_APP_ID");

    /**
     * Attaches the view at construction, so requests can report to it straight away.
     */
    public MoneyRechargePresenter(MoneyRechargeView view) {
        attachView(view);
    }

    public void registerWxApp() {
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Requests the store service list for the given user type; offline, only
     * showNetworkUnavailable is called and nothing is sent. A reply parses into a DataEntity
     * wrapping product info and its goods list, and only ErrorCode 0 with non-null Data counts as
     * success.
     */
    public void loadProductInfo(String AppuserType) {
        if (!isNetworkConnected()) {
            if (view == null) return;
            view.showNetworkUnavailable();
            return;
        }
        wxsh.cardmanager.http.client.RequestParams jsonParams = new wxsh.cardmanager.http.client.RequestParams();
        jsonParams.put("type", AppuserType);

        // The store id is not sent here; only the type parameter goes out.
        httpClient.get(ApiClient.getInstance().getStoreService(), jsonParams, new ResponseCallbacks.ResponseCallback<String>() {
            @Override
            public void onFailure(String content) {
                if (view != null) view.showError(content);
            }

            @Override
            public void onSuccess(String content) {
                if (view == null) return;
                DataEntity<PaymentProductInfoEntity<ArrayList<PaymentProductGoodEntity>>> productInfoEntity = null;
                try {
                    productInfoEntity = new Gson()
                            .fromJson(content,
                                    new TypeToken<DataEntity<PaymentProductInfoEntity<ArrayList<PaymentProductGoodEntity>>>>() {
                                    }.getType());
                    // For example, a body with ErrorCode 5 ends in showError("5"), and an empty
                    // body parses to null and shows the fixed fallback text instead.
                    if (productInfoEntity == null || productInfoEntity.getErrorCode() != 0
                            || productInfoEntity.getData() == null) {
                        String errorCode = productInfoEntity != null ? String.valueOf(productInfoEntity.getErrorCode())
                                : "mDataEntity为空";
                        view.showError(errorCode);
                    } else {
                        // Both arguments come from the same Data object: the info itself and its
                        // goods list.
                        view.showProductInfo(productInfoEntity.getData(), productInfoEntity.getData().getGoods());
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON shows the raw reply text.
                    view.showError(content);
                }
            }
        });
    }

    /**
     * Fetches the store balance with no parameters, then calls showProductInfo just as
     * loadProductInfo does, so the view renders either source through one method.
     */
    public void loadPrepayInfo() {
        if (!isNetworkConnected()) {
            if (view == null) return;
            view.showNetworkUnavailable();
            return;
        }
        wxsh.cardmanager.http.client.RequestParams jsonParams = new wxsh.cardmanager.http.client.RequestParams();

        httpClient.get(ApiClient.getInstance().getPrepay(), jsonParams, new ResponseCallbacks.ResponseCallback<String>() {
            @Override
            public void onFailure(String content) {
                if (view != null) view.showError("请求服务器的余额出错!" + " response = " + content);
            }

            @Override
            public void onSuccess(String content) {
                if (view == null) return;

                DataEntity<PaymentBackupMoneyPrepayEntity> mDataEntity;
                try {
                    mDataEntity = new Gson().fromJson(content
                            , new TypeToken<DataEntity<PaymentBackupMoneyPrepayEntity>>() {
                            }.getType());
                } catch (JsonSyntaxException e) {
                    view.showError(content);
                    return;
                }
                // Same rule as loadProductInfo: anything but ErrorCode 0 with Data present is
                // shown as the code or the fallback text.
                if (mDataEntity == null || mDataEntity.getErrorCode() != 0
                        || mDataEntity.getData() == null) {
                    String errorcode = mDataEntity != null
                            ? String.valueOf(mDataEntity.getErrorCode()) : "mDataEntity为空";
                    view.showError(errorcode);
                } else {
                    // The goods offered here come from createMockGoods, not from the reply; only
                    // the store name and balance are taken from the server.
                    ArrayList<PaymentProductGoodEntity> goods = createMockGoods();
                    PaymentProductInfoEntity<ArrayList<PaymentProductGoodEntity>> productInfo =
                            new PaymentProductInfoEntity<>();
                    productInfo.setStore_name(mDataEntity.getData().getStore_name());
                    // The balance from allmoney is stored in the laveqty field of the new info
                    // object.
                    productInfo.setLaveqty(mDataEntity.getData().getAllmoney());
                    view.showProductInfo(productInfo, goods);
                }

            }
        });
    }

    /**
     * Builds four goods priced 0.01 times one to four; index 0 gives price 0.01, description
     * "0.01元" and name "元". Descriptions use Java's default text for the computed double.
     */
    private ArrayList<PaymentProductGoodEntity> createMockGoods() {
        ArrayList<PaymentProductGoodEntity> list = new ArrayList<>();
        for (int index = 0; index < 4; index++) {
            PaymentProductGoodEntity good = new PaymentProductGoodEntity();
            double price = 0.01 * (index + 1);
            good.setPrice(price);
            good.setGoods_desc(price + "元");
            good.setGoods_name("元");
            list.add(good);
        }
        return list;
    }


    /**
     * Creates an order for one good and reports the returned OrderID through onOrderCreated.
     */
    public void createOrderByGoodId(String good_id) {
        if (!isNetworkConnected()) {
            if (view == null) return;
            view.showNetworkUnavailable();
            return;
        }
        wxsh.cardmanager.http.client.RequestParams jsonParams = new wxsh.cardmanager.http.client.RequestParams();
        jsonParams.put("good_id", good_id);

        httpClient.get(ApiClient.getInstance().createStoreService(), jsonParams, new ResponseCallbacks.ResponseCallback<String>() {
            @Override
            public void onFailure(String content) {
                if (view == null) return;
                view.showError("请求服务器数据出错:" + content);
            }

            @Override
            public void onSuccess(String content) {
                if (view == null) return;
                try {
                    JSONObject object = new JSONObject(content);
                    // ErrorCode is compared as text with "0"; a missing ErrorCode, Data or OrderID
                    // key throws JSONException, whose message goes to showError.
                    String errorCode = object.getString("ErrorCode");
                    if ("0".equals(errorCode)) {
                        JSONObject dataJO = object.getJSONObject("Data");
                        String orderId = dataJO.getString("OrderID");
                        // An empty OrderID in a success reply is still reported as an error.
                        if (!StringUtils.isEmpty(orderId)) {
                            view.onOrderCreated(orderId);
                        } else {
                            view.showError("orderId为空");
                        }
                    } else {
                        // The code is read again for the message; for example, ErrorCode 7 shows
                        // "错误码 = 7".
                        view.showError("错误码 = " + object.getString("ErrorCode"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    view.showError(e.getMessage());
                }
            }
        });
    }


    /**
     * Same reply handling as createOrderByGoodId, but the order is for a free amount sent as the
     * money parameter to the recharge prepay endpoint.
     */
    public void createOrderByMoney(String money) {
        if (!isNetworkConnected()) {
            if (view == null) return;
            view.showNetworkUnavailable();
            return;
        }
        wxsh.cardmanager.http.client.RequestParams jsonParams = new wxsh.cardmanager.http.client.RequestParams();
        jsonParams.put("money", money);

        httpClient.get(ApiClient.getInstance().createRechargePrepay(), jsonParams, new ResponseCallbacks.ResponseCallback<String>() {
            @Override
            public void onFailure(String content) {
                if (view == null) return;
                view.showError("请求服务器数据出错:" + content);
            }

            @Override
            public void onSuccess(String content) {
                if (view == null) return;
                try {
                    JSONObject object = new JSONObject(content);
                    String errorCode = object.getString("ErrorCode");
                    if ("0".equals(errorCode)) {
                        JSONObject dataJO = object.getJSONObject("Data");
                        String orderId = dataJO.getString("OrderID");
                        if (!StringUtils.isEmpty(orderId)) {
                            view.onOrderCreated(orderId);
                        } else {
                            view.showError("orderId为空");
                        }
                    } else {
                        view.showError("错误码 = " + object.getString("ErrorCode"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    view.showError(e.getMessage());
                }
            }
        });
    }

    /**
     * Asks the server to sign a WeChat payment for the order, then builds the payment request from
     * the signed fields. total_fee fills both amount slots and the store id is the saved value.
     */
    public void requestWeChatPay(String orderId, String total_fee) {
        if (!isNetworkConnected()) {
            if (view == null) return;
            view.showNetworkUnavailable();
            return;
        }
        String StoreID = AppVarManager.getInstance().getStoreIdSaved();
        String url = ApiClient.getInstance().getWeiXinSignInfoWithType(StoreID, orderId, total_fee, total_fee,
                "001");
        // The signing parameters travel in the URL built above, so no RequestParams are posted.
        httpClient.post(url, new ResponseCallbacks.ResponseCallback<String>() {
            @Override
            public void onFailure(String content) {
                if (view == null) return;
                view.showError("微信支付第2步失败。" + content);
            }

            @Override
            public void onSuccess(String content) {
                DataEntity<WebInfo> dataEntity;
                try {
                    dataEntity = new Gson()
                            .fromJson(content,
                                    new TypeToken<DataEntity<WebInfo>>() {
                                    }.getType());
                } catch (JsonSyntaxException e) {
                    if (view != null) view.showError("微信支付第2步失败。" + content);
                    return;
                }
                // Only a reply with Data proceeds; a parsed reply without it fires no callback.
                if (dataEntity != null && dataEntity.getData() != null) {
                    // Its toasts may appear, but the request below is built and passed to wxApi
                    // either way.
                    checkWeChatAndOpen(dataEntity.getData().getAppid());
                    // Fields appId to extData are filled in order with the app id, partner id, prepay id,
                    // nonce, timestamp, the fixed "Sign=WXPay" value, the signature and a fixed
                    // "app data" string.
                    com.tencent.mm.opensdk.modelpay.PayReq req = new com.tencent.mm.opensdk.modelpay.PayReq();
                    req.appId = dataEntity.getData().getAppid();
                    // Kept for a later confirmPrepay call.
                    prepayId = dataEntity.getData().getPrepayid();
                    req.partnerId = dataEntity.getData().getPartnerid();
                    req.prepayId = dataEntity.getData().getPrepayid();
                    req.nonceStr = dataEntity.getData().getNoncestr();
                    req.timeStamp = dataEntity.getData().getTimestamp();
                    req.packageValue = "Sign=WXPay";
                    req.sign = dataEntity.getData().getSign();
                    req.extData = "app data";
                    wxApi.sendReq(req);
                }
            }
        });
    }

    /**
     * Requests a signed order string for the order and hands it to onOrderStringReady, again
     * sending total_fee twice. The store id comes from getStoreId rather than the saved id used by
     * requestWeChatPay.
     */
    public void requestOrderString(String orderId, String total_fee) {
        if (!isNetworkConnected()) {
            if (view == null) return;
            view.showNetworkUnavailable();
            return;
        }
        String StoreID = AppVarManager.getInstance().getStoreId();
        String url = ApiClient.getInstance().getSignOrderInfoWithType(StoreID, orderId, total_fee, total_fee,
                "001");
        httpClient.post(url, new ResponseCallbacks.ResponseCallback<String>() {
            @Override
            public void onFailure(String content) {
                if (view == null) return;
                view.showError("支付流程第2步失败。" + content);
            }

            @Override
            public void onSuccess(String content) {
                if (view == null) return;
                try {
                    DataEntity<WebInfo> dataEntity = new Gson()
                            .fromJson(content,
                                    new TypeToken<DataEntity<WebInfo>>() {
                                    }.getType());
                    // A reply without Data produces no callback, and parse errors are printed
                    // and shown.
                    if (dataEntity.getData() != null) {
                        String orderString = dataEntity.getData().getOrder_str();
                        view.onOrderStringReady(orderString);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showError("支付流程第2步失败。" + e.getMessage());
                }
            }
        });
    }

    /**
     * Shows one of two toasts unless wxApi.isWXAppInstalled() is true and wxApi.getWXAppSupportAPI() reaches the threshold below,
     * in which case appId is passed to wxApi.registerApp.
     */
    private void checkWeChatAndOpen(String appId) {

        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.show(BaseApplication.getInstance().getResources().getString(R.string.empty_share_weixin));
        } else if (wxApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT) {
            wxApi.registerApp(appId);
        } else {
            ToastUtil.show(BaseApplication.getInstance().getResources().getString(R.string.empty_share_weixinversion));
        }
    }

    /**
     * Sends the saved store id, plus the stored prepay id when known, to the WeChat result sync
     * endpoint. A reply with Data returns the stored prepay id through onPrepayIdReady; parse
     * failures show the exception message.
     */
    public void confirmPrepay() {
        if (!isNetworkConnected()) {
            if (view == null) return;
            view.showNetworkUnavailable();
            return;
        }

        wxsh.cardmanager.http.client.RequestParams jsonParams = new wxsh.cardmanager.http.client.RequestParams();
        jsonParams.put("store_id", AppVarManager.getInstance().getStoreIdSaved());
        // Skipped when no WeChat payment has been signed through this presenter, so the request
        // then carries only store_id.
        if (!StringUtils.isEmpty(prepayId)) {
            jsonParams.put("prepay_id", prepayId);
        }
        httpClient.get(ApiClient.getInstance().syncWeiXinPayResult(), jsonParams, new ResponseCallbacks.ResponseCallback<String>() {
            @Override
            public void onFailure(String content) {
                if (view == null) return;
                view.showError("请求服务器失败," + content);
            }

            @Override
            public void onSuccess(String content) {
                if (view == null) return;
                try {
                    DataEntity<WebInfo> baseEntity = new Gson()
                            .fromJson(content, new TypeToken<DataEntity<WebInfo>>() {
                            }.getType());
                    if (baseEntity.getData() != null) {
                        view.onPrepayIdReady(prepayId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showError(e.getMessage());
                }


            }
        });
    }

    /**
     * Reports a payment outcome using the order number from productInfo, then pulls the trade
     * number out of successMessage. A null status goes through String.valueOf and is sent as the
     * text "null".
     */
    public void reportPayResult(PaymentProductInfoEntity productInfo, String status, String failureMessage, String successMessage) {
        if (!isNetworkConnected()) {
            if (view == null) return;
            view.showNetworkUnavailable();
            return;
        }
        wxsh.cardmanager.http.client.RequestParams jsonParams = new wxsh.cardmanager.http.client.RequestParams();
        jsonParams.put("status", String.valueOf(status));
        jsonParams.put("store_id", AppVarManager.getInstance().getStoreId());
        jsonParams.put("order_string", productInfo.getPayOrderNo());
        jsonParams.put("ErrorMessage", failureMessage);
        jsonParams.put("SuccessMessage", successMessage);

        httpClient.get(ApiClient.getInstance().syncPayResult(), jsonParams, new ResponseCallbacks.ResponseCallback<String>() {
            @Override
            public void onFailure(String content) {
                if (view == null) return;
                view.showError("支付流程第3步失败。" + content);
            }

            @Override
            public void onSuccess(String content) {
                if (view == null) return;
                try {
                    DataEntity<WebInfo> dataEntity = new Gson()
                            .fromJson(content, new TypeToken<DataEntity<WebInfo>>() {
                            }.getType());
                    if (dataEntity.getData() != null) {
                        String json = successMessage;
                        // Fewer than two pairs, a null message or a pair without "=" throws inside
                        // the try; the exception is only printed and no callback fires.
                        String[] split = json.split("&");
                        // the second-to-last "key=value" pair holds the trade number
                        String trade_property = split[split.length - 2];
                        // Takes the text after the first "="; for example,
                        // "a=1&trade_no=T9&sign=x" gives the pair "trade_no=T9" and "T9" reaches
                        // onTradeNoReady.
                        String ticket = trade_property.split("=")[1];
                        view.onTradeNoReady(ticket);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 提交支付
     */
    public void submitPayment(String pay_type, String good_id, String orderId, String name, String payOrderId) {

        // Submits the payment for a good with an empty qty and the name sent as type; any
        // successful reply calls onPaySuccess without reading the body.
        if (!isNetworkConnected()) {
            if (view == null) return;
            view.showNetworkUnavailable();
            return;
        }
        wxsh.cardmanager.http.client.RequestParams jsonParams = new wxsh.cardmanager.http.client.RequestParams();
        jsonParams.put("pay_type", pay_type);
        jsonParams.put("good_id", good_id);
        jsonParams.put("qty", "");
        jsonParams.put("type", name);
        jsonParams.put("order_id", orderId);
        jsonParams.put("payorder_id", payOrderId);

        httpClient.get(ApiClient.getInstance().renewStoreService(), jsonParams, new ResponseCallbacks.ResponseCallback<String>() {
            @Override
            public void onFailure(String content) {
                if (view == null) return;
                try {
                    // The failure body is read as a DataEntity to show its ErrorMessage; a body
                    // that fails to parse, or parses to null, falls back to the raw text.
                    DataEntity baseEntity = new Gson().fromJson(content, new TypeToken<DataEntity>() {
                    }.getType());
                    view.showError(baseEntity.getErrorMessage());

                } catch (Exception e) {
                    view.showError(content);
                }
            }

            @Override
            public void onSuccess(String content) {
                if (view == null) return;
                view.onPaySuccess();
            }
        });
    }


    /**
     * Sends the pay type and both order ids to the recharge prepay endpoint; success uses the same
     * onPaySuccess as submitPayment, so the view cannot tell the two apart.
     */
    public void cancelPayment(String pay_type, String orderId, String payOrderId) {
        if (!isNetworkConnected()) {
            if (view == null) return;
            view.showNetworkUnavailable();
            return;
        }
        wxsh.cardmanager.http.client.RequestParams jsonParams = new wxsh.cardmanager.http.client.RequestParams();
        jsonParams.put("pay_type", pay_type);
        jsonParams.put("order_id", orderId);
        jsonParams.put("payorder_id", payOrderId);

        httpClient.get(ApiClient.getInstance().rechargePrepay(), jsonParams, new ResponseCallbacks.ResponseCallback<String>() {
            @Override
            public void onFailure(String content) {
                if (view == null) return;
                view.showError(content);
            }

            @Override
            public void onSuccess(String content) {
                if (view == null) return;
                view.onPaySuccess();
            }
        });
    }


    /**
     * Posts a renewal request for the given store and quantity; any successful reply calls
     * onRenewSuccess.
     */
    public void queryRenewFee(String fstoreId, String renewFeeQty) {
        if (!isNetworkConnected()) {
            if (view == null) return;
            view.showNetworkUnavailable();
            return;
        }
        wxsh.cardmanager.http.client.RequestParams jsonParams = new wxsh.cardmanager.http.client.RequestParams();
        jsonParams.put("fstore_id", fstoreId);
        jsonParams.put("renewfeeqty", renewFeeQty);

        httpClient.post(ApiClient.getInstance().renewFriendFee(), jsonParams, new ResponseCallbacks.ResponseCallback<String>() {
            @Override
            public void onFailure(String content) {
                if (view == null) return;
                JSONObject jsonObject = null;
                JSONObject dataJo = null;
                try {
                    jsonObject = new JSONObject(content);
                    // Data is read before the code is checked, so a failure body without a Data
                    // object lands in the catch and shows the fixed renewal-failure text whatever
                    // its ErrorCode.
                    dataJo = jsonObject.getJSONObject("Data");
                    // ErrorCode 39 is the one failure not shown as an error: for example,
                    // {"ErrorCode":39,"Data":{"money":12.5}} leads to showRenewMoney(12.5), while
                    // any other code shows the raw body.
                    if (jsonObject.getInt("ErrorCode") != 39) {
                        view.showError(content);
                    } else {

                        double money = dataJo.getDouble("money");
                        view.showRenewMoney(money);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.showError("续费失败");
                }
            }

            @Override
            public void onSuccess(String content) {
                if (view == null) return;
                view.onRenewSuccess();
            }
        });
    }

    /**
     * Same endpoint and reply handling as queryRenewFee, with message_id added to the request.
     */
    public void confirmRenewFee(String fstoreId, String renewFeeQty, String message_id) {
        if (!isNetworkConnected()) {
            if (view == null) return;
            view.showNetworkUnavailable();
            return;
        }
        wxsh.cardmanager.http.client.RequestParams jsonParams = new wxsh.cardmanager.http.client.RequestParams();
        jsonParams.put("fstore_id", fstoreId);
        jsonParams.put("message_id", message_id);
        jsonParams.put("renewfeeqty", renewFeeQty);

        httpClient.post(ApiClient.getInstance().renewFriendFee(), jsonParams, new ResponseCallbacks.ResponseCallback<String>() {
            @Override
            public void onFailure(String content) {
                if (view == null) return;
                JSONObject jsonObject = null;
                JSONObject dataJo = null;
                try {
                    jsonObject = new JSONObject(content);
                    dataJo = jsonObject.getJSONObject("Data");
                    if (jsonObject.getInt("ErrorCode") != 39) {
                        view.showError(content);
                    } else {
                        double money = dataJo.getDouble("money");
                        view.showRenewMoney(money);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.showError("续费失败");
                }
            }

            @Override
            public void onSuccess(String content) {
                if (view == null) return;
                view.onRenewSuccess();
            }
        });
    }
}
