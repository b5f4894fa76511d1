/*
 * Lists the exchange records of one product, taken from the launching Intent, in a pull-to-refresh
 * list loaded page by page. onResume and pull-down load page 1, which replaces the list; pull-up
 * asks for the next page, which is appended. Each response sets currentPage and pageCount from the
 * server, and these decide whether the next pull-up makes a request or reports that no more data
 * is left.
 */
package wxsh.cardmanager.ui;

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
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Exchanges;
import wxsh.cardmanager.beans.Product;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.ExchangesEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.ExchangeRecordListAdapter;
import wxsh.cardmanager.util.CollectionUtil;

/**
 * <p/>
 * 类描述：兑换记录 <br>
 */
public class ExchangeRecordActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private LinearLayout mLlBack;// 返回
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	/**
	 * Read from the "pruduct" extra; every request uses its id.
	 */
	private Product mProduct;
	private ExchangeRecordListAdapter mExchangeRecordListAdapter;
	/**
	 * Shared with the adapter and built up page by page; it is cleared only when page 1 arrives.
	 */
	private List<Exchanges> mListDatas = new ArrayList<Exchanges>();

	/**
	 * Both start at 1 and are overwritten from each successful response.
	 */
	private int currentPage, pageCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchangerecord);
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			mProduct = (Product) mBundle.getParcelable("pruduct");
		}
		pageCount = 1;
		currentPage = 1;
		initView();
		initListener();

	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_exchangerecord_backview);// 返回
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_exchangerecord_listview);// 积分列表
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
	}

	private void requestIntegralData(int pageNum) {
		Http.getInstance(this).getData(RequestBuilder.getInstance().getExchangeRecord(mProduct.getId(), pageNum), new RequestListener.OnResponseListener<String>() {
			@Override
			public void responseSuccess(String response) {
				// Ends the refresh indicator before parsing, so it stops even when parsing throws.
				mPullToRefreshListView.onRefreshComplete();
				try {
					DataEntity<ExchangesEntity<List<Exchanges>>> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<ExchangesEntity<List<Exchanges>>>>() {
					}.getType());
					if (mDataEntity != null && mDataEntity.getErrorCode() == 0) {
						if (mDataEntity.getData() != null) {
							// The page number comes from the server's currentIndex, not from the
							// number requested. With pageCount 3, after page 2 arrives a pull-up
							// requests page 3, and the pull-up after that only shows the no-more
							// toast.
							currentPage = mDataEntity.getData().getCurrentIndex();
							pageCount = mDataEntity.getData().getPageCount();
							if (currentPage == 1) {
								mListDatas.clear();
							}
							if (!CollectionUtil.isEmpty(mDataEntity.getData().getExchanges())) {
								mListDatas.addAll(mDataEntity.getData().getExchanges());
							}
							initAdapterDatas();
						}
					}
				} catch (Exception e) {
					// A parse failure shows the error prompt with the exception message and leaves
					// the list unchanged.
					Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void responseError(String response) {
				mPullToRefreshListView.onRefreshComplete();
				Toast.makeText(ExchangeRecordActivity.this, response, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The adapter is created once around mListDatas; later calls pass the same list through
	 * setDatas.
	 */
	private void initAdapterDatas() {
		if (mExchangeRecordListAdapter == null) {
			mExchangeRecordListAdapter = new ExchangeRecordListAdapter(this, mListDatas);
			mListView.setAdapter(mExchangeRecordListAdapter);
		} else {
			mExchangeRecordListAdapter.setDatas(mListDatas);
		}
	}

	/********************************* life methods ************************************/
	@Override
	protected void onResume() {
		super.onResume();
		// Every resume reloads page 1, which drops any later pages already loaded.
		requestIntegralData(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_exchangerecord_backview:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		requestIntegralData(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// At or past the last page no request is made, so the indicator is closed by hand 1000 ms
		// later through postDelayed.
		if (currentPage >= pageCount) {
			Toast.makeText(this, getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
			mPullToRefreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshListView.onRefreshComplete();
				}
			}, 1000);
		} else {
			requestIntegralData(currentPage + 1);
		}
	}
}
