/*
 * Shows a paged list of deposit messages for one status and opens a detail screen for a tapped
 * row. Each load goes through requestTradcameraNews, and the response decides the state: the
 * server's current index and page count overwrite currentPage and pageCount, and a page-1 reply
 * empties mListDatas before its rows are added. Resume, pull-down and refreshData all load page 1,
 * while pull-up asks for the page after currentPage. mListDatas is the single list the adapter
 * reads, so every load changes what the list shows.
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

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Messages;
import wxsh.cardmanager.beans.TradePhoto;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.MessagesEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.TradCameraDetialsActivity;
import wxsh.cardmanager.ui.fragment.adapter.DespositRechargeMsgAdapter;
import wxsh.cardmanager.util.CollectionUtil;

public class DepositTradCameraNewsFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private PullToRefreshListView mPullToRefreshView;
	private ListView mListView;
	/**
	 * Page index last reported by the server, not the page last requested; it starts at 1 when the
	 * view is created.
	 */
	private int currentPage;
	/**
	 * Total pages as reported by the server; starting at 1 means a pull-up before any reply finds
	 * no further page.
	 */
	private int pageCount;
	/**
	 * The same instance is handed to the adapter and is only cleared and refilled, never replaced.
	 */
	private ArrayList<Messages> mListDatas = new ArrayList<Messages>();
	private DespositRechargeMsgAdapter mDespositRechargeMsgAdapter;
	/**
	 * Status sent with every request; the setter only stores it and triggers no reload.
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
		View mView = inflater.inflate(R.layout.fragment_tradcameramsg,
				container, false);
		mPullToRefreshView = (PullToRefreshListView) mView
				.findViewById(R.id.fragment_pulltorefresh_listview);
		mListView = mPullToRefreshView.getRefreshableView();
		mPullToRefreshView.setOnRefreshListener(this);
		mPullToRefreshView.setOnItemClickListener(this);
		pageCount = 1;
		currentPage = 1;
		return mView;
	}
	/**
	 * Reloads page 1 for whatever status was stored last.
	 */
	public void refreshData(){
		refreshData(current_status);
	}
	/**
	 * Starts again from page 1, so a status change replaces the old rows.
	 */
	public void refreshData(int status){
		current_status = status;
		currentPage = 1;
		requestTradcameraNews(status,currentPage);
	}
	/**
	 * Sends the status and page number; on success the list and paging counters are updated from
	 * the parsed reply.
	 */
	private void requestTradcameraNews(int status, int pageNum) {
		Http.getInstance(mContext).getData(
				RequestBuilder.getInstance().getDepositMessage(status,
						pageNum, "001"),new RequestListener.OnResponseListener<String>() {
					@Override
					public void responseSuccess(String response) {
						// The refresh indicator is closed before parsing, so it also closes when
						// parsing throws or the error code is non-zero.
						mPullToRefreshView.onRefreshComplete();
						try {
							DataEntity<MessagesEntity<ArrayList<Messages>>> mDataEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<DataEntity<MessagesEntity<ArrayList<Messages>>>>() {
											}.getType());
							// A null parse result or a non-zero error code leaves the list and
							// counters as they were.
							if (mDataEntity == null)
								return;
							if (mDataEntity.getErrorCode() == 0
									&& mDataEntity.getData() != null) {
								// Taking the index from the reply keeps paging in step with what
								// the server actually returned, e.g. requesting page 3 and getting
								// index 3 moves currentPage to 3.
								currentPage = mDataEntity.getData()
										.getCurrentIndex();
								pageCount = mDataEntity.getData()
										.getPageCount();
								if (currentPage == 1) {
									mListDatas.clear();
								}
								// An empty page adds nothing but still refreshes the adapter, so a
								// cleared page 1 shows an empty list.
								if (!CollectionUtil.isEmpty(mDataEntity
										.getData().getMessages())) {
									mListDatas.addAll(mDataEntity.getData()
											.getMessages());
								}
								initAdapter();
							}
						} catch (Exception e) {
							// Parse failures are only logged; the user sees no message.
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

	private void initAdapter() {
		if (mDespositRechargeMsgAdapter == null) {
			mDespositRechargeMsgAdapter = new DespositRechargeMsgAdapter(
					mContext, mListDatas);
			mListView.setAdapter(mDespositRechargeMsgAdapter);
		} else {
			mDespositRechargeMsgAdapter.setDatas(mListDatas);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from page 1 on every resume, not just the first one.
		refreshData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		requestTradcameraNews(current_status, currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With currentPage 3 and pageCount 3 no request is sent; with currentPage 2 page 3 is
		// requested, and currentPage advances only when that reply arrives.
		if (currentPage >= pageCount) {
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.error_down),
					Toast.LENGTH_SHORT).show();
			// The indicator is closed one second later instead of in this callback.
			mPullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshView.onRefreshComplete();
				}
			}, 1000);
		} else {
			requestTradcameraNews(current_status, currentPage + 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TradePhoto mTradePhoto = new TradePhoto();
		mTradePhoto
				.setTradephoto_id(mListDatas.get(position - 1).getBill_id());
		Bundle bundle = new Bundle();
		bundle.putParcelable("tradphoto", mTradePhoto);
		Intent intent = new Intent();
		intent.setClass(mContext, TradCameraDetialsActivity.class);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
}
