/*
 * Shows the packages of the current staff member's store as a paged, pull-to-refresh list backed
 * by PackagesAdapter. onResume and pull-down load page 1, and pull-up requests the next page while
 * the server-reported current index is below the page count. Each reply clears the rows on page 1
 * and appends new rows to mListDatas, which the adapter shares. Tapping a row opens
 * PackagesEditActivity with that package. Long-pressing offers three choices: toggle its on-sale
 * state, delete it, or cancel. A successful toggle reloads page 1, while a successful delete
 * removes the row locally.
 */
package wxsh.cardmanager.ui.fragment.updata;

import android.content.DialogInterface;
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
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Packages;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.PackagesEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.PackagesEditActivity;
import wxsh.cardmanager.ui.fragment.adapter.PackagesAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.dialog.DialogBulder;
import wxsh.cardmanager.view.listview.swipemenu.SwipeMenuCreator;

public class PackagesFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> ,AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

	private View mView;
	private ListView mListView;
	private PullToRefreshListView mPullToRefreshView; //下拉刷新控件
	private SwipeMenuCreator mSwipeMenuCreator;
	/**
	 * Both are overwritten by each successful reply. Pull-up compares them to decide whether
	 * another page exists.
	 */
	private int pageCount,currentPage; //页数
	private PackagesAdapter mPackagesAdapter;
	
	/**
	 * The same instance is given to the adapter, so changes here are what the adapter redraws.
	 */
	private List<Packages> mListDatas = new ArrayList<Packages>();
	
	
	public PackagesFragment() {
		super();
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_packages, container, false);
		mPullToRefreshView = (PullToRefreshListView) mView.findViewById(R.id.fragment_pulltorefresh_listview);
		mListView = mPullToRefreshView.getRefreshableView();
		mPullToRefreshView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		// A page count of 1 means a pull-up before the first reply only shows the end toast.
		pageCount = 1;
		// No request is made here. onResume loads the first page, so the list also reloads on every
		// return from PackagesEditActivity.
		currentPage = 1;
		
		return mView;
	}

	@SuppressWarnings("unchecked")
	private void requestPackagesDatas(int pageNum){
		// The store id is read from AppVarManager's staff on every request, so it follows
		// whichever staff member is current at that moment.
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getPackages(AppVarManager.getInstance().getmStaff().getStore_id(), pageNum), new RequestListener.OnResponseListener<String>() {

			@Override
			public void responseSuccess(String response) {
				// The spinner is stopped before parsing, so a malformed reply does not leave it
				// running.
				mPullToRefreshView.onRefreshComplete();
				try {
					// The anonymous TypeToken keeps the nested generic types for Gson. The cast is
					// unchecked.
					DataEntity<PackagesEntity<List<Packages>>> mDataEntity = (DataEntity<PackagesEntity<List<Packages>>>) new Gson().fromJson(response, new TypeToken<DataEntity<PackagesEntity<List<Packages>>>>(){}.getType());
					if(null != mDataEntity){
						if(mDataEntity.getErrorCode() == 0){
							if(null != mDataEntity.getData()){
								// The page index is taken from the server. For example, if the
								// reply says 2 of 5, the next pull-up asks for page 3.
								currentPage = mDataEntity.getData().getCurrentIndex();
								pageCount = mDataEntity.getData().getPageCount();
								// Only a page-1 reply clears the rows, so a reload replaces the
								// list and later pages append to it.
								if(currentPage == 1){
									mListDatas.clear();
								}
								// A page with no rows still updates the counters and redraws the
								// list.
								if(!CollectionUtil.isEmpty(mDataEntity.getData().getPackages())){
									mListDatas.addAll(mDataEntity.getData().getPackages());
								}
								
								initAdapterDatas();
							}
							
						}
					}
					
				} catch (Exception e) {
					// Exceptions are shown as the error prompt plus the exception message. No
					// stack trace is printed here.
					Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void responseError(String response) {
				mPullToRefreshView.onRefreshComplete();
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initAdapterDatas(){
		initPackagesAdapter();
	}
	
	private void initPackagesAdapter(){
		if(null == mPackagesAdapter){
			// The adapter is created and attached once, on the first successful reply. Later
			// replies pass it the same list to redraw.
			mPackagesAdapter = new PackagesAdapter(mContext, mListDatas);
			mListView.setAdapter(mPackagesAdapter);
		}else{
			mPackagesAdapter.setDatas(mListDatas);
		}
	}
	
	/**
	 * 下架套餐
	 */
	public void shelvesPackage(final int position){
		
		// A package on sale is taken off, one off sale is put back on.
		int shelveState = 0;
		
		// Example: getIs_sale 1 sends 0 (take off sale). Any other value, such as 0, sends 1 (put
		// on sale).
		if(mListDatas.get(position).getIs_sale() == 1){
			shelveState = 0;
		}else{
			shelveState = 1;
		}
		
		// position indexes mListDatas directly; the long-press handler has already subtracted one.
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getShelvesPackages(AppVarManager.getInstance().getmStaff().getStore_id(), mListDatas.get(position).getId(), shelveState), new RequestListener.OnResponseListener<String>() {

			@SuppressWarnings("unchecked")
			@Override
			public void responseSuccess(String response) {
				// Closes any spinner still open from a pull, even though a long press started this
				// request.
				mPullToRefreshView.onRefreshComplete();
				
				try {
					
					BaseEntity mBaseEntity = (BaseEntity) new Gson().fromJson(response, new TypeToken<BaseEntity>(){}.getType());
					if(null != mBaseEntity){
						if(mBaseEntity.getErrorCode() == 0){
							// Reloads from the first page asynchronously; the initAdapterDatas call
							// after it redraws the old rows until the reply arrives.
							requestPackagesDatas(1);
							initAdapterDatas();
							Toast.makeText(mContext, mContext.getResources().getString(R.string.sucess_shelves), Toast.LENGTH_SHORT).show();
						}
					}
					
				} catch (Exception e) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void responseError(String response) {
				// The error text from the request layer is shown unchanged.
				mPullToRefreshView.onRefreshComplete();
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume restarts at page 1, and that reply clears the list, so rows from earlier
		// pages are dropped.
		currentPage = 1;
		 requestPackagesDatas(currentPage);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		requestPackagesDatas(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: once page 4 of 4 has arrived, 4 >= 4, so the end toast shows and the footer
		// spinner is closed after 1000 ms, because no request will close it.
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
			requestPackagesDatas(currentPage + 1);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		
		// The dialog buttons are added in order: toggle sale state, delete, cancel.
		DialogBulder.Builder dialog = new DialogBulder.Builder(getActivity());
		try {
			dialog.setTitle(getResources().getString(R.string.dialog_title));
			//上下架
			{
				dialog.addButton(getResources().getString(R.string.dialog_text_shelves), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The ListView position runs one ahead of mListDatas, so position 1 maps
						// to row 0.
						shelvesPackage(position - 1);
						dialog.dismiss();
					}
				});
			}
		
			
			dialog.addButton(getResources().getString(R.string.dialog_text_heartless), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Deletion happens as soon as this button is pressed; there is no second
					// confirmation.
					deletePackagesConfirm(position-1);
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
			// Failures while building or showing the dialog are only printed. The long press is
			// still reported as handled.
			e.printStackTrace();
		}
		
		// Returning true marks the long press as consumed, so the item click that would open the
		// editor is not delivered as well.
		return true;
	}

	@SuppressWarnings("unchecked")
	private void deletePackagesConfirm(final int position){
		final Packages packages = mListDatas.get(position);
		// Sends the store id, the current staff member's id as a string, and the package id.
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getDeletePackages(AppVarManager.getInstance().getmStaff().getStore_id(), String.valueOf(AppVarManager.getInstance().getmStaff().getId()), packages.getId()), new RequestListener.OnResponseListener<String>() {

			@Override
			public void responseSuccess(String response) {
				try {
					 BaseEntity mBaseEntity = (BaseEntity) new Gson().fromJson(response, new TypeToken<BaseEntity>(){}.getType());
					 if(null != mBaseEntity){
						 if(mBaseEntity.getErrorCode() == 0){
							 // Removes the row locally on success instead of reloading. The row
							 // captured when the request was sent is removed by identity, so a
							 // reload in between cannot remove another row.
							 mListDatas.remove(packages);
							 // The adapter can still be null if no page has loaded yet. In that
							 // case only the list changes.
							 if(null != mPackagesAdapter){
								 mPackagesAdapter.setDatas(mListDatas);
							 }
						 }
					 }
					 
				} catch (Exception e) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void responseError(String response) {
				// The error text is shown unchanged, and the row stays in the list.
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
			}
			
		});
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// The same one-row shift as the long press applies here. The editor receives the package
		// under the key "packages".
		bundle.putParcelable("packages", mListDatas.get(position -1));
		Intent intent = new Intent();
		intent.setClass(mContext, PackagesEditActivity.class);
		intent.putExtras(bundle);
		// The activity is started from mContext. When the user returns, onResume reloads page 1.
		mContext.startActivity(intent);
		
	}
	
}
