/*
 * Receives callbacks from the WeChat open SDK for share and login requests and turns each response
 * into a broadcast before finishing. The API object is created in onCreate and reused in
 * onNewIntent, so both launch paths hand their intent to onResp. Share results are broadcast only
 * on success. Login results broadcast the error code plus either the authorization code or a
 * message, scoped to this app's package.
 */
package wxsh.cardmanager.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import wxsh.cardmanager.ui.BaseActivity;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;

    private String TAG = WXEntryActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent just handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    private void closeActivity() {
        this.finish();
    }

    /**
     * Incoming requests are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // 2: 发送消息到微信（分享）的响应
        if (resp.getType() == 2) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // 分享成功
                    sendBroadcast(new Intent().setAction("wxsh.cardmanager.ACTION_SUCCESS").putExtra("share_way", "share_way_wx"));
                    break;
                default:
                    break;
            }
            // The activity closes for every share outcome, including failures that send no
            // broadcast.
            closeActivity();
        } else {
            // Every response whose type is not 2 is treated as a login response.
            SendAuth.Resp wxResp = (SendAuth.Resp) resp;
            Intent intent = new Intent("wxsh.cardmanager.wxapi.WXEntryActivity");
            // Setting the package limits delivery of this broadcast to receivers inside this app.
            intent.setPackage(getPackageName());
            String strErrMsg = "";
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // The code is passed on only when the returned state equals the value this app
                    // expects; otherwise nothing is sent and the activity stays open.
                    if (wxResp.state != null && "wxsh.cardmanager.wxapi".equals(wxResp.state)) {
                        intent.putExtra("wxErrCode", resp.errCode);
                        intent.putExtra("wxLoginCode", wxResp.code);
                        sendBroadcast(intent);
                        closeActivity();
                    }
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                case BaseResp.ErrCode.ERR_COMM:
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    strErrMsg = "登录出错，请再试一次";
                    intent.putExtra("wxErrCode", resp.errCode);
                    intent.putExtra("wxContent", strErrMsg);
                    sendBroadcast(intent);
                    closeActivity();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    strErrMsg = "抱歉，没有登录成功，再试一次吧！";
                    intent.putExtra("wxErrCode", resp.errCode);
                    intent.putExtra("wxContent", strErrMsg);
                    sendBroadcast(intent);
                    closeActivity();
                    break;
                // Any other error code sends nothing and leaves the activity open.
                default:
                    break;
            }
        }
    }

}
