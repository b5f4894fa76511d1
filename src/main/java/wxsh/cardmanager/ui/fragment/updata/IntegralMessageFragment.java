/*
 * Shows a paged list of exchange records filtered by type, fetched through
 * requestIntegralProductList. Creating the view only wires listeners and resets paging; the first
 * load happens in onResume. onResume, refreshData and pull-down all restart at page 1, while
 * pull-up asks for the page after the last one the server reported. The success callback replaces
 * or extends mListDatas according to the reply's current index and then hands it to the adapter.
 * Tapping a row opens IntegralExchangeDetialsActivity with that Exchanges under the key
 * "exchange".
 */
package wxsh.cardmanager.ui.fragment.updata;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.BaseApplication;
import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Exchanges;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.ExchangesEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.IntegralExchangeDetialsActivity;
import wxsh.cardmanager.ui.fragment.adapter.IntegralMessageAdapter;
import wxsh.cardmanager.util.CollectionUtil;

/**
 * 积分兑换的消息
 * 
 */
public class IntegralMessageFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private View mView;
	private PullToRefreshListView mPullToRefreshView;
	private ListView mListView;
	private IntegralMessageAdapter mIntegralMessageAdapter;
	/**
	 * Filter sent with every request, 0 by default; a change made through setType takes effect on
	 * the next refresh.
	 */
	private int type = 0;
	private List<Exchanges> mListDatas = new ArrayList<Exchanges>();

	/**
	 * Both fields are overwritten by each successful reply, and pull-up uses them to decide
	 * whether another page exists.
	 */
	private int currentPage;
	private int pageCount;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_rechargemessage, container,
				false);
		mPullToRefreshView = (PullToRefreshListView) mView
				.findViewById(R.id.fragment_pulltorefresh_listview);
		mListView = mPullToRefreshView.getRefreshableView();
		mPullToRefreshView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		// No request is made here. onResume loads page 1 each time the fragment becomes visible
		// again, so coming back from the detail screen reloads the list.
		pageCount = 1;
		currentPage = 1;
		return mView;
	}

	/**
	 * 刷新列表
	 */
	public void refreshData() {
		// Because the page is reset before the request, a later pull-up asks for page 2 even if
		// this reply has not yet arrived.
		currentPage = 1;
		requestIntegralProductList(type, currentPage);
	}

	/**
	 * 获取兑换产品
	 */
	private void requestIntegralProductList(int type, int pagenum) {
		Http.getInstance(mContext).getData(
				RequestBuilder.getInstance().getIntegralProductList(type,
						pagenum), new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						// The indicator is ended before parsing so it stops on every outcome,
						// including a nonzero error code, which leaves the list untouched and
						// shows no message.
						mPullToRefreshView.onRefreshComplete();
						DataEntity<ExchangesEntity<List<Exchanges>>> mDataEntity;
						try {
							mDataEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<DataEntity<ExchangesEntity<List<Exchanges>>>>() {
											}.getType());
							if (mDataEntity != null
									&& mDataEntity.getErrorCode() == 0
									&& mDataEntity.getData() != null) {// 有的数据集
								currentPage = mDataEntity.getData()
										.getCurrentIndex();
								pageCount = mDataEntity.getData().getPageCount();
								// The server's current index, not the requested page, decides
								// between replacing and appending; for example, a reply with index
								// 1 drops all old records.
								if (currentPage == 1) {
									mListDatas.clear();
								}
								if (!CollectionUtil.isEmpty(mDataEntity
										.getData().getExchanges())) {
									mListDatas.addAll(mDataEntity.getData()
											.getExchanges());
								}
								initAdapterDatas();
							}
						} catch (Exception e) {
							// The stack trace is printed, and the error_prompt text plus the
							// exception message is shown.
							e.printStackTrace();
							Toast.makeText(
									mContext,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void responseError(String response) {
						mPullToRefreshView.onRefreshComplete();
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	private void initAdapterDatas() {
		initProductAdapter();
	}

	private void initProductAdapter() {
		// Created once with the application's default image options and the shared list; later
		// replies only pass the same list back through setDatas.
		if (mIntegralMessageAdapter == null) {
			mIntegralMessageAdapter = new IntegralMessageAdapter(mContext,
					BaseApplication.getInstance()
							.getDefaultOption(), mListDatas);
			mListView.setAdapter(mIntegralMessageAdapter);
		} else {
			mIntegralMessageAdapter.setDatas(mListDatas);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		requestIntegralProductList(type, currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: with currentIndex 2 and pageCount 2 no request is made, and because no reply
		// will end the indicator, it is ended here after one second.
		if (currentPage >= pageCount) {
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.error_down),
					Toast.LENGTH_SHORT).show();
			mPullToRefreshView.postDelayed(new Runnable() {

				@Override
				public void run() {
					mPullToRefreshView.onRefreshComplete();
				}
			}, 1000);
		} else {
            requestIntegralProductList(type, currentPage + 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Bundle bundle = new Bundle();
		// arg2 - 1 assumes one row sits above the first record among the list's positions.
		bundle.putParcelable("exchange", mListDatas.get(arg2 - 1));
		Intent intent = new Intent();
		intent.setClass(mContext, IntegralExchangeDetialsActivity.class);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
}
