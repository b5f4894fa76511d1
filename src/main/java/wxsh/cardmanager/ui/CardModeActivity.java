/*
 * Lists the store's card templates in a pull-to-refresh list and returns the tapped one to the
 * caller. The list is fetched on every onResume and on each pull. A successful, non-empty response
 * replaces mListDatas and refreshes the adapter. The template passed in the "card_template" extra,
 * if any, decides which row the adapter marks. Tapping a row returns RESULT_OK with that template
 * under "card_template"; the back view closes with no result.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import wxsh.cardmanager.beans.CardTemplate;
import wxsh.cardmanager.beans.staticbean.CardTemplateEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.CardModeListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;

/**
 * <pre>
 * 类描述：卡模式选取页面
 * </pre>
 */
public class CardModeActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

	private LinearLayout mLlBack;
	private PullToRefreshListView mPullToRefreshListView;

	/**
	 * Replaced by the parsed list on each successful load, so it is the list the adapter last
	 * received and the one onItemClick indexes.
	 */
	private List<CardTemplate> mListDatas = new ArrayList<CardTemplate>();
	private CardModeListAdapter mCardModeListAdapter;
	/**
	 * The row the adapter marks. It is -1 before the first load, then kept across reloads unless a
	 * new match overwrites it.
	 */
	private int selectedIndex = -1;
	/**
	 * Only its id is read, to find which row to mark.
	 */
	private CardTemplate mCardTemplate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardmode);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mCardTemplate = bundle.getParcelable("card_template");
		}

		initView();
		initListener();
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_cardmode_backview);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_cardmode_listview);
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnItemClickListener(this);
	}

	// 获取卡模板数据
	private void requestCardModeData() {
		Http.getInstance(this).getData(
				RequestBuilder.getInstance().getCardMode(
						AppVarManager.getInstance().getmStaff().getStore_id()),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						// The refresh spinner is stopped before parsing, so a parse failure still
						// ends it.
						mPullToRefreshListView.onRefreshComplete();
						try {
							DataEntity<CardTemplateEntity<List<CardTemplate>>> mDataEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<DataEntity<CardTemplateEntity<List<CardTemplate>>>>() {
											}.getType());
							// A non-zero code, missing data or an empty template list keeps the
							// current rows and shows no message.
							if (mDataEntity != null
									&& mDataEntity.getErrorCode() == 0
									&& mDataEntity.getData() != null
									&& !CollectionUtil.isEmpty(mDataEntity
											.getData().getCardTemplates())) {
								// The old list is emptied before the field is pointed at the newly
								// parsed list.
								mListDatas.clear();
								mListDatas = mDataEntity.getData()
										.getCardTemplates();
								initAdapterDatas();
							}
						} catch (Exception e) {
							Toast.makeText(
									CardModeActivity.this,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String response) {
						mPullToRefreshListView.onRefreshComplete();
						Toast.makeText(CardModeActivity.this, response,
								Toast.LENGTH_SHORT).show();
					}

				});
	}

	/**
	 * The loop does not stop at the first match, so with duplicate ids the last one wins. With no
	 * match and no earlier index, row 0 is marked.
	 */
	private void initAdapterDatas() {
		if (mCardTemplate != null) {
			for (int i = 0; i < mListDatas.size(); i++) {
				if (mCardTemplate.getId() == mListDatas.get(i).getId()) {
					selectedIndex = i;
				}
			}
		}
		if (selectedIndex < 0) {
			selectedIndex = 0;
		}

		initCardModeAdapter();
	}

	/**
	 * ListView的适配器
	 */
	private void initCardModeAdapter() {
		// The adapter is built once, on the first successful load; later loads only pass it the
		// new index and list.
		if (mCardModeListAdapter == null) {
			mCardModeListAdapter = new CardModeListAdapter(this, BaseApplication
					.getInstance().getDefaultOption(), mListDatas);
			mCardModeListAdapter.setIndex(selectedIndex);
			mPullToRefreshListView.setAdapter(mCardModeListAdapter);
		} else {
			mCardModeListAdapter.setIndex(selectedIndex);
			mCardModeListAdapter.setDatas(mListDatas);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads every time the screen comes to the front, including the first time it is shown.
		requestCardModeData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_cardmode_backview:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		requestCardModeData();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Bundle bundle = new Bundle();
		// The position is reduced by one before indexing, so position 1 returns the first
		// template.
		bundle.putParcelable("card_template", mListDatas.get(arg2 - 1));
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
}
