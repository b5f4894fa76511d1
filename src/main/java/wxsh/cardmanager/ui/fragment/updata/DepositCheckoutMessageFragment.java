/*
 * Shows a paged, pull-to-refresh list of deposit checkout messages for one status and opens the
 * checkout details screen for a tapped message. onCreateView inflates the layout and wires the
 * list, and onResume then loads page 1 through refreshData. Pulling down reloads page 1, and
 * pulling up asks for the page after currentPage until pageCount is reached. Every load goes
 * through requestCheckOutNews, whose success callback takes currentPage and pageCount from the
 * reply, clears the shared mListDatas only for page 1, appends the new messages and hands the list
 * to the adapter. current_status is the one filter that all requests share.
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
import wxsh.cardmanager.beans.Order;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.MessagesEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.CheckOutDetialsActivity;
import wxsh.cardmanager.ui.fragment.adapter.DespositRechargeMsgAdapter;
import wxsh.cardmanager.util.CollectionUtil;

/**
 * 保证金结账
 */
public class DepositCheckoutMessageFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	/**
	 * Root view kept from onCreateView so initView can look up the list inside it.
	 */
	private View mView;

	// listview fields
	private PullToRefreshListView mPullToRefreshView;
	private ListView mListView;
	/**
	 * A single list owned by this fragment and handed to the adapter; page-1 replies replace its
	 * contents and later pages append to it.
	 */
	private List<Messages> mListDatas = new ArrayList<Messages>();
	private DespositRechargeMsgAdapter mDespositRechargeMsgAdapter;

	// 当前页 最大页
	private int currentPage;
	/**
	 * Both counters start at 1 in initView, so until a reply arrives a pull-up shows the
	 * end-of-list toast instead of loading.
	 */
	private int pageCount;

	/**
	 * Status sent with every request; setCurrent_status only stores it, while refreshData(int)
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
		mView = inflater.inflate(R.layout.fragment_checkoutmessage, container,
				false);

		initView();

		return mView;
	}

	private void initView() {
		mPullToRefreshView = (PullToRefreshListView) mView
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
	 * Stores the status so later pulls and onResume reuse it, then requests page 1.
	 */
	public void refreshData(int status) {
		this.current_status = status;

		currentPage = 1;
		requestCheckOutNews(status, currentPage);
	}

	/**
	 * Sends the status, the page number and a fixed code to getDepositMessage; both callbacks call
	 * onRefreshComplete, so the pull gesture is released whether or not the call succeeds.
	 */
	private void requestCheckOutNews(int status, int pageNum) {
		Http.getInstance(mContext).getData(
				RequestBuilder.getInstance().getDepositMessage(status,
						pageNum, "005"),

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
							// data leaves the list and page counters unchanged; parse exceptions
							// are only logged.
							if (mDataEntity != null
									&& mDataEntity.getErrorCode() == 0
									&& mDataEntity.getData() != null) {
								// The page number comes from the reply, not the request: a pull-up
								// on page 2 of 3 asks for 3, and currentPage becomes 3 only when
								// page 3 arrives, which then stops the next pull-up.
								currentPage = mDataEntity.getData()
										.getCurrentIndex();
								pageCount = mDataEntity.getData()
										.getPageCount();

								// Clearing only on page 1 keeps pull-down and refreshData from
								// duplicating rows while still letting pull-up append.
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

		// The adapter is created once and set on the ListView; later replies pass the same list
		// back through setDatas.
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
		// Reloads page 1 with the stored status every time the fragment resumes, including after
		// returning from the details screen.
		refreshData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		requestCheckOutNews(current_status, currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// At the last page no request is made, and the delayed onRefreshComplete ends the pull
		// animation, which no callback would otherwise end.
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
			requestCheckOutNews(current_status, currentPage + 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Order mOrder = new Order();
		// 消息
		mOrder.setOrder_id(mListDatas.get(position - 1).getBill_id());
		Bundle bundle = new Bundle();
		bundle.putParcelable("order", mOrder);
		Intent intent = new Intent();
		intent.setClass(mContext, CheckOutDetialsActivity.class);
		intent.putExtras(bundle);
		mContext.startActivity(intent);

	}
}
