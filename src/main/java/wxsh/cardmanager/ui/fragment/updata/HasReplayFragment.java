/*
 * Shows a paged list of feedback entries fetched with a fixed first argument of 2 and opens a
 * detail screen for a tapped entry. Every load goes through requestHasReplayDatas, and the reply
 * sets currentPage and pageCount; a page-1 reply replaces the rows, later pages append. Resume and
 * pull-down load page 1 again, while pull-up asks for the next page. mListDatas is the single list
 * shared with the adapter.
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
import wxsh.cardmanager.beans.FeedBacks;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.FeedBacksEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.UserFeedBackDetialsActivity;
import wxsh.cardmanager.ui.fragment.adapter.HasReplayListAdapter;
import wxsh.cardmanager.util.CollectionUtil;

public class HasReplayFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private View mView;
	private PullToRefreshListView mPullToRefreshView;
	private ListView mListView;
	/**
	 * Page index last reported by the server; starts at 1 when the view is created.
	 */
	private int currentPage;
	/**
	 * Total pages reported by the server; at its start value of 1 a pull-up sends no request.
	 */
	private int pageCount;
	/**
	 * One instance shared with the adapter and refilled in place.
	 */
	private ArrayList<FeedBacks> mListDatas = new ArrayList<FeedBacks>();
	private HasReplayListAdapter mHasReplayListAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_hasreplay, container, false);
		mPullToRefreshView = (PullToRefreshListView) mView
				.findViewById(R.id.fragment_pulltorefresh_listview);
		mListView = mPullToRefreshView.getRefreshableView();
		mPullToRefreshView.setOnRefreshListener(this);
		// The click listener goes on the inner ListView, not on the pull-to-refresh wrapper.
		mListView.setOnItemClickListener(this);
		pageCount = 1;
		currentPage = 1;
		return mView;
	}

	/**
	 * The first argument of the request is always 2; only the page number varies.
	 */
	private void requestHasReplayDatas(int pageNum) {
		Http.getInstance(mContext).getData(
				RequestBuilder.getInstance().getMessageFeedBack(
						2, pageNum),new RequestListener.OnResponseListener<String>() {
					@Override
					public void responseSuccess(String response) {
						// Closing the indicator first means it also closes on a parse error or a
						// non-zero error code.
						mPullToRefreshView.onRefreshComplete();
						try {
							DataEntity<FeedBacksEntity<ArrayList<FeedBacks>>> mDataEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<DataEntity<FeedBacksEntity<ArrayList<FeedBacks>>>>() {
											}.getType());
							if (mDataEntity == null)
								return;
							if (mDataEntity.getErrorCode() == 0
									&& mDataEntity.getData() != null
									) {
								// Paging follows the index in the reply, not the page that was
								// asked for.
								currentPage = mDataEntity.getData()
										.getCurrentIndex();
								pageCount = mDataEntity.getData()
										.getPageCount();
								// Only a page-1 reply clears the list, so pull-down and resume
								// replace the rows while later pages append.
								if (currentPage == 1) {
									mListDatas.clear();
								}
								if (!CollectionUtil.isEmpty(mDataEntity.getData()
										.getFeedBacks())) {
									mListDatas.addAll(mDataEntity.getData()
											.getFeedBacks());
								}
								initAdapterDatas();
							}
						} catch (Exception e) {
							// Parse failures show the error_prompt text followed by the exception
							// message.
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String response) {
						mPullToRefreshView.onRefreshComplete();
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Only forwards to initHasReplayAdapter.
	 */
	private void initAdapterDatas() {
		initHasReplayAdapter();
	}

	private void initHasReplayAdapter() {
		// The adapter is created once with the shared list; later loads just hand it the same list
		// again.
		if (mHasReplayListAdapter == null) {
			mHasReplayListAdapter = new HasReplayListAdapter(mContext,
					mListDatas);
			mListView.setAdapter(mHasReplayListAdapter);
		} else {
			mHasReplayListAdapter.setDatas(mListDatas);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume starts over from page 1, discarding rows from later pages.
		currentPage = 1;
		requestHasReplayDatas(currentPage);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		requestHasReplayDatas(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With currentPage 2 and pageCount 2 only the notice is shown; with currentPage 1 and
		// pageCount 2 page 2 is requested.
		if (currentPage >= pageCount) {
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.error_down),
					Toast.LENGTH_SHORT).show();
			// The indicator is closed one second later instead of at once.
			mPullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshView.onRefreshComplete();
				}
			}, 1000);
		} else {
			requestHasReplayDatas(currentPage + 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// The entry at position - 1 is passed as a parcelable, so the list is expected to have one
		// leading row before the data.
		bundle.putParcelable("feedback", mListDatas.get(position-1));
		Intent intent = new Intent();
		intent.setClass(mContext, UserFeedBackDetialsActivity.class);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
}
