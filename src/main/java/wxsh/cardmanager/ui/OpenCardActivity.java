/*
 * Lists members page by page in a pull-to-refresh list and sends the user on to recharge or
 * card-opening screens. Each resume fetches the message counts to show or hide the message icon
 * and, while still on page one, reloads the first page. Pull-down resets to page one, and pull-up
 * asks for the next page until the server's page count is reached. requestMemberDatas owns
 * currentPage, pageCount and mListDatas, and it takes the page index from each reply rather than
 * from the request. Tapping a row or picking a search result opens the recharge screen with that
 * member, while choosing to open a card from search shows a bottom popup whose confirmation opens
 * the new-card screen with the phone number.
 */
package wxsh.cardmanager.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import wxsh.cardmanager.view.popuwindows.OpenCardPopWindow;

/**
 * 开卡界面
 */
public class OpenCardActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, OpenCardPopWindow.CallBackOpenCardListener, MemberSearchPopWindow.CallBackUserSearchListener {

	private LinearLayout mLlBack;
	private TextView mTvSearch;
	private ImageView mIvMsgIcon;
	private Button mBtnMessage;
	private MemberSearchPopWindow mMemberSearchPopWindow;

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private UserInfoListAdapter mUserInfoListAdapter;

	/**
	 * Page index last reported by the server, starting at 1; onResume reloads only while it is 1,
	 * and pull-up compares it with pageCount.
	 */
	private int currentPage;
	/**
	 * Total pages from the last reply; it starts at 1, so a pull-up before any reply counts as
	 * being on the last page.
	 */
	private int pageCount;

