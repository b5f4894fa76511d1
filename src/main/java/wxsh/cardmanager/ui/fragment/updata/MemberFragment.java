/*
 * Shows a paged list of member cards fetched from the server and opens the checkout screen for a
 * tapped or searched member. onCreateView resets both page counters to 1 and requests page 1.
 * Pull-down requests page 1 again, and pull-up requests currentPage + 1 until currentPage reaches
 * pageCount. Each successful response overwrites currentPage and pageCount from the server, clears
 * mListDatas only when the returned page is 1, appends the rows and rebinds the adapter. The
 * search text opens a reusable popup whose selection callback also leads to checkout.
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
import wxsh.cardmanager.ui.CheckOutActivity;
import wxsh.cardmanager.ui.adapter.UserInfoListAdapter;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.ScreenUtils;
import wxsh.cardmanager.util.ViewUtils;
import wxsh.cardmanager.view.popuwindows.MemberSearchPopWindow;

/**
 * 会员卡管理
 *
 */
public class MemberFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener,View.OnClickListener,MemberSearchPopWindow.CallBackUserSearchListener{

	private TextView mTvSearch;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private UserInfoListAdapter mUserInfoListAdapter;
	/**
	 * Holds every page loaded so far; the adapter is given this same list, and row clicks index
	 * into it.
	 */
	private ArrayList<Vips> mListDatas = new ArrayList<Vips>();
	private View mView;
	/**
	 * Last page index reported by the server, not the page requested; it changes only when a
	 * response succeeds, so a failed load leaves it where it was.
	 */
	private int currentPage;
	private int pageCount;
	
	private MemberSearchPopWindow mMemberSearchPopWindow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_member, container,false);
		mTvSearch = (TextView) mView.findViewById(R.id.fragment_member_searchinfo);
		mPullToRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.fragment_member_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		
		pageCount = 1;
		currentPage = 1;
		
		initListener();
		initDatas();
		return mView;
	}

	private void initListener() {
		mTvSearch.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	private void initDatas() {
		requestMemberDatas(currentPage);
	}

	/**
	 * 获取所有的会员卡数据
	 */
	private void requestMemberDatas(int pageNum) {
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getAllMemberDatas(pageNum),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						// Ends the pull indicator before parsing, so it stops even when the body
						// fails to parse or reports an error code.
						mPullToRefreshListView.onRefreshComplete();
						
						DataEntity<VipsEntity<ArrayList<Vips>>> mDataEntity = null;
						try {
							mDataEntity = new Gson().fromJson(response,
									new TypeToken<DataEntity<VipsEntity<ArrayList<Vips>>>>() {
									}.getType());
							// A nonzero errorCode or missing data leaves the list and page
							// counters untouched and shows nothing.
							if (mDataEntity != null&& mDataEntity.getErrorCode() == 0&& mDataEntity.getData() != null) {
								currentPage = mDataEntity.getData().getCurrentIndex();
								pageCount = mDataEntity.getData().getPageCount();
								// Page 1 replaces the list and later pages append: a pull-down
								// after three pages were loaded clears the old rows and starts
								// again from the first page.
								if(currentPage == 1){
									mListDatas.clear();
								}
								if(!CollectionUtil.isEmpty(mDataEntity.getData().getVips())){
									mListDatas.addAll(mDataEntity.getData().getVips());
								}
								
								initCheckOutdapter();
							}
						} catch (Exception e) {
							// Any parse or processing exception is shown as the error prompt
							// followed by the exception message.
							Toast.makeText(mContext,mContext.getResources().getString(R.string.error_prompt)+ e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String response) {
						mPullToRefreshListView.onRefreshComplete();
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void initCheckOutdapter() {
		// The adapter is built on the first successful load and attached through the
		// pull-to-refresh wrapper; later loads pass the same list to setDatas.
		if (mUserInfoListAdapter == null) {
			mUserInfoListAdapter = new UserInfoListAdapter(mContext,mListDatas);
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
		// Example: with currentPage 3 and pageCount 3 no request is made, the toast shows, and the
		// indicator is closed after 1000 ms because no response will close it; with currentPage 2
		// it asks for page 3.
		if (currentPage >= pageCount) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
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
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Bundle bundle = new Bundle();
		// The position is shifted down by one before indexing mListDatas, so data rows are taken
		// to start at list position 1.
		bundle.putParcelable("vips", mListDatas.get(position-1));
		Intent i = new Intent();
		i.setClass(mContext, CheckOutActivity.class);
		i.putExtras(bundle);
		mContext.startActivity(i);
	}
	
	/**
	 * 弹出搜索结果显示界面
	 */
	private void initToSearchActivity() {
		// The popup is created once with this fragment as its callback and then reused; clearDatas
		// runs before each showing.
		if (mMemberSearchPopWindow == null) {
			mMemberSearchPopWindow = new MemberSearchPopWindow(mContext,this);
		}
		mMemberSearchPopWindow.clearDatas();
        // Anchored to the activity's decor view at the top and offset by the status bar height so
        // it opens just below it; mContext is used as an activity here.
        mMemberSearchPopWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.TOP, 0, ScreenUtils.getWindowStatusBarHeight(mContext));
		ViewUtils.backgroundAlpha(mContext, 0.6f);
	}

	@Override
	public void onClick(View v) {
		if (v == mTvSearch) {
			initToSearchActivity();
		}
	}

	@Override
	public void onSelectedOpenCard(int index_type,String phone) {}
	
	/**
	 * Searched members go to the same checkout screen under the same "vips" key as a list tap, but
	 * the activity is started from the fragment rather than through mContext.
	 */
	@Override
	public void onSelectedUser(int index_type,Vips selectedVips) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("vips", selectedVips);
		Intent i = new Intent();
		i.setClass(mContext, CheckOutActivity.class);
		i.putExtras(bundle);
		startActivity(i);
	}
}
