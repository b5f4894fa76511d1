/*
 * Shows the results of a turntable marketing activity: a header with draw and play counts, a
 * horizontally scrolling grid of prize items, award counts for the selected prize, and a paged
 * list of members who won it. Loading is a chain: onCreateView calls requestProductDetials, whose
 * success rebuilds the header, which fills the prize grid and calls initItemSelectedDats, which
 * posts MSG_REQUEST_DETIALS so the handler fetches award counts and one page of members.
 * index_product, currentPage, pageCount, mProductItems and mListDatas are shared by these
 * callbacks, the grid and list click handlers and the pull-to-refresh callbacks. A progress dialog
 * opened by the handler is closed by MSG_REQUEST_PROGRESS once the member request answers.
 */
package wxsh.cardmanager.ui.fragment.updata.active;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.ActiveItemsEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.VipsEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.ActiveMemberResultActivity;
import wxsh.cardmanager.ui.adapter.UserInfoListAdapter;
import wxsh.cardmanager.ui.fragment.adapter.TurntableResultProductAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.ScreenUtils;
import wxsh.cardmanager.util.ViewUtils;
import wxsh.cardmanager.view.popuwindows.MemberSearchPopWindow;

/**
 * 营销活动——活动结果
 */
public class TurntableResultFragment extends BaseActiveFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, MemberSearchPopWindow.CallBackUserSearchListener {
    
