/*
 * Shows the line items of one stock check, whose check_id comes from the starting Intent. onCreate
 * sends the bd-store id, the inventory store id and the check_id to the getCheckByBillNo endpoint
 * through HttpRequester. The response string is parsed by Gson into
 * DataEntity<BaseBeanEntityFormat>, and its check bill list is given to a new
 * MakeInventoryDetailAdapter. Every failure path ends in a toast.
 */
package wxsh.cardmanager.ui.inventory;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BaseBeanEntityFormat;
import wxsh.cardmanager.beans.inventorymodel.MakeInventoryRecodeDetail;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.mvp.inventory.InventoryRecordView;
import wxsh.cardmanager.ui.BaseActivity;
import wxsh.cardmanager.ui.adapter.MakeInventoryDetailAdapter;
import wxsh.cardmanager.util.AppVarManager;

/**
 * 盘点记录明细：商品的系统库存、实盘数量与损溢
 */
public class InventoryRecordActivity extends BaseActivity implements InventoryRecordView, View.OnClickListener {

	private ListView mListView;
	private String mCheckId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inventory_record);
		mCheckId = getIntent().getStringExtra("check_id");
		((TextView) findViewById(R.id.commonbar_title)).setText("盘点单 " + (mCheckId == null ? "" : mCheckId));
		findViewById(R.id.commonbar_back).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.activity_inventory_record_listview);
		// Runs only from onCreate, so the records are not refreshed after the screen is first
		// shown.
		requestRecords();
	}

	private void requestRecords() {
		RequestParams params = new RequestParams();
		params.put("bdstore_id", String.valueOf(AppVarManager.getInstance().getBdStore().getId()));
		params.put("store_id", String.valueOf(AppVarManager.getInstance().getInventoryStore().getId()));
		params.put("check_id", mCheckId);
		showLoadingWithMessage(getResources().getString(R.string.progress_loading));
		HttpRequester.getInstance(this).request(ApiClient.getInstance().getCheckByBillNo(), params,
				new ResponseCallbacks.ResponseCallback() {

					@Override
					public void onSuccess(Object result) {
						dismissProgress();
						try {
							// The anonymous TypeToken keeps the generic parameter, so Gson can
							// fill the nested data object.
							DataEntity<BaseBeanEntityFormat> entity = new Gson().fromJson((String) result,
									new TypeToken<DataEntity<BaseBeanEntityFormat>>() {
									}.getType());
							// Records are shown only when errorCode is 0 and both data and its
							// check bill list are present. Otherwise the server message is
							// toasted, or the parse message when nothing was parsed.
							if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null
									&& entity.getData().getCheckBill() != null) {
								showRecords(entity.getData().getCheckBill());
							} else {
								showError(entity == null ? "数据解析失败，请重试" : entity.getErrorMessage());
							}
						} catch (Exception e) {
							// Reached on malformed JSON or a non-String result; the user sees a
							// toast instead of a crash.
							e.printStackTrace();
							showError("数据解析失败，请重试");
						}
					}

					@Override
					public void onFailure(Object result) {
						dismissProgress();
						showError((String) result);
					}
				});
	}

	@Override
	public void showRecords(List<MakeInventoryRecodeDetail> lists) {
		mListView.setAdapter(new MakeInventoryDetailAdapter(this, lists));
	}

	@Override
	public void showError(String error) {
		showToast(error);
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view registered with this listener, so any click closes the
		// screen.
		finish();
	}
}
