package wxsh.cardmanager.server.push;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;

import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.MoneyUtil;
import wxsh.cardmanager.util.PrefsUtil;
import wxsh.cardmanager.util.StringUtils;

/**
 * Baidu push for the logged-in account: starts the push service and, once the service has
 * reported its channel (saved under "channelid"/"appid"), binds that channel to the staff
 * (isMember false) or member on the server.
 */
public class PushManager2 {

	public static void init(boolean isMember) {
		Context context = AppVarManager.getInstance().getBaseContext();
		PushManager.startWork(context, 0, MoneyUtil.getMetaData(context, "api_key"));
		bind(isMember);
	}

	public static void bind(boolean isMember) {
		Context context = AppVarManager.getInstance().getBaseContext();
		String channelId = PrefsUtil.getString(context, "channelid");
		AppVarManager avm = AppVarManager.getInstance();
		if (StringUtils.isEmpty(channelId) || (isMember ? avm.getMember() == null : avm.getStaff() == null)) {
			return;
		}
		String url = ApiClient.getInstance().registerBaiduAccount(channelId, PrefsUtil.getString(context, "appid"),
				isMember);
		Http.getInstance(context).getData(url, new RequestListener.OnResponseListener<String>() {
			@Override
			public void responseSuccess(String response) {
			}

			@Override
			public void responseError(String message) {
			}
		});
	}
}
