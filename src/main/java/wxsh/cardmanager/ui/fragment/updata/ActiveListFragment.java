/*
 * Shows a paged, pull-to-refresh list of marketing activities for the staff member's store,
 * filtered by the value in type. onResume and pull-down load page 1, and pull-up asks for the next
 * page until the server's page count is reached. Each successful response clears or extends
 * mListDatas, turns every activity's card-type string into a list, and hands the list to a single
 * adapter created on first use. deleteActiveItem stores a row index and opens a bottom popup; the
 * popup's stop callback posts a close request for that stored row. toDetialActive opens an edit or
 * a detail screen for a row.
 */
package wxsh.cardmanager.ui.fragment.updata;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.beans.staticbean.ActivesEntity;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.ActiveDetialsctivity;
import wxsh.cardmanager.ui.ActiveEidtActivity;
import wxsh.cardmanager.ui.fragment.adapter.ActiveListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.view.popuwindows.ActivePopWindow;

/**
 * 营销活动 活动列表
 */
public class ActiveListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> , ActivePopWindow.CallBackActiveListener{

	/**
	 * Values meant for type, which every list request sends to the server as the activity filter;
	 * the field's default of 0 matches none of them.
	 */
	public final static int ACTIVE_TYPE_WAIT =1;
	public final static int ACTIVE_TYPE_DOING= 2;
	public final static int ACTIVE_TYPE_DOWN= 3;
	
	private View mView;
	/**
	 * Read by each list request, so setType has to run before the fragment resumes, because
	 * onResume fetches at once.
	 */
	private int type = 0;
	
	private PullToRefreshListView mPullToRefreshView;
	private ListView mListView;
	/**
	 * Paging state that is overwritten from each successful response; onCreateView sets both to 1,
	 * so a pull-up before any data arrives shows the no-more-data toast.
	 */
	private int currentPage ;
	private int pageCount;
	private ActiveListAdapter mActiveListAdapter;
	private ActivePopWindow mActivePopWindow;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * This same list instance goes to the adapter and is changed in place (clear, addAll, remove)
	 * before setDatas is called.
	 */
	private List<ActiveCommon> mListDatas = new ArrayList<ActiveCommon>();
	
	/**
	 * Row index that deleteActiveItem saves and onActiveStop reads later, so the close request
	 * targets the row the popup was opened for.
	 */
	private int position;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView=inflater.inflate(R.layout.fragment_activelist, container, false);

		
		mPullToRefreshView=(PullToRefreshListView)mView.findViewById(R.id.fragment_activelist_listview);
		mListView = mPullToRefreshView.getRefreshableView();
		
