/*
 * Shows a paged, pull-to-refresh list of open-card records of one type, fetched through Http and
 * RequestBuilder, decoded with Gson into mListDatas and drawn by OpenCardMessageAdapter.
 * onCreateView wires the list and loads page 1. Pull-down also reloads page 1, and pull-up asks
 * for the next page until the page count the server reported is reached. Each reply overwrites
 * currentPage and pageCount, clears the rows when page 1 comes back and appends the new rows.
 * Tapping a record whose status is 1 opens a confirmation dialog, and a successful cancel request
 * reloads the list.
 */
package wxsh.cardmanager.ui.fragment.updata;

import android.content.DialogInterface;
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
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.OpenVips;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.OpenVipsEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.fragment.adapter.OpenCardMessageAdapter;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.dialog.DialogBulder;

public class OpenCardMessageFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener{

	/**
	 * Read on every request, so setType takes effect at the next load; it must be set before
	 * onCreateView to shape the first one.
	 */
	private int type = 0;
	private View mView;
	private PullToRefreshListView mPullToRefreshView; //下拉刷新控件
	private ListView mListView;
	/**
	 * Both come from the last successful reply. Pull-up compares them to decide whether another
	 * page exists.
	 */
	private int pageCount,currentPage; //页数
	
	/**
	 * This single list instance is handed to the adapter and filled across pages, so the adapter
	 * and the fragment share it.
	 */
	private List<OpenVips> mListDatas = new ArrayList<OpenVips>();
	private OpenCardMessageAdapter mOpenCardMessageAdapter;

	public OpenCardMessageFragment() {
		super();
	}
	
	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_rechargemessage, container, false);
		mPullToRefreshView = (PullToRefreshListView) mView.findViewById(R.id.fragment_pulltorefresh_listview);
		mListView = mPullToRefreshView.getRefreshableView();
		mPullToRefreshView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		
		// Starting at 1 of 1 means a pull-up before the first reply finds no further page and only
		// shows the end toast.
		pageCount = 1;
		currentPage = 1;
		refreshData();
		
		return mView;
	}

	public void refreshData(){
		currentPage = 1;
		// The request runs asynchronously. The rows shown stay unchanged until the reply arrives.
		requestOpenCardList(type, currentPage);
	}
	
	@SuppressWarnings("unchecked")
	private void requestOpenCardList(int type ,int pagenum){
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getOpenCardMessage(type, pagenum), new RequestListener.OnResponseListener<String>() {

			@Override
			public void responseSuccess(String response) {
				// The spinner is stopped before parsing, so a malformed reply does not leave it
				// running.
				mPullToRefreshView.onRefreshComplete();
				
				try {
					// The anonymous TypeToken subclass keeps the nested generic types for Gson.
					// The cast is unchecked, hence the annotation.
					DataEntity<OpenVipsEntity<List<OpenVips>>> mDataEntity = (DataEntity<OpenVipsEntity<List<OpenVips>>>) new Gson().fromJson(response, new TypeToken<DataEntity<OpenVipsEntity<List<OpenVips>>>>(){}.getType());
					if(null != mDataEntity){
						if(mDataEntity.getErrorCode() == 0){
							if(null != mDataEntity.getData()){
								// The page index is taken from the server, not from the page that
								// was asked for. For example, a reply for page 3 with index 3
								// makes the next pull-up request page 4.
								currentPage = mDataEntity.getData().getCurrentIndex();
								pageCount = mDataEntity.getData().getPageCount();
								// Only a page-1 reply clears the rows, so a pull-down or
								// refreshData replaces the list while later pages append to it.
								if(currentPage == 1){
									mListDatas.clear();
								}
								// A page with no rows still updates the counters and redraws the
								// list.
								if(!CollectionUtil.isEmpty(mDataEntity.getData().getOpenVips())){
									mListDatas.addAll(mDataEntity.getData().getOpenVips());
								}
								
								initAdapterDatas();
							}
							
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception in parsing or updating the list ends as a toast: the error
					// prompt followed by the exception message.
					Toast.makeText(mContext, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void responseError(String response) {
				mPullToRefreshView.onRefreshComplete();
				// The error text from the request layer is shown unchanged.
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void initAdapterDatas(){
		initProductAdapter();
	}
	
	private void initProductAdapter(){
		// The adapter is created and attached on the first successful reply. Later replies pass it
		// the same list again to redraw.
		if(null == mOpenCardMessageAdapter){
			mOpenCardMessageAdapter = new OpenCardMessageAdapter(mContext, mListDatas);
			mListView.setAdapter(mOpenCardMessageAdapter);
		}else{
			mOpenCardMessageAdapter.setDatas(mListDatas);
		}
	}
	
	private void cancelOpenCard(final int position){
		// position indexes mListDatas directly, because onItemClick has already shifted it. The
		// record id is sent as a string.
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getCancelCard(String.valueOf(mListDatas.get(position).getId())), new RequestListener.OnResponseListener<String>() {

			@SuppressWarnings("unchecked")
			@Override
			public void responseSuccess(String response) {
				mPullToRefreshView.onRefreshComplete();			
				try {
					BaseEntity mBaseEntity = (BaseEntity) new Gson().fromJson(response, new TypeToken<BaseEntity>(){}.getType());
					if(null != mBaseEntity){
						if(mBaseEntity.getErrorCode() == 0){
							// Reloads from page 1, so the reply replaces the existing rows.
							refreshData();
							Toast.makeText(mContext, getResources().getString(R.string.sucess_cancel_opencard), Toast.LENGTH_SHORT).show();
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void responseError(String response) {
				mPullToRefreshView.onRefreshComplete();
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
				
			}
		});
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		 
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		requestOpenCardList(type, currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: once page 3 of 3 has arrived, 3 >= 3, so the end toast shows. Because no
		// request will close the footer spinner, it is closed after 1000 ms.
		if (currentPage >= pageCount) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
			mPullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshView.onRefreshComplete();
				}
			}, 1000);
		} else {
			// currentPage is not advanced here. It changes only when the reply's current index
			// arrives.
			requestOpenCardList(type, currentPage + 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		
		// The ListView position runs one ahead of mListDatas, so position 1 is row 0. Only status
		// 1 offers cancellation; taps on other rows do nothing.
		if(mListDatas.get(position-1).getStatus() == 1){
			DialogBulder.Builder dialog = new DialogBulder.Builder(getActivity());
			try {
				dialog.setTitle(getResources().getString(R.string.dialog_title));
				// The dialog text is built by formatting the resource string with the member's
				// name.
				dialog.setMessage(String.format(getResources().getString(R.string.dialog_title_cancelopencard), mListDatas.get(position-1).getMember_name()));
				
				dialog.addButton(getResources().getString(R.string.dialog_text_heartcancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The shifted index captured when the dialog opened is used for the cancel
						// request.
						cancelOpenCard(position-1);
						dialog.dismiss();
					}
				});
				dialog.addButton(getResources().getString(R.string.dialog_text_error), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
				dialog.create().getCustomeDialog().show();
				
			} catch (Exception e) {
				// Failures while building or showing the dialog are only printed, and no dialog
				// appears.
				e.printStackTrace();
			}
		}
		
	}

}
