/*
 * Lets the user choose goods and quantities from a paged product list for the staff's store or
 * from a keyword search list, then returns the choices to the caller. mResultDatas is the one
 * record of what is chosen. mAdapterDatas (paged rows) and mFuzzyDatas (search rows) get their
 * selected flag and count copied from it by matching id after each load. The public item methods
 * take a row index, edit that row, refresh its adapter and pass the row to initSelectedDatas.
 * Confirm sends mResultDatas back with RESULT_OK and closes the screen.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.GoodEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.ProductFuzzyListAdapter;
import wxsh.cardmanager.ui.adapter.ProductSelectedListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.StringUtil;

/**
 *@Description 商品已选Activity
 */
public class ProductSelectedActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, TextWatcher {
	private LinearLayout mLlBack;
	private ListView mListView;
	private EditText mEtSearchInfo;
	private ImageView mIvSearchDel;
	private PullToRefreshListView mPullToRefreshListView;
	private TextView mTvItems, mTvConfirm;
	private ListView mLvFuzzy;
	private ProductSelectedListAdapter mProductSelectedListAdapter;

	/**
	 * Rows of the paged product list, cleared when the server reports page 1 and appended to for
	 * later pages.
	 */
	private ArrayList<Goods> mAdapterDatas = new ArrayList<Goods>();
	/**
	 * Chosen goods, at most one entry per id, because initSelectedDatas adds a good only when its
	 * id is absent; the row object itself is stored, not a copy.
	 */
	private ArrayList<Goods> mResultDatas = new ArrayList<Goods>();
	/**
	 * Rows from the latest search; replaced wholesale on each search response.
	 */
	private ArrayList<Goods> mFuzzyDatas = new ArrayList<Goods>();
	private ProductFuzzyListAdapter mFuzzyListAdapter;
	// 产品列表分页
	private int currentPage;
	private int pageCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productselected);
		initView();
		initListener();
		// Both start at 1 before the first request, so a pull before any reply finds currentPage
		// >= pageCount and asks for nothing.
		pageCount = 1;
		currentPage = 1;
		initDatas();
	}

	/**
	 * @Description initialize view
	 */
	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_productselected_backview);
		mEtSearchInfo = (EditText) findViewById(R.id.activity_productselected_searchinfo);
		mIvSearchDel = (ImageView) findViewById(R.id.activity_productselected_searchdel);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_productselected_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		mLvFuzzy = (ListView) findViewById(R.id.activity_productselected_fuzzylist);
		mTvItems = (TextView) findViewById(R.id.activity_productselected_items);
		mTvConfirm = (TextView) findViewById(R.id.activity_productselected_confirm);

	}

	/**
	 * @Description initialize listener
	 */
	private void initListener() {
		mLlBack.setOnClickListener(this);
		mTvConfirm.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
		mEtSearchInfo.addTextChangedListener(this);
		mIvSearchDel.setOnClickListener(this);
	}

	/**
	 * @Description initialize data
	 */
	private void initDatas() {
		requestProductDatas(currentPage);
	}

	/**
	 * @Description 请求商品列表数据
	 * @param index
	 *            页码数
	 */
	private void requestProductDatas(int index) {
		// Requests one page for the staff's store. On success it takes the current index and page
		// count from the reply, replaces or extends mAdapterDatas, then re-applies choices. A
		// non-zero error code changes nothing beyond stopping the refresh indicator.
		Http.getInstance(mContext).getData(
				RequestBuilder.getInstance().getProduct(
						AppVarManager.getInstance().getmStaff().getStore_id(),
						index), new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						// Called on both success and error so the pull indicator stops whatever
						// the outcome.
						mPullToRefreshListView.onRefreshComplete();
						try {
							DataEntity<GoodEntity<List<Goods>>> mDataEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<DataEntity<GoodEntity<List<Goods>>>>() {
											}.getType());
							if (mDataEntity != null
									&& mDataEntity.getErrorCode() == 0) {
								if (mDataEntity.getData() != null) {
									currentPage = mDataEntity.getData()
											.getCurrentIndex();
									pageCount = mDataEntity.getData()
											.getPageCount();
									// A page-1 reply replaces the list instead of appending, so a
									// reload does not duplicate rows.
									if (currentPage == 1) {// 判断是否是第一页
										mAdapterDatas.clear();
									}
									if (!CollectionUtil.isEmpty(mDataEntity
											.getData().getGoodsList())) {
										mAdapterDatas.addAll(mDataEntity
												.getData().getGoodsList());
									}
									initAdapterDatas();
								}
							}
						} catch (Exception e) {
							// Parse failures only show the error prompt with the exception message
							// appended; the list keeps its previous rows.
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void responseError(String response) {
						mPullToRefreshListView.onRefreshComplete();
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * @Description 初始化适配器数据
	 */
	private void initAdapterDatas() {
		// Marks each row whose id matches a chosen good as selected with that good's count; rows
		// not chosen keep the values parsed from the server.
		for (int i = 0; i < mResultDatas.size(); i++) {// 已选的
			for (int j = 0; j < mAdapterDatas.size(); j++) {
				if (mResultDatas.get(i).getId() == mAdapterDatas.get(j).getId()) {
					mAdapterDatas.get(j).setIs_Selected(1);
					mAdapterDatas.get(j).setCount(mResultDatas.get(i).getCount());
				}
			}
		}
		initProductAdapter();
	}

	/**
	 * @Description initialize selectedAdapter
	 */
	private void initProductAdapter() {
		// Creates the adapter once, bound to mAdapterDatas; later calls hand the same list to
		// setDatas.
		if (mProductSelectedListAdapter == null) {
			mProductSelectedListAdapter = new ProductSelectedListAdapter(this,
					mAdapterDatas);
			mPullToRefreshListView.setAdapter(mProductSelectedListAdapter);
		} else {
			mProductSelectedListAdapter.setDatas(mAdapterDatas);
		}
	}

	/**
	 * @Description 初始化已选数据
	 * @param isAddOrMinus
	 *            判断是否只修改数量
	 * @param isFuzzyOrProduct
	 *            判断是否是从模糊搜索框中选择的
	 */
	private void initSelectedDatas(boolean isAddOrMinus,
			boolean isFuzzyOrProduct, Goods mGoods) {
		// Looks up the good by id, updates mResultDatas, refreshes the chosen-count label and, for
		// search-list changes, resyncs the paged rows. A null good does nothing.
		if (mGoods != null) {
			boolean isExit = false;// 判断是否存在
			int position = -1;
			for (int i = 0; i < mResultDatas.size(); i++) {
				if (mGoods.getId() == mResultDatas.get(i).getId()) {
					isExit = true;
					// If several entries shared the id, position would end on the last one.
					position = i;
				}
			}

			// Count mode requires the good to be chosen already; it copies the row's new count
			// into the chosen entry.
			if (isAddOrMinus) {// 增加 或者 减少
				mResultDatas.get(position).setCount(mGoods.getCount());
			} else {
				// Toggle mode: a chosen id is removed and an unchosen one added. For example, with
				// [id 5] chosen, toggling id 5 leaves the list empty and the label reads 0 items.
				if (isExit) {// 存在删除
					mResultDatas.remove(position);
				} else {// 不存在增加
					mResultDatas.add(mGoods);
				}
			}
			mTvItems.setText("已选 " + mResultDatas.size() + " 项");
			// Only search-list changes need this. Every paged row is reset to unselected with
			// count 0 and then rebuilt from mResultDatas, so a good chosen or dropped in search
			// shows the same way in the main list. Product-list changes skip it because the row
			// was already edited in place.
			if (isFuzzyOrProduct) {// 重新设置数据
				for (int j = 0; j < mAdapterDatas.size(); j++) {
					mAdapterDatas.get(j).setIs_Selected(0);
					mAdapterDatas.get(j).setCount(0);
				}
				for (int i = 0; i < mResultDatas.size(); i++) {
					for (int j = 0; j < mAdapterDatas.size(); j++) {
						if (mResultDatas.get(i).getId() == mAdapterDatas.get(j)
								.getId()) {
							mAdapterDatas.get(j).setIs_Selected(
									mResultDatas.get(i).getIs_Selected());
							mAdapterDatas.get(j).setCount(
									mResultDatas.get(i).getCount());
						}
					}
				}
				if (mProductSelectedListAdapter != null) {
					mProductSelectedListAdapter.setDatas(mAdapterDatas);
				}

			}
		}
	}

	/**
	 * @Description处理确定已选产品
	 */
	private void dealWithConfirmProduct() {
		// The result holds under key "array_list"; putParcelableArrayList compiles only because
		// Goods is Parcelable.
		Bundle mBundle = new Bundle();
		mBundle.putParcelableArrayList("array_list", mResultDatas);
		Intent mIntent = new Intent();
		mIntent.putExtras(mBundle);
		setResult(RESULT_OK, mIntent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_productselected_backview:
			finish();
			break;

		case R.id.activity_productselected_searchdel:
			clearSearchInfo();
			break;

		case R.id.activity_productselected_confirm:
			dealWithConfirmProduct();
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// At the last page no request is sent. The indicator is stopped after 1000 ms with
		// postDelayed rather than at once. For example, currentPage 3 of pageCount 3 shows the
		// no-more prompt.
		if (currentPage >= pageCount) {
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.error_down),
					Toast.LENGTH_SHORT).show();
			mPullToRefreshListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					mPullToRefreshListView.onRefreshComplete();
				}
			}, 1000);

		} else {
			// The next page is requested without advancing; the server's index updates the page
			// only on success.
			requestProductDatas(currentPage + 1);
		}
	}

	/**
	 * @Description item选择
	 * @param index
	 *            数据下标
	 */
	public void itemSelected(int index) {
		// Flips the row's selected flag; choosing sets count 1 and unchoosing sets 0. The row then
		// goes to initSelectedDatas in toggle mode without resyncing the paged list.
		int is_Selected;
		if (mAdapterDatas.get(index).getIs_Selected() == 1) {
			is_Selected = 0;
		} else {
			is_Selected = 1;
		}
		if (is_Selected == 1) {
			mAdapterDatas.get(index).setCount(1);
		} else {
			mAdapterDatas.get(index).setCount(0);
		}
		mAdapterDatas.get(index).setIs_Selected(is_Selected);
		if (mProductSelectedListAdapter != null) {
			mProductSelectedListAdapter.setDatas(mAdapterDatas);
		}
		initSelectedDatas(false, false, mAdapterDatas.get(index));
	}

	/**
	 * No lower bound here; the list adapter calls this only for counts above 1.
	 */
	public void itemSelectedReduce(int index) {
		// The decremented count is then copied into the chosen entry by count mode.
		int count = mAdapterDatas.get(index).getCount();
		mAdapterDatas.get(index).setCount((count - 1));
		if (mProductSelectedListAdapter != null) {
			mProductSelectedListAdapter.setDatas(mAdapterDatas);
		}
		initSelectedDatas(true, false, mAdapterDatas.get(index));
	}

	/**
	 * Adds 1 with no upper bound; the chosen entry receives the row's new count through count
	 * mode.
	 */
	public void itemSelectedAdd(int index) {
		int count = mAdapterDatas.get(index).getCount();
		mAdapterDatas.get(index).setCount((count + 1));
		if (mProductSelectedListAdapter != null) {
			mProductSelectedListAdapter.setDatas(mAdapterDatas);
		}
		initSelectedDatas(true, false, mAdapterDatas.get(index));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Search runs on every edit with trimmed text; a reply for a keyword other than the
		// current text is ignored.
		if (!StringUtil.isEmpty(s.toString())) {
			mIvSearchDel.setVisibility(View.VISIBLE);
			fuzzySerach(s.toString().trim());
		} else {
			mIvSearchDel.setVisibility(View.GONE);
			// Empty text drops the previous search rows and hides the search list.
			mFuzzyDatas.clear();
			mLvFuzzy.setVisibility(View.GONE);
		}
	}

	/**
	 * @Description 模糊搜索
	 * @param keyword
	 *            关键字
	 */
	public void fuzzySerach(final String keyword) {
		// Searches by keyword with no paging. A successful reply replaces mFuzzyDatas, marks rows
		// already chosen, and shows the search list.
		Http.getInstance(this).getData(
				RequestBuilder.getInstance().getProductFuzzy(keyword),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						if (!keyword.equals(mEtSearchInfo.getText().toString().trim())) {
							return;
						}
						// Parse exceptions are swallowed silently, and a non-zero error code
						// leaves the previous search rows in place.
						try {
							DataEntity<GoodEntity<List<Goods>>> mDataEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<DataEntity<GoodEntity<List<Goods>>>>() {
											}.getType());
							if (mDataEntity != null
									&& mDataEntity.getErrorCode() == 0) {
								if (mDataEntity.getData() != null) {
									// Cleared only once a data object is present, so a reply
									// without data keeps the old rows.
									mFuzzyDatas.clear();
									if (!CollectionUtil.isEmpty(mDataEntity
											.getData().getGoodsList())) {
										mFuzzyDatas.addAll(mDataEntity
												.getData().getGoodsList());
									}
									initFuzzyDatas();
								}
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void responseError(String response) {
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * @Description 初始化模糊数据
	 */
	private void initFuzzyDatas() {
		// Does the same marking as initAdapterDatas, but for search rows, so goods chosen earlier
		// appear chosen with their counts.
		for (int i = 0; i < mResultDatas.size(); i++) {// 已选的
			for (int j = 0; j < mFuzzyDatas.size(); j++) {
				if (mResultDatas.get(i).getId() == mFuzzyDatas.get(j).getId()) {
					mFuzzyDatas.get(j).setIs_Selected(1);
					mFuzzyDatas.get(j).setCount(mResultDatas.get(i).getCount());
				}
			}
		}
		initFuzzyAdapter();
	}

	/**
	 * @Description initialize fuzzyAdapter
	 */
	private void initFuzzyAdapter() {
		// Showing the list lives here, so it appears only after a search response.
		mLvFuzzy.setVisibility(View.VISIBLE);
		// Creates the search adapter once, bound to mFuzzyDatas; later calls reuse it.
		if (mFuzzyListAdapter == null) {
			mFuzzyListAdapter = new ProductFuzzyListAdapter(this, mFuzzyDatas);
			mLvFuzzy.setAdapter(mFuzzyListAdapter);
		} else {
			mFuzzyListAdapter.setDatas(mFuzzyDatas);
		}
	}

	/**
	 * @Description item模糊选择
	 * @param index
	 *            数据下标
	 */
	public void itemFuzzySelected(int index) {
		// Does the same toggle as itemSelected, but passes the search flag so the paged list is
		// rebuilt from the choices.
		int is_Selected;
		if (mFuzzyDatas.get(index).getIs_Selected() == 1) {
			is_Selected = 0;
		} else {
			is_Selected = 1;
		}
		if (is_Selected == 1) {
			mFuzzyDatas.get(index).setCount(1);
		} else {
			mFuzzyDatas.get(index).setCount(0);
		}
		mFuzzyDatas.get(index).setIs_Selected(is_Selected);
		if (mFuzzyListAdapter != null) {
			mFuzzyListAdapter.setDatas(mFuzzyDatas);
		}
		initSelectedDatas(false, true, mFuzzyDatas.get(index));
	}

	/**
	 * No lower bound is checked here; count mode then copies the new count into the chosen entry
	 * and resyncs the paged list.
	 */
	public void itemFuzzySelectedReduce(int index) {
		int count = mFuzzyDatas.get(index).getCount();
		mFuzzyDatas.get(index).setCount((count - 1));
		if (mFuzzyListAdapter != null) {
			mFuzzyListAdapter.setDatas(mFuzzyDatas);
		}
		initSelectedDatas(true, true, mFuzzyDatas.get(index));
	}

	/**
	 * Adds 1 with no upper bound, then resyncs the paged rows from the choices.
	 */
	public void itemFuzzySelectedAdd(int index) {
		int count = mFuzzyDatas.get(index).getCount();
		mFuzzyDatas.get(index).setCount((count + 1));
		if (mFuzzyListAdapter != null) {
			mFuzzyListAdapter.setDatas(mFuzzyDatas);
		}
		initSelectedDatas(true, true, mFuzzyDatas.get(index));
	}

	/**
	 * @Description 清空搜索框内容
	 */
	private void clearSearchInfo() {
		// setText fires afterTextChanged, which also clears the search rows; the visibility calls
		// below then hide the delete icon and the search list directly.
		mEtSearchInfo.setText("");
		mEtSearchInfo.clearFocus();
		mIvSearchDel.setVisibility(View.GONE);
		mLvFuzzy.setVisibility(View.GONE);
	}

}
