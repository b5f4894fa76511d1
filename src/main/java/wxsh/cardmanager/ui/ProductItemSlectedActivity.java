/*
 * Shows the store's products in a paged, pull-to-refresh list and returns the newly ticked ones to
 * the caller as an activity result. The caller's already-chosen goods arrive in the "goods" extra.
 * Each loaded page is merged into mListDatas, and rows whose id matches one of those goods get
 * both flags set to 1. The adapter is created once and later given the data again. The first
 * request is made from onResume; pull-down reloads page 1, pull-up asks for the next page until
 * the server's page count is reached, and confirm returns only rows selected but not flagged as
 * clicked.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.GoodEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.ProductItemSelectListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;

/**
 * 选择行项目页面
 * @fileName: ProductItemSlectedActivity.java
 * @package: wxsh.cardmanager.ui 
 */
public class ProductItemSlectedActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private LinearLayout mLlBack, mLlConfirm;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	/**
	 * Goods the caller already chose; it stays null when no extras are passed, and
	 * initAdapterDatas then marks nothing.
	 */
	private ArrayList<Goods> mGoodsList;

	/**
	 * Paging state copied from the last successful response. Both start at 1, so a pull-up before
	 * any response counts as being on the last page.
	 */
	private int currentPage, pageCount;
	/**
	 * Rows gathered across pages; the adapter is built with this same list object.
	 */
	private ArrayList<Goods> mListDatas = new ArrayList<Goods>();
	private ProductItemSelectListAdapter mProductItemSelectListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_itemselected);

		Bundle mBundle = this.getIntent().getExtras();
		if (mBundle != null) {
			mGoodsList = mBundle.getParcelableArrayList("goods");
		}

		pageCount = 1;
		currentPage = 1;

		initView();
		initListener();
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_product_itemselected_backview);
		mLlConfirm = (LinearLayout) findViewById(R.id.activity_product_itemselected_saveview);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_product_itemselected_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	/**
	 * listener
	 */
	private void initListener() {
		mLlBack.setOnClickListener(this);
		mLlConfirm.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
	}

	/**
	 * 请求产品列表数据
	 */
	private void requestProductDatas(int pageIndex) {
		// http
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getProduct(
				AppVarManager.getInstance().getmStaff().getStore_id(), pageIndex),
				new RequestListener.OnResponseListener<String>() {
			@SuppressWarnings("unchecked")
			@Override
			public void responseSuccess(String object) {
				// Stops the refresh indicator first, so it ends even if the parsing below throws.
				mPullToRefreshListView.onRefreshComplete();
				try {
					Gson mGson = new Gson();
					DataEntity<GoodEntity<ArrayList<Goods>>> mDataEntity = (DataEntity<GoodEntity<ArrayList<Goods>>>) mGson
							.fromJson(object, new TypeToken<DataEntity<GoodEntity<ArrayList<Goods>>>>() {
							}.getType());

					// A null body, a nonzero error code or missing data leaves the list and paging
					// unchanged and shows no message.
					if (mDataEntity != null && mDataEntity.getErrorCode() == 0
							&& mDataEntity.getData() != null) {
						currentPage = mDataEntity.getData().getCurrentIndex();
						pageCount = mDataEntity.getData().getPageCount();

						// A first-page response replaces the list; later pages append.
						if (currentPage == 1) {
							mListDatas.clear();
						}

						if (!CollectionUtil.isEmpty(mDataEntity.getData().getGoodsList())) {
							mListDatas.addAll(mDataEntity.getData().getGoodsList());
						}

						initAdapterDatas();
					}

				} catch (Exception e) {
					// Any exception while parsing or merging shows the error prompt followed by
					// the exception's message.
					Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt)+ e.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void responseError(String object) {
				mPullToRefreshListView.onRefreshComplete();
				Toast.makeText(mContext, object, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 初始化数据(列表需要判断数据是否有已经选择过的，需要将选择过的显示出来)
	 */
	private void initAdapterDatas() {
		// Every loaded row is checked against every caller good by id. A match is flagged as both
		// clicked and selected, which makes confirm leave it out of the result. With no caller
		// goods, no flags are set here.
		if (!CollectionUtil.isEmpty(mGoodsList)) {
			for (int i = 0; i < mListDatas.size(); i++) {
				for (int j = 0; j < mGoodsList.size(); j++) {
					if (mGoodsList.get(j).getId() == mListDatas.get(i).getId()) {
						mListDatas.get(i).setIs_Click(1);
						mListDatas.get(i).setIs_Selected(1);
					}
				}
			}
		}

		initProductItemSelectAdapter();
	}

	/**
	 * 初始化商品适配器
	 */
	private void initProductItemSelectAdapter() {
		// The first call builds the adapter and attaches it to the list view; later calls only
		// pass the list through setDatas.
		if (mProductItemSelectListAdapter == null) {
			mProductItemSelectListAdapter = new ProductItemSelectListAdapter(this, mListDatas);
			mListView.setAdapter(mProductItemSelectListAdapter);
		} else {
			mProductItemSelectListAdapter.setDatas(mListDatas);
		}
	}

	/**
	 * 行项目的数据添加(将没有选择过的选中商品传回)
	 */
	private void confirmProductSelected() {
		// Takes the adapter's rows when an adapter exists, otherwise the loaded list, which is
		// empty before any page arrives and then yields an empty result.
		ArrayList<Goods> mListDatas = mProductItemSelectListAdapter != null
				? mProductItemSelectListAdapter.getAdapterDatas() : this.mListDatas;
		ArrayList<Goods> mPutDatas = new ArrayList<Goods>();

		for (int i = 0; i < mListDatas.size(); i++) {
			// Is_Click 1 marks goods the caller already had, so only new picks pass. For example,
			// if the caller passed id 5 and the user ticks ids 5 and 7, only id 7 is returned.
			if (mListDatas.get(i).getIs_Selected() == 1 && mListDatas.get(i).getIs_Click() == 0) {
				// Each returned item starts with a count of 1.
				mListDatas.get(i).setCount(1);// default
				mPutDatas.add(mListDatas.get(i));
			}
		}

		// data
		Bundle mBundle = new Bundle();
		// The caller reads the new picks under the key "array_list".
		mBundle.putParcelableArrayList("array_list", mPutDatas);

		// intent
		Intent mIntent = new Intent();
		mIntent.putExtras(mBundle);

		// result
		setResult(RESULT_OK, mIntent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading starts here rather than in onCreate; once a list is shown, returning to this
		// screen keeps it instead of re-requesting.
		if (mProductItemSelectListAdapter == null) {
			requestProductDatas(currentPage);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_product_itemselected_backview:
			finish();
			break;
		case R.id.activity_product_itemselected_saveview:
			confirmProductSelected();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to 1 makes the response treat this as a first page and clear the gathered
		// rows.
		currentPage = 1;
		requestProductDatas(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// At or past the last page, shows the no-more prompt and closes the indicator after one
		// second instead of requesting.
		if (currentPage >= pageCount) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
			mPullToRefreshListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					mPullToRefreshListView.onRefreshComplete();
				}
			}, 1000);
		} else {
			// The next page is requested; the response then sets the current page to the
			// server's index.
			requestProductDatas(currentPage + 1);
		}
	}

}