		mPullToRefreshView.setOnRefreshListener(this);
		pageCount=1;
		currentPage=1;
		return mView;
	}

	/**
	 * Both callbacks call onRefreshComplete first, so the pull spinner stops even when parsing
	 * throws or errorCode is non-zero; a non-zero errorCode leaves the list unchanged with no
	 * message.
	 */
	private void requestProductDatas(int pageNum) {
		Http.getInstance(mContext).getData(
				RequestBuilder.getInstance().getActive(
						AppVarManager.getInstance().getmStaff().getStore_id(),pageNum,type),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						mPullToRefreshView.onRefreshComplete();
						try {
							
							DataEntity<ActivesEntity<List<ActiveCommon>>> mDataEntity = 
									new Gson().fromJson(response,new TypeToken<DataEntity<ActivesEntity<List<ActiveCommon>>>>(){}.getType());
							
							if(mDataEntity !=null&&mDataEntity.getErrorCode()==0){
								if(mDataEntity.getData()!=null){
									// The server's page index replaces the local one, and page 1
									// clears the list so a refresh replaces rows instead of
									// appending: after pages 1 and 2 are loaded, a pull-down
									// answered with currentIndex 1 leaves only page 1's rows.
									currentPage = mDataEntity.getData().getCurrentIndex();
									pageCount =  mDataEntity.getData().getPageCount();
									if(currentPage==1){
										mListDatas.clear();
									}
									// An empty page adds nothing but still rebuilds the card-type
									// lists and refreshes the adapter.
									if(!CollectionUtil.isEmpty(mDataEntity.getData().getActivityCommonList())){
										mListDatas.addAll(mDataEntity.getData().getActivityCommonList());
									}
									initAdapterDatas();
								}
							}
						} catch (Exception e) {
							// Parse failures are shown as a toast with the generic error text
							// followed by the exception message.
							Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String response) {
						mPullToRefreshView.onRefreshComplete();
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * 将卡类型拆分为会员列表 进行显示
	 */
	private void initAdapterDatas() {
		// Every row, including rows from earlier pages, is split again on each load: a card_type
		// of "2,5" becomes the list ["2", "5"].
		for(int i = 0;i<mListDatas.size();i++){
			String[] strs = mListDatas.get(i).getCard_type().split(",");
			ArrayList<String> list = new ArrayList<String>();
			for(int j =0;j<strs.length;j++){
				list.add(strs[j]);
			}
			mListDatas.get(i).setVipLists(list);
		}
		initActiveAdapter();
	}

	/**
	 * 刷新活动列表
	 */
	private void initActiveAdapter() {
		// The adapter is built once around mListDatas; later loads only pass the list back through
		// setDatas.
		if (mActiveListAdapter == null) {
			mActiveListAdapter = new ActiveListAdapter(this,mListDatas);
			mListView.setAdapter(mActiveListAdapter);
		} else {
			mActiveListAdapter.setDatas(mListDatas);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paging restarts whenever the fragment resumes, so returning from the edit or detail
		// screen reloads page 1.
		currentPage = 1;
		requestProductDatas(currentPage);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		requestProductDatas(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// With pageCount 3 and currentPage 3 no request is sent; the toast appears and the
			// spinner closes after 1000 ms. Otherwise page currentPage + 1 is requested, and
			// currentPage moves forward only when that response arrives.
			if(currentPage>=pageCount){
				Toast.makeText(mContext, mContext.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
				mPullToRefreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPullToRefreshView.onRefreshComplete();
					}
				}, 1000);
				return;
			}
			requestProductDatas(currentPage + 1);
	}
	
	/**
	 * The popup is created once and reused, and is shown at the bottom of the activity's decor
	 * view.
	 */
	public void deleteActiveItem(int position){
		this.position = position;
		if(mActivePopWindow==null){
			mActivePopWindow = new ActivePopWindow(getActivity(),this);
		}
		mActivePopWindow.showAtLocation(getActivity().getWindow().getDecorView(),Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Posts a close request for the row's id with a fixed result value. When errorCode is 0 the
	 * row is removed locally; any other errorCode leaves the list as it was without a message.
	 */
	private void deleteActiveConfirm(final int position){
		mContext.showProgressDiag(getResources().getString(R.string.progress_submit));
		AjaxParams ajParams = new AjaxParams();

		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String.valueOf(AppVarManager.getInstance().getmStaff().getStore_id()));
		ajParams.put("id", String.valueOf(mListDatas.get(position).getId()));
		ajParams.put("result", "关闭");
		Http.getInstance(mContext).postData(RequestBuilder.getInstance().getCloseActive()
				,ajParams , new RequestListener.OnResponseListener<String>() {
			
			@Override
			public void responseSuccess(String response) {
				try {
					
					// The progress dialog is dismissed before parsing, so it also closes when
					// parsing throws.
					mContext.cancelProgressDiag();
					BaseEntity mBaseEntity = new Gson()
					.fromJson(response,
							new TypeToken<BaseEntity>() {
							}.getType());
					if(mBaseEntity!=null&&mBaseEntity.getErrorCode()==0){
						mListDatas.remove(position);
						if(mActiveListAdapter!=null){
							mActiveListAdapter.setDatas(mListDatas);
						}
					}
				} catch (Exception e) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
				}
				
			}
			
			@Override
			public void responseError(String response) {
				mContext.cancelProgressDiag();
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public void toDealWithLongClick(int position){
	}
	
	/**
	 * 删除活动
	 */
	private void deleteActive(final int position){
		mContext.showProgressDiag(getResources().getString(R.string.progress_submit));
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getDeleteActive(mListDatas.get(position).getId())
				, new RequestListener.OnResponseListener<String>() {
			
			@Override
			public void responseSuccess(String response) {
				mContext.cancelProgressDiag();
				try {
					BaseEntity mBaseEntity = new Gson()
					.fromJson(response,
							new TypeToken<BaseEntity>() {
							}.getType());
					if(mBaseEntity!=null&&mBaseEntity.getErrorCode()==0){
						mListDatas.remove(position);
						if(mActiveListAdapter!=null){
							mActiveListAdapter.setDatas(mListDatas);
						}
					}
				} catch (Exception e) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
				}
				
			}
			
			@Override
			public void responseError(String response) {
				mContext.cancelProgressDiag();
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Passes the row as a Parcelable under the key "active". Rows whose is_edit is 1 open the edit
	 * screen and all others open the detail screen.
	 */
	public void toDetialActive(int position) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("active", mListDatas.get(position));
		Intent intent = new Intent();
		if(mListDatas.get(position).getIs_edit()==1){
			intent.setClass(mContext, ActiveEidtActivity.class);
		}else{
			intent.setClass(mContext, ActiveDetialsctivity.class);
		}
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
	
	@Override
	public void onActiveStop() {
		// Uses the index stored by the most recent deleteActiveItem call.
		deleteActiveConfirm(position);
	}
	@Override
	public void onActiveCancel() {
		// Dismisses the popup only when it exists and is currently showing.
		if(mActivePopWindow!=null&&mActivePopWindow.isShowing()){
			mActivePopWindow.dismiss();
		}
	}
	

}
