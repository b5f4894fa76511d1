/*
 * Lists the current store's exchange products page by page and lets staff add, edit and delete
 * them. onResume, onRefresh and pull-down load page 1 through requestIntegralData, pull-up loads
 * the next page, and each successful reply replaces or extends mListDatas before it reaches the
 * adapter. Tapping the add view opens IntegralEditActivity with no product, and tapping a row
 * opens it with that Product under the key "pruduct". A long press asks for confirmation and then
 * calls deleteProductConfirm, which removes the row locally only after the server accepts the
 * deletion. Both requests take the store id from the staff held by AppVarManager.
 */
package wxsh.cardmanager.ui.fragment.updata;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Product;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.ProductEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.IntegralEditActivity;
import wxsh.cardmanager.ui.adapter.IntegralManagerListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.dialog.DialogBulder;

/**
 * 积分兑换产品的展示和操作列表
 * 
 */
public class IntegralProductFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener {
	private View mView;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private LinearLayout mLlAddView;
	private IntegralManagerListAdapter mIntegralManagerListAdapter;
	private List<Product> mListDatas = new ArrayList<Product>();
	/**
	 * Built in onCreateView and handed to the adapter when the first reply creates it, so it must
	 * be set before that reply arrives.
	 */
	private DisplayImageOptions options;

	private int currentPage = 1;
	private int pageCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_integral_product, container,
				false);
		mLlAddView = (LinearLayout) mView
				.findViewById(R.id.fragment_integral_product_addview);
		mPullToRefreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.fragment_integral_product_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(this);
		// Only listeners, paging state and image options are set up here; the first load waits for
		// onResume.
		pageCount = 1;
		currentPage = 1;
		initListener();
		initDisplayImage();
		return mView;
	}

	private void initListener() {
		mLlAddView.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
	}

	private void initDisplayImage() {
		// Shows a loading image while fetching and a failure image for empty or failed URIs.
		// Images are cached in memory and on disk, EXIF orientation is respected, and bitmaps are
		// drawn with rounded corners of radius 200.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_loading)
				.showImageForEmptyUri(R.drawable.icon_loading_fail)
				.showImageOnFail(R.drawable.icon_loading_fail).cacheInMemory(
						true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(200)).build();
	}

	/**
	 * 刷新列表
	 */
	public void onRefresh() {
		// Public way to reload from page 1. onResume calls it every time the fragment becomes
		// visible, so returning from the edit screen reloads the list.
		currentPage = 1;
		requestIntegralData(currentPage);
	}

	/**
	 * 获取产品列表
	 */
	private void requestIntegralData(int pageNum) {
		// A staff must be held by AppVarManager before this runs, since its store id is read
		// directly.
		Http.getInstance(mContext).getData(
				RequestBuilder.getInstance().getIntegralProduct(
						AppVarManager.getInstance().getmStaff().getStore_id(),
						pageNum), new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						// Ended first so the indicator stops on every outcome; a nonzero error
						// code or missing data leaves the list unchanged and shows no message.
						mPullToRefreshListView.onRefreshComplete();
						DataEntity<ProductEntity<List<Product>>> mDataEntity;
						try {
							mDataEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<DataEntity<ProductEntity<List<Product>>>>() {
											}.getType());
							if (mDataEntity != null
									&& mDataEntity.getErrorCode() == 0
									&& mDataEntity.getData() != null) {// 正确的数据集
								currentPage = mDataEntity.getData()
										.getCurrentIndex();
								pageCount = mDataEntity.getData().getPageCount();
								// Example: a reply with currentIndex 1 and pageCount 4 clears the
								// list and fills it with page 1; the next pull-up sends page 2,
								// and its products are appended.
								if (currentPage == 1) {
									mListDatas.clear();
								}
								if (!CollectionUtil.isEmpty(mDataEntity
										.getData().getProducts())) {
									mListDatas.addAll(mDataEntity.getData()
											.getProducts());
								}
								initIntegralManagerAdapter();
							}
						} catch (Exception e) {
							Toast.makeText(
									mContext,
									getResources().getString(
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

	private void initIntegralManagerAdapter() {
		// The adapter keeps the shared list, and later replies and deletions pass that same list
		// back to setDatas.
		if (mIntegralManagerListAdapter == null) {
			mIntegralManagerListAdapter = new IntegralManagerListAdapter(
					mContext, options, mListDatas);
			mListView.setAdapter(mIntegralManagerListAdapter);
		} else {
			mIntegralManagerListAdapter.setDatas(mListDatas);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		onRefresh();
	}

	@Override
	public void onClick(View v) {
		// Only the add view is registered with this listener, and it opens the edit screen without
		// a product extra.
		switch (v.getId()) {
		case R.id.fragment_integral_product_addview:// 添加
			Intent i = new Intent();
			i.setClass(mContext, IntegralEditActivity.class);
			mContext.startActivity(i);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		requestIntegralData(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When there is no further page no request is sent, so the indicator is completed here
		// after one second.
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
			requestIntegralData(currentPage + 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		Bundle bundle = new Bundle();
		// arg2 - 1 assumes one row sits above the first product; the long-press handler uses the
		// same offset.
		bundle.putParcelable("pruduct", mListDatas.get(arg2 - 1));
		Intent i = new Intent();
		i.setClass(mContext, IntegralEditActivity.class);
		i.putExtras(bundle);
		mContext.startActivity(i);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2,
			long arg3) {
		// The message formats dialog_title_delusergroup with the product's name. Any exception
		// while building or showing the dialog is only printed, and the long press still counts as
		// handled.
		DialogBulder.Builder dialog = new DialogBulder.Builder(getActivity());
		try {
			dialog.setTitle(getResources().getString(R.string.dialog_title));
			dialog.setMessage(String.format(getResources().getString(
					R.string.dialog_title_delusergroup), mListDatas
					.get(arg2 - 1).getProduct_name()));
			// The first button deletes. The index arg2 - 1 is captured now, so the delete uses the
			// position the row had when it was pressed.
			dialog.addButton(getResources().getString(R.string.dialog_text_heartless),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteProductConfirm(arg2 - 1);
							dialog.dismiss();
						}
					});
			dialog.addButton(getResources().getString(R.string.dialog_text_error),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog.create().getCustomeDialog().show();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning true consumes the long press, so the item click does not also fire.
		return true;
	}

	/**
	 * 删除产品
	 */
	private void deleteProductConfirm(final int position) {
		// The product id is read from mListDatas at the given index when the request is built.
		Http.getInstance(mContext).getData(
				RequestBuilder.getInstance().getDeleteIntegralProduct(
						AppVarManager.getInstance().getmStaff().getStore_id(),
						mListDatas.get(position).getId()),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						BaseEntity mBaseEntity;
						try {
							mBaseEntity = new Gson().fromJson(response,
									new TypeToken<BaseEntity>() {
									}.getType());
							if (mBaseEntity != null
									&& mBaseEntity.getErrorCode() == 0) {
								// The row is removed only when the server replies with error code
								// 0. Any other code leaves the list as it is and shows no message.
								mListDatas.remove(position);
								if (mIntegralManagerListAdapter != null) {
									mIntegralManagerListAdapter
											.setDatas(mListDatas);
								}
							}
						} catch (Exception e) {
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
						// No refresh indicator is involved in deletion, so only the error text is
						// shown.
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}
}
