/*
 * Shows a paged, pull-to-refresh list of orders of one type fetched from the server, and opens a
 * detail screen for a tapped order. onResume and pull-down reset currentPage to 1 and request the
 * first page. Pull-up requests currentPage + 1 until the server-reported pageCount is reached.
 * Each successful response overwrites currentPage and pageCount with the server's values, clears
 * mListDatas when page 1 arrives, appends the new orders and rebinds the adapter to that same
 * list.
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

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Order;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.OrdersEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.CheckOutDetialsActivity;
import wxsh.cardmanager.ui.fragment.adapter.CheckOutMessageAdapter;
import wxsh.cardmanager.util.CollectionUtil;

public class CheckOutMessageFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener {

	private PullToRefreshListView mPullToRefreshView;
	private ListView mListView;
	private View mView;
	private List<Order> mListDatas = new ArrayList<Order>();
	private CheckOutMessageAdapter mCheckOutMessageAdapter;
	/**
	 * Sent with every request; set it before the fragment resumes so the first load uses it.
	 */
	private int type = 0;
	/**
	 * Paging state copied from the last successful response; both start at 1 when the view is
	 * created.
	 */
	private int pageCount;
	private int currentPage;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_checkoutmessage, container, false);
		mPullToRefreshView = (PullToRefreshListView) mView.findViewById(R.id.fragment_pulltorefresh_listview);
		mListView = mPullToRefreshView.getRefreshableView();
		mPullToRefreshView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		pageCount = 1;
		currentPage = 1;
		return mView;
	}

	public void refreshData() {
		// Reloads whatever page currentPage holds without resetting it; onResume sets it to 1
		// first.
		requestProductDatas(type, currentPage);
	}

	/**
	 * 获取网络数据
	 * 
	 * @param pageNum
	 */
	private void requestProductDatas(int type, int pageNum) {
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getCheckoutMessage(type, pageNum),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						// The refresh indicator is closed before parsing, so it also stops when
						// parsing throws.
						mPullToRefreshView.onRefreshComplete();
						try {
							DataEntity<OrdersEntity<List<Order>>> mDataEntity = new Gson().fromJson(response,
									new TypeToken<DataEntity<OrdersEntity<List<Order>>>>() {
									}.getType());

							if (mDataEntity != null) {
								if (mDataEntity.getErrorCode() == 0) {
									if (mDataEntity.getData() != null) {
										// The page index comes from the server, not from the
										// request, and pull-up builds its next request from it.
										currentPage = mDataEntity.getData().getCurrentIndex();
										pageCount = mDataEntity.getData().getPageCount();
										// Page 1 replaces the list; any later page is appended to
										// it, e.g. page 2 adds its orders after those of page 1.
										if (currentPage == 1) {
											mListDatas.clear();
										}
										if (!CollectionUtil.isEmpty(mDataEntity.getData().getOrders())) {
											mListDatas.addAll(mDataEntity.getData().getOrders());
										}
										// The adapter is always given mListDatas itself, so
										// clearing or appending here changes what it shows.
										initAdapterDatas();
									}
								}
							}

						} catch (Exception e) {

							// Any parse or access failure is reported as a toast with the
							// exception message and leaves the list unchanged.
							Toast.makeText(mContext,
									mContext.getResources().getString(R.string.error_prompt) + e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(final String response) {
						mPullToRefreshView.onRefreshComplete();
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
					}

				});
	}

	private void initAdapterDatas() {
		initAdapter();
	}

	private void initAdapter() {
		if (mCheckOutMessageAdapter == null) {
			mCheckOutMessageAdapter = new CheckOutMessageAdapter(mContext, mListDatas);
			mListView.setAdapter(mCheckOutMessageAdapter);
		} else {
			mCheckOutMessageAdapter.setDatas(mListDatas);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		currentPage = 1;
		refreshData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		requestProductDatas(type, currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With currentPage 3 and pageCount 3 no request is sent, so nothing else would end the
		// pull-up indicator; it is closed after 1000 ms instead.
		if (currentPage >= pageCount) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT)
					.show();
			mPullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshView.onRefreshComplete();
				}
			}, 1000);
		} else {
			// currentPage is not advanced here; it changes only when the response for the next
			// page arrives.
			requestProductDatas(type, currentPage + 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Bundle bundle = new Bundle();
		// List positions here run one ahead of mListDatas, so position 1 maps to index 0.
		bundle.putParcelable("order", mListDatas.get(arg2 - 1));
		Intent intent = new Intent();
		intent.setClass(mContext, CheckOutDetialsActivity.class);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

}