    /**
     * Handler message that shows the progress dialog and requests award counts plus a member page
     * for the selected prize; a positive arg1 is the page to load.
     */
    public static final int MSG_REQUEST_DETIALS = 500;
    /**
     * Handler message that closes the progress dialog; sent from both outcomes of the member list
     * request.
     */
    public static final int MSG_REQUEST_PROGRESS = 501;
    private static final int REQUEST_CODE_SEARCH = 50;
    /**
     * Gap between prize grid columns in dp; it is multiplied by the device density before use.
     */
    private static final int HORIZONTAL_SPACE = 10;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private View mHeadView;
    private UserInfoListAdapter mUserInfoListAdapter;
    /**
     * Members gathered across pages; page 1 replaces the contents and later pages append to them.
     * The same instance is handed to the list adapter.
     */
    private ArrayList<Vips> mListDatas = new ArrayList<Vips>();
    /**
     * Total pages reported by the last member response; pull-up stops once currentPage reaches it.
     */
    private int pageCount;
    private int currentPage;
    /**
     * headview views
     */
    private TextView mTvWinniJoin;
    private View mScrollLine;
    private HorizontalScrollView mScrollView;
    private GridView mGvProduct;
    private TurntableResultProductAdapter mResultProductAdapter;
    private TextView mTvWinniNum;
    private TextView mTvGetNum;
    private TextView mTvAwardNum;
    private TextView mTvSearch;
    private MemberSearchPopWindow mMemberSearchPopWindow;
    /**
     * Play and draw totals from the prize details response, shown in the header text.
     */
    private int PlayNum;
    private int DrawNum;
    /**
     * Position of the selected prize in mProductItems; it is reset to 0 when a reloaded prize list
     * is shorter than it.
     */
    private int index_product = 0;
    /**
     * Prize list shared with the grid adapter, so clearing and refilling it changes what the grid
     * shows.
     */
    private ArrayList<ActiveCommon.Item> mProductItems = new ArrayList<ActiveCommon.Item>();
    private DisplayImageOptions options;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pull-to-refresh view is the fragment's whole layout; the inner ListView receives the
        // header and the member rows.
        mRefreshListView = (PullToRefreshListView) inflater.inflate(R.layout.pulltorefresh_listview_layout, container, false);
        mListView = mRefreshListView.getRefreshableView();
        // Both counters start at 1 so the first member request asks for page 1.
        pageCount = 1;
        currentPage = 1;
        index_product = 0;
        initListener();
        initDisplayImage();
        // Starts the load chain; nothing else is requested until this response arrives.
        requestProductDetials();
        return mRefreshListView;
    }
    
    private void initListener() {
        mRefreshListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }
    
    private void initDisplayImage() {
        if (options == null) {
            options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.active_loading) // 设置图片在下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.active_loading) // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.active_loading) // 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                    .delayBeforeLoading(200)// 下载前的延迟时间
                    .considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                    .build();// 创建配置过得DisplayImageOption对象
        }
    }
    
    private void requestProductDetials() {
        // Without an activity or with an id of 0 no request is made, so the header and list stay
        // empty.
        if (mActive == null || mActive.getActivity_id() == 0l) return;
        Http.getInstance(mContext).getData(RequestBuilder.getInstance().getActiveTurntableProduct(mActive.getActivity_id()), new RequestListener.OnResponseListener<String>() {

            @Override
            public void responseSuccess(String response) {
                try {
                    // A TypeToken is needed because the nested generic type cannot be expressed as
                    // a Class for Gson.
                    DataEntity<ActiveItemsEntity<List<ActiveCommon.Item>>> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<ActiveItemsEntity<List<ActiveCommon.Item>>>>() {
                    }.getType());
                    if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
                        DrawNum = mDataEntity.getData().getDrawNum();
                        PlayNum = mDataEntity.getData().getPlayNum();
                        
                        // An empty item list keeps the previously loaded prizes instead of
                        // clearing them.
                        if (!CollectionUtil.isEmpty(mDataEntity.getData().getItems())) {
                            mProductItems.clear();
                            mProductItems.addAll(mDataEntity.getData().getItems());
                            if (index_product >= mProductItems.size()) {
                                index_product = 0;
                            }
                        }
                        // Rebuilds the header on every successful load, including each pull-down
                        // refresh.
                        initHeadView();
                    } else {
                        // On a nonzero error code or missing data, only the refresh indicator is
                        // stopped; the header is left unchanged.
                        mRefreshListView.onRefreshComplete();
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void responseError(String response) {
                mRefreshListView.onRefreshComplete();
                Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * 加载headView
     */
    @SuppressWarnings("deprecation")
    private void initHeadView() {
        // Removing the old header first keeps repeated reloads from stacking several headers above
        // the list.
        if (mHeadView != null) {
            mListView.removeHeaderView(mHeadView);
        }
        mHeadView = LayoutInflater.from(mContext).inflate(R.layout.view_headview_active_result, null);
        
        mTvWinniJoin = (TextView) mHeadView.findViewById(R.id.view_headview_active_result_winnijoin);
        mScrollLine = mHeadView.findViewById(R.id.view_headview_active_result_scrollviewline);
        mScrollView = (HorizontalScrollView) mHeadView.findViewById(R.id.view_headview_active_result_scrollview);
        
        mScrollView.setVisibility(View.VISIBLE);
        mScrollLine.setVisibility(View.VISIBLE);
        
        mGvProduct = (GridView) mHeadView.findViewById(R.id.view_headview_active_result_gridview);
        
        mTvWinniNum = (TextView) mHeadView.findViewById(R.id.view_headview_active_result_winninum);
        mTvGetNum = (TextView) mHeadView.findViewById(R.id.view_headview_active_result_getnum);
        mTvAwardNum = (TextView) mHeadView.findViewById(R.id.view_headview_active_result_awardnum);
        
        mTvSearch = (TextView) mHeadView.findViewById(R.id.view_headview_active_result_searchinfo);
        initHeadViewDatas();
        
    }
    
    private void initHeadViewDatas() {
        // The format string receives DrawNum first and PlayNum second.
        mTvWinniJoin.setText(String.format(getResources().getString(R.string.active_winni_join_result), DrawNum, PlayNum));
        
        /** product gridview */
        int size = mActive.getItems().size();
        // Each prize column is 80 dp wide. Example: 3 items at density 2 give columns of 160 px
        // and a grid width of 3*160 + 2*10*2 = 520 px.
        int length = 80;
        float density = AppVarManager.getInstance().getDeviceDensity();
        // The grid is given its full width explicitly so all columns sit in one row inside the
        // horizontal scroll view.
        int gridviewWidth = (int) (size * (length * density) + (size - 1) * HORIZONTAL_SPACE * density);
        int itemWidth = (int) (length * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        mGvProduct.setLayoutParams(params); // 设置GridView的大小
        mGvProduct.setColumnWidth(itemWidth); // 设置列表项宽
        mGvProduct.setHorizontalSpacing((int) (HORIZONTAL_SPACE * density)); // 设置列表项水平间距
        mGvProduct.setStretchMode(GridView.NO_STRETCH);
        mGvProduct.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // One column per item puts every prize on a single row.
        mGvProduct.setNumColumns(size); // 设置列数量=列表集合数
        initResultProduct();
        mTvSearch.setOnClickListener(this);
        // The header is attached only after its views are filled, and it must be attached before
        // the member adapter is set.
        mListView.addHeaderView(mHeadView);
        // Loads award counts and members for the currently selected prize.
        initItemSelectedDats();
    }
    
    private void initResultProduct() {
        // The adapter is created once and reused; later calls update its selection and data and
        // then reattach it to the newly inflated grid.
        if(mResultProductAdapter ==null){
	    	mResultProductAdapter = new TurntableResultProductAdapter(mContext,mProductItems,options);
	    	mResultProductAdapter.setSelected(index_product);
	    	 mGvProduct.setAdapter(mResultProductAdapter);
	    }else{
    		mResultProductAdapter.setSelected(index_product);
    		mResultProductAdapter.setData(mProductItems);
    		mGvProduct.setAdapter(mResultProductAdapter);
	    } 
        // Selecting a prize resets paging to page 1, moves the highlight, and reloads that prize's
        // counts and members.
        mGvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentPage = 1;
                index_product = position;
    	    	if(mResultProductAdapter!=null){
    		    	mResultProductAdapter.setSelected(index_product);
    		    	mResultProductAdapter.notifyDataSetChanged();
    		    }
    	        initItemSelectedDats();
            }
        });
       

    }
    
    private void initItemSelectedDats() {
        // Nothing is requested until a prize list exists, because index_product is used to index
        // mProductItems.
        if (mActive == null || CollectionUtil.isEmpty(mProductItems)) return;
        // Clearing pending messages leaves one detail request queued. The empty message has arg1
        // 0, so the handler falls back to currentPage.
        mHandler.removeMessages(MSG_REQUEST_DETIALS);
        mHandler.removeMessages(MSG_REQUEST_PROGRESS);
        mHandler.sendEmptyMessage(MSG_REQUEST_DETIALS);
    }
    
    /**
     * index must be a valid position in mProductItems; callers pass index_product.
     */
    private void requestAwardsDatas(int index) {
        Http.getInstance(mContext).getData(RequestBuilder.getInstance().getActiveTurntableProductAwards(mActive.getActivity_id(), mProductItems.get(index).getId()), new RequestListener.OnResponseListener<String>() {
            
            @Override
            public void responseSuccess(String response) {
                try {
                    DataEntity<ActiveItemsEntity<Object>> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<ActiveItemsEntity<Object>>>() {
                    }.getType());
                    if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
                        // Fills the three award labels with the draw, out and gifts counts from
                        // the response.
                        initAwardsDats(mDataEntity.getData().getDrawNum(), mDataEntity.getData().getOutNum(), mDataEntity.getData().getGiftsNum());
                    }
                } catch (Exception e) {
                    // A parse failure or request error shows zeros rather than stale counts from
                    // another prize.
                    initAwardsDats(0, 0, 0);
                }
            }
            @Override
            public void responseError(String response) {
                initAwardsDats(0, 0, 0);
            }
        });

    }

    protected void initAwardsDats(int DrawNum, int OutNum, int GiftsNum) {
        // The two person counts and the gift count are formatted through their unit strings.
        mTvWinniNum.setText(String.format(getResources().getString(R.string.text_unit_person), DrawNum));
        mTvGetNum.setText(String.format(getResources().getString(R.string.text_unit_person), OutNum));
        mTvAwardNum.setText(String.format(getResources().getString(R.string.text_unit_fen), GiftsNum));
    }
    
    /**
     * The method is synchronized on the fragment. It only issues the request; the response arrives
     * later through the listener.
     */
    private synchronized void requestProductItemMemberList(int index, int pageNum) {
        Http.getInstance(mContext).getData(RequestBuilder.getInstance().getActiveTurntableProductMember(mActive.getActivity_id(), mProductItems.get(index).getId(), pageNum), new RequestListener.OnResponseListener<String>() {
            
            @Override
            public void responseSuccess(String response) {
                // Both outcomes close the progress dialog and the refresh indicator, so neither
                // stays visible after a reply.
                mHandler.sendEmptyMessage(MSG_REQUEST_PROGRESS);
                mRefreshListView.onRefreshComplete();
                try {
                    DataEntity<VipsEntity<ArrayList<Vips>>> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<VipsEntity<ArrayList<Vips>>>>() {
                    }.getType());
                    if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
                        // Paging state comes from the server. If it reports page 1, the list is
                        // cleared before adding, so a reselected prize or a pull-down replaces the
                        // old rows.
                        currentPage = mDataEntity.getData().getCurrentIndex();
                        pageCount = mDataEntity.getData().getPageCount();
                        if (currentPage == 1) {
                            mListDatas.clear();
                        }
                        if (!CollectionUtil.isEmpty(mDataEntity.getData().getVips())) {
                            mListDatas.addAll(mDataEntity.getData().getVips());
                        }
                        // Creates the list adapter on the first page and otherwise passes the
                        // updated list to it.
                        initMemberAdapter();
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void responseError(String response) {
                mHandler.sendEmptyMessage(MSG_REQUEST_PROGRESS);
                mRefreshListView.onRefreshComplete();
                Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    private void initMemberAdapter() {
        if (mUserInfoListAdapter == null) {
            // The adapter receives the same mListDatas instance that later pages append to.
            mUserInfoListAdapter = new UserInfoListAdapter(mContext, mListDatas);
            mListView.setAdapter(mUserInfoListAdapter);
        } else {
            mUserInfoListAdapter.setDatas(mListDatas);
        }
    }
    
    /**
     * 跳转至会员搜索界面
     */
    private void initToSearchActivity() {
        // The popup is created once and reused; its results come back through onSelectedUser on
        // this fragment.
        if (mMemberSearchPopWindow == null) {
            mMemberSearchPopWindow = new MemberSearchPopWindow(mContext, this);
        }
        // Clears the previous search results, then configures the popup for this activity before
        // it is shown.
        mMemberSearchPopWindow.clearDatas();
        mMemberSearchPopWindow.setIndex_type(92);
        mMemberSearchPopWindow.setActivity_id(mActive.getActivity_id());
        // The popup is anchored at the top of the window and offset by the status bar height, so
        // it opens just below the status bar.
        mMemberSearchPopWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.TOP, 0, ScreenUtils.getWindowStatusBarHeight(mContext));
        // Dims the window behind the popup to 0.6 alpha.
        ViewUtils.backgroundAlpha(mContext, 0.6f);
    }
    
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REQUEST_DETIALS:
                    // Opens the progress dialog that MSG_REQUEST_PROGRESS closes when the member
                    // request answers.
                    mContext.showProgressDiag(getResources().getString(R.string.progress_loading));
                    requestAwardsDatas(index_product);
                    // Example: pull-up sends arg1 = 3 when currentPage is 2, so page 3 is loaded;
                    // a click or reload sends 0, so currentPage is used.
                    requestProductItemMemberList(index_product, msg.arg1 > 0 ? msg.arg1 : currentPage);
                    break;
                case MSG_REQUEST_PROGRESS:
                    mContext.cancelProgressDiag();
                    break;
                default:
                    break;
            }
        }
    };
    
    @Override
    public void onResume() {
        super.onResume();
        
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list has two header rows in front of the member items
        int dataIndex = position - 2;
        // Taps on the header rows or on stale positions give an index outside the list and are
        // ignored.
        if (dataIndex < 0 || dataIndex >= mListDatas.size()) {
            return;
        }
        Bundle bundle = new Bundle();
        // The tapped member and the activity are passed as parcelables under the keys the result
        // screen reads.
        bundle.putParcelable("vips", mListDatas.get(dataIndex));
        bundle.putParcelable("active", mActive);
        Intent intent = new Intent();
        intent.setClass(mContext, ActiveMemberResultActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down starts over from the prize details, which rebuilds the header and then loads
        // page 1.
        currentPage = 1;
        requestProductDetials();
    }
    
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // On the last page, a toast is shown and the indicator is stopped after 1000 ms; no
        // request is made.
        if (currentPage >= pageCount) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
            mRefreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshListView.onRefreshComplete();
                }
            }, 1000);
        } else {
            // Asks the handler for the next page, carried in arg1.
            mHandler.obtainMessage(MSG_REQUEST_DETIALS, currentPage + 1, 0).sendToTarget();
        }
    }
    
    @Override
    public void onClick(View v) {
        // Only the header's search label is handled; it opens the member search popup.
        switch (v.getId()) {
            case R.id.view_headview_active_result_searchinfo:
                initToSearchActivity();
                break;

            default:
                break;
        }
    }

    @Override
    public void onSelectedUser(int index_type, Vips selectedVips) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("vips", selectedVips);
        bundle.putParcelable("active", mActive);
        Intent intent = new Intent();
        intent.setClass(mContext, ActiveMemberResultActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Selecting a card to open does nothing on this screen.
     */
    @Override
    public void onSelectedOpenCard(int index_type, String phone) {
        
    }
}
