/*
 * Lets the staff member choose stored common phrases and hands the choice back to the calling
 * activity under the "normalphrase" extra. Phrases for the current staff id are loaded from the
 * local ORMLite database on a background QueryTask and kept in mAdapterDatas for
 * NormalPhraseListAdapter. A tap returns that one phrase. The back key, back view and save button
 * return all phrases marked as selected, joined by commas. Phrases are added through a dialog and
 * an InsertTask, and deleted after a confirm dialog. Each database helper acquires an
 * OpenHelperManager helper and releases it in a finally block.
 */
package wxsh.cardmanager.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.NormalPhrase;
import wxsh.cardmanager.db.DatabaseHelper;
import wxsh.cardmanager.db.NormalPhraseDao;
import wxsh.cardmanager.ui.adapter.NormalPhraseListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.DensityUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.dialog.DialogBulder;

public class NormalPhraseActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private LinearLayout mLlBack;
	private Button mBtnAdd;
	private Button mBtnConfirm;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	/**
	 * Shared backing list: QueryTask replaces its contents, InsertTask appends and deletions
	 * remove, and the adapter is refreshed with this same list after each change.
	 */
	private List<NormalPhrase> mAdapterDatas = new ArrayList<NormalPhrase>();

	private NormalPhraseListAdapter mNormalPhraseListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_normalphrase);
		initView();
		initListener();
		queryNormalPhraseData();
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_normalphrase_backview);
		mBtnAdd = (Button) findViewById(R.id.activity_normalphrase_add);
		mBtnConfirm = (Button) findViewById(R.id.activity_normalphrase_save);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_normalphrase_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mBtnAdd.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mBtnConfirm.setOnClickListener(this);
	}

	private void queryNormalPhraseData() {
		// The database read runs off the UI thread; the list is only touched in
		// QueryTask.onPostExecute, on the UI thread.
		new QueryTask().execute();
	}

	/**
	 * The first call creates the adapter and binds it to the list view; later calls pass the list
	 * back through setDatas.
	 */
	private void initNormalPhraseAdapter() {
		if (mNormalPhraseListAdapter == null) {
			mNormalPhraseListAdapter = new NormalPhraseListAdapter(this,
					mAdapterDatas);
			mListView.setAdapter(mNormalPhraseListAdapter);
		} else {
			mNormalPhraseListAdapter.setDatas(mAdapterDatas);
		}
	}

	/**
	 * Builds a dialog holding a 45 dp high EditText with 10 dp side padding. Add acts only when
	 * the text is non-empty, so an empty entry leaves the dialog open.
	 */
	private void addNormalPhrase() {
		DialogBulder.Builder dialog = new DialogBulder.Builder(this);
		try {
			dialog.setTitle(getResources().getString(
					R.string.dialog_title_add_normalphrase));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(this, 45));
			final EditText editText = new EditText(this);
			editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			editText.setBackgroundResource(R.drawable.text_input_bg);
			editText.setTextColor(getResources().getColor(R.color.black));
			editText.setPadding(DensityUtil.dip2px(this, 10), 0,
					DensityUtil.dip2px(this, 10), 0);
			editText.setHint(getResources().getString(
					R.string.dialog_title_normalphrase_hint));
			dialog.setContentView(editText, lp);
			dialog.addButton(
					getResources().getString(R.string.dialog_text_add),
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							if (!StringUtil.isEmpty(editText.getText()
									.toString())) {
								// Arguments go in as Objects and are cast back in InsertTask in
								// this order. The id is the current list size: with 3 phrases
								// listed, the new one gets id 3.
								new InsertTask().execute(
										editText.getText().toString(),
										mAdapterDatas.size());
								dialog.dismiss();
							}
						}
					});
			dialog.addButton(
					getResources().getString(R.string.dialog_text_cancel),
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			dialog.create().getCustomeDialog().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collects the phrases from the adapter's own list whose selected flag is 1 and joins their
	 * contents with commas. Example: A selected, B not, C selected gives "A,C". If the adapter is
	 * still null because the query has not finished, no result is set and the activity only
	 * finishes.
	 */
	private void initNormalPhraseData() {
		if (mNormalPhraseListAdapter != null) {
			// ***返回数据***
			String result = "";
			List<NormalPhrase> mNormalPhrases = mNormalPhraseListAdapter.getAdapterDatas();
			for (int i = 0; i < mNormalPhrases.size(); i++) {
				if (mNormalPhrases.get(i).getSelected() == 1) {
					// A comma is added only before the second and later selected phrases.
					if (!StringUtil.isEmpty(result)) {
						result += ",";
					}
					result += mNormalPhrases.get(i).getContent();
				}
			}
			Bundle bundle = new Bundle();
			bundle.putString("normalphrase", result);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The result has to be set while the activity is still open, so it is built before the
			// default back handling runs.
			initNormalPhraseData();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_normalphrase_backview:
			initNormalPhraseData();
			break;
		case R.id.activity_normalphrase_add:
			addNormalPhrase();
			break;
		case R.id.activity_normalphrase_save:
			initNormalPhraseData();
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down reloads the whole list from the database; no paging is involved.
		new QueryTask().execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {

		// ***返回数据***
		Bundle bundle = new Bundle();
		// List view positions run one ahead of mAdapterDatas, so row 1 reads index 0. The single
		// tapped phrase is returned whatever its selected flag.
		bundle.putString("normalphrase", mAdapterDatas.get(position - 1).getContent());
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		DialogBulder.Builder dialog = new DialogBulder.Builder(this);
		try {
			dialog.setTitle(getResources().getString(
					R.string.dialog_title_del_normalphrase));
			dialog.addButton(
					getResources().getString(R.string.dialog_text_define),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Applies the same one-row offset as onItemClick before indexing
							// mAdapterDatas.
							delDataToDB(position - 1);
							dialog.dismiss();
						}
					});
			dialog.addButton(
					getResources().getString(R.string.dialog_text_cancel),
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			dialog.create().getCustomeDialog().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Takes a direct mAdapterDatas index with no row offset. It sets the flag to 1 for any value
	 * other than 1, and sets 1 back to 0.
	 */
	public void onItemSelected(int position) {
		int selected = mAdapterDatas.get(position).getSelected();
		mAdapterDatas.get(position).setSelected(selected == 1 ? 0 : 1);
		if (mNormalPhraseListAdapter != null) {
			mNormalPhraseListAdapter.setDatas(mAdapterDatas);
		}
	}

	/**
	 * Same confirm dialog as the list view's long press, but the position is used as a direct
	 * mAdapterDatas index.
	 */
	public void onItemLongClick(final int position) {
		DialogBulder.Builder dialog = new DialogBulder.Builder(this);
		try {
			dialog.setTitle(getResources().getString(
					R.string.dialog_title_del_normalphrase));
			dialog.addButton(
					getResources().getString(R.string.dialog_text_define),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							delDataToDB(position);
							dialog.dismiss();
						}
					});
			dialog.addButton(
					getResources().getString(R.string.dialog_text_cancel),
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			dialog.create().getCustomeDialog().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the calling thread. The helper is released even if the delete throws, and the list
	 * entry is removed only when the DAO reports success.
	 */
	private void delDataToDB(int position) {
		NormalPhraseDao mNormalPhraseDao = new NormalPhraseDao(
				OpenHelperManager.getHelper(this, DatabaseHelper.class));
		boolean isdel;
		try {
			isdel = mNormalPhraseDao.deleteNormalPhrase(mAdapterDatas
					.get(position));
		} finally {
			OpenHelperManager.releaseHelper();
		}
		if (isdel) {
			mAdapterDatas.remove(position);
			if (mNormalPhraseListAdapter != null) {
				mNormalPhraseListAdapter.setDatas(mAdapterDatas);
			}
		}
	}

	/**
	 * Called from InsertTask's background thread; the result is not checked, so the phrase is
	 * appended to the list afterwards either way.
	 */
	private void insertDataToDB(NormalPhrase normalPhrase) {
		NormalPhraseDao mNormalPhraseDao = new NormalPhraseDao(
				OpenHelperManager.getHelper(this, DatabaseHelper.class));
		try {
			mNormalPhraseDao.addNormalPhrase(normalPhrase);
		} finally {
			OpenHelperManager.releaseHelper();
		}
	}

	/**
	 * The staff id is turned into a string by concatenation to match the query; the helper is
	 * released after the result has been computed.
	 */
	private List<NormalPhrase> getDataFromDB() {
		NormalPhraseDao mNormalPhraseDao = new NormalPhraseDao(
				OpenHelperManager.getHelper(this, DatabaseHelper.class));
		try {
			return mNormalPhraseDao.getNormalPhraseByStaffId(AppVarManager
					.getInstance().getmStaff().getId() + "");
		} finally {
			OpenHelperManager.releaseHelper();
		}
	}

	/**
	 * params[0] is the phrase content as a String and params[1] its id as an Integer; the phrase
	 * is stamped with the current staff id before it is stored.
	 */
	private class InsertTask extends AsyncTask<Object, String, NormalPhrase> {

		@Override
		protected NormalPhrase doInBackground(Object... params) {
			NormalPhrase mNormalPhrase = new NormalPhrase();
			String content = (String) params[0];
			int id = (Integer) params[1];
			mNormalPhrase.setContent(content);
			mNormalPhrase.setId(id);
			mNormalPhrase.setStaff_id(AppVarManager.getInstance()
					.getmStaff().getId() + "");
			insertDataToDB(mNormalPhrase);
			return mNormalPhrase;
		}

		@Override
		protected void onPostExecute(NormalPhrase datas) {
			super.onPostExecute(datas);
			// Ends the pull-to-refresh animation and appends the new phrase, so the list shows it
			// without a fresh query.
			mPullToRefreshListView.onRefreshComplete();
			if (datas != null) {
				mAdapterDatas.add(datas);
				initNormalPhraseAdapter();
			}
		}
	}

	private class QueryTask extends
			AsyncTask<String, String, List<NormalPhrase>> {
		@Override
		protected List<NormalPhrase> doInBackground(String... params) {
			return getDataFromDB();
		}

		@Override
		protected void onPostExecute(List<NormalPhrase> datas) {
			super.onPostExecute(datas);
			mPullToRefreshListView.onRefreshComplete();
			// Clearing and refilling the same instance keeps the adapter's reference valid before
			// it is refreshed through setDatas.
			mAdapterDatas.clear();
			mAdapterDatas.addAll(datas);
			initNormalPhraseAdapter();
		}
	}

}
