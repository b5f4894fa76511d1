/*
 * Shows a paged list of push messages for the current staff member's store, fetched from the
 * server. onResume and a pull-down request page 1, and a pull-up requests the page after
 * currentPage until pageCount is reached. requestPushMsgDatas parses each reply and stores the
 * page index and page count the server reports. It clears the shared mAdapterDatas when page 1
 * arrives, appends the rows, and then initAdapter creates or refreshes the adapter. A tap shows a
 * message in a dialog; a long press offers deletion, and the row is removed only after the server
 * answers with error code 0.
 */
package wxsh.cardmanager.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.PushMsgs;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.PushMsgsEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.MessagePushListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.dialog.DialogBulder;

public class MessagePushListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private LinearLayout mLlBack;
	private Button mBtnAdd;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	/**
	 * Backing list shared with the adapter, which is built on this same instance: replies append
	 * to it and deletions remove from it, so the adapter only needs a refresh afterwards.
	 */
	private ArrayList<PushMsgs> mAdapterDatas = new ArrayList<PushMsgs>();
	private MessagePushListAdapter mMessagePushListAdapter;

	/**
	 * Last page index reported by the server; pageCount is the server's total. Both start at 1, so
	 * a pull-up before any reply finds 1 >= 1 and reports the end of the list.
	 */
	private int currentPage;
	private int pageCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_pushlist);
		pageCount = 1;
		currentPage = 1;
		initView();
		initListener();
	}

	private void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_message_pushlist_backview);
		mBtnAdd = (Button) findViewById(R.id.activity_message_pushlist_add);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_message_pushlist_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mBtnAdd.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
	}

	/**
	 * Shows the progress dialog and requests the given page for the logged-in staff member's
	 * store; both callbacks close the dialog and end the pull-to-refresh animation before doing
	 * anything else.
	 */
	private void requestPushMsgDatas(int pageNum) {
		showProgressDiag(getResources().getString(R.string.progress_loading));
		Http.getInstance(this).getData(RequestBuilder.getInstance().getPushMessage(AppVarManager.getInstance().getmStaff().getStore_id(), pageNum),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						cancelProgressDiag();
						mPullToRefreshListView.onRefreshComplete();
						try {
							DataEntity<PushMsgsEntity<ArrayList<PushMsgs>>> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<PushMsgsEntity<ArrayList<PushMsgs>>>>() {
							}.getType());
							// A reply with a nonzero error code or no data section leaves the list
							// and paging state unchanged.
							if (mDataEntity != null && mDataEntity.getErrorCode() == 0) {
								if (mDataEntity.getData() != null) {
									// Example: the server returns page 2 of 3, so currentPage
									// becomes 2 and pageCount 3; page 1's rows stay, page 2's rows
									// are appended, and the next pull-up asks for page 3.
									currentPage = mDataEntity.getData().getCurrentIndex();
									pageCount = mDataEntity.getData().getPageCount();
									// Clearing here, on arrival rather than when the request is
									// sent, keeps the old rows visible while page 1 is loading.
									if (currentPage == 1) {
										mAdapterDatas.clear();
									}
									if (!CollectionUtil.isEmpty(mDataEntity.getData().getPushMsgs())) {
										mAdapterDatas.addAll(mDataEntity.getData().getPushMsgs());
									}
									initAdapter();
								}
							}
						} catch (Exception e) {
							// Any parse or mapping failure is shown as a toast with the exception
							// message appended to the error prompt.
							Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String response) {
						cancelProgressDiag();
						mPullToRefreshListView.onRefreshComplete();
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * The first call binds a new adapter to mAdapterDatas; later calls only notify it, because the
	 * adapter already holds that same list.
	 */
	private void initAdapter() {
		if (mMessagePushListAdapter == null) {
			mMessagePushListAdapter = new MessagePushListAdapter(this, mAdapterDatas);
			mListView.setAdapter(mMessagePushListAdapter);
		} else {
			mMessagePushListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resuming reloads from page 1, so the list is replaced rather than appended to.
		currentPage = 1;
		requestPushMsgDatas(currentPage);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		requestPushMsgDatas(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// No request is made past the last page, so the pull-up indicator is closed by hand after
		// a 1000 ms delay; otherwise it would stay in its refreshing state.
		if (currentPage >= pageCount) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
			mPullToRefreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshListView.onRefreshComplete();
				}
			}, 1000);
		} else {
			// The next page is requested without advancing currentPage; a successful reply sets it.
			requestPushMsgDatas(currentPage + 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_message_pushlist_backview:
			finish();
			break;
		case R.id.activity_message_pushlist_add:
			// Returning from MessagePushActivity triggers onResume, which reloads page 1 and so
			// shows any message added there.
			Intent intent=new Intent();
			intent.setClass(this, MessagePushActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		DialogBulder.Builder dialog=new DialogBulder.Builder(this);
		try {
			// List view positions run one ahead of mAdapterDatas, so row position 1 reads index 0.
			// If a lookup or dialog call throws, the stack trace is printed and no dialog is
			// shown.
			dialog.setTitle(mAdapterDatas.get(position-1).getTitle());
			dialog.setMessage(mAdapterDatas.get(position-1).getContent());
			dialog.addButton(getResources().getString(R.string.dialog_text_know), new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.create().getCustomeDialog().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		DialogBulder.Builder dialog=new DialogBulder.Builder(this);
		try {
			dialog.setTitle(mAdapterDatas.get(position-1).getTitle());
			// Returning true consumes the long press, so onItemClick is not also fired for it.
			dialog.setMessage(String.format(getResources().getString(R.string.dialog_title_delusergroup), mAdapterDatas.get(position-1).getTitle()));
			dialog.addButton(getResources().getString(R.string.dialog_text_delete), new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Passes the already adjusted index into mAdapterDatas, captured when the
					// dialog was built.
					deletePushMessageItem(position-1);
					dialog.dismiss();
				}
			});
			dialog.addButton(getResources().getString(R.string.dialog_text_error), new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.create().getCustomeDialog().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Sends a delete request for the item at this mAdapterDatas index. The same index is removed
	 * locally, and only when the server replies with error code 0.
	 */
	private void deletePushMessageItem(final int position){
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getPushMessageDelete(mAdapterDatas.get(position).getId()),
				new RequestListener.OnResponseListener<String>() {
					
					@Override
					public void responseSuccess(String response) {
						try {
							BaseEntity mBaseEntity=new Gson().fromJson(response, new TypeToken<BaseEntity>(){}.getType());
							if(mBaseEntity!=null&&mBaseEntity.getErrorCode()==0){
								// The adapter is refreshed through setDatas with the same list
								// after the removal.
								mAdapterDatas.remove(position);
								if(mMessagePushListAdapter!=null){
									mMessagePushListAdapter.setDatas(mAdapterDatas);
								}
							}
						} catch (Exception e) {
							Toast.makeText(MessagePushListActivity.this, getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void responseError(String response) {
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
					}
				});
	}
}
