/*
 * Shows the store's invoice status from AppVarManager and, while none has been applied for, lets
 * staff enter five invoice fields and post them with the store id. showState maps the status code
 * to a label and hides the form for any applied status. submit checks that every field is filled,
 * posts the request, and on success records status "1" locally and calls showState again, which
 * removes the form.
 */
package wxsh.cardmanager.ui.alliance;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.LoginInfo;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.ui.BaseActivity;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtils;

/**
 * 发票申请: while the store's invoice status is "0" the staff fills in the invoice and sends the
 * application; afterwards the screen only shows how far it has got.
 */
public class InvoiceActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * FIELD_IDS and FIELD_KEYS are parallel: entry i of one is the input whose trimmed text is
	 * sent under entry i of the other, so both arrays must keep the same length and order.
	 */
	private static final int[] FIELD_IDS = { R.id.activity_invoice_title, R.id.activity_invoice_taxno,
			R.id.activity_invoice_receiver, R.id.activity_invoice_phone, R.id.activity_invoice_address };
	private static final String[] FIELD_KEYS = { "title", "tax_no", "receiver", "phone", "address" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice);
		findViewById(R.id.activity_invoice_backview).setOnClickListener(this);
		findViewById(R.id.activity_invoice_submit).setOnClickListener(this);
		showState();
	}

	private void showState() {
		LoginInfo.Invoice invoice = AppVarManager.getInstance().getInvoiceInfo();
		// When no invoice info is held, the status counts as "0", which falls through to "未申请"
		// below.
		String state = invoice == null ? "0" : invoice.getStatus();
		TextView stateView = (TextView) findViewById(R.id.activity_invoice_state);
		if ("1".equals(state) || "2".equals(state)) {
			stateView.setText("已申请");
		} else if ("3".equals(state)) {
			stateView.setText("发货中");
		} else if ("4".equals(state)) {
			stateView.setText("开票完成");
		} else {
			stateView.setText("未申请");
			// Only a status outside 1 to 4 returns here and leaves the form visible; every applied
			// status goes on to hide it.
			return;
		}
		findViewById(R.id.activity_invoice_form).setVisibility(View.GONE);
	}

	private void submit() {
		RequestParams params = new RequestParams();
		params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
		// Validation stops at the first empty field and nothing is sent, so a blank phone number
		// blocks the request even if the address is filled.
		for (int i = 0; i < FIELD_IDS.length; i++) {
			String value = ((EditText) findViewById(FIELD_IDS[i])).getText().toString().trim();
			if (StringUtils.isEmpty(value)) {
				Toast.makeText(this, "请填写完整的发票信息", Toast.LENGTH_SHORT).show();
				return;
			}
			params.put(FIELD_KEYS[i], value);
		}
		showProgressDiag(getResources().getString(R.string.progress_submit));
		HttpRequester.getInstance(this).postParams(ApiClient.getInstance().invoiceApplication(), params,
				new ResponseCallbacks.ResponseCallback<String>() {
					@Override
					public void onSuccess(String response) {
						cancelProgressDiag();
						try {
							BaseEntity entity = new Gson().fromJson(response, new TypeToken<BaseEntity>() {
							}.getType());
							// Only errorCode 0 counts as success; any other code shows the
							// server's message, and a null entity shows the generic prompt.
							if (entity != null && entity.getErrorCode() == 0) {
								Toast.makeText(mContext, "申请已提交", Toast.LENGTH_SHORT).show();
								// Storing status "1" locally means the next showState reads "已申请"
								// and hides the form without asking the server again.
								AppVarManager.getInstance().setInvoice(new Gson().fromJson("{\"status\":\"1\"}", LoginInfo.Invoice.class));
								showState();
								return;
							}
							Toast.makeText(mContext, entity == null ? getResources().getString(R.string.error_prompt) : entity.getErrorMessage(), Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							Toast.makeText(mContext, getResources().getString(R.string.error_prompt), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(String response) {
						cancelProgressDiag();
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Every click other than submit, which here is only the back view, closes the screen.
		if (v.getId() == R.id.activity_invoice_submit) {
			submit();
		} else {
			finish();
		}
	}
}
