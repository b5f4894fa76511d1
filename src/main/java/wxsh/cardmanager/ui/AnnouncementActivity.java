/*
 * Shows a pull-to-refresh list of system notices loaded from the server, and opens a dialog with a
 * notice's title and content when its row is tapped. Each onResume and each pull call
 * requestAnnouncementDatas. Its callback parses the JSON reply, refills mAdapterDatas in place and
 * passes it to the adapter through initAdapter. initView must run before initListener, because the
 * listeners are set on the views it looks up.
 */
package wxsh.cardmanager.ui;

import android.content.DialogInterface;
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

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Notices;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.NoticesEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.AnnouncementListAdapter;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.dialog.DialogBulder;

public class AnnouncementActivity extends BaseActivity implements View.OnClickListener,
	PullToRefreshBase.OnRefreshListener<ListView>,AdapterView.OnItemClickListener{
	private LinearLayout mLlBack;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	/**
	 * Created once, on the first successful load; later loads reuse this adapter and push the data
	 * through setDatas.
	 */
	private AnnouncementListAdapter mAnnouncementListAdapter;//拉取公告列表
	/**
	 * One list instance shared with the adapter and with onItemClick. It is cleared and refilled
	 * rather than replaced, so both always index the same notices.
	 */
	private ArrayList<Notices> mAdapterDatas=new ArrayList<Notices>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_announcement);
		initView();
		initListener();
	}
	
	private void initView(){
		mLlBack=(LinearLayout) findViewById(R.id.activity_announcement_backview);
		mPullToRefreshListView=(PullToRefreshListView) findViewById(R.id.activity_announcement_listview);
		mListView=mPullToRefreshListView.getRefreshableView();
	}
	
	private void initListener(){
		mLlBack.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}
	
	/**
	 * 拉取系统公告
	 */
	private void requestAnnouncementDatas(){
		// The progress dialog appears on every request, including pulls. Both callbacks cancel it
		// and end the refresh animation, so neither is left running after a reply.
		showProgressDiag(getResources().getString(R.string.progress_loading));
    	 Http.getInstance(AnnouncementActivity.this).getData(RequestBuilder.getInstance().getSystemNotices(), 
            	 new RequestListener.OnResponseListener<String>() {
					@Override
					public void responseSuccess(String response) {
						cancelProgressDiag();
						mPullToRefreshListView.onRefreshComplete();
						try{
							DataEntity<NoticesEntity<ArrayList<Notices>>> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<NoticesEntity<ArrayList<Notices>>>>(){}.getType());
							// The list is replaced only when errorCode is 0 and the notice list is
							// non-empty. Any other reply, including an empty notice list, leaves
							// the notices already shown in place and shows no message.
							if(mDataEntity!=null&& mDataEntity.getErrorCode()==0&&
									mDataEntity.getData()!=null &&!CollectionUtil.isEmpty(mDataEntity.getData().getNotices())){
								
								
								mAdapterDatas.clear();
								mAdapterDatas.addAll(mDataEntity.getData().getNotices());
								initAdapter();			
							}
						}catch(Exception e){
							// Parse failures such as malformed JSON appear as a toast made of the
							// error prompt followed by the exception message.
							Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void responseError(String response) {
						cancelProgressDiag();
						mPullToRefreshListView.onRefreshComplete();
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
					}
        		 });
	}
	
	private void initAdapter(){
		if(mAnnouncementListAdapter==null){
			mAnnouncementListAdapter=new AnnouncementListAdapter(AnnouncementActivity.this,mAdapterDatas);
			mListView.setAdapter(mAnnouncementListAdapter);
		}else{
			mAnnouncementListAdapter.setDatas(mAdapterDatas);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here reloads the notices on first display and again each time the user returns
		// to this screen.
		requestAnnouncementDatas();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		DialogBulder.Builder dialog = new DialogBulder.Builder(AnnouncementActivity.this);
		try {
			// The subtraction treats position 0 as the row ahead of the first notice. For example,
			// tapping the third row reports position 3 and shows mAdapterDatas.get(2).
			dialog.setTitle(mAdapterDatas.get(position - 1).getTitle());
			dialog.setMessage(mAdapterDatas.get(position - 1).getContent());
			dialog.addButton(getResources().getString(R.string.dialog_text_know), new android.content.DialogInterface.OnClickListener() {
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

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.activity_announcement_backview:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		requestAnnouncementDatas();
	}
}
