/*
 * Shows a paged list of members loaded from the server and opens the entry screen for the member
 * the user picks, either from the list or from a search popup. Pull-down reloads page 1 and
 * pull-up asks for the next page. Each response overwrites currentPage and pageCount with the
 * server's values, and these two fields decide whether a pull-up sends a request and whether
 * onResume reloads. Every onResume also asks for message type "001" counts, which only toggle the
 * message icon.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.NumMsg;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.VipsEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.UserInfoListAdapter;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.ScreenUtils;
import wxsh.cardmanager.util.ViewUtils;
import wxsh.cardmanager.view.popuwindows.MemberSearchPopWindow;

/**
 * 录入记录
 */
public class TradListActivity extends BaseActivity implements View.OnClickListener,
	PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,
	MemberSearchPopWindow.CallBackUserSearchListener {
	/** 返回按钮 */
	private LinearLayout		mLlBack;
	/** 查询 */
	private TextView			mTvSearch;

	/**
	 * Drives both reload (pull down) and next page (pull up); its refresh indicator is closed by
	 * each member response, or by the one-second timer in onPullUpToRefresh when no request is
	 * sent.
	 */
	private PullToRefreshListView mPullToRefreshListView;

	/**
	 * Inner list that receives item clicks; its click positions are shifted down by one before
	 * indexing mListDatas.
	 */
	private ListView			mListView;

	/** 开卡人员列表 */
	private ArrayList<Vips>		mListDatas	= new ArrayList<Vips>();

	/** 人员适配器 */
	private UserInfoListAdapter	mUserInfoListAdapter;

	/** 消息图标 */
	private ImageView			mIvMsgIcon;

	/** 消息盒子 */
	private Button mBtnMessage;

	/**页码*/
	private int					pageCount,currentPage;
	
	/** 客户查询 */
	private MemberSearchPopWindow mMemberSearchPopWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tradlist);
		initView();
		initListener();
		// Starting at page 1 lets the first onResume load the first page; from then on both values
		// come from the server's currentIndex and pageCount.
		pageCount = 1;
		currentPage = 1;
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_tradlist_backview);
		mTvSearch = (TextView) findViewById(R.id.activity_tradlist_searchinfo);
		mIvMsgIcon = (ImageView) findViewById(R.id.activity_tradlist_messagesicon);
		mBtnMessage = (Button) findViewById(R.id.activity_tradlist_messages);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_tradlist_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mTvSearch.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mBtnMessage.setOnClickListener(this);
	}

	/**
	 * 获取消息数量
	 * 
	 * @param type
	 *            消息类型
	 */
	private void initMessages(String type) {
		// responseError does nothing, so a failed count request leaves the icon in whatever state
		// it already had.
		Http.getInstance(TradListActivity.this).getData(
			RequestBuilder.getInstance().getMessgaeNum(type),
			new RequestListener.OnResponseListener<String>() {

				@Override
				public void responseSuccess(String response) {
					DataEntity<NumMsg> mDataEntity = null;
					NumMsg mNumMsg = null;
					try {
						mDataEntity = new Gson().fromJson(response,
							new TypeToken<DataEntity<NumMsg>>() {
							}.getType());
						// Only errorCode 0 with non-null data reaches the icon; a parse exception
						// is only printed.
						if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && 
								mDataEntity.getData()!=null) {
							mNumMsg = mDataEntity.getData();
							// 消息提示
							initMessageShow(mNumMsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void responseError(String response) {
				}
			});
	}

	/**
	 * 显示消息提示
	 * 
	 * @param mNumMsg
	 */
	private void initMessageShow(NumMsg mNumMsg) {
		if (mNumMsg == null) {
			mIvMsgIcon.setVisibility(View.GONE);
		} else {
			// The icon shows only when unconfirmed plus overtime is above zero: 0 and 0 hides it,
			// 2 and 0 shows it.
			if (mNumMsg.getUnConfirmCount() + mNumMsg.getOverTimeCount() == 0) {
				mIvMsgIcon.setVisibility(View.GONE);
			} else {
				mIvMsgIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 获取会员列表
	 * 
	 * @param pageNum
	 *            页码
	 */
	private void requestMemberDatas(int pageNum) {
		Http.getInstance(mContext).getData(
			RequestBuilder.getInstance().getAllMemberDatas(pageNum),
			new RequestListener.OnResponseListener<String>() {

				@Override
				public void responseSuccess(String response) {
					// Closed before parsing, so the indicator also stops when parsing throws or
					// errorCode is not 0.
					mPullToRefreshListView.onRefreshComplete();
					DataEntity<VipsEntity<ArrayList<Vips>>> mDataEntity = null;
					try {
						mDataEntity = new Gson().fromJson(response,
							new TypeToken<DataEntity<VipsEntity<ArrayList<Vips>>>>() {
							}.getType());
						if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && 
								mDataEntity.getData()!=null) {
							// The page counters follow what the server reports, not the number
							// that was requested.
							currentPage = mDataEntity.getData().getCurrentIndex();
							pageCount = mDataEntity.getData().getPageCount();
							// Page 1 replaces the rows and later pages append. With pageCount 3
							// and page 2 loaded, a pull-up requests page 3; the server returns
							// currentIndex 3, the rows are appended, and the next pull-up takes
							// the last-page branch.
							if(currentPage == 1){// 刷新
								mListDatas.clear();
							}
							if (!CollectionUtil.isEmpty(mDataEntity.getData().getVips())) {
								mListDatas.addAll(mDataEntity.getData().getVips());
							}
							initOpenCardAdapter();
						}
					} catch (Exception e) {
						Toast.makeText(mContext,
							mContext.getResources().getString((R.string.error_prompt))+e.getMessage(),
							Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void responseError(String response) {
					mPullToRefreshListView.onRefreshComplete();
					Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
				}
			});
	}

	/**
	 * 绑定数据
	 */
	private void initOpenCardAdapter() {
		// The adapter is built once around mListDatas; later calls hand it the same list object
		// after the list has been cleared or appended to.
		if (mUserInfoListAdapter == null) {
			mUserInfoListAdapter = new UserInfoListAdapter(this, mListDatas);
			mPullToRefreshListView.setAdapter(mUserInfoListAdapter);
		} else {
			mUserInfoListAdapter.setDatas(mListDatas);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initMessages("001");
		// The list reloads on return only while still on page 1, so rows appended by earlier
		// pull-ups stay when coming back from another screen.
		if(currentPage == 1){
			requestMemberDatas(currentPage);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_tradlist_backview:
			finish();
			break;
		case R.id.activity_tradlist_messages:// 消息盒子
			Intent mIntent = new Intent(TradListActivity.this, TradCameraMessageActivity.class);
			startActivity(mIntent);
			break;
		case R.id.activity_tradlist_searchinfo:// 左上 - 查询
			initToSearchActivity();
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		//跳转到录入界面
		Bundle bundle = new Bundle();
		// Click position 1 maps to mListDatas index 0; the member travels to the entry screen as
		// the "vips" parcelable.
		bundle.putParcelable("vips", mListDatas.get(arg2-1));
        Intent i = new Intent();
        i.setClass(this, TradCameraActivity.class);
        i.putExtras(bundle);
        startActivity(i);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		requestMemberDatas(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// No request is sent on the last page, so nothing else would close the indicator; the
		// delayed call closes it after 1000 ms.
		if (currentPage >= pageCount) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.error_down),
				Toast.LENGTH_SHORT).show();
			mPullToRefreshListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					mPullToRefreshListView.onRefreshComplete();
				}
			}, 1000);
		} else {
			// The next page is requested without changing the page, and the response then sets it
			// to the server's value.
			requestMemberDatas(currentPage + 1);
		}
	}
	

	/**
	 * 跳转查询界面
	 */
	private void initToSearchActivity() {
		// The popup is built once and reused; clearDatas wipes the previous search every time it
		// opens.
		if (mMemberSearchPopWindow == null) {
			mMemberSearchPopWindow = new MemberSearchPopWindow(TradListActivity.this, TradListActivity.this);
		}
		mMemberSearchPopWindow.clearDatas();
		// Shown from the top, offset by the status bar height, and the window behind it is dimmed
		// to 0.6 alpha.
		mMemberSearchPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, ScreenUtils
				.getWindowStatusBarHeight(this));
		ViewUtils.backgroundAlpha(this, 0.6f);
	}

	/**
	 * Search result callback: opens the same entry screen as a list click, with the chosen member;
	 * index_type is not read.
	 */
	@Override
	public void onSelectedUser(int index_type, Vips selectedVips) {
		//跳转到录入界面
		Bundle bundle = new Bundle();
		bundle.putParcelable("vips", selectedVips);
        Intent i = new Intent();
        i.setClass(this, TradCameraActivity.class);
        i.putExtras(bundle);
        startActivity(i);
	}

	@Override
	public void onSelectedOpenCard(int index_type, String phone) {
		
	}
}
