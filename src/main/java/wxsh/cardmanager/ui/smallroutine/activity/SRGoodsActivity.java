/*
 * Lists the store's goods for the chosen category in pages of 20, with checkboxes, and takes the
 * checked on-sale goods off sale in one request. Categories come over HTTP into a spinner whose
 * first entry is 全部 (id "0"), and each selection requests page 1 through GoodsPresenter; onCreate
 * itself requests no goods. showGoods appends pages to mGoods and keeps a copy per category in
 * mAllGoodsMap. After a successful off-sale submit, the presenter works on that map and the list
 * is redrawn from it. A long press opens SRGoodsDetailActivity for that item.
 */
package wxsh.cardmanager.ui.smallroutine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.beans.Sort;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.GoodEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.mvp.MvpActivity;
import wxsh.cardmanager.mvp.goods.GoodsPresenter;
import wxsh.cardmanager.mvp.goods.GoodsView;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtils;

/**
 * 小程序商品：按分类列出商品及上架状态，勾选已上架商品批量下架，长按设置上架信息
 */
public class SRGoodsActivity extends MvpActivity implements View.OnClickListener, GoodsView,
		AdapterView.OnItemSelectedListener, AdapterView.OnItemLongClickListener {

	/**
	 * Goods requested per page.
	 */
	private static final int PAGE_SIZE = 20;

	private Spinner mSpClass;
	private ListView mListView;
	private TextView mTvMore;
	private List<Sort> mClasses = new ArrayList<Sort>();
	/**
	 * mGoods, mRows and the list's checked positions are index-aligned: position i always refers
	 * to mGoods.get(i).
	 */
	private List<Goods> mGoods = new ArrayList<Goods>();
	private List<String> mRows = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;
	/** 每个分类已加载的商品，键为分类id */
	private HashMap<String, List<Goods>> mAllGoodsMap = new HashMap<String, List<Goods>>();
	/**
	 * Holds only the last batch submitted, keyed by the category it came from; showSubmitSuccess
	 * passes it back to the presenter.
	 */
	private HashMap<String, List<Goods>> mSelectMap = new HashMap<String, List<Goods>>();
	/**
	 * "0" is the all-goods category; the value also decides in showGoods whether a reply still
	 * belongs to the current category.
	 */
	private String mClassId = "0";
	/**
	 * 1-based page of the last request; showGoods reads it to decide between replacing and
	 * appending.
	 */
	private int mPageIndex = 1;

	@Override
	protected BasePresenter createPresenter() {
		return new GoodsPresenter(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_srgoods);
		((TextView) findViewById(R.id.commonbar_title)).setText("小程序商品");
		((TextView) findViewById(R.id.commonbar_right_text)).setText("下架所选");
		findViewById(R.id.commonbar_back).setOnClickListener(this);
		findViewById(R.id.commonbar_right_text).setOnClickListener(this);
		mSpClass = (Spinner) findViewById(R.id.activity_srgoods_class);
		mListView = (ListView) findViewById(R.id.activity_srgoods_listview);
		mTvMore = new TextView(this);
		mTvMore.setText("加载更多");
		mTvMore.setPadding(0, 30, 0, 30);
		mTvMore.setGravity(Gravity.CENTER);
		mTvMore.setOnClickListener(this);
		// The footer follows the goods rows, so its position equals mGoods.size(); onItemLongClick
		// uses that to skip it.
		mListView.addFooterView(mTvMore);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, mRows);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemLongClickListener(this);
		mSpClass.setOnItemSelectedListener(this);
		requestClasses();
	}

	/**
	 * Reloads page 1 of the current category when coming back, e.g. from the detail screen after a
	 * publish or removal.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		loadGoods(1);
	}

	/** 店铺商品分类，首项为全部 */
	private void requestClasses() {
		HttpRequester.getInstance(this).getString(ApiClient.getInstance().getGoodsClassListByStore(
				String.valueOf(AppVarManager.getInstance().getStore().getId())), new ResponseCallbacks.ResponseCallback() {

			@Override
			public void onSuccess(Object result) {
				List<Sort> classes = null;
				try {
					DataEntity<List<Sort>> entity = new Gson().fromJson((String) result,
							new TypeToken<DataEntity<List<Sort>>>() {
							}.getType());
					if (entity != null && entity.getErrorCode() == 0) {
						classes = entity.getData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				showClasses(classes);
			}

			@Override
			public void onFailure(Object result) {
				showToast((String) result);
				showClasses(null);
			}
		});
	}

	/**
	 * A null goes in at index 0 so spinner positions line up: position 0 is 全部 and position i is
	 * classes.get(i - 1). On failure or a null list only 全部 remains.
	 */
	private void showClasses(List<Sort> classes) {
		mClasses.clear();
		mClasses.add(null);
		List<String> names = new ArrayList<String>();
		names.add("全部");
		if (classes != null) {
			for (Sort sort : classes) {
				mClasses.add(sort);
				names.add(sort.getClass_name());
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpClass.setAdapter(adapter);
	}

	private void loadGoods(int pageIndex) {
		// Set before the request so that showGoods sees which page this reply is for.
		mPageIndex = pageIndex;
		showLoadingDialog(getResources().getString(R.string.progress_loading));
		((GoodsPresenter) presenter).loadGoods(mClassId, mPageIndex, PAGE_SIZE);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 maps to null and therefore to "0".
		Sort sort = mClasses.get(position);
		mClassId = sort == null ? "0" : String.valueOf(sort.getId());
		loadGoods(1);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void showGoods(GoodEntity<List<Goods>> obj, String flag) {
		dismissLoadingDialog();
		// A reply whose flag differs from mClassId is dropped, after its loading dialog is closed.
		if (!flag.equals(mClassId)) {
			return;
		}
		// Page 1 replaces the list and clears the checkmarks; later pages append, and existing
		// checks stay because earlier rows keep their positions.
		if (mPageIndex == 1) {
			mGoods.clear();
			mListView.clearChoices();
		}
		if (obj.getGoodsList() != null) {
			mGoods.addAll(obj.getGoodsList());
		}
		// A copy, so later changes to mGoods do not alter the stored list.
		mAllGoodsMap.put(mClassId, new ArrayList<Goods>(mGoods));
		showRows();
		// The footer shows while currentIndex < pageCount; e.g. page 2 of 3 shows it and page 3 of
		// 3 hides it.
		mTvMore.setVisibility(obj.getCurrentIndex() < obj.getPageCount() ? View.VISIBLE : View.GONE);
	}

	private void showRows() {
		mRows.clear();
		for (Goods goods : mGoods) {
			mRows.add(goods.getGoods_name() + "    ￥" + StringUtils.formatMoney(goods.getGoods_price())
					+ (goods.getIs_sale() == 1 ? "    已上架" : "    未上架"));
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Walks mGoods by index and keeps rows that are both checked and on sale (is_sale 1); checked
	 * rows that are off sale are skipped. E.g. checking rows 0 and 2 where only row 2 is on sale
	 * submits just row 2.
	 */
	private void submitSalesOff() {
		List<Goods> selected = new ArrayList<Goods>();
		SparseBooleanArray checked = mListView.getCheckedItemPositions();
		for (int i = 0; i < mGoods.size(); i++) {
			if (checked.get(i) && mGoods.get(i).getIs_sale() == 1) {
				selected.add(mGoods.get(i));
			}
		}
		if (selected.isEmpty()) {
			showToast("请勾选已上架的商品");
			return;
		}
		// Cleared so that only this batch is submitted.
		mSelectMap.clear();
		mSelectMap.put(mClassId, selected);
		showLoadingDialog("正在提交...");
		((GoodsPresenter) presenter).submitGoodsIds(mSelectMap);
	}

	@Override
	public void showSubmitSuccess() {
		dismissLoadingDialog();
		((GoodsPresenter) presenter).clearSaleFlags(mSelectMap, mAllGoodsMap);
		mGoods.clear();
		mGoods.addAll(mAllGoodsMap.get(mClassId));
		mListView.clearChoices();
		showRows();
		showToast("已下架");
	}

	@Override
	public void showError(String msg) {
		dismissLoadingDialog();
		// An empty message falls back to a fixed retry prompt.
		showToast(StringUtils.isEmpty(msg) ? "下架失败，请重试" : msg);
	}

	@Override
	public void showLoadError(String errmsg) {
		dismissLoadingDialog();
		showToast(errmsg);
	}

	/**
	 * Returning true consumes the long press, footer included, so no click follows it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < mGoods.size()) {
			Intent intent = new Intent(this, SRGoodsDetailActivity.class);
			intent.putExtra("goods_id", String.valueOf(mGoods.get(position).getId()));
			startActivity(intent);
		}
		return true;
	}

	/**
	 * The footer has no id of its own, so it is matched by reference before the id switch.
	 */
	@Override
	public void onClick(View v) {
		if (v == mTvMore) {
			loadGoods(mPageIndex + 1);
			return;
		}
		switch (v.getId()) {
		case R.id.commonbar_back:
			finish();
			break;
		case R.id.commonbar_right_text:
			submitSalesOff();
			break;
		}
	}
}
