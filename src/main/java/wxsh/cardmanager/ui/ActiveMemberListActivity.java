/*
 * Lists members page by page with pull-to-refresh, under a title taken from the activity passed in
 * as "active". Each server reply sets the paging state in currentPage and pageCount; onCreate sets
 * both to 1 so that the first onResume loads page 1. Pulling down reloads page 1, which replaces
 * the list, and pulling up asks for the next page unless the last page is reached. Tapping a row,
 * or choosing a member in the search pop-up, opens ActiveMemberResultActivity with that member
 * under "vips".
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.VipsEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.UserInfoListAdapter;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.ScreenUtils;
import wxsh.cardmanager.util.ViewUtils;
import wxsh.cardmanager.view.popuwindows.MemberSearchPopWindow;

public class ActiveMemberListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,
        MemberSearchPopWindow.CallBackUserSearchListener {

    private LinearLayout mLlBack;
    private TextView mTvTitle;
    private TextView mTvSearch;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private UserInfoListAdapter mUserInfoListAdapter;
    private MemberSearchPopWindow mMemberSearchPopWindow;
    private TextView mTvRightText;

    /**
     * Accumulates members across pages; the same list instance is given to the adapter, so changes
     * to it show after setDatas.
     */
    private ArrayList<Vips> mListDatas = new ArrayList<Vips>();

    private ActiveCommon mActive;

    /**
     * pageCount is the total page count from the last reply and currentPage is the last page
     * loaded; both start at 1 in onCreate.
     */
    private int pageCount;
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activememberlist);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mActive = bundle.getParcelable("active");
        }
        initView();
        initListener();
        pageCount = 1;
        currentPage = 1;
        initDatas();
    }

    public void initView() {
        mLlBack = (LinearLayout) findViewById(R.id.activity_activememberlist_backview);
        mTvTitle = (TextView) findViewById(R.id.activity_activememberlist_title);
        mTvSearch = (TextView) findViewById(R.id.activity_activememberlist_searchinfo);
        mTvRightText = (TextView) findViewById(R.id.activity_activememberlist_righttext);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        mListView = mPullToRefreshListView.getRefreshableView();
    }

    private void initListener() {
        mLlBack.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
        mPullToRefreshListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mTvRightText.setOnClickListener(this);
    }

    private void initDatas() {
        initTitle();
    }

    private void initTitle() {
        if (mActive != null) {
            mTvTitle.setText(mActive.getActivity_name());
        }
    }

    /**
     * The request is built from the page number alone.
     */
    private void requestMemberDatas(int pageNum) {
        Http.getInstance(this).getData(RequestBuilder.getInstance().getAllMemberDatas(pageNum), new RequestListener.OnResponseListener<String>() {

            @Override
            public void responseSuccess(String response) {
                // The refresh indicator is stopped before parsing, so it closes even when parsing
                // throws.
                mPullToRefreshListView.onRefreshComplete();
                try {
                    DataEntity<VipsEntity<ArrayList<Vips>>> mDataEntity = new Gson().fromJson(response,
                            new TypeToken<DataEntity<VipsEntity<ArrayList<Vips>>>>() {
                            }.getType());
                    // A reply counts only with error code 0 and a data object; otherwise the list
                    // and the paging state stay unchanged and no message is shown.
                    if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
                        currentPage = mDataEntity.getData().getCurrentIndex();
                        pageCount = mDataEntity.getData().getPageCount();
                        // Page 1 replaces the contents and later pages append; for example, with
                        // pageCount 3, after pages 1 and 2 the list holds both, and a pull-down
                        // that returns page 1 clears them first.
                        if (currentPage == 1) {
                            mListDatas.clear();
                        }
                        if (!CollectionUtil.isEmpty(mDataEntity.getData().getVips())) {
                            mListDatas.addAll(mDataEntity.getData().getVips());
                        }
                        initUserInfoAdapter();
                    }
                } catch (Exception e) {
                    // Any parse or processing error is shown as the prompt text followed by the
                    // exception message.
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void responseError(String response) {
                mPullToRefreshListView.onRefreshComplete();
                Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * The adapter is made once and later only re-given the same list.
     */
    private void initUserInfoAdapter() {
        if (mUserInfoListAdapter == null) {
            mUserInfoListAdapter = new UserInfoListAdapter(this, mListDatas);
            mPullToRefreshListView.setAdapter(mUserInfoListAdapter);
        } else {
            mUserInfoListAdapter.setDatas(mListDatas);
        }
    }

    private void initToSearchActivity() {
        if (mMemberSearchPopWindow == null) {
            mMemberSearchPopWindow = new MemberSearchPopWindow(this, this);
        }
        // Earlier search results are cleared before showing, and the pop-up is placed at the top,
        // offset by the status bar height so it sits below it.
        mMemberSearchPopWindow.clearDatas();
        mMemberSearchPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, ScreenUtils.getWindowStatusBarHeight(this));
        ViewUtils.backgroundAlpha(this, 0.6f);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only while currentPage is 1, which covers the first load after onCreate; returning
        // from a member screen after loading more pages keeps the list as it is.
        if (currentPage == 1) {
            requestMemberDatas(currentPage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_activememberlist_backview:
                finish();
                break;
            case R.id.activity_activememberlist_searchinfo:
                initToSearchActivity();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // the first list row is the pull-to-refresh header
        bundle.putParcelable("vips", mListDatas.get(position - 1));
        Intent i = new Intent();
        i.setClass(this, ActiveMemberResultActivity.class);
        i.putExtras(bundle);
        startActivity(i);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPage = 1;
        requestMemberDatas(currentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // At the last page no request is sent; a toast is shown and the refresh is completed after
        // 1000 ms so the pull-up indicator closes.
        if (currentPage >= pageCount) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
            mPullToRefreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullToRefreshListView.onRefreshComplete();
                }
            }, 1000);
        } else {
            // currentPage is left as it is until the reply arrives; if the request fails, the next
            // pull-up asks for the same page again.
            requestMemberDatas(currentPage + 1);
        }
    }

    @Override
    public void onSelectedUser(int index_type, Vips selectedVips) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("vips", selectedVips);
        Intent i = new Intent();
        i.setClass(this, ActiveMemberResultActivity.class);
        i.putExtras(bundle);
        startActivity(i);
    }

    @Override
    public void onSelectedOpenCard(int index_type, String phone) {
    }

}
