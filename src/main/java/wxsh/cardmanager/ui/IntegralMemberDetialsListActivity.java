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
import wxsh.cardmanager.beans.BaseItem;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.BaseItemEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.IntegralRecordListAdapter;
import wxsh.cardmanager.util.CollectionUtil;

/**
 * Paged list of one member's points records; pull down reloads page 1, pull up appends the next
 * page until the server's page count is reached.
 */
public class IntegralMemberDetialsListActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private LinearLayout mLlBack;

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private IntegralRecordListAdapter mIntegralRecordListAdapter;
	private List<BaseItem> mListDatas = new ArrayList<BaseItem>();

	private Vips mVips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integralmemberdetialslist);
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			// mVips stays null if the extra is missing, and requestIntegralRecord then
			// dereferences it on the first onResume.
			this.mVips = mBundle.getParcelable("vips");
		}
		// Both start at 1 so that a pull up before the first response sees currentPage >=
		// pageCount and does not request page 2.
		pageCount = 1;
		currentPage = 1;
		initView();
		initListener();
	}

	public void initView() {
		mLlBack = (LinearLayout) this
				.findViewById(R.id.activity_integralmemberdetialslist_backview);
		mPullToRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.activity_integralmemberdetialslist_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
	}

	private void requestIntegralRecord(int pageNum) {
		Http.getInstance(mContext).getData(
				RequestBuilder.getInstance().getIntegralRecord(mVips.getId(),
						pageNum),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String t) {
						mPullToRefreshListView.onRefreshComplete();
						try {
							DataEntity<BaseItemEntity<List<BaseItem>>> mDataEntity = new Gson()
									.fromJson(
											t,
											new TypeToken<DataEntity<BaseItemEntity<List<BaseItem>>>>() {
											}.getType());
							if (mDataEntity != null
									&& mDataEntity.getErrorCode() == 0
									&& mDataEntity.getData() != null) {
								// The page index and count come from the response rather than from
								// the requested page number, so later pull-up checks follow the
								// server.
								currentPage = mDataEntity.getData()
										.getCurrentIndex();
								pageCount = mDataEntity.getData()
										.getPageCount();
								// Only a page-1 response clears the old rows; every other page is
								// appended after them.
								if (currentPage == 1) {
									mListDatas.clear();
								}
								if (!CollectionUtil.isEmpty(mDataEntity
										.getData().getItems())) {
									mListDatas.addAll(mDataEntity.getData()
											.getItems());
								}
								// Called even when the page has no items, so a cleared list on
								// page 1 still refreshes the view.
								initReocrdAdapter();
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
					public void responseError(String t) {
						mPullToRefreshListView.onRefreshComplete();
						Toast.makeText(mContext, t, Toast.LENGTH_SHORT).show();

					}
				});
	}

	private void initReocrdAdapter() {
		if (mIntegralRecordListAdapter == null) {
			mIntegralRecordListAdapter = new IntegralRecordListAdapter(
					mContext, mListDatas);
			mListView.setAdapter(mIntegralRecordListAdapter);
		} else {
			mIntegralRecordListAdapter.setDatas(mListDatas);
		}
	}

	private int pageCount;
	private int currentPage;

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, reloading from page 1 so the response replaces the list.
		requestIntegralRecord(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_integralmemberdetialslist_backview:
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		requestIntegralRecord(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (currentPage >= pageCount) {
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.error_down),
					Toast.LENGTH_SHORT).show();
			// The library needs the refreshing state ended; doing it after a one-second delay
			// keeps the pull-up indicator visible briefly alongside the "no more" toast.
			mPullToRefreshListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					mPullToRefreshListView.onRefreshComplete();
				}
			}, 1000);
		} else {
			// The counter is set from the response, so a failed request leaves it on the last
			// page shown and the next pull up asks for the same page again.
			requestIntegralRecord(currentPage + 1);
		}
	}

}
