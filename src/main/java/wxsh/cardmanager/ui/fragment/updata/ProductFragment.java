/*
 * Shows the current store's goods in a pull-to-refresh list. Goods are loaded a page at a time
 * from the server, and an item can be opened for editing or deleted after a confirmation dialog.
 * currentPage and pageCount hold the paging state from the last reply. Pull-down and onResume load
 * page 1, and pull-up loads the next page until currentPage reaches pageCount. Each successful
 * reply updates mListDatas, which is cleared when the server reports page 1 and appended to
 * otherwise. That same list is handed to ProductAdapter. A deletion removes the item locally only
 * after the server returns errorCode 0.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.GoodEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.ProductEditActivity;
import wxsh.cardmanager.ui.fragment.adapter.ProductAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.dialog.DialogBulder;

public class ProductFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private View mView;
	private PullToRefreshListView mPullToRefreshView;
	private ListView mListView;
	private ProductAdapter mProductAdapter;
	/**
	 * Built once in onCreateView and passed to the adapter when it is first created.
	 */
	private DisplayImageOptions options;
	/**
	 * Shared with ProductAdapter; a list row at position p shows the element at index p - 1.
	 */
	private List<Goods> mListDatas = new ArrayList<>();
	/**
	 * Total pages the server reported; it starts at 1, so a pull-up before any reply arrives shows
	 * the end-of-list toast.
	 */
	private int pageCount;
	/**
	 * The page index from the last successful reply, taken from the server rather than from the
	 * requested number.
	 */
	private int currentPage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_product, container, false);
		mPullToRefreshView = (PullToRefreshListView) mView.findViewById(R.id.fragment_pulltorefresh_listview);
		mListView = mPullToRefreshView.getRefreshableView();
		mPullToRefreshView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		pageCount = 1;
		currentPage = 1;
		initDisplayImage();
		return mView;
	}

	private void initDisplayImage() {
		// Loading and failure placeholders, memory and disk caching, EXIF orientation, and corners
		// rounded with a radius of 200 pixels.
		options = new DisplayImageOptions.Builder()
				// 设置图片下载期间显示的图片
				.showImageOnLoading(R.drawable.icon_loading)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.icon_loading_fail)
				// 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnFail(R.drawable.icon_loading_fail)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(200)).build();
	}

	/**
	 * 得到商品数据列表
	 */
	private void requestProductDatas(int pageNum) {
		// The store id comes from the staff member held in AppVarManager; the page number is
		// passed through unchanged.
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getProduct(AppVarManager.getInstance().getmStaff().getStore_id(), pageNum), new RequestListener.OnResponseListener<String>() {
			@Override
			public void responseSuccess(String response) {
				// The refresh indicator is stopped before parsing, so it also ends when parsing
				// throws.
				mPullToRefreshView.onRefreshComplete();
				try {
					DataEntity<GoodEntity<List<Goods>>> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<GoodEntity<List<Goods>>>>() {
					}.getType());
					if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
						// Example: a reply with currentIndex 2 and pageCount 3 appends its goods,
						// and the next pull-up asks for page 3. A reply with currentIndex 3 makes
						// the next pull-up show the end toast instead.
						currentPage = mDataEntity.getData().getCurrentIndex();
						pageCount = mDataEntity.getData().getPageCount();
						// Only a page-1 reply replaces the list; any later page adds to it.
						if (currentPage == 1) {
							mListDatas.clear();
						}
						// An empty page keeps the current items, but the adapter is still
						// refreshed.
						if (!CollectionUtil.isEmpty(mDataEntity.getData().getGoodsList()))
							mListDatas.addAll(mDataEntity.getData().getGoodsList());
						initAdapterDatas();
					}
				} catch (Exception e) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void responseError(String response) {
				mPullToRefreshView.onRefreshComplete();
				// The server's error text is shown as it is.
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
			}
		});

	}

	private void initAdapterDatas() {
		initProductAdapter();
	}

	/**
	 * The adapter is created and attached once; later calls pass the same list to setDatas.
	 */
	private void initProductAdapter() {
		if (mProductAdapter == null) {
			mProductAdapter = new ProductAdapter(mContext, options, mListDatas);
			mListView.setAdapter(mProductAdapter);
		} else {
			mProductAdapter.setDatas(mListDatas);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume, including a return from ProductEditActivity, reloads from page 1.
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
		// On the last page no request is sent: a toast is shown and the indicator is closed after
		// 1000 ms.
		if (currentPage >= pageCount) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
			mPullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshView.onRefreshComplete();
				}
			}, 1000);
		} else {
			// currentPage advances only when the reply comes back, not here.
			requestProductDatas(currentPage + 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Bundle bundle = new Bundle();
		// Row 1 opens mListDatas index 0; the Goods is passed as a Parcelable under the key
		// "goods".
		bundle.putParcelable("goods", mListDatas.get(arg2 - 1));
		Intent intent = new Intent();
		intent.setClass(mContext, ProductEditActivity.class);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
		// The first button deletes index arg2 - 1 and closes the dialog; the second only closes
		// it.
		DialogBulder.Builder dialog = new DialogBulder.Builder(getActivity());
		try {
			dialog.setTitle(getResources().getString(R.string.dialog_title));
			dialog.setMessage(String.format(getResources().getString(R.string.dialog_title_delusergroup), mListDatas.get(arg2 - 1).getGoods_name()));
			dialog.addButton(getResources().getString(R.string.dialog_text_heartless), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteProductConfirm(arg2 - 1);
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
			e.printStackTrace();
		}
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

	/**
	 * Shows the same confirmation as a long press, but position is used directly as an index into
	 * mListDatas with no row offset.
	 */
	public void deleteProductImte(final int position) {
		DialogBulder.Builder dialog = new DialogBulder.Builder(getActivity());
		try {
			dialog.setTitle(getResources().getString(R.string.dialog_title));
			dialog.setMessage(String.format(getResources().getString(R.string.dialog_title_delusergroup), mListDatas.get(position).getGoods_name()));
			dialog.addButton(getResources().getString(R.string.dialog_text_heartless), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteProductConfirm(position);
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
			e.printStackTrace();
		}
	}

	/**
	 * 删除商品
	 */
	private void deleteProductConfirm(final int position) {
		// The item is captured when the request is sent and removed by identity, so a reload
		// before the reply arrives cannot remove a different item.
		final Goods goods = mListDatas.get(position);
		// The request carries the store id, the staff id as a string, and the captured item's id.
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getDeleteProduct(AppVarManager.getInstance().getmStaff().getStore_id(), String.valueOf(AppVarManager.getInstance().getmStaff().getId()),
				goods.getId()), new RequestListener.OnResponseListener<String>() {
			@Override
			public void responseSuccess(String response) {
				try {
					BaseEntity mBaseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity>() {
					}.getType());
					if (mBaseEntity != null && mBaseEntity.getErrorCode() == 0) {
						// setDatas then pushes the shortened list to the adapter; a non-zero
						// errorCode leaves the list as it was.
						mListDatas.remove(goods);
						if (mProductAdapter != null)
							mProductAdapter.setDatas(mListDatas);
					}
				} catch (Exception e) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void responseError(String response) {
				// Transport errors show the server text and change nothing.
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