	/**
	 * Rows shown by the adapter; the same list object is handed to it, cleared when page 1 arrives
	 * and extended for later pages.
	 */
	private ArrayList<Vips> mListDatas = new ArrayList<Vips>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opencard);
		initView();
		initListener();
		pageCount = 1;
		currentPage = 1;
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_opencard_backview);
		mTvSearch = (TextView) findViewById(R.id.activity_opencard_searchinfo);
		mIvMsgIcon = (ImageView) findViewById(R.id.activity_opencard_messagesicon);
		mBtnMessage = (Button) findViewById(R.id.activity_opencard_messages);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_opencard_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mTvSearch.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mBtnMessage.setOnClickListener(this);
	}


	/** 获取消息数量，如果两个都显示为0则消息图标隐藏 */
	private void initMessages(String type) {
		// The reply is parsed as a count object and passed on only when errorCode is 0 and data is
		// present; a parse failure or an error reply leaves the icon as it was.
		Http mHttpUser = Http.getInstance(this);
		mHttpUser.getData(RequestBuilder.getInstance().getMessgaeNum(type), new RequestListener.OnResponseListener<String>() {
			@Override
			public void responseSuccess(String response) {
				try {
					DataEntity<NumMsg> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<NumMsg>>() {
					}.getType());
					if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
						NumMsg mNumMsg = mDataEntity.getData();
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

	/** 显示消息图标 */
	private void initMessageShow(NumMsg mNumMsg) {
		// The icon is hidden when the two counts sum to zero, e.g. 0 unconfirmed and 0 overtime; 2
		// and 0 would show it.
		if (mNumMsg == null) {
			mIvMsgIcon.setVisibility(View.GONE);
		} else if ((mNumMsg.getUnConfirmCount() + mNumMsg.getOverTimeCount()) == 0) {
			mIvMsgIcon.setVisibility(View.GONE);
		} else {
			mIvMsgIcon.setVisibility(View.VISIBLE);
		}
	}

	/** 请求数据 */
	private void requestMemberDatas(int pageNum) {
		Http mHttpUser = Http.getInstance(this);
		mHttpUser.getData(RequestBuilder.getInstance().getAllMemberDatas(pageNum), new RequestListener.OnResponseListener<String>() {
			@Override
			public void responseSuccess(String response) {
				// The refresh indicator is closed before parsing, so it stops even if the reply
				// cannot be read.
				mPullToRefreshListView.onRefreshComplete();
				try {
					DataEntity<VipsEntity<ArrayList<Vips>>> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<VipsEntity<ArrayList<Vips>>>>() {
					}.getType());
					if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
						// Page state comes from the reply, not from pageNum. Example: with
						// pageCount 3 and currentPage 2, a pull-up asks for page 3, the reply sets
						// currentPage to 3, and the next pull-up takes the end-of-list branch.
						currentPage = mDataEntity.getData().getCurrentIndex();
						pageCount = mDataEntity.getData().getPageCount();
						// Page 1 replaces the list and any other page appends, so a pull-down
						// refresh drops the rows of later pages.
						if (currentPage == 1) {
							mListDatas.clear();
						}
						if (!CollectionUtil.isEmpty(mDataEntity.getData().getVips())) {
							mListDatas.addAll(mDataEntity.getData().getVips());
						}
						initOpenCardAdapter();
					}
				} catch (Exception e) {
					// A parse failure shows the error prompt with the exception message, and the
					// list keeps its earlier rows.
					Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void responseError(String response) {
				mPullToRefreshListView.onRefreshComplete();
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initOpenCardAdapter() {
		// The adapter is built once around mListDatas; later calls hand it the same list through
		// setDatas.
		if (mUserInfoListAdapter == null) {
			mUserInfoListAdapter = new UserInfoListAdapter(this, mListDatas);
			mPullToRefreshListView.setAdapter(mUserInfoListAdapter);
		} else {
			mUserInfoListAdapter.setDatas(mListDatas);
		}
	}

	private void initToSearchActivity() {
		// The search popup is created once and reused. Its earlier results are cleared before each
		// showing, it opens at the top just below the status bar, and the window behind is dimmed
		// to 0.6.
		if (mMemberSearchPopWindow == null) {
			mMemberSearchPopWindow = new MemberSearchPopWindow(this, this);
		}
		//设置搜索类型
		mMemberSearchPopWindow.setIndex_type(90);
		mMemberSearchPopWindow.clearDatas();
		mMemberSearchPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, ScreenUtils.getWindowStatusBarHeight(this));
		ViewUtils.backgroundAlpha(this, 0.6f);
	}

	protected void onResume() {
		super.onResume();
		// Counts are fetched on every resume, but the member list reloads only while on page one,
		// so returning after paging further keeps the loaded rows.
		initMessages("004");
		if (currentPage == 1) {
			requestMemberDatas(currentPage);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_opencard_messages:
			startActivity(new Intent(this, RechargeMessageActivity.class));
			break;
		case R.id.activity_opencard_backview:
			finish();
			break;
		case R.id.activity_opencard_searchinfo:
			initToSearchActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// The row position is one ahead of the index in mListDatas, so position 1 opens the first
		// member.
		bundle.putParcelable("vips", mListDatas.get(position - 1));
		Intent intent = new Intent();
		intent.setClass(this, RechargeActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down resets to page 1, which clears the list when the reply arrives.
		currentPage = 1;
		requestMemberDatas(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// At or past the last page no request is made; the toast shows and the indicator closes
		// after one second instead.
		if (currentPage >= pageCount) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
			mPullToRefreshListView.postDelayed(new Runnable() {
				public void run() {
					mPullToRefreshListView.onRefreshComplete();
				}
			}, 1000);
			return;
		}
		// The next page is requested without advancing currentPage. The reply sets it to the
		// server's current index.
		requestMemberDatas(currentPage + 1);
	}

	private OpenCardPopWindow mOpenCardPopWindow;

	/** 显示开卡弹窗 */
	private void showOpenCardPopuWindow(String title) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The soft keyboard is hidden before the open-card popup appears at the bottom of
		// the screen.
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		// The popup is created once and reused; when called from onSelectedOpenCard, the title is
		// the phone number chosen in search.
		if (mOpenCardPopWindow == null) {
			mOpenCardPopWindow = new OpenCardPopWindow(this, this);
		}
		mOpenCardPopWindow.setTitle(title);
		mOpenCardPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		ViewUtils.backgroundAlpha(this, 0.6f);
	}

	/**
	 * Called by the open-card popup with the entered phone, which is passed under the key "phone"
	 * to the new-card screen; the popup is not dismissed here.
	 */
	@Override
	public void onOpenCard(String phone) {
		Bundle bundle = new Bundle();
		bundle.putString("phone", phone);
		Intent intent = new Intent();
		intent.setClass(this, OpenNewCardActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onCancel() {
		// The popup is dismissed only when it exists and is showing, so a cancel before it was
		// ever shown does nothing.
		if (mOpenCardPopWindow != null && mOpenCardPopWindow.isShowing()) {
			mOpenCardPopWindow.dismiss();
		}
	}

	
	/**
	 * A member picked in search opens the recharge screen with the same "vips" extra as a row tap;
	 * index_type is not used.
	 */
	@Override
	public void onSelectedUser(int index_type, Vips selectedVips) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("vips", selectedVips);
		Intent intent = new Intent();
		intent.setClass(this, RechargeActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		
	}

	/**
	 * Choosing to open a card from search shows the open-card popup, titled with the phone.
	 */
	@Override
	public void onSelectedOpenCard(int index_type, String phone) {
		showOpenCardPopuWindow(phone);
	}
}
