/*
 * Lets the user tick staff from the current store's manager list and return the ids that are
 * ticked. The caller's ids arrive in the "array_list" extra. Each load, from onResume or from pull
 * to refresh, replaces mListDatas with the server's staff list, marks the entries whose id matches
 * one of those strings, and gives the list to MemberSelectListAdapter. Confirm reads the selection
 * flags back from the adapter and returns those ids under the same "array_list" key with
 * RESULT_OK; back just closes the screen.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Staff;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.StaffsEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.MemberSelectListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;

public class MemberSelectActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

	private LinearLayout mLlBack, mLlConfirm;

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private MemberSelectListAdapter mMemberSelectListAdapter;
	/**
	 * Built once in onCreate and passed to the adapter: a placeholder while loading, a failure
	 * image for an empty or failed URI, memory and disk caching, and rounded display with radius
	 * 200.
	 */
	private DisplayImageOptions options;
	/**
	 * Ids chosen before this screen opened; null when the intent has no extras.
	 */
	private ArrayList<String> mList;

	/**
	 * Each successful load replaces this list with new Staff objects built from the reply, so only
	 * ids found in mList are marked again after a reload.
	 */
	private List<Staff> mListDatas = new ArrayList<Staff>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memberselected);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mList = bundle.getStringArrayList("array_list");
		}
		initView();
		initListener();
		initDisplayImage();
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_memberselected_backview);
		mLlConfirm = (LinearLayout) findViewById(R.id.activity_memberselected_saveview);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_memberselected_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	private void initDisplayImage() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_loading)
				.showImageForEmptyUri(R.drawable.icon_loading_fail)
				.showImageOnFail(R.drawable.icon_loading_fail)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(200)).build();
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mLlConfirm.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
	}

	private void requestManagerData() {
		// The store id comes from the logged-in staff held by AppVarManager.
		Http.getInstance(this).getData(
				RequestBuilder.getInstance().getManager(
						AppVarManager.getInstance().getmStaff().getStore_id()),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						// The refresh indicator is stopped first on both paths, so it ends with
						// any reply.
						mPullToRefreshListView.onRefreshComplete();
						try {
							Gson gson = new Gson();
							Type type = new TypeToken<DataEntity<StaffsEntity<List<Staff>>>>() {
							}.getType();
							DataEntity<StaffsEntity<List<Staff>>> mDataEntity = gson
									.fromJson(response, type);
							// A failed or empty reply changes nothing, and the previous list and
							// adapter stay as they were.
							if (mDataEntity != null
									&& mDataEntity.getErrorCode() == 0
									&& mDataEntity.getData() != null
									&& !CollectionUtil.isEmpty(mDataEntity
											.getData().getStaffs())) {
								mListDatas.clear();
								mListDatas = mDataEntity.getData().getStaffs();
								initAdapterDatas();
							}
						} catch (Exception e) {
							// Shows the error prompt followed by the exception message.
							Toast.makeText(
									MemberSelectActivity.this,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void responseError(String response) {
						mPullToRefreshListView.onRefreshComplete();
						Toast.makeText(MemberSelectActivity.this, response,
								Toast.LENGTH_SHORT).show();
					}

				});
	}

	/**
	 * Compares every staff member with every chosen id; a match sets the flag to 1, and nothing
	 * here clears a flag.
	 */
	private void initAdapterDatas() {
		if (!CollectionUtil.isEmpty(mList)) {
			for (int i = 0; i < mListDatas.size(); i++) {
				for (int j = 0; j < mList.size(); j++) {
					// A match uses endsWith on the id text, requiring that no digit precedes the
					// matched id.
					String id = String.valueOf(mListDatas.get(i).getId());
					String entry = mList.get(j);
					// For id 7: "7" matches because the lengths are equal, "s7" matches because
					// 's' is not a digit, and "17" does not match because '1' is a digit.
					if (entry.endsWith(id)
							&& (entry.length() == id.length() || !Character.isDigit(entry
									.charAt(entry.length() - id.length() - 1)))) {
						mListDatas.get(i).setSelected(1);
					}
				}
			}
		}
		initMemberSelectAdapter();
	}

	private void initMemberSelectAdapter() {
		if (mMemberSelectListAdapter == null) {
			mMemberSelectListAdapter = new MemberSelectListAdapter(
					MemberSelectActivity.this, options, mListDatas);
			mListView.setAdapter(mMemberSelectListAdapter);
		} else {
			mMemberSelectListAdapter.setDatas(mListDatas);
		}
	}

	private void confirmMemberSelected() {
		// Reads from the adapter, so the result reflects ticks made in the list; tapping confirm
		// before the first load does nothing because the adapter is still null.
		if (mMemberSelectListAdapter == null) {
			return;
		}
		// This local shadows the field and reads the adapter's list.
		List<Staff> mListDatas = mMemberSelectListAdapter.getAdapterDatas();
		// Ids are written in adapter order as decimal strings, the same form that initAdapterDatas
		// matches against.
		ArrayList<String> memberSeledted = new ArrayList<String>();
		for (int i = 0; i < mListDatas.size(); i++) {
			if (mListDatas.get(i).getSelected() == 1) {
				memberSeledted.add(String.valueOf(mListDatas.get(i).getId()));
			}
		}
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("array_list", memberSeledted);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so coming back to this screen fetches the list again and marks
		// it again from mList.
		requestManagerData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_memberselected_backview:
			finish();
			break;
		case R.id.activity_memberselected_saveview:
			confirmMemberSelected();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull to refresh runs the same load as onResume.
		requestManagerData();
	}

}
