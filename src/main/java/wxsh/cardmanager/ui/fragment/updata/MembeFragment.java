/*
 * Shows members page by page in a pull-to-refresh list and offers fuzzy-search suggestions as the
 * user types; tapping a row in either list opens CheckOutActivity with the chosen Vips under the
 * key "vips". Page loads go through requestMemberDatas, whose success callback stores the server's
 * current index and page count, clears the list only for page 1, appends the page and rebinds the
 * adapter. Pull-down restarts at page 1, and pull-up requests the next page until pageCount is
 * reached. Text longer than three characters triggers fuzzySerach, which replaces mFuzzyDatas and
 * shows the suggestion list.
 */
package wxsh.cardmanager.ui.fragment.updata;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.VipsEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.CheckOutActivity;
import wxsh.cardmanager.ui.CheckOutListActivity;
import wxsh.cardmanager.ui.adapter.CheckOutListAdapter;
import wxsh.cardmanager.ui.adapter.FuzzySearchListAdapter;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.StringUtil;

public class MembeFragment extends BaseFragment implements TextWatcher,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	/**
	 * Both come from the latest successful page response; pull-up compares them to decide whether
	 * another page exists.
	 */
	private int currentPage, pageCount;

	private EditText mEtSearch;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private ListView mLvFuzzy;
	private CheckOutListAdapter mCheckOutListAdapter;
	private View mView;
	/**
	 * Accumulates every loaded page in display order; the main list's click handler indexes into
	 * it.
	 */
	private ArrayList<Vips> mListDatas = new ArrayList<Vips>();
	private ArrayList<Vips> mFuzzyDatas = new ArrayList<Vips>();
	private FuzzySearchListAdapter mFuzzyListAdapter;

	private CheckOutListActivity mContext;

	public MembeFragment() {
	}

	public MembeFragment(CheckOutListActivity context) {
		this.mContext = context;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// For any other host type mContext keeps whatever value it had, which is null after the
		// no-argument constructor.
		if (activity instanceof CheckOutListActivity) {
			mContext = (CheckOutListActivity) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_member, container, false);
		mEtSearch = (EditText) mView
				.findViewById(R.id.fragment_member_searchinfo);
		mPullToRefreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.fragment_member_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		mLvFuzzy = (ListView) mView.findViewById(R.id.fragment_member_fuzzylist);
		// Listeners are registered first, so the setText("") inside initDatas reaches
		// afterTextChanged, which sees empty text and hides the fuzzy list.
		initListener();
		initDatas();
		return mView;
	}

	private void initListener() {
		mEtSearch.addTextChangedListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		// The first request sends currentPage's default of 0; the response then sets currentPage
		// from the server's index.
		requestMemberDatas(currentPage);
		mEtSearch.setText("");
		mLvFuzzy.setVisibility(View.GONE);
	}
	
	private void requestMemberDatas(int pageNum){
		Http.getInstance(mContext).getData(
				RequestBuilder.getInstance().getAllMemberDatas(pageNum),
				new RequestListener.OnResponseListener<String>() {

			@Override
			public void responseSuccess(String response) {
				// The refresh indicator is stopped before parsing, so it ends even if the body
				// fails to parse.
				mPullToRefreshListView.onRefreshComplete();
				try{
					DataEntity<VipsEntity<ArrayList<Vips>>> mDataEntity = new Gson()
							.fromJson(
									response,
									new TypeToken<DataEntity<VipsEntity<ArrayList<Vips>>>>() {
									}.getType());
					if(mDataEntity!=null && mDataEntity.getErrorCode()==0 && mDataEntity.getData()!=null){
						// Example: a response with index 2 and page count 5 makes the next pull-up
						// request page 3.
						currentPage = mDataEntity.getData().getCurrentIndex();
						pageCount = mDataEntity.getData().getPageCount();
						// Only page 1 clears the list, so pull-down (which asks for page 1)
						// replaces it while later pages append.
						if(currentPage==1){
							mListDatas.clear();
						}
						if(!CollectionUtil.isEmpty(mDataEntity.getData().getVips())){
							mListDatas.addAll(mDataEntity.getData().getVips());
						}
						// The adapter is created once; later calls hand it the same accumulated
						// list.
						initCheckOutdapter();
					}
				}catch(Exception e){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void responseError(String error) {
				mPullToRefreshListView.onRefreshComplete();
				Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initCheckOutdapter() {
		if (mCheckOutListAdapter == null) {
			mCheckOutListAdapter = new CheckOutListAdapter(mContext, mListDatas);
			mPullToRefreshListView.setAdapter(mCheckOutListAdapter);
		} else {
			mCheckOutListAdapter.setDatas(mListDatas);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		requestMemberDatas(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: with currentPage 5 and pageCount 5 no request is sent; a toast is shown and the
		// indicator is closed after 1000 ms.
		if(currentPage >= pageCount){
			Toast.makeText(mContext, mContext.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
			mPullToRefreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshListView.onRefreshComplete();
				}
			}, 1000);
		}else{
			requestMemberDatas(currentPage + 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// List positions run one ahead of mListDatas, so position 1 selects the first member.
		bundle.putParcelable("vips", mListDatas.get(position - 1));
		Intent i = new Intent();
		i.setClass(mContext, CheckOutActivity.class);
		i.putExtras(bundle);
		mContext.startActivity(i);
	}
	
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// 文本输入前的状态
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 当前输入的位置
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 输入之后
		if (!StringUtil.isEmpty(s.toString())) {
			// Search starts only beyond three characters; an emptied field hides the fuzzy list.
			if (s.toString().length() > 3) {// 当输入手机号大于3位数，开始模糊查询
				// Every change past three characters sends a new request, and each response
				// overwrites the suggestions in the order it arrives.
				fuzzySerach(s.toString());
			} else {
				mLvFuzzy.setVisibility(View.GONE);
			}
		} else {
			mLvFuzzy.setVisibility(View.GONE);
		}
	}

	public void fuzzySerach(String str) {
		Http.getInstance(mContext).getData(
				RequestBuilder.getInstance().getFuzzyQueryMember(str),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						try{
							DataEntity<VipsEntity<ArrayList<Vips>>> mDataEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<DataEntity<VipsEntity<ArrayList<Vips>>>>() {
											}.getType());
							if (mDataEntity != null
									&& mDataEntity.getErrorCode() == 0
									&& mDataEntity.getData() != null
									&& !CollectionUtil.isEmpty(mDataEntity.getData().getVips())) {
								// The old list object is emptied before the field is pointed at
								// the response's list, which the adapter then receives.
								mFuzzyDatas.clear();
								mFuzzyDatas = mDataEntity.getData().getVips();
								initFuzzyAdapter();
							} else {
								// An empty or failed result clears the previous suggestions.
								mFuzzyDatas.clear();
								initFuzzyAdapter();
							}
						}catch(Exception e){
							// A parse failure leaves an empty but visible suggestion list along
							// with the toast.
							mFuzzyDatas.clear();
							initFuzzyAdapter();
							Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String error) {
						// On a request error the previous suggestions stay as they were.
						Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void initFuzzyAdapter() {
		// The list is made visible on every call, including when the suggestions are empty.
		mLvFuzzy.setVisibility(View.VISIBLE);
		if (mFuzzyListAdapter == null) {
			mFuzzyListAdapter = new FuzzySearchListAdapter(mContext, mFuzzyDatas);
			mLvFuzzy.setAdapter(mFuzzyListAdapter);
		} else {
			mFuzzyListAdapter.setDatas(mFuzzyDatas);
		}
		// A new listener is attached each time; it reads mFuzzyDatas when clicked, so it always
		// indexes the latest suggestions, and positions map one-to-one with no offset.
		mLvFuzzy.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("vips", mFuzzyDatas.get(position));
				Intent i = new Intent();
				i.setClass(mContext, CheckOutActivity.class);
				i.putExtras(bundle);
				// Launched through the fragment's own startActivity, while the main list launches
				// through mContext.
				startActivity(i);
			}
		});
	}

}
