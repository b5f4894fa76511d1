/*
 * Shows deposit recharge messages for one status in a paged pull-to-refresh list and opens the
 * recharge details screen for a tapped message. onResume and refreshData load page 1, pull-down
 * reloads page 1 and pull-up requests the next page until pageCount is reached. Every load goes
 * through requestRechargeNews, which updates the page counters from the reply, clears mListDatas
 * only for page 1, appends the new messages and passes the list to the adapter. current_status is
 * kept between calls and used for every request.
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
import wxsh.cardmanager.beans.Messages;
import wxsh.cardmanager.beans.Recharges;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.MessagesEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.RechargeDetialsActivity;
import wxsh.cardmanager.ui.fragment.adapter.DespositRechargeMsgAdapter;
import wxsh.cardmanager.util.CollectionUtil;

public class DepositRechargeNewsFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	// listview
	private PullToRefreshListView mPullToRefreshView;
	private ListView mListView;
	/**
	 * Owned by this fragment and given to the adapter; page-1 replies replace its contents and
	 * later pages append to it.
	 */
	private List<Messages> mListDatas = new ArrayList<Messages>();
	private DespositRechargeMsgAdapter mDespositRechargeMsgAdapter;

	// 当前页 最大页
	private int currentPage;
	/**
	 * Both counters start at 1 in initView, so until a reply arrives a pull-up shows the
	 * end-of-list toast rather than loading.
	 */
	private int pageCount;

	/**
	 * Filter sent with every request; setCurrent_status only stores it, while refreshData(int)
	 * stores it and reloads.
	 */
	private int current_status = 50;

	public int getCurrent_status() {
		return current_status;
	}

	public void setCurrent_status(int current_status) {
		this.current_status = current_status;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_rechargemessage,
				container, false);

		initView(mView);

		return mView;
	}

	private void initView(View view) {
		mPullToRefreshView = (PullToRefreshListView) view
				.findViewById(R.id.fragment_pulltorefresh_listview);
		mListView = mPullToRefreshView.getRefreshableView();
		mPullToRefreshView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		pageCount = 1;
		currentPage = 1;
	}

	public void refreshData() {
		refreshData(current_status);
	}

	/**
	 * Stores the status for later pulls and onResume, then requests page 1.
	 */
	public void refreshData(int status) {
		this.current_status = status;

		currentPage = 1;
		requestRechargeNews(status, currentPage);
	}

	/**
	 * Sends a fixed code with the status and page; onRefreshComplete runs in both callbacks, so
	 * the pull indicator ends whatever the outcome.
	 */
	private void requestRechargeNews(int status, int pageNum) {
		Http.getInstance(mContext).getData(
				RequestBuilder.getInstance().getDepositMessage(status,
						pageNum, "004"),

				new RequestListener.OnResponseListener<String>() {
					@Override
					public void responseSuccess(String response) {
						mPullToRefreshView.onRefreshComplete();
						try {
							DataEntity<MessagesEntity<ArrayList<Messages>>> mDataEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<DataEntity<MessagesEntity<ArrayList<Messages>>>>() {
											}.getType());
							// A reply that fails to parse, has a non-zero error code or has no
							// data changes nothing; parse exceptions are only logged.
							if (mDataEntity != null
									&& mDataEntity.getErrorCode() == 0
									&& mDataEntity.getData() != null) {
								// For example, with pageCount 4 the pull-ups request pages 2, 3
								// and 4, and currentPage follows each reply, so once page 4
								// arrives the next pull-up stops.
								currentPage = mDataEntity.getData()
										.getCurrentIndex();
								pageCount = mDataEntity.getData()
										.getPageCount();

								// Clearing only for page 1 lets reloads replace the rows while
								// later pages append.
								if (currentPage == 1)
									mListDatas.clear();
								if (!CollectionUtil.isEmpty(mDataEntity
										.getData().getMessages())) {
									mListDatas.addAll(mDataEntity.getData()
											.getMessages());
								}
								initAdapterDatas();
							}
						} catch (Exception e) {
							e.printStackTrace();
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

	/**
	 * 重新填充listview adapter
	 */
	private void initAdapterDatas() {
		initAdapter();
	}

	/**
	 * 显示列表适配器
	 */
	private void initAdapter() {

		// Created once with the shared list; afterwards the same list is handed back through
		// setDatas.
		if (mDespositRechargeMsgAdapter == null) {
			mDespositRechargeMsgAdapter = new DespositRechargeMsgAdapter(
					mContext, mListDatas);
			mListView.setAdapter(mDespositRechargeMsgAdapter);
		} else
			mDespositRechargeMsgAdapter.setDatas(mListDatas);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads page 1 with the stored status.
		refreshData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		requestRechargeNews(current_status, currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// No request is made at the last page, and the delayed onRefreshComplete ends the pull,
		// since no callback will.
		if (currentPage >= pageCount) {
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.error_down),
					Toast.LENGTH_SHORT).show();
			mPullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshView.onRefreshComplete();
				}
			}, 1000L);
		} else {
			requestRechargeNews(current_status, currentPage + 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Recharges mRecharges = new Recharges();
		// 消息
		mRecharges.setRcorder_id(mListDatas.get(position - 1).getBill_id());
		Bundle bundle = new Bundle();
		bundle.putParcelable("recharges", mRecharges);
		Intent intent = new Intent();
		intent.setClass(mContext, RechargeDetialsActivity.class);
		intent.putExtras(bundle);
		mContext.startActivity(intent);

	}
}
