/*
 * Lets staff move a member's card to another card type of the store. The current CardType arrives
 * as "card_types". Its id decides the starting row, and its vip_id is sent with the change. Card
 * types load on every onResume and on each pull, and each successful load also stores the server's
 * is_vipupdate flag in AppVarManager. The confirm view sends whichever row the adapter has
 * selected. Only on errorCode 0 does the screen return that CardType under "card_types" with
 * RESULT_OK.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import wxsh.cardmanager.ui.adapter.CardTypeChangeListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;

/**
 * <pre>
 * 类描述：更改卡类型选取页面
 * </pre>
 */
public class CardTypeChangeActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

	private LinearLayout mLlBack, mLlConfirm;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * The inner list of the pull-to-refresh view; the adapter is set on it directly.
	 */
	private ListView mListView;

	private List<CardType> mListDatas = new ArrayList<CardType>();
	private CardTypeChangeListAdapter mCardTypeChangeListAdapter;
	/**
	 * The row marked in the adapter. It is -1 before the first load, and changeCardType reads the
	 * adapter's current index back into it.
	 */
	private int selectedIndex = -1;
	private CardType mCardType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardtypechange);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mCardType = bundle.getParcelable("card_types");
		}

		initView();
		initListener();
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_cardtypechange_backview);
		mLlConfirm = (LinearLayout) findViewById(R.id.activity_cardtypechange_confirmview);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_cardtypechange_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mLlConfirm.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
	}

	// 获取卡类型数据
	private void requestCardData() {
		Http.getInstance(this).getData(
				RequestBuilder.getInstance().getCard(
						AppVarManager.getInstance().getmStaff().getStore_id()),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						// Stopping the spinner first means a parse failure still ends the refresh.
						mPullToRefreshListView.onRefreshComplete();
						try {
							DataEntity<CardEntity<List<CardType>>> mDataEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<DataEntity<CardEntity<List<CardType>>>>() {
											}.getType());
							// A non-zero code, missing data or an empty list keeps the current
							// rows and leaves the stored flag untouched.
							if (mDataEntity != null
									&& mDataEntity.getErrorCode() == 0
									&& mDataEntity.getData() != null
									&& !CollectionUtil.isEmpty(mDataEntity
											.getData().getCardTypes())) {
								mListDatas.clear();
								mListDatas = mDataEntity.getData()
										.getCardTypes();
								// Saved only on a successful, non-empty load; CardAddEditActivity
								// reads it when it is created.
								AppVarManager.getInstance().setIs_vipupdate(
										mDataEntity.getData().getIs_vipupdate());
								initAdapterDatas();
							}
						} catch (Exception e) {
							Toast.makeText(
									CardTypeChangeActivity.this,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String response) {
						mPullToRefreshListView.onRefreshComplete();
						Toast.makeText(CardTypeChangeActivity.this, response,
								Toast.LENGTH_SHORT).show();
					}

				});
	}

	/**
	 * Marks the row whose id equals the incoming card type's id, and the last match wins. With no
	 * card type or no match, row 0 is marked unless an earlier load already set an index.
	 */
	private void initAdapterDatas() {
		if (mCardType != null) {
			for (int i = 0; i < mListDatas.size(); i++) {
				if (mCardType.getId() == mListDatas.get(i).getId()) {
					selectedIndex = i;
				}
			}
		}
		if (selectedIndex < 0) {
			selectedIndex = 0;
		}

		initRangSelectAdapter();
	}

	/**
	 * ListView的适配器
	 */
	private void initRangSelectAdapter() {
		if (mCardTypeChangeListAdapter == null) {
			mCardTypeChangeListAdapter = new CardTypeChangeListAdapter(this,
					BaseApplication.getInstance().getDefaultOption(),
					mListDatas);
			mCardTypeChangeListAdapter.setIndex(selectedIndex);
			mListView.setAdapter(mCardTypeChangeListAdapter);
		} else {
			mCardTypeChangeListAdapter.setIndex(selectedIndex);
			mCardTypeChangeListAdapter.setDatas(mListDatas);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the screen returns to the front, so the list reflects the server's
		// current card types.
		requestCardData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Does nothing before the first successful load, because the adapter is created only then. The
	 * new type is read from mListDatas at the adapter's index. The request is a GET built from the
	 * member's vip_id and the new type's id.
	 */
	private void changeCardType() {
		if (mCardTypeChangeListAdapter != null) {
			selectedIndex = mCardTypeChangeListAdapter.getIndex();
			final CardType selectedType = mListDatas.get(selectedIndex);
			Http.getInstance(this).getData(
					RequestBuilder.getInstance().getChangeCardType(
							mCardType.getVip_id(), selectedType.getId()),
					new RequestListener.OnResponseListener<String>() {

						@Override
						public void responseSuccess(String response) {
							try {
								BaseEntity mBaseEntity = new Gson()
										.fromJson(response,
												new TypeToken<BaseEntity>() {
												}.getType());
								// A null parse or any non-zero code keeps the screen open with an
								// error toast, so the user can pick again.
								if (mBaseEntity != null
										&& mBaseEntity.getErrorCode() == 0) {
									Toast.makeText(
											CardTypeChangeActivity.this,
											getResources().getString(
													R.string.sucess_change),
											Toast.LENGTH_SHORT).show();
									Bundle bundle = new Bundle();
									// Returns the card type captured when the request was sent.
									bundle.putParcelable("card_types",
											selectedType);
									Intent intent = new Intent();
									intent.putExtras(bundle);
									setResult(RESULT_OK, intent);
									finish();
								} else {
									Toast.makeText(
											CardTypeChangeActivity.this,
											getResources().getString(
													R.string.error_prompt),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								// Parse failures show the exception message after the error
								// prompt.
								Toast.makeText(
										CardTypeChangeActivity.this,
										getResources().getString(
												R.string.error_prompt)
												+ e.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void responseError(String response) {
							// Transport errors show their text and leave the screen open.
							Toast.makeText(mContext, response,
									Toast.LENGTH_SHORT).show();
						}

					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_cardtypechange_backview:
			finish();
			break;
		case R.id.activity_cardtypechange_confirmview:
			// The confirm view triggers the server change; the row is picked inside the adapter,
			// not in this activity.
			changeCardType();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		requestCardData();
	}
}
