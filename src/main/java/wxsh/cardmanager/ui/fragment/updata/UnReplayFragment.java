/*
 * Shows a paged, pull-to-refresh list of feedback entries fetched with getMessageFeedBack(1,
 * page), and opens a reply screen when an entry is tapped. onResume and pull-down both request
 * page 1, which replaces the list, while pull-up requests the next page until the server-reported
 * page count is reached. Each response overwrites currentPage and pageCount from the server and
 * appends its items to the single mListDatas list, which is then handed to the adapter.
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
import wxsh.cardmanager.ui.UserFeedBackReplyActivity;
import wxsh.cardmanager.ui.fragment.adapter.UnReplayListAdapter;
import wxsh.cardmanager.util.CollectionUtil;

/**
 * 问题反馈
 */
public class UnReplayFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener{
	// 分页数据
	private int currentPage,pageCount;
	// 控件
	private View mView;
	private ListView mListView;
	private PullToRefreshListView mPullToRefreshView;
	// 列表数据
	private ArrayList<FeedBacks> mListDatas = new ArrayList<FeedBacks>();
	private UnReplayListAdapter mUnReplayListAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_unreplay, container, false);
		initView();
		initListener();
		return mView;
	}

	private void initView() {
		mPullToRefreshView = (PullToRefreshListView) mView.findViewById(R.id.fragment_pulltorefresh_listview);
		// Row clicks are registered on this inner ListView, while refresh events come from the
		// wrapping pull-to-refresh view.
		mListView = mPullToRefreshView.getRefreshableView();
	}

	private void initListener() {
		mPullToRefreshView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		
		// Both start at 1, so a pull-up before the first response finds currentPage >= pageCount
		// and shows the end-of-data toast instead of asking for page 2.
		pageCount = 1;
		currentPage = 1;
	}

	/**
	 * 请求未回复数据
	 */
	private void requestHasReplayDatas(int pageNum) {
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getMessageFeedBack(1,pageNum), new RequestListener.OnResponseListener<String>() {

			@Override
			public void responseSuccess(String response) {
				// The refresh indicator is closed before parsing, so it stops even if parsing
				// throws.
				mPullToRefreshView.onRefreshComplete();
				try {
					DataEntity<FeedBacksEntity<ArrayList<FeedBacks>>> mDataEntity = new Gson().fromJson(response,
							new TypeToken<DataEntity<FeedBacksEntity<ArrayList<FeedBacks>>>>() {
							}.getType());
					if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
						// The page index is taken from the server's currentIndex rather than from
						// the pageNum that was requested.
						currentPage = mDataEntity.getData().getCurrentIndex();
						pageCount = mDataEntity.getData().getPageCount();
						// Page 1 means a fresh load, so the old rows are dropped before the new
						// ones are added.
						if(currentPage == 1){
							mListDatas.clear();
						}
						if(!CollectionUtil.isEmpty(mDataEntity.getData().getFeedBacks())){
							mListDatas.addAll(mDataEntity.getData().getFeedBacks());
						}
						initAdapterDatas();
					}
				} catch (Exception e) {
					// Any exception here, including a JSON parse failure, only shows a toast with
					// the error prefix and the exception message.
					Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void responseError(String response) {
				mPullToRefreshView.onRefreshComplete();
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initAdapterDatas() {
		initProductAdapter();
	}

	/**
	 * The first call creates the adapter and attaches it to the list; later calls pass the same
	 * list back through setDatas.
	 */
	private void initProductAdapter() {
		if (mUnReplayListAdapter == null) {
			mUnReplayListAdapter = new UnReplayListAdapter(mContext, mListDatas);
			mListView.setAdapter(mUnReplayListAdapter);
		} else {
			mUnReplayListAdapter.setDatas(mListDatas);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page 1 is reloaded every time the fragment resumes, for example on returning from the
		// reply screen.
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
		// With currentPage 3 and pageCount 3, a toast is shown and the indicator closes after 1000
		// ms; with pageCount 5, page 4 is requested instead.
		if(currentPage >= pageCount){
			Toast.makeText(mContext, mContext.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
			mPullToRefreshView.postDelayed(new Runnable(){

				@Override
				public void run() {
					mPullToRefreshView.onRefreshComplete();
				}
				
			}, 1000);
		}else{
			requestHasReplayDatas(currentPage + 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// One is subtracted from the list position to index mListDatas, so position 1 maps to the
		// first entry.
		bundle.putParcelable("feedback", mListDatas.get(position-1));
		Intent intent = new Intent();
		intent.setClass(mContext, UserFeedBackReplyActivity.class);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
}
