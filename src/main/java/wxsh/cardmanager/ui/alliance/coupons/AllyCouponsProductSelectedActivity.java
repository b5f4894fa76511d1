/*
 * Loads all of the store's goods page by page into a multiple-choice list, ticks the ones passed
 * in under "pruduct", and keeps a "已选 N 项" count up to date. goodsList and the adapter are
 * appended together, so list position i always refers to goodsList entry i. Confirm returns the
 * ticked goods under "array_list" with RESULT_OK; back finishes without setting a result.
 */
package wxsh.cardmanager.ui.alliance.coupons;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.base.BaseNewActivity;
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.GoodEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.ToastUtil;

/**
 * 商盟优惠券限制商品选择：列出本店全部商品，已选的（"pruduct"）预先勾选，确定后以 "array_list" 返回所选商品。
 */
public class AllyCouponsProductSelectedActivity extends BaseNewActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView;
	private TextView countText;
	private ArrayAdapter<String> adapter;
	/**
	 * Grows in step with the adapter and is read by position, so it must only be appended
	 * alongside adapter.add.
	 */
	private ArrayList<Goods> goodsList = new ArrayList<>();
	/**
	 * Null when no extras were passed; isPreselected then ticks nothing.
	 */
	private ArrayList<Goods> preselected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alli_coupons_product_selected);
		((TextView) findViewById(R.id.commonbar_title)).setText("选择商品");
		findViewById(R.id.commonbar_back).setOnClickListener(this);
		findViewById(R.id.alli_coupons_product_confirm).setOnClickListener(this);
		countText = (TextView) findViewById(R.id.alli_coupons_product_count);
		listView = (ListView) findViewById(R.id.alli_coupons_product_list);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(this);
		adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
		listView.setAdapter(adapter);
		Bundle extras = getIntent().getExtras();
		preselected = extras != null ? extras.<Goods>getParcelableArrayList("pruduct") : null;
		showLoadingDialog("正在加载数据");
		loadGoods(1);
	}

	/**
	 * 逐页加载，直到最后一页
	 */
	private void loadGoods(final int page) {
		// The next page comes from the response's currentIndex, not from page. For example, with
		// pageCount 3 the calls run 1, 2 and 3, and since 3 is not below 3 the chain stops and the
		// dialog is dismissed.
		Http.getInstance(this).getData(RequestBuilder.getInstance().getProduct(AppVarManager.getInstance().getmStaff().getStore_id(), page),
				new RequestListener.OnResponseListener<String>() {
					@Override
					public void responseSuccess(String response) {
						DataEntity<GoodEntity<List<Goods>>> entity = new Gson().fromJson(response,
								new TypeToken<DataEntity<GoodEntity<List<Goods>>>>() {
								}.getType());
						if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
							if (entity.getData().getGoodsList() != null) {
								for (Goods goods : entity.getData().getGoodsList()) {
									goodsList.add(goods);
									adapter.add(goods.getGoods_name() + "    ￥" + goods.getGoods_price());
									// goodsList.size() - 1 is the position of the row just added
									// by adapter.add, so the tick lands on the matching good.
									listView.setItemChecked(goodsList.size() - 1, isPreselected(goods));
								}
							}
							if (entity.getData().getCurrentIndex() < entity.getData().getPageCount()) {
								loadGoods(entity.getData().getCurrentIndex() + 1);
								return;
							}
						}
						// Also reached on an error code or a null data block, which ends loading
						// silently with whatever pages have already arrived.
						dismissLoadingDialog();
						updateCount();
					}

					@Override
					public void responseError(String response) {
						dismissLoadingDialog();
						ToastUtil.show(response);
					}
				});
	}

	private boolean isPreselected(Goods goods) {
		if (preselected != null) {
			for (Goods selected : preselected) {
				// Goods are matched by id, not by object identity, because the preselected list
				// comes from the intent and is not made of the objects loaded here.
				if (selected.getId() == goods.getId()) {
					return true;
				}
			}
		}
		return false;
	}

	private ArrayList<Goods> getSelectedGoods() {
		ArrayList<Goods> selected = new ArrayList<>();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < goodsList.size(); i++) {
			// Positions that were never ticked read as false, so the result keeps list order and
			// includes only ticked goods.
			if (checked.get(i)) {
				selected.add(goodsList.get(i));
			}
		}
		return selected;
	}

	private void updateCount() {
		countText.setText("已选 " + getSelectedGoods().size() + " 项");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In multiple-choice mode the list toggles the tick before this callback runs, so the
		// recount already reflects the new state.
		updateCount();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.alli_coupons_product_confirm) {
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("array_list", getSelectedGoods());
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
		}
		// Reached for back too; without setResult the caller receives the default cancelled
		// result.
		finish();
	}
}
