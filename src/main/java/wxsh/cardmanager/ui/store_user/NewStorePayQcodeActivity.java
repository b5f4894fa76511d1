/*
 * Shows the logged-in store's name, fetches the store's pay code from the server and draws it as a
 * QR bitmap. The name comes from AppVarManager and is skipped when no store is set. requestPayCode
 * shows a progress dialog, and both HTTP callbacks cancel it before doing anything else. The back
 * view is the only click target, so onClick just closes the screen.
 */
package wxsh.cardmanager.ui.store_user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BaseData;
import wxsh.cardmanager.beans.Store;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.ui.BaseActivity;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.BitmapUtils;
import wxsh.cardmanager.util.StringUtils;

/**
 * 付款码: the store's pay code, drawn with ZXing from the code the server keeps for the store.
 */
public class NewStorePayQcodeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mIvQrcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_payqcode);
		mIvQrcode = (ImageView) findViewById(R.id.activity_store_payqcode_qrcode);
		findViewById(R.id.activity_store_payqcode_backview).setOnClickListener(this);
		Store store = AppVarManager.getInstance().getStore();
		if (store != null) {
			((TextView) findViewById(R.id.activity_store_payqcode_name)).setText(store.getStore_name());
		}
		requestPayCode();
	}

	private void requestPayCode() {
		showProgressDiag(getResources().getString(R.string.progress_loading));
		HttpRequester.getInstance(this).getString(ApiClient.getInstance().getStoreQrCode(), new ResponseCallbacks.ResponseCallback<String>() {
			@Override
			public void onSuccess(String response) {
				cancelProgressDiag();
				try {
					// The reply is parsed as DataEntity<BaseData>; a parse error is caught below
					// and ends in the same toast as a bad reply.
					DataEntity<BaseData> entity = new Gson().fromJson(response, new TypeToken<DataEntity<BaseData>>() {
					}.getType());
					// The code is drawn only when the reply parses, errorCode is 0 and QRCodeData
					// is non-empty. The return then skips the toast, and every other case falls
					// through to it.
					if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null
							&& !StringUtils.isEmpty(entity.getData().getQRCodeData())) {
						mIvQrcode.setImageBitmap(BitmapUtils.createQrBitmap(entity.getData().getQRCodeData()));
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Toast.makeText(mContext, getResources().getString(R.string.error_get_qrcode), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(String response) {
				cancelProgressDiag();
				// The failure text from the requester is shown as it is.
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
