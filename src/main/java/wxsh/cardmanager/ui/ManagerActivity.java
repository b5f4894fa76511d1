/*
 * Shows the staff of the logged-in user's store in a pull-to-refresh list and lets the user add,
 * edit or delete entries. onCreate binds the views and listeners and builds the image options.
 * onResume and both pull gestures call requestManagerData, which parses the JSON reply with Gson
 * into mListDatas and passes that list to the adapter. Tapping a row opens a dialog whose buttons
 * send the selected Staff either to editManager, which opens the edit screen, or to deleteManager,
 * which calls the delete endpoint and removes the entry locally on success. mListDatas is the
 * shared state that row positions index into.
 */
package wxsh.cardmanager.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Staff;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.StaffsEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.ManagerListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.dialog.DialogBulder;

/**
 * 员工管理Activity
 * 
 */
public class ManagerActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener {

	private LinearLayout mLlBack;
	private Button mBtnAdd;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private ManagerListAdapter mManagerListAdapter;
	private List<Staff> mListDatas = new ArrayList<Staff>();
	/**
	 * Built once in onCreate and handed to the adapter; it is ready before any load, because
	 * loading only starts from onResume or a pull gesture.
	 */
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager);
		// initView must run before initListener, because the listeners are attached to the views
		// it looks up.
		initView();
		initListener();
		initDisplayImage();
	}

	private void initDisplayImage() {
		// Missing and failed avatars show the same fallback icon; RGB_565 uses half the memory per
		// pixel of ARGB_8888, and the displayer rounds corners with a radius of 200.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_loading_fail)
				.showImageOnFail(R.drawable.icon_loading_fail)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(200)).build();
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_manager_backview);
		mBtnAdd = (Button) findViewById(R.id.activity_manager_add);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_manager_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mBtnAdd.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 请求员工信息列表接口
	 */
	private void requestManagerData() {

		Http.getInstance(this).getData(
				RequestBuilder.getInstance().getManager(
						AppVarManager.getInstance().getmStaff().getStore_id()),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {

						// The refresh indicator is stopped first, so it ends whether parsing
						// succeeds or throws.
						mPullToRefreshListView.onRefreshComplete();

						try {
							DataEntity<StaffsEntity<List<Staff>>> mDataEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<DataEntity<StaffsEntity<List<Staff>>>>() {
											}.getType());

							// Only a zero error code with a non-empty staff list replaces the
							// data; an empty or failed reply keeps the rows already shown.
							if (mDataEntity != null
									&& mDataEntity.getErrorCode() == 0
									&& mDataEntity.getData() != null
									&& !CollectionUtil.isEmpty(mDataEntity
											.getData().getStaffs())) {
								mListDatas.clear();
								mListDatas = mDataEntity.getData().getStaffs();
								initManagerAdapter();
							}
						} catch (Exception e) {
							// Any parse or mapping exception is shown as the generic error text
							// followed by the exception message.
							Toast.makeText(
									ManagerActivity.this,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String response) {

						mPullToRefreshListView.onRefreshComplete();
						Toast.makeText(ManagerActivity.this, response,
								Toast.LENGTH_SHORT).show();

					}

				});
	}

	private void initManagerAdapter() {

		// The adapter is created on the first successful load and only given new data afterwards,
		// so the ListView keeps one adapter.
		if (mManagerListAdapter == null) {
			mManagerListAdapter = new ManagerListAdapter(ManagerActivity.this,
					options, mListDatas);
			mListView.setAdapter(mManagerListAdapter);
		} else {
			mManagerListAdapter.setDatas(mListDatas);
		}

	}

	public void editManager(Staff mStaff) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("staff", mStaff);
		Intent intent = new Intent();
		intent.setClass(ManagerActivity.this, ManagerInfoEditActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void deleteManager(final Staff mStaff) {
		// Two local checks run before any request: the super admin and the logged-in staff member,
		// matched by id, are refused with a toast.
		if (mStaff.superAdmin()) {
			Toast.makeText(ManagerActivity.this, "超级管理员不可删除！",
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			if (mStaff.getId() == AppVarManager.getInstance().getmStaff()
					.getId()) {
				Toast.makeText(ManagerActivity.this, "不可以删除自己！",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// The delete request identifies the staff member by phone number, not by id.
			Http.getInstance(this).getData(
					RequestBuilder.getInstance().getDeleteManager(
							mStaff.getPhone()),
					new RequestListener.OnResponseListener<String>() {

						@Override
						public void responseSuccess(String response) {
							try {
								BaseEntity mBaseEntity = new Gson().fromJson(
										response,
										new TypeToken<BaseEntity>() {
										}.getType());

								if (mBaseEntity != null
										&& mBaseEntity.getErrorCode() == 0) {
									// The Staff object taken from the list is removed directly, so
									// the list shrinks without a reload.
									mListDatas.remove(mStaff);
									mManagerListAdapter.setDatas(mListDatas);
								}
							} catch (Exception e) {
								Toast.makeText(
										ManagerActivity.this,
										getResources().getString(
												R.string.error_prompt)
												+ e.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void responseError(String response) {
							Toast.makeText(ManagerActivity.this, response,
									Toast.LENGTH_SHORT).show();
						}

					});

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the edit screen after adding or changing a
		// staff member reloads the list.
		requestManagerData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_manager_backview:
			this.finish();
			break;
		case R.id.activity_manager_add:
			Intent intent = new Intent();
			intent.setClass(ManagerActivity.this, ManagerInfoEditActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestManagerData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling up reloads the whole list just as pulling down does, because the request takes
		// no page argument.
		requestManagerData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {

		DialogBulder.Builder dialog = new DialogBulder.Builder(this);
		try {
			dialog.addButton(getResources()
					.getString(R.string.dialog_text_edit),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// position counts rows of the refreshable ListView and is reduced by
							// one to index mListDatas, so tapped row 1 edits the first staff
							// member.
							editManager(mListDatas.get(position - 1));
							dialog.dismiss();
						}
					});
			dialog.addButton(getResources().getString(
					R.string.dialog_text_delete),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							deleteManager(mListDatas.get(position - 1));
							dialog.dismiss();
						}
					});
			// Any failure while building or showing the dialog is only logged, so the tap then
			// does nothing.
			dialog.create().getCustomeDialog().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
