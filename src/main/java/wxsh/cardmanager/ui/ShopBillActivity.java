/*
 * Fetches bill records page by page into mBills and shows them through BillRecordAdapter, with an
 * empty view when none arrive. onCreate opens a progress dialog and starts at page 1; each
 * successful page appends and, while pages remain, requests the next from inside its own callback,
 * so pages load strictly one after another. The dialog closes and the adapter is refreshed only
 * after the last page, a rejected response or a parse error.
 */
package wxsh.cardmanager.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BillItem;
import wxsh.cardmanager.beans.staticbean.BillsEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.ui.adapter.BillRecordAdapter;

/**
 * 店铺账单 (module 103): the store's settlement records with other stores, income and expense.
 */
public class ShopBillActivity extends BaseActivity implements View.OnClickListener {

	private ArrayList<BillItem> mBills = new ArrayList<BillItem>();
	private BillRecordAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_bill);
		findViewById(R.id.activity_shop_bill_backview).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.activity_shop_bill_listview);
		listView.setEmptyView(findViewById(R.id.activity_shop_bill_empty));
		mAdapter = new BillRecordAdapter(this, mBills);
		listView.setAdapter(mAdapter);
		showProgressDiag(getResources().getString(R.string.progress_loading));
		requestBills(1);
	}

	/** Loads page after page until the last one. */
	private void requestBills(final int page) {
		HttpRequester.getInstance(this).getString(ApiClient.getInstance().getVerificationList(0, 0, page),
				new ResponseCallbacks.ResponseCallback<String>() {
					@Override
					public void onSuccess(String response) {
						try {
							DataEntity<BillsEntity<ArrayList<BillItem>>> entity = new Gson().fromJson(response,
									new TypeToken<DataEntity<BillsEntity<ArrayList<BillItem>>>>() {
									}.getType());
							if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
								// Clearing on page 1 keeps a load from the start from duplicating
								// earlier rows.
								if (page == 1) {
									mBills.clear();
								}
								if (entity.getData().getBills() != null) {
									mBills.addAll(entity.getData().getBills());
								}
								// With pageCount 3 this chains pages 1, 2 and 3; the return leaves
								// the dialog up for the next page. A pageCount of 0 or 1 stops
								// after the first page.
								if (page < entity.getData().getPageCount()) {
									requestBills(page + 1);
									return;
								}
							}
						} catch (Exception e) {
							// A parse error still falls through to close the dialog and show what
							// was gathered so far.
							Toast.makeText(mContext, getResources().getString(R.string.error_prompt), Toast.LENGTH_SHORT).show();
						}
						cancelProgressDiag();
						mAdapter.setItems(mBills);
					}

					@Override
					public void onFailure(String response) {
						// A failed page closes the dialog and toasts the server text without
						// refreshing the list.
						cancelProgressDiag();
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
