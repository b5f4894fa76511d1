/*
 * Lists marketing activities page by page, filtered by status and by type. Both filters open one
 * shared ListPopWindow, and its type tag (POP_STATUS or POP_TYPE) tells onBaseItemSelected which
 * index to change. A filter change, onResume or a pull-down reloads page 1, while a pull-up asks
 * for the next page until currentPage reaches pageCount. requestActiveDatas sends the selected
 * status id and type str_id, parses the JSON reply with Gson, and clears the list when the server
 * reports page 1 or appends otherwise. Tapping a row opens the detail screen for that activity.
 */
package wxsh.cardmanager.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.beans.BaseListItem;
import wxsh.cardmanager.beans.staticbean.ActivesEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.ActiveNewListAdapter;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.view.popuwindows.ListPopWindow;

public class ActiveNewActivity extends BaseActivity implements
		View.OnClickListener, ListPopWindow.CallBackBaseItemListListener,
		PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener {
	/**
	 * The message code that onDestroy removes from mHandle; handleMessage reads msg.what but takes
	 * no action on it.
	 */
	public static final int ACTIVE_LIKE = 0x46;

	private LinearLayout mLlBack;
	private Button mBtnAdd;

	private LinearLayout mLlTypeView;
	private TextView mTvType;
	private LinearLayout mLlStatusView;
	private TextView mTvStatus;

	/**
	 * Positions, not ids: index_status indexes mStatusDatas (0 to 4) and index_type indexes
	 * mTypeDatas (0 to 3), both set from the popup position in onBaseItemSelected.
	 */
	private int index_status; // 选中的活动状态索引
	private int index_type; // 选中的活动类型索引
	private int currentPage; // 当前页码
	private int pageCount; // 总页码

	private ListPopWindow mStatusPopWindow;
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private ActiveNewListAdapter mActiveNewListAdapter;

	/**
	 * Backs the adapter; onItemClick reads rows from it by position, so it must stay in the same
	 * order as the list view.
	 */
	private List<ActiveCommon> mListDatas = new ArrayList<ActiveCommon>();
	private List<BaseListItem> mStatusDatas = new ArrayList<BaseListItem>();
	private List<BaseListItem> mTypeDatas = new ArrayList<BaseListItem>();

	@SuppressLint("HandlerLeak")
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activenew);
		initView();
		initListener();

		// Both filters start at position 0, the "all" entry. No request is made here; the first
		// load comes from onResume, which runs after onCreate.
		index_type = 0;
		index_status = 0;
		pageCount = 1;
		currentPage = 1;
		initData();
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_activenew_backview);
		mBtnAdd = (Button) findViewById(R.id.activity_activenew_add);

		mLlStatusView = (LinearLayout) findViewById(R.id.activity_activenew_statusview);
		mTvStatus = (TextView) findViewById(R.id.activity_activenew_status);

		mLlTypeView = (LinearLayout) findViewById(R.id.activity_activenew_typeview);
		mTvType = (TextView) findViewById(R.id.activity_activenew_type);

		mRefreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
		mListView = mRefreshListView.getRefreshableView();
		// A transparent divider with height 20 leaves a blank gap between rows instead of a
		// visible line.
		mListView.setDivider(new ColorDrawable(0x00000000));
		mListView.setDividerHeight(20);
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mBtnAdd.setOnClickListener(this);

		mLlStatusView.setOnClickListener(this);
		mLlTypeView.setOnClickListener(this);

		mRefreshListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	private void initData() {
		initStatusDatas();
		initTypeDatas();
	}

	// 活动状态数据
	private void initStatusDatas() {
		// The list position differs from the server id sent in the request; for example, choosing
		// position 1 sends id 6 through getId().
		mStatusDatas.clear();
		BaseListItem item_all = new BaseListItem();
		item_all.setId(0);
		item_all.setName("全部活动");
		mStatusDatas.add(item_all);

		BaseListItem item_doing = new BaseListItem();
		item_doing.setId(6);
		item_doing.setName("正在进行");
		mStatusDatas.add(item_doing);

		BaseListItem item_wait = new BaseListItem();
		item_wait.setId(5);
		item_wait.setName("等待开始");
		mStatusDatas.add(item_wait);

		BaseListItem item_stop = new BaseListItem();
		item_stop.setId(3);
		item_stop.setName("已经暂停");
		mStatusDatas.add(item_stop);

		BaseListItem item_done = new BaseListItem();
		item_done.setId(4);
		item_done.setName("已经结束");
		mStatusDatas.add(item_done);
	}

	// 活动类型数据
	private void initTypeDatas() {

		// requestActiveDatas sends only str_id for the type filter, so these numeric ids are not
		// part of the request.
		BaseListItem item_all = new BaseListItem();
		item_all.setId(0);
		item_all.setStr_id("000");
		item_all.setName("全部");
		mTypeDatas.add(item_all);

		BaseListItem item_redbag = new BaseListItem();
		item_redbag.setId(1);
		item_redbag.setStr_id("001");
		item_redbag.setName("红包");
		mTypeDatas.add(item_redbag);

		BaseListItem item_turntable = new BaseListItem();
		item_turntable.setId(2);
		item_turntable.setStr_id("002");
		item_turntable.setName("转盘");
		mTypeDatas.add(item_turntable);

		BaseListItem item_article = new BaseListItem();
		item_article.setId(2);
		item_article.setStr_id("003");
		item_article.setName("文章");
		mTypeDatas.add(item_article);
	}

	// 活动列表
	private void requestActiveDatas(int pageNum) {
		// The status id and type str_id are looked up from the current indexes at call time, so a
		// filter change followed by this call uses the new selection.
		Http.getInstance(mContext).getData(
				RequestBuilder.getInstance().getActiveList(
						mStatusDatas.get(index_status).getId(),
						mTypeDatas.get(index_type).getStr_id(), pageNum),
				new RequestListener.OnResponseListener<String>() {
					@Override
					public void responseSuccess(String response) {
						// The refresh indicator is stopped before parsing, so it ends whether the
						// reply parses, fails the error-code check or throws.
						mRefreshListView.onRefreshComplete();
						try {
							DataEntity<ActivesEntity<List<ActiveCommon>>> mDataEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<DataEntity<ActivesEntity<List<ActiveCommon>>>>() {
											}.getType());
							// Only a non-null reply with error code 0 and a data block changes the
							// list; any other reply leaves the list and paging untouched, with no
							// message.
							if (mDataEntity != null
									&& mDataEntity.getErrorCode() == 0
									&& mDataEntity.getData() != null) {
								// Paging comes from the server's reply rather than the requested
								// pageNum, so currentPage advances only when a page actually
								// arrives.
								currentPage = mDataEntity.getData()
										.getCurrentIndex();
								pageCount = mDataEntity.getData()
										.getPageCount();
								// Example: a pull-down requests page 1, the reply's currentIndex
								// is 1, and the list is cleared and refilled; a pull-up on page 2
								// of 3 requests page 3, and its rows are appended.
								if (currentPage == 1) {
									mListDatas.clear();
								}
								if (!CollectionUtil.isEmpty(mDataEntity
										.getData().getActivityCommonList())) {
									mListDatas.addAll(mDataEntity.getData()
											.getActivityCommonList());
								}
								// Runs even when the page has no items, so a page-1 reply with an
								// empty list clears the displayed rows.
								initActiveAdapter();
							}
						} catch (Exception e) {
							// Parse or mapping failures show the error prompt string followed by
							// the exception message instead of crashing.
							Toast.makeText(
									ActiveNewActivity.this,
									getResources().getString(R.string.error_prompt) + e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String response) {
						mRefreshListView.onRefreshComplete();
						Toast.makeText(ActiveNewActivity.this, response,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void initActiveAdapter() {
		// The adapter is created and attached once; later calls hand it the same list instance and
		// handler.
		if (mActiveNewListAdapter == null) {
			mActiveNewListAdapter = new ActiveNewListAdapter(this, mListDatas,
					mHandle);
			mListView.setAdapter(mActiveNewListAdapter);
		} else {
			mActiveNewListAdapter.setDatas(mListDatas, mHandle);
		}
	}

	// 打开状态筛选popWindow
	private void initStatusPopWindow() {
		// One popup instance serves both filters; setType stamps it so the selection callback
		// knows which list the tapped position belongs to.
		if (mStatusPopWindow == null) {
			mStatusPopWindow = new ListPopWindow(this, this);
		}
		mStatusPopWindow.setAnimationStyle(R.style.popup_window_anim_left);
		mStatusPopWindow.setType(POP_STATUS);
		mStatusPopWindow.setDatas(mStatusDatas);
		mStatusPopWindow.showAsDropDown(mLlStatusView, 0, 0);
	}

	// 打开类型筛选popWindow
	private void initTypePopWindow() {
		// Reuses the same popup as the status filter, with the type tag, the type list and a
		// right-side animation.
		if (mStatusPopWindow == null) {
			mStatusPopWindow = new ListPopWindow(this, this);
		}
		mStatusPopWindow.setAnimationStyle(R.style.popup_window_anim_right);
		mStatusPopWindow.setType(POP_TYPE);
		mStatusPopWindow.setDatas(mTypeDatas);
		mStatusPopWindow.showAsDropDown(mLlTypeView, 0, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the first page on every resume, e.g. after returning from adding an activity,
		// so the list is replaced rather than appended to.
		currentPage = 1;
		requestActiveDatas(currentPage);
	}

	@Override
	protected void onDestroy() {
		// Pending ACTIVE_LIKE messages are dropped and the handler reference cleared before the
		// activity is torn down.
		if (mHandle != null) {
			mHandle.removeMessages(ACTIVE_LIKE);
			mHandle = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_activenew_backview:
			this.finish();
			break;
		case R.id.activity_activenew_add:
			startActivity(new Intent(this, ActiveTypeActivity.class));
			break;
		case R.id.activity_activenew_statusview:
			initStatusPopWindow();
			break;
		case R.id.activity_activenew_typeview:
			initTypePopWindow();
			break;
		default:
			break;
		}
	}

	/**
	 * Tags that the popup passes back as the type argument of onBaseItemSelected.
	 */
	private static final int POP_STATUS = 0x16;
	private static final int POP_TYPE = 0x17;

	@Override
	public void onBaseItemSelected(int type, int position) {
		switch (type) {
		case POP_STATUS:
			// Stores the position, not the server id; requestActiveDatas maps it to the id.
			index_status = position;
			mTvStatus.setText(mStatusDatas.get(position).getName());
			break;
		case POP_TYPE:
			mTvType.setText(mTypeDatas.get(position).getName());
			index_type = position;
			break;
		}
		// 筛选条件改变后从第一页重新加载
		currentPage = 1;
		requestActiveDatas(currentPage);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		requestActiveDatas(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// On the last page no request is sent. For example, with currentPage 3 and pageCount 3, a
		// toast appears and the indicator is closed after one second, since no response will
		// arrive to close it.
		if (currentPage >= pageCount) {
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.error_down),
					Toast.LENGTH_SHORT).show();
			mRefreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mRefreshListView.onRefreshComplete();
				}
			}, 1000);
		} else {
			// currentPage is not advanced here; responseSuccess sets it from the server's
			// currentIndex.
			requestActiveDatas(currentPage + 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// The position is offset by one for the header row that the pull-to-refresh list adds at
		// position 0.
		bundle.putParcelable("active", mListDatas.get(position - 1));
		Intent intent = new Intent();
		intent.setClass(ActiveNewActivity.this, ActiveNewDetialsActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
