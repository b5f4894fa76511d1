/*
 * Lists the current store's discount activities: pages are fetched one after another into
 * mDiscounts, then flattened into two-line rows for a SimpleAdapter, and a row tap opens its link
 * in WebViewActivity. onCreate shows a progress dialog and asks for page 1; each page's callback
 * either requests the next page or, after the last one or an error, closes the dialog and rebuilds
 * the list. Rows and activities share indexes, which the click handler relies on.
 */
package wxsh.cardmanager.ui.active;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveDiscount;
import wxsh.cardmanager.beans.ActiveDiscountModel;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.ui.BaseActivity;
import wxsh.cardmanager.ui.WebViewActivity;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.DateUtil;
import wxsh.cardmanager.util.StringUtils;

/**
 * 满减活动 (module 405): the store's full-reduction activities with their order totals; a row opens
 * the activity page.
 */
public class DiscountListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView mListView;
	/**
	 * All loaded activities across pages; row i of the list is built from element i.
	 */
	private List<ActiveDiscount> mDiscounts = new ArrayList<ActiveDiscount>();
	/**
	 * Backing rows for SimpleAdapter, keyed "title" and "desc" to match the from-array in
	 * showDiscounts.
	 */
	private List<Map<String, String>> mRows = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_list);
		findViewById(R.id.activity_discount_list_backview).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.activity_discount_list_listview);
		mListView.setEmptyView(findViewById(R.id.activity_discount_list_empty));
		mListView.setOnItemClickListener(this);
		showProgressDiag(getResources().getString(R.string.progress_loading));
		requestDiscounts(1);
	}

	/** Loads page after page until the last one, then shows the whole list. */
	private void requestDiscounts(final int page) {
		// The store id comes from the staff record held by AppVarManager and is read again for
		// each page.
		String storeId = String.valueOf(AppVarManager.getInstance().getStaff().getStore_id());
		HttpRequester.getInstance(this).getString(ApiClient.getInstance().getDiscountListByStatus(0, storeId, page),
				new ResponseCallbacks.ResponseCallback<String>() {
					@Override
					public void onSuccess(String response) {
						try {
							DataEntity<ActiveDiscountModel> entity = new Gson().fromJson(response,
									new TypeToken<DataEntity<ActiveDiscountModel>>() {
									}.getType());
							if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
								// Clearing on page 1 keeps a fresh load from doubling the list.
								if (page == 1) {
									mDiscounts.clear();
								}
								if (entity.getData().getDiscountList() != null) {
									mDiscounts.addAll(entity.getData().getDiscountList());
								}
								// Recursion continues until page reaches pageCount; the early
								// return keeps the dialog open and defers showDiscounts until
								// every page is in.
								if (page < entity.getData().getPageCount()) {
									requestDiscounts(page + 1);
									return;
								}
							}
						} catch (Exception e) {
							Toast.makeText(mContext, getResources().getString(R.string.error_prompt), Toast.LENGTH_SHORT).show();
						}
						// A rejected response or parse error also reaches here, so whatever pages
						// did load are still shown.
						cancelProgressDiag();
						showDiscounts();
					}

					@Override
					public void onFailure(String response) {
						cancelProgressDiag();
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void showDiscounts() {
		// Rows are rebuilt from scratch and a new adapter is set each time, so no stale row
		// survives. For 5 orders the second line ends with 订单5笔 followed by the formatted money
		// total and 元.
		mRows.clear();
		for (ActiveDiscount discount : mDiscounts) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("title", discount.getTitle());
			row.put("desc", DateUtil.format(discount.getStart_time(), "yyyy-MM-dd") + " 至 "
					+ DateUtil.format(discount.getEnd_time(), "yyyy-MM-dd") + "  订单" + discount.getAllorder()
					+ "笔  共" + StringUtils.formatMoney(discount.getAllmoney()) + "元");
			mRows.add(row);
		}
		mListView.setAdapter(new SimpleAdapter(this, mRows, android.R.layout.simple_list_item_2,
				new String[] { "title", "desc" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list has no header views, so position indexes mDiscounts directly; an empty link
		// makes the tap do nothing.
		String link = mDiscounts.get(position).getLink_url();
		if (!StringUtils.isEmpty(link)) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("web_url", link);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
