/*
 * Drives the package-purchase screen. It loads package info, creates an order for a chosen package
 * and fetches payment signing data for WeChat or the Ali path. It then queries, reports and
 * confirms the result, passing each server reply to a PaymentView. Every request goes through the
 * inherited httpClient with a callback whose onSuccess and onFailure cast the reply to String and
 * forward it to local handleSuccess or handleFailure helpers. The expected order is
 * loadPackageInfo, then createOrder (whose order id reaches the view through onOrderCreated), then
 * payByWeChat or payByAli with that id, then queryWeChatPayResult, reportPayResult and
 * confirmPayment. The prepayId field is the only state carried between calls.
 */
package wxsh.cardmanager.mvp.payment;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.constants.Build;

import org.json.JSONException;
import org.json.JSONObject;

import wxsh.cardmanager.BaseApplication;
import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.WebInfo;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.industry.PackageInfoAndRenewInfo;
import wxsh.cardmanager.beans.industry.PaymentProductInfoEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.ToastUtil;

public class PaymentPresenter extends BasePresenter<PaymentView> {

    /**
     * Set only in payByWeChat's success handler and read by queryWeChatPayResult, so a query made
     * before any WeChat sign reply sends no prepay_id and passes null back to the view.
     */
    private String prepayId;//微信下单时的prepayId
    /**
     * One WeChat SDK handle per presenter; registerApp, sendToWeChat and the PayReq dispatch in
     * payByWeChat all go through this same instance.
     */
    private com.tencent.mm.opensdk.openapi.IWXAPI wxApi;

    public PaymentPresenter(PaymentView view) {
        // createWXAPI builds the handle from the application instance and an app id string, the
        // same literal that registerApp uses; attachView runs afterwards, so view is set before
        // any request method can be called.
        wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(BaseApplication.getInstance(), "YOUR_WECHAT_APP_ID");
        attachView(view);
    }

