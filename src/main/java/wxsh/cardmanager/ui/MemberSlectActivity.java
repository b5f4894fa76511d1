/*
 * Shows the current store's staff in a pull-to-refresh list, lets the user mark some of them, and
 * returns the ids of the marked staff to the calling screen. Ids chosen earlier arrive as a string
 * list under "array_list". Each successful server response replaces the staff list, marks the
 * staff whose ids match, and then creates or updates the adapter. Save reads the selection flags
 * back from the adapter and returns them with RESULT_OK. Back closes the screen without a result,
 * and pull-to-refresh sends the same request again.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Staff;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.StaffsEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener.OnResponseListener;
import wxsh.cardmanager.ui.adapter.MemberSelectListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;

/**
 * 
 * @ClassName: MemberSlectActivity
 * @Description: 选择员工
 *  
 */
public class MemberSlectActivity extends BaseActivity implements OnClickListener,OnRefreshListener<ListView>{

    private Button mBtnBack;
    private TextView mTvConfirm;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private DisplayImageOptions options;
    /**
     * Starts empty so the adapter never gets null; a successful response points it at the list
     * Gson created.
     */
    private List<Staff> mListDatas = new ArrayList<Staff>();
    private MemberSelectListAdapter mMemberSelectListAdapter;
    /**
     * Stays null when the screen is started without extras. It is never changed after onCreate, so
     * every refresh re-marks only the ids passed in at start.
     */
    private ArrayList<String> mList;//这个list里面装的是一个已选员工id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memberselected);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // The same key is used for the returned result in confirmMemberSelected.
            mList = bundle.getStringArrayList("array_list");
        }
        // Views must be found before listeners are attached to them. Image options are built
        // before the request because the adapter created on a successful response takes options.
        initView();
        initListener();
        initDisplayImage();
        requestManagerData();
    }
    
    
    /**
     * 初始化控件
     * 
     * @Title: initView
     *  
     * @return void
     */
    public void initView() {
        mBtnBack = (Button) findViewById(R.id.activity_memberselected_back);
        mTvConfirm = (TextView) findViewById(R.id.activity_memberselected_save);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_memberselected_listview);
        // The adapter is set on this inner ListView, not on the pull-to-refresh wrapper.
        mListView = mPullToRefreshListView.getRefreshableView();
    }
    
    /**
     * 
     * @Title: initDisplayImage 
     * @Description: 初始化图片设置
     * @return void
     */
    private void initDisplayImage() {
        // Loading and failure placeholders are drawables; images are cached in memory and on disk
        // and drawn with a 200-pixel corner radius.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_loading)
                .showImageForEmptyUri(R.drawable.icon_loading_fail)
                .showImageOnFail(R.drawable.icon_loading_fail).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(200)).build();
    }
    
    
    /**
     * 初始化监听
     * 
     * @Title: initListener
     *  
     * @return void
     */
    private void initListener() {
        mBtnBack.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        mPullToRefreshListView.setOnRefreshListener(this);
    }
    
    /***
     * 请求店铺管理人员
     * 
     * @Title: requestManagerData 
     * @Description: 主要功能是发请求拿到后台数据，然后解析数据
     * @return void    返回类型
     */
    private void requestManagerData() {
            // The store id comes from the logged-in staff held by AppVarManager, so that staff
            // must already be set when this screen opens.
            Http.getInstance(this).getData(
                    RequestBuilder.getInstance().getManager(AppVarManager.getInstance().getmStaff().getStore_id()),
                    new OnResponseListener<String>() {

                        @Override
                        public void responseSuccess(String response) {
                            // Called first, on both the success and the error path, so the refresh
                            // indicator stops even if parsing later throws.
                            mPullToRefreshListView.onRefreshComplete();// 完成下拉刷新
                            try {
                                // The anonymous TypeToken subclass keeps the nested generic types,
                                // so Gson builds Staff objects instead of plain maps.
                                DataEntity<StaffsEntity<List<Staff>>> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<StaffsEntity<List<Staff>>>>() {
                                        }.getType());
                                // Only error code 0 with a non-empty staff list changes anything.
                                // An empty or failed result leaves the rows already shown in
                                // place.
                                if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData()!= null && !CollectionUtil.isEmpty(mDataEntity.getData().getStaffs())) {
                                    mListDatas.clear();
                                    mListDatas=mDataEntity.getData().getStaffs();
                                    initAdapterDatas();
                                }
                            } catch (Exception e) {
                                // Any exception from parsing or binding is shown as the
                                // error_prompt text followed by the exception message.
                                Toast.makeText(
                                        MemberSlectActivity.this,
                                        getResources().getString(R.string.error_prompt)+ e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void responseError(String response) {
                            mPullToRefreshListView.onRefreshComplete();// 完成下拉刷新
                            // The server's error text is shown exactly as received.
                            Toast.makeText(MemberSlectActivity.this, response,
                                    Toast.LENGTH_SHORT).show();
                        }

                    });
        
    }
    
    /***
     * 初始化listview的数据适配器
     * 
     * @Title:initAdapterDatas
     * @return void 返回类型
     */
    private void initAdapterDatas() {
        //第一次进入判断是否是空的，不是的话就比较上一次选定了哪些
        if(!CollectionUtil.isEmpty(mList)){
          // Compares each staff id, as a string, with each id passed in. With passed ids "3" and
          // "7" and staff ids 3, 5 and 7, staff 3 and 7 get selected = 1 and staff 5 keeps its
          // parsed value.
          for(int i=0;i<mListDatas.size();i++){
              for(int j=0;j<mList.size();j++){
                  if(mList.get(j).equals(String.valueOf(mListDatas.get(i).getId()))){
                      mListDatas.get(i).setSelected(1);//设置1表示选中
                  }
              }
          }
        }
        initMemberSelectAdapter();
    }
    
    /**
     * 设置店铺员工适配器
     * 
     * @Title: initMemberSelectAdapter 
     * @return void
     */
    private void initMemberSelectAdapter(){
        // The first successful load creates the adapter and attaches it. Later loads hand the new
        // list to the same adapter.
        if(mMemberSelectListAdapter==null){
            mMemberSelectListAdapter = new MemberSelectListAdapter(this,options,mListDatas);
            mListView.setAdapter(mMemberSelectListAdapter);
        }else{
            mMemberSelectListAdapter.setDatas(mListDatas);
        }
        
    }
    
    /**
     * 确认已经选择好了员工id,就直接返回存储着id的list
     * 
     * @Title: confirmMemberSelected 
     * @return void
     */
    private void confirmMemberSelected(){
        // If no load has succeeded yet, Save does nothing and the screen stays open.
        if(mMemberSelectListAdapter == null){
            return;
        }
        // This local list hides the field; the selection is read from the list the adapter holds.
        List<Staff> mListDatas = mMemberSelectListAdapter.getAdapterDatas();
        ArrayList<String> memberSeledted = new ArrayList<String>();
        for(int i=0;i<mListDatas.size();i++){
            // Only a flag of exactly 1 counts as selected. If nothing is marked, an empty list is
            // still returned with RESULT_OK.
            if(mListDatas.get(i).getSelected() ==1){
                memberSeledted.add(String.valueOf(mListDatas.get(i).getId()));//把选中的Id装进去
            }
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("array_list", memberSeledted);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // The ids are returned under the same "array_list" key used for input.
        setResult(RESULT_OK, intent);
        finish();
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
        case R.id.activity_memberselected_back:
            // Finishing without setResult gives the caller RESULT_CANCELED and no data.
            finish();
            break;
        case R.id.activity_memberselected_save://确认
            confirmMemberSelected();
            break;

        default:
            break;
        }
        
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull gets a fresh list, and the selections are re-derived from the ids passed in at
        // start.
        requestManagerData();
    }
}
