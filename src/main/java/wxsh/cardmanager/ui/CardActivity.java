/*
 * Shows the current store's card types in a pull-to-refresh list and lets staff add, edit or
 * delete them. onCreate binds the views and then wires their listeners. The list is fetched by
 * requestCardData on every onResume and on each pull, and a good reply replaces mListDatas and
 * hands it to the adapter through initCardAdapter. Tapping a row opens a manage dialog: edit
 * starts CardAddEditActivity with the card, while delete goes through a second confirmation dialog
 * before the delete request. After a successful delete, the matching rows are dropped from
 * mListDatas without a reload.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.BaseApplication;
import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.CardType;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.CardEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.CardListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.dialog.DialogBulder;

public class CardActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

	private LinearLayout mLlBack;
	private Button mBtnAdd;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	RelativeLayout mTitleView;
	private CardListAdapter mCardListAdapter;

	/**
	 * Holds the rows currently shown. It is replaced, not filled, on each successful load, and the
	 * item-click handlers index into it.
	 */
	private List<CardType> mListDatas = new ArrayList<CardType>();
	private static final int ADAPTER_PAGE_SIZE = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card);
		// Views must be bound before initListener runs, because it sets listeners on those same
		// fields.
		initView();
		initListener();
	}

	/**
	 * <pre>
	 * 初始化Views的方法.
	 * </pre>
	 */
	public void initView() {

		mLlBack = (LinearLayout) findViewById(R.id.activity_card_backview);
		mBtnAdd = (Button) findViewById(R.id.activity_card_add);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_card_listview);
		mListView = mPullToRefreshListView.getRefreshableView();

		// 空的列表头，列表项位置因此从1开始
		TextView tc = new TextView(this);
		LinearLayout ll = new LinearLayout(this);
		ll.addView(tc);
		mListView.addHeaderView(ll);
	}

	/**
	 * <pre>
	 * 初始化Views的监听的方法.
	 * </pre>
	 */
	private void initListener() {
		mLlBack.setOnClickListener(this);
		mBtnAdd.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 请求网络数据
	 */
	private void requestCardData() {
		// The request uses the store id of the staff member held by AppVarManager. Both callbacks
		// stop the pull-to-refresh spinner first, so it ends whether the reply parses or not.
		Http.getInstance(CardActivity.this)
				.getData(RequestBuilder
						.getInstance().getCard(
								AppVarManager.getInstance().getmStaff()
										.getStore_id()),
						new RequestListener.OnResponseListener<String>() {
							@Override
							public void responseSuccess(String response) {
								mPullToRefreshListView.onRefreshComplete();
								try {
									DataEntity<CardEntity<List<CardType>>> mDataEntity = new Gson()
											.fromJson(
													response,
													new TypeToken<DataEntity<CardEntity<List<CardType>>>>() {
													}.getType());
									// An error code other than zero, missing data or an empty card
									// list leaves the displayed rows as they were. In those cases
									// no message is shown.
									if (mDataEntity != null
											&& mDataEntity.getErrorCode() == 0
											&& mDataEntity.getData() != null
											&& !CollectionUtil.isEmpty(mDataEntity.getData().getCardTypes())) {
										// clear() empties the previous list object, and then the
										// field is pointed at the freshly parsed list.
										mListDatas.clear();
										mListDatas = mDataEntity.getData().getCardTypes();
										// The VIP-update flag from the same reply is stored in
										// AppVarManager for use outside this screen.
										AppVarManager.getInstance().setIs_vipupdate(
												mDataEntity.getData().getIs_vipupdate());
										initCardAdapter();
									}
								} catch (Exception e) {
									// A parse failure shows the error_prompt text with the
									// exception message appended.
									Toast.makeText(
											CardActivity.this,
											getResources().getString(
													R.string.error_prompt)
													+ e.getMessage(),
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void responseError(String error) {
								mPullToRefreshListView.onRefreshComplete();
								Toast.makeText(CardActivity.this, error,
										Toast.LENGTH_SHORT).show();
							}
						});
	}

	/**
	 * <pre>
	 * 初始化Adapter的方法.
	 * </pre>
	 * 
	 */
	private void initCardAdapter() {
		// The adapter is created on the first successful load only. Later loads pass the new list
		// to the existing adapter through setDatas.
		if (mCardListAdapter == null) {
			mCardListAdapter = new CardListAdapter(CardActivity.this, BaseApplication.getInstance().getDefaultOption(), mListDatas);
			mListView.setAdapter(mCardListAdapter);
		} else {
			mCardListAdapter.setDatas(mListDatas);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running the load here, not in onCreate, means the list is fetched again whenever the
		// screen comes back to the front, for example after CardAddEditActivity closes.
		requestCardData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_card_backview:
			finish();
			break;
		case R.id.activity_card_add:
			// The add path starts CardAddEditActivity with no extras. editCard sends the card
			// under "card_types".
			Intent i = new Intent();
			i.setClass(CardActivity.this, CardAddEditActivity.class);
			startActivity(i);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		requestCardData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, long id) {
		// position counts the list's loading header and the spacer header; position - 2 is the index into mListDatas.
		DialogBulder.Builder dialog = new DialogBulder.Builder(CardActivity.this);
		// A tap whose adjusted index falls outside mListDatas makes get() throw, for example
		// position 1 gives index -1. The catch then skips the dialog.
		try {
			dialog.setTitle(getResources().getString(
					R.string.dialog_title_management)
					+ mListDatas.get(position - 2).getType_name());
			dialog.addButton(getResources().getString(R.string.dialog_text_edit),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The index is resolved when the button is tapped, against whatever
							// mListDatas holds at that moment.
							editCard(mListDatas.get(position - 2));
							dialog.dismiss();
						}
					});
			dialog.addButton(getResources().getString(R.string.dialog_text_delete),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Delete opens a second dialog instead of sending the request
							// directly.
							deleteCard(position - 2);
							dialog.dismiss();
						}
					});
			dialog.addButton(getResources().getString(R.string.dialog_text_cancel),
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

	}

	private void deleteCard(final int position) {
		DialogBulder.Builder dialog = new DialogBulder.Builder(CardActivity.this);
		try {
			dialog.setTitle(getResources().getString(R.string.dialog_title));
			// The confirmation message is built by formatting the dialog_title_delusergroup string
			// with the card type's name.
			dialog.setMessage(String.format(getResources().getString(R.string.dialog_title_delusergroup),
					mListDatas.get(position).getType_name()));
			dialog.addButton(getResources().getString(R.string.dialog_text_heartless),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the confirming button sends the delete request. The other
							// button just closes the dialog.
							deleteCardConfirm(position);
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
	}

	/**
	 * The card is captured now; if the list reloads before the reply, the removal below matches
	 * rows by the card's id rather than by index.
	 */
	private void deleteCardConfirm(final int position) {
		final CardType card = mListDatas.get(position);
		// The delete request carries both the store id and the captured card's id.
		Http.getInstance(CardActivity.this).getData(RequestBuilder
				.getInstance().getDeleteCard(
						AppVarManager.getInstance().getmStaff().getStore_id(),
						card.getId()),
				new RequestListener.OnResponseListener<String>() {
					@Override
					public void responseSuccess(String response) {
						try {
							BaseEntity mBaseEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<BaseEntity>() {
											}.getType());
							if (mBaseEntity != null
									&& mBaseEntity.getErrorCode() == 0) {
								// The loop runs backwards so that removing an item doesn't shift
								// entries still to be checked. For ids [3, 7, 3] and card id 3, it
								// removes index 2, keeps index 1, removes index 0, and leaves [7].
								for (int i = mListDatas.size() - 1; i >= 0; i--) {
									// The ids are compared as strings, so the match doesn't depend
									// on the id's declared type.
									if (String.valueOf(mListDatas.get(i).getId()).equals(String.valueOf(card.getId()))) {
										mListDatas.remove(i);
									}
								}
								// If the adapter hasn't been created yet, there are no rows on
								// screen to refresh.
								if (mCardListAdapter != null)
									mCardListAdapter.setDatas(mListDatas);
							}
						} catch (Exception e) {
							Toast.makeText(
									CardActivity.this,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void responseError(String error) {
						Toast.makeText(CardActivity.this, error,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void editCard(CardType mCardTypes) {
		Bundle bundle = new Bundle();
		// The card is passed as a Parcelable under the key "card_types".
		bundle.putParcelable("card_types", mCardTypes);
		Intent intent = new Intent();
		intent.setClass(CardActivity.this, CardAddEditActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
