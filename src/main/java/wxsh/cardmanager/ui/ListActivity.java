/*
 * onCreate picks one of three loaders from the "index_type" extra and sets the title to match:
 * allied stores for 406, published coupons for 400, and the store's branches for any other value,
 * including 0 when the extra is absent. Branches and allied stores end in a StoreAdapter, allied
 * friends first rebuilt as StoreInfo through JSON; coupons are gathered across all pages into
 * mTickets and shown by a CouponAdapter. Each loader closes the progress dialog opened in onCreate
 * and toasts the server message or a generic error on failure.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.StoreInfo;
import wxsh.cardmanager.beans.Ticket;
import wxsh.cardmanager.beans.alliance.AllyFriend;
import wxsh.cardmanager.beans.alliance.AllyFriendsBaseBean;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.StaffsEntity;
import wxsh.cardmanager.beans.staticbean.TicketEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.ui.adapter.CouponAdapter;
import wxsh.cardmanager.ui.adapter.StoreAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtils;

/**
 * One list per "index_type": 402 the store's branches (module 203), 406 the allied stores (501),
 * 400 the published coupons members can take (503), a coupon row opening its detail.
 */
public class ListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * onCreate never compares against TYPE_BRANCH; the branch list is its else case.
	 */
	public static final int TYPE_BRANCH = 402;
	public static final int TYPE_ALLY = 406;
	public static final int TYPE_COUPON = 400;

	private int mIndexType;
	private ListView mListView;
	/**
	 * The CouponAdapter is given this same list, so a row position indexes it directly in
	 * onItemClick.
	 */
	private List<Ticket> mTickets = new ArrayList<Ticket>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mIndexType = bundle.getInt("index_type");
		}
		findViewById(R.id.activity_list_backview).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.activity_list_listview);
		mListView.setEmptyView(findViewById(R.id.activity_list_empty));
		mListView.setOnItemClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.activity_list_title);
		showProgressDiag(getResources().getString(R.string.progress_loading));
		if (mIndexType == TYPE_ALLY) {
			titleView.setText("联盟商家");
			requestAllyStores();
		} else if (mIndexType == TYPE_COUPON) {
			titleView.setText("领券中心");
			requestCoupons(1);
		} else {
			titleView.setText("分店管理");
			requestBranches();
		}
	}

	private void requestBranches() {
		HttpRequester.getInstance(this).getString(ApiClient.getInstance().getStoreShops(AppVarManager.getInstance().getStaff().getStore_id()),
				new ResponseCallbacks.ResponseCallback<String>() {
					@Override
					public void onSuccess(String response) {
						cancelProgressDiag();
						try {
							DataEntity<StaffsEntity<List<StoreInfo>>> entity = new Gson().fromJson(response,
									new TypeToken<DataEntity<StaffsEntity<List<StoreInfo>>>>() {
									}.getType());
							if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
								// A nonzero ErrorCode or missing data leaves the list without an
								// adapter, so the empty view set in onCreate stays.
								mListView.setAdapter(new StoreAdapter(mContext, entity.getData().getStore_shop()));
							}
						} catch (Exception e) {
							showError(getResources().getString(R.string.error_prompt));
						}
					}

					@Override
					public void onFailure(String response) {
						cancelProgressDiag();
						showError(response);
					}
				});
	}

	private void requestAllyStores() {
		RequestParams params = new RequestParams();
		params.put("staff_id", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
		params.put("store_id", String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
		params.put("ismy", String.valueOf(true));
		HttpRequester.getInstance(this).postParams(RequestBuilder.getInstance().getMyFriendsList(), params,
				new ResponseCallbacks.ResponseCallback<String>() {
					@Override
					public void onSuccess(String response) {
						cancelProgressDiag();
						try {
							Gson gson = new Gson();
							DataEntity<AllyFriendsBaseBean> entity = gson.fromJson(response,
									new TypeToken<DataEntity<AllyFriendsBaseBean>>() {
									}.getType());
							if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null
									&& entity.getData().getFriends() != null) {
								// Allied stores are shown in the branch rows: name, phone, address.
								List<StoreInfo> stores = new ArrayList<StoreInfo>();
								// Each friend becomes a JsonObject with only the three fields the
								// store row shows, which Gson then maps onto StoreInfo; other
								// StoreInfo fields stay as Gson creates them.
								for (AllyFriend friend : entity.getData().getFriends()) {
									JsonObject store = new JsonObject();
									// toSafeString is applied to the name only; a null phone or
									// address goes in as JSON null.
									store.addProperty("shop_name", StringUtils.toSafeString(friend.getStore_name()));
									store.addProperty("shop_tel", friend.getStore_phone());
									store.addProperty("shop_address", friend.getStore_address());
									stores.add(gson.fromJson(store, StoreInfo.class));
								}
								mListView.setAdapter(new StoreAdapter(mContext, stores));
							}
						} catch (Exception e) {
							showError(getResources().getString(R.string.error_prompt));
						}
					}

					@Override
					public void onFailure(String response) {
						cancelProgressDiag();
						showError(response);
					}
				});
	}

	/** Published coupons (type 2), page after page until the last one. */
	private void requestCoupons(final int page) {
		Http.getInstance(this).getData(RequestBuilder.getInstance().getCouponList(2, page), new RequestListener.OnResponseListener<String>() {
			@Override
			public void responseSuccess(String response) {
				try {
					DataEntity<TicketEntity<List<Ticket>>> entity = new Gson().fromJson(response,
							new TypeToken<DataEntity<TicketEntity<List<Ticket>>>>() {
							}.getType());
					if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
						// Page 1 starts a fresh list; later pages append.
						if (page == 1) {
							mTickets.clear();
						}
						if (entity.getData().getTickets() != null) {
							mTickets.addAll(entity.getData().getTickets());
						}
						// Pages are fetched one at a time: with pageCount 3, pages 1 and 2 each
						// request the next and only page 3 falls through to set the adapter. A
						// pageCount of 0 or 1 stops after page 1.
						if (page < entity.getData().getPageCount()) {
							requestCoupons(page + 1);
							return;
						}
					}
				} catch (Exception e) {
					// A parse failure on any page still shows the coupons gathered up to then.
					showError(getResources().getString(R.string.error_prompt));
				}
				cancelProgressDiag();
				mListView.setAdapter(new CouponAdapter(mContext, mTickets));
			}

			@Override
			public void responseError(String response) {
				cancelProgressDiag();
				showError(response);
				// On a network error the coupons from earlier pages are still listed.
				mListView.setAdapter(new CouponAdapter(mContext, mTickets));
			}
		});
	}

	private void showError(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Branch and ally rows do nothing when tapped.
		if (mIndexType == TYPE_COUPON) {
			Intent intent = new Intent(this, CouponDetialsActivity.class);
			intent.putExtra("coupon", mTickets.get(position));
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// The back view is the only view given this listener.
		finish();
	}
}
