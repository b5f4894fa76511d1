/*
 * Shows a paged, pull-to-refresh list of recharge records filtered by the type set through
 * setType. Every request goes through requestProductDatas. Its reply resets currentPage and
 * pageCount from the server and either replaces (page 1) or extends mListDatas, the list shared
 * with the adapter. Pull-down and onResume restart at page 1, and pull-up asks for the page after
 * currentPage until pageCount is reached. A row tap opens the detail screen with that record.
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
import wxsh.cardmanager.beans.Recharges;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.RechargesEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.RechargeDetialsActivity;
import wxsh.cardmanager.ui.fragment.adapter.RechargeMessageAdapter;
import wxsh.cardmanager.util.CollectionUtil;

public class RechargeMessageFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private View mView;

	// data
	private int pageCount;
	/**
	 * Page index and total both start at 1 in onCreateView; after that they come from each server
	 * reply, not from the page that was requested.
	 */
	private int currentPage;
	/**
	 * Filter sent with every request; set it before the fragment resumes, since onResume issues
	 * the first request.
	 */
	private int type = 0;

	// View
	private PullToRefreshListView mPullToRefreshView;
	private ListView mListView;

	// Adapter
	private List<Recharges> mListDatas = new ArrayList<Recharges>();
	private RechargeMessageAdapter mRechargeMessageAdapter;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_rechargemessage, container,
				false);
		mPullToRefreshView = (PullToRefreshListView) mView
				.findViewById(R.id.fragment_pulltorefresh_listview);
		mListView = mPullToRefreshView.getRefreshableView();
		mPullToRefreshView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		pageCount = 1;
		currentPage = 1;
		return mView;
	}

	public void refreshData() {
		requestProductDatas(type, currentPage);
	}

	private void requestProductDatas(int type, int pageNum) {

		Http.getInstance(this.mContext).getData(
				RequestBuilder.getInstance().getRechargeMessage(type, pageNum),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						// Called first so the refresh indicator closes even if parsing throws.
						mPullToRefreshView.onRefreshComplete();
						try {
							DataEntity<RechargesEntity<List<Recharges>>> mDataEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<DataEntity<RechargesEntity<List<Recharges>>>>() {
											}.getType());

							if (null != mDataEntity
									&& mDataEntity.getErrorCode() == 0) {

								if (null != mDataEntity.getData()) {
									currentPage = mDataEntity.getData()
											.getCurrentIndex();
									pageCount = mDataEntity.getData()
											.getPageCount();

									// Page 1 replaces the list and later pages append. For
									// example, with pageCount 3, pulling up from page 2 requests
									// page 3, the reply sets currentPage to 3, and the next
									// pull-up hits the end check.
									if (currentPage == 1) {
										mListDatas.clear();
									}
									if (!CollectionUtil.isEmpty(mDataEntity
											.getData().getRecharges())) {
										mListDatas.addAll(mDataEntity.getData()
												.getRecharges());
									}
									initAdapterDatas();
								}
							}

						} catch (Exception e) {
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
						mPullToRefreshView.onRefreshComplete();
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	private void initAdapterDatas() {
		initProductAdapter();
	}

	/**
	 * 获取适配器数据
	 */
	private void initProductAdapter() {
		// The adapter is created and attached once with mListDatas; later calls hand the same list
		// back through setDatas.
		if (null == mRechargeMessageAdapter) {
			mRechargeMessageAdapter = new RechargeMessageAdapter(mContext,
					mListDatas);
			mListView.setAdapter(mRechargeMessageAdapter);
		} else {
			mRechargeMessageAdapter.setDatas(mListDatas);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resetting to page 1 makes every return to the screen reload the list from the start,
		// dropping appended pages.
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
		// At or past the last page no request is made, so the indicator is closed here after one
		// second instead of by a reply.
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
			return;
		} else {
			requestProductDatas(type, currentPage + 1);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// The position is shifted down by one to find the record, so the row at position 1 opens
		// item 0.
		bundle.putParcelable("recharges",
				mListDatas.get(position - 1));
		Intent intent = new Intent();
		intent.setClass(mContext, RechargeDetialsActivity.class);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

}
