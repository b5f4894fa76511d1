/*
 * Keeps two lists of Goods: mGoods, loaded from the server page by page or by a name search, and
 * mCart, the goods whose count is above zero. Goods picked in the list are added to the cart as
 * the same objects, so a count change made through either adapter's callbacks goes through
 * setCount, which updates the object, adds it to or removes it from mCart, and redraws both lists
 * and the total. checkout turns the cart into a JSON item list, posts it as an online order and,
 * on success, opens CollectionCodeActivity with the new order id and amount.
 */
package wxsh.cardmanager.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.DefaultEntity;
import wxsh.cardmanager.beans.staticbean.GoodEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.ui.adapter.CheckoutProductAdapter;
import wxsh.cardmanager.ui.adapter.SelectedGoodsAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtils;

/**
 * 结账: a goods cart. The goods list (SelectedGoodsAdapter) picks goods, the cart
 * (CheckoutProductAdapter) holds the picked ones with their counts; 结账 makes an order of the cart
 * and shows its collection code. Both adapters hand taps back by their own row position.
 */
public class CheckoutDemoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Reloads clear and refill this list, reusing the cart's object for any goods already in the
	 * cart.
	 */
	private ArrayList<Goods> mGoods = new ArrayList<Goods>();
	/**
	 * Goods with a count above zero, in the order they were first picked.
	 */
	private ArrayList<Goods> mCart = new ArrayList<Goods>();
	private SelectedGoodsAdapter mGoodsAdapter;
	private CheckoutProductAdapter mCartAdapter;
	private EditText mEtSearch;
	private TextView mTvTotal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkout_demo);
		mEtSearch = (EditText) findViewById(R.id.activity_checkout_demo_search);
		mTvTotal = (TextView) findViewById(R.id.activity_checkout_demo_total);
		mGoodsAdapter = new SelectedGoodsAdapter(this, mGoods);
		((ListView) findViewById(R.id.activity_checkout_demo_goods)).setAdapter(mGoodsAdapter);
		mCartAdapter = new CheckoutProductAdapter(this, mCart);
		((ListView) findViewById(R.id.activity_checkout_demo_cart)).setAdapter(mCartAdapter);
		findViewById(R.id.activity_checkout_demo_backview).setOnClickListener(this);
		findViewById(R.id.activity_checkout_demo_searchbtn).setOnClickListener(this);
		findViewById(R.id.activity_checkout_demo_submit).setOnClickListener(this);
		// The dialog stays up across every chained page fetch and is cancelled only when the last
		// page, a parse failure or a network error arrives.
		showProgressDiag(getResources().getString(R.string.progress_loading));
		requestGoods(1);
	}

	/** Page 0 asks for the goods whose name holds the search text, otherwise pages of all goods. */
	private void requestGoods(final int page) {
		// Page 0 uses the trimmed search text for a fuzzy name query; any other page is a page of
		// the store's goods.
		long storeId = AppVarManager.getInstance().getStaff().getStore_id();
		String url = page == 0 ? RequestBuilder.getInstance().getProductFuzzy(mEtSearch.getText().toString().trim())
				: RequestBuilder.getInstance().getProduct(storeId, page);
		Http.getInstance(this).getData(url, new RequestListener.OnResponseListener<String>() {
			@Override
			public void responseSuccess(String response) {
				try {
					DataEntity<GoodEntity<List<Goods>>> entity = new Gson().fromJson(response,
							new TypeToken<DataEntity<GoodEntity<List<Goods>>>>() {
							}.getType());
					if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
						// Both page 0 (search) and page 1 start a fresh list; later pages append.
						if (page <= 1) {
							mGoods.clear();
						}
						if (entity.getData().getGoodsList() != null) {
							for (Goods goods : entity.getData().getGoodsList()) {
								// For example, 0.85 becomes 8.5.
								goods.setDiscount(goods.getDiscount() * 10); // the server's 0-1 ratio, shown on the 10 scale
								mGoods.add(inCart(goods));
							}
						}
						// Fetches chain one after another: with pageCount 3, page 1 requests 2 and
						// page 2 requests 3, and only page 3 falls through to close the dialog and
						// redraw. A search (page 0) never chains.
						if (page > 0 && page < entity.getData().getPageCount()) {
							requestGoods(page + 1);
							return;
						}
					}
				} catch (Exception e) {
					// A parse failure still closes the dialog and redraws below, showing whatever
					// goods were gathered so far.
					Toast.makeText(mContext, getResources().getString(R.string.error_prompt), Toast.LENGTH_SHORT).show();
				}
				cancelProgressDiag();
				refresh();
			}

			@Override
			public void responseError(String response) {
				cancelProgressDiag();
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** A reloaded goods row is replaced by the cart's copy, so its count and selection stay. */
	private Goods inCart(Goods goods) {
		for (Goods g : mCart) {
			// Matched by id, since a reloaded row is a new object built by Gson.
			if (g.getId() == goods.getId()) {
				return g;
			}
		}
		return goods;
	}

	private void setCount(Goods goods, int count) {
		// A count of 0 or less, e.g. 1 minus 1 from a reduce, unselects the goods and drops it
		// from the cart; a positive count marks it selected.
		if (count > 0) {
			goods.setIs_Selected(1);
			goods.setCount(count);
			// Keeps a goods already in the cart from being added again when only its count
			// changes.
			if (!mCart.contains(goods)) {
				mCart.add(goods);
			}
		} else {
			goods.setIs_Selected(0);
			goods.setCount(0);
			mCart.remove(goods);
		}
		refresh();
	}

	private void refresh() {
		// Totals are recomputed from the whole cart on each change: 2 at 3.5 plus 1 at 10 gives
		// 共3件 and 17.0 passed to formatMoney.
		double total = 0;
		int count = 0;
		for (Goods g : mCart) {
			total += g.getGoods_price() * g.getCount();
			count += g.getCount();
		}
		mTvTotal.setText("共" + count + "件  合计：" + StringUtils.formatMoney(total) + "元");
		// Both adapters are handed the current lists after every count change or reload.
		mGoodsAdapter.setGoods(mGoods);
		mCartAdapter.setGoods(mCart);
	}

	// Goods list (SelectedGoodsAdapter): positions in mGoods.
	public void selectGoods(int position, View view) {
		// Picking sets the count to 1, even if the goods already had a larger count.
		setCount(mGoods.get(position), 1);
	}

	public void addGoods(int position, View view) {
		setCount(mGoods.get(position), mGoods.get(position).getCount() + 1);
	}

	public void reduceGoods(int position) {
		setCount(mGoods.get(position), mGoods.get(position).getCount() - 1);
	}

	/**
	 * A step at or above the current count takes the goods out of the cart.
	 */
	public void removeGoods(int position, View view, int step) {
		setCount(mGoods.get(position), mGoods.get(position).getCount() - step);
	}

	/**
	 * The count dialog opens only when edit is true.
	 */
	public void editSelectedGoods(boolean edit, int position) {
		if (!edit) {
			return;
		}
		final Goods goods = mGoods.get(position);
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setText(String.valueOf(goods.getCount()));
		new AlertDialog.Builder(this).setTitle(goods.getGoods_name()).setView(input)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Counts are capped at 99999 and 0 removes the goods; a blank,
							// non-numeric or too-large-for-int entry shows the prompt and leaves
							// the count as it was.
							setCount(goods, Math.min(99999, Integer.parseInt(input.getText().toString().trim())));
						} catch (NumberFormatException e) {
							Toast.makeText(mContext, "请输入数量", Toast.LENGTH_SHORT).show();
						}
					}
				}).show();
	}

	// Cart (CheckoutProductAdapter): positions in mCart.
	public void selectGoods(int position, View view, int step) {
		// Unlike the goods-list overload, this sets the count to step rather than adding it.
		setCount(mCart.get(position), step);
	}

	public void addGoods(int position, int step) {
		setCount(mCart.get(position), mCart.get(position).getCount() + step);
	}

	public void reduceGoods(int position, int step) {
		setCount(mCart.get(position), mCart.get(position).getCount() - step);
	}

	public void removeGoods(int position, int step) {
		setCount(mCart.get(position), mCart.get(position).getCount() - step);
	}

	/**
	 * Builds one JSON item per cart goods, with ids, counts and prices as strings, and sums price
	 * times count into the order total.
	 */
	private void checkout() {
		double total = 0;
		JsonArray items = new JsonArray();
		for (Goods g : mCart) {
			JsonObject item = new JsonObject();
			item.addProperty("goods_id", String.valueOf(g.getId()));
			item.addProperty("goods_name", g.getGoods_name());
			item.addProperty("qty", String.valueOf(g.getCount()));
			item.addProperty("price", String.valueOf(g.getGoods_price()));
			item.addProperty("total_price", String.valueOf(g.getGoods_price() * g.getCount()));
			item.addProperty("unit_name", g.getUnit_name());
			items.add(item);
			total += g.getGoods_price() * g.getCount();
		}
		// An empty cart, or one whose prices sum to 0 or less, sends nothing.
		if (mCart.isEmpty() || total <= 0) {
			Toast.makeText(this, "请选择商品", Toast.LENGTH_SHORT).show();
			return;
		}
		// The same formatted total is sent as both amount_payable and total_amount and passed on
		// as pay_money.
		final String money = StringUtils.formatMoney(total);
		final String goods = items.toString();
		RequestParams params = new RequestParams();
		params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
		params.put("last_user", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
		params.put("amount_payable", money);
		params.put("total_amount", money);
		params.put("items_json", goods);
		showProgressDiag(getResources().getString(R.string.progress_submit));
		HttpRequester.getInstance(this).postParams(ApiClient.getInstance().addOrderOnline(), params, new ResponseCallbacks.ResponseCallback<String>() {
			@Override
			public void onSuccess(String response) {
				cancelProgressDiag();
				DataEntity<DefaultEntity> entity = new Gson().fromJson(response, new TypeToken<DataEntity<DefaultEntity>>() {
				}.getType());
				// A reply without an order id counts as a failed send, so no collection code is
				// opened.
				if (entity == null || entity.getData() == null || StringUtils.isEmpty(entity.getData().getOrderID())) {
					Toast.makeText(mContext, getResources().getString(R.string.error_send), Toast.LENGTH_SHORT).show();
					return;
				}
				// The collection code is that of the order just made for the cart.
				Bundle bundle = new Bundle();
				bundle.putInt("code", 103);
				bundle.putInt("keycode", 36);
				bundle.putString("order_id", entity.getData().getOrderID());
				bundle.putString("pay_money", money);
				// The item JSON that was posted is passed along as goods.
				bundle.putString("goods", goods);
				bundle.putString("type", "1");
				bundle.putString("typestatues", "1");
				Intent intent = new Intent(mContext, CollectionCodeActivity.class);
				intent.putExtras(bundle);
				// This screen stays open under the collection code, with the cart unchanged.
				startActivity(intent);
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
		switch (v.getId()) {
		case R.id.activity_checkout_demo_backview:
			finish();
			break;
		case R.id.activity_checkout_demo_searchbtn:
			showProgressDiag(getResources().getString(R.string.progress_loading));
			// A blank search box reloads all pages from page 1; any text runs the single search
			// query (page 0).
			requestGoods(StringUtils.isEmpty(mEtSearch.getText().toString().trim()) ? 1 : 0);
			break;
		case R.id.activity_checkout_demo_submit:
			checkout();
			break;
		}
	}
}
