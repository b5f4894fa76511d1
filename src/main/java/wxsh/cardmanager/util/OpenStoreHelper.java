/*
 * Checks the order string, hands it to Alipay's PayTask on a worker thread and parses the raw
 * reply with PayResult. Back on the UI thread it shows the outcome in a toast and, when the status
 * is 9000, finishes the activity.
 */
package wxsh.cardmanager.util;

import android.app.Activity;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import wxsh.cardmanager.beans.OpenStoreOrderInfo;

/**
 * Pays a store-opening order with Alipay (off the main thread) and reports the result.
 */
public class OpenStoreHelper {

	private final Activity activity;
	private final OpenStoreOrderInfo orderInfo;

	public OpenStoreHelper(Activity activity, OpenStoreOrderInfo orderInfo) {
		this.activity = activity;
		this.orderInfo = orderInfo;
	}

	public void start() {
		if (orderInfo == null || StringUtils.isEmpty(orderInfo.getOrder_str())) {
			Toast.makeText(activity, "订单信息有误", Toast.LENGTH_SHORT).show();
			return;
		}
		// PayTask.pay blocks until the user leaves the payment screen, so it can't run on the main
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String raw = new PayTask(activity).pay(orderInfo.getOrder_str(), true);
				final boolean paid = "9000".equals(new PayResult(raw).getResultStatus());
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, paid ? "支付成功" : "支付未完成", Toast.LENGTH_SHORT).show();
						if (paid) {
							activity.finish();
						}
					}
				});
			}
		}).start();
	}
}
