/*
 * Lists a member's point-exchange records in a pull-to-refresh list, filtered by the type set
 * through setType, and opens the product detail screen when a record is tapped. onCreateView wires
 * up the list and loads page 1. Pulling down reloads from page 1, and pulling up asks for the next
 * page until the server's page count is reached. Each reply sets currentPage and pageCount from
 * the server, clears the shared list on page 1 or appends otherwise, then builds or refreshes the
 * adapter. setVip must be called before the view is created, because a null member stops every
 * request.
 */
package wxsh.cardmanager.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.BaseApplication;
import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Exchanges;
import wxsh.cardmanager.beans.Product;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.ExchangesEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.ui.clientnew.NewExchangeDetialsActivity;
import wxsh.cardmanager.ui.fragment.adapter.IntegralMessageAdapter;
import wxsh.cardmanager.util.CollectionUtil;

/**
 * 会员端积分兑换记录，按兑换状态（type）筛选
 */
public class NewIntegralMessageFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener {

	private Activity mContext;
	private Vips mVip;
	/**
	 * Exchange status filter passed straight into the request; it stays 0 unless setType sets
	 * another value.
	 */
	private int type = 0;
	/**
	 * A single list instance shared with the adapter and cleared in place on page 1, so the
	 * adapter keeps seeing the same object.
	 */
	private List<Exchanges> mListDatas = new ArrayList<Exchanges>();
	private IntegralMessageAdapter mIntegralMessageAdapter;
	private PullToRefreshListView mPullToRefreshView;

	/**
	 * Both values come from the last successful reply. Because pageCount starts at 1, pulling up
	 * before any reply arrives only shows the no-more message.
	 */
	private int currentPage = 1;
	private int pageCount = 1;

	public void setVip(Vips mVip) {
		this.mVip = mVip;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_rechargemessage, container, false);
		mPullToRefreshView = (PullToRefreshListView) mView.findViewById(R.id.fragment_pulltorefresh_listview);
		mPullToRefreshView.setOnRefreshListener(this);
		mPullToRefreshView.setOnItemClickListener(this);
		refresh();
		return mView;
	}

	/**
	 * 刷新列表（从第一页起）
	 */
	public void refresh() {
		// Resets the page before asking, so the page-1 reply clears the list instead of appending
		// to it.
		currentPage = 1;
		requestExchangeList(currentPage);
	}

	private void requestExchangeList(int pageNum) {
		if (mVip == null) {
			return;
		}
		HttpRequester.getInstance(mContext).getString(
				ApiClient.getInstance().getExchangesForVip(mVip.getStore_id(), mVip.getId(), type, pageNum),
				new ResponseCallbacks.ResponseCallback<String>() {

					@Override
					public void onSuccess(String response) {
						// Stops the refresh indicator before parsing, so it ends even if parsing
						// throws.
						mPullToRefreshView.onRefreshComplete();
						try {
							DataEntity<ExchangesEntity<List<Exchanges>>> mDataEntity = new Gson().fromJson(response,
									new TypeToken<DataEntity<ExchangesEntity<List<Exchanges>>>>() {
									}.getType());
							if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
								// Page numbers are taken from the reply rather than from pageNum.
								// For example, a reply with currentIndex 2 and pageCount 3 leaves
								// one more page for pulling up.
								currentPage = mDataEntity.getData().getCurrentIndex();
								pageCount = mDataEntity.getData().getPageCount();
								if (currentPage == 1) {
									mListDatas.clear();
								}
								if (!CollectionUtil.isEmpty(mDataEntity.getData().getExchanges())) {
									mListDatas.addAll(mDataEntity.getData().getExchanges());
								}
								initAdapter();
							}
						} catch (Exception e) {
							Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt) + e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(String response) {
						mPullToRefreshView.onRefreshComplete();
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void initAdapter() {
		// The first reply creates the adapter and attaches it to the inner ListView; later replies
		// hand the same list back to it.
		if (mIntegralMessageAdapter == null) {
			mIntegralMessageAdapter = new IntegralMessageAdapter(mContext, BaseApplication.getInstance().getDefaultOption(),
					mListDatas);
			mPullToRefreshView.getRefreshableView().setAdapter(mIntegralMessageAdapter);
		} else {
			mIntegralMessageAdapter.setDatas(mListDatas);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// At or past the last page, no request is sent that would call onRefreshComplete, so the
		// indicator is closed by hand after one second.
		if (currentPage >= pageCount) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
			mPullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshView.onRefreshComplete();
				}
			}, 1000);
		} else {
			requestExchangeList(currentPage + 1);
		}
	}

	/**
	 * 打开兑换的商品详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is taken from the list's own adapter, and a tap is ignored unless it is an
		// exchange with at least one item.
		Object item = parent.getAdapter().getItem(position);
		if (!(item instanceof Exchanges) || CollectionUtil.isEmpty(((Exchanges) item).getItems())) {
			return;
		}
		// Only the first exchanged item is opened. Its JSON fields are copied, and id and integral
		// are overwritten with the product id and the points used so that Gson can read them as a
		// Product.
		Exchanges.Item exchanged = ((Exchanges) item).getItems().get(0);
		JsonObject json = new Gson().toJsonTree(exchanged).getAsJsonObject();
		json.addProperty("id", exchanged.getIntegralproduct_id());
		json.addProperty("integral", exchanged.getUseintegral());
		Bundle bundle = new Bundle();
		// Passed under the key "pruduct"; the receiving screen has to read it with that same
		// spelling.
		bundle.putParcelable("pruduct", new Gson().fromJson(json, Product.class));
		Intent intent = new Intent(mContext, NewExchangeDetialsActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
