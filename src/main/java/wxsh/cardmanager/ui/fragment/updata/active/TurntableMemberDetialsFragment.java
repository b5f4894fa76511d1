/*
 * Lists one member's wins in the fragment's current activity and lets a prize be granted.
 * onCreateView loads the records only when a member was given through the constructor or setVips.
 * The response replaces mListDatas and refreshes the adapter, which also receives this fragment.
 * onActiveGrant posts a grant for the record at the given position and, on success,
 * onActiveGrantResult reloads the whole list. A progress dialog from mContext is shown before each
 * request and cancelled in both the success and error callbacks.
 */
package wxsh.cardmanager.ui.fragment.updata.active;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.ActiveItemsEntity;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.fragment.adapter.TuruntableMemberDetialsAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.view.MyListView;

/**
 * 	中奖记录
 *
 */
public class TurntableMemberDetialsFragment extends BaseActiveFragment{
	
	private MyListView mListView;
	
	/**
	 * Member whose id is sent in both the list query and the grant; it must be set before the view
	 * is created for the list to load.
	 */
	private Vips mVips;
	/**
	 * Rows in server order. A grant position indexes into this list, so the list must match what
	 * the adapter shows.
	 */
	private ArrayList<ActiveCommon.Item> mListDatas = new ArrayList<ActiveCommon.Item>();
	private TuruntableMemberDetialsAdapter mTuruntableMemberDetialsAdapter;
	
	public TurntableMemberDetialsFragment() {
	}
	
	public TurntableMemberDetialsFragment(Vips mVips) {
		this.mVips = mVips;
	}
	
	public void setVips(Vips mVips) {
		this.mVips = mVips;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_active_turntableresult, container,false);
		initView(mView);
		initListener();
		// Without a member, no request is made and the list stays empty.
		if (mVips != null) {
			requsetMemberWinniDetials();
		}
		return mView;
	}
	
	private void initView(View mView) {
		mListView = (MyListView) mView.findViewById(R.id.view_mylistview);
	}
	private void initListener(){}
	
	private void requsetMemberWinniDetials() {
		mContext.showProgressDiag(getResources().getString(R.string.progress_loading));
		Http http = Http.getInstance(mContext);
		// mActive comes from BaseActiveFragment and supplies the activity id.
		http.getData(RequestBuilder.getInstance().getActiveMemberWinniDetials(mActive.getActivity_id(),mVips.getId()),new RequestListener.OnResponseListener<String>() {
			
			@Override
			public void responseSuccess(String response) {
				mContext.cancelProgressDiag();
				try {
					DataEntity<ActiveItemsEntity<List<ActiveCommon.Item>>> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<ActiveItemsEntity<List<ActiveCommon.Item>>>>() {}.getType());
				    // Replaces the rows only when the server reports success with a non-empty item
				    // list.
				    if(mDataEntity != null && mDataEntity.getErrorCode() == 0 &&  !CollectionUtil.isEmpty(mDataEntity.getData().getItems())) {
				    	mListDatas.clear();
				    	mListDatas.addAll(mDataEntity.getData().getItems());
				    	initAdapter();
				    	
				    }
				} catch (Exception e) {
					Toast.makeText(mContext, getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void responseError(String response) {
				mContext.cancelProgressDiag();
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void initAdapter() {
		if(mTuruntableMemberDetialsAdapter == null){
			mTuruntableMemberDetialsAdapter = new TuruntableMemberDetialsAdapter(mContext,this, mListDatas);
			mListView.setAdapter(mTuruntableMemberDetialsAdapter);
		}else{
			mTuruntableMemberDetialsAdapter.setDatas(mListDatas);
		}
	}
	
	@Override
	public void onActiveGrant(int position) {
		super.onActiveGrant(position);
		try {
			mContext.showProgressDiag(getResources().getString(R.string.progress_submit));
			AjaxParams ajParams = new AjaxParams();
			ajParams.put("token", AppVarManager.getInstance().getToken());
			ajParams.put("store_id", String.valueOf(AppVarManager.getInstance().getmStaff().getStore_id()));
			ajParams.put("vip_id",String.valueOf(mVips.getId()));
			ajParams.put("activity_id",String.valueOf(mActive.getActivity_id()));
			ajParams.put("record_id",String.valueOf(mListDatas.get(position).getId()));
			Http http= Http.getInstance(mContext);
			http.postData(RequestBuilder.getInstance().getTurntableAwardGrant(),ajParams,new RequestListener.OnResponseListener<String>() {

				@Override
				public void responseSuccess(String response) {
					try {
						mContext.cancelProgressDiag();
						BaseEntity mBaseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity>() {}.getType());
						// On success the list is reloaded through onActiveGrantResult before the
						// toast; any other error code or a parse failure shows the grant-failed
						// message.
						if(mBaseEntity != null && mBaseEntity.getErrorCode() == 0)  {
							onActiveGrantResult(position);
							Toast.makeText(mContext, getResources().getString(R.string.sucess_grant), Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(mContext, getResources().getString(R.string.error_grant), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(mContext, getResources().getString(R.string.error_grant), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void responseError(String response) {
					mContext.cancelProgressDiag();
					Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActiveGrantResult(int position) {
		super.onActiveGrantResult(position);
		// Reloads all records from the server instead of editing the granted row locally.
		requsetMemberWinniDetials();
	}
	
	/**
	 * These lifecycle and result overrides only forward to the superclass.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
