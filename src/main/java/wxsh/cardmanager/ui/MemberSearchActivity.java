/*
 * Lets the user pick a member by typing. Each text change sends a fuzzy member query, and the
 * reply that matches the current text fills a list through FuzzySearchListAdapter. Tapping a row
 * returns that Vips as the "vips" extra with RESULT_OK, and the status text closes the screen
 * without a result. The list stays hidden until the first query and is hidden again when the field
 * is emptied.
 */
package wxsh.cardmanager.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.VipsEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.FuzzySearchListAdapter;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.StringUtil;

public class MemberSearchActivity extends Activity implements View.OnClickListener,
		TextWatcher, AdapterView.OnItemClickListener {

	private EditText mEtSearch;
	private TextView mTvStatus;

	private ListView mLvList;

	private FuzzySearchListAdapter mFuzzyListAdapter;
	/**
	 * Holds the rows on screen; onItemClick indexes this list by position, so it has to match what
	 * the adapter was given.
	 */
	private ArrayList<Vips> mFuzzyDatas = new ArrayList<Vips>();

	/**
	 * Set false in onCreate and not changed anywhere in this class, so the status text reads "取消".
	 */
	private boolean success_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_membersearch);
		initView();
		initListener();
		success_search = false;
		initDatas();
	}

	public void initView() {
		mEtSearch = (EditText) findViewById(R.id.activity_membersearch_searchinfo);
		mTvStatus = (TextView) findViewById(R.id.activity_membersearch_status);

		mLvList = (ListView) findViewById(R.id.view_listview);
		mLvList.setVisibility(View.GONE);
	}

	private void initListener() {
		mEtSearch.addTextChangedListener(this);
		mTvStatus.setOnClickListener(this);
		mLvList.setOnItemClickListener(this);
	}

	private void initDatas() {
		initStatusText();
	}

	private void initStatusText() {
		if (success_search) {
			mTvStatus.setText("完成");
		} else {
			mTvStatus.setText("取消");
		}
	}

	/**
	 * Creates the adapter on first use and after that passes it the current list, because each
	 * reply replaces mFuzzyDatas with a new list object.
	 */
	private void initAdapter() {
		mLvList.setVisibility(View.VISIBLE);
		if (mFuzzyListAdapter == null) {
			mFuzzyListAdapter = new FuzzySearchListAdapter(MemberSearchActivity.this,mFuzzyDatas);
			mLvList.setAdapter(mFuzzyListAdapter);
		} else {
			mFuzzyListAdapter.setDatas(mFuzzyDatas);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_membersearch_status:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any non-empty text sends a query, while empty text only hides the list and keeps
		// mFuzzyDatas as it is.
		if (!StringUtil.isEmpty(s.toString())) {
			if (s.toString().length() >= 1) {
				// Every keystroke sends a request; replies for text no longer in the field are
				// ignored.
				fuzzySerach(s.toString());
			} else {
				mLvList.setVisibility(View.GONE);
			}
		} else {
			mLvList.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// Hands the tapped member back to the caller through setResult before finishing.
		bundle.putParcelable("vips", mFuzzyDatas.get(position));
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void fuzzySerach(final String filter) {
		Http.getInstance(this).getData(
				RequestBuilder.getInstance().getFuzzyQueryMember(filter),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						// Drops a reply whose filter no longer matches the field. If replies for
						// "a" and "ab" both arrive while "ab" is shown, only the reply for "ab" is
						// drawn.
						if (!filter.equals(mEtSearch.getText().toString())) {
							return;
						}
						try {
							Gson gson = new Gson();
							Type type = new TypeToken<DataEntity<VipsEntity<ArrayList<Vips>>>>() {
							}.getType();
							DataEntity<VipsEntity<ArrayList<Vips>>> mDataEntity = gson
									.fromJson(response, type);
							// A failed or empty reply clears the rows but still calls initAdapter,
							// so the list shows as empty instead of keeping the last results.
							if (mDataEntity != null
									&& mDataEntity.getErrorCode() == 0
									&& mDataEntity.getData() != null
									&& !CollectionUtil.isEmpty(mDataEntity
											.getData().getVips())) {
								// Empties the old list and then replaces it with the reply's list
								// object.
								mFuzzyDatas.clear();
								mFuzzyDatas = mDataEntity.getData().getVips();
								initAdapter();
							}else{
								mFuzzyDatas.clear();
								initAdapter();
							}
						} catch (Exception e) {
							// A parse failure also shows an empty list, with only the generic
							// error prompt and no exception text.
							mFuzzyDatas.clear();
							initAdapter();
							Toast.makeText(MemberSearchActivity.this,
									getResources().getString(R.string.error_prompt),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String response) {
						// A request error only shows the text; the rows from the previous query
						// stay on screen.
						Toast.makeText(MemberSearchActivity.this, response,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

}
