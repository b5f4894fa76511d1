/*
 * Shows a paged member list that loads page 1 when the view is created, appends further pages on
 * pull-up and restarts at page 1 on pull-down. Every load goes through requestMemberDatas, whose
 * success callback takes the page index and page count from the server's reply and then either
 * replaces or extends mListDatas before passing it to the adapter. Tapping a row, or picking a
 * member in the search pop-up window, opens IntegralMemberDetialsActivity with that Vips under the
 * key "vips".
 */
package wxsh.cardmanager.ui.fragment.updata;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.VipsEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.IntegralMemberDetialsActivity;
import wxsh.cardmanager.ui.adapter.UserInfoListAdapter;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.ScreenUtils;
import wxsh.cardmanager.util.ViewUtils;
import wxsh.cardmanager.view.popuwindows.MemberSearchPopWindow;

/**
 * 积分兑换的模块
 * 
 */
public class IntegralExchangeFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, View.OnClickListener,
		MemberSearchPopWindow.CallBackUserSearchListener {
	private View mView;
	private TextView mTvSearch;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private UserInfoListAdapter mUserInfoListAdapter;
	/**
	 * The one backing list shared with the adapter; it is cleared only when a reply reports page
	 * 1, and otherwise each reply's members are appended to it.
	 */
	private ArrayList<Vips> mListDatas = new ArrayList<Vips>();

	/**
	 * currentPage and pageCount copy the last successful reply, and pull-up compares them to
	 * decide whether another page exists.
	 */
	private int currentPage = 1;
	private int pageCount;

	private MemberSearchPopWindow mMemberSearchPopWindow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_member, container, false);
		mTvSearch = (TextView) mView.findViewById(R.id.fragment_member_searchinfo);
		mPullToRefreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.fragment_member_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		// Reset here so a recreated view starts from page 1, with one assumed page until the first
		// reply arrives.
		pageCount = 1;
		currentPage = 1;
		initListener();
		initDatas();
		return mView;
	}

	/**
	 * 初始化监听事件
	 */
	private void initListener() {
		mTvSearch.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	private void initDatas() {
		requestMemberDatas(currentPage);
	}

	/**
	 * 获取会员信息
	 */
	private void requestMemberDatas(int pageNum) {
		// The requested page number is not stored, and currentPage changes only when a reply comes
		// back, so a failed request leaves the paging state as it was.
		Http.getInstance(mContext).getData(
				RequestBuilder.getInstance().getAllMemberDatas(pageNum),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						// The refresh indicator is ended first so that it stops whether the reply
						// parses, reports an error code or throws.
						mPullToRefreshListView.onRefreshComplete();
						DataEntity<VipsEntity<ArrayList<Vips>>> mDataEntity;
						try {
							mDataEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<DataEntity<VipsEntity<ArrayList<Vips>>>>() {
											}.getType());
							// A reply with a nonzero error code or no data is ignored without a
							// message, so the list and the paging state stay unchanged.
							if (mDataEntity != null
									&& mDataEntity.getErrorCode() == 0
									&& mDataEntity.getData() != null) {// 正确的数据集
								currentPage = mDataEntity.getData()
										.getCurrentIndex();
								pageCount = mDataEntity.getData().getPageCount();
								// Example: pull-down sends page 1 and the reply says currentIndex
								// 1, so the old rows are dropped; a reply for page 2 keeps them
								// and appends.
								if (currentPage == 1) {
									mListDatas.clear();
								}
								if (!CollectionUtil.isEmpty(mDataEntity
										.getData().getVips())) {
									mListDatas.addAll(mDataEntity.getData()
											.getVips());
								}
								initUserInfoAdpter();
							}
						} catch (Exception e) {
							// Any parse or processing failure is shown as the error_prompt text
							// followed by the exception message.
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
						mPullToRefreshListView.onRefreshComplete();
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	private void initUserInfoAdpter() {
		// The adapter is built once around mListDatas, and later calls hand it the same list again
		// so that it redraws from the updated contents.
		if (mUserInfoListAdapter == null) {
			mUserInfoListAdapter = new UserInfoListAdapter(mContext, mListDatas);
			mPullToRefreshListView.setAdapter(mUserInfoListAdapter);
		} else {
			mUserInfoListAdapter.setDatas(mListDatas);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		requestMemberDatas(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: after a reply with currentIndex 3 and pageCount 3 no request is sent, and
		// because no reply will end the pull-up indicator, it is completed here after one second.
		if (currentPage >= pageCount) {
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.error_down),
					Toast.LENGTH_SHORT).show();
			mPullToRefreshListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					mPullToRefreshListView.onRefreshComplete();
				}
			}, 1000);
		} else {
			requestMemberDatas(currentPage + 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Bundle bundle = new Bundle();
		// arg2 - 1 assumes one row sits above the first member row among the list's positions; the
		// member is passed as a Parcelable.
		bundle.putParcelable("vips", mListDatas.get(arg2 - 1));
		Intent i = new Intent();
		i.setClass(mContext, IntegralMemberDetialsActivity.class);
		i.putExtras(bundle);
		mContext.startActivity(i);
	}

	private void initToSearchActivity() {
		if (mMemberSearchPopWindow == null) {
			mMemberSearchPopWindow = new MemberSearchPopWindow(mContext, this);
		}
		// The pop-up window is reused across clicks and its earlier results are cleared before
		// each showing. It is anchored at the top just below the status bar, and the window behind
		// it is dimmed to 0.6 alpha.
		mMemberSearchPopWindow.clearDatas();
		mMemberSearchPopWindow.showAtLocation(mContext.getWindow()
				.getDecorView(), Gravity.TOP, 0,
				ScreenUtils.getWindowStatusBarHeight(mContext));
		ViewUtils.backgroundAlpha(mContext, 0.6f);
	}

	@Override
	public void onClick(View v) {
		if (v == mTvSearch) {
			initToSearchActivity();
		}
	}

	// CallBackUserSearchListener

	@Override
	public void onSelectedUser(int index_type, Vips selectedVips) {
		// Called by the search pop-up with the chosen member. index_type is not used here, and the
		// member goes to the same detail screen as a list tap.
		Bundle bundle = new Bundle();
		bundle.putParcelable("vips", selectedVips);
		Intent i = new Intent();
		i.setClass(mContext, IntegralMemberDetialsActivity.class);
		i.putExtras(bundle);
		startActivity(i);
	}

	@Override
	public void onSelectedOpenCard(int index_type, String phone) {

	}
}
