/*
 * Asks for the food service address, tests it, and saves it only after the test answers with error
 * code 0. On save, trailing slashes are stripped and testHost calls the test URL built from that
 * host. On success the host is stored through FoodAccountManager, the ordering screen opens and
 * this screen closes. Any failure keeps the stored host unchanged.
 */
package wxsh.cardmanager.ui.food_accounts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.config.AppConstants;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.ui.BaseActivity;
import wxsh.cardmanager.util.StringUtils;

/**
 * 设置餐饮服务地址：测试连通后保存，进入餐饮点单
 */
public class SetServiceHostActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEtHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setservicehost);
		((TextView) findViewById(R.id.commonbar_title)).setText("餐饮服务地址");
		mEtHost = (EditText) findViewById(R.id.activity_setservicehost_host);
		findViewById(R.id.commonbar_back).setOnClickListener(this);
		findViewById(R.id.activity_setservicehost_save).setOnClickListener(this);
		// Prefills the field with the host that is currently saved.
		mEtHost.setText(AppConstants.getServiceHost());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commonbar_back:
			finish();
			break;
		case R.id.activity_setservicehost_save:
			String host = mEtHost.getText().toString().trim();
			if (StringUtils.isEmpty(host)) {
				showToast("请输入服务地址");
				return;
			}
			// Strips every trailing slash, so host:8080// becomes host:8080.
			while (host.endsWith("/")) {
				host = host.substring(0, host.length() - 1);
			}
			testHost(host);
			break;
		}
	}

	private void testHost(final String host) {
		showLoadingWithMessage("正在连接服务...");
		HttpRequester.getInstance(this).getString(ApiClient.getInstance().buildFoodTestUrl(host),
				new ResponseCallbacks.ResponseCallback() {

					@Override
					public void onSuccess(Object result) {
						dismissProgress();
						BaseEntity entity = null;
						try {
							// A body that is not JSON throws and leaves entity null, which is
							// reported the same way as a non-zero error code.
							entity = new Gson().fromJson((String) result, BaseEntity.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (entity == null || entity.getErrorCode() != 0) {
							showToast("服务地址不可用，请检查后重试");
							return;
						}
						// The host is saved only after a successful test, so an address that fails
						// the test is never stored.
						FoodAccountManager.getInstance().setServiceHost(host);
						startActivity(new Intent(SetServiceHostActivity.this, CheckoutDemoFoodAccountActivity.class));
						finish();
					}

					@Override
					public void onFailure(Object result) {
						dismissProgress();
						showToast("服务地址不可用：" + result);
					}
				});
	}
}
