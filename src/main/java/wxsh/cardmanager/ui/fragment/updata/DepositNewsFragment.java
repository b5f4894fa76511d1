/*
 * Lists deposit messages of one status in a paged pull-to-refresh list, lets each message be
 * confirmed or rejected, and opens the deposit screen for a tapped message. onResume and
 * refreshData ask for page 1, pull-down reloads page 1 and pull-up requests the next page until
 * pageCount is reached. requestDepositNews merges each reply into mListDatas and shows it through
 * the adapter. The adapter is given the fragment itself. dealWithDeposit sends a confirm or reject
 * request for one list entry and, on success, reloads the list from page 1 with the stored status.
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
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.MessagesEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.DepositActivity;
import wxsh.cardmanager.ui.fragment.adapter.DepositNewAdapter;
import wxsh.cardmanager.util.CollectionUtil;

public class DepositNewsFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private PullToRefreshListView mPullToRefreshView;
	private ListView mListView;
	/**
	 * Shared by the adapter, dealWithDeposit and onItemClick, so its indexes must stay in step
	 * with the rows the adapter shows.
	 */
	private ArrayList<Messages> mListDatas = new ArrayList<>();
	private DepositNewAdapter mDepositNewAdapter;

	// 当前页 最大页
	private int currentPage;
	/**
	 * Both counters start at 1 in initView, so a pull-up before any reply shows the end-of-list
	 * toast instead of loading.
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
		View view = inflater.inflate(R.layout.fragment_tradcameramsg,
				container, false);

		initView(view);
		return view;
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

	public void refreshData(int status) {
		this.current_status = status;

		// Starts over from page 1, so the reply replaces the list.
		currentPage = 1;
		requestDepositNews(status, currentPage);
	}

	/**
	 * Sends getDepositMessage with the fixed code for this list; both callbacks call
	 * onRefreshComplete, so the pull animation ends on success and on error alike.
	 */
	private void requestDepositNews(int status, int pageNum) {
		Http.getInstance(mContext).getData(
				RequestBuilder.getInstance().getDepositMessage(status,
						pageNum, "006"),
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
							// Only a parsed reply with error code 0 and non-null data changes
							// state; otherwise, including on a parse exception that is only
							// logged, the list and the page counters stay as they were.
							if (mDataEntity != null
									&& mDataEntity.getErrorCode() == 0
									&& mDataEntity.getData() != null) {
								// Page numbers are taken from the reply, so currentPage advances
								// only when the requested page actually arrives; for page 1 the
								// list is cleared first, so reloads replace rows instead of
								// duplicating them.
								currentPage = mDataEntity.getData()
										.getCurrentIndex();
								pageCount = mDataEntity.getData()
										.getPageCount();

								if (currentPage == 1)
									mListDatas.clear();
								if (!CollectionUtil.isEmpty(mDataEntity
										.getData().getMessages())) {
									mListDatas.addAll(mDataEntity.getData()
											.getMessages());
								}
								initAdapter();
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
	 * 显示列表适配器
	 */
	private void initAdapter() {
		// Built once with this fragment and the shared list; later replies pass the same list back
		// through setDatas.
		if (null == mDepositNewAdapter) {
			mDepositNewAdapter = new DepositNewAdapter(this, mListDatas);
			mListView.setAdapter(mDepositNewAdapter);
		} else
			mDepositNewAdapter.setDatas(mListDatas);
	}

	// 点击确认
	public void dealWithDeposit(int position, boolean isConfirm) {
		// Uses position directly as an index into mListDatas with no offset, so it must be in
		// 0..size-1. The entry's id, member id and bill id are sent along with 1 for confirm or 0
		// for reject.
		Http.getInstance(mContext)
				.getData(
						RequestBuilder.getInstance().getDepositDealWith(
								mListDatas.get(position).getId(),
								mListDatas.get(position).getMember_id(),
								mListDatas.get(position).getBill_id(),
								isConfirm ? 1 : 0),
						new RequestListener.OnResponseListener<String>() {

							@Override
							public void responseSuccess(String response) {
								try {
									BaseEntity mBaseEntity = new Gson()
											.fromJson(
													response,
													new TypeToken<BaseEntity>() {
													}.getType());

									// Error code 0 gives the success toast and a reload; a null
									// result shows the fixed failure text, and any other code
									// shows the server's error message.
									if (mBaseEntity != null
											&& mBaseEntity.getErrorCode() == 0) {
										Toast.makeText(mContext, "处理成功",
												Toast.LENGTH_SHORT).show();
										// After a successful action the list is reloaded with the
										// stored status from page 1.
										refreshData();
									} else {
										Toast.makeText(mContext, mBaseEntity == null ? "处理失败"
												: mBaseEntity.getErrorMessage(), Toast.LENGTH_SHORT).show();
									}

								} catch (Exception e) {
									// A reply that cannot be parsed is logged and reported with
									// the same failure text as a null result.
									e.printStackTrace();
									Toast.makeText(mContext, "处理失败",
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void responseError(String response) {
								// A network or server error shows the raw response text and does
								// not reload the list.
								Toast.makeText(mContext, response,
										Toast.LENGTH_SHORT).show();
							}
						});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 every time the fragment resumes, so the list is fetched again after
		// returning from the deposit screen.
		refreshData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		requestDepositNews(current_status, currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// At the last page nothing is requested, and the delayed onRefreshComplete releases the
		// pull, which no callback would otherwise end.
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
			// Asks for currentPage + 1; currentPage itself is updated only when the reply arrives.
			requestDepositNews(current_status, currentPage + 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// The click position is reduced by one before indexing, so list position 1 is the first
		// message.
		Messages messages = mListDatas.get(position - 1);
		// The message's own id is copied into its bill id before it is passed on; the held
		// object's bill id is restored once the activity has been started.
		String billId = messages.getBill_id();
		messages.setBill_id(String.valueOf(messages.getId()));
		bundle.putParcelable("message", messages);
		Intent intent = new Intent();
		intent.setClass(mContext, DepositActivity.class);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		messages.setBill_id(billId);
	}
}
