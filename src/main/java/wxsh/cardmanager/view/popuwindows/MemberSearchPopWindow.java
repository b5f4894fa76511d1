/*
 * Shows a search box whose every text change sends a fuzzy member query to the server and lists
 * the matches below it. index_type picks which query is used and is passed back with the result,
 * so callers set it, and activity_id for award searches, before showing. Tapping a match reports
 * that member through CallBackUserSearchListener and closes the popup. In open-card mode a phone
 * number with no match is handed back as a new card number instead. The response list replaces
 * mFuzzyDatas, which the adapter and item clicks both read.
 */
package wxsh.cardmanager.view.popuwindows;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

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
import wxsh.cardmanager.util.Util;
import wxsh.cardmanager.view.popuwindows.inferface.MyDismissListener;

/**
 * Todo:会员模糊搜索提示
 */
public class MemberSearchPopWindow extends PopupWindow implements AdapterView.OnItemClickListener,TextWatcher  {
	
	/**
	 * Search modes: open-card mode adds the phone-number fallback, award mode switches to the
	 * activity-scoped query, normal mode uses the plain fuzzy query.
	 */
	public static final int  MEMBER_SEARCH_OPENCARD = 90;
	public static final int  MEMBER_SEARCH_NORMAL =91;
	public static final int MEMBER_SEARCH_AWRADS = 92;
	
	private View view;
	private Activity context;
	private TextView mTvStatus;
	private EditText mEtSearch;
	private ListView mLvList;
	/**
	 * Replaced by the list from each successful response, so the adapter must be given the new
	 * reference through initAdapter().
	 */
	private ArrayList<Vips> mFuzzyDatas = new ArrayList<Vips>();
	private FuzzySearchListAdapter mFuzzyListAdapter;
	private int index_type = MEMBER_SEARCH_NORMAL;
	private long activity_id,gift_id;
	private CallBackUserSearchListener mListener;
	public interface CallBackUserSearchListener{
		public void onSelectedUser(int type,Vips vps);
		public void onSelectedOpenCard(int type, String openCardPhone);
	}
	
	public MemberSearchPopWindow(){}
	public MemberSearchPopWindow(Activity context,CallBackUserSearchListener listener) {
		super(context);
		this.mListener = listener;
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_membersearch, null);
		initData(view);
		initStyle();
	}
	
	private void initStyle(){
		setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.popup_window_anim_rebound);
		setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		this.setOnDismissListener(new MyDismissListener(context));
	}
	
	private void initData(View view){
		mEtSearch = (EditText)view.findViewById(R.id.view_popupwindow_membersearch_searchinfo);
		mTvStatus = (TextView)view.findViewById(R.id.view_popupwindow_membersearch_status);
		mLvList = (ListView)view.findViewById(R.id.view_listview);
		// Tapping the status text closes the popup.
		mTvStatus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MemberSearchPopWindow.this.dismiss();
			}
		});
		mEtSearch.addTextChangedListener(this);
		mLvList.setOnItemClickListener(this);
		initAdapter();
	}
	
	/**
	 * The adapter is created once; later calls pass the current list with setDatas because
	 * mFuzzyDatas may now point to a different list object.
	 */
	private void initAdapter(){
		mLvList.setVisibility(View.VISIBLE);
		if (mFuzzyListAdapter == null) {
			mFuzzyListAdapter = new FuzzySearchListAdapter(context, mFuzzyDatas);
			mLvList.setAdapter(mFuzzyListAdapter);
		} else {
			mFuzzyListAdapter.setDatas(mFuzzyDatas);
		}
	}
	
	/**
	 * Award mode ignores the plain query and searches within the turntable activity set by
	 * setActivity_id().
	 */
	public void fuzzySerach(final String str){
		String url = RequestBuilder.getInstance().getFuzzyQueryMember(str);
		if(index_type ==MEMBER_SEARCH_AWRADS){
			url = RequestBuilder.getInstance().getActiveTurntableProductMemberFuzzy(activity_id, str);
		}
		Http.getInstance(context).getData(url, new RequestListener.OnResponseListener<String>() {
			@SuppressWarnings("unchecked")
			public void responseSuccess(String response) {
				try {
					DataEntity<VipsEntity<ArrayList<Vips>>> mDataEntity = 
							new Gson().fromJson(response, new TypeToken<DataEntity<VipsEntity<ArrayList<Vips>>>>()
									{}.getType());
					if (mDataEntity!=null 
							&& mDataEntity.getErrorCode()==0
							&& mDataEntity.getData()!=null
							&& !CollectionUtil.isEmpty(mDataEntity.getData().getVips())) {
						// The old list is cleared and then the reference is swapped to the
						// response list.
						mFuzzyDatas.clear();
						mFuzzyDatas = mDataEntity.getData().getVips();
						initAdapter();
					} else {
						// No match, an error code or a null body all empty the list; in open-card
						// mode, if the query is a valid mobile number, it is passed on as the card
						// phone and the popup closes.
						mFuzzyDatas.clear();
						initAdapter();
						if(index_type==MEMBER_SEARCH_OPENCARD){
							if (Util.isMobileNO(str) && mListener!=null ) {
								mListener.onSelectedOpenCard(index_type,str);
								dismiss();
							}
						}
					}
				} catch (Exception e) {
					// A parsing failure empties the list and shows the error text with the
					// exception message.
					mFuzzyDatas.clear();
					initAdapter();
					Toast.makeText(context, context.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			// A request failure only shows the raw response as a toast and leaves the current list
			// shown.
			public void responseError(String response) {
				Toast.makeText(context, response, Toast.LENGTH_SHORT).show(); 
			}
		});
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	/**
	 * Each edit of a non-empty text starts a new request, so replies may arrive in any order; an
	 * empty box hides the list.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (!StringUtil.isEmpty(s.toString())) {
			if(s.toString().length() >= 1) {	
				fuzzySerach(s.toString());
			}else{
				mLvList.setVisibility(View.GONE);
			}
		} else {
			mLvList.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The position indexes mFuzzyDatas, the same list handed to the adapter.
		if (mListener!=null) {
			mListener.onSelectedUser(index_type,mFuzzyDatas.get(position));
		}
		this.dismiss();
	}
	
	/**
	 * Clearing the text also runs afterTextChanged through the registered watcher.
	 */
	public void clearDatas(){
		mFuzzyDatas.clear();
		mEtSearch.setText("");
	}
	public void setIndex_type(int index_type) {
		this.index_type = index_type;
	}
	public void setActivity_id(long activity_id) {
		this.activity_id = activity_id;
	}
	public void setGift_id(long gift_id) {
		this.gift_id = gift_id;
	}

}
