/*
 * Runs a food-ordering screen. Dishes fetched from the food service are grouped by class into one
 * long list with a class index beside it, and the member can also search by name or open the
 * picked-items list. mGoodsList holds every dish, mSelectedList the picked ones and mSearchList
 * the current search hits; all three share the same Goods objects, so a count or price changed
 * through one list shows in the others. Each selection change goes through select, unselect,
 * reduce or increase, and each of these ends in refreshViews, which redraws the lists and the
 * total. Checkout packs the picked items and the total into extras for CollectionCodeActivity.
 */
package wxsh.cardmanager.ui.food_accounts;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.GoodEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.ui.BaseActivity;
import wxsh.cardmanager.ui.CollectionCodeActivity;
import wxsh.cardmanager.ui.adapter.CheckoutProductAdapter;
import wxsh.cardmanager.ui.adapter.CheckoutProductAdapter2;
import wxsh.cardmanager.ui.adapter.FuzzyProductAdapter;
import wxsh.cardmanager.util.StringUtils;

/**
 * 餐饮点单：按分类选菜（可改价/折扣）、搜索菜品、查看已选，选好后进入收款码页面收款。
 * 购物车方法的 type：0 为全部菜品列表中的位置，其它为已选列表中的位置。
 */
public class CheckoutDemoFoodAccountActivity extends BaseActivity implements View.OnClickListener,
		TextWatcher, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private EditText mEtSearch;
	private LinearLayout mLlGoodsView;
	private ListView mLvClass;
	private ListView mLvGoods;
	private ListView mLvSearch;
	private ListView mLvCart;
	private TextView mTvTotal;

	private ArrayList<Goods> mGoodsList = new ArrayList<Goods>();
	/**
	 * Filled by afterTextChanged with objects taken from mGoodsList, not copies.
	 */
	private ArrayList<Goods> mSearchList = new ArrayList<Goods>();
	/**
	 * The cart, in pick order. A Goods is added once, on its first selection, and is removed only
	 * by unselect.
	 */
	private ArrayList<Goods> mSelectedList = new ArrayList<Goods>();
	/**
	 * The index in mGoodsList where each class starts, kept parallel to mClassNames and shared
	 * with the goods adapter.
	 */
	private ArrayList<Integer> mSectionPositions = new ArrayList<Integer>();
	private ArrayList<String> mClassNames = new ArrayList<String>();

	private CheckoutProductAdapter2 mGoodsAdapter;
	private FuzzyProductAdapter mSearchAdapter;
	private CheckoutProductAdapter mCartAdapter;
	private ArrayAdapter<String> mClassAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foodaccount);
		initView();
		initListener();
		requestGoods();
	}

	private void initView() {
		((TextView) findViewById(R.id.commonbar_title)).setText("餐饮点单");
		((TextView) findViewById(R.id.commonbar_right_text)).setText("服务地址");
		mEtSearch = (EditText) findViewById(R.id.activity_foodaccount_search);
		mLlGoodsView = (LinearLayout) findViewById(R.id.activity_foodaccount_goodsview);
		mLvClass = (ListView) findViewById(R.id.activity_foodaccount_classlist);
		mLvGoods = (ListView) findViewById(R.id.activity_foodaccount_goodslist);
		mLvSearch = (ListView) findViewById(R.id.activity_foodaccount_searchlist);
		mLvCart = (ListView) findViewById(R.id.activity_foodaccount_cartlist);
		mTvTotal = (TextView) findViewById(R.id.activity_foodaccount_total);

		mGoodsAdapter = new CheckoutProductAdapter2(this, mGoodsList, null);
		mGoodsAdapter.setSectionPositions(mSectionPositions);
		mLvGoods.setAdapter(mGoodsAdapter);
		mSearchAdapter = new FuzzyProductAdapter(this, mSearchList);
		mLvSearch.setAdapter(mSearchAdapter);
		mCartAdapter = new CheckoutProductAdapter(this, mSelectedList);
		mLvCart.setAdapter(mCartAdapter);
		mClassAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, mClassNames);
		// Single-choice mode lets setItemChecked highlight the class of the rows currently in
		// view.
		mLvClass.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mLvClass.setAdapter(mClassAdapter);
		// Sets the total label with a count of zero before any data arrives.
		showTotal();
	}

	private void initListener() {
		findViewById(R.id.commonbar_back).setOnClickListener(this);
		findViewById(R.id.commonbar_right_text).setOnClickListener(this);
		findViewById(R.id.activity_foodaccount_checkout).setOnClickListener(this);
		mTvTotal.setOnClickListener(this);
		mEtSearch.addTextChangedListener(this);
		mLvClass.setOnItemClickListener(this);
		// Scrolling the goods list drives the class highlight in onScroll.
		mLvGoods.setOnScrollListener(this);
	}

	/** 从餐饮服务获取菜品 */
	private void requestGoods() {
		showLoadingWithMessage(getResources().getString(R.string.progress_loading));
		HttpRequester.getInstance(this).getString(ApiClient.getInstance().getDishesAndFoods(),
				new ResponseCallbacks.ResponseCallback() {

					@Override
					public void onSuccess(Object result) {
						dismissProgress();
						try {
							DataEntity<GoodEntity<ArrayList<Goods>>> entity = new Gson().fromJson((String) result,
									new TypeToken<DataEntity<GoodEntity<ArrayList<Goods>>>>() {
									}.getType());
							// A response without a goods list is reported as an error and leaves
							// the lists unchanged.
							if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null
									&& entity.getData().getGoodsList() != null) {
								initGoods(entity.getData().getGoodsList());
							} else {
								showToast(getResources().getString(R.string.error_prompt));
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast(getResources().getString(R.string.error_prompt) + e.getMessage());
						}
					}

					@Override
					public void onFailure(Object result) {
						dismissProgress();
						showToast((String) result);
					}
				});
	}

	/** 按分类排列菜品，记录每个分类的起始位置 */
	private void initGoods(List<Goods> goods) {
		// LinkedHashMap keeps the classes in the order their first dish appears. Example: dishes
		// with class ids 5, 7, 5 give groups 5 → [d1, d3] and 7 → [d2], so mGoodsList becomes d1,
		// d3, d2 and mSectionPositions becomes [0, 2].
		LinkedHashMap<Long, ArrayList<Goods>> groups = new LinkedHashMap<Long, ArrayList<Goods>>();
		for (Goods item : goods) {
			if (!groups.containsKey(item.getClass_id())) {
				groups.put(item.getClass_id(), new ArrayList<Goods>());
			}
			groups.get(item.getClass_id()).add(item);
		}
		mGoodsList.clear();
		mSectionPositions.clear();
		mClassNames.clear();
		// The cart is emptied because it may only hold objects from the new mGoodsList.
		mSelectedList.clear();
		for (ArrayList<Goods> group : groups.values()) {
			// The list size before the group is added is the row where that group starts.
			mSectionPositions.add(mGoodsList.size());
			// Every group has at least one item, so get(0) is defined; a blank class name is shown
			// as 其他.
			mClassNames.add(StringUtils.isEmpty(group.get(0).getClass_name()) ? "其他" : group.get(0).getClass_name());
			mGoodsList.addAll(group);
		}
		mClassAdapter.notifyDataSetChanged();
		if (!mClassNames.isEmpty()) {
			// Highlights the first class, to match the top of the goods list.
			mLvClass.setItemChecked(0, true);
		}
		refreshViews();
	}

	private Goods goodsAt(int position, int type) {
		return type == 0 ? mGoodsList.get(position) : mSelectedList.get(position);
	}

	private void select(Goods goods) {
		// A dish that is already picked only gains one portion, so the cart never holds
		// duplicates.
		if (goods.getIs_Selected() == 1) {
			goods.setCount(goods.getCount() + 1);
		} else {
			goods.setIs_Selected(1);
			goods.setCount(1);
			// A missing or non-positive discount is set to 10 on the first pick.
			if (goods.getDiscount() <= 0) {
				goods.setDiscount(10f);
			}
			mSelectedList.add(goods);
		}
		refreshViews();
	}

	private void unselect(Goods goods) {
		// Clears the count, the custom price and the edit-bar flag, so a later pick starts again
		// from the list price.
		goods.setIs_Selected(0);
		goods.setCount(0);
		goods.setCustom_price(0);
		goods.setIs_Checkout(false);
		mSelectedList.remove(goods);
		refreshViews();
	}

	private void reduce(Goods goods) {
		// The count stops at 1; taking a dish to zero needs removeGoods or deleteGoods.
		if (goods.getCount() > 1) {
			goods.setCount(goods.getCount() - 1);
		}
		refreshViews();
	}

	private void increase(Goods goods) {
		goods.setCount(goods.getCount() + 1);
		refreshViews();
	}

	public void selectGoods(int position, View view, int type) {
		select(goodsAt(position, type));
	}

	public void addGoods(int position, int type) {
		increase(goodsAt(position, type));
	}

	public void reduceGoods(int position, int type) {
		reduce(goodsAt(position, type));
	}

	public void removeGoods(int position, int type) {
		unselect(goodsAt(position, type));
	}

	/**
	 * Unlike removeGoods, this position always indexes mGoodsList.
	 */
	public void deleteGoods(int position) {
		unselect(mGoodsList.get(position));
	}

	/** 改价不刷新列表，以免输入框失去焦点 */
	public void updateCustomPrice(int position, String price) {
		try {
			// Empty or unparsable input stores 0, which priceOf reads as no custom price. Example:
			// 12.5 entered for a dish with 2 portions adds 25 to the total.
			mGoodsList.get(position).setCustom_price(StringUtils.isEmpty(price) ? 0 : Double.parseDouble(price));
		} catch (NumberFormatException e) {
			mGoodsList.get(position).setCustom_price(0);
		}
		// Only the cart and the total are redrawn. The position indexes mGoodsList, whatever the
		// cart order.
		mCartAdapter.setGoods(mSelectedList);
		showTotal();
	}

	public void selectSearchGoods(int position, View view) {
		select(mSearchList.get(position));
	}

	public void addSearchGoods(int position, View view) {
		increase(mSearchList.get(position));
	}

	public void reduceSearchGoods(int position) {
		reduce(mSearchList.get(position));
	}

	public void removeSearchGoods(int position, View view, int count) {
		unselect(mSearchList.get(position));
	}

	/** 打开（或关闭）菜品的改价栏，并回到全部菜品中定位到它 */
	public void editSearchGoods(boolean edit, int position) {
		// Read before setText, because setText clears mSearchList through afterTextChanged.
		Goods goods = mSearchList.get(position);
		goods.setIs_Checkout(edit);
		// Clearing the search text hides the search list and shows the goods view again.
		mEtSearch.setText("");
		mGoodsAdapter.notifyDataSetChanged();
		// indexOf finds the dish because the search hits are the same objects as those in
		// mGoodsList.
		mLvGoods.setSelection(mGoodsList.indexOf(goods));
	}

	private void refreshViews() {
		mGoodsAdapter.notifyDataSetChanged();
		mSearchAdapter.notifyDataSetChanged();
		mCartAdapter.setGoods(mSelectedList);
		// The cart is only hidden here; it comes back only when the total is tapped.
		if (mSelectedList.isEmpty()) {
			mLvCart.setVisibility(View.GONE);
		}
		showTotal();
	}

	private double priceOf(Goods goods) {
		// A positive custom price overrides the list price, and 0 means there is none.
		return goods.getCustom_price() > 0 ? goods.getCustom_price() : goods.getGoods_price();
	}

	private double getTotalMoney() {
		double money = 0;
		for (Goods goods : mSelectedList) {
			// Example: 3 portions at list price 18 with no custom price add 54.
			money += goods.getCount() * priceOf(goods);
		}
		return money;
	}

	private void showTotal() {
		int count = 0;
		for (Goods goods : mSelectedList) {
			count += goods.getCount();
		}
		// Counts portions, not distinct dishes: 2 of one dish and 1 of another shows 3.
		mTvTotal.setText("已选" + count + "份  合计：" + StringUtils.formatMoney(getTotalMoney()) + "元");
	}

	private void checkout() {
		if (mSelectedList.isEmpty()) {
			showToast("请先选择菜品");
			return;
		}
		// Each item carries the id, the name, the count and the effective unit price, and the list
		// is serialized with Gson into the goods extra.
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Goods goods : mSelectedList) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("goods_id", goods.getId());
			item.put("goods_name", goods.getGoods_name());
			item.put("count", goods.getCount());
			item.put("price", priceOf(goods));
			items.add(item);
		}
		Bundle bundle = new Bundle();
		// These fixed extras go to CollectionCodeActivity together with pay_money, which is the
		// same formatted total shown on screen.
		bundle.putInt("code", 103);
		bundle.putString("pay_money", StringUtils.formatMoney(getTotalMoney()));
		bundle.putString("type", "0");
		bundle.putString("typestatues", "1");
		bundle.putString("goods", new Gson().toJson(items));
		Intent intent = new Intent(this, CollectionCodeActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commonbar_back:
			finish();
			break;
		case R.id.commonbar_right_text:
			// This screen closes here. SetServiceHostActivity opens a new one after a host is
			// saved, and that new screen loads dishes from the saved host.
			startActivity(new Intent(this, SetServiceHostActivity.class));
			finish();
			break;
		case R.id.activity_foodaccount_total:
			// The cart toggles only while it has items.
			if (!mSelectedList.isEmpty()) {
				mLvCart.setVisibility(mLvCart.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
			break;
		case R.id.activity_foodaccount_checkout:
			checkout();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is the class index, and the adapter maps it to the first row of that class.
		mLvGoods.setSelection(mGoodsAdapter.getPositionForSection(position));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Skipped before data loads and for positions past the last dish.
		if (!mSectionPositions.isEmpty() && firstVisibleItem < mGoodsList.size()) {
			int section = mGoodsAdapter.getSectionForPosition(firstVisibleItem);
			// A negative section is ignored.
			if (section >= 0) {
				mLvClass.setItemChecked(section, true);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The key is trimmed and matched with String.contains, so the match is case-sensitive and
		// finds the key anywhere in the name.
		String key = s.toString().trim();
		mSearchList.clear();
		if (!StringUtils.isEmpty(key)) {
			for (Goods goods : mGoodsList) {
				if (goods.getGoods_name() != null && goods.getGoods_name().contains(key)) {
					mSearchList.add(goods);
				}
			}
		}
		mSearchAdapter.setGoodsList(mSearchList);
		// A blank key shows the class and goods view; any other key shows only the search hits.
		mLvSearch.setVisibility(StringUtils.isEmpty(key) ? View.GONE : View.VISIBLE);
		mLlGoodsView.setVisibility(StringUtils.isEmpty(key) ? View.VISIBLE : View.GONE);
	}
}
