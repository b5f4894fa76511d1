/*
 * Builds a new stock-check bill. Products are found by category, one page at a time, or by
 * barcode; the user enters a counted quantity for each through a dialog, and all counted products
 * are posted together. ProductPresenter supplies categories and products and calls back into the
 * show methods. Choosing a spinner category starts at page 1, the footer requests further pages,
 * and the search button adds barcode matches. mProducts feeds ProductAdapter, and mChecked marks
 * products that have a count; only those are submitted through addCheckBill.
 */
package wxsh.cardmanager.ui.inventory;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.inventorymodel.InventoryAuthStore;
import wxsh.cardmanager.beans.inventorymodel.ProCategoryBig;
import wxsh.cardmanager.beans.inventorymodel.ProductBean;
import wxsh.cardmanager.beans.inventorymodel.ProductResponseBean;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.mvp.MvpActivity;
import wxsh.cardmanager.mvp.inventory.ProductPresenter;
import wxsh.cardmanager.mvp.inventory.ProductView;
import wxsh.cardmanager.ui.adapter.ProductAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtils;

/**
 * 新建盘点：按分类或条形码找出商品，逐个录入实盘数量后提交盘点单
 */
public class MakeInventoryActivity extends MvpActivity implements View.OnClickListener, ProductView,
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

	private Spinner mSpCategory;
	private EditText mEtBarcode;
	private ListView mListView;
	private TextView mTvMore;
	private List<ProCategoryBig> mCategories = new ArrayList<ProCategoryBig>();
	private List<ProductBean> mProducts = new ArrayList<ProductBean>();
	/**
	 * Products whose counted quantity has been entered. Page-1 results keep these rows, so counts
	 * survive a category change. Membership uses ProductBean's equals and hashCode.
	 */
	private Set<ProductBean> mChecked = new HashSet<ProductBean>();
	private ProductAdapter mAdapter;
	/**
	 * Category of the current listing, reused by load-more requests.
	 */
	private ProCategoryBig mCategory;
	private int mPageIndex = 1;
	/**
	 * True only while a load-more request is outstanding, so showError rolls the page number back
	 * only in that case.
	 */
	private boolean mMoreLoading = false;

	@Override
	protected BasePresenter createPresenter() {
		return new ProductPresenter(this);
	}

	private ProductPresenter getProductPresenter() {
		return (ProductPresenter) presenter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_make_inventory);
		((TextView) findViewById(R.id.commonbar_title)).setText("新建盘点");
		((TextView) findViewById(R.id.commonbar_right_text)).setText("提交");
		findViewById(R.id.commonbar_back).setOnClickListener(this);
		findViewById(R.id.commonbar_right_text).setOnClickListener(this);
		findViewById(R.id.activity_make_inventory_search).setOnClickListener(this);
		mSpCategory = (Spinner) findViewById(R.id.activity_make_inventory_category);
		mEtBarcode = (EditText) findViewById(R.id.activity_make_inventory_barcode);
		mListView = (ListView) findViewById(R.id.activity_make_inventory_listview);
		mTvMore = new TextView(this);
		mTvMore.setText("加载更多");
		mTvMore.setPadding(0, 30, 0, 30);
		mTvMore.setGravity(Gravity.CENTER);
		mTvMore.setVisibility(View.GONE);
		mTvMore.setOnClickListener(this);
		mListView.addFooterView(mTvMore);
		mAdapter = new ProductAdapter(this, mProducts);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mSpCategory.setOnItemSelectedListener(this);
		// Once the spinner is filled it selects its first entry, and onItemSelected then loads
		// that category's first page.
		getProductPresenter().loadCategories();
	}

	@Override
	public void showCategories(List<ProCategoryBig> list) {
		// Spinner positions map one-to-one onto mCategories, which onItemSelected relies on when
		// it indexes the list.
		mCategories.clear();
		mCategories.addAll(list);
		List<String> names = new ArrayList<String>();
		for (ProCategoryBig category : list) {
			// A blank category name gets a placeholder label, so the spinner row is not empty.
			names.add(StringUtils.isEmpty(category.getPro_Struct_Name()) ? "未命名分类" : category.getPro_Struct_Name());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpCategory.setAdapter(adapter);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Starts a fresh listing: the page goes back to 1 and the last two arguments are null.
		mCategory = mCategories.get(position);
		mPageIndex = 1;
		showLoadingDialog(getResources().getString(R.string.progress_loading));
		getProductPresenter().loadProducts(mPageIndex, mCategory, null, null);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void showProductList(ProductResponseBean productResponseBean) {
		dismissLoadingDialog();
		mMoreLoading = false;
		if (mPageIndex == 1) {
			// On page 1, every row except already-counted products is dropped, so a category
			// switch replaces the listing but keeps entered counts. Later pages only append.
			mProducts.retainAll(mChecked);
		}
		addProducts(productResponseBean.getGoodsStocks());
		// The footer is shown only for a full page of 10. For example, 10 items keep it visible
		// and 4 items hide it.
		mTvMore.setVisibility(productResponseBean.getGoodsStocks().size() < 10 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void showProductByBarcode(ProductResponseBean productResponseBean) {
		dismissLoadingDialog();
		addProducts(productResponseBean.getGoodsStocks());
		if (!productResponseBean.getGoodsStocks().isEmpty()) {
			// The first match is looked up by goods_id after the merge. If that product was
			// already listed, the existing row, with any count already entered, is opened rather
			// than the newly returned object. The position cannot be -1, because addProducts has
			// just ensured the product is listed.
			int position = indexOf(productResponseBean.getGoodsStocks().get(0));
			mListView.setSelection(position);
			inputCheckQty(mProducts.get(position));
		}
	}

	/**
	 * Linear search by goods_id. Returns -1 when the product is not listed.
	 */
	private int indexOf(ProductBean product) {
		for (int i = 0; i < mProducts.size(); i++) {
			if (StringUtils.isEqual(mProducts.get(i).getGoods_id(), product.getGoods_id())) {
				return i;
			}
		}
		return -1;
	}

	/** 已在列表中的商品（按goods_id）不重复添加 */
	private void addProducts(List<ProductBean> products) {
		for (ProductBean product : products) {
			if (indexOf(product) < 0) {
				mProducts.add(product);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions past the product rows belong to the footer.
		if (position < mProducts.size()) {
			inputCheckQty(mProducts.get(position));
		}
	}

	private void inputCheckQty(final ProductBean product) {
		final EditText input = new EditText(this);
		// Number input allows only digits, but a very long entry can still exceed int; that case
		// is caught below.
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setHint("系统库存 " + product.getQty());
		new AlertDialog.Builder(this).setTitle("实盘数量：" + product.getGoods_name()).setView(input)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String qty = input.getText().toString().trim();
						// Empty input closes the dialog without changing the product or marking it
						// as counted.
						if (StringUtils.isEmpty(qty)) {
							return;
						}
						try {
							product.setQty_check(Integer.parseInt(qty));
						} catch (NumberFormatException e) {
							showToast("请输入有效的数量");
							return;
						}
						// The product is marked as counted only after a successful parse, so a
						// rejected entry never reaches submitCheckBill.
						mChecked.add(product);
						mAdapter.notifyDataSetChanged();
					}
				}).show();
	}

	private void submitCheckBill() {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		// Walks mProducts rather than mChecked, so items are sent in list order.
		for (ProductBean product : mProducts) {
			if (!mChecked.contains(product)) {
				continue;
			}
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("goods_id", product.getGoods_id());
			item.put("goods_name", product.getGoods_name());
			item.put("qty", product.getQty());
			item.put("qty_check", product.getQty_check());
			item.put("adj_qty", product.getAdj_qty());
			items.add(item);
		}
		if (items.isEmpty()) {
			showToast("请先录入实盘数量");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("bdstore_id", String.valueOf(AppVarManager.getInstance().getBdStore().getId()));
		params.put("store_id", String.valueOf(AppVarManager.getInstance().getInventoryStore().getId()));
		params.put("staff_id", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
		// All counted lines are sent as one JSON array string under items_json, with one object
		// per product holding goods_id, goods_name, qty, qty_check and adj_qty.
		params.put("items_json", new Gson().toJson(items));
		showLoadingDialog("正在提交...");
		HttpRequester.getInstance(this).request(ApiClient.getInstance().addCheckBill(), params,
				new ResponseCallbacks.ResponseCallback() {

					@Override
					public void onSuccess(Object result) {
						dismissLoadingDialog();
						BaseEntity entity = null;
						try {
							entity = new Gson().fromJson((String) result, BaseEntity.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Success needs a parsed body with errorCode 0. A parse failure leaves
						// entity null and shows the generic failure toast.
						if (entity != null && entity.getErrorCode() == 0) {
							showToast("盘点单已提交");
							finish();
						} else {
							showToast(entity == null ? "提交失败，请重试" : entity.getErrorMessage());
						}
					}

					@Override
					public void onFailure(Object result) {
						dismissLoadingDialog();
						showToast((String) result);
					}
				});
	}

	@Override
	public void showError(String error) {
		dismissLoadingDialog();
		// Only a failed load-more steps the page back, so the next footer tap asks for the same
		// page again.
		if (mMoreLoading && mPageIndex > 1) {
			mPageIndex--;
		}
		mMoreLoading = false;
		showToast(error);
	}

	@Override
	public void showBarcodeError(String error) {
		// The barcode, load and network error callbacks all share this handling.
		showError(error);
	}

	@Override
	public void showLoadError(String error) {
		showError(error);
	}

	@Override
	public void showNetworkError(String error) {
		showError(error);
	}

	@Override
	public void onClick(View v) {
		if (v == mTvMore) {
			mPageIndex++;
			mMoreLoading = true;
			// Reuses the category from the last selection. No loading dialog is shown while
			// paging.
			getProductPresenter().loadProducts(mPageIndex, mCategory, null, null);
			return;
		}
		switch (v.getId()) {
		case R.id.commonbar_back:
			finish();
			break;
		case R.id.commonbar_right_text:
			submitCheckBill();
			break;
		case R.id.activity_make_inventory_search:
			String barcode = mEtBarcode.getText().toString().trim();
			if (StringUtils.isEmpty(barcode)) {
				showToast("请输入条形码");
				return;
			}
			// The barcode lookup receives a new store object that carries only the current
			// inventory store id.
			InventoryAuthStore store = new InventoryAuthStore();
			store.setId(AppVarManager.getInstance().getInventoryStore().getId());
			showLoadingDialog(getResources().getString(R.string.progress_loading));
			getProductPresenter().findProductByBarcode(store, barcode);
			break;
		}
	}
}