    //微信拉起支付用-registerApp
    public void registerApp() {
        // Registers the fixed app id from construction; sendToWeChat registers again with the app
        // id returned by the server, so the id in effect is whichever registration ran last.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Requests packages for one category. When isViewAttached() reports false but view is still
     * set, the view is told showNoNetwork and no request is made.
     */
    public void loadPackageInfo(String category) {
        if (!isViewAttached()) {
            if(view == null) return;
            view.showNoNetwork();
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", category);
        httpClient.request(ApiClient.getInstance().getStoreSysPackage(),
                requestParams, new ResponseCallbacks.ResponseCallback() {
                    // Both callback branches cast the Object reply to String and delegate to the
                    // named helpers below; every request in this presenter repeats this pattern.
                    @Override
                    public void onFailure(Object errorResponse) {
                        handleFailure((String) errorResponse);
                    }

                    @Override
                    public void onSuccess(Object errorResponse) {
                        handleSuccess((String) errorResponse);
                    }

                    public void handleSuccess(String response) {
                        if(view == null) return;
                        // The anonymous TypeToken subclass keeps the generic argument, so Gson
                        // builds Data as a PackageInfoAndRenewInfo instead of a plain map.
                        DataEntity<PackageInfoAndRenewInfo> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<PackageInfoAndRenewInfo>>() {
                        }.getType());
                        if (mDataEntity != null) {
                            // Two error codes must both be 0: the envelope's and the one inside
                            // Data. For example, an envelope with ErrorCode 0 whose Data has
                            // ErrorCode 3 still reaches showError, and the text shown is the
                            // envelope's getErrorMessage, not one from Data.
                            if (mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
                                if (mDataEntity.getData().getErrorCode() == 0) {
                                    view.showPackageInfo(mDataEntity.getData());
                                } else {
                                    view.showError(mDataEntity.getErrorMessage());
                                }
                            } else {
                                view.showError(mDataEntity.getErrorMessage());
                            }
                        } else {
                            // Reached when fromJson yields null, as it does for a null response
                            // string.
                            view.showError("数据解析失败，请重试");
                        }
                    }

                    public void handleFailure(String response) {
                        if(view == null) return;
                        view.showError(response);
                    }

                });
    }

    /**
     * Creates an order for packageId and reads the reply with org.json rather than Gson. Only
     * ErrorCode "0" with a non-empty Data.OrderID reaches onOrderCreated; every other outcome goes
     * to showMessage.
     */
    public void createOrder(String packageId) {
        if (!isViewAttached()) {
            if(view == null) return;
            view.showNoNetwork();
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("package_id", packageId);
        httpClient.request(ApiClient.getInstance().createStoreSysPackage(),
                requestParams, new ResponseCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object errorResponse) {
                        handleFailure((String) errorResponse);
                    }

                    @Override
                    public void onSuccess(Object errorResponse) {
                        handleSuccess((String) errorResponse);
                    }

                    public void handleSuccess(String response) {
                        if (view == null) return;
                        try {
                            JSONObject js = new JSONObject(response);
                            // ErrorCode is compared as text through getString, which converts a
                            // numeric JSON 0 to "0", so both a number and a string in the reply
                            // match.
                            if ("0".equals(js.getString("ErrorCode"))) {
                                JSONObject jData = js.getJSONObject("Data");
                                String order_id = jData.getString("OrderID");
                                if (!StringUtils.isEmpty(order_id)) {
                                    Log.e("order_id", order_id);
                                    view.onOrderCreated(order_id);
                                } else {
                                    view.showMessage("orderId为空");
                                }
                            } else {
                                view.showMessage("错误码 = " + js.getString("ErrorCode"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            view.showMessage(e.getMessage());
                        }
                    }

                    public void handleFailure(String response) {
                        if (view == null) return;
                        view.showMessage("请求服务器数据出错:" + response);
                    }

                });
    }

    /**
     * Fetches WeChat signing data for the order and launches the WeChat client with it. storeId
     * comes from getStoreId here, while payByAli and reportPayResult use getStoreCode. order_id is
     * passed twice to the sign-info builder, and the request goes out as a prebuilt parameter
     * string instead of RequestParams.
     */
    public void payByWeChat(String packageId, String order_id) {
        String storeId = AppVarManager.getInstance().getStoreId();
        String params = ApiClient.getInstance().getWeiXinSignInfoWithType(storeId, packageId, order_id, order_id,"001");

        httpClient.request(params, new ResponseCallbacks.ResponseCallback() {

            @Override
            public void onFailure(Object errorResponse) {
                handleFailure((String) errorResponse);
            }

            @Override
            public void onSuccess(Object errorResponse) {
                handleSuccess((String) errorResponse);
            }

            public void handleSuccess(String response) {
                // Data carries every PayReq field. On success the view receives no callback;
                // control passes to the WeChat client through sendReq.
                DataEntity<WebInfo> mDataEntity;
                try {
                    mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<WebInfo>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    if (view != null) view.showMessage("requestPayByWX 失败。" + response);
                    return;
                }

                if (mDataEntity != null && mDataEntity.getData() != null) {
                    String app_id = mDataEntity.getData().getAppid();
                    // sendToWeChat runs first so the server's app id is registered before sendReq.
                    // When WeChat is missing or too old it only shows a toast, and the request
                    // below is still built and sent.
                    sendToWeChat(app_id);
                    com.tencent.mm.opensdk.modelpay.PayReq req = new com.tencent.mm.opensdk.modelpay.PayReq();
                    req.appId = mDataEntity.getData().getAppid();
                    // The prepay id is stored before sendReq, so a later queryWeChatPayResult
                    // refers to this payment.
                    prepayId = mDataEntity.getData().getPrepayid();
                    req.partnerId = mDataEntity.getData().getPartnerid();
                    req.prepayId = mDataEntity.getData().getPrepayid();
                    req.nonceStr = mDataEntity.getData().getNoncestr();
                    req.timeStamp = mDataEntity.getData().getTimestamp();
                    // packageValue is the fixed literal the WeChat pay request expects. sign is
                    // taken from the server reply, so the client computes no signature itself.
                    req.packageValue = "Sign=WXPay";
                    req.sign = mDataEntity.getData().getSign();
                    req.extData = "app data";
                    wxApi.sendReq(req);
                }
            }

            // Failure text is prefixed so it can be told apart from the Ali and result-query
            // failures shown through the same showMessage.
            public void handleFailure(String response) {
                if (view == null) return;
                view.showMessage("requestPayByWX 失败。" + response);
            }

        });
    }


    /**
     * Fetches a signed order string and hands it to the view through showAliOrder; unlike
     * payByWeChat, this presenter launches no payment client itself. A reply whose Data is null
     * leaves the view without any callback; a reply that fails to parse is shown through
     * showMessage.
     */
    public void payByAli(String packageId, String order_id) {
        String storeId = AppVarManager.getInstance().getStoreCode();
        String params = ApiClient.getInstance().getSignOrderInfoWithType(storeId, packageId, order_id, order_id,"001");

        httpClient.request(params, new ResponseCallbacks.ResponseCallback() {

            @Override
            public void onFailure(Object errorResponse) {
                handleFailure((String) errorResponse);
            }

            @Override
            public void onSuccess(Object errorResponse) {
                handleSuccess((String) errorResponse);
            }

            public void handleSuccess(String response) {
                if(view == null) return;
                try {
                    DataEntity<WebInfo> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<WebInfo>>() {
                    }.getType());
                    if (mDataEntity.getData() != null) {
                        String order_str = mDataEntity.getData().getOrder_str();
                        view.showAliOrder(order_str);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showMessage("requestPayByAli 失败。" + e.getMessage());
                }
            }

            public void handleFailure(String response) {
                if(view == null) return;
                view.showMessage("requestPayByAli 失败。" + response);
            }

        });
    }

    /**
     * 将该app注册到微信
     * */
    private void sendToWeChat(String appId) {
        // Registers appId only when WeChat is installed and reports a support-API level at or
        // above the threshold below. Otherwise one of two string-resource toasts shows which check
        // failed.
        if (wxApi.isWXAppInstalled()) {
            boolean isPaySupported = wxApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
            if (isPaySupported)
                wxApi.registerApp(appId);
            else
                ToastUtil.show(BaseApplication.getInstance().getResources().getString(R.string.empty_share_weixinversion));
        } else {
            ToastUtil.show(BaseApplication.getInstance().getResources().getString(R.string.empty_share_weixin));
        }
    }

    //查询微信支付结果
    public void queryWeChatPayResult() {
        // Asks the server to sync the WeChat result for the current store, adding prepay_id only
        // when payByWeChat has stored one. On a reply with non-null Data the view gets
        // onWeChatPrepayId with that stored id, not a value read from the reply.
        RequestParams requestParams = new RequestParams();
        String storeId = AppVarManager.getInstance().getStoreId();
        requestParams.put("store_id", storeId);
        if (!StringUtils.isEmpty(prepayId))
            requestParams.put("prepay_id", prepayId);

        httpClient.request(ApiClient.getInstance().syncWeiXinPayResult(),
                requestParams, new ResponseCallbacks.ResponseCallback() {

                    @Override
                    public void onFailure(Object errorResponse) {
                        handleFailure((String) errorResponse);
                    }

                    @Override
                    public void onSuccess(Object errorResponse) {
                        handleSuccess((String) errorResponse);
                    }

                    public void handleSuccess(String response) {
                        if(view == null) return;
                        try {
                            DataEntity<WebInfo> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<WebInfo>>() {
                            }.getType());
                            if (mDataEntity.getData() != null) {
                                view.onWeChatPrepayId(prepayId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void handleFailure(String response) {
                        if(view == null) return;
                        view.showMessage("payResultForWX 失败。" + response);
                    }

                });
    }


    //上报支付结果
    public void reportPayResult(PaymentProductInfoEntity mPaymentInfo, String status, final String errMsg, final String succssMsg) {
        // Reports the outcome for mPaymentInfo's pay order number along with both message texts.
        // The value later given to onWeChatPayResult is derived from succssMsg, not from the
        // server reply.
        RequestParams requestParams = new RequestParams();
        requestParams.put("status", String.valueOf(status));
        String storeId = AppVarManager.getInstance().getStoreCode();
        requestParams.put("store_id", storeId);
        requestParams.put("order_string", mPaymentInfo.getPayOrderNo());
        requestParams.put("ErrorMessage", errMsg);
        requestParams.put("SuccessMessage", succssMsg);

        httpClient.request(ApiClient.getInstance().syncPayResult(),
                requestParams, new ResponseCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object errorResponse) {
                        handleFailure((String) errorResponse);
                    }

                    @Override
                    public void onSuccess(Object errorResponse) {
                        handleSuccess((String) errorResponse);
                    }

                    public void handleSuccess(String response) {
                        if(view == null) return;
                        try {
                            DataEntity<WebInfo> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<WebInfo>>() {
                            }.getType());
                            if (mDataEntity.getData() != null) {
                                // succssMsg is read as key=value pairs joined by "&", and the
                                // value of the second-to-last pair is taken. For example
                                // "a=1&b=2&c=3" gives three pairs; index 1 is "b=2", so "2" is
                                // passed on. With fewer than two pairs, or no "=" in that pair,
                                // the indexing throws, the catch prints it and the view is not
                                // called.
                                String[] paramsArray = succssMsg.split("&");
                                String header = paramsArray[paramsArray.length - 2].split("=")[1];
                                view.onWeChatPayResult(header);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void handleFailure(String response) {
                        if(view == null) return;
                        view.showMessage("payResultForWX 失败。" + response);
                    }

                });
    }

    //确认支付
    public void confirmPayment(String payType, String packageId, String orderId, String payOrderId) {
        // Sends pay type, package id, order id and payment-order id. A reply delivered through
        // onSuccess leads to onPaymentConfirmed only when its ErrorCode is 0 (onSuccess also gets
        // ErrorCode 4); any other reply leads to onConfirmFailed.
        RequestParams requestParams = new RequestParams();
        requestParams.put("pay_type", payType);
        requestParams.put("package_id", packageId);
        requestParams.put("order_id", orderId);
        requestParams.put("payorder_id", payOrderId);

        httpClient.request(ApiClient.getInstance().payStoreSysPackage(),
                requestParams, new ResponseCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object errorResponse) {
                        handleFailure((String) errorResponse);
                    }

                    @Override
                    public void onSuccess(Object errorResponse) {
                        handleSuccess((String) errorResponse);
                    }

                    public void handleSuccess(String response) {
                        if(view == null) return;
                        BaseEntity entity = new Gson().fromJson(response, BaseEntity.class);
                        if (entity.getErrorCode() == 0) {
                            view.onPaymentConfirmed();
                        } else {
                            view.onConfirmFailed(entity.getErrorMessage());
                        }
                    }

                    public void handleFailure(String response) {
                        if(view == null) return;
                        view.onConfirmFailed(response);
                    }

                });
    }

}
