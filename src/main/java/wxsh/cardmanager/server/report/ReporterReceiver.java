/*
 * Listens for one broadcast action and, when it arrives, uploads the saved exception log along
 * with the token and store id. The local file is deleted only after the server answers with error
 * code 0, so a failed or rejected upload keeps the log for the next broadcast.
 */
package wxsh.cardmanager.server.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.tsz.afinal.http.AjaxParams;

import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.util.AppVarManager;

public class ReporterReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		// Any other action is ignored. The work runs on a new thread, so file reading and request
		// setup stay off the thread that delivers the broadcast.
		if ("wxsh.cardmanager.server.report.notify.reportlog".equals(action)) {
			new Thread(){
				@Override
				public void run() {
					reportErrorLog(context);
				}
			}.start();
		}
	}
	
	public void reportErrorLog(final Context context) {
		String reportlog = ReportMessage.getInstance().readDataToReport(
				ReportMessage.REPORT_FILE_TYPE, context);
		// An empty or missing log sends no request at all.
		if (!TextUtils.isEmpty(reportlog)) {
			AjaxParams ajParams = new AjaxParams();
			ajParams.put("token", AppVarManager.getInstance().getToken());
			ajParams.put("store_id", String.valueOf(AppVarManager.getInstance().getmStaff().getStore_id()));
			ajParams.put("type", "1");
			ajParams.put("log", reportlog);
			
			Http.getInstance(context).postData(
					RequestBuilder.getInstance().getErrorReport(), ajParams,
					new RequestListener.OnResponseListener<String>() {
						@Override
						public void responseSuccess(String response) {
							try {
								BaseEntity mBaseEntity = new Gson()
										.fromJson(response,
												new TypeToken<BaseEntity>() {
												}.getType());
								// A parse failure or a nonzero code leaves the file in place; the
								// catch swallows malformed responses.
								if (mBaseEntity != null) {
									int code = mBaseEntity.getErrorCode();
									if (code == 0) {
										ReportMessage.getInstance()
												.ClearRunLogFiles(context,
														ReportMessage.REPORT_FILE_TYPE);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void responseError(String response) {
						}
					});
		}
	}

}
